/*
 * Turns a Throttler's decision into a delayed asynchronous call: each throttle method asks the
 * delegate for a wait in milliseconds and schedules the work after it through
 * CompletableFutureUtils. When the delegate gives no wait, the returned stage instead fails with
 * MaxDelayExceededException after timeoutDelayMillis.
 */
package de.cyteria.quarterback.functional;

import de.cyteria.quarterback.throttle.Throttler;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

public class AsyncThrottler implements Throttler{
	
	public static class MaxDelayExceededException extends RuntimeException{
		
	}
	
	private final long timeoutDelayMillis;
	private final Throttler delegate;
	
	public AsyncThrottler(final Throttler delegate, final long timeoutDelay, final TimeUnit timeoutUnit){
		this.timeoutDelayMillis = timeoutUnit.toMillis(timeoutDelay);
		this.delegate = delegate;
	}
	
	public AsyncThrottler(final Throttler delegate){
		this(delegate, 0, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public long maxDelayMillis(){
		// Reports the longer of the delegate's own maximum and the rejection delay, since a
		// rejected call also takes timeoutDelayMillis to settle.
		return Math.max(this.delegate.maxDelayMillis(), this.timeoutDelayMillis);
	}

	@Override
	public boolean isIdle(){
		return this.delegate.isIdle();
	}

	@Override
	public Optional<Long> throttle(long timeoutMillis, boolean maxReached){
		return this.delegate.throttle(timeoutMillis, maxReached);
	}
	
	/**
	 * An empty Optional from the delegate means rejection; a present value is the delay passed to
	 * invokeCallback.
	 */
	private <T> CompletionStage<T> throttleImpl(final Function<Long,CompletionStage<T>> invokeCallback){
		return delegate.throttle()
				.map(invokeCallback)
				.orElseGet(() -> {
					return CompletableFutureUtils.delayAsync(this.timeoutDelayMillis, TimeUnit.MILLISECONDS, () -> {
						final CompletableFuture<T> result = new CompletableFuture<>();
						result.completeExceptionally(new MaxDelayExceededException());
						return result;
					});
				});
	}

	public <T> CompletionStage<T> throttleSupply(final Supplier<T> fn){
		return this.throttleImpl(milliseconds -> {
			// delaySupply runs fn at once on the calling thread for delays under 3 ms, so an
			// exception thrown then escapes this call instead of failing the stage.
			return CompletableFutureUtils.delaySupply(milliseconds, TimeUnit.MILLISECONDS, fn);
		});
	}
	
	public CompletionStage<Void> throttleRun(final Runnable runFn){
		return throttleSupply(() -> {
			runFn.run();
			return null;
		});
	}

	public <T> CompletionStage<T> throttle(final Supplier<CompletionStage<T>> fn){
		return this.throttleImpl(milliseconds -> {
			return CompletableFutureUtils.delay(milliseconds, TimeUnit.MILLISECONDS, fn);
		});
	}

	/**
	 * Unlike throttle, the supplier runs via thenComposeAsync, so not necessarily on the thread
	 * that completed the delay.
	 */
	public <T> CompletionStage<T> throttleAsync(final Supplier<CompletionStage<T>> fn){
		return this.throttleImpl(milliseconds -> {
			return CompletableFutureUtils.delayAsync(milliseconds, TimeUnit.MILLISECONDS, fn);
		});
	}

	public <T> CompletionStage<T> throttleAsync(final Supplier<CompletionStage<T>> fn, final Executor exec){
		return this.throttleImpl(milliseconds -> {
			return CompletableFutureUtils.delayAsync(milliseconds, TimeUnit.MILLISECONDS, fn, exec);
		});
	}
	
}
