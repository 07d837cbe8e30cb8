/*
 * Holds a set of time spans as an unmodifiable list of OffsetDateTimeIntervals, normalized in the
 * constructor. Nulls and empty intervals are dropped, and touching or overlapping spans are merged
 * in sorted order. Every operation (remainder, unite, intersect) builds a plain list of pieces and
 * passes it to a new instance, which normalizes it again. The intervals, getEnvelope and compareTo
 * methods rely on that list being sorted and non-overlapping.
 */
package de.cyteria.quarterback.time;

import biz.wellenex.quarterback.util.CollectionUtilities;
import biz.wellenex.quarterback.util.FieldsToString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class OffsetDateTimeMultiInterval implements Comparable<OffsetDateTimeMultiInterval>, Serializable, Iterable<OffsetDateTimeInterval>, FieldsToString {

    /**
     * This is set once in the constructor and wrapped unmodifiable, so callers of intervals() and
     * iterator() cannot change it.
     */
    private final List<OffsetDateTimeInterval> intervals;
    
    public static OffsetDateTimeMultiInterval of(Collection<OffsetDateTimeInterval> intervals) {
        return new OffsetDateTimeMultiInterval(intervals);
    }

    public static OffsetDateTimeMultiInterval of(OffsetDateTimeInterval... intervals) {
        return of(Arrays.asList(intervals));
    }
    
    private OffsetDateTimeMultiInterval(Collection<OffsetDateTimeInterval> intervals) {
        this.intervals = Collections.unmodifiableList(normalize(intervals));
    }
    
    private static List<OffsetDateTimeInterval> normalize(Collection<OffsetDateTimeInterval> intervals) {
        {
            // This fast path accepts the input as it is only when no entry is null or empty and
            // each end lies strictly before the next start. Touching spans such as 10:00 to 11:00
            // and 11:00 to 12:00 fail the check, so the merge below joins them.
            boolean alreadyNormalized = true;
            OffsetDateTimeInterval last = null;
            for (var next : intervals) {
                if (next == null || next.isEmpty()) {
                    alreadyNormalized = false;
                    break;
                } else if (last == null) {
                    last = next;
                } else {
                    if (last.getEnd().isBefore(next.getStart())) {
                        last = next;
                    } else {
                        alreadyNormalized = false;
                        break;
                    }
                }
            }            
            if (alreadyNormalized) {
                // An empty collection also takes this path and leaves the loop with the flag still
                // true.
                return CollectionUtilities.ensureList(intervals);
            }
        }
        
        // Sorting uses the intervals' natural ordering. The merge below depends on earlier starts
        // coming first.
        final var presorted = intervals.stream().filter(e -> e != null && !e.isEmpty()).sorted().collect(Collectors.toList());
        OffsetDateTimeInterval last = null;
        // The input size is only a capacity hint; merging can make the result shorter.
        final var result = new ArrayList<OffsetDateTimeInterval>(intervals.size());
        for (var next : presorted) {
            if (last == null) {
                last = next;
                continue;
            }
            
            // The equality check also joins spans that only touch, for example 10:00 to 11:00
            // followed by 11:00 to 12:00 gives 10:00 to 12:00.
            if (last.overlaps(next) || last.getEnd().equals(next.getStart())) {
                // When next ends no later than last, next lies inside last, so last is kept
                // unchanged.
                if (last.end.isBefore(next.end)) {
                    last = OffsetDateTimeInterval.of(last.start, next.end);
                }
            } else {
                // The gap means last can grow no further, so it is emitted and next starts a new
                // run.
                result.add(last);
                last = next;
            }
        }
        // The final run is still pending after the loop. last stays null only when nothing
        // survived the filter.
        if (last != null) {
            result.add(last);
        }
        return result;
    }
    
    public int size() {
        return intervals.size();
    }
    
    public boolean isEmpty() {
        return intervals.size() == 0;
    }
    
    public boolean isSingular() {
        return intervals.size() == 1;
    }
    
    public List<OffsetDateTimeInterval> intervals() {
        return intervals;
    }
    
    @Override
    public Iterator<OffsetDateTimeInterval> iterator() {
        return intervals.iterator();
    }
    
    public Optional<OffsetDateTimeInterval> getEnvelope() {
        // Because the list is sorted and merged, the first start and the last end bound every
        // span. Any gaps between them are included in the envelope.
        return intervals.isEmpty()
                ? Optional.empty()
                : Optional.of(OffsetDateTimeInterval.of(
                    intervals.getFirst().getStart(),
                    intervals.getLast().getEnd()
                ));
    }
    
    private List<OffsetDateTimeInterval> doRemainder(List<OffsetDateTimeInterval> ownIntervals, OffsetDateTimeInterval subtrahend) {
        // Each own interval may yield zero, one or two pieces from restWithOne, and all of them
        // are flattened into one list.
        return ownIntervals.stream()
                .flatMap(own -> own.restWithOne(subtrahend).stream())
                .collect(Collectors.toList());
    }
    
    public OffsetDateTimeMultiInterval remainder(OffsetDateTimeInterval subtrahend) {
        return new OffsetDateTimeMultiInterval(
                doRemainder(intervals(), subtrahend)
        );
    }
    
    public OffsetDateTimeMultiInterval remainder(OffsetDateTimeMultiInterval others) {
        // Subtrahends are applied one after another to the shrinking remainder. The constructor
        // re-normalizes the final list, so the order of the pieces here does not matter.
        var result = (List<OffsetDateTimeInterval>) new LinkedList<>(intervals());
        for (OffsetDateTimeInterval nextOther : others.intervals()) {
            result = doRemainder(result, nextOther);
        }
        return new OffsetDateTimeMultiInterval(
                result
        );
    }
    
    public OffsetDateTimeMultiInterval unite(OffsetDateTimeInterval summand) {
        // The new span is simply appended. The constructor then sorts it into place and merges any
        // spans it touches or overlaps.
        return new OffsetDateTimeMultiInterval(
                Stream.concat(
                intervals.stream(),
                Stream.of(summand)
        ).collect(Collectors.toList())
        );
    }

    public OffsetDateTimeMultiInterval unite(OffsetDateTimeMultiInterval others) {
        return new OffsetDateTimeMultiInterval(
                Stream.concat(
                intervals.stream(),
                others.intervals.stream()
        ).collect(Collectors.toList())
        );
    }

    public OffsetDateTimeMultiInterval intersect(OffsetDateTimeInterval cut) {
        // Intervals that do not meet cut are dropped, and the surviving pieces are re-normalized.
        return new OffsetDateTimeMultiInterval(
                intervals.stream()
                        .map(e -> e.intersectWith(cut))
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .collect(Collectors.toList())
        );
    }

    /**
     * A two-pointer sweep over both sorted lists: whichever current interval ends first is
     * advanced. For example, own 1h to 5h and 7h to 9h against 4h to 8h yields 4h to 5h and then
     * 7h to 8h, after which the other list runs out.
     */
    public OffsetDateTimeMultiInterval intersect(OffsetDateTimeMultiInterval others) {
        final var resultIntervals = new LinkedList<OffsetDateTimeInterval>();
        final var ownIntervals = intervals().iterator();
        final var othersIntervals = others.intervals().iterator();
        
        if (ownIntervals.hasNext() && othersIntervals.hasNext()) {
            var own = ownIntervals.next();
            var ther = othersIntervals.next();
            do {
                // Both strict checks must hold for the current pair to share time. Spans that only
                // touch are treated as disjoint here.
                if (ther.getStart().isBefore(own.getEnd())) {
                    if (own.getStart().isBefore(ther.getEnd())) {
                        own.intersectWith(ther).ifPresent(resultIntervals::add);

                        // The interval that ends later may still meet the other list's next span,
                        // so only the one ending earlier is advanced. On equal ends both are
                        // advanced.
                        if (own.getEnd().isAfter(ther.getEnd())) {
                            ther = othersIntervals.hasNext() ? othersIntervals.next() : null;
                        } else if (ther.getEnd().isAfter(own.getEnd())) {
                            own = ownIntervals.hasNext() ? ownIntervals.next() : null;
                        } else {
                            own = ownIntervals.hasNext() ? ownIntervals.next() : null;
                            ther = othersIntervals.hasNext() ? othersIntervals.next() : null;
                        }
                    } else {
                        // Here the own interval starts at or after the other one's end, so the
                        // other side is behind and moves on.
                        ther = othersIntervals.hasNext() ? othersIntervals.next() : null;
                    }
                } else {
                    // Here the other interval starts at or after the own one's end, so the own
                    // side moves on.
                    own = ownIntervals.hasNext() ? ownIntervals.next() : null;
                }
            } while (own != null && ther != null);
        }
        
        return new OffsetDateTimeMultiInterval(
                resultIntervals
        );
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        
        if (!(other instanceof OffsetDateTimeMultiInterval)) {
            return false;
        }
        
        // List.equals compares the normalized intervals pairwise and in order.
        return this.intervals.equals(((OffsetDateTimeMultiInterval) other).intervals);
    }

    @Override
    public int hashCode() {
        return Objects.hash(796360765, intervals);
    }

    @Override
    public int compareTo(OffsetDateTimeMultiInterval other) {
        // An empty multi-interval sorts before any non-empty one, and two empty ones compare as 0.
        if (other.intervals.size() == 0) {
            return this.intervals.size() == 0 ? 0 : 1;
        } else if (this.intervals.size() == 0) {
            return -1;
        }
        
        // Only the envelope is compared: first starts, and on a tie the last ends. Two instances
        // with the same envelope but different inner gaps therefore compare as 0.
        final int startsCmp = this.intervals.getFirst().getStart().compareTo(other.intervals.getFirst().getStart());
        if (startsCmp == 0) {
            return this.intervals.getLast().getEnd().compareTo(other.intervals.getLast().getEnd());
        } else {
            return startsCmp;
        }
    }

    @Override
    public String toString() {
        return toStringImpl();
    }
    
}
