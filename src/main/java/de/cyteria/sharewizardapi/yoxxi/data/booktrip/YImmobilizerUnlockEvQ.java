/*
 * Reports an immobilizer unlock event for a booking id. answerGenerator returns the
 * YImmobilizerUnlockEvA constructor that takes a header and datagram, so a reply is decoded into
 * that answer type.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;
import java.util.function.BiFunction;

public class YImmobilizerUnlockEvQ extends AbstractYBookingIdQ<YImmobilizerUnlockEvA> {
	public YImmobilizerUnlockEvQ(final String bookingId) {
		super(bookingId);
	}

	public YImmobilizerUnlockEvQ(final YHeader header, final RawDatagram data) {
		super(header, data);
	}

	public YImmobilizerUnlockEvQ(final Map<String, Object> src) {
		super(src);
	}

	@Override
	public BiFunction<YHeader, RawDatagram, YImmobilizerUnlockEvA> answerGenerator() {
		return YImmobilizerUnlockEvA::new;
	}

}
