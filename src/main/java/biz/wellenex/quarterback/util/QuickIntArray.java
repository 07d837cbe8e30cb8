package biz.wellenex.quarterback.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.IntStream;

/**
 * A class with a primitive int array which is relatively quickly growable and
 * can be streamlined to an unmodifiable class ImmutableIntArray.
 * ImmutableIntArray is better suited for permanent usage.
 */
public class QuickIntArray implements Cloneable, Serializable, AnyIntArray {

	/**
	 * Reads the live fields with no modification check, so changes made elsewhere during iteration
	 * shift what it returns.
	 */
	private class MyIterator implements Iterator<Integer> {
		private int idx;
		private boolean removecalled = false;

		public MyIterator() {
			idx = 0;
		}

		@Override
		public boolean hasNext() {
			return idx < size;
		}

		@Override
		public Integer next() {
			if (idx < 0 || idx >= size) {
				throw new NoSuchElementException();
			}
			removecalled = false;
			return elements[idx++];
		}

		@Override
		public void remove() {
			// Only one remove is allowed per next. Stepping idx back makes the element shifted
			// into the gap the next one returned.
			if (idx < 1 || idx > size || removecalled) {
				throw new IllegalStateException();
			}
			deleteAt(--idx);
			removecalled = true;
		}
	}

	private static class QIACollector implements Collector<Integer, QuickIntArray, QuickIntArray> {
		private final Set<Characteristics> characteristics;
		private final Supplier<QuickIntArray> qiasupplier;

		public QIACollector(final boolean singular, final boolean sorted) {
			qiasupplier = () -> new QuickIntArray(singular, sorted);
			// A sorted array places values itself, so it declares UNORDERED. An unsorted one keeps
			// encounter order.
			characteristics = Collections.unmodifiableSet(
					sorted ? EnumSet.of(Characteristics.UNORDERED, Characteristics.CONCURRENT,
							Characteristics.IDENTITY_FINISH)
							: EnumSet.of(Characteristics.IDENTITY_FINISH, Characteristics.CONCURRENT));
		}

		@Override
		public Supplier<QuickIntArray> supplier() {
			return qiasupplier;
		}

		@Override
		public BiConsumer<QuickIntArray, Integer> accumulator() {
			return QuickIntArray::insert;
		}

		@Override
		public BinaryOperator<QuickIntArray> combiner() {
			return QuickIntArray::uniteWith;
		}

		@Override
		public Function<QuickIntArray, QuickIntArray> finisher() {
			return Function.identity();
		}

		@Override
		public Set<Characteristics> characteristics() {
			return characteristics;
		}
	}

	private static final int DEFAULTGROWCHUNK = 10;

	private int[] elements;

	private int size;

	private int growchunk = DEFAULTGROWCHUNK;

	private final boolean singular;

	private final boolean sorted;

	@Override
	public boolean isSingular() {
		return this.singular;
	}

	@Override
	public boolean isSorted() {
		return this.sorted;
	}

	/*
	 * Takes the given state as is, without any checks
	 */
	public QuickIntArray(final boolean isSingular, final boolean isSorted, final int newsize,
			final int newgrowchunk,
			final int[] newelements) {
		// The array is kept, not copied, and nothing is checked. Binary search in indexOf and
		// insert relies on a sorted flag matching the content.
		singular = isSingular;
		sorted = isSorted;
		size = newsize;
		growchunk = newgrowchunk;
		elements = newelements;
	}

	/**
	 * Creates the object of the QuickIntArray which accepts multiple values
	 *
	 * @param initvals List of initial values
	 */
	public QuickIntArray(final int... initvals) {
		this(initvals, false, false);
	}

	/**
	 * Creates the object of the QuickIntArray with initial values
	 *
	 * @param isSingular If true then values are singular
	 * @param isSorted   If true then values are sorted
	 * @param initvals   List of initial values
	 */
	public QuickIntArray(final boolean isSingular, final boolean isSorted, final int... initvals) {
		// Field initializers have already run, so growchunk is DEFAULTGROWCHUNK here and capacity
		// is at least 10.
		elements = new int[Math.max(growchunk, initvals.length)];
		size = 0;
		singular = isSingular;
		sorted = isSorted;
		insert(initvals);
	}

	/**
	 * Overloaded to resolve the collision of the new and the older interface
	 *
	 * @param initvals   List of initial values
	 * @param isSingular If true then values are singular
	 * @param isSorted   If true then values are sorted
	 */
	@Deprecated
	public QuickIntArray(final int[] initvals, final boolean isSingular, final boolean isSorted) {
		this(isSingular, isSorted, initvals);
	}

	/**
	 * Creates the object of the QuickIntArray with initial values
	 *
	 * @param isSingular If true then values are singular
	 * @param isSorted   If true then values are sorted
	 * @param growVal    The chunk size of growing. Must be greater than 0
	 *
	 * @param initvals   List of initial values
	 */
	public QuickIntArray(final Collection<? extends Number> initvals, final boolean isSingular,
			final boolean isSorted,
			final int growVal) {
		singular = isSingular;
		sorted = isSorted;
		// The capacity is exactly the collection size. growVal must be set before any insert and
		// must be positive, since growing divides by it.
		elements = new int[initvals.size()];
		growchunk = growVal;
		if (singular || sorted) {
			this.size = 0;
			for (final Number n : initvals) {
				insert(n.intValue());
			}
		} else {
			// With neither flag set, values are copied in iteration order with duplicates kept.
			this.size = elements.length;
			int i = -1;
			for (final Number n : initvals) {
				elements[++i] = n.intValue();
			}
		}
	}

	/**
	 * Creates the object of the QuickIntArray with initial values
	 *
	 * @param isSingular If true then values are singular
	 * @param isSorted   If true then values are sorted
	 * @param initvals   List of initial values
	 */
	public QuickIntArray(final Collection<? extends Number> initvals, final boolean isSingular,
			final boolean isSorted) {
		this(initvals, isSingular, isSorted, DEFAULTGROWCHUNK);
	}

	/**
	 * Creates the object of the QuickIntArray with initial values
	 * which are not singular and not sorted
	 *
	 * @param initvals List of initial values
	 */
	public QuickIntArray(final Collection<? extends Number> initvals) {
		this(initvals, false, false);
	}

	/**
	 * Creates the object of the QuickIntArray as a clone of another
	 * {@link QuickIntArray}
	 *
	 * @param orgobj The object to be cloned
	 */
	public QuickIntArray(final QuickIntArray orgobj) {
		// Keeps the source's capacity but copies only its first size entries.
		elements = new int[orgobj.elements.length];
		System.arraycopy(orgobj.elements, 0, elements, 0, orgobj.size);
		size = orgobj.size;
		singular = orgobj.singular;
		sorted = orgobj.sorted;
		growchunk = orgobj.growchunk;
	}

	/**
	 * Creates the object of the QuickIntArray which accepts multiple values and
	 * is fit for not singular and not sorted
	 */
	public QuickIntArray() {
		this(false, false);
	}

	/**
	 * @param gchunk Proposes the size of the grow chunk (must be at least 1)
	 */
	public void setGrowChunk(final int gchunk) {
		if (gchunk < 1) {
			throw new IllegalArgumentException("error.mustbegreater|1|" + gchunk);
		}
		growchunk = gchunk;
	}

	/**
	 * @return Returns the chunk size of the internal array if a larger index is
	 *         used
	 */
	public int getGrowChunk() {
		return growchunk;
	}

	@Override
	public Object clone() {
		return new QuickIntArray(this);
	}

	private void checkAndEnlargeArray(final int additionalelements) {
		// The array grows whenever the result would fill or exceed it, by whole chunks. E.g. size
		// 10, length 10, growchunk 10, one more element: needed 1, enlargement (1/10 + 1) * 10 =
		// 10, new length 20.
		final int newlengthneeded = (size + additionalelements) - elements.length;
		if (newlengthneeded < 0) {
			return;
		}

		final int enlargement = (newlengthneeded / growchunk + 1) * growchunk;
		final int[] newelements = new int[elements.length + enlargement];
		System.arraycopy(elements, 0, newelements, 0, size);
		elements = newelements;
	}

	/**
	 * Removes all elements.
	 */
	public synchronized void clear() {
		// Capacity falls back to one chunk, not the earlier length.
		elements = new int[growchunk];
		size = 0;
	}

	@Override
	public synchronized int[] getContent() {
		final int[] retval = new int[size];
		System.arraycopy(elements, 0, retval, 0, size);
		return retval;
	}

	@Override
	public synchronized int[] getContentPart(final int offset, final int len) {
		// An offset at or past the end gives an empty array, and len is clipped to the elements
		// left.
		if (offset >= size) {
			return new int[0];
		}
		int length = len;
		if (offset + length > size) {
			length = size - offset;
		}
		final int[] retval = new int[length];
		System.arraycopy(elements, offset, retval, 0, length);
		return retval;
	}

	/**
	 * Inserts a single value. If the array is singular, the value is only
	 * inserted if it is not yet in.
	 *
	 * @param newval The value to be inserted
	 * @return end true if value successfully inserted
	 */
	public synchronized boolean insert(final int newval) {

		/*
		 * First of all Detect automatically the insert position
		 */
		int idxpos = 0;

		// The bounds are exclusive (left -1, right size), so an empty array ends with idxpos 0.
		if (sorted) {
			int left = -1;
			int right = size;

			while ((right - left) > 1) {
				idxpos = (left + right) >>> 1;
				if (elements[idxpos] < newval) {
					left = idxpos;
				} else if (elements[idxpos] > newval) {
					right = idxpos;
				} else {
					if (!singular) {
						// A duplicate in a non-singular array is inserted before the equal element
						// found.
						break;
					}
					return false;
				}
			}
			// The last midpoint may sit one left of the insert point; this moves it to the first
			// element not below newval.
			while (idxpos < size && elements[idxpos] < newval) {
				idxpos++;
			}
		} else {
			// A linear scan, so singular unsorted inserts cost O(size) each.
			if (singular && contains(newval)) {
				return false;
			}
			idxpos = size;
		}
		checkAndEnlargeArray(1);
		if (idxpos < size) {
			final int deltacount = size - idxpos;
			System.arraycopy(elements, idxpos, elements, idxpos + 1, deltacount);
		}
		size++;
		elements[idxpos] = newval;
		return true;
	}

	/**
	 * Inserts several values. If the array is singular, values already in are
	 * skipped.
	 *
	 * @param newvals The values to be inserted
	 * @return true if at least one value was inserted or nothing was given
	 */
	public boolean insert(final int... newvals) {
		// An empty call reports true though nothing changed.
		if (newvals.length < 1) {
			return true;
		}

		boolean returnvalue = false;

		// Only arrays with neither flag take the bulk copy. Otherwise each value goes through
		// single insert to keep order and uniqueness.
		if (singular || sorted) {
			for (final int v : newvals) {
				returnvalue |= insert(v);
			}
		} else {
			checkAndEnlargeArray(newvals.length);

			System.arraycopy(newvals, 0, elements, size, newvals.length);

			size += newvals.length;

			returnvalue = true;
		}
		return returnvalue;
	}

	/**
	 * Inserts all values of another array
	 *
	 * @param qia - The array to be insertet
	 */
	public void insert(final QuickIntArray qia) {
		for (int i = 0; i < qia.length(); i++) {
			insert(qia.get(i));
		}
	}

	/**
	 * Deletes the element at the given index
	 *
	 * @param index - which has to be deleted
	 */
	public synchronized void deleteAt(final int index) {
		// An out-of-range index is ignored silently.
		if (index < 0 || index >= size) {
			return;
		}
		final int deltacount = size - index - 1;

		System.arraycopy(elements, index + 1, elements, index, deltacount);
		size--;
	}

	@Override
	public boolean contains(final int ivalue) {
		return indexOf(ivalue) > -1;
	}

	/**
	 * Checks if one of the values exist
	 *
	 * @param ivalues Values to be searched
	 * @pre Nonzero length
	 * @return true if the value is found
	 */
	public boolean containsAny(final int... ivalues) {
		for (final int i : ivalues) {
			if (contains(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if all of the values exist
	 *
	 * @param ivalues Values to be searched
	 * @pre Nonzero length
	 * @return true if all values are found
	 */
	public boolean containsAll(final int... ivalues) {
		for (final int i : ivalues) {
			if (!contains(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Searches for value if it is found
	 *
	 * @param ivalue The value to be searched
	 * @return ld The position if found, otherwise -1
	 */
	@Override
	public int indexOf(final int ivalue) {
		if (sorted) {
			int indexfound = -1;
			int left = -1;
			int right = size;
			while ((right - left) > 1) {
				indexfound = (left + right) >>> 1;
				if (elements[indexfound] < ivalue) {
					left = indexfound;
				} else if (elements[indexfound] > ivalue) {
					right = indexfound;
				} else {
					if (!singular) {
						// Steps back to the first of equal values, which deleteAll relies on.
						while (indexfound > 0 && elements[indexfound] == elements[indexfound - 1]) {
							indexfound--;
						}
					}
					return indexfound;
				}
			}
		} else {
			for (int i = 0; i < size; i++) {
				if (elements[i] == ivalue) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Searches for value and if it is found then deletes it
	 *
	 * @param ivalue The value to be deleted
	 * @return ld true if value was deleted otherwise false
	 */
	public synchronized boolean delete(final int ivalue) {
		final int indexfound = indexOf(ivalue);
		if (indexfound > -1) {
			deleteAt(indexfound);
			return true;
		}
		return false;
	}

	/**
	 * Searches for value and if it is found then deletes all of them
	 *
	 * @param ivalue The value to be deleted
	 * @pre Any index
	 * @return true if value was found otherwise false
	 */
	public synchronized boolean deleteAll(final int ivalue) {
		final int indexfound = indexOf(ivalue);
		if (sorted) {
			if (indexfound < 0) {
				return false;
			}

			if (singular) {
				deleteAt(indexfound);
			} else {
				// indexOf gave the first occurrence, so the whole run goes in one shift. E.g.
				// [1,2,2,2,5] deleting 2: indexfound 1, index 4, [5] moves to 1, size 5 - 3 = 2.
				int index = indexfound + 1;
				while (index < size && elements[index] == ivalue) {
					index++;
				}
				if (index < size) {
					// Shift the elements
					System.arraycopy(elements, index, elements, indexfound, size - index);
				}
				size -= index - indexfound;
			}
			return true;
		}

		boolean returnvalue = false;
		int indexfoundtmp = indexfound;
		// Each pass searches from the start again, so many duplicates cost quadratic time.
		while (indexfoundtmp >= 0) {
			deleteAt(indexfoundtmp);
			indexfoundtmp = indexOf(ivalue);
			returnvalue = true;
		}
		return returnvalue;
	}

	/**
	 * @param i Index to be fetched
	 * @return int Returns the int value of the array element
	 *
	 * @deprecated use get() instead
	 */
	@Deprecated
	public int elementAt(final int i) {
		return get(i);
	}

	/**
	 * @param i Index to be fetched
	 * @return int Returns the int value of the array element
	 */
	@Override
	public int get(final int i) {
		if (i >= 0 && i < size) {
			return elements[i];
		}
		throw new IndexOutOfBoundsException("QuickIntArray.get(): " + i + " should have been between 0 and " + size);
	}

	/**
	 * Returns the size
	 *
	 * @return the size of the array
	 */
	@Override
	public int length() {
		return size;
	}

	/**
	 * Checks if empty
	 *
	 * @return true if empty
	 */
	@Override
	public boolean isEmpty() {
		return size == 0;
	}

	/**
	 * @return Return a List object with copies of the elements
	 * @deprecated use asList() instead
	 */
	@Deprecated
	public List<Integer> toList() {
		final List<Integer> retval = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			retval.add(elements[i]);
		}
		return retval;
	}

	@Override
	public List<Integer> asList() {
		final List<Integer> needed = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			needed.add(elements[i]);
		}
		return needed;
	}

	@Override
	public Set<Integer> asSet() {
		final Set<Integer> needed = new HashSet<>(size);
		for (int i = 0; i < size; i++) {
			needed.add(elements[i]);
		}
		return needed;
	}

	private String doWhereClause(final String field, final String keyword, final boolean postfix,
			final boolean emptyIsEmpty, final int emptyAlternative) {
		// Without emptyIsEmpty an empty array yields field=emptyAlternative. E.g. [3,7] yields
		// "field in (3,7)".
		if (size == 0 && emptyIsEmpty) {
			return "";
		}
		StringBuilder returnval;
		if (size < 2) {
			returnval = new StringBuilder(field + "=" + (size == 0 ? emptyAlternative : elements[0]));
		} else {
			returnval = new StringBuilder(field + " in (");
			for (int i = 0; i < size - 1; i++) {
				returnval.append(elements[i]).append(',');
			}
			returnval.append(elements[size - 1]).append(')');
		}
		return postfix ? returnval + " " + keyword : keyword + " " + returnval;
	}

	/**
	 * Changes inserted values to sql where clause. If there are no elements in the
	 * array then empty string is returned.
	 *
	 * @param field         The variable to use
	 * @param keyword       The keyword to be used like AND, WHERE, OR etc are set at
	 *                      the first or last position depending on postfix in
	 *                      the clause
	 * @param postfix       If true then keyword is after the where clause! Otherwise
	 *                      it's before.
	 * @return the where clause
	 */
	@Override
	public String whereClause(final String field, final String keyword, final boolean postfix) {
		return doWhereClause(field, keyword, postfix, true, -1);
	}

	@Override
	public String whereClauseOrAlternative(final String field, final String keyword, final boolean postfix,
			final int emptyAlternative) {
		return doWhereClause(field, keyword, postfix, false, emptyAlternative);
	}

	/**
	 * Changes inserted values to sql where clause. If there are no elements in the
	 * array then empty string is returned.
	 *
	 * @param field         The variable to use
	 * @param keyword       The keyword to be used like AND, WHERE, OR etc are set at
	 *                      the first or last position depending on postfix in
	 *                      the clause
	 * @param postfix       If true then keyword is after the where clause! Otherwise
	 *                      it's before.
	 * @return the where clause
	 */
	@Override
	public String whereNotClause(final String field, final String keyword, final boolean postfix) {
		// Empty always gives "", unlike whereClauseOrAlternative.
		if (size == 0) {
			return "";
		}
		final StringBuilder returnval;
		if (size == 1) {
			returnval = new StringBuilder(field + "<>" + elements[0]);
		} else {
			returnval = new StringBuilder(field + " not in (");
			for (int i = 0; i < size - 1; i++) {
				returnval.append(elements[i]).append(',');
			}
			returnval.append(elements[size - 1]).append(')');
		}
		return postfix ? returnval + " " + keyword : keyword + " " + returnval;
	}

	/**
	 * @return String Returns a normal String rendering of the array
	 */
	@Override
	public String toString() {
		if (size == 0) {
			return "[]";
		}
		final StringBuilder returnval = new StringBuilder("[");
		for (int i = 0; i < size; i++) {
			returnval.append(elements[i]).append(i == size - 1 ? ']' : ',');
		}
		return returnval.toString();
	}

	/**
	 * Unites two QuickIntArrays
	 *
	 * @param o2 The other QuickIntArray
	 * @return The object itself where the other one is integrated
	 */
	public QuickIntArray uniteWith(final QuickIntArray o2) {
		for (int i = 0; i < o2.length(); i++) {
			insert(o2.get(i));
		}
		return this;
	}

	/**
	 * Intersects this array with another. At the end it remains only these elements
	 * that are with both arrays common
	 *
	 * @param o2   The other array
	 * @param flag if true then it works as intersect method, otherwise eliminates
	 *             from itself the found ones
	 * @return The object itself
	 */
	private QuickIntArray intersectOrRestWith(final QuickIntArray o2, final boolean flag) {
		int currentindex = 0;
		while (currentindex < length()) {
			// With flag true a value is deleted when o2 lacks it; with false, when o2 has it. The
			// index moves only when nothing was deleted, because deleteAt shifts the next value
			// into place.
			if (o2.contains(get(currentindex)) ^ flag) {
				deleteAt(currentindex);
			} else {
				currentindex++;
			}
		}
		return this;
	}

	/**
	 * Intersects this array with another. At the end it remains only these elements
	 * that are with both arrays common
	 *
	 * @param o2 The other array
	 * @return The object itself
	 */
	public QuickIntArray intersectWith(final QuickIntArray o2) {
		return intersectOrRestWith(o2, true);
	}

	/**
	 * Removes from this array all elements which are in the other array
	 *
	 * @param o2 The other array
	 * @return The object itself
	 */
	public QuickIntArray restWith(final QuickIntArray o2) {
		return intersectOrRestWith(o2, false);
	}

	/**
	 * All parameters must have the same singularness / sortness if set
	 *
	 * @param p The parameters given by an instance of the special properties object
	 * @return constructed class
	 */
	public ImmutableIntArray toImmutableIntArray(final IntArrayProp p) {
		// getContent hands over a copy, so later changes here do not reach the result.
		return ImmutableIntArray.of(p, getContent());
	}

	@Override
	public ImmutableIntArray toImmutableIntArray() {
		return toImmutableIntArray(IntArrayProp.of(singular, sorted));
	}

	@Override
	public QuickIntArray toQuickIntArray() {
		return this;
	}

	/**
	 * @return an iterator - should be used without interfering usage
	 *         because the collection should be treated unmodifiable
	 */
	@Override
	public Iterator<Integer> iterator() {
		return new MyIterator();
	}

	@Override
	public IntStream intStream() {
		return IntStream.of(getContent());
	}

	/**
	 * It decides equality only if the objects have the same type! Forget comparing
	 * a QuickIntArray with e. g. an ImmutableIntArray
	 *
	 * @param o2 The other object to be compared with
	 * @return true if objects are the same
	 */
	@Override
	public boolean equals(final Object o2) {
		if (o2 == this) {
			return true;
		}

		if (o2 instanceof QuickIntArray) {
			final QuickIntArray qo2 = (QuickIntArray) o2;
			// Flags and size take part, but capacity and growchunk do not. hashCode uses the same
			// fields, keeping the two consistent.
			if (qo2.singular != singular || qo2.sorted != sorted || qo2.size != size) {
				return false;
			}
			for (int i = 0; i < size; i++) {
				if (elements[i] != qo2.elements[i]) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * @return Hash of this object
	 */
	@Override
	public int hashCode() {
		int returnvalue = 0x47FA2B50
				^ (singular ? 128 : 3 * 1024) ^ (sorted ? 32768 : 3 * 4) ^ ((size ^ 0x7A4C95) << 8);

		for (int i = 0; i < size; i++) {
			returnvalue ^= Integer.rotateLeft(elements[i], i % 32);
		}

		return returnvalue;
	}

	public static QuickIntArray createQuickIntArray(final Object intarray, final boolean isSingular,
			final boolean isSorted) {
		if (intarray == null) {
			throw new IllegalArgumentException("error.argumentmustnotbenull");
		}

		if (intarray instanceof AnyIntArray) {
			// The flags are not passed on, and a QuickIntArray comes back as the same instance,
			// not a copy.
			return ((AnyIntArray) (intarray)).toQuickIntArray();
		}

		if (intarray instanceof Number) {
			final QuickIntArray qia = new QuickIntArray(isSingular, isSorted);
			qia.insert(((Number) intarray).intValue());
			return qia;
		}

		if (intarray instanceof int[]) {
			return new QuickIntArray(isSingular, isSorted, (int[]) intarray);
		}

		if (intarray instanceof Collection) {
			final int[] iava = new int[((Collection<?>) intarray).size()];
			int idx = 0;
			for (final Object key : (Collection<?>) intarray) {
				if (key instanceof Number) {
					iava[idx++] = ((Number) key).intValue();
				} else {
					// Non-numbers are parsed from toString, so a non-numeric element throws
					// NumberFormatException and a null one NullPointerException.
					iava[idx++] = Integer.parseInt(key.toString());
				}
			}
			return new QuickIntArray(isSingular, isSorted, iava);
		}

		throw new ClassCastException(intarray.getClass().getName());
	}

	/**
	 * Creates an instance of QuickIntArray from several objects
	 *
	 * @param intarray  An object of the type
	 *                  <ul>
	 *                  <li>Integer</li>
	 *                  <li>int[]</li>
	 *                  <li>Collecion</li>
	 *                  </ul>
	 * @return constructed class
	 */
	public static QuickIntArray createQuickIntArray(final Object intarray) {
		return createQuickIntArray(intarray, false, false);
	}

	/**
	 * Creates an instance of QuickIntArray from a collection of Numbers
	 *
	 * @param intarray An object of Numbers
	 * @return constructed class
	 */
	public static QuickIntArray createQuickIntArray(final Collection<? extends Number> intarray) {
		if (intarray == null) {
			throw new IllegalArgumentException("error.argumentmustnotbenull");
		}
		return new QuickIntArray(intarray);
	}

	public static QuickIntArray createQuickIntArrayOrNull(final Object intarray, final boolean checkkeys) {
		if (intarray == null) {
			return null;
		}

		final QuickIntArray qia = createQuickIntArray(intarray);
		// With checkkeys, an empty result becomes null.
		return checkkeys && qia.length() == 0 ? null : qia;
	}

	public static QuickIntArray unite(final boolean singular, final boolean sorted, final QuickIntArray... arrays) {
		final QuickIntArray result = new QuickIntArray(singular, sorted);
		if (arrays != null) {
			for (final QuickIntArray next : arrays) {
				if (next != null) {
					result.uniteWith(next);
				}
			}
		}
		return result;
	}

	public static QuickIntArray intersect(final boolean singular, final boolean sorted, final QuickIntArray... arrays) {
		final QuickIntArray result = new QuickIntArray(singular, sorted);
		boolean used = false;
		if (arrays != null) {
			for (final QuickIntArray next : arrays) {
				if (next != null) {
					// The first non-null array seeds the result, and later ones narrow it. No
					// non-null array gives an empty result.
					if (used) {
						result.intersectWith(next);
					} else {
						result.uniteWith(next);
						used = true;
					}
				}
			}
		}
		return result;
	}

	public static Collector<Integer, QuickIntArray, QuickIntArray> collector(final boolean singular,
			final boolean sorted) {
		return new QIACollector(singular, sorted);
	}

	public static Collector<Integer, QuickIntArray, QuickIntArray> singleSortedCollector() {
		return collector(true, true);
	}

	public static QuickIntArray fromIntStream(final boolean singular, final boolean sorted, final IntStream stream) {
		// The combiner resolves to insert(QuickIntArray), merging partial results value by value.
		return stream.collect(() -> new QuickIntArray(singular, sorted),
				QuickIntArray::insert, QuickIntArray::insert);
	}

	public static QuickIntArray singleSortedFromIntStream(final IntStream stream) {
		return fromIntStream(true, true, stream);
	}

}
// EOF QuickIntArray
