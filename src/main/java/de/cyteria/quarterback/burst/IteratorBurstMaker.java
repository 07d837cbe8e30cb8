/*
 * Serves consecutive pages read straight from one iterator, which is consumed as the pages are
 * built.
 */
package de.cyteria.quarterback.burst;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IteratorBurstMaker<T> extends BurstMaker<T> {
	
	private final Iterator<T> it;
	private int currentOffset;

    public IteratorBurstMaker(final Iterator<T> sourceiterable) {
        this.it = sourceiterable;
        this.currentOffset = 0;
    }
	
	@Override
	public List<T> page(final int offset, int requestedLength) {
		if (offset != currentOffset) {
			throw new IllegalStateException("Only linear continuations allowed, start should be " + currentOffset + " but is " + offset); //NOI18N
		}
		final List<T> lst = new ArrayList<>();
		// The expected start moves by the requested length before reading, so even a short final
		// page fixes where the next request must begin.
		currentOffset += requestedLength;
		while (it.hasNext() && requestedLength-- > 0) {
			lst.add(it.next());
		}
		return lst;
	}


	@Override
	public boolean linearContinueable() {
		return it.hasNext();
	}
	
}
