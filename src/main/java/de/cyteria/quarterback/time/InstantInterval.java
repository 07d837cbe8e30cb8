/*
 * Wraps a pair of Instants as an interval whose set logic lives in DateTimeInterval. Each
 * combining method passes InstantInterval::of as the factory, so results come back typed as
 * InstantInterval. Instances are built only through the static factories, and every operation
 * returns a new object rather than changing this one. toLocalDateTimeInterval links this type to
 * the local-time variant through a zone.
 */
package de.cyteria.quarterback.time;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalUnit;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

public class InstantInterval extends DateTimeInterval<Instant> {

    private InstantInterval(Instant start, Instant end) {
        super(start, end);
    }

    public static InstantInterval of(Instant start, Instant end) {
        return new InstantInterval(start, end);
    }

    public static InstantInterval ofPoint(Instant instant) {
        return of(instant, instant);
    }

    public static InstantInterval ofNow() {
        return ofPoint(Instant.now());
    }

    public static InstantInterval validOf(Instant start, Instant end) {
        return of(start, end).validify();
    }

    public InstantInterval validify() {
        // When isValid reports false, the ends are swapped, so validOf accepts its arguments in
        // either order.
        return isValid() ? this : of(end, start);
    }

    public InstantInterval truncatedTo(TemporalUnit temporalUnit) {
        // A null end stays null, and each non-null end is truncated on its own.
        return of(
            this.start == null
                ? null
                : this.start.truncatedTo(temporalUnit),
            this.end == null
                ? null
                : this.end.truncatedTo(temporalUnit)
        );
    }

    public InstantInterval uniteRelaxedWith(InstantInterval other) {
        // Supplying the constructor reference lets the generic base logic build new intervals of
        // this exact subtype.
        return super.uniteRelaxedWith(InstantInterval::of, other);
    }

    public Optional<InstantInterval> uniteStrictWith(InstantInterval other) {
        return super.uniteStrictWith(InstantInterval::of, other);
    }

    public List<InstantInterval> restWithOne(InstantInterval other) {
        return super.restWithOne(InstantInterval::of, other);
    }

    public List<InstantInterval> restWith(InstantInterval... others) {
        return super.restWith(InstantInterval::of, others);
    }

    public List<InstantInterval> restWith(Collection<InstantInterval> others) {
        return super.restWith(InstantInterval::of, others);
    }

    public List<InstantInterval> restWith(Stream<InstantInterval> others) {
        return super.restWith(InstantInterval::of, others);
    }

    public List<InstantInterval> restWithOrdered(List<InstantInterval> others) {
        return super.restWithOrdered(InstantInterval::of, others);
    }

    public List<InstantInterval> restWithOrdered(Iterator<InstantInterval> others) {
        return super.restWithOrdered(InstantInterval::of, others);
    }

    public Optional<InstantInterval> intersectWith(InstantInterval other) {
        return super.intersectWith(InstantInterval::of, other);
    }

    @Override
    public boolean equals(Object other) {
        // instanceof ties equality to this class, so an interval of another subtype with the same
        // ends never matches.
        return other instanceof InstantInterval
                && Objects.equals(start, (((InstantInterval) other).start))
                && Objects.equals(end, (((InstantInterval) other).end));
    }

    @Override
    public int hashCode() {
        // The per-class constant XORed into the hash makes equal ends in different interval types
        // hash apart.
        int hash = 0x5b7aa26f;
        return hash ^ Objects.hash(start, end);
    }

    public LocalDateTimeInterval toLocalDateTimeInterval(ZoneId zoneId) {
        // Each end is converted with the zone rules valid at that instant, so the two ends may get
        // different offsets across a daylight-saving change.
        return LocalDateTimeInterval.of(
            LocalDateTime.ofInstant(start, zoneId),
            LocalDateTime.ofInstant(end, zoneId)
        );
    }

}
