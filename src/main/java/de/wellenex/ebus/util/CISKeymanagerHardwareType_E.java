package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * An Enum for symbol "CISKeymanagerHardwareType" version 1.0.0.
 */
public enum CISKeymanagerHardwareType_E implements IdEnumI18n<CISKeymanagerHardwareType_E> {

	/**
	 * symbols from symbolset "CISKeymanagerHardwareType"
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	/**
	 * Declared as KEYMANAGER, KEYMANAGER2005, UNKNOWN, so ordinals do not match ids 2, 3, 1;
	 * persist id(). UNKNOWN with id 1 is a real symbol, distinct from _UNKNOWN.
	 */
	KEYMANAGER(2),
	KEYMANAGER2005(3),
	UNKNOWN(1);

	private final int id;

	/**
	 * Construct the CISKeymanagerHardwareType_E
	 *
	 * @param symid to become the id()
	 */

	private CISKeymanagerHardwareType_E(final int symid) {
		id = symid;
	}

	/**
	 * @return the id assigned to this CISKeymanagerHardwareType_E
	 */

	@Override
	public int id() {
		return id;
	}

	/**
	 * Get the CISKeymanagerHardwareType_E for an id or a specified default.
	 *
	 * @param symid the id to look up
	 * @param defval the value to use for the result if there is no such symid in CISKeymanagerHardwareType_E
	 * @return the CISKeymanagerHardwareType_E for the id
	 */

	public static CISKeymanagerHardwareType_E forId(final int symid, final CISKeymanagerHardwareType_E defval) {
		// Falls back to defval on a null lookup; a null defval yields null.
		return Optional.ofNullable(IdEnum.forId(symid, CISKeymanagerHardwareType_E.class)).orElse(defval);
	}

	/**
	 * Get the CISKeymanagerHardwareType_E for an id or _UNKNOWN.
	 *
	 * @param symid the id to look up
	 * @return the CISKeymanagerHardwareType_E for the id or _UNKNOWN if there is no such symid in CISKeymanagerHardwareType_E
	 */

	public static CISKeymanagerHardwareType_E forId(final int symid) {
		return forId(symid, _UNKNOWN);
	}
}
