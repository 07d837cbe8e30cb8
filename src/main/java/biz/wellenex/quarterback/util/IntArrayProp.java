package biz.wellenex.quarterback.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

/** Provides singular and sorted constraints for arrays that are an IntArrayProp. */
public enum IntArrayProp {
  /**
   * Both flags are off and both functions are identity, so NONE.strongest(x) returns x and
   * NONE.on(a) returns a itself, not a copy.
   */
  NONE(false, false, UnaryOperator.identity(), UnaryOperator.identity()),
  /** The result of IntArrayProp.{@link #on} has no duplicates. */
  SINGULAR(true, false, IntArrayProp::combinedSingular, IntArrayProp::singularArray),
  /** The result of IntArrayProp.{@link #on} is sorted ascending. */
  SORTED(false, true, IntArrayProp::combinedSorted, IntArrayProp::sortedArray),
  /** The result of IntArrayProp.{@link #on} is sorted ascending and has no duplicates. */
  SINGULARANDSORTED(
      true,
      true,
      IntArrayProp::combinedSingularAndSorted,
      IntArrayProp::singularAndSortedArray);
  private final boolean sing;
  private final boolean sort;
  /**
   * Maps another IntArrayProp to the one carrying the flags of both this and the other.
   */
  private final UnaryOperator<IntArrayProp> combiner;
  private final UnaryOperator<int[]> arrayconverter;

  /**
   * @return whether {@link #on} yields a singular array, that is, it doesn't feature the same value
   *     twice
   */
  public boolean isSingular() {
    return sing;
  }

  /**
   * @return whether {@link #on} yields a sorted array, that is, in an array of size a the i'th
   *     element is smaller than the i+1'th element for all i &lt; a-1.
   */
  public boolean isSorted() {
    return sort;
  }

  private IntArrayProp(
      final boolean sing,
      final boolean sort,
      final UnaryOperator<IntArrayProp> combiner,
      final UnaryOperator<int[]> arrayconverter) {
    this.sing = sing;
    this.sort = sort;
    this.combiner = combiner;
    this.arrayconverter = arrayconverter;
  }

  /** Used to combine different IntArrayProps into one. */
  public IntArrayProp strongest(final IntArrayProp... others) {
    IntArrayProp result = this;

    for (final IntArrayProp other : others) {
      result = result.combiner.apply(other);
    }

    return result;
  }

  /** Returns an array that has the attributes indicated by this IntArrayProp. */
  public int[] on(final int[] array) {
    // Every constant except NONE returns a new array, so the argument is left unchanged.
    return arrayconverter.apply(array);
  }

  /** Returns the IntArrayProp of two booleans that specify singularity and sortedness. */
  public static IntArrayProp of(final boolean singular, final boolean sorted) {
    return singular ? (sorted ? SINGULARANDSORTED : SINGULAR) : sorted ? SORTED : NONE;
  }

  private static IntArrayProp combinedSingular(final IntArrayProp other) {
    // Any other prop than NONE or SINGULAR carries sortedness, so the result gains it.
    return ((other == IntArrayProp.NONE) | (other == IntArrayProp.SINGULAR))
        ? IntArrayProp.SINGULAR
        : IntArrayProp.SINGULARANDSORTED;
  }

  private static IntArrayProp combinedSorted(final IntArrayProp other) {
    return ((other == IntArrayProp.NONE) | (other == IntArrayProp.SORTED))
        ? IntArrayProp.SORTED
        : IntArrayProp.SINGULARANDSORTED;
  }

  private static IntArrayProp combinedSingularAndSorted(final IntArrayProp other) {
    return IntArrayProp.SINGULARANDSORTED;
  }

  /**
   * @return the strongest IntArrayProp that applies to the provided array
   */
  public static IntArrayProp propOfArray(final int[] array) {
    // Starts from the strongest prop. An adjacent equal pair only lowers it to SORTED, and the
    // first descent decides at once. Arrays of length 0 or 1 stay SINGULARANDSORTED. Examples:
    // {1,2,2} gives SORTED, {3,1,2} gives SINGULAR, {2,1,2} gives NONE.
    IntArrayProp prop = SINGULARANDSORTED;

    for (int i = 0; i < array.length - 1; i++) {
      if (array[i] == array[i + 1]) {
        prop = SORTED;
      } else if (array[i] > array[i + 1]) {
        /*
         * Given that the array is not sorted, one has to sort a copy and check for uniqueness
         * to determine whether it is singular.
         */
        final var subarray = Arrays.copyOf(array, array.length);
        // Sorting moves any duplicates next to each other, so comparing neighbours is enough.
        Arrays.sort(subarray);

        for (int ii = 0; ii < subarray.length - 1; ii++) {
          if (subarray[ii] == subarray[ii + 1]) {
            return NONE;
          }
        }

        return SINGULAR;
      }
    }

    return prop;
  }

  /** Returns a sorted array obtained by sorting provided array. */
  public static int[] sortedArray(final int[] intArray) {
    // Sorts a copy, so the caller's array keeps its order.
    final var subarray = Arrays.copyOf(intArray, intArray.length);
    Arrays.sort(subarray);
    return subarray;
  }

  /** Returns a unique array obtained by filtering duplicates from the provided array. */
  public static int[] singularArray(final int[] intArray) {
    /*
     * The value array is not sorted, so a HashSet is used to determine uniqueness while
     * keeping the original order.
     */
    final int[] array = new int[intArray.length];
    int arrayidx = 0;
    final Set<Integer> set = new HashSet<>();

    for (final int i : intArray) {
      // The set refuses repeats, so the first occurrence wins and order is kept: {3,1,3,2} gives
      // {3,1,2}.
      if (set.add(i)) {
        array[arrayidx++] = i;
      }
    }

    // Trims the buffer to the number of values kept.
    return Arrays.copyOf(array, arrayidx);
  }

  /** Returns a sorted unique array, as with {@link #sortedArray} and {@link #singularArray}. */
  public static int[] singularAndSortedArray(final int[] intArray) {
    final var subarray = Arrays.copyOf(intArray, intArray.length);
    Arrays.sort(subarray);
    return singularOfSortedArray(subarray);
  }

  /**
   * Returns an array just like {@link #singularArray} would on a presumed sorted array, the
   * conditions are not checked.
   */
  public static int[] singularOfSortedArray(final int[] intArray) {
    if (intArray.length == 0) {
      return intArray;
    }

    final int[] array = new int[intArray.length];
    int arrayidx = 0;
    array[arrayidx++] = intArray[0];

    for (int i = 1; i < intArray.length; i++) {
      // Keeps only values strictly greater than their predecessor. This removes repeats only when
      // the input ascends.
      if (intArray[i] > intArray[i - 1]) {
        array[arrayidx++] = intArray[i];
      }
    }

    // If nothing was dropped, the input instance itself is returned, not a copy.
    return (arrayidx == intArray.length) ? intArray : Arrays.copyOf(array, arrayidx);
  }

  /** Generates an {@code int[]} from a given {@link Collection} of {@link Number}s.*/
  public static int[] intArrayOf(final Collection<? extends Number> col) {
    // intValue narrows: 2.7 becomes 2, and a long outside the int range wraps. A null element
    // throws NullPointerException.
    return col.stream().mapToInt(Number::intValue).toArray();
  }

  /** Generates an {@code int[]} from a given {@code Number[]}.*/
  public static int[] intArrayOf(final Number[] array) {
    return Stream.of(array).mapToInt(Number::intValue).toArray();
  }

  /**
   * Generates an {@code int[]} from a given {@link Collection} of {@link Object}s, which need to be either {@link Number}s or the {@link String} representation of a {@link Number} that can be parsed with {@link Integer#parseInt}.*/
  public static int[] intArrayOfAny(final Collection<?> col) {
    // Non-Numbers are parsed from toString(). "1.5" throws NumberFormatException, and a null
    // element throws NullPointerException.
    return col.stream()
        .mapToInt(o -> o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString()))
        .toArray();
  }
}
