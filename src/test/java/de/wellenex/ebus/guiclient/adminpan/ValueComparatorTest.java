/*
 * Builds a TreeMap ordered by ValueComparator over a map of counts, fills it from that map, and
 * checks the order of its keys.
 */
package de.wellenex.ebus.guiclient.adminpan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class ValueComparatorTest {

	@Test
	void ordersByCountDescendingAndKeepsEqualCounts() {
		final Map<String, Integer> notfound = new HashMap<>();
		notfound.put("0301", 2);
		notfound.put("0302", 7);
		notfound.put("0303", 2);
		notfound.put("0304", 1);
		// as GacsiBillingFrame lists the phone numbers that matched no organisation
		final TreeMap<String, Integer> sorted = new TreeMap<>(new ValueComparator(notfound));
		sorted.putAll(notfound);
		// 0302 with a count of 7 comes first, then 0301 and 0303 with 2 each, then 0304 with 1. If
		// the comparator returned 0 for equal counts, the TreeMap would keep only one of the two
		// keys counted 2.
		assertEquals(List.of("0302", "0301", "0303", "0304"), new ArrayList<>(sorted.keySet()));
	}
}
