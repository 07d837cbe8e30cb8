/*
 * Moves any temporal that has a year and month back to the first day of its calendar quarter,
 * keeping the other fields.
 */
package de.cyteria.quarterback.time;

import java.time.Month;
import java.time.YearMonth;
import java.time.temporal.ChronoField;
import java.time.temporal.IsoFields;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAdjuster;
import java.time.temporal.TemporalAdjusters;

/**
 * Adjusts a temporal to the first day of its quarter.
 */
public class FirstDayOfQuarter implements TemporalAdjuster {

    @Override
    public Temporal adjustInto(Temporal temporal) {
        // YearMonth.from throws DateTimeException for temporals without year and month, such as
        // Instant.
        return switch (YearMonth.from(temporal).get(IsoFields.QUARTER_OF_YEAR)) {
            case 1 ->
                temporal.with(TemporalAdjusters.firstDayOfYear());
            // The month is set first. Setting it may clamp a day number the new month lacks, which
            // is harmless because firstDayOfMonth then resets the day to 1.
            case 2 ->
                temporal.with(ChronoField.MONTH_OF_YEAR, Month.APRIL.getValue()).with(TemporalAdjusters.firstDayOfMonth());
            case 3 ->
                temporal.with(ChronoField.MONTH_OF_YEAR, Month.JULY.getValue()).with(TemporalAdjusters.firstDayOfMonth());
            // Quarter 4 lands here and moves to October.
            default ->
                temporal.with(ChronoField.MONTH_OF_YEAR, Month.OCTOBER.getValue()).with(TemporalAdjusters.firstDayOfMonth());
        };
    }

}
