/*
 * Enum form of the capability codes, where each constant carries the same id as its int constant
 * in CISCUCMCapabilities. forId looks a constant up by id through IdEnum.forId.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum CISCUCMCapabilities_E implements IdEnumI18n<CISCUCMCapabilities_E>{
	/** Unknown symbol, to be returned if no normal symbol will match.
	 **/
	_UNKNOWN(Integer.MIN_VALUE),
	COMM_G1(2),
	COMM_G2(4),
	COMM_G3(8),
	COMM_P1(1),
	COMM_T1(16);

	private CISCUCMCapabilities_E(int id) {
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
	 * A null lookup result is replaced by def, so only an unmatched id returns the fallback.
	 */
	public static CISCUCMCapabilities_E forId(int id, CISCUCMCapabilities_E def) {
		return Optional
				.ofNullable(IdEnum.forId(id, CISCUCMCapabilities_E.class))
				.orElse(def);
	}

	public static CISCUCMCapabilities_E forId(int id) {
		return forId(id, _UNKNOWN);
	}
}
