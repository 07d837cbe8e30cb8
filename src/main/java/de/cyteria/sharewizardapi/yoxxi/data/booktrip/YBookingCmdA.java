/*
 * Answer to a YBookingCmdQ that holds no fields of its own; it is built from the query and a
 * result, from a header and raw datagram, or from a map, each handed straight to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YBookingCmdA extends YoxxiAnswer {
	public YBookingCmdA(YBookingCmdQ q, YoxxiResult res) {
		super(q, res);
	}

	public YBookingCmdA(YHeader hdr, RawDatagram datagram) {
		super(hdr, datagram);
	}

	public YBookingCmdA(Map<String, Object> map) {
		super(map);
	}
}
