/*
 * Turns date and time strings into XDate values by matching them against one of four patterns,
 * each paired with a table of which capture group holds which date field. createDateWithFormat
 * tries the formats in declaration order and returns the first parsed value together with the
 * format that matched. createCalendar(String, TimeFormat) parses for a single format and yields
 * null when the string does not fit. Fields that a format lacks keep their values from the
 * starting XDate.
 */
package de.wellenex.ebus.util.pricing;

import biz.wellenex.quarterback.util.XDate;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Datums- und Zeitaufbereitung.
 * <p>
 * Diese Klasse transformiert String-Repräsentationen in <i>XDate</i>.
 */
public class EDateHelper
{
  private static enum DateConstants
    {
      YEAR,
      MONTH,
      DAYOFMONTH,
      DAYOFWEEK,
      HOUR,
      MINUTE;
    }

  public static enum TimeFormat
    {
      DATE,
      TIME,
      DATE_TIME,
      DAY_TIME;
    }

  private static final EnumMap<TimeFormat, Format> FORMATMAP = new EnumMap<>(TimeFormat.class);
  private static final EnumMap<TimeFormat, Pattern> DATEPATTERNMAP = new EnumMap<>(TimeFormat.class);
  /**
   * For each format, maps a date field to the number of its capture group in the matching
   * DATEPATTERNMAP entry. A field without an entry is not part of that format.
   */
  private static final EnumMap<TimeFormat, DateConstantMap> DATEINDEXMAP = new EnumMap<>(TimeFormat.class);

  static
    {
    // matches() must cover the whole string, so the date pattern accepts nothing after the day.
    // The time patterns allow any trailing text after the minute through ".*".
    DATEPATTERNMAP.put(TimeFormat.DATE,
      Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})"));
    DATEINDEXMAP.put(TimeFormat.DATE, new DateConstantMap()
    {{
          this.put(DateConstants.YEAR, 1);
          this.put(DateConstants.MONTH, 2);
          this.put(DateConstants.DAYOFMONTH, 3);
    }});
    FORMATMAP.put(TimeFormat.DATE, new SimpleDateFormat("yyyy-MM-dd"));

    DATEPATTERNMAP.put(TimeFormat.TIME,
                       Pattern.compile("(\\d{1,2}):(\\d{1,2}).*"));
    DATEINDEXMAP.put(TimeFormat.TIME, new DateConstantMap()
    {{
          this.put(DateConstants.HOUR, 1);
          this.put(DateConstants.MINUTE, 2);
    }});
    FORMATMAP.put(TimeFormat.TIME, new SimpleDateFormat("HH:mm"));

    DATEPATTERNMAP.put(TimeFormat.DATE_TIME,
                       Pattern.compile(
                         "(\\d{4})-(\\d{1,2})-(\\d{1,2}) (\\d{1,2}):(\\d{1,2}).*"));
    DATEINDEXMAP.put(TimeFormat.DATE_TIME, new DateConstantMap()
    {{
          this.put(DateConstants.YEAR, 1);
          this.put(DateConstants.MONTH, 2);
          this.put(DateConstants.DAYOFMONTH, 3);
          this.put(DateConstants.HOUR, 4);
          this.put(DateConstants.MINUTE, 5);
    }});
    FORMATMAP.put(TimeFormat.DATE_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm"));

    DATEPATTERNMAP.put(TimeFormat.DAY_TIME,
                       Pattern.compile(
                         "(\\d),(\\d{1,2}):(\\d{1,2}).*"));
    DATEINDEXMAP.put(TimeFormat.DAY_TIME, new DateConstantMap()
    {{
        this.put(DateConstants.DAYOFWEEK, 1);
        this.put(DateConstants.HOUR, 2);
        this.put(DateConstants.MINUTE, 3);
        }});
    FORMATMAP.put(TimeFormat.DAY_TIME, new DayTimeFormatter());
    }

  public static DateWithFormat createDateWithFormat(String date)
    {
    // Declaration order decides which format wins. "12:30" already matches TIME, while a string
    // starting with four digits fails TIME because TIME allows at most two digits before the
    // colon.
    for (TimeFormat f : EnumSet.allOf(TimeFormat.class))
      {
      XDate xcal = createCalendar(date, f);
      if (xcal != null)
        {
        return new DateWithFormat(xcal, f);
        }
      }

    return null;
    }

  public static XDate createCalendar(String date)
    {
    // Drops the format and keeps only the date; a string matching no format gives null.
    return Optional.ofNullable(createDateWithFormat(date)).
      map(f -> f.date).
      orElse(null);
    }

  public static XDate createCalendar(String date, TimeFormat tmf)
    {
    try
      {
      // A null string makes matcher throw, and the catch below turns that into null.
      Matcher m = DATEPATTERNMAP.get(tmf).matcher(date);
      if (!m.matches())
        {
        return null;
        }

      XDate start = XDate.immediately;
      DateConstantMap indexmap = DATEINDEXMAP.get(tmf);
      // getValue returns -1 for a field the format lacks, so each check below sets only the fields
      // present in the format. Day of month must be at least 1, while day of week is accepted from
      // 0.
      int dayofmonth = indexmap.getValue(DateConstants.DAYOFMONTH, m);
      if (dayofmonth >= 1)
        {
        start = start.builder().setDay(dayofmonth).build();
        }
      int dayofweek = indexmap.getValue(DateConstants.DAYOFWEEK, m);
      if (dayofweek > -1)
        {
        start = start.builder().setDay(dayofweek).build();
        }
      int year = indexmap.getValue(DateConstants.YEAR, m);
      if (year >= 0)
        {
        start = start.builder().setYear(year).build();
        }
      int month = indexmap.getValue(DateConstants.MONTH, m);
      if (month >= 1)
        {
        start = start.builder().setMonth(month).build();
        }
      int hour = indexmap.getValue(DateConstants.HOUR, m);
      if (hour >= 0)
        {
        start = start.builder().setHour(hour).build();
        }
      int minute = indexmap.getValue(DateConstants.MINUTE, m);
      if (minute >= 0)
        {
        start = start.builder().setMinute(minute).build();
        }
      // For DAY_TIME the day is reduced modulo 7 after the other fields are set. For example,
      // "7,09:00" sets day 7, hour 9 and minute 0, and finally day 7 % 7 = 0.
      if (tmf == TimeFormat.DAY_TIME && dayofweek > -1)
        {
        start = start.builder().setDay(start.getDay() % 7).build();
        }
      return start;
      }
    catch (Exception e)
      {
      }
    // Reached when any step throws, including a null string or a format without a pattern.
    return null;
    }

  private static class DateConstantMap extends EnumMap<DateConstants, Integer>
  {
    public DateConstantMap()
      {
      super(DateConstants.class);
      }

    /**
     * Returns -1 both when the format has no group for the key and when the group cannot be parsed
     * as an int, so callers test a single sentinel.
     */
    public int getValue(final DateConstants key, final Matcher m)
      {
      Integer intg = get(key);
      if (intg == null)
        {
        return -1;
        }
      try
        {
        return Integer.parseInt(m.group(intg));
        }
      catch (Exception ex)
        {
        return -1;
        }
      }

  }

  private static class DayTimeFormatter extends Format
  {
    private static final NumberFormat numberformatter = new DecimalFormat(
      "00");

    /**
     * Writes the day of week, a comma, and the hour and minute padded to two digits. Day 3, hour
     * 8, minute 5 gives "3,08:05", the shape DAY_TIME parses. A non-XDate argument ends in the
     * catch and yields null.
     */
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo,
                               FieldPosition pos)
      {
      try
        {
        XDate xcal = (XDate)obj;
        return toAppendTo
          .append(xcal.getDayOfWeek())
          .append(",")
          .append(numberformatter.format(xcal.getHour()))
          .append(":")
          .append(numberformatter.format(xcal.getMinute()));
        }
      catch (Exception e)
        {
        }
      return null;
      }

    @Override
    public Object parseObject(String s, ParsePosition pp)
      {
      // Parsen wird nicht unterstützt
      return null;
      }

  }

  /**
   * Result of createDateWithFormat, pairing the parsed value with the format that matched. The
   * private constructor means only EDateHelper creates instances.
   */
  public static class DateWithFormat
  {
  public final XDate date;
  public final TimeFormat format;

  private DateWithFormat(XDate date, TimeFormat tmfm)
    {
    this.date = date;
    this.format = tmfm;
    }

  }

}
