package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * A typesafe Enum as part of the eBusiness library.
 */
public enum BillCreationMode_E implements IdEnumI18n<BillCreationMode_E> {
  /**
   * Unknown.
   */
  _UNKNOWN(Integer.MIN_VALUE),
  /**
   * primary bill.
   */
  PRIMARY(10),
  /**
   * secondary bill.
   */
  SECONDARY(20),
  /**
   * with letter paper.
   */
  WITHLETTERPAPER(30),
  /**
   * w/o letter paper.
   */
  WITHOUTLETTERPAPER(40);

  private final int id;

  BillCreationMode_E(int id) {
    this.id = id;
  }

  public int id() {
    return this.id;
  }

  /**
   * Falls back to dflt whenever IdEnum.forId yields null for i, so the caller picks the fallback.
   */
  public static BillCreationMode_E forId(int i, BillCreationMode_E dflt) {
    return Optional.ofNullable(IdEnum.forId(i, BillCreationMode_E.class)).orElse(dflt);
  }

  /**
   * Unmatched ids give _UNKNOWN, whose id Integer.MIN_VALUE lies outside the range 10 to 40 used
   * by the real modes.
   */
  public static BillCreationMode_E forId(int i) {
    return forId(i, _UNKNOWN);
  }
}
