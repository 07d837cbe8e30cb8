/*
 * throttle returns the wait in milliseconds, or empty when refused; mark records the grant, so
 * testThrottle only probes.
 */
package de.cyteria.quarterback.throttle;

import java.util.Optional;

public interface Throttler {

	public long maxDelayMillis();
	
	public Optional<Long> throttle(final long time, final boolean mark);
	
	default Optional<Long> throttle() {
		return throttle(System.currentTimeMillis(),true);
	}
	
	default Optional<Long> testThrottle() {
		return throttle(System.currentTimeMillis(),false);
	}
	
	public boolean isIdle();
	
}
