/*
 * Chains several makers into one, serving each page from the current maker and, when it comes back
 * short, filling the rest from the following makers in turn. Only consecutive pages, each starting
 * at the previous end, are accepted.
 */
package de.cyteria.quarterback.burst;

import java.util.ArrayList;
import java.util.List;

/**
 * Only linear continue iteration supported.
 *
 */

public class CombinedBurstMaker<E> extends BurstMaker<E> {
	private final BurstMaker<E>[] burstmakers;
	
	/**
	 * currentbm indexes the maker in use, currentInnerOffset is the next offset within it, and
	 * nextOuterOffset is where the caller's next page must start.
	 */
	private int currentbm = 0;
	private int currentInnerOffset = 0;
	private int nextOuterOffset = 0;
	
	public CombinedBurstMaker(final List<BurstMaker<E>> lst) {
		this(DEFAULTCHUNKSIZE, lst);
	}
	
	@SafeVarargs
	public CombinedBurstMaker(final BurstMaker<E>... burstmakers) {
		this(DEFAULTCHUNKSIZE, burstmakers);
	}
	
	public CombinedBurstMaker(final int chunkSize, final List<BurstMaker<E>> lst) {
		this(chunkSize, lst.toArray(new BurstMaker[0]));
	}
	
	@SafeVarargs
	public CombinedBurstMaker(final int chunkSize, final BurstMaker<E>... burstmakers) {
		super(chunkSize);
		if (burstmakers.length < 1) {
			throw new IllegalStateException("error.atleastoneburstmakerneeded"); //NOI18N
		}
		this.burstmakers = burstmakers;
	}
	
	@Override
	public List<E> page(final int offset, final int requestedlength) {
		if (offset != nextOuterOffset) {
			throw new IllegalArgumentException("error.notlinearcontinued|expect:"+nextOuterOffset+"|given:"+offset); //NOI18N
		}
		final List<E> current = new ArrayList<> ( burstmakers[currentbm].page(currentInnerOffset, requestedlength) );
		// Both offsets advance by the requested length, not by the count returned.
		currentInnerOffset += requestedlength;
		nextOuterOffset += requestedlength;
		
		// A short page means the current maker ran dry; with a request of 50 and 20 returned, the
		// next maker is asked for 30 from offset 0. The last maker is never passed, so the page
		// may still end short.
		while (current.size() < requestedlength && currentbm < (burstmakers.length -1)) {
			++currentbm;
			currentInnerOffset = 0;
			final List<E> remainder = burstmakers[currentbm].page(currentInnerOffset, requestedlength - current.size());
			currentInnerOffset += requestedlength - current.size();
			current.addAll(remainder);
		}
		return current;
	}
	
	@Override
	public boolean linearContinueable() {
		// Makers before currentbm have already run dry, so only the current and later ones are
		// asked.
		for (int i=currentbm; i<burstmakers.length; ++i) {
			if (burstmakers[i].linearContinueable()) {
				return true;
			}
		}
		return false;
	}
}
