/*
 * Adds an optional odometer reading under PB and an event time under PC to a booking-number query.
 * In every construction path a null argument, a missing datagram key or a missing map entry yields
 * an empty Optional. addYoxxiData appends both after the parent's PA entry and omits each one that
 * is empty, so absent values stay absent when the query passes through a datagram.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;

public abstract class AbstractYTripEvQ<A extends YoxxiAnswer> extends AbstractYBookingIdQ<A> {

	/**Kilometerstand beim Ereignis.*/
	public final Optional<Integer> odometer;

	/**Zeitpunkt des Ereignisses.*/
	public final Optional<Instant> datetime;

	/**
	 * @param bookingId Buchungsnummer
	 * @param odometer Kilometerstand beim Ereignis.
	 * @param datetime Zeitpunkt des Ereignisses
	 */
	public AbstractYTripEvQ(
			final String bookingId,
			final Integer odometer,
			final Instant datetime) {
		super(bookingId);
		this.odometer = Optional.ofNullable(odometer);
		this.datetime = Optional.ofNullable(datetime);
	}

	/**
	 * @param header Yoxxi-Datagramm-Header
	 * @param datagram Yoxxi-Datagramm
	 */
	public AbstractYTripEvQ(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
		// Both keys are optional here; get returns an Optional, and the conversion runs only on a
		// present value.
		odometer = datagram.get("PB").map(Yoxxi::paramToInt);
		datetime = datagram.get("PC").map(Yoxxi::paramToDateTime);
	}

	public AbstractYTripEvQ(final Map<String, Object> mapDump) {
		super(mapDump);
		odometer = Optional.ofNullable(Mappable.intFromMap(mapDump.get("odometer")));
		datetime = Optional.ofNullable(Mappable.instantFromMap(mapDump.get("datetime")));
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData yoxxiData) {
		// The values are converted to the wire format before addKeyValueIfExists, so an empty
		// Optional writes nothing and the order stays PA, PB, PC.
		return super.addYoxxiData(yoxxiData)
			.addKeyValueIfExists("PB", odometer.map(Yoxxi::intToParam))
			.addKeyValueIfExists("PC", datetime.map(Yoxxi::dateTimeToParam));
	}
}
