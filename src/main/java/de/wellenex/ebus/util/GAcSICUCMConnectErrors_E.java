/*
 * Enum counterpart of the connect error codes, with CLIENTUNKNOWN 2 and NOBACKCONNECT 1. forId
 * returns the constant for an id, or the given default when IdEnum.forId yields null; the
 * one-argument form falls back to _UNKNOWN, id Integer.MIN_VALUE.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum GAcSICUCMConnectErrors_E implements IdEnumI18n<GAcSICUCMConnectErrors_E> {
  _UNKNOWN(Integer.MIN_VALUE),
  CLIENTUNKNOWN(2),
  NOBACKCONNECT(1);

  private final int id;

  private GAcSICUCMConnectErrors_E(int id) {
    this.id = id;
  }

  @Override
  public int id() {
    return id;
  }

  public static GAcSICUCMConnectErrors_E forId(int id, GAcSICUCMConnectErrors_E defaultValue) {
    Optional<GAcSICUCMConnectErrors_E> opt_val = Optional.ofNullable(IdEnum.forId(id, GAcSICUCMConnectErrors_E.class));
    return opt_val.orElse(defaultValue);
  }

  public static GAcSICUCMConnectErrors_E forId(int id) {
    return forId(id, _UNKNOWN);
  }

}
