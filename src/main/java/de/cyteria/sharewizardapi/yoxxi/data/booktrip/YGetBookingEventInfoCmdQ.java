/*
 * Requests booking event info for one booking id and is typed to the YGetBookingEventInfoCmdA
 * answer; all three constructors pass their input straight to AbstractYBookingIdQ.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YGetBookingEventInfoCmdQ extends AbstractYBookingIdQ<YGetBookingEventInfoCmdA> {
	public YGetBookingEventInfoCmdQ(final String bookingId) {
		super(bookingId);
	}

	public YGetBookingEventInfoCmdQ(final YHeader header, final RawDatagram data) {
		super(header, data);
	}

	public YGetBookingEventInfoCmdQ(final Map<String, Object> src) {
		super(src);
	}
}
