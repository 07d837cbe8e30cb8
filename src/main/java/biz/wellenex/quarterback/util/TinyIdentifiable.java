/*
 * Gives each instance an int id drawn from a SequenceCounter kept per runtime class, so subclasses
 * count separately; the shared map is locked while the counter is looked up and advanced.
 */
package biz.wellenex.quarterback.util;

import java.util.HashMap;
import java.util.Map;

public class TinyIdentifiable implements Identifiable {

	private final int id;

	protected TinyIdentifiable() {

		id = createId(this);
	}

	public TinyIdentifiable(final Object source) {

		id = createId(source);
	}

	@Override
	public int id() {

		return id;
	}

	private static final Map<Class<?>, SequenceCounter> seq = new HashMap<>();

	public static int createId(final Class<?> clazz) {

		synchronized (seq) {

			return seq.computeIfAbsent(clazz, cls -> new SequenceCounter()).nextInt();
		}
	}

	public static int createId(final Object source) {

		return createId(source.getClass());
	}
}
