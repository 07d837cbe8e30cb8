/*
 * Reports an immobilizer lock event for a booking id. answerGenerator returns the
 * YImmobilizerLockEvA constructor that takes a header and datagram, so a reply is decoded into
 * that answer type.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;
import java.util.function.BiFunction;

public class YImmobilizerLockEvQ extends AbstractYBookingIdQ<YImmobilizerLockEvA> {
	public YImmobilizerLockEvQ(final String bookingId) {
		super(bookingId);
	}

	public YImmobilizerLockEvQ(final YHeader header, final RawDatagram data) {
		super(header, data);
	}

	public YImmobilizerLockEvQ(final Map<String, Object> src) {
		super(src);
	}

	@Override
	public BiFunction<YHeader, RawDatagram, YImmobilizerLockEvA> answerGenerator() {
		return YImmobilizerLockEvA::new;
	}

}
