/*
 * Enum form of the card user type codes in CISCardUserType, listed alphabetically rather than by
 * id. The ids include the negatives -2 and -1, so _UNKNOWN uses Integer.MIN_VALUE to stay apart
 * from them.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISCardUserType_E implements IdEnumI18n<CISCardUserType_E>{
	/** Unknown symbol, to be returned if no normal symbol will
	 *	match. 
	 **/
	_UNKNOWN(Integer.MIN_VALUE),
	ASSETPUBLICKEY(12),
	COCOS16BIT(0),
	COCOS32BIT(4),
	HITAGSERIAL(2),
	ICODE_ISO15693(13),
	LAPID(11),
	LEGICSERIAL(3),
	MIFAIRSERIAL(1),
	UNKNOWN(-2),
	UNKNOWNSERIAL(9),
	UNSET(-1);

	private CISCardUserType_E(int id) {
		this.id = id;
	}

	/**
	 * Id of enum value.
	 */
	private final int id;

	@Override
	public int id() {
		return id;
	}

	public static CISCardUserType_E forId(int id, CISCardUserType_E def) {
		return Optional
				.ofNullable(IdEnum.forId(id, CISCardUserType_E.class))
				.orElse(def);
	}

	/**
	 * Unmatched ids fall back to _UNKNOWN, not to UNKNOWN(-2) or UNSET(-1).
	 */
	public static CISCardUserType_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
