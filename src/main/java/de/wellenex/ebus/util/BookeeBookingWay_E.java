package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * A typesafe Enum as part of the eBusiness library.Corresponds to the SymbolSet
 * de.wellenex.ebus.util.BookeeBookingWay.
 */
public enum BookeeBookingWay_E implements IdEnumI18n<BookeeBookingWay_E> {
  /**
   * Unknown.
   */
  _UNKNOWN(Integer.MIN_VALUE), ACCESSSYSTEMONLY(BookeeBookingWay.ACCESSSYSTEMONLY),
  /**
   * Ids come from BookeeBookingWay, so both stay in step.
   */
  ADMINONLY(BookeeBookingWay.ADMINONLY),
  GENERAL(BookeeBookingWay.GENERAL), RETROONLY(BookeeBookingWay.RETROONLY);

  private final int id;

  BookeeBookingWay_E(int id) {
    this.id = id;
  }

  public int id() {
    return this.id;
  }

  /**
   * Falls back to dflt whenever IdEnum.forId yields null for i.
   */
  public static BookeeBookingWay_E forId(int i, BookeeBookingWay_E dflt) {
    return Optional.ofNullable(IdEnum.forId(i, BookeeBookingWay_E.class)).orElse(dflt);
  }

  /**
   * Unmatched ids give _UNKNOWN, whose Integer.MIN_VALUE lies outside the range 100 to 400.
   */
  public static BookeeBookingWay_E forId(int i) {
    return forId(i, _UNKNOWN);
  }
}
