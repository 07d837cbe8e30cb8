package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.FDateBuilder;
import biz.wellenex.quarterback.util.XDate;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import static de.wellenex.ebus.util.DynamicDateConstants.*;

/**
 * Liefert ein EDatum entweder direkt oder bewertet nach dem angegebenen
 * Evaluationsdatum auf dem aktuellen TimeZone und dem aktuellen Locale.
 */

public class DynamicDate
{

   /**
    * EMPTY also serves as the constant value 0, which setDynamicConstant treats as "no value". No
    * dynamic constant may therefore use 0.
    */
   public final static int EMPTY = 0;
   public final static int EXPLICIT = 1;
   public final static int DYNCONST = 2;

   /**
    * Only meaningful while state is EXPLICIT. Going to EMPTY leaves the old field values in place,
    * so always read through state.
    */
   private XDate thedate = null;
   private int thedynamicconstant = 0;

   protected int state = EMPTY;

   public DynamicDate()
   {
   }

   public DynamicDate(Object value)
   {
      this();
      setValue(value);
   }

   public DynamicDate(int con)
   {
      this();
      setDynamicConstant(con);
   }

   /**
    * Goes through getValue and setValue, so an EMPTY original gives an EMPTY copy and a date
    * passes through setExplicitDate.
    */
   public DynamicDate(DynamicDate original)
   {
      this(original.getValue());
   }

   public void setExplicitDate(XDate date)
   {
      if (date == null)
         state = EMPTY;
      else
      {
         thedate = XDate.independent(date);
         state = EXPLICIT;
      }
   }

   public void setDynamicConstant(final int con)
   {
      // 0 clears the value instead of storing a constant.
      if (con == EMPTY)
         state = EMPTY;
      else
      {
         thedynamicconstant = con;
         state = DYNCONST;
      }
   }

   public void setValue(final int con)
   {
      setDynamicConstant(con);
   }

   /**
    * Accepts null (empty), an XDate, or any Number, whose intValue becomes the constant. A Long or
    * Double is narrowed, e.g. 90.7 becomes 90. Any other type throws, with the class name after
    * '|'.
    */
   public void setValue(Object value)
   {
      if (value == null)
         state = EMPTY;
      else if (value instanceof XDate)
         setExplicitDate((XDate) value);
      else if (value instanceof Number)
         setDynamicConstant(((Number) value).intValue());
      else
         throw new IllegalArgumentException("error.neitherEdateNorNumber|" +
            value.getClass().getName());
   }

   /**
    * Bestimmt den Zustand des DynDates.
    *
    * @return EMPTY, EXPLICIT oder DYNCONST.
    * @see #getValue
    */
   public int getState()
   {
      return state;
   }

   /**
    *
    * @return Wert des expliziten Datums.
    * @exception IllegalStateException
    */
   public EDate getExplicitDate()
   {
      // Returns null when empty and throws when a constant is set, so check getState first.
      switch (state)
      {
         case EMPTY:
            return null;
         case EXPLICIT:
            return XDate.independent(thedate);
         case DYNCONST:
            throw new IllegalStateException("error.setToDynamicConstant");
         default:
            return null;
      }
   }

   /**
    *
    * @return Wert der dynamischen Konstante.
    * @exception IllegalStateException
    */
   public int getDynamicConstant()
   {
      // Returns 0 when empty, so 0 always means "no constant".
      switch (state)
      {
         case EMPTY:
            return EMPTY;
         case EXPLICIT:
            throw new IllegalStateException("error.setToExplicitDate");
         case DYNCONST:
            return thedynamicconstant;
         default:
            return EMPTY;
      }
   }

   /**
    * Nicht eindeutig. Besser {@link #getState} und {@link #getExplicitDate}
    * oder {@link #getDynamicConstant} nutzen.
    */
   public Object getValue()
   {
      // The int is boxed to Integer, so a Number result means a constant, an XDate an explicit
      // date, and null empty.
      switch (state)
      {
         case EMPTY:
            return null;
         case EXPLICIT:
            return thedate;
         case DYNCONST:
            return thedynamicconstant;
         default:
            return null;
      }
   }

   /**
    *
    * @param today XDate - das evaluationsdatum.
    * @param locale Locale - für die genaue Definition von Wochenanfang.
    * @param hour int[0..23] - die Stunde.
    * @param minute int[0..59] die Minute.
    * @return EDate
    */
   private EDate evaluateDynConst(XDate today, Locale locale,
      int hour, int minute)
   {
      // The time is set before any shift, so every result carries the requested hour and minute.
      final FDateBuilder f = new FDateBuilder(today);

      try
      {
         f.setHMS(hour, minute, 0);
      }
      catch (NumberFormatException nfe)
      {
         // An hour or minute rejected by setHMS falls back to midnight.
         f.setHMS(0, 0, 0);
      }

      // A constant with no case, including negative ones, leaves the evaluation date unchanged.
      switch (thedynamicconstant)
      {
         case TODAY: // keine Operation nötig
            break;
         case YESTERDAY:
            f.decDay(true);
            break;
         case TOMORROW:
            f.incDay(true);
            break;
         case JAN1:
            f.setDay(1);
            f.setMonth(1);
            break;
         case LASTJAN1:
            f.setDay(1);
            f.setMonth(1);
            f.decYear();
            break;
         case NEXTJAN1:
            f.setDay(1);
            f.setMonth(1);
            f.incYear();
            break;
         case THISMONTH1:
            f.setDay(1);
            break;
         case LASTMONTH1:
            f.setDay(1);
            f.decMonth(true);
            break;
         case NEXTMONTH1:
            f.setDay(1);
            f.incMonth(true);
            break;
         // Steps back day days, plus one more in locales whose week starts on Sunday unless day is
         // 6, which stays on that Sunday. For example, day 3 in such a locale moves back 4 days.
         case THISWEEKBEGINNING:
         {
            // Wochentag bestimmen
            final int day = f.build().getDayOfWeek();
            // FirstDayOfWeek bestimmen
            int firstday = GregorianCalendar.getInstance(locale).
               getFirstDayOfWeek();
            // und den Sonntag SUNDAY = 1 Montag MONDAY = 2 DienstagTUESDAY = 3
            // Mittwoch WEDNESDAY = 4 DonnerstagTHURSDAY = 5 FreitagFRIDAY = 6
            // SamstagSATURDAY = 7) …
            for (int i = 0; i < (firstday == java.util.Calendar.SUNDAY && day == 6 ? 0 : day); i++)
               f.sub(XDate.oneday);
            // ist dies der englische Kulturraum
            // wird diefirstDayOfWeek
            // der Sonntag sein und man muss einen Tag zurückgehen
            if (firstday == java.util.Calendar.SUNDAY && day != 6)
               f.sub(XDate.oneday);
         }
         break;
         // day is read before the week is subtracted. The rest repeats THISWEEKBEGINNING.
         case LASTWEEKBEGINNING:
         {// siehe THISWEEKBEGINNING
            // Wochentag bestimmen
            final int day = f.build().getDayOfWeek();
            // FirstDayOfWeek bestimmen
            int firstday = GregorianCalendar.getInstance(locale).
               getFirstDayOfWeek();
            // Da wir die letzte Woche haben wollen, müssen wir die Woche
            // mit dem ersten Tag dieser Woche erschlagen (wir müssen ja auf
            // Monatsgrenzen aufpassen). Dann gehen wir wie bei THISWEEKBEGINNING
            // weiter.
            f.sub(XDate.oneweek);
            for (int i = 0; i < (firstday == java.util.Calendar.SUNDAY && day == 6 ? 0 : day); i++)
               f.sub(XDate.oneday);
            // ist dies der englische Kulturraum
            // wird diefirstDayOfWeek
            // der Sonntag sein und man muss einen Tag zurückgehen
            if (firstday == java.util.Calendar.SUNDAY && day != 6)
               f.sub(XDate.oneday);
         }
         break;
         // The loop adds 7 - day days and adds none when day is 7 or more, 8 for day 6 in a
         // Sunday-first locale. Sunday-first locales then step back one. For example, day 2 moves 5
         // forward, or 4 in such a locale.
         case NEXTWEEKBEGINNING:
         {
            // Wochentag bestimmen
            final int day = f.build().getDayOfWeek();
            // FirstDayOfWeek bestimmen
            int firstday = GregorianCalendar.getInstance(locale).
               getFirstDayOfWeek();
            // Zuerst sollten wir auf den Sonntag kommen und dann/oder
            // der Montag und man muss einen Tag weiter gehen
            for (int i = (firstday == java.util.Calendar.SUNDAY && day == 6 ? -1 : day); i <= 6; i++)
               f.add(XDate.oneday);
            // ist dies der englische Kulturraum
            // wird diefirstDayOfWeek
            // der Sonntag sein
            if (firstday == java.util.Calendar.SUNDAY)
               f.sub(XDate.oneday);
         }
         break;
         case THISDAYNEXTYEAR:
            f.incYear();
            break;
         case THISDAYLASTYEAR:
            f.decYear();
            break;
         case THISDAYNEXTMONTH:
            f.incMonth(true, 1); // spezielle Methode mit truncate
            break;
         case THISDAYLASTMONTH:
            f.decMonth(true, 1); // spezielle Methode mit truncate
            break;
         case THISDAYNEXTWEEK:
            f.add(XDate.oneweek);
            break;
         case THISDAYLASTWEEK:
            f.sub(XDate.oneweek);
            break;
      }
      return f.build();
   }

   /**
    * Liefert eigentlich das gewünschte Ergebnis. Die Auswertung über das Datum
    * und über die DynamicConstants erfolgt nur, wenn KEIN expliziter Wert
    * existiert. Der zweite Parameter ist für den Fall, dass man für irgendwas
    * Locale benötigt.
    * @return EDate
    * @param today XDate
    * @param locale Locale
    * @param hour int
    * @param minute int
    */
   public EDate getEvaluatedDate(XDate today, Locale locale,
      int hour, int minute)
   {
      // today, locale, hour and minute are used only for a dynamic constant. An explicit date is
      // returned as stored, whatever the time arguments are.
      switch (state)
      {
         case EMPTY:
            return null;
         case EXPLICIT:
            return XDate.independent(thedate);
         case DYNCONST:
            return evaluateDynConst(today, locale, hour, minute);
         default:
            return null;
      }
   }

   /**
    * Liefert eigentlich das gewünschte Ergebnis. Die Auswertung über das Datum
    * und über die DynamicConstants erfolgt nur, wenn KEIN expliziter Wert
    * existiert. Verwendet den System-Default-Locale.
    * @return EDate
    * @param today XDate
    * @param hour int
    * @param minute int
    */
   public EDate getEvaluatedDate(XDate today, int hour, int minute)
   {
      // The default locale only matters for the three week-beginning constants.
      return getEvaluatedDate(today, Locale.getDefault(), hour, minute);
   }

   /**
    * Liefert eigentlich das gewünschte Ergebnis. Die Auswertung über das Datum
    * und über die DynamicConstants erfolgt nur, wenn KEIN expliziter Wert
    * existiert. Verwendet das XDate.now() als Auswertungsdatum.
    * @return EDate
    * @param locale Locale
    * @param hour int
    * @param minute int
    */
   public EDate getEvaluatedDate(Locale locale, int hour, int minute)
   {
      // The evaluation date is taken anew on every call.
      return getEvaluatedDate(XDate.now(), locale, hour, minute);
   }

   /**
    * Liefert eigentlich das gewünschte Ergebnis. Die Auswertung über das Datum
    * und über die DynamicConstants erfolgt nur, wenn KEIN expliziter Wert
    * existiert. Verwendet das übergebene TimeZone und bestimmt das
    * Auswertungsdatum vom jetzt.
    * @return EDate
    * @param hour int
    * @param minute int
    */
   public EDate getEvaluatedDate(TimeZone timezone, Locale locale,
      int hour, int minute)
   {
      return getEvaluatedDate(XDate.create(timezone), locale, hour, minute);
   }

   /**
    * Liefert eigentlich das gewünschte Ergebnis. Die Auswertung über das Datum
    * und über die DynamicConstants erfolgt nur, wenn KEIN expliziter Wert
    * existiert. Verwendet das übergebene TimeZone, den System-Default-Locale
    * und bestimmt das Auswertungsdatum vom jetzt.
    * @return EDate
    * @param hour int
    * @param minute int
    */
   public EDate getEvaluatedDate(TimeZone timezone, int hour, int minute)
   {
      return getEvaluatedDate(XDate.create(timezone), Locale.getDefault(),
         hour, minute);
   }

   /**
    * Definiert Gleichheit inklusive der internen Reihenfolge.
    *
    * @param other Object - das andere Objekt.
    * @return boolean - true: ist das andere DynamicDate und hält gleiche Werte.
    */
   public boolean equals(Object other)
   {
      // Compares getValue(), so both state and stored value take part.
      return (other instanceof DynamicDate
         && EqualityUtilities.equals(getValue(), ((DynamicDate) other).
         getValue()));
   }

   public int hashCode()
   {
      // Hashes getValue(), matching equals.
      return java.util.Objects.hashCode(getValue());
   }

   public String toString()
   {
      // Negative constants print as "var" and their absolute value, e.g. -3 gives "var 3". Unknown
      // positive ones print "null".
      return ("%DynDate - "
         + (state == EMPTY
            ? "empty"
            : (state == EXPLICIT
               ? thedate.getI18NDate(false)
               : (thedynamicconstant < 0
                  ? "var " + (-thedynamicconstant)
                  : DynamicDateConstants.instance.numericToSymbol(
                     thedynamicconstant))))
         + "%");
   }

}
