package biz.wellenex.quarterback.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * A builder-class to perform date calculations on a working copy and build
 * {@link biz.wellenex.quarterback.util.FDate} or {@link EDate} objects from it.
 */
public class FDateBuilder {

    /**
     * Working date. Every setter and arithmetic call changes it in place and returns this for
     * chaining.
     */
    private final EDate d;

    public FDateBuilder(XDate eDate) {
        d = XDate.independent(eDate);
    }

    public FDateBuilder(int year, int month, int day, int hour, int minute,
            int second) {
        this(new EDate(year, month, day, hour, minute, second));
    }

    public FDateBuilder(int day, int hour, int minute, int second) {
        this(new EDate(day, hour, minute, second));
    }

    public FDateBuilder(int year) {
        this(new EDate(year));
    }

    public FDateBuilder(long l, boolean gmt) {
        this(new EDate(l, gmt));
    }

    public FDateBuilder(long l, TimeZone zone) {
        this(new EDate(l, zone));
    }

    public FDateBuilder(TimeZone zone) {
        this(new EDate(zone));
    }

    /**
     * Without a flag, the timestamp is interpreted as local time, not GMT.
     */
    public FDateBuilder(long l) {
        this(l, false);
    }

    public FDateBuilder() {
        this(System.currentTimeMillis());
    }

    public FDateBuilder(boolean gmt) {
        this(System.currentTimeMillis(), gmt);
    }

    public FDateBuilder(Date date) {
        this(new EDate(date));
    }

    public FDateBuilder(String s) {
        this(new EDate(s));
    }

    /**
     * Starts from the other builder's current state.
     */
    public FDateBuilder(FDateBuilder d) {
        this.d = XDate.independent(d.d);
    }

    public FDateBuilder setYear(int year) {
        d.setYear(year);
        return this;
    }

    public FDateBuilder setMonth(int month) {
        d.setMonth(month);
        return this;
    }

    public FDateBuilder setDay(int day) {
        d.setDay(day);
        return this;
    }

    public FDateBuilder setYMD(int year, int month, int day) {
        d.setYMD(year, month, day);
        return this;
    }

    /**
     * Sets the hour of this date.
     *
     * @param hour
     */
    public FDateBuilder setHour(int hour) {
        d.setHour(hour);
        return this;
    }

    /**
     * Sets the minute of this date.
     *
     * @param minute
     */
    public FDateBuilder setMinute(int minute) {
        d.setMinute(minute);
        return this;
    }

    /**
     * Sets the second of this date.
     *
     * @param second
     */
    public FDateBuilder setSecond(int second) {
        d.setSecond(second);
        return this;
    }

    public FDateBuilder setHMS(int hour, int minute, int second) {
        d.setHMS(hour, minute, second);
        return this;
    }

    public FDateBuilder incYear() {
        return incYear(1);
    }

    public FDateBuilder incYear(int count) {
        d.incYear(count);
        return this;
    }

    public FDateBuilder decYear() {
        return decYear(1);
    }

    public FDateBuilder decYear(int count) {
        d.decYear(count);
        return this;
    }

    /**
     * The default does not clamp the day (false). FDate.addMonth passes true instead.
     */
    public FDateBuilder incMonth() {
        return incMonth(false, 1);
    }

    public FDateBuilder incMonth(boolean toMaxDayIfTooHigh) {
        return incMonth(toMaxDayIfTooHigh, 1);
    }

    public FDateBuilder incMonth(boolean toMaxDayIfTooHigh, int count) {
        d.incMonth(toMaxDayIfTooHigh, count);
        return this;
    }

    public FDateBuilder decMonth() {
        return decMonth(false, 1);
    }

    public FDateBuilder decMonth(boolean toMaxDayIfTooHigh) {
        return decMonth(toMaxDayIfTooHigh, 1);
    }

    public FDateBuilder decMonth(boolean toMaxDayIfTooHigh, int count) {
        d.decMonth(toMaxDayIfTooHigh, count);
        return this;
    }

    /**
     * The default passes false for toNewMonthIfTooHigh.
     */
    public FDateBuilder incDay() {
        return incDay(false, 1);
    }

    public FDateBuilder incDay(boolean toNewMonthIfTooHigh) {
        return incDay(toNewMonthIfTooHigh, 1);
    }

    public FDateBuilder incDay(boolean toNewMonthIfTooHigh, int count) {
        d.incDay(toNewMonthIfTooHigh, count);
        return this;
    }

    public FDateBuilder decDay() {
        return decDay(false, 1);
    }

    public FDateBuilder decDay(boolean toNewMonthIfTooLow) {
        return decDay(toNewMonthIfTooLow, 1);
    }

    public FDateBuilder decDay(boolean toNewMonthIfTooLow, int count) {
        d.decDay(toNewMonthIfTooLow, count);
        return this;
    }

    /*
     * Increases the hour of this date by one.
     */
    public FDateBuilder incHour() {
        d.incHour();
        return this;
    }

    /*
     * Decreases the hour of this date by one.
     */
    public FDateBuilder decHour() {
        d.decHour();
        return this;
    }

    /**
     * Increases the minute of this date by one.
     */
    public FDateBuilder incMinute() {
        d.incMinute();
        return this;
    }

    /**
     * Decreases the minute of this date by one.
     */
    public FDateBuilder decMinute() {
        d.decMinute();
        return this;
    }

    /**
     * Increases the second of this date by one.
     */
    public FDateBuilder incSecond() {
        d.incSecond();
        return this;
    }

    /**
     * Decreases the second of this date by one.
     */
    public FDateBuilder decSecond() {
        d.decSecond();
        return this;
    }

    /**
     * adds d to this builder's date
     *
     * @param d
     * @return this builder
     */
    public FDateBuilder add(XDate d) {
        this.d.add(d);
        return this;
    }

    /**
     * adds seconds to this builder's date
     *
     * @param s
     * @return this builder
     */
    public FDateBuilder addSeconds(int s) {
        this.d.addSeconds(s);
        return this;
    }

    /**
     * subtracts d from this builder's date
     *
     * @param d
     * @return this builder
     */
    public FDateBuilder sub(XDate d) {
        this.d.sub(d);
        return this;
    }

    /**
     * multiplies this builder's date by a number
     *
     * @param n
     * @return this builder
     */
    public FDateBuilder mul(int n) {
        d.mul(n);
        return this;
    }

    /**
     * Same rounding-down rule as FDate.normTo, but applied to the working date in place.
     */
    public FDateBuilder normTo(XDate norm) {
        d.normTo(norm);
        return this;
    }

    public FDateBuilder normalizeCanonical(int scale) {
        d.normalizeCanonical(scale);
        return this;
    }

    public FDateBuilder normalizeTo(XDate norm, int scale) {
        d.normalizeTo(norm, scale);
        return this;
    }

    public FDateBuilder incCanonical(int precision) {
        d.incCanonical(precision);
        return this;
    }

    public FDateBuilder decCanonical(int precision) {
        d.decCanonical(precision);
        return this;
    }


    /**
     * May be called repeatedly; each call constructs a new EDate from the current state.
     */
    public EDate build(){
        return new EDate(d);
    }

    /**
     * The FDate constructor reduces hour 24. build() and buildFDate() can therefore differ for a
     * working date at hour 24.
     */
    public FDate buildFDate() {
        return new FDate(d);
    }

}
