/*
 * Translates importer identifiers between their text symbols and integer codes, in both
 * directions, through the shared instance. symbolToNumeric compares the text case-sensitively
 * against each known name and yields -1 when nothing matches, null included. numericToSymbol
 * yields null for an unknown code. The set reports its name and version 1.0.0 through the
 * ChatSymbolHolder overrides.
 */
package de.wellenex.ebus.util.fuelcharge.importer;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

public final class FuelChargeInvoiceImporterSymbol extends ChatSymbolHolder
{
	static final public FuelChargeInvoiceImporterSymbol instance = new FuelChargeInvoiceImporterSymbol();

	/**
	 * Codes are grouped in tens per invoicing party, with one party's variants on neighbouring
	 * numbers, e.g. the three Aral formats on 10 to 12 and the two Shell formats on 40 and 41.
	 * Each code must stay unique, because numericToSymbol switches on them.
	 */
	public static final int ARALCSV080401 = 12;
	public static final int ARALIFC080401 = 10;
	public static final int ARALXLS080401 = 11;
	public static final int DKV = 60;
	public static final int ENBW = 80;
	public static final int ESSOXLS = 30;
	public static final int NOVOFLEET = 50;
	public static final int SHELLETD = 40;
	public static final int SHELLXML = 41;
	public static final int TESLA = 90;
	public static final int UTA = 70;
	public static final int WESTFALENXLS = 20;

	@Override
	public int symbolToNumeric(String symbol)
	{
		if ("ARALCSV080401".equals(symbol))
		{
			return ARALCSV080401;
		}

		if ("ARALIFC080401".equals(symbol))
		{
			return ARALIFC080401;
		}

		if ("ARALXLS080401".equals(symbol))
		{
			return ARALXLS080401;
		}

		if ("DKV".equals(symbol))
		{
			return DKV;
		}

		if ("ENBW".equals(symbol))
		{
			return ENBW;
		}

		if ("ESSOXLS".equals(symbol))
		{
			return ESSOXLS;
		}

		if ("NOVOFLEET".equals(symbol))
		{
			return NOVOFLEET;
		}

		if ("SHELLETD".equals(symbol))
		{
			return SHELLETD;
		}

		if ("SHELLXML".equals(symbol))
		{
			return SHELLXML;
		}

		if ("TESLA".equals(symbol))
		{
			return TESLA;
		}

		if ("UTA".equals(symbol))
		{
			return UTA;
		}

		if ("WESTFALENXLS".equals(symbol))
		{
			return WESTFALENXLS;
		}

		// Reached for null or any unlisted text, e.g. "dkv" gives -1 while "DKV" gives 60.
		return -1;
	}

	@Override
	public String numericToSymbol(int numeric)
	{
		switch (numeric)
		{
			case ARALCSV080401:
				return "ARALCSV080401";

			case ARALIFC080401:
				return "ARALIFC080401";

			case ARALXLS080401:
				return "ARALXLS080401";

			case DKV:
				return "DKV";

			case ENBW:
				return "ENBW";

			case ESSOXLS:
				return "ESSOXLS";

			case NOVOFLEET:
				return "NOVOFLEET";

			case SHELLETD:
				return "SHELLETD";

			case SHELLXML:
				return "SHELLXML";

			case TESLA:
				return "TESLA";

			case UTA:
				return "UTA";

			case WESTFALENXLS:
				return "WESTFALENXLS";

			default:
				return null;
		}
	}

	@Override
	public String getSymbolSetName()
	{
		return "FuelChargeInvoiceImporterSymbol";
	}

	@Override
	public int[] getSymbolSetVersion()
	{
		// A new array is built on every call.
		return new int[] { 1, 0, 0 };
	}
}
