/*
 * Asks the box for its field intensities with null parameters and shows the answer. If the result
 * has a STRINGRESULT, its semicolon-separated parts go on separate lines of a label; otherwise the
 * base class builds the result view.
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

public class YoboxFieldIntensitiesFrame extends AbstractYoboxAsyncAdminFrame {

  public YoboxFieldIntensitiesFrame(TalkingMap<String, Object> mcmodel, JInternalFrame parentDesktopFrame, Integer nrinorg) {
    super(mcmodel, parentDesktopFrame, nrinorg);
  }

  @Override
  protected EBuSRequestSymbols_E getCommand() {
    return EBuSRequestSymbols_E.GETFIELDINTENSITIES;
  }

  @Override
  protected List<Object> getParameters() {
    return null;
  }

  @Override
  protected Object getResultComponent(Map<String, Object> result) {
    String stringresult = (String)result.get("STRINGRESULT");
    if (stringresult == null) {
      return super.getResultComponent(result);
    } else {
      // For example, a;b;c becomes a<br/>b<br/>c, inserted as argument {0} into the result.label
      // text.
      final String multilineresult = stringresult.replaceAll(";", "<br/>");
      return new JLabel(MessageFormat.format(RB.getString(rb, "result.label"), multilineresult));
    }
  }
}
