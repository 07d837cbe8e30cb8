package de.cyteria.quarterback.core;

import de.cyteria.quarterback.time.InstantInterval;

import java.time.Duration;
import java.time.Instant;
import java.util.Objects;

/**
 * Range of two Durations (min and max).
 */
public class DurationInterval {

	/**
	 * Nothing enforces min <= max here. Use validOf or validify to get an ordered pair.
	 */
	public final Duration min, max;
	
	public Duration getMin() { return min; }
	public Duration getMax() { return max; }
	
	/**
	 * Takes the values as given, with no ordering or null check.
	 */
	private DurationInterval(Duration min, Duration max) { this.min=min; this.max=max; }
	
	public static DurationInterval of(Duration min, Duration max) { return new DurationInterval(min, max); }
	
	public static DurationInterval ofSame(Duration same) { return of(same, same); }
	public static DurationInterval ofZero() { return ofSame(Duration.ZERO); }
	
	/**
	 * E.g. validOf(5s, 2s) gives min 2s and max 5s.
	 */
	public static DurationInterval validOf(Duration min, Duration max) { return of(min, max).validify(); }
	
	/**
	 * Use this to check a single value for inclusion in an interval.
	 * The value must be >= min, but smaller than max
	 * 
	 * If they are not in the right order, the result is naturally false.
	 * For a valid interval, however, max should be > min.
	 * @param value Duration to look for
	 * @return <code>value.compareTo(min)&gt;=0 &amp;&amp; value.compareTo(max)&lt;0</code>
	 */
	public boolean contains(Duration value) { return value.compareTo(min)>=0 && value.compareTo(max)<0; }
	
	/**
	 * Checks for the minimum value to be <= maximum value of this range
	 * @return true if minimum value is not greater than maximum value.
	 */
	public boolean isValid() { return !max.minus(min).isNegative(); }
	
	/**
	 * Checks for empty interval (min) == (max)
	 * @return min and max are equal
	 */
	public boolean isEmpty() { return max.equals(min); }
	
	/**
	 * Unifies min and max.
	 * Shorthand for
	 * <code>return isValid()? this: of(max, min);</code>
	 * @return A <code>DurationInterval</code> where min is not greater than max. Basically swaps values if necessary.
	 */
	public DurationInterval validify() { return isValid()? this: of(max, min); }
	
	/**
	 * Applies this DurationInterval to instant.
	 * @param instant point in time to apply the interval to
	 * @return <code>InstantInterval.of(instant.plus(this.min), instant.plus(this.max))</code>
	 */
	public InstantInterval absolute(Instant instant) { return InstantInterval.of(instant.plus(min), instant.plus(max)); }
	
	@Override public boolean equals(Object other) { return (other instanceof DurationInterval) && Objects.equals(min, ((DurationInterval)other).min) && Objects.equals(max, ((DurationInterval)other).max); }
	/**
	 * Both fields feed the hash, so equal intervals hash equally. The constant only mixes in a
	 * fixed value.
	 */
	@Override public int hashCode() { return 0x39bf5720 ^ Objects.hash(min, max); }
	
	/**
	 * E.g. of(2s, 5s) prints "DuraIntv(PT2S-PT5S)".
	 */
	@Override public String toString() { return "DuraIntv("+min.toString()+"-"+max.toString()+")"; }
	
}
