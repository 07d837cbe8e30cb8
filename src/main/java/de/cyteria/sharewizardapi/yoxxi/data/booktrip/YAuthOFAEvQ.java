/*
 * Event query reporting the access authorization chosen for a booking. It is sent as the booking
 * number under PA and one YAuthId under PB. addYoxxiData always writes PB, because authId is not
 * optional.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YAuthId;
import de.cyteria.sharewizardapi.yoxxi.types.YIdType;

import java.util.Map;

public class YAuthOFAEvQ extends AbstractYBookingIdQ<YAuthOFAEvA> {

	/**
	 * gewählte Zugangsberechtigung.
	 */
	public final YAuthId authId;

	/**
	 * @param bookingId Buchungsnummer
	 * @param authId gewählte Zugangsberechtigung
	 */
	public YAuthOFAEvQ(final String bookingId, final YAuthId authId) {
		super(bookingId);
		this.authId = authId;
	}

	/**
	 * @param header Yoxxi-Datagramm-Header
	 * @param datagram Yoxxi-Datagramm
	 */
	public YAuthOFAEvQ(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
		// PB must hold exactly one element. If the key is missing or the set has any other size, a
		// placeholder YAuthId of type UNKNOWN with two empty strings is used, so parsing never
		// leaves authId null.
		authId = datagram.getValueSet("PB").filter(vs -> vs.size() == 1).map(vs -> vs.getFirst())
			.map(YAuthId::new).orElse(new YAuthId(YIdType.UNKNOWN, "", ""));
	}

	public YAuthOFAEvQ(final Map<String, Object> mapDump) {
		super(mapDump);
		authId = Mappable.mappableFromMap(mapDump.get("authId"), YAuthId::new);
	}

	@Override
	protected YoxxiData addYoxxiData(final YoxxiData yoxxiData) {
		return super.addYoxxiData(yoxxiData).addKeyValue("PB", authId, YAuthId::toValueSet);
	}
}
