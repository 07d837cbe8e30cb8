package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * An Enum for symbol "CISLockListCardType" version 0.0.0.
 */
public enum CISLockListCardType_E implements IdEnumI18n<CISLockListCardType_E> {

	/**
	 * symbols from symbolset "CISLockListCardType"
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	/**
	 * Ordinals run 1 to 5 here while ids are 63, 2, 3, 1, 9, so only id() identifies a card type.
	 */
	COCOSCODED(63),
	HITAGSERIAL(2),
	LEGICSERIAL(3),
	MIFAIRSERIAL(1),
	UNKNOWNSERIAL(9);

	private final int id;

	/**
	 * Construct the CISLockListCardType_E
	 *
	 * @param symid to become the id()
	 */

	private CISLockListCardType_E(final int symid) {
		id = symid;
	}

	/**
	 * @return the id assigned to this CISLockListCardType_E
	 */

	@Override
	public int id() {
		return id;
	}

	/**
	 * Get the CISLockListCardType_E for an id or a specified default.
	 *
	 * @param symid the id to look up
	 * @param defval the value to use for the result if there is no such symid in CISLockListCardType_E
	 * @return the CISLockListCardType_E for the id
	 */

	public static CISLockListCardType_E forId(final int symid, final CISLockListCardType_E defval) {
		// Falls back to defval on a null lookup; a null defval yields null.
		return Optional.ofNullable(IdEnum.forId(symid, CISLockListCardType_E.class)).orElse(defval);
	}

	/**
	 * Get the CISLockListCardType_E for an id or _UNKNOWN.
	 *
	 * @param symid the id to look up
	 * @return the CISLockListCardType_E for the id or _UNKNOWN if there is no such symid in CISLockListCardType_E
	 */

	public static CISLockListCardType_E forId(final int symid) {
		return forId(symid, _UNKNOWN);
	}
}
