package de.cyteria.quarterback.functional;

import de.cyteria.quarterback.tuple.N2Tuple;
import de.cyteria.quarterback.tuple.N3Tuple;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

/**
 * Utility methods for Javas Optional
 */
public class OptionalUtils {
	
	/**
	 * If both values are present, the merger combines them; otherwise whichever one is present is
	 * returned, or empty if neither is. For example, merging 2 and 3 with addition gives 5.
	 */
	public static <T> Optional<T> mergeLambda(Optional<T> left, Optional<T> right, BiFunction<T, T, T> merger) {
		if (left.isPresent() && right.isPresent()) {
			// The merger must not return null, because Optional.of rejects null with a
			// NullPointerException.
			return Optional.of(merger.apply(left.get(), right.get()));
		} else {
			return left.or(() -> right);
		}
	}
	
	/**
	 * This method is similar to {@link #mergeLambda(Optional, Optional, BiFunction)} but works on null values
	 */
	public static <T> T mergeNullLambda(T left, T right, BiFunction<T, T, T> merger) {
		return mergeLambda(Optional.ofNullable(left), Optional.ofNullable(right), merger).orElse(null);
	}
	
	/**
	 * Reimplementation of {@link Optional#ifPresentOrElse(Consumer, Runnable)}.
	 */
	public static <T> void ifPresentOrElse(Optional<T> value, Consumer<? super T> presentAction, Runnable noValueAction) {
		if (value.isPresent()) {
			value.ifPresent(presentAction);
		} else {
			noValueAction.run();
		}
	}
	
	/**
	 * Runs the action for its side effect and hands the argument back unchanged, which fits
	 * map-style chains.
	 */
	public static <T> UnaryOperator<T> peek(Consumer<T> action) {
		return (T t) -> {
			action.accept(t);
			return t;
		};
	}
	
	/**
	 * Will return an {@link Optional} containing an {@link N2Tuple} only if the first arg or the second arg is present.
	 * If neither are present, an {@link Optional#empty()} will be returned
	 */
	public static <T, U> Optional<N2Tuple<Optional<T>, Optional<U>>> ofNullable(T first, U second) {
		// Returns empty only when both arguments are null. If only one is null, the tuple holds an
		// empty Optional on that side.
		return Optional.of(N2Tuple.of(
				Optional.ofNullable(first),
				Optional.ofNullable(second)
		)).filter(pair -> pair._0.isPresent() || pair._1.isPresent());
	}
	
	/**
	 * The same rule as ofNullable, applied to Optionals the caller has already built.
	 */
	public static <T, U> Optional<N2Tuple<Optional<T>, Optional<U>>> merge(Optional<T> first, Optional<U> second) {
		return Optional.of(N2Tuple.of(
				first,
				second
		)).filter(pair -> pair._0.isPresent() || pair._1.isPresent());
	}
	
	/**
	 * Will return an {@link Optional} containing an {@link N3Tuple} only if the first arg or the second arg or the
	 * third arg is present. If neither is present, an {@link Optional#empty()} will be returned
	 */
	public static <T, U, V> Optional<N3Tuple<Optional<T>, Optional<U>, Optional<V>>> ofNullable(T first, U second, V third) {
		// Returns empty only when all three arguments are null.
		return Optional.of(N3Tuple.of(
				Optional.ofNullable(first),
				Optional.ofNullable(second),
				Optional.ofNullable(third)
		)).filter(trip -> trip._0.isPresent() || trip._1.isPresent() || trip._2.isPresent());
	}
}
