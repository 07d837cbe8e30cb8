/*
 * Combines the booking number and optional YId of AbstractYBookingAndYIdQ with an optional event
 * time under PC. The constructors are protected, so only subclasses create instances. Each
 * constructor delegates PA and PB to the parent chain and sets only datetime itself. addYoxxiData
 * therefore emits PA, then PB if a YId exists, then PC if a time exists.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YId;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;

public abstract class AbstractYVehicleEvQ<A extends YoxxiAnswer> extends AbstractYBookingAndYIdQ<A> {

	/**Zeitpunkt des Ereignisses.*/
	public final Optional<Instant> datetime;

	/**
	 * @param bookingId Buchungsnummer
	 * @param yoxxiId Fahrzeug-ID
	 * @param datetime Zeitpunkt des Ereignisses
	 */
	protected AbstractYVehicleEvQ(
			final String bookingId,
			final YId yoxxiId,
			final Instant datetime) {
		super(bookingId, yoxxiId);
		this.datetime = Optional.ofNullable(datetime);
	}

	/**
	 * @param header Yoxxi-Datagramm-Header
	 * @param datagram Yoxxi-Datagramm
	 */
	protected AbstractYVehicleEvQ(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
		// PC uses the same key and conversion as the event time in AbstractYTripEvQ; a missing key
		// leaves datetime empty.
		datetime = datagram.get("PC").map(Yoxxi::paramToDateTime);
	}

	protected AbstractYVehicleEvQ(final Map<String, Object> mapDump) {
		super(mapDump);
		datetime = Optional.ofNullable(Mappable.instantFromMap(mapDump.get("datetime")));
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData yoxxiData) {
		return super.addYoxxiData(yoxxiData)
			.addKeyValueIfExists("PC", datetime.map(Yoxxi::dateTimeToParam));
	}
}
