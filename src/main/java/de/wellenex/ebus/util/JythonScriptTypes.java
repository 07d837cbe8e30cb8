package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Symbol holder for script types. A new constant must be added to symbolToNumeric,
 * numericToSymbol, allsymbols and JythonScriptTypes_E with the same id, or the mappings disagree.
 */
public final class JythonScriptTypes extends IntChatSymbolHolder {

/** 30 : Script for producing a cost rule, can be used only as static 
    general bill additions (no filter usage) */
public static final int BILLCOSTRULE =  30; 
/** 140 : Returns in ptype a predefied remark */
public static final int BOOKEEPRODUCTREMARKS =  140; 
/** 100 : Manipulates the var it being in relation to bookings */
public static final int BOOKINGFILTER =  100; 
/** 80 : Manipilates dialog variables */
public static final int CLIENTDIALOG =  80; 
/** 90 : Script that is triggered when the client starts, on resume or on timer tick */
public static final int CLIENTEVENT =  90; 
/** 20 : Script for producing a cost rule, can be used for filtered 
    and static general bill additions */
public static final int FIXCOSTRULE =  20; 
/** 110 : Manipulates the var it being concern a formatting operation */
public static final int FORMATTING =  110; 
/** 120 : Returns in ptype a discount, base restricted to ptype value 
    of varname */
public static final int INVOICEDISCOUNT =  120; 
/** 10 : Script for producing cost rule for taxis, the old discount based 
    method is used. Discounts, if they apply, are determined as usual.  */
public static final int RIDEPRICING =  10; 
/** 12 : Script for producing cost rule for taxis, the old discount based 
    method is used. Discounts, if they apply, are set to zero. It 
    gives better performance if the pricing code needs ride's discount 
    value, as it usually does, because then the old discount method is 
    used anyway and without this dsicount calculation is not needed. 
   */
public static final int RIDEPRICINGWITHDISCOUNT =  12; 
/** 60 : Scripts called regularly for background processing */
public static final int SERVERBACKGROUND =  60; 
/** 40 : Script can be called by client/external application */
public static final int SERVERCALLABLE =  40; 
/** 50 : Script can be called by client/external application and regularly 
    for background processing */
public static final int SERVERCALLABLEANDBACKGROUND =  50; 
/** 70 : Script is registered for ebus server internal events */
public static final int SERVEREVENT =  70; 
/** 130 : Returns in ptype the billing method computed for the last 
    ride of a series of rides. varname must be an array which has one 
    value for each preceding ride in this order. A value of 0 means 
    non-last-ride, a value of 1 express a last ride. */
public static final int TAXIBILLING =  130; 


	/**
	 * Shared instance; the class keeps no per-instance state.
	 */
	public static final JythonScriptTypes instance = new JythonScriptTypes();

	/**
	 * Exact, case-sensitive match. Any other string, including null, gives -1, which no constant
	 * here uses.
	 */
	public int symbolToNumeric(String symbol) {
		if ("BILLCOSTRULE".equals(symbol)) return BILLCOSTRULE;
		if ("BOOKEEPRODUCTREMARKS".equals(symbol)) return BOOKEEPRODUCTREMARKS;
		if ("BOOKINGFILTER".equals(symbol)) return BOOKINGFILTER;
		if ("CLIENTDIALOG".equals(symbol)) return CLIENTDIALOG;
		if ("CLIENTEVENT".equals(symbol)) return CLIENTEVENT;
		if ("FIXCOSTRULE".equals(symbol)) return FIXCOSTRULE;
		if ("FORMATTING".equals(symbol)) return FORMATTING;
		if ("INVOICEDISCOUNT".equals(symbol)) return INVOICEDISCOUNT;
		if ("RIDEPRICING".equals(symbol)) return RIDEPRICING;
		if ("RIDEPRICINGWITHDISCOUNT".equals(symbol)) return RIDEPRICINGWITHDISCOUNT;
		if ("SERVERBACKGROUND".equals(symbol)) return SERVERBACKGROUND;
		if ("SERVERCALLABLE".equals(symbol)) return SERVERCALLABLE;
		if ("SERVERCALLABLEANDBACKGROUND".equals(symbol)) return SERVERCALLABLEANDBACKGROUND;
		if ("SERVEREVENT".equals(symbol)) return SERVEREVENT;
		if ("TAXIBILLING".equals(symbol)) return TAXIBILLING;
		return -1;
	}

	/**
	 * Inverse of symbolToNumeric; an id without a constant gives null, so callers must handle
	 * null.
	 */
	public String numericToSymbol(int numeric) {
		switch (numeric) {
			case BILLCOSTRULE : return "BILLCOSTRULE";
			case BOOKEEPRODUCTREMARKS : return "BOOKEEPRODUCTREMARKS";
			case BOOKINGFILTER : return "BOOKINGFILTER";
			case CLIENTDIALOG : return "CLIENTDIALOG";
			case CLIENTEVENT : return "CLIENTEVENT";
			case FIXCOSTRULE : return "FIXCOSTRULE";
			case FORMATTING : return "FORMATTING";
			case INVOICEDISCOUNT : return "INVOICEDISCOUNT";
			case RIDEPRICING : return "RIDEPRICING";
			case RIDEPRICINGWITHDISCOUNT : return "RIDEPRICINGWITHDISCOUNT";
			case SERVERBACKGROUND : return "SERVERBACKGROUND";
			case SERVERCALLABLE : return "SERVERCALLABLE";
			case SERVERCALLABLEANDBACKGROUND : return "SERVERCALLABLEANDBACKGROUND";
			case SERVEREVENT : return "SERVEREVENT";
			case TAXIBILLING : return "TAXIBILLING";
		}
		return null;
	}

	public String getSymbolSetName() {
		return "JythonScriptTypes";
	}
	
	/**
	 * Reported version of this symbol set, here 2.0.0.
	 */
	public int [] getSymbolSetVersion() {
		return new int[]{2,0,0 };
	}
	
	/**
	 * Must list every constant exactly once; getAllSymbols and getAllSymbolsQIA expose only what
	 * is listed here. Order is alphabetical by name, not by id (RIDEPRICINGWITHDISCOUNT is 12,
	 * between 10 and 20).
	 */
	private static final int [] allsymbols = {
		BILLCOSTRULE,
		BOOKEEPRODUCTREMARKS,
		BOOKINGFILTER,
		CLIENTDIALOG,
		CLIENTEVENT,
		FIXCOSTRULE,
		FORMATTING,
		INVOICEDISCOUNT,
		RIDEPRICING,
		RIDEPRICINGWITHDISCOUNT,
		SERVERBACKGROUND,
		SERVERCALLABLE,
		SERVERCALLABLEANDBACKGROUND,
		SERVEREVENT,
		TAXIBILLING,
	};
		
	/**
	 * Returns a fresh copy, so callers cannot change the shared list.
	 */
	public int [] getAllSymbols() {
		int [] copy = new int [ allsymbols.length];
		System.arraycopy( allsymbols, 0, copy, 0, allsymbols.length);
		return copy;
	}

	/**
	 * Unlike getAllSymbols, this hands the shared array itself to the QuickIntArray constructor.
	 */
	public QuickIntArray getAllSymbolsQIA() {
		return new QuickIntArray( allsymbols);
	}
	
}
