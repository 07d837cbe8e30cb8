package biz.wellenex.quarterback.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A changeable sorted list of 0 or more non-overlapping and non-contiguous
 * {@link EDateRange EDateRanges}, the {@code EDate} counterpart of
 * {@link FDateMultiRange}. Overlapping or contiguous ranges are united when
 * they are added.
 */

public class EDateMultiRange implements Serializable {

	/**
	 * Kept sorted by start, with no null, empty, overlapping or touching elements;
	 * holds copies of the ranges given.
	 */
	private final List<EDateRange> subranges = new ArrayList<> ();

	/**
	 * Creates an empty {@code EDateMultiRange}.
	 */
	public EDateMultiRange () {
	}

	/**
	 * Creates an {@code EDateMultiRange} of the given ranges, united where they
	 * overlap or touch.
	 * @param ss The ranges.
	 */
	public EDateMultiRange (final EDateRange... ss) {
		add (Arrays.asList (ss));
	}

	/**
	 * Creates an independent copy of the given {@code EDateMultiRange}.
	 * @param that The instance to copy.
	 */
	public EDateMultiRange (final EDateMultiRange that) {
		add (that.subranges);
	}

	/**
	 * Unites the given {@code EDateMultiRange} into this instance.
	 * @param that The ranges to add.
	 */
	public void unite (final EDateMultiRange that) {
		add (new ArrayList<> (that.subranges));
	}

	/**
	 * Returns the contained ranges.
	 * @return The contained ranges. The list is immutable.
	 */
	public List<EDateRange> elements () {
		return Collections.unmodifiableList (this.subranges);
	}

	private void add (final List<EDateRange> ss) {
		// Drops nulls and ranges whose end is not after their start, then sorts by start and
		// end and unites overlapping or touching neighbours: [1,3) and [3,5) become [1,5).
		final List<EDateRange> all = new ArrayList<> (this.subranges);
		for (final EDateRange s: ss) {
			if (s != null && s.end.laterThan (s.start)) {
				all.add (new EDateRange (s));
			}
		}
		Collections.sort (all);
		this.subranges.clear ();
		EDateRange last = null;
		for (final EDateRange s: all) {
			if (last != null && last.end.equalsOrLaterThan (s.start)) {
				if (s.end.laterThan (last.end)) {
					last.setEnd (s.end);
				}
			} else {
				last = s;
				this.subranges.add (last);
			}
		}
	}

	@Override
	public boolean equals (final Object obj) {
		return obj instanceof EDateMultiRange && this.subranges.equals (((EDateMultiRange) obj).subranges);
	}

	@Override
	public int hashCode () {
		return this.subranges.hashCode ();
	}

	@Override
	public String toString () {
		final StringBuilder buf = new StringBuilder ("[EDateMultiRange ");
		if (this.subranges.isEmpty ()) {
			buf.append ("-empty-");
		} else {
			for (int i = 0; i < this.subranges.size (); i++) {
				final EDateRange s = this.subranges.get (i);
				buf.append (i > 0 ? ", " : "").append (s.getStart ()).append ('-').append (s.getEnd ());
			}
		}
		buf.append ("]");
		return buf.toString ();
	}
}
