package biz.wellenex.quarterback.util;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds a sparse set of historic Integer values.
 * 
 * The values are stored either absolute or relative; relative values are
 * computed from the preceding absolute value, where values before the first
 * known absolute value are assumed to be 0.
 */
public class ValueHistoryStorage implements Serializable
{
  public static enum Keys
  {
    MINDATE,MAXDATE,QUANTIFIER,HASABSVALUES,HASRELVALUES
      ,MAXABSOLUTIFIED,MINRELATIVIFIED,DATA
  }

  /**
   * Sorted by date; merging, splitting and quantifying all rely on ascending order.
   */
  private NavigableMap<EDate,ValueMark> data;
  private EDate mindate,maxdate;
  private EDate quantifier;
  private boolean hasabsvalues, hasrelvalues;

  /**
   * Latest date up to which the values have been made absolute, or
   * {@code null} if no such date is known.
   */
  private EDate maxabsolutified;
  
  /**
   * Earliest date from which relative values may be present, or
   * {@code null} if all values are absolute.
   */
  private EDate minrelativified;

  /**
   * QuantiEntry.toString formats with exactly two decimals in the default locale.
   */
  private static final NumberFormat doubleformatter =
    NumberFormat.getNumberInstance();
  static {
    doubleformatter.setMinimumFractionDigits(2);
    doubleformatter.setMaximumFractionDigits(2);
  }
  
  /**
   * The element order must match the indices read in createInstanceGJSA. The data map is handed
   * out, not copied.
   */
  public Object[] getGJSAData() {
    return new Object[] {
        mindate, maxdate, quantifier,
        new boolean[] {hasabsvalues, hasrelvalues},
        maxabsolutified, minrelativified, data
    };
  }

  public Map<Keys,Object> getSerialization() {
    Map<Keys,Object> result = new EnumMap<ValueHistoryStorage.Keys,Object>(Keys.class);
    for (Keys k : Keys.values())
      try {
        // Each key maps to the field of the same name in lower case, so renaming a field or a
        // constant breaks this. Any reflection failure becomes an IllegalStateException.
        result.put(k, getClass().getDeclaredField(k.toString().toLowerCase(Locale.ROOT)).get(this));
      } catch (Exception t) {
        throw new IllegalStateException("error.duringserialization", t);
      }
    return result;
  }

  public static ValueHistoryStorage createInstanceGJSA(Object[] param) {
    return new ValueHistoryStorage(
        (XDate) param[0],
        (XDate) param[1],
        (XDate) param[2],
        ((boolean[])param[3])[0],
        ((boolean[])param[3])[1],
        (XDate) param[4],
        (XDate) param[5],
        (TreeMap<EDate,ValueMark>) param[6]
    );
  }

  /**
   * HASABSVALUES and HASRELVALUES must be present, since a missing value cannot be unboxed to
   * boolean.
   */
  public static ValueHistoryStorage create(Map<Keys,Object> m) {
    return new ValueHistoryStorage(
        (XDate) m.get(Keys.MINDATE),
        (XDate) m.get(Keys.MAXDATE),
        (XDate) m.get(Keys.QUANTIFIER),
        (Boolean) m.get(Keys.HASABSVALUES),
        (Boolean) m.get(Keys.HASRELVALUES),
        (XDate) m.get(Keys.MAXABSOLUTIFIED),
        (XDate) m.get(Keys.MINRELATIVIFIED),
        (TreeMap<EDate,ValueMark>) m.get(Keys.DATA)
    );
  }

  public ValueHistoryStorage() {
    this((XDate)null, (XDate)null);
  }

  /**
   * Copy constructor, clones all data from other.
   */
  public ValueHistoryStorage(ValueHistoryStorage other) {
    // Deep copy: dates and marks are duplicated, so the copy shares no mutable state with other.
    this.mindate = other.mindate == null ? null
        : new EDate(other.mindate);
    this.maxdate = other.maxdate == null ? null
        : new EDate(other.maxdate);
    this.quantifier = other.quantifier == null ? null
        : new EDate(other.quantifier);
    this.hasabsvalues = other.hasabsvalues;
    this.hasrelvalues = other.hasrelvalues;
    this.maxabsolutified = other.maxabsolutified == null ? null
        : new EDate(other.maxabsolutified);
    this.minrelativified = other.minrelativified == null ? null
        : new EDate(other.minrelativified);
    this.data = new TreeMap<EDate,ValueMark>();
    for (Map.Entry<EDate,ValueMark> entry : other.data.entrySet())
      data.put(new EDate(entry.getKey()), new ValueMark(entry.getValue()));
  }

  /** Constructor for deserialization.  */
  private ValueHistoryStorage(XDate mindate, XDate maxdate, XDate quantifier,
      boolean hasabsvals, boolean hasrelvals,
      XDate maxabsolutified, XDate minrelativified, TreeMap<EDate,ValueMark> data) {
    this.mindate = XDate.independent(mindate);
    this.maxdate = XDate.independent(maxdate);
    this.quantifier = XDate.independent(quantifier);
    this.hasabsvalues = hasabsvals;
    this.hasrelvalues = hasrelvals;
    this.maxabsolutified = XDate.independent(maxabsolutified);
    this.minrelativified = XDate.independent(minrelativified);
    // The map is taken over as is, so the caller must not keep using it.
    this.data = data;
    // Guarantees an entry at mindate, which canonify never removes.
    if (this.mindate != null)
      ensureAvailability(this.mindate);
  }

  public ValueHistoryStorage(XDate allowedmindate, XDate allowedmaxdate) {
    this(allowedmindate, allowedmaxdate, null);
  }

  public ValueHistoryStorage(XDate allowedmindate, XDate allowedmaxdate,
                             XDate quantifier)
  {
    this(allowedmindate, allowedmaxdate, quantifier,
         false,                // absolute
         false,                // relative
         null,                 // maxabsolutified
         null,                 // minrelativified
         new TreeMap<EDate,ValueMark>());
  }

  public void clearData() {
    data.clear();
    hasabsvalues = false;
    hasrelvalues = false;
    maxabsolutified = null;
    minrelativified = null;
    // Recreates the anchor entry at mindate.
    if (mindate != null)
      ensureAvailability(mindate);
  }

  public void clearData(XDate allowedmindate, XDate allowedmaxdate) {
    mindate = XDate.independent(allowedmindate);
    maxdate = XDate.independent(allowedmaxdate);
    clearData();
  }

  public void clearData(XDate allowedmindate, XDate allowedmaxdate,
                        XDate quantifier) {
    clearData(allowedmindate, allowedmaxdate);
    this.quantifier = XDate.independent(quantifier);
  }


  /**
   * Returns the internal object; don't change the return value!
   */
  public XDate getMinDate() {
    return mindate;
  }

  /**
   * Returns the internal object; don't change the return value!
   */
  public XDate getMaxDate() {
    return maxdate;
  }

  /**
   * Returns the internal object; don't change the return value!
   */
  public XDate getQuantifier() {
    return quantifier;
  }

  /**
   * Return a modified date or {@code null} if the datae is illegal.
   * @param date the eventual date to normalize and fit into the allowed range
   * @param rejectOutside if {@code true}, return {@code null} for a date outside
   *    the allowed range instead of fitting the value into the allowed range
   * @return the eventual date that is the normalized input date if legal,
   *    or {@code null} if rejectOutside is {@code true} and the date is illegal
   */
  private EDate prepareDate(EDate date, boolean rejectOutside) {
    // Comparisons are strict, so mindate and maxdate themselves lie inside the range.
    if (rejectOutside &&
        ( (mindate != null && mindate.laterThan(date)) ||
          (maxdate != null && date.laterThan(maxdate)) ) )
      return null;
    if (mindate != null && mindate.laterThan(date))
      date = new EDate(mindate);
    else if (maxdate != null && date.laterThan(maxdate))
      date = new EDate(maxdate);
    // Norms a copy, leaving the passed object unchanged.
    if (quantifier != null && !date.isNormedTo(quantifier)) {
      date = new EDate(date);
      date.normTo(quantifier);
    }
    return date;
  }

  /**
   * Set an absolute value; daten outside mindate/maxdate will be ignored.
   * Dates will be brought to the quantizer precision if necessary.
   */
  public void setAbsolute(XDate date, int a) {
    EDate normeddate = prepareDate(XDate.independent(date), true);
    if (normeddate == null) // out of bounds
      return;
    // An existing entry keeps its relative part; only the absolute value is replaced.
    ValueMark point = data.get(normeddate);
    if (point == null)
      data.put(normeddate, new ValueMark(a, true));
    else
      point.setAbsolute(a);
    hasabsvalues = true;
  }

  /**
   * Adds a relative value; daten outside mindate/maxdate will be placed at
   * mindate/maxdate.
   * Dates will be brought to the quantizer precision if necessary.
   */
  public void cumulateRelative(XDate date, int r) {
    EDate normeddate = prepareDate(XDate.independent(date), false);
    if (normeddate == null)     // out of bounds
      return;
    ValueMark point = data.get(normeddate);
    if (point == null)
      data.put(normeddate, new ValueMark(r, false));
    else
      point.cumulateRelative(r);
    // minrelativified tracks the earliest date holding a relative value, which absolutify(XDate)
    // uses to decide whether work remains.
    if (minrelativified == null || minrelativified.laterThan(normeddate))
      minrelativified = normeddate;
    hasrelvalues = true;
  }

  /**
   * Returns the absolute value on a specific date, or {@code Integer.MIN_VALUE}
   * if no particular value at this date exists.
   */
  public int get(XDate date) {
    // No absolutify happens here, so an entry holding only a relative value also yields
    // Integer.MIN_VALUE.
    ValueMark point = data.get(XDate.independent(date));
    if (point != null)
      return point.getAbsolute();
    return Integer.MIN_VALUE;
  }

  /**
   * Get the maximum of all positive values contained for this entity.
   */
  public int getMaximum() {
    absolutify();
    // Starting at 0 means the result is never negative, and is 0 for empty data.
    int result = 0;
    for (ValueMark v : data.values())
      if (v.getAbsolute() > result)
        result = v.getAbsolute();
    return result;
  }

  /**
   * Get the minimum of all values contained for this entity.
   */
  public int getMinimum() {
    absolutify();
    // Empty data yields Integer.MAX_VALUE.
    int result = Integer.MAX_VALUE;
    for (ValueMark v : data.values())
      if (v.getAbsolute() < result)
        result = v.getAbsolute();
    return result;
  }
  
  /**
   * Remove duplicate values.
   */
  public void canonify() {
    if (data.size() == 0)
      return;
    int prevvalue = Integer.MIN_VALUE;
    Iterator<ValueMark> iter = data.values().iterator();
    // The entry at mindate is the anchor created by ensureAvailability and is kept.
    if (mindate != null && data.firstKey().equalsXDate(mindate) && iter.hasNext())
      iter.next();              // ensureAvailability
    while (iter.hasNext()) {
      ValueMark point = iter.next();
      // An entry is redundant when it repeats the preceding absolute value and carries no change.
      if (point.getAbsolute() == prevvalue &&
          point.getRelative() == 0)
        iter.remove();
      else
        prevvalue = point.getAbsolute();
    }
  }

  /**
   * Computes the absolute values everywhere iff data exists.
   */
  public void absolutify() {
    if (data.size() == 0 || !hasrelvalues)
      return;
    // Every absolute value is turned back into a delta first, because ValueMark.absolutify throws
    // on a mark that already has an absolute value.
    if (hasabsvalues)
      relativify();
    int sum = 0;
    for (ValueMark point : data.values())
      sum = point.absolutify(sum);
    hasabsvalues = true;
    hasrelvalues = false;
    maxabsolutified = data.lastKey();
    minrelativified = null;
  }

  /**
   * Computes the absolute values up until the given date.
   */
  public void absolutify(XDate date) {
    EDate d = XDate.independent(date);
    // Skip when everything up to d is already absolute and no relative value was added at or
    // before d.
    if (data.size() == 0 || !hasrelvalues ||
        maxabsolutified != null &&
        maxabsolutified.equalsOrLaterThan(d) &&
        (minrelativified == null || minrelativified.laterThan(d)))
      return;
    // Only entries up to d are converted and summed; later entries keep their state.
    relativify(d);
    int sum = 0;
    EDate maxabsolutified_new = null;
    Iterator<Map.Entry<EDate,ValueMark>> iter = data.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<EDate,ValueMark> e = iter.next();
      if (e.getKey().laterThan(d))
        break;
      sum = e.getValue().absolutify(sum);
      maxabsolutified_new = e.getKey();
    }
    if (maxabsolutified_new != null) {
      hasabsvalues = true;
      maxabsolutified = maxabsolutified_new;
    }
    // Relative values up to d are now absolute, so the earliest date that can still hold one moves
    // up to d.
    if (minrelativified != null && d.laterThan(minrelativified))
      minrelativified = d;
  }

  /**
   * Computes the relative values in all positions iff data exists.
   */
  public void relativify() {
    if (data.size() == 0 || !hasabsvalues)
      return;
    int lastabsvalue = 0;
    for (ValueMark point : data.values())
      lastabsvalue = point.relativify(lastabsvalue);
    hasabsvalues = false;
    hasrelvalues = true;
    maxabsolutified = null;
    minrelativified = data.firstKey();
  }

  /**
   * Computes the relative values up until the given date iff data exists.
   */
  public void relativify(XDate date) {
    EDate d = XDate.independent(date);
    if (data.size() == 0 || !hasabsvalues) 
      return;
    int lastabsvalue = 0;
    Iterator<Map.Entry<EDate,ValueMark>> iter = data.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<EDate,ValueMark> e = iter.next();
      if (e.getKey().laterThan(d))
        break;
      lastabsvalue = e.getValue().relativify(lastabsvalue);
    }
    hasrelvalues = true;
    minrelativified = data.firstKey();
  }

  /**
   * Ensures an entry exists at the given date, carrying over the absolute
   * value of the preceding entry, or an absolute 0 if none precedes it.
   */
  public void ensureAvailability(XDate date) {
    EDate thedate = XDate.independent(date);
    if (!data.containsKey(thedate)) {
      try {
        // headMap excludes thedate. lastKey throws NoSuchElementException when nothing precedes
        // it, which selects the absolute 0 below.
        EDate prevdate = data.headMap(thedate).lastKey();
        ValueMark prevvalue = data.get(prevdate);
        // The copied value is Integer.MIN_VALUE if the preceding entry holds only a relative
        // value.
        data.put(new EDate(thedate),
            new ValueMark(prevvalue.getAbsolute(), 0));
      }
      catch (NoSuchElementException nse) {
        hasabsvalues = true;
        data.put(new EDate(thedate),
            new ValueMark(0, true));
      }
    }
  }

  /**
   * Splits this storage at the given date can returns the result in a new
   * storage. The maxdate of the returning storage will be the date where
   * split, i.e., the result covers the range from mindate to splitdate
   * and this storage the range from splitdate to maxdate. The splitdate
   * will be covered by both, the result and this storage.
   * 
   * @param date the date where to split
   * @return a ValueHistoryStorage covering mindate to the given date (inclusive)
   */
  public ValueHistoryStorage splitAt(XDate date) {
    EDate thedate = XDate.independent(date);
    // The entry at the split date must exist and be absolute, so that this storage keeps the
    // correct value at its new mindate.
    ensureAvailability(thedate);
    absolutify(thedate);
    // headMap excludes thedate, so the entry at the split date stays only in this storage.
    ValueHistoryStorage result = new ValueHistoryStorage(mindate, new EDate(thedate),
        quantifier, true, false, new EDate(thedate), null, new TreeMap<EDate,ValueMark>(data.headMap(thedate)));
    data = new TreeMap<EDate,ValueMark>(data.tailMap(thedate));
    mindate = new EDate(thedate);
    if (minrelativified != null && mindate.laterThan(minrelativified))
      minrelativified = new EDate(thedate);
    // If everything made absolute lies before the split date, the absolute flag is recomputed
    // from the remaining entries.
    if (maxabsolutified != null && mindate.laterThan(maxabsolutified)) {
      maxabsolutified = null;
      hasabsvalues = false;
      for (ValueMark point : data.values())
        if (point.getAbsolute() != Integer.MIN_VALUE)
          hasabsvalues = true;
    }
    return result;
  }
  
  /**
   * Helper routine: Adjusts mindate, maxdate, absolutallocates relative values
   */
  private void performBasicMerging(ValueHistoryStorage other) {
    absolutify();
    other.absolutify();
    // The range grows to cover both sides. If either side has no bound, this side's bound stays.
    if (mindate != null && other.mindate != null)
      mindate = new EDate(other.mindate.laterThan(mindate) ? mindate : other.mindate);
    if (maxdate != null && other.maxdate != null)
      maxdate = new EDate(maxdate.laterThan(other.maxdate) ? maxdate : other.maxdate);
  }

  /**
   * Merges this storage with the provided other storage; in case of conflicting
   * entries in both data sets, uses the latters values.
   */
  public void mergeWith(ValueHistoryStorage other) {
    performBasicMerging(other);
    // On equal dates the other's marks replace these. The ValueMark objects are copied, not
    // shared with other.
    for (Map.Entry<EDate,ValueMark> entry : other.data.entrySet())
      data.put(entry.getKey(), new ValueMark(entry.getValue()));
    canonify();
  }

  private abstract class ArithmeticMerger {

    public abstract int getNeutralValue();
    public abstract int combineValues(int v1, int v2);

    /**
     * Combines two step functions. Each side's value holds from its key until its next key, and
     * the result gets an entry at every key of either side. Example with the maximum: this {1:5,
     * 3:7} and other {2:10} give {1:5, 2:10, 3:10}, which canonify reduces to {1:5, 2:10}.
     */
    public void merge(ValueHistoryStorage other) {
      performBasicMerging(other);
      NavigableMap<EDate,ValueMark> newdata = new TreeMap<EDate,ValueMark>();
      Iterator<Map.Entry<EDate,ValueMark>> a = data.entrySet().iterator();
      Iterator<Map.Entry<EDate,ValueMark>> b = other.data.entrySet().iterator();
      Map.Entry<EDate,ValueMark> av = (a.hasNext() ? a.next() : null);
      Map.Entry<EDate,ValueMark> bv = (b.hasNext() ? b.next() : null);
      EDate ad = av == null ? null : av.getKey();
      EDate bd = bv == null ? null : bv.getKey();
      // lookahead entries of both sides
      Map.Entry<EDate,ValueMark> an;
      Map.Entry<EDate,ValueMark> bn;
      // Without the neutral entry the first result key would be the later start, and the earlier
      // side's values before it would be lost.
      if (ad != null && bd != null && !ad.equalsXDate(bd)) {
        // the side starting later gets a neutral entry at the earlier start
        if (ad.laterThan(bd)) {
          an = av;
          av = new FakedMapEntry(bd, new ValueMark(getNeutralValue(), true));
          bn = (b.hasNext() ? b.next() : null);
        } else {
          bn = bv;
          bv = new FakedMapEntry(ad, new ValueMark(getNeutralValue(), true));
          an = (a.hasNext() ? a.next() : null);
        }
      } else {
        an = (a.hasNext() ? a.next() : null);
        bn = (b.hasNext() ? b.next() : null);
      }

      while (av != null || bv != null) {
        
        // A null key cannot be ordered by laterThan, so it is rejected.
        if ((av != null && av.getKey() == null) ||
          ( bv != null && bv.getKey() == null) )
          throw new IllegalStateException("null key not allowed");
        // The later of the two current keys is the date from which both current values hold.
        EDate d = (av != null ?
            (bv != null ?
                (av.getKey().laterThan(bv.getKey()) ? av.getKey() : bv.getKey()) :
                av.getKey()) :
                bv.getKey());
        // Reads absvalue directly, so both sides must be absolute; performBasicMerging has
        // absolutified them.
        ValueMark r = new ValueMark(
            combineValues((av == null ? getNeutralValue() : av.getValue().absvalue),
                          (bv == null ? getNeutralValue() : bv.getValue().absvalue)),
            true);
        newdata.put(d,r);
        ad = (an == null ? null : an.getKey());
        bd = (bn == null ? null : bn.getKey());
        // Advance the side whose next key comes first, or both on a tie. Once a side has no next
        // entry, its last value keeps applying until the other side ends. When neither side has a
        // next entry, both become null, which ends the loop.
        boolean advanceA = ( ( ad == null && bd == null) ||
          ( ad != null && (bd == null || bd.equalsOrLaterThan(ad))) );
        boolean advanceB = ( ( ad == null && bd == null) ||
          ( bd != null && (ad == null || ad.equalsOrLaterThan(bd))) );
        if (advanceA) {
          av = an;
          an = (a.hasNext() ? a.next() : null);
        }
        if (advanceB) {
          bv = bn;
          bn = (b.hasNext() ? b.next() : null);
        }
      }
      data = newdata;
      hasabsvalues = true;
      canonify();
    }
  }
  
  /**
   * Merges this storage with the provided other storage; in case of conflicting
   * entries in both data sets, uses the maximum value. This is only defined for
   * absolute data, which will result in absolute data.
   */
  public void mergeMaxWith(ValueHistoryStorage other) {
    new MaximumMerger().merge(other);
  }

  private class MaximumMerger extends ArithmeticMerger {
    public int getNeutralValue() {return Integer.MIN_VALUE;}
    public int combineValues(int v1, int v2) {return Math.max(v1, v2);}
  }
  
  /**
   * Merges this storage with the provided other storage; in case of conflicting
   * entries in both data sets, uses the minimum value. This is only defined for
   * absolute data, which will result in absolute data.
   */
  public void mergeMinWith(ValueHistoryStorage other) {
    new MinimumMerger().merge(other);
  }

  private class MinimumMerger extends ArithmeticMerger {
    public int getNeutralValue() {return Integer.MAX_VALUE;}
    public int combineValues(int v1, int v2) {return Math.min(v1, v2);}
  }
  
  /**
   * Summarizes values with the same date. This is only defined for absolute
   * data, which will result in absolute data.
   */
  public void summarizeWith(ValueHistoryStorage other) {
    new SumMerger().merge(other);
  }

  private class SumMerger extends ArithmeticMerger {
    public int getNeutralValue() {return 0;}
    public int combineValues(int v1, int v2) {return v1 + v2;}
  }
  
  /**
   * Subtracts the other values from this values; the difference can be
   * negative.
   */
  public void differenceTo(ValueHistoryStorage other) {
    new DifferenceMerger().merge(other);
  }

  private class DifferenceMerger extends ArithmeticMerger {
    public int getNeutralValue() {return 0;}
    public int combineValues(int v1, int v2) {return v1 - v2;}
  }
  
  /**
   * Calculate the delta between this and the other values, but take the
   * absolute value. The result will be always absolute.
   */
  public void absoluteDifferenceTo(ValueHistoryStorage other) {
    new AbsoluteDifferenceMerger().merge(other);
  }

  private class AbsoluteDifferenceMerger extends ArithmeticMerger {
    public int getNeutralValue() {return 0;}
    public int combineValues(int v1, int v2) {return Math.abs(v1 - v2);}
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ValueHistoryStorage) {
      ValueHistoryStorage other = (ValueHistoryStorage) o;
      return
        EqualityUtilities.equals(this.mindate, other.mindate) &&
        EqualityUtilities.equals(this.maxdate, other.maxdate) &&
        EqualityUtilities.equals(this.quantifier, other.quantifier) &&
        this.hasabsvalues == other.hasabsvalues &&
        this.hasrelvalues == other.hasrelvalues &&
        EqualityUtilities.equals(this.maxabsolutified, other.maxabsolutified) &&
        EqualityUtilities.equals(this.minrelativified, other.minrelativified) &&
        this.data.equals(other.data);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return
      Objects.hashCode(mindate) ^
      Objects.hashCode(maxdate) ^
      Objects.hashCode(quantifier) ^
      (hasabsvalues ? 1744868282 : 959366769) ^
      (hasrelvalues ? 394469546 : -1411026378) ^
      Objects.hashCode(maxabsolutified) ^
      Objects.hashCode(minrelativified) ^
      Objects.hashCode(data);
  }

  private class RawIterator implements Iterator<Map.Entry<EDate,Integer>> {

    private final Iterator<Map.Entry<EDate,ValueMark>> dataiterator;

    private static class MyEntry implements Map.Entry<EDate,Integer> {
      private final EDate thedate;
      private final int thevalue;
      public MyEntry(EDate date, int value)
      {thedate=date;thevalue=value;}
      @Override
      public EDate getKey() {
        return thedate;
      }
      @Override
      public Integer getValue() {
        return thevalue;
      }
      @Override
      public Integer setValue(Integer value) {
        throw new UnsupportedOperationException();
      }
    }

    public RawIterator() {
      dataiterator = data.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
      return dataiterator.hasNext();
    }

    @Override
    public Map.Entry<EDate, Integer> next() {
      Map.Entry<EDate, ValueMark> dp = dataiterator.next();
      return new MyEntry(dp.getKey(), dp.getValue().getAbsolute());
    }
  }

  private static class QuantiEntry implements Map.Entry<EDate,Double> {

    private final EDate date;
    private Double value;
    
    public QuantiEntry(EDate date, Double value)
    {this.date=date;this.value=value;}

    @Override
    public boolean equals(Object o) {
      return this == o; // sufficient for our purpose
    }

    @Override
    public EDate getKey() {
      return date;
    }

    @Override
    public Double getValue() {
      return value;
    }

    @Override
    public int hashCode() {
      return date.hashCode() ^ value.hashCode();
    }

    @Override
    public Double setValue(Double value) {
      Double result = this.value;
      this.value = value;
      return result;
    }

    @Override
    public String toString()
    {
      return date + ": " + (value==null ? "null" :
        ValueHistoryStorage.doubleformatter.format(value.doubleValue()));
    }
  }

  private static class FakedMapEntry implements Map.Entry<EDate,ValueMark> {

    private final EDate thedate;
    private final ValueMark thevalue;

    public FakedMapEntry(EDate date, ValueMark value)
    {thedate=date;thevalue=value;}

    @Override
    public EDate getKey() {
      return thedate;
    }

    @Override
    public ValueMark getValue() {
      return thevalue;
    }

    @Override
    public ValueMark setValue(ValueMark value) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Yields, for each interval, the time-weighted average of the step function formed by the
   * absolute values, each value holding until the next entry. Example: over a 10-second interval
   * with value 4 for the first 6 seconds and 9 for the last 4, the result is (6*4 + 4*9)/10 = 6.0.
   */
  private class QuantifiedIterator implements Iterator<Map.Entry<EDate,Double>> {

    private final Iterator<EDate> quantiterator;
    private final Iterator<Map.Entry<EDate,ValueMark>> dataiterator;

    private EDate ivpartstart;  // start of the current interval part
    final EDate ivend;      // end of the whole interval

    private EDate nextdate;
    /**
     * Kept as long so that seconds times value does not overflow int before the division.
     */
    private long currentvalue, nextvalue;

    public QuantifiedIterator(XDate quantifrom, XDate quantiuntil, XDate quantidistance) {
      this(EDateUtilities.getIntervalIterator(XDate.independent(quantifrom),
          XDate.independent(quantiuntil), XDate.independent(quantidistance)),
          quantiuntil);
    }

    public QuantifiedIterator(Iterator<EDate> iter, XDate quantiuntil)
    {
      ivend = XDate.independent(quantiuntil);
      quantiterator = iter;
      ivpartstart = quantiterator.next();
      dataiterator = data.tailMap(ivpartstart).entrySet().iterator();
      readNextFromDataIterator();
      // The first entry lies after the interval start. The value in force at the start therefore
      // comes from the last entry before it, or is 0 if there is none.
      if (nextdate.laterThan(ivpartstart)) {
        SortedMap<EDate,ValueMark> prevvalues = data.headMap(ivpartstart);
        if (prevvalues.size() > 0)
          currentvalue = data.get(prevvalues.lastKey()).getAbsolute();
        else
          currentvalue = 0;
      } else {
        currentvalue = nextvalue;
        readNextFromDataIterator();
      }
    }

    private void readNextFromDataIterator()
    {
      if (dataiterator.hasNext()) {
        Map.Entry<EDate,ValueMark> nextentry = dataiterator.next();
        nextdate = nextentry.getKey();
        nextvalue = nextentry.getValue().getAbsolute();
      } else {                  // no more data
        // With no data left, the end date acts as a sentinel that stops the loop in next() at the
        // interval end.
        nextdate = ivend;
        nextvalue = 0;
      }
    }


    @Override
    public boolean hasNext() {
      return ivend.laterThan(ivpartstart);
    }

    @Override
    public Map.Entry<EDate, Double> next() {
      if (!hasNext())
        throw new NoSuchElementException("part start is " + ivpartstart + " but end is " + ivend);
      EDate nextresultkey = new EDate(ivpartstart);
      // The last interval ends at ivend once the date iterator is exhausted.
      XDate nextivpartend = quantiterator.hasNext() ? quantiterator.next() : ivend;
      long nextresultvalue = 0;
      // Adds value times duration for every entry change inside the current interval.
      while (nextivpartend.laterThan(nextdate)) {
        nextresultvalue += nextdate.distance(ivpartstart).asSeconds() *
                           currentvalue;
        
        ivpartstart = nextdate;
        currentvalue = nextvalue;
        readNextFromDataIterator();

      }
      if (nextivpartend.laterThan(ivpartstart))
        nextresultvalue += ivpartstart.distance(nextivpartend).asSeconds()*
                           currentvalue;
      QuantiEntry nextreturnvalue =
        new QuantiEntry(
          nextresultkey,
          ((double)nextresultvalue) /
          nextresultkey.distance(nextivpartend).asSeconds());
      // An entry exactly at the interval end is consumed here, so the next interval starts with
      // its value.
      if (nextdate.equalsXDate(nextivpartend)){
        ivpartstart = nextdate;
        currentvalue = nextvalue;
        readNextFromDataIterator();
      } else {
        ivpartstart = new EDate(nextivpartend);
      }
      return nextreturnvalue;
    }
    
  }
  
  /**
   * Provides the time-weighted average value for each interval of the given
   * distance between quantifrom and quantiuntil.
   * 
   * @param quantifrom left end, must not be earlier than minDate
   * @param quantiuntil right end, must not be later than maxDate
   * @param distance interval length, must not exceed the whole span
   */
  public Iterator<Map.Entry<EDate,Double>> getQuantifiedIterator(XDate quantifrom, XDate quantiuntil, XDate distance) {
    // Both ends must be single dates and the distance must be a range.
    if (quantifrom.isrange() || quantiuntil.isrange() ||
        distance.isdate())
      throw new IllegalArgumentException("range/date clash");
    if (mindate != null && mindate.laterThan(quantifrom))
      throw new IllegalArgumentException("quantifrom " + quantifrom + " must not be earlier than mindate " + mindate);
    if (maxdate != null && quantiuntil.laterThan(maxdate))
      throw new IllegalArgumentException("quantiuntil " + quantiuntil + " must not be later than maxdate " + maxdate);
    if (distance.laterThan(quantiuntil.toEDate().distance(quantifrom)) ||
        !quantiuntil.laterThan(quantifrom))
      throw new IllegalArgumentException("distance from " + quantifrom + " until " + quantiuntil + " must be at least " + distance);
    
    // The iterator reads getAbsolute, so every entry up to the end must be absolute first.
    absolutify(quantiuntil);

    return new QuantifiedIterator(quantifrom, quantiuntil, distance);
  }

  public Iterator<Map.Entry<EDate,Double>> getQuantifiedIterator(Iterator<EDate> quantiter, EDate quantiuntil) {
    if (maxdate != null && quantiuntil.laterThan(maxdate))
      throw new IllegalArgumentException("quantiuntil " + quantiuntil + " must not be later than maxdate " + maxdate);
    
    absolutify(quantiuntil);

    return new QuantifiedIterator(quantiter, quantiuntil);
  }

  public Iterator<Map.Entry<EDate,Double>> getQuantifiedIterator(EDate quantiuntil) {
    // The argument is used as the interval distance over the whole span, so mindate and maxdate
    // must both be set.
    return this.getQuantifiedIterator(mindate, maxdate, quantiuntil);
  }
    
  public Iterator<Map.Entry<EDate,Double>> getQuantifiedIterator(Iterator<EDate> quantiter) {
    return this.getQuantifiedIterator(quantiter, maxdate);
  }

  public SortedMap<EDate,Double> getQuantifiedMap(XDate quantifrom, XDate quantiuntil, XDate distance) {
    SortedMap<EDate,Double> result = new TreeMap<EDate,Double>();
    Iterator<Map.Entry<EDate,Double>> iter = getQuantifiedIterator(quantifrom, quantiuntil, distance);
    while (iter.hasNext()) {
      Map.Entry<EDate,Double> e = iter.next();
      result.put(e.getKey(), e.getValue());
    }
    return result;
  }

  public SortedMap<EDate,Double> getQuantifiedMap(EDate quantiuntil) {
		return getQuantifiedMap(mindate, maxdate, quantiuntil);
	}

  public Iterator<Map.Entry<EDate,Integer>> getRawIterator() {
    // Absolutify first so every entry has a real absolute value. The iterator walks the live map,
    // so changing the storage during iteration fails fast.
    absolutify();
    return new RawIterator();
  }
  
  @Override
  public String toString()
  {
    return "[VHS, " +
      mindate +", " +
      maxdate +", " +
      quantifier +", " +
      hasabsvalues +", " +
      hasrelvalues +", " +
      maxabsolutified +", " +
      minrelativified+ ", " +
      data + "]";     
  }
  
  /**
   * One entry of the history. absvalue holds the absolute value, or Integer.MIN_VALUE when none is
   * known. relvalue holds the change against the preceding entry.
   */
  public static class ValueMark implements Serializable {

    private int absvalue;
    private int relvalue;

    public ValueMark() {
      this(Integer.MIN_VALUE, 0);
    }

    public ValueMark(int absvalue, int relvalue) {
      this.absvalue = absvalue;
      this.relvalue = relvalue;
    }

    public ValueMark(int avalue, boolean absolute) {
      this.absvalue = absolute ? avalue : Integer.MIN_VALUE;
      this.relvalue = absolute ? 0 : avalue;
    }

    public ValueMark(ValueMark other) {
      this.absvalue = other.absvalue;
      this.relvalue = other.relvalue;
    }

    public void setAbsolute(int a) {
      this.absvalue = a;
    }

    public void cumulateRelative(int r) {
      // Once an absolute value exists the change is added to it directly, so a later absolutify
      // does not count it again.
      if (absvalue == Integer.MIN_VALUE) // not yet absolutified
        relvalue += r;
      else
        absvalue += r;
    }

    public int getAbsolute() {
      return absvalue; }
    public int getRelative() {
      return relvalue; }

    /*
     * return the new sum_{i<=j, within the same sequence}
     */
    public int absolutify(int sum) {
      // Only a mark without an absolute value can be absolutified, which is why the storage
      // relativifies first when absolute values exist.
      if (absvalue != Integer.MIN_VALUE)
        throw new IllegalStateException("error.absnotzero");
      // Example: running sum 5 and delta 3 give 8, which is passed on to the next mark.
      absvalue = sum + relvalue;
      relvalue = 0;
      return absvalue;
    }

    /**
     * Folds the absolute value into a delta against the running value sum, clears it, and returns
     * the new running value. Example: marks with absolute 5 and 8 become deltas 5 and 3.
     */
    public int relativify(int sum) {
      if (absvalue == Integer.MIN_VALUE) // not absolute: add the delta to the running value
        return sum + relvalue;
      relvalue += absvalue - sum;
      sum = absvalue;
      absvalue = Integer.MIN_VALUE;
      return sum;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof ValueMark) {
        ValueMark ovm = (ValueMark) o;
        return this.absvalue == ovm.absvalue &&
        this.relvalue == ovm.relvalue;
      }
      return false;
    }
    
    @Override
    public int hashCode() {
      // Swapping the 16-bit halves of relvalue keeps equal absolute and relative values from
      // cancelling to 0.
      return absvalue ^ ((relvalue >>> 16) | (relvalue << 16));
    }

    @Override
    public String toString()
    {
      return "(VM" + (absvalue != Integer.MIN_VALUE ? "~a:"+absvalue : "") +
        (relvalue != 0 ? "~r:"+relvalue : "") + ")";
    }
  }
  
}
