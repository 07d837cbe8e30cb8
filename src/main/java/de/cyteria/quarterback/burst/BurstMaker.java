package de.cyteria.quarterback.burst;

import de.cyteria.quarterback.paging.Pageable;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Class that has to deliver large data entities in small pieces. The
 * entity master must be querible several times and it must save state for
 * continuing request of an entity. Therefore implementing classes
 * must exist for each entity type that has to be delivered in small pieces.
 * <br>
 * Implementing Classes must implement at least page().
 * @param <T> type of returned page elements
 */
public abstract class  BurstMaker<T> implements Iterator<T>, Iterable<T>, Pageable<T> {

	/** Default chunksize */
	protected static final int DEFAULTCHUNKSIZE = 50;

	/**
	 * -1 until setRefNr is called.
	 */
	private int refnr = -1;

	private int chunksize;

	private Iterator<T> mainiterator;

	protected BurstMaker(final int chunkSize) {
		setChunkSize(chunkSize);
	}

	protected BurstMaker() {
		this(DEFAULTCHUNKSIZE);
	}

	public void setRefNr(int counter) {
		this.refnr = counter;
	}

	public int getRefNr() {
		return refnr;
	}

	public void setChunkSize(final int chunkSize) {
		// Values below 1 become 1, so a chunk size of 0 or a negative one never reaches page().
		this.chunksize = Math.max(1, chunkSize);
	}

	public int getChunkSize(){ return chunksize; }

	protected boolean loggable;
	public void setLoggable(final boolean loggable) { this.loggable = loggable; }
	public boolean isLoggable() { return loggable; }

	/**
	 * In finite burstmakers, the implementation has to provide
	 * its own mechanism to stop after the last datum.
	 * @param offset
	 * @param requestedlength
	 * @return the elements of the requested page
	 */
	@Override
	public abstract List<T> page(int offset, int requestedlength);
	
	
	private int chunkStart = 0;
	
	public final List<T> nextChunk(final int chunkSize) {
		try {
			return page(chunkStart, chunkSize);
		} finally {
			// In finally, so chunkStart moves on even when page() throws. A failed chunk is then
			// skipped, not asked for again.
			chunkStart += chunkSize;
		}
	}
	
	/**
	 * Execute one logical step in the loop an return current chunk. 
	 * The details how to split things into pieces depends of the applicatioin.
	 * To set the size of a single piece, best use setChunkSize.
	 * @return a part of the whole content e.g. a set of orders
	 */
	public final List<T> nextChunk() {
		return nextChunk(chunksize);
	}
	
	/**
	 * This method returns true iff
	 *  there is another answer part or datum to be delivered afterwards.
	 * Style: There should not be a call to page(0) inside of this method.
	 */
	public abstract boolean linearContinueable();

	
	/**
	 * Returns first(givenMaxLength).
	 *
	 * @param givenMaxLength
	 * @return part of list
	 */
	public List<T> getCompleteReply(final int givenMaxLength) {
		return first(givenMaxLength);
	}
	
	public List<T> getCompleteReply() {
		// A default cap of 700 elements.
		return getCompleteReply(700);
	}

	public Iterator<List<T>> burstIterator(final int chunkSize) {
		return new BurstMakerIterator(chunkSize);
	}
	
	public Iterator<List<T>> burstIterator() {
		return burstIterator(chunksize);
	}
	
	public Iterable<List<T>> byBurst(final int chunkSize) {
		return () -> burstIterator(chunkSize);
	}
	
	public Iterable<List<T>> byBurst() {
		return byBurst(chunksize);
	}
	
	/**
	 * Emphasize the intermediate form (burst) where data is handled in lists
	 * and each list contains chunkSize elements (if present and they keep at).
	 */
	private class BurstMakerIterator implements Iterator<List<T>> {
		private int start = 0;
		final int num;

		public BurstMakerIterator(final int num) {
			this.num = num;
		}

		@Override
		public boolean hasNext() {
			// The end is decided by the maker's own state, not by this iterator's start. All
			// iterators of one maker therefore share it.
			return BurstMaker.this.linearContinueable();
		}

		@Override
		public List<T> next() {
			// Offsets step by num whatever the page returned. With num 50, the calls are
			// page(0,50), page(50,50), page(100,50).
			final List<T> curr = BurstMaker.this.page(start, num);
			start += num;
			return curr;
		}
	}
	
	public Iterator<T> elementIterator(final int chunkSize) {
		return new ElementWiseIterator(chunkSize);
	}
	
	public Iterator<T> elementIterator() {
		return elementIterator(chunksize);
	}
	
	public Iterable<T> byElement(final int chunkSize) {
		return () -> elementIterator(chunkSize);
	}
	
	public Iterable<T> byElement() {
		return byElement(chunksize);
	}
	
	/**
	 * Emphasize the final form (element) where data is handled separately
	 * while preserving the dynamic chunks of pages.
	 */
	private class ElementWiseIterator implements Iterator<T> {

		private final Iterator<List<T>> burstmakeriterator;
		private Iterator<T> currentchunkiterator;
		
		public ElementWiseIterator(final int chunkSize) {
			this.burstmakeriterator = new BurstMakerIterator(chunkSize);
			this.currentchunkiterator = null;
		}
		
		@Override
		public boolean hasNext() {
			// Fetches pages until one has elements left or no more pages may come.
			while ((currentchunkiterator == null || !currentchunkiterator.hasNext()) && burstmakeriterator.hasNext()) {
				currentchunkiterator = burstmakeriterator.next().iterator();
			}
			return currentchunkiterator != null && currentchunkiterator.hasNext();
		}

		@Override
		public T next() {
			// hasNext() skips empty pages rather than ending the element stream.
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			return currentchunkiterator.next();
		}
	}
	
	
	@Override
	public Iterator<T> iterator() {
		// Only one main iterator per maker. hasNext() and next() also create it, so calling
		// iterator() after using them throws.
		if (this.mainiterator != null) {
			throw new IllegalStateException("error.alreadyinuse"); //NOI18N
		}
		this.mainiterator = elementIterator(chunksize);
		return this.mainiterator;
	}

	@Override
	public boolean hasNext() {
		// Using the maker directly as an Iterator shares the same element iterator that iterator()
		// hands out.
		if (this.mainiterator == null) {
			this.mainiterator = elementIterator(chunksize);
		}
		return this.mainiterator.hasNext();
	}

	@Override
	public T next() {
		if (this.mainiterator == null) {
			this.mainiterator = elementIterator(chunksize);
		}
		return this.mainiterator.next();
	}
}
