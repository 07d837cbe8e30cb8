/*
 * Gives each script subtype a fixed int id and turns stored ids back into constants. Unmatched ids
 * fall back to a default, which is _UNKNOWN unless one is given. _UNKNOWN is kept apart from UNSET
 * (-1).
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum JythonScriptSubTypes_E implements IdEnumI18n<JythonScriptSubTypes_E> { 
	_UNKNOWN(Integer.MIN_VALUE), B_BLOCKED(15100), C_BOOKEEFRAME(300), C_MEMBERFRAME(100), C_PLACEFRAME(200), C_REALBOOKEEFRAME(400), ENCODING_ISO_8859_1(11010), ENCODING_UTF_8(11000), S_IMPORTERHANDLEEND(10200), S_IMPORTERHANDLESTART(10100), T_FRAMEWORKDISCOUNT(2000), T_SELFDISCOUNT(2010), UNSET(-1);

	private final int id;

	JythonScriptSubTypes_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	/**
	 * A null result from IdEnum.forId is replaced by defaultValue, which may itself be null.
	 */
	public static JythonScriptSubTypes_E forId(final int id, final JythonScriptSubTypes_E defaultValue) {
		return Optional.ofNullable(IdEnum.forId(id, JythonScriptSubTypes_E.class)).orElse(defaultValue);
	}

	public static JythonScriptSubTypes_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}

}
