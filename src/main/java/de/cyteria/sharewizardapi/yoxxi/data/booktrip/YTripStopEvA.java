/*
 * Answer to a YTripStopEvQ with no payload of its own. Its three constructors take the request and
 * result, a header and datagram, or a Map, and pass each one to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YTripStopEvA extends YoxxiAnswer {
	public YTripStopEvA(final YTripStopEvQ query, final YoxxiResult result) {
		super(query, result);
	}

	public YTripStopEvA(final YHeader header, final RawDatagram data) {
		super(header, data);
	}

	public YTripStopEvA(final Map<String, Object> src) {
		super(src);
	}

}
