/*
 * Enum counterpart of the MemberGroupName constants, keeping the same ids 1 and 0 and adding
 * _UNKNOWN for ids that match neither.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Names of MemberGroups.
 */
public enum MemberGroupName_E implements IdEnumI18n<MemberGroupName_E> {
	_UNKNOWN(Integer.MIN_VALUE),
	/**
	 * Internal Member.
	 */
	INTERN(1),

	/**
	 * Normal Member.
	 */
	NORMAL(0);

	private final int id;

	@Override
	public int id() {
		return id;
	}

	private MemberGroupName_E(int id) {
		this.id = id;
	}

	public static MemberGroupName_E forId(int id, MemberGroupName_E defaultvalue) {

		// When the IdEnum lookup returns null, defaultvalue is returned instead.
		return Optional.ofNullable(IdEnum.forId(id, MemberGroupName_E.class)).orElse(defaultvalue);
	}

	public static MemberGroupName_E forId(int id) {
		// Defaulting to _UNKNOWN means this overload never returns null.
		return forId(id, _UNKNOWN);
	}
}
