/*
 * Turns a 96-character schedule, one character per quarter hour, into an endless run of execution
 * times starting at a given moment. The constructor places the marked slots on the start's date,
 * then steps to the first slot after the start, or before it when going backward. next walks on
 * from there and moves every slot by a day when the index wraps. getExecuteSchedule builds such a
 * schedule from dates.
 */
package biz.wellenex.quarterback.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class QuarterHourExecutionTimeIterator implements Iterator<XDate> {

	/**
	 * Marked slots in ascending time order; rewritten in place one day later or earlier whenever
	 * the index wraps.
	 */
	private final XDate[] timesOnDate;

	private final boolean forward;

	private final boolean valid;

	private int currentIndex;

	/**
	 * True until the first next call, so that call returns the slot found by the constructor
	 * instead of stepping past it.
	 */
	private boolean currentIsCurrent;

	public QuarterHourExecutionTimeIterator(final XDate start, final boolean isForward,
			final boolean isStrict, final String schedule) {

		timesOnDate = initTimesOnDate(schedule, start);

		forward = isForward;

		// A schedule that is not exactly 96 characters long, or holds only '0', gives no slots;
		// next then returns null and hasNext is false.
		if (timesOnDate.length == 0) {
			valid = false;
			return;
		}

		valid = true;
		currentIsCurrent = true;

		if (forward) {
			currentIndex = 0;
			// Non-strict stops at the first slot not earlier than start; strict also skips a slot
			// equal to start.
			while (!isStrict
					? start.laterThan(timesOnDate[currentIndex])
					: start.equalsOrLaterThan(timesOnDate[currentIndex])) {
				incIndex();
			}
		} else {
			currentIndex = timesOnDate.length - 1;
			while (!isStrict
					? timesOnDate[currentIndex].laterThan(start)
					: timesOnDate[currentIndex].equalsOrLaterThan(start)) {
				decIndex();
			}
		}
	}

	private XDate[] initTimesOnDate(final String schedule, final XDate start) {
		final List<XDate> tod = new LinkedList<>();
		if (schedule.length() == 24 * 4) {
			XDate instance = start.builder().setHMS(0, 0, 0).build();
			for (int x = 0; x < 24 * 4; x++) {
				if (schedule.charAt(x) != '0') {
					tod.add(instance);
				}
				instance = instance.builder().add(XDate.fiveteenminutes).build();
			}
		}
		return tod.toArray(new XDate[0]);
	}

	private void incIndex() {
		if (!valid) {
			return;
		}
		currentIndex++;
		if (currentIndex >= timesOnDate.length) {
			for (int x = 0; x < timesOnDate.length; x++) {
				timesOnDate[x] = timesOnDate[x].builder().incDay(true).build();
			}
			currentIndex = 0;
		}
	}

	private void decIndex() {
		if (!valid) {
			return;
		}
		currentIndex--;
		if (currentIndex < 0) {
			for (int x = 0; x < timesOnDate.length; x++) {
				timesOnDate[x] = timesOnDate[x].builder().decDay(true).build();
			}
			currentIndex = timesOnDate.length - 1;
		}
	}

	@Override
	public XDate next() {
		if (!valid) {
			return null;
		}
		if (!currentIsCurrent) {
			if (forward) {
				incIndex();
			} else {
				decIndex();
			}
		} else {
			currentIsCurrent = false;
		}
		return XDate.independent(timesOnDate[currentIndex]);
	}

	@Override
	public boolean hasNext() {
		// Once slots exist this never turns false: the sequence repeats day after day.
		return valid;
	}

	public static int getTimeIndex(final XDate date) {

		// Minutes since midnight divided by 15, truncated: 10:40 gives 640 / 15 = 42.
		return (date.getMinute() + date.getHour() * 60) / 15;
	}

	public static String getExecuteSchedule(final XDate... timesOnDate) {

		// Singular and sorted, so duplicate indexes collapse and the loop below matches them in
		// one ascending pass.
		final QuickIntArray values = new QuickIntArray(true, true);

		for (final XDate date : timesOnDate) {
			values.insert(getTimeIndex(date));
		}

		final StringBuilder sb = new StringBuilder(24 * 4);

		int expIdx = 0;

		for (int idx = 0; idx < 24 * 4; idx++) {
			if (expIdx < values.length() && values.get(expIdx) == idx) {
				sb.append('1');
				expIdx++;
			} else {
				sb.append('0');
			}
		}
		return sb.toString();
	}
}
