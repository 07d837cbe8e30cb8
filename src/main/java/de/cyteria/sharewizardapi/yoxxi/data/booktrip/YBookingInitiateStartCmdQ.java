/*
 * Query carrying a booking id and an actor YId through AbstractYBookingAndYIdQ; each of its three
 * constructors passes its input to that superclass unchanged.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.types.YId;

import java.util.Map;

public class YBookingInitiateStartCmdQ extends AbstractYBookingAndYIdQ<YBookingInitiateStartCmdA> {
	public YBookingInitiateStartCmdQ(String bookingId, YId actorId) {
		super(bookingId, actorId);
	}

	public YBookingInitiateStartCmdQ(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
	}

	public YBookingInitiateStartCmdQ(Map<String, Object> map) {
		super(map);
	}
}
