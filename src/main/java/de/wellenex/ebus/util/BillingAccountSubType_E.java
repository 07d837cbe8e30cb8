package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * A typesafe Enum as part of the eBusiness library.Corresponds to the SymbolSet
 * de.wellenex.ebus.util.BillingAccountSubType.
 */
public enum BillingAccountSubType_E implements IdEnumI18n<BillingAccountSubType_E> {
  /**
   * Unknown.
   */
  _UNKNOWN(Integer.MIN_VALUE), DEPOSIT(BillingAccountSubType.DEPOSIT),
  /**
   * Ids come from BillingAccountSubType, so both stay in step.
   */
  TRANSACTION(BillingAccountSubType.TRANSACTION);

  private final int id;

  BillingAccountSubType_E(int id) {
    this.id = id;
  }

  public int id() {
    return this.id;
  }

  /**
   * Falls back to dflt whenever IdEnum.forId yields null for i; unmatched ids otherwise give
   * _UNKNOWN.
   */
  public static BillingAccountSubType_E forId(int i, BillingAccountSubType_E dflt) {
    return Optional.ofNullable(IdEnum.forId(i, BillingAccountSubType_E.class)).orElse(dflt);
  }

  public static BillingAccountSubType_E forId(int i) {
    return forId(i, _UNKNOWN);
  }
}
