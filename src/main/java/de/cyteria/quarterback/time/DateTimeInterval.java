package de.cyteria.quarterback.time;

import biz.wellenex.quarterback.util.FieldsToString;

import java.time.Duration;
import java.time.temporal.Temporal;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents an interval within the space of date and/or time instants using
 * its start and end values, allowing open boundaries ({@code null} for the
 * beginning or the end of time). Values inside the interval range from
 * {@code start} (inclusive) to {@code end} (exclusive).
 *
 * @param <DT> the type of the {@code start} and {@code end} of this interval;
 * usually a date, time or date-time type
 */
public abstract class DateTimeInterval<DT extends Temporal & Comparable<? super DT>> implements Comparable<DateTimeInterval<DT>>, FieldsToString {

	/**
	 * {@code null} indicates the beginning of time
	 */
	public final DT start;

	/**
	 * {@code null} indicates the end of time
	 */
	public final DT end;

	/**
	 * Default constructor (using the arguments); no validation is done here.
	 *
	 * @param beginning the beginning of this interval
	 * @param end the end of the interval
	 */
	protected DateTimeInterval(DT beginning, DT end) {
		// Inverted or empty intervals can be built; isValid and isEmpty report them, and
		// restWithOne drops such parts.
		this.start = beginning;
		this.end = end;
	}

	/**
	 * Convenience: {@code interval.start}
	 *
	 * @return {@code start}
	 */
	public DT getStart() {
		return start;
	}

	/**
	 * Convenience: {@code interval.end}
	 *
	 * @return {@code end}
	 */
	public DT getEnd() {
		return end;
	}

	/**
	 * Checks whether {@code candidate} lies inside of this
	 * {@link DateTimeInterval}, i.e. {@code start <= candidate < end}. A
	 * {@code null} boundary is not checked.
	 *
	 * @param candidate the {@link Temporal} to be checked for inclusion
	 * @return {@code true}, iff the {@code candidate} lies inside of the
	 * interval (start inclusive, end exclusive)
	 */
	public boolean contains(DT candidate) {
		// With a boundary set, candidate must not be null, since it is passed to compareTo.
		return (this.start == null || this.start.compareTo(candidate) <= 0)
				&& (this.end == null || this.end.compareTo(candidate) > 0);
	}

	/**
	 * Checks whether {@code candidate} lies inside of this
	 * {@link DateTimeInterval} including both boundaries, i.e.
	 * {@code start <= candidate <= end}. A {@code null} boundary is not
	 * checked.
	 *
	 * @param candidate the value to be tested for inclusion
	 * @return {@code true} iff {@code start <= candidate <= end}
	 */
	public boolean containsClosed(DT candidate) {
		return (this.start == null || this.start.compareTo(candidate) <= 0)
				&& (this.end == null || this.end.compareTo(candidate) >= 0);
	}

	/**
	 * Checks whether this is a valid interval (start before or exactly at end,
	 * thus no inversion of start and end).
	 *
	 * @return {@code true}, if {@code start <= end} or a boundary is open
	 */
	public boolean isValid() {
		return this.start == null || this.end == null
				|| this.start.compareTo(this.end) <= 0;
	}

	/**
	 * Checks whether this {@link DateTimeInterval} is empty. An interval is
	 * considered empty, if it contains no values (start == end) or its start
	 * is greater than its end.
	 *
	 * @return {@code true} iff {@code start >= end}
	 */
	public boolean isEmpty() {
		// An interval with an open boundary is never empty, not even [null,null).
		return this.start != null && this.end != null
				&& this.start.compareTo(this.end) >= 0;
	}

	/**
	 * Returns whether this interval includes every {@link Temporal} value up
	 * to {@link #end} (exclusive).
	 *
	 * @return {@code start == null}
	 */
	public boolean isStartOpen() {
		return this.start == null;
	}

	/**
	 * Returns whether this interval includes every {@link Temporal} value
	 * beginning with {@link #start} (inclusive).
	 *
	 * @return {@code end == null}
	 */
	public boolean isEndOpen() {
		return this.end == null;
	}

	/**
	 * Returns whether this interval includes every possible {@link Temporal}
	 * value.
	 *
	 * @return {@code start == null && end == null}
	 */
	public boolean isFullyOpen() {
		return this.isStartOpen() && this.isEndOpen();
	}

	/**
	 * Checks whether the given interval overlaps the current, with the
	 * interpretation of {@code start} and {@code end} as described for
	 * {@link #contains(Temporal)}
	 *
	 * @param interval the interval to be checked for overlapping with the
	 * current interval
	 * @return {@code true}, iff the 2 sets of instants overlap
	 */
	public boolean overlaps(DateTimeInterval<DT> interval) {
		// Comparisons are strict, so [1,3) and [3,5) do not overlap. An empty interval such as
		// [2,2) inside [1,5) still counts as overlapping, which is why restWithOne also checks
		// isEmpty.
		return (interval.start == null || this.end == null || interval.start.compareTo(this.end) < 0)
				&& (interval.end == null || this.start == null || interval.end.compareTo(this.start) > 0);
	}

	/**
	 * Checks whether {@code interval} is a subinterval of this.
	 * <p>
	 * The interpretation of {@code start} and {@code end} values is as
	 * described for {@link #contains(Temporal)}
	 *
	 * @param interval the {@link DateTimeInterval} to be checked for containing
	 * @return {@code true}, iff {@code interval} lies completely inside of this
	 */
	public boolean contains(DateTimeInterval<DT> interval) {
		// An open boundary of this accepts anything on that side. An open boundary of interval
		// fails against a closed one of this, so [1,5) does not contain [null,3).
		return (this.start == null || (interval.start != null && interval.start.compareTo(this.start) >= 0))
				&& (this.end == null || (interval.end != null && interval.end.compareTo(this.end) <= 0));
	}

	/**
	 * Checks whether the {@code start} of the other {@code interval} equals the
	 * {@code end} of the current interval or its {@code end} equals the
	 * {@code start} of the current interval.
	 *
	 * @param interval the other interval, expected to be adjoining with the
	 * current one
	 * @return {@code true} if both intervals touch at a boundary
	 */
	public boolean adjoins(DateTimeInterval<DT> interval) {
		// Uses equals, not compareTo. An open boundary never matches, so an interval with an open
		// end never adjoins one that follows it.
		return interval.start != null && interval.start.equals(this.end)
				|| interval.end != null && interval.end.equals(this.start);
	}

	/**
	 * Checks whether the given {@link DateTimeInterval interval} either
	 * {@link #overlaps(DateTimeInterval) overlaps} or
	 * {@link #adjoins(DateTimeInterval) adjoins} the current temporal interval.
	 * This method is useful for
	 * {@link #uniteStrictWith(BiFunction, DateTimeInterval) unification}
	 *
	 * @param interval the other interval, candidate for overlaps or adjoins
	 * @return {@code true} if and only if either overlaps or adjoins applies
	 */
	public boolean overlapsOrAdjoins(DateTimeInterval<DT> interval) {
		return this.overlaps(interval) || this.adjoins(interval);
	}

	/**
	 * Obtains the {@link Duration} of this {@link DateTimeInterval}.<br>
	 * This only works, if {@link #start} and {@link #end} of the interval are
	 * not {@code null}. Otherwise this method returns {@code Long.MAX_VALUE}
	 * seconds.
	 *
	 * @return the {@link Duration} between {@link #start} and {@link #end} of
	 * this interval or {@code Long.MAX_VALUE} seconds
	 */
	public Duration duration() {
		// Duration.between needs DT to support seconds; for a date-only type it throws. An
		// inverted interval gives a negative duration.
		return (this.start != null && this.end != null)
				? Duration.between(this.start, this.end)
				: Duration.ofSeconds(Long.MAX_VALUE);
	}

	/**
	 * Obtains the least of the given start values. {@code null} stands for the
	 * beginning of time, so if {@code reference} or any of {@code others} is
	 * {@code null}, {@code null} is returned.
	 *
	 * @param reference the first value (including {@code null} for the
	 * beginning of time)
	 * @param others the further values (including {@code null} for the
	 * beginning of time)
	 * @return {@code null}, iff {@code reference == null ||
	 * others.anyMatch(null)}; otherwise the smallest of {@code reference} or
	 * {@code others}
	 */
	@SafeVarargs
	protected final DT minStart(final DT reference, final DT... others) {
		// A null reference returns null at once; otherwise the scan stops at the first null. With
		// no others, reference is returned.
		DT minimum = reference;
		if (reference != null) {
			for (DT one : others) {
				if (one == null) {
					return null;
				}
				if (one.compareTo(minimum) < 0) {
					minimum = one;
				}
			}
		}
		return minimum;
	}

	/**
	 * Obtains the least of the given end values. Any {@code null} value is
	 * considered to be the end of time and thus ignored unless all values are
	 * {@code null}.
	 *
	 * @param reference the first value
	 * @param others the further values
	 * @return the smallest non-null value of {@code reference} or
	 * {@code others}
	 */
	@SafeVarargs
	protected final DT minEnd(DT reference, DT... others) {
		// A null minimum is replaced by the next value even if that is null too, so null survives
		// only when all values are null: minEnd(null, 5, null, 3) gives 3.
		DT minimum = reference;
		for (DT one : others) {
			if (minimum == null || one != null && one.compareTo(minimum) < 0) {
				minimum = one;
			}
		}
		return minimum;
	}

	/**
	 * Obtains the greatest of the given start values. Any {@code null} value is
	 * considered to be the beginning of time and thus ignored unless all
	 * values are {@code null}.
	 *
	 * @param reference the first value
	 * @param others the further values
	 * @return the greatest non-null value of {@code reference} or
	 * {@code others}
	 */
	@SafeVarargs
	protected final DT maxStart(DT reference, DT... others) {
		// Same rule as minEnd with the comparison reversed: maxStart(null, 2, null, 7) gives 7.
		DT maximum = reference;
		for (DT one : others) {
			if (maximum == null || one != null && one.compareTo(maximum) > 0) {
				maximum = one;
			}
		}
		return maximum;
	}

	/**
	 * Obtains the greatest of the given end values. {@code null} stands for the
	 * end of time, so if {@code reference} or any of {@code others} is
	 * {@code null}, {@code null} is returned.
	 *
	 * @param reference the first value
	 * @param others the further values
	 * @return {@code null}, iff {@code reference == null ||
	 * others.anyMatch(null)}; otherwise the greatest of {@code reference} or
	 * {@code others}
	 */
	@SafeVarargs
	protected final DT maxEnd(DT reference, DT... others) {
		// Any null makes the result the open end. With no others, reference is returned.
		DT maximum = reference;
		if (maximum != null) {
			for (DT one : others) {
				if (one == null) {
					return null;
				}
				if (one.compareTo(maximum) > 0) {
					maximum = one;
				}
			}
		}
		return maximum;
	}

	/**
	 * Unites this interval with the parameter {@code boundaries} using the
	 * given {@code constructor}. The boundaries applied to the constructor for
	 * the result are the minimum start and the maximum end of both intervals,
	 * regardless of whether they overlap.<br>
	 * The current object is not changed; a newly constructed object is
	 * returned.
	 *
	 * @param <DTI> the type of the new instance
	 * @param constructor the creating method for instances of type DTI (e.g.
	 * some constructor); must not be {@code null}.
	 * @param boundaries the {@link DateTimeInterval} to be united with the
	 * current object
	 * @return the result {@link DateTimeInterval} instance created using the
	 * given {@code constructor} and including both this and
	 * {@code boundaries}
	 */
	protected <DTI extends DateTimeInterval<DT>> DTI uniteRelaxedWith(BiFunction<DT, DT, DTI> constructor, DTI boundaries) {
		// The gap between the intervals is included: [1,2) and [5,6) give [1,6).
		return constructor.apply(
				this.minStart(this.start, boundaries.start),
				this.maxEnd(this.end, boundaries.end)
		);
	}

	/**
	 * Unites this and the given {@code interval} if they overlap or adjoin,
	 * creating a new object using the given {@code constructor}.
	 *
	 * @param <DTI> the type of the new instance
	 * @param constructor the method to be used to create new DTI instances
	 * @param interval the other interval to be united with the current
	 * @return the result of unification iff there is one, empty otherwise
	 */
	protected <DTI extends DateTimeInterval<DT>> Optional<DTI> uniteStrictWith(BiFunction<DT, DT, DTI> constructor, DTI interval) {
		// Adjoining is enough, so [1,3) and [3,5) give [1,5) although they do not overlap.
		return this.overlapsOrAdjoins(interval)
				? Optional.of(this.uniteRelaxedWith(constructor, interval))
				: Optional.empty();
	}

	/**
	 * Subtracts {@code interval} from {@code this} and returns the remaining
	 * parts.<br>
	 * If {@code interval} does not overlap this or is empty, a list containing
	 * only this is returned. Otherwise the list contains the non-empty, valid
	 * parts left and right of {@code interval}, in this order.
	 *
	 * @param <DTI> the type of the returned instances
	 * @param constructor a {@link BiFunction} capable of creating some DTI from
	 * 2 boundary points
	 * @param interval the interval to be subtracted from this
	 * @return the remaining parts: 0, 1 or 2 intervals
	 */
	protected <DTI extends DateTimeInterval<DT>> List<DTI> restWithOne(BiFunction<DT, DT, DTI> constructor, DTI interval) {
		// Example: this [1,10) minus [3,5) gives [1,3) and [5,10). Minus [0,5), the left part
		// [1,0) is invalid and dropped, leaving [5,10). An open start or end of interval leaves no
		// part on that side. Touching intervals do not overlap, so this is returned unchanged. The
		// unchecked cast requires this to be an instance of DTI, since it is returned as such.
		return interval.overlaps(this) && !interval.isEmpty()
				? Stream.of(
						interval.isStartOpen() ? null : constructor.apply(this.start, interval.start),
						interval.isEndOpen() ? null : constructor.apply(interval.end, this.end)
				).filter(x -> x != null && !x.isEmpty() && x.isValid())
				.collect(Collectors.toList())
				: Collections.singletonList((DTI) this);
	}

	/**
	 * Removes all of {@code intervals} from this interval.<br>
	 * For details, see {@link #restWithOne(BiFunction, DateTimeInterval)}.
	 *
	 * @param constructor the method to be used to create new DTI instances
	 * @param intervals intervals to be removed from this
	 * @return the sorted list of remaining parts; only this if no intervals
	 * are given
	 */
	@SafeVarargs
	protected final <DTI extends DateTimeInterval<DT>> List<DTI> restWith(BiFunction<DT, DT, DTI> constructor, DTI... intervals) {
		// A null or empty array gives this alone, without sorting.
		return intervals == null || intervals.length == 0
				? Collections.singletonList((DTI) this)
				: this.restWith(constructor, Stream.of(intervals));
	}

	/**
	 * Subtracts all given intervals from this interval and returns the
	 * remaining parts.
	 *
	 * @param <DTI> the type of the returned instances
	 * @param constructor a {@link BiFunction} capable of creating some DTI from
	 * 2 boundary points
	 * @param intervals a collection of intervals to be subtracted from this;
	 * they are sorted before subtraction
	 * @return the sorted list of remaining parts; empty, iff this interval is
	 * fully covered
	 * @see #restWith(BiFunction, Stream)
	 */
	protected <DTI extends DateTimeInterval<DT>> List<DTI> restWith(BiFunction<DT, DT, DTI> constructor, Collection<DTI> intervals) {
		return restWith(constructor, intervals.stream());
	}

	/**
	 * Subtracts all given intervals from this interval and returns the
	 * remaining parts.
	 *
	 * @param <DTI> the type of the returned instances
	 * @param constructor a {@link BiFunction} capable of creating some DTI from
	 * 2 boundary points
	 * @param intervals a stream of intervals to be subtracted from this; it is
	 * sorted before subtraction
	 * @return the sorted list of remaining parts; empty, iff this interval is
	 * fully covered
	 */
	protected <DTI extends DateTimeInterval<DT>> List<DTI> restWith(
			BiFunction<DT, DT, DTI> constructor,
			Stream<DTI> intervals
	) {
		// sorted() uses compareTo, so start ascending, then end; this is the order restWithOrdered
		// checks.
		return restWithOrdered(
				constructor, intervals.sorted().iterator()
		);
	}

	/**
	 * Subtracts the given, already sorted intervals from this interval.
	 *
	 * @param <DTI> the type of the returned instances
	 * @param constructor a {@link BiFunction} capable of creating some DTI from
	 * 2 boundary points
	 * @param intervals list of intervals to be subtracted, assumed and verified
	 * to be sorted
	 * @return a sorted list of (new) DTI instances that represent this
	 * interval with the given {@code intervals} subtracted
	 */
	protected <DTI extends DateTimeInterval<DT>> List<DTI> restWithOrdered(
			BiFunction<DT, DT, DTI> constructor,
			List<DTI> intervals
	) {
		return this.restWithOrdered(constructor, intervals.iterator());
	}

	/**
	 * Subtracts the given, already sorted intervals from this interval.
	 *
	 * @param <DTI> the type of the returned instances
	 * @param constructor a {@link BiFunction} capable of creating some DTI from
	 * 2 boundary points
	 * @param intervals iterator of intervals to be subtracted, assumed and
	 * verified to be sorted
	 * @return a sorted list of (new) DTI instances that represent the
	 * subtraction
	 * @throws IllegalStateException if the intervals are not sorted
	 */
	protected <DTI extends DateTimeInterval<DT>> List<DTI> restWithOrdered(
			BiFunction<DT, DT, DTI> constructor,
			Iterator<DTI> intervals
	) {
		// Sorting by start is what makes this single pass work. A left piece ends at the current
		// interval's start, and every later interval starts there or later, so left pieces are
		// final and only the remainder held in existing can still be cut. Order is checked only
		// between neighbours, and the exception is thrown before any result is returned.
		final List<DTI> list = new LinkedList<>();

		DTI existing = (DTI) this;
		DTI subinterval = null;

		while (intervals.hasNext()) {
			final DTI current = intervals.next();

			if (subinterval != null && current.compareTo(subinterval) < 0) {
				throw new IllegalStateException("Ordering failure: " + current + " must not be before " + subinterval + " but is");
			}
			subinterval = current;

			final List<DTI> fittingRest = existing.restWithOne(constructor, current);

			switch (fittingRest.size()) {
				case 0 ->
					existing = null;
				case 1 ->
					existing = fittingRest.get(0);
				default -> {
					// already sorted left-to-right as described for restWithOne
					list.add(fittingRest.get(0));
					existing = fittingRest.get(1);
				}
			}
			// Once nothing remains, the later intervals are neither applied nor checked for order.
			if (existing == null) {
				return list;
			}
		}
		list.add(existing);
		return Collections.unmodifiableList(list);
	}

	/**
	 * Creates the intersection of this temporal interval with another.<br>
	 * The maximum {@link #start} and the minimum {@link #end} of this and
	 * {@code interval} are used to construct the new interval.
	 *
	 * @param <DTI> the type of the returned instances
	 * @param constructor a {@link BiFunction} capable of creating some DTI from
	 * 2 boundary points
	 * @param interval the other temporal interval to be used for intersection
	 * @return the new object resulting from the intersection of both
	 * intervals, empty if they do not overlap
	 */
	protected <DTI extends DateTimeInterval<DT>> Optional<DTI> intersectWith(BiFunction<DT, DT, DTI> constructor, DTI interval) {
		// Touching intervals give an empty Optional. [1,5) with [2,2) gives the empty interval
		// [2,2), not an empty Optional.
		return this.overlaps(interval)
				? Optional.of(constructor.apply(
						this.maxStart(this.start, interval.start),
						this.minEnd(this.end, interval.end)
				))
				: Optional.empty();
	}

	/**
	 * Compare this with {@code other}: at first the starts of both are
	 * compared, then the ends. A {@code null} start is the smallest value
	 * possible, a {@code null} end is the greatest value possible.
	 *
	 * @param other the interval to be used for comparison
	 * @return a negative value, zero or a positive value if this is less than,
	 * equal to or greater than {@code other}
	 */
	@Override
	public int compareTo(DateTimeInterval<DT> other) {
		// A null start sorts before any value and a null end after any value: [null,5) < [1,5) and
		// [1,9) < [1,null). Ties on start are broken by end, so with equal starts the shorter
		// interval comes first.
		int retval = this.start == null
				? (other.start == null ? 0 : -1)
				: (other.start == null ? 1 : this.start.compareTo(other.start));
		if (retval == 0) {
			retval = this.end == null
					? (other.end == null ? 0 : 1)
					: (other.end == null ? -1 : this.end.compareTo(other.end));
		}
		return retval;
	}

	@Override
	public String toString() {
		return this.toStringImpl();
	}
}
