package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.messaging.MessageHub;
import de.cyteria.quarterback.messaging.MessageReceiver;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel showing log lines, optionally prefixed with the date and an indentation.
 */
public class LogPanel extends JPanel implements MessageReceiver<Object>{

  /** indentation multiplier for {@link #setDepth(int)} */
  public static final int INDENTDEPTH = 4;

  /** access to dialog area for anything beyond adding lines or anything not implemented (not
   *   encouraged)
   */
  public final JTextArea dialogarea = new JTextArea();
  protected final JScrollPane dialogscroll = new JScrollPane(dialogarea);
  /**
   * True once any line is in the area. Each later line is preceded by a newline, so the text never
   * ends with one.
   */
  protected boolean linewritten = false;

  /** indentation level (all lines will be prefixed) */
  protected int depth;
  /** the indentation prefix (multiple of INDENTDEPTH "space"s) */
  protected String depthprefix;
  /** whether to prefix all lines with the current date */
  protected boolean printdate;

  /**
   * Set only during clearLines, so that clearing does not trigger the scroll-to-bottom.
   */
  protected boolean isclearing;


  public LogPanel(){

    dialogarea.setLineWrap(true);
    dialogarea.setWrapStyleWord(true);
    dialogarea.setEditable(false);

    depth = 0;
    depthprefix = "";

    printdate = false;

    setLayout(new BorderLayout());
    add(BorderLayout.CENTER, dialogscroll);

    /* scroll down with new lines */
    dialogarea.getDocument()
      .addDocumentListener(new DocumentListener(){

        @Override
        public void insertUpdate(DocumentEvent e){ doUpdate();}

        @Override
        public void removeUpdate(DocumentEvent e){ doUpdate();}

        @Override
        public void changedUpdate(DocumentEvent e){}

        private void doUpdate(){

          if (isclearing){
            return;
          }

          JScrollBar vsb = dialogscroll.getVerticalScrollBar();

          if (vsb != null){
            // Jumping to the maximum keeps the newest line in view after every insert or removal.
            vsb.setValue(vsb.getMaximum());
          }
        }
      });

    addComponentListener(new ComponentAdapter(){

      @Override
      public void componentShown(ComponentEvent e){

        /* correct ScrollPane size, draw line */
        validate();

        if (linewritten){
          dialogarea.append("\n\n----------------------------------------------\n");
        }
      }
    });
  }


  public void setPrintDate(boolean b){ printdate = b;}

  public boolean isPrintDate(){ return printdate;}


  /**
   * adds a new line and ensures it to be visible.
   * Lines will be prefixed with the current date (if {@link #setPrintDate(boolean)} was set
   * to true) and the current indentation.  Implemented in a thread-safe way.
   * @param s the added text (without trailing newline)
   */
  public void appendLine(String s){

    // Off the event thread the call re-posts itself, so all text changes happen on the event
    // thread in call order.
    if (!EventQueue.isDispatchThread()){
      EventQueue.invokeLater(()->appendLine(s));

      return;
    }

    // Example at depth 1 with dates on: the date, " - ", four spaces, then s.
    String app = (printdate ? XDate.now() + " - " : "") + depthprefix + s;

    dialogarea.append(linewritten ? "\n" + app : app);

    linewritten = true;
  }

  /** clears the panel and removes all stored lines */
  public void clearLines(){

    if (!EventQueue.isDispatchThread()){
      EventQueue.invokeLater(this::clearLines);

      return;
    }

    // suppress scrolling while clearing
    this.isclearing = true;
    // setText("") fires removeUpdate, and the flag makes doUpdate skip it.
    dialogarea.setText("");
    this.isclearing = false;

    linewritten = false;
  }

  /**
   * return all recorded lines
   * @return the complete log
   */
  public String getText(){return dialogarea.getText();}

  /**
   * sets the indentation level, off the event dispatch thread the change is carried out by invokeLater
   * @param d the new indentation level
   */
  public void setDepth(int d){

    if (!EventQueue.isDispatchThread()){
      EventQueue.invokeLater(()->{setDepth(d);});

      return;
    }

    if (d == depth){
      return;
    }

    depth = d;
    // Four spaces per level, so depth 2 gives eight spaces. A negative depth is stored but gives
    // no indentation.
    depthprefix = "    ".repeat(Math.max(0,depth));
  }

  // returns the current indentation level
  public int getDepth(){return depth;}

  @Override
  public void handleMessage(MessageHub<Object> source,Object payload){
    // Each line of the payload becomes its own log line with date and indentation. Empty lines are
    // dropped because StringTokenizer skips empty tokens.
    StringTokenizer st = new StringTokenizer(payload.toString(), "\n");

    while (st.hasMoreTokens()){
      appendLine(st.nextToken());
    }
  }
}
