/*
 * Turns a function into a memoizing Function by sending every apply call through
 * AbstractMemoizer.obtainValue, using the expiry in milliseconds given to the constructor, or
 * 90000 when none is given.
 */
package de.cyteria.quarterback.core;

import java.util.Optional;
import java.util.function.Function;

public class FunctionMemoizer<I,T> extends AbstractMemoizer<T> implements Function<I,T> {

	private final Function<I,T> sourcefunction;
	
	public FunctionMemoizer(Function<I,T> sourcefunction, long expirymillis) {
		super(expirymillis);
		this.sourcefunction=sourcefunction;
	}
	public FunctionMemoizer(Function<I,T> sourcefunction) { this(sourcefunction, 90000L); }
	
	public Optional<T> getIfMemoized() { return getValueIfObtained(); }

	@Override
	public T apply(I subject) {
		return obtainValue(() -> sourcefunction.apply(subject));
	}

}
