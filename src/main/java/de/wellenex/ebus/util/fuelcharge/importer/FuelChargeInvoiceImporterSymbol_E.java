/*
 * Typed enum view of the importer codes. Each constant carries the matching integer from
 * FuelChargeInvoiceImporterSymbol, and forId turns a stored code back into a constant. When the
 * generic IdEnum lookup yields null, forId falls back to a given constant or to _UNKNOWN.
 */
package de.wellenex.ebus.util.fuelcharge.importer;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum FuelChargeInvoiceImporterSymbol_E implements IdEnum<FuelChargeInvoiceImporterSymbol_E>
{
	/**
	 * Integer.MIN_VALUE cannot clash with the real codes, which lie between 10 and 90.
	 */
	_UNKNOWN(Integer.MIN_VALUE),
	ARALCSV080401(FuelChargeInvoiceImporterSymbol.ARALCSV080401),
	ARALIFC080401(FuelChargeInvoiceImporterSymbol.ARALIFC080401),
	ARALXLS080401(FuelChargeInvoiceImporterSymbol.ARALXLS080401),
	DKV(FuelChargeInvoiceImporterSymbol.DKV),
	ENBW(FuelChargeInvoiceImporterSymbol.ENBW),
	ESSOXLS(FuelChargeInvoiceImporterSymbol.ESSOXLS),
	NOVOFLEET(FuelChargeInvoiceImporterSymbol.NOVOFLEET),
	SHELLETD(FuelChargeInvoiceImporterSymbol.SHELLETD),
	SHELLXML(FuelChargeInvoiceImporterSymbol.SHELLXML),
	TESLA(FuelChargeInvoiceImporterSymbol.TESLA),
	UTA(FuelChargeInvoiceImporterSymbol.UTA),
	WESTFALENXLS(FuelChargeInvoiceImporterSymbol.WESTFALENXLS),;

	private final int id;

	private FuelChargeInvoiceImporterSymbol_E(int i)
	{
		this.id = i;
	}

	@Override
	public int id()
	{
		return id;
	}

	public static FuelChargeInvoiceImporterSymbol_E forId(int id, FuelChargeInvoiceImporterSymbol_E fallback)
	{
		// Whatever fallback is passed, null included, comes back unchanged when the lookup yields
		// null.
		return Optional.ofNullable(IdEnum.forId(id, FuelChargeInvoiceImporterSymbol_E.class)).orElse(fallback);
	}

	public static FuelChargeInvoiceImporterSymbol_E forId(int id)
	{
		return forId(id, _UNKNOWN);
	}
}
