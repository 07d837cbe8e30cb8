package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.EDateRange;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Easier accessor to the booking worker's data. Allows for easier access, too,
 * as it changes the map using methods.
 *
 * In legacy mode, the generated maps should be identical to what was previously
 * created manually.
 *
 */
public class BookingWorkerResultBuilder {

	/**
	 * Removes some map data that shouldn't leave the planner server when
	 * booking over a pool took place. If so, a copy of the given
	 * <code>data</code> is created, modified and returned; the given map
	 * itself stays unchanged.
	 *
	 * @param data the booking data
	 * @return <code>null</code> if <code>data</code> is, otherwise
	 * <code>data</code> or its modified copy.
	 */
	private static Map<String, Object> removeRealbookeesFromPool(Map<String, Object> data) {
		if (data == null) {
			return null;
		}
		// Filtering happens only when ISPOOL and SUPPRESSREALBOOKEE are both present and true.
		// Their values must be non-null Booleans, or the cast or unboxing throws.
		if (data.containsKey("ISPOOL")
				&& (Boolean) data.get("ISPOOL")
				&& data.containsKey("SUPPRESSREALBOOKEE")
				&& (Boolean) data.get("SUPPRESSREALBOOKEE")) {

			// The map is copied first so the caller's booking map keeps its real bookee data.
			data = new HashMap<>(data);

			Iterator iter = data.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry e = (Map.Entry) iter.next();
				// _IREALBOOKEENR does not start with REALBOOKEE, so it is handled on its own: the
				// key stays and its value becomes -1.
				if ("_IREALBOOKEENR".equals(e.getKey())) {
					// The key stays, only the number is blanked out
					e.setValue(-1);
					continue;
				}

				// All keys must be Strings. Every key starting with REALBOOKEE is dropped
				// entirely.
				if (((String) e.getKey()).startsWith("REALBOOKEE")) {
					iter.remove();
				}

			}
		}

		return data;
	}

	private final Map<String, Object> data;

	public BookingWorkerResultBuilder() {
		data = new HashMap<>();
	}

	/**
	 * Only the top-level map is copied; booking maps and lists stay shared with base.
	 */
	public BookingWorkerResultBuilder(BookingWorkerResultBuilder base) {
		data = new HashMap<>(base.data);
	}

	public BookingWorkerResultBuilder setResultCode(int resultCode) {
		data.put(BookingWorkerResult.KEY_RESULTCODE, resultCode);
		return this;
	}

	public BookingWorkerResultBuilder setOldBookingIfNotNull(Map<String, Object> oldbooking) {
		return oldbooking != null ? setOldBooking(oldbooking) : this;
	}

	public BookingWorkerResultBuilder setOldBooking(Map<String, Object> oldbooking) {
		data.put(BookingWorkerResult.KEY_OLDBOOKING, oldbooking);
		return this;
	}

	public BookingWorkerResultBuilder setNewBooking(Map<String, Object> newbooking) {
		data.put(BookingWorkerResult.KEY_NEWBOOKING, newbooking);
		return this;
	}

	public BookingWorkerResultBuilder setImpossibleBookings(QuickIntArray impossiblebookings) {
		data.put(BookingWorkerResult.KEY_IMPOSSIBLEBOOKINGS, impossiblebookings);
		return this;
	}

	public BookingWorkerResultBuilder setPossibleCharge(int charge) {
		data.put(BookingWorkerResult.KEY_POSSIBLECHARGE, charge);
		return this;
	}

	public BookingWorkerResultBuilder setForbiddenEndTime(EDateRange forbiddentime) {
		data.put(BookingWorkerResult.KEY_FORBIDDENENDTIME, forbiddentime);
		return this;
	}

	public BookingWorkerResultBuilder setFinishedFlagOnly(boolean finishedOnly) {
		data.put(BookingWorkerResult.KEY_FINISHEDFLAGONLY, finishedOnly);
		return this;
	}

	public BookingWorkerResultBuilder setOverlappingBookings(int overlappinginfo) {
		data.put(BookingWorkerResult.KEY_OVERLAPPINGBOOKINGS, overlappinginfo);
		return this;
	}

	/**
	 * Sets the possible cards as a list of NumberedString.
	 *
	 * @param cards the possible cards
	 * @return this builder.
	 */
	public BookingWorkerResultBuilder setPossibleCards(List<NumberedString> cards) {
		data.put(BookingWorkerResult.KEY_MULTIPLECARDS, cards);
		return this;
	}

	/**
	 * Clears all data, doesn't change frame.
	 *
	 * @return this builder.
	 */
	public BookingWorkerResultBuilder wipe() {
		data.clear();
		return this;
	}

	/**
	 * Checks if any booking data immediately returned as response is to cut of
	 * embedded pool bookings. If so, return a cut-down version that denies
	 * access to the booked bookee.
	 *
	 * <p><em>In the future, the booking worker's results might be sent in
	 * succession to the client. Then, the mapping could be done by using some
	 * {@link AbstractMappable}-derived class as an intermediary step between
	 * planner server's booking result and any data sent back to the client.</em>
	 *
	 * @return a result built from this builder's data, possibly transformed to
	 * not include certain data. The builder itself is not modified.
	 */
	public BookingWorkerResult getLegacyBookingWorkerResult() {
		final Map mapForResult;
		// Without any booking, the builder's own map is handed over unfiltered. Otherwise a copy
		// is filtered, so the builder keeps the unfiltered bookings.
		if (!data.containsKey(BookingWorkerResult.KEY_NEWBOOKING) && !data.containsKey(BookingWorkerResult.KEY_OLDBOOKING)) {
			mapForResult = data;
		} else {
			mapForResult = new HashMap<>(data);
			for (String bookingType : new String[]{BookingWorkerResult.KEY_NEWBOOKING, BookingWorkerResult.KEY_OLDBOOKING}) {
				if (mapForResult.containsKey(bookingType)) {
					mapForResult.put(bookingType, BookingWorkerResultBuilder.removeRealbookeesFromPool((Map) mapForResult.get(bookingType)));
				}
			}
		}
		return new BookingWorkerResult(mapForResult);
	}

	public BookingWorkerResult getBookingWorkerResult() {
		return new BookingWorkerResult(data);
	}

	/**
	 * This should be made obsolete as it relies on explicit code having to
	 * process error codes.
	 *
	 * @return Best explanation convertible from the result code.
	 */
	public String getResultCodeString() {
		return BookingWorkerErrors.instance.numericToSymbol(this.getResultCode());
	}

	public ServerReply getLegacyWithSomeNewBookingDataReply(final int type, final String... fieldNames) {
		final Map<String, Object> replyObject = new HashMap<>();

		// A new booking must be set, or this throws. Requested fields absent from it are omitted
		// rather than mapped to null.
		final Map newbookingData = (Map) data.get(BookingWorkerResult.KEY_NEWBOOKING);
		for (String fieldName : fieldNames) {
			if (newbookingData.containsKey(fieldName)) {
				replyObject.put(fieldName, newbookingData.get(fieldName));
			}
		}
		return new ServerReply(type, replyObject);
	}

	public ServerReply getLegacyAcceptedWithSomeNewBookingDataReply(final String... fieldNames) {
		return getLegacyWithSomeNewBookingDataReply(30, fieldNames);
	}

	public ServerReply getLegacyOKWithSomeNewBookingDataReply(final String... fieldNames) {
		return getLegacyWithSomeNewBookingDataReply(20, fieldNames);
	}

	/**
	 * The strange naming stands for the strange legacy result related to this.
	 *
	 * @return The booking result data in legacy format, in a list if an old
	 * booking is present, directly just the newbooking otherwise.
	 */
	public Object getLegacyBookingDataForClient() {
		// Branches on key presence, not on a non-null value. After setOldBooking(null) this
		// returns a list holding null and the new booking. setOldBookingIfNotNull avoids that.
		if (data.containsKey(BookingWorkerResult.KEY_OLDBOOKING)) {
			return new ArrayList<Map<String, Object>>(2) {
				{
					add(BookingWorkerResultBuilder.removeRealbookeesFromPool((Map) data.get(BookingWorkerResult.KEY_OLDBOOKING)));
					add(BookingWorkerResultBuilder.removeRealbookeesFromPool((Map) data.get(BookingWorkerResult.KEY_NEWBOOKING)));
				}
			};
		} else {
			return removeRealbookeesFromPool((Map) data.get(BookingWorkerResult.KEY_NEWBOOKING));
		}
	}

	public ServerReply getDenyByRCReply() {
		return new ServerReply(40, getResultCodeString());
	}

	public ServerReply getErrorByRCReply() {
		return new ServerReply(70, getResultCodeString());
	}

	/**
	 * Convenience accessor for result code.
	 *
	 * @return the result code, or -1 if none is set.
	 */
	private int getResultCode() {
		// The stored result code must be an Integer. -1 when none is set.
		return data.containsKey(BookingWorkerResult.KEY_RESULTCODE) ? (Integer) data.get(BookingWorkerResult.KEY_RESULTCODE) : -1;
	}

	/**
	 * Convenience check for result code
	 *
	 * @param code the result code to compare with
	 * @return whether the current result code equals <code>code</code>.
	 */
	public boolean hasResultCode(int code) {
		return this.getResultCode() == code;
	}

	public boolean stillOK() {
		// An unset result code (-1) counts as still OK, as do SUCCESS and PRELIMSUCCESS. Every
		// other code, NOERROR included, counts as broken.
		return hasResultCode(-1) || hasResultCode(BookingWorkerErrors_E.SUCCESS.id()) || hasResultCode(BookingWorkerErrors_E.PRELIMSUCCESS.id());
	}

	public boolean gotBroken() {
		return !stillOK();
	}

	public boolean isSuccess() {
		return hasResultCode(BookingWorkerErrors_E.SUCCESS.id());
	}

	public boolean isPrelimSuccess() {
		return hasResultCode(BookingWorkerErrors_E.PRELIMSUCCESS.id());
	}

	@Override
	public String toString() {
		// Works on a copy so replacing the code with its symbol leaves the builder's data
		// unchanged.
		Map<String, Object> present = new HashMap<>(data);
		if (present.containsKey(BookingWorkerResult.KEY_RESULTCODE)) {
			present.put(BookingWorkerResult.KEY_RESULTCODE, BookingWorkerErrors.instance.numericToSymbol((Integer) present.get(BookingWorkerResult.KEY_RESULTCODE)));
		}
		return "[BWRB " + GJSACore.debugPrint(present) + "]";
	}
}
