package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Maps;
import de.cyteria.quarterback.time.DayOfWeekTimeInterval;
import de.cyteria.quarterback.time.LocalDateTimeInterval;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Class holding time ranges on bookees describing when access is allowed.
 */
public class BookeeAccessTimeRanges implements Predicate<XDate> {

    /**
     * Records defining a time range in some day.
     *
     */
    public static class OneTimeRange implements Comparable<OneTimeRange> {

        /**
         * Start time
         */
        public final LocalTime startTime;
        /**
         * Duration.
         */
        public final Duration duration;

        /**
         * Copy constructor.
         *
         * @param otr the to be copied object
         */
        public OneTimeRange(OneTimeRange otr) {
            // Copies both fields without repeating the day-length check; both are immutable
            // java.time values.
            startTime = otr.startTime;
            duration = otr.duration;
        }

        /**
         * Constructor. Also checks, that the range doesn't end on the next day!
         */
        public OneTimeRange(LocalTime startTime, Duration duration) {
            this.startTime = startTime;
            this.duration = duration;
            // Start plus duration may reach midnight but not go past it: 22:00 with 2h gives 86400
            // and is accepted, 22:00 with 2h1s is rejected.
            if (Duration.between(LocalTime.MIN, this.startTime).plus(this.duration).getSeconds() > 86400) {
                throw new IllegalArgumentException("Error: Time range exceeds day: start:" + this.startTime + ",dura:" + this.duration);
            }
        }

        /**
         * Returns a LocalDateTime interval for the given LocalDate.
         *
         * @param ld date to derive the LocalDateTimeInterval from
         *
         * @return the corresponding interval
         */
        public LocalDateTimeInterval interval(LocalDate ld) {
            // A range ending exactly at midnight yields an interval ending at 00:00 on the
            // following date.
            LocalDateTime ldt = LocalDateTime.of(ld, startTime);
            return LocalDateTimeInterval.of(ldt, ldt.plus(duration));
        }

        @Override
        public int compareTo(OneTimeRange otr) {
            // Orders by start time, then by duration, matching the fields that equals compares.
            int cmp = startTime.compareTo(otr.startTime);
            if (cmp == 0) {
                cmp = duration.compareTo(otr.duration);
            }
            return cmp;
        }

        @Override
        public int hashCode() {
            // The seed keeps this hash apart from subclass hashes built from the same times.
            return Objects.hash(1181920215, startTime, duration);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }

            if (!(other instanceof OneTimeRange)) {
                return false;
            }

            return (startTime.equals(((OneTimeRange) other).startTime) && duration.equals(((OneTimeRange) other).duration));
        }

        /**
         * Auxiliary used by subclasses toString-Method.
         */
        protected String toStringPart() {
            return ",startTime:" + startTime.toString() + ",duration:" + duration.toString();
        }
    }

    /**
     * Record for a time range in some week day.
     */
    public static class OneTimeRangeOnWeekDay extends OneTimeRange {

        /**
         * Repeated day of the week.
         */
        public final DayOfWeek dayOfWeek;

        /**
         * Constructor.
         */
        public OneTimeRangeOnWeekDay(DayOfWeek dayOfWeek,
                LocalTime startTime, Duration duration) {
            super(startTime, duration);
            this.dayOfWeek = dayOfWeek;
        }

        @Override
        public int compareTo(OneTimeRange oTR) {
            if (oTR instanceof OneTimeRangeOnWeekDay) {
                // Orders by DayOfWeek, which puts Monday first, and then by start time and
                // duration.
                int comp = dayOfWeek.compareTo(((OneTimeRangeOnWeekDay) oTR).dayOfWeek);
                if (comp == 0) {
                    comp = super.compareTo(oTR);
                }
                return comp;
            }

            // Mixing range kinds, or passing null, throws IllegalArgumentException rather than
            // producing an order.
            throw new IllegalArgumentException("Error: Argument must be OneTimeRangeOnWeekDay but is " + Optional.ofNullable(oTR).map(e -> e.getClass().getName()).orElse("null"));
        }

        @Override
        public int hashCode() {
            return Objects.hash(-2032316631, dayOfWeek, startTime, duration);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }

            if (!(other instanceof OneTimeRangeOnWeekDay)) {
                return false;
            }

            return (dayOfWeek.equals(((OneTimeRangeOnWeekDay) other).dayOfWeek)) && super.equals(other);
        }

        @Override
        public String toString() {
            return "OneTimeRangeOnWeekDay(" + "dayOfWeek:" + dayOfWeek + super.toStringPart() + ")";
        }

        /**
         * Converts "this" to a DayOfWeekTimeInterval.
         *
         * @return the corresponding DayOfWeekTimeInterval
         */
        public DayOfWeekTimeInterval toDayOfWeekTimeInterval() {
            // LocalTime.plus wraps at midnight, so a range from 22:00 lasting 2h gives an end time
            // of 00:00.
            return new DayOfWeekTimeInterval(dayOfWeek, startTime, startTime.plus(duration));
        }
    }

    /**
     * Record for a time range on some day.
     */
    public static class OneTimeRangeOnDate extends OneTimeRange {

        /**
         * The date of the range.
         */
        public final LocalDate thedate;

        /**
         * Constructor.
         */
        public OneTimeRangeOnDate(LocalDate thedate,
                LocalTime startTime, Duration duration) {
            super(startTime, duration);
            this.thedate = thedate;
        }

        @Override
        public LocalDateTimeInterval interval(LocalDate ld) {
            // Uses the date passed in, not thedate; toLocalDateTimeInterval is the variant based
            // on thedate.
            LocalDateTime ldt = LocalDateTime.of(ld, startTime);
            return LocalDateTimeInterval.of(ldt, ldt.plus(duration));
        }

        @Override
        public int compareTo(OneTimeRange oTR) {
            if (oTR instanceof OneTimeRangeOnDate) {
                // Orders by date first, then by start time and duration.
                int comp = thedate.compareTo(((OneTimeRangeOnDate) oTR).thedate);
                if (comp == 0) {
                    comp = super.compareTo(oTR);
                }
                return comp;
            }
            throw new IllegalArgumentException("Error: Argument must be OneTimeRangeOnDate but is " + Optional.ofNullable(oTR).map(e -> e.getClass().getName()).orElse("null"));
        }

        @Override
        public int hashCode() {
            return Objects.hash(2102001811, thedate, startTime, duration);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }

            if (!(other instanceof OneTimeRangeOnDate)) {
                return false;
            }

            return (thedate.equals(((OneTimeRangeOnDate) other).thedate)) && super.equals(other);
        }

        @Override
        public String toString() {
            return "OneTimeRangeOnDate(" + "theDate:" + thedate + super.toStringPart() + ")";
        }

        /**
         * Converts "this" to a LocalDateTimeInterval.
         *
         * @return the corresponding LocalDateTimeInterval
         */
        public LocalDateTimeInterval toLocalDateTimeInterval() {
            LocalDateTime ldt = thedate.atTime(startTime);
            return LocalDateTimeInterval.of(ldt, ldt.plus(duration));
        }
    }

    /**
     * Time ranges on week day basis using DayOfWeeks.
     */
    private final Map<DayOfWeek, List<OneTimeRangeOnWeekDay>> timeranges;

    public List<OneTimeRangeOnWeekDay> getTimeranges() {
        // Flattened in map iteration order, not sorted; toMap sorts instead.
        return timeranges.values().stream().flatMap(List::stream).toList();
    }

    /**
     * Time ranges on specific LocalDates.
     */
    private final Map<LocalDate, List<OneTimeRangeOnDate>> specialtimeranges;

    public List<OneTimeRangeOnDate> getSpecialtimeranges() {
        return specialtimeranges.values().stream().flatMap(List::stream).toList();
    }

    /**
     * Days when access is not allowed.
     */
    private final Collection<LocalDate> closeddays;

    public Collection<LocalDate> getCloseddays() {
        // Returns the list built by Stream.toList in the constructor, so callers cannot modify it.
        return closeddays;
    }

    /**
     * Constructor.
     *  @param timeranges, ranges must not overlap!
     * @param specialtimeranges, may not overlap either!
     */
    private BookeeAccessTimeRanges(Map<DayOfWeek, List<OneTimeRangeOnWeekDay>> timeranges,
            Map<LocalDate, List<OneTimeRangeOnDate>> specialtimeranges,
            Collection<LocalDate> closeddays) {
        this.timeranges = timeranges;
        this.specialtimeranges = specialtimeranges;
        this.closeddays = closeddays;
    }

    /**
     * Constructor.
     *
     * @param timeranges, ranges must not overlap!
     * @param specialtimeranges, may not overlap either!
     */
    public BookeeAccessTimeRanges(Stream<OneTimeRangeOnWeekDay> timeranges,
            Stream<OneTimeRangeOnDate> specialtimeranges,
            Stream<LocalDate> closeddays) {
        // groupingBy creates no key for a day without ranges, so isValidTime treats such a day as
        // having no access.
        this(timeranges.collect(Collectors.groupingBy(otr -> otr.dayOfWeek)),
                specialtimeranges.collect(Collectors.groupingBy(otr -> otr.thedate)),
                closeddays.toList());
    }

    /**
     * Constructor.
     *
     * @param timeranges, ranges must not overlap!
     * @param specialtimeranges, may not overlap either!
     */
    public BookeeAccessTimeRanges(Collection<OneTimeRangeOnWeekDay> timeranges,
            Collection<OneTimeRangeOnDate> specialtimeranges, Collection<LocalDate> closeddays) {
        this(timeranges.stream(), specialtimeranges.stream(), closeddays.stream());
    }

    /**
     * Constructor.
     *
     * @param timeranges, ranges must not overlap!
     */
    public BookeeAccessTimeRanges(Collection<OneTimeRangeOnWeekDay> timeranges) {
        this(timeranges.stream(), Stream.empty(), Stream.empty());
    }

    /**
     * Constructor.
     *
     * @param timeranges, ranges must not overlap!
     */
    public BookeeAccessTimeRanges(OneTimeRangeOnWeekDay... timeranges) {
        this(Stream.of(timeranges), Stream.empty(), Stream.empty());
    }

    /**
     * Map to use as part of records. All components of the record are flattened out.
     *
     * @return the map
     */
    public Map<String, Object> toMap() {
        // Sorted output makes equal content give the same map regardless of input order.
        return Maps.<String, Object>builder()
                .put("timeranges", timeranges.values().stream().flatMap(List::stream).sorted().toList())
                .put("specialtimeranges", specialtimeranges.values().stream().flatMap(List::stream).sorted().toList())
                // closed days are stored in string form
                .put("closeddays", closeddays.stream().map(LocalDate::toString).sorted().toList())
                .build();
    }

    /**
     * Constructor for map to object transformation.
     *
     * @param map with correct entries
     *
     * @return the created object
     */
    public static BookeeAccessTimeRanges fromMap(Map<String, Object> map) {
        // All three keys must be present with the types written by toMap; a missing key throws
        // NullPointerException.
        return new BookeeAccessTimeRanges((Collection<OneTimeRangeOnWeekDay>) map.get("timeranges"),
                (Collection<OneTimeRangeOnDate>) map.get("specialtimeranges"),
                ((Collection<String>) map.get("closeddays")).stream().map(LocalDate::parse).toList());
    }

    /**
     * Checks, if the given LocalDateTime is inside the valid ranges. Closed days come before the specialtimeranges,
     * which in turn replace the week day ranges of their date. If the time is equal to one of the boundaries (times)
     * of the interval, this method returns "true".
     */
    public boolean isValidTime(LocalDateTime ldt) {
        // Closed days are checked first and override any range on that date.
        if (closeddays.contains(ldt.toLocalDate())) {
            return false;
        }

        // A date with special ranges ignores its weekday ranges completely, not just where they
        // overlap.
        Collection<? extends OneTimeRange> rls = specialtimeranges.get(ldt.toLocalDate());
        if (rls == null) {
            rls = timeranges.get(ldt.getDayOfWeek());
        }

        // A weekday without configured ranges allows no access at all.
        if (rls == null) {
            return false;
        }

        // Only ranges of ldt's own date are checked: with 08:00 lasting 10h, 18:00 is accepted,
        // and 00:00 is matched only by a range starting at 00:00, not by one ending at midnight
        // the day before.
        return rls.stream().anyMatch(ors -> ors.interval(ldt.toLocalDate()).containsClosed(ldt));
    }

    @Override
    public boolean test(XDate t) {
        return isValidTime(t.toLocalDateTime());
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof BookeeAccessTimeRanges) {
            // Compares the grouped lists in order, so the same ranges supplied in a different
            // order are not equal.
            return (Objects.equals(this.timeranges, ((BookeeAccessTimeRanges) other).timeranges))
                    && (Objects.equals(this.specialtimeranges, ((BookeeAccessTimeRanges) other).specialtimeranges))
                    && (Objects.equals(this.closeddays, ((BookeeAccessTimeRanges) other).closeddays));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike.
        return Objects.hash(1199812446, timeranges, specialtimeranges, closeddays);
    }

    @Override
    public String toString() {
        return "BookeeAccessTimeRanges(" + "timeranges:" + timeranges.toString() + ",specialtimeranges:" + specialtimeranges.toString() + ",closeddays:" + closeddays.toString() + ")";
    }
}
