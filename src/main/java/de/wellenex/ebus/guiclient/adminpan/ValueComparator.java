package de.wellenex.ebus.guiclient.adminpan;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the keys of a map by their values in that map, the highest value first. Keys with equal
 * values are ordered by the keys themselves, so a sorted map built with it loses none of them.
 */
class ValueComparator implements Comparator<String> {

    /**
     * The map whose values give the order.
     */
    private final Map<String, Integer> base;

    /**
     * @param base the map whose values give the order
     */
    public ValueComparator(final Map<String, Integer> base) {
        this.base = base;
    }

    @Override
    public int compare(final String a, final String b) {
        final int byvalue = base.get(b).compareTo(base.get(a));
        return byvalue != 0 ? byvalue : a.compareTo(b);
    }
}
