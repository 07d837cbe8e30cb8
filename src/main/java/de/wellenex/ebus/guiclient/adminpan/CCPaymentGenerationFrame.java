/*
 * Extends the payment generation frame so that a result carrying a non-empty FAILED_PAYMENTS list
 * is reported in an internal error dialog instead of the inherited handling. The dialog starts
 * with a heading line. Each failed entry adds one line built from a template with its invoice
 * number and a localized reason.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class CCPaymentGenerationFrame extends PaymentGenerationFrame {

  public CCPaymentGenerationFrame(TalkingMap<String, Object> common,
          Map<String, Object> description,
          EBuSInternalFrame caller,
          int startcmd,
          int stopcmd,
          int statecmd) {
    super(common, description, caller, startcmd, stopcmd, statecmd);
  }

  protected void handleResult(Map<String, Object> m) {
    // A null result, or one without a list under that key, falls back to the inherited handling.
    if (m == null || !(m.get("FAILED_PAYMENTS") instanceof List)) {
      super.handleResult(m);
      return;
    }
    List<Map> lom = (List<Map>) m.get("FAILED_PAYMENTS");
    // An empty list also means nothing failed, so the inherited handling runs.
    if (lom.size() < 1) {
      super.handleResult(m);
      return;
    }
    String errmsg = RB.getString(rb, "error.paymentsfailed");
    StringBuilder sb = new StringBuilder(errmsg).append("\n");
    String msgTemplate = RB.getString(rb, "error.paymentfailed.template");
    for (Map mi : lom) {
      // The reason key is the prefix plus the entry's return code; for example, code 5 gives
      // returncode.5.
      String reason = RB.getString(rb, "returncode." + mi.get("PAYMENT_RETURNCODE"));
      sb.append(MessageFormat.format(msgTemplate, mi.get("INVOICE_NRINORG"), reason)).append("\n");
    }
    JOptionPane.showInternalMessageDialog(this, sb, RB.getString(rb, "errormsg.title"), JOptionPane.ERROR_MESSAGE);
  }
}
