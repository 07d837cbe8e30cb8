/*
 * Checks that uniting EDateMultiRange sets yields a sorted list of disjoint ranges. It also checks
 * that neither copying nor uniting lets two sets share a mutable EDateRange with each other or
 * with the caller.
 */
package biz.wellenex.quarterback.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class EDateMultiRangeTest {

	private static EDateRange range(final int from, final int to) {
		return new EDateRange(new EDate(2026, 3, 10, from, 0, 0), new EDate(2026, 3, 10, to, 0, 0));
	}

	@Test
	void uniteMergesOverlappingAndTouchingAndKeepsGapsSorted() {
		final EDateMultiRange covered = new EDateMultiRange();
		covered.unite(new EDateMultiRange(range(14, 16), range(8, 10)));
		// 9-11 overlaps 8-10, and 11-12 touches the merged range, so the three become 8-12; 20-20
		// is empty and leaves no element; 14-16 stays apart after it although it was added first.
		covered.unite(new EDateMultiRange(range(9, 11), range(11, 12), range(20, 20)));
		final List<EDateRange> e = covered.elements();
		assertEquals(2, e.size(), covered.toString());
		assertTrue(range(8, 12).equalsTime(e.get(0)));
		assertTrue(range(14, 16).equalsTime(e.get(1)));
	}

	@Test
	void copyAndUniteDoNotShareRanges() {
		final EDateRange r = range(8, 10);
		final EDateMultiRange a = new EDateMultiRange(r);
		final EDateMultiRange b = new EDateMultiRange(a);
		b.unite(new EDateMultiRange(range(10, 12)));
		// Moving r's end after the copy and the union must leave both a and b unchanged, which is
		// only possible if each holds ranges of its own.
		r.setEnd(new EDate(2026, 3, 10, 9, 0, 0));
		assertTrue(range(8, 10).equalsTime(a.elements().get(0)));
		assertTrue(range(8, 12).equalsTime(b.elements().get(0)));
	}
}
