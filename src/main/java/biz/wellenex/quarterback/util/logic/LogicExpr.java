package biz.wellenex.quarterback.util.logic;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;
import java.util.function.Predicate;

/**
 * LogicExpr is an expression that acts as a predicate for database objects.
 *
 * The predicate can be rendered as SQL or evaluated in memory via test(),
 * so implementations must handle both cases.
 */

public interface LogicExpr extends Cloneable, Predicate<Object> {

	/**
	 * Whether this Expr is ready for use.
	 *
	 * @return - true when possible
	 */
	public boolean isReady ();

	/**
	 * Whether everything down to the leaf elements of this Expr is ready for use.
	 *
	 * @return - true iff the tree from this to the leafs is ready
	 */
	public boolean isTreeReady();

	/**
	 * Returns the ids this expression selects within the universe produced by gen.
	 */
	public int[] getMatches (final ConnectionProvider cp, final Map<String, Object> table2fields, final UniverseGenerator gen);

	/**
	 * Returns the SQL String for this Expr.
	 *
	 * @param table2fields - maps keys to SQL field names
	 * @return the SQL for this expression
	 */
	public String sqlString (final Map<String, Object> table2fields);

	/**
	 * @return the internal vars
	 */
	public Object[] getInternalVars ();

	/**
	 * Converts the values held by this expression with the given converter.
	 * @param c a converter that is used to convert the values
	 */
	public void convertValues (final Converter c);

	/**
	 * @return a clone of this object.
	 * @throws CloneNotSupportedException if cloning is not possible
	 */
	public Object clone () throws CloneNotSupportedException;

	/**
	 * Supplies the full id set. In-list expressions intersect with it, and NOTExpr takes what
	 * remains after its child's matches.
	 */
	interface UniverseGenerator {
		public int[] generateUniverse();
	}

	/**
	 * Maps each held value to a replacement; convertValues feeds the expression's values through
	 * it.
	 */
	interface Converter {
		public Object convert(Object o);
	}
}
