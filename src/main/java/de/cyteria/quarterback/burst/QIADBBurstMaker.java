package de.cyteria.quarterback.burst;

import biz.wellenex.quarterback.util.AnyIntArray;
import biz.wellenex.quarterback.util.QuickIntArray;

import java.util.LinkedList;
import java.util.List;

/**
 * The class to get data from an id java integer list sourceArray.
 * @param <T>
 */

public abstract class QIADBBurstMaker<T> extends BurstMaker<T> {
    
	private final AnyIntArray sourceArray;
	private boolean islinearcontinuable;
    
	public QIADBBurstMaker(final AnyIntArray ids) {
		this.sourceArray = ids;
		// An empty id array is not continuable from the start.
		islinearcontinuable = this.sourceArray.isNotEmpty();
	}
	
	@Override
	public List<T> page(final int offset, int requestedlength) {
		// A length of 0 or less, or an out-of-range offset, returns an empty list and leaves the
		// continuation flag unchanged.
		if (requestedlength > 0 && offset >= 0 && offset < sourceArray.length()) {
			if (requestedlength + offset > sourceArray.length()) {
				// The length is clamped to the ids left. With length 10, offset 8 and 5 requested,
				// 2 are used.
				requestedlength = sourceArray.length() - offset;
			}
			// The flag reflects only the page asked last, so reading at random offsets changes it.
			islinearcontinuable = sourceArray.length() > offset + requestedlength;

			final List<T> replyPart = getReplyPart(new QuickIntArray(sourceArray.getContentPart(offset, requestedlength)));
			postworkReturnList(replyPart);
			return replyPart;
		}
		return new LinkedList<> ();
	}

	/**
	 * This method for getting the reply part is object specific
	 * (e.g. orders, users or deliveryitems loading).
	 * @return the elements for the given ids
	 */
	protected abstract List<T> getReplyPart(final QuickIntArray partdata);
	
	@Override
	public boolean linearContinueable() {
		return islinearcontinuable;
	}

	/**
	 * Meant as post-work which has to be done by an implementation. Implementation example:
	 * after reading, the rows are re-sorted
	 * @param result 
	 */
    protected void postworkReturnList(final List<T> result) { }

}
