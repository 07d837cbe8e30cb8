package biz.wellenex.quarterback.util;

import java.io.Serializable;

/**
 * A {@code EDateRange} is a changeable date range with a start and an end,
 * the {@code EDate} counterpart of {@link FDateRange}.
 * <br>The start is included, the end is excluded.
 * Start and end are independent copies of the dates given; they may be changed
 * in place by the owner of the range.
 */

public class EDateRange implements Comparable<Object>, Serializable {

	public EDate start;
	public EDate end;

	/**
	 * Creates a new {@code EDateRange} from copies of the given dates.
	 * @param start The start date (included).
	 * @param end   The end date (excluded).
	 */
	public EDateRange (final XDate start, final XDate end) {
		super ();
		this.start = XDate.independent (start);
		this.end = XDate.independent (end);
	}

	/**
	 * Creates an independent copy of the given range.
	 * @param range The range to copy.
	 */
	public EDateRange (final EDateRange range) {
		this (range.start, range.end);
	}

	/**
	 * @return The start date (included), not a copy
	 */
	public EDate getStart () {
		return this.start;
	}

	/**
	 * @return The end date (excluded), not a copy
	 */
	public EDate getEnd () {
		return this.end;
	}

	/**
	 * @param d The new start, copied
	 */
	public void setStart (final XDate d) {
		this.start = XDate.independent (d);
	}

	/**
	 * @param d The new end, copied
	 */
	public void setEnd (final XDate d) {
		this.end = XDate.independent (d);
	}

	public boolean startsLaterThan (final EDateRange that) {
		return this.start.laterThan (that.start);
	}

	public boolean startsEqual (final EDateRange that) {
		return this.start.equalsXDate (that.start);
	}

	public boolean endsLaterThan (final EDateRange that) {
		return this.end.laterThan (that.end);
	}

	public boolean endsEqual (final EDateRange that) {
		return this.end.equalsXDate (that.end);
	}

	/**
	 * @return The length of the range as a new date
	 */
	public EDate duration () {
		return this.start.distance (this.end);
	}

	/**
	 * tests, if this and the given {@code EDateRange} overlap
	 * <br>do not use to test, if the end of one range is equal
	 * to the start of another!
	 * @param that
	 * @return {@code true} if overlapping
	 */
	public boolean overlaps (final EDateRange that) {
		// Ranges are half-open: [1,3) and [3,5) do not overlap.
		return that.end.laterThan (this.start) && this.end.laterThan (that.start);
	}

	/**
	 * Tests, if the {@code EDateRange} contains the given {@code XDate}.
	 * @param d The date to test.
	 * @return True if the given date is contained in the instance
	 */
	public boolean contains (final XDate d) {
		// A null bound counts as open on that side; the start is inclusive and the end exclusive.
		return (this.start == null || d.equalsOrLaterThan (this.start)) &&
				(this.end == null || this.end.laterThan (d));
	}

	/**
	 * Tests, if the {@code EDateRange} contains the given {@code EDateRange}.
	 * @param that The range to test.
	 * @return True if the given range is contained in the instance
	 */
	public boolean contains (final EDateRange that) {
		// Boundaries may coincide, so a range contains itself.
		return that.start.equalsOrLaterThan (this.start) &&
				this.end.equalsOrLaterThan (that.end);
	}

	/**
	 * This instance "minus" the given range.
	 * @param that The range to subtract.
	 * @return null if that covers this completely, a new range with the part of
	 *         this left or right of that, or a copy of this if they do not overlap
	 * @throws ArithmeticException If that lies inside this so that two parts remain
	 */
	public EDateRange remainder (final EDateRange that) {
		if (that.contains (this)) {
			return null;
		}
		if (!this.overlaps (that)) {
			return new EDateRange (this);
		}
		// that drops our start
		if (this.start.equalsOrLaterThan (that.start)) {
			return new EDateRange (that.end, this.end);
		}
		// that drops our end
		if (that.end.equalsOrLaterThan (this.end)) {
			return new EDateRange (this.start, that.start);
		}
		throw new ArithmeticException ("EDateRange " + that + " splits " + this);
	}

	@Override
	public boolean equals (final Object that) {
		return that instanceof EDateRange ? equalsTime ((EDateRange) that) : false;
	}

	@Override
	public int hashCode () {
		return this.start.hashCode () ^ java.lang.Integer.rotateLeft (this.end.hashCode (), 3);
	}

	public boolean equalsTime (final EDateRange that) {
		return this.start.equalsXDate (that.start) && this.end.equalsXDate (that.end);
	}

	/**
	 * Orders by start, then by end.
	 * @throws ClassCastException If obj is no {@code EDateRange}
	 */
	@Override
	public int compareTo (final Object obj) {
		if (obj == null) {
			throw new NullPointerException ("parameter of EDateRange.compareTo() was null");
		}
		final EDateRange that = (EDateRange) obj;
		final int diffstart = this.start.compareTo (that.start);
		if (diffstart == 0) {
			return this.end.compareTo (that.end);
		} else {
			return diffstart;
		}
	}

	@Override
	public String toString () {
		return "[EDateRange " + this.start + "-" + this.end + "]";
	}
}
