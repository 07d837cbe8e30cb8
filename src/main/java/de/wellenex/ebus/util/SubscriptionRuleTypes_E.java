/*
 * Enum form of the same subscription rule codes, where forId resolves an integer to its constant
 * through IdEnum.forId and uses a default when that lookup returns null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum SubscriptionRuleTypes_E implements IdEnumI18n<SubscriptionRuleTypes_E> {
  _UNKNOWN(Integer.MIN_VALUE),
  ACCESSAUTHORISATION(3),
  BLOCKINGONLY(1),
  CHARGEPOINT(2),
  NORMAL(0);
  private final int id;
  private SubscriptionRuleTypes_E(int id) {
    this.id = id;
  }
  @Override
  public int id() {
    return this.id;
  }

  public static SubscriptionRuleTypes_E forId(final int id, final SubscriptionRuleTypes_E defaultValue) {
    return Optional.ofNullable(IdEnum.forId(id, SubscriptionRuleTypes_E.class)).orElse(defaultValue);
  }

  public static SubscriptionRuleTypes_E forId(final int id) {
    // Unmatched ids, such as 7, give _UNKNOWN, whose id Integer.MIN_VALUE lies outside the real
    // codes.
    return forId(id, _UNKNOWN);
  }
}
