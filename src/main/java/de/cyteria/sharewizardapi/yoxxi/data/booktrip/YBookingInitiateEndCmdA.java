/*
 * Answer to a YBookingInitiateEndCmdQ with no fields of its own; it is built from the query and a
 * result, from a header and raw datagram, or from a map, all handled by YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YBookingInitiateEndCmdA extends YoxxiAnswer {
	public YBookingInitiateEndCmdA(YBookingInitiateEndCmdQ q, YoxxiResult res) {
		super(q, res);
	}

	public YBookingInitiateEndCmdA(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
	}

	public YBookingInitiateEndCmdA(Map<String, Object> map) {
		super(map);
	}
}
