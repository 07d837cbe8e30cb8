/*
 * Enum form of the MemberDeletionNoDataType codes with matching ids: ALL 20, BYSTATE 30,
 * OLDCONTRACTEND 10.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum MemberDeletionNoDataType_E implements IdEnumI18n<MemberDeletionNoDataType_E> { 
	_UNKNOWN(Integer.MIN_VALUE), ALL(20), BYSTATE(30), OLDCONTRACTEND(10);

	private final int id;

	MemberDeletionNoDataType_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	/**
	 * Returns defaultValue when IdEnum.forId gives null; the one-argument form uses _UNKNOWN, id
	 * Integer.MIN_VALUE.
	 */
	public static MemberDeletionNoDataType_E forId(final int id, final MemberDeletionNoDataType_E defaultValue) {
		return Optional.ofNullable(IdEnum.forId(id, MemberDeletionNoDataType_E.class)).orElse(defaultValue);
	}

	public static MemberDeletionNoDataType_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}

}
