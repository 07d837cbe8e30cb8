package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * The reason for a SupportRequest for the Customer.
 * The methods provide the means to connect to the database.
 * The values are meant as (basic) presets with comments for human UI users.
#ABI(boolean) true
 */
public enum SupportRequestReason implements IdEnumI18n<SupportRequestReason> {
	LICENSECHECK, LICENSERECHECK;

	@Override
	public int id() {
		return ordinal();
	}

	/**
	 * Falls back to def for an unknown id.
	 */
	public static SupportRequestReason forId(int id, SupportRequestReason def) {
		return Optional.ofNullable(IdEnum.forId(id, SupportRequestReason.class)).orElse(def);
	}
}
