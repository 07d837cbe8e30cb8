package de.cyteria.quarterback.paging;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * An PageableQuantizer allows for higher-density storage and more releaxed
 * caching by quantized access to an expensive Pageable data source.
 * It accesses its source in units of predefined size ("chunks"), 
 * which caches individually. 
 * This allows for high-throughput low-latency iterator access
 * to be implemented with a simple distributed cache which might have
 * limits on values and single queries.
 * <p>
 * A Caffeine cache is built in, with default expiration after write of {@link #DEFAULT_CACHE_EXPIRE_AFTER_WRITE}.
 * @param <Data> Data type
 */
public class PageableQuantizer<Data> implements IndexablePageable<Data> {

	
	public static final Duration DEFAULT_CACHE_EXPIRE_AFTER_WRITE = Duration.ofMinutes(1);
	
	// ------------------------------------------------------------------------
	
	private final int quantifiedLimit;
	private final PageableCache<Data> source;
	
	/**
	 * quantumlimit must be positive, because page divides by it.
	 */
	public PageableQuantizer(final int quantumlimit, final PageableCache<Data> source) {
		this.quantifiedLimit = quantumlimit;
		this.source = source;
	}
	
	public PageableQuantizer(final int quantumlimit, final Pageable<Data> source, final Duration cache_expire_after_write) {
		this(quantumlimit, new PageableCache<>(source, c -> { return c.expireAfterWrite(cache_expire_after_write); }));
	}
	
	public PageableQuantizer(final int quantumlimit, final Pageable<Data> source) {
		this(quantumlimit, source, DEFAULT_CACHE_EXPIRE_AFTER_WRITE);
	}
	
	@Override
	public List<Data> page(final int offset, final int limit) {
		if(offset<0)
			throw new IllegalArgumentException("Offset must be >=0 but is "+offset+".");
		// Clipping would leave a limit of zero here.
		if(offset==Integer.MAX_VALUE)
			throw new IllegalArgumentException("Offset must not be Integer.MAX_VALUE.");
		if(limit<0)
			throw new IllegalArgumentException("Limit must be >=0 but is "+limit+".");
		if(limit==0)
			return Collections.emptyList();
		// clip the limit so that offset+limit does not overflow
		final int flimit = Integer.MAX_VALUE-limit<offset?Integer.MAX_VALUE-offset:limit;
		// Example with chunk size 10, offset 15, limit 20: mschunk=1, lchunk=3, chunkoffset=5,
		// fl_last_offset=5, curlimit=5. That takes 5+10+5 elements from chunks 1, 2 and 3.
		final int mschunk = offset/quantifiedLimit;
		final int lchunk = (offset+flimit-1)/quantifiedLimit;
		final int chunkoffset = offset%quantifiedLimit;
		final int fl_last_offset = offset+flimit-lchunk*quantifiedLimit;
		int curlimit = (mschunk==lchunk?fl_last_offset:quantifiedLimit)-chunkoffset;
		final List<Data> resultlist = new LinkedList<>();
		for(int cp=mschunk; cp<=lchunk; cp++) {
			// Chunks are always requested whole and aligned, so different callers hit the same
			// cache keys.
			final List<Data> chunkdata = source.page(cp*quantifiedLimit, quantifiedLimit);
			// An empty chunk means the source has ended.
			if(chunkdata.isEmpty()) {
				break;
			}
			final int curoffset = (cp==mschunk)?chunkoffset:0;
			final int chunklimit = (cp==mschunk)?curlimit:( (cp==lchunk)?fl_last_offset:quantifiedLimit);
			// A short chunk is the last one. Take whatever lies past curoffset and stop.
			if(chunkdata.size()<curoffset+chunklimit) {
				if(chunkdata.size()>curoffset) {
					resultlist.addAll(chunkdata.subList(curoffset,chunkdata.size()));
				}
				break;
			}
			// An exactly matching chunk is added whole, without a subList view.
			resultlist.addAll(curoffset==0&&chunklimit==chunkdata.size()?chunkdata:chunkdata.subList(curoffset, curoffset+chunklimit));
		}
		return resultlist;
	}
	
	
}
