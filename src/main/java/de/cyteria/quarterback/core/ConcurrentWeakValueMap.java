/*
 * Keeps keys strongly and values only weakly, by wrapping each value in a WeakReference inside a
 * concurrent map, so a value no longer referenced elsewhere may be collected and its key then
 * reads as absent. Reads unwrap the reference and skip cleared ones, and most operations call
 * purgeIfNeeded, which queues a sweep of cleared entries on the default daemon pool once the
 * scheduled time is due. Mutating calls hold the read side of a read-write lock, so they can run
 * together, while the sweep holds the write side and so never overlaps a put, remove or clear.
 */
package de.cyteria.quarterback.core;

import biz.wellenex.quarterback.util.Null;

import de.cyteria.quarterback.tuple.N2Tuple;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * A Map which stores its values as {@link WeakReference}s and handles the
 * expiry side-effects transparently (removal of key). This implementation ensures
 * that every non-empty value of a WeakReference instance is correctly read as non-null.
 * Atomic operations through {@link java.util.Iterator}s are not yet safe.
 *
 *
 * @param <K> see java.util.Map
 * @param <V> see java.util.Map
 */
public class ConcurrentWeakValueMap<K, V> implements Map<K, V> {
	/**
	 * 20 * 60 * 1000 ms = 1,200,000 ms, so by default a sweep becomes due 20 minutes after the
	 * previous one was scheduled.
	 */
	public static final long DEFAULT_CLEAN_RUN_MILLIS = 20 * 60 * 1000l;
	private final ConcurrentMap<K, WeakReference<V>> innerMap;
	private final long cleanRunMillis;
	private final AtomicLong nextPurgeRun;
	private final AtomicBoolean cleanerRunning;
	private final ReadWriteLock cleanerAccessLock;

	/**
	 * Runs the supplier while holding the lock taken from the accessor; the unlock in finally also
	 * runs when the supplier throws.
	 */
	private static <T> T onLock(Supplier<Lock> accessor, Supplier<T> runnable) {
		Lock lock = accessor.get();
		lock.lock();

		try {
			return runnable.get();
		}
		finally {
			lock.unlock();
		}
	}

	private static void onLockRun(Supplier<Lock> accessor, Runnable runnable) {
		Lock lock = accessor.get();
		lock.lock();

		try {
			runnable.run();
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Snapshot entry handed out by entrySet; setValue is refused because the entry holds the
	 * unwrapped value, not the stored reference.
	 */
	private static class MyMapEntry<K, V> extends N2Tuple<K, V> implements Entry<K, V> {

		private MyMapEntry(K k, V v) {
			super(k, v);
		}

		@Override
		public K getKey() {
			return _0;
		}

		@Override
		public V getValue() {
			return _1;
		}

		@Override
		public V setValue(V myv) {
			throw new UnsupportedOperationException();
		}
	}

	public ConcurrentWeakValueMap(ConcurrentMap<K, WeakReference<V>> itsMap, long cleanRunMillis) {
		this.innerMap = itsMap;
		this.cleanRunMillis = cleanRunMillis;
		// The first sweep becomes due cleanRunMillis after construction.
		this.nextPurgeRun = new AtomicLong(System.currentTimeMillis() + cleanRunMillis);
		this.cleanerRunning = new AtomicBoolean();
		this.cleanerAccessLock = new ReentrantReadWriteLock();
	}

	public ConcurrentWeakValueMap() {
		this(new ConcurrentHashMap<>(), DEFAULT_CLEAN_RUN_MILLIS);
	}

	public ConcurrentWeakValueMap(long cleanRunMillis) {
		this(new ConcurrentHashMap<>(), cleanRunMillis);
	}

	public ConcurrentWeakValueMap(ConcurrentMap<K, WeakReference<V>> itsMap) {
		this(itsMap, DEFAULT_CLEAN_RUN_MILLIS);
	}

	public ConcurrentWeakValueMap(Map<? extends K, ? extends V> itsMap) {
		this();
		// Afterwards the given values are only weakly held, so any not referenced elsewhere may
		// disappear.
		putAll(itsMap);
	}

	// if the cleaner is running, do not start another one
	private boolean doPurge() {
		// Returns false without sweeping when another sweep already holds the flag, so only one
		// sweep runs at a time.
		if(cleanerRunning.compareAndSet(false, true)) {
			onLockRun(cleanerAccessLock::writeLock, () -> {
				// Removes each entry whose reference has been cleared.
				innerMap.entrySet().removeIf((entry) -> Optional.ofNullable(entry.getValue())
					.map(Reference::get).isEmpty());
			});

			cleanerRunning.set(false);
			return true;
		}
		else {
			return false;
		}
	}

	// when the scheduled purge time has been reached, schedule the next one and purge asynchronously
	private void purgeIfNeeded() {
		long nextRun = nextPurgeRun.get();
		long nowTs = System.currentTimeMillis();

		// The compareAndSet lets only one of several threads seeing the same due time queue the
		// sweep; with nextRun 1000, now 1500 and cleanRunMillis 200 the winner sets 1700 and the
		// others' CAS fails.
		if(nextRun <= nowTs && nextPurgeRun.compareAndSet(nextRun, nowTs + cleanRunMillis)) {
			QExecutors.defaultThreadDaemonPool().execute(this::doPurge);
		}
	}

	public void purge(final boolean force) {
		// With force the sweep is queued regardless of the due time and the schedule restarts from
		// now; if a sweep is already running, the queued one returns without work.
		if(force) {
			nextPurgeRun.set(System.currentTimeMillis() + cleanRunMillis);
			QExecutors.defaultThreadDaemonPool().execute(this::doPurge);
		}
		else {
			purgeIfNeeded();
		}
	}

	public void purgeSynchronously() {
		// Retries every 100 ms until this thread has run a sweep itself, so it returns only after
		// a complete sweep that started after the call.
		while(!doPurge()) {
			Catcher.wait(this, 100);
		}
	}

	@Override
	public int size() {
		purgeIfNeeded();
		// Counts only references whose value is still present; a value collected just after
		// counting can make the result stale.
		return (int) innerMap.values().stream().map(Reference::get).filter(Null::isNotNull).count();
	}

	@Override
	public boolean isEmpty() {
		purgeIfNeeded();
		return innerMap.values().stream().map(Reference::get).noneMatch(Null::isNotNull);
	}

	@Override
	public boolean containsKey(Object key) {
		purgeIfNeeded();
		return Optional.ofNullable(innerMap.get(key)).map(Reference::get).isPresent();
	}

	@Override
	public boolean containsValue(Object value) {
		purgeIfNeeded();
		return innerMap.values().stream().map(Reference::get).filter(Null::isNotNull)
			.anyMatch((v) -> Objects.equals(v, value));
	}

	@Override
	public V get(Object key) {
		purgeIfNeeded();
		return Optional.ofNullable(innerMap.get(key)).map(Reference::get).orElse(null);
	}

	@Override
	public V put(K key, V value) {
		purgeIfNeeded();
		// Returns the previous value only if it is still reachable, else null; storing null yields
		// a reference whose get is null, so that key then reads as absent.
		return onLock(cleanerAccessLock::readLock, () -> Optional
			.ofNullable(innerMap.put(key, new WeakReference<>(value)))
			.map(Reference::get)
			.orElse(null));
	}

	@Override
	public V remove(Object key) {
		purgeIfNeeded();
		return onLock(cleanerAccessLock::readLock, () -> Optional
			.ofNullable(innerMap.remove(key))
			.map(Reference::get)
			.orElse(null));
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> m) {
		purgeIfNeeded();
		onLockRun(cleanerAccessLock::readLock, () -> m.forEach((k, v) -> innerMap.put(k, new WeakReference<>(v))));
	}

	@Override
	public void clear() {
		// Pushes the next sweep back by cleanRunMillis, since the map is empty afterwards.
		nextPurgeRun.set(System.currentTimeMillis() + cleanRunMillis);
		onLockRun(cleanerAccessLock::readLock, () -> {
			innerMap.clear();
		});
	}

	@Override
	public Set<K> keySet() {
		purgeIfNeeded();
		// keySet, values and entrySet build new collections from the live entries, so changes to
		// them do not reach the map.
		return innerMap
			.entrySet()
			.stream()
			.filter(entry -> Optional.ofNullable(entry.getValue()).map(Reference::get)
				.isPresent())
			.map(Entry::getKey)
			.collect(Collectors.toSet());
	}

	@Override
	public Collection<V> values() {
		purgeIfNeeded();
		return innerMap
			.values()
			.stream()
			.map(Reference::get)
			.filter(Null::isNotNull)
			.collect(Collectors.toList());
	}

	@Override
	public Set<java.util.Map.Entry<K, V>> entrySet() {
		purgeIfNeeded();
		return innerMap
			.entrySet()
			.stream()
			.map(entry -> new MyMapEntry<K, V>(entry.getKey(), entry.getValue().get()))
			.filter(entry -> entry.getValue() != null)
			.collect(Collectors.toSet());
	}
}
