package de.wellenex.ebus.util.pricing;

import biz.wellenex.quarterback.util.EDateMultiRange;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Rückgabe für die Berechnung der Buchungspreise zu beschreibenden Preis.
 * <p>
 * Diese Klasse hält alle Informationen zu den enthaltenen Teil-Preisen und bietet Zugriff auf diese an.
 */
public interface BookingCalculationResult
{
  public static enum PartType
    {
    WEEKS,
    WEEKENDS,
    DAYS,
    HOURS,
    MINUTES,
    DISTANCE,
    MONTHS,
    PERIODS
    }

  /**
   * equals, hashCode and compareTo look only at the price, so sub-results with the same price
   * count as equal even when counter or type differ. equals uses BigDecimal.equals, where 1.0 and
   * 1.00 differ, while compareTo treats them as equal.
   */
  public static class SubResult implements Comparable<SubResult>
  {
  private final BigDecimal price;

  private BigDecimal counter;

  private final PartType parttype;

  public SubResult(BigDecimal price, BigDecimal counter, PartType parttype)
    {
    this.price = price;
    this.counter = counter;
    this.parttype = parttype;
    }

  public SubResult(SubResult subres)
    {
    this.price = subres.price;
    // BigDecimal is immutable, so the counter is shared as it is.
    this.counter = subres.counter;
    this.parttype = subres.parttype;
    }

  public void addCounter(BigDecimal add)
    {
    // BigDecimal is immutable, so the counter is replaced.
    this.counter = this.counter.add(add);
    }

  public BigDecimal getSum()
    {
    // The product is rounded to five significant digits: price 12.345 times counter 11 is 135.795,
    // returned as 135.80.
    return price.multiply(counter, BookingCalculationEngine.SCALE);
    }

  public BigDecimal getPrice()
    {
    return price;
    }

  public BigDecimal getCounter()
    {
    return counter;
    }

  public PartType getType()
    {
    return parttype;
    }

  @Override
  public int hashCode()
    {
    return price.hashCode();
    }

  @Override
  public boolean equals(Object o)
    {
    return price.equals(((SubResult)o).getPrice());
    }

  @Override
  public int compareTo(SubResult o)
    {
    return price.compareTo(o.getPrice());
    }
  }

  public static class TimecostSubResult extends SubResult
  {
  private final EDateMultiRange coveredrange;

  public TimecostSubResult(BigDecimal price, BigDecimal counter,
                           EDateMultiRange coveredrange, PartType parttype)
    {
    super(price, counter, parttype);
    // The given range is united into a new instance rather than kept; null leaves it empty.
    this.coveredrange = new EDateMultiRange();
    if (coveredrange != null)
      {
      this.coveredrange.unite(coveredrange);
      }
    }

  public TimecostSubResult(TimecostSubResult subres)
    {
    super(subres);
    this.coveredrange = new EDateMultiRange(subres.coveredrange);
    }

  /**
   * Abgedeckte Zeiträume der Erklärung bekommen.
   *
   * @return evtl. Liste von Zeiträumen
   */
  public EDateMultiRange getCoveredRanges()
    {
    // Returns the internal range itself, so changes to it change this sub-result.
    return coveredrange;
    }

  public void addCounterAndCoveredRange(BigDecimal add,
                                        EDateMultiRange coveredrange)
    {
    // PERIODS sub-results ignore both the count and the range.
    if (PartType.PERIODS == getType())
      {
      return;
      }
    else
      {
      addCounter(add);
      }
    // A null range adds only to the counter.
    if (coveredrange != null)
      {
      this.coveredrange.unite(coveredrange);
      }
    }
  }

  /**
   * Teilpreis hinzufügen.
   * <p>
   * Es wird je nach spezifiziertem Element ein anderer Preis hinzugefügt.
   *
   * @param price Teil-Preis, z.B. 0,25 EUR für jede abgerechnete Stunde
   * @param count Faktor, für wie viel solche Teilpreise anfallen
   * @param parttype Element der Berechnung, aus dem dieser Preis sich ergeben hat
   */
  public void addSumPart(BigDecimal price, BigDecimal count,
                         PartType parttype);

  /**
   * Teilpreis und verwendeten Zeitraum hinzufügen.
   * <p>
   * Es wird je nach spezifiziertem Element ein anderer Preis in Verbindung mit dem verwendeten Zeitraum dem Gesamtpreis hinzugefügt.
   *
   * @param price Teil-Preis, z.B. 0,25 EUR für jede abgerechnete Stunde
   * @param count Faktor, für wie viel solche Teilpreise anfallen
   * @param parttype Element der Berechnung, aus dem dieser Preis sich ergeben hat
   * @param coveredrange Zeitraum, auf den dieser Preis Anwendung gefunden hat
   */
  public void addSumPart(BigDecimal price, BigDecimal count,
                         PartType parttype,
                         EDateMultiRange coveredrange);

  public Collection<SubResult> getSubResult(PartType parttype);

  public Collection<TimecostSubResult> getTimecostSubResult(PartType parttype);

  public BigDecimal getCounterSum(PartType parttype);

  public BigDecimal getValueSum(PartType parttype);

  public BigDecimal getTotalSum();

  /**
   * Abgedeckte Zeiträume der Erklärung bekommen.
   *
   * @return evtl. Liste von Zeiträumen
   */
  public EDateMultiRange getCoveredRanges();

  public void addSubResults(BookingCalculationResult bcr);

  /**
   * Teil-Preis bekommen.
   *
   * @return Teil-Preise
   */
  public Collection<SubResult> getOrderedSubResults();
}
