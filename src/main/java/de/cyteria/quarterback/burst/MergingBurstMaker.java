/*
 * Merges several makers into one element stream ordered by the given comparator, optionally
 * dropping duplicates, and serves that merged stream as consecutive pages.
 */
package de.cyteria.quarterback.burst;

import de.cyteria.quarterback.core.MergingIterator;

import java.util.Comparator;
import java.util.Iterator;

public class MergingBurstMaker<T> extends IteratorBurstMaker<T> {

    @SafeVarargs
    private static <T> MergingIterator<T> createMergingIterator(final Comparator<T> comparator, final boolean noduplicate, final BurstMaker<T>... sources) {
        final Iterator<T>[] iterators = new Iterator[sources.length];
        for (int k=0; k<sources.length; ++k) {
            // Each source is read element by element, while its own pages are still fetched at its
            // default chunk size.
            iterators[k] = sources[k].elementIterator();
        }
        return new MergingIterator<>(comparator, noduplicate, iterators);
    }
    
    @SafeVarargs
    public MergingBurstMaker(final Comparator<T> comparator, final boolean noduplicate, final BurstMaker<T>... sources) {
        super(createMergingIterator(comparator, noduplicate, sources));
    }
}
