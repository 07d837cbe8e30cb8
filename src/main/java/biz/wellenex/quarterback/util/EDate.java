/*
 * Holds either a calendar date-time or a time range in integer fields and does calendar arithmetic
 * on them. Ranges are marked by month = Integer.MIN_VALUE and keep only days, hours, minutes and
 * seconds, while dates may use hour 24 to mean the end of a day. Mutators end in normalize, which
 * carries overflowing or negative fields upward, or in setCalcDate. setCalcDate derives the calc
 * fields, a view with 24:00 rolled into the next day, and comparison, equality and hashing read
 * that view. Constructors and setters validate dates through afterInit, and setters roll back a
 * failed change through backupState and restoreState; the canonical methods take modus codes 1000
 * to 1080 that select periods from a day to a year.
 */
package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.time.DateTimeUtils;
import de.cyteria.quarterback.tuple.Int6Tuple;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date constructed from Integer quantities. All dates which cannot be created from
 * an {@code EDate} are un-physical. The range of the year is limited because the gregorian calendar
 * was not existent before 1600 and is so far in use, that it must end somewhere. On the other hand
 * a year of 10000 is not reached yet. This class is made for calculations on month, day, hour, minute and
 * second parts of a date or times and makes love with this in the full range of these quantities.
 */
public class EDate extends XDate implements Cloneable {

    /**
     * This and the next constant are zero-length ranges; like the other EDate constants here they
     * are ordinary mutable instances shared by all callers, so they are meant to be read or passed
     * to add, sub or distance, not changed in place.
     */
    public static final EDate immideately = new EDate(0, 0, 0, 0);

    public static final EDate immediately = new EDate(0, 0, 0, 0);

    public static final EDate oneminute = new EDate(0, 0, 1, 0);

    public static final EDate twominutes = new EDate(0, 0, 2, 0);

    public static final EDate fiveminutes = new EDate(0, 0, 5, 0);

    public static final EDate tenminutes = new EDate(0, 0, 10, 0);

    public static final EDate fiveteenminutes = new EDate(0, 0, 15, 0);

    public static final EDate thirtyminutes = new EDate(0, 0, 30, 0);

    /**
     * An alias of the same instance as thirtyminutes, not a copy.
     */
    public static final EDate halfhour = EDate.thirtyminutes;

    public static final EDate fourtyfiveminutes = new EDate(0, 0, 45, 0);

    public static final EDate onehour = new EDate(0, 1, 0, 0);

    public static final EDate twohours = new EDate(0, 2, 0, 0);

    public static final EDate threehours = new EDate(0, 3, 0, 0);

    public static final EDate fivehours = new EDate(0, 5, 0, 0);

    public static final EDate sixhours = new EDate(0, 6, 0, 0);

    public static final EDate oneday = new EDate(1, 0, 0, 0);

    public static final EDate twodays = new EDate(2, 0, 0, 0);

    public static final EDate threedays = new EDate(3, 0, 0, 0);

    public static final EDate oneweek = new EDate(7, 0, 0, 0);

    public static final EDate twoweeks = new EDate(14, 0, 0, 0);

    public static final EDate sixweeks = new EDate(42, 0, 0, 0);

    public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("Etc/UTC");

    /**
     * Read once when the class initializes; a later change of the JVM default zone is not seen
     * here.
     */
    public static final TimeZone LOCAL_ZONE = TimeZone.getDefault();
    /**
     * Start point for fromEpoch, which adds epoch offsets to a copy of it.
     */
    private static final EDate epochstart = new EDate(1970, 1, 1, 0, 0, 0);

    /**
     * Reference point for the two-week alignment in normalizeCanonical mode 1020.
     */
    private static final EDate FIRSTOFJANUARYIN1600 = new EDate(1600, 1, 1, 0, 0, 0);

    /**
     * Stored values as given; for a date, hour may be 24 (with minute and second 0) meaning the
     * end of that day, and for a range, month holds Integer.MIN_VALUE and year 0.
     */
    protected int year, month, day, hour, minute, second;

    /**
     * Copies of year, month, day and hour with 24:00 rolled to 00:00 of the next day, refreshed by
     * setCalcDate; comparisons, equality, hashCode and asSeconds read these instead of the stored
     * fields.
     */
    protected int calcyear, calcmonth, calcday, calchour;
    /**
     * Month lengths for this instance; calcmonthlengths rewrites the February entry for calcyear,
     * so the array must not be shared between instances.
     */
    protected int[] maxday = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Builds a date and validates it through afterInit, which throws NumberFormatException for
     * out-of-range fields.
     */
    public EDate(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        afterInit();
    }

    /**
     * Copies through the getters and validates again, so an XDate whose fields afterInit rejects
     * throws here.
     */
    public EDate(XDate d) {
        this(d.getYear(), d.getMonth(), d.getDay(), d.getHour(), d.getMinute(), d.getSecond());
    }

    /**
     * Constructor to create time ranges.
     */
    public EDate(int day, int hour, int minute, int second) {
        // The fields may be negative or overflow, because afterInit normalizes a range; (0, 0, 90,
        // 0) becomes 1 hour 30 minutes.
        this.year = 0;
        this.month = Integer.MIN_VALUE; //marks a time range
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        afterInit();
    }

    /**
     * Range of secs seconds; 90061 normalizes to 1 day, 1 hour, 1 minute, 1 second.
     */
    public EDate(int secs) {
        initFromSeconds(secs);
    }

    /**
     * Turns this instance into a range, overwriting any date it held.
     */
    public void initFromSeconds(int secs) {
        year = 0;
        month = Integer.MIN_VALUE; //marks a time range
        day = 0;
        hour = 0;
        minute = 0;
        second = secs;
        afterInit();
    }

    /**
     * With utc set, the instant is shifted back by the zone and daylight offsets the default zone
     * has at that instant, so that initFromDate, which reads the fields in the default zone,
     * yields the UTC wall-clock time.
     */
    public EDate(long mi, boolean utc) {
        Date d = new Date(mi);
        if (utc) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.MILLISECOND, -(c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)));
            d = c.getTime();
        }
        initFromDate(d);
    }

    /**
     * Unlike the boolean form, the zone offset is applied by fromEpoch, counting from the 1970
     * start date.
     */
    public EDate(long mi, TimeZone zone) {
        fromEpoch(mi, zone);
    }

    public EDate(TimeZone zone) {
        fromEpoch(System.currentTimeMillis(), zone);
    }

    /**
     * Interprets mi in the default zone.
     */
    public EDate(long mi) {
        this(mi, false);
    }

    public EDate() {
        this(System.currentTimeMillis());
    }

    public EDate(boolean utc) {
        this(System.currentTimeMillis(), utc);
    }

    public EDate(Date d) {
        initFromDate(d);
    }

    @Override
    public Object clone() {
        return new EDate(this);
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. The fields come from the default zone and go
     * through normalize rather than afterInit, so no range check is made.
     */
    public void initFromDate(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        year = c.get(Calendar.YEAR);
        month = 1 + c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        normalize();
    }

    /**
     * DateTimeUtils.parse yields the six parts in order from year to second. afterInit then
     * validates them as a date, or normalizes them when the month marks a range.
     */
    public EDate(String s) {
        final Int6Tuple hi = DateTimeUtils.parse(s);
        year = hi._0;
        month = hi._1;
        day = hi._2;
        hour = hi._3;
        minute = hi._4;
        second = hi._5;
        afterInit();
    }

    /**
     * copyFrom runs after the field initializer has created maxday, which it fills by arraycopy.
     */
    public EDate(EDate d) {
        copyFrom(d);
    }

    /**
     * Ranges are only normalized. Dates are checked field by field, and the date part is checked
     * on the calc fields, so 2023-12-31 24:00:00 is validated as 2024-01-01 00:00:00.
     */
    private void afterInit() {
        if (isrange()) {
            normalize();
        } else {
            // Hour 24 is allowed only as 24:00:00, the end of the day; in that case the minute and
            // second range checks are not needed.
            if (hour == 24) {
                if (minute != 0 || second != 0) {
                    throw new NumberFormatException("With hour=24 minute and second must be 0");
                }
            } else if (hour < 0 || hour > 23) {
                throw new NumberFormatException("Hour must be between 0 and 23");
            } else if (minute < 0 || minute > 59) {
                throw new NumberFormatException("Minute must be between 0 and 59");
            } else if (second < 0 || second > 59) {
                throw new NumberFormatException("Second must be between 0 and 59");
            }

            // Must run before the date checks, which read calcyear, calcmonth, calcday and the
            // February length it sets.
            setCalcDate();
            if (calcyear < 0) {
                throw new NumberFormatException("Year must be greater 0");
            } else if (calcmonth < 1 || calcmonth > 12) {
                throw new NumberFormatException("Month must be between 1 and 12");
            } else if (calcday < 1 || calcday > maxday[calcmonth - 1]) {
                throw new NumberFormatException("Day must be between 1 and " + maxday[month - 1]);
            }
        }
    }

    /**
     * Copies the stored fields into the calc fields and, when the date part is valid, turns hour
     * 24 into hour 0 of the next day; 2024-02-29 24:00 gives calcday 1 and calcmonth 3. An invalid
     * date part is left unrolled so that afterInit reports it.
     */
    private void setCalcDate() {
        calcyear = year;
        calcmonth = month;
        calcday = day;
        calchour = hour;
        calcmonthlengths();
        if (hour == 24) {
            if (calcday > 0 && calcmonth > 0 && calcmonth < 13 && calcday <= maxday[calcmonth - 1] && calcyear >= 0) {
                calchour = 0;
                calcday++;
                if (calcday > maxday[calcmonth - 1]) {
                    calcday = 1;
                    calcmonth++;
                    if (calcmonth > 12) {
                        calcmonth = 1;
                        calcyear++;
                        // The year changed, so February's length is recomputed for the new
                        // calcyear.
                        calcmonthlengths();
                    }
                }
            }
        }
    }

    /**
     * Converts through xToE, then copies the stored, calc and month-length values into this
     * instance's own maxday array, so the two arrays stay separate.
     */
    public void copyFrom(XDate x) {
        EDate d = xToE(x);
        this.year = d.year;
        this.month = d.month;
        this.day = d.day;
        this.hour = d.hour;
        this.minute = d.minute;
        this.second = d.second;
        System.arraycopy(d.maxday, 0, this.maxday, 0, d.maxday.length);
        this.calcyear = d.calcyear;
        this.calcmonth = d.calcmonth;
        this.calcday = d.calcday;
        this.calchour = d.calchour;
    }

    /**
     * Uses calcyear, so 31 December at 24:00 reports the leap status of the following year.
     */
    @Override
    public boolean isLeapYear() {
        return isLeapYear(this.calcyear);
    }

    /**
     * Only February varies, and its length follows calcyear, not year.
     */
    protected final void calcmonthlengths() {
        maxday[1] = isLeapYear(calcyear) ? 29 : 28;
    }

    /**
     * A single snapshot slot for backupState and restoreState; a second backup made before the
     * restore overwrites the first.
     */
    private int oy, om, od, oh, omi, os;
    private int ocy, ocm, ocd, och;
    private int[] omx;

    private void backupState() {
        oy = year;
        om = month;
        od = day;
        oh = hour;
        omi = minute;
        os = second;
        ocy = calcyear;
        ocm = calcmonth;
        ocd = calcday;
        och = calchour;
        // Cloned so that later writes to maxday do not alter the snapshot; restoreState puts this
        // clone back as the live array.
        omx = maxday.clone();
    }

    private void restoreState() {
        year = oy;
        month = om;
        day = od;
        hour = oh;
        minute = omi;
        second = os;
        calcyear = ocy;
        calcmonth = ocm;
        calcday = ocd;
        calchour = och;
        maxday = omx;
    }

    /**
     * Each setter takes a snapshot, applies the change and revalidates with afterInit. On
     * NumberFormatException the old state is restored before rethrowing, so a failed call leaves
     * the object unchanged.
     */
    public void setYear(int year) {
        backupState();
        try {
            this.year = year;
            afterInit();
        } catch (NumberFormatException e) {
            restoreState();
            throw e;
        }
    }

    public void setMonth(int month) {
        backupState();
        try {
            this.month = month;
            afterInit();
        } catch (NumberFormatException e) {
            restoreState();
            throw e;
        }
    }

    public void setDay(int day) {
        backupState();
        try {
            this.day = day;
            afterInit();
        } catch (NumberFormatException e) {
            restoreState();
            throw e;
        }
    }

    /**
     * Sets all three parts before one validation, so a move from 31 January to 29 February 2024
     * passes, although setting month and day separately would fail at 31 February.
     */
    public void setYMD(int year, int month, int day) {
        backupState();
        try {
            this.year = year;
            this.month = month;
            this.day = day;
            afterInit();
        } catch (NumberFormatException e) {
            restoreState();
            throw e;
        }
    }

    public void setHour(int hour) {
        backupState();
        try {
            this.hour = hour;
            afterInit();
        } catch (NumberFormatException e) {
            restoreState();
            throw e;
        }
    }

    public void setMinute(int minute) {
        backupState();
        try {
            this.minute = minute;
            afterInit();
        } catch (NumberFormatException e) {
            restoreState();
            throw e;
        }
    }

    public void setSecond(int second) {
        backupState();
        try {
            this.second = second;
            afterInit();
        } catch (NumberFormatException e) {
            restoreState();
            throw e;
        }
    }

    /**
     * Validates the time all at once, so moving from 10:30:00 to 24:00:00 works because minute and
     * second are zeroed in the same call.
     */
    public void setHMS(int hour, int minute, int second) {
        backupState();
        try {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            afterInit();
        } catch (NumberFormatException e) {
            restoreState();
            throw e;
        }
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public int getMonth() {
        return month;
    }

    /**
     * Reads maxday, whose February entry follows calcyear.
     */
    @Override
    public int getMaxDayOfCurrentMonth() {
        return this.maxday[month - 1];
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public int getHour() {
        return hour;
    }

    @Override
    public int getMinute() {
        return minute;
    }

    @Override
    public int getSecond() {
        return second;
    }

    /**
     * Clamps a day that no longer fits its month, so day 31 after a move to April becomes 30; days
     * of 32 or more are left alone.
     */
    private void checkDayForMaxMonthLength() {
        if (day < 32 && day > maxday[month - 1]) {
            day = maxday[month - 1];
            setCalcDate();
        }
    }

    public void incYear() {
        incYear(1);
    }

    /**
     * Rejects results of 10000 or more. On 29 February the day is clamped to 28 when the new year
     * is not a leap year.
     */
    public void incYear(int offset) {
        if (offset < 1) {
            throw new IllegalArgumentException("error.offsetmustbegreaterthan0|" + offset);
        }
        if (year + offset < 10000) {
            year += offset;
            setCalcDate();
            calcmonthlengths();
            // setCalcDate has already refreshed February for the new year before the clamp reads
            // maxday.
            checkDayForMaxMonthLength();
        } else {
            throw new NumberFormatException("year to large");
        }
    }

    public void decYear() {
        decYear(1);
    }

    /**
     * Only years from 1600 upward can result, with the same clamping as incYear.
     */
    public void decYear(int offset) {
        if (offset < 1) {
            throw new IllegalArgumentException("error.offsetmustbegreaterthan0|" + offset);
        }
        if (year - offset > 1599) {
            year -= offset;
            setCalcDate();
            calcmonthlengths();
            checkDayForMaxMonthLength();
        } else {
            throw new NumberFormatException("yearmustbegreaterthan1599|" + (year - offset));
        }
    }

    public void incMonth() {
        incMonth(false, 1);
    }

    public void incMonth(boolean force) {
        incMonth(force, 1);
    }

    /**
     * Without force the month must stay within 12, so month 10 allows offset 2. With force an
     * overflow goes through normalize and carries into the year. normalize also carries surplus
     * days before the clamp runs, so 31 December plus 2 forced months, in a non-leap following
     * year, becomes 3 March.
     */
    public void incMonth(boolean force, int offset) {
        if (month < 13 - offset || force) {
            month += offset;
            if (month > 12) {
                normalize();
            } else {
                setCalcDate();
            }
            checkDayForMaxMonthLength();
        } else {
            throw new NumberFormatException("month to large");
        }
    }

    public void decMonth() {
        decMonth(false, 1);
    }

    public void decMonth(boolean force) {
        decMonth(force, 1);
    }

    /**
     * Mirror of incMonth: without force the result must stay at 1 or more, and with force
     * normalize borrows from the year.
     */
    public void decMonth(boolean force, int offset) {
        if (month > offset || force) {
            month -= offset;
            if (month < 1) {
                normalize();
            } else {
                setCalcDate();
            }
            checkDayForMaxMonthLength();
        } else {
            throw new NumberFormatException("month to small");
        }
    }

    public void incDay() {
        incDay(false, 1);
    }

    public void incDay(boolean force) {
        incDay(force, 1);
    }

    /**
     * Without force the day must stay within the current month; on day 28 of a 30-day month,
     * offset 2 is accepted and 3 is not. With force, normalize carries into later months and
     * years.
     */
    public void incDay(boolean force, int offset) {
        if (day < maxday[month - 1] + 1 - offset || force) {
            day += offset;
            if (day > maxday[month - 1]) {
                normalize();
            } else {
                setCalcDate();
            }
        } else {
            throw new NumberFormatException("day to large");
        }
    }

    public void decDay() {
        decDay(false, 1);
    }

    public void decDay(boolean force) {
        decDay(force, 1);
    }

    /**
     * Without force the result must stay at 1 or more; with force, normalize borrows days from
     * earlier months.
     */
    public void decDay(boolean force, int offset) {
        if (day > offset || force) {
            day -= offset;
            if (day < 1) {
                normalize();
            } else {
                setCalcDate();
            }
        } else {
            throw new NumberFormatException("day to small");
        }
    }

    /**
     * The hour, minute and second steps do not carry into the next larger field; they throw at the
     * bounds instead. At hour 24 incHour throws and decHour gives 23.
     */
    public void incHour() {
        if (hour < 23) {
            hour++;
            setCalcDate();
        } else {
            throw new NumberFormatException("hour to large");
        }
    }

    public void decHour() {
        if (hour > 0) {
            hour--;
            setCalcDate();
        } else {
            throw new NumberFormatException("hour to small");
        }
    }

    public void incMinute() {
        if (minute < 59) {
            minute++;
            setCalcDate();
        } else {
            throw new NumberFormatException("minute to large");
        }
    }

    public void decMinute() {
        if (minute > 0) {
            minute--;
            setCalcDate();
        } else {
            throw new NumberFormatException("minute to small");
        }
    }

    public void incSecond() {
        if (second < 59) {
            second++;
            setCalcDate();
        } else {
            throw new NumberFormatException("second to large");
        }
    }

    public void decSecond() {
        if (second > 0) {
            second--;
            setCalcDate();
        } else {
            throw new NumberFormatException("second to small");
        }
    }

    /**
     * Adds the range component by component and lets normalize carry; 23:50 plus 20 minutes gives
     * minute 70, then 00:10 of the next day. Works on ranges as well as dates, and the range's
     * month and year are not used.
     */
    public void add(XDate r) {
        if (r.isrange()) {
            second += r.getSecond();
            minute += r.getMinute();
            hour += r.getHour();
            day += r.getDay();
            normalize();
        } else {
            throw new IllegalArgumentException("Only ranges can be added to dates or ranges");
        }
    }

    /**
     * A negative count moves backwards; normalize borrows through minutes, hours, days and months.
     */
    public void addSeconds(int seconds) {
        second += seconds;
        normalize();
    }

    /**
     * Subtraction may drive fields negative, and normalize's remainder correction turns them into
     * borrows.
     */
    public void sub(XDate r) {
        if (r.isrange()) {
            second -= r.getSecond();
            minute -= r.getMinute();
            hour -= r.getHour();
            day -= r.getDay();
            normalize();
        } else {
            throw new IllegalArgumentException("Only ranges can be subtracted from dates or ranges");
        }
    }

    /**
     * Scales each range component and normalizes; 45 minutes times 3 gives 135 minutes, then 2
     * hours 15 minutes.
     */
    public void mul(int i) {
        if (isrange()) {
            if (i < 1) {
                throw new IllegalArgumentException("Only positive factors allowed|" + i);
            } else {
                second *= i;
                minute *= i;
                hour *= i;
                day *= i;
                normalize();
            }
        } else {
            throw new IllegalStateException("Only date ranges may be multiplied with a literal");
        }
    }

    /**
     * Orders the two dates with laterThan and subtracts the earlier from the later, component by
     * component. Negative components are resolved by the range constructor's normalize; 09:50 to
     * 10:05 on the same day gives hour 1 and minute -45, then 0 hours 15 minutes. no24 and
     * calchour count 24:00 as 00:00 of the next day.
     */
    public EDate distance(EDate d) {
        if (d == null) {
            return null;
        }
        if (laterThan(d)) {
            return new EDate(no24().daysFrom1600() - d.no24().daysFrom1600(), calchour - d.calchour,
                    minute - d.minute, second - d.second);
        } else {
            return new EDate(d.no24().daysFrom1600() - no24().daysFrom1600(), d.calchour - calchour,
                    d.minute - minute, d.second - second);
        }
    }

    /**
     * Same as the EDate overload, but reads the other value through the XDate getters and
     * daysFrom1600.
     */
    public EDate distance(XDate d) {
        if (d == null) {
            return null;
        }
        if (laterThan(d)) {
            return new EDate(
                    no24().daysFrom1600() - d.daysFrom1600(),
                    calchour - d.getHour(),
                    minute - d.getMinute(),
                    second - d.getSecond());
        } else {
            return new EDate(d.daysFrom1600() - no24().daysFrom1600(), d.getHour() - calchour,
                    d.getMinute() - minute, d.getSecond() - second);
        }
    }

    /**
     * Java's / and % truncate toward zero, so each step adds the quotient to the next field and
     * then turns a negative remainder into a borrow; second -75 gives carry -1 and remainder -15,
     * corrected to second 45 and minute -2 in total. Hour 24 becomes 0 of the next day here. For
     * ranges the day count is left unbounded, while for dates month and day are then folded into
     * the calendar.
     */
    private synchronized void normalize() {
        int carry = second / 60;
        second %= 60;
        minute += carry;
        if (second < 0) {
            second = 60 + second;
            minute--;
        }
        carry = minute / 60;
        minute %= 60;
        hour += carry;
        if (minute < 0) {
            minute = 60 + minute;
            hour--;
        }
        carry = hour / 24;
        hour %= 24;
        day += carry;
        if (hour < 0) {
            hour = 24 + hour;
            day--;
        }
        setCalcDate();
        // Months are wrapped into the year first so that the day loops can index maxday by month -
        // 1.
        if (!isrange()) {
            if (month < 1 || month > 12) {
                while (month > 12) {
                    month -= 12;
                    year++;
                }
                while (month < 1) {
                    month += 12;
                    year--;
                }
                setCalcDate();
            }
            // Carries surplus days month by month and refreshes February whenever the year
            // changes; 2023-01-60 becomes 2023-02-29, then 2023-03-01.
            while (day > maxday[month - 1]) {
                day -= maxday[month - 1];
                month++;
                if (month > 12) {
                    month = 1;
                    year++;
                    setCalcDate();
                }
            }
            // Borrows the length of the preceding month, so 2024-03-00 becomes 2024-02-29.
            while (day < 1) {
                month--;
                if (month < 1) {
                    month = 12;
                    year--;
                    setCalcDate();
                }
                day += maxday[month - 1];
            }
            // A final refresh so that the calc fields match the folded date.
            setCalcDate();
        }
    }

    /**
     * Reads the calc fields of this and of the other value after doAbandon24, so 24:00 compares
     * equal to 00:00 of the next day. A date and a range cannot be compared, and two ranges are
     * ordered by days, then time.
     */
    @Override
    public int compareTo(XDate o) //-1 if o is later, +1 if this is later, 0 if equal
    {
        XDate od = doAbandon24(o);
        if ((calcmonth == Integer.MIN_VALUE) ^ (od.getMonth() == Integer.MIN_VALUE)) {
            throw new IllegalStateException("Dates and time ranges cannot be compared to each other.");
        }
        if (calcmonth != Integer.MIN_VALUE) {
            if (calcyear > od.getYear()) {
                return 1;
            } else if (calcyear < od.getYear()) {
                return -1;
            }
            if (calcmonth > od.getMonth()) {
                return 1;
            } else if (calcmonth < od.getMonth()) {
                return -1;
            }
        }
        if (calcday > od.getDay()) {
            return 1;
        } else if (calcday < od.getDay()) {
            return -1;
        }
        return timeOnlyCompareTo(od);
    }

    /**
     * Compares calchour, so hour 24 takes part as 0.
     */
    @Override
    public int timeOnlyCompareTo(XDate o) {
        XDate od = doAbandon24(o);
        if (calchour > od.getHour()) {
            return 1;
        } else if (calchour < od.getHour()) {
            return -1;
        }
        if (minute > od.getMinute()) {
            return 1;
        } else if (minute < od.getMinute()) {
            return -1;
        }
        return Integer.compare(second, od.getSecond());
    }

    /**
     * Built from the same calc fields that equals compares, so values that are equal under equals,
     * such as a 24:00 and the next day's 00:00, hash alike.
     */
    @Override
    public int hashCode() {
        return second ^ (minute << 1) ^ (calchour << 2) ^ (calcday << 3) ^ (calcmonth << 4) ^ (calcyear << 5);
    }

    @Override
    @Deprecated
    public boolean equals(Object o) {
        if (o instanceof EDate) {
            var hi = (EDate) o;
            return hi.second == second && hi.minute == minute && hi.calchour == calchour && hi.calcday == calcday && hi.calcmonth == calcmonth && hi.calcyear == calcyear;
        } else {
            return false;
        }
    }

    /**
     * Null gives false; otherwise compares the calc view of this with the other value after
     * doAbandon24.
     */
    @Override
    public boolean equalsXDate(XDate o) {
        if (o == null) {
            return false;
        }
        XDate od = doAbandon24(o);
        return second == od.getSecond() && minute == od.getMinute() && calchour == od.getHour() && calcday == od.getDay() && calcmonth == od.getMonth() && calcyear == od.getYear();
    }

    @Override
    public boolean timeOnlyEquals(XDate o) {
        XDate od = doAbandon24(o);
        return od.getSecond() == second && od.getMinute() == minute && od.getHour() == calchour;
    }

    @Override
    public boolean equalsYMD(XDate o) {
        XDate od = doAbandon24(o);
        return od != null && od.getDay() == calcday && od.getMonth() == calcmonth && od.getYear() == calcyear;
    }

    @Override
    public boolean equalsHMS(XDate o) {
        XDate od = doAbandon24(o);
        return od != null && od.getSecond() == second && od.getMinute() == minute && od.getHour() == calchour;
    }

    /**
     * Long arithmetic keeps the count, which includes daysFrom1600 times 86400, clear of int
     * overflow. no24 and calchour count hour 24 as the next day.
     */
    @Override
    public long asSeconds() {
        return second + 60L * (minute + 60L * (calchour + 24L * no24().daysFrom1600()));
    }

    /**
     * @param mi the epoch milliseconds
     */
    public void fromEpoch(long mi, TimeZone zone) {
        // A null zone falls back to the JVM default.
        if (zone == null) {
            zone = TimeZone.getDefault();
        }
        // Resets this instance to 1970-01-01 00:00:00 and adds the offset as seconds; mi 90000000
        // in UTC gives second 90000, normalized to 1970-01-02 01:00:00.
        copyFrom(epochstart);
        long seconds = mi;

        //for large values whole days are split off first so that the second field stays within int range
        if (seconds > 2061083647L || seconds < -2061083648L) {
            day += seconds / 86400000L;
            seconds %= 86400000L;
        }
        // zone.getOffset(mi) is the zone's offset at that instant in milliseconds, daylight time
        // included. Integer division drops sub-second parts toward zero.
        second += (seconds + zone.getOffset(mi)) / 1000L;
        normalize();
    }

    /**
     * Returns a new instance with the time set to 00:00:00 on the stored day, so 24:00 on the 5th
     * gives 00:00 on the 5th, not on the 6th.
     */
    @Override
    public EDate getDayPart() {
        EDate d = new EDate(this);
        d.setHMS(0, 0, 0);
        return d;
    }

    /**
     * Rounds the time down to a multiple of the smallest non-zero unit of x and zeroes the smaller
     * units; an x of 15 minutes turns 10:37:12 into 10:30:00. Only that non-zero unit is used as a
     * divisor. An all-zero x keeps hour 24 and sets any other hour to 0.
     */
    public void normTo(XDate x) {
        if (x.getSecond() == 0) {
            second = 0;
            if (x.getMinute() == 0) {
                minute = 0;
                if (x.getHour() == 0) {
                    hour = hour == 24 ? 24 : 0;
                } else {
                    hour = x.getHour() * (hour / x.getHour());
                }
            } else {
                minute = x.getMinute() * (minute / x.getMinute());
            }
        } else {
            second = x.getSecond() * (second / x.getSecond());
        }
        setCalcDate();
    }

    /**
     * Truncates to the start of the period that modus selects, using the codes incCanonical steps
     * by: 1000 day, 1010 week, 1020 two weeks, 1030 month, 1040 to 1070 two, three, four and six
     * months, and 1080 year. Month groups start at January, so mode 1050 maps August to July
     * because (8 - 1) % 3 is 1. An unknown code only clears the time, and abandon24 throws for
     * ranges.
     */
    public EDate normalizeCanonical(int modus) {
        copyFrom(abandon24());
        hour = 0;
        minute = 0;
        second = 0;
        switch (modus) {
            case 1000 -> {
            }
            // Steps back by getDayOfWeek days. Mode 1020 then moves one more week back when the
            // number of whole weeks since 1 January 1600 is odd, so two-week periods start on even
            // weeks counted from there.
            case 1010, 1020 -> { //move back to the start of the week
                int dow = this.getDayOfWeek();
                if (dow > 0) {
                    sub(new EDate(dow, 0, 0, 0));
                }
                if(modus == 1020 && distance(FIRSTOFJANUARYIN1600).day / 7 % 2 != 0) {
                    sub(oneweek);
                }
            }
            case 1030 -> {
                day = 1;
            }
            case 1040 -> {
                day = 1;
                month -= (month - 1) % 2;
            }
            case 1050 -> {
                day = 1;
                month -= (month - 1) % 3;
            }
            case 1060 -> {
                day = 1;
                month -= (month - 1) % 4;
            }
            case 1070 -> {
                day = 1;
                month -= (month - 1) % 6;
            }
            case 1080 -> {
                day = 1;
                month = 1;
            }
        }
        normalize();
        return this;
    }

    /**
     * First replaces the time of day of this with x's. If x is then equal or later, the result is
     * a copy of x. Otherwise modus moves this back to a date matching x's position: the same
     * weekday, the same 14-day phase, the same day of month, the same day and month in x's two-,
     * three-, four- or six-month cadence, or the same day and month of the year.
     */
    public EDate normalizeTo(XDate x, int modus) {
        hour = x.getHour();
        minute = x.getMinute();
        second = x.getSecond();
        normalize();
        if (x.equalsOrLaterThan(this)) {
            copyFrom(x);
            normalize();
            return this;
        } else if (modus == 1000) {
            normalize();
            return this;
        } else {
            EDate oe = new EDate(this);
            switch (modus) {
                case 1010 -> {
                    // Goes back (md - od) days, adding 7 first when this weekday number is
                    // smaller, to reach x's weekday.
                    int od = x.getDayOfWeek();
                    int md = this.getDayOfWeek();
                    if (md < od) {
                        md += 7;
                    }
                    this.day -= (md - od);
                    normalize();
                }
                case 1020 -> {
                    // Compares the phases of both values in a 14-day cycle counted from
                    // daysFrom1600 and goes back 0 to 13 days; the added constant is one less when
                    // the hour is 24.
                    int od = (x.daysFrom1600() + (x.getHour() == 24 ? 3 : 4)) % 14;
                    int md = (no24().daysFrom1600() + (this.hour == 24 ? 3 : 4)) % 14;
                    if (md < od) {
                        md += 14;
                    }
                    this.day -= (md - od);
                    normalize();
                }
                case 1030 -> {
                    // Takes x's day and time into this month, or into the month before when that
                    // would lie after the original.
                    this.copyFrom(x);
                    this.year = oe.year;
                    this.month = oe.month;
                    normalize();
                    if (laterThan(oe)) {
                        this.month--;
                    }
                    normalize();
                }
                case 1040 -> {
                    // Starts at x's day and month in this year and moves a year ahead if that is
                    // not after the original, then steps back 2 months until it no longer is. With
                    // x in March and the original in August, the steps run from the next March
                    // down to July.
                    this.copyFrom(x);
                    this.year = oe.year;
                    normalize();
                    if (!laterThan(oe)) {
                        this.year++;
                        normalize();
                    }
                    while (laterThan(oe)) {
                        month -= 2;
                        normalize();
                    }
                }
                case 1050 -> {
                    this.copyFrom(x);
                    this.year = oe.year;
                    normalize();
                    if (!laterThan(oe)) {
                        this.year++;
                        normalize();
                    }
                    while (laterThan(oe)) {
                        month -= 3;
                        normalize();
                    }
                }
                case 1060 -> {
                    this.copyFrom(x);
                    this.year = oe.year;
                    normalize();
                    if (!laterThan(oe)) {
                        this.year++;
                        normalize();
                    }
                    while (laterThan(oe)) {
                        month -= 4;
                        normalize();
                    }
                }
                case 1070 -> {
                    this.copyFrom(x);
                    this.year = oe.year;
                    normalize();
                    if (!laterThan(oe)) {
                        this.year++;
                        normalize();
                    }
                    while (laterThan(oe)) {
                        month -= 6;
                        normalize();
                    }
                }
                case 1080 -> {
                    // x's day and month in this year, or in the previous year when that lies after
                    // the original.
                    this.copyFrom(x);
                    this.year = oe.year;
                    normalize();
                    if (laterThan(oe)) {
                        this.year--;
                        normalize();
                    }
                }
            }
            return this;
        }
    }

    /**
     * Steps one period of modus forward. Month steps carry surplus days through normalize instead
     * of clamping, so 31 January plus one month gives 3 March in a non-leap year. Unknown codes
     * only normalize.
     */
    public EDate incCanonical(int modus) {
        switch (modus) {
            case 1000 -> day++;
            case 1010 -> day += 7;
            case 1020 -> day += 14;
            case 1030 -> month++;
            case 1040 -> month += 2;
            case 1050 -> month += 3;
            case 1060 -> month += 4;
            case 1070 -> month += 6;
            case 1080 -> year++;
        }
        normalize();
        return this;
    }

    /**
     * Backward counterpart of incCanonical with the same codes; a month of 0 or less is wrapped
     * into the previous year by normalize.
     */
    public EDate decCanonical(int modus) {
        switch (modus) {
            case 1000 -> day--;
            case 1010 -> day -= 7;
            case 1020 -> day -= 14;
            case 1030 -> month--;
            case 1040 -> month -= 2;
            case 1050 -> month -= 3;
            case 1060 -> month -= 4;
            case 1070 -> month -= 6;
            case 1080 -> year--;
        }
        normalize();
        return this;
    }

    /**
     * For hour 24 the date is normalized in place to 00:00 of the next day, formatted, then
     * restored from the snapshot, all inside the lock so that other synchronized methods do not
     * see the temporary state. Ranges are formatted as the day count, a colon, then hour, minute
     * and second, each passed through zFill with width 2.
     */
    @Override
    public synchronized String getCSVDate(boolean padded, boolean forjsp) {
        if (isdate()) {
            if (hour == 24) {
                synchronized (this) {
                    backupState();
                    normalize();
                    String result = doReturnCSVDate(padded, forjsp);
                    restoreState();
                    return result;
                }
            }
            return doReturnCSVDate(padded, forjsp);
        } else {
            return day + ":" + zFill(Integer.toString(hour), 2) + zFill(Integer.toString(minute), 2) + zFill(Integer.toString(second), 2);
        }
    }

    /**
     * Same hour-24 handling as getCSVDate, but only the block holds the lock, not the whole
     * method.
     */
    @Override
    public String toString() {
        if (isdate()) {
            if (hour == 24) {
                synchronized (this) {
                    backupState();
                    normalize();
                    String result = doReturnToStringDate();
                    restoreState();
                    return result;
                }
            }
            return doReturnToStringDate();
        } else {
            return day + ":" + zFill(Integer.toString(hour), 2) + zFill(Integer.toString(minute), 2) + zFill(Integer.toString(second), 2);
        }
    }

    /**
     * The fields run in order from year to second, and the year is taken modulo 10000 to fit width
     * 4.
     */
    private String doReturnToStringDate() {
        return zFill(Integer.toString(year % 10000), 4) + zFill(Integer.toString(month), 2) + zFill(Integer.toString(day), 2) + zFill(Integer.toString(hour), 2) + zFill(Integer.toString(minute), 2) + zFill(Integer.toString(second), 2);
    }

    /**
     * Returns this itself when hour is not 24, so callers must not modify the result; otherwise
     * returns a normalized copy.
     */
    private EDate no24() {
        if (hour != 24) {
            return this;
        } else {
            EDate nd = new EDate(this);
            nd.normalize();
            return nd;
        }
    }

    /**
     * Gives a new instance with 24:00 turned into 00:00 of the next day; throws for ranges.
     */
    public EDate abandon24() {
        if (isrange()) {
            throw new IllegalStateException("Hour conversion for time ranges impossible");
        } else {
            EDate e = new EDate(this);
            if (e.hour == 24) {
                e.normalize();
            }
            return e;
        }
    }

    /**
     * Inverse of abandon24: midnight becomes 24:00 of the previous day, so 2024-03-01 00:00:00
     * gives 2024-02-29 24:00:00. Other times are copied unchanged.
     */
    public EDate force24() {
        if (isrange()) {
            throw new IllegalStateException("Hour conversion for time ranges impossible");
        } else {
            EDate e = new EDate(this);
            if (e.hour == 0 && e.minute == 0 && e.second == 0) {
                e.hour = 24;
                e.day--;
                if (e.day == 0) {
                    e.month--;
                    if (e.month == 0) {
                        e.year--;
                        e.month = 12;
                        e.calcmonthlengths();
                    }
                    e.day = e.maxday[e.month - 1];
                }
            }
            return e;
        }
    }

    /**
     * abandon24 is applied first so that toEpoch never sees hour 24.
     */
    @Override
    public Date toDate() {
        return new Date(abandon24().toEpoch());
    }

    /**
     * Reads the stored wall-clock time as a time in from and rewrites this as the UTC wall-clock
     * time of the same instant; convertFromUTCtoTimeZone does the reverse.
     */
    public void convertFromTimeZonetoUTC(TimeZone from) {
        fromEpoch(toEpoch(from), UTC_ZONE);
    }

    public void convertFromUTCtoTimeZone(TimeZone to) {
        fromEpoch(toEpoch(UTC_ZONE), to);
    }

    /**
     * XDate.min and XDate.max choose among the arguments, and xToE converts the choice back to
     * EDate.
     */
    public static EDate min(EDate only, EDate... allmore) {
        return xToE(XDate.min(only, allmore));
    }

    public static EDate max(EDate only, EDate... allmore) {
        return xToE(XDate.max(only, allmore));
    }

    /**
     * Returns this itself, not a copy.
     */
    @Override
    public EDate toEDate() {
        return this;
    }

    @Override
    public FDateBuilder builder() {
        return new FDateBuilder(this);
    }
}
