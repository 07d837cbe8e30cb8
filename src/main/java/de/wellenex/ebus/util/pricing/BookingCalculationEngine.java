package de.wellenex.ebus.util.pricing;

import biz.wellenex.quarterback.util.EDateMultiRange;
import biz.wellenex.quarterback.util.EDateRange;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

/**
 * Methoden zum Berechnen der Preise für Teilzeiten aus einer Buchung.
 * <p>
 * Diese Klasse berechnet auf Basis einer übergebenen Zeit den Preis, den die Teilzeiten ergeben.
 */
public abstract class BookingCalculationEngine
{

  public static enum TimeRangeRoundingMode
    {
    END_DOWN,
    END_UP,
    BOTH_UP,
    START_UP
    }

  /**
   * This sets precision, not scale: five significant digits, rounded half up. So 12.345678 becomes
   * 12.346 and 123456.7 becomes 1.2346E+5.
   */
  public static final MathContext SCALE = new MathContext(
    5, RoundingMode.HALF_UP);

  /**
   * A null price counts as zero. A string that is not a number throws NumberFormatException.
   */
  public static BigDecimal createPrice(String price)
    {
    if (price == null)
      {
      price = "0";
      }
    return new BigDecimal(price, SCALE);
    }

  /**
   * Converts the binary double and rounds it to five digits, so 0.1 becomes 0.10000.
   */
  public static BigDecimal createPrice(double price)
    {
    return new BigDecimal(price, SCALE);
    }

  /**
   * No rounding is applied; the exact binary value is kept, so 0.1 becomes
   * 0.1000000000000000055511151231257827021181583404541015625. Only the product in getSum is
   * rounded.
   */
  public static BigDecimal createCounter(double counter)
    {
    return new BigDecimal(counter);
    }

  /**
   * The time-based methods add their parts to bcr instead of returning a result.
   */
  public abstract void calculateMinutes(BookingCalculationResult bcr,
                                        EDateMultiRange timerange,
                                        Map<String, ValueElementHolder> minuteelements,
                                        TimeRangeRoundingMode trrm);

  public abstract void calculateHours(BookingCalculationResult bcr,
                                      EDateMultiRange timerange,
                                      Map<String, ValueElementHolder> hourelements,
                                      boolean exact,
                                      TimeRangeRoundingMode trrm);

  public abstract void calculateDays(BookingCalculationResult bcr,
                                     EDateMultiRange timerange,
                                     Map<String, ValueElementHolder> dayelements,
                                     TimeRangeRoundingMode trrm,
                                     boolean wednesdaybranch);

  public abstract void calculateWeeks(BookingCalculationResult bcr,
                                      EDateMultiRange timerange,
                                      Map<String, ValueElementHolder> weekelements,
                                      TimeRangeRoundingMode trrm);

  public abstract void calculateWeekends(BookingCalculationResult bcr,
                                         EDateMultiRange timerange,
                                         Map<String, ValueElementHolder> weekendelements);

  public abstract void calculateMonths(BookingCalculationResult bcr,
                                       EDateMultiRange timerange,
                                       Map<String, ValueElementHolder> monthelements,
                                       TimeRangeRoundingMode trrm);

  /**
   * Unlike the time-based methods, this one returns its result.
   */
  public abstract BookingCalculationResult calculateDistance(int distance,
    Map<String, ValueElementHolder> distanceelements);

  /**
   * Zeiträume bekommen, für die Preise wirken.
   * <p>
   * Zu einem gegebenen Preis-Element werden die Zeiträume innerhalb des Buchungszeitraums zurückgegeben, in denen Preise für dieses Element wirken sollen.
   *
   * @param bookingrange Zeitraum der Buchung
   * @param periodelement Preiselement, für das die Zeiträume explizit benötigt werden
   * @return Liste der Zeiträume, die für das Preis-Element relevant sind
   */
  public abstract List<EDateRange> getTimePeriods(EDateMultiRange bookingrange,
    ValueElementHolder periodelement);

}
