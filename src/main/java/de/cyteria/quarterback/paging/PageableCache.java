/*
 * Memoizes pages of another Pageable in a Caffeine loading cache, configured by the caller's
 * builder function; each miss loads the page from the source.
 */
package de.cyteria.quarterback.paging;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import de.cyteria.quarterback.tuple.Int2Tuple;

import java.util.List;
import java.util.function.UnaryOperator;

public class PageableCache<Data> implements Pageable<Data> {

	private final LoadingCache<Int2Tuple,List<Data>> chunkCache;
	
	public PageableCache(final Pageable<Data> source, final UnaryOperator<Caffeine<Object,Object>> cacheBuilderConfig) {
		chunkCache = cacheBuilderConfig.apply(Caffeine.newBuilder()).build(t -> source.page(t._0,t._1));
	}

	
	@Override
	public List<Data> page(final int offset, final int limit) {
		// Entries are keyed by the exact offset and limit pair, so overlapping ranges are fetched
		// and stored separately.
		return chunkCache.get(new Int2Tuple(offset,limit));
	}

	
}
