/*
 * Answer to a YBookingInitiateStartCmdQ with no fields of its own; it is built from the query and
 * a result, from a header and raw datagram, or from a map, all handled by YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YBookingInitiateStartCmdA extends YoxxiAnswer {
	public YBookingInitiateStartCmdA(YBookingInitiateStartCmdQ q, YoxxiResult res) {
		super(q, res);
	}

	public YBookingInitiateStartCmdA(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
	}

	public YBookingInitiateStartCmdA(Map<String, Object> map) {
		super(map);
	}
}
