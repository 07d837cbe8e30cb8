/*
 * Static helpers for Swing component trees: climbing the parent chain to the enclosing window,
 * internal frame or tabbed pane, searching down it for labels, buttons, classes and tabs, placing
 * windows and popups, pairing labels with fields, and keeping work on the event dispatch thread.
 * Most methods keep no state. The exception is the log frame, which redirects System.out and
 * System.err into a pipe read by a background thread. It keeps the previous streams in static
 * fields until the frame closes, so only one such frame opens at a time. The resource bundle is
 * loaded on first use.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.RB;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class QSwingUtilities
{

  /**
   * Hold the streams that were active before the log frame redirected them; they are set while a
   * log frame is open, and openStandardLogFrame checks them to refuse a second frame.
   */
  private static PrintStream oldstdout=null,oldstderr=null;

  private static ResourceBundle rb=null;

  private QSwingUtilities(){}

  /**
   * Loads the bundle for this class through RB on the first call and reuses it afterwards.
   */
  private static ResourceBundle getRB()
  {
    if(rb==null)
      rb=RB.
        getBundle(QSwingUtilities.class);
    return rb;
  }

  /**
   * Starts at the component itself when it is a container, else at its parent, and climbs until it
   * meets a Window or a JInternalFrame; returns null if there is neither, and returns a Window
   * passed in unchanged.
   */
  public static Container getFrameOf(final Component comp)
  {
    Container c=comp instanceof Container?(Container)comp:comp.getParent();
    while(c!=null && !(c instanceof Window || c instanceof JInternalFrame))
      c=c.getParent();
    return c;
  }

  /**
   * Same climb as getFrameOf but stops only at a JInternalFrame and passes over any Window, so
   * components outside internal frames give null.
   */
  public static JInternalFrame getJInternalFrameOf(final Component comp)
  {
    Container c=comp instanceof Container?(Container)comp:comp.getParent();
    while(c!=null && !(c instanceof JInternalFrame))
      c=c.getParent();
    return (JInternalFrame)c;
  }

  /**
   * Empty when no JTabbedPane encloses the component; a JTabbedPane passed in is its own result.
   */
  public static Optional<JTabbedPane> getJTabbedPaneOf(final Component comp)
  {
    Container c=comp instanceof Container?(Container)comp:comp.getParent();
    while(c!=null && !(c instanceof JTabbedPane))
      c=c.getParent();
    return Optional.ofNullable((JTabbedPane)c);
  }

  /**
   * Recurses from an internal frame to its desktop pane and climbs again, so nested internal
   * frames are passed over until a Frame is reached; returns null when the enclosing window is not
   * a Frame.
   */
  public static Frame getOutermostFrameOf(final Component comp)
  {
    Container fc=getFrameOf(comp);
    if(fc instanceof Frame)
      return(Frame)fc;
    else if(fc instanceof JInternalFrame)
      return getOutermostFrameOf(((JInternalFrame)fc).getDesktopPane());
    return null;
  }

  /**
   * With pack the frame is packed; otherwise its size grows by insets when given and is never set
   * below its preferred size. Example: size 400x300, insets 20x10 and preferred 450x200 give
   * 450x310. Does nothing when no frame encloses the component.
   */
  public static void adjustFrameOf(final Component comp,
    final Dimension insets,
    final boolean pack)
  {
    Container fc=getFrameOf(comp);
    if(fc==null) return;
    if(pack)
    {
      if(fc instanceof Window)
        ((Window)fc).pack();
      else
        ((JInternalFrame)fc).pack();
    }
    else
    {
      Dimension dim=fc.getSize();
      if (insets!=null)
      {
        dim.height+=insets.height;
        dim.width+=insets.width;
      }
      Dimension prfs=fc.getPreferredSize();
      fc.setSize(Math.max(dim.width,prfs.width),
        Math.max(dim.height,prfs.height));
    }
  }

  public static void disposeFrameOf(final Component comp)
  {
    Container fc=getFrameOf(comp);
    if(fc instanceof JInternalFrame)
      ((JInternalFrame)fc).dispose();
    else
      ((Window)fc).dispose();
  }

  /**
   * Each time the outer component is shown, the inner one is hidden and shown again so that it
   * fires its own hidden and shown events, and listeners on it run every time the frame appears.
   */
  public static void addShownCA(final Component outerc,final Component innerc)
  {
    outerc.addComponentListener(new ComponentAdapter()
      {
        public void componentShown(final ComponentEvent ce)
        {
          innerc.setVisible(false);
          innerc.setVisible(true);
        }
      });
  }

  /**
   * Makes the container the content pane of a new frame and links their shown events through
   * addShownCA; the frame is neither sized nor shown here.
   */
  public static JFrame frameFor(final Container c,final String title)
  {
    JFrame jf=new JFrame(title);
    jf.setContentPane(c);
    addShownCA(jf,c);
    return jf;
  }

  public static JFrame frameFor(final Container c)
  {
    return frameFor(c,"");
  }

  @Deprecated
  public static JInternalFrame internalFrameFor(final Container c,
    final String title)
  {
    JInternalFrame jif=new JInternalFrame(title);
    jif.setContentPane(c);
    addShownCA(jif,c);
    return jif;
  }

  /**
   * The frame comes from TOM.makeJInternalFrame with the bundle and name, then gets the same
   * content pane and shown link as the other variants.
   */
  public static JInternalFrame internalFrameFor(final Container c,
    final ResourceBundle rb,
    final String name)
  {
    JInternalFrame jif=TOM.makeJInternalFrame(rb,name);
    jif.setContentPane(c);
    addShownCA(jif,c);
    return jif;
  }

  public static JInternalFrame internalFrameFor(final Container c)
  {
    return internalFrameFor(c,"");
  }

  /**
   * When the selected tab is disabled, scans forward with wrap-around for the next enabled tab.
   * Example: four tabs, tab 3 selected and disabled, tab 0 enabled: n starts at 4, wraps to 0, and
   * tab 0 is selected. If every tab is disabled the scan returns to i and that tab is reselected.
   * With no selection (-1) nothing changes.
   */
  public static void adjustTabbedPaneSelection(final JTabbedPane jp)
  {
    final int i=jp.getSelectedIndex();
    if(i>-1 && !jp.isEnabledAt(i))
    {
      int n=i+1;
      if(n>=jp.getTabCount()) n=0;
      while(!jp.isEnabledAt(n) && i!=n)
      {
        n++;
        if(n>=jp.getTabCount()) n=0;
      }
      jp.setSelectedIndex(n);
    }
  }

  /**
   * Glue at both ends centres the components; struts of horgap go only between neighbours, and
   * vergap becomes an empty border above and below. Gaps of zero or less add nothing.
   */
  public static Box createDefaultHorizontalBox(final int horgap,
    final int vergap,final Component... comps)
  {
    Box box=Box.createHorizontalBox();
    box.add(Box.createHorizontalGlue());
    for(int i=0;i<comps.length;i++)
    {
      if(i>0 && horgap>0) box.add(Box.createHorizontalStrut(horgap));
      box.add(comps[i]);
    }
    box.add(Box.createHorizontalGlue());
    if(vergap>0) box.setBorder(BorderFactory.
      createEmptyBorder(vergap,0,vergap,0));
    return box;
  }

  /**
   * With linked, the label comes from TOM.makeLinkedJLabel, which is also given the element,
   * otherwise from TOM.makeJLabel; the pair is then added by addAnyLabelAndElementToPanel.
   */
  public static void addLabelAndElementToPanel(final Container container,
    final ResourceBundle rb,final String label,final Component elem,
    final Object labelConstraints,final Object elementConstraints,
    final boolean linked)
  {
    addAnyLabelAndElementToPanel(container,
      linked?
        TOM.makeLinkedJLabel(rb,label,elem):
        TOM.makeJLabel(rb,label),
      elem,labelConstraints,elementConstraints);
  }

  public static void addLabelAndElementToPanel(final Container container,
    final ResourceBundle rb,final String label,final Component elem,
    final Object labelConstraints,final Object elementConstraints)
  {
    addLabelAndElementToPanel(container,rb,label,elem,
      labelConstraints,elementConstraints,true);
  }

  public static void addLabelAndElementToPanel(final Container container,
    final String label,final Component elem,
    final Object labelConstraints,final Object elementConstraints)
  {
    addAnyLabelAndElementToPanel(container,new JLabel(label),elem,
      labelConstraints,elementConstraints);
  }

  public static void addLinkedLabelAndElementToPanel(final Container container,
    final String label,final Component elem,
    final Object labelConstraints,final Object elementConstraints)
  {
    addAnyLabelAndElementToPanel(container,
      TOM.makeLinkedJLabel(label,elem),elem,
      labelConstraints,elementConstraints);
  }

  /**
   * Adds the label first and then the element, each with its own layout constraints, so layouts
   * that fill in order place the label before the element.
   */
  public static void addAnyLabelAndElementToPanel(final Container container,
    final JLabel label,
    final Component elem,
    final Object labelConstraints,
    final Object elementConstraints)
  {
    container.add(label,labelConstraints);
    container.add(elem,elementConstraints);
    // the label follows the visibility of the element
    elem.addComponentListener(new Visiblizer(label));
  }

  /**
   * Copies the shown and hidden events of the component it listens to onto the controlled
   * component.
   */
  public static class Visiblizer extends ComponentAdapter
  {
    private final Component controlled;

    public Visiblizer(final Component controlled)
    {
      this.controlled=controlled;
    }

    public void componentShown(final ComponentEvent ce)
    {
      controlled.setVisible(true);
    }

    public void componentHidden(final ComponentEvent ce)
    {
      controlled.setVisible(false);
    }
  }

  /**
   * Re-posts itself to the event dispatch thread when called elsewhere and returns at once. With
   * an owner, the window is centred on the owner's bounds using the window's current size, so it
   * must be sized first: an owner at 100,100 of 800x600 and a window of 200x100 give 400,350.
   * Without an owner it is centred on the screen.
   */
  public static void showWindow(final Window w)
  {
    if(!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(()->showWindow(w));
      return;
    }
    final Window o=w.getOwner();
    if(o!=null)
    {
      final Rectangle r=o.getBounds();
      w.setLocation(new Point(
        r.x+((r.width-w.getWidth())/2),
        r.y+((r.height-w.getHeight())/2)
      ));
    }
    else
      w.setLocationRelativeTo(null);
    w.setVisible(true);
  }

  public static void showCenteredPopupMenu(final Component elem,
    final JPopupMenu menu)
  {
    // The rectangle has the element's size at origin 0,0, so the point is in the element's
    // coordinates: an element of 100x40 and a menu of 60x20 put the menu at 20,10.
    final Rectangle r=new Rectangle(elem.getSize());
    final Point p=new Point(
      r.x+((r.width-menu.getWidth())/2),
      r.y+((r.height-menu.getHeight())/2)
    );
    menu.show(elem,p.x,p.y);
  }

  /**
   * Checks the HelpID client property on the component and then on each ancestor, hopping from an
   * internal frame to its desktop pane; returns null when none of them has one.
   */
  public static String getHelpID(final Component comp)
  {
    if(comp==null) return null;
    if(comp instanceof JComponent)
    {
      final String id=(String)((JComponent)comp).
        getClientProperty("HelpID");
      if(id!=null) return id;
    }
    if(comp instanceof JInternalFrame)
      return getHelpID(((JInternalFrame)comp).getDesktopPane());
    else
      return getHelpID(comp.getParent());
  }

  /**
   * Centres the frame in its desktop pane, clamped at 0 so a frame larger than the desk keeps its
   * top-left corner visible: a desk of 800x600 and a frame of 300x200 give 250,200. Frames not on
   * a desktop stay where they are.
   */
  public static void centerInternalFrame(final JInternalFrame jif)
  {
    final JDesktopPane desk=jif.getDesktopPane();
    if(desk!=null)
    {
      final Dimension dp=desk.getSize();
      final Dimension mp=jif.getSize();
      jif.setLocation(new Point(
        Math.max((dp.width-mp.width)/2,0),
        Math.max((dp.height-mp.height)/2,0)));
    }
  }

  /**
   * Reads four comma-separated integers x,y,width,height, the format storeSizeToProperty writes:
   * "10,20,300,200" gives bounds at 10,20 of size 300x200. A missing property, fewer than four
   * numbers or a non-number all end in the catch and apply defaultbounds; extra tokens are
   * ignored.
   */
  public static void loadSizeFromProperty(final Component comp,
    final Properties props,final String propname,final Rectangle defaultbounds)
  {
    try
    {
      StringTokenizer st=new StringTokenizer(props.getProperty(propname),",");
      comp.setBounds(Integer.parseInt(st.nextToken()),
        Integer.parseInt(st.nextToken()),Integer.parseInt(st.nextToken()),
        Integer.parseInt(st.nextToken()));
    }
    catch(final Exception e)
    {
      comp.setBounds(defaultbounds);
    }
  }

  public static void storeSizeToProperty(final Component comp,
    final Properties props,final String propname)
  {
    final Rectangle r=comp.getBounds();
    props.setProperty(propname,(new StringBuilder())
      .append(r.x).append(',').append(r.y).append(',')
      .append(r.width).append(',').append(r.height).toString());
  }

  /**
   * Only reports: it prints a banner and the current stack trace to System.out and returns
   * normally, so a call from another thread is logged but not stopped.
   */
  public static void assertEventDispatchingThread()
  {
    if(!EventQueue.isDispatchThread())
    {
      System.out.println("**************************************************"+
        "************");
      System.out.println("**ERROR** Not in event dispatching thread where I "+
        "should be!!!");
      new Throwable().printStackTrace(System.out);
      System.out.println("**************************************************"+
        "************");
    }
  }

  /**
   * On the event dispatch thread the task runs at once; from any other thread it is queued, and
   * this method returns before the task runs.
   */
  public static void ensureEventThread(final Runnable r)
  {
    if(EventQueue.isDispatchThread())
      r.run();
    else
      EventQueue.invokeLater(r);
  }

  /**
   * Descends through first children until it reaches a non-container or an empty container; a
   * non-container passed in is returned as it is.
   */
  public static Component getComponentOrFirstOfContainer(Component c)
  {
    while(c instanceof Container && ((Container)c).getComponentCount()>0)
      c=((Container)c).getComponent(0);
    return c;
  }

  /**
   * Depth-first search in child order for a Label or JLabel whose text equals label. A match
   * yields its next sibling, narrowed to its first leaf by getComponentOrFirstOfContainer; a label
   * that is the last child yields null. Other containers are searched recursively, and the first
   * hit wins.
   */
  public static Component getComponentForLabel(
    final Container parent,final String label)
  {
    for(Iterator it=Arrays.asList(parent.getComponents()).iterator();
      it.hasNext();)
    {
      Component c=(Component)it.next();
      if(c instanceof Label && label.equals(((Label)c).getText()) ||
         c instanceof JLabel && label.equals(((JLabel)c).getText()))
      {
        if(it.hasNext()) return getComponentOrFirstOfContainer(
          (Component)it.next());
      }
      else if(c instanceof Container)
      {
        c=getComponentForLabel((Container)c,label);
        if(c!=null) return c;
      }
    }
    return null;
  }

  /**
   * Matches the exact runtime class, so subclasses of clazz are not found; the search is
   * depth-first and returns the first match.
   */
  public static Component getComponentForClass(
    final Container parent,final Class<?> clazz)
  {
    for(Component c:parent.getComponents())
    {
      if(c.getClass().equals(clazz)) return c;
      else if(c instanceof Container)
      {
        c=getComponentForClass((Container)c,clazz);
        if(c!=null) return c;
      }
    }
    return null;
  }

  /**
   * Depth-first; returns the first JButton whose text or AWT Button whose label equals label.
   */
  public static Component getButtonForLabel(
    final Container parent,final String label)
  {
    for(Component c:parent.getComponents())
    {
      if(c instanceof JButton && label.equals(((JButton)c).getText()) ||
         c instanceof Button && label.equals(((Button)c).getLabel()))
        return c;
      else if(c instanceof Container)
      {
        c=getButtonForLabel((Container)c,label);
        if(c!=null) return c;
      }
    }
    return null;
  }

  /**
   * Depth-first over containers; in each JTabbedPane it selects the first tab that has this title
   * and is enabled, and it skips disabled tabs with the title.
   */
  public static void showTabForLabel(
    final Container parent,final String label)
  {
    for(Component c:parent.getComponents())
    {
      if(c instanceof JTabbedPane)
      {
        final JTabbedPane jtp=(JTabbedPane)c;
        for(int i=0;i<jtp.getTabCount();i++)
          if(label.equals(jtp.getTitleAt(i)) && jtp.isEnabledAt(i))
          {
            jtp.setSelectedIndex(i);
            return;
          }
      }
      else if(c instanceof Container)
        showTabForLabel((Container)c,label);
    }
  }

  /**
   * Gets the tab's component from getTabForLabel and returns that component's first child when it
   * is a non-empty container, else the component itself; null when no tab has the title.
   */
  public static Component getComponentForTab(
    final Container parent,final String label)
  {
    final Component c=getTabForLabel(parent,label);
    if(c!=null)
    {
      if(c instanceof Container && ((Container)c).getComponentCount()>0)
        return((Container)c).getComponent(0);
      return c;
    }
    return null;
  }

  /**
   * Depth-first; returns the component of the first tab with this title, enabled or not. The
   * contents of tabbed panes are not searched, so tabs of panes nested inside a tab are not found.
   */
  public static Component getTabForLabel(
    final Container parent,final String label)
  {
    for(Component c:parent.getComponents())
    {
      if(c instanceof JTabbedPane)
      {
        final JTabbedPane jtp=(JTabbedPane)c;
        for(int i=0;i<jtp.getTabCount();i++)
          if(label.equals(jtp.getTitleAt(i)))
            return jtp.getComponentAt(i);
      }
      else if(c instanceof Container)
      {
        c=getTabForLabel((Container)c,label);
        if(c!=null) return c;
      }
    }
    return null;
  }

  /**
   * Re-posts itself when called off the event thread. Selects only this row and scrolls to a strip
   * at its top, taking every row as getRowHeight tall: row 5 with height 16 scrolls to y 80.
   */
  public static void selectAndShowTableRow(final JTable jt,final int row)
  {
    if(!EventQueue.isDispatchThread()) 
    {
      EventQueue.invokeLater(()->selectAndShowTableRow(jt,row));
      return;
    }
    jt.getSelectionModel().setSelectionInterval(row,row);
    jt.scrollRectToVisible(new Rectangle(0,row*jt.getRowHeight(),
      20,jt.getRowHeight()));
  }

  /**
   * Returns at once while a log frame is open. Text printed to the PrintStream goes through the
   * pipe to a StandardStreamLogger thread, which passes each line to the LogPanel. The old streams
   * are saved and the new one installed only after the frame is visible; an IOException while
   * building the pipe leaves the streams unchanged.
   */
  public static void openStandardLogFrame()
  {
    if(oldstdout!=null) return;
    try
    {
      final LogPanel logpanel=new LogPanel();
      final PipedOutputStream pos=new PipedOutputStream();
      final PrintStream ps=new PrintStream(pos);
      final StandardStreamLogger stdstreams=new StandardStreamLogger(
        new BufferedReader(new InputStreamReader(
          new PipedInputStream(pos))),logpanel);
      stdstreams.start();
      final JFrame jf=new JFrame(RB.
        getString(getRB(),"title.logframe"));
      jf.setContentPane(new JScrollPane(logpanel));
      jf.addWindowListener(new WindowAdapter()
        {
          // Restores the saved streams before closing the pipe, so later prints do not reach a
          // closed pipe; the close makes the logger's readLine return null and ends its thread,
          // and clearing the fields lets a new log frame open.
          public void windowClosing(final WindowEvent we)
          {
            System.setOut(oldstdout);
            System.setErr(oldstderr);
            oldstdout=null;
            oldstderr=null;
            try
            {
              pos.close();
            }
            catch(final IOException ioe)
            {
            }
            jf.removeWindowListener(this);
            jf.dispose();
          }
        });
      jf.setSize(300,150);
      jf.setVisible(true);
      oldstdout=System.out;
      oldstderr=System.err;
      System.setOut(ps);
      System.setErr(ps);
    }
    catch(final IOException ignore)
    {
    }
  }

  /**
   * Background thread that copies the pipe line by line into the log panel, with null as the first
   * argument of handleMessage.
   */
  private static final class StandardStreamLogger extends Thread
  {
    private final BufferedReader theinput;
    private final LogPanel theoutput;

    public StandardStreamLogger(final BufferedReader theinput,
      final LogPanel theoutput)
    {
      super("StandardStreamLogger");
      this.theinput=theinput;
      this.theoutput=theoutput;
    }

    public void run()
    {
      // The pipe fails a read while it is empty and the thread that wrote to it last has ended
      // ("Write end dead", "Pipe broken"); the next print of a living thread ends that, so the
      // logger waits and reads on. It ends when the frame closes the pipe and readLine gives null.
      while(true)
      {
        try
        {
          String line=theinput.readLine();
          while(line!=null)
          {
            theoutput.handleMessage(null,line);
            line=theinput.readLine();
          }
          return;
        }
        catch(final IOException writerdead)
        {
          try
          {
            // Waits before reading again; an interrupt during the wait ends the thread.
            sleep(500);
          }
          catch(final InterruptedException ie)
          {
            return;
          }
        }
      }
    }
  }
}
