/*
 * Merges several iterators into one ascending stream. Each source's head element is buffered in
 * current[], and hasnext[] marks which buffered heads are valid. next() returns the smallest head,
 * using the Comparator or natural ordering when it is null, then refills that slot from its
 * source. With singlify, later elements equal to the returned one are skipped. The constructor
 * already reads one element from every source.
 */
package de.cyteria.quarterback.core;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator to merge multiple sorted iterators.
 * The iterators must also be sorted similarly in ascending order to get consistent results.
 */
public class MergingIterator<E> implements Iterator<E>, Iterable<E> {

    private final Comparator<E> comparator;
    private final boolean singlify;
    private final Iterator<E>[] source;
    private final int count;
    private final E[] current;
    private final boolean[] hasnext;

    @SafeVarargs
    public MergingIterator (Comparator<E> cmp, boolean singlify, Iterator<E>... source) {
        this.comparator = cmp;
        this.singlify = singlify;
        this.source = source;
        this.count = this.source.length;
        // Generic arrays cannot be created directly, so an Object[] is cast. It only ever holds
        // elements taken from the sources.
        this.current = (E[])new Object[count];
        this.hasnext = new boolean [count];
        for (int i = 0; i < count; i++) {
            hasnext[i] = this.source[i].hasNext();
            if (hasnext[i]) {
                current[i] = this.source[i].next();
            }
        }
    }

    @SafeVarargs
    public MergingIterator (boolean singlify, Iterator<E>... source) {
        this(null, singlify, source);
    }

    /**
     * With no comparator, elements must implement Comparable, otherwise the cast throws
     * ClassCastException.
     */
    private int doCompare (E e1, E e2) {
        return comparator != null ? comparator.compare(e1, e2) : ((Comparable<E>)e1).compareTo(e2);
    }

    /**
     * Only a strictly smaller head replaces the pivot, so ties go to the lowest index: heads [3,
     * 1, 1] give index 1. It returns -1 once every source is exhausted.
     */
    private int findPivotIndex () {
        int pivot = -1;
        for (int i = 0; i < count; i++) {
            if (hasnext[i] && (pivot < 0 || doCompare(current[i], current[pivot]) < 0)) {
                pivot = i;
            }
        }
        return pivot;
    }

    private E popCurrent (int i) {
        E ret = current[i];
        this.hasnext[i] = source[i].hasNext();
        this.current[i] = this.hasnext[i] ? source[i].next() : null;
        return ret; 
    }

    /**
     * Runs after the pivot was popped and removes equal heads from every source, including the
     * pivot's own. Sources [1,1,2] and [1,3] thus yield 1, 2, 3. Because it only looks at heads,
     * duplicates are caught only when the sources are sorted.
     */
    private void singlify (E pivot) {
        // pop all with same value in arbitrary order (an order of insertion would be nicer)
        for (int i = 0; i < count; i++) {
            while (hasnext[i] && (doCompare(pivot, current[i]) == 0)) {
                popCurrent(i);
            }
        }
    }

    @Override
    public boolean hasNext () {
        for (int i = 0; i < count; i++) {
            if (hasnext[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public E next () {
        int pivot = findPivotIndex();
        if (pivot == -1) {
            throw new NoSuchElementException();
        }
        E next = popCurrent(pivot);
        if (singlify) {
            singlify(next);
        }
        return next;
    }

    /**
     * Returns this rather than a fresh iterator, so a second for-each over the same object sees
     * nothing.
     */
    @Override
    public Iterator<E> iterator () {
        return this;
    }
}
