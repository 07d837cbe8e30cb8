package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.ImmutableIntBuilder;
import de.cyteria.quarterback.core.ImmutableIntCollector;
import de.cyteria.quarterback.core.ImmutableIntSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;

/**
 *
 * An immutable array of integers; immutable means, that the array and its
 * content won't change; guaranteed with some properties, describing the array.
 *<ul>
 * <li>The array can be empty</li>
 * <li>The array can be sorted</li>
 * <li>The array can be guaranteed to contain every value a at most one time
 * (singular)</li>
 *</ul>
 *
 */
public class ImmutableIntArray implements AnyIntArray {

    /**
     * An empty immutable integer array
     */
    public final static ImmutableIntArray EMPTY = bestOf();
    
    /**
     * Never written after construction. Every method that changes content builds a new array, and
     * getContent hands out copies.
     */
    private final int[] elements;

    /** contains the properties of the array: {@link IntArrayProp IntArrayProp} */
    final public IntArrayProp arrayproperty;

    /**
     * Constructor for the array with the given properties
     *
     * @param arrayproperty the properties of the array
     *
     * @param is the integer content of the array
     */
    private ImmutableIntArray(final IntArrayProp arrayproperty,
            final int... is) {
        super();
        this.arrayproperty = arrayproperty;
        // The given array is stored itself, not copied. The instance stays unchanged only as long
        // as whoever passed the array leaves it alone. The public of and bestOf factories pass the
        // caller's array straight through.
        this.elements = is;
    }

    /**
     * Factory method for immutable arrays
     *
     * @param arrayproperty the properties of the array, with which the array is
     *                      returned
     *
     * @param is the integer content of the array
     *
     * @return an immutable array with the parameter array as content and the
     * stated properties
     *
     */
    public static ImmutableIntArray of(final IntArrayProp arrayproperty,
            final int... is) {
        // Each property goes to the factory that brings the content into that form. So the content
        // always matches the stated property.
        return switch(arrayproperty) {
            case NONE -> of(is);
            case SORTED -> sortedOf(is);
            case SINGULAR -> singularOf(is);
            case SINGULARANDSORTED -> singularAndSortedOf(is);
        };
    }
    
    /**
     * Factory method for immutable arrays; creates a array with the given properties and the given content
     * 
     * @param prop the display properties
     * 
     * @param aia another immutable array
     * 
     * @return an immutable array with the properties prop and the elements of the given AnyIntArray in the given order
     */
    public static ImmutableIntArray of(final IntArrayProp prop, final ImmutableIntArray aia) {
        // Delegates to as, so aia itself is returned when it already has prop.
        return aia.as(prop);
    }
    
    /**
     * Factory method for immutable arrays
     *
     * @param is the integer content of the array
     *
     * @return an immutable array with the parameter array as content and the
     * properties {@link IntArrayProp#NONE}
     *
     */
    public static ImmutableIntArray of(final int... is) {
        // The caller's array becomes the content directly, with no copy and no check.
        return new ImmutableIntArray(IntArrayProp.NONE, is);
    }

    /**
     * Factory method for immutable arrays
     *
     * @param is the integer content of the array
     *
     * @return an immutable array with the parameter array as content and the
     * fitting properties
     *
     */
    public static ImmutableIntArray bestOf(final int... is) {
        // The property is taken from the actual content, so it is never weaker than needed.
        return new ImmutableIntArray(IntArrayProp.propOfArray(is), is);
    }

    /**
     * Factory method for immutable arrays
     *
     * @param is the integer content of the array
     *
     * @return an immutable array with the sorted parameter array as content and
     * the properties {@link IntArrayProp#SORTED}
     *
     */
    public static ImmutableIntArray sortedOf(final int... is) {
        return new ImmutableIntArray(IntArrayProp.SORTED,
                IntArrayProp.sortedArray(is));
    }

    /**
     * Factory method for singular immutable arrays; double values in the
     * parameter array will be entered only onetime.
     *
     * @param is the integer content of the array
     *
     * @return the parameter array as content and the properties
     * {@link IntArrayProp#SINGULAR}
     *
     */
    public static ImmutableIntArray singularOf(final int... is) {
        return new ImmutableIntArray(IntArrayProp.SINGULAR,
                IntArrayProp.singularArray(is));
    }

    /**
     * Factory method for singular and sorted arrays; double values in the
     * parameter array will be entered only onetime.
     *
     * @param is the integer content of the array
     *
     * @return an immutable array with the sorted parameter array as content and
     * the properties {@link IntArrayProp#SINGULARANDSORTED}
     *
     */
    public static ImmutableIntArray singularAndSortedOf(final int... is) {
        return new ImmutableIntArray(IntArrayProp.SINGULARANDSORTED,
                IntArrayProp.singularAndSortedArray(is));
    }

    /**
     * Factory method for immutable arrays
     *
     * @param arrayproperty the properties of the array, with which the array is
     *                      returned
     *
     * @param nums the content of the array
     *
     * @return an immutable array with the parameter array as content and the
     * stated properties
     *
     */
    public static ImmutableIntArray of(
            final IntArrayProp arrayproperty,
            final Collection<? extends Number> nums) {
        return of(arrayproperty, IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for immutable arrays
     *
     * @param nums the content of the array
     *
     * @return an immutable array with the parameter array as content and the
     * properties {@link IntArrayProp#NONE}
     *
     */
    public static ImmutableIntArray of(final Collection<? extends Number> nums) {
        return of(IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for immutable arrays
     *
     * @param nums the content of the array
     *
     * @return an immutable array with the parameter array as content and the
     * optimum fitting properties
     */
    public static ImmutableIntArray bestOf(
            final Collection<? extends Number> nums) {
        return bestOf(IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for sorted immutable arrays
     *
     * @param nums the content of the array
     *
     * @return an immutable array with the sorted parameter array as content and
     * the properties {@link IntArrayProp#SORTED}
     */
    public static ImmutableIntArray sortedOf(
            final Collection<? extends Number> nums) {
        return sortedOf(IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for singular immutable arrays
     *
     * @param nums the content of the array
     *
     * @return an immutable array with the parameter array as content and the
     * properties {@link IntArrayProp#SINGULAR}
     */
    public static ImmutableIntArray singularOf(
            final Collection<? extends Number> nums) {
        return singularOf(IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for singular and sorted immutable arrays
     *
     * @param nums the content of the array
     *
     * @return an immutable array with the parameter array as content and the
     * properties {@link IntArrayProp#SINGULARANDSORTED}
     */
    public static ImmutableIntArray singularAndSortedOf(
            final Collection<? extends Number> nums) {
        return singularAndSortedOf(IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for immutable arrays from an array of numbers
     *
     * @param arrayproperty the properties of the array, with which the array is
     *                      returned
     *
     * @param nums the content of the array;
     *
     * @return an immutable array with the parameter array as content and the
     * stated properties
     *
     */
    public static ImmutableIntArray of(IntArrayProp arrayproperty,
            final Number[] nums) {
        return of(arrayproperty, IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for immutable arrays from an array of numbers
     *
     * @param nums the content of the array;
     *
     * @return an immutable array with the parameter array as content and the
     * properties {@link IntArrayProp#NONE}
     *
     */
    public static ImmutableIntArray of(final Number[] nums) {
        return of(IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for immutable arrays from an array of numbers
     *
     * @param nums the content of the array;
     *
     * @return an immutable array with the parameter array as content and the
     * optimum fitting properties
     */
    public static ImmutableIntArray bestOf(final Number[] nums) {
        return bestOf(IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for sorted immutable arrays from an array of numbers
     *
     * @param nums the content of the array;
     *
     * @return an immutable array with the sorted parameter array as content and
     * the properties {@link IntArrayProp#SORTED}
     */
    public static ImmutableIntArray sortedOf(final Number[] nums) {
        return sortedOf(IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for singular immutable arrays from an array of numbers
     *
     * @param nums the content of the array;
     *
     * @return an immutable array with the parameter array as content and the
     * properties {@link IntArrayProp#SINGULAR}
     */
    public static ImmutableIntArray singularOf(final Number[] nums) {
        return singularOf(IntArrayProp.intArrayOf(nums));
    }

    /**
     * Factory method for singular and sorted immutable arrays from an array of numbers
     *
     * @param nums the content of the array;
     *
     * @return an immutable array with the parameter array as content and the
     * properties {@link IntArrayProp#SINGULARANDSORTED}
     */
    public static ImmutableIntArray singularAndSortedOf(final Number[] nums) {
        return singularAndSortedOf(IntArrayProp.intArrayOf(nums));
    }

     /**
     * Factory method for immutable arrays from an ImmutableIntSet
     *
     * @param is the content of the array;
     *
     * @return the set's content as an immutable array
     *
     */
    public static ImmutableIntArray of(final ImmutableIntSet is) {
        return is.toImmutableIntArray();
    }
    
    /**
     * Factory method for immutable arrays from a collection of arbitrary objects
     *
     * @param arrayproperty the properties of the array, with which the array is
     *                      returned
     *
     * @param nums the content of the array
     *
     * @return an immutable array with the parameter array as content and the
     * stated properties
     *
     */
    public static ImmutableIntArray ofAny(
            final IntArrayProp arrayproperty,
            final Collection<?> nums) {
        return of(arrayproperty, IntArrayProp.intArrayOfAny(nums));
    }

    /**
     * Factory method for immutable arrays from a collection of arbitrary objects
     *
     * @param nums the content of the array
     *
     * @return an immutable array with the parameter array as content and the
     * properties {@link IntArrayProp#NONE}
     *
     */
    public static ImmutableIntArray ofAny(final Collection<?> nums) {
        return of(IntArrayProp.intArrayOfAny(nums));
    }

    /**
     * Returns the properties of the array
     *
     * @return the properties of the array
     */
    public IntArrayProp prop() {
        return this.arrayproperty;
    }

    /**
     * Whether this array contains a specific value only once
     *
     * @return whether this array contains every value at most once
     */
    @Override
    public boolean isSingular() {
        return this.arrayproperty.isSingular();
    }

    /**
     * returns whether the array is sorted
     *
     * @return whether the array is sorted
     */
    @Override
    public boolean isSorted() {
        return this.arrayproperty.isSorted();
    }

    /**
     * Returns this array as an array with the indicated properties
     *
     * @param arrayproperty the properties to provide with
     *
     * @return an ImmutableIntArray with the properties and the elements of this
     * ImmutableIntArray
     *
     */
    public ImmutableIntArray as(final IntArrayProp arrayproperty) {
        // The same property returns this unchanged. So each inner switch below only sees the other
        // three source properties, and its default branch is reached only for a property value not
        // listed here.
        if(arrayproperty == this.arrayproperty) return this;
        return switch(arrayproperty) {
            // NONE makes no promise, so the existing content is shared as is. It is never changed
            // by this class, so sharing it is fine.
            case NONE -> new ImmutableIntArray(arrayproperty, this.elements);
            case SORTED ->
                switch(this.arrayproperty) {
                    case NONE,SINGULAR ->
                        new ImmutableIntArray(arrayproperty,
                                IntArrayProp.sortedArray(this.elements));
                    // A SINGULARANDSORTED source is already sorted, so its content is reused
                    // without sorting again. The same holds for the SINGULAR target below.
                    case SINGULARANDSORTED ->
                        new ImmutableIntArray(arrayproperty,
                                this.elements);
                    default ->
                        throw new IllegalStateException(
                                "error.unknown array source property " //NOI18N                        
                                + this.arrayproperty);
                };
            case SINGULAR ->
                switch(this.arrayproperty) {
                    case NONE ->
                        new ImmutableIntArray(arrayproperty,
                                IntArrayProp.singularArray(this.elements));
                    // A sorted source lets duplicates be dropped using the sorted variant instead
                    // of the general one.
                    case SORTED ->
                        new ImmutableIntArray(arrayproperty,
                                IntArrayProp.singularOfSortedArray(this.elements));
                    case SINGULARANDSORTED ->
                        new ImmutableIntArray(arrayproperty,
                                this.elements);
                    default ->
                        throw new IllegalStateException(
                                "error.unknown array source property " //NOI18N 
                                + this.arrayproperty);
                };
            case SINGULARANDSORTED ->
                switch(this.arrayproperty) {
                    case NONE ->
                        new ImmutableIntArray(arrayproperty,
                                IntArrayProp.singularAndSortedArray(this.elements));
                    case SORTED ->
                        new ImmutableIntArray(arrayproperty,
                                IntArrayProp.singularOfSortedArray(this.elements));
                    // A singular source only needs sorting, because sorting does not bring back
                    // duplicates.
                    case SINGULAR ->
                        new ImmutableIntArray(arrayproperty,
                                IntArrayProp.sortedArray(this.elements));
                    default ->
                        throw new IllegalStateException(
                                "error.unknown array source property " //NOI18N 
                                + this.arrayproperty);
                };
        };
    }

    /**
     * Returns this ImmutableIntArray as itself
     *
     * @return this ImmutableIntArray
     */
    @Override
    public ImmutableIntArray toImmutableIntArray() {
        return this;
    }
    
    /**
     * Returns this ImmutableIntArray as corresponding QuickIntArray
     * 
     * @return a new corresponding QuickIntArray
     */
    
    @Override
    public QuickIntArray toQuickIntArray() {
        return new QuickIntArray(isSingular(), isSorted(), elements);
    }

    /**
     * Returns this array as an ImmutableIntSet
     *
     * @return this array as an ImmutableIntSet
     */
    public ImmutableIntSet toImmutableIntSet() {
        return ImmutableIntSet.of(this);
    }
    
    /**
     * Returns this ImmutableIntArrays content as an array
     *
     * @return this ImmutableIntArrays content
     */
    @Override
    public int[] getContent() {
        // A copy, so callers cannot change the shared content.
        return Arrays.copyOf(this.elements, this.elements.length);
    }

    /**
     * Returns a copy of a part of this array's content
     *
     * @param start index of the first element to copy
     *
     * @param length maximum number of elements to copy; cut at the end of the array
     *
     * @return a new array with the requested part, empty if start is beyond the end
     */
    @Override
    public int[] getContentPart(int start, int length) {
        // A start at or past the end yields an empty array instead of an exception.
        if (start >= elements.length) {
            return new int[0];
        } else {
            // The length is cut at the end of the array. Example: with 10 elements, start 8 and
            // length 5 copy only 2 elements.
            if (start + length > elements.length) {
                length = elements.length - start;
            }
        }
        int[] result = new int[length];
        System.arraycopy(elements, start, result, 0, length);
        return result;
    }

    /**
     * Creates a new array with a content of this array
     *
     * @param start first element of this array of the new array
     *
     * @param length number of elements of this array in the new array
     *
     * @return a new array with a part of this array
     */
    public ImmutableIntArray partial(int start, int length) {
        // A contiguous slice of a sorted or singular array is still sorted or singular, so the
        // property can be kept.
        return new ImmutableIntArray(arrayproperty, getContentPart(start, length));
    }

    /**
     * Returns the index of the first occurrence of the given number in the
     * array
     *
     * @param e the integer to find in this array
     *
     * @return the index with this array[index]==e; if this array contains no
     * such element: -1 for an unsorted array, a negative value as given by
     * {@link Arrays#binarySearch(int[], int)} for a sorted array
     *
     */
    @Override
    public int indexOf(final int e) {
        // Arrays.binarySearch needs sorted content, so it is only used when the property
        // guarantees sorting. Unsorted arrays fall back to a linear scan.
        if (this.arrayproperty.isSorted()) {
            int index = Arrays.binarySearch(this.elements, e);
            if (!this.arrayproperty.isSingular()) {
                // With duplicates, binarySearch may land on any copy of e, so the search walks
                // back to the first one. Example: in [1,3,3,3,5], a hit at index 2 for 3 becomes
                // 1. A negative "not found" result is below 1, so it skips the loop and is
                // returned unchanged.
                while (index > 0 && this.elements[index - 1] == e) {
                    index--;
                }
            }
            return index;
        }
        for (int index = 0; index < this.elements.length; index++) {
            if (this.elements[index] == e) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Whether the array contains the given value
     *
     * @param e the integer value to look for
     *
     * @return whether the given value is part of the array
     */
    @Override
    public boolean contains(int e) {
        // Sorted arrays use binarySearch. Unsorted ones are scanned until the first match.
        return this.arrayproperty.isSorted()
                       ? Arrays.binarySearch(this.elements, e) >= 0
                       : IntStream.of(this.elements).filter(i -> i == e).findAny().isPresent();
    }

    /**
     * Creates and returns a new array with this arrays content and the given
     * numbers; the properties for the new array are re-created
     *
     * @param es the numbers to append
     *
     * @return a new array with this arrays content and the given numbers; the
     * properties for the new array are re-created
     *
     */
    public ImmutableIntArray with(final int... es) {
        // Nothing to append, so this instance is returned.
        if (es.length == 0) {
            return this;
        }
        int[] newarray = new int[this.elements.length + es.length];
        System.arraycopy(this.elements, 0, newarray, 0, this.elements.length);
        System.arraycopy(es, 0, newarray,
                this.elements.length, es.length);
        // The combined content is passed through this array's property, so appended values are
        // brought into line with it. Example: duplicates are handled for SINGULAR and order is
        // restored for SORTED.
        return new ImmutableIntArray(this.arrayproperty,
                this.arrayproperty.on(newarray));
    }

    /**
     * Creates and returns a new array with this arrays content and the given
     * numbers; the properties for the new array are re-created
     *
     * @param es the numbers to append
     *
     * @return a new array with this arrays content and the given numbers; the
     * properties for the new array are re-created
     *
     */
    public ImmutableIntArray with(final Collection<? extends Number> es) {
        return this.with(IntArrayProp.intArrayOf(es));
    }
    
    /**
     * Removes an element from the array given as second parameter (technically
     * from the part of the array up to length, the rest is ignored). Returns
     * the new length of the array.
     *
     * When performance is relevant, it is to be reckoned if an IntList is not a
     * better choice.
     *
     * @param e the number to remove
     *
     * @param a the array to remove the number from
     *
     * @param length the length of a to use
     *
     * @return the new length of the array
     */
    private int withoutOne(final int e, final int[] a, int length) {
        // Works in place on a, and only positions below length count. Slots from length on hold
        // leftovers from earlier shifts. The return value is the new number of used slots.
        switch (this.arrayproperty) {
            case NONE, SINGULAR -> {
                for (int i = 0; i < length; i++) {
                    if (a[i] == e) {
                        if (i < length - 1) {
                            System.arraycopy(a, i + 1, a, i,
                                    length - (i + 1));
                        }
                        length--;
                        i--;
                        // In a singular array e occurs at most once, so the scan can stop at the
                        // first hit.
                        if (this.arrayproperty == IntArrayProp.SINGULAR) {
                            break;
                        }
                    }
                }
            }
            case SORTED -> {
                // A hit may land anywhere inside a run of equal values, so the run is widened in
                // both directions before it is cut out.
                int i = Arrays.binarySearch(a, 0, length, e);
                if (i >= 0) {
                    int fromIndex = i;
                    while (fromIndex > 0 && a[fromIndex - 1] == e) {
                        fromIndex--;
                    }
                    int toIndex = i;
                    while (toIndex < length - 1 && a[toIndex + 1] == e) {
                        toIndex++;
                    }
                    // toIndex becomes exclusive here, so toIndex - fromIndex is the run length.
                    // Example: removing 3 from [1,3,3,5] gives fromIndex 1 and toIndex 3. 5 moves
                    // to slot 1, and length drops from 4 to 2.
                    toIndex++;
                    // If the run reaches the end, nothing follows it and no copy is needed.
                    if (toIndex < length) {
                        System.arraycopy(a, toIndex, a, fromIndex,
                                length - toIndex);
                    }
                    length -= toIndex - fromIndex;
                }
            }
            case SINGULARANDSORTED -> {
                // A sorted, singular array holds at most one e, so one hit is removed by a single
                // shift.
                int i = Arrays.binarySearch(a, 0, length, e);
                if (i >= 0) {
                    if (i < length - 1) {
                        System.arraycopy(a, i + 1, a, i, length - (i + 1));
                    }
                    length--;
                }
            }
            default ->
                throw new IllegalStateException(
                        "error.unknownarrayprop:" + this.arrayproperty);
        }
        return length;
    }

    /**
     * Creates and returns a new array with this arrays content minus the given
     * numbers; the properties for the new array are re-created
     *
     * @param es the numbers to remove
     *
     * @return a new array with this arrays content minus the given numbers; the
     * properties for the new array are re-created
     *
     */
    public ImmutableIntArray without(final int... es) {
        if (es.length == 0) {
            return this;
        }
        // withoutOne edits the array in place, so it works on a copy to keep elements unchanged.
        int[] mypart = Arrays.copyOf(this.elements, this.elements.length);
        int maxindex = mypart.length;
        for (int e : es) {
            maxindex = withoutOne(e, mypart, maxindex);
        }
        // Same length means no value was found, so this instance is returned instead of an equal
        // copy. The same applies in withoutAt.
        if(maxindex == this.elements.length) {
            return this;
        }
        return new ImmutableIntArray(this.arrayproperty, Arrays.copyOf(mypart, maxindex));
    }

    /**
     * Creates and returns a new array with this arrays content minus the given
     * numbers; the properties for the new array are re-created
     *
     * @param es the numbers to remove
     *
     * @return a new array with this arrays content minus the given numbers; the
     * properties for the new array are re-created
     *
     */
    public ImmutableIntArray without(final Collection<? extends Number> es) {
        return without(IntArrayProp.intArrayOf(es));
    }

    /**
     * Removes the elements at the indices indicated by the parameter array and
     * returns the remaining elements in a new array with the prop of this
     * array.
     *
     * @param indices the array with the indices of the elements to remove
     *
     * @return a new array with the indices of the elements to remove removed
     */
    public ImmutableIntArray withoutAt(final int... indices) {
        if (indices.length == 0) {
            return this;
        }
        // Arrays.sort reorders the passed array in place, so a caller's array given as varargs
        // comes back sorted. Sorting lets the removal loop run from the highest index down.
        Arrays.sort(indices);
        int[] mypart = Arrays.copyOf(this.elements, this.elements.length);
        int maxindex = mypart.length;
        // Removing from the highest index first means each shift only moves elements after that
        // index. Lower indices still to be removed therefore keep their position. Example:
        // removing indices [1,3] from [a,b,c,d,e] gives [a,c,e].
        for (int i = indices.length - 1; i >= 0; i--) {
            // Indices at or past the current end are ignored rather than rejected.
            if (indices[i] < maxindex && (i == indices.length - 1 || indices[i] != indices[i + 1])) {
                // Removing the last used slot needs no shift; shrinking maxindex is enough.
                if (indices[i] < maxindex - 1) {
                    System.arraycopy(mypart, indices[i] + 1, mypart,
                            indices[i], maxindex - (indices[i] + 1));
                }
                maxindex--;
            }
        }
        if(maxindex == this.elements.length) {
            return this;
        }
        return new ImmutableIntArray(this.arrayproperty, Arrays.copyOf(mypart, maxindex));
    }

    /**
     * Removes the elements at the indices indicated by the parameter collection
     * and returns the remaining elements in a new array with the prop of this
     * array.
     *
     * @param is the collection with the indices of the elements to remove
     *
     * @return a new array with the indices of the elements to remove removed
     */
    public ImmutableIntArray withoutAt(final Collection<? extends Number> is) {
        return this.withoutAt(IntArrayProp.intArrayOf(is));
    }

    /**
     * Returns whether the array contains at least one of the given numbers
     *
     * @param es the numbers to look for
     *
     * @return whether the array contains at least one of the given numbers
     */
    public boolean containsAny(final int... es) {
        for (int e : es) {
            if (this.contains(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the arrays have at least one common number
     *
     * @param another the array to compare this array with
     *
     * @return whether the arrays have at least one common number
     */
    public boolean containsAny(final ImmutableIntArray another) {
        // A merge walk over two sorted arrays takes length + length steps at most, instead of one
        // search per element.
        if (this.isSorted() && another.isSorted()) {
            // Both arrays are sorted: walk both from their ends, always stepping past the bigger value
            int thisidx = this.length() - 1, otheridx = another.length() - 1;
            while (thisidx >= 0 && otheridx >= 0) {
                // Clamping to -1, 0 or 1 lets the switch cover exactly three cases. 0 means both
                // arrays hold the same value, which answers the question.
                int comp = Math.min(1, Math.max(-1, Integer.compare(this.get(thisidx), another.get(otheridx))));
                switch (comp) {
                    case -1 ->
                        otheridx--;
                    case 1 ->
                        thisidx--;
                    default ->
                        { return true; }
                }
            }
            return false;
        } else {
            // At least one side is unsorted, so each of other's values is tested with contains.
            // That call uses binarySearch when this array is sorted, and a scan otherwise.
            return containsAny(another.getContent());
        }
    }

    /**
     * Returns whether the array contains all of the given numbers
     *
     * @param es the numbers to look for
     *
     * @return whether the array contains all of the given numbers
     */
    public boolean containsAll(int... es) {
        for (int e : es) {
            if (!this.contains(e)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the array element at the index
     *
     * @param index the index
     *
     * @return the array element at the index
     */
    @Override
    public int get(final int index) {
        return this.elements[index];
    }

    /**
     * Returns the length of the array
     *
     * @return the length of the array
     */
    @Override
    public int length() {
        return this.elements.length;
    }

    /**
     * Returns whether the array is empty, that is, whether it has a length of 0
     *
     * @return whether the array is empty
     */
    @Override
    public boolean isEmpty() {
        return this.elements.length == 0;
    }

    /**
     * Returns this arrays content as a list of the type &lt;L&gt;
     *
     * @param <L> the type of the list
     *
     * @param listfactory the factory for creating the list
     *
     * @return this arrays content as a list of the type &lt;L&gt;
     *
     */
    @SuppressWarnings("UseSpecificCatch")
    public <L extends List<Integer>> L asList(Function<Integer, L> listfactory) {
        // ArrayList::new is picked as the int-capacity constructor, so the list is sized for all
        // elements up front. The same holds for the set below.
        L result = listfactory.apply(this.elements.length);
        for (int num : this.elements) {
            result.add(num);
        }
        return result;
    }

    /**
     * Returns this arrays content as a list of the type ArrayList
     *
     * @return this arrays content as a list of the type ArrayList
     *
     */
    @Override
    public List<Integer> asList() {
        return asList(ArrayList<Integer>::new);
    }

    /**
     * Returns this arrays content as a set of the type &lt;S&gt;
     *
     * @param <S> the type of the set
     *
     * @param setfactory the factory for creating the set
     *
     * @return this arrays content as a set of the type &lt;S&gt;
     *
     */
    @SuppressWarnings("UseSpecificCatch")
    public <S extends Set<Integer>> S asSet(Function<Integer, S> setfactory) {
        S result = setfactory.apply(this.elements.length);
        for (int num : this.elements) {
            result.add(num);
        }
        return result;
    }

    /**
     * Returns this arrays content as a set of the type HashSet
     *
     * @return this arrays content as a set of the type HashSet
     *
     */
    @Override
    public Set<Integer> asSet() {
        return asSet(HashSet<Integer>::new);
    }

    /**
     * helper for the different
     * <code>WHERE</code>-generating methods
     * 
     * @param field expression for left side of the operation
     * 
     * @param keyword text to put before the clause, or after it if postfix is set
     * 
     * @param op true for "=" or "in", false for "&lt;&gt;" or "not in"
     * 
     * @param postfix whether keyword is appended after the clause instead of being placed before it
     * 
     * @param empty whether the resultant is to be returned empty if the array is empty
     * 
     * @param emptyAlternative value to use in a <code>=</code>-operation if the array is empty 
     * 
     * @return a <code>WHERE</code> condition
     */
    private String doWhereClause(final String field, final String keyword, final boolean op, final boolean postfix, final boolean empty, final int emptyAlternative) {
        // An empty array with empty set gives an empty string, and keyword is not written either.
        // Callers must handle the missing condition.
        if(this.elements.length == 0 && empty) return "";
        final StringBuilder result = new StringBuilder();
        // Extra is separated from the condition by one space, before it or after it as postfix
        // says. Example: "AND id=4".
        if(!postfix) {
            result.append(keyword).append(' ');
        }
        result.append(field);
        // Zero or one value gives a plain comparison. Example: [4] gives "id=4" or "id<>4". An
        // empty array gives "id=" followed by emptyAlternative.
        if (elements.length < 2) {
            result.append(op?"=":"<>").append(this.elements.length==0?emptyAlternative:elements[0]);
        } else {
            // Two or more values give an IN list. Example: [1,2] gives "id in (1,2)" or "id not in
            // (1,2)". Only int values are written, so no quoting is needed.
            result.append(op ? "":" not").append(" in (");
            for (int i = 0; i < this.elements.length - 1; i++) {
                result.append(elements[i]).append(',');
            }
            result.append(elements[this.elements.length-1])
                    .append(')');
        }
        if(postfix) {
            result.append(' ').append(keyword);
        }
        return result.toString();
    }
    
    /**
     * Constructs an SQL clause in the form "field IN (VALUES)"
     *
     * @param field the field part of the clause
     *
     * @param keyword some text to put before the clause, or after it if postfix is set
     *
     * @param postfix whether keyword is appended after the clause instead of being placed before it
     *
     * @return an SQL clause in the form "field IN (VALUES)", or an empty string if the array is empty
     */
    @Override
    public String whereClause(final String field, String keyword, boolean postfix) {
        return doWhereClause(field, keyword, true, postfix, true, -1);
    }
    
    /**
     * Generates an <code>WHERE</code>-condition of the form <code>field=value</code> or 
     * <code>field in (value1,value2)</code> matching all values for the field
     * 
     * @param field the left side of the condition
     * 
     * @param keyword some text to put before the clause, or after it if postfix is set
     * 
     * @param postfix whether keyword is appended after the clause instead of being placed before it
     * 
     * @param emptyAlternative if this array is empty, <code>field=emptyAlternative</code> will be returned
     * 
     * @return a condition to put into a <code>WHERE</code>-part of an SQL clause
     */
    @Override
    public String whereClauseOrAlternative(String field, String keyword, boolean postfix, int emptyAlternative) {
        return doWhereClause(field, keyword, true, postfix, false, emptyAlternative);
    }
    
    /**
     * Constructs an SQL clause in the form "field NOT IN (VALUES)"
     *
     * @param field the field part of the clause
     *
     * @param keyword some text to put before the clause, or after it if postfix is set
     *
     * @param postfix whether keyword is appended after the clause instead of being placed before it
     *
     * @return an SQL clause in the form "field NOT IN (VALUES)", or an empty string if the array is empty
     *
     */
    @Override
    public String whereNotClause(String field, String keyword, boolean postfix) {
        return doWhereClause(field, keyword, false, postfix, true, -1);
    }

    /**
     * Returns a new array with a union of this array and the given arrays
     *
     * @param force whether empty arrays are united too and the strongest property is used
     *
     * @param others the arrays to unite with this array; null entries are skipped
     *
     * @return a new array with a union of this array and the given arrays
     *
     */
    private ImmutableIntArray uniteWithPropertyStrategy(boolean force, ImmutableIntArray...others) {
        // The result property starts as this array's own. It only changes when force is set.
        IntArrayProp myProp = arrayproperty;
        int[] mypart = Arrays.copyOf(this.elements, this.elements.length);
        for (ImmutableIntArray other : others) {
            // Null entries are always skipped. Empty arrays are skipped unless force is set, so
            // they can only raise the property through strongest.
            if(other != null && (other.elements.length != 0 || force)) {
                int[] newarray = new int[mypart.length + other.elements.length];
                System.arraycopy(mypart, 0, newarray, 0, mypart.length);
                System.arraycopy(other.elements, 0, newarray,
                        mypart.length, other.elements.length);
                if(force) {
                    myProp = myProp.strongest(other.arrayproperty);
                }
                // The property is applied after every concatenation, so the content keeps matching
                // myProp at each step.
                mypart = myProp.on(newarray);
            }
        }
        return new ImmutableIntArray(myProp, mypart);
    }

    /**
     * Returns a new array with a union of this array and the given arrays; the strongest
     * property of all united arrays is used for the result.
     *
     * @param others the arrays to unite with this array
     *
     * @return a new array with a union of this array and the given arrays
     *
     */
    public ImmutableIntArray uniteWithStrongestProperty(ImmutableIntArray... others) {
        return uniteWithPropertyStrategy(true, others);
    } 
    
    /**
     * Returns a new array with a union of this array and the given arrays; the property
     * of this array is used for the result.
     *
     * @param others the arrays to unite with this array
     *
     * @return a new array with a union of this array and the given arrays
     *
     */
    public ImmutableIntArray uniteWith(ImmutableIntArray... others) {
         return uniteWithPropertyStrategy(false, others);
    }

    /**
     * common implementation of <code>intersectWith</code> and <code>restWith</code>
     * 
     * @param other the second array to operate on
     * 
     * @param intersection whether the intersection is to be computed, otherwise the remainder of the operation will be returned
     * 
     * @return an array with the correct value dependant of <code>intersection</code>
     */
    private ImmutableIntArray intersectOrRest(AnyIntArray other, boolean intersection) {
        // Other is brought to SINGULARANDSORTED so binarySearch can be used on it. Duplicates in
        // other do not matter for a membership test.
        int[] otherelements = other.toImmutableIntArray().as(IntArrayProp.SINGULARANDSORTED).elements;
        int[] mypart = new int[this.elements.length];
        int mylength = 0;
        for (int e : this.elements) {
            // The check is XOR-ed with the intersection flag. A value is missing from other when
            // binarySearch returns a negative index. For intersection the value is kept when it is
            // found, and for the rest it is kept when it is missing. Example: with this = [4,1,7]
            // and other = [7,4], intersection keeps [4,7] and rest keeps [1].
            if ((Arrays.binarySearch(otherelements, e) < 0) ^ intersection) {
                mypart[mylength++] = e;
            }
        }
        // Elements keep this array's order and duplicates, and only some are dropped. So
        // sortedness and singularity still hold, and this array's property can be reused without
        // reprocessing.
        return new ImmutableIntArray(this.arrayproperty, Arrays.copyOf(mypart, mylength));
    }

    /**
     * returns all elements of this array that are also in another array
     * @param other the array to compare with
     * @return this array with all elements that were not in <code>other</code> extracted
     */
    public ImmutableIntArray intersectWith(AnyIntArray other) {
        return intersectOrRest(other, true);
    }
    
    /**
     * returns all elements of this array that were not in another array
     * @param other the array to compare with
     * @return this array with all elements that were in <code>other</code> extracted
     */
    public ImmutableIntArray restWith(AnyIntArray other) {
        return intersectOrRest(other, false);
    }

    /**
     * Reads the outer content by index. It never changes the content, which is why remove is
     * refused.
     */
    private class MyIterator implements Iterator<Integer> {

        private int idx = 0;

        @Override
        public boolean hasNext() {
            return this.idx < elements.length;
        }

        @Override
        public Integer next() {
            if(this.idx >= elements.length) throw new NoSuchElementException();
            return elements[this.idx++];
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * Gives an iterator over the all elements in this array
     *
     * @return an iterator over the all elements in this array
     */
    @NotNull
    @Override
    public Iterator<Integer> iterator() {
        return new MyIterator();
    }
    
    @Override
    public IntStream intStream() {
        return IntStream.of(this.elements);
    }

    @Override
    public boolean equals(final Object another) {
        if (another == this) {
            return true;
        }
        if (another instanceof ImmutableIntArray aa) {
            // The property is part of equality. The same values with different properties are not
            // equal, which matches hashCode.
            return this.arrayproperty == aa.arrayproperty
                           && Arrays.equals(this.elements, aa.elements);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return 0x4F721CB7 ^ Objects.hashCode(this.arrayproperty)
                       ^ Arrays.hashCode(this.elements);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("IIA[").append( //NOI18N
                this.arrayproperty);
        if (this.elements.length > 0) {
            result.append(';');
            for (int i = 0; i < this.elements.length - 1; i++) {
                result.append(this.elements[i]).append(',');
            }
            result.append(this.elements[this.elements.length - 1]);
        }
        return result.append(']').toString();
    }

    /**
     * Returns the union of all given arrays with the given properties
     *
     * @param propertyStrategy the properties to use for the resultant
     *
     * @param arrays the arrays as ImmutableIntArrays
     *
     * @return the union of all given arrays with the given properties
     *
     */
    public static ImmutableIntArray unite(IntArrayProp propertyStrategy, ImmutableIntArray... arrays) {
        // Starts from an empty array that carries propertyStrategy. uniteWith keeps the receiver's
        // property, so the result has propertyStrategy.
        ImmutableIntArray aa = new ImmutableIntArray(propertyStrategy);
        if (arrays != null) {
            for (ImmutableIntArray array : arrays) {
                if (array != null) {
                    aa = aa.uniteWith(array);
                }
            }
        }
        return aa;
    }

    /**
     * Returns the intersection of all given arrays with the given properties
     *
     * @param propertyStrategy the property to use for the resultant
     *
     * @param arrays the sets as ImmutableIntArray
     *
     * @return the intersection of all given sets
     *
     */
    public static ImmutableIntArray intersect(IntArrayProp propertyStrategy, ImmutableIntArray... arrays) {
        ImmutableIntArray aa = null;
        if (arrays != null) {
            for (ImmutableIntArray array : arrays) {
                if (array != null) {
                    if (aa != null) {
                        aa = aa.intersectWith(array);
                    } else {
                        // The first non-null array is converted to propertyStrategy. Later
                        // intersections keep that property.
                        aa = ImmutableIntArray.of(propertyStrategy, array);
                    }
                }
            }
        }
        // No non-null input gives an empty array with propertyStrategy instead of null.
        return aa == null ? new ImmutableIntArray(propertyStrategy) : aa;
    }
    
    /**
     * Returns a builder for arrays; the array will have the best properties possible
     * 
     * @return a new builder
     */
    public static ImmutableIntBuilder<ImmutableIntArray> bestBuilder() {
        return new BestBuilder();
    }
    
    /**
     * Returns a Collector for an array with the best properties possible
     * @return a new Collector
     */
    public static Collector<Integer, ?, ImmutableIntArray> bestCollector() {
        return  new ImmutableIntCollector<>(BestBuilder::new);
    }
    
    /**
     * Tracks sortedness and singularity while values are added, so build can pick the strongest
     * fitting property without another pass.
     */
    private static class BestBuilder implements ImmutableIntBuilder<ImmutableIntArray> {
        
        private static final int BLOCKSIZE = 50_000;
    
        private int[] values = new int[BLOCKSIZE];

        private int length = 0;
        private boolean singular = true;
        private boolean sorted = true;
        /**
         * The start value is the smallest int, so the first value can never mark the content as
         * unsorted.
         */
        private int lastvalue = Integer.MIN_VALUE;
        private final Set<Integer> allvalues = new HashSet<>();
    
        @Override
        public ImmutableIntBuilder<ImmutableIntArray> add(int value) {
            // The buffer grows by BLOCKSIZE slots whenever it is full.
            if(this.length == this.values.length) {
                this.values = Arrays.copyOf(this.values, this.values.length + BLOCKSIZE);
            }
            this.values[this.length++] = value;
            // Only a strict decrease breaks sortedness. Equal neighbours still count as sorted and
            // are caught by the singularity check instead.
            if(this.lastvalue > value) {
                this.sorted = false;
            }
            // Set.add returns false for a value already seen. The set holds every distinct value
            // added, so memory grows with the input.
            if(!this.allvalues.add(value)) {
                this.singular = false;
            }
            this.lastvalue = value;
            return this;
        }

        @Override
        public void appendTo(final ImmutableIntBuilder<ImmutableIntArray> collector) {
            // Only the filled part is handed over, not the unused buffer slots.
            collector.addAll(Arrays.copyOf(this.values, this.length));
        }

        @Override
        public boolean isEmpty() {
            return this.length == 0;
        }

        @Override
        public ImmutableIntArray build() {
            // A copy is trimmed to length, so the builder can go on adding without changing the
            // built array.
            return new ImmutableIntArray(IntArrayProp.of(this.singular, this.sorted), Arrays.copyOf(this.values, this.length));
        }   
    }
    
    /**
     * Returns a builder for arrays with the propery {@link IntArrayProp#NONE}
     * 
     * @return a new builder
     */
    public static ImmutableIntBuilder<ImmutableIntArray> noPropBuilder() {
        return new NoPropBuilder();
    }
    
    /**
     * Returns a Collector for an array with the property {@link IntArrayProp#NONE}
     * @return a new Collector
     */
    public static Collector<Integer, ?, ImmutableIntArray> noPropCollector() {
        return  new ImmutableIntCollector<>(NoPropBuilder::new);
    }
    
    /**
     * Keeps no statistics, so build always uses NONE.
     */
    private static class NoPropBuilder implements ImmutableIntBuilder<ImmutableIntArray> {
        
        private static final int BLOCKSIZE = 50_000;
    
        private int[] values = new int[BLOCKSIZE];

        private int length = 0;
    
        @Override
        public ImmutableIntBuilder<ImmutableIntArray> add(int value) {
            if(this.length == this.values.length) {
                this.values = Arrays.copyOf(this.values, this.values.length + BLOCKSIZE);
            }
            this.values[this.length++] = value;
            return this;
        }
        @Override
        
        public ImmutableIntBuilder<ImmutableIntArray> addAll(int... values) {
            // Grows at most once per call, to fit the whole batch plus one more block.
            if(this.length + values.length > this.values.length) {
                this.values = Arrays.copyOf(this.values, this.values.length + values.length + BLOCKSIZE);
            }
            System.arraycopy(values, 0, this.values, this.length, values.length);
            this.length+=values.length;
            return this;
        }

        @Override
        public void appendTo(final ImmutableIntBuilder<ImmutableIntArray> collector) {
            collector.addAll(Arrays.copyOf(this.values, this.length));
        }

        @Override
        public boolean isEmpty() {
            return this.length == 0;
        }

        @Override
        public ImmutableIntArray build() {
            return new ImmutableIntArray(IntArrayProp.NONE, Arrays.copyOf(this.values, this.length));
        }   
    }
}
