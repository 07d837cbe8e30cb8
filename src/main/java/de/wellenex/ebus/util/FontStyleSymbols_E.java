/*
 * Enumerates font styles, each with a fixed integer id, and maps an id back to its constant. The
 * _UNKNOWN constant holds Integer.MIN_VALUE and is the fallback when forId cannot resolve an id.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum FontStyleSymbols_E implements IdEnumI18n<FontStyleSymbols_E> {
  _UNKNOWN(Integer.MIN_VALUE),
  BOLD(20),
  BOLDITALIC(40),
  ITALIC(30),
  NORMAL(10);

  private final int id;

  private FontStyleSymbols_E(int id) {
    this.id = id;
  }

  @Override
  public int id() {
    return id;
  }

  public static FontStyleSymbols_E forId(int id, FontStyleSymbols_E defaultValue) {
    Optional<FontStyleSymbols_E> opt_val = Optional.ofNullable(IdEnum.forId(id, FontStyleSymbols_E.class));
    return opt_val.orElse(defaultValue);
  }

  public static FontStyleSymbols_E forId(int id) {
    return forId(id, _UNKNOWN);
  }

}
