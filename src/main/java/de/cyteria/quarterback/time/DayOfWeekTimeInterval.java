package de.cyteria.quarterback.time;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A time interval on a given day of the week.
 */
public record DayOfWeekTimeInterval(DayOfWeek dayOfWeek, LocalTime start, LocalTime end) {

	/**
	 * Create a whole-day time interval for every day of the week (24/7).
	 *
	 * @return a list with one interval from {@link LocalTime#MIN} to
	 * {@link LocalTime#MAX} per day of the week
	 */
	public static List<DayOfWeekTimeInterval> createTwentyFourSeven() {

		// LocalTime.MAX is the last nanosecond before midnight, not midnight itself, so each day
		// ends at 23:59:59.999999999. The days run from MONDAY to SUNDAY in this order.
		return Stream.of(
				new DayOfWeekTimeInterval(DayOfWeek.MONDAY, LocalTime.MIN, LocalTime.MAX),
				new DayOfWeekTimeInterval(DayOfWeek.TUESDAY, LocalTime.MIN, LocalTime.MAX),
				new DayOfWeekTimeInterval(DayOfWeek.WEDNESDAY, LocalTime.MIN, LocalTime.MAX),
				new DayOfWeekTimeInterval(DayOfWeek.THURSDAY, LocalTime.MIN, LocalTime.MAX),
				new DayOfWeekTimeInterval(DayOfWeek.FRIDAY, LocalTime.MIN, LocalTime.MAX),
				new DayOfWeekTimeInterval(DayOfWeek.SATURDAY, LocalTime.MIN, LocalTime.MAX),
				new DayOfWeekTimeInterval(DayOfWeek.SUNDAY, LocalTime.MIN, LocalTime.MAX)
		).collect(Collectors.toList());
	}
}
