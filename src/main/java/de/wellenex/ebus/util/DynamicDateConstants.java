/*
 * Defines the relative date codes that DynamicDate stores and resolves against an evaluation date,
 * and converts each code between name and number through a singleton. The codes go up in steps of
 * ten in the order they are declared, not in calendar order, and none is zero, which DynamicDate
 * treats as EMPTY. Name lookup gives -1 and number lookup gives null for anything unknown.
 * DynamicDate.toString uses numericToSymbol for positive codes and prints negative codes as "var
 * n" instead.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class DynamicDateConstants extends IntChatSymbolHolder
{
  public final static DynamicDateConstants instance = new DynamicDateConstants();

  /**
   * Values must stay distinct and non-zero. DynamicDate's evaluateDynConst switches on them, and a
   * zero passed to setDynamicConstant empties the date instead. Each value must also match its id
   * in DynamicDateConstants_E.
   */
  public final static int	TODAY =			10;
  public final static int	YESTERDAY =			20;
  public final static int	TOMORROW =			30;
  public final static int	JAN1 =			40;
  public final static int	THISMONTH1 =			50;
  public final static int	LASTMONTH1 =			60;
  public final static int	NEXTJAN1 =			70;
  public final static int	LASTWEEKBEGINNING =			80;
  public final static int	THISWEEKBEGINNING =			90;
  public final static int	NEXTWEEKBEGINNING =			100;
  public final static int	NEXTMONTH1 =			110;
  public final static int	LASTJAN1 =			120;
  public final static int	THISDAYLASTYEAR =			130;
  public final static int	THISDAYNEXTYEAR =			140;
  public final static int	THISDAYLASTMONTH =			150;
  public final static int	THISDAYNEXTMONTH =			160;
  public final static int	THISDAYLASTWEEK =			170;
  public final static int	THISDAYNEXTWEEK =			180;

  /**
   * The checks run in alphabetical order of name. Because each name is distinct, the order does
   * not change the result. A null symbol fails every test and gives -1.
   */
  @Override
  public int symbolToNumeric(String symbol)
  {
    if ("JAN1".equals(symbol))
      return JAN1;
    if ("LASTJAN1".equals(symbol))
      return LASTJAN1;
    if ("LASTMONTH1".equals(symbol))
      return LASTMONTH1;
    if ("LASTWEEKBEGINNING".equals(symbol))
      return LASTWEEKBEGINNING;
    if ("NEXTJAN1".equals(symbol))
      return NEXTJAN1;
    if ("NEXTMONTH1".equals(symbol))
      return NEXTMONTH1;
    if ("NEXTWEEKBEGINNING".equals(symbol))
      return NEXTWEEKBEGINNING;
    if ("THISDAYLASTMONTH".equals(symbol))
      return THISDAYLASTMONTH;
    if ("THISDAYLASTWEEK".equals(symbol))
      return THISDAYLASTWEEK;
    if ("THISDAYLASTYEAR".equals(symbol))
      return THISDAYLASTYEAR;
    if ("THISDAYNEXTMONTH".equals(symbol))
      return THISDAYNEXTMONTH;
    if ("THISDAYNEXTWEEK".equals(symbol))
      return THISDAYNEXTWEEK;
    if ("THISDAYNEXTYEAR".equals(symbol))
      return THISDAYNEXTYEAR;
    if ("THISMONTH1".equals(symbol))
      return THISMONTH1;
    if ("THISWEEKBEGINNING".equals(symbol))
      return THISWEEKBEGINNING;
    if ("TODAY".equals(symbol))
      return TODAY;
    if ("TOMORROW".equals(symbol))
      return TOMORROW;
    if ("YESTERDAY".equals(symbol))
      return YESTERDAY;
    return -1;
  }

  @Override
  public String numericToSymbol(int number)
  {
    // Returns null for zero, for negatives and for any code not declared above.
    switch (number)
    {
      case JAN1:
        return "JAN1";
      case LASTJAN1:
        return "LASTJAN1";
      case LASTMONTH1:
        return "LASTMONTH1";
      case LASTWEEKBEGINNING:
        return "LASTWEEKBEGINNING";
      case NEXTJAN1:
        return "NEXTJAN1";
      case NEXTMONTH1:
        return "NEXTMONTH1";
      case NEXTWEEKBEGINNING:
        return "NEXTWEEKBEGINNING";
      case THISDAYLASTMONTH:
        return "THISDAYLASTMONTH";
      case THISDAYLASTWEEK:
        return "THISDAYLASTWEEK";
      case THISDAYLASTYEAR:
        return "THISDAYLASTYEAR";
      case THISDAYNEXTMONTH:
        return "THISDAYNEXTMONTH";
      case THISDAYNEXTWEEK:
        return "THISDAYNEXTWEEK";
      case THISDAYNEXTYEAR:
        return "THISDAYNEXTYEAR";
      case THISMONTH1:
        return "THISMONTH1";
      case THISWEEKBEGINNING:
        return "THISWEEKBEGINNING";
      case TODAY:
        return "TODAY";
      case TOMORROW:
        return "TOMORROW";
      case YESTERDAY:
        return "YESTERDAY";
      default:
        return null;
    }
  }

  @Override
  public String getSymbolSetName()
  {
    return "DynamicDateConstants";
  }

  @Override
  public int[] getSymbolSetVersion()
  {
    // A new array is built on each call, so callers may change the returned version without
    // affecting later calls.
    return new int[]
    {
      3, 3, 0
    };
  }

  /**
   * The table lists the eighteen codes alphabetically by name rather than by value. For example,
   * TODAY (10) sits near the end, after THISWEEKBEGINNING (90).
   */
  private final static int[] allsymbols =
  {
    JAN1,
    LASTJAN1,
    LASTMONTH1,
    LASTWEEKBEGINNING,
    NEXTJAN1,
    NEXTMONTH1,
    NEXTWEEKBEGINNING,
    THISDAYLASTMONTH,
    THISDAYLASTWEEK,
    THISDAYLASTYEAR,
    THISDAYNEXTMONTH,
    THISDAYNEXTWEEK,
    THISDAYNEXTYEAR,
    THISMONTH1,
    THISWEEKBEGINNING,
    TODAY,
    TOMORROW,
    YESTERDAY,
  };

  @Override
  public int[] getAllSymbols()
  {
    // Returns a copy, so callers cannot change the contents or order that later calls see.
    int[] x = new int[allsymbols.length];
    System.arraycopy(allsymbols, 0, x, 0, allsymbols.length);
    return x;
  }

  @Override
  public QuickIntArray getAllSymbolsQIA()
  {
    return new QuickIntArray(allsymbols);
  }
}
