/*
 * Grades a booking, given as a map of column names to values, into a severity State. forType hands
 * out one shared evaluator per Type, created lazily while holding the lock on the cache map. The
 * access-system evaluator decides by the ASSTATE category and elapsed times; the impossible-state
 * evaluator decides by BOOKINGSTATE and how soon the booking starts. All times are epoch
 * milliseconds compared with the current clock.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import java.util.HashMap;
import java.util.Map;

/**
 * Hiermit können Buchungen evaluiert werden
 *
 */
public abstract class BookingEvaluator {

	/**
	 * Die Zustände einer Buchung
	 */
	public enum State {

		/**
		 * unbekannt
		 */
		UNKNOWN,
		/**
		 * ok
		 */
		OK,
		/**
		 * Info
		 */
		INFO,
		/**
		 * Warnung
		 */
		WARNING,
		/**
		 * Fehler
		 */
		ERROR;
	}

	/**
	 * Die Typen von Buchungen
	 */
	public enum Type {

		/**
		 * Buchungen aus dem ACCSYS
		 */
		ACCSYSSTATE,
		/**
		 * Unmögliche Buchungen
		 */
		IMPOSSIBLESTATE;
	}
	/**
	 * Die unmöglichen Buchungszustände
	 */
	public final static QuickIntArray impossiblestates
			= new QuickIntArray(
					BookingStateHolder.IMPOSSIBLE,
					BookingStateHolder.RBIMPOSSIBLE,
					BookingStateHolder.FCIMPOSSIBLE
			);
	
	/**
	 * Liefert eine BookingEvaluator für eine bestimmte Art
	 * @param type Art
	 * @return BookingEvaluator
	 */
	public static BookingEvaluator forType(Type type) {
		// Holding the map's lock across lookup, creation and put makes lazy caching atomic, so
		// concurrent callers for one type get the same instance.
		synchronized (evaluators) {
			BookingEvaluator be = evaluators.get(type);
			if (be == null) {
				switch (type) {
					case ACCSYSSTATE:
						be = new AccSysEvaluator();
						break;
					case IMPOSSIBLESTATE:
						be = new ImpossibleEvaluator();
						break;
				}
				// Only a Type without a case leaves be null. Nothing is cached then, and null is
				// returned.
				if (be != null) {
					evaluators.put(type, be);
				}
			}
			return be;
		}
	}

	private static final Map<Type, BookingEvaluator> evaluators
			= new HashMap<>();

	/**
	 * Evaluiert ein Objekt
	 * @param test Das Objekt, das evaluiert wird
	 * @return Der Status
	 */
	public abstract State evaluate(Map<String, Object> test);

	private static class AccSysEvaluator extends BookingEvaluator {

		@Override
		public State evaluate(Map<String, Object> test) {
			Integer asstate = (Integer) test.get("ASSTATE");
			if (asstate == null) {
				return State.UNKNOWN;
			}
			if (ASStateComparator.ERRIND
					.equals(ASStateComparator.getASStateSortValue(asstate))) {
				return State.ERROR;
			}
			if (ASStateComparator.WORKIND
					.equals(ASStateComparator.getASStateSortValue(asstate))) {
				long now = System.currentTimeMillis();
				// Prefers the UTC millisecond columns and falls back to the XDate columns. The
				// later of inserted and changed then counts as last touched.
				long inserted = test.containsKey("INSERTEDUTC")
						? (Long) test.get("INSERTEDUTC")
						: ((XDate) test.get("INSERTED")).toEpoch();
				long changed = test.containsKey("CHANGEDUTC")
						? (Long) test.get("CHANGEDUTC")
						: ((XDate) test.get("CHANGED")).toEpoch();
				if (changed > inserted) {
					inserted = changed;
				}
				// Example: last touched at 10:00 and starting at 13:00 give thresholds of 10:05
				// and 09:00. At 10:06 both have passed, so the result is ERROR.
				inserted += 5 * 60 * 1000;
				long start = (Long) test.get("STARTUTC") - 4 * 3600 * 1000;
				return now > inserted && now > start
						? State.ERROR
						: State.INFO;
			}
			if (ASStateComparator.RUNIND
					.equals(ASStateComparator.getASStateSortValue(asstate))) {
				long now = System.currentTimeMillis();
				long end = (Long) test.get("ENDUTC");
				// An overrun of more than 2 h is ERROR, more than 10 min is WARNING, otherwise
				// INFO; 30 min after ENDUTC yields WARNING.
				if (now > end) {
					return now - end > 2 * 3600 * 1000
							? State.ERROR
							: now - end > 10 * 60 * 1000
									? State.WARNING
									: State.INFO;
				} else {
					return State.OK;
				}
			}
			return State.UNKNOWN;
		}
	}

	private static class ImpossibleEvaluator extends BookingEvaluator {

		@Override
		public State evaluate(Map<String, Object> test) {
			// Unboxing throws NullPointerException when BOOKINGSTATE is missing.
			int bs = (Integer) test.get("BOOKINGSTATE");
			if (impossiblestates.contains(bs)) {
				// The clock is shifted 6 h ahead. An impossible booking starting more than 6 h
				// from now is a WARNING; a sooner start, or a start already in the past, is an
				// ERROR.
				long now = System.currentTimeMillis() + 6 * 3600 * 1000;
				long start = (Long) test.get("STARTUTC");
				return start > now
						? State.WARNING
						: State.ERROR;
			} else {
				return State.OK;
			}
		}
	}

}
