package de.cyteria.quarterback.functional;

import com.jasongoodwin.monads.Try;

/**
 * A result, optionally delivered in a try monad, optionally paired with a "retractor" (executed when the process is
 * cancelled).
 *
 * @param <T> The contained type
 */
public class RetractableResult<T> {
	
	/**
	 * A null retractor means there is nothing to undo, and hasRetractor reports false.
	 */
	private final Try<T>         thetry;
	private final Runnable retractor;
	
	/**
	 * Get the try.
	 *
	 * @return The try.
	 */
	public Try<T> getTry() {
		return thetry;
	}
	
	/**
	 * Get the retractor.
	 *
	 * @return The retractor.
	 */
	public Runnable getRetractor() {
		return retractor;
	}
	
	/**
	 * Find out if there is a retractor.
	 *
	 * @return If there is a retractor.
	 */
	public boolean hasRetractor() {
		return retractor != null;
	}
	
	/**
	 * Instances are created only through the static factories below.
	 */
	private RetractableResult(Try<T> t, Runnable r) {
		this.thetry = t;
		this.retractor = r;
	}
	
	/**
	 * Wrap a {@link Try} together with a retractor to build a RetractableResult.
	 *
	 * @param t The try.
	 * @param r The retractor.
	 * @param <T> The contained type.
	 * @return The result.
	 */
	public static <T> RetractableResult<T> forTry(final Try<T> t, final Runnable r) {
		return new RetractableResult<>(t, r);
	}
	
	/**
	 * Wrap a {@link Try} to build a RetractableResult.
	 *
	 * @param t The try.
	 * @param <T> The contained type.
	 * @return The result.
	 */
	public static <T> RetractableResult<T> forTry(final Try<T> t) {
		return forTry(t, null);
	}
	
	/**
	 * Wrap something in a successful {@link Try} to build a RetractableResult.
	 *
	 * @param successful The container.
	 * @param r The retractor.
	 * @param <T> The contained type.
	 * @return The result.
	 */
	public static <T> RetractableResult<T> successful(final T successful, final Runnable r) {
		return forTry(Try.successful(successful), r);
	}
	
	/**
	 * Wrap something in a successful {@link Try} to build a RetractableResult.
	 *
	 * @param successful The container.
	 * @param <T> The contained type.
	 * @return The result.
	 */
	public static <T> RetractableResult<T> successful(final T successful) {
		return successful(successful, null);
	}
	
	/**
	 * Wrap to build a success RetractableResult.
	 *
	 * @param r The retractor.
	 * @return The result.
	 */
	public static RetractableResult<Void> successful(final Runnable r) {
		// The Try succeeds with a null value, which is the only value of type Void.
		return forTry(Try.successful(null), r);
	}
	
	/**
	 * Wrap to build a success RetractableResult.
	 *
	 * @return The result.
	 */
	public static RetractableResult<Void> successful() {
		// Either way, the result is a successful Try holding null, with no retractor.
		return successful(null);
	}
	
	/**
	 * Wrap an exception in a failed {@link Try} together with a retractor to build a RetractableResult.
	 *
	 * @param e The exception.
	 * @param r The retractor.
	 * @param <T> The contained type.
	 * @return The result.
	 */
	public static <T> RetractableResult<T> failure(final Throwable e, final Runnable r) {
		// A failure may still carry a retractor. Stepper registers it before retracting, so it
		// runs first, followed by those of earlier steps.
		return forTry(Try.failure(e), r);
	}
	
	/**
	 * Wrap an exception in a failed {@link Try} to build a RetractableResult.
	 *
	 * @param e The exception.
	 * @param <T> The contained type.
	 * @return The result.
	 */
	public static <T> RetractableResult<T> failure(final Throwable e) {
		return failure(e, null);
	}
}
