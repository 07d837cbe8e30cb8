package de.cyteria.quarterback.paging;

import java.util.List;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;

/**
 * A Pageable offers access to a sorted, deterministic set of data (List) by
 * chunks (pages) defined by an offset and a limit: {@code page(offset,limit)}
 * 
 * @param <Data> Data type
 */
@FunctionalInterface
public interface Pageable<Data> extends BiFunction<Integer,Integer,List<Data>> {

	/**
	 * Retrieve a page of data backed by this Pageable source.
	 * @param offset Chunk offset, >= 0
	 * @param limit Chunk limit, >= 0
	 * @return Chunk data
	 */
	@NotNull
	List<Data> page(int offset, int limit);
	
	/**
	 * Retrieve a page of data backed by this Pageable source.
	 * @param offset Chunk offset, default {@code 0}
	 * @param limit Chunk limit, default {@code Integer.MAX_VALUE}
	 * @return Chunk data
	 */
	@Override
	default List<Data> apply(final Integer offset, final Integer limit) {
		// A null offset counts as 0 and a null limit as no limit, the same as all() and from().
		return page(offset==null?0:offset,limit==null?Integer.MAX_VALUE:limit);
	}

	/**
	 * Integer.MAX_VALUE stands for "no limit", so implementations have to stop offset+limit from
	 * overflowing.
	 */
	default List<Data> all() {
		return page(0, Integer.MAX_VALUE);
	}
	
	default List<Data> first(final int limit) {
		return page(0, limit);
	}
	
	default List<Data> from(final int offset) {
		return page(offset, Integer.MAX_VALUE);
	}
	
}
