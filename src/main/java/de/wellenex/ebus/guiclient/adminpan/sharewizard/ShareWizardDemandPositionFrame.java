/*
 * Synchronous admin frame that sends DEMANDGPSPOSITION with only the three fixed parameters and
 * shows the reply's MESSAGE in a formatted result label.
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

public class ShareWizardDemandPositionFrame extends AbstractYoboxSyncAdminFrame
{
  public ShareWizardDemandPositionFrame(TalkingMap<String, Object> mcmodel, JInternalFrame jif, Integer orgnr)
  {
    super(mcmodel, jif, orgnr);
  }

  @Override
  protected EBuSRequestSymbols_E getCommand()
  {
    return EBuSRequestSymbols_E.DEMANDGPSPOSITION;
  }

  @Override
  protected List<Object> getParameters()
  {
    // null means nothing is appended after nrInOrg, orgnr and the table type.
    return null;
  }

  @Override
  protected Object getResultComponent(final Map<String, Object> resultContext)
  {
    // The sync base always puts the OK name under MESSAGE, so the plain success label is only a
    // fallback for a context without it.
    String message = (String) resultContext.get("MESSAGE");
    if (message == null)
    {
      return super.getResultComponent(resultContext);
    }
    // For example, a pattern "Result: {0}" with MESSAGE "OK" gives "Result: OK".
    return new JLabel(MessageFormat.format(RB.getString(rb, "result.label"),
                                           message));
  }
}
