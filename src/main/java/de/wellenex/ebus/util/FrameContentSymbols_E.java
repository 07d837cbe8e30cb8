/*
 * Gives each FrameContentSymbols code a typed enum constant with the same id. forId turns an id
 * back into a constant and returns the supplied default when IdEnum.forId yields null; the
 * one-argument form returns _UNKNOWN (id Integer.MIN_VALUE) instead.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum FrameContentSymbols_E implements IdEnumI18n<FrameContentSymbols_E> {
  _UNKNOWN(Integer.MIN_VALUE),
  BILLINGACCOUNT(700),
  BLANKBOX(900),
  CATEGORYTABLE(400),
  CROSSTABLE(300),
  LABELEDBOX(800),
  REMARK(600),
  SINGULAR(200),
  TASK(500);

  private final int id;

  private FrameContentSymbols_E(int id) {
    this.id = id;
  }

  @Override
  public int id() {
    return id;
  }

  public static FrameContentSymbols_E forId(int id, FrameContentSymbols_E defaultValue) {
    Optional<FrameContentSymbols_E> opt_val = Optional.ofNullable(IdEnum.forId(id, FrameContentSymbols_E.class));
    return opt_val.orElse(defaultValue);
  }

  public static FrameContentSymbols_E forId(int id) {
    return forId(id, _UNKNOWN);
  }

}
