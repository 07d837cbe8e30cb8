/*
 * Defines the shared behaviour of date values and time ranges, with every static factory building
 * an EDate from numbers, epoch milliseconds, strings or java.time values. Subclasses supply the
 * raw fields and comparisons, and this class derives everything else from them: leap years, day of
 * the week through a day count from 1600, epoch milliseconds through a cleared Calendar, and
 * conversions to java.time and JDBC types. Text output uses fixed numeric layouts or locale
 * patterns from a resource bundle that is cached per locale in one synchronized map. Most date
 * conversions check isdate() first, and the duration formatting and conversion check that the
 * value is a range.
 */
package biz.wellenex.quarterback.util;

import java.io.Serializable;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.function.Supplier;

/**
 * An abstract super class for date values and time ranges. EDate and FDate are the implementations.
 * A range is marked by a month of Integer.MIN_VALUE.
 */
public abstract class XDate implements Serializable, Comparable<XDate> {

	/**
	 * Built by the four-argument factory in day, hour, minute, second order, so oneminute is day
	 * 0, hour 0, minute 1, second 0 and onehour is day 0, hour 1.
	 */
	public static final XDate immideately = create(0, 0, 0, 0); // Misspelled duplicate of immediately
	public static final XDate immediately = create(0, 0, 0, 0);
	public static final XDate onesecond = create(0, 0, 0, 1);
	public static final XDate oneminute = create(0, 0, 1, 0);
	public static final XDate twominutes = create(0, 0, 2, 0);
	public static final XDate fiveminutes = create(0, 0, 5, 0);
	public static final XDate sixminutes = create(0, 0, 6, 0);
	public static final XDate tenminutes = create(0, 0, 10, 0);
	public static final XDate fiveteenminutes = create(0, 0, 15, 0);
	public static final XDate thirtyminutes = create(0, 0, 30, 0);
	public static final XDate halfhour = thirtyminutes; // Alias
	public static final XDate fourtyfiveminutes = create(0, 0, 45, 0);
	public static final XDate onehour = create(0, 1, 0, 0);
	public static final XDate twohours = create(0, 2, 0, 0);
	public static final XDate threehours = create(0, 3, 0, 0);
	public static final XDate fivehours = create(0, 5, 0, 0);
	public static final XDate sixhours = create(0, 6, 0, 0);
	/**
	 * Day-based steps count whole days, so sixtyweeks is 60 times 7, that is 420 days.
	 */
	public static final XDate oneday = create(1, 0, 0, 0);
	public static final XDate twodays = create(2, 0, 0, 0);
	public static final XDate threedays = create(3, 0, 0, 0);
	public static final XDate oneweek = create(7, 0, 0, 0);
	public static final XDate twoweeks = create(14, 0, 0, 0);
	public static final XDate sixweeks = create(42, 0, 0, 0);
	public static final XDate sixtyweeks = create(420, 0, 0, 0);
	/**
	 * Built with the six-argument factory as year 1970, month 1, day 1 at midnight;
	 * create(LocalTime) borrows its date part.
	 */
	public static final XDate epochstart = create(1970, 1, 1, 0, 0, 0);
	public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("Etc/UTC");
	/**
	 * Read once when the class is initialised, so toEpoch() and toEpoch(false) keep this zone even
	 * if the JVM default changes later.
	 */
	public static final TimeZone LOCAL_ZONE = TimeZone.getDefault();
	/**
	 * Locale to bundle cache, only touched inside the synchronized getRB(Locale).
	 */
	private static final Map<Locale, ResourceBundle> srbs = new HashMap<>();

	/**
	 * Loads each locale's bundle at most once, via RB keyed on the EDate class; the lock is needed
	 * because a plain HashMap is not safe for concurrent put and get.
	 */
	protected static synchronized ResourceBundle getRB(final Locale l) {
		ResourceBundle rb = srbs.get(l);
		if (rb == null) {
			rb = RB.getBundle(EDate.class, l);
			srbs.put(l, rb);
		}
		return rb;
	}

	/**
	 * Looks up the default locale on every call, so a changed default picks a different cached
	 * bundle.
	 */
	protected static ResourceBundle getRB() {
		return getRB(Locale.getDefault());
	}

	/**
	 * Goes through immutable and then independent, so a non-null argument always yields a new
	 * EDate and null yields null.
	 */
	public static XDate create(final XDate x) {
		return immutable(x);
	}

	public static XDate create(final int year, final int month, final int day, final int hour, final int min, final int sec) {
		return new EDate(year, month, day, hour, min, sec);
	}

	public static XDate create(final int day, final int hour, final int min, final int sec) {
		return new EDate(day, hour, min, sec);
	}

	public static XDate create(final int hoursoffset) {
		return new EDate(hoursoffset);
	}

	public static XDate create(final long epoch, final boolean utc) {
		return new EDate(epoch, utc);
	}

	public static XDate create(final long epoch, final TimeZone zone) {
		return new EDate(epoch, zone);
	}

	public static XDate create(final TimeZone zone) {
		return new EDate(zone);
	}

	public static XDate create(final long epoch) {
		return new EDate(epoch);
	}

	public static XDate create() {
		return new EDate();
	}

	public static XDate create(final boolean now) {
		return new EDate(now);
	}

	public static XDate create(final Date d) {
		return new EDate(d);
	}

	/**
	 * Only whole epoch seconds are kept, so an Instant 1.75 s after the epoch becomes 1000 ms.
	 */
	public static XDate create(final Instant i) {
		return new EDate(i.getEpochSecond() * 1000);
	}

	public static XDate create(final Instant i, final TimeZone tz) {
		return new EDate(i.getEpochSecond() * 1000, tz);
	}

	/**
	 * Copies the fields as they are, with no zone applied; nanoseconds are dropped.
	 */
	public static XDate create(final LocalDateTime t) {
		return new EDate(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond());
	}

	public static XDate create(final LocalDate t) {
		return new EDate(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), 0, 0, 0);
	}

	/**
	 * Takes year, month and day from t and hour, minute and second from lt; nanoseconds of lt are
	 * dropped.
	 */
	public static XDate create(final XDate t, final LocalTime lt) {
		return new EDate(t.getYear(), t.getMonth(), t.getDay(), lt.getHour(), lt.getMinute(), lt.getSecond());
	}

	public static XDate create(final LocalTime lt) {
		return create(epochstart, lt);
	}

	/**
	 * Splits the whole seconds into units by repeated division and remainder; for example 90061 s
	 * gives sec 1, ml 1501, min 1, hl 25, hours 1, dl 1, so 1 day 1 h 1 min 1 s. Nanoseconds are
	 * ignored, and a negative duration gives negative remainders, so -61 s gives minute -1 and
	 * second -1.
	 */
	public static XDate create(final Duration d) {
		final long ow = d.getSeconds();
		final int sec = (int) (ow % 60);
		final long ml = (ow / 60);
		final int min = (int) (ml % 60);
		final long hl = ml / 60;
		final int hours = (int) (hl % 24);
		final long dl = hl / 24;
		return new EDate((int) dl, hours, min, sec);
	}

	public static XDate create(final String v) {
		return new EDate(v);
	}

	public static XDate of(final String v) {
		return create(v);
	}

	/**
	 * Parses through create(String) and falls back to the supplier, which is only called when
	 * parsing fails.
	 */
	public static class AlternativeStringCreator {

		private final Supplier<XDate> alternativesupplier;

		public AlternativeStringCreator(final Supplier<XDate> alternativesupplier) {
			this.alternativesupplier = alternativesupplier;
		}

		public XDate of(final String v) {
			try {
				// Only NullPointerException and NumberFormatException switch to the fallback; any
				// other exception from parsing reaches the caller.
				return create(v);
			} catch (NullPointerException | NumberFormatException e) {
				return alternativesupplier.get();
			}
		}
	}

	public static XDate ofOrNull(final String v) {
		return new AlternativeStringCreator(() -> null).of(v);
	}

	/**
	 * now() runs only on a failed parse, so the fallback time is the moment of failure.
	 */
	public static XDate ofOrCurrent(final String v) {
		return new AlternativeStringCreator(() -> now()).of(v);
	}

	public static XDate ofOrAlternative(final String v, final XDate alternative) {
		return new AlternativeStringCreator(() -> alternative).of(v);
	}

	public static XDate fromTimestamp(final Timestamp ts) {
		// Timestamp extends Date, so the create(Date) overload builds the value.
		return ts == null ? null : create(ts);
	}

	public abstract boolean isLeapYear();

	/**
	 * isrange and isdate test the same month marker, so exactly one of them is true for any value.
	 */
	public boolean isrange() {
		return getMonth() == Integer.MIN_VALUE;
	}

	public boolean isdate() {
		return getMonth() != Integer.MIN_VALUE;
	}

	public abstract int getYear();

	public abstract int getMonth();

	public abstract int getMaxDayOfCurrentMonth();

	public abstract int getDay();

	public abstract int getHour();

	/**
	 * Maps 24-hour values to the 12-hour clock: 0 becomes 12, 12 stays 12 and 13 becomes 1.
	 */
	public int getHour(final boolean ampm) {
		if (ampm) {
			int h = getHour() % 12;
			if (h == 0) {
				h = 12;
			}
			return h;
		} else {
			return getHour();
		}
	}

	public boolean isAM() {
		// An hour of 24 counts as PM.
		return getHour() < 12;
	}

	public abstract int getMinute();

	public abstract int getSecond();

	/**
	 * For a date, counts days so that the first day of 1600 gives 1; for example the first day of
	 * 1601 gives 366 for the leap year 1600 plus 1, which is 367. A range returns its day field
	 * unchanged.
	 */
	public int daysFrom1600() {

		if (isrange()) {
			return getDay();
		}

		if (getYear() < 1600) {
			throw new IllegalStateException("Cannot be called for years<1600, this one is: " + getYear());
		}

		int days = 0,
		 y = 1600;

		// y only steps by 100 or 4 from 1600, so it stays a multiple of 4, and within each block
		// only the first year can be a leap year whose extra day is not already counted.
		while ((getYear() - y) >= 100) {
			if (isLeapYear(y)) {
				days++;
			}
			days += 365 * 100 + 24; // 24 leap days besides the century year itself
			y += 100;
		}

		// Four-year blocks: for example, the block from 1900 gets no extra day because 1900 is not
		// a leap year.
		while ((getYear() - y) >= 4) {
			if (isLeapYear(y)) {
				days++;
			}
			days += 4 * 365;
			y += 4;
		}

		// At most three single years remain; only the first of them can be a leap year.
		while ((getYear() - y) > 0) {
			if (isLeapYear(y)) {
				days++;
			}
			days += 365;
			y++;
		}

		// y now equals the target year, so February counts 29 days when that year is a leap year.
		for (int m = 1; m < getMonth(); m++) {
			days += getMaxDayOf(y, m);
		}
		days += getDay();

		return days;
	}

	public abstract int timeOnlyCompareTo(XDate x);

	public abstract boolean equalsXDate(XDate x);

	/**
	 * Only the exact compareTo results 1 and -1 decide; 0 and any other value yield orequal.
	 */
	private boolean basicEqualsLater(final XDate than, final boolean orequal) {
		boolean l;
		switch (compareTo(than)) {
			case 1:
				l = true;
				break;
			case -1:
				l = false;
				break;
			case 0: // fall through
			default:
				l = orequal;
		}
		return l;
	}

	/**
	 * Same mapping as basicEqualsLater, but with timeOnlyCompareTo.
	 */
	private boolean timeOnlyBasicEqualsLater(final XDate than, final boolean orequal) {
		boolean l;
		switch (timeOnlyCompareTo(than)) {
			case 1:
				l = true;
				break;
			case -1:
				l = false;
				break;
			case 0: // fall through
			default:
				l = orequal;
		}
		return l;
	}

	public boolean laterThan(final XDate than) {
		return basicEqualsLater(than, false);
	}

	public boolean equalsOrLaterThan(final XDate than) {
		return basicEqualsLater(than, true);
	}

	public boolean timeOnlyLaterThan(final XDate than) {
		return timeOnlyBasicEqualsLater(than, false);
	}

	public boolean timeOnlyEqualsOrLaterThan(final XDate than) {
		return timeOnlyBasicEqualsLater(than, true);
	}

	public abstract boolean timeOnlyEquals(XDate x);

	/**
	 * Compares only the date part.
	 */
	public abstract boolean equalsYMD(XDate x);

	/**
	 * Compares only the time part.
	 */
	public abstract boolean equalsHMS(XDate x);

	/**
	 * Will be applied on ranges too.
	 */
	public abstract long asSeconds();

	/**
	 * Uses a fresh Calendar for each call, so concurrent callers share no calendar state.
	 */
	public long toEpoch(final TimeZone z) {
		return toEpoch(Calendar.getInstance(z));
	}

	public long toEpoch(final Calendar cal) {
		// clear() zeroes the milliseconds and any leftover fields; the month is zero-based in
		// Calendar, hence the minus 1. A lenient calendar, which is the default, rolls an hour of
		// 24 into the next day. The passed calendar is modified.
		cal.clear();
		cal.set(getYear(), getMonth() - 1, getDay(), getHour(), getMinute(), getSecond());
		return cal.getTimeInMillis();
	}

	public long toEpoch(final boolean utc) {
		return toEpoch(utc ? UTC_ZONE : LOCAL_ZONE);
	}

	public long toEpoch() {
		return toEpoch(LOCAL_ZONE);
	}

	public int getDayOfWeek() {
		if (isrange()) {
			throw new IllegalStateException("Day of the week cannot be calculated for time ranges.");
		}

		// The first day of 1600 was a Saturday: daysFrom1600 gives 1, and (1 + 4) % 7 = 5, which
		// is Saturday when Monday is 0.
		return (daysFrom1600() + 4) % 7; // Monday=0
	}

	public String dayOfWeek(final boolean shortf, final Locale loc) {
		// Bundle keys have the form day.N, with .s appended for the short name, where N is the
		// value from getDayOfWeek.
		return getRB(loc).getString("day." + getDayOfWeek() + (shortf ? ".s" : ""));
	}

	public String dayOfWeek(final boolean shortf) {
		return getRB().getString("day." + getDayOfWeek() + (shortf ? ".s" : ""));
	}

	public static String[] allDaysOfWeek(final boolean shortf, final Locale loc) {
		final String[] ret = new String[7];
		final ResourceBundle rb = getRB(loc);
		for (int i = 0; i < 7; i++) {
			// Index i uses the same keys as dayOfWeek, so the array order matches getDayOfWeek.
			ret[i] = rb.getString("day." + i + (shortf ? ".s" : ""));
		}
		return ret;
	}

	public static String[] allDaysOfWeek(final boolean shortf) {
		return allDaysOfWeek(shortf, Locale.getDefault());
	}

	public abstract XDate getDayPart();

	/**
	 * Tests whether this value lies on the grid of against's finest non-zero unit among second,
	 * minute and hour. Days of against are ignored. For example, fiveminutes requires second 0 and
	 * a minute divisible by 5, while a zero against accepts only hour 0 or 24 with minute and
	 * second 0.
	 */
	public boolean isNormedTo(final XDate against) {
		if (against.getSecond() == 0) {
			if (getSecond() != 0) {
				return false;
			}
			if (against.getMinute() == 0) {
				if (getMinute() != 0) {
					return false;
				}
				if (against.getHour() == 0) {
					return getHour() == 0 || getHour() == 24;
				}

				// Second and minute of against are 0 here, so for example threehours accepts hours
				// 0, 3, 6 and so on.
				return (getHour() % against.getHour()) == 0;
			} else {
				return getMinute() % against.getMinute() == 0;
			}
		} else {
			return getSecond() % against.getSecond() == 0;
		}
	}

	/**
	 * Applies String.format with year, month, day, hour, minute and second as arguments.
	 */
	public String formatted(final String template) {
		// Arguments are positional, so a template such as %3$02d.%2$02d.%1$d prints
		// day.month.year.
		return String.format(template, getYear(), getMonth(), getDay(), getHour(), getMinute(), getSecond());
	}

	protected static String zFill(final String s, final int sollen) {
		// Pads on the left with '0' up to sollen characters.
		return StringUtilities.leftPad(s, sollen, '0');
	}

	public String getDMY() {
		// The bundle pattern under mask.DMY receives day, month and year in that order.
		return MF.format(getRB(), "mask.DMY", getDay(), getMonth(), getYear());
	}

	public String getDM() {
		return MF.format(getRB(), "mask.DM", getDay(), getMonth());
	}

	public String getHM() {
		// Boolean.parseBoolean is true only for the text "true" in any case, so any other bundle
		// value selects 24-hour output.
		final boolean ampm = Boolean.parseBoolean(getRB().getString("ampmmode"));
		// The pattern always receives the 24-hour hour and the minute, followed by either the
		// 12-hour hour and the AM or PM label, or two empty strings.
		return MF.format(getRB(), "mask.HM", getHour(), getMinute(), ampm ? getHour(true) : "", ampm ? getRB().getString(isAM() ? "amlabel" : "pmlabel") : "");
	}

	public String getI18NDate(final boolean weekday, final Locale l) {
		// Ranges give null; pattern arguments are day, month, year, hour, minute, the short
		// weekday name or null, the 12-hour hour or "", and the AM or PM label or "".
		if (!isdate()) {
			return null;
		}
		final boolean ampm = Boolean.parseBoolean(getRB(l).getString("ampmmode"));
		return MF.format(getRB(l), weekday ? "mask.ALLWW" : "mask.ALL", getDay(), getMonth(),
		 getYear(), getHour(), getMinute(), !weekday ? null : dayOfWeek(true, l), ampm ? getHour(true) : "", ampm ? getRB(l).getString(isAM() ? "amlabel" : "pmlabel") : "");

	}

	public String getI18NDMY(final boolean weekday, final Locale l) {
		if (!isdate()) {
			return null;
		}
		return MF.format(getRB(l), weekday ? "mask.DMYWW" : "mask.DMY", getDay(), getMonth(), getYear(), !weekday ? null : dayOfWeek(true, l));
	}

	public String getI18NDM(final boolean weekday, final Locale l) {
		if (!isdate()) {
			return null;
		}
		return MF.format(getRB(l), weekday ? "mask.DMWW" : "mask.DM", getDay(), getMonth(), !weekday ? null : dayOfWeek(true, l));
	}

	/**
	 * Only ranges are formatted, and a date gives null. With years set, days are folded into
	 * hours, so 1 day 2 h 5 s gives "26 h" and "5 s" parts instead of a day part. Non-zero parts
	 * are joined with ", ".
	 */
	public String getI18NDuration(boolean years, Locale l) {
		if (isdate()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		ResourceBundle rb = getRB(l);
		final int da = years ? 0 : getDay();
		if (da > 0) {
			sb.append(MF.format(rb, "day.tmpl", da));
		}
		final int h = (years ? (getHour() + 24 * getDay()) : getHour());
		if (h > 0) {
			sb.append((sb.length() > 0 ? ", " : "")).append(MF.format(rb, "hour.tmpl", h));
		}
		if (getMinute() > 0) {
			sb.append((sb.length() > 0 ? ", " : "")).append(MF.format(rb, "minute.tmpl", getMinute()));
		}
		// A zero range still prints the seconds template with 0, so the result is never empty.
		if (getSecond() > 0 || sb.length() == 0) {
			sb.append((sb.length() > 0 ? ", " : "")).append(MF.format(rb, "second.tmpl", getSecond()));
		}
		return sb.toString();
	}

	public String getI18NDuration(final Locale l) {
		return getI18NDuration(false, l);
	}

	public String getI18NDate(final boolean weekday) {
		return getI18NDate(weekday, Locale.getDefault());
	}

	public String getI18NDMY(final boolean weekday) {
		return getI18NDMY(weekday, Locale.getDefault());
	}

	public String getI18NDM(final boolean weekday) {
		return getI18NDM(weekday, Locale.getDefault());
	}

	public String getI18NDuration() {
		return getI18NDuration(Locale.getDefault());
	}

	public String getI18NDuration(final boolean years) {
		return getI18NDuration(years, Locale.getDefault());
	}

	/**
	 * Padded day.month.year form, because forjsp is false in getCSVDate(boolean).
	 */
	public String getAccessDate() {
		return getCSVDate(true);
	}

	public String getEscapedAccessDate() {
		// Padded month/day/year form between # signs.
		return "#" + getCSVDate(true, true) + "#";
	}

	/**
	 * forjsp selects month/day/year with slashes instead of day.month.year; padded zero-pads the date fields.
	 */
	protected final String doReturnCSVDate(final boolean padded, final boolean forjsp) {
		// The year is reduced modulo 10000 before padding to four digits, so year 12345 prints as
		// 2345 in both padded layouts.
		if (forjsp) {
			return (padded
			 ? zFill(Integer.toString(getMonth()), 2) + "/" + zFill(Integer.toString(getDay()), 2) + "/" + zFill(Integer.toString(getYear() % 10000), 4)
			 : getMonth() + "/" + getDay() + "/" + getYear())
			 + " " + zFill(Integer.toString(getHour()), 2) + ":" + zFill(Integer.toString(getMinute()), 2) + ":" + zFill(Integer.toString(getSecond()), 2);
		}
		return (padded
		 ? zFill(Integer.toString(getDay()), 2) + "." + zFill(Integer.toString(getMonth()), 2) + "." + zFill(Integer.toString(getYear() % 10000), 4)
		 : getDay() + "." + getMonth() + "." + getYear())
		 + " " + zFill(Integer.toString(getHour()), 2) + ":" + zFill(Integer.toString(getMinute()), 2) + ":" + zFill(Integer.toString(getSecond()), 2);
	}

	public String getCSVDate(final boolean padded, final boolean forjsp) {
		if (isdate()) {
			return doReturnCSVDate(padded, forjsp);
		} else {
			// A range prints as day, colon, then hour, minute and second with no separators, so 2
			// days 3 h 4 min 5 s gives "2:030405".
			final StringBuilder sb = new StringBuilder();
			sb.append(getDay());
			sb.append(":");
			sb.append(zFill(Integer.toString(getHour()), 2));
			sb.append(zFill(Integer.toString(getMinute()), 2));
			sb.append(zFill(Integer.toString(getSecond()), 2));
			return sb.toString();
		}
	}

	/**
	 * These two overloads lock on the instance, while getCSVDate(boolean, boolean) does not.
	 */
	public synchronized String getCSVDate(final boolean padded) {
		return getCSVDate(padded, false);
	}

	public synchronized String getCSVDate() {
		return getCSVDate(false);
	}

	public String getLogFormatDate() {

		if (isdate()) {
			// Zero-padded year-month-day, space, hour:minute:second.
			return zFill(Integer.toString(getYear() % 10000), 4) + "-" + zFill(Integer.toString(getMonth()), 2) + "-" + zFill(Integer.toString(getDay()), 2) + " " + zFill(Integer.toString(getHour()), 2) + ":" + zFill(Integer.toString(getMinute()), 2) + ":" + zFill(Integer.toString(getSecond()), 2);
		} else {
			// A range prints as day-HH:mm:ss, for example "2-03:04:05".
			return getDay() + "-" + zFill(Integer.toString(getHour()), 2) + ":" + zFill(Integer.toString(getMinute()), 2) + ":" + zFill(Integer.toString(getSecond()), 2);
		}
	}

	public String getISO8601Date() {

		if (isdate()) {
			// Carries no zone offset, so the text is a local date and time.
			return zFill(Integer.toString(getYear() % 10000), 4) + "-" + zFill(Integer.toString(getMonth()), 2) + "-" + zFill(Integer.toString(getDay()), 2) + "T" + zFill(Integer.toString(getHour()), 2) + ":" + zFill(Integer.toString(getMinute()), 2) + ":" + zFill(Integer.toString(getSecond()), 2);
		} else {
			// A range gives, for example, "P1DT02H03M04S" for 1 day 2 h 3 min 4 s.
			return "P" + getDay() + "DT" + zFill(Integer.toString(getHour()), 2) + "H" + zFill(Integer.toString(getMinute()), 2) + "M" + zFill(Integer.toString(getSecond()), 2) + "S";
		}
	}

	/**
	 * Makes a java.util.Date in the local time zone.
	 */
	public Date toDate() {
		return new Date(toEpoch());
	}

	/**
	 * Interprets the fields in LOCAL_ZONE; ranges throw with the message key error.nodate.
	 */
	public Instant toInstant() {
		if (!isdate()) {
			throw new IllegalStateException("error.nodate");
		}
		return Instant.ofEpochMilli(toEpoch());
	}

	public Instant toInstant(final TimeZone z) {
		if (!isdate()) {
			throw new IllegalStateException("error.nodate");
		}
		return Instant.ofEpochMilli(toEpoch(z));
	}

	public LocalDateTime toLocalDateTime() {
		if (!isdate()) {
			throw new IllegalStateException("error.nodate");
		}
		// LocalDateTime.of accepts hours 0 to 23 only, so a value holding hour 24 throws
		// DateTimeException here; toLocalTime behaves the same way.
		return LocalDateTime.of(getYear(), getMonth(), getDay(), getHour(), getMinute(), getSecond());
	}

	public LocalDate toLocalDate() {
		if (!isdate()) {
			throw new IllegalStateException("error.nodate");
		}
		return LocalDate.of(getYear(), getMonth(), getDay());
	}

	public LocalTime toLocalTime() {
		if (!isdate()) {
			throw new IllegalStateException("error.nodate");
		}
		return LocalTime.of(getHour(), getMinute(), getSecond());
	}

	public Duration toDuration() {
		// Only ranges convert, with whole seconds from asSeconds and zero nanoseconds.
		if (isdate()) {
			throw new IllegalStateException("error.norange");
		}

		return Duration.ofSeconds(asSeconds(), 0);

	}

	/**
	 * Makes a java.sql.Timestamp in the local time zone.
	 */
	public Timestamp toTimestamp() {
		return new Timestamp(toEpoch());
	}

	/**
	 * Null-safe wrapper: null in gives null out.
	 */
	public static Timestamp toTimestamp(final XDate d) {
		return d == null ? null : d.toTimestamp();
	}

	public static boolean isLeapYear(final int y) {
		// Gregorian rule: 1900 is not a leap year, but 2000 is.
		return y % 4 == 0 && y % 100 != 0 || y % 400 == 0;
	}

	/**
	 * m is 1-based; a value outside 1 to 12 throws ArrayIndexOutOfBoundsException.
	 */
	public static int getMaxDayOf(final int y, final int m) {
		final int[] dm = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		return isLeapYear(y) && m == 2 ? 29 : dm[m - 1];
	}

	/**
	 * Converts to an EDate.
	 */
	protected static EDate xToE(final XDate x) {
		// Null gives null, an EDate is returned as the same instance and an FDate is copied; any
		// other subclass throws.
		if (x == null) {
			return null;
		} else if (x instanceof EDate) {
			return (EDate) x;
		} else if (x instanceof FDate) {
			return new EDate(x);
		}
		throw new IllegalArgumentException("x is of " + x.getClass().getName());
	}

	protected static FDate xToF(final XDate x) {
		// Mirror of xToE: an FDate is returned as the same instance and an EDate is copied into a
		// new FDate.
		if (x == null) {
			return null;
		} else if (x instanceof FDate) {
			return (FDate) x;
		} else if (x instanceof EDate) {
			return new FDate(x);
		}
		throw new IllegalArgumentException("x is of " + x.getClass().getName());
	}

	public static EDate immutable(final XDate x) {

		return independent(x);
	}

	public static FDate immutableFDate(final XDate x) {

		return xToF(x);
	}

	/**
	 * Always returns a new EDate copy, or null for null.
	 */
	public static EDate independent(final XDate x) {
		return x instanceof EDate ? new EDate(x) : xToE(x);
	}

	public static XDate parseXDate(final String s) {
		return create(s);
	}

	public static XDate parseXDateOrNull(final String s) {
		// Unlike ofOrNull, any Exception from parsing gives null, not only NullPointerException
		// and NumberFormatException.
		try {
			return create(s);
		} catch (final Exception ex) {
		}
		return null;
	}

	public static Optional<XDate> parseXDateIfPossible(final String s) {
		try {
			return Optional.of(create(s));
		} catch (final Exception ex) {
		}
		return Optional.empty();
	}

	public static XDate parseXDateOrAlternative(final String s, final XDate alternative) {
		try {
			return create(s);
		} catch (final Exception ex) {
		}
		return alternative;
	}

	public static XDate now() {
		return create();
	}

	public static XDate now(final TimeZone z) {
		return create(z);
	}

	/**
	 * Can return null if all params are null.
	 */
	public static XDate min(final XDate fromarr, final XDate... xa) {
		// Null arguments are skipped, and a null fromarr is replaced by the first non-null value.
		// The comparison is strict, so on ties the earliest argument wins.
		XDate erg = fromarr;
		for (final XDate x : xa) {
			if (x == null) {
				continue;
			}
			if (erg == null || erg.laterThan(x)) {
				erg = x;
			}
		}
		return erg;
	}

	public static XDate max(final XDate fromarr, final XDate... xa) {
		XDate erg = fromarr;
		for (final XDate x : xa) {
			if (x == null) {
				continue;
			}

			// Strict laterThan, so among equal maxima the earliest argument is kept.
			if (erg == null || x.laterThan(erg)) {
				erg = x;
			}
		}
		return erg;
	}

	/**
	 * Replaces an hour of 24 on an EDate by calling abandon24().
	 */
	protected XDate doAbandon24(final XDate xin) {
		// Only an EDate whose hour is 24 is replaced; any other value is returned unchanged.
		return xin instanceof EDate && ((EDate) xin).getHour() == 24 ? ((EDate) xin).abandon24() : xin;
	}

	public abstract EDate toEDate();

	public abstract FDateBuilder builder();

	@Override
	@Deprecated
	public boolean equals(final Object o) {
		// Keeps Object identity; value comparisons go through equalsXDate, equalsYMD or equalsHMS.
		return super.equals(o);
	}
}
