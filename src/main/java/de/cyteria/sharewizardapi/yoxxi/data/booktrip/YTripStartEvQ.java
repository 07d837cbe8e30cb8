/*
 * Reports a trip start for a booking with an odometer reading and a timestamp, which it passes to
 * AbstractYTripEvQ. answerGenerator returns the YTripStartEvA constructor that takes a header and
 * datagram, and that constructor decodes the reply.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.time.Instant;
import java.util.Map;
import java.util.function.BiFunction;

public class YTripStartEvQ extends AbstractYTripEvQ<YTripStartEvA> {
	public YTripStartEvQ(final String bookingId, final Integer odometer, final Instant datetime) {
		super(bookingId, odometer, datetime);
	}

	public YTripStartEvQ(final YHeader header, final RawDatagram data) {
		super(header, data);
	}

	public YTripStartEvQ(final Map<String, Object> src) {
		super(src);
	}

	@Override
	public BiFunction<YHeader, RawDatagram, YTripStartEvA> answerGenerator() {
		return YTripStartEvA::new;
	}
}
