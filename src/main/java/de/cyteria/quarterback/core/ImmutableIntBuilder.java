/*
 * Builder that takes ints through add and produces a Target through build. Implementations supply
 * add, build, appendTo and isEmpty; every default method feeds values through add and returns this
 * for chaining.
 */
package de.cyteria.quarterback.core;

import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A builder for immutable ints. The target is a completely separate type.
 * @param <Target> immutable int collection target type
 */
public interface ImmutableIntBuilder<Target> {

	public ImmutableIntBuilder<Target> add(int value);
	public default ImmutableIntBuilder<Target> addIf(int value, Predicate<Integer> condition) { if(condition.test(value)) { add(value); } return this; }
	/**
	 * Unlike the Predicate form, the condition ignores the value.
	 */
	public default ImmutableIntBuilder<Target> addIf(int value, Supplier<Boolean> condition) { if(condition.get()) { add(value); } return this; }
	public Target build();
	
	public default ImmutableIntBuilder<Target> addAll(int... values) { for(int i: values) { add(i); } return this; }
	/**
	 * The generator receives add as a callback and pushes values into it, e.g. a generator calling
	 * it with 1 then 2 adds 1 then 2.
	 */
	public default ImmutableIntBuilder<Target> addFrom(Consumer<Consumer<Integer>> intGenerator) { intGenerator.accept(this::add); return this; }
	
	/**
	 * Delegates to other.appendTo(this), so values flow from other into this builder.
	 */
	public default ImmutableIntBuilder<Target> appendOf(ImmutableIntBuilder<Target> other) { other.appendTo(this); return this; }
	public void appendTo(ImmutableIntBuilder<Target> other);
	
	public boolean isEmpty();
	public default boolean isNotEmpty() { return !isEmpty(); }

}
