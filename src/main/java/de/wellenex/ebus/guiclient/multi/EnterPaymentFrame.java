/*
 * Hands the shared model to its superclass constructor and overrides continueInitDialog with an
 * empty body.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.util.TalkingMap;

/**
 * Frame for entering payments.
 */
public class EnterPaymentFrame extends AdminConnectionFrame
{

  public EnterPaymentFrame(TalkingMap<String, Object> mcmodel) {
    super(mcmodel);
  }

  /**
   * Empty override, so this frame adds no steps when continueInitDialog is called.
   */
  @Override
  public void continueInitDialog() {
  }

}
