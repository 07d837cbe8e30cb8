/*
 * Enum mirror of FuelChargeInvoiceLineType with the same ids, plus _UNKNOWN at Integer.MIN_VALUE
 * as a fallback.
 */
package de.wellenex.ebus.util.datamodel;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum form of symbol set FuelChargeInvoiceLineType.
 */
public enum FuelChargeInvoiceLineType_E implements IdEnum<FuelChargeInvoiceLineType_E> {

	_UNKNOWN(Integer.MIN_VALUE), //
	BODY(20), FEE(21), FOOTER(30), HEADER(10);

	private final int id;

	private FuelChargeInvoiceLineType_E(final int id)
		{
			this.id = id;
		}

	@Override
	public int id()
		{
			return this.id;
		}

	/**
	 * Returns otherwise whenever IdEnum.forId yields null; the one-argument overload uses
	 * _UNKNOWN.
	 */
	public static FuelChargeInvoiceLineType_E forId(final int id, final FuelChargeInvoiceLineType_E otherwise)
		{
			return Optional.ofNullable(IdEnum.forId(id, FuelChargeInvoiceLineType_E.class)).orElse(otherwise);
		}

	public static FuelChargeInvoiceLineType_E forId(final int id)
		{
			return forId(id, _UNKNOWN);
		}
}
