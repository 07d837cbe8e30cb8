/*
 * Grants calls at most a set number of times per sliding time range and tells the caller how long
 * to wait. Granted slots, which may lie in the future, are kept in time order. The first
 * unthrottled calls in a range pass at once, later ones are spaced out, and a call that would wait
 * longer than the maximum delay is refused without being recorded.
 */
package de.cyteria.quarterback.throttle;

import biz.wellenex.quarterback.util.FieldsToString;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

public class RateThrottler implements Throttler, FieldsToString {

	private final long rangeMillis;
	private final int calls;
	private final int unthrottled;
	private final long maxDelayMillis;
	@NotToString
	private final long intervalLimesMillis;
	@NotToString
	private final List<Long> grantedCalls;
	
	public RateThrottler(final long range, final int calls, final int unthrottled, final long maxDelay, final TimeUnit unit) {
		// Clamps inputs: range and spacing at least 1 ms, calls at least 1, unthrottled between 1
		// and calls; range 1000 ms with 10 calls gives 100 ms spacing.
		this.rangeMillis = Math.max(1L, unit.toMillis(range));
		this.calls = Math.max(1,calls);
		this.unthrottled = Math.max(1, Math.min(unthrottled, this.calls));
		this.maxDelayMillis = Math.max(0L, unit.toMillis(maxDelay));
		this.intervalLimesMillis = Math.max(1L, rangeMillis / this.calls);
		this.grantedCalls = new LinkedList<>();
	}
	
	@Override
	public long maxDelayMillis() {
		return maxDelayMillis;
	}
	
	@Override
	public synchronized Optional<Long> throttle(final long time, final boolean mark) {
		final long earliest = time-rangeMillis;
		// Slot times never decrease, so expired slots sit at the front and pruning can stop at the
		// first live one.
		while(!grantedCalls.isEmpty() && grantedCalls.getFirst()<=earliest) {
			grantedCalls.removeFirst();
		}
		final long addedtime;
		final int gcsize = grantedCalls.size();
		// Long.MIN_VALUE is only read when the list is empty, which always takes the unthrottled
		// branch, where max with time discards it.
		final long lastgrantedaddedtime = grantedCalls.isEmpty()?Long.MIN_VALUE:grantedCalls.get(gcsize-1);
		if(gcsize<unthrottled) {
			addedtime = Math.max(lastgrantedaddedtime, time);
		}
		else {
			if(gcsize<calls) {
				// spread the remaining calls evenly over the rest of the range
				final long remaininglifetime = (grantedCalls.getFirst()+rangeMillis)-lastgrantedaddedtime;
				if(remaininglifetime>0) {
					// Example with range 1000, calls 10, unthrottled 2, slots at 0 and 0 and time
					// 0: 1000 split over 8 calls gives slot 125, a delay of 125.
					addedtime = Math.max(time, lastgrantedaddedtime + remaininglifetime/(calls-gcsize));
				}
				else {
					addedtime = Math.max(time, lastgrantedaddedtime) + intervalLimesMillis;
				}
			}
			else {
				addedtime = Math.max(time, lastgrantedaddedtime) + intervalLimesMillis;
			}
		}
		final long delay=addedtime-time;
		if(delay>maxDelayMillis) {
			return Optional.empty();
		}
		if(mark) {
			grantedCalls.add(addedtime);
		}
		return Optional.of(delay);
	}

	@Override
	public synchronized boolean isIdle() {
		final long earliest = System.currentTimeMillis()-rangeMillis;
		while(!grantedCalls.isEmpty() && grantedCalls.getFirst()<=earliest) {
			grantedCalls.removeFirst();
		}
		return grantedCalls.isEmpty();
	}

	@Override
	public String toString() {
		return toStringImpl();
	}
	
}
