package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

/**
 * Basic interface for all booking models.
 *
 */
public interface BookingModel {

	/**
	 * Checking result: OK (low level).
	 */
	public static final int OK = 10;

	/**
	 * Checking result: OK but too long.
	 */
	public static final int OKBUTTOOLONG = 20;

	/**
	 * Checking result: not OK.
	 */
	public static final int NOTOK = 30;

	/**
	 * Checking result: start not in intervall.
	 */
	public static final int STARTNOTINTERVAL = 10;

	/**
	 * Checking result: end not in intervall.
	 */
	public static final int ENDNOTINTERVAL = 20;

	/**
	 * Checking result: start later than end.
	 */
	public static final int STARTLATERTHANEND = 30;

	/**
	 * Checking result: start too early.
	 */
	public static final int STARTTOOEARLY = 40;

	/**
	 * Checking result: end too late.
	 */
	public static final int ENDTOOLATE = 50;

	/**
	 * Checking result: booking too short.
	 */
	public static final int BOOKINGTOOSHORT = 60;

	/**
	 * Checking result: booking too long.
	 */
	public static final int BOOKINGTOOLONG = 70;

	/**
	 * Checking result: booking too long by default limits but start and end
	 * are in valid ranges.
	 */
	public static final int BOOKINGTOOLONGBUTOK = 80;

	/**
	 * Checking result: booking OK.
	 */
	public static final int BOOKINGOK = 90;

	/**
	 * The coarse verdict carried by every Result. highLevelToInt turns it into the codes 10, 20
	 * and 30.
	 */
	public enum HighLevelResult {

		/**
		 * Both high border points are OK. Low level is ignored.
		 */
		OK,
		/**
		 * Both high border points are OK; the booking is OK time-wise, but its
		 * length exceeds maximum because maximum is lowered.
		 */
		OKBUTTOOLONG,
		/**
		 * Not OK. See low level for details.
		 */
		NOTOK;
	}

	/**
	 * The detailed check outcome. Only BOOKINGOK is OK, and only BOOKINGTOOLONGBUTOK is
	 * OKBUTTOOLONG; every other entry is NOTOK. Each entry also names the BookingWorkerErrors_E to
	 * report, with BOOKINGOK mapped to SUCCESS.
	 */
	public enum Result {

		STARTNOTINTERVAL(HighLevelResult.NOTOK, BookingWorkerErrors_E.STARTNOTINTERVAL),
		ENDNOTINTERVAL(HighLevelResult.NOTOK, BookingWorkerErrors_E.ENDNOTINTERVAL),
		STARTLATERTHANEND(HighLevelResult.NOTOK, BookingWorkerErrors_E.STARTLATERTHANEND),
		STARTTOOEARLY(HighLevelResult.NOTOK, BookingWorkerErrors_E.STARTTOOEARLY),
		ENDTOOLATE(HighLevelResult.NOTOK, BookingWorkerErrors_E.ENDTOOLATE),
		BOOKINGTOOSHORT(HighLevelResult.NOTOK, BookingWorkerErrors_E.BOOKINGTOOSHORT),
		BOOKINGTOOLONG(HighLevelResult.NOTOK, BookingWorkerErrors_E.BOOKINGTOOLONG),
		BOOKINGTOOLONGBUTOK(HighLevelResult.OKBUTTOOLONG, BookingWorkerErrors_E.BOOKINGTOOLONGBUTOK),
		BOOKINGOK(HighLevelResult.OK, BookingWorkerErrors_E.SUCCESS);

		/**
		 * Read directly by callers; highLevelToInt switches on this field, not on the Result
		 * itself.
		 */
		public final HighLevelResult highLevelResult;
		public final BookingWorkerErrors_E bookingWorkerError;

		/**
		 * Both fields are fixed per constant. Adding a constant also needs a case in resultToInt,
		 * or it maps to -1.
		 */
		private Result(HighLevelResult highLevelResult, BookingWorkerErrors_E error) {
			this.highLevelResult = highLevelResult;
			this.bookingWorkerError = error;
		}
	}

	public enum PointType {

		STARTONLY, //nur Startpunkt
		ENDONLY, //nur Endpunkt
		BOTH; //Start-, Ende- beide Punkte
	}

	/**
	 * These codes overlap with resultToInt. Here 10, 20 and 30 mean OK, OKBUTTOOLONG and NOTOK;
	 * there they mean STARTNOTINTERVAL, ENDNOTINTERVAL and STARTLATERTHANEND. A bare int is only
	 * meaningful if you know which method produced it. For example, BOOKINGTOOLONGBUTOK gives 20
	 * here and 80 from resultToInt. A null res throws NullPointerException at the switch.
	 */
	public default int highLevelToInt(Result res) {
		switch (res.highLevelResult) {
			case OK:
				return OK;
			case OKBUTTOOLONG:
				return OKBUTTOOLONG;
			case NOTOK:
				return NOTOK;
		}
		// Unreachable while the switch covers all three HighLevelResult values. It is required
		// because a switch statement is not exhaustive to the compiler. A new constant without a
		// case would return -1.
		return -1;
	}

	/**
	 * Maps each Result to the constant of the same name, 10 through 90 in declaration order. A
	 * null res throws NullPointerException.
	 */
	public default int resultToInt(Result res) {
		switch (res) {
			case STARTNOTINTERVAL:
				return STARTNOTINTERVAL;
			case ENDNOTINTERVAL:
				return ENDNOTINTERVAL;
			case STARTLATERTHANEND:
				return STARTLATERTHANEND;
			case STARTTOOEARLY:
				return STARTTOOEARLY;
			case ENDTOOLATE:
				return ENDTOOLATE;
			case BOOKINGTOOSHORT:
				return BOOKINGTOOSHORT;
			case BOOKINGTOOLONG:
				return BOOKINGTOOLONG;
			case BOOKINGTOOLONGBUTOK:
				return BOOKINGTOOLONGBUTOK;
			case BOOKINGOK:
				return BOOKINGOK;
		}
		// Reached only by a Result constant that has no case above.
		return -1;
	}

	/**
	 * Set the time the model shall consider as `now`
	 *
	 * @param timenow
	 */
	public void setNow(XDate timenow);

	/**
	 * Set the flag that enables or disables bookings in the past.
	 */
	public void setPastAllowed(boolean ba);

	/**
	 * Returns the first allowed date/time matching the request.
	 * <p>
	 * Returns the nearest possible start or end depending from which side the request is being done, or null
	 * if not even an overlapping booking is possible.
	 * </p><p>
	 * Autoadjust will be ignored.
	 * </p>
	 *
	 * @param requested The requested date/time
	 * @return
	 */
	public XDate thisOrNextEarlier(XDate requested);

	/**
	 * Returns the first allowed date/time matching the request.
	 * <p>
	 * Returns a new start date/time, using the last start point of the booking start intervals
	 * </p><p>
	 * Autoadjust will be ignored.
	 * </p>
	 *
	 * @param requested The requested start date/time
	 * @return
	 */
	public XDate thisOrNextEarlierStart(XDate requested);

	/**
	 * Returns the first allowed date/time matching the request.
	 * <p>
	 * Returns a new end date/time, using the first end point of the end intervals
	 * </p><p>
	 * Autoadjust will be ignored.
	 * </p>
	 *
	 * @param requested The requested end date/time
	 * @return
	 */
	public XDate thisOrNextEarlierEnd(XDate requested);

	/**
	 * Returns the next later start or end date/time.
	 *
	 * @param requested
	 * @return
	 */
	public XDate nextLater(XDate requested);

	/**
	 * Returns the next later start date/time.
	 *
	 * @param requested
	 * @return
	 */
	public XDate nextLaterStart(XDate requested);

	/**
	 * Returns the next later end date/time.
	 *
	 * @param requested
	 * @return
	 */
	public XDate nextLaterEnd(XDate requested);

	/**
	 * Returns the first allowed date/time matching the request.
	 * <p>
	 * Returns the nearest possible start or end depending from which side the request is being done, or
	 * null
	 * if not even an overlapping booking is possible. The new returned datetime can be the received one, if
	 * it is already valid
	 * </p><p>
	 * Autoadjust will be ignored.
	 * </p>.
	 *
	 * @param requested
	 * @return
	 */
	public XDate thisOrNextLater(XDate requested);

	/**
	 * Returns the first datetime matching the request.
	 * <p>
	 * Returns a new start date/time, using the next or this clock time matching the requested parameters.
	 * </p>
	 *
	 * @param requested
	 * @return
	 */
	public XDate thisOrNextLaterStart(XDate requested);

	/**
	 * Returns the first allowed date/time matching the request.
	 * <p>
	 * Returns a new end date/time, using the next or this clock time matching the requested parameters.
	 * </p>
	 *
	 * @param requested
	 * @return
	 */
	public XDate thisOrNextLaterEnd(XDate requested);

	/**
	 * Returns something matching both requests if such a thing exists or null otherwise.
	 * <p>
	 * Autoadjust will be ignored.
	 * </p>
	 *
	 * @param start The requested start date/time
	 * @param end The requested end date/time
	 * @return
	 */
	public XDate thisOrNextEnding(XDate start, XDate end);

	/**
	 * Stellt die Folge der Zeitpunkte bereit, die als Start oder Ende einer
	 * Vergabe zulässig wären.
	 *
	 * @return die entsprechende Punktfolge.
	 */
	public BookingPointSequence getBookingPointSequence();

	/**
	 * Check entire booking.
	 * <p>
	 * First <b>both</b> start and end are checked for validity, <b>then</b> it
	 * is checked if its length exceeds the limits.
	 * </p><p>
	 * Returns exactly one resultcode, the first reason spotted for invalidity.
	 * </p><p>
	 * Does <b>not</b> automatically adjust length
	 * </p>
	 *
	 * @param bkng Booking to check, both start and end must be non-null
	 * @param toolongok if set, a booking longer than the maximum length is
	 * accepted as BOOKINGTOOLONGBUTOK instead of BOOKINGTOOLONG
	 * @param allowearlystart if set, a start before the earliest allowed start
	 * is not reported
	 * @param allowlateend if set, an end after the latest allowed end is not
	 * reported
	 * @return the result code.
	 */
	public Result checkValidity(Booking bkng, boolean toolongok, boolean allowearlystart, boolean allowlateend);

	/**
	 * Check entire booking, delegating to the four-argument variant with
	 * {@code allowearlystart} set to {@code false}.
	 *
	 * @param bkng booking to check, both start and end must be non-null
	 * @param toolongok if set, a booking longer than the maximum length is
	 * accepted as BOOKINGTOOLONGBUTOK instead of BOOKINGTOOLONG
	 * @param allowlateend if set, an end after the latest allowed end is not
	 * reported
	 * @return the result code.
	 */
	@Deprecated
	public default Result checkValidity(Booking bkng, boolean toolongok, boolean allowlateend) {
		// Arguments shift position: the old third argument becomes allowlateend (fourth), and
		// allowearlystart is forced false. Callers moving to the four-argument form must insert false as
		// the third argument, not append it.
		return checkValidity(bkng, toolongok, false, allowlateend);
	}

	/**
	 * Checks if a booking definition is valid.
	 *
	 * @param bking Booking to validate.
	 * @return true, if the range is valid, false otherwise.
	 */
	public boolean validBooking(Booking bking);

	/**
	 * Checks if a booking definition is valid.
	 *
	 * @param bking Booking to validate.
	 * @return the check result.
	 */
	public int validBooking(Booking bking, boolean toolongok);

	/**
	 * Checks if a booking definition is valid.
	 *
	 * @param bking Booking to validate.
	 * @return OK, OKBUTTOOLONG or NOTOK.
	 */
	public int validBooking(Booking bking, boolean toolongok, boolean allowearlystart, boolean allowlateend);

	/**
	 * Delegates to the four-argument variant with {@code allowearlystart} set to
	 * {@code false}.
	 *
	 * @param bking Booking to validate.
	 * @return OK, OKBUTTOOLONG or NOTOK.
	 */
	@Deprecated
	public default int validBooking(Booking bking, boolean toolongok, boolean allowlateend) {
		// The old third argument lands in allowlateend, the fourth position. allowearlystart is forced
		// false, so an early start is never let through by this overload.
		return validBooking(bking, toolongok, false, allowlateend);
	}

	/**
	 * Checks the booking and returns the first reason spotted for invalidity.
	 *
	 * @param bking Booking to validate.
	 * @return the check result.
	 */
	public NumberedString checkBooking(Booking bking, boolean toolongok);

	/**
	 * Same as checkBooking(Booking, boolean), but first checks the start
	 * against earlieststart and the end against latestend.
	 *
	 * @param bking Booking to validate.
	 * @param toolongok whether a booking longer than the maximum length is accepted.
	 * @param earlieststart earliest allowed start, or null for none.
	 * @param latestend latest allowed end, or null for none.
	 * @return the check result.
	 */
	public NumberedString checkBooking(Booking bking, boolean toolongok, XDate earlieststart, XDate latestend);

	/**
	 * Returns this booking if successful after well defining start and end.
	 *
	 * @param bking the booking.
	 * @return new booking.
	 */
	public Booking validateBookingIfPossible(Booking bking);

	/**
	 * Controls if a start-date fits the constraints of the model.
	 *
	 * @param start
	 * @return true if it is in the allowed range for start times.
	 */
	public boolean validStartDate(XDate start);

	/**
	 * Controls if a end-date fits the constraints of the model.
	 *
	 * @param end
	 * @return true if it is in the allowed range for end times.
	 */
	public boolean validEndDate(XDate end);

	/**
	 * Stellt die minimale Zeitdistanz zwischen Anfang und Ende einer Reservie-
	 * rung bereit.
	 *
	 * @return die entsprechende Distanz.
	 */
	public EDate getMinBookingLength();

	/**
	 * Stellt die maximale Zeitdistanz zwischen Anfang und Ende einer Reservie-
	 * rung bereit
	 */
	public EDate getMaxBookingLength();

	/**
	 * Stellt die Informationlage bereit, ob ein eingehendes Ende doch auf
	 * einen zulässigen Wert angepasst werden kann.
	 *
	 * @return {@code true} falls das Anpassen des Endes möglich ist.
	 */
	public boolean isAutoAdjustEnd();

	/**
	 * Stellt die Informationlage bereit, ob ein eingehender Anfang doch auf
	 * einen zulässigen Wert angepasst werden kann.
	 *
	 * @return {@code true} falls das Anpassen des Anfangs möglich ist.
	 */
	public boolean isAutoAdjustStart();

	/**
	 * Stellt die Informationlage bereit, ob das Ende offen ist.
	 *
	 * @return {@code true} falls ein Ende nicht gesetzt werden muss.
	 */
	public boolean isOpenEnd();

	/**
	 * Returns the minimal advance for bookings.
	 */
	public EDate getMinAdvance();

	/**
	 * Returns the maximal advance for bookings.
	 */
	public EDate getMaxAdvance();

	/**
	 * Returns the the maximal time to make a booking longer if it is near its end.
	 *
	 * @return
	 */
	public EDate getMaxEnlargement();

	/**
	 * Increments, decrements a date or time by given time part (seconds,
	 * minutes, hours days, months or years).
	 *
	 * @param source date or time.
	 * @return a date or a time incremented or decremented.
	 * @throws NumberFormatException if something goes wrong in the calculations.
	 *
	 */
	public XDate incSecond(XDate source) throws NumberFormatException;

	/**
	 * Each dec method is the counterpart of the inc method for the same unit and shares the
	 * incSecond contract, including the NumberFormatException.
	 */
	public XDate decSecond(XDate source) throws NumberFormatException;

	public XDate incMinute(XDate source) throws NumberFormatException;

	public XDate decMinute(XDate source) throws NumberFormatException;

	public XDate incHour(XDate source) throws NumberFormatException;

	public XDate decHour(XDate source) throws NumberFormatException;

	public XDate incDay(XDate source) throws NumberFormatException;

	public XDate decDay(XDate source) throws NumberFormatException;

	public XDate incMonth(XDate source) throws NumberFormatException;

	public XDate decMonth(XDate source) throws NumberFormatException;

	public XDate incYear(XDate source) throws NumberFormatException;

	public XDate decYear(XDate source) throws NumberFormatException;

	/**
	 * getNr returns a boxed Integer, so callers must allow for null even though setNr takes a
	 * primitive.
	 */
	public void setNr(int nr);

	public Integer getNr();

}
