/*
 * Answers a booking change command without data of its own; the map-dump, datagram and
 * query-plus-result constructors all just delegate to YoxxiAnswer.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YBookingChangeCmdA extends YoxxiAnswer {

	/**
	* @param mapDump aus {@link #mapDump()} gewonnener Datenbestand
	 */
	public YBookingChangeCmdA(final Map<String, Object> mapDump) {
	   super(mapDump);
	}

	public YBookingChangeCmdA(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
	}

	public YBookingChangeCmdA(final YBookingChangeCmdQ q, final YoxxiResult result) {
		super(q, result);
	}
}
