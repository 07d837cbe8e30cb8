/*
 * Adapts ImmutableIntBuilder to a Stream Collector: each reduction gets a fresh builder from the
 * supplier, adds elements one by one, merges partial builders from parallel streams, and calls
 * build for the result.
 */
package de.cyteria.quarterback.core;

import java.util.Collections;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

public class ImmutableIntCollector<Target> implements Collector<Integer, ImmutableIntBuilder<Target>, Target> {

	private final Supplier<ImmutableIntBuilder<Target>> collsupp;
	
	public ImmutableIntCollector(Supplier<ImmutableIntBuilder<Target>> collsupp) { this.collsupp=collsupp; }

	@Override public Supplier<ImmutableIntBuilder<Target>> supplier() { return collsupp; }
	@Override public BiConsumer<ImmutableIntBuilder<Target>, Integer> accumulator() { return ImmutableIntBuilder::add; }
	/**
	 * The returned builder is the left one with the right appended, which keeps encounter order
	 * when parallel parts are merged.
	 */
	@Override public BinaryOperator<ImmutableIntBuilder<Target>> combiner() { return ImmutableIntBuilder::appendOf; }
	@Override public Function<ImmutableIntBuilder<Target>, Target> finisher() { return ImmutableIntBuilder::build; }

	/**
	 * No characteristics means streams always apply the finisher and treat the collector as
	 * ordered and not concurrent.
	 */
	@Override public Set<Characteristics> characteristics() { return Collections.emptySet(); }

}
