/*
 * Answer to a YBookingPauseCmdQ with no fields of its own; its constructors take the query and a
 * result, a header and raw datagram, or a map, and pass each to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YBookingPauseCmdA extends YoxxiAnswer {
	public YBookingPauseCmdA(YBookingPauseCmdQ q, YoxxiResult res) {
		super(q, res);
	}

	public YBookingPauseCmdA(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
	}

	public YBookingPauseCmdA(Map<String, Object> map) {
		super(map);
	}
}
