package de.cyteria.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Reason why a customer requests help from the support staff of a Broker.
 * The methods provide the means to connect to the database.
#ABI(boolean) true
 */
public enum SupportRequestType implements IdEnumI18n<SupportRequestType> {
	VIDEO_CHAT;

	@Override
	public int id() {
		return ordinal();
	}

	/**
	 * Returns def for an id without a constant.
	 */
	public static SupportRequestType forId(int id, SupportRequestType def) {
		return Optional.ofNullable(IdEnum.forId(id, SupportRequestType.class)).orElse(def);
	}	
}
