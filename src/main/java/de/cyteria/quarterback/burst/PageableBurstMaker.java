/*
 * Wraps an indexed pageable source as a maker, tracking the end of the last full page so it can
 * tell whether more data follows.
 */
package de.cyteria.quarterback.burst;

import de.cyteria.quarterback.paging.IndexablePageable;

import java.util.List;

public class PageableBurstMaker<Data> extends BurstMaker<Data> {
    
    private final IndexablePageable<Data> source;
    private int linearOffset;
    private boolean mayBeLinearContinueable;

    public PageableBurstMaker(final IndexablePageable<Data> source) {
        this.source = source;
        this.linearOffset = 0;
        this.mayBeLinearContinueable = true;
    }

    @Override
    public List<Data> page(final int offset, final int requestedlength) {
        // Once a page came back short, a further request at the tracked offset returns empty
        // without asking the source.
        if (offset == linearOffset && !mayBeLinearContinueable) {
            return List.of();
        }
        final List<Data> ret = this.source.page(offset, requestedlength);
        if (ret.size() < requestedlength) {
            this.mayBeLinearContinueable = false;
        } else {
            linearOffset = offset + requestedlength;
        }
        return ret;
    }

    @Override
    public boolean linearContinueable() {
        // The flag only ever falls; once it is false, short-circuiting means the source is no
        // longer asked.
        mayBeLinearContinueable = mayBeLinearContinueable && this.source.hasIndex(linearOffset);
        return mayBeLinearContinueable;
    }
 
}
