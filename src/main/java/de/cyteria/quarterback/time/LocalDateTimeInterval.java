/*
 * Wraps a pair of LocalDateTimes as an interval. It supplies its own validity and emptiness rules
 * and hands the set operations to DateTimeInterval, passing LocalDateTimeInterval::of so results
 * keep this type. With a fixed offset, toInstantInterval moves it onto the instant timeline. Every
 * operation returns a new interval.
 */
package de.cyteria.quarterback.time;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalUnit;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

public class LocalDateTimeInterval extends DateTimeInterval<LocalDateTime> {

    private LocalDateTimeInterval(LocalDateTime start, LocalDateTime end) {
        super(start, end);
    }

    public static LocalDateTimeInterval of(LocalDateTime start, LocalDateTime end) {
        return new LocalDateTimeInterval(start, end);
    }

    public static LocalDateTimeInterval ofPoint(LocalDateTime point) {
        return of(point, point);
    }

    public static LocalDateTimeInterval ofNow() {
        return ofPoint(LocalDateTime.now());
    }

    public static LocalDateTimeInterval validOf(LocalDateTime start, LocalDateTime end) {
        return of(start, end).validify();
    }

    @Override
    public boolean isValid() {
        // Equal ends count as valid: 10:00 to 10:00 passes, while 11:00 to 10:00 fails.
        return !start.isAfter(end);
    }

    @Override
    public boolean isEmpty() {
        // This is true whenever the ends are equal or reversed, so a point interval is both valid
        // and empty.
        return !start.isBefore(end);
    }

    public LocalDateTimeInterval validify() {
        // A reversed interval such as 11:00 to 10:00 becomes 10:00 to 11:00; a valid one is
        // returned as the same instance.
        return isValid() ? this : of(end, start);
    }

    public LocalDateTimeInterval truncatedTo(TemporalUnit temporalUnit) {
        // Each end is truncated on its own, so a span inside one unit collapses to a point. For
        // example, 10:15 to 10:45 truncated to hours gives 10:00 to 10:00, which isEmpty reports
        // as empty.
        return of(start.truncatedTo(temporalUnit), end.truncatedTo(temporalUnit));
    }

    public LocalDateTimeInterval uniteRelaxedWith(LocalDateTimeInterval other) {
        return super.uniteRelaxedWith(LocalDateTimeInterval::of, other);
    }

    public Optional<LocalDateTimeInterval> uniteStrictWith(LocalDateTimeInterval other) {
        return super.uniteStrictWith(LocalDateTimeInterval::of, other);
    }

    public List<LocalDateTimeInterval> restWithOne(LocalDateTimeInterval other) {
        return super.restWithOne(LocalDateTimeInterval::of, other);
    }

    public List<LocalDateTimeInterval> restWith(LocalDateTimeInterval... others) {
        return super.restWith(LocalDateTimeInterval::of, others);
    }

    public List<LocalDateTimeInterval> restWith(Collection<LocalDateTimeInterval> others) {
        return super.restWith(LocalDateTimeInterval::of, others);
    }

    public List<LocalDateTimeInterval> restWith(Stream<LocalDateTimeInterval> others) {
        return super.restWith(LocalDateTimeInterval::of, others);
    }

    public List<LocalDateTimeInterval> restWithOrdered(List<LocalDateTimeInterval> others) {
        return super.restWithOrdered(LocalDateTimeInterval::of, others);
    }

    public List<LocalDateTimeInterval> restWithOrdered(Iterator<LocalDateTimeInterval> others) {
        return super.restWithOrdered(LocalDateTimeInterval::of, others);
    }

    public Optional<LocalDateTimeInterval> intersectWith(LocalDateTimeInterval other) {
        return super.intersectWith(LocalDateTimeInterval::of, other);
    }

    @Override
    public boolean equals(Object other) {
        // Only another LocalDateTimeInterval with equal ends matches, even if an interval of a
        // different type covers the same span.
        return other instanceof LocalDateTimeInterval
                && Objects.equals(start, (((LocalDateTimeInterval) other).start))
                && Objects.equals(end, (((LocalDateTimeInterval) other).end));
    }

    @Override
    public int hashCode() {
        int hash = 0x38a450b1;
        return hash ^ Objects.hash(start, end);
    }

    /**
     * Converts both ends to instants using the given fixed offset.
     */
    public InstantInterval toInstantInterval(ZoneOffset zoneOffset) {
        // Both ends use the same offset with no zone-rule lookup. For example, 10:00 at +02:00
        // becomes 08:00Z even if a daylight-saving change falls between the ends.
        return InstantInterval.of(
                start.toInstant(zoneOffset),
                end.toInstant(zoneOffset)
        );
    }

}
