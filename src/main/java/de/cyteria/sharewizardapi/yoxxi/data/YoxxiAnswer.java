/*
 * Base for replies that adds a numeric result code, carried under key "C", to the id and type
 * handled by YoxxiQA; isOK tests that code against OK.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public abstract class YoxxiAnswer extends YoxxiQA {

	public final YoxxiResult code;

	/**
	 * Copies the query's id so the reply can be matched to it; the header stays empty.
	 */
	protected YoxxiAnswer(YoxxiQuery<? extends YoxxiAnswer> query, YoxxiResult code) {
		super(query.id);
		this.code = code;
	}

	protected YoxxiAnswer(YHeader header, RawDatagram dg) {
		super(header, dg);
		// A datagram without "C" counts as OK; a present value is parsed as an int and mapped
		// through YoxxiResult.forCode.
		this.code = dg.get("C").map(s -> YoxxiResult.forCode(Yoxxi.paramToInt(s))).orElse(YoxxiResult.OK);
	}
	
	protected YoxxiAnswer(Map<String, Object> map) {
		super(map);
		this.code = Mappable.enumFromMap(map.get("code"), YoxxiResult.Unknown);
	}

	@Override
	protected YoxxiData addYoxxiData(YoxxiData data) {
		return data.addKeyValue("C", Yoxxi.intToParam(code.code));
	}

	public boolean isOK() {
		return code == YoxxiResult.OK;
	}
}
