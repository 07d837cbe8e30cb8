/*
 * Base for queries that identify a booking by its number, carried under key PA. The number comes
 * from a constructor argument, is parsed from a datagram or is restored from a map dump.
 * addYoxxiData places it at the start of the outgoing data, and subclasses chain their own keys
 * onto the result.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public abstract class AbstractYBookingIdQ<A extends YoxxiAnswer> extends YoxxiQuery<A> {

	/**Buchungsnummer*/
	public final String bookingId;

	/**
	 * @param bookingId Buchungsnummer
	 */
	public AbstractYBookingIdQ(final String bookingId) {
		this.bookingId = bookingId;
	}

	/**
	 * @param header Yoxxi-Datagramm-Header
	 * @param datagram Yoxxi-Datagramm
	 */
	public AbstractYBookingIdQ(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
		// PA is fetched with getOrException and is not wrapped in an Optional, unlike the optional
		// keys that subclasses read with get.
		bookingId = Yoxxi.paramToString(datagram.getOrException("PA"));
	}

	public AbstractYBookingIdQ(final Map<String, Object> mapDump) {
		super(mapDump);
		bookingId = Mappable.stringFromMap(mapDump.get("bookingId"));
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData yoxxiData) {
		// Does not call super; subclasses call this first and append their keys to the returned
		// data.
		return yoxxiData.addKeyValue("PA", Yoxxi.stringToParam(bookingId));
	}
}
