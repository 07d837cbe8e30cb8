/*
 * Offers the two codes DTA and SDD as an enum, without SEPA, with id lookup that falls back to a
 * chosen default.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DirectDebitFormatTmp_E implements IdEnumI18n<DirectDebitFormatTmp_E> {

	_UNKNOWN(Integer.MIN_VALUE),
	DTA(10),
	SDD(20);

	@Override
	public int id() {
		return id;
	}

	private final int id;

	DirectDebitFormatTmp_E(int id) {
		this.id = id;
	}

	/**
	 * Optional turns a null result from IdEnum.forId into defaultInstance.
	 */
	public static DirectDebitFormatTmp_E forId(int id, DirectDebitFormatTmp_E defaultInstance) {
		return Optional.ofNullable(IdEnum.forId(id, DirectDebitFormatTmp_E.class)).orElse(defaultInstance);
	}

	/**
	 * Falls back to _UNKNOWN, whose id is Integer.MIN_VALUE.
	 */
	public static DirectDebitFormatTmp_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
