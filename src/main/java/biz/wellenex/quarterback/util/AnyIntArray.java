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
	 * @param field the column or expression compared
	 * @param keyword the text (AND, OR, WHERE ...) put before or after the clause
	 * @param postfix see the implementations for where the keyword goes
	 * @return the sql clause "field in (...)" or "" if empty
	 */
	String whereClause(String field, String keyword, boolean postfix);

	/**
	 * @param field the column or expression compared
	 * @param keyword the text (AND, OR, WHERE ...) put before or after the clause
	 * @param postfix see the implementations for where the keyword goes
	 * @param emptyAlternative the value compared with if there are no elements
	 * @return the sql clause "field in (...)", or "field=emptyAlternative" if empty
	 */
	String whereClauseOrAlternative(String field, String keyword, boolean postfix, int emptyAlternative);

	/**
	 * @param field the column or expression compared
	 * @param keyword the text (AND, OR, WHERE ...) put before or after the clause
	 * @param postfix see the implementations for where the keyword goes
	 * @return the sql clause "field not in (...)" or "" if empty
	 */
	String whereNotClause(String field, String keyword, boolean postfix);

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
