/*
 * Holds exactly one of two values, each wrapped in an Optional. The private constructor is the
 * only way in, and it rejects a pair where both sides are absent or both are present. Left and
 * Right with a null argument therefore throw. handle and merge run the function for whichever side
 * is present, and the map methods rebuild through the same constructor, so the one-side rule holds
 * after every transformation.
 */
package de.cyteria.quarterback.functional;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * An object containing either something or something else.
 */
public class QEither<L, R> {
	
	public final Optional<L> left;
	public final Optional<R> right;
	
	public static <L, R> QEither<L, R> Left(L left) {
		return new QEither<>(left, null);
	}
	
	public static <L, R> QEither<L, R> Right(R right) {
		return new QEither<>(null, right);
	}
	
	private QEither(L left, R right) {
		this.left = Optional.ofNullable(left);
		this.right = Optional.ofNullable(right);
		
		// A null argument counts as absent, so equal emptiness means both sides are set or neither
		// is.
		if (this.left.isEmpty() == this.right.isEmpty()) {
			throw new IllegalArgumentException("Exactly one of left and right must be empty.");
		}
	}
	
	public Optional<L> left() {
		return left;
	}
	
	public Optional<R> right() {
		return right;
	}
	
	@Override
	public boolean equals(Object other) {
		return other instanceof QEither
			   &&
			   Objects.equals(left, ((QEither<?, ?>) other).left)
			   &&
			   Objects.equals(right, ((QEither<?, ?>) other).right);
	}
	
	@Override
	public int hashCode() {
		// The right hash is rotated by 16 bits, so a value on the left and the same value on the
		// right usually hash differently. An empty Optional contributes 0.
		return 0x367ad09f ^ Objects.hashCode(left) ^ Integer.rotateLeft(Objects.hashCode(right), 16);
	}
	
	@Override
	public String toString() {
		return "QEither(left: " + left + ", right: " + right + ")";
	}
	
	public <LN, RN> QEither<LN, RN> handle(Function<L, LN> left, Function<R, RN> right) {
		// If the left function returns null, the mapped Optional is empty. orElseGet then falls to
		// the right side, which is also empty, and orElseThrow throws NoSuchElementException.
		return this.left.map(left).<QEither<LN, RN>>map(QEither::Left).orElseGet(() ->
				this.right.map(right).<QEither<LN, RN>>map(QEither::Right).orElseThrow()
		);
	}
	
	/**
	 * The result may be null only if the function returns null. An absent left falls through to
	 * the right function.
	 */
	public <T> T merge(Function<L, T> left, Function<R, T> right) {
		return this.left.map(left).orElseGet(() ->
				this.right.map(right).orElseThrow()
		);
	}
	
	public <NewLeft> QEither<NewLeft, R> mapLeft(Function<L, NewLeft> mapper) {
		// A mapper that returns null for the present side leaves both sides empty, and the
		// constructor then throws IllegalArgumentException.
		return new QEither<>(left.map(mapper).orElse(null), right.orElse(null));
	}
	
	public <NewRight> QEither<L, NewRight> mapRight(Function<R, NewRight> mapper) {
		return new QEither<>(left.orElse(null), right.map(mapper).orElse(null));
	}
	
	public <NewLeft, NewRight> QEither<NewLeft, NewRight> map(Function<L, NewLeft> leftMapper, Function<R, NewRight> rightMapper) {
		return new QEither<>(left.map(leftMapper).orElse(null), right.map(rightMapper).orElse(null));
	}
}
