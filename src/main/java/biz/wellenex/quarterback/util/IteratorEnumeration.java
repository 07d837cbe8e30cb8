package biz.wellenex.quarterback.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Enumeration over the elements of an Iterator.
 *
 * @param <T> the type of the elements
 */
public class IteratorEnumeration<T> implements Enumeration<T> {

	private final Iterator<? extends T> iterator;

	public IteratorEnumeration(final Iterator<? extends T> iterator) {
		this.iterator = iterator;
	}

	@Override
	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	@Override
	public T nextElement() {
		return iterator.next();
	}
}
