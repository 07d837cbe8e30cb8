package de.cyteria.quarterback.tuple;

import java.io.Serializable;

/**
 * Equals an IntObjectTuple holding the same int and string, because equality uses instanceof.
 */
public class IntStringTuple extends IntObjectTuple<String> implements Serializable {
	private static final long serialVersionUID = 4813931393842050785L;

	public IntStringTuple(int i, String s) {
		super(i, s);
	}
}
