/*
 * Symbol set of the line kinds HEADER (10), BODY (20), FEE (21) and FOOTER (30); it translates
 * between symbol names and numbers in both directions.
 */
package de.wellenex.ebus.util.datamodel;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

public final class FuelChargeInvoiceLineType extends ChatSymbolHolder {

	public static final FuelChargeInvoiceLineType instance = new FuelChargeInvoiceLineType();

	public static final int BODY = 20;
	public static final int FEE = 21;
	public static final int FOOTER = 30;
	public static final int HEADER = 10;

	/**
	 * {@inheritDoc }
	 */
	@Override
	public int symbolToNumeric(String symbol)
		{
			// Unknown or null symbols give -1, because each equals call is made on the literal.
			if ("BODY".equals(symbol)) {
				return 20;
			}
			if ("FEE".equals(symbol)) {
				return 21;
			}
			if ("FOOTER".equals(symbol)) {
				return 30;
			}
			if ("HEADER".equals(symbol)) {
				return 10;
			}
			return -1;
		}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public String numericToSymbol(int numeric)
		{
			// Unknown numbers give null rather than an exception.
			switch (numeric) {
				case 20:
					return "BODY";
				case 21:
					return "FEE";
				case 30:
					return "FOOTER";
				case 10:
					return "HEADER";
			}
			return null;
		}

	/**
	 * {@inheritDoc }
	 */
	@Override
	final public String getSymbolSetName()
		{
			return "FuelChargeInvoiceLineType";
		}

	/**
	 * {@inheritDoc }
	 */
	@Override
	final public int[] getSymbolSetVersion()
		{
			// A new array is built on each call, so callers never share one version array.
			return new int[] { 1, 0, 0 };
		}

}
