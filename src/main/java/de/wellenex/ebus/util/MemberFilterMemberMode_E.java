/*
 * Maps integer ids of member filter modes to enum constants and back; the forId lookups fall back
 * to a caller-given default or to _UNKNOWN.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Values of a MemberFilterMemberMode, used for filter settings on members.
 */

public enum MemberFilterMemberMode_E implements IdEnumI18n<MemberFilterMemberMode_E> {

	/**
	 * Sentinel id that forId(int) uses as its fallback, distinct from UNSET, which has its own id
	 * of -1.
	 */
	_UNKNOWN(Integer.MIN_VALUE),

	ALWAYSALL(40),

	ALWAYSMAIN(20),

	ALWAYSSUB(30),

	DIRECT(10),

	/**
	 * No filter mode set
	 */
	UNSET(-1);

	private final int id;

	@Override
	public int id() {
		return id;
	}

	MemberFilterMemberMode_E(int id) {
		this.id = id;
	}

	public static MemberFilterMemberMode_E forId(int id, MemberFilterMemberMode_E defaultvalue) {

		// When the IdEnum lookup returns null, defaultvalue is returned instead, so a null default
		// lets a miss come back as null.
		return Optional.ofNullable(IdEnum.forId(id, MemberFilterMemberMode_E.class)).orElse(defaultvalue);
	}

	public static MemberFilterMemberMode_E forId(int id) {
		// Defaulting to _UNKNOWN means this overload never returns null.
		return forId(id, _UNKNOWN);
	}
}
