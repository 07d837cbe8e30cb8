/*
 * Answer to a YImmobilizerLockEvQ that adds no fields of its own. It can be built from the request
 * and a YoxxiResult, from a header and RawDatagram, or from a Map, and YoxxiAnswer handles all
 * three.
 */
package de.cyteria.sharewizardapi.yoxxi.data.booktrip;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YImmobilizerLockEvA extends YoxxiAnswer {
	public YImmobilizerLockEvA(final YImmobilizerLockEvQ query, final YoxxiResult result) {
		super(query, result);
	}

	public YImmobilizerLockEvA(final YHeader header, final RawDatagram data) {
		super(header, data);
	}

	public YImmobilizerLockEvA(final Map<String, Object> src) {
		super(src);
	}
}
