/*
 * Offers the four direct debit operation codes as an enum, with id lookup that falls back to a
 * chosen default.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum DirectDebitOperation_E implements IdEnumI18n<DirectDebitOperation_E> {

	_UNKNOWN(Integer.MIN_VALUE),
	ACCOUNT_AUTHORIZATION(30),
	CREDIT_ADVICE(20),
	DEBIT_ADVICE(10),
	SEPA(40);

	@Override
	public int id() {
		return id;
	}

	private final int id;

	DirectDebitOperation_E(int id) {
		this.id = id;
	}

	/**
	 * A null IdEnum.forId result is replaced by defaultInstance through Optional.
	 */
	public static DirectDebitOperation_E forId(int id, DirectDebitOperation_E defaultInstance) {
		return Optional.ofNullable(IdEnum.forId(id, DirectDebitOperation_E.class)).orElse(defaultInstance);
	}

	/**
	 * Falls back to _UNKNOWN, whose id Integer.MIN_VALUE lies outside the codes 10 to 40.
	 */
	public static DirectDebitOperation_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
