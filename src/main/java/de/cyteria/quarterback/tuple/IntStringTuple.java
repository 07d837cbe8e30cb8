package de.cyteria.quarterback.tuple;

import java.io.Serializable;

/**
 * Equals an IntObjectTuple holding the same int and string, because equality uses instanceof.
 * As IntObjectTuple is not serializable, an instance is written as an IntStringTuple.Serial
 * holding the int and the string, which is read back as an IntStringTuple.
 */
public class IntStringTuple extends IntObjectTuple<String> implements Serializable {
	private static final long serialVersionUID = 4813931393842050785L;

	public IntStringTuple(int i, String s) {
		super(i, s);
	}

	private Object writeReplace() {
		return new Serial(_i, _o);
	}

	private record Serial(int i, String s) implements Serializable {
		private Object readResolve() {
			return new IntStringTuple(i, s);
		}
	}
}
