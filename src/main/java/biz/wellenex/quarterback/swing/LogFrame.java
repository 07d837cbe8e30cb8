/*
 * Shows log lines in a frame that wraps a LogPanel, with a row for saving the text to a file and a
 * clear button. Messages reach the frame through MessageReceiver and are passed on to the panel.
 * The other methods delegate to the panel. Disabling the frame hides it, and a disabled frame
 * ignores incoming messages.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.RB;

import de.cyteria.quarterback.messaging.MessageHub;
import de.cyteria.quarterback.messaging.MessageReceiver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class LogFrame extends JFrame implements MessageReceiver<Object>{

  final LogPanel lp;
  final JTextField savename;
  final JButton savebutt,clearbutt;
  final ResourceBundle rb = RB.getBundle(this);

  public LogFrame(String s){
    super(s);

    lp = new LogPanel();
    savename = new JTextField(80);
    savebutt = TOM.makeJButton(rb, "button.save");
    clearbutt = TOM.makeJButton(rb, "button.clear");

    Box save = Box.createHorizontalBox();
    save.add(TOM.makeLinkedJLabel(rb, "label.save", savename));
    save.add(savename);
    save.add(savebutt);
    save.add(new JSeparator(JSeparator.VERTICAL));
    save.add(clearbutt);

    JPanel outer = new JPanel(new BorderLayout());
    outer.add("Center", lp);
    outer.add("South", save);
    getContentPane().add(outer);

    // Sized to three quarters of the screen width and one eighth of its height, e.g. a 1920x1080
    // screen gives 1440x135.
    Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();
    dim.width=dim.width*3/4;
    dim.height/=8;

    setSize(dim);
    setVisible(false);

    savebutt.addActionListener(ae->{
      String filename=savename.getText();

      // An empty file name does nothing, so no file is created.
      if ((filename != null) && (filename.length() != 0)){

        try (PrintWriter writer = new PrintWriter(new FileOutputStream(filename))){
          writer.println(lp.dialogarea.getText());
          // PrintWriter reports write failures only through checkError, so throwing here routes
          // them to the same error message as a failure to open the file.
          if (writer.checkError()){
            throw new IOException("write failed");
          }
          // The result is written into the log itself, and handleMessage splits it on newlines
          // into separate lines.
          lp.handleMessage(null, "---\nwritten to "+
            filename + "\n---");
        }
        catch (IOException ex){
          lp.handleMessage(null, "---\nErrors while writing to "+
              filename + ": "+
              ex.toString() + "\n---");
        }
      }
    });

    clearbutt.addActionListener(ae -> clearLines());
  }


  @Override
  public void setEnabled(boolean b){
    super.setEnabled(b);

    // A disabled frame is hidden, because handleMessage would not add lines or show it again.
    if (!isEnabled() && isVisible()){
      setVisible(false);
    }
  }

  public void setPrintDate(boolean b){
    lp.setPrintDate(b);
  }

  public boolean isPrintDate(){

    return lp.isPrintDate();
  }

  @Override
  public void setFont(Font f){
    lp.setFont(f);
  }

  public void appendLine(String s){
    lp.appendLine(s);
  }

  public synchronized void clearLines(){
    lp.clearLines();
  }

  public synchronized void setDepth(int d){
    lp.setDepth(d);
  }

  public synchronized int getDepth(){

    return lp.getDepth();
  }

  @Override
  public void handleMessage(MessageHub<Object> src,Object messg){

    if (isEnabled()){
      lp.handleMessage(src,messg);

      /* make window visible */
      SwingUtilities.invokeLater(()->{
        if (!isVisible()){
          setVisible(true);
        }
      });
    }
  }
}
