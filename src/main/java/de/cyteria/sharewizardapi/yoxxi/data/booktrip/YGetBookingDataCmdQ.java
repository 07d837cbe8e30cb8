/*
 * Query that carries only the booking id held by AbstractYBookingIdQ; each constructor passes its
 * input to that superclass unchanged, and the answer type is YGetBookingDataCmdA.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YGetBookingDataCmdQ extends AbstractYBookingIdQ<YGetBookingDataCmdA> {
	public YGetBookingDataCmdQ(String bookingId) {
		super(bookingId);
	}

	public YGetBookingDataCmdQ(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
	}

	public YGetBookingDataCmdQ(Map<String, Object> map) {
		super(map);
	}
}
