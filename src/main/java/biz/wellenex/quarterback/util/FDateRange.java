package biz.wellenex.quarterback.util;

import java.io.Serializable;

/**
 * A {@code FDateRange} is a date range with a start and an end.
 * The {@code FDateRange} is internally represented by a start {@code FDate}
 * and a end {@code FDate}
 */

public class FDateRange implements Comparable<FDateRange>, Serializable {

	public final FDate start;
	public final FDate end;
	/**
	 * Cached length in seconds, -1 until getOverlapAmount first computes it; concurrent callers
	 * would only store the same value.
	 */
	private volatile long mylength = -1L;

	/**
	 * Creates a new immutable {@code FDateRange}.
	 * <br>The start is included, the end is excluded.
	 * @param start The start date.
	 * @param end   The end date.
	 */
	public FDateRange (final XDate start, final XDate end) {
		super ();
		this.start = XDate.immutableFDate (start);
		this.end = XDate.immutableFDate (end);
	}

	public FDateRange withStart (final XDate d) {
		return new FDateRange (XDate.immutable (d), end);
	}

	public FDateRange withEnd (final XDate d) {
		return new FDateRange (start, XDate.immutable (d));
	}

	/**
	 * Returns the start date of the {@code FDateRange}. The start date
	 * returned is included.
	 * @return The start date as immutable date
	 */
	public FDate getStart () {

		return this.start;
	}

	/**
	 * Returns the end date of the {@code FDateRange}. The end date returned
	 * is excluded.
	 * @return The end date as immutable date
	 */
	public FDate getEnd () {
		return this.end;
	}

	public boolean isCorrect () {
		// Strictly later, so an empty range whose start equals its end is not correct.
		return this.end.laterThan (this.start);
	}

	public boolean isEmpty () {
		return this.start.equalsXDate (this.end);
	}

	public boolean startsLaterThan (final FDateRange that) {
		return this.start.laterThan (that.start);
	}

	public boolean startsEqual (final FDateRange that) {
		return this.start.equalsXDate (that.start);
	}

	public boolean endsLaterThan (final FDateRange that) {
		return this.end.laterThan (that.end);
	}

	public boolean endsEqual (final FDateRange that) {
		return this.end.equalsXDate (that.end);
	}

	public XDate duration () {
		return XDate.independent (this.start.distance (this.end));
	}

	/**
	 * tests, if this and the given {@code FDateRange} overlap
	 * <br>do not use to test, if the end of one range is equal
	 * to the start of another!
	 * @param that
	 * @return {@code true} if overlapping
	 */
	public boolean overlaps (final FDateRange that) {
		// Ranges are half-open: [1,3) and [3,5) do not overlap, since 3 is not later than 3.
		return that.end.laterThan (this.start) && this.end.laterThan (that.start);
	}

	/**
	 * tests, if this and the given {@code FDateRange} continuate, i.e.
	 * the end of one range is equal to the start of the other
	 * @param that
	 * @return {@code true} if contiguous
	 */
	public boolean continuates (final FDateRange that) {
		// Matches in either direction.
		return that.end.equalsXDate (this.start) || that.start.equalsXDate (this.end);
	}

	/**
	 * Tests, if the {@code FDateRange} contains the
	 * given {@code XDate}.
	 * @param d The date to test.
	 * @return True if the given date is contained in the instance
	 */
	public boolean contains (final XDate d) {
		// A null bound counts as open on that side; the start is inclusive and the end exclusive.
		return (this.start == null || d.equalsOrLaterThan (this.start)) &&
				(this.end == null || this.end.laterThan (d));
	}

	/**
	 * Tests, if the {@code FDateRange} contains the
	 * given {@code FDateRange}.
	 * @param that The range to test.
	 * @return True if the given range is contained in the instance
	 */
	public boolean contains (final FDateRange that) {
		// Boundaries may coincide, so a range contains itself.
		return that.start.equalsOrLaterThan (this.start) &&
				this.end.equalsOrLaterThan (that.end);
	}

	public FDateMultiRange remainder (final FDateRange that) {
		// Order matters: full cover wins first, then the one-sided cuts, and the split only sees
		// what those did not catch.
		if (that.contains (this)) {
			return new FDateMultiRange ();
		}
		// that can drop our start - not a split
		if (this.start.equalsOrLaterThan (that.start) && that.end.laterThan (this.start) &&
				this.end.equalsOrLaterThan (that.end)) {
			return new FDateMultiRange (new FDateRange (that.end, this.end));
		}
		// that can drop our end - not a split
		if (that.start.laterThan (this.start) && this.end.laterThan (that.start) &&
				that.end.equalsOrLaterThan (this.end)) {
			return new FDateMultiRange (new FDateRange (this.start, that.start));
		}
		// that dropps an interval from this - split
		if (this.contains (that)) {
			return new FDateMultiRange (
					new FDateRange (this.start, that.start),
					new FDateRange (that.end, this.end));
		}
		// otherwise this is not affected by that
		return new FDateMultiRange (this);
	}

	/**
	 * This method unites this instance with another {@code FDateRange}.
	 * It requires, that the two ranges overlap or are contiguous.
	 * @param that The range to unite with
	 * @return A new {@code FDateRange} that starts with
	 *         the earliest start and ends with the latest.
	 * @throws ArithmeticException If the ranges neither overlap nor are contiguous
	 */
	public FDateRange unite (final FDateRange that) {
		// Touching ranges are accepted: [1,3) with [3,5) gives [1,5).
		if (!this.overlaps (that) && !this.continuates (that)) {
			throw new ArithmeticException ("FDateRanges must be overlaped or contiguous");
		} else {
			return new FDateRange (
					FDate.min (this.start, that.start),
					FDate.max (this.end, that.end));
		}
	}

	public FDateRange intersect (final FDateRange that) {
		final FDate newmax = FDate.min (this.end, that.end);
		final FDate newmin = FDate.max (this.start, that.start);
		// Clamping the start keeps disjoint inputs from producing an inverted range: [1,3) with
		// [5,7) gives the empty range [3,3).
		return new FDateRange (FDate.min (newmin, newmax), newmax);
	}

	public FDateRange cumulate (final FDateRange that) {
		// Extends the end by the duration of that, wherever that lies: [1,3) with [10,14) gives
		// [1,7). A null argument returns this.
		return that == null ? this : withEnd (this.end.add (that.start.distance (that.end)));
	}

	public double getOverlapAmount (final FDateRange that) {
		final FDateRange intersect;
		if (this.mylength < 0) {
			this.mylength = this.end.asSeconds () - this.start.asSeconds ();
		}
		final long other = (intersect = that.intersect (this)).duration ().asSeconds ();
		// Share of this range covered by that: this [0s,10s) with that [5s,20s) gives 5/10 = 0.5.
		// An empty intersection returns 0 before dividing, which also covers a zero-length this.
		return other == 0 ? 0 : (double) other / (double) this.mylength;
	}

	@Override
	public boolean equals (final Object that) {
		return that instanceof FDateRange ? equalsTime ((FDateRange) that) : false;
	}

	@Override
	public int hashCode () {
		// Rotating the end hash keeps the combination asymmetric, unlike a plain start ^ end.
		return this.start.hashCode () ^ java.lang.Integer.rotateLeft (this.end.hashCode (), 3);
	}

	public boolean equalsTime (final FDateRange that) {
		return this.start.equalsXDate (that.start) && this.end.equalsXDate (that.end);
	}

	@Override
	public int compareTo (final FDateRange that) {
		if (that == null) {
			throw new NullPointerException ("parameter of FDateRange.compareTo() was null");
		}
		final int diffstart = this.start.compareTo (that.start);
		if (diffstart == 0) {
			return this.end.compareTo (that.end);
		} else {
			return diffstart;
		}

	}

	@Override
	public String toString () {
		return "[FDateRange " + this.start.toString () + "-" + this.end.toString () + "]";
	}
}
