package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 *  Symbolsammlung für BookingExporter.
 *
 */
public final class BookingExporterSymbols
    extends ChatSymbolHolder {

  /**
   * Shared instance. The constants, symbolToNumeric and numericToSymbol must map each number 1 to
   * 14 to exactly one name and back. BookingExporterSymbols_E must use the same ids.
   */
  public static final BookingExporterSymbols instance =
      new BookingExporterSymbols();

/**
 *  Konstante für ACCESSSYS
 */
  public static final int ACCESSSYS = 4;
/**
 *  Konstante für BILL
 */
  public static final int BILL = 10;
/**
 *  Konstante für BOOKINGLIST
 */
  public static final int BOOKINGLIST = 5;
/**
 *  Konstante für BYNRINORG
 */
  public static final int BYNRINORG = 8;
/**
 *  Konstante für FORADMIN
 */
  public static final int FORADMIN = 12;
/**
 *  Konstante für FORCLIENTHOST
 */
  public static final int FORCLIENTHOST = 11;
/**
 *  Konstante für FORORGANDSEQINORG
 */
  public static final int FORORGANDSEQINORG = 13;
/**
 *  Konstante für FOROVERLAPPING
 */
  public static final int FOROVERLAPPING = 14;
/**
 *  Konstante für FULLSEQ
 */
  public static final int FULLSEQ = 3;
/**
 *  Konstante für GLOBAL
 */
  public static final int GLOBAL = 7;
/**
 *  Konstante für IMPOSSIBLE
 */
  public static final int IMPOSSIBLE = 1;
/**
 *  Konstante für SEQBYTIMERANGE
 */
  public static final int SEQBYTIMERANGE = 9;
/**
 *  Konstante für SINGULAR
 */
  public static final int SINGULAR = 2;
/**
 *  Konstante für TIMERANGEOVERLAPPING
 */
  public static final int TIMERANGEOVERLAPPING = 6;

  /**
   *  Gibt die zu @p symbol passende Zahl zurück.
   *
   *  @param symbol das Symbol
   *  @return die Zahl
   */
  @Override
  public int symbolToNumeric(final String symbol) {
    // These branches repeat the numbers as literals instead of using the constants. A changed id
    // has to be changed here, in numericToSymbol and in the constant.
    if ("ACCESSSYS".equals(symbol)) {
      return 4;
    } else if ("BILL".equals(symbol)) {
      return 10;
    } else if ("BOOKINGLIST".equals(symbol)) {
      return 5;
    } else if ("BYNRINORG".equals(symbol)) {
      return 8;
    } else if ("FORADMIN".equals(symbol)) {
      return 12;
    } else if ("FORCLIENTHOST".equals(symbol)) {
      return 11;
    } else if ("FORORGANDSEQINORG".equals(symbol)) {
      return 13;
    } else if ("FOROVERLAPPING".equals(symbol)) {
      return 14;
    } else if ("FULLSEQ".equals(symbol)) {
      return 3;
    } else if ("GLOBAL".equals(symbol)) {
      return 7;
    } else if ("IMPOSSIBLE".equals(symbol)) {
      return 1;
    } else if ("SEQBYTIMERANGE".equals(symbol)) {
      return 9;
    } else if ("SINGULAR".equals(symbol)) {
      return 2;
    } else if ("TIMERANGEOVERLAPPING".equals(symbol)) {
      return 6;
    }
    // Unknown symbols give -1, which is outside the range 1 to 14. A null symbol reaches this line
    // too, because the equals calls are made on the literals.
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
      case 1:
        return "IMPOSSIBLE";
      case 2:
        return "SINGULAR";
      case 3:
        return "FULLSEQ";
      case 4:
        return "ACCESSSYS";
      case 5:
        return "BOOKINGLIST";
      case 6:
        return "TIMERANGEOVERLAPPING";
      case 7:
        return "GLOBAL";
      case 8:
        return "BYNRINORG";
      case 9:
        return "SEQBYTIMERANGE";
      case 10:
        return "BILL";
      case 11:
        return "FORCLIENTHOST";
      case 12:
        return "FORADMIN";
      case 13:
        return "FORORGANDSEQINORG";
      case 14:
        return "FOROVERLAPPING";
    }
    // Unknown numbers give null, not an exception.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSymbolSetName() {
    return "BookingExporterSymbols";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getSymbolSetVersion() {
    // A new array is built on every call, so callers may change it without affecting others.
    return new int[] {2, 0, 0};
  }
}
