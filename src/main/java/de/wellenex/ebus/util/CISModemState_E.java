package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * An Enum for symbol "CISModemState" version 0.0.0.
 */
public enum CISModemState_E implements IdEnumI18n<CISModemState_E> {

	/**
	 * symbols from symbolset "CISModemState"
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	/**
	 * Ordinals differ from ids. BOOTING has ordinal 1 but id 19, and NOTINITIALIZED has ordinal 13
	 * but id 0, so persist id() and never ordinal().
	 */
	BOOTING(19),
	CHECKREGISTRATION(18),
	CHECKSIGNALQUALITY(17),
	CONFIGURING(2),
	CONNECTED(5),
	CONNECTIONTERMINATED(7),
	DIALCANCELLED(13),
	DIALING(4),
	DIALINGNEXT(6),
	HANGSUP(8),
	ISAVAILABLE(3),
	LOGGINGIN(12),
	NOTINITIALIZED(0),
	NOTLOGGEDIN(1),
	PREPARESFORNEXTNUMBER(11),
	PREPARESREDIAL(10),
	READCLIP(20),
	READREMOTE(21),
	RECEIVINGSMS(16),
	REDIAL(9),
	SENDINGSMS(15),
	SWITCHESTOBEARER(14),
	SWITCHESTOSMS(22);

	private final int id;

	/**
	 * Construct the CISModemState_E
	 *
	 * @param symid to become the id()
	 */

	private CISModemState_E(final int symid) {
		id = symid;
	}

	/**
	 * @return the id assigned to this CISModemState_E
	 */

	@Override
	public int id() {
		return id;
	}

	/**
	 * Get the CISModemState_E for an id or a specified default.
	 *
	 * @param symid the id to look up
	 * @param defval the value to use for the result if there is no such symid in CISModemState_E
	 * @return the CISModemState_E for the id
	 */

	public static CISModemState_E forId(final int symid, final CISModemState_E defval) {
		// Falls back to defval on a null lookup; a null defval yields null.
		return Optional.ofNullable(IdEnum.forId(symid, CISModemState_E.class)).orElse(defval);
	}

	/**
	 * Get the CISModemState_E for an id or _UNKNOWN.
	 *
	 * @param symid the id to look up
	 * @return the CISModemState_E for the id or _UNKNOWN if there is no such symid in CISModemState_E
	 */

	public static CISModemState_E forId(final int symid) {
		return forId(symid, _UNKNOWN);
	}
}
