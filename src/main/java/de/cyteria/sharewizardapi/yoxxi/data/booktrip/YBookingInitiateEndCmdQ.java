/*
 * Query carrying a booking id and an actor YId through AbstractYBookingAndYIdQ, built from values,
 * a datagram or a map, and tied to YBookingInitiateEndCmdA as its answer.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.types.YId;

import java.util.Map;
import java.util.function.BiFunction;

public class YBookingInitiateEndCmdQ extends AbstractYBookingAndYIdQ<YBookingInitiateEndCmdA> {
	public YBookingInitiateEndCmdQ(String bookingId, YId actorId) {
		super(bookingId, actorId);
	}

	public YBookingInitiateEndCmdQ(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
	}

	public YBookingInitiateEndCmdQ(Map<String, Object> map) {
		super(map);
	}

	/**
	 * Returns the answer's header-and-datagram constructor, so a received reply can be turned into
	 * a typed YBookingInitiateEndCmdA.
	 */
	@Override
	public BiFunction<YHeader, RawDatagram, YBookingInitiateEndCmdA> answerGenerator() {
		return YBookingInitiateEndCmdA::new;
	}
}
