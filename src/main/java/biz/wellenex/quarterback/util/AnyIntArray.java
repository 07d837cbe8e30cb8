package biz.wellenex.quarterback.util;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

/**
 * The common view of the int arrays QuickIntArray (growable) and
 * ImmutableIntArray (unmodifiable).
 */
public interface AnyIntArray extends Iterable<Integer> {

	/**
	 * @return whether every value is contained at most once
	 */
	boolean isSingular();

	/**
	 * @return whether the values are sorted ascending
	 */
	boolean isSorted();

	/**
	 * @return a copy of the elements
	 */
	int[] getContent();

	/**
	 * @param offset the index of the first element
	 * @param len the number of elements wanted
	 * @return a copy of the elements from offset on, at most len of them
	 */
	int[] getContentPart(int offset, int len);

	/**
	 * @param value the value looked for
	 * @return whether value is an element
	 */
	boolean contains(int value);

	/**
	 * @param value the value looked for
	 * @return the index of value or a negative number if it is not an element
	 */
	int indexOf(int value);

	/**
	 * @param index the index of the element
	 * @return the element at index
	 */
	int get(int index);

	/**
	 * @return the number of elements
	 */
	int length();

	/**
	 * @return whether there are no elements
	 */
	boolean isEmpty();

	/**
	 * @return whether there is at least one element
	 */
	default boolean isNotEmpty() {
		return !isEmpty();
	}

	/**
	 * @return a list with the elements in their order
	 */
	List<Integer> asList();

	/**
	 * @return a set of the elements
	 */
	Set<Integer> asSet();

	/**
	 * @param what the column or expression compared
	 * @param alias the text (AND, OR, WHERE ...) put before or after the clause
	 * @param aliasatstart see the implementations for where the alias goes
	 * @return the sql clause "what in (...)" or "" if empty
	 */
	String whereClause(String what, String alias, boolean aliasatstart);

	/**
	 * @param what the column or expression compared
	 * @param alias the text (AND, OR, WHERE ...) put before or after the clause
	 * @param aliasatstart see the implementations for where the alias goes
	 * @param emptyAlternative the value compared with if there are no elements
	 * @return the sql clause "what in (...)", or "what=emptyAlternative" if empty
	 */
	String whereClauseOrAlternative(String what, String alias, boolean aliasatstart, int emptyAlternative);

	/**
	 * @param what the column or expression compared
	 * @param alias the text (AND, OR, WHERE ...) put before or after the clause
	 * @param aliasatstart see the implementations for where the alias goes
	 * @return the sql clause "what not in (...)" or "" if empty
	 */
	String whereNotClause(String what, String alias, boolean aliasatstart);

	/**
	 * @return this as ImmutableIntArray (this itself if it is one)
	 */
	ImmutableIntArray toImmutableIntArray();

	/**
	 * @return this as QuickIntArray (this itself if it is one)
	 */
	QuickIntArray toQuickIntArray();

	@Override
	Iterator<Integer> iterator();

	/**
	 * @return a stream of the elements
	 */
	IntStream intStream();
}
