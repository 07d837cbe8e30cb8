/*
 * Builds tuples of one to ten elements through fluent chains of immutable builder nodes, each
 * holding one element and a link to the node before it. Plain chains (N1B to N10B) store each
 * value when it is added, and build() or to() walks the previous links to assemble a fresh tuple.
 * Chains started with seq(n) use the BF subclasses, whose counter grows by one per node, so each F
 * element is called with the next integer in order. The LB chains store functions instead and run
 * all of them on one shared input only when apply is called, which makes a finished chain itself a
 * reusable C.
 */
package de.cyteria.quarterback.functional;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.core.TriFunction;
import de.cyteria.quarterback.tuple.N10Tuple;
import de.cyteria.quarterback.tuple.N1Tuple;
import de.cyteria.quarterback.tuple.N2Tuple;
import de.cyteria.quarterback.tuple.N3Tuple;
import de.cyteria.quarterback.tuple.N4Tuple;
import de.cyteria.quarterback.tuple.N5Tuple;
import de.cyteria.quarterback.tuple.N6Tuple;
import de.cyteria.quarterback.tuple.N7Tuple;
import de.cyteria.quarterback.tuple.N8Tuple;
import de.cyteria.quarterback.tuple.N9Tuple;
import de.cyteria.quarterback.types.FunctionWithThrowable;
import de.cyteria.quarterback.types.IndexedDataSource;
import de.cyteria.quarterback.types.SupplierWithThrowable;

import java.sql.SQLException;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Holds the static entry points and every builder type as nested classes; the builders keep no
 * shared or static state, so chains built on different threads do not interact through this class.
 */
public class Tupler {

	/**
	 * Starts a plain chain whose first element is the given object, stored as-is; no index is
	 * involved, so later elements can only be values or S suppliers.
	 */
	public static <T> N1B<T> of(T first) {
		return new N1B<>(first);
	}
	/**
	 * The supplier is handed to Catcher.wrap here, during the call, and what that returns becomes
	 * the stored first element; the chain never runs the supplier again on build().
	 */
	public static <T> N1B<T> of(S<T> second) {
		return new N1B<>(Catcher.wrap(second));
	}
	/**
	 * Creates the start node of an indexed chain: the first element added receives next, and each
	 * later F element receives one more. For seq(1).of(f0, f1, f2), f0 is called with 1, f1 with 2
	 * and f2 with 3.
	 */
	public static N0BF seq(int next) {
		return new N0BF(next);
	}
	/**
	 * Returns a fresh Meta each time; Meta has no fields, so any instance behaves the same.
	 */
	public static Meta meta() {
		return new Meta();
	}

	/**
	 * A supplier that may throw SQLException, used for elements whose value needs no index.
	 */
	public interface S<T> extends SupplierWithThrowable<T, SQLException> {}
	/**
	 * A function from the chain's current index to an element value; it may throw SQLException.
	 */
	public interface F<T> extends FunctionWithThrowable<Integer, T, SQLException> {}
	/**
	 * A function from a shared input to one element value that may throw X. Every LB class
	 * implements it, so a finished lazy chain can be passed to another chain's and(C) and yields a
	 * nested tuple.
	 */
	public interface C<Feeder, T, X extends Throwable> extends FunctionWithThrowable<Feeder, T, X> {}

	/**
	 * Starts lazy chains from C functions alone, with an index base of 0 for any IndexedDataSource
	 * added later through and.
	 */
	public static class Meta {
		public <Src, T, X extends Throwable> N1LB<Src, T, X> of(C<Src, T, X> first) {
			// The base node uses 0, so an IndexedDataSource at position p of this chain receives p
			// - 1; for meta().of(c).and(src), src is applied with index 1.
			return new N1LB<>(new N0BF(0), first);
		}
		public <Src, T0, T, X extends Throwable> N2LB<Src, T0, T, X> of(
				C<Src, T0, X> first,
				C<Src, T, X> second
		) {
			// Each multi-argument overload builds the chain for one fewer argument and appends the
			// last one with and, so all arities share the same node classes and index arithmetic.
			return of(first).and(second);
		}
		public <Src, T0, T1, T, X extends Throwable> N3LB<Src, T0, T1, T, X> of(
				C<Src, T0, X> first,
				C<Src, T1, X> second,
				C<Src, T, X> third
		) {
			return of(first, second).and(third);
		}
		public <Src, T0, T1, T2, T, X extends Throwable> N4LB<Src, T0, T1, T2, T, X> of(
				C<Src, T0, X> first,
				C<Src, T1, X> second,
				C<Src, T2, X> third,
				C<Src, T, X> fourth
		) {
			return of(first, second, third).and(fourth);
		}
		public <Src, T0, T1, T2, T3, T, X extends Throwable> N5LB<Src, T0, T1, T2, T3, T, X> of(
				C<Src, T0, X> first,
				C<Src, T1, X> second,
				C<Src, T2, X> third,
				C<Src, T3, X> fourth,
				C<Src, T, X> fifth
		) {
			return of(first, second, third, fourth).and(fifth);
		}
	}

	/**
	 * Start node of an indexed chain; it holds no element, only the index that the first element
	 * will use. Being immutable, one instance can start several independent chains.
	 */
	public static class N0BF {
		/**
		 * Index given to the first element; every node built from here stores its own counter
		 * derived from this value.
		 */
		public final int next;
		protected N0BF(int next) {
			this.next = next;
		}

		/**
		 * Even a plain value takes up an index, because the N1BF constructor sets its counter to
		 * next + 1; for seq(1).of("a").and(f), f is called with 2, not 1.
		 */
		public <T> N1BF<T> of(T first) {
			return new N1BF<>(this, first);
		}
		/**
		 * The supplier goes through Catcher.wrap at once and takes up index next without receiving
		 * it.
		 */
		public <T> N1BF<T> of(S<T> first) {
			return new N1BF<>(this, Catcher.wrap(first));
		}
		public <T> N1BF<T> of(F<T> first) {
			// The lambda captures this node's next, so the F receives the index of its position;
			// wrapping happens during this call, not when build() is later called.
			return new N1BF<>(this, Catcher.wrap(() -> first.apply(next)));
		}
		public <T0, T> N2BF<T0, T> of(
				F<T0> first,
				F<T> second
		) {
			// Chaining through of(first).and(second) means second sees next + 1 because N1BF added
			// one; the longer overloads below repeat this, one step per argument.
			return of(first).and(second);
		}
		public <T0, T1, T> N3BF<T0, T1, T> of(
				F<T0> first,
				F<T1> second,
				F<T> third
		) {
			return of(first, second).and(third);
		}
		public <T0, T1, T2, T> N4BF<T0, T1, T2, T> of(
				F<T0> first,
				F<T1> second,
				F<T2> third,
				F<T> fourth
		) {
			return of(first, second, third).and(fourth);
		}
		public <T0, T1, T2, T3, T> N5BF<T0, T1, T2, T3, T> of(
				F<T0> first,
				F<T1> second,
				F<T2> third,
				F<T3> fourth,
				F<T> fifth
		) {
			return of(first, second, third, fourth).and(fifth);
		}
		public <T0, T1, T2, T3, T4, T> N6BF<T0, T1, T2, T3, T4, T> of(
				F<T0> first,
				F<T1> second,
				F<T2> third,
				F<T3> fourth,
				F<T4> fifth,
				F<T> sixth
		) {
			return of(first, second, third, fourth, fifth).and(sixth);
		}
		public <T0, T1, T2, T3, T4, T5, T> N7BF<T0, T1, T2, T3, T4, T5, T> of(
				F<T0> first,
				F<T1> second,
				F<T2> third,
				F<T3> fourth,
				F<T4> fifth,
				F<T5> sixth,
				F<T> seventh
		) {
			return of(first, second, third, fourth, fifth, sixth).and(seventh);
		}
		public <T0, T1, T2, T3, T4, T5, T6, T> N8BF<T0, T1, T2, T3, T4, T5, T6, T> of(
				F<T0> first,
				F<T1> second,
				F<T2> third,
				F<T3> fourth,
				F<T4> fifth,
				F<T5> sixth,
				F<T6> seventh,
				F<T> eighth
		) {
			return of(first, second, third, fourth, fifth, sixth, seventh).and(eighth);
		}
		public <T0, T1, T2, T3, T4, T5, T6, T7, T> N9BF<T0, T1, T2, T3, T4, T5, T6, T7, T> of(
				F<T0> first,
				F<T1> second,
				F<T2> third,
				F<T3> fourth,
				F<T4> fifth,
				F<T5> sixth,
				F<T6> seventh,
				F<T7> eighth,
				F<T> ninth
		) {
			return of(first, second, third, fourth, fifth, sixth, seventh, eighth).and(ninth);
		}
		public <T0, T1, T2, T3, T4, T5, T6, T7, T8, T> N10B<T0, T1, T2, T3, T4, T5, T6, T7, T8, T> of(
				F<T0> first,
				F<T1> second,
				F<T2> third,
				F<T3> fourth,
				F<T4> fifth,
				F<T5> sixth,
				F<T6> seventh,
				F<T7> eighth,
				F<T8> ninth,
				F<T> tenth
		) {
			// With ten functions the chain ends in N10B, which has no and, so ten is the largest
			// tuple this builder can produce.
			return of(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth).and(tenth);
		}
		/**
		 * Switches to a lazy chain: the source is not called now but on every apply of the
		 * returned N1LB, each time with the input given there and this node's next as index.
		 */
		public <Src, T, X extends Throwable> N1LB<Src, T, X> of(IndexedDataSource<Src, T, X> first) {
			return new N1LB<>(this, first);
		}
		public <Src, T0, T, X extends Throwable> N2LB<Src, T0, T, X> of(
				IndexedDataSource<Src, T0, X> first,
				IndexedDataSource<Src, T, X> second
		) {
			// As with the F overloads, each extra source is appended with and, and its index is
			// derived from this node's next plus its position offset in the chain.
			return of(first).and(second);
		}
		public <Src, T0, T1, T, X extends Throwable> N3LB<Src, T0, T1, T, X> of(
				IndexedDataSource<Src, T0, X> first,
				IndexedDataSource<Src, T1, X> second,
				IndexedDataSource<Src, T, X> third
		) {
			return of(first, second).and(third);
		}
		public <Src, T0, T1, T2, T, X extends Throwable> N4LB<Src, T0, T1, T2, T, X> of(
				IndexedDataSource<Src, T0, X> first,
				IndexedDataSource<Src, T1, X> second,
				IndexedDataSource<Src, T2, X> third,
				IndexedDataSource<Src, T, X> fourth
		) {
			return of(first, second, third).and(fourth);
		}
		public <Src, T0, T1, T2, T3, T, X extends Throwable> N5LB<Src, T0, T1, T2, T3, T, X> of(
				IndexedDataSource<Src, T0, X> first,
				IndexedDataSource<Src, T1, X> second,
				IndexedDataSource<Src, T2, X> third,
				IndexedDataSource<Src, T3, X> fourth,
				IndexedDataSource<Src, T, X> fifth
		) {
			return of(first, second, third, fourth).and(fifth);
		}
		public <Src, T0, T1, T2, T3, T4, T, X extends Throwable> N6LB<Src, T0, T1, T2, T3, T4, T, X> of(
				IndexedDataSource<Src, T0, X> first,
				IndexedDataSource<Src, T1, X> second,
				IndexedDataSource<Src, T2, X> third,
				IndexedDataSource<Src, T3, X> fourth,
				IndexedDataSource<Src, T4, X> fifth,
				IndexedDataSource<Src, T, X> sixth
		) {
			return of(first, second, third, fourth, fifth).and(sixth);
		}
		public <Src, T0, T1, T2, T3, T4, T5, T, X extends Throwable> N7LB<Src, T0, T1, T2, T3, T4, T5, T, X> of(
				IndexedDataSource<Src, T0, X> first,
				IndexedDataSource<Src, T1, X> second,
				IndexedDataSource<Src, T2, X> third,
				IndexedDataSource<Src, T3, X> fourth,
				IndexedDataSource<Src, T4, X> fifth,
				IndexedDataSource<Src, T5, X> sixth,
				IndexedDataSource<Src, T, X> seventh
		) {
			return of(first, second, third, fourth, fifth, sixth).and(seventh);
		}
		public <Src, T0, T1, T2, T3, T4, T5, T6, T, X extends Throwable> N8LB<Src, T0, T1, T2, T3, T4, T5, T6, T, X> of(
				IndexedDataSource<Src, T0, X> first,
				IndexedDataSource<Src, T1, X> second,
				IndexedDataSource<Src, T2, X> third,
				IndexedDataSource<Src, T3, X> fourth,
				IndexedDataSource<Src, T4, X> fifth,
				IndexedDataSource<Src, T5, X> sixth,
				IndexedDataSource<Src, T6, X> seventh,
				IndexedDataSource<Src, T, X> eighth
		) {
			return of(first, second, third, fourth, fifth, sixth, seventh).and(eighth);
		}
		public <Src, T0, T1, T2, T3, T4, T5, T6, T7, T, X extends Throwable> N9LB<Src, T0, T1, T2, T3, T4, T5, T6, T7, T, X> of(
				IndexedDataSource<Src, T0, X> first,
				IndexedDataSource<Src, T1, X> second,
				IndexedDataSource<Src, T2, X> third,
				IndexedDataSource<Src, T3, X> fourth,
				IndexedDataSource<Src, T4, X> fifth,
				IndexedDataSource<Src, T5, X> sixth,
				IndexedDataSource<Src, T6, X> seventh,
				IndexedDataSource<Src, T7, X> eighth,
				IndexedDataSource<Src, T, X> ninth
		) {
			return of(first, second, third, fourth, fifth, sixth, seventh, eighth).and(ninth);
		}
		public <Src, T0, T1, T2, T3, T4, T5, T6, T7, T8, T, X extends Throwable> N10LB<Src, T0, T1, T2, T3, T4, T5, T6, T7, T8, T, X> of(
				IndexedDataSource<Src, T0, X> first,
				IndexedDataSource<Src, T1, X> second,
				IndexedDataSource<Src, T2, X> third,
				IndexedDataSource<Src, T3, X> fourth,
				IndexedDataSource<Src, T4, X> fifth,
				IndexedDataSource<Src, T5, X> sixth,
				IndexedDataSource<Src, T6, X> seventh,
				IndexedDataSource<Src, T7, X> eighth,
				IndexedDataSource<Src, T8, X> ninth,
				IndexedDataSource<Src, T, X> tenth
		) {
			// Ten sources yield an N10LB, whose missing and method caps lazy chains at ten
			// elements as well.
			return of(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth).and(tenth);
		}
	}

	/**
	 * First node of a plain chain; build() and to() can be called any number of times and each
	 * call makes a new tuple from the same stored value.
	 */
	public static class N1B<T> {
		/**
		 * Read directly by N2B.build() through the previous link, which is why it is protected
		 * rather than private.
		 */
		protected final T value;
		protected N1B(T value) {
			this.value = value;
		}
		/**
		 * Returns a new N1Tuple on every call; the builder itself stays unchanged and can keep
		 * being used.
		 */
		public N1Tuple<T> build() {
			return new N1Tuple<>(value);
		}

		/**
		 * Builds a tuple and passes it to the function through the tuple's own to, so the result
		 * is whatever that method returns.
		 */
		public <R> R to(Function<T, R> function) {
			return build().to(function);
		}

		/**
		 * Returns a new node linked to this one instead of changing this one; calling and twice on
		 * the same node gives two chains that share this first element.
		 */
		public <N> N2B<T, N> and(N second) {
			return new N2B<>(this, second);
		}
		public <N> N2B<T, N> and(S<N> second) {
			return new N2B<>(this, Catcher.wrap(second));
		}
	}

	/**
	 * Indexed variant of N1B that also stores the counter the next F element will receive.
	 */
	public static class N1BF<T> extends N1B<T> {
		protected final int next;
		protected N1BF(N0BF bf, T value) {
			super(value);
			// One more than the start node's next, so the second element gets the index after the
			// first; from seq(5), this node holds 6.
			this.next = bf.next+1;
		}
		/**
		 * Overridden so that the chain stays in the BF family; without it a plain value would
		 * return an N2B and the F overload for the next element would no longer be available.
		 */
		@Override
		public <N> N2BF<T, N> and(N second) {
			return new N2BF<>(this, second);
		}
		@Override
		public <N> N2BF<T, N> and(S<N> second) {
			return new N2BF<>(this, Catcher.wrap(second));
		}
		public <N> N2BF<T, N> and(F<N> second) {
			// The second element's F is called with this node's counter, through Catcher.wrap, at
			// the time and is called.
			return new N2BF<>(this, Catcher.wrap(() -> second.apply(next)));
		}
	}

	/**
	 * Second node of a plain chain; previous gives access to the first element when the tuple is
	 * built.
	 */
	public static class N2B<T0, T> {
		protected final N1B<T0> previous;
		protected final T value;
		protected N2B(N1B<T0> previous, T value) {
			this.previous = previous;
			this.value = value;
		}
		public N2Tuple<T0, T> build() {
			// Reads the first element from the linked node and this node's own value, in chain
			// order.
			return new N2Tuple<>(previous.value, value);
		}

		public <R> R to(BiFunction<T0, T, R> function) {
			return build().to(function);
		}
		public <N> N3B<T0, T, N> and(N third) {
			return new N3B<>(this, third);
		}
		public <N> N3B<T0, T, N> and(S<N> third) {
			return new N3B<>(this, Catcher.wrap(third));
		}
	}

	public static class N2BF<T0, T> extends N2B<T0, T> {
		protected final int next;
		/**
		 * Requires an N1BF rather than an N1B so the counter can be carried forward; the super
		 * call still records it as the plain previous link.
		 */
		protected N2BF(N1BF<T0> bf, T value) {
			super(bf, value);
			// From seq(1).of(a).and(b), the N1BF holds 2 and this node holds 3, which the next F
			// element receives.
			this.next = bf.next+1;
		}
		@Override
		public <N> N3BF<T0, T, N> and(N third) {
			return new N3BF<>(this, third);
		}
		@Override
		public <N> N3BF<T0, T, N> and(S<N> third) {
			return new N3BF<>(this, Catcher.wrap(third));
		}
		public <N> N3BF<T0, T, N> and(F<N> third) {
			// The third element's function gets this node's counter; for seq(1) that value is 3.
			return new N3BF<>(this, Catcher.wrap(() -> third.apply(next)));
		}
	}

	/**
	 * Third node of a plain chain; element types T0 and T1 come from the two earlier nodes and T
	 * is this node's own.
	 */
	public static class N3B<T0, T1, T> {
		protected final N2B<T0, T1> previous;
		protected final T value;
		protected N3B(N2B<T0, T1> previous, T value) {
			this.previous = previous;
			this.value = value;
		}
		public N3Tuple<T0, T1, T> build() {
			// Follows previous twice to reach the first element, so the tuple comes out in the
			// order the elements were added.
			return new N3Tuple<>(previous.previous.value, previous.value, value);
		}

		/**
		 * Passes the three elements to the TriFunction through the freshly built tuple.
		 */
		public <R> R to(TriFunction<T0, T1, T, R> function) {
			return build().to(function);
		}

		public <N> N4B<T0, T1, T, N> and(N next) {
			return new N4B<>(this, next);
		}
		public <N> N4B<T0, T1, T, N> and(S<N> next) {
			return new N4B<>(this, Catcher.wrap(next));
		}
	}

	/**
	 * Indexed third node; it keeps the chain in the BF family so the fourth element can still take
	 * an F.
	 */
	public static class N3BF<T0, T1, T> extends N3B<T0, T1, T> {
		protected final int next;
		protected N3BF(N2BF<T0, T1> bf, T value) {
			super(bf, value);
			this.next = bf.next+1;
		}
		@Override
		public <N> N4BF<T0, T1, T, N> and(N next) {
			return new N4BF<>(this, next);
		}
		@Override
		public <N> N4BF<T0, T1, T, N> and(S<N> next) {
			return new N4BF<>(this, Catcher.wrap(next));
		}
		public <N> N4BF<T0, T1, T, N> and(F<N> next) {
			// this.next is needed because the parameter named next hides the counter field; with a
			// bare next the lambda would call the parameter on itself.
			return new N4BF<>(this, Catcher.wrap(() -> next.apply(this.next)));
		}
	}

	/**
	 * Fourth node of a plain chain, linked to the third through previous.
	 */
	public static class N4B<T0, T1, T2, T> {
		protected final N3B<T0, T1, T2> previous;
		protected final T value;
		protected N4B(N3B<T0, T1, T2> previous, T value) {
			this.previous = previous;
			this.value = value;
		}
		public N4Tuple<T0, T1, T2, T> build() {
			// Walks three links back for the first element, two for the second, one for the third,
			// then adds this node's value.
			return new N4Tuple<>(previous.previous.previous.value, previous.previous.value, previous.value, value);
		}

		/**
		 * From four elements on, the functional type is the tuple's nested F interface instead of
		 * a java.util.function type.
		 */
		public <R> R to(N4Tuple.F<T0, T1, T2, T, R> f) {
			return build().to(f);
		}

		public <N> N5B<T0, T1, T2, T, N> and(N next) {
			return new N5B<>(this, next);
		}
		public <N> N5B<T0, T1, T2, T, N> and(S<N> next) {
			return new N5B<>(this, Catcher.wrap(next));
		}
	}

	/**
	 * Indexed fourth node; its counter is the third node's plus one.
	 */
	public static class N4BF<T0, T1, T2, T> extends N4B<T0, T1, T2, T> {
		protected final int next;
		protected N4BF(N3BF<T0, T1, T2> bf, T value) {
			super(bf, value);
			this.next = bf.next+1;
		}
		@Override
		public <N> N5BF<T0, T1, T2, T, N> and(N next) {
			return new N5BF<>(this, next);
		}
		@Override
		public <N> N5BF<T0, T1, T2, T, N> and(S<N> next) {
			return new N5BF<>(this, Catcher.wrap(next));
		}
		public <N> N5BF<T0, T1, T2, T, N> and(F<N> next) {
			// As in the other BF nodes, this.next selects the counter field over the parameter of
			// the same name.
			return new N5BF<>(this, Catcher.wrap(() -> next.apply(this.next)));
		}
	}

	/**
	 * Fifth node of a plain chain.
	 */
	public static class N5B<T0, T1, T2, T3, T> {
		protected final N4B<T0, T1, T2, T3> previous;
		protected final T value;
		protected N5B(N4B<T0, T1, T2, T3> previous, T value) {
			this.previous = previous;
			this.value = value;
		}
		public N5Tuple<T0, T1, T2, T3, T> build() {
			// The deepest previous chain reaches the first element; each shorter chain reaches the
			// next one in order.
			return new N5Tuple<>(previous.previous.previous.previous.value, previous.previous.previous.value, previous.previous.value, previous.value, value);
		}

		public <R> R to(N5Tuple.F<T0, T1, T2, T3, T, R> f) {
			return build().to(f);
		}

		public <N> N6B<T0, T1, T2, T3, T, N> and(N next) {
			return new N6B<>(this, next);
		}
		public <N> N6B<T0, T1, T2, T3, T, N> and(S<N> next) {
			return new N6B<>(this, Catcher.wrap(next));
		}
	}

	/**
	 * Indexed fifth node; from seq(1) its counter is 6, the index the sixth element will receive.
	 */
	public static class N5BF<T0, T1, T2, T3, T> extends N5B<T0, T1, T2, T3, T> {
		protected final int next;
		protected N5BF(N4BF<T0, T1, T2, T3> bf, T value) {
			super(bf, value);
			this.next = bf.next+1;
		}

		@Override
		public <N> N6BF<T0, T1, T2, T3, T, N> and(N next) {
			return new N6BF<>(this, next);
		}
		@Override
		public <N> N6BF<T0, T1, T2, T3, T, N> and(S<N> next) {
			return new N6BF<>(this, Catcher.wrap(next));
		}
		public <N> N6BF<T0, T1, T2, T3, T, N> and(F<N> next) {
			// The sixth element's F gets this node's counter via this.next.
			return new N6BF<>(this, Catcher.wrap(() -> next.apply(this.next)));
		}
	}

	/**
	 * Sixth node of a plain chain.
	 */
	public static class N6B<T0, T1, T2, T3, T4, T> {
		protected final N5B<T0, T1, T2, T3, T4> previous;
		protected final T value;
		protected N6B(N5B<T0, T1, T2, T3, T4> previous, T value) {
			this.previous = previous;
			this.value = value;
		}
		public N6Tuple<T0, T1, T2, T3, T4, T> build() {
			// Collects all six elements by walking back from five links down to none.
			return new N6Tuple<>(previous.previous.previous.previous.previous.value, previous.previous.previous.previous.value, previous.previous.previous.value, previous.previous.value, previous.value, value);
		}

		public <R> R to(N6Tuple.F<T0, T1, T2, T3, T4, T, R> f) {
			return build().to(f);
		}

		public <N> N7B<T0, T1, T2, T3, T4, T, N> and(N next) {
			return new N7B<>(this, next);
		}
		public <N> N7B<T0, T1, T2, T3, T4, T, N> and(S<N> next) {
			return new N7B<>(this, Catcher.wrap(next));
		}
	}

	/**
	 * Indexed sixth node, adding one to the fifth node's counter.
	 */
	public static class N6BF<T0, T1, T2, T3, T4, T> extends N6B<T0, T1, T2, T3, T4, T> {
		protected final int next;
		protected N6BF(N5BF<T0, T1, T2, T3, T4> bf, T value) {
			super(bf, value);
			this.next = bf.next+1;
		}

		@Override
		public <N> N7BF<T0, T1, T2, T3, T4, T, N> and(N next) {
			return new N7BF<>(this, next);
		}
		@Override
		public <N> N7BF<T0, T1, T2, T3, T4, T, N> and(S<N> next) {
			return new N7BF<>(this, Catcher.wrap(next));
		}
		public <N> N7BF<T0, T1, T2, T3, T4, T, N> and(F<N> next) {
			// Hands this node's counter to the seventh element's function when and is called.
			return new N7BF<>(this, Catcher.wrap(() -> next.apply(this.next)));
		}
	}

	/**
	 * Seventh node of a plain chain.
	 */
	public static class N7B<T0, T1, T2, T3, T4, T5, T> {
		protected final N6B<T0, T1, T2, T3, T4, T5> previous;
		protected final T value;
		protected N7B(N6B<T0, T1, T2, T3, T4, T5> previous, T value) {
			this.previous = previous;
			this.value = value;
		}
		public N7Tuple<T0, T1, T2, T3, T4, T5, T> build() {
			// Each previous chain is one link shorter than the one before, so tuple positions
			// match the order of the and calls.
			return new N7Tuple<>(previous.previous.previous.previous.previous.previous.value, previous.previous.previous.previous.previous.value, previous.previous.previous.previous.value, previous.previous.previous.value, previous.previous.value, previous.value, value);
		}

		public <R> R to(N7Tuple.F<T0, T1, T2, T3, T4, T5, T, R> f) {
			return build().to(f);
		}

		public <N> N8B<T0, T1, T2, T3, T4, T5, T, N> and(N next) {
			return new N8B<>(this, next);
		}
		public <N> N8B<T0, T1, T2, T3, T4, T5, T, N> and(S<N> next) {
			return new N8B<>(this, Catcher.wrap(next));
		}
	}

	/**
	 * Indexed seventh node; from seq(1) it holds 8.
	 */
	public static class N7BF<T0, T1, T2, T3, T4, T5, T> extends N7B<T0, T1, T2, T3, T4, T5, T> {
		protected final int next;
		protected N7BF(N6BF<T0, T1, T2, T3, T4, T5> bf, T value) {
			super(bf, value);
			this.next = bf.next+1;
		}
		@Override
		public <N> N8BF<T0, T1, T2, T3, T4, T5, T, N> and(N next) {
			return new N8BF<>(this, next);
		}
		@Override
		public <N> N8BF<T0, T1, T2, T3, T4, T5, T, N> and(S<N> next) {
			return new N8BF<>(this, Catcher.wrap(next));
		}
		public <N> N8BF<T0, T1, T2, T3, T4, T5, T, N> and(F<N> next) {
			// this.next avoids the parameter named next and passes the counter to the eighth
			// element.
			return new N8BF<>(this, Catcher.wrap(() -> next.apply(this.next)));
		}
	}

	/**
	 * Eighth node of a plain chain.
	 */
	public static class N8B<T0, T1, T2, T3, T4, T5, T6, T> {
		protected final N7B<T0, T1, T2, T3, T4, T5, T6> previous;
		protected final T value;
		protected N8B(N7B<T0, T1, T2, T3, T4, T5, T6> previous, T value) {
			this.previous = previous;
			this.value = value;
		}
		public N8Tuple<T0, T1, T2, T3, T4, T5, T6, T> build() {
			// Seven links back reach the first element; this node's value fills the last position.
			return new N8Tuple<>(previous.previous.previous.previous.previous.previous.previous.value, previous.previous.previous.previous.previous.previous.value, previous.previous.previous.previous.previous.value, previous.previous.previous.previous.value, previous.previous.previous.value, previous.previous.value, previous.value, value);
		}

		public <R> R to(N8Tuple.F<T0, T1, T2, T3, T4, T5, T6, T, R> f) {
			return build().to(f);
		}

		public <N> N9B<T0, T1, T2, T3, T4, T5, T6, T, N> and(N next) {
			return new N9B<>(this, next);
		}
		public <N> N9B<T0, T1, T2, T3, T4, T5, T6, T, N> and(S<N> next) {
			return new N9B<>(this, Catcher.wrap(next));
		}
	}

	/**
	 * Indexed eighth node; its counter is what the ninth element's F receives.
	 */
	public static class N8BF<T0, T1, T2, T3, T4, T5, T6, T> extends N8B<T0, T1, T2, T3, T4, T5, T6, T> {
		protected final int next;
		protected N8BF(N7BF<T0, T1, T2, T3, T4, T5, T6> bf, T value) {
			super(bf, value);
			// From seq(1) the eighth node holds 9.
			this.next = bf.next + 1;
		}

		@Override
		public <N> N9BF<T0, T1, T2, T3, T4, T5, T6, T, N> and(N next) {
			return new N9BF<>(this, next);
		}
		@Override
		public <N> N9BF<T0, T1, T2, T3, T4, T5, T6, T, N> and(S<N> next) {
			return new N9BF<>(this, Catcher.wrap(next));
		}
		public <N> N9BF<T0, T1, T2, T3, T4, T5, T6, T, N> and(F<N> next) {
			// Produces an N9BF, the last BF node, which can still take an F for the tenth element.
			return new N9BF<>(this, Catcher.wrap(() -> next.apply(this.next)));
		}
	}

	/**
	 * Ninth node of a plain chain; its and methods produce the final N10B.
	 */
	public static class N9B<T0, T1, T2, T3, T4, T5, T6, T7, T> {
		protected final N8B<T0, T1, T2, T3, T4, T5, T6, T7> previous;
		protected final T value;
		protected N9B(N8B<T0, T1, T2, T3, T4, T5, T6, T7> previous, T value) {
			this.previous = previous;
			this.value = value;
		}
		public N9Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T> build() {
			// Builds the nine-element tuple by walking eight links back to the first element.
			return new N9Tuple<>(previous.previous.previous.previous.previous.previous.previous.previous.value, previous.previous.previous.previous.previous.previous.previous.value, previous.previous.previous.previous.previous.previous.value, previous.previous.previous.previous.previous.value, previous.previous.previous.previous.value, previous.previous.previous.value, previous.previous.value, previous.value, value);
		}

		public <R> R to(N9Tuple.F<T0, T1, T2, T3, T4, T5, T6, T7, T, R> f) {
			return build().to(f);
		}

		public <N> N10B<T0, T1, T2, T3, T4, T5, T6, T7, T, N> and(N next) {
			return new N10B<>(this, next);
		}
		public <N> N10B<T0, T1, T2, T3, T4, T5, T6, T7, T, N> and(S<N> next) {
			return new N10B<>(this, Catcher.wrap(next));
		}
	}

	/**
	 * Last indexed node; it adds only and(F), since the inherited and(N) and and(S) already return
	 * N10B and a tenth node needs no counter of its own.
	 */
	public static class N9BF<T0, T1, T2, T3, T4, T5, T6, T7, T> extends N9B<T0, T1, T2, T3, T4, T5, T6, T7, T> {
		protected final int next;
		protected N9BF(N8BF<T0, T1, T2, T3, T4, T5, T6, T7> bf, T value) {
			super(bf, value);
			this.next = bf.next + 1;
		}
		public <N> N10B<T0, T1, T2, T3, T4, T5, T6, T7, T, N> and(F<N> next) {
			// The tenth element's F receives this node's counter; from seq(1) that is 10.
			return new N10B<>(this, Catcher.wrap(() -> next.apply(this.next)));
		}
	}

	/**
	 * Last node of every plain and indexed chain; it has no and, so a chain cannot grow past ten
	 * elements.
	 */
	public static class N10B<T0, T1, T2, T3, T4, T5, T6, T7, T8, T> {
		protected final N9B<T0, T1, T2, T3, T4, T5, T6, T7, T8> previous;
		protected final T value;
		protected N10B(N9B<T0, T1, T2, T3, T4, T5, T6, T7, T8> previous, T value) {
			this.previous = previous;
			this.value = value;
		}
		public N10Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8, T> build() {
			// Nine links back reach the first element; the result always has exactly ten
			// positions.
			return new N10Tuple<>(previous.previous.previous.previous.previous.previous.previous.previous.previous.value, previous.previous.previous.previous.previous.previous.previous.previous.value, previous.previous.previous.previous.previous.previous.previous.value, previous.previous.previous.previous.previous.previous.value, previous.previous.previous.previous.previous.value, previous.previous.previous.previous.value, previous.previous.previous.value, previous.previous.value, previous.value, value);
		}

		/**
		 * Builds a fresh ten-element tuple on each call and hands it to f.
		 */
		public <R> R to(N10Tuple.F<T0, T1, T2, T3, T4, T5, T6, T7, T8, T, R> f) {
			return build().to(f);
		}
	}

	/**
	 * First node of a lazy chain; it stores a function rather than a value and works as a C that
	 * maps an input to a one-element tuple.
	 */
	public static class N1LB<Feeder, T, X extends Throwable> implements C<Feeder, N1Tuple<T>, X> {
		/**
		 * Start node whose next is the base index; later nodes reach it through their previous
		 * links to work out their own index.
		 */
		protected final N0BF previous;
		/**
		 * The element function; later nodes call it directly through the previous links when their
		 * own apply runs.
		 */
		protected final C<Feeder, T, X> curry;

		private N1LB(N0BF previous, C<Feeder, T, X> curry) {
			this.previous = previous;
			this.curry = curry;
		}
		private N1LB(N0BF bf, IndexedDataSource<Feeder, T, X> source) {
			// Adapts an indexed source to a C by fixing the index at bf.next; the source is still
			// called only when apply runs, once per call.
			this(bf, o -> source.apply(o, bf.next));
		}

		@Override
		public N1Tuple<T> apply(Feeder o) throws X {
			// Runs the element function on each call; nothing is cached, so two applies on the
			// same input call the function twice.
			return new N1Tuple<>(curry.apply(o));
		}

		/**
		 * Appends a source whose index is the base plus one; this node is not changed, so it can
		 * be shared by several chains.
		 */
		public <N> N2LB<Feeder, T, N, X> and(IndexedDataSource<Feeder, N, X> source) {
			return new N2LB<>(this, source);
		}

		/**
		 * Appends a plain function; it takes up a position, so any IndexedDataSource added after
		 * it still gets base plus its position offset.
		 */
		public <N> N2LB<Feeder, T, N, X> and(C<Feeder, N, X> c) {
			return new N2LB<>(this, c);
		}

		public <R> C<Feeder, R, X> to(Function<T, R> function) {
			// Returns a new C that applies the whole chain to the input and then passes the tuple
			// to the function; nothing runs until that C is applied.
			return o -> apply(o).to(function);
		}
	}

	/**
	 * Second node of a lazy chain; apply runs both stored functions on the same input.
	 */
	public static class N2LB<Feeder, T0, T, X extends Throwable> implements C<Feeder, N2Tuple<T0, T>, X> {
		protected final N1LB<Feeder, T0, X> previous;
		protected final C<Feeder, T, X> curry;
		private N2LB(N1LB<Feeder, T0, X> previous, C<Feeder, T, X> curry) {
			this.previous = previous;
			this.curry = curry;
		}
		private N2LB(N1LB<Feeder, T0, X> lb, IndexedDataSource<Feeder, T, X> source) {
			// lb.previous is the start node, so this source gets the base index plus one; from
			// seq(1).of(s0, s1), s0 receives 1 and s1 receives 2.
			this(lb, o -> source.apply(o, lb.previous.next+1));
		}
		@Override
		public N2Tuple<T0, T> apply(Feeder o) throws X {
			// Java evaluates the constructor arguments left to right, so the first element runs
			// before the second; if it throws X the second is never called and no tuple is made.
			return new N2Tuple<>(previous.curry.apply(o), curry.apply(o));
		}

		public <N> N3LB<Feeder, T0, T, N, X> and(IndexedDataSource<Feeder, N, X> source) {
			return new N3LB<>(this, source);
		}

		public <N> N3LB<Feeder, T0, T, N, X> and(C<Feeder, N, X> c) {
			return new N3LB<>(this, c);
		}

		/**
		 * The returned C rebuilds the pair on every application before calling the BiFunction.
		 */
		public <R> C<Feeder, R, X> to(BiFunction<T0, T, R> function) {
			return o -> apply(o).to(function);
		}
	}

	/**
	 * Third node of a lazy chain.
	 */
	public static class N3LB<Feeder, T0, T1, T, X extends Throwable> implements C<Feeder, N3Tuple<T0, T1, T>, X> {
		protected final N2LB<Feeder, T0, T1, X> previous;
		protected final C<Feeder, T, X> curry;
		private N3LB(N2LB<Feeder, T0, T1, X> previous, C<Feeder, T, X> curry) {
			this.previous = previous;
			this.curry = curry;
		}
		private N3LB(N2LB<Feeder, T0, T1, X> lb, IndexedDataSource<Feeder, T, X> source) {
			// Two links back reach the start node, and the offset 2 places this source third; from
			// meta(), it receives 2.
			this(lb, o -> source.apply(o, lb.previous.previous.next+2));
		}
		@Override
		public N3Tuple<T0, T1, T> apply(Feeder o) throws X {
			// Elements are computed in chain order from the same input; an exception stops the
			// remaining calls.
			return new N3Tuple<>(previous.previous.curry.apply(o), previous.curry.apply(o), curry.apply(o));
		}

		public <N> N4LB<Feeder, T0, T1, T, N, X> and(IndexedDataSource<Feeder, N, X> source) {
			return new N4LB<>(this, source);
		}

		public <N> N4LB<Feeder, T0, T1, T, N, X> and(C<Feeder, N, X> c) {
			return new N4LB<>(this, c);
		}

		/**
		 * Composes the three-element chain with a TriFunction into a single C.
		 */
		public <R> C<Feeder, R, X> to(TriFunction<T0, T1, T, R> function) {
			return o -> apply(o).to(function);
		}
	}

	/**
	 * Fourth node of a lazy chain.
	 */
	public static class N4LB<Feeder, T0, T1, T2, T, X extends Throwable> implements C<Feeder, N4Tuple<T0, T1, T2, T>, X> {
		protected final N3LB<Feeder, T0, T1, T2, X> previous;
		protected final C<Feeder, T, X> curry;
		private N4LB(N3LB<Feeder, T0, T1, T2, X> previous, C<Feeder, T, X> curry) {
			this.previous = previous;
			this.curry = curry;
		}
		private N4LB(N3LB<Feeder, T0, T1, T2, X> lb, IndexedDataSource<Feeder, T, X> source) {
			// Three links back reach the start node; the offset 3 gives this source the base plus
			// three, so 4 from seq(1).
			this(lb, o -> source.apply(o, lb.previous.previous.previous.next+3));
		}
		@Override
		public N4Tuple<T0, T1, T2, T> apply(Feeder o) throws X {
			// Each previous path ends at an earlier node's curry, in the order the elements were
			// added.
			return new N4Tuple<>(previous.previous.previous.curry.apply(o), previous.previous.curry.apply(o), previous.curry.apply(o), curry.apply(o));
		}

		public <N> N5LB<Feeder, T0, T1, T2, T, N, X> and(IndexedDataSource<Feeder, N, X> source) {
			return new N5LB<>(this, source);
		}

		public <N> N5LB<Feeder, T0, T1, T2, T, N, X> and(C<Feeder, N, X> c) {
			return new N5LB<>(this, c);
		}

		/**
		 * The returned C applies the chain and passes the four elements to f through the tuple.
		 */
		public <R> C<Feeder, R, X> to(N4Tuple.F<T0, T1, T2, T, R> f) {
			return o -> apply(o).to(f);
		}
	}

	/**
	 * Fifth node of a lazy chain.
	 */
	public static class N5LB<Feeder, T0, T1, T2, T3, T, X extends Throwable> implements C<Feeder, N5Tuple<T0, T1, T2, T3, T>, X> {
		protected final N4LB<Feeder, T0, T1, T2, T3, X> previous;
		protected final C<Feeder, T, X> curry;
		private N5LB(N4LB<Feeder, T0, T1, T2, T3, X> previous, C<Feeder, T, X> curry) {
			this.previous = previous;
			this.curry = curry;
		}
		private N5LB(N4LB<Feeder, T0, T1, T2, T3, X> lb, IndexedDataSource<Feeder, T, X> source) {
			// Four links back reach the base; from seq(1) this source receives 5.
			this(lb, o -> source.apply(o, lb.previous.previous.previous.previous.next+4));
		}
		@Override
		public N5Tuple<T0, T1, T2, T3, T> apply(Feeder o) throws X {
			// All five functions get the same input o, first to last; a throw from any of them
			// stops the rest.
			return new N5Tuple<>(
				previous.previous.previous.previous.curry.apply(o),
				previous.previous.previous.curry.apply(o),
				previous.previous.curry.apply(o),
				previous.curry.apply(o),
				curry.apply(o)
			);
		}

		public <N> N6LB<Feeder, T0, T1, T2, T3, T, N, X> and(IndexedDataSource<Feeder, N, X> source) {
			return new N6LB<>(this, source);
		}

		public <N> N6LB<Feeder, T0, T1, T2, T3, T, N, X> and(C<Feeder, N, X> c) {
			return new N6LB<>(this, c);
		}

		/**
		 * Produces a C that builds the five-element tuple and hands it to f on every application.
		 */
		public <R> C<Feeder, R, X> to(N5Tuple.F<T0, T1, T2, T3, T, R> f) {
			return o -> apply(o).to(f);
		}
	}

	/**
	 * Sixth node of a lazy chain.
	 */
	public static class N6LB<Feeder, T0, T1, T2, T3, T4, T, X extends Throwable> implements C<Feeder, N6Tuple<T0, T1, T2, T3, T4, T>, X> {
		protected final N5LB<Feeder, T0, T1, T2, T3, T4, X> previous;
		protected final C<Feeder, T, X> curry;
		private N6LB(N5LB<Feeder, T0, T1, T2, T3, T4, X> previous, C<Feeder, T, X> curry) {
			this.previous = previous;
			this.curry = curry;
		}
		private N6LB(N5LB<Feeder, T0, T1, T2, T3, T4, X> lb, IndexedDataSource<Feeder, T, X> source) {
			// Base plus five; from meta() the sixth source receives 5.
			this(lb, o -> source.apply(o, lb.previous.previous.previous.previous.previous.next+5));
		}
		@Override
		public N6Tuple<T0, T1, T2, T3, T4, T> apply(Feeder o) throws X {
			// Runs the six stored functions in chain order on the shared input.
			return new N6Tuple<>(
					previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.curry.apply(o),
					previous.previous.curry.apply(o),
					previous.curry.apply(o),
					curry.apply(o)
			);
		}

		public <N> N7LB<Feeder, T0, T1, T2, T3, T4, T, N, X> and(IndexedDataSource<Feeder, N, X> source) {
			return new N7LB<>(this, source);
		}

		public <N> N7LB<Feeder, T0, T1, T2, T3, T4, T, N, X> and(C<Feeder, N, X> c) {
			return new N7LB<>(this, c);
		}

		/**
		 * Wraps the chain and f into one C that needs only the input.
		 */
		public <R> C<Feeder, R, X> to(N6Tuple.F<T0, T1, T2, T3, T4, T, R> f) {
			return o -> apply(o).to(f);
		}
	}

	/**
	 * Seventh node of a lazy chain.
	 */
	public static class N7LB<Feeder, T0, T1, T2, T3, T4, T5, T, X extends Throwable> implements C<Feeder, N7Tuple<T0, T1, T2, T3, T4, T5, T>, X> {
		protected final N6LB<Feeder, T0, T1, T2, T3, T4, T5, X> previous;
		protected final C<Feeder, T, X> curry;
		private N7LB(N6LB<Feeder, T0, T1, T2, T3, T4, T5, X> previous, C<Feeder, T, X> curry) {
			this.previous = previous;
			this.curry = curry;
		}
		private N7LB(N6LB<Feeder, T0, T1, T2, T3, T4, T5, X> lb, IndexedDataSource<Feeder, T, X> source) {
			// Six links back reach the start node; from seq(1) this source receives 7.
			this(lb, o -> source.apply(o, lb.previous.previous.previous.previous.previous.previous.next+6));
		}
		@Override
		public N7Tuple<T0, T1, T2, T3, T4, T5, T> apply(Feeder o) throws X {
			// Seven calls on the same input, left to right, before the tuple is created.
			return new N7Tuple<>(
					previous.previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.curry.apply(o),
					previous.previous.curry.apply(o),
					previous.curry.apply(o),
					curry.apply(o)
			);
		}

		public <N> N8LB<Feeder, T0, T1, T2, T3, T4, T5, T, N, X> and(IndexedDataSource<Feeder, N, X> source) {
			return new N8LB<>(this, source);
		}

		public <N> N8LB<Feeder, T0, T1, T2, T3, T4, T5, T, N, X> and(C<Feeder, N, X> c) {
			return new N8LB<>(this, c);
		}

		public <R> C<Feeder, R, X> to(N7Tuple.F<T0, T1, T2, T3, T4, T5, T, R> f) {
			return o -> apply(o).to(f);
		}
	}

	/**
	 * Eighth node of a lazy chain.
	 */
	public static class N8LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T, X extends Throwable> implements C<Feeder, N8Tuple<T0, T1, T2, T3, T4, T5, T6, T>, X> {
		protected final N7LB<Feeder, T0, T1, T2, T3, T4, T5, T6, X> previous;
		protected final C<Feeder, T, X> curry;
		private N8LB(N7LB<Feeder, T0, T1, T2, T3, T4, T5, T6, X> previous, C<Feeder, T, X> curry) {
			this.previous = previous;
			this.curry = curry;
		}
		private N8LB(N7LB<Feeder, T0, T1, T2, T3, T4, T5, T6, X> lb, IndexedDataSource<Feeder, T, X> source) {
			// Base plus seven; from seq(1) the eighth source receives 8.
			this(lb, o -> source.apply(o, lb.previous.previous.previous.previous.previous.previous.previous.next+7));
		}
		@Override
		public N8Tuple<T0, T1, T2, T3, T4, T5, T6, T> apply(Feeder o) throws X {
			// Each element function runs once per apply, in the order the chain was built.
			return new N8Tuple<>(
					previous.previous.previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.curry.apply(o),
					previous.previous.curry.apply(o),
					previous.curry.apply(o),
					curry.apply(o)
			);
		}

		public <N> N9LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T, N, X> and(IndexedDataSource<Feeder, N, X> source) {
			return new N9LB<>(this, source);
		}

		public <N> N9LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T, N, X> and(C<Feeder, N, X> c) {
			return new N9LB<>(this, c);
		}

		public <R> C<Feeder, R, X> to(N8Tuple.F<T0, T1, T2, T3, T4, T5, T6, T, R> f) {
			return o -> apply(o).to(f);
		}
	}

	/**
	 * Ninth node of a lazy chain; its and methods lead to the final N10LB.
	 */
	public static class N9LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T7, T, X extends Throwable> implements C<Feeder, N9Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T>, X> {
		protected final N8LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T7, X> previous;
		protected final C<Feeder, T, X> curry;
		private N9LB(N8LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T7, X> previous, C<Feeder, T, X> curry) {
			this.previous = previous;
			this.curry = curry;
		}
		private N9LB(N8LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T7, X> lb, IndexedDataSource<Feeder, T, X> source) {
			// Eight links back reach the base; from seq(1) this source receives 9.
			this(lb, o -> source.apply(o, lb.previous.previous.previous.previous.previous.previous.previous.previous.next+8));
		}
		@Override
		public N9Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T> apply(Feeder o) throws X {
			// The nine functions run on the same input first to last; an exception from one skips
			// all later ones.
			return new N9Tuple<>(
					previous.previous.previous.previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.curry.apply(o),
					previous.previous.curry.apply(o),
					previous.curry.apply(o),
					curry.apply(o)
			);
		}

		public <N> N10LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T7, T, N, X> and(IndexedDataSource<Feeder, N, X> source) {
			return new N10LB<>(this, source);
		}

		public <N> N10LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T7, T, N, X> and(C<Feeder, N, X> c) {
			return new N10LB<>(this, c);
		}

		public <R> C<Feeder, R, X> to(N9Tuple.F<T0, T1, T2, T3, T4, T5, T6, T7, T, R> f) {
			return o -> apply(o).to(f);
		}
	}

	/**
	 * Last node of a lazy chain; it has no and, so lazy tuples also stop at ten elements.
	 */
	public static class N10LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T7, T8, T, X extends Throwable> implements C<Feeder, N10Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8, T>, X> {
		protected final N9LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T7, T8, X> previous;
		protected final C<Feeder, T, X> curry;
		private N10LB(N9LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T7, T8, X> previous, C<Feeder, T, X> curry) {
			this.previous = previous;
			this.curry = curry;
		}
		private N10LB(N9LB<Feeder, T0, T1, T2, T3, T4, T5, T6, T7, T8, X> lb, IndexedDataSource<Feeder, T, X> source) {
			// Nine links back reach the start node; from seq(1) the tenth source receives 10, and
			// from meta() it receives 9.
			this(lb, o -> source.apply(o, lb.previous.previous.previous.previous.previous.previous.previous.previous.previous.next+9));
		}
		@Override
		public N10Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8, T> apply(Feeder o) throws X {
			// Builds the ten-element tuple by running every stored function on o in chain order.
			return new N10Tuple<>(
					previous.previous.previous.previous.previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.previous.curry.apply(o),
					previous.previous.previous.curry.apply(o),
					previous.previous.curry.apply(o),
					previous.curry.apply(o),
					curry.apply(o)
			);
		}

		/**
		 * Returns a C that runs the full ten-element chain and passes the result to f each time it
		 * is applied.
		 */
		public <R> C<Feeder, R, X> to(N10Tuple.F<T0, T1, T2, T3, T4, T5, T6, T7, T8, T, R> f) {
			return o -> apply(o).to(f);
		}
	}

}
