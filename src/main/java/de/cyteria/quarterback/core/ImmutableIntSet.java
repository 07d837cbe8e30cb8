package de.cyteria.quarterback.core;

import biz.wellenex.quarterback.util.ImmutableIntArray;
import biz.wellenex.quarterback.util.IntArrayProp;

import de.cyteria.quarterback.tuple.N2Tuple;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * This class offers an immutable ordered-quasi-set on integers
 * with a convenient representation in canonical String notation
 * (see toString()).
 * It supports modifier methods which yield a new instance, for
 * details see the description of the particular method.
 * <br/>
 * Individual elements may be added via the rebuilder() method.
 * Additionally, singular, continuous intervals are attempted to be merged.
 * <br/>
 * Internally, only integers are stored, this class has no notion of validity periods.
 */
public class ImmutableIntSet {

	/**
	 * Integer.MIN_VALUE and Integer.MAX_VALUE also mark open ends. A part starting at MIN or
	 * ending at MAX is treated as unbounded there, so these two numbers never count as ordinary
	 * elements.
	 */
	private static final int MIN = Integer.MIN_VALUE;
	private static final int MAX = Integer.MAX_VALUE;

	private static final Pattern EMPTYPATTERN = Pattern.compile("\\s*");
	private static final Pattern ALLPATTERN = Pattern.compile("\\s*ALL\\s*", Pattern.CASE_INSENSITIVE);
	private static final Pattern SINGLENUMBERPATTERN = Pattern.compile("\\s*(-?\\d+)\\s*");
	private static final Pattern FULLRANGEPATTERN = Pattern.compile("\\s*(-?\\d+)\\s*-\\s*(-?\\d+)\\s*");
	private static final Pattern LEPATTERN = Pattern.compile("\\s*(?:<=|≤)\\s*(-?\\d+)\\s*");
	private static final Pattern LTPATTERN = Pattern.compile("\\s*<\\s*(-?\\d+)\\s*");
	private static final Pattern GEPATTERN = Pattern.compile("\\s*(?:>=|≥)\\s*(-?\\d+)\\s*");
	private static final Pattern GTPATTERN = Pattern.compile("\\s*>\\s*(-?\\d+)\\s*");

	/**
	 * Parse table for of(String) and isValidInput(). Each pattern must match a whole
	 * comma-separated piece, and no piece matches two patterns, so findAny() has at most one
	 * candidate. The empty pattern yields null, which of(String) filters out, so "1,,3" reads as
	 * "1,3". "<5" becomes ≤4 and ">5" becomes ≥6. parseInt throws NumberFormatException for
	 * numbers outside the int range.
	 */
	private static final Collection<N2Tuple<Pattern,Function<Matcher,IntSetPart>>> converters = Arrays.asList(
	    N2Tuple.of(EMPTYPATTERN,
		(m) -> null),
	    N2Tuple.of(ALLPATTERN,
		(m) -> new IntSetPart(MIN, MAX)),
	    N2Tuple.of(SINGLENUMBERPATTERN,
		(m) -> new IntSetPart(Integer.parseInt(m.group(1)))),
	    N2Tuple.of(FULLRANGEPATTERN,
		(m) -> new IntSetPart(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)))),
	    N2Tuple.of(LEPATTERN,
		(m) -> new IntSetPart(MIN, Integer.parseInt(m.group(1)))),
	    N2Tuple.of(LTPATTERN,
		(m) -> new IntSetPart(MIN, Integer.parseInt(m.group(1))-1)),
	    N2Tuple.of(GEPATTERN,
		(m) -> new IntSetPart(Integer.parseInt(m.group(1)), MAX)),
	    N2Tuple.of(GTPATTERN,
		(m) -> new IntSetPart(Integer.parseInt(m.group(1))+1, MAX)));


	/**
	 * Kept sorted, with no two parts overlapping or adjacent. Hence only the first part can start
	 * at MIN and only the last can end at MAX. Equality and hashing rely on this canonical form.
	 */
	private final List<IntSetPart> parts;
	private final Supplier<String> toStringSupp;

	/**
	 * Canonical representation of empty IntSet.
	 * Singleton instance.
	 */
	public static final ImmutableIntSet EMPTY = new ImmutableIntSet(Stream.empty(), false);

	/**
	 * Special value for restrictOpenRanges() which leaves the respective
	 * open end of the set unrestricted.
	 */
	public static final int UNCONSTRAINED = Integer.MAX_VALUE;

	/**
	 * Affects toString() only; the cached string always uses ≥ and ≤.
	 */
	private final boolean aSCIIOut;

	/**
	 * Internal constructor.
	 * @param parts a stream of int-intervals
	 * @param asciiout if true, this IS will output greater-than/less-than characters as
	 *            "&gt;=" and "&lt;=" strings instead of using its native "≥" and "≤" on toString()
	 */
	private ImmutableIntSet(final Stream<IntSetPart> parts, final boolean asciiout) {

		this.aSCIIOut = asciiout;
		// normalize() merges only neighbours, so it needs its input sorted by first, then last.
		this.parts = normalize(parts.sorted().collect(Collectors.toList()));

		this.toStringSupp = new SupplierMemoizer<>(() -> this.parts.stream().map(Object::toString).
		    collect(Collectors.joining(",")));
	}


	/**
	 * Convenience constructor. Same as 2-arg-constructor with ascii output mode set to false.
	 *
	 * @param parts a stream of IntSetPart intervals
	 */
	private ImmutableIntSet(final Stream<IntSetPart> parts) {

		this(parts, false);
	}


	/**
	 * Factory method yielding ImmutableIntSet from input string.
	 * String format of the inbound IS is in the canonical String output
	 * notation as given by this imple's toString() output.
	 * <br/>Valid input must match <br/><b>A<sub>0</sub>,A<sub>1</sub>,...,A<sub>n</sub></b><br/>
	 * where A<sub>i</sub> is one of the following:
	 * <ul>
	 *	<li>"-?[0-9]+" representing a single number</li>
	 *	<li>"-?[0-9]+--?[0-9]+" representing an interval:
	 *	    a number, followed by a dash, followed by another number.</li>
	 *	<li>"≤-?[0-9]+" representing a begin-less interval</li>
	 *	<li>"&lt;-?[0-9]+" representing a begin-less interval</li>
	 *	<li>"≥-?[0-9]+" representing an end-less interval</li>
	 *	<li>"&gt;-?[0-9]+" representing an end-less interval</li>
	 *	<li>"ALL" (in any case) representing all numbers</li>
	 * </ul>
	 * "Greater-than-equals" and "less-than-equals" symbols may be substituted by their ASCII
	 * equivalents ("&lt;=" and "&gt;=").
	 * Intervals may overlap and be smaller parts of preceding intervals -
	 * normalization ensures the surviving intervals are consistent and continuous.
	 * Input is tolerant to whitespace before and after the number values.
	 * Empty parts and parts matching none of the formats are ignored.
	 *
	 * @see ImmutableIntSet#toImmutableIntArray()
	 * @param s a String in canonical IS notation
	 * @return an ImmutableIntSet composed of the input
	 */
	public static ImmutableIntSet of(final String s) {

		// Pieces matching no pattern are dropped silently; isValidInput() tells whether any were.
		// A null s throws NullPointerException.
		return new ImmutableIntSet(Stream.of(s.split(",")).
		    map((str) -> converters.stream().
			map((t) -> {
			    final Matcher m = t._0.matcher(str);
			    return m.matches() ? t._1.apply(m) : null;
			}).
			filter(Objects::nonNull).findAny()).
		    filter(Optional::isPresent).map(Optional::get));
	}


	/**
	 * Variation of {@link #of(java.lang.String) } taking an immutable int array
	 * wrapper instead of a String.
	 *
	 * @param numbers an immutable int array, will be normalized
	 * @return an ImmutableIntSet made of numbers contained in the array
	 */
	public static ImmutableIntSet of(final ImmutableIntArray numbers) {

		return new ImmutableIntSet(numbers.as(IntArrayProp.SINGULARANDSORTED).intStream().mapToObj(IntSetPart::new));
	}

	/**
	 * Parameter is used as input for a newly built ImmutableIntSet.
	 * @param input any collection of thingies - will be converted to integers via intValue() method
	 * @return a normalized ImmutableIntSet obtaines from the input collection
	 */
	public static ImmutableIntSet of(final Collection<? extends Number> input) {

		// Values are narrowed by intValue(): a Long of 4294967297 (2^32+1) becomes 1, and a Double
		// of 2.9 becomes 2. A null element throws NullPointerException.
		return new ImmutableIntSet(input.stream().map(Number::intValue).map(IntSetPart::new));
	}


	/**
	 * True if this IntSet is empty, false otherwise.
	 *
	 * @return true if this IS is empty
	 */
	public boolean isEmpty() { return this.parts.isEmpty(); }


	/**
	 * Checks for existence of the number in this IS.
	 *
	 * @param number a number which is tested for inclusion or not
	 * @return true if the number is conained in this IS
	 */
	public boolean contains(final int number) {

		return this.parts.stream().anyMatch((i) -> i.contains(number));
	}


	/**
	 * Result is a present Optional if this IntSet is not empty and has a right bound.
	 *
	 * @return an optional containing the last number contained in this IS
	 */
	public Optional<Integer> getLargestElement() {

		// A last part ending at MAX is open, so there is no largest element, even if
		// Integer.MAX_VALUE was added as a single number.
		return
		    this.parts.isEmpty() ?
			Optional.empty() :
			Optional.of(this.parts.getLast()).
			    map((i) -> i.last).
			    filter((i) -> i < MAX);
	}


	/**
	 * Result is a present Optional if this IntSet is not empty and has a left bound.
	 *
	 * @return an optional containing the first number contained in this IS
	 */
	public Optional<Integer> getSmallestElement() {

		// A first part starting at MIN is open, so there is no smallest element.
		return
		    this.parts.isEmpty() ?
			Optional.empty() :
			Optional.of(this.parts.getFirst()).
			    map((i) -> i.first).
			    filter((i) -> i > MIN);
	}


	/**
	 * Checks if this IntSet is boundary
	 * (in one or both directions, i.e.
	 * one of the interval begins/ends is the edge of the valid interval).
	 *
	 * @return true if this IS matches this criterion
	 */
	public boolean hasOpenRange() {

		// Checking the first and last part suffices, because of the ordering rule on parts.
		return !this.parts.isEmpty() &&
		    (this.parts.getFirst().first == MIN ||this.parts.getLast().last == MAX);
	}


	/**
	 * Extends the trailing interval up to Integer.MAX_VALUE, making it
	 * open at the larger end.
	 *
	 * @return a set whose last interval ends at Integer.MAX_VALUE, or this set if empty or already open there
	 */
	public ImmutableIntSet withAllGreater() {

		// Example: "1-3,7-9" becomes "1-3,≥7"; a single part "5" becomes "≥5".
		if (this.parts.isEmpty() || this.parts.getLast().last == MAX) { return this; }

		final ImmutableIntSet.IntSetPart arr[] = new ImmutableIntSet.IntSetPart[this.parts.size()];
		int i=0;
		for (final IntSetPart ip : this.parts.subList(0, this.parts.size()-1))
		    arr[i++] = ip;
		arr[arr.length-1] = new IntSetPart(this.parts.getLast().first, MAX);

		return new ImmutableIntSet(Stream.of(arr));
	}


	/**
	 * Extends the leading interval down to Integer.MIN_VALUE, making it
	 * open at the smaller end.
	 *
	 * @return a set whose first interval starts at Integer.MIN_VALUE, or this set if empty or already open there
	 */
	public ImmutableIntSet withAllSmaller() {

		// Example: "1-3,7-9" becomes "≤3,7-9".
		if (this.parts.isEmpty() || this.parts.getFirst().first == MIN) { return this; }

		final ImmutableIntSet.IntSetPart arr[] = new ImmutableIntSet.IntSetPart[this.parts.size()];
		arr[0] = new IntSetPart(MIN, this.parts.getFirst().last);
		int i=1;
		for (final IntSetPart ip : this.parts.subList(1, this.parts.size()))
		    arr[i++] = ip;

		return new ImmutableIntSet(Stream.of(arr));
	}


	/**
	 * Restricts the intervals which are open towards Integer.MIN_VALUE or Integer.MAX_VALUE
	 * to a finite number of elements: an interval open at the smaller end keeps its
	 * <code>smaller</code> largest numbers, an interval open at the larger end keeps its
	 * <code>larger</code> smallest numbers.
	 * A count of 0 removes the respective open interval.
	 * The special value UNCONSTRAINED leaves the respective end open.
	 * An interval open at both ends becomes the interval from -smaller to larger.
	 *
	 * @param smaller restriction count to apply to integer intervals
	 *     open at the smaller end
	 * @param larger restriction count to apply to integer intervals
	 *     open at the larger end
	 * @return this IS, with intervals manipulated according to the restrictions
	 * @throws IllegalArgumentException if one of the counts is negative
	 */
	public ImmutableIntSet restrictOpenRanges(final int smaller, final int larger) {

		// Zero is allowed and drops the open part.
		if (smaller < 0 || larger < 0) { throw new IllegalArgumentException("smallercount/largercount must be >0 but are " + smaller + "/" + larger); }

		// Returns this set when there is nothing to restrict: it is empty, it has no open end, or
		// both ends are UNCONSTRAINED.
		if (//nothing to restrict: no open range, or both ends unconstrained
		    this.parts.isEmpty() ||
		    (this.parts.getFirst().first > MIN && this.parts.getLast().last < MAX) ||
		    (smaller == UNCONSTRAINED && larger == UNCONSTRAINED)) { return this; }

		if (this.parts.size() == 1) {
			// A single part may be open at one or both ends. An emptied result maps to EMPTY.
			return this.parts.getFirst().restrictOpenRange(smaller, larger).map((iip) -> new ImmutableIntSet(Stream.of(iip))).orElse(EMPTY);
		}

		//at least two parts: only the first and the last one can be open

		final List<IntSetPart> tmp = new LinkedList<>();

		// Passing UNCONSTRAINED (Integer.MAX_VALUE) leaves the other end untouched. With two or
		// more parts, the first can only be open below and the last only above.
		this.parts.getFirst().restrictOpenRange(smaller, Integer.MAX_VALUE).ifPresent(tmp::add);

		// Middle parts are closed and stay as they are.
		if (this.parts.size() > 2) { tmp.addAll(this.parts.subList(1, this.parts.size()-1)); }

		this.parts.getLast().restrictOpenRange(Integer.MAX_VALUE, larger).ifPresent(tmp::add);

		// Empty results are returned as the EMPTY singleton.
		return tmp.isEmpty() ? EMPTY : new ImmutableIntSet(tmp.stream());
	}


	/**
	 * Convenience form: Equivalent to restrictOpenRanges(int, int) with identical counts.
	 *
	 * @param count for both number truncations
	 *     (see restrictOpenRanges(int, int) for restriction semantics)
	 * @return this IS, altered according to the restriction
	 */
	public ImmutableIntSet restrictOpenRanges(final int count) {

		return restrictOpenRanges(count, count);
	}


	/**
	 * Removes all opening and all terminating intervals.
	 * Equivalent to restrictOpenRanges(0).
	 *
	 * @return equivalent of restrictOpenRanges(0)
	 */
	public ImmutableIntSet withoutOpenRanges() {

		return restrictOpenRanges(0);
	}


	/**
	 * @param s another ImmutableIntSet to append to this IS
	 * @return the union of the two sets
	 */
	public ImmutableIntSet uniteWith(final ImmutableIntSet s) {

		// The constructor sorts and merges, so overlapping or adjacent parts of both sets fuse.
		// For example, "1-3" with "4-6" gives "1-6".
		return new ImmutableIntSet(Stream.concat(this.parts.stream(), s.parts.stream()));
	}


	/**
	 * @param s another ImmutableIntSet to intersect this IS with
	 * @return the intersection this with s
	 */
	public ImmutableIntSet intersectWith(final ImmutableIntSet s) {

		if (this.parts.isEmpty() || s.parts.isEmpty()) { return EMPTY; }

		final Collection<IntSetPart> tmp = new LinkedList<>();
		final Iterator<IntSetPart> tII = this.parts.iterator();
		final Iterator<IntSetPart> sII = s.parts.iterator();
		IntSetPart t = tII.next();
		IntSetPart s2 = sII.next();

		// Sweeps over both sorted lists. After each intersection, the part that ends first is
		// advanced, since it cannot meet later parts of the other list. Example: "1-5,8-9" with
		// "3-8" yields 3-5 and 8, so "3-5,8".
		while (t != null && s2 != null) {

			t.tryIntersect(s2).ifPresent(tmp::add);
			if (t.last == s2.last) { //both intervals end here, advance both
				t = tII.hasNext() ? tII.next() : null;
				s2 = sII.hasNext() ? sII.next() : null;
			}
			else if (t.last < s2.last) { t = tII.hasNext() ? tII.next() : null; }
			else { s2 = sII.hasNext() ? sII.next() : null; }
		}
		return tmp.isEmpty() ? EMPTY : new ImmutableIntSet(tmp.stream());
	}


	/**
	 * @param s the subtrahend of this IS (i.e. "this IS minus s")
	 * @return an ImmutableIntSet containing only elements not present in s
	 */
	public ImmutableIntSet restWith(final ImmutableIntSet s) {

		// With either side empty there is nothing to remove, so this set is returned.
		if (this.parts.isEmpty() || s.parts.isEmpty()) { return this; }

		final Collection<IntSetPart> tmp = new LinkedList<>();
		final Iterator<IntSetPart> tII = this.parts.iterator();
		final Iterator<IntSetPart> sII = s.parts.iterator();
		IntSetPart t = tII.next();
		IntSetPart s2 = sII.next();

		while (t != null && s2 != null) {

			// Parts of this set lying wholly before s2 are kept untouched.
			while (t != null && t.isBefore(s2)) {
				tmp.add(t);
				t = tII.hasNext() ? tII.next() : null;
			}
			if (t == null) { break; }

			// Subtrahend parts lying wholly before t cannot cut anything further.
			while (s2 != null && s2.isBefore(t)) {
				s2 = sII.hasNext() ? sII.next() : null;
			}
			if (s2 == null) { break; }

			// Here t and s2 overlap. The left remainder is final. A right remainder means s2 ended
			// inside t, so that remainder is tested against the next s2. Otherwise t is used up
			// and s2 is kept, as it may reach into the next t. Example: "1-10" minus "3-4,6-7"
			// yields "1-2,5,8-10".
			final N2Tuple<Optional<IntSetPart>, Optional<IntSetPart>> rests = t.tryRestWith(s2);
			rests._0.ifPresent(tmp::add);
			if (rests._1.isPresent()) {
				t = rests._1.get();
				s2 = sII.hasNext() ? sII.next() : null;
			}
			else { t = tII.hasNext() ? tII.next() : null; }
		}

		// Once the subtrahend is exhausted, the current t (possibly a remainder) and all later
		// parts survive.
		if (t != null) { tmp.add(t); }
		while (tII.hasNext()) { tmp.add(tII.next()); }

		return tmp.isEmpty() ? EMPTY : new ImmutableIntSet(tmp.stream());
	}


	/**
	 * Builds an immutable int array corresponding to the list of all numbers contained in the
	 * intervals of this IS which are not open at either end; open intervals are left out.
	 * Be careful with large intervals, every number becomes an element of the array.
	 *
	 * @return an ImmutableIntArray listing all numbers of the closed intervals of this IS
	 */
	public ImmutableIntArray toImmutableIntArray() {

		final ImmutableIntBuilder<ImmutableIntArray> ab = ImmutableIntArray.bestBuilder();
		// Open parts contribute nothing; see intoIIABuilder.
		this.parts.forEach((ip) -> ip.intoIIABuilder(ab));
		return ab.build();
	}


	/**
	 * Utility method to enable ASCII-60/ASCII-62 strings as output
	 * for greater-than/less-than numbers instead of the actual ≥/≤ characters.
	 *
	 * @return a new instance whose ToString() method produces a String with &lt;= instead of ≤ and &gt;= instead of ≥ when outputting String values
	 */
	public ImmutableIntSet withASCIIOut() {

		return new ImmutableIntSet(this.parts.stream(), true);
	}


	@Override
	public String toString() {

		// The cached string keeps ≥ and ≤; the replacement happens on each call.
		return this.aSCIIOut ? this.toStringSupp.get().replace("≥", ">=").replace("≤", "<=") : this.toStringSupp.get();
	}


	@Override
	public int hashCode() {

		// Uses the native string even for ASCII output. This stays consistent with equals():
		// native output never contains < or >, so equal toString() results imply equal native
		// strings.
		return 0b1111_0101_0111_1101_0100_1001_1000_0010 ^ this.toStringSupp.get().hashCode();
	}


	@Override
	public boolean equals(final Object o) {

		if (o == this) { return true; }
		// Compares the output strings, so the output mode takes part. With an open range, an
		// ASCII-output set differs from the native one holding the same numbers.
		if (o instanceof ImmutableIntSet) { return o.toString().equals(this.toString()); }
		return false;
	}


	/**
	 * Checks whether or not the given input String complies with the format
	 * defined for {@code of(String)}. If true is returned, {@code of(String)}
	 * will use all of its parts.
	 *
	 * @param input a String intended for {@code ImmutableIntSet.of()}
	 * @return true if ok, false otherwise
	 */
	public static boolean isValidInput(final String input) {

		// Only the patterns are checked. A number too large for an int passes here, but of(String)
		// throws NumberFormatException on it. "" counts as valid and yields an empty set.
		return Stream.of(input.split(",")).
		    allMatch(s -> converters.stream().
			anyMatch((t) -> {
			return t._0.matcher(s).matches();
		    }));
	}


	/**
	 * Returns a builder for enabling construction of a new ImmutableIntSet from individual numbers.
	 * The numbers may be added in any order; they are sorted and merged when the set is built.
	 *
	 * @return a builder to receive individual int values and merge them into an ImmutableIntSet
	 */
	public static ImmutableIntBuilder<ImmutableIntSet> builder() {

		return new BuilderImpl();
	}


	/**
	 * Returns a builder which starts with the intervals of this ImmutableIntSet
	 * and allows adding further individual numbers to generate a changed
	 * version of this instance.
	 * Changes to the present IIS are not possible, each changed incarnation is a new instance.
	 *
	 * @return a builder initialized with the intervals of this IIS
	 */
	public ImmutableIntBuilder<ImmutableIntSet> rebuilder() {

		// The parts are copied, so adding to the builder leaves this set unchanged.
		return new BuilderImpl(new LinkedList<>(this.parts));
	}


	/**
	 * This method collects a Stream&lt;Integer&gt; into an ImmutableIntSet.
	 * The values may come in any order.
	 *
	 * @return a collector which should be passed a Stream&lt;Integer&gt; and produces an ImmutableIntSet from its input
	 */
	public static Collector<Integer, ?, ImmutableIntSet> collector() {

		return new ImmutableIntCollector<>(BuilderImpl::new);
	}


	//*** IMPLEMENTATION PERIMETER ***


	private static List<IntSetPart> normalize(final List<IntSetPart> in) {

		// Requires input sorted as by compareTo. Each part is fused into the running one while
		// they overlap or touch. For example, "1-3,2-5,6,9" gives "1-6,9".
		if (in.isEmpty()) { return Collections.emptyList(); }
		final List<IntSetPart> candidate = new LinkedList<>();

		final Iterator<IntSetPart> li = in.iterator();
		IntSetPart other = li.next();
		while (li.hasNext()) {
			final IntSetPart ip = li.next();
			final Optional<IntSetPart> un = other.tryUnite(ip);
			if (un.isPresent()) { other = un.get(); }
			else {
				candidate.add(other);
				other = ip;
			}
		}
		candidate.add(other);
		return candidate;
	}


	/**
	 * Closed interval first..last with first <= last. first == MIN or last == MAX marks an open
	 * end.
	 */
	private static class IntSetPart
	    implements Comparable<IntSetPart> { //on ints


		private final int first;
		private final int last;


		public IntSetPart(final int a, final int b) {

			// Bounds may come in either order: (5, 1) gives 1-5.
			this.first = Math.min(a, b);
			this.last = Math.max(a, b);
		}


		public IntSetPart(final int a) { this(a, a); }


		public boolean contains(final int val) { return val <= this.last && val >= this.first; }


		private boolean isOverlapping(final IntSetPart p) { return p.first <= this.last && p.last >= this.first; }


		/**
		 * True only if no element is shared. Adjacent parts such as 1-2 and 3-4 count as before.
		 */
		private boolean isBefore(final IntSetPart p) { return this.last < p.first; }


		private Optional<IntSetPart> tryUnite(final IntSetPart other) {

			// Fuses overlapping or adjacent parts; for example, 1-3 and 4-6 give 1-6. The MAX and
			// MIN checks keep last+1 and first-1 from overflowing.
			return
			    (other.first >= this.first && (this.last == MAX || other.first <= this.last + 1)) || //this dominates, continuous or overlapping
				(other.last <= this.last && (this.first == MIN || other.last >= this.first - 1)) ? //other dominates, continuous or overlapping
				Optional.of(new IntSetPart(Math.min(this.first, other.first), Math.max(this.last, other.last))) : Optional.empty();
		}


		private Optional<IntSetPart> tryIntersect(final IntSetPart other) {

			return this.isOverlapping(other) ?
			    Optional.of(new IntSetPart(Math.max(this.first, other.first), Math.min(this.last, other.last))) :
			    Optional.empty();
		}


		private N2Tuple<Optional<IntSetPart>, Optional<IntSetPart>> tryRestWith(final IntSetPart other) {

			// Returns the left and right remainders of this minus other; for example, 1-10 minus
			// 3-4 gives 1-2 and 5-10. other.first-1 is computed only when other.first >
			// this.first, and other.last+1 only when other.last < this.last, so neither overflows.
			return N2Tuple.of(
			    this.first < other.first ? Optional.of(new IntSetPart(this.first, Math.min(this.last, other.first-1))) : Optional.empty(),
			    this.last > other.last ? Optional.of(new IntSetPart(Math.max(this.first, other.last+1), this.last)) : Optional.empty());
		}


		private Optional<IntSetPart> restrictOpenRange(final int smallercount, final int largercount) {

			// A count of 0 on an open end removes the whole part, including any closed side.
			if ((this.first == MIN && smallercount == 0) || (this.last == MAX && largercount == 0)) { return Optional.empty(); }

			// Open at both ends: "ALL" with counts 3 and 5 gives -3..5. A smaller count of
			// UNCONSTRAINED keeps the lower end open.
			if (this.first == MIN && this.last == MAX) { return Optional.of(new IntSetPart(smallercount == MAX ? MIN : -smallercount, largercount)); }

			// An open lower end keeps count numbers up to last: "≤10" with 3 gives 8-10. An open
			// upper end keeps them from first: "≥5" with 3 gives 5-7. If the count reaches past
			// the range, the bound stops at MIN+1 or MAX-1, so the result is no longer open.
			// UNCONSTRAINED leaves that end as it is.
			return Optional.of(new IntSetPart(this.first <= MIN && smallercount != MAX ?
			    (MIN+smallercount < this.last ? this.last-(smallercount-1) : -MAX) :
			    this.first,
			    this.last >= MAX && largercount != MAX ?
			    (MAX-largercount > this.first ? this.first+largercount-1 : MAX-1) :
			    this.last));
		}


		@Override
		public int compareTo(final IntSetPart o) {

			// Orders by first, then last, as normalize() expects.
			return this.first < o.first ? -1 : this.first > o.first ? 1 : Integer.compare(this.last, o.last);
		}


		public void intoIIABuilder(final ImmutableIntBuilder<ImmutableIntArray> iiab) {

			// Open parts are skipped. Closed ones add every number, so a huge closed part builds a
			// huge array.
			if (this.first > MIN && this.last < MAX) { IntStream.rangeClosed(this.first, this.last).forEach(iiab::add); }
		}


		@Override
		public String toString() {

			// Output must stay parseable by of(String), which rebuilds the same set from it.
			// Negative bounds read as "-5--3".
			return this.first == this.last ? Integer.toString(this.first) :
			    this.first == MIN ? (this.last == MAX ? "ALL" : "≤"+this.last) :
			    this.last == MAX ? "≥"+this.first :
			    this.first+"-"+this.last;
		}
	}


	/**
	 * Collects one-number parts unsorted and possibly duplicated; build() sorts and merges them.
	 */
	private static class BuilderImpl
	    implements ImmutableIntBuilder<ImmutableIntSet> {


		private final List<IntSetPart> builderparts;


		private BuilderImpl(final List<IntSetPart> bp) { this.builderparts = bp; }


		private BuilderImpl() { this(new LinkedList<>()); }


		/**
		 * Adds a single number. Numbers may be added in any order,
		 * they are sorted and merged into intervals when the set is built.
		 *
		 * @param val a single number to insert
		 */
		@Override
		public ImmutableIntBuilder<ImmutableIntSet> add(final int val) {

			// Duplicates are harmless: adding 3 twice gives "3".
			this.builderparts.add(new IntSetPart(val));
			return this;
		}


		@Override
		public void appendTo(final ImmutableIntBuilder<ImmutableIntSet> target) {
			if (target instanceof BuilderImpl) { ((BuilderImpl) target).builderparts.addAll(this.builderparts); }
			else { target.addAll(this.builderparts.stream().flatMapToInt((ip) -> IntStream.rangeClosed(ip.first, ip.last)).toArray()); }
		}


		@Override
		public boolean isEmpty() { return this.builderparts.isEmpty(); }


		/**
		 * Each call builds from the current list. Later add() calls do not alter sets already
		 * built.
		 */
		@Override
		public ImmutableIntSet build() { return new ImmutableIntSet(this.builderparts.stream()); }
	}
}
