/*
 * Asynchronous admin frame that sends UNLOCKVEHICLE with only the fixed parameters and shows the
 * matching 5020 payload's MESSAGE in a formatted result label.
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

public class ShareWizardUnlockVehicleFrame extends AbstractYoboxAsyncAdminFrame
{
  public ShareWizardUnlockVehicleFrame(TalkingMap<String, Object> mcmodel, JInternalFrame jif, Integer orgnr)
  {
    super(mcmodel, jif, orgnr);
  }

  @Override
  protected EBuSRequestSymbols_E getCommand()
  {
    return EBuSRequestSymbols_E.UNLOCKVEHICLE;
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
    // Comes from the 5020 payload map; a payload without MESSAGE falls back to the base success
    // label.
    String message = (String) resultContext.get("MESSAGE");
    if (message == null)
    {
      return super.getResultComponent(resultContext);
    }
    return new JLabel(MessageFormat.format(RB.getString(rb, "result.label"),
                                           message));
  }
}
