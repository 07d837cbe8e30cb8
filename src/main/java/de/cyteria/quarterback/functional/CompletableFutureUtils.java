package de.cyteria.quarterback.functional;

import de.cyteria.quarterback.core.QExecutors;
import de.cyteria.quarterback.core.SupplierMemoizer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Allow for timeouts within CompletableFutures
 */
public class CompletableFutureUtils{

	/**
	 * Provide a new CompletableFuture which completes exceptionally with a TimeoutException
	 * after a defined timeout. Useful for all operations where an exact timeout needs to be defined.
	 *
	 * @param timeout Allowed timeout until the future will reject
	 * @param unit    TimeUnit for the timeout
	 * @param <T>     Node type
	 * @return CompletableFuture with fixed timeout
	 */
	public static <T> CompletableFuture<T> createCompletedExceptionallyAfter(final long timeout, final TimeUnit unit){
		// The timeout fires on a shared pool of 10 scheduler threads. The future can still be
		// completed earlier by someone else.
		final CompletableFuture<T> result = new CompletableFuture<>();

		getThreadPool().schedule(() -> result.completeExceptionally(new TimeoutException()), timeout, unit);

		return result;
	}

	public static <T> CompletableFuture<T> createCompletedSuccessfullyAfter(final long timeout, final TimeUnit unit, final T successValue){
		final CompletableFuture<T> result = new CompletableFuture<>();

		getThreadPool().schedule(() -> result.complete(successValue), timeout, unit);

		return result;
	}

	private static ScheduledExecutorService getThreadPool(){
		return threadPoolSup.get();
	}

	/**
	 * Memoized so the pool is created once, on first use.
	 */
	private static final Supplier<ScheduledExecutorService> threadPoolSup = new SupplierMemoizer<>(() -> Executors.newScheduledThreadPool(10));   

	public static <T> CompletableFuture<T> withFallback(final CompletableFuture<T> future, final BiFunction<CompletableFuture<T>, Throwable, ? extends CompletableFuture<T>> callback){
		// handle() turns the outcome into its throwable or null. On failure the callback supplies
		// the replacement. On success the already completed original is returned.
		return future.handle((S, T) -> T).thenCompose(throwable -> throwable != null ? callback.apply(future, throwable) : future);
	}

	/**
	 * Construct a {@link CompletableFuture} that encapsulates the first future of source or (timeout handler or fallback)
	 *
	 * @param future           Future instance according to which a function or fallback is decided
	 * @param timeout          due time
	 * @param unit             type of due time
	 * @param timeoutCallback  callback function that is executed in case that the timeout is reached
	 * @param <T>              generic type parameter
	 * @return reactive CompletableFuture that either encapsulates future or a provided fallback once the timeout is reached
	 */
	public static <T> CompletableFuture<T> futureOrOtherAfterTimeout(final CompletableFuture<T> future,
			final long timeout,
			final TimeUnit unit,
			final Supplier<CompletableFuture<T>> timeoutCallback){
		// Races future against a timeout. A timeout reaches the callback wrapped in
		// CompletionException, hence the cause check. Other failures return the raced stage, so
		// they propagate unchanged. The original future is not cancelled.
		return withFallback(
				future.applyToEither(CompletableFutureUtils.<T>createCompletedExceptionallyAfter(timeout, unit), t -> t),
				(sourceFuture, throwable) ->
						throwable instanceof CompletionException && throwable.getCause() instanceof TimeoutException ?
								timeoutCallback.get()
								:
								sourceFuture);
	}
	
	/**
	 * On timeout the result fails with a TimeoutException inside a CompletionException. The source
	 * future keeps running.
	 */
	public static <T> CompletableFuture<T> futureOrTimeout(final CompletableFuture<T> future, final long timeout, final TimeUnit unit){
		return future.applyToEither(CompletableFutureUtils.<T>createCompletedExceptionallyAfter(timeout, unit), t -> t);
	}

	public static <T> CompletionStage<T> delaySupply(final long delay, final TimeUnit unit, final Supplier<T> fn){
		// Delays under 3 ms run fn at once on the calling thread and return a completed stage, so
		// an exception from fn reaches the caller directly. For example, 2 ms or 500 MICROSECONDS
		// runs at once, and 3 ms is scheduled.
		if(unit.toMillis(delay) < 3){
			return CompletableFuture.completedFuture(fn.get());
		}else{
			final CompletableFuture<T> result = new CompletableFuture<>();
			QExecutors.defaultScheduledDaemonExecutorService().schedule(() -> {
				try{
					result.complete(fn.get());
				}catch(Throwable t){
					result.completeExceptionally(t);
				}
			}, delay, unit);
			return result;
		}
	}

	public static CompletionStage<Void> delay(final long delay, final TimeUnit unit){
		return delaySupply(delay, unit, () -> null);
	}

	public static <T> CompletionStage<T> delay(final long delay, final TimeUnit unit, final Supplier<CompletionStage<T>> fn){
		return CompletableFutureUtils.delay(delay, unit).thenCompose(v -> fn.get());
	}

	public static <T> CompletionStage<T> delayAsync(final long delay, final TimeUnit unit, final Supplier<CompletionStage<T>> fn){
		return CompletableFutureUtils.delay(delay, unit).thenComposeAsync(v -> fn.get());
	}

	public static <T> CompletionStage<T> delayAsync(final long delay, final TimeUnit unit, final Supplier<CompletionStage<T>> fn, final Executor executorService){
		return CompletableFutureUtils.delay(delay, unit).thenComposeAsync(v -> fn.get(), executorService);
	}
	
	/**
	 * Returns the given stage, not the handle stage, so callers still see the exception. The peek
	 * is a side branch.
	 */
	public static <T, C extends CompletionStage<T>> C peekExceptionally(final C stage, final Consumer<Throwable> peek){
		stage.handle((i,throwable) -> {
			if(throwable != null){
				peek.accept(throwable);
			}
			return null;
		});
		return stage;
	}
	
	public static <T, C extends CompletionStage<T>> C peekExceptionallyUnwrap(final C stage, final Consumer<Throwable> peekEx){
		return peekExceptionally(stage, unwrapEx(peekEx));
	}
	
	/**
	 * Convenience method to ensures exceptions are retrieved and propagated properly
	 * (no unchecked exceptions etc.) from a CompletionStage object.
	 */
	public static <T> T getCompletionStage(final CompletionStage<T> stage,final long timeout,final TimeUnit unit){
		try {
			return stage.toCompletableFuture().get(timeout, unit);
		}catch (InterruptedException | TimeoutException e){
			throw new RuntimeException(e);
		}catch (ExecutionException e){
			if(e.getCause() instanceof RuntimeException){
				throw (RuntimeException) e.getCause();
			}else{
				throw new RuntimeException(e.getCause());
			}
		}
	}
	
	/**
	 * Unwraps a throwable's CompletionException if present. Otherwise, just passes throwable.
	 */
	public static <T> Function<Throwable, T> unwrapExF(final Function<Throwable, T> inner){
		// Unwraps only one level, and only a CompletionException with a cause.
		return t -> {
			if(t instanceof CompletionException && t.getCause() != null){
				return inner.apply(t.getCause());
			}else{
				return inner.apply(t);
			}
		};
	}
	
	/**
	 * Consumes a throwable's CompletionException's cause if present. Otherwise, just passes throwable.
	 */
	public static Consumer<Throwable> unwrapEx(final Consumer<Throwable> inner){
		return t -> {
			if(t instanceof CompletionException && t.getCause() != null){
				inner.accept(t.getCause());
			}else{
				inner.accept(t);
			}
		};
	}
}
