/*
 * Holds the booking event details returned for a YGetBookingEventInfoCmdQ: access, leave, PIN
 * entry, trip start and stop, and immobilizer lock and unlock, each as an Optional. It converts
 * them between three forms: plain Java values, a RawDatagram with entries under the keys PA to PP,
 * and a Map keyed by the field names. addYoxxiData writes the fields back under the same PA to PP
 * keys that the datagram constructor reads, so changing a key in one place needs the matching
 * change in the other.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YGeo;
import de.cyteria.sharewizardapi.yoxxi.types.YId;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * YoxxiAnswer gets the query and result, the header and datagram, or the map first, and this class
 * adds only the event payload on top of that.
 */
public class YGetBookingEventInfoCmdA extends YoxxiAnswer {
	public final Optional<Instant> accessAt;
	public final Optional<Integer> accessWay;
	/**
	 * accessBy, and tripStopGeoCoordinate further down, are structured values that travel as value
	 * sets rather than as single params.
	 */
	public final Optional<YId> accessBy;
	public final Optional<Instant> leaveAt;
	public final Optional<Integer> leaveWay;
	public final Optional<Instant> pinEnteredAt;
	public final Optional<Boolean> pinEnteredSuccessful;
	public final Optional<Integer> pinEnteredAttempts;
	public final Optional<Instant> tripStartAt;
	public final Optional<Integer> tripStartOdometer;
	public final Optional<Instant> tripStopAt;
	public final Optional<Integer> tripStopOdometer;
	public final Optional<Integer> tripStopDistance;
	public final Optional<YGeo> tripStopGeoCoordinate;
	public final Optional<Instant> immoUnlockAt;
	public final Optional<Instant> immoLockAt;

	/**
	 * Each null argument becomes an empty Optional, so a caller can pass null for any event that
	 * has not happened yet.
	 */
	public YGetBookingEventInfoCmdA(final YGetBookingEventInfoCmdQ query, final YoxxiResult result, final Instant accessAt, final Integer accessWay,
			final YId accessBy, final Instant leaveAt, final Integer leaveWay, final Instant pinEnteredAt, final Boolean pinEnteredSuccessful, final Integer pinEnteredAttempts,
			final Instant tripStartAt, final Integer tripStartOdometer, final Instant tripStopAt, final Integer tripStopOdometer,
			final Integer tripStopDistance, final YGeo tripStopGeoCoordinate, final Instant immoUnlockAt, final Instant immoLockAt) {
		super(query, result);
		this.accessAt = Optional.ofNullable(accessAt);
		this.accessWay = Optional.ofNullable(accessWay);
		this.accessBy = Optional.ofNullable(accessBy);
		this.leaveAt = Optional.ofNullable(leaveAt);
		this.leaveWay = Optional.ofNullable(leaveWay);
		this.pinEnteredAt = Optional.ofNullable(pinEnteredAt);
		this.pinEnteredSuccessful = Optional.ofNullable(pinEnteredSuccessful);
		this.pinEnteredAttempts = Optional.ofNullable(pinEnteredAttempts);
		this.tripStartAt = Optional.ofNullable(tripStartAt);
		this.tripStartOdometer = Optional.ofNullable(tripStartOdometer);
		this.tripStopAt = Optional.ofNullable(tripStopAt);
		this.tripStopOdometer = Optional.ofNullable(tripStopOdometer);
		this.tripStopDistance = Optional.ofNullable(tripStopDistance);
		this.tripStopGeoCoordinate = Optional.ofNullable(tripStopGeoCoordinate);
		this.immoUnlockAt = Optional.ofNullable(immoUnlockAt);
		this.immoLockAt = Optional.ofNullable(immoLockAt);
	}

	/**
	 * Decodes a received datagram. Each scalar key is read with data.get and passed through the
	 * matching Yoxxi param converter only when it is present.
	 */
	public YGetBookingEventInfoCmdA(final YHeader header, final RawDatagram data) {
		super(header, data);
		this.accessAt = data.get("PA").map(Yoxxi::paramToDateTime);
		this.accessWay = data.get("PB").map(Yoxxi::paramToInt);
		// PC is a value set and only its first element becomes a YId. An absent key and an empty
		// list both give an empty accessBy, and any further elements are dropped; for example, a
		// set holding [x, y] yields a YId built from x.
		this.accessBy = data.getValueSet("PC").map(List::stream).flatMap(Stream::findFirst).map(YId::new);
		this.leaveAt = data.get("PD").map(Yoxxi::paramToDateTime);
		this.leaveWay = data.get("PE").map(Yoxxi::paramToInt);
		this.pinEnteredAt = data.get("PF").map(Yoxxi::paramToDateTime);
		this.pinEnteredSuccessful = data.get("PG").map(Yoxxi::paramToBoolean);
		this.pinEnteredAttempts = data.get("PH").map(Yoxxi::paramToInt);
		this.tripStartAt = data.get("PI").map(Yoxxi::paramToDateTime);
		this.tripStartOdometer = data.get("PJ").map(Yoxxi::paramToInt);
		this.tripStopAt = data.get("PK").map(Yoxxi::paramToDateTime);
		this.tripStopOdometer = data.get("PL").map(Yoxxi::paramToInt);
		this.tripStopDistance = data.get("PM").map(Yoxxi::paramToInt);
		// The same first-element rule as for PC applies here, but the value is built into a YGeo.
		this.tripStopGeoCoordinate = data.getValueSet("PN").map(List::stream).flatMap(Stream::findFirst).map(YGeo::new);
		this.immoUnlockAt = data.get("PO").map(Yoxxi::paramToDateTime);
		this.immoLockAt = data.get("PP").map(Yoxxi::paramToDateTime);
	}

	/**
	 * Rebuilds the answer from a Map keyed by field name. Optional.ofNullable wraps src.get before
	 * any Mappable conversion runs, so a missing key and a key mapped to null both give an empty
	 * Optional.
	 */
	public YGetBookingEventInfoCmdA(final Map<String, Object> src) {
		super(src);
		this.accessAt = Optional.ofNullable(src.get("accessAt")).map(Mappable::instantFromMap);
		this.accessWay = Optional.ofNullable(src.get("accessWay")).map(Mappable::intFromMap);
		// The raw entry is converted through Mappable.mappableFromMap with the YId constructor.
		// tripStopGeoCoordinate does the same with YGeo.
		this.accessBy = Optional.ofNullable(src.get("accessBy")).map(v -> Mappable.mappableFromMap(v, YId::new));
		this.leaveAt = Optional.ofNullable(src.get("leaveAt")).map(Mappable::instantFromMap);
		this.leaveWay = Optional.ofNullable(src.get("leaveWay")).map(Mappable::intFromMap);
		this.pinEnteredAt = Optional.ofNullable(src.get("pinEnteredAt")).map(Mappable::instantFromMap);
		this.pinEnteredSuccessful = Optional.ofNullable(src.get("pinEnteredSuccessful")).map(Mappable::booleanFromMap);
		this.pinEnteredAttempts = Optional.ofNullable(src.get("pinEnteredAttempts")).map(Mappable::intFromMap);
		this.tripStartAt = Optional.ofNullable(src.get("tripStartAt")).map(Mappable::instantFromMap);
		this.tripStartOdometer = Optional.ofNullable(src.get("tripStartOdometer")).map(Mappable::intFromMap);
		this.tripStopAt = Optional.ofNullable(src.get("tripStopAt")).map(Mappable::instantFromMap);
		this.tripStopOdometer = Optional.ofNullable(src.get("tripStopOdometer")).map(Mappable::intFromMap);
		this.tripStopDistance = Optional.ofNullable(src.get("tripStopDistance")).map(Mappable::intFromMap);
		this.tripStopGeoCoordinate = Optional.ofNullable(src.get("tripStopGeoCoordinate")).map(v -> Mappable.mappableFromMap(v, YGeo::new));
		this.immoUnlockAt = Optional.ofNullable(src.get("immoUnlockAt")).map(Mappable::instantFromMap);
		this.immoLockAt = Optional.ofNullable(src.get("immoLockAt")).map(Mappable::instantFromMap);
	}

	/**
	 * Chains one entry per field onto the YoxxiData that the superclass returns. Dates, ints and
	 * booleans go through the Yoxxi to-param helpers, while PC and PN hand over the whole Optional
	 * together with YId::toValueSet or YGeo::toValueSet, which mirrors how the datagram
	 * constructor reads them as value sets.
	 */
	@Override
	protected YoxxiData addYoxxiData(final YoxxiData data) {
		// Calling super.addYoxxiData first lets the base class add its entries before PA to PP are
		// chained on.
		return super.addYoxxiData(data)
				.addKeyValueIfExists("PA", accessAt.map(Yoxxi::dateTimeToParam))
				.addKeyValueIfExists("PB", accessWay.map(Yoxxi::intToParam))
				.addKeyValueIfExists("PC", accessBy, YId::toValueSet)
				.addKeyValueIfExists("PD", leaveAt.map(Yoxxi::dateTimeToParam))
				.addKeyValueIfExists("PE", leaveWay.map(Yoxxi::intToParam))
				.addKeyValueIfExists("PF", pinEnteredAt.map(Yoxxi::dateTimeToParam))
				.addKeyValueIfExists("PG", pinEnteredSuccessful.map(Yoxxi::booleanToParam))
				.addKeyValueIfExists("PH", pinEnteredAttempts.map(Yoxxi::intToParam))
				.addKeyValueIfExists("PI", tripStartAt.map(Yoxxi::dateTimeToParam))
				.addKeyValueIfExists("PJ", tripStartOdometer.map(Yoxxi::intToParam))
				.addKeyValueIfExists("PK", tripStopAt.map(Yoxxi::dateTimeToParam))
				.addKeyValueIfExists("PL", tripStopOdometer.map(Yoxxi::intToParam))
				.addKeyValueIfExists("PM", tripStopDistance.map(Yoxxi::intToParam))
				.addKeyValueIfExists("PN", tripStopGeoCoordinate, YGeo::toValueSet)
				.addKeyValueIfExists("PO", immoUnlockAt.map(Yoxxi::dateTimeToParam))
				.addKeyValueIfExists("PP", immoLockAt.map(Yoxxi::dateTimeToParam))
		;
	}

}
