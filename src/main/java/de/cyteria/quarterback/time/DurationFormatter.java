/*
 * Turns a Duration into localized text in one of two styles, taking all wording from the resource
 * bundle tied to this class for the given locale. The natural style renders days, hours, minutes
 * and seconds one piece at a time and joins the pieces that have content. The digits style hands
 * every component to one bundle pattern at once. Overloads without a Locale use the default locale
 * read at call time.
 */
package de.cyteria.quarterback.time;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StringUtilities;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.util.Locale;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DurationFormatter {

    /**
     * lookupClass() yields DurationFormatter itself, so the bundle is looked up against this class
     * on every call.
     */
    private static ResourceBundle rb(Locale locale) {
        return RB.getBundle(MethodHandles.lookup().lookupClass(), locale);
    }

    public enum FormatType {
        NATURAL, DIGITS_WITH_SECONDS;
    }

    public static String formatNatural(Duration duration, Locale locale) {
        var rb = rb(locale);
        // Example: 90061 seconds splits into 1 day, 1 hour, 1 minute and 1 second, which are
        // joined with the natural.sep text; milliseconds never appear here, and if no piece passes
        // hasContent the result is the natural.empty text.
        return Optional.of(
                Stream.of(
                        MF.format(rb, "natural.d", duration.toDaysPart()),
                        MF.format(rb, "natural.h", duration.toHoursPart()),
                        MF.format(rb, "natural.m", duration.toMinutesPart()),
                        MF.format(rb, "natural.s", duration.toSecondsPart())
                )
                .filter(StringUtilities::hasContent)
                .collect(Collectors.joining(RB.getString(rb, "natural.sep")))
        )
        .filter(StringUtilities::hasContent)
        .orElse(RB.getString(rb, "natural.empty"));
    }

    public static String formatNatural(Duration duration) {
        return formatNatural(duration, Locale.getDefault());
    }

    private static String formatWithPattern(Duration duration, Locale locale, String patternKey) {
        // Arguments always go in the order days, hours, minutes, seconds, milliseconds, taken from
        // the toXxxPart methods, so for a positive duration hours stay within 0 to 23 and days
        // carry the rest.
        return MF.format(rb(locale), patternKey, (Object)duration.toDaysPart(), duration.toHoursPart(), duration.toMinutesPart(), duration.toSecondsPart(), duration.toMillisPart());
    }

    public static String formatDigitsWithSeconds(Duration duration, Locale locale) {
        return formatWithPattern(duration, locale, "digits.withseconds");
    }

    public static String formatDigitsWithSeconds(Duration duration) {
        return formatDigitsWithSeconds(duration, Locale.getDefault());
    }

    public static String format(FormatType formatType, Duration duration, Locale locale) {
        // A null formatType makes the switch throw NullPointerException.
        return switch (formatType) {
            case NATURAL -> formatNatural(duration, locale);
            case DIGITS_WITH_SECONDS -> formatDigitsWithSeconds(duration, locale);
        };
    }
    
    public static String format(FormatType formatType, Duration duration) {
        return format(formatType, duration, Locale.getDefault());
    }

}
