/*
 * A sorted set that keeps only its smallest elements, up to a fixed limit, by its comparator or
 * natural order. Each addition is inserted first, and then the largest elements are evicted from
 * the tail.
 */
package biz.wellenex.quarterback.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * A simple TreeSet, which only keeps the first elements in sort order; all following are dropped.
 */
public class HeadOnlySet<E> extends TreeSet<E> {

	private final int maxelements;

	public HeadOnlySet (final int maxelem, final Comparator<E> c) {
		super (c);
		// A negative limit means no cap.
		this.maxelements = maxelem < 0 ? Integer.MAX_VALUE : maxelem;
	}

	public HeadOnlySet (final int maxentries) {
		super ();
		this.maxelements = maxentries < 0 ? Integer.MAX_VALUE : maxentries;
	}

	private void dropSuperfluous () {
		// Removes the surplus from the largest end of the ordering until the size equals the
		// limit.
		final var ts = size () - this.maxelements;
		if (ts > 0) {
			final var descit = descendingIterator ();
			for (int i = ts; i > 0; --i) {
				if (descit.hasNext ()) {
					descit.next ();
					descit.remove ();
				}
			}
		}

	}

	@Override
	public boolean add (final E e) {
		// When the set is full, an element not strictly smaller than the current last is rejected
		// without inserting it. For example, with limit 2 holding {1,3}, adding 5 returns false,
		// while adding 2 gives {1,2}.
		if (size () == this.maxelements) {
			final Comparator<? super E> cmp = comparator ();
			final int compare = cmp != null ? cmp.compare (e, last ()) : ((Comparable<E>) e).compareTo (last ());
			if (compare >= 0) {
				return false;
			}
		}
		final var result = super.add (e);
		dropSuperfluous ();
		return result;
	}

	@Override
	public boolean addAll (final Collection<? extends E> cl) {
		final E hadlast = isEmpty () ? null : last ();
		final var osize = size ();
		final var result = super.addAll (cl);
		dropSuperfluous ();
		// Reports a change when the size differs or the last element is no longer the same object
		// as before.
		return result && (size () != osize || !isEmpty () && last () != hadlast);
	}
}
