/*
 * Numbers seven relations, EQ to LIKE, as the codes 0 to 6 with no gaps, and converts between each
 * code and its name through the shared instance. LogicalRelationSymbols_E holds the same codes as
 * enum ids.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

public final class LogicalRelationSymbols extends IntChatSymbolHolder {

/** 0 : see SQL */
public static final int EQ =  0; 
public static final int GE =  5; 
public static final int GT =  4; 
public static final int LE =  3; 
/** 6 : see SQL */
public static final int LIKE =  6; 
public static final int LT =  2; 
public static final int NE =  1; 


	public static final LogicalRelationSymbols instance = new LogicalRelationSymbols();

	/**
	 * Exact, case-sensitive match; null or an unknown name gives -1, which no relation uses.
	 */
	public int symbolToNumeric(String symbol) {
		if ("EQ".equals(symbol)) return EQ;
		if ("GE".equals(symbol)) return GE;
		if ("GT".equals(symbol)) return GT;
		if ("LE".equals(symbol)) return LE;
		if ("LIKE".equals(symbol)) return LIKE;
		if ("LT".equals(symbol)) return LT;
		if ("NE".equals(symbol)) return NE;
		return -1;
	}

	/**
	 * Any code outside 0 to 6 yields null.
	 */
	public String numericToSymbol(int numeric) {
		switch (numeric) {
			case EQ : return "EQ";
			case GE : return "GE";
			case GT : return "GT";
			case LE : return "LE";
			case LIKE : return "LIKE";
			case LT : return "LT";
			case NE : return "NE";
		}
		return null;
	}

	public String getSymbolSetName() {
		return "LogicalRelationSymbols";
	}
	
	public int [] getSymbolSetVersion() {
		return new int[]{2,0,0 };
	}
	
      
}
