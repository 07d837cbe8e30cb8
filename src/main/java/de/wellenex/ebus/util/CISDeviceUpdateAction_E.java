/*
 * Enum counterpart of CISDeviceUpdateAction whose constants carry the holder's codes as id; forId
 * converts a code back, using _UNKNOWN or a given default when IdEnum.forId yields null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISDeviceUpdateAction_E implements IdEnumI18n<CISDeviceUpdateAction_E> {

  /**
   * Integer.MIN_VALUE is apart from the codes 10 to 40 and from -1.
   */
  _UNKNOWN(Integer.MIN_VALUE), // will result to _UNKNOWN

  CDF(CISDeviceUpdateAction.CDF), //20
  FIRMWARE(CISDeviceUpdateAction.FIRMWARE), //10
  REFRESH(CISDeviceUpdateAction.REFRESH), //40
  SAM(CISDeviceUpdateAction.SAM), //30

  ;

  @Override
  public int id() {
    return this.id;
  }

  private final int id;

  private CISDeviceUpdateAction_E(final int id) {
    this.id = id;
  }

  public static CISDeviceUpdateAction_E forId(final int id, final CISDeviceUpdateAction_E defaultvalue) {
    // A null from IdEnum.forId becomes defaultvalue through Optional.
    return Optional.ofNullable(IdEnum.forId(id, CISDeviceUpdateAction_E.class)).orElse(defaultvalue);
  }

  public static CISDeviceUpdateAction_E forId(final int id) {
    // forId(10) goes to the two-argument form with _UNKNOWN as fallback.
    return forId(id, _UNKNOWN);
  }
}
