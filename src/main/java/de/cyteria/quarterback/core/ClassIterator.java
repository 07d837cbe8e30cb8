package de.cyteria.quarterback.core;

import java.util.Iterator;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Iterates over the {@link Class#getSuperclass()} hierarchy of a class.
 * The iteration ends after Object.class, or directly after the starting
 * class if it has no superclass (e.g. an interface).
 *
 * Since the Iterable interface is implemented, instances of this class are suitable for use
 * in for-each loops.
 */
public class ClassIterator implements Iterator<Class<?>>, Iterable<Class<?>> {
	private Class<?> current;

	/**
	 * Creates an instance which may be iterated over completely exactly once.
	 * @param current Starting point for iteration, fresh from {@link Object#getClass()}
	 */
	public ClassIterator(final Class<?> current) {
		this.current = current;
	}

	public ClassIterator(final Object instance) {
		// For a String instance this yields String, then Object.
		this(instance.getClass());
	}

	@Override
	public boolean hasNext() {
		return current != null;
	}

	@Override
	public Class<?> next() {
		try {
			return current;
		}
		finally {
			// The finally block runs after the return value is captured. next() therefore yields
			// the current class and then steps to its superclass. Past the end it returns null
			// instead of throwing NoSuchElementException.
			current = (current == null) ? null : current.getSuperclass();
		}
	}

	@Override
	public Iterator<Class<?>> iterator() {
		// Returns itself, so a second for-each over the same instance yields nothing.
		return this;
	}

	public Stream<Class<?>> stream() {
		return StreamSupport.stream(spliterator(), false);
	}
}
