package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.time.InstantInterval;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.time.Instant;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

/**
 * A TemporalValue stores integer values for
 * dates. Furthermore it can cumulate these values. This is useful for counting
 * events that happen at certain points in time. The quantity of events that are
 * present at that point can later be asked, as well as the minimum and maximum
 * quantity that was reached at a single point in this whole interval.
 *
 * TemporalValues work best if they're already canonified if they are serialized
 * or merged.
 *
 */
public class TemporalValue
{
	/**
	 * Each constant, lower-cased, must equal a field name of this class, because getSerialization
	 * looks fields up by that name; renaming either side breaks serialization.
	 */
	public static enum Keys
	{
		MINDATE,
		MAXDATE,
		HASABSVALUES,
		HASRELVALUES,
		MAXABSOLUTIFIED,
		MINRELATIVIFIED,
		DATA
	}

	/**
	 * Marks sorted by date. A mark with an absolute value holds the count from its date on. A mark
	 * whose absolute value is Integer.MIN_VALUE holds only a delta to the preceding count.
	 */
	private NavigableMap<Instant, ValueMark> data;

	private Instant mindate, maxdate;

	private boolean hasabsvalues, hasrelvalues;

	//Some valuemarks in data may have relvalue != 0 They are result of relative
	//accesses, that happened.

	private Instant maxabsolutified;
	/**
	 * Marks up to maxabsolutified have been summed to absolute values; marks from minrelativified
	 * on may still hold deltas. absolutify(Instant) uses both to decide whether it must recompute.
	 */
	private Instant minrelativified;

	private static final NumberFormat doubleformatter =
			NumberFormat.getNumberInstance();

	static
	{
		doubleformatter.setMinimumFractionDigits(2);
		doubleformatter.setMaximumFractionDigits(2);
	}

	/**
	 * Creates a default TemporalValue (start- and enddate are unspecified).
	 */
	public TemporalValue()
	{
		this(null, null);
	}

	/**
	 * TemporalValue IC.
	 */
	public TemporalValue(final TemporalValue vhs)
	{
		this.mindate = vhs.mindate;
		this.maxdate = vhs.maxdate;
		this.hasabsvalues = vhs.hasabsvalues;
		this.hasrelvalues = vhs.hasrelvalues;
		this.maxabsolutified = vhs.maxabsolutified;
		this.minrelativified = vhs.minrelativified;
		this.data = new TreeMap<>();
		for (final Map.Entry<Instant, ValueMark> e : vhs.data.entrySet())
		{
			// Each mark is copied because marks are changed in place; the Instant keys are
			// immutable and can be shared.
			this.data.put(e.getKey(), new ValueMark(e.getValue()));
		}
	}

	public Object[] getGJSAData()
	{
		// The order must match what createInstanceGJSA reads back. The map is the live one, not a
		// copy.
		return new Object[]
				{this.mindate,
					this.maxdate,
					new boolean[]
					{this.hasabsvalues, this.hasrelvalues},
					this.maxabsolutified,
					this.minrelativified,
					this.data};
	}

	public Map<Keys, Object> getSerialization()
	{
		final Map<Keys, Object> serialize = new EnumMap(Keys.class);

		for (final Keys key : Keys.values())
		{
			try
			{
				// Reads the field named like the key, e.g. MAXABSOLUTIFIED reads maxabsolutified.
				// The DATA entry is the live map.
				final Field f =
						this.getClass().
								getDeclaredField(key.toString().toLowerCase(Locale.ROOT));
				serialize.put(key, f.get(this));
			}
			catch (Exception e)
			{
				throw new IllegalStateException("error.duringserialization", e);
			}
		}
		return serialize;
	}

	public static TemporalValue createInstanceGJSA(final Object[] pojodata)
	{
		// Positions follow getGJSAData. The map is taken over as it is and becomes this instance's
		// data.
		return new TemporalValue((Instant) pojodata[0], (Instant) pojodata[1],
								 ((boolean[]) pojodata[2])[0], ((boolean[]) pojodata[2])[1],
								 (Instant) pojodata[3], (Instant) pojodata[4],
								 (TreeMap<Instant, ValueMark>) pojodata[5]);
	}

	public static TemporalValue create(final Map<Keys, Object> data)
	{
		// A missing HASABSVALUES or HASRELVALUES entry throws NullPointerException when the
		// Boolean is unboxed. The DATA map is taken over, not copied.
		return new TemporalValue((Instant) data.get(Keys.MINDATE),
								 (Instant) data.get(Keys.MAXDATE),
								 (Boolean) data.get(Keys.HASABSVALUES),
								 (Boolean) data.get(Keys.HASRELVALUES),
								 (Instant) data.get(Keys.MAXABSOLUTIFIED),
								 (Instant) data.get(Keys.MINRELATIVIFIED),
								 (TreeMap<Instant, ValueMark>) data.get(Keys.DATA));
	}

	/**
	 * Creates an empty TemporalValue with the given start and end dates.
	 *
	 * @param sd of the TemporalValue.
	 * @param ed of the TemporalValue.
	 */
	public TemporalValue(final Instant sd, final Instant ed)
	{
		this(sd, ed, false, false, null, null, new TreeMap<>());
	}

	/**
	 * Takes ownership of data. When mindate is set, a mark is guaranteed there; this may add an
	 * absolute 0 mark and set hasabsvalues.
	 */
	private TemporalValue(final Instant sd, final Instant ed,
						  final boolean hasabsvalues, final boolean hasrelvalues,
						  final Instant maxabsolutified, final Instant minrelativified,
						  final TreeMap<Instant, ValueMark> data)
	{
		this.mindate = sd;
		this.maxdate = ed;
		this.hasabsvalues = hasabsvalues;
		this.hasrelvalues = hasrelvalues;
		this.maxabsolutified = maxabsolutified;
		this.minrelativified = minrelativified;
		this.data = data;
		if (this.mindate != null)
		{
			this.ensureAvailability(this.mindate);
		}
	}

	/**
	 * Removes all data from the TemporalValue.
	 */
	public void clearData()
	{
		this.data.clear();
		this.hasabsvalues = false;
		this.hasrelvalues = false;
		this.maxabsolutified = null;
		this.minrelativified = null;
		if (this.mindate != null)
		{
			this.ensureAvailability(this.mindate);
		}
	}

	/**
	 * Removes all data from the TemporalValue and sets new min/max dates.
	 *
	 * @param sd of the TemporalValue.
	 * @param ed of the TemporalValue.
	 */
	public void clearData(final Instant sd, final Instant ed)
	{
		this.mindate = sd;
		this.maxdate = ed;
		this.clearData();
	}

	/**
	 * Returns the minimum date of the TemporalValue.
	 *
	 * @return the minimum date of the TemporalValue.
	 */
	public Instant getMinDate()
	{
		return this.mindate;
	}

	/**
	 * Returns the maximum date of the TemporalValue.
	 *
	 * @return the maximum date of the TemporalValue.
	 */
	public Instant getMaxDate()
	{
		return this.maxdate;
	}

	/**
	 * Absolute writes outside mindate..maxdate are dropped by returning null. Relative writes are
	 * clamped to the nearest bound, so a delta before the start still counts from mindate on.
	 */
	private Instant prepareDate(Instant d, final boolean absolute)
	{
		if (absolute && (this.mindate != null && this.mindate.isAfter(d)
						 || this.maxdate != null && d.isAfter(this.maxdate)))
		{
			return null;
		}
		if (this.mindate != null && this.mindate.isAfter(d))
		{
			d = this.mindate;
		}
		else if (this.maxdate != null && d.isAfter(this.maxdate))
		{
			d = this.maxdate;
		}
		return d;
	}

	/**
	 * Sets the values in the TemporalValue to absolute from date to infinity.
	 *
	 * @param date one date from where since the value is recorded
	 * @param absolute that is recorded from date on
	 */
	public void setAbsolute(final Instant date, int absolute)
	{
		final Instant d = this.prepareDate(date, true);
		if (d == null)
		{
			return;
		}

		final ValueMark vm = this.data.get(d);
		if (vm == null)
		{
			this.data.put(d, new ValueMark(absolute, true));
		}
		else
		{
			// Only the absolute value is replaced; any delta this mark holds stays.
			vm.setAbsolute(absolute);
		}

		this.hasabsvalues = true;
	}

	/**
	 * Cumulates relative values to the TemporalValue from date on.
	 *
	 * @param date separating date from where since the value is recorded.
	 * @param relative the value relative to the last point in data
	 */
	public void cumulateRelative(final Instant date, final int relative)
	{
		final Instant d = this.prepareDate(date, false);
		if (d == null)
		{
			return;
		}

		// All marks become deltas first, because a delta inserted among absolute marks would not
		// raise the later absolute counts.
		this.relativify();

		final ValueMark vm = this.data.get(d);
		if (vm == null)
		{
			this.data.put(d, new ValueMark(relative, false));
		}
		else
		{
			vm.cumulateRelative(relative);
		}

		// Keeps the earliest date that holds a delta, so absolutify(Instant) knows it must
		// recompute from there.
		if (this.minrelativified == null || this.minrelativified.isAfter(d))
		{
			this.minrelativified = d;
		}

		this.hasrelvalues = true;
	}

	/**
	 * Adds a value for a given interval.
	 *
	 * @param tr TimeRange
	 * @param more Inkrement
	 */
	public void cumulateInterval(final InstantInterval tr, final int more)
	{
		// +more at the start and -more at the end raise the count on [start, end). Example: 10:00
		// to 12:00 with more 2 gives +2 at 10:00 and -2 at 12:00, so get(11:00) is 2 higher and
		// get(12:00) is not.
		this.cumulateRelative(tr.getStart(), more);
		this.cumulateRelative(tr.getEnd(), -more);
	}

	/**
	 * Adds 1 for a given interval.
	 *
	 * @param tr TimeRange
	 */
	public void cumulateInterval(final InstantInterval tr)
	{
		this.cumulateInterval(tr, 1);
	}

	/**
	 * Returns the Value at date d from the TemporalValue.
	 *
	 * @param d the date where the read is performed.
	 * @return the value recorded at date d.
	 */
	public int get(final Instant d)
	{
		// Only marks up to d are summed. Without a mark at or before d the result is
		// Integer.MIN_VALUE.
		this.absolutify(d);
		return Optional.ofNullable(this.data.floorEntry(d))
				.map(e -> e.getValue().absvalue).orElse(Integer.MIN_VALUE);
	}

	/**
	 * Returns the Maximum Value between mindate and maxdate.
	 *
	 * @return the maximum value between mindate and maxdata
	 */
	public int getMaximum()
	{
		this.absolutify();
		// Empty data yields 0.
		return this.data.values().stream().mapToInt(vm -> vm.absvalue)
				.max().orElse(0);
	}

	/**
	 * Returns the Minimum Value between mindate and maxdate.
	 *
	 * @return the minimum value between mindate and maxdate
	 */
	public int getMinimum()
	{
		this.absolutify();
		// Empty data yields Integer.MAX_VALUE, unlike getMaximum.
		return this.data.values().stream().mapToInt(vm -> vm.absvalue)
				.min().orElse(Integer.MAX_VALUE);
	}

	/**
	 * Puts all the same consecutive values to one.
	 */
	public void canonify()
	{
		if (this.data.size() == 0)
		{
			return;
		}

		int h = Integer.MIN_VALUE;
		final Iterator<ValueMark> i = this.data.values().iterator();

		//keep first value of tv: its important for split
		if (this.mindate != null && this.data.firstKey().equals(this.mindate))
		{
			if (i.hasNext())
			{
				i.next();
			}
		}

		while (i.hasNext())
		{
			final ValueMark n = i.next();
			// Drops a mark that repeats the last kept absolute value and has no delta, e.g. 3, 3,
			// 5 becomes 3, 5. This relies on absolute form.
			if (n.getAbsolute() == h && n.getRelative() == 0)
			{
				i.remove();
			}
			else
			{
				h = n.getAbsolute();
			}
		}
	}

	/**
	 * Transforms all values to abslute values.
	 */
	public void absolutify()
	{
		if (this.data.size() == 0 || !this.hasrelvalues)
		{
			return;
		}
		// ValueMark.absolutify throws on a mark that already has an absolute value, so absolute
		// marks are turned into deltas first.
		if (this.hasabsvalues)
		{
			this.relativify();
		}
		// Running sum from 0: deltas +2, +1, -3 become 2, 3, 0.
		int tmpabsolute = 0;
		for (final ValueMark vm : this.data.values())
		{
			tmpabsolute = vm.absolutify(tmpabsolute);
		}
		this.hasabsvalues = true;
		this.hasrelvalues = false;
		this.maxabsolutified = this.data.lastKey();
		this.minrelativified = null;
	}

	public void absolutify(final Instant untildate)
	{
		if (this.data.size() == 0 || !this.hasrelvalues)
		{
			return;
		}
		// Work is needed only if the absolute prefix ends before untildate or some delta lies at
		// or before it.
		if (this.maxabsolutified == null
			|| this.maxabsolutified.isBefore(untildate)
			|| this.minrelativified != null && !this.minrelativified.
				isAfter(untildate))
		{
			// The prefix must consist of deltas before it can be summed. Marks after untildate are
			// left as they are.
			this.relativify(untildate);
			int tmpabsolute = 0;
			Instant maxabs = null;
			for (final Instant vmd : this.data.keySet())
			{
				if (vmd.isAfter(untildate))
				{
					break;
				}
				final ValueMark vm = this.data.get(vmd);
				tmpabsolute = vm.absolutify(tmpabsolute);
				maxabs = vmd;
			}
			if (maxabs != null)
			{
				this.hasabsvalues = true;
				this.maxabsolutified = maxabs;
			}
			// Deltas up to untildate are now resolved, so the first possibly unresolved date moves
			// up to untildate.
			if (this.minrelativified != null && untildate.
					isAfter(this.minrelativified))
			{
				this.minrelativified = untildate;
			}
		}
	}

	/**
	 * Transforms all values to respective relative values.
	 */
	public void relativify()
	{
		if (this.data.size() == 0 || !this.hasabsvalues)
		{
			return;
		}
		// Each absolute mark becomes its difference to the previous absolute value, e.g. 2, 5, 4
		// becomes +2, +3, -1. Marks that are already deltas pass through.
		int tmpabsolute = 0;
		for (final ValueMark vm : this.data.values())
		{
			tmpabsolute = vm.relativify(tmpabsolute);
		}
		this.hasabsvalues = false;
		this.hasrelvalues = true;
		this.maxabsolutified = null;
		this.minrelativified = this.data.firstKey();
	}

	/**
	 * Transforms all values up to and including a date to respective relative
	 * values.
	 *
	 * @param untildate where the work ends.
	 */
	public void relativify(final Instant untildate)
	{
		if (this.data.size() == 0 || !this.hasabsvalues)
		{
			return;
		}
		int tmpabsolute = 0;
		for (final Instant vmd : this.data.keySet())
		{
			if (vmd.isAfter(untildate))
			{
				break;
			}
			final ValueMark vm = this.data.get(vmd);
			tmpabsolute = vm.relativify(tmpabsolute);
		}
		// hasabsvalues stays set because marks after untildate may still be absolute.
		this.hasrelvalues = true;
		this.minrelativified = this.data.firstKey();
	}

	/**
	 * Ensures that the TemporalValue stores a mark for d.
	 *
	 * @param atmd the date for which a mark must exist.
	 */
	public void ensureAvailability(final Instant atmd)
	{
		if (!this.data.containsKey(atmd))
		{
			try
			{
				// headMap excludes atmd. With no earlier mark, lastKey throws
				// NoSuchElementException, which is handled below.
				final Instant previouskey = this.data.headMap(atmd).lastKey();
				final ValueMark vm = this.data.get(previouskey);
				// The copy takes the preceding absolute value with no delta, so the counts do not
				// change. If the preceding mark is a delta, the copy is a zero delta.
				this.data.put(atmd, new ValueMark(vm.getAbsolute(), 0));
			}
			catch (final NoSuchElementException e)
			{
				//no earlier mark: start with absolute 0
				this.hasabsvalues = true;
				this.data.put(atmd, new ValueMark(0, true));
			}
		}
	}

	/**
	 * Splits the TemporalValue into two TemporalValues at Atmd.
	 *
	 * @param atmd the date at which the splitting must occur.
	 * @return the TemporalValue that comes before the splitting point,
	 * (=<code>start(mark)</code>
	 */
	public TemporalValue splitAt(final Instant atmd)
	{
		//ensure mark existence for data.headMap
		this.ensureAvailability(atmd);
		// Every mark up to atmd becomes absolute. The head is built as purely absolute, and the
		// tail starts with the absolute count at atmd.
		this.absolutify(atmd);
		// headMap excludes atmd, so the mark at atmd stays here as this instance's first mark. The
		// two instances hold disjoint marks.
		final TemporalValue newtemporalvalue =
				new TemporalValue(this.mindate, atmd, true, false, atmd, null,
								  new TreeMap<>(
										  this.data.headMap(atmd)));
		this.data = new TreeMap<>(this.data.tailMap(atmd));
		this.mindate = atmd;
		if (this.minrelativified != null && this.mindate.
				isAfter(this.minrelativified))
		{
			this.minrelativified = atmd;
		}
		// If the absolute region ended before the new start, the absolute flag is recomputed from
		// the remaining marks.
		if (this.maxabsolutified != null && this.mindate.
				isAfter(this.maxabsolutified))
		{
			this.maxabsolutified = null;
			this.hasabsvalues = this.data.values().stream().anyMatch(vm -> vm.absvalue != Integer.MIN_VALUE);
		}
		return newtemporalvalue;
	}

	/**
	 * Both operands are made absolute, so da is changed as well. The range grows to the union only
	 * when both bounds are set; otherwise this instance's bound is kept.
	 */
	private void performBasicMerging(final TemporalValue da)
	{
		this.absolutify();
		da.absolutify();

		if (this.mindate != null && da.mindate != null
		)
		{
			this.mindate = da.mindate.isAfter(this.mindate) ? this.mindate
					: da.mindate;
		}
		if (this.maxdate != null && da.maxdate != null
		)
		{
			this.maxdate = this.maxdate.isAfter(da.maxdate) ? this.maxdate
					: da.maxdate;
		}
	}

	/**
	 * Combining disjunct data of two TemporalValues.
	 *
	 * @param da TemporalValueDaten, die gemixt werden sollen.
	 */
	public void mergeDisjunctWith(final TemporalValue da)
	{
		this.performBasicMerging(da);
		// On equal dates the mark from da replaces the one here.
		for (final Map.Entry<Instant, ValueMark> e : da.data.entrySet())
		{
			this.data.put(e.getKey(), new ValueMark(e.getValue()));
		}
		this.canonify();
	}

	public void mergeMaxWith(final TemporalValue da)
	{
		new MaximumMerger().merge(da);
	}

	public void mergeMinWith(final TemporalValue da)
	{
		new MinimumMerger().merge(da);
	}

	public void summarizeWith(final TemporalValue da)
	{
		new SumMerger().merge(da);
	}

	public void differenceTo(final TemporalValue da)
	{
		new DifferenceMerger().merge(da);
	}

	public void absoluteDifferenceTo(final TemporalValue da)
	{
		new AbsoluteDifferenceMerger().merge(da);
	}

	@Override
	public boolean equals(final Object oh)
	{
		// All flags and bounds take part, so the same counts held in absolute and in relative form
		// compare unequal.
		if (oh instanceof TemporalValue)
		{
			final TemporalValue vhs = (TemporalValue) oh;

			return EqualityUtilities.equals(this.mindate, vhs.mindate)
				   && EqualityUtilities.equals(this.maxdate, vhs.maxdate)
				   && this.hasabsvalues == vhs.hasabsvalues
				   && this.hasrelvalues == vhs.hasrelvalues
				   && EqualityUtilities.equals(this.maxabsolutified,
											   vhs.maxabsolutified)
				   && EqualityUtilities.equals(this.minrelativified,
											   vhs.minrelativified)
				   && this.data.equals(vhs.data);
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		// Uses the same fields as equals.
		return Objects.hashCode(this.mindate) ^ Objects.hashCode(this.maxdate)
			   ^ (this.hasabsvalues ? 1744868282 : 959366769)
			   ^ (this.hasrelvalues ? 394469546 : -1411026378)
			   ^ Objects.hashCode(this.maxabsolutified)
			   ^ Objects.hashCode(this.minrelativified)
			   ^ Objects.hashCode(this.data)
			   ^ 0xf5709a24;
	}

	/**
	 * An absvalue of Integer.MIN_VALUE means the mark holds no absolute value and is a pure delta.
	 * A real absolute Integer.MIN_VALUE therefore cannot be stored.
	 */
	public static class ValueMark implements Serializable
	{
		private int absvalue, relvalue;

		public ValueMark()
		{
			this(Integer.MIN_VALUE, 0);
		}

		/**
		 * create value mark.
		 *
		 * @param absvalue absolute value of mark.
		 * @param relvalue relative value of mark.
		 */
		public ValueMark(final int absvalue, final int relvalue)
		{
			this.absvalue = absvalue;
			this.relvalue = relvalue;
		}

		/**
		 * create value mark.
		 *
		 * @param value relative or absolute value of the mark.
		 * @param absolute indicator for absolute value.
		 */
		public ValueMark(final int value, final boolean absolute)
		{
			this.absvalue = absolute ? value : Integer.MIN_VALUE;
			this.relvalue = absolute ? 0 : value;
		}

		public ValueMark(final ValueMark vm)
		{
			this.absvalue = vm.absvalue;
			this.relvalue = vm.relvalue;
		}

		public void setAbsolute(final int absv)
		{
			this.absvalue = absv;
		}

		public void cumulateRelative(final int relv)
		{
			// A delta mark adds to its delta. An absolute mark is raised directly, which changes
			// only this mark and not later ones.
			if (this.absvalue == Integer.MIN_VALUE)
			{
				this.relvalue += relv;
			}
			else
			{
				this.absvalue += relv;
			}
		}

		public int getAbsolute()
		{
			return this.absvalue;
		}

		public int getRelative()
		{
			return this.relvalue;
		}

		/**
		 * obtain absolute value of mark.
		 *
		 * @param lasta absolute value of the previous mark.
		 * @return absolute value at this Mark.
		 */
		public int absolutify(final int lasta)
		{
			// Only a delta mark can be resolved: previous absolute 3 and delta +2 give 5.
			if (this.absvalue != Integer.MIN_VALUE)
			{
				throw new IllegalStateException("error.absnotzero");
			}
			this.absvalue = lasta + this.relvalue;
			this.relvalue = 0;
			return this.absvalue;
		}

		public int relativify(final int lasta)
		{
			// Delta marks add their delta to the previous absolute value.
			if (this.absvalue == Integer.MIN_VALUE)
			{
				return lasta + this.relvalue;
			}
			// Adds the step from the previous absolute value: 5 after 3 becomes delta +2, plus any
			// delta already held.
			this.relvalue += (this.absvalue - lasta);
			final int tmpa = this.absvalue;
			this.absvalue = Integer.MIN_VALUE;
			return tmpa;
		}

		@Override
		public boolean equals(final Object oh)
		{
			if (oh instanceof ValueMark)
			{
				final ValueMark vm = (ValueMark) oh;
				return this.absvalue == vm.absvalue
					   && this.relvalue == vm.relvalue;
			}
			else
			{
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			// The delta is rotated by 16 bits so that swapping the absolute and delta values gives
			// a different hash.
			return this.absvalue ^ (this.relvalue >>> 16 | this.relvalue << 16);
		}

		@Override
		public String toString()
		{
			return "(VM" + (this.absvalue != Integer.MIN_VALUE
							? "~a:" + this.absvalue : "")
				   + (this.relvalue != 0 ? "~r:" + this.relvalue : "")
				   + ')';
		}
	}

	/**
	 * Yields each date with the absolute value read at next(). It walks the live map, so adding or
	 * removing marks meanwhile makes the TreeMap iterator fail.
	 */
	private class RawIterator implements Iterator<Map.Entry<Instant, Integer>>
	{
		private final Iterator<Map.Entry<Instant, ValueMark>> dataiterator;

		private static class MyEntry implements Map.Entry<Instant, Integer>
		{
			private final Instant thedate;

			private final int thevalue;

			public MyEntry(final Instant thedate, final int thevalue)
			{
				this.thedate = thedate;
				this.thevalue = thevalue;
			}

			@Override
			public Instant getKey()
			{
				return this.thedate;
			}

			@Override
			public Integer getValue()
			{
				return this.thevalue;
			}

			/**
			 * There is no support for modifications of this kind.
			 *
			 * @param nv the value one might like to set.
			 * @return never returns.
			 */
			@Override
			public Integer setValue(final Integer nv)
			{
				throw new UnsupportedOperationException();
			}
		}

		public RawIterator()
		{
			this.dataiterator = data.entrySet().iterator();
		}

		@Override
		public boolean hasNext()
		{
			return this.dataiterator.hasNext();
		}

		@Override
		@SuppressWarnings("NonPublicExported")
		public Map.Entry<Instant, Integer> next()
		{
			final Map.Entry<Instant, ValueMark> vme = this.dataiterator.next();
			return new MyEntry(vme.getKey(), vme.getValue().getAbsolute());
		}
	}

	/**
	 * Returns a raw iterator for this temporal value.
	 *
	 * @return a raw iterator for this temporal value.
	 */
	public Iterator<Map.Entry<Instant, Integer>> getRawIterator()
	{
		// Marks must be absolute first, because delta marks would report Integer.MIN_VALUE.
		this.absolutify();
		return this.new RawIterator();
	}

	/**
	 * Combines two step functions point by point. The neutral value stands in for a side that has
	 * no mark yet and must leave the other value unchanged.
	 */
	private abstract class ArithmeticMerger
	{
		public abstract int getNeutralValue();

		public abstract int combineValues(int v1, int v2);

		public ArithmeticMerger()
		{
		}

		/**
		 * Example with SumMerger: this {1:2, 3:5} and da {2:1} give {1:2, 2:3, 3:6}. Before its
		 * first mark da counts as 0, and after its last mark its last value holds.
		 */
		public void merge(final TemporalValue da)
		{
			TemporalValue.this.performBasicMerging(da);
			final NavigableMap<Instant, ValueMark> newdata = new TreeMap<>();
			final Iterator<Map.Entry<Instant, ValueMark>> iteratorthis =
					TemporalValue.this.data.entrySet().iterator();
			final Iterator<Map.Entry<Instant, ValueMark>> iteratorda =
					da.data.entrySet().iterator();
			Map.Entry<Instant, ValueMark> investigatedthis =
					(iteratorthis.hasNext() ? iteratorthis.next() : null);
			Map.Entry<Instant, ValueMark> investigatedda =
					(iteratorda.hasNext() ? iteratorda.next() : null);
			final Instant keyothis =
					investigatedthis != null ? investigatedthis.getKey() : null;
			final Instant keyotherda =
					investigatedda != null ? investigatedda.getKey() : null;

			Map.Entry<Instant, ValueMark> nextinvestigatedthis;
			Map.Entry<Instant, ValueMark> nextinvestigatedda;
			//if investigated ones are at different dates x before y , create a
			//faked entry for y and use x as start for the iterator for x.
			if (keyothis != null && keyotherda != null
				&& !keyothis.equals(keyotherda))
			{
				if (keyothis.isAfter(keyotherda))
				{
					nextinvestigatedthis = investigatedthis;
					investigatedthis =
							new FakedMapEntry(keyotherda,
											  new ValueMark(this.
													getNeutralValue(),
															true));
					nextinvestigatedda =
							(iteratorda.hasNext() ? iteratorda.next() : null);
				}
				else
				{
					nextinvestigatedda = investigatedda;
					investigatedda =
							new FakedMapEntry(keyothis,
											  new ValueMark(this.
													getNeutralValue(),
															true));
					nextinvestigatedthis =
							(iteratorthis.hasNext() ? iteratorthis.next()
									: null);
				}
			}
			else
			{
				nextinvestigatedthis = (iteratorthis.hasNext() ? iteratorthis.
							next() : null);
				nextinvestigatedda =
						(iteratorda.hasNext() ? iteratorda.next() : null);

			}

			// Both sides are read as absolute values; performBasicMerging ensured that.
			while (investigatedthis != null || investigatedda != null)
			{
				if (investigatedthis != null && investigatedthis.getKey() == null
					|| investigatedda != null && investigatedda.getKey() == null)
				{
					throw new IllegalStateException("null key not allowed");
				}
				// Each output mark sits at the later of the two current keys, from where both
				// current values apply.
				newdata.put((investigatedthis != null ? (investigatedda != null ? (investigatedthis.
						getKey().
						isAfter(investigatedda.getKey()) ? investigatedthis.
								getKey()
																				: investigatedda.
						getKey())
																					: investigatedthis.
					getKey())
								  : investigatedda.getKey()),
							new ValueMark(this.combineValues((investigatedthis
									== null ? this.getNeutralValue()
																		  : investigatedthis.
							getValue().absvalue),
																(investigatedda
																		== null ? this.
								getNeutralValue()
																				: investigatedda.
								getValue().absvalue)),
										  true));
				final Instant keythis = nextinvestigatedthis != null
										? nextinvestigatedthis.getKey() : null;
				final Instant keyotherda2 = nextinvestigatedda != null
											? nextinvestigatedda.getKey() : null;
				//advance the side(s) whose next key comes first; both on equal keys
				final boolean advancethis = keythis == null && keyotherda2 == null
						|| keythis != null && (keyotherda2 == null || !keyotherda2.
						isBefore(keythis));
				final boolean advanceda = keythis == null && keyotherda2 == null
						|| keyotherda2 != null && (keythis == null || !keythis.
						isBefore(keyotherda2));

				if (advancethis)
				{
					investigatedthis = nextinvestigatedthis;
					nextinvestigatedthis = (iteratorthis.hasNext()
											? iteratorthis.next() : null);
				}
				if (advanceda)
				{
					investigatedda = nextinvestigatedda;
					nextinvestigatedda =
							(iteratorda.hasNext() ? iteratorda.next() : null);
				}
			}

			// The merged map replaces data, and all its marks are absolute.
			TemporalValue.this.data = newdata;
			TemporalValue.this.hasabsvalues = true;
			TemporalValue.this.canonify();
		}
	}

	private class MinimumMerger extends ArithmeticMerger
	{
		private MinimumMerger()
		{
		}

		@Override
		public int getNeutralValue()
		{
			// Math.min with Integer.MAX_VALUE returns the other value.
			return Integer.MAX_VALUE;
		}

		@Override
		public int combineValues(final int v1, final int v2)
		{
			return Math.min(v1, v2);
		}
	}

	private class MaximumMerger extends ArithmeticMerger
	{
		private MaximumMerger()
		{
		}

		@Override
		public int getNeutralValue()
		{
			// Math.max with Integer.MIN_VALUE returns the other value.
			return Integer.MIN_VALUE;
		}

		@Override
		public int combineValues(final int v1, final int v2)
		{
			return Math.max(v1, v2);
		}
	}

	private class SumMerger extends ArithmeticMerger
	{
		private SumMerger()
		{
		}

		@Override
		public int getNeutralValue()
		{
			return 0;
		}

		@Override
		public int combineValues(final int v1, final int v2)
		{
			// Overflow wraps around like any Java int addition.
			return v1 + v2;
		}
	}

	private class DifferenceMerger extends ArithmeticMerger
	{
		private DifferenceMerger()
		{
		}

		@Override
		public int getNeutralValue()
		{
			return 0;
		}

		@Override
		public int combineValues(final int v1, final int v2)
		{
			// Before this side's first mark the result is the negated value of da.
			return v1 - v2;
		}
	}

	private class AbsoluteDifferenceMerger extends ArithmeticMerger
	{
		private AbsoluteDifferenceMerger()
		{
		}

		@Override
		public int getNeutralValue()
		{
			return 0;
		}

		@Override
		public int combineValues(final int v1, final int v2)
		{
			return Math.abs(v1 - v2);
		}
	}
	/**
	 * Only used as investigatedthis and/or investigatedda.
	 */
	private static class FakedMapEntry implements Map.Entry<Instant, ValueMark>
	{
		private final Instant thedate;

		private final ValueMark thevalue;

		public FakedMapEntry(final Instant thedate, final ValueMark thevalue)
		{
			this.thedate = thedate;
			this.thevalue = thevalue;
		}

		@Override
		public Instant getKey()
		{
			return this.thedate;
		}

		@Override
		public ValueMark getValue()
		{
			return this.thevalue;
		}

		@Override
		public ValueMark setValue(final ValueMark nv)
		{
			throw new UnsupportedOperationException();
		}
	}

	//Print values in canonical notation for simple testing
	@Override
	public String toString()
	{
		return '[' + "VHS" + ", " + this.mindate + ", " + this.maxdate + ", "
			   + this.hasabsvalues + ", " + this.hasrelvalues + ", "
			   + this.maxabsolutified
			   + ", " + this.minrelativified + ", " + this.data + ']';
	}
}
