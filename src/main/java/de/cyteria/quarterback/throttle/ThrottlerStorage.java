/*
 * Hands out one throttler per key, created on first request by the generator, and lazily starts a
 * sweeper on a shared daemon scheduler that drops idle throttlers at a fixed interval, one minute
 * by default. The sweeper reference is cleared when the map empties, so the next getThrottler
 * starts a new sweeper, and isDormant reports whether none is running.
 */
package de.cyteria.quarterback.throttle;

import de.cyteria.quarterback.core.QExecutors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public class ThrottlerStorage<K,T extends Throttler> {

	private final Function<? super K,? extends T> throttlergenerator;
	private final Map<K,T> throttlers;
	private final long vultureintervalmillis;
	private final AtomicReference<Vulture> currentvulture;
	
	public ThrottlerStorage(final Function<? super K,? extends T> throttlergenerator, final long vultureinterval, final TimeUnit vultureunit) {
		this.throttlergenerator = throttlergenerator;
		throttlers = new ConcurrentHashMap<>();
		vultureintervalmillis = vultureunit.toMillis(vultureinterval);
		currentvulture = new AtomicReference<>();
	}
	
	public ThrottlerStorage(final Function<? super K,? extends T> throttlergenerator) {
		this(throttlergenerator, 1,TimeUnit.MINUTES);
	}
	
	public T getThrottler(final K refkey) {
		// A losing compareAndSet still schedules its Vulture, which cancels itself on its first
		// run because it is not the current one.
		if(currentvulture.get()==null) {
			currentvulture.compareAndSet(null,new Vulture());
			}
		return throttlers.computeIfAbsent(refkey, throttlergenerator);
	}

	/** Periodically removes idle throttlers and stops itself once none are left. */
	private class Vulture {
	
		private final Future<?> myfuture;
		
		public Vulture() {
			myfuture = QExecutors.defaultScheduledDaemonExecutorService().scheduleWithFixedDelay(this::vulture, vultureintervalmillis, vultureintervalmillis, TimeUnit.MILLISECONDS);
		}
		
		private void vulture() {
			if(currentvulture.get() != this) {
				myfuture.cancel(false);
				return;
			}
			// Discarded throttlers are forgotten, so a later request for their key gets a fresh
			// one from the generator.
			throttlers.entrySet().removeIf(e -> e.getValue().isIdle());
			if(throttlers.isEmpty()) {
				currentvulture.compareAndSet(this, null);
				myfuture.cancel(false);
			}
		}

	}
	
	public boolean isDormant() {
		return currentvulture.get()==null;
	}
	
}
