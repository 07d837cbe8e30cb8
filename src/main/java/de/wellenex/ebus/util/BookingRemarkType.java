/*
 * Symbol holder for booking remark categories that converts between category names and int values
 * and lists all of them. Each value is a distinct power of two from 0x01 to 0x200, so each
 * category holds its own bit. The conversions here work on single values only, and a value that
 * combines several categories is not decoded.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class BookingRemarkType extends IntChatSymbolHolder {

	/**
	 * The shared instance
	 */
	public final static BookingRemarkType instance = new BookingRemarkType();

	/**
	 * FINANCE remark from finance employee
	 */
	public static final int FINANCE = 0x01;

	/**
	 * TECHVEHICLE remark about technics of vehicle
	 */
	public static final int TECHVEHICLE = 0x02;

	/**
	 * TECHPLACE remark about parking
	 */
	public static final int TECHPLACE = 0x04;

	/**
	 * TECHBACKEND remark about backend technics
	 */
	public static final int TECHBACKEND = 0x08;

	/**
	 * TECHOFFICE remark about workplace
	 */
	public static final int TECHOFFICE = 0x10;

	/**
	 * SELFBILL remark about self-bill condition
	 */
	public static final int SELFBILL = 0x20;

	/**
	 * SYSTEM remark from system
	 */
	public static final int SYSTEM = 0x40;

	/**
	 * ACCESSSYS remark about access system/card
	 */
	public static final int ACCESSSYS = 0x80;

	/**
	 * CUSTOMER remark from customer
	 */
	public static final int CUSTOMER = 0x100;

	/**
	 * CANCELREASON remark about reason why cancelation
	 */
	public static final int CANCELREASON = 0x200;

	@Override
	public int symbolToNumeric(String sym) {
		// Names are checked alphabetically, and an unknown or null name returns -1.
		if ("ACCESSSYS".equals(sym)) {
			return ACCESSSYS;
		}
		if ("CANCELREASON".equals(sym)) {
			return CANCELREASON;
		}
		if ("CUSTOMER".equals(sym)) {
			return CUSTOMER;
		}
		if ("FINANCE".equals(sym)) {
			return FINANCE;
		}
		if ("SELFBILL".equals(sym)) {
			return SELFBILL;
		}
		if ("SYSTEM".equals(sym)) {
			return SYSTEM;
		}
		if ("TECHBACKEND".equals(sym)) {
			return TECHBACKEND;
		}
		if ("TECHOFFICE".equals(sym)) {
			return TECHOFFICE;
		}
		if ("TECHPLACE".equals(sym)) {
			return TECHPLACE;
		}
		if ("TECHVEHICLE".equals(sym)) {
			return TECHVEHICLE;
		}
		return -1;
	}

	@Override
	public String numericToSymbol(final int nr) {
		// Each case matches one exact value, so a combined value such as FINANCE|TECHVEHICLE
		// (0x03) hits no case and returns null.
		switch (nr) {
			case FINANCE:
				return "FINANCE";
			case TECHVEHICLE:
				return "TECHVEHICLE";
			case TECHPLACE:
				return "TECHPLACE";
			case TECHBACKEND:
				return "TECHBACKEND";
			case TECHOFFICE:
				return "TECHOFFICE";
			case SELFBILL:
				return "SELFBILL";
			case SYSTEM:
				return "SYSTEM";
			case ACCESSSYS:
				return "ACCESSSYS";
			case CUSTOMER:
				return "CUSTOMER";
			case CANCELREASON:
				return "CANCELREASON";
			default:
				return null;
		}
	}

	@Override
	public String getSymbolSetName() {
		return "BookingRemarkType";
	}

	@Override
	public int[] getSymbolSetVersion() {
		return new int[]{2, 0, 0};
	}

	/**
	 * Ten entries in alphabetical order; symbolToNumeric and numericToSymbol need a matching
	 * branch for every entry here.
	 */
	static private final int[] allsymbols = {
		ACCESSSYS,
		CANCELREASON,
		CUSTOMER,
		FINANCE,
		SELFBILL,
		SYSTEM,
		TECHBACKEND,
		TECHOFFICE,
		TECHPLACE,
		TECHVEHICLE,};

	@Override
	public int[] getAllSymbols() {
		int[] ret = new int[allsymbols.length];
		// The copy leaves the static array unchanged whatever a caller does with the result.
		System.arraycopy(allsymbols, 0, ret, 0, allsymbols.length);
		return ret;
	}

	@Override
	public QuickIntArray getAllSymbolsQIA() {
		// Built from the same array that getAllSymbols copies from.
		return new QuickIntArray(allsymbols);
	}
}
