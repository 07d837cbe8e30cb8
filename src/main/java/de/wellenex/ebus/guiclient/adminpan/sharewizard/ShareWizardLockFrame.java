/*
 * Asynchronous admin frame that sends LOCKPERMANENTLY with only the fixed parameters. The outcome
 * arrives as message 5020, and that payload map's MESSAGE entry, when present, is formatted into
 * the result label.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;

/**
 * Die Admin-Operation gibt ein Integer zurück, welches
 * als RequestID verwendet wird.
 * Diese RequestID wird bei Freifloatingmessages ausgewertet.
 *
 */
public class ShareWizardLockFrame extends AbstractYoboxAsyncAdminFrame
{

  public ShareWizardLockFrame(TalkingMap<String, Object> mcmodel, JInternalFrame jif, Integer orgnr)
  {
    super(mcmodel, jif, orgnr);
  }

  @Override
  protected EBuSRequestSymbols_E getCommand()
  {
    return EBuSRequestSymbols_E.LOCKPERMANENTLY;
  }

  @Override
  protected List<Object> getParameters()
  {
    // null adds nothing after nrInOrg, orgnr and the table type.
    return null;
  }

  @Override
  protected Object getResultComponent(final Map<String, Object> resultContext)
  {
    // The context here is the 5020 payload map, which may lack MESSAGE; without it the base
    // success label is shown.
    String message = (String) resultContext.get("MESSAGE");
    if (message == null)
    {
      return super.getResultComponent(resultContext);
    }
    return new JLabel(MessageFormat.format(RB.getString(rb, "result.label"),
                                           message));
  }
}
