/*
 * Translates between font type names and fixed integer codes in both directions, and reports the
 * set's name, version and full list of codes. A single shared instance is exposed, and the codes
 * are also public constants that callers can use directly. symbolToNumeric and numericToSymbol
 * mirror each other over the same seventeen codes, which allsymbols lists again, so adding a code
 * means changing all three places.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class FontTypeSymbols extends IntChatSymbolHolder {

  public static final FontTypeSymbols instance = new FontTypeSymbols();

  /**
   * Codes group by thousands per family name: Helvetica 1000s, Times 2000s, Courier 3000s, Noto
   * Sans 4000s. Within Times the style steps run 2010 to 2040, while the other families use 10, 20
   * and 30 for bold, oblique and bold-oblique.
   */
  public static final int COURIER = 3000;
  public static final int COURIER_BOLD = 3010;
  public static final int COURIER_BOLDOBLIQUE = 3030;
  public static final int COURIER_OBLIQUE = 3020;
  public static final int HELVETICA = 1000;
  public static final int HELVETICA_BOLD = 1010;
  public static final int HELVETICA_BOLDOBLIQUE = 1030;
  public static final int HELVETICA_OBLIQUE = 1020;
  public static final int NOTO_SANS = 4000;
  public static final int NOTO_SANS_BOLD = 4010;
  public static final int NOTO_SANS_BOLDOBLIQUE = 4030;
  public static final int NOTO_SANS_OBLIQUE = 4020;
  public static final int TIMES = 2000;
  public static final int TIMES_BOLD = 2020;
  public static final int TIMES_BOLDITALIC = 2040;
  public static final int TIMES_ITALIC = 2030;
  public static final int TIMES_ROMAN = 2010;


  /**
   * Matches each name exactly and case-sensitively; a null or unmatched symbol falls through to
   * -1, which no code here uses.
   */
  @Override
  public int symbolToNumeric(String symbol) {
    if("COURIER".equals(symbol))
      return COURIER;
    if("COURIER_BOLD".equals(symbol))
      return COURIER_BOLD;
    if("COURIER_BOLDOBLIQUE".equals(symbol))
      return COURIER_BOLDOBLIQUE;
    if("COURIER_OBLIQUE".equals(symbol))
      return COURIER_OBLIQUE;
    if("HELVETICA".equals(symbol))
      return HELVETICA;
    if("HELVETICA_BOLD".equals(symbol))
      return HELVETICA_BOLD;
    if("HELVETICA_BOLDOBLIQUE".equals(symbol))
      return HELVETICA_BOLDOBLIQUE;
    if("HELVETICA_OBLIQUE".equals(symbol))
      return HELVETICA_OBLIQUE;
    if("NOTO_SANS".equals(symbol))
      return NOTO_SANS;
    if("NOTO_SANS_BOLD".equals(symbol))
      return NOTO_SANS_BOLD;
    if("NOTO_SANS_BOLDOBLIQUE".equals(symbol))
      return NOTO_SANS_BOLDOBLIQUE;
    if("NOTO_SANS_OBLIQUE".equals(symbol))
      return NOTO_SANS_OBLIQUE;
    if("TIMES".equals(symbol))
      return TIMES;
    if("TIMES_BOLD".equals(symbol))
      return TIMES_BOLD;
    if("TIMES_BOLDITALIC".equals(symbol))
      return TIMES_BOLDITALIC;
    if("TIMES_ITALIC".equals(symbol))
      return TIMES_ITALIC;
    if("TIMES_ROMAN".equals(symbol))
      return TIMES_ROMAN;
    return -1;
  }


  @Override
  public String numericToSymbol(int numeric) {
    // Unknown codes map to null rather than throwing, so callers must check the result.
    String symbol = switch (numeric) {
      case COURIER -> "COURIER";
      case COURIER_BOLD -> "COURIER_BOLD";
      case COURIER_BOLDOBLIQUE -> "COURIER_BOLDOBLIQUE";
      case COURIER_OBLIQUE -> "COURIER_OBLIQUE";
      case HELVETICA -> "HELVETICA";
      case HELVETICA_BOLD -> "HELVETICA_BOLD";
      case HELVETICA_BOLDOBLIQUE -> "HELVETICA_BOLDOBLIQUE";
      case HELVETICA_OBLIQUE -> "HELVETICA_OBLIQUE";
      case NOTO_SANS -> "NOTO_SANS";
      case NOTO_SANS_BOLD -> "NOTO_SANS_BOLD";
      case NOTO_SANS_BOLDOBLIQUE -> "NOTO_SANS_BOLDOBLIQUE";
      case NOTO_SANS_OBLIQUE -> "NOTO_SANS_OBLIQUE";
      case TIMES -> "TIMES";
      case TIMES_BOLD -> "TIMES_BOLD";
      case TIMES_BOLDITALIC -> "TIMES_BOLDITALIC";
      case TIMES_ITALIC -> "TIMES_ITALIC";
      case TIMES_ROMAN -> "TIMES_ROMAN";
      default -> null;
    };
    return symbol;
  }


  @Override
  public String getSymbolSetName() {
    return "FontTypeSymbols";
  }


  @Override
  public int[] getSymbolSetVersion() {
    // A fresh array is built on each call, so a caller that changes it does not affect later
    // calls.
    return new int[]{2, 0, 0};
  }


  /**
   * Ordered by name, not by code: TIMES_ROMAN (2010) comes after TIMES_ITALIC (2030).
   */
  private static final int[] allsymbols = {
    COURIER, COURIER_BOLD, COURIER_BOLDOBLIQUE, COURIER_OBLIQUE, HELVETICA, HELVETICA_BOLD, HELVETICA_BOLDOBLIQUE,
    HELVETICA_OBLIQUE, NOTO_SANS, NOTO_SANS_BOLD, NOTO_SANS_BOLDOBLIQUE, NOTO_SANS_OBLIQUE, TIMES, TIMES_BOLD, 
    TIMES_BOLDITALIC, TIMES_ITALIC, TIMES_ROMAN
  };


  @Override
  public int[] getAllSymbols() {
    // Hands out a copy so callers cannot change the shared static array.
    final int[] result = new int[allsymbols.length];
    System.arraycopy(allsymbols, 0, result, 0, allsymbols.length);
    return result;
  }


  @Override
  public QuickIntArray getAllSymbolsQIA() {
    return new QuickIntArray(allsymbols);
  }

}
