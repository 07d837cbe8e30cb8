/*
 * Enum form of the GenderType codes with matching ids. Its UNKNOWN (0) is a real code, while
 * _UNKNOWN (Integer.MIN_VALUE) is only the fallback forId returns when IdEnum.forId yields null
 * and no default is passed.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum GenderType_E implements IdEnumI18n<GenderType_E> {
  _UNKNOWN(Integer.MIN_VALUE),
  COMPANY(30),
  DIVERSE(25),
  FEMALE(20),
  MALE(10),
  UNKNOWN(0);

  private final int id;

  private GenderType_E(int id) {
    this.id = id;
  }

  @Override
  public int id() {
    return id;
  }

  public static GenderType_E forId(int id, GenderType_E defaultValue) {
    Optional<GenderType_E> opt_val = Optional.ofNullable(IdEnum.forId(id, GenderType_E.class));
    return opt_val.orElse(defaultValue);
  }

  public static GenderType_E forId(int id) {
    return forId(id, _UNKNOWN);
  }

}
