package de.cyteria.quarterback.net;

import de.cyteria.quarterback.core.Catcher;

import java.net.InetAddress;
import java.util.List;

/**
 * A set of <code>InetAddressRanges</code>.
 * <p>
 * <em>normalized</em> means <em>canonical, sorted and unified</em>.
 */
public class InetAddressMultiRange {

  /**
   * The flags describe only what is known. False means "not known", not "not so".
   */
  private final java.util.List<InetAddressRange> ranges;
  private final boolean canonical;
  private final boolean definitelySorted;
  private final boolean definitelyUnified;

  private InetAddressMultiRange(final java.util.Collection<InetAddressRange> ranges, final boolean canonical, final boolean sorted, final boolean unified) {
    this.ranges = new java.util.ArrayList<>(ranges);
    this.definitelySorted = sorted;
    this.definitelyUnified = unified;
    this.canonical = canonical;
  }

  /**
   * Constructs a new range from a collection of ranges.
   * @param ranges a collection of ranges
   */
  public InetAddressMultiRange(final java.util.Collection<InetAddressRange> ranges) {
    // A collection of fewer than two ranges is trivially sorted and unified.
    this(ranges,
        ranges.stream().allMatch(InetAddressRange::isCanonical),
        ranges.size() < 2,
        ranges.size() < 2);
  }

  /**
   * Parses a string of comma separated range descriptions (with optional mask
   * lengths) with hostnames properly resolved.
   *
   * If any resolution fails, the whole operation fails.
   * @param s a comma-separated list of ranges
   * @return a range decribed by s
   */
  public static InetAddressMultiRange forString(final String s) {
    return new InetAddressMultiRange(java.util.stream.Stream.of(s.split(","))
        .map(String::trim)
        .filter((final String s1) -> !s1.isEmpty())
        .flatMap(s1 -> Catcher.wrap(() -> InetAddressRange.getAllByNameWithMaskLength(s1)))
        .collect(java.util.stream.Collectors.toList()));
  }

  /**
   * Parses a string of comma separated range descriptions (with optional mask
   * lengths) with hostnames properly resolved.
   *
   * Ranges which fail to be resolved are silently ignored.
   * @param s a comma-separated list of ranges
   * @return a range decribed by s
   */
  public static InetAddressMultiRange forStringRelaxed(final String s) {
    return new InetAddressMultiRange(java.util.stream.Stream.of(s.split(","))
        .map(String::trim)
        .filter((final String s1) -> !s1.isEmpty())
        .flatMap(s1 -> {
          final List<InetAddressRange> resolved = Catcher.recover(
              () -> InetAddressRange.getAllByNameWithMaskLength(s1).collect(java.util.stream.Collectors.toList()), null);
          return resolved == null ? java.util.stream.Stream.<InetAddressRange>empty() : resolved.stream();
        })
        .filter(java.util.Objects::nonNull)
        .collect(java.util.stream.Collectors.toList()));
  }

  /**
   * Returns the ranges in this InetAddressMultiRange instance as a immutable list.
   * @return an immutable list of ranges
   */
  public List<InetAddressRange> getRanges() {
    return java.util.Collections.unmodifiableList(ranges);
  }

  /**
   * Returns a human-readable string of this vector of ranges in CIDR notation
   * @return a comma separated list of ranges in CIDR notation
   */
  public String getAddressMultiRange() {
    return ranges.stream().map(InetAddressRange::getAddressRange).collect(java.util.stream.Collectors.joining(","));
  }

  /**
   * Reports whether this range is canonical.
   * @return true iff this range is known to consist of canonical ranges only
   */
  public boolean isCanonical() {
    return canonical;
  }

  /**
   * Reports if this range is definitely sorted.
   * <p>
   * <strong>Caveat:</strong> This is about the internal representation, not about
   * the actual address range described by this instance.
   * Nethertheless, a changed representation may or may not reflect coverage change.
   * <p>
   * If it returns <code>false</code> the ranges may or may not be sorted - we only don't know because this is expensive to explore prematurely.
   * Calling the <code>sorted()</code> method willl return an instance where this is definitely sorted.
   * @return true iff this range is definitely sorted
   */
  public boolean isDefinitelySorted() {
    return definitelySorted;
  }

  /**
   * Reports if this range is definitely unified.
   * <p>
   * <strong>Caveat:</strong> This is about the internal representation, not about
   * the actual address range described by this instance.
   * Nethertheless, a changed representation may or may not reflect coverage change.
   * <p>
   * If it returns <code>false</code> the ranges may or may not be unified - we only don't know because this is expensive to explore prematurely.
   * Calling the <code>unified()</code> method willl return an instance where this is definitely unified.
   * @return true iff this range is definitely unified
   */
  public boolean isDefinitelyUnified() {
    return definitelyUnified;
  }

  /**
   * Returns a range whose ranges are sorted using the <code>InetAddressRange::compareTo</code> method.
   * <p>
   * <strong>Caveat</strong>: This value is a different representation of the same value.
   * <p>
   * If this value is definitely sorted, <code>this</code> is returned.
   * @return a new instance of InetAddressMultiRange, sorted
   */
  public InetAddressMultiRange sorted() {
    return this.definitelySorted
        ? this
        : new InetAddressMultiRange(ranges.stream().sorted().collect(java.util.stream.Collectors.toList()), canonical, true, false);
  }

  /**
   * Returns a sorted range in which ranges contained in a neighbour and neighbouring
   * ranges of equal mask length that fit into a range of one bit less mask length
   * are united.
   * <p>
   * <strong>Caveat</strong>: This value is a different representation of the same value.
   * <p>
   * This will also <strong>sort</strong> this first by sorted() to save customers
   * the <code>sorted().unified()</code> idiom.
   * <p>
   * If this value is definitely unified, <code>this</code> is returned.
   * @return a new instance of InetAddressMultiRange, unified
   */
  public InetAddressMultiRange unified() {
    if (definitelyUnified) {
      return this;
    }
    // Sorting first puts mergeable ranges next to each other, since uniteWith only looks at
    // neighbours.
    java.util.List<InetAddressRange> comp = new java.util.LinkedList<>(sorted().ranges);
    boolean didSomething;
    do {
      didSomething = false;
      final java.util.List<InetAddressRange> nextComp = new java.util.LinkedList<>();
      InetAddressRange last = null;
      for (final InetAddressRange current : comp) {
        if (last == null) {
          last = current;
        } else {
          java.util.Optional<InetAddressRange> united = last.uniteWith(current);
          if (united.isPresent()) {
            nextComp.add(united.get());
            last = null;
            didSomething = true;
          } else {
            nextComp.add(last);
            last = current;
          }
        }
      }
      // The unpaired trailing range is needed only when nextComp replaces comp. A pass without
      // merges keeps comp as it is.
      if (didSomething) {
        if (last != null) {
          nextComp.add(last);
        }
        comp = nextComp;
      }
    } while (didSomething);

    return new InetAddressMultiRange(comp, canonical, true, true);
  }

  /**
   * Returns a new range with canonical elements.
   * @return a new instance with canonical addresses
   */
  public InetAddressMultiRange canonical() {
    return canonical
        ? this
        : new InetAddressMultiRange(ranges.stream().map(InetAddressRange::canonical).collect(java.util.stream.Collectors.toList()),
            true,
            definitelySorted,
            definitelyUnified);
  }

  /**
   * Returns a normalized instance, that is, it is unified and canonical.
   * The sorting produced will be the usual one.
   * @return a normalized range
   */
  public InetAddressMultiRange normalized() {
    // Unify runs before canonical, so the result is both.
    return unified().canonical();
  }

  /**
   * Reports whether the given addr is part of <code>this</code> vector range.
   * @param addr the address under consideration
   * @return false iff addr is not part of this vector range
   */
  public boolean containsAddress(final InetAddress addr) {
    return ranges.stream().anyMatch(r -> r.containsAddress(addr));
  }

  /**
   * Reports whether the given <code>range</code> is part of <code>this</code>
   * vector range.
   * @param range the range under consideration
   * @return false iff range is not part of this vector range
   */
  public boolean containsRange(final InetAddressRange range) {
    return unified().ranges.stream().anyMatch(r -> r.containsRange(range));
  }

  /**
   * Returns the union of <code>this</code> and <code>other</code>.
   * The result is neither sorted nor unified, so this is cheap.
   * @param other the vector to unite
   * @return <code>this</code> U <code>other</code>
   */
  public InetAddressMultiRange uniteWith(final InetAddressMultiRange other) {
    // An empty side returns the other instance unchanged, keeping that instance's sorted and
    // unified flags.
    if (ranges.isEmpty()) {
      return other;
    }
    if (other.ranges.isEmpty()) {
      return this;
    }

    final java.util.Collection<InetAddressRange> combined = new java.util.ArrayList<>(ranges);
    combined.addAll(other.ranges);
    // The result is canonical only if both inputs are canonical.
    return new InetAddressMultiRange(combined, this.canonical && other.canonical, false, false);
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof InetAddressMultiRange)) {
      return false;
    }
    return biz.wellenex.quarterback.util.EqualityUtilities.equalsLazyCollections(ranges, ((InetAddressMultiRange) obj).ranges);
  }

  @Override
  public int hashCode() {
    return 0x5e42bb08 ^ ranges.hashCode();
  }

  @Override
  public String toString() {
    return "IAMR(" + getAddressMultiRange() + ")";
  }

  /**
   * Creates the union of all the <code>ranges</code>.
   * <em>Note:</em> If you create the array from a collection using the
   * <code>collection.toArray(new InetAddressMultiRange[0])</code>
   * idiom, consider a <code>collection.stream().reduce(InetAddressMultiRange::uniteWith)</code>
   * @param ranges an array of ranges
   * @return the union of all the ranges
   */
  public static InetAddressMultiRange unite(final InetAddressMultiRange... ranges) {
    // With no arguments the result is an empty multi-range, marked canonical, sorted and unified.
    return java.util.stream.Stream.of(ranges)
        .reduce(InetAddressMultiRange::uniteWith)
        .orElse(new InetAddressMultiRange(java.util.Collections.emptyList(), true, true, true));
  }
}
