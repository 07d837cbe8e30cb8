/*
 * Translates eleven status names to and from the contiguous codes 0 to 10, and publishes one
 * shared instance. Unlike the other sets here, it extends ChatSymbolHolder and overrides only the
 * two lookups, the set name and the version, with no allsymbols list. The constants, both lookups
 * and DriveITStatus_E must be kept in step.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

public final class DriveITStatus extends ChatSymbolHolder {

	public static final DriveITStatus instance = new DriveITStatus();
	public static final int BATTERYPOWER = 6;
	public static final int CARKEY = 10;
	/**
	 * Zero is a real code here, so an int left at 0 maps to "CATVERSION" rather than to nothing.
	 */
	public static final int CATVERSION = 0;
	public static final int DOORLOCK = 4;
	public static final int ERRORCODE = 1;
	public static final int GASCARD = 9;
	public static final int IGNITION = 2;
	public static final int IMMOBILIZER = 3;
	public static final int POWERINPUT = 7;
	public static final int PULSECOUNTER = 5;
	public static final int TRIPCOUNTER = 8;

	@Override
	public int symbolToNumeric(String symbol) {
		if ("BATTERYPOWER".equals(symbol)) {
			return 6;
		}
		if ("CARKEY".equals(symbol)) {
			return 10;
		}
		if ("CATVERSION".equals(symbol)) {
			return 0;
		}
		if ("DOORLOCK".equals(symbol)) {
			return 4;
		}
		if ("ERRORCODE".equals(symbol)) {
			return 1;
		}
		if ("GASCARD".equals(symbol)) {
			return 9;
		}
		if ("IGNITION".equals(symbol)) {
			return 2;
		}
		if ("IMMOBILIZER".equals(symbol)) {
			return 3;
		}
		if ("POWERINPUT".equals(symbol)) {
			return 7;
		}
		if ("PULSECOUNTER".equals(symbol)) {
			return 5;
		}
		if ("TRIPCOUNTER".equals(symbol)) {
			return 8;
		}
		// -1 marks a null or unmatched symbol, because 0 is already taken by CATVERSION.
		return -1;
	}

	@Override
	public String numericToSymbol(int numeric) {
		String symbol = null;
		// Negative codes and codes above 10 match no case and yield null.
		switch (numeric) {
		case 6:
			symbol = "BATTERYPOWER";
			break;
		case 10:
			symbol = "CARKEY";
			break;
		case 0:
			symbol = "CATVERSION";
			break;
		case 4:
			symbol = "DOORLOCK";
			break;
		case 1:
			symbol = "ERRORCODE";
			break;
		case 9:
			symbol = "GASCARD";
			break;
		case 2:
			symbol = "IGNITION";
			break;
		case 3:
			symbol = "IMMOBILIZER";
			break;
		case 7:
			symbol = "POWERINPUT";
			break;
		case 5:
			symbol = "PULSECOUNTER";
			break;
		case 8:
			symbol = "TRIPCOUNTER";
			break;
		}
		return symbol;
	}

	@Override
	public String getSymbolSetName() {
		return "DriveITStatus";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{2, 0, 0};
	}
}
