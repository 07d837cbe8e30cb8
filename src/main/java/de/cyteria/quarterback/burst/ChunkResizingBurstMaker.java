/*
 * Regroups a stream of element lists from a source iterator into pages of any requested length,
 * keeping leftovers queued for the next page. Pages must be asked for in order, each starting
 * where the previous one ended.
 */
package de.cyteria.quarterback.burst;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ChunkResizingBurstMaker<T> extends BurstMaker<T> {

    private final Iterator<List<T>> sourceiterator;
    private int expectedOffset;
    /**
     * Holds elements already taken from the source but not yet returned; first-in-first-out keeps
     * source order.
     */
    private final Queue<T> cache;

    public ChunkResizingBurstMaker(final Iterator<List<T>> sourceiterator) {
        this.sourceiterator = sourceiterator;
        this.expectedOffset = 0;
        this.cache = new LinkedList<>();
    }

    /**
     * Create a rechunker that delivers data in the given chunksize from maker.
     * @param requested_size
     * @param maker
     */
    public ChunkResizingBurstMaker(final int requested_size, final BurstMaker<T> maker) {
        this(maker.burstIterator(requested_size));
    }

    private void fillCache(final int requested_size) {
        // Whole source lists are pulled until enough elements are queued or the source runs dry;
        // with lists of 3 and a request of 5, two lists are pulled, 5 returned and 1 stays queued.
        while (cache.size() < requested_size && sourceiterator.hasNext()) {
            cache.addAll(sourceiterator.next());
        }
    }


    @Override
    public List<T> page(final int offset, final int requestedlength) {
        if (offset != expectedOffset) {
            throw new IllegalStateException("error.startotherthanexpected|"+offset+"|"+expectedOffset); //NOI18N
        }
        fillCache(requestedlength);
        final List<T> ret = new ArrayList<>(requestedlength);

        for (int k=0; k<requestedlength && !cache.isEmpty(); ++k) {
            ret.add(cache.poll());
        }
        // Advancing by the count actually delivered lets a short final page still line up with the
        // next expected offset.
        expectedOffset += ret.size();
        return ret;
    }

    @Override
    public boolean linearContinueable() {
        return cache.size() > 0 || sourceiterator.hasNext();
    }
}
