package biz.wellenex.quarterback.util;

import java.time.ZonedDateTime;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A regular {@link XDate} with its belonging {@link TimeZone}.
 *
 *
 */
public class TZDate {

    /**
     * Date and time separators are optional, and the offset is optional with optional minutes, so
     * "+02", "+0200" and "+02:00" all match. Group 7 is the signed offset hour and group 8 its
     * minutes.
     */
    private static final Pattern STRINGREGEX = Pattern.compile(
            "([0-9]{4})-?([0-9]{2})-?([0-9]{2})[-T ]?([0-9]{2})[-:]?([0-9]{2})[-:]?([0-9]{2}) ?(?:([-+][0-9]{2}):?([0-9]{2})?)?");

    /**
     * Strips leading zeros but keeps at least one character, so "00" becomes "0" and "07" becomes
     * "7" before parsing.
     */
    private static int toInt(final String i) {
        String toParse = i;
        while (toParse.length() > 1 && toParse.charAt(0) == '0') {
            toParse = toParse.substring(1);
        }
        return Integer.parseInt(toParse);
    }

    private final XDate xdate;
    private final TimeZone timezone;

    private TZDate(final XDate xdate, final TimeZone timezone) {
        this.xdate = xdate;
        this.timezone = timezone;
    }

    private static String toS(final int i, int len) {
        return StringUtilities.leftPad0(Integer.toString(i), len);
    }

    private static String toS(final int i) {
        return toS(i, 2);
    }

    /**
     * Formats the offset at this date as "+HH:MM" or "-HH:MM". The sign comes from the total
     * minutes, not the hour, so -30 minutes gives "-00:30". 19800000 ms is 330 min, which gives
     * "+05:30", and a zero offset gives "+00:00".
     */
    private String getCustomTimeZoneString() {
        int timeZoneMin = (int) (getUTCOffset() / (1000 * 60));
        int hour = timeZoneMin / 60;
        return (timeZoneMin < 0 ? '-' : '+')
                + toS(Math.abs(hour)) + ":" + toS(Math.abs(timeZoneMin % 60));
    }

    /**
     * The undelaying {@link XDate}.
     *
     * @return the undelaying {@link XDate}
     */
    public XDate getXDate() {
        return xdate;
    }

    /**
     * The underlying {@link TimeZone}.
     *
     * @return the underlying {@link TimeZone}
     */
    public TimeZone getTimeZone() {
        return timezone;
    }

    /**
     * Offset of the underlying {@link TimeZone} for this date in milliseconds.
     *
     * @return offset of the underlying {@link TimeZone} for this date in
     * milliseconds
     */
    public long getUTCOffset() {
        // The offset is taken at this date's instant, so it includes any daylight saving time in
        // effect then.
        return timezone.getOffset(xdate.toEpoch(timezone));
    }

    /**
     * The {@link XDate} belonging to this {@link TZDate} transformated to
     * another {@link TimeZone}.
     *
     * @param to the other {@link TimeZone}
     * @return the {@link XDate} belonging to this {@link TZDate} transformated
     * to another {@link TimeZone}
     */
    public XDate dateInTimeZone(final TimeZone to) {
        // An equal zone returns the stored XDate itself instead of converting through the epoch.
        if (to.equals(timezone)) {
            return xdate;
        }
        return XDate.create(xdate.toEpoch(timezone), to);
    }

    /**
     * The same {@link XDate} belonging to this {@link TZDate} in another
     * {@link TimeZone}.
     *
     * @param to the other {@link TimeZone}
     * @return the same {@link XDate} belonging to this {@link TZDate} in
     * another {@link TimeZone}
     */
    public TZDate toTimeZone(final TimeZone to) {
        return to.equals(this.timezone) ? this : new TZDate(
                dateInTimeZone(to), to);
    }

    /**
     * A pure offset {@link TimeZone}
     * ({@link TimeZone#getTimeZone(java.lang.String)}), offset needed for the
     * underlying {@link XDate}.
     *
     * @return a pure offset {@link TimeZone}
     * ({@link TimeZone#getTimeZone(java.lang.String)}), offset needed for the
     * underlying {@link XDate}
     */
    public TimeZone getCustomTimeZone() {
        // The fixed-offset zone keeps only the offset valid at this date. Later daylight saving
        // changes of the original zone are not followed.
        return TimeZone.getTimeZone("GMT" + getCustomTimeZoneString());
    }

    /**
     * A clone of this {@link TZDate} using a pure offset {@link TimeZone} (see
     * {@link #getCustomTimeZone()}).
     *
     * @return a clone of this {@link TZDate} using a pure offset
     * {@link TimeZone} (see {@link #getCustomTimeZone()})
     */
    public TZDate withCustomTimeZone() {
        return TZDate.create(xdate, getCustomTimeZone());
    }

    /**
     * This {@link TZDate} as a {@link ZonedDateTime}.
     *
     * @return this {@link TZDate} as a {@link ZonedDateTime}
     */
    public ZonedDateTime toZonedDateTime() {
        // ZonedDateTime.of resolves local times that fall in a gap or overlap of the zone by
        // java.time rules, so the result can differ from the stored fields.
        return ZonedDateTime.of(xdate.toLocalDateTime(), timezone
                .toZoneId());
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TZDate) {
            TZDate ot = (TZDate) o;
            // The same instant in two different zones is not equal, because both the local date
            // and the zone must match.
            return xdate.equalsXDate(ot.xdate) && timezone.equals(ot.timezone);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Rotating the zone hash keeps it from cancelling bits of the date hash in the XOR.
        return xdate.hashCode() ^ Integer.rotateRight(timezone.hashCode(), 16);
    }

    /**
     * A new {@link TZDate} with default {@link TimeZone} from a a base
     * {@link XDate}.
     *
     * @param xDate the base {@link XDate}
     * @return a new {@link TZDate} with default {@link TimeZone} from a a base
     * {@link XDate}
     */
    public static TZDate create(final XDate xDate) {
        return new TZDate(xDate, TimeZone.getDefault());
    }

    /**
     * A new {@link TZDate} from a a base {@link XDate} and a
     * {@link TimeZone}.
     *
     * @param xDate the base {@link XDate}
     * @param timeZone The new {@link TimeZone}.
     * @return a new {@link TZDate} from a a base {@link XDate} and a
     * {@link TimeZone}
     */
    public static TZDate create(final XDate xDate, final TimeZone timeZone) {
        return new TZDate(xDate, timeZone);
    }

    /**
     * A new {@link TZDate} from a {@link ZonedDateTime}.
     *
     * @param zonedDateTime The input.
     * @return a new {@link TZDate} from a {@link ZonedDateTime}
     */
    public static TZDate create(final ZonedDateTime zonedDateTime) {
        // Keeps the local date-time fields and the zone; the instant is not stored.
        return new TZDate(XDate.create(zonedDateTime
                .toLocalDateTime()), TimeZone.getTimeZone(zonedDateTime
                        .getZone()));
    }

    /**
     * A new {@link TZDate} for current point in time with
     * {@link TimeZone#getDefault()}.
     *
     * @return a new {@link TZDate} for current point in time with
     * {@link TimeZone#getDefault()}
     */
    public static TZDate now() {
        return new TZDate(XDate.now(), TimeZone.getDefault());
    }

    /**
     * A new {@link TZDate} for current point in time in a {@link TimeZone}.
     *
     * @param timeZone The {@link TimeZone} of the resulting date.
     * @return a new {@link TZDate} for current point in time in a
     * {@link TimeZone}
     */
    public static TZDate now(final TimeZone timeZone) {
        return new TZDate(XDate.create(timeZone), timeZone);
    }

    /**
     * A new {@link TZDate} from its String representation (
     * {@link TZDate#toString()}) or an {@link XDate} (
     * {@link XDate#toString()}) alone.
     *
     * @param s The input for the new {@link TZDate}.
     * @return a new {@link TZDate} from its String representation (
     * {@link TZDate#toString()}) or an {@link XDate} (
     * {@link XDate#toString()}) alone
     * @throws IllegalArgumentException Wrong and unparseable input.
     */
    public static TZDate create(final String s) {
        // StringTokenizer skips empty tokens, so "" and "|" give no tokens, and "a||b" counts as
        // two.
        StringTokenizer stringTokenizer = new StringTokenizer(s, "|");
        int tokens = stringTokenizer.countTokens();
        if (tokens < 1) {
            throw new IllegalArgumentException("error.noinput|" + s);
        }
        if (tokens > 2) {
            throw new IllegalArgumentException("error.toomanypipes|" + s);
        }
        // This reads the output of toString back. A missing zone part falls back to the default
        // zone, and TimeZone.getTimeZone returns GMT for an unknown ID.
        return create(XDate.create(stringTokenizer.nextToken()), stringTokenizer
                .hasMoreTokens() ? TimeZone.getTimeZone(stringTokenizer.nextToken()) : TimeZone
                        .getDefault());
    }

    @Override
    public String toString() {
        return xdate.toString() + "|" + timezone.getID();
    }

    /**
     * A new {@link TZDate} from its ISO-8601 standard representation represents
     * the output of {@link #toISO8601()}
     *
     * @param s The input for the new {@link TZDate}.
     * @param defaultTimeZone The default {@link TimeZone} if none is set in the
     * input string.
     * @return a new {@link TZDate} from its ISO-8601 standard representation
     * represents the output of {@link #toISO8601()}
     * @throws IllegalArgumentException Wrong and unparseable input.
     */
    public static TZDate fromISO8601(final String s,
            final TimeZone defaultTimeZone) {
        Matcher m = STRINGREGEX.matcher(s);
        if (!m.matches()) {
            throw new IllegalArgumentException("error.illegalinput|" + s);
        }
        // A null defaultTimeZone is only rejected when the input has no offset.
        String timezoneHour = m.group(7);
        TimeZone timezone;
        if (timezoneHour == null) {
            if (defaultTimeZone == null) {
                throw new IllegalArgumentException("error.notimezone|" + s);
            } else {
                timezone = defaultTimeZone;
            }
        } else {
            String timezoneMinute = m.group(8);
            if (timezoneMinute == null) {
                timezoneMinute = "00";
            }
            // "+02" becomes "GMT+02:00".
            timezone = TimeZone.getTimeZone("GMT" + timezoneHour + ":"
                    + timezoneMinute);
        }
        return create(XDate.create(toInt(m.group(1)), toInt(m.group(2)),
                toInt(m.group(3)), toInt(m.group(4)), toInt(m.group(5)), toInt(m.group(6))),
                timezone);
    }

    /**
     * A new {@link TZDate} from its ISO-8601 standard representation represents
     * the output of {@link #toISO8601()}
     *
     * @param s The input for the new {@link TZDate}.
     * @return a new {@link TZDate} from its ISO-8601 standard representation
     * represents the output of {@link #toISO8601()}
     * @throws IllegalArgumentException Wrong and unparseable input.
     */
    public static TZDate fromISO8601(final String s) {
        return fromISO8601(s, TimeZone.getDefault());
    }

    /**
     * The string representation of this {@link TZDate} following the ISO-8601
     * standard.
     *
     * @return the string representation of this {@link TZDate} following the
     * ISO-8601 standard.
     */
    public String toISO8601() {
        // The zone is always written as a numeric offset, never as an ID. Reading the text back
        // with fromISO8601 yields a fixed GMT offset zone, not the original zone.
        return toS(xdate.getYear(), 4) + "-" + toS(xdate.getMonth()) + "-"
                + toS(xdate.getDay()) + "T" + toS(xdate.getHour()) + ":"
                + toS(xdate.getMinute()) + ":" + toS(xdate.getSecond())
                + getCustomTimeZoneString();
    }

}
