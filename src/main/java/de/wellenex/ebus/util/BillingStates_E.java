package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * A typesafe Enum as part of the eBusiness library.Corresponds to the SymbolSet
 * de.wellenex.ebus.util.BillingStates.
 */
public enum BillingStates_E implements IdEnumI18n<BillingStates_E> {
  /**
   * Unknown.
   */
  _UNKNOWN(Integer.MIN_VALUE), BILLABLE(BillingStates.BILLABLE),
  /**
   * Ids come from BillingStates, so the numeric order that isChangeable relies on also holds for
   * id().
   */
  BILLBLOCKED(BillingStates.BILLBLOCKED), BILLED(BillingStates.BILLED),
  DELIVERABLE(BillingStates.DELIVERABLE), DELIVERED(BillingStates.DELIVERED),
  IGNORED(BillingStates.IGNORED), INCONSISTENT(BillingStates.INCONSISTENT),
  IRRELEVANT(BillingStates.IRRELEVANT), NOTBILLED(BillingStates.NOTBILLED),
  PAID(BillingStates.PAID), PAID_REMINDED(BillingStates.PAID_REMINDED),
  PAID_RETURNED(BillingStates.PAID_RETURNED), PARTIALLY_PAID(BillingStates.PARTIALLY_PAID),
  PARTIALLY_PAID_REMINDED(BillingStates.PARTIALLY_PAID_REMINDED), PARTIALLY_PAID_RETURNED(
          BillingStates.PARTIALLY_PAID_RETURNED),
  REMINDED(BillingStates.REMINDED), RETURNED(BillingStates.RETURNED), TOBEREMINDED(BillingStates.TOBEREMINDED),
  UNBILLABLE(BillingStates.UNBILLABLE), WAITINGFORRIDEDATA(BillingStates.WAITINGFORRIDEDATA);

  /**
   * _UNKNOWN keeps Integer.MIN_VALUE, which is below 1500, so isChangeable(_UNKNOWN.id()) returns
   * true.
   */
  private final int id;

  BillingStates_E(int id) {
    this.id = id;
  }

  public int id() {
    return this.id;
  }

  /**
   * Falls back to dflt whenever IdEnum.forId yields null for i.
   */
  public static BillingStates_E forId(int i, BillingStates_E dflt) {
    return Optional.ofNullable(IdEnum.forId(i, BillingStates_E.class)).orElse(dflt);
  }

  /**
   * Unmatched ids give _UNKNOWN.
   */
  public static BillingStates_E forId(int i) {
    return forId(i, _UNKNOWN);
  }
}
