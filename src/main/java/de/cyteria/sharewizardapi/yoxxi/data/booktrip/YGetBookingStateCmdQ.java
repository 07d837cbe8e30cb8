/*
 * Requests the state of one booking by its id and is typed to the YGetBookingStateCmdA answer; all
 * three constructors pass their input unchanged to AbstractYBookingIdQ.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YGetBookingStateCmdQ extends AbstractYBookingIdQ<YGetBookingStateCmdA> {
	public YGetBookingStateCmdQ(final String bookingId) {
		super(bookingId);
	}

	public YGetBookingStateCmdQ(final YHeader header, final RawDatagram data) {
		super(header, data);
	}

	public YGetBookingStateCmdQ(final Map<String, Object> src) {
		super(src);
	}
}
