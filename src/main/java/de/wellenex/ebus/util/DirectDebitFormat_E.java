/*
 * Offers the three direct debit format codes as an enum, with id lookup that falls back to a
 * chosen default.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DirectDebitFormat_E implements IdEnumI18n<DirectDebitFormat_E> {

	_UNKNOWN(Integer.MIN_VALUE),
	DTA(10),
	SDD(20),
	SEPA(30);

	@Override
	public int id() {
		return id;
	}

	private final int id;

	DirectDebitFormat_E(int id) {
		this.id = id;
	}

	/**
	 * Optional turns a null IdEnum.forId result into defaultInstance.
	 */
	public static DirectDebitFormat_E forId(int id, DirectDebitFormat_E defaultInstance) {
		return Optional.ofNullable(IdEnum.forId(id, DirectDebitFormat_E.class)).orElse(defaultInstance);
	}

	/**
	 * Falls back to _UNKNOWN, whose id Integer.MIN_VALUE matches no real code.
	 */
	public static DirectDebitFormat_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
