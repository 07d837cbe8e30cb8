/*
 * Enum form of the script type codes in JythonScriptTypes, with the same ids, e.g. RIDEPRICING 10
 * and TAXIBILLING 130; forId turns a stored int back into a constant.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum JythonScriptTypes_E implements IdEnumI18n<JythonScriptTypes_E> { 
	_UNKNOWN(Integer.MIN_VALUE), BILLCOSTRULE(30), BOOKEEPRODUCTREMARKS(140), BOOKINGFILTER(100), CLIENTDIALOG(80), CLIENTEVENT(90), FIXCOSTRULE(20), FORMATTING(110), INVOICEDISCOUNT(120), RIDEPRICING(10), RIDEPRICINGWITHDISCOUNT(12), SERVERBACKGROUND(60), SERVERCALLABLE(40), SERVERCALLABLEANDBACKGROUND(50), SERVEREVENT(70), TAXIBILLING(130);

	private final int id;

	JythonScriptTypes_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	/**
	 * When IdEnum.forId yields null, the caller's defaultValue is returned; the one-argument form
	 * passes _UNKNOWN, whose id Integer.MIN_VALUE matches no listed code.
	 */
	public static JythonScriptTypes_E forId(final int id, final JythonScriptTypes_E defaultValue) {
		return Optional.ofNullable(IdEnum.forId(id, JythonScriptTypes_E.class)).orElse(defaultValue);
	}

	public static JythonScriptTypes_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}

}
