/*
 * Wraps an iterator so that the element most recently returned by next can be pushed back once and
 * handed out again by the following next call.
 */
package de.cyteria.quarterback.core;

import java.util.Iterator;

public class PushbackIterator<T> implements Iterator<T> {

    private final Iterator<T> source;
    private T pushback;
    private boolean pushedback;

    public PushbackIterator(Iterator<T> source) {
        this.source = source;
        this.pushback = null;
        this.pushedback = false;
    }

    @Override
    public boolean hasNext() {
        return this.pushedback || this.source.hasNext();
    }

    @Override
    public T next() {
        if (this.pushedback) {
            this.pushedback = false;
        } else {
            this.pushback = this.source.next();
        }
        return this.pushback;
    }

    /**
     * This only flags a replay of the last element, so calling it twice still replays that element
     * once; calling it before any next makes the next call return null.
     */
    public void pushback() {
        this.pushedback = true;
    }
}
