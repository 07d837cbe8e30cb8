/*
 * Query that carries only the booking id held by AbstractYBookingIdQ; each constructor passes its
 * input to that superclass unchanged, and the answer type is YBookingDeleteCmdA.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YBookingDeleteCmdQ extends AbstractYBookingIdQ<YBookingDeleteCmdA> {
	public YBookingDeleteCmdQ(String bookingId) {
		super(bookingId);
	}

	public YBookingDeleteCmdQ(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
	}

	public YBookingDeleteCmdQ(Map<String, Object> map) {
		super(map);
	}
}
