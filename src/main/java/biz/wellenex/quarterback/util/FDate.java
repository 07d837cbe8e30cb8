package biz.wellenex.quarterback.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * A class representing a date. It is immutable.
 * <p>
 * Dates and time ranges, which can contain negative and more than
 * 24-hours-values, are possible.
 * <p>
 * Dates and time ranges cannot be compared to each other.
 */
public final class FDate extends XDate {

    /**
     * All fields are set once in the constructor from a reduced working date, which keeps the
     * object immutable.
     */
    private final int year;
    private final int month;
    private final int day;

    private final int hour;
    private final int minute;
    private final int second;

    /**
     * Holds -1 for time ranges, which have no real month.
     */
    private final int maxdayofcurrentmonth;

    public FDate(XDate xdate) {
        // The date is reduced before any field is read, so a time given as hour 24 is stored in
        // its regular form.
        XDate d = doAbandon24(xdate);
        this.year = d.getYear();
        this.month = d.getMonth();
        this.day = d.getDay();
        this.hour = d.getHour();
        this.minute = d.getMinute();
        this.second = d.getSecond();

        this.maxdayofcurrentmonth = isrange() ? -1 : getMaxDayOf(year, month);
    }

    public FDate(int year, int month, int day, int hour, int minute,
            int second) {
        this(new FDateBuilder(year, month, day, hour, minute, second).build());
    }

    public FDate(int day, int hour, int minute, int second) {
        this(new FDateBuilder(day, hour, minute, second).build());
    }

    public FDate(int year) {
        this(new FDateBuilder(year).build());
    }

    public FDate(long l, boolean gmt) {
        this(new FDateBuilder(l, gmt).build());
    }

    public FDate(long l, TimeZone zone) {
        this(new FDateBuilder(l, zone).build());
    }

    public FDate(TimeZone zone) {
        this(new FDateBuilder(zone).build());
    }

    public FDate(long l) {
        this(l, false);
    }

    public FDate() {
        this(System.currentTimeMillis());
    }

    public FDate(boolean gmt) {
        this(System.currentTimeMillis(), gmt);
    }

    public FDate(Date date) {
        this(new FDateBuilder(date).build());
    }

    public FDate(String s) {
        this(new FDateBuilder(s).build());
    }

    @Override
    public boolean isLeapYear() {
        return isLeapYear(this.year);
    }

    @Override
    public int getYear() {
        return this.year;
    }

    @Override
    public int getMonth() {
        return this.month;
    }

    @Override
    public int getMaxDayOfCurrentMonth() {
        return this.maxdayofcurrentmonth;
    }

    @Override
    public int getDay() {
        return this.day;
    }

    @Override
    public int getHour() {
        return this.hour;
    }

    @Override
    public int getMinute() {
        return this.minute;
    }

    @Override
    public int getSecond() {
        return this.second;
    }

    /**
     * returns a new FDate with d added.
     *
     * @param d
     * @return new FDate with d added
     */
    public FDate add(XDate d) {
        return builder().add(d).buildFDate();
    }

    /**
     * returns a new FDate with seconds added.
     *
     * @param seconds
     * @return new FDate with seconds added
     */
    public FDate addSeconds(int seconds) {
        // Returning this for zero is possible because instances are immutable.
        return seconds == 0 ? this : builder().addSeconds(seconds).buildFDate();
    }

    /**
     * returns a new FDate with d subtracted
     *
     * @param d
     * @return new FDate with d subtracted
     */
    public FDate sub(XDate d) {
        return builder().sub(d).buildFDate();
    }

    /**
     * returns a new FDate with m months added.
     *
     * @param m
     * @return new FDate with m months added.
     */
    public FDate addMonth(int m) {
        // A negative count goes to decMonth with the positive amount. Both directions pass true
        // for toMaxDayIfTooHigh, unlike the builder's incMonth() default of false.
        return m == 0 ? this : m > 0 ? builder().incMonth(true, m).buildFDate() : builder().decMonth(true, -m).buildFDate();
    }

    /**
     * returns a new FDate with m months subtracted.
     *
     * @param m
     * @return new FDate with m months subtracted.
     */
    public FDate subMonth(int m) {
        return addMonth(-m);
    }

    /**
     * returns a new FDate with y years added.
     *
     * @param y
     * @return new FDate with y years added.
     */
    public FDate addYear(int y) {
        return y == 0 ? this : y > 0 ? builder().incYear(y).buildFDate() : builder().decYear(-y).buildFDate();
    }

    /**
     * returns a new FDate with y years subtracted.
     *
     * @param y
     * @return new FDate with y years subtracted.
     */
    public FDate subYear(int y) {
        return addYear(-y);
    }

    /**
     * returns this FDate/time range multiplied by a number.
     *
     * @param n a multiplying factor
     * @return new FDate with upscaled time
     */
    public FDate mul(int n) {
        return builder().mul(n).buildFDate();
    }

    /**
     * returns the difference between this FDate/time range and d as a date/time
     * range.
     *
     * @param d
     * @return new FDate with difference time
     */
    public FDate distance(XDate d) {

        XDate d2 = doAbandon24(d);

        // The earlier date is always subtracted from the later one. Single components may still go
        // negative; for example hour 2 minus hour 5 gives -3, which a time range allows.
        if (laterThan(d2)) {
            return new FDate(
                    daysFrom1600() - d2.daysFrom1600(),
                    hour - d2.getHour(),
                    minute - d2.getMinute(),
                    second - d2.getSecond());
        }
        return new FDate(
                d2.daysFrom1600() - daysFrom1600(),
                d2.getHour() - hour,
                d2.getMinute() - minute,
                d2.getSecond() - second);
    }

    /**
     * Compares this {@link FDate} object with the specified {@link XDate}
     * object.
     * <p>
     *
     * Dates and time ranges cannot be compared to each other.
     */
    @Override
    public int compareTo(XDate d) {

        XDate d2 = doAbandon24(d);

        /* a month of Integer.MIN_VALUE marks a time range */
        if ((month == Integer.MIN_VALUE) != (d2.getMonth() == Integer.MIN_VALUE)) {
            throw new IllegalStateException(
                    "Dates and time ranges cannot be compared to each other.");
        }
        // Ranges skip year and month and compare day counts directly.
        if (month != Integer.MIN_VALUE) {

            if (year > d2.getYear()) {
                return 1;
            }
            if (year < d2.getYear()) {
                return -1;
            }

            if (month > d2.getMonth()) {
                return 1;
            }
            if (month < d2.getMonth()) {
                return -1;
            }
        }

        if (day > d2.getDay()) {
            return 1;
        }
        if (day < d2.getDay()) {
            return -1;
        }

        return timeOnlyCompareTo(d2);
    }

    /**
     * Compares only the time-part of this FDate with the time-part of the
     * specified {@link XDate} object.
     */
    @Override
    public int timeOnlyCompareTo(XDate d) {

        XDate d2 = doAbandon24(d);

        if (hour > d2.getHour()) {
            return 1;
        }
        if (hour < d2.getHour()) {
            return -1;
        }
        if (minute > d2.getMinute()) {
            return 1;
        }
        if (minute < d2.getMinute()) {
            return -1;
        }

        return Integer.compare(second, d2.getSecond());
    }

    @Override
    public int hashCode() {
        // Built from the same six fields that equals compares, so equal FDates get equal hashes.
        return (second) ^ (minute << 3) ^ (hour << 6) ^ (day << 9) ^ (month << 12) ^ (year << 15);
    }

    @Override
    @Deprecated
    public boolean equals(Object obj) {
        // Accepts only FDate and compares raw fields. equalsXDate also accepts other XDates and
        // reduces hour 24 first.
        if (obj instanceof FDate) {
            FDate d = (FDate) obj;

            return d.second == second
                    && d.minute == minute
                    && d.hour == hour
                    && d.day == day
                    && d.month == month
                    && d.year == year;
        }
        return false;
    }

    /**
     * Checks if two {@link XDate}s are equal. An {@link EDate} with hour 24
     * is reduced to a regular date before comparison.
     */
    @Override
    public boolean equalsXDate(XDate d) {
        if (d == null) {
            return false;
        }
        if (d instanceof EDate && d.getHour() == 24) {
            d = ((EDate) d).abandon24();
        }
        return timeOnlyEquals(d)
                && day == d.getDay()
                && month == d.getMonth()
                && year == d.getYear();
    }

    /* Checks if the time values of two {@link XDate}s are equal. */
    @Override
    public boolean timeOnlyEquals(XDate d) {
        XDate d2 = doAbandon24(d);
        return d2.getSecond() == second
                && d2.getMinute() == minute
                && d2.getHour() == hour;
    }

    /* Checks if the DMY values of two {@link XDate}s are equal. */
    @Override
    public boolean equalsYMD(XDate d) {
        XDate d2 = doAbandon24(d);
        return d2.getDay() == day
                && d2.getMonth() == month
                && d2.getYear() == year;
    }

    /* Checks if the time-values of two {@link XDate}s are equal. */
    @Override
    public boolean equalsHMS(XDate d) {
        XDate d2 = doAbandon24(d);
        return d2.getSecond() == second
                && d2.getMinute() == minute
                && d2.getHour() == hour;
    }

    @Override
    public long asSeconds() {
        // Uses long arithmetic because the number of seconds since 1600 exceeds the int range. For
        // example, 1 day 01:01:01 gives 1 + 60 * (1 + 60 * (1 + 24 * 1)) = 90061.
        return second + 60L * (minute + 60L * (hour + 24L * daysFrom1600()));
    }

    /**
     * Returns a new FDate that contains only the day-part of this FDate; i.e.
     * the same day with hour, minute and second set to 0.
     *
     * @return a new FDate that contains only the day-part of this FDate
     */
    @Override
    public FDate getDayPart() {
        return new FDate(year, month, day, 0, 0, 0);
    }

    /**
     * Returns a new FDate object with all smaller time-values set to 0. For
     * example, if this FDate has the value "2017-11-25 10:15:56" and would be
     * normalized to "1 min", the resulting new FDate would have the value
     * "2017-11-25 10:15:00". The larger values year, month and day are not
     * changed.
     *
     * @param norm
     * @return a new FDate with normalized time values.
     */
    public FDate normTo(XDate norm) {

        // Only the finest non-zero unit of norm is used, and it rounds down. With norm 15 minutes,
        // 10:37:20 becomes 10:30:00. Finer units become 0 and coarser ones are kept. An all-zero
        // norm yields 00:00:00.
        int nsecond = 0;
        int nminute = 0;
        int nhour = 0;

        if (norm.getSecond() == 0) {
            if (norm.getMinute() == 0) {
                if (norm.getHour() == 0) {
                    // do nothing
                } else {
                    nhour = norm.getHour() * (hour / norm.getHour());
                }
            } else {
                nminute = norm.getMinute() * (minute / norm.getMinute());
                nhour = hour;
            }
        } else {
            nsecond = norm.getSecond() * (second / norm.getSecond());
            nminute = minute;
            nhour = hour;
        }

        return new FDate(year, month, day, nhour, nminute, nsecond);
    }

    /**
     * Returns a new FDate canonically normalized to the given scale.
     *
     * @param scale
     * @return new FDate with normalized time values.
     */
    public FDate normalizeCanonical(int scale) {
        return builder().normalizeCanonical(scale).buildFDate();
    }

    /**
     * Returns a new FDate normalized to norm at the given scale.
     *
     * @param norm
     * @param scale
     * @return new FDate with normalized time values.
     */
    public FDate normalizeTo(XDate norm, int scale) {
        return builder().normalizeTo(norm, scale).buildFDate();
    }

    /**
     * Increases a time component of this FDate by one. This may affect larger time
     * components as well. For example, increasing "23:59" by one minute would
     * result in "00:00" +1day.
     *
     * @param precision
     * @return a new FDate with the time increased by one.
     */
    public FDate incCanonical(int precision) {
        return builder().incCanonical(precision).buildFDate();
    }

    /**
     * Decreases a time component of this FDate by one. This may affect larger
     * time components as well. For example, decreasing "00:00" by one minute
     * would result in "23:59" -1day.
     *
     * @param precision
     * @return a new FDate with the time decreased by one.
     */
    public FDate decCanonical(int precision) {
        return builder().decCanonical(precision).buildFDate();
    }

    /**
     * Returns a simple and exact String representation of the timestamp:
     * for dates "yyyymmddhhmmss", e.g. "20001231000000"
     * and for durations "d:hhmmss", e.g. "365:235959"
     * <p>
     * This method is not intended to display dates to a user.
     */
    @Override
    public String toString() {
            // Time ranges carry no year or month, so only day and time are printed.
            return isdate() ? doReturnToStringDate() : day + ":" + zFill(Integer.toString(hour), 2) + zFill(Integer.toString(minute), 2) + zFill(Integer.toString(second), 2);
    }

    private String doReturnToStringDate() {
        // Only the last four digits of the year are kept, so the date part stays a fixed 14
        // characters.
        return zFill(Integer.toString(year % 10000), 4)
                + zFill(Integer.toString(month), 2)
                + zFill(Integer.toString(day), 2)
                + zFill(Integer.toString(hour), 2)
                + zFill(Integer.toString(minute), 2)
                + zFill(Integer.toString(second), 2);
    }

    /**
     * Converts through the epoch: this wall time is read as being in tz and then expressed in UTC.
     */
    public FDate convertFromTimeZonetoUTC(TimeZone tz){
        return new FDate(toEpoch(tz), UTC_ZONE);
    }

    /**
     * Reverse of convertFromTimeZonetoUTC: reads the wall time as UTC and expresses it in tz.
     */
    public FDate convertFromUTCtoTimeZone(TimeZone tz){
        return new FDate(toEpoch(UTC_ZONE), tz);
    }

    /**
     * Helper function: returns the minimum of a list of XDates as a new FDate.
     *
     * @param first
     * @param more possibly none, if only one XDate should be returned.
     * @return minimum of a list of dates as a new FDate
     */
    public static FDate min(XDate first, XDate... more) {
        return xToF(XDate.min(first, more));
    }

    /**
     * Helper function: returns the maximum of a list of XDates as a new FDate.
     *
     * @param first
     * @param more possibly none, if only one XDate should be returned.
     * @return maximum of a list of dates as a new FDate
     */
    public static FDate max(XDate first, XDate... more) {
        return xToF(XDate.max(first, more));
    }

    @Override
    public EDate toEDate() {
        return new EDate(this);
    }

    @Override
    public FDateBuilder builder() {
        return new FDateBuilder(this);
    }
}
