/*
 * Names task sources by fixed ids (BOOKING 1, ACCAUTH 2) and maps an id back to its constant.
 * Unlike the other enums here it implements plain IdEnum, and an unresolved id gives the supplied
 * default or _UNKNOWN.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum GAcSITaskSourceType implements IdEnum<GAcSITaskSourceType> {
  _UNKNOWN(Integer.MIN_VALUE),
  ACCAUTH(2),
  BOOKING(1);

  private final int id;

  private GAcSITaskSourceType(int id) {
    this.id = id;
  }

  @Override
  public int id() {
    return id;
  }

  public static GAcSITaskSourceType forId(int id, GAcSITaskSourceType defaultValue) {
    Optional<GAcSITaskSourceType> opt_val = Optional.ofNullable(IdEnum.forId(id, GAcSITaskSourceType.class));
    return opt_val.orElse(defaultValue);
  }

  public static GAcSITaskSourceType forId(int id) {
    return forId(id, _UNKNOWN);
  }

}
