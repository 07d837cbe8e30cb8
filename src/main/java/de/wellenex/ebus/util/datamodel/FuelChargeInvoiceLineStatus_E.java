/*
 * Enum mirror of the FuelChargeInvoiceLineStatus codes, with each constant carrying the same
 * numeric id, plus _UNKNOWN as a fallback.
 */
package de.wellenex.ebus.util.datamodel;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum form of symbol set FuelChargeInvoiceLineStatus.
 */
public enum FuelChargeInvoiceLineStatus_E implements IdEnumI18n<FuelChargeInvoiceLineStatus_E> {

	_UNKNOWN(Integer.MIN_VALUE), //
	DUPLICATEGASOLINECARD(25), NOBOOKEE(30), NOBOOKING(40), NOGASOLINECARD(20), NOPROBLEM(60), NOPROBLEM_BOOKING(55), //
	NOPROBLEM_PREVIOUS_BOOKING(80), PREVIOUS_BOOKING(70), UNHANDLED(10), UNPARSEABLE(50);

	private final int id;

	private FuelChargeInvoiceLineStatus_E(final int id)
		{
			this.id = id;
		}

	@Override
	public int id()
		{
			return this.id;
		}

	/**
	 * Looks the constant up through IdEnum.forId and returns otherwise when that lookup gives
	 * null; the one-argument overload falls back to _UNKNOWN.
	 */
	public static FuelChargeInvoiceLineStatus_E forId(final int id, final FuelChargeInvoiceLineStatus_E otherwise)
		{
			return Optional.ofNullable(IdEnum.forId(id, FuelChargeInvoiceLineStatus_E.class)).orElse(otherwise);
		}

	public static FuelChargeInvoiceLineStatus_E forId(final int id)
		{
			return forId(id, _UNKNOWN);
		}
}
