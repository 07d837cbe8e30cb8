/*
 * Answer to the immobilizer-block event with no payload of its own. Each constructor forwards its
 * map dump, its header and datagram, or its query and result to YoxxiAnswer.
 * YAutoImmobilizerBlockEvQ.answerGenerator refers to the header-and-datagram constructor.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YAutoImmobilizerBlockEvA extends YoxxiAnswer {

	/**
	* @param mapDump aus {@link #mapDump()} gewonnener Datenbestand
	 */
	public YAutoImmobilizerBlockEvA(final Map<String, Object> mapDump) {
	   super(mapDump);
	}

	public YAutoImmobilizerBlockEvA(final YHeader header, final RawDatagram datagram) {
		super(header, datagram);
	}

	public YAutoImmobilizerBlockEvA(final YAutoImmobilizerBlockEvQ q, final YoxxiResult result) {
		super(q, result);
	}
}
