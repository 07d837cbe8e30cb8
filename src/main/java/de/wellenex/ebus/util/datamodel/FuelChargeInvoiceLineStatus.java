package de.wellenex.ebus.util.datamodel;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * Symbol set of the status values of a fuel charge invoice line.
 */
public final class FuelChargeInvoiceLineStatus extends IntChatSymbolHolder {
 
	// Initial status.
	public static final int UNHANDLED = 10;
	// No gasolinecard found for the serial number.
	public static final int NOGASOLINECARD = 20;
	// More than one gasolinecard found for the serial number.
	public static final int DUPLICATEGASOLINECARD = 25;
	// No bookee found.
	public static final int NOBOOKEE = 30;
	// No booking found.
	public static final int NOBOOKING = 40;
	// One or more columns cannot be converted to internal format.
	public static final int UNPARSEABLE = 50;
	// OK with a booking.
	public static final int NOPROBLEM_BOOKING = 55;
	// A previous booking.
	public static final int PREVIOUS_BOOKING = 70;
	// OK.
	public static final int NOPROBLEM = 60;
	// OK with a previous booking.
	public static final int NOPROBLEM_PREVIOUS_BOOKING = 80;
	
	/**
	 * Shared instance.
	 */
	public static final FuelChargeInvoiceLineStatus instance = new FuelChargeInvoiceLineStatus();

	/**
	 * {@inheritDoc }
	 */
	@Override
	public int symbolToNumeric(String symbol)
		{
			// Every symbol maps to the same value as its constant above, and an unknown or null
			// symbol gives -1. The constants, this method, numericToSymbol and
			// FuelChargeInvoiceLineStatus_E must list the same pairs.
			if ("DUPLICATEGASOLINECARD".equals(symbol)) {
				return 25;
			}
			if ("NOBOOKEE".equals(symbol)) {
				return 30;
			}
			if ("NOBOOKING".equals(symbol)) {
				return 40;
			}
			if ("NOGASOLINECARD".equals(symbol)) {
				return 20;
			}
			if ("NOPROBLEM".equals(symbol)) {
				return 60;
			}
			if ("NOPROBLEM_BOOKING".equals(symbol)) {
				return 55;
			}
			if ("NOPROBLEM_PREVIOUS_BOOKING".equals(symbol)) {
				return 80;
			}
			if ("PREVIOUS_BOOKING".equals(symbol)) {
				return 70;
			}
			if ("UNHANDLED".equals(symbol)) {
				return 10;
			}
			if ("UNPARSEABLE".equals(symbol)) {
				return 50;
			}
			return -1;
		}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public String numericToSymbol(int numeric)
		{
			// Inverse of symbolToNumeric; a number without a constant gives null. The values are
			// not in processing order, for example NOPROBLEM 60 lies between 55 and 70.
			switch (numeric) {
				case 25:
					return "DUPLICATEGASOLINECARD";
				case 30:
					return "NOBOOKEE";
				case 40:
					return "NOBOOKING";
				case 20:
					return "NOGASOLINECARD";
				case 60:
					return "NOPROBLEM";
				case 55:
					return "NOPROBLEM_BOOKING";
				case 80:
					return "NOPROBLEM_PREVIOUS_BOOKING";
				case 70:
					return "PREVIOUS_BOOKING";
				case 10:
					return "UNHANDLED";
				case 50:
					return "UNPARSEABLE";
			}
			return null;
		}

	/**
	 * {@inheritDoc }
	 */
	@Override
	final public String getSymbolSetName()
		{
			return "FuelChargeInvoiceLineStatus";
		}

	/**
	 * {@inheritDoc }
	 */
	@Override
	final public int[] getSymbolSetVersion()
		{
			return new int[] { 1, 0, 0 };
		}

}
