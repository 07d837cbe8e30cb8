/*
 * Tests whether a position exists by fetching a one-element page.
 */
package de.cyteria.quarterback.paging;

public interface IndexablePageable<Data> extends Pageable<Data> {

	default boolean hasIndex(final int index) {
		return !page(index,1).isEmpty();
	}
	
}
