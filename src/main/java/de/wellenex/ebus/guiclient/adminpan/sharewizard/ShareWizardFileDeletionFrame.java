/*
 * Asynchronous admin frame that sends DELETEFILE with a path typed into a text field; the command
 * button follows the path's validity only while the frame is in INITIAL.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.swing.LambdaDocumentListener;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.util.Arrays;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ShareWizardFileDeletionFrame extends AbstractYoboxAsyncAdminFrame
{
  /**
   * Assigned in getInitialPanel, which the base constructor calls, so it has no initializer that
   * could reset it afterwards.
   */
  private JTextField textField;

  public ShareWizardFileDeletionFrame(final TalkingMap<String, Object> mcmodel, final JInternalFrame jif,
                                      final Integer orgnr)
  {
    super(mcmodel, jif, orgnr);
  }

  @Override
  protected EBuSRequestSymbols_E getCommand()
  {
    return EBuSRequestSymbols_E.DELETEFILE;
  }

  @Override
  protected List<Object> getParameters()
  {
    // The text is read when the request is built, so it becomes the fourth parameter; for example,
    // "/data/log.txt" is sent as is.
    return Arrays.asList(new Object[] { textField.getText() });
  }

  @Override
  protected JPanel getInitialPanel()
  {
    JPanel panel = new JPanel();
    textField = new JTextField(50);
    textField.getDocument().addDocumentListener(new LambdaDocumentListener(e ->
    {
      //enable command button only for absolute paths longer than "/"
      final String text = textField.getText();
      // Outside INITIAL, for example while RUNNING, typing leaves the buttons alone, so edits
      // cannot re-enable command during a pending request.
      if (ShareWizardProcessState.INITIAL == this.getState())
      {
        // For example, "/" disables command, "/a" enables it and "a/b" disables it; cancel stays
        // enabled in each case.
        setState(ShareWizardProcessState.INITIAL, text != null && text.startsWith("/") && text.length() > 1, true);
      }
    }));
    panel.add(new JLabel(RB.getString(rb, "filepath.label")));
    panel.add(textField);
    return panel;
  }
}
