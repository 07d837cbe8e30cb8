/*
 * A maker without data: every page is empty and it never reports more to come.
 */
package de.cyteria.quarterback.burst;

import java.util.Collections;
import java.util.List;

public class EmptyBurstMaker<T> extends  BurstMaker<T> {

    @Override
    public List<T> page(final int offset, final int requestedlength) {
        return Collections.emptyList();
    }

    @Override
    public boolean linearContinueable() {
        return false;
    }

}
