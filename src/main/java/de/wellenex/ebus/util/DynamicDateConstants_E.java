/*
 * Enum view of the same relative date codes. Its ids equal the DynamicDateConstants values, and it
 * is declared in the same alphabetical order. forId looks an id up through IdEnum and substitutes
 * the fallback when that lookup yields null. The one-argument form uses _UNKNOWN as the fallback,
 * so it returns a constant for every id.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DynamicDateConstants_E implements IdEnumI18n<DynamicDateConstants_E>
{
  /**
   * Integer.MIN_VALUE cannot collide with any of the positive codes below.
   */
  _UNKNOWN(Integer.MIN_VALUE),
  JAN1(40),
  LASTJAN1(120),
  LASTMONTH1(60),
  LASTWEEKBEGINNING(80),
  NEXTJAN1(70),
  NEXTMONTH1(110),
  NEXTWEEKBEGINNING(100),
  THISDAYLASTMONTH(150),
  THISDAYLASTWEEK(170),
  THISDAYLASTYEAR(130),
  THISDAYNEXTMONTH(160),
  THISDAYNEXTWEEK(180),
  THISDAYNEXTYEAR(140),
  THISMONTH1(50),
  THISWEEKBEGINNING(90),
  TODAY(10),
  TOMORROW(30),
  YESTERDAY(20);

  private final int id;

  DynamicDateConstants_E(int _id)
  {
    id = _id;
  }

  @Override
  public int id()
  {
    return id;
  }

  public static DynamicDateConstants_E forId(int id, DynamicDateConstants_E fallback)
  {
    return Optional.ofNullable(IdEnum.forId(id, DynamicDateConstants_E.class)).orElse(fallback);
  }

  public static DynamicDateConstants_E forId(int id)
  {
    return forId(id, _UNKNOWN);
  }
}
