package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * An Enum for symbol "CISKeymanagerText" version 1.0.0.
 */
public enum CISKeymanagerText_E implements IdEnumI18n<CISKeymanagerText_E> {

	/**
	 * symbols from symbolset "CISKeymanagerText"
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	/**
	 * Constants are listed by name, not by id, so ordinal() bears no relation to id().
	 * FORMAT_TRIPUNIT has ordinal 1 but id 300, and PAUSE_LINE2_A has ordinal 26 but id 0.
	 */
	FORMAT_TRIPUNIT(300),
	INSTACC_NOTAVAIL_LINE1(109),
	INSTACC_NOTAVAIL_LINE2(110),
	INSTACC_NOTAVAIL_LINE3(111),
	INSTACC_NOTAVAIL_LINE4(112),
	INSTACC_TYPE1(100),
	INSTACC_TYPE2(101),
	INSTACC_TYPE3(102),
	INSTACC_TYPE4(103),
	INSTACC_TYPE5(104),
	INSTACC_TYPE6(105),
	INSTACC_TYPE7(106),
	INSTACC_TYPE8(107),
	INSTACC_TYPE9(108),
	NOTE_EMERGENCY_LINE1(207),
	NOTE_EMERGENCY_LINE2(208),
	NOTE_EMERGENCY_LINE3(209),
	NOTE_EMERGENCY_LINE4(210),
	NOTE_KEYMISS_LINE1(200),
	NOTE_KEYMISS_LINE2(201),
	NOTE_KEYMISS_LINE3(202),
	NOTE_KEYRETURN_LINE1(203),
	NOTE_KEYRETURN_LINE2(204),
	NOTE_KEYRETURN_LINE3(205),
	NOTE_KEYRETURN_LINE4(206),
	/**
	 * Id 0 is a valid symbol here.
	 */
	PAUSE_LINE2_A(0),
	PAUSE_LINE2_B(1),
	PAUSE_LINE3(2),
	PAUSE_LINE4(3);

	private final int id;

	/**
	 * Construct the CISKeymanagerText_E
	 *
	 * @param symid to become the id()
	 */

	private CISKeymanagerText_E(final int symid) {
		id = symid;
	}

	/**
	 * @return the id assigned to this CISKeymanagerText_E
	 */

	@Override
	public int id() {
		return id;
	}

	/**
	 * Get the CISKeymanagerText_E for an id or a specified default.
	 *
	 * @param symid the id to look up
	 * @param defval the value to use for the result if there is no such symid in CISKeymanagerText_E
	 * @return the CISKeymanagerText_E for the id
	 */

	public static CISKeymanagerText_E forId(final int symid, final CISKeymanagerText_E defval) {
		// Falls back to defval on a null lookup; a null defval yields null.
		return Optional.ofNullable(IdEnum.forId(symid, CISKeymanagerText_E.class)).orElse(defval);
	}

	/**
	 * Get the CISKeymanagerText_E for an id or _UNKNOWN.
	 *
	 * @param symid the id to look up
	 * @return the CISKeymanagerText_E for the id or _UNKNOWN if there is no such symid in CISKeymanagerText_E
	 */

	public static CISKeymanagerText_E forId(final int symid) {
		return forId(symid, _UNKNOWN);
	}
}
