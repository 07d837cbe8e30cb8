/*
 * Offers the six export part codes as an enum, with id lookup that falls back to a chosen default.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DatevExportParts_E implements IdEnumI18n<DatevExportParts_E> {

	_UNKNOWN(Integer.MIN_VALUE),
	DEBITORS(2),
	DEBITORSUNTILNOW(32),
	HEADER(1),
	ITEMS(4),
	PROBLEMBILLS(16),
	PROBLEMS(8);

	@Override
	public int id() {
		return id;
	}

	private final int id;

	DatevExportParts_E(int id) {
		this.id = id;
	}

	/**
	 * The IdEnum.forId result is wrapped in Optional, so a null result becomes defaultInstance.
	 */
	public static DatevExportParts_E forId(int id, DatevExportParts_E defaultInstance) {
		return Optional.ofNullable(IdEnum.forId(id, DatevExportParts_E.class)).orElse(defaultInstance);
	}

	/**
	 * Falls back to _UNKNOWN, whose id Integer.MIN_VALUE is outside all real codes.
	 */
	public static DatevExportParts_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
