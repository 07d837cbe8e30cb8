/*
 * Enum form of the KeyCardType codes with matching ids, so UNSPECIFIED is the constant for 0.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum KeyCardType_E implements IdEnumI18n<KeyCardType_E> { 
	_UNKNOWN(Integer.MIN_VALUE), HITAG4BYTE(100), LEGIC4BYTE(300), MIFARE10BYTE(220), MIFARE4BYTE(200), MIFARE7BYTE(210), UNSPECIFIED(0);

	private final int id;

	KeyCardType_E(final int id) {
		this.id = id;
	}

	@Override
	public int id() {
		return id;
	}

	/**
	 * When IdEnum.forId gives null, defaultValue is returned; the one-argument form uses _UNKNOWN.
	 */
	public static KeyCardType_E forId(final int id, final KeyCardType_E defaultValue) {
		return Optional.ofNullable(IdEnum.forId(id, KeyCardType_E.class)).orElse(defaultValue);
	}

	public static KeyCardType_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}

}
