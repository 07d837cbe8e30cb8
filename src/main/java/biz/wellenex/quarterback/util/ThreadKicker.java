/*
 * Passes one constant token through ThreadInterface so one thread can signal another; the counting
 * constructor queues kickCount tokens in advance, and every produce overload hands over the same
 * GEM value.
 */
package biz.wellenex.quarterback.util;

import java.io.IOException;

/**
 * A threadinterface which just passes an object to decouple the event and the
 * thread.
 * 
 *
 */
public class ThreadKicker extends ThreadInterface<Integer> {

	private final static Integer GEM = 1;

	public ThreadKicker() {

		super();
	};

	public ThreadKicker(final int kickCount) {

		this();

		for (int i = 0; i < kickCount; ++i) {

			putGem();
		}
	}

	public synchronized void produce() throws IOException {

		super.produce(GEM);
	}

	@Override
	public synchronized void produce(final Integer ignore) throws IOException {

		produce();
	}

	public synchronized void putGem() {

		try {
			produce();
		} catch (final IOException e) {
			throw new IllegalStateException();
		}
	}

	public synchronized Object grabGem() {

		try {
			return consume();
		} catch (final IOException e) {
			throw new IllegalStateException();
		}
	}
}
