/*
 * Translates car-configuration field names to numeric codes spaced by ten, from 0 to 260, and
 * back, for the CISBCSACarConfig symbol set. symbolToNumeric compares the name with each symbol in
 * alphabetical order and returns -1 when none matches. numericToSymbol returns null for any code
 * that is not listed. allsymbols holds all 27 codes, and getAllSymbols hands out a copy of it,
 * while getAllSymbolsQIA wraps the array itself.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class CISBCSACarConfig extends IntChatSymbolHolder
{
public static final CISBCSACarConfig instance = new CISBCSACarConfig();
/**
 * NUMBER is 0, so callers must not read 0 as a missing symbol; a miss is -1, which no code here
 * uses.
 */
public static final int NUMBER = 0;
public static final int TYPE = 10;
public static final int KMCONSTANT = 20;
public static final int IMOBILIZERTYPE = 30;
public static final int FINTRONICCODE = 40;
public static final int RELOXCODE = 50;
public static final int FUELFLAG = 60;
public static final int FUELCONST = 70;
public static final int FUELKM = 80;
public static final int EMERGENCYCODE = 90;
public static final int EMERGENCYENABLE = 100;
public static final int INSTMODEENABLE = 110;
public static final int INSTMODEOPTIONS = 120;
public static final int ZVTYPE = 130;
public static final int CARDCKECKENABLE = 140;
public static final int KMACKENABLE = 150;
public static final int USERINPUTENABLE = 160;
public static final int VRSPINENABLE = 170;
public static final int DAMAGEACKENABLE = 180;
public static final int BOOKENABLE = 190;
public static final int DISTANCESOURCE = 200;
public static final int CENTRALLOCKFEEDBACK = 210;
public static final int ZONECHECKENABLE = 220;
public static final int DATAFOBID = 230;
public static final int FUELCARDID = 240;
public static final int ADDITIONALCARDID = 250;
public static final int LOWBATTERYLEVEL = 260;

/**
 * Names are compared exactly and case-sensitively, and a null or unlisted name matches nothing:
 * "FUELKM" gives 80, and "fuelkm" gives -1.
 */
public int symbolToNumeric(final String num_symbol)
{
	if ("ADDITIONALCARDID".equals(num_symbol)) return ADDITIONALCARDID;
	if ("BOOKENABLE".equals(num_symbol)) return BOOKENABLE;
	if ("CARDCKECKENABLE".equals(num_symbol)) return CARDCKECKENABLE;
	if ("CENTRALLOCKFEEDBACK".equals(num_symbol)) return CENTRALLOCKFEEDBACK;
	if ("DAMAGEACKENABLE".equals(num_symbol)) return DAMAGEACKENABLE;
	if ("DATAFOBID".equals(num_symbol)) return DATAFOBID;
	if ("DISTANCESOURCE".equals(num_symbol)) return DISTANCESOURCE;
	if ("EMERGENCYCODE".equals(num_symbol)) return EMERGENCYCODE;
	if ("EMERGENCYENABLE".equals(num_symbol)) return EMERGENCYENABLE;
	if ("FINTRONICCODE".equals(num_symbol)) return FINTRONICCODE;
	if ("FUELCARDID".equals(num_symbol)) return FUELCARDID;
	if ("FUELCONST".equals(num_symbol)) return FUELCONST;
	if ("FUELFLAG".equals(num_symbol)) return FUELFLAG;
	if ("FUELKM".equals(num_symbol)) return FUELKM;
	if ("IMOBILIZERTYPE".equals(num_symbol)) return IMOBILIZERTYPE;
	if ("INSTMODEENABLE".equals(num_symbol)) return INSTMODEENABLE;
	if ("INSTMODEOPTIONS".equals(num_symbol)) return INSTMODEOPTIONS;
	if ("KMACKENABLE".equals(num_symbol)) return KMACKENABLE;
	if ("KMCONSTANT".equals(num_symbol)) return KMCONSTANT;
	if ("LOWBATTERYLEVEL".equals(num_symbol)) return LOWBATTERYLEVEL;
	if ("NUMBER".equals(num_symbol)) return NUMBER;
	if ("RELOXCODE".equals(num_symbol)) return RELOXCODE;
	if ("TYPE".equals(num_symbol)) return TYPE;
	if ("USERINPUTENABLE".equals(num_symbol)) return USERINPUTENABLE;
	if ("VRSPINENABLE".equals(num_symbol)) return VRSPINENABLE;
	if ("ZONECHECKENABLE".equals(num_symbol)) return ZONECHECKENABLE;
	if ("ZVTYPE".equals(num_symbol)) return ZVTYPE;

	return -1;
}

/**
 * Switches on the code, so 80 returns "FUELKM", while a code between the steps of ten, such as 85,
 * or one outside 0..260 gives null.
 */
public String numericToSymbol(final int numval)
{
	switch (numval)
	{
		case NUMBER:
			return "NUMBER";
		case TYPE:
			return "TYPE";
		case KMCONSTANT:
			return "KMCONSTANT";
		case IMOBILIZERTYPE:
			return "IMOBILIZERTYPE";
		case FINTRONICCODE:
			return "FINTRONICCODE";
		case RELOXCODE:
			return "RELOXCODE";
		case FUELFLAG:
			return "FUELFLAG";
		case FUELCONST:
			return "FUELCONST";
		case FUELKM:
			return "FUELKM";
		case EMERGENCYCODE:
			return "EMERGENCYCODE";
		case EMERGENCYENABLE:
			return "EMERGENCYENABLE";
		case INSTMODEENABLE:
			return "INSTMODEENABLE";
		case INSTMODEOPTIONS:
			return "INSTMODEOPTIONS";
		case ZVTYPE:
			return "ZVTYPE";
		case CARDCKECKENABLE:
			return "CARDCKECKENABLE";
		case KMACKENABLE:
			return "KMACKENABLE";
		case USERINPUTENABLE:
			return "USERINPUTENABLE";
		case VRSPINENABLE:
			return "VRSPINENABLE";
		case DAMAGEACKENABLE:
			return "DAMAGEACKENABLE";
		case BOOKENABLE:
			return "BOOKENABLE";
		case DISTANCESOURCE:
			return "DISTANCESOURCE";
		case CENTRALLOCKFEEDBACK:
			return "CENTRALLOCKFEEDBACK";
		case ZONECHECKENABLE:
			return "ZONECHECKENABLE";
		case DATAFOBID:
			return "DATAFOBID";
		case FUELCARDID:
			return "FUELCARDID";
		case ADDITIONALCARDID:
			return "ADDITIONALCARDID";
		case LOWBATTERYLEVEL:
			return "LOWBATTERYLEVEL";
	}

	return null;
}

public String getSymbolSetName(){ return "CISBCSACarConfig"; }
/**
 * The set reports version {1,0,0} under the name returned above, which equals the class name.
 */
public int[] getSymbolSetVersion() {return new int[]{1,0,0};}

/**
 * Holds the same 27 codes as the constants, in alphabetical name order rather than numeric order;
 * a new constant has to be added here and in both lookup methods.
 */
private static final int allsymbols[] = new int[]
{
	ADDITIONALCARDID,
	BOOKENABLE,
	CARDCKECKENABLE,
	CENTRALLOCKFEEDBACK,
	DAMAGEACKENABLE,
	DATAFOBID,
	DISTANCESOURCE,
	EMERGENCYCODE,
	EMERGENCYENABLE,
	FINTRONICCODE,
	FUELCARDID,
	FUELCONST,
	FUELFLAG,
	FUELKM,
	IMOBILIZERTYPE,
	INSTMODEENABLE,
	INSTMODEOPTIONS,
	KMACKENABLE,
	KMCONSTANT,
	LOWBATTERYLEVEL,
	NUMBER,
	RELOXCODE,
	TYPE,
	USERINPUTENABLE,
	VRSPINENABLE,
	ZONECHECKENABLE,
	ZVTYPE,
};

/**
 * Returns a fresh copy, so writing to the result leaves allsymbols unchanged.
 */
public int[] getAllSymbols()
{
	final int[] returnval =  new int[allsymbols.length];
	System.arraycopy(allsymbols,0,returnval,0,allsymbols.length);
	return returnval;
}

/**
 * Passes allsymbols itself to QuickIntArray rather than a copy, unlike getAllSymbols.
 */
public QuickIntArray getAllSymbolsQIA()
{
	return new QuickIntArray(allsymbols);
}
}
