/*
 * Mirrors the FontTypeSymbols codes as enum constants with the same integer ids, so a stored code
 * can be turned into a typed value. forId resolves an id through IdEnum.forId and returns the
 * given default when that yields null. The one-argument form falls back to _UNKNOWN, whose id
 * Integer.MIN_VALUE matches no real code.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum FontTypeSymbols_E implements IdEnumI18n<FontTypeSymbols_E> {
  _UNKNOWN(Integer.MIN_VALUE),
  COURIER(3000),
  COURIER_BOLD(3010),
  COURIER_BOLDOBLIQUE(3030),
  COURIER_OBLIQUE(3020),
  HELVETICA(1000),
  HELVETICA_BOLD(1010),
  HELVETICA_BOLDOBLIQUE(1030),
  HELVETICA_OBLIQUE(1020),
  NOTO_SANS(4000),
  NOTO_SANS_BOLD(4010),
  NOTO_SANS_BOLDOBLIQUE(4030),
  NOTO_SANS_OBLIQUE(4020),
  TIMES(2000),
  TIMES_BOLD(2020),
  TIMES_BOLDITALIC(2040),
  TIMES_ITALIC(2030),
  TIMES_ROMAN(2010);

  private final int id;

  private FontTypeSymbols_E(int id) {
    this.id = id;
  }

  @Override
  public int id() {
    return id;
  }

  public static FontTypeSymbols_E forId(int id, FontTypeSymbols_E defaultValue) {
    Optional<FontTypeSymbols_E> opt_val = Optional.ofNullable(IdEnum.forId(id, FontTypeSymbols_E.class));
    return opt_val.orElse(defaultValue);
  }

  public static FontTypeSymbols_E forId(int id) {
    return forId(id, _UNKNOWN);
  }

}
