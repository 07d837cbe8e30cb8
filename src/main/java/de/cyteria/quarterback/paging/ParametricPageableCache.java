/*
 * Caches the Pageable produced for each parameter value, so repeated lookups with equal parameters
 * reuse one instance until Caffeine evicts it under the caller's configuration.
 */
package de.cyteria.quarterback.paging;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.util.function.UnaryOperator;

public class ParametricPageableCache<Parameters, Data> implements ParametricPageable<Parameters, Data> {

	private final LoadingCache<Parameters,Pageable<Data>> chunkCache;

	public ParametricPageableCache(final ParametricPageable<Parameters,Data> pageable, final UnaryOperator<Caffeine<Object,Object>> cacheBuilderConfig) {
		// Parameters are the cache keys, so their equals and hashCode decide which lookups share a
		// Pageable.
		chunkCache = cacheBuilderConfig.apply(Caffeine.newBuilder()).build(p -> pageable.pageable(p));
	}
	
	@Override
	public Pageable<Data> pageable(final Parameters parameters) {
		return chunkCache.get(parameters);
	}

}
