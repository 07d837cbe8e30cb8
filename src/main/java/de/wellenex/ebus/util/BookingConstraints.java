/*
 * Holds optional extra inputs for checking a booking: an overlap-handling flag and list-size
 * limit, impossible bookings as maps, a battery charge, a range without end time, driver info, a
 * count of overlapping bookings, candidate cards and an expected time range. Instances come from
 * the constructor, from factory methods that each set one or two fields and leave the rest at the
 * absent markers (false, -1, null), or from ServerSideBuilder. isEmpty compares against empty()
 * through equals, so those markers define emptiness, and ifNotEmpty and thisOrEmpty build on it.
 * Battery charge, overlap count, driver info and cards can be replaced by setters after
 * construction, which also changes what equals, hashCode and isEmpty report.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EDateRange;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.NumberedString;

import de.cyteria.quarterback.time.InstantInterval;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Container für Zusatzdaten bei der Prüfung einer {@link Booking}
 */
public class BookingConstraints {

	/**
	 * Liefert einen neuen Builder für serverseitige BookingConstraints.
	 * @return der Builder
	 */
	public static ServerSideBuilder serverSideBuilder() {
		return new ServerSideBuilder();
	}

	/**
	 * Collects server-side values step by step. Each with-method overwrites the earlier value and
	 * returns the same builder, so calls can be chained. With no with-call at all, build() passes
	 * exactly the arguments that empty() uses.
	 */
	public static class ServerSideBuilder {

		private boolean impossiblizeoverlapping = false;
		private List<Map<String,Object>> impossiblebookings = null;
		/**
		 * -1 marks an unset count. hasOverlappingBookings only counts values above 0, so -1 and 0
		 * both read as no overlaps.
		 */
		private int overlappingbookings = -1;
		private EDateRange noendtimerange = null;
		private List<NumberedString> possibleCards = null;
		/**
		 * -1 marks an absent charge. containsBatteryCharge treats every value from 0 upward as
		 * present.
		 */
		private int batterycharge = -1;

		public ServerSideBuilder withImpossiblizeOverlapping(boolean impover) {
			impossiblizeoverlapping = impover;
			return this;
		}

		public ServerSideBuilder withImpossibleBookings(List<Map<String, Object>> impbook) {
			// The list is kept by reference, not copied.
			impossiblebookings = impbook;
			return this;
		}

		public ServerSideBuilder withOverlappingBookings(int overlappingbookings) {
			this.overlappingbookings = overlappingbookings;
			return this;
		}

		public ServerSideBuilder withNoEndTimeRange(EDateRange noendtimerange) {
			this.noendtimerange = noendtimerange;
			return this;
		}

		public ServerSideBuilder withPossibleCards(List<NumberedString> possibleCards) {
			this.possibleCards = possibleCards;
			return this;
		}

		public ServerSideBuilder withBatteryCharge(int batterycharge) {
			this.batterycharge = batterycharge;
			return this;
		}

		public BookingConstraints build() {
			// The list-size limit is always -1 here, and driver info and expected time range are
			// always null. Only the constructor can set those; setDriverInfo can set driver info
			// afterwards.
			return new BookingConstraints(impossiblizeoverlapping, -1,
					impossiblebookings,
					batterycharge, noendtimerange, null, overlappingbookings, possibleCards, null);
		}
	}

	/**
	 * gibt einen leeren Constraint-Container zurück.
	 * @return der leere Container
	 */
	public static BookingConstraints empty() {
		// These marker values define emptiness: isEmpty compares any instance against a container
		// built here.
		return new BookingConstraints(false, -1, null, -1, null,null,-1,null,null);
	}

	public static BookingConstraints forBatteryCharge(int batterycharge) {
		// Only the battery field differs from empty(). forBatteryCharge(-1) therefore passes the
		// same arguments as empty(), while forBatteryCharge(0) does not.
		return new BookingConstraints(false, -1, null,batterycharge,null,null,-1, null, null);
	}

	public static BookingConstraints forImpossiblizeOverlapping(boolean impover) {
		return new BookingConstraints(impover, -1, null, -1, null,null,-1,null, null);
	}

	public static BookingConstraints forImpOverAndBattCharge(boolean impover, int batterycharge) {
		return new BookingConstraints(impover, -1, null, batterycharge,null,null,-1,null, null);
	}

	public static BookingConstraints forNoEndTimeRange(EDateRange noEndTimeRange) {
		return new BookingConstraints(false, -1, null, -1, noEndTimeRange,null,-1,null, null);
	}

	public static BookingConstraints forDriverInfo(Map<String, Object> driverinfo) {
		// The map is stored as given; containsValidDriverinfo judges it later.
		return new BookingConstraints(false, -1, null, -1,
				null, driverinfo,-1,null, null
		);
	}

	public static BookingConstraints forOverlappingBooking(int totaloverlapping) {
		// A total of 0 or less still makes hasOverlappingBookings false, but any value other than
		// -1 makes the container differ from empty().
		return new BookingConstraints(false, -1, null,
				-1,
				null, null,totaloverlapping,null, null
		);
	}

	public static BookingConstraints forCards(List<NumberedString> possibleCards) {
		return new BookingConstraints(false, -1, null,
				-1,
				null, null,-1,possibleCards, null
		);
	}

	public static BookingConstraints forExpectedTimeRange(InstantInterval timeRange) {
		// The interval ends up in the public final field expectedTimeRange, which has no getter.
		return new BookingConstraints(false, -1, null,
				-1,
				null, null,-1,null, timeRange
		);
	}

	/**
	 * erzeugt einen neuen Bookingconstraints Container
	 *
	 * @param impover a boolean.
	 * @param impoversize a int.
	 * @param imposbook a {@link List} object.
	 * @param battchrg a int.
	 * @param noendtimerange endtime zulässig
	 * @param overlap Anzahl überlappender Buchungen
	 */
	public BookingConstraints(boolean impover, int impoversize, List<Map<String, Object>> imposbook, int battchrg,
			EDateRange noendtimerange, Map<String, Object> driverinfo, int overlap,
			List<NumberedString> possibleCards, InstantInterval expectedTimeRange) {
		// Stores every argument as given, without checks or copies. The -1 and null conventions
		// for absent values are interpreted later by the contains and has methods.
		impossiblizeoverlapping = impover;
		impossiblizeoverlappinglistsize = impoversize;
		impossiblebookings = imposbook;
		batterycharge = battchrg;
		this.noendtimerange = noendtimerange;
		this.driverinfo = driverinfo;
		overlappingbookings = overlap;
		this.possibleCards = possibleCards;
		this.expectedTimeRange = expectedTimeRange;
	}

	/**
	 * entnimmt Wert, ob man Buchungen optimieren will.
	 *
	 * @return a boolean.
	 */
	public boolean isImpossiblizeOverlapping() {
		return impossiblizeoverlapping;
	}

	/**
	 * entnimmt die Anzahl der maximal zu optimierenden Hints.
	 *
	 * @return a int.
	 */
	public int getImpossiblizeOverlappingListSize() {
		return impossiblizeoverlappinglistsize;
	}

	/**
	 * liefert eine Liste mit allen überlappten Buchungen in Form einer Collection von Maps der Art {String -> Object}
	 *
	 * @return a {@link List} object.
	 */
	public List<Map<String,Object>> getImpossibleBookings() {
		return impossiblebookings;
	}

	/**
	 * entnimmt die aktuelle Batterieladung des Fahrzeuges.
	 *
	 * @return a int.
	 */
	public int getBatteryCharge() {
		return batterycharge;
	}

	/**
	 * setzt die aktuelle Batterieladung des Fahrzeuges
	 *
	 * @param batterycharge a int.
	 */
	public void setBatteryCharge(int batterycharge) {
		// Setting -1 marks the charge as absent again, for containsBatteryCharge and isEmpty
		// alike.
		this.batterycharge = batterycharge;
	}

	public boolean containsNoEndTimeRange() {
		// Only null counts as absent here; any range object, whatever its bounds, counts as
		// present.
		return noendtimerange != null;
	}

	public EDateRange getNoEndTimeRange() {
		return noendtimerange;
	}

	public boolean containsBatteryCharge() {
		// Greater than -1 means 0 is a real charge; only negative values count as absent.
		return batterycharge > -1;
	}

	public boolean containsValidDriverinfo() {
		// The whole decision, including the case of a null map, rests with
		// DriverInformationUtilities.isValid.
		return DriverInformationUtilities.isValid(driverinfo
		);
	}

	public Map<String, Object> getDriverInfo() {
		return driverinfo;
	}

	public void setDriverInfo(Map<String, Object> driverinfo) {
		this.driverinfo = driverinfo;
	}

	public void setOverlappingBookings(int overlappingbookings) {
		this.overlappingbookings = overlappingbookings;
	}

	public int getOverlappingBookings() {
		return overlappingbookings;
	}

	public boolean hasOverlappingBookings() {
		// Strictly greater than zero, so both the -1 unset marker and an explicit 0 give false.
		return overlappingbookings > 0;
	}

	public List<NumberedString> getPossibleCards() {
		return possibleCards;
	}

	public void setPossibleCards(List<NumberedString> possibleCards) {
		this.possibleCards = possibleCards;
	}

	/**
	 * gibt true zurück, wenn dieser Container leer ist.
	 * @return ob leer
	 */
	public boolean isEmpty() {
		// Builds a fresh empty() and compares it field by field with this. A container whose
		// setters restored the absent markers therefore counts as empty again.
		return empty().equals(this);
	}

	/**
	 * ruft dinge mit diesem Objekt auf, falls kein leerer Container.
	 * @see #isEmpty()
	 */
	public void ifNotEmpty(Consumer<? super BookingConstraints> c) {
		// For an empty container the consumer is never invoked.
		if (!isEmpty()) {
			c.accept(this);
		}
	}

	/**
	 * gibt this oder einen Leeren Optional zurück.
	 * @see #isEmpty()
	 */
	public Optional<BookingConstraints> thisOrEmpty() {
		return isEmpty() ? Optional.empty() : Optional.of(this);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BookingConstraints) {
			BookingConstraints ba = (BookingConstraints) obj;
			// Compares all nine fields. The overlap count is boxed so it goes through
			// EqualityUtilities.equals, the cards use equalsLazyCollections, and the expected
			// range uses Objects.equals. Any field added here must also be mixed into hashCode.
			return ba.impossiblizeoverlapping == impossiblizeoverlapping
					&& ba.impossiblizeoverlappinglistsize == impossiblizeoverlappinglistsize
					&& EqualityUtilities.equals(ba.impossiblebookings, impossiblebookings)
					&& ba.batterycharge == batterycharge
					&& EqualityUtilities.equals(ba.noendtimerange, noendtimerange)
					&& EqualityUtilities.equals(ba.driverinfo, driverinfo)
					&& EqualityUtilities.equals(Integer.valueOf(ba.overlappingbookings), Integer.valueOf(overlappingbookings))
					&& EqualityUtilities.equalsLazyCollections(ba.possibleCards, possibleCards)
					&& Objects.equals(ba.expectedTimeRange, expectedTimeRange)
					;
		} else {
			return false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// XORs per-field hashes. The flag picks one of two constants. The battery charge is
		// shifted 16 bits so it lands apart from the list-size value; for example, 80 contributes
		// 80 << 16 = 5242880. The last three fields are combined through Objects.hash.
		return (impossiblizeoverlapping ? 0x4723EADC : 0x8199F4BA)
				^ impossiblizeoverlappinglistsize
				^ Objects.hashCode(impossiblebookings)
				^ (batterycharge << 16)
				^	Objects.hashCode(noendtimerange)
				^ Objects.hashCode(driverinfo)
				^ Objects.hash(overlappingbookings, possibleCards, expectedTimeRange)
				;
	}

	/**
	 * liefert den Container als String zurück.
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Renders every field; maps and lists appear through their own toString, so large booking
		// lists give long output.
		return "[BKCons impover: " + impossiblizeoverlapping + ", impoversize: " + impossiblizeoverlappinglistsize
				+ ", impbook: " + impossiblebookings
				+ ", battchrg: "
				+ batterycharge
				+ ", noenttimerange: " + noendtimerange
				+ ", driverinfo: " + driverinfo
				+ ", overlappingbookings: " + overlappingbookings
				+ ", possiblecards: " + possibleCards
				+ ", expectedTimeRange: " + expectedTimeRange
				+ "]";
	}
	private final boolean impossiblizeoverlapping;
	private final int impossiblizeoverlappinglistsize;
	private final List<Map<String,Object>> impossiblebookings;
	/**
	 * Unlike the final fields, batterycharge and overlappingbookings are non-final because
	 * setBatteryCharge and setOverlappingBookings replace them after construction.
	 */
	private int batterycharge;
	private int overlappingbookings;
	private final EDateRange noendtimerange;
	/**
	 * Non-final for setDriverInfo and setPossibleCards.
	 */
	private Map<String, Object> driverinfo;
	private List<NumberedString> possibleCards;
	
	/**
	 * Public and read directly by callers, since no getter exists.
	 */
	public final InstantInterval expectedTimeRange;
}
