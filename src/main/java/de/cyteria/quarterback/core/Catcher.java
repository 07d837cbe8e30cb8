package de.cyteria.quarterback.core;

import de.cyteria.quarterback.db.UncheckedSQLException;
import de.cyteria.quarterback.types.ConsumerWithThrowable;
import de.cyteria.quarterback.types.FunctionWithThrowable;
import de.cyteria.quarterback.types.RunnableWithThrowable;
import de.cyteria.quarterback.types.SupplierWithThrowable;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Utility methods for good and safe behaviour in exception-related matters.
 * One may catch and wrap any "unexpected" exception with the method {@link Catcher#wrap(RunnableWithThrowable)}
 * and its variants. So called "safe" and therefore sensible exceptions are not wrapped but
 * their type will persist.
 *
 * Moreover, there are methods to detect and handle the standard exception handling errors
 * forgetting to re-establish the interrupted status of the thread and eating errors which
 * have any of the three: programming bugs, toxic infrastructure, doomed context.
 */
public class Catcher {

	/**
	 * Maps any throwable to an unchecked outcome. RuntimeExceptions are returned unchanged.
	 * IOException and SQLException are thrown at once as their unchecked counterparts. Errors are
	 * rethrown. Other checked exceptions go through wtc. Callers that write "throw
	 * wrapException(...)" see the same result either way.
	 */
	public static RuntimeException wrapException(Throwable t, final Function<Throwable, RuntimeException> wtc) {
		if(t instanceof RuntimeException re) {
			return re;
		}
		else if(t instanceof Exception e) {
			// Catching InterruptedException cleared the flag, so it is restored before wrapping.
			if(t instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			else if(t instanceof IOException ioe) {
				throw new UncheckedIOException(ioe);
			}
			else if(t instanceof SQLException sqle) {
				throw new UncheckedSQLException(sqle);
			}

			return wtc.apply(e);
		}
		else if(t instanceof Error err) {
			throw err;
		}
		else {
			// Throwables that are neither Exception nor Error are wrapped by wtc and thrown here
			// instead of returned.
			throw wtc.apply(t);
		}

	}

	public static RuntimeException wrapException(final Throwable e) {
		return wrapException(e, RuntimeException::new);
	}

	/**
	 * Any throwable from r leaves through wrapException with wtc, so no checked exception escapes.
	 */
	public static void wrapE(final RunnableWithThrowable<? extends Throwable> r, final Function<Throwable, RuntimeException> wtc) {
		try {
			r.run();
		}
		catch(Throwable t) {
			throw wrapException(t, wtc);
		}
	}

	public static void wrap(final RunnableWithThrowable<? extends Throwable> r) {
		wrapE(r, RuntimeException::new);
	}

	/**
	 * Nothing runs yet; r runs, and its exceptions are wrapped, each time the returned Runnable is
	 * run.
	 */
	public static Runnable wrapRE(final RunnableWithThrowable<? extends Throwable> r, final Function<Throwable, RuntimeException> wtc) {
		return () -> {
			try {
				r.run();
			}
			catch(Throwable e) {
				throw wrapException(e, wtc);
			}
		};
	}

	public static Runnable wrapR(final RunnableWithThrowable<? extends Throwable> r) {
		return wrapRE(r, RuntimeException::new);
	}

	/**
	 * Consumer form of wrapRE: wrapping happens per accept call.
	 */
	public static <I> Consumer<I> wrapCE(final ConsumerWithThrowable<I, ? extends Throwable> r, final Function<Throwable, RuntimeException> wtc) {
		return (i) -> {
			try {
				r.accept(i);
			}
			catch(Throwable e) {
				throw wrapException(e, wtc);
			}
		};
	}

	public static <I> Consumer<I> wrapC(final ConsumerWithThrowable<I, ? extends Throwable> r) {
		return wrapCE(r, RuntimeException::new);
	}

	public static <O> O wrapE(final SupplierWithThrowable<O, ? extends Throwable> r, final Function<Throwable, RuntimeException> wtc) {
		try {
			return r.get();
		}
		catch(Throwable e) {
			throw wrapException(e, wtc);
		}
	}

	public static <O> O wrap(final SupplierWithThrowable<O, ? extends Throwable> r) {
		return wrapE(r, RuntimeException::new);
	}

	/**
	 * Function form of wrapRE: wrapping happens per apply call.
	 */
	public static <I, O> Function<I, O> wrapFE(final FunctionWithThrowable<I, O, ? extends Throwable> r, final Function<Throwable, RuntimeException> wtc) {
		return t -> {
			try {
				return r.apply(t);
			}
			catch(Throwable e) {
				throw wrapException(e, wtc);
			}
		};
	}

	public static <I, O> Function<I, O> wrapF(final FunctionWithThrowable<I, O, ? extends Throwable> r) {
		return wrapFE(r, RuntimeException::new);
	}

	/**
	 * Runs the Runnable and swallows any Throwable unless
	 * it is of the {@link Error} type.
	 *
	 * If an {@link InterruptedException} is thrown, it interrupts the currently executing
	 * thread.
	 */
	public static void drop(final RunnableWithThrowable<? extends Throwable> r) {
		// Only Errors leave this method. Every other throwable, RuntimeExceptions included, is
		// swallowed.
		try {
			r.run();
		}
		catch(Error e) {
			throw e;
		}
		catch(Throwable t) {
			if(t instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Runs the Consumer on the given input and swallows any Throwable unless
	 * it is of the {@link Error} type.
	 *
	 * If an {@link InterruptedException} is thrown, it interrupts the currently executing
	 * thread.
	 */
	public static <I> void drop(final I i, final ConsumerWithThrowable<I, ? extends Throwable> r) {
		try {
			r.accept(i);
		}
		catch(Error e) {
			throw e;
		}
		catch(Throwable t) {
			if(t instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Runs the given supplier and on exception returns an empty optional.
	 * If the code of the supplier throws {@link Error} this is not caught by this method.
	 * If InterruptedException occured, the thread is re-interrupted.
	 */
	public static <O> Optional<O> optional(final SupplierWithThrowable<O, ? extends Throwable> r) {
		try {
			// A null result also gives an empty Optional, so callers cannot tell it apart from a
			// failure.
			return Optional.ofNullable(r.get());
		}
		catch(Error e) {
			throw e;
		}
		catch(Throwable t) {
			if(t instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}

			return Optional.empty();
		}
	}

	/**
	 * Returns a function which, when applied to input of the given function f,
	 * returns an optional result if {@link Function#apply(Object)} of f
	 * does not throw an exception.
	 *
	 * If InterruptedException occured, the thread is re-interrupted.
	 */
	public static <I, O> Function<I, Optional<O>> optionalF(final FunctionWithThrowable<I, O, ? extends Throwable> r) {
		return (I i) -> {
			try {
				return Optional.ofNullable(r.apply(i));
			}
			catch(Error e) {
				throw e;
			}
			catch(Throwable t) {
				if(t instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}

				return Optional.empty();
			}
		};
	}

	/**
	 * If the supplier does not throw an exception, its value is supplied.
	 * If the exception is of the {@link Error} type, it will presented to the caller.
	 * Otherwise the fallback is supplied.
	 * If InterruptedException occured, the thread is re-interrupted.
	 */
	public static <O> O recover(final SupplierWithThrowable<O, ? extends Throwable> r, final O fallback) {
		return recoverGet(r, () -> fallback);
	}

	/**
	 * If the supplier does not throw an exception, its value is supplied. Otherwise,
	 * the fallback supplier is polled for the result.
	 * If InterruptedException occured, the thread is re-interrupted.
	 */
	public static <O> O recoverGet(final SupplierWithThrowable<O, ? extends Throwable> r, final Supplier<O> fallbackSupplier) {
		try {
			return r.get();
		}
		catch(Error e) {
			throw e;
		}
		catch(Throwable t) {
			if(t instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}

			// The fallback supplier is called only on failure. Anything it throws itself
			// propagates.
			return fallbackSupplier.get();
		}
	}

	/**
	 * If the supplier does not throw an exception, its value is supplied. Otherwise,
	 * the given function is applied to the exception. If InterruptedException occured, the thread is re-interrupted.
	 */
	public static <O> O evalAndRecoverGet(final SupplierWithThrowable<O, ? extends Throwable> toApply,
		final Function<Throwable, O> function) {
		try {
			return toApply.get();
		}
		catch(Error e) {
			throw e;
		}
		catch(Throwable t) {
			if(t instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}

			// The function receives the original throwable, not a wrapped one.
			return function.apply(t);
		}
	}

	public static <I, O> Function<I, O> recoverF(final FunctionWithThrowable<I, O, ? extends Throwable> r, final O recoveryfact) {
		return recoverFGet(r, () -> recoveryfact);
	}

	public static <I, O> Function<I, O> recoverFGet(final FunctionWithThrowable<I, O, ? extends Throwable> r,
		final Supplier<O> recoveryFact) {
		return (I i) -> {
			try {
				return r.apply(i);
			}
			catch(Error e) {
				throw e;
			}
			catch(Throwable t) {
				if(t instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}

				return recoveryFact.get();
			}
		};
	}

	/**
	 * If the function does not throw an exception, its value is supplied. Otherwise,
	 * the given function is applied to the exception.
	 * If InterruptedException occured, the thread is re-interrupted.
	 */
	public static <I, O> Function<I, O> evalAndRecoverFGet(final FunctionWithThrowable<I, O, ? extends Throwable> r, final Function<Throwable, O> function) {
		return (I i) -> {
			try {
				return r.apply(i);
			}
			catch(Error e) {
				throw e;
			}
			catch(Throwable t) {
				if(t instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}

				return function.apply(t);
			}
		};
	}

	/**
	 * Convenience variant of {@link Object#wait(long)}. Has the following
	 * advantages:
	 * <p>
	 * - wait(timeout) is called on monitor and is synchronized on monitor
	 * - the Catcher takes the responsibility of handling InterruptedException
	 * properly
	 */
	public static void wait(final Object monitor, final long timeout) {
		synchronized(monitor) {
			// wait requires holding the monitor's lock, hence the synchronized block. An interrupt
			// ends the wait early and leaves the flag set.
			drop(() -> monitor.wait(timeout));
		}
	}

	/**
	 * Shared monitor for the *Globally methods. It is private and nothing here notifies it, so
	 * waits on it end only by timeout or interrupt.
	 */
	private final static Object globalmonitor = new Object();

	public static void waitGlobally(final long timeout) {
		wait(globalmonitor, timeout);
	}

	/**
	 * Wraps {@link Object#wait()} while swallowing eventual interrupted
	 * and also eagerly clearing the interrupted status.
	 *
	 * The method is synchronized:
	 * - accesses monitor
	 * - calls monitor#wait()
	 */
	public static void waitAndClearInterrupt(final Object monitor) {
		try {
			synchronized(monitor) {
				drop(monitor::wait);
			}
		}
		finally {
			// Runs in finally, so the flag is cleared however the wait ended, even if an Error was
			// thrown.
			Thread.interrupted();
		}
	}

	/**
	 * Waits until hasSuitableState has resolved to true or given max wait
	 * (millis in maxWait from now) is exceeded. This method assumes a synchronized
	 * state of the implicit monitor object.
	 * @param <T> The state this method waits on
	 * @param maxWaitMillis The duration this method may run maximally after which
	 * 		the state obtained from the last poll will be returned
	 * @param hasSuitableState Decides, whether a state suits the predicate
	 * @param synchronizedGetter Getter for state is expected to be recomputed
	 * 		in a synchronized context
	 */
	public static <T> T waitUntilMatches(final Object monitor, final int maxWaitMillis,
		final Predicate<T> hasSuitableState,
		final Supplier<T> synchronizedGetter) {
		// The getter is evaluated at least once, even with maxWaitMillis 0. The last state is
		// returned even if it does not match, so callers must test the result.
		final long maxWaitingSince = System.currentTimeMillis() + maxWaitMillis;
		T out = synchronizedGetter.get();

		while(!hasSuitableState.test(out) && System.currentTimeMillis() < maxWaitingSince) {
			// Polls every 50 ms unless code notifies the monitor earlier.
			Catcher.wait(monitor, 50);
			out = synchronizedGetter.get();
		}

		return out;
	}

	public static <T> T waitUntilEquals(final Object monitor, final int maxWaitMillis, final T desiredState,
		final Supplier<T> synchronizedGetter) {
		return waitUntilMatches(monitor,
			maxWaitMillis,
			(state) -> Objects.equals(desiredState, state),
			synchronizedGetter);
	}

	public static boolean waitUntil(final Object monitor, final int maxWaitMillis,
		final Supplier<Boolean> synchronizedGetter) {
		// Compared with Boolean.TRUE through Objects.equals, so a null from the getter never
		// counts as done.
		return waitUntilEquals(monitor, maxWaitMillis, true, synchronizedGetter);
	}

	public static <T> T waitUntilMatchesGlobally(final int maxWaitMillis,
		final Predicate<T> hasSuitableState,
		final Supplier<T> synchronizedGetter) {
		return waitUntilMatches(globalmonitor, maxWaitMillis, hasSuitableState, synchronizedGetter);
	}

	public static <T> T waitUntilEqualsGlobally(final int maxWaitMillis, final T desiredState,
		final Supplier<T> synchronizedGetter) {
		return waitUntilEquals(globalmonitor, maxWaitMillis, desiredState, synchronizedGetter);
	}

	public static boolean waitUntilGlobally(final int maxWaitMillis,
		final Supplier<Boolean> synchronizedGetter) {
		return waitUntil(globalmonitor, maxWaitMillis, synchronizedGetter);
	}
}
