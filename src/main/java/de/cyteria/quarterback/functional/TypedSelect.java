/*
 * Builds typed SQL select statements from pairs of column name and ResultSetDataSource, and turns
 * a result row into a typed tuple. Single fields are chained one at a time into OneField through
 * TenFields; each holds the chain before it plus one new Field, so the name list and the row
 * evaluator are both built by recursing through that chain. Meta1 through Meta5 chain whole field
 * groups the same way, and each group reads its own run of columns. Any chain then takes the rest
 * of the SQL through withSQLRest, and the AfterRest it returns yields a SelectStatementDescription
 * pairing the full SQL with the evaluator.
 */
package de.cyteria.quarterback.functional;

import de.cyteria.quarterback.db.SelectStatementDescription;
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
import de.cyteria.quarterback.tuple.QTuple;
import de.cyteria.quarterback.types.FunctionWithThrowable;
import de.cyteria.quarterback.types.ResultSetDataSource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.function.Supplier;

/**
 * Holds only nested types and static entry points; every builder here is immutable, so a partly
 * built chain can be shared and extended more than once.
 */
public class TypedSelect {

	/**
	 * Interface defining a complete select specification
	 *
	 * @param <Tuple> Result type of this select
	 */
	public interface FieldsOrMeta<Tuple> {

		/**
		 * @return the names of the selected fields, separated by commas to be used in the "select" part.
		 */
		String names();

		/**
		 * @param sqlString the rest of the sql to be appended after "select fields"
		 * @return The complete sql
		 */
		String fullStatement( String sqlString );

		/**
		 * Maps one row of the ResultSet to the result type; it throws SQLException rather than
		 * wrapping it.
		 */
		FunctionWithThrowable<ResultSet, Tuple, SQLException> evaluator();
	}

	/**
	 * Interface defining the state after the field(s) has/have been defined and before we know the rest of the
	 * SQL query.
	 *
	 * @param <T> Result type of this select
	 */
	public interface AfterFields<T> {

		/**
		 * Add the (mostly probably) "from" clause and optionally anything between from and end of statement as well
		 * as clauses after the whole query.
		 *
		 * @param sqlStringClause the rest of the sql following the selected fields
		 * @return a full select statement description
		 */
		AfterRest<T> withSQLRest( String sqlStringClause );
	}

	/**
	 * Interface defining the state when we know of the SQL will be and also have our fields described.
	 *
	 * @param <T> Result type of this select
	 */
	public interface AfterRest<T> extends Supplier<SelectStatementDescription<T>> {
	}

	/**
	 * Describes a field using the name and the evaluator to convert the database response to an item of the field.
	 *
	 * @param name The name of the field, used in the "select" clause.
	 * @param dataSource The evaluator to convert the database response.
	 * @param <T> The type of the field.
	 */
	public record Field<T>( String name, ResultSetDataSource<T> dataSource ) {

		/**
		 * Joins with a bare comma and no space, so ("id", then "name") gives "id,name"; a null
		 * name is concatenated as the text "null".
		 */
		public String appendNameTo( String nameList ) {
			return nameList + "," + this.name;
		}

		public static <U> Field<U> of( String name, ResultSetDataSource<U> dataSource ) {
			return new Field<>( name, dataSource );
		}
	}

	/**
	 * Base of the fixed-arity field chains; subclasses supply names() and resEval(), and this
	 * class derives the full SQL, the default evaluator and the AfterRest step from them.
	 */
	public static abstract class Fields<Tuple extends QTuple> implements FieldsOrMeta<Tuple>, AfterFields<Tuple> {

		/**
		 * Same result as TypedSelect.of(Field); these static overloads are repeated here so they
		 * can be reached through the Fields type as well.
		 */
		public static <T> OneField<T> of( Field<T> field ) {
			return new OneField<>( field );
		}

		public static <T> OneField<T> of( String fieldName, ResultSetDataSource<T> dataSource ) {
			return of( Field.of( fieldName, dataSource ) );
		}

		/**
		 * Extends the builder it is given with this chain's data sources in order, prefix first,
		 * and returns the typed row function; the builder fixes where column reading starts.
		 */
		public abstract FunctionWithThrowable<ResultSet, Tuple, SQLException> resEval( Tupler.N0BF bf );

		@Override
		public String fullStatement( String sqlStringClause ) {
			// The rest is appended verbatim after one space, so it must start with the from
			// clause; names "id,name" and rest "from users" give "select id,name from users".
			return "select " + this.names() + " " + sqlStringClause;
		}

		@Override
		public final FunctionWithThrowable<ResultSet, Tuple, SQLException> evaluator() {
			// Final so a plain field chain always reads with the builder from the no-argument
			// RS.tup(); only the Meta types pass a start column through resEval themselves.
			return resEval( RS.tup() );
		}

		@Override
		public AfterRest<Tuple> withSQLRest( String sqlStringClause ) {
			// Captures this chain and the SQL rest; nothing is built until get() is called on the
			// result.
			return new FieldsAfterRestImpl<>( this, sqlStringClause );
		}

		public static <A, T> TwoFields<A, T> of(
				String n0, ResultSetDataSource<A> ds0,
				String n1, ResultSetDataSource<T> ds1 ) {
			// Each wider overload calls the next narrower one and appends its last pair with
			// andOf, so n0 is always the first selected column and the first tuple element.
			return Fields.of( n0, ds0 ).andOf( n1, ds1 );
		}

		public static <A, B, T> ThreeFields<A, B, T> of(
				String n0, ResultSetDataSource<A> ds0,
				String n1, ResultSetDataSource<B> ds1,
				String n2, ResultSetDataSource<T> ds2 ) {
			return Fields.of( n0, ds0, n1, ds1 ).andOf( n2, ds2 );
		}

		public static <A, B, C, T> FourFields<A, B, C, T> of(
				String n0, ResultSetDataSource<A> ds0,
				String n1, ResultSetDataSource<B> ds1,
				String n2, ResultSetDataSource<C> ds2,
				String n3, ResultSetDataSource<T> ds3) {
			return Fields.of( n0, ds0, n1, ds1, n2, ds2 ).andOf( n3, ds3 );
		}

		public static <A, B, C, D, T> FiveFields<A, B, C, D, T> of(
				String n0, ResultSetDataSource<A> ds0,
				String n1, ResultSetDataSource<B> ds1,
				String n2, ResultSetDataSource<C> ds2,
				String n3, ResultSetDataSource<D> ds3,
				String n4, ResultSetDataSource<T> ds4) {
			return Fields.of( n0, ds0, n1, ds1, n2, ds2, n3, ds3 ).andOf( n4, ds4 );
		}

		public static <A, B, C, D, E, T> SixFields<A, B, C, D, E, T> of(
				String n0, ResultSetDataSource<A> ds0,
				String n1, ResultSetDataSource<B> ds1,
				String n2, ResultSetDataSource<C> ds2,
				String n3, ResultSetDataSource<D> ds3,
				String n4, ResultSetDataSource<E> ds4,
				String n5, ResultSetDataSource<T> ds5) {
			return Fields.of( n0, ds0, n1, ds1, n2, ds2, n3, ds3, n4, ds4 ).andOf( n5, ds5 );
		}

		public static <A, B, C, D, E, F, T> SevenFields<A, B, C, D, E, F, T> of(
				String n0, ResultSetDataSource<A> ds0,
				String n1, ResultSetDataSource<B> ds1,
				String n2, ResultSetDataSource<C> ds2,
				String n3, ResultSetDataSource<D> ds3,
				String n4, ResultSetDataSource<E> ds4,
				String n5, ResultSetDataSource<F> ds5,
				String n6, ResultSetDataSource<T> ds6) {
			return Fields.of( n0, ds0, n1, ds1, n2, ds2, n3, ds3, n4, ds4, n5, ds5 ).andOf( n6, ds6 );
		}

		public static <A, B, C, D, E, F, G, T> EightFields<A, B, C, D, E, F, G, T> of(
				String n0, ResultSetDataSource<A> ds0,
				String n1, ResultSetDataSource<B> ds1,
				String n2, ResultSetDataSource<C> ds2,
				String n3, ResultSetDataSource<D> ds3,
				String n4, ResultSetDataSource<E> ds4,
				String n5, ResultSetDataSource<F> ds5,
				String n6, ResultSetDataSource<G> ds6,
				String n7, ResultSetDataSource<T> ds7) {
			return Fields.of( n0, ds0, n1, ds1, n2, ds2, n3, ds3, n4, ds4, n5, ds5, n6, ds6 ).andOf( n7, ds7 );
		}

		public static <A, B, C, D, E, F, G, H, T> NineFields<A, B, C, D, E, F, G, H, T> of(
				String n0, ResultSetDataSource<A> ds0,
				String n1, ResultSetDataSource<B> ds1,
				String n2, ResultSetDataSource<C> ds2,
				String n3, ResultSetDataSource<D> ds3,
				String n4, ResultSetDataSource<E> ds4,
				String n5, ResultSetDataSource<F> ds5,
				String n6, ResultSetDataSource<G> ds6,
				String n7, ResultSetDataSource<H> ds7,
				String n8, ResultSetDataSource<T> ds8) {
			return Fields.of( n0, ds0, n1, ds1, n2, ds2, n3, ds3, n4, ds4, n5, ds5, n6, ds6, n7, ds7 ).andOf( n8, ds8 );
		}

		public static <A, B, C, D, E, F, G, H, I, T> TenFields<A, B, C, D, E, F, G, H, I, T> of(
				String n0, ResultSetDataSource<A> ds0,
				String n1, ResultSetDataSource<B> ds1,
				String n2, ResultSetDataSource<C> ds2,
				String n3, ResultSetDataSource<D> ds3,
				String n4, ResultSetDataSource<E> ds4,
				String n5, ResultSetDataSource<F> ds5,
				String n6, ResultSetDataSource<G> ds6,
				String n7, ResultSetDataSource<H> ds7,
				String n8, ResultSetDataSource<I> ds8,
				String n9, ResultSetDataSource<T> ds9 ) {
			return Fields.of( n0, ds0, n1, ds1, n2, ds2, n3, ds3, n4, ds4, n5, ds5, n6, ds6, n7, ds7, n8, ds8 ).andOf( n9, ds9 );
		}
	}

	/**
	 * Start of the field chain; holds its single Field and no prefix.
	 */
	public static class OneField<T0> extends Fields<N1Tuple<T0>> {
		private final Field<T0> field;

		OneField( Field<T0> field ) {
			this.field = field;
		}

		/**
		 * Returns a new TwoFields that points at this instance, leaving this one unchanged and
		 * reusable.
		 */
		public <T> TwoFields<T0, T> andOf( Field<T> nextField ) {
			return new TwoFields<>( this, nextField );
		}

		public <T> TwoFields<T0, T> andOf( String nextName, ResultSetDataSource<T> nextDataSource ) {
			return this.andOf( Field.of( nextName, nextDataSource ) );
		}

		@Override
		public String names() {
			// The recursion ends here: the first field's name alone, with no leading comma.
			return field.name;
		}

		@Override
		public Tupler.N1LB<ResultSet, T0, SQLException> resEval( Tupler.N0BF bf ) {
			// Start of the row function: the given builder takes the first data source, and each
			// wider chain adds its own data source onto this result.
			return bf.of( field.dataSource );
		}
	}

	/**
	 * Two-field chain: the OneField before it plus the second Field; ThreeFields through TenFields
	 * repeat this shape one step wider.
	 */
	public static class TwoFields<T0, T1> extends Fields<N2Tuple<T0, T1>> {
		private final OneField<T0> prefix;
		private final Field<T1> field;

		TwoFields( OneField<T0> prefix, Field<T1> field ) {
			this.prefix = prefix;
			this.field = field;
		}

		public <T> ThreeFields<T0, T1, T> andOf( Field<T> nextField ) {
			return new ThreeFields<>( this, nextField );
		}

		public <T> ThreeFields<T0, T1, T> andOf( String nextName, ResultSetDataSource<T> nextDataSource ) {
			return this.andOf( Field.of( nextName, nextDataSource ) );
		}

		@Override
		public String names() {
			// Recurses through the prefix and then appends this field, so for fields a, b the
			// result is "a,b"; this order must match the order resEval reads the data sources in.
			return field.appendNameTo( prefix.names() );
		}

		@Override
		public Tupler.N2LB<ResultSet, T0, T1, SQLException> resEval( Tupler.N0BF bf ) {
			// Builds the prefix's row function first and then adds this field's data source, which
			// keeps tuple positions the same as the order of the names.
			return prefix.resEval( bf ).and( field.dataSource );
		}
	}

	public static class ThreeFields<T0, T1, T2> extends Fields<N3Tuple<T0, T1, T2>> {
		private final TwoFields<T0, T1> prefix;
		private final Field<T2> field;

		ThreeFields( TwoFields<T0, T1> prefix, Field<T2> field ) {
			this.prefix = prefix;
			this.field = field;
		}

		public <T> FourFields<T0, T1, T2, T> andOf( Field<T> nextField ) {
			return new FourFields<>( this, nextField );
		}

		public <T> FourFields<T0, T1, T2, T> andOf( String nextName, ResultSetDataSource<T> nextDataSource ) {
			return this.andOf( Field.of( nextName, nextDataSource ) );
		}

		@Override
		public String names() {
			return field.appendNameTo( prefix.names() );
		}

		@Override
		public Tupler.N3LB<ResultSet, T0, T1, T2, SQLException> resEval( Tupler.N0BF bf ) {
			return prefix.resEval( bf ).and( field.dataSource );
		}
	}

	public static class FourFields<T0, T1, T2, T3> extends Fields<N4Tuple<T0, T1, T2, T3>> {
		private final ThreeFields<T0, T1, T2> prefix;
		private final Field<T3> field;

		FourFields( ThreeFields<T0, T1, T2> prefix, Field<T3> field ) {
			this.prefix = prefix;
			this.field = field;
		}

		public <T> FiveFields<T0, T1, T2, T3, T> andOf( Field<T> nextField ) {
			return new FiveFields<>( this, nextField );
		}

		public <T> FiveFields<T0, T1, T2, T3, T> andOf( String nextName, ResultSetDataSource<T> nextDataSource ) {
			return this.andOf( Field.of( nextName, nextDataSource ) );
		}

		@Override
		public String names() {
			return field.appendNameTo( prefix.names() );
		}

		@Override
		public Tupler.N4LB<ResultSet, T0, T1, T2, T3, SQLException> resEval( Tupler.N0BF bf ) {
			return prefix.resEval( bf ).and( field.dataSource );
		}
	}

	public static class FiveFields<T0, T1, T2, T3, T4> extends Fields<N5Tuple<T0, T1, T2, T3, T4>> {
		private final FourFields<T0, T1, T2, T3> prefix;
		private final Field<T4> field;

		FiveFields( FourFields<T0, T1, T2, T3> prefix, Field<T4> field ) {
			this.prefix = prefix;
			this.field = field;
		}

		public <T> SixFields<T0, T1, T2, T3, T4, T> andOf( Field<T> nextField ) {
			return new SixFields<>( this, nextField );
		}

		public <T> SixFields<T0, T1, T2, T3, T4, T> andOf( String nextName, ResultSetDataSource<T> nextDataSource ) {
			return this.andOf( Field.of( nextName, nextDataSource ) );
		}

		@Override
		public String names() {
			return field.appendNameTo( prefix.names() );
		}

		@Override
		public Tupler.N5LB<ResultSet, T0, T1, T2, T3, T4, SQLException> resEval( Tupler.N0BF bf ) {
			return prefix.resEval( bf ).and( field.dataSource );
		}
	}

	public static class SixFields<T0, T1, T2, T3, T4, T5> extends Fields<N6Tuple<T0, T1, T2, T3, T4, T5>> {
		private final FiveFields<T0, T1, T2, T3, T4> prefix;
		private final Field<T5> field;

		SixFields( FiveFields<T0, T1, T2, T3, T4> prefix, Field<T5> field ) {
			this.prefix = prefix;
			this.field = field;
		}

		public <T> SevenFields<T0, T1, T2, T3, T4, T5, T> andOf( Field<T> nextField ) {
			return new SevenFields<>( this, nextField );
		}

		public <T> SevenFields<T0, T1, T2, T3, T4, T5, T> andOf( String nextName, ResultSetDataSource<T> nextDataSource ) {
			return this.andOf( Field.of( nextName, nextDataSource ) );
		}

		@Override
		public String names() {
			return field.appendNameTo( prefix.names() );
		}

		@Override
		public Tupler.N6LB<ResultSet, T0, T1, T2, T3, T4, T5, SQLException> resEval( Tupler.N0BF bf ) {
			return prefix.resEval( bf ).and( field.dataSource );
		}
	}

	public static class SevenFields<T0, T1, T2, T3, T4, T5, T6> extends Fields<N7Tuple<T0, T1, T2, T3, T4, T5, T6>> {
		private final SixFields<T0, T1, T2, T3, T4, T5> prefix;
		private final Field<T6> field;

		SevenFields( SixFields<T0, T1, T2, T3, T4, T5> prefix, Field<T6> field ) {
			this.prefix = prefix;
			this.field = field;
		}

		public <T> EightFields<T0, T1, T2, T3, T4, T5, T6, T> andOf( Field<T> nextField ) {
			return new EightFields<>( this, nextField );
		}

		public <T> EightFields<T0, T1, T2, T3, T4, T5, T6, T> andOf( String nextName, ResultSetDataSource<T> nextDataSource ) {
			return this.andOf( Field.of( nextName, nextDataSource ) );
		}

		@Override
		public String names() {
			return field.appendNameTo( prefix.names() );
		}

		@Override
		public Tupler.N7LB<ResultSet, T0, T1, T2, T3, T4, T5, T6, SQLException> resEval( Tupler.N0BF bf ) {
			return prefix.resEval( bf ).and( field.dataSource );
		}
	}


	public static class EightFields<T0, T1, T2, T3, T4, T5, T6, T7> extends Fields<N8Tuple<T0, T1, T2, T3, T4, T5, T6, T7>> {
		private final SevenFields<T0, T1, T2, T3, T4, T5, T6> prefix;
		private final Field<T7> field;

		EightFields( SevenFields<T0, T1, T2, T3, T4, T5, T6> prefix, Field<T7> field ) {
			this.prefix = prefix;
			this.field = field;
		}

		public <T> NineFields<T0, T1, T2, T3, T4, T5, T6, T7, T> andOf( Field<T> nextField ) {
			return new NineFields<>( this, nextField );
		}

		public <T> NineFields<T0, T1, T2, T3, T4, T5, T6, T7, T> andOf( String nextName, ResultSetDataSource<T> nextDataSource ) {
			return this.andOf( Field.of( nextName, nextDataSource ) );
		}

		@Override
		public String names() {
			return field.appendNameTo( prefix.names() );
		}

		@Override
		public Tupler.N8LB<ResultSet, T0, T1, T2, T3, T4, T5, T6, T7, SQLException> resEval( Tupler.N0BF bf ) {
			return prefix.resEval( bf ).and( field.dataSource );
		}
	}

	public static class NineFields<T0, T1, T2, T3, T4, T5, T6, T7, T8> extends Fields<N9Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8>> {
		private final EightFields<T0, T1, T2, T3, T4, T5, T6, T7> prefix;
		private final Field<T8> field;

		NineFields( EightFields<T0, T1, T2, T3, T4, T5, T6, T7> prefix, Field<T8> field ) {
			this.prefix = prefix;
			this.field = field;
		}

		public <T> TenFields<T0, T1, T2, T3, T4, T5, T6, T7, T8, T> andOf( Field<T> nextField ) {
			return new TenFields<>( this, nextField );
		}

		public <T> TenFields<T0, T1, T2, T3, T4, T5, T6, T7, T8, T> andOf( String nextName, ResultSetDataSource<T> nextDataSource ) {
			return this.andOf( Field.of( nextName, nextDataSource ) );
		}

		@Override
		public String names() {
			return field.appendNameTo( prefix.names() );
		}

		@Override
		public Tupler.N9LB<ResultSet, T0, T1, T2, T3, T4, T5, T6, T7, T8, SQLException> resEval( Tupler.N0BF bf ) {
			return prefix.resEval( bf ).and( field.dataSource );
		}
	}

	/**
	 * Widest chain: it has no andOf, so ten fields is the upper limit of this builder.
	 */
	public static class TenFields<T0, T1, T2, T3, T4, T5, T6, T7, T8, T9> extends Fields<N10Tuple<T0, T1, T2, T3, T4, T5, T6, T7, T8, T9>> {
		private final NineFields<T0, T1, T2, T3, T4, T5, T6, T7, T8> prefix;
		private final Field<T9> field;

		TenFields( NineFields<T0, T1, T2, T3, T4, T5, T6, T7, T8> prefix, Field<T9> field ) {
			this.prefix = prefix;
			this.field = field;
		}

		@Override
		public String names() {
			return field.appendNameTo( prefix.names() );
		}

		@Override
		public Tupler.N10LB<ResultSet, T0, T1, T2, T3, T4, T5, T6, T7, T8, T9, SQLException> resEval( Tupler.N0BF bf ) {
			return prefix.resEval( bf ).and( field.dataSource );
		}
	}

	/**
	 * Entry point for a one-field chain; the wider overloads below grow it with andOf.
	 */
	public static <T> OneField<T> of( Field<T> field ) {
		return new OneField<>( field );
	}

	public static <T> OneField<T> of( String fieldName, ResultSetDataSource<T> dataSource ) {
		return of( Field.of( fieldName, dataSource ) );
	}

	/**
	 * Gives the same AfterRest as calling fields.withSQLRest directly, but exposes only the
	 * AfterFields step to the caller.
	 */
	public static <T extends QTuple> AfterFields<T> ofFields( Fields<T> fields ) {
		return new AfterFieldsImpl<>( fields );
	}

	public static <A, T> TwoFields<A, T> of(
			String n0, ResultSetDataSource<A> ds0,
			String n1, ResultSetDataSource<T> ds1 ) {
		// Built like the Fields.of overloads: the narrower chain first, then the last pair added
		// with andOf.
		return of( n0, ds0 ).andOf( n1, ds1 );
	}

	public static <A, B, T> ThreeFields<A, B, T> of(
			String n0, ResultSetDataSource<A> ds0,
			String n1, ResultSetDataSource<B> ds1,
			String n2, ResultSetDataSource<T> ds2 ) {
		return of( n0, ds0, n1, ds1 ).andOf( n2, ds2 );
	}

	public static <A, B, C, T> FourFields<A, B, C, T> of(
			String n0, ResultSetDataSource<A> ds0,
			String n1, ResultSetDataSource<B> ds1,
			String n2, ResultSetDataSource<C> ds2,
			String n3, ResultSetDataSource<T> ds3) {
		return of( n0, ds0, n1, ds1, n2, ds2 ).andOf( n3, ds3 );
	}

	public static <A, B, C, D, T> FiveFields<A, B, C, D, T> of(
			String n0, ResultSetDataSource<A> ds0,
			String n1, ResultSetDataSource<B> ds1,
			String n2, ResultSetDataSource<C> ds2,
			String n3, ResultSetDataSource<D> ds3,
			String n4, ResultSetDataSource<T> ds4) {
		return of( n0, ds0, n1, ds1, n2, ds2, n3, ds3 ).andOf( n4, ds4 );
	}

	public static <A, B, C, D, E, T> SixFields<A, B, C, D, E, T> of(
			String n0, ResultSetDataSource<A> ds0,
			String n1, ResultSetDataSource<B> ds1,
			String n2, ResultSetDataSource<C> ds2,
			String n3, ResultSetDataSource<D> ds3,
			String n4, ResultSetDataSource<E> ds4,
			String n5, ResultSetDataSource<T> ds5) {
		return of( n0, ds0, n1, ds1, n2, ds2, n3, ds3, n4, ds4 ).andOf( n5, ds5 );
	}

	public static <A, B, C, D, E, F, T> SevenFields<A, B, C, D, E, F, T> of(
			String n0, ResultSetDataSource<A> ds0,
			String n1, ResultSetDataSource<B> ds1,
			String n2, ResultSetDataSource<C> ds2,
			String n3, ResultSetDataSource<D> ds3,
			String n4, ResultSetDataSource<E> ds4,
			String n5, ResultSetDataSource<F> ds5,
			String n6, ResultSetDataSource<T> ds6) {
		return of( n0, ds0, n1, ds1, n2, ds2, n3, ds3, n4, ds4, n5, ds5 ).andOf( n6, ds6 );
	}

	public static <A, B, C, D, E, F, G, T> EightFields<A, B, C, D, E, F, G, T> of(
			String n0, ResultSetDataSource<A> ds0,
			String n1, ResultSetDataSource<B> ds1,
			String n2, ResultSetDataSource<C> ds2,
			String n3, ResultSetDataSource<D> ds3,
			String n4, ResultSetDataSource<E> ds4,
			String n5, ResultSetDataSource<F> ds5,
			String n6, ResultSetDataSource<G> ds6,
			String n7, ResultSetDataSource<T> ds7) {
		return of( n0, ds0, n1, ds1, n2, ds2, n3, ds3, n4, ds4, n5, ds5, n6, ds6 ).andOf( n7, ds7 );
	}

	public static <A, B, C, D, E, F, G, H, T> NineFields<A, B, C, D, E, F, G, H, T> of(
			String n0, ResultSetDataSource<A> ds0,
			String n1, ResultSetDataSource<B> ds1,
			String n2, ResultSetDataSource<C> ds2,
			String n3, ResultSetDataSource<D> ds3,
			String n4, ResultSetDataSource<E> ds4,
			String n5, ResultSetDataSource<F> ds5,
			String n6, ResultSetDataSource<G> ds6,
			String n7, ResultSetDataSource<H> ds7,
			String n8, ResultSetDataSource<T> ds8) {
		return of( n0, ds0, n1, ds1, n2, ds2, n3, ds3, n4, ds4, n5, ds5, n6, ds6, n7, ds7 ).andOf( n8, ds8 );
	}

	public static <A, B, C, D, E, F, G, H, I, T> TenFields<A, B, C, D, E, F, G, H, I, T> of(
			String n0, ResultSetDataSource<A> ds0,
			String n1, ResultSetDataSource<B> ds1,
			String n2, ResultSetDataSource<C> ds2,
			String n3, ResultSetDataSource<D> ds3,
			String n4, ResultSetDataSource<E> ds4,
			String n5, ResultSetDataSource<F> ds5,
			String n6, ResultSetDataSource<G> ds6,
			String n7, ResultSetDataSource<H> ds7,
			String n8, ResultSetDataSource<I> ds8,
			String n9, ResultSetDataSource<T> ds9 ) {
		return of( n0, ds0, n1, ds1, n2, ds2, n3, ds3, n4, ds4, n5, ds5, n6, ds6, n7, ds7, n8, ds8 ).andOf( n9, ds9 );
	}

	/**
	 * Thin AfterFields wrapper used by ofFields; it holds the Fields chain and passes it on
	 * unchanged.
	 */
	private record AfterFieldsImpl<T extends QTuple>( Fields<T> stmtDescr ) implements AfterFields<T> {

		@Override
		public AfterRest<T> withSQLRest( String sqlStringClause ) {
			return new FieldsAfterRestImpl<>( stmtDescr, sqlStringClause );
		}
	}

	private record FieldsAfterRestImpl<T extends QTuple>( Fields<T> stmtDescr, String queryRest ) implements AfterRest<T> {

		@Override
		public SelectStatementDescription<T> get() {
			// Rebuilds the SQL string and the evaluator on every get() call, so one AfterRest can
			// supply any number of descriptions.
			return new SelectStatementDescription<>(
					stmtDescr.fullStatement( queryRest ),
					stmtDescr.evaluator()
			);
		}
	}

	/**
	 * Returns a new stateless MetaMaker, used only to choose among its overloaded of methods.
	 */
	public static MetaMaker meta() {
		return new MetaMaker();
	}

	public static class MetaMaker {

		/**
		 * A single group becomes Meta1, whose result is that group's tuple wrapped in an N1Tuple.
		 */
		public <T0 extends QTuple> Meta1<T0> of( Fields<T0> fields ) {
			return new Meta1<>( fields );
		}

		public <T0 extends QTuple, T extends QTuple>
		Meta2<T0, T> of( Fields<T0> fields, Fields<T> meta ) {
			// As with the field overloads, each wider of builds the narrower Meta first and then
			// adds the last group with andOf, so groups keep argument order.
			return of( fields ).andOf( meta );
		}

		public <T0 extends QTuple, T1 extends QTuple, T extends QTuple>
		Meta3<T0, T1, T> of( Fields<T0> fields, Fields<T1> meta1, Fields<T> meta2 ) {
			return of( fields, meta1 ).andOf( meta2 );
		}

		public <T0 extends QTuple, T1 extends QTuple, T2 extends QTuple, T extends QTuple>
		Meta4<T0, T1, T2, T> of( Fields<T0> fields, Fields<T1> meta1, Fields<T2> meta2, Fields<T> meta3 ) {
			return of( fields, meta1, meta2 ).andOf( meta3 );
		}

		public <T0 extends QTuple, T1 extends QTuple, T2 extends QTuple, T3 extends QTuple, T extends QTuple>
		Meta5<T0, T1, T2, T3, T> of( Fields<T0> fields, Fields<T1> meta1, Fields<T2> meta2, Fields<T3> meta3, Fields<T> meta4 ) {
			return of( fields, meta1, meta2, meta3 ).andOf( meta4 );
		}

	}

	/**
	 * A chain of whole field groups; the first type parameter is the tuple of this level's own
	 * group and the second is the tuple of every group so far.
	 */
	public interface Meta<FieldsTuple, MetaTuple> extends FieldsOrMeta<MetaTuple>, AfterFields<MetaTuple> {

		/**
		 * Reads only this level's own group, with its first field at the given 1-based column;
		 * evaluator() computes that column from the groups before it.
		 */
		FunctionWithThrowable<ResultSet, FieldsTuple, SQLException> fieldsEvaluator( int firstColumnIndex );

		@Override
		FunctionWithThrowable<ResultSet, MetaTuple, SQLException> evaluator();

		@Override
		default String fullStatement( String sqlStringClause ) {
			// Same SQL layout as Fields.fullStatement, with names() already joining every group's
			// columns.
			return "select " + this.names() + " " + sqlStringClause;
		}

		@Override
		default AfterRest<MetaTuple> withSQLRest( String sqlStringClause ) {
			// Keeps this Meta and the SQL rest for MetaAfterRestImpl, which calls fullStatement
			// and evaluator on get().
			return new MetaAfterRestImpl<>( this, sqlStringClause );
		}
	}


	/**
	 * First level of a grouped select; its group starts at column 1.
	 */
	public static class Meta1<T extends QTuple> implements Meta<T, N1Tuple<T>> {
		private final Fields<T> fields;

		public Meta1( Fields<T> fields ) {
			this.fields = fields;
		}

		@Override
		public String names() {
			return fields.names();
		}

		@Override
		public FunctionWithThrowable<ResultSet, T, SQLException> fieldsEvaluator( int firstColumnIndex ) {
			// Passes the start column to the indexed RS.tup form instead of the no-argument one
			// that Fields.evaluator uses.
			return fields.resEval( RS.tup( firstColumnIndex ) );
		}

		@Override
		public FunctionWithThrowable<ResultSet, N1Tuple<T>, SQLException> evaluator() {
			// JDBC columns are 1-based, so the first group starts reading at column 1.
			return rs -> N1Tuple.of( fieldsEvaluator( 1 ).apply( rs ) );
		}

		public <U extends QTuple> Meta2<T, U> andOf( Fields<U> nextFields ) {
			return new Meta2<>( this, nextFields );
		}
	}

	/**
	 * Adds a second group after a Meta1; Meta3 to Meta5 repeat this shape one group wider.
	 */
	public static class Meta2<T0 extends QTuple, T extends QTuple> implements Meta<T, N2Tuple<T0,  T>> {

		private final Meta1<T0> prefix;
		private final Fields<T> fields;

		public Meta2( Meta1<T0> prefix, Fields<T> fields2 ) {
			this.prefix = prefix;
			this.fields = fields2;
		}

		@Override
		public String names() {
			// Flattens both groups into one comma list, prefix columns first, which is the column
			// order the evaluator relies on.
			return prefix.names() + "," + fields.names();
		}

		@Override
		public FunctionWithThrowable<ResultSet, T, SQLException> fieldsEvaluator( int firstColumnIndex ) {
			return fields.resEval( RS.tup( firstColumnIndex ) );
		}

		@Override
		public FunctionWithThrowable<ResultSet, N2Tuple<T0, T>, SQLException> evaluator() {
			return rs -> {
				// A new chain of evaluators is built for each row: this level rebuilds the
				// prefix's evaluator, which in turn rebuilds its own prefix's.
				N1Tuple<T0> r0 = prefix.evaluator().apply( rs );
				// Starts this group right after the prefix group's columns; if r0._0.cardinality()
				// returns 3, this group is read from column 4.
				return N2Tuple.of( r0, fieldsEvaluator( r0._0.cardinality() + 1 ).apply( rs ) );
			};
		}

		public <U extends QTuple> Meta3<T0, T, U> andOf( Fields<U> nextFields ) {
			return new Meta3<>( this, nextFields );
		}
	}

	public static class Meta3<T0 extends QTuple, T1 extends QTuple, T extends QTuple> implements Meta<T, N3Tuple<T0, T1, T>> {

		private final Meta2<T0, T1> prefix;
		private final Fields<T> fields;

		public Meta3( Meta2<T0, T1> prefix, Fields<T> fields2 ) {
			this.prefix = prefix;
			this.fields = fields2;
		}

		@Override
		public String names() {
			return prefix.names() + "," + fields.names();
		}

		@Override
		public FunctionWithThrowable<ResultSet, T, SQLException> fieldsEvaluator( int firstColumnIndex ) {
			return fields.resEval( RS.tup( firstColumnIndex ) );
		}

		@Override
		public FunctionWithThrowable<ResultSet, N3Tuple<T0, T1, T>, SQLException> evaluator() {
			return rs -> {
				N2Tuple<T0, T1> r0 = prefix.evaluator().apply( rs );
				// The offset adds up both earlier groups; with cardinalities 2 and 3 this group
				// starts at column 2 + 3 + 1 = 6.
				return N3Tuple.of( r0, fieldsEvaluator( r0._0.cardinality() + r0._1.cardinality() + 1 ).apply( rs ) );
			};
		}

		public <U extends QTuple> Meta4<T0, T1, T, U> andOf( Fields<U> nextFields ) {
			return new Meta4<>( this, nextFields );
		}
	}

	public static class Meta4<T0 extends QTuple, T1 extends QTuple, T2 extends QTuple, T extends QTuple>
			implements Meta<T, N4Tuple<T0, T1, T2, T>>
	{

		private final Meta3<T0, T1, T2> prefix;
		private final Fields<T> fields;

		public Meta4( Meta3<T0, T1, T2> prefix, Fields<T> fields2 ) {
			this.prefix = prefix;
			this.fields = fields2;
		}

		@Override
		public String names() {
			return prefix.names() + "," + fields.names();
		}

		@Override
		public FunctionWithThrowable<ResultSet, T, SQLException> fieldsEvaluator( int firstColumnIndex ) {
			return fields.resEval( RS.tup( firstColumnIndex ) );
		}

		@Override
		public FunctionWithThrowable<ResultSet, N4Tuple<T0, T1, T2, T>, SQLException> evaluator() {
			return rs -> {
				N3Tuple<T0, T1, T2> r0 = prefix.evaluator().apply( rs );
				// Same rule over three earlier groups; cardinalities 1, 2 and 2 make this group
				// start at column 6.
				return N4Tuple.of( r0, fieldsEvaluator( r0._0.cardinality() + r0._1.cardinality() + r0._2.cardinality() + 1 ).apply( rs ) );
			};
		}

		public <U extends QTuple> Meta5<T0, T1, T2, T, U> andOf( Fields<U> nextFields ) {
			return new Meta5<>( this, nextFields );
		}
	}

	/**
	 * Widest grouped select: it has no andOf, so five groups is the upper limit.
	 */
	public static class Meta5<T0 extends QTuple, T1 extends QTuple, T2 extends QTuple, T3 extends QTuple, T extends QTuple>
			implements Meta<T, N5Tuple<T0, T1, T2, T3, T>>
	{

		private final Meta4<T0, T1, T2, T3> prefix;
		private final Fields<T> fields;

		public Meta5( Meta4<T0, T1, T2, T3> prefix, Fields<T> fields2 ) {
			this.prefix = prefix;
			this.fields = fields2;
		}

		@Override
		public String names() {
			return prefix.names() + "," + fields.names();
		}

		@Override
		public FunctionWithThrowable<ResultSet, T, SQLException> fieldsEvaluator( int firstColumnIndex ) {
			return fields.resEval( RS.tup( firstColumnIndex ) );
		}

		@Override
		public FunctionWithThrowable<ResultSet, N5Tuple<T0, T1, T2, T3, T>, SQLException> evaluator() {
			return rs -> {
				N4Tuple<T0, T1, T2, T3> r0 = prefix.evaluator().apply( rs );
				return N5Tuple.of(
						r0,
						fieldsEvaluator( r0._0.cardinality() + r0._1.cardinality() + r0._2.cardinality() + r0._3.cardinality() + 1 ).apply( rs )
				);
			};
		}
	}

	/**
	 * Keeps a Meta with any own-group type, since only fullStatement and the combined evaluator
	 * are needed here.
	 */
	private record MetaAfterRestImpl<MetaTuple>(Meta<?, MetaTuple> metaTuple, String queryRest ) implements AfterRest<MetaTuple> {

		@Override
		public SelectStatementDescription<MetaTuple> get() {
			return new SelectStatementDescription<>( metaTuple.fullStatement( queryRest ), metaTuple.evaluator() );
		}
	}

	/**
	 * Shortcut for a single column whose result is the data source's own type T rather than an
	 * N1Tuple, skipping the field chain entirely.
	 */
	public static <T> AfterFields<T> ofFirst( String firstField, ResultSetDataSource<T> first ) {
		return new FirstField<>( firstField, first );
	}

	/**
	 * Record component named evaluator holds the data source; its first() method supplies the row
	 * function in FirstRest.
	 */
	private record FirstField<T>(String name, ResultSetDataSource<T> evaluator) implements AfterFields<T> {

		@Override
		public AfterRest<T> withSQLRest( String sqlStringClause ) {
			return new FirstRest<>( this, sqlStringClause );
		}
	}

	private record FirstRest<T>(FirstField<T> field, String queryRest ) implements AfterRest<T> {

		@Override
		public SelectStatementDescription<T> get() {
			// Builds the SQL inline in the same "select name rest" layout as fullStatement, and
			// uses the data source's first() result as the evaluator.
			return new SelectStatementDescription<>( "select " + field.name + " " + queryRest, field.evaluator.first() );
		}
	}

}
