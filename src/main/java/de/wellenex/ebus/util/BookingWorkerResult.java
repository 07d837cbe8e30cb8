package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.AbstractMappable;
import biz.wellenex.quarterback.util.EDateRange;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Container for all kinds of results that the booking worker gives after a
 * booking request. Depending on result code, some of the several data fields
 * are set, others are not. Other than in the legacy variant, this is structured
 * data, too, usable outside the planner server, as client code could want to
 * include parts of it.
 */
public class BookingWorkerResult extends AbstractMappable {

	/**
	 * The result code of the operation.
	 */
	public static final String KEY_RESULTCODE = "RESULTCODE";
	/**
	 * The booking before the data operation - in the database.
	 */
	public static final String KEY_OLDBOOKING = "OLDBOOKING";
	/**
	 * The booking after the data operation - in the database if
	 * loading/storage was successful - with all pricing data.
	 */
	public static final String KEY_NEWBOOKING = "NEWBOOKING";
	public static final String KEY_IMPOSSIBLEBOOKINGS = "IMPOSSIBLEBOOKINGS";
	public static final String KEY_POSSIBLECHARGE = "POSSIBLECHARGE";
	public static final String KEY_FORBIDDENENDTIME = "FORBIDDENENDTIME";
	public static final String KEY_FINISHEDFLAGONLY = "FINISHEDFLAGONLY";
	public static final String KEY_OVERLAPPINGBOOKINGS = "OVERLAPPINGBOOKINGS";
	/**
	 * A List of NumberedString.
	 */
	public static final String KEY_MULTIPLECARDS = "MULTIPLECARDS";

	private final int resultcode;
	private final Map<String, Object> oldbooking;
	private final Map<String, Object> newbooking;
	private final QuickIntArray impossiblebookings;
	private final int possiblecharge;
	private final EDateRange forbiddenendtime;
	private final boolean finishedFlagOnly;
	private final int overlappingbookings;
	
	private final List<NumberedString> possibleCards;

	public BookingWorkerResult(Map<String, Object> parent) {
		// -1 is the default for result code, possible charge and overlapping bookings, matching
		// the defaults that toMap omits.
		resultcode = loadFromMap(parent, KEY_RESULTCODE, -1);
		oldbooking = loadFromMap(parent, KEY_OLDBOOKING);
		newbooking = loadFromMap(parent, KEY_NEWBOOKING);
		impossiblebookings = loadFromMap(parent, KEY_IMPOSSIBLEBOOKINGS);
		possiblecharge = loadFromMap(parent, KEY_POSSIBLECHARGE, -1);
		forbiddenendtime = loadFromMap(parent, KEY_FORBIDDENENDTIME);
		finishedFlagOnly = loadFromMap(parent, KEY_FINISHEDFLAGONLY, false);
		overlappingbookings = loadFromMap(parent, KEY_OVERLAPPINGBOOKINGS, -1);
		possibleCards = loadFromMap(parent, KEY_MULTIPLECARDS);		
	}

	/**
	 * Null fields and fields at their default (-1, or false) are left out. A field set to its
	 * default therefore reads back the same as one never set.
	 */
	@Override
	public Map<String, Object> toMap() {
		return new MapBuilder()
				.putIfNotDefault(KEY_RESULTCODE, resultcode, -1)
				.putIfNotNull(KEY_OLDBOOKING, oldbooking)
				.putIfNotNull(KEY_NEWBOOKING, newbooking)
				.putIfNotNull(KEY_IMPOSSIBLEBOOKINGS, impossiblebookings)
				.putIfNotDefault(KEY_POSSIBLECHARGE, possiblecharge, -1)
				.putIfNotNull(KEY_FORBIDDENENDTIME, forbiddenendtime)
				.putIfNotDefault(KEY_FINISHEDFLAGONLY, finishedFlagOnly, false)
				.putIfNotDefault(KEY_OVERLAPPINGBOOKINGS, overlappingbookings, -1)
				.putIfNotNull(KEY_MULTIPLECARDS, possibleCards)
				.map();
	}
	
	/**Not so simple anymore. Because when (Old and) New Bookings are present, they are to be returned in a list.
	 * 
	 * @return The booking result's data in a legacy style: the new booking alone, or a list of old and new booking.
	 */
	public Object getLegacyReplyObject() {
		// Without an old booking, the new booking is returned alone and may be null. Otherwise the
		// result is always a two-element list of old then new, and new may be null there.
		if (oldbooking == null) {
			return newbooking;
		} else {
			// This is an anonymous ArrayList subclass, so getClass() is not ArrayList.class.
			return new ArrayList<Map<String, Object>>(2) {
				{
					add(oldbooking);
					add(newbooking);
				}
			};
		}
	}

	public int getResultCode() {
		return resultcode;
	}

	public Map<String, Object> getOldBooking() {
		return oldbooking;
	}

	public Map<String, Object> getNewBooking() {
		return newbooking;
	}

	public QuickIntArray getImpossibleBookings() {
		return impossiblebookings;
	}

	public int getPossibleCharge() {
		return possiblecharge;
	}

	public EDateRange getForbiddenEndTime() {
		return forbiddenendtime;
	}

	public boolean getFinishedFlagOnly() {
		return finishedFlagOnly;
	}

	public int getOverlappingBookings() {
		return overlappingbookings;
	}

	/**
	 * @return the field as it is set, possibly <code>null</code>. Use
	 * {@link #hasPossibleCards()} for more output checks.
	 */
	public List<NumberedString> getPossibleCards() {
		return possibleCards;
	}

	public boolean hasOldBooking() {
		return oldbooking != null;
	}

	public int getOldBookingNr() {
		// A present _IBOOKINGNR must hold a non-null Integer. A missing map or key yields -1.
		return (oldbooking != null && oldbooking.containsKey("_IBOOKINGNR"))
				? ((Integer) oldbooking.get("_IBOOKINGNR"))
				: -1;
	}

	public int getNewBookingNr() {
		return (newbooking != null && newbooking.containsKey("_IBOOKINGNR"))
				? ((Integer) newbooking.get("_IBOOKINGNR"))
				: -1;
	}

	public boolean hasImpossibleBookings() {
		return impossiblebookings != null && impossiblebookings.length() > 0;
	}

	public boolean hasPossibleCharge() {
		// A charge of 0 still counts as present; only negative values mean none.
		return possiblecharge > -1;
	}

	public boolean hasForbiddenEndTime() {
		return forbiddenendtime != null;
	}

	public boolean hasOverlappingBookings() {
		// Unlike the possible charge, 0 counts as none here, as does the default -1.
		return overlappingbookings > 0;
	}

	public boolean hasPossibleCards() {
		return possibleCards != null && possibleCards.size() > 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BookingWorkerResult) {
			BookingWorkerResult bwro = (BookingWorkerResult) obj;
			// possibleCards goes through equalsLazyCollections rather than plain equality.
			return resultcode == bwro.resultcode
					&& EqualityUtilities.equals(oldbooking, bwro.oldbooking)
					&& EqualityUtilities.equals(newbooking, bwro.newbooking)
					&& EqualityUtilities.equals(impossiblebookings, bwro.impossiblebookings)
					&& possiblecharge == bwro.possiblecharge
					&& EqualityUtilities.equals(forbiddenendtime, bwro.forbiddenendtime)
					&& EqualityUtilities.equals(finishedFlagOnly, bwro.finishedFlagOnly)
					&& EqualityUtilities.equals(overlappingbookings, bwro.overlappingbookings)
					&& EqualityUtilities.equalsLazyCollections(possibleCards, bwro.possibleCards);
		} else {
			return false;
		}
	}

	/**
	 * Uses only fields that equals compares directly. finishedFlagOnly, overlappingbookings and
	 * possibleCards are left out. The charge is shifted so it lands apart from the result code,
	 * e.g. a charge of 3 contributes 96.
	 */
	@Override
	public int hashCode() {
		// Quick and dirty! Costly as collections are involved.
		return resultcode ^ Objects.hashCode(oldbooking) ^ Objects.hashCode(newbooking) ^ Objects.hashCode(impossiblebookings)
				^ Objects.hashCode(forbiddenendtime) ^ (possiblecharge << 5);
	}
}
