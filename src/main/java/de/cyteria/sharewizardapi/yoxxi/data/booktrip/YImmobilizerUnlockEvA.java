/*
 * Answer to a YImmobilizerUnlockEvQ that adds no fields of its own. It can be built from the
 * request and a YoxxiResult, from a header and RawDatagram, or from a Map, and YoxxiAnswer handles
 * all three.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YImmobilizerUnlockEvA extends YoxxiAnswer {
	public YImmobilizerUnlockEvA(final YImmobilizerUnlockEvQ query, final YoxxiResult result) {
		super(query, result);
	}

	public YImmobilizerUnlockEvA(final YHeader header, final RawDatagram data) {
		super(header, data);
	}

	public YImmobilizerUnlockEvA(final Map<String, Object> src) {
		super(src);
	}
}
