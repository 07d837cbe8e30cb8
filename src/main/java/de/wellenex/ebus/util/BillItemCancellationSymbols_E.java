package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * A typesafe Enum as part of the eBusiness library.Corresponds to the SymbolSet
 * de.wellenex.ebus.util.BillItemCancellationSymbols.
 */
public enum BillItemCancellationSymbols_E implements IdEnum<BillItemCancellationSymbols_E> {
  /**
   * Unknown.
   */
  _UNKNOWN(Integer.MIN_VALUE), KEEPCANCELLED(
          BillItemCancellationSymbols.KEEPCANCELLED),
  /**
   * Ids are taken from BillItemCancellationSymbols, so a code changed there changes here too.
   */
  KEEPUNCANCELLED(BillItemCancellationSymbols.KEEPUNCANCELLED), MAKECANCELLED(BillItemCancellationSymbols.MAKECANCELLED),
  MAKEUNCANCELLED(BillItemCancellationSymbols.MAKEUNCANCELLED);

  private final int id;

  BillItemCancellationSymbols_E(int id) {
    this.id = id;
  }

  public int id() {
    return this.id;
  }

  /**
   * Falls back to dflt whenever IdEnum.forId yields null for i.
   */
  public static BillItemCancellationSymbols_E forId(int i, BillItemCancellationSymbols_E dflt) {
    return Optional.ofNullable(IdEnum.forId(i, BillItemCancellationSymbols_E.class)).orElse(dflt);
  }

  /**
   * Unmatched ids, such as -1, give _UNKNOWN.
   */
  public static BillItemCancellationSymbols_E forId(int i) {
    return forId(i, _UNKNOWN);
  }
}
