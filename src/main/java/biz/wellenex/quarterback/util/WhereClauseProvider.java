/*
 * Declares a builder of where-clause text for a field and keyword, with negated and fallback
 * variants; isNotEmpty just inverts isEmpty.
 */
package biz.wellenex.quarterback.util;

public interface WhereClauseProvider {

	public boolean isEmpty();

	public default boolean isNotEmpty() {

		return !isEmpty();
	}

	public String whereClause(String field, String keyword, boolean postfix);

	public String whereClauseOrAlternative(String field, String keyword, boolean postfix, int emptyAlternative);

	public String whereNotClause(String field, String keyword, boolean postfix);
}
