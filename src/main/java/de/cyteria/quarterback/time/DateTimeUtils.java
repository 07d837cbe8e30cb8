package de.cyteria.quarterback.time;

import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.FDate;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.tuple.Int6Tuple;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.datatype.Duration;

/**
 * Collection of helper methods for converting, parsing and formatting date
 * and time values.
 */
public class DateTimeUtils {

	/**
	 * a formatter to format a LocalDateTime into the pretty print format
	 * 'yyyy-mm-dd hh:mm'
	 */
	public final static DateTimeFormatter PRETTY_PRINT_DATE_TIME_FORMAT = new DateTimeFormatterBuilder()
			.appendValue(ChronoField.YEAR, 4).appendLiteral('-')
			.appendValue(ChronoField.MONTH_OF_YEAR, 2).appendLiteral('-')
			.appendValue(ChronoField.DAY_OF_MONTH, 2).appendLiteral(' ')
			.appendValue(ChronoField.HOUR_OF_DAY, 2).appendLiteral(':')
			.appendValue(ChronoField.MINUTE_OF_HOUR, 2).toFormatter();

	/**
	 * Convert an OffsetDateTime to a java.util.Date.
	 *
	 * @param inVal the OffsetDateTime, may be null
	 * @return the converted date or null if the input was null
	 */
	public static Date offsetDateTimeToDate(OffsetDateTime inVal) {

		return Optional.ofNullable(inVal).map(t
				-> Date.from(t.toInstant())).orElse(null);

	}

	/**
	 * Add an XML Duration to a Java Time LocalDateTime
	 *
	 * @param t The base LocalDateTime
	 * @param a The Duration to add
	 * @return The result as LocalDateTime.
	 */
	public static LocalDateTime addXMLDuration(LocalDateTime t, Duration a) {

		// The local time is placed in the system default zone, so around daylight-saving changes
		// the result can differ between machines; a local time in a gap is shifted forward.
		var gc = GregorianCalendar.from(t.atZone(ZoneId.systemDefault()));
		a.addTo(gc);
		return gc.toZonedDateTime().toLocalDateTime();
	}

	/**
	 * Check whether an XDate and a java.util.Date denote the same day.
	 *
	 * @param aX the XDate
	 * @param aD the java.util.Date
	 * @return true if both dates are the same day, else false.
	 */
	public static boolean dateEquality(XDate aX, Date aD) {
		try {
			XDate check = XDate.create(aD);
			// Only year, month and day are compared. Any exception, including one caused by a null
			// argument, gives false.
			return (aX.getYear() == check.getYear()
					&& aX.getMonth() == check.getMonth()
					&& aX.getDay() == check.getDay());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Parse a day month and year to a LocalDate. The pivot point principle is
	 * used for two digit years.
	 *
	 * @param day the day of the month
	 * @param month the month
	 * @param year the year, 2 or more digits
	 * @param pivotdistance the number of years before the current date at which
	 * the range of two digit years begins.
	 * @return A LocalDate for the value. Will throw a
	 * java.time.format.DateTimeParseException if it is invalid.
	 */
	public static LocalDate parseWithPivot(String day, String month, String year, int pivotdistance) {

		// Two-digit years fall into the 100 years starting at today minus pivotdistance years:
		// with a base year ending in 44, "44" maps to the base year itself and "43" to 99 years
		// later. A one-digit year does not parse, as the reduced field needs exactly two digits.
		// Longer years are taken as given.
		DateTimeFormatter dtf = year.length() <= 2
				? new DateTimeFormatterBuilder()
						.appendValueReduced(ChronoField.YEAR_OF_ERA, 2, 2, LocalDate.now().minusYears(pivotdistance))
						.appendPattern("-M-d").toFormatter()
				: new DateTimeFormatterBuilder().appendPattern("y-M-d").toFormatter();
		return LocalDate.parse(year + "-" + month + "-" + day, dtf);
	}

	/**
	 * Separators between date parts are optional, and date and time may be joined by T, space, '-'
	 * or '.'. Month and day need two digits here, unlike the German form.
	 */
	private static final Pattern RELAXED_ISO_PATTERN
			= Pattern.compile("(\\d{4})[-.]?(\\d{2})[-.]?(\\d{2})"
					+ "(?:[Tt -.]?(\\d{2})[-.:]?(\\d{2})(?:[-.:]?(\\d{2})(?:\\.\\d+)?)?)?");

	/**
	 * Day and month take one or two digits and the year four; the time needs ':' separators.
	 */
	private static final Pattern RELAXED_GERMAN_PATTERN
			= Pattern.compile("(\\d{1,2})\\.(\\d{1,2})\\.(\\d{4})"
					+ "(?:[Tt ]?(\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.\\d+)?)?)?");

	private static final Pattern RELAXED_DURATION_PATTERN
			= Pattern.compile("[Pp]?(\\d{1,7})[Dd:][Tt]?(\\d{2})[:Hh]?(\\d{2})[:Mm]?(\\d{2})"
					+ "(?:[Ss]|\\.\\d+)?");

	public static Int6Tuple parse(String dateOrTimeInterval) {

		// The patterns are tried in the order ISO, German, duration, and matches() needs the whole
		// string. A null string throws NullPointerException, which the Optional variants catch.
		// Missing time groups become 0; fractional seconds are matched but dropped.
		Matcher isoPatternMatcher = RELAXED_ISO_PATTERN.matcher(dateOrTimeInterval);
		if (isoPatternMatcher.matches()) {
			return new Int6Tuple(Integer.parseInt(isoPatternMatcher.group(1)),
					Integer.parseInt(isoPatternMatcher.group(2)),
					Integer.parseInt(isoPatternMatcher.group(3)),
					Optional.ofNullable(isoPatternMatcher.group(4)).map(Integer::parseInt).orElse(0),
					Optional.ofNullable(isoPatternMatcher.group(5)).map(Integer::parseInt).orElse(0),
					Optional.ofNullable(isoPatternMatcher.group(6)).map(Integer::parseInt).orElse(0)
			);
		}
		Matcher germanPatternMatcher = RELAXED_GERMAN_PATTERN.matcher(dateOrTimeInterval);
		if (germanPatternMatcher.matches()) {
			return new Int6Tuple(
					Integer.parseInt(germanPatternMatcher.group(3)),
					Integer.parseInt(germanPatternMatcher.group(2)),
					Integer.parseInt(germanPatternMatcher.group(1)),
					Optional.ofNullable(germanPatternMatcher.group(4)).map(Integer::parseInt).orElse(0),
					Optional.ofNullable(germanPatternMatcher.group(5)).map(Integer::parseInt).orElse(0),
					Optional.ofNullable(germanPatternMatcher.group(6)).map(Integer::parseInt).orElse(0)
			);
		}

		// Year 0 and month Integer.MIN_VALUE mark the tuple; slot 2 holds the days. Example:
		// "P3DT04H05M06S" gives (0, MIN_VALUE, 3, 4, 5, 6). Hours, minutes and seconds need
		// exactly two digits, and a fraction is dropped.
		Matcher durationPatternMatcher = RELAXED_DURATION_PATTERN.matcher(dateOrTimeInterval);
		if (durationPatternMatcher.matches()) {
			// a duration is marked by year 0
			return new Int6Tuple(
					0,
					Integer.MIN_VALUE,
					Integer.parseInt(durationPatternMatcher.group(1)),
					Integer.parseInt(durationPatternMatcher.group(2)),
					Integer.parseInt(durationPatternMatcher.group(3)),
					Integer.parseInt(durationPatternMatcher.group(4))
			);
		}

		throw new IllegalArgumentException("Cannot interpret date or duration '" + dateOrTimeInterval + "'");
	}

	public static EDate toEDate(String dateOrTimeInterval) {
		return new EDate(dateOrTimeInterval);
	}

	public static FDate toFDate(String dateOrTimeInterval) {
		return new FDate(dateOrTimeInterval);
	}

	public static XDate toXDate(String dateOrTimeInterval) {
		return XDate.of(dateOrTimeInterval);
	}

	public static LocalDateTime toLocalDateTimeWE(String dateTimeOrDurationString) {
		Int6Tuple parsed = parse(dateTimeOrDurationString);
		// A tuple with year 0 is taken as a duration and refused.
		if (parsed._0 == 0) {
			throw new IllegalArgumentException(
					"Cannot convert duration '" + dateTimeOrDurationString + "' to LocalDateTime");
		}
		// Out-of-range fields, such as month 13, make LocalDateTime.of throw DateTimeException.
		return LocalDateTime.of(parsed._0, parsed._1, parsed._2, parsed._3, parsed._4, parsed._5);
	}

	public static Optional<LocalDateTime> toLocalDateTime(String s) {
		try {
			return Optional.of(toLocalDateTimeWE(s));
		} catch (NullPointerException | IllegalArgumentException | DateTimeException any) {
			return Optional.empty();
		}
	}

	public static LocalDateTime toLocalDateTimeOrAlternative(String dateTimeOrDurationString,
			Supplier<LocalDateTime> alternative) {
		return toLocalDateTime(dateTimeOrDurationString).orElseGet(alternative);
	}

	public static LocalDateTime toLocalDateTimeOrNull(String dateTimeOrDurationString) {
		return toLocalDateTime(dateTimeOrDurationString).orElse(null);
	}

	public static LocalDateTime toLocalDateTimeOrCurrent(String dateTimeOrDurationString) {
		return toLocalDateTime(dateTimeOrDurationString).orElseGet(LocalDateTime::now);
	}

	public static LocalDateTime toLocalDateTimeOrAlternative(String dateTimeOrDurationString,
			LocalDateTime defaultVal) {
		return toLocalDateTime(dateTimeOrDurationString).orElse(defaultVal);
	}

	/**
	 * Shortcut conversion for LocalDates
	 *
	 * @param dateTimeOrDurationString as ISO-like or German date, optionally
	 * with time
	 * @return parsed date (time part dropped)
	 * @throws IllegalArgumentException if date or timestamp is wrong (or
	 * duration given)
	 */
	public static LocalDate toLocalDateWE(String dateTimeOrDurationString) {
		Int6Tuple parsed = parse(dateTimeOrDurationString);
		if (parsed._0 == 0) {
			throw new IllegalArgumentException(
					"Cannot convert duration '" + dateTimeOrDurationString + "' to LocalDateTime");
		}
		return LocalDate.of(parsed._0, parsed._1, parsed._2);
	}

	public static Optional<LocalDate> toLocalDate(String s) {
		try {
			return Optional.of(toLocalDateWE(s));
		} catch (NullPointerException | IllegalArgumentException | DateTimeException any) {
			return Optional.empty();
		}
	}

	public static LocalDate toLocalDateOrAlternative(String dateTimeOrDurationString,
			Supplier<LocalDate> alternative) {
		return toLocalDate(dateTimeOrDurationString).orElseGet(alternative);
	}

	public static LocalDate toLocalDateOrNull(String dateTimeOrDurationString) {
		return toLocalDate(dateTimeOrDurationString).orElse(null);
	}

	public static LocalDate toLocalDateOrCurrent(String dateTimeOrDurationString) {
		return toLocalDate(dateTimeOrDurationString).orElseGet(LocalDate::now);
	}

	public static LocalDate toLocalDateOrAlternative(String dateTimeOrDurationString, LocalDate defaultVal) {
		return toLocalDate(dateTimeOrDurationString).orElse(defaultVal);
	}

	/**
	 * Shortcut conversion for Durations
	 *
	 * @param dateTimeOrDurationString a duration given as days and time
	 * @return parsed duration
	 * @throws IllegalArgumentException if the duration is wrong (or a date
	 * given)
	 */
	public static java.time.Duration toDurationWE(String dateTimeOrDurationString) {
		Int6Tuple parsed = parse(dateTimeOrDurationString);
		if (parsed._0 != 0) {
			throw new IllegalArgumentException(
					"Cannot convert duration '" + dateTimeOrDurationString + "' to Duration");
		}
		// Days are added through plusDays, the rest as seconds: (0, MIN_VALUE, 3, 4, 5, 6) gives 6
		// + 60 * (5 + 60 * 4) = 14706 seconds plus 3 days.
		return java.time.Duration.of(parsed._5 + 60L * (parsed._4 + 60L * parsed._3), ChronoUnit.SECONDS)
				.plusDays(parsed._2);
	}

	public static Optional<java.time.Duration> toDuration(String s) {
		try {
			return Optional.of(toDurationWE(s));
		} catch (NullPointerException | IllegalArgumentException any) {
			return Optional.empty();
		}
	}

	public static java.time.Duration toDurationOrAlternative(String dateTimeOrDurationString,
			Supplier<java.time.Duration> alternative) {
		return toDuration(dateTimeOrDurationString).orElseGet(alternative);
	}

	public static java.time.Duration toDurationOrNull(String dateTimeOrDurationString) {
		return toDuration(dateTimeOrDurationString).orElse(null);
	}

	public static java.time.Duration toDurationOrZero(String dateTimeOrDurationString) {
		return toDuration(dateTimeOrDurationString).orElse(java.time.Duration.ZERO);
	}

	public static java.time.Duration toDurationOrAlternative(String dateTimeOrDurationString, java.time.Duration defaultVal) {
		return toDuration(dateTimeOrDurationString).orElse(defaultVal);
	}

	/**
	 * create a String which can be stored in database tables instead of a
	 * util.Date yyyyMMddHHmmss
	 *
	 * @param aDate the localDateTime
	 * @return the string to be used fitting to database
	 */
	public static String toDBString(LocalDateTime aDate) {

		// Gives 14 digits in the form yyyyMMddHHmmss. The year is cut to its last four digits, and
		// fractions of a second are dropped.
		return StringUtilities.leftPad(Integer.toString(aDate.getYear() % 10000), 4, '0')
				+ StringUtilities.leftPad(
						Integer.toString(aDate.getMonth().getValue()), 2, '0')
				+ StringUtilities.leftPad(Integer.toString(aDate.getDayOfMonth()), 2, '0')
				+ StringUtilities.leftPad(Integer.toString(aDate.getHour()), 2, '0')
				+ StringUtilities.leftPad(Integer.toString(aDate.getMinute()), 2, '0')
				+ StringUtilities.leftPad(Integer.toString(aDate.getSecond()), 2, '0');
	}

	/**
	 * Create an OffsetDateTime from the given LocalDateTime and the given ZoneId
	 *
	 * @param aLt the Local Date Time
	 * @param aZone the ZoneId
	 * @return the OffsetDateTime created
	 */
	public static OffsetDateTime localToOffsetDateTime(LocalDateTime aLt, ZoneId aZone) {

		// In a daylight-saving gap the local time is moved forward; in an overlap the earlier
		// offset is chosen.
		return ZonedDateTime.of(aLt, aZone).toOffsetDateTime();
	}

	/**
	 * Convert an OffsetDateTime to the same instant in another time zone.
	 *
	 * @param aOdt the OffsetDateTime
	 * @param aNZone the ZoneId
	 * @return the converted OffsetDateTime
	 */
	public static OffsetDateTime offsetToOffsetDateTime(OffsetDateTime aOdt, ZoneId aNZone) {

		return OffsetDateTime.ofInstant(aOdt.toInstant(), aNZone);

	}

	/**
	 * Format a dateTime according to the PRETTY_PRINT_DATE_TIME_FORMAT
	 * definition.
	 *
	 * @param dateTime The LocalDateTime
	 * @return the date formated as string for readability.
	 */
	public static String prettyPrint(LocalDateTime dateTime) {
		return dateTime.format(PRETTY_PRINT_DATE_TIME_FORMAT);
	}

	/**
	 * Format a timestamp according to the PRETTY_PRINT_DATE_TIME_FORMAT
	 * definition.
	 *
	 * @param timestamp The OffsetDateTime
	 * @return the date formated as string for readability.
	 */
	public static String prettyPrint(OffsetDateTime timestamp) {
		// Prints the wall time at the value's own offset; the offset itself is not shown.
		return prettyPrint(timestamp.toLocalDateTime());
	}

	/**
	 * Format an interval as "start - end", each using the prettyPrint method.
	 *
	 * @param interval The OffsetDateTime Interval
	 * @return the interval formated as string for readability.
	 */
	public static String prettyPrint(OffsetDateTimeInterval interval) {

		// Both boundaries must be set, since an open boundary passes null to format.
		return prettyPrint(interval.start) + " - " + prettyPrint(interval.end);
	}

	/**
	 * Uses prettyPrint to format a MultiInterval of OffsetDateTimes separated by
	 * commas
	 *
	 * @param multiinterval The OffsetDateTime MultiInterval to be formated
	 * @return the multiinterval formated as string for readability.
	 */
	public static String prettyPrint(OffsetDateTimeMultiInterval multiinterval) {

		return multiinterval.intervals().stream()
				.map(DateTimeUtils::prettyPrint).collect(Collectors.joining(", "));
	}

	/**
	 * Parses a date using the format "dd-MM-yyyy"
	 *
	 * @param aDateAsString The Date String to be parsed.
	 * @return The Parsed Date or Null, if the string could not be parsed.
	 */
	public static Date parseLegacyDate(String aDateAsString) {
		if (aDateAsString == null) {
			return null;
		}
		try {
			// A new formatter is made per call, since SimpleDateFormat is not thread-safe. It is
			// lenient by default, so out-of-range fields roll over instead of failing, and text
			// after the date is ignored.
			return new SimpleDateFormat("dd-MM-yyyy").parse(aDateAsString);
		} catch (ParseException any) {
			return null;
		}
	}

	public interface TemporalScanner<T extends Temporal> {

		public Optional<T> findIn(String text);
	}

	public static abstract class LocalDateScanner implements TemporalScanner<LocalDate> {

		private final Pattern pattern;

		protected LocalDateScanner(String pattern) {
			this.pattern = Pattern.compile(pattern);
		}

		protected abstract LocalDate matchFromGroups(Matcher matcher);

		@Override
		public final Optional<LocalDate> findIn(String text) {

			// Only the first match is used. The patterns limit digit ranges but still accept
			// values like 39 for a day, which LocalDate.of rejects with DateTimeException.
			try {
				return Optional.ofNullable(text)
						.map(this.pattern::matcher)
						.filter(Matcher::find)
						.map(this::matchFromGroups);
			} catch (DateTimeException dte) {
				// matched text with invalid field values yields no date
				return Optional.empty();
			}
		}
	}

	public static class GermanDateScanner extends LocalDateScanner {

		/**
		 * a simple scanner for dates of the dd.mm.yyyy pattern
		 */
		public GermanDateScanner() {
			this("", "");
		}

		public GermanDateScanner(String prefix, String suffix) {

			// prefix and suffix are regex text placed around the date; they must not add capturing
			// groups before it, as matchFromGroups reads the groups by number.
			super(prefix + "([0123]\\d)\\.([01]\\d)\\.([12]\\d\\d\\d)" + suffix);
		}

		@Override
		protected LocalDate matchFromGroups(Matcher matcher) {
			return LocalDate.of(
					Integer.parseInt(StringUtilities.removeLeadingZeros(matcher.group(3))),
					Integer.parseInt(StringUtilities.removeLeadingZeros(matcher.group(2))),
					Integer.parseInt(StringUtilities.removeLeadingZeros(matcher.group(1))));
		}
	}

	public static class ISODateScanner extends LocalDateScanner {

		/**
		 * a simple scanner for iso dates of the yyyy-mm-dd pattern
		 */
		public ISODateScanner() {
			this("", "");
		}

		public ISODateScanner(String prefix, String suffix) {

			super(prefix + "([12]\\d\\d\\d)\\-([012]\\d)\\-([0123]\\d)" + suffix);
		}

		@Override
		protected LocalDate matchFromGroups(Matcher matcher) {
			return LocalDate.of(
					Integer.parseInt(StringUtilities.removeLeadingZeros(matcher.group(1))),
					Integer.parseInt(StringUtilities.removeLeadingZeros(matcher.group(2))),
					Integer.parseInt(StringUtilities.removeLeadingZeros(matcher.group(3))));
		}
	}

	public final static LocalDateScanner firstLocalDateDEScanner = new GermanDateScanner();
	/**
	 * "^" and "$" make the exact scanners require the whole text to be a date; the first scanners
	 * find a date anywhere in the text.
	 */
	public final static LocalDateScanner exactLocalDateDEScanner = new GermanDateScanner("^", "$");
	public final static LocalDateScanner firstLocalDateISOScanner = new ISODateScanner();
	public final static LocalDateScanner exactLocalDateISOScanner = new ISODateScanner("^", "$");

}
