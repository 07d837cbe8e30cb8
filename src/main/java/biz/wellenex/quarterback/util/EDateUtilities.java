package biz.wellenex.quarterback.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Helpers for {@link EDate}.
 */
public final class EDateUtilities {

	private EDateUtilities() {
	}

	/**
	 * Iterates over from, from + step, from + 2 * step ... as long as these lie
	 * before until, and ends with until itself (the last step may be shorter).
	 * Every date returned is a new instance.
	 *
	 * @param from the first date
	 * @param until the last date
	 * @param step the distance between the dates, a positive range
	 * @return the iterator
	 * @throws IllegalArgumentException if step is no positive range
	 */
	public static Iterator<EDate> getIntervalIterator(final EDate from, final EDate until, final EDate step) {
		if (!step.isrange() || step.asSeconds() <= 0) {
			throw new IllegalArgumentException("step must be a positive range|" + step);
		}
		return new Iterator<EDate>() {
			private EDate next = new EDate(from);

			@Override
			public boolean hasNext() {
				return next != null;
			}

			@Override
			public EDate next() {
				if (next == null) {
					throw new NoSuchElementException();
				}
				final EDate ret = next;
				if (until.laterThan(ret)) {
					final EDate n = new EDate(ret);
					n.add(step);
					next = until.laterThan(n) ? n : new EDate(until);
				} else {
					next = null;
				}
				return new EDate(ret);
			}
		};
	}
}
