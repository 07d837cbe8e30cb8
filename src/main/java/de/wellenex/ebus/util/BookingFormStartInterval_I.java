package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 *  Symbolsammlung für BookingFormStartInterval_I.
 *
 */
public final class BookingFormStartInterval_I
    extends IntChatSymbolHolder {

  public static final BookingFormStartInterval_I instance =
      new BookingFormStartInterval_I();

/**
 *  Konstante für CURRENT
 */
  public static final int CURRENT = 200;

/**
 *  Konstante für NEXT
 */
  public static final int NEXT = 100;

  /**
   *  Gibt die zu @p symbol passende Zahl zurück.
   *
   *  @param symbol das Symbol
   *  @return die Zahl
   */
  @Override
  public int symbolToNumeric(final String symbol) {
    if ("CURRENT".equals(symbol)) {
      return 200;
    } else if ("NEXT".equals(symbol)) {
      return 100;
    }
    // Unknown or null symbols give -1, which cannot collide with the ids 100 and 200.
    return -1;
  }

  /**
   *  Gibt das zu @p number passende Symbol zurück.
   *
   *  @param number die Zahl
   *  @return das assoziierte Symbol
   */
  @Override
  public String numericToSymbol(final int number) {
    switch (number) {
      case 100:
        return "NEXT";
      case 200:
        return "CURRENT";
    }
    // Numbers other than 100 and 200 give null.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSymbolSetName() {
    return "BookingFormStartInterval";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getSymbolSetVersion() {
    return new int[] {1, 0, 0};
  }

  /**
   * The order is CURRENT then NEXT, not ascending. getAllSymbols returns it in this order.
   */
  private static final int[] allsymbols = 
    new int[] {200, 100};

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getAllSymbols() {
    // The copy keeps callers from altering the shared static array.
    int[] symcopy = new int[allsymbols.length];
    System.arraycopy(allsymbols, 0, symcopy, 0, allsymbols.length);
    return symcopy;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public QuickIntArray getAllSymbolsQIA() {
    return new QuickIntArray(allsymbols);
  }
}
