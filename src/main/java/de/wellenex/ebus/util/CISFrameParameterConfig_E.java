/*
 * Enum form of CISFrameParameterConfig with FP_FRAMESENDVERSION at id 1 and the _UNKNOWN sentinel;
 * forId maps a code back, using the given default or _UNKNOWN when IdEnum.forId yields null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISFrameParameterConfig_E implements IdEnumI18n<CISFrameParameterConfig_E> {

  /**
   * Integer.MIN_VALUE can't collide with the code 1 or with -1.
   */
  _UNKNOWN(Integer.MIN_VALUE), // will result to _UNKNOWN

  FP_FRAMESENDVERSION(CISFrameParameterConfig.FP_FRAMESENDVERSION), //1

  ;

  @Override
  public int id() {
    return this.id;
  }

  private final int id;

  private CISFrameParameterConfig_E(final int id) {
    this.id = id;
  }

  public static CISFrameParameterConfig_E forId(final int id, final CISFrameParameterConfig_E defaultvalue) {
    // Optional turns a null lookup result into defaultvalue.
    return Optional.ofNullable(IdEnum.forId(id, CISFrameParameterConfig_E.class)).orElse(defaultvalue);
  }

  public static CISFrameParameterConfig_E forId(final int id) {
    return forId(id, _UNKNOWN);
  }
}
