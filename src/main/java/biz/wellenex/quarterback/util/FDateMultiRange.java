package biz.wellenex.quarterback.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An implementation if a {@code FDateMultiRange} contains a sorted list of 0
 * or more non-overlapping and non-contiguous [{@link FDateRange FDateRanges].
 * When creating a {@code FDateMultiRange} with overlapping or contiguous
 * elements, these elements are united when creating the instance.
 */

public class FDateMultiRange
	  implements Comparable<FDateMultiRange>, Serializable, Iterable<FDateRange> {

	/**
	 * Kept sorted by start, with no null, empty, overlapping or touching elements; every
	 * constructor path goes through normalize.
	 */
	private final List<FDateRange> subranges;

	/**
	 * Creates a {@code FDateMultiRange} out of list of {@code FDateRanges}.
	 * @param ss The list of {@code FDateRanges}.
	 */
	public FDateMultiRange (final List<FDateRange> ss) {
		// When the input already meets these rules, normalize hands back the same list, so it is
		// copied before being wrapped.
		this.subranges = Collections.unmodifiableList (new ArrayList<> (normalize (ss)));
	}

	/**
	 * Creates a {@code FDateMultiRange} from a comma-separated list of {@code FDateRanges}.
	 */
	public FDateMultiRange (final FDateRange... ss) {
		this (Arrays.asList (ss));
	}

	/**
	 * Returns ss itself if no element is null, empty, or touching or overlapping its predecessor;
	 * otherwise it builds a new sorted and merged list.
	 */
	private static List<FDateRange> normalize (final List<FDateRange> ss) {
		/* content: if overlapping/contiguous, join them
		 * - tries to keep result list in order of start times
		 */
		{
			boolean nochanges = true;
			{
				FDateRange last = null;
				for (var s: ss) {
					// An out-of-order pair also lands here, because a successor that starts
					// earlier begins before its predecessor ends.
					if (s == null || s.getStart ().equalsXDate (s.getEnd ())
							|| last != null && last.getEnd ().equalsOrLaterThan (s.getStart ())) {
						nochanges = false;
						break;
					}
					last = s;
				}
			}
			if (nochanges) {
				return ss;
			}
		}
		// Drops nulls and ranges whose end is not after their start, then sorts by start and then
		// by end.
		final var sortedandfiltered = ss.stream ().filter (range -> range != null && range.end.laterThan (range.start))
			  .sorted ()
			  .toList ();
		final var reducedss = new ArrayList<FDateRange> (ss.size ());
		{
			{
				FDateRange last = null;
				for (var s: sortedandfiltered) {
					// Touching ranges merge too: [1,3) and [3,5) become [1,5). The end only grows,
					// so a contained range such as [2,3) after [1,5) leaves [1,5) unchanged.
					if (last != null && (last.overlaps (s) || last.getEnd ().equalsXDate (s.getStart ()))) {
						if (s.getEnd ().laterThan (last.getEnd ())) {
							last = last.withEnd (s.getEnd ());
						}
					} else {
						if (last == null) {
							last = s;
						} else {
							reducedss.add (last);
							last = s;
						}
					}
				}
				// The last open range is still pending after the loop; with no usable input the
				// result stays empty.
				if (last != null) {
					reducedss.add (last);
				}
			}

		}
		return reducedss;
	}

	/**
	 * @return The number of contained ranges.
	 */
	public int size () {
		return this.subranges.size ();
	}

	/**
	 * @return True if this {@code FDateMultiRange} contains no ranges.
	 */
	public boolean isEmpty () {
		return this.subranges.size () == 0;
	}

	/**
	 * @return True if this {@code FDateMultiRange} has only a single element.
	 */
	public boolean isSingular () {
		return this.subranges.size () == 1;
	}

	/**
	 * Returns the contained ranges.
	 * @return The contained ranges. The list is immutable.
	 */
	public List<FDateRange> elements () {
		return this.subranges;
	}

	@Override
	public Iterator<FDateRange> iterator () {
		return this.subranges.iterator ();
	}

	/**
	 * This method returns the hull of this instance.
	 * @return A {@code FDateRange}, that contains all ranges of this instance.
	 */
	public FDateRange getEnvelope () {
		// Null when empty. Relies on the sort order: it takes the first start and the last end,
		// with gaps included.
		return this.subranges.size () == 0 ? null : new FDateRange (subranges.getFirst ().getStart (), subranges.getLast ().getEnd ());
	}

	private List<FDateRange> doRemainder (final List<FDateRange> l, final FDateRange r) {
		final List<FDateRange> resultlist = new LinkedList<> ();
		for (var s: l) {
			// Each element can yield zero, one or two pieces; the constructor normalizes the
			// collected pieces again.
			final var fmr = s.remainder (r);
			resultlist.addAll (fmr.elements ());
		}
		return resultlist;
	}

	/**
	 * Remainder of this instance "minus" another {@code FDateRange}.
	 * @param r The {@code FDateRange} to subtract.
	 * @return A new {@code FDateMultiRange} with all the elements, that either
	 *         did not
	 *         overlap with the range or or the parts of elements that either
	 *         were left or right of the range
	 */
	public FDateMultiRange remainder (final FDateRange r) {
		return new FDateMultiRange (doRemainder (elements (), r));
	}

	public FDateMultiRange remainder (final FDateMultiRange r) {
		List<FDateRange> s = new LinkedList<> (this.elements ());
		// Subtracting one range at a time from the shrinking list gives the remainder of the whole
		// set.
		for (var t: r.elements ()) {
			s = doRemainder (s, t);
		}
		return new FDateMultiRange (s);
	}

	/**
	 * Unites the instance with a {@code FDateRange}.
	 * @param r The overlapping (or touching) range to unite with.
	 * @return A {@code FDateMultiRange} with the elements of that instance
	 *         and the new {@code FDateRange}.
	 */
	public FDateMultiRange unite (final FDateRange r) {
		final List<FDateRange> n = new ArrayList<> (size () + 1);
		n.addAll (elements ());
		// No overlap is required here; normalize merges where possible, keeps disjoint ranges
		// apart and drops a null range.
		n.add (r);
		return new FDateMultiRange (n);
	}

	/**
	 * Unites the instance with a {@code FDateMultiRange}
	 * @param r The overlapping (or touching) {@code FDateMultiRange}
	 * @return A {@code FDateMultiRange} with the elements of that instance
	 *         and the new {@code FDateMultiRange}.
	 */
	public FDateMultiRange unite (final FDateMultiRange r) {
		final List<FDateRange> n = new ArrayList<> (size () + r.size ());
		n.addAll (this.elements ());
		n.addAll (r.elements ());
		return new FDateMultiRange (n);
	}

	/**
	 * Intersects the instance with a {@code FDateRange}.
	 * @param s The {@code FDateRange} to intersect with.
	 * @return A {@code FDateMultiRange} with the non-empty intersections of
	 *         the elements of this instance with the given range.
	 */
	public FDateMultiRange intersect (final FDateRange s) {
		final List<FDateRange> ret = new LinkedList<> ();
		for (final FDateRange c: elements ()) {
			// Elements are sorted, so once one starts at or after the end of s, no later one can
			// intersect.
			if (c.getStart ().equalsOrLaterThan (s.getEnd ())) {
				break;
			}
			// This element ends at or before the start of s; touching does not count as
			// intersecting.
			if (s.getStart ().equalsOrLaterThan (c.getEnd ())) {
				continue;
			}
			final FDateRange is = c.intersect (s);
			if (!is.isEmpty ()) {
				ret.add (is);
			}
		}
		return new FDateMultiRange (ret);
	}

	/**
	 * Intersects the instance with a {@code FDateMultiRange}
	 * @param s The {@code FDateMultiRange}.
	 * @return A {@code FDateMultiRange} with the elements of the intersections
	 *         of both instances.
	 */
	public FDateMultiRange intersect (final FDateMultiRange s) {
		final List<FDateRange> ret = new LinkedList<> ();
		final Iterator<FDateRange> thisl = this.elements ().iterator ();
		final Iterator<FDateRange> rhsl = s.elements ().iterator ();
		if (thisl.hasNext () && rhsl.hasNext ()) {
			FDateRange t = thisl.next ();
			FDateRange r = rhsl.next ();
			// Merge walk over both sorted lists. After each step the range that ends first is
			// advanced, or both when they end together; the loop stops once either list is
			// exhausted.
			while (true) {
				if (r.getStart ().equalsOrLaterThan (t.getEnd ())) {
					t = thisl.hasNext () ? thisl.next () : null;
				} else if (t.getStart ().equalsOrLaterThan (r.getEnd ())) {
					r = rhsl.hasNext () ? rhsl.next () : null;
				} else {
					ret.add (t.intersect (r));
					if (t.getEnd ().laterThan (r.getEnd ())) {
						r = rhsl.hasNext () ? rhsl.next () : null;
					} else if (r.getEnd ().laterThan (t.getEnd ())) {
						t = thisl.hasNext () ? thisl.next () : null;
					} else {
						t = thisl.hasNext () ? thisl.next () : null;
						r = rhsl.hasNext () ? rhsl.next () : null;
					}
				}
				if (t == null || r == null) {
					break;
				}
			}
		}
		return new FDateMultiRange (ret);
	}

	@Override
	public boolean equals (final Object obj) {
		if (obj instanceof FDateMultiRange) {
			// Compares the normalized element lists in order.
			return this.subranges.equals (((FDateMultiRange) obj).subranges);
		}
		return false;
	}

	@Override
	public int hashCode () {
		// XOR of element hashes, so equal element lists always give equal codes.
		int code = 794263611;
		for (var s: this.subranges) {
			code ^= s.hashCode ();
		}
		return code;
	}

	@Override
	public int compareTo (final FDateMultiRange that) {
		// An empty multirange sorts before any non-empty one.
		if (that.subranges.size () == 0) {
			return this.subranges.size () == 0 ? 0 : 1;
		} else if (this.subranges.size () == 0) {
			return -1;
		}
		/**
		 * Comparison criteria :
		 * Start of first range.
		 * if no diff : end of last range.
		 */
		final int diffstart = this.subranges.getFirst ().getStart ().compareTo (that.subranges.getFirst ().getStart ());
		if (diffstart == 0) {
			// Only the envelopes are compared, so two multiranges with the same first start and
			// last end but different gaps give 0 while equals is false.
			return this.subranges.getLast ().getEnd ().compareTo (that.subranges.getLast ().getEnd ());
		}
		return diffstart;
	}

	@Override
	public String toString () {
		final StringBuilder buf = new StringBuilder ("[FDateMultiRange ");
		if (this.subranges.size () == 0) {
			buf.append ("-empty-");
		} else {
			for (final Iterator<FDateRange> it = this.subranges.iterator (); it.hasNext ();) {
				final FDateRange s = it.next ();
				buf.append (s.getStart () + "-" + s.getEnd ());
				if (it.hasNext ()) {
					buf.append (", ");
				}
			}
		}
		buf.append ("]");
		return buf.toString ();
	}
}
