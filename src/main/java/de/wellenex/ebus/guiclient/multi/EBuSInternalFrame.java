package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.DefaultLocaleChangeReceiver;
import biz.wellenex.quarterback.swing.FadingGlassPanel;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.SwingIterator;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.IteratorFilter;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.quarterback.core.Catcher;
import de.wellenex.ebus.guiclient.swing.EBuSInternalHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Base internal frame of the multi environment. Relays session, property
 * and lifecycle handling to the contained {@code EBuSInternalPanel}s.
 */
public class EBuSInternalFrame extends JInternalFrame
  implements DefaultLocaleChangeReceiver, PropertyChangeListener
{
  /**
   * Corner (0 to 3) in which the next newly placed frame is positioned.
   */
  public static int corner= 0;
  /**
   * The data that is generally shared in the MultiEnvironment.
   */
  protected TalkingMap<String, Object> mcmodel;
  /**
   * Footer  to write general messages to.
   */
  protected JLabeller footer;
  /**
   * Resourcebundle for this frame so that we can work to names i.e. in error messages.
   */
  protected HierarchicalResourceBundle rb;
  /**
   * The session connector of this frame.
   */
  protected SessionConnector sc;
  /**
   * The properties for this frame.
   */
  protected Properties myproperties;
  /**
   * Handlerstorage for the free floating handlers that were used
   * by this internal frame.
   */
  protected EBuSInternalHelper.FreeFloatingHandlerStorage ffhs;
  /**
   * Connctor to the window action contained in the windowaction menu.
   */
  protected Action mymenuaction;
  /**
   * Title without the unsaved marker.
   */
  protected String rawtitle;
  /**
   * Controls whether the title shows the unsaved state.
   */
  protected boolean unsaved= false;
  /**
   * The glass pane used for fading out, created on demand.
   */
  private JPanel glasspane;

  public EBuSInternalFrame(TalkingMap<String, Object> mcmodel) {
    this(mcmodel, null);
  }

  /**
   * Creates a new instance of EBuSInternalFrame.
   * A resource bundle will be searched for the name and package of the provided object.
   */
  protected EBuSInternalFrame(TalkingMap<String, Object> mcmodel, String propresname) {
    // The remaining fields are set before the frame is shown, so storeProperties can rely on
    // myproperties being present.
    this.mcmodel= mcmodel;
    rb= EBuSInternalHelper.getRB(this);
    footer= EBuSInternalHelper.getFooter(this.mcmodel);
    this.myproperties= EBuSInternalHelper.getProperties(this, mcmodel, propresname);

    this.ffhs= EBuSInternalHelper.createFreeFloatingHandlerStorage(this.mcmodel);
    // Deiconifies, selects and raises this frame. A vetoed step is ignored, so toFront is still
    // reached.
    mymenuaction= new AbstractAction()  {
      @Override
      public void actionPerformed(ActionEvent ae) {
        if( isIcon() ) {
          try {
            setIcon(false);
          }
          catch( PropertyVetoException pve ) {
          }
        }

        try {
          setSelected(true);
        }
        catch( PropertyVetoException pve ) {
        }
        toFront();

      }
    };
    // The model must already hold a mutable WINDOWMENUACTIONS list, or the constructor fails here.
    List menuactions= (List)this.mcmodel.get("WINDOWMENUACTIONS");
    menuactions.add(mymenuaction);
    // Publishes the new count so the window menu can react to the added entry.
    this.mcmodel.put("WINDOWMENUACTIONSCHANGED", menuactions.size());
    addVetoableChangeListener(e -> {
      if( "closed".equals(e.getPropertyName()) ) {
        // Reacts only to the change from open to closed.
        if( ! (Boolean)e.getOldValue() && (Boolean)e.getNewValue() ) {
          // Asks only while unsaved changes exist. Any answer other than yes vetoes the close and
          // keeps the frame open.
          if( ! isClosed && unsaved ) {
            if( JOptionPane.showConfirmDialog(this,
                    MF.format(RB.getString(
                      rb, "message.unsaved.tmpl"), rawtitle),
                    RB.getString(rb, "message.unsaved.title"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
                    != JOptionPane.YES_OPTION ) {
              throw new PropertyVetoException("error.unchangeddata", e);
            }
          }

        }
      }
    }
    );
    addInternalFrameListener(new InternalFrameAdapter() {
      @Override
      public void internalFrameOpened(InternalFrameEvent ife) {
        // The same walk over EBuSInternalPanel children is used on open, close, attach and session
        // change.
        Iterable<Object> panels= new IteratorFilter<>() {
          @Override
          protected boolean matches(Object e) {
            return e instanceof EBuSInternalPanel;
          }
        }.on(new SwingIterator(EBuSInternalFrame.this));
        Iterator<?> paneliter= panels.iterator();
        while( paneliter.hasNext() ) {
          EBuSInternalPanel panel= (EBuSInternalPanel)paneliter.next();
          panel.activate();
        }
      }

      @Override
      public void internalFrameClosed(InternalFrameEvent ife) {
        // The frame stores its bounds first, then each panel stores its own state before it loses
        // its receivers and is deactivated.
        storeProperties();
        Iterable<Object> panels= new IteratorFilter<>() {
          @Override
          protected boolean matches(Object e) {
            return e instanceof EBuSInternalPanel;
          }
        }.on(new SwingIterator(EBuSInternalFrame.this));
        Iterator<?> paneliter= panels.iterator();
        while( paneliter.hasNext() ) {
          EBuSInternalPanel panel= (EBuSInternalPanel)paneliter.next();
          panel.storeProperties();
          panel.removeAllFreeFloatingReceivers();
          panel.deactivate();
        }
        // Removes this frame's window-menu entry and publishes the reduced count.
        menuactions.remove(mymenuaction);
        EBuSInternalFrame.this.mcmodel.put("WINDOWMENUACTIONSCHANGED", menuactions.size());
        ffhs.removeAllFreeFloatingReceivers();
      }

    });
    TOM.makeJInternalFrame(rb, "frame.title", this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Any property change on a shown frame persists its placement.
    if( isVisible() ) {
      storeProperties();
    }

  }

  /**
   * The footer to write general messages to.
   */
  public JLabeller getFooter() {
    return footer;
  }

  /**
   * Gets the model map shared in the multi environment.
   */
  public TalkingMap<String, Object> getModel() {
    return mcmodel;
  }

  /**
   * Helper to mark the raw title if unsaved is set.
   */
  private void setRawTitle() {
    // The marker template wraps the raw title, so rawtitle is never overwritten by a marked title.
    String title= unsaved
            ? MF.format(RB.getString(rb, "title.unsaved.tmpl"), rawtitle)
            : rawtitle;
    super.setTitle(title);
    setMenuActionLabel(title);
  }

  @Override
  public void setTitle(String title) {
    this.rawtitle= title;
    setRawTitle();
  }

  /**
   * Set unsaved state.
   */
  public void setUnsaved(boolean unsaved) {
    // Repeating the current state fires no event and does not rebuild the title.
    if( unsaved != this.unsaved ) {
      this.unsaved= unsaved;
      this.firePropertyChange("unsaved", ! unsaved, unsaved);
      setRawTitle();
    }
  }

  /**
   * The current unsaved state.
   */
  public boolean isUnsaved() {
    return unsaved;
  }

  /**
   * Shows or hides a fading glass pane over the frame.
   */
  public void setFadeOut(boolean onoff) {
    // The glass pane is created on the first fade-out only. A fade-in before that does nothing.
    if( onoff && glasspane == null ) {
      glasspane= new FadingGlassPanel();
      setGlassPane(glasspane);
    }

    if( glasspane != null ) {
      glasspane.setVisible(onoff);
    }

  }

  /**
   * Sets the label of the window menu action to the current title.
   */
  public void setMenuActionLabel(String rawtitle) {
    mymenuaction.putValue(Action.NAME, title);
  }

  /**
   * Stores bounds and maximized state to the frame properties.
   */
  protected void storeProperties() {
    Rectangle r= getBounds();
    myproperties.setProperty("bounds", r.x + "," + r.y + "," + r.width + "," + r.height);
    myproperties.setProperty("maximized", Boolean.toString(isMaximum()));
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // Only stored while visible, so the placement applied during attachToDesktop does not write
    // back what was just loaded.
    if( isVisible() ) {
      storeProperties();
    }

  }

  @Override
  public void setLocation(int x, int y) {
    super.setLocation(x, y);
    if( isVisible() ) {
      storeProperties();
    }

  }

  /**
   * Places the frame in the next corner of the desktop, sized by the
   * W_NOM / W_DENOM ratio of the model.
   */
  protected void placeNewly(JDesktopPane primeowner) {
    int pos1, pos2, pos3, pos4;
    try {
      // A missing or non-Integer entry makes the unboxing or cast throw. The ratio then falls back
      // to 1/1, meaning full desktop size.
      pos1= (Integer)mcmodel.get("W_NOM");
      pos2= (Integer)mcmodel.get("W_DENOM");
    }
    catch( Exception e ) {
      pos1= pos2= 1;
    }
    // Example: with a 1000x800 desktop and a ratio of 2/3 the frame becomes 666x533.
    pos3= primeowner.getWidth() * pos1 / pos2;
    pos4= primeowner.getHeight() * pos1 / pos2;
    // Corners cycle 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
    boolean xinc= corner != 0 && corner != 3;
    int posx= xinc ? primeowner.getWidth() - pos3 : 0;
    boolean yinc= corner != 0 && corner != 1;
    int posy= yinc ? primeowner.getHeight() - pos4 : 0;
    setBounds(posx, posy, pos3, pos4);
    // The corner counter is static, so it is shared by all frames and wraps from 3 back to 0.
    corner++;
    if( corner > 3 ) {
      corner= 0;
    }

    try {
      // A ratio of 1 means full size, so the frame is maximized instead.
      if( pos1 == pos2 ) {
        setMaximum(true);
      }

    }
    catch( PropertyVetoException pve ) {
    }
  }

  /**
   * Centers the frame on the desktop.
   */
  protected void center() {
    JDesktopPane primeowner= getDesktopPane();
    // Clamped at 0, so a frame larger than the desktop keeps its top-left corner visible. Example:
    // an 800 wide desktop with a 1000 wide frame gives -100, which becomes 0.
    int posx= Math.max(0, (primeowner.getWidth() - getWidth()) / 2);
    int posy= Math.max(0, (primeowner.getHeight() - getHeight()) / 2);
    setLocation(posx, posy);
  }

  protected void place() {
    JDesktopPane primeowner= getDesktopPane();
    // Embedded in Webswing the frame is always maximized and stored bounds are ignored.
    if( WebswingHelper.isWebswingEmbedded() ) {
      Catcher.drop(() -> {
        setMaximum(true);
      });
    }
    else {
      try {
        // Missing bounds, fewer than four numbers or a non-number all throw, and the frame then
        // falls back to placeNewly.
        StringTokenizer proptok= new StringTokenizer(
                myproperties.getProperty("bounds"), ",");
        // x and y are capped 40 pixels short of the desktop edge so part of the frame stays
        // reachable. Width and height are taken unchanged.
        setBounds(Math.min(Integer.parseInt(proptok.nextToken()), primeowner.getWidth() - 40),
                Math.min(Integer.parseInt(proptok.nextToken()), primeowner.getHeight() - 40),
                Integer.parseInt(proptok.nextToken()),
                Integer.parseInt(proptok.nextToken())
        );
        try {
          setMaximum(Boolean.parseBoolean(myproperties.getProperty("maximized")));
        }
        catch( PropertyVetoException pve ) {
        }

      }
      catch( Exception ex ) {
        placeNewly(primeowner);
      }
    }

  }

  /**
   * Restores the placement from the properties.
   * This will be done on attachment to the desktop.
   * Override this to read the properties for your specific gui
   * components.
   */
  protected void loadProperties() {
    place();
  }

  /**
   * Connects to the desktop.
   */
  public void attachToDesktop() {
    ((JDesktopPane)mcmodel.get("DESKTOP")).add(this);
    // Without Webswing the frame gets normal decorations. Under Webswing the title bar and border
    // are removed.
    boolean nice_gui= !WebswingHelper.isWebswingEmbedded();
    setIconifiable(nice_gui);
    setMaximizable(nice_gui);
    setResizable(nice_gui);
    setClosable(nice_gui);
    if( !nice_gui ) {
      Catcher.drop(() -> {
        ((javax.swing.plaf.basic.BasicInternalFrameUI) getUI()).setNorthPane(null);
      });
      // hide ugly border when window cannot be maximized
      setBorder(null);
    }
    // Packing comes first so that loaded or newly computed bounds replace the packed size.
    pack();
    // Must run after adding to the desktop, because placement reads the desktop size.
    loadProperties();

    Iterable<Object> panels= new IteratorFilter<>() {
      @Override
      protected boolean matches(Object e) {
        return e instanceof EBuSInternalPanel;
      }
    }.on(new SwingIterator(this));
    Iterator<?> paneliter= panels.iterator();
    while( paneliter.hasNext() ) {
      EBuSInternalPanel panel= (EBuSInternalPanel)paneliter.next();
      panel.loadProperties();
    }

    // Shown last, so stores triggered by placement start only from here.
    setVisible(true);
  }

  protected void setHotkeys() {
    Hotkeys hk= (Hotkeys)mcmodel.get("HOTKEYMANAGER");
    if( hk != null ) {
      HotkeyMaker.forContainer(this, hk, this.getClass().getName(), null, null);
    }

  }

  /**
   * Get the global property.
   */
  public String getGlobalProperty(String key) {
    ManagementCenter mc= (ManagementCenter)mcmodel.get("MANAGEMENTCENTER");
    return mc.getProperty(key);
  }

  /**
   * Get the global property.
   */
  public String getGlobalProperty(String key, String def) {
    ManagementCenter mc= (ManagementCenter)mcmodel.get("MANAGEMENTCENTER");
    return mc.getProperty(key, def);
  }

  /**
   * Sets the environment describing data to this frame and
   * relays the data to inner panels.
   */
  public void setEnvironment(SessionConnector ec) {
    setSessionConnector(ec);
  }

  /**
   * Sets the environment describing data to this frame and
   * relays the data to inner panels.
   */
  public void setSessionConnector(SessionConnector ec) {
    this.sc= ec;
    Iterable<Object> panels= new IteratorFilter<>() {
      @Override
      protected boolean matches(Object e) {
        return e instanceof EBuSInternalPanel;
      }
    }.on(new SwingIterator(EBuSInternalFrame.this));
    Iterator<?> paneliter= panels.iterator();
    while( paneliter.hasNext() ) {
      EBuSInternalPanel panel= (EBuSInternalPanel)paneliter.next();
      panel.setSessionConnector(this.sc);
    }

  }

  /**
   * Gets the environment describing data.
   */
  public SessionConnector getSessionConnector() {
    return sc;
  }

  protected String getOrgName(int orgid) {
    Map msm= (Map)mcmodel.get("ADMINDATA");
    for( Iterator rvi= ((List)msm.get("ADMINORGDATA")).iterator();
            rvi.hasNext();
            ) {
      NumberedString ns= (NumberedString)rvi.next();
      // Linear search over ADMINORGDATA. An unknown orgid yields the empty string.
      if( ns.getNr() == orgid ) {
        return ns.getName();
      }

    }

    return "";
  }

  /**
   * Use this to retrive a component for the given label.
   * To be used i the JLabeller#setLabeledBy() like functions.
   */
  public Component getComponentForLabel(String header) {
    return QSwingUtilities.getComponentForLabel(getContentPane(), header);
  }

  @Override
  public void defaultLocaleChanged() {
    setRawTitle();
  }

  public void displayErrorMessage(String errid, String errmessage) {
    displayMessage(errid, errmessage, JOptionPane.ERROR_MESSAGE);
  }

  public void displaySuccessMessage(String title, String message) {
    displayMessage(title, message, JOptionPane.INFORMATION_MESSAGE);
  }

  private void displayMessage(String title, String message, int type) {
    // Dialogs must be shown on the event dispatch thread, so calls from elsewhere are re-posted
    // there.
    if( !SwingUtilities.isEventDispatchThread() ) {
      SwingUtilities.invokeLater(() -> displayMessage(title, message, type));
    } else {
      Container toplevel= QSwingUtilities.getFrameOf(this);
      if( toplevel instanceof JInternalFrame ) {
        JOptionPane.showInternalMessageDialog(toplevel, message, title, type);
      } else if( toplevel instanceof Window ) {
        JOptionPane.showMessageDialog(toplevel, message, title, type);
      } else {
        // With no internal frame or window to host a dialog, the message goes to the shared
        // footer.
        footer.setText(message);
      }
    }
  }
}
