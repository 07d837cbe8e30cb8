/*
 * Wraps a pair of OffsetDateTimes as an interval. It can be built directly, or from local
 * date-times plus a zone. Set operations are delegated to DateTimeInterval with
 * OffsetDateTimeInterval::of as the factory, so results come back typed as this class. trimTo
 * clips an interval to a reference window, and toInstantInterval drops the offsets. Every
 * operation returns a new interval.
 */
package de.cyteria.quarterback.time;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalUnit;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

public class OffsetDateTimeInterval extends DateTimeInterval<OffsetDateTime> {

    private OffsetDateTimeInterval(OffsetDateTime start, OffsetDateTime end) {
        super(start, end);
    }

    public static OffsetDateTimeInterval of(OffsetDateTime start, OffsetDateTime end) {
        return new OffsetDateTimeInterval(start, end);
    }

    public static OffsetDateTimeInterval ofPoint(OffsetDateTime point) {
        return of(point, point);
    }

    public static OffsetDateTimeInterval ofNow() {
        return ofPoint(OffsetDateTime.now());
    }

    public static OffsetDateTimeInterval validOf(OffsetDateTime start, OffsetDateTime end) {
        return of(start, end).validify();
    }

    /**
     * Each end goes through DateTimeUtils.localToOffsetDateTime separately, with the same zone.
     */
    public static OffsetDateTimeInterval of(LocalDateTime start, LocalDateTime end, ZoneId zoneId) {
        return of(
                DateTimeUtils.localToOffsetDateTime(start, zoneId),
                DateTimeUtils.localToOffsetDateTime(end, zoneId)
        );
    }

    public static OffsetDateTimeInterval of(LocalDateTimeInterval interval, ZoneId zoneId) {
        // The start and end fields of the local interval are read directly and passed to the
        // three-argument factory.
        return of(interval.start, interval.end, zoneId);
    }

    public OffsetDateTimeInterval validify() {
        // When isValid reports false, the ends are swapped; otherwise this instance is returned.
        return isValid() ? this : of(end, start);
    }

    public DateTimeInterval<OffsetDateTime> truncatedTo(TemporalUnit temporalUnit) {
        // Each end is truncated on its own and keeps its own offset.
        return of(start.truncatedTo(temporalUnit), end.truncatedTo(temporalUnit));
    }

    public OffsetDateTimeInterval uniteRelaxedWith(OffsetDateTimeInterval other) {
        return super.uniteRelaxedWith(OffsetDateTimeInterval::of, other);
    }

    public Optional<OffsetDateTimeInterval> uniteStrictWith(OffsetDateTimeInterval other) {
        return super.uniteStrictWith(OffsetDateTimeInterval::of, other);
    }

    public List<OffsetDateTimeInterval> restWithOne(OffsetDateTimeInterval other) {
        return super.restWithOne(OffsetDateTimeInterval::of, other);
    }

    public List<OffsetDateTimeInterval> restWith(OffsetDateTimeInterval... others) {
        return super.restWith(OffsetDateTimeInterval::of, others);
    }

    public List<OffsetDateTimeInterval> restWith(Collection<OffsetDateTimeInterval> others) {
        return super.restWith(OffsetDateTimeInterval::of, others);
    }

    public List<OffsetDateTimeInterval> restWith(Stream<OffsetDateTimeInterval> others) {
        return super.restWith(OffsetDateTimeInterval::of, others);
    }

    public List<OffsetDateTimeInterval> restWithOrdered(List<OffsetDateTimeInterval> others) {
        return super.restWithOrdered(OffsetDateTimeInterval::of, others);
    }

    public List<OffsetDateTimeInterval> restWithOrdered(Iterator<OffsetDateTimeInterval> others) {
        return super.restWithOrdered(OffsetDateTimeInterval::of, others);
    }

    public Optional<OffsetDateTimeInterval> intersectWith(OffsetDateTimeInterval other) {
        return super.intersectWith(OffsetDateTimeInterval::of, other);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OffsetDateTimeInterval
                && Objects.equals(start, (((DateTimeInterval) other).start))
                && Objects.equals(end, (((DateTimeInterval) other).end));
    }

    @Override
    public int hashCode() {
        int hash = 0x6503bd81;
        return hash ^ Objects.hash(start, end);
    }

    public InstantInterval toInstantInterval() {
        // OffsetDateTime.toInstant applies each end's own offset, so ends that carry different
        // offsets still land on one timeline.
        return InstantInterval.of(
                start.toInstant(),
                end.toInstant()
        );
    }

    /**
     * Cuts this interval to the part lying within referenceInterval.
     *
     * Returns an empty Optional if the result is invalid or empty, e.g. if
     * this start equals referenceInterval's end.
     */
    public Optional<OffsetDateTimeInterval> trimTo(OffsetDateTimeInterval referenceInterval) {
        // The later of the two starts and the earlier of the two ends are kept. isBefore compares
        // instants, so offsets do not matter, and on a tie this interval's own value is kept. For
        // example, 09:00 to 12:00 trimmed to 10:00 to 11:00 gives 10:00 to 11:00. For 08:00 to
        // 09:00 against the same reference, the result is 10:00 to 09:00, which is reversed and
        // filtered out.
        return Optional.of(
                of(
                        this.start.isBefore(referenceInterval.start)
                                ? referenceInterval.start
                                : this.start,
                        referenceInterval.end.isBefore(this.end)
                                ? referenceInterval.end
                                : this.end
                )
        )
                .filter(e -> e.isValid() && !e.isEmpty());
    }

}
