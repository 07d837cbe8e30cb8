package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Implements only IdEnum, not IdEnumI18n as the other enums here do. Ids match CISDemandType.
 */
public enum CISDemandType_E implements IdEnum<CISDemandType_E>{
	/** Unknown symbol, to be returned if no normal symbol will
	 *	match. 
	 **/
	_UNKNOWN(Integer.MIN_VALUE),
	ALL(1000),
	LST(1020),
	NEW(1010);

	private CISDemandType_E(int id) {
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

	/**
	 * Falls back to def, which may be null.
	 */
	public static CISDemandType_E forId(int id, CISDemandType_E def) {
		return Optional
				.ofNullable(IdEnum.forId(id, CISDemandType_E.class))
				.orElse(def);
	}

	public static CISDemandType_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
