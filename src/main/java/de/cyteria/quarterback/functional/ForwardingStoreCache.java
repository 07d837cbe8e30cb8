/*
 * Batches lookups. request records an id only if it is not already cached. The next obtain passes
 * every pending id to the data source in one call, merges the returned map into the cache and
 * clears the pending set before it reads. Both steps lock the pending set, so a request cannot
 * slip in between the fetch and the clear.
 */
package de.cyteria.quarterback.functional;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class ForwardingStoreCache<Index, Element> {
	
	private final Map<Index, Element> cache;
	private final Set<Index> requested;
	private final DataSource<Index, Element> datasource;
	
	public ForwardingStoreCache(final DataSource<Index, Element> datasource) {
		this.datasource = datasource;
		this.cache = Collections.synchronizedMap(new HashMap<>());
		this.requested = Collections.synchronizedSet(new HashSet<>());
	}
	
	public void request(Index id) {
		synchronized (requested) {
			if (!cache.containsKey(id)) {
				requested.add(id);
			}
		}
	}
	
	public Element obtain(Index id) {
		synchronized (requested) {
			if (!requested.isEmpty()) {
				cache.putAll(datasource.apply(requested));
				requested.clear();
			}
		}
		// Gives null for an id that was never requested, or that the data source left out of its
		// map.
		return cache.get(id);
	}
	
	@FunctionalInterface
	public interface DataSource<Index, Element> extends Function<Collection<Index>, Map<Index, Element>> {
		
	}
}
