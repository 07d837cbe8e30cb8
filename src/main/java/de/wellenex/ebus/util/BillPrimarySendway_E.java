package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * A typesafe Enum as part of the eBusiness library.Corresponds to the SymbolSet
 * de.wellenex.ebus.util.BillPrimarySendway.
 */
public enum BillPrimarySendway_E implements IdEnumI18n<BillPrimarySendway_E> {
  /**
   * Unknown.
   */
  _UNKNOWN(Integer.MIN_VALUE), DIRECTEMAIL(BillPrimarySendway.DIRECTEMAIL),
  /**
   * Ids come from BillPrimarySendway, so both stay in step.
   */
  LETTERMAIL(BillPrimarySendway.LETTERMAIL), REFERENCEEMAIL(BillPrimarySendway.REFERENCEEMAIL);

  private final int id;

  BillPrimarySendway_E(int id) {
    this.id = id;
  }

  public int id() {
    return this.id;
  }

  /**
   * Falls back to dflt whenever IdEnum.forId yields null for i.
   */
  public static BillPrimarySendway_E forId(int i, BillPrimarySendway_E dflt) {
    return Optional.ofNullable(IdEnum.forId(i, BillPrimarySendway_E.class)).orElse(dflt);
  }

  /**
   * Unmatched ids, such as -1, give _UNKNOWN.
   */
  public static BillPrimarySendway_E forId(int i) {
    return forId(i, _UNKNOWN);
  }
}
