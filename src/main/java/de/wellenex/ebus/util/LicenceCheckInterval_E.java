/*
 * Enum form of the LicenceCheckInterval codes with the same ids, including UNSET as -1 and BLOCKED
 * as 0.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum LicenceCheckInterval_E implements IdEnumI18n<LicenceCheckInterval_E> { 
	_UNKNOWN(Integer.MIN_VALUE), BIMONTHLY(40), BIYEARLY(110), BLOCKED(0), FIVEMONTHLY(70), FOURMONTHLY(60), IGNORED(10), MONTHLY(30), ONEANDHALFYEARLY(100), SIXMONTHLY(80), THREEMONTHLY(50), UNSET(-1), WEEKLY(20), YEARLY(90);

	private final int id;

	LicenceCheckInterval_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	/**
	 * When IdEnum.forId yields null, defaultValue is returned; the one-argument form passes
	 * _UNKNOWN, whose id Integer.MIN_VALUE is distinct from UNSET's -1.
	 */
	public static LicenceCheckInterval_E forId(final int id, final LicenceCheckInterval_E defaultValue) {
		return Optional.ofNullable(IdEnum.forId(id, LicenceCheckInterval_E.class)).orElse(defaultValue);
	}

	public static LicenceCheckInterval_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}

}
