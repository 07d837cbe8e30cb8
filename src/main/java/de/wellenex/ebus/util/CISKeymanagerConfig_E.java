package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * An Enum for symbol "CISKeymanagerConfig".
 */
public enum CISKeymanagerConfig_E implements IdEnumI18n<CISKeymanagerConfig_E> {

	/**
	 * symbols from symbolset "CISKeymanagerConfig"
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	/**
	 * Declaration order does not follow the ids (200, 100, 300), so ordinal() differs from id();
	 * persist or transmit id() only.
	 */
	BOOKENABLE(200),
	DOORBEEP(100),
	TERMINALOPTION(300);

	private final int id;

	/**
	 * Construct the CISKeymanagerConfig_E
	 *
	 * @param symid to become the id()
	 */

	private CISKeymanagerConfig_E(final int symid) {
		id = symid;
	}

	/**
	 * @return the id assigned to this CISKeymanagerConfig_E
	 */

	@Override
	public int id() {
		return id;
	}

	/**
	 * Get the CISKeymanagerConfig_E for an id or a specified default.
	 *
	 * @param symid the id to look up
	 * @param defval the value to use for the result if there is no such symid in CISKeymanagerConfig_E
	 * @return the CISKeymanagerConfig_E for the id
	 */

	public static CISKeymanagerConfig_E forId(final int symid, final CISKeymanagerConfig_E defval) {
		// A null lookup result falls back to defval, and a null defval makes this method return
		// null.
		return Optional.ofNullable(IdEnum.forId(symid, CISKeymanagerConfig_E.class)).orElse(defval);
	}

	/**
	 * Get the CISKeymanagerConfig_E for an id or _UNKNOWN.
	 *
	 * @param symid the id to look up
	 * @return the CISKeymanagerConfig_E for the id or _UNKNOWN if there is no such symid in CISKeymanagerConfig_E
	 */

	public static CISKeymanagerConfig_E forId(final int symid) {
		return forId(symid, _UNKNOWN);
	}
}
