package de.cyteria.quarterback.core;

import java.util.function.Supplier;

/**
 * Similar to {@link Memoizer} which
 * circumvents calculating the result at the same time in multiple concurrent threads.
 *
 * Unlike Memoizer, this can be invalidated.
 */
public class CachingSupplier<T> implements Supplier<T> {
	private volatile T value = null;
	private final Supplier<T> sourceSupplier;

	public CachingSupplier(final Supplier<T> sourceSupplier) {
		this.sourceSupplier = sourceSupplier;
	}

	public void invalidate() {
		synchronized(this) {
			value = null;
		}
	}

	@Override
	public T get() {
		// read once, as invalidate() may reset the field concurrently
		final T cached = value;
		if(cached != null) {
			return cached;
		}

		synchronized(this) {
			// Checked again under the lock so concurrent callers run the source supplier only once
			// per invalidation.
			if(value == null) {
				// A null result is not cached, so the source is asked again on every call.
				value = sourceSupplier.get();
			}

			return value;
		}

	}
}
