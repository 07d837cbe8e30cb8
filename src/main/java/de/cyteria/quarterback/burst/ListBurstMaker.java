/*
 * Pages through a fixed list, capped at maxall elements; pages may be requested at any offset.
 */
package de.cyteria.quarterback.burst;

import java.util.ArrayList;
import java.util.List;

public class ListBurstMaker<E> extends BurstMaker<E> {

	private final List<E> all;
	private final int maxall;
	private boolean continuable;

	public ListBurstMaker(final List<E> all, final int maxall, final boolean loggable) {
		this.all = all;
		// A maxall of zero or less means the whole list, otherwise it is limited to the list size,
		// so a list of 10 with maxall 25 gives 10.
		this.maxall = maxall <= 0 ? this.all.size() : Math.min(maxall, this.all.size());
		this.continuable = true;
                this.loggable = loggable;
	}

    public ListBurstMaker(final List<E> all, final int maxall) {
        this(all, maxall, true);
    }
	
    public ListBurstMaker(final List<E> all, final boolean loggable) {
        this(all, Integer.MAX_VALUE, loggable);
    }

	public ListBurstMaker(final List<E> all) {
		this(all, Integer.MAX_VALUE, true);
	}

	@Override
	public List<E> page(final int offset, final int requestedlength) {
		final int lastindex = offset + requestedlength;
		final List<E> ret = new ArrayList<>();
		for (int i=offset; (i<lastindex) && (i<this.maxall); ++i) {
			ret.add(all.get(i));
		}

		// Continuation follows the last page served: with maxall 10, a page at offset 5 of length
		// 5 ends at 10 and reports no more.
		this.continuable = this.maxall > lastindex;
		return ret;
	}

	@Override
	public boolean linearContinueable() {
		return this.continuable;
	}
}
