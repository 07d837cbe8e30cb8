/*
 * Enum counterpart of CISDeviceUpdateOption whose constants hold the codes 1 to 3 as id; forId
 * maps a code back, returning the given default or _UNKNOWN when IdEnum.forId yields null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISDeviceUpdateOption_E implements IdEnumI18n<CISDeviceUpdateOption_E> {

  /**
   * Integer.MIN_VALUE keeps the sentinel away from 1 to 3 and from -1.
   */
  _UNKNOWN(Integer.MIN_VALUE), // will result to _UNKNOWN

  BREAK(CISDeviceUpdateOption.BREAK), //2
  DIRECTLY(CISDeviceUpdateOption.DIRECTLY), //1
  END(CISDeviceUpdateOption.END), //3

  ;

  @Override
  public int id() {
    return this.id;
  }

  private final int id;

  private CISDeviceUpdateOption_E(final int id) {
    this.id = id;
  }

  public static CISDeviceUpdateOption_E forId(final int id, final CISDeviceUpdateOption_E defaultvalue) {
    // Optional.ofNullable substitutes defaultvalue for a null result; a null defaultvalue is
    // passed straight back.
    return Optional.ofNullable(IdEnum.forId(id, CISDeviceUpdateOption_E.class)).orElse(defaultvalue);
  }

  public static CISDeviceUpdateOption_E forId(final int id) {
    return forId(id, _UNKNOWN);
  }
}
