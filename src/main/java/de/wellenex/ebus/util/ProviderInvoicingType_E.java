/*
 * Enum form of the provider invoicing types, with the same ids as ProviderInvoicingType plus an
 * _UNKNOWN sentinel at Integer.MIN_VALUE.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum ProviderInvoicingType_E
implements IdEnumI18n<ProviderInvoicingType_E>
{
	_UNKNOWN(Integer.MIN_VALUE),
	BYBOOKINGS(2000),
	BYVEHICLES(3000),
	NONE(1000);

	private final int id;

	ProviderInvoicingType_E(final int id)
	{
		this.id = id;
	}

	@Override
	public int id()
	{
		return id;
	}

	/**
	 * Looks the id up through IdEnum.forId and returns defaultState when that lookup yields null.
	 * The one-argument form passes _UNKNOWN, so it does not return null.
	 */
	public static ProviderInvoicingType_E forId(final int id, final ProviderInvoicingType_E defaultState)
	{
		return Optional.ofNullable(IdEnum.forId(id, ProviderInvoicingType_E.class)).orElse(defaultState);
	}

	public static ProviderInvoicingType_E forId(final int id)
	{
		return forId(id, _UNKNOWN);
	}
}
