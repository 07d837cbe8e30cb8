/*
 * Mirrors the four PaymentMode int constants as enum values, reading each id from that class so
 * both stay equal. forId turns a stored number back into a constant, falling back to a given
 * default or to _UNKNOWN.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

@SuppressWarnings({"ConvertToEnhancedSwitch", "UnnecessaryUnicodeEscape"})
public enum PaymentMode_E implements IdEnumI18n<PaymentMode_E>	{
	// _UNKNOWN, at Integer.MIN_VALUE, differs from UNDEFINED, whose id 0 is a valid stored value
	// rather than a failed lookup.
	_UNKNOWN(Integer.MIN_VALUE),
	CREDITCARD(   PaymentMode.CREDITCARD    ),
	DIRECTDEBIT(   PaymentMode.DIRECTDEBIT    ),
	EXTERNAL(   PaymentMode.EXTERNAL    ),
	UNDEFINED(   PaymentMode.UNDEFINED    )
	;
	private final int id;
	PaymentMode_E(final int id)	{
		this.id = id;
	}
	@Override
	public int id()	{
		return id;
	}
	public static PaymentMode_E forId(final int id, final PaymentMode_E defaultValue) {
		return Optional.
				ofNullable(IdEnum.forId(id, PaymentMode_E.class)).
				orElse(defaultValue);
	}
	public static PaymentMode_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}
}
