package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * A typesafe Enum as part of the eBusiness library.Corresponds to the SymbolSet
 * de.wellenex.ebus.util.BillTypes.
 */
public enum BillTypes_E implements IdEnumI18n<BillTypes_E> {
  /**
   * Unknown.
   */
  _UNKNOWN(Integer.MIN_VALUE), BILL(BillTypes.BILL), FIRSTREMINDER(BillTypes.FIRSTREMINDER),
  /**
   * Ids come from BillTypes, so PAYMENTREMINDER keeps code 20 although it is listed after
   * FIRSTREMINDER.
   */
  PAYMENTREMINDER(BillTypes.PAYMENTREMINDER),
  SECONDREMINDER(BillTypes.SECONDREMINDER), THIRDREMINDER(BillTypes.THIRDREMINDER);

  private final int id;

  BillTypes_E(int id) {
    this.id = id;
  }

  public int id() {
    return this.id;
  }

  /**
   * Falls back to dflt whenever IdEnum.forId yields null for i.
   */
  public static BillTypes_E forId(int i, BillTypes_E dflt) {
    return Optional.ofNullable(IdEnum.forId(i, BillTypes_E.class)).orElse(dflt);
  }

  public static BillTypes_E forId(int i) {
    return forId(i, _UNKNOWN);
  }
}
