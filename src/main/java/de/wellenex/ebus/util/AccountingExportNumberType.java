/*
 * Defines two numbering types for accounting exports, the number (10) and the handle (20) within
 * an organisation, and converts between their names and ids. Both lookups use exact,
 * case-sensitive matching. An unknown name or null gives -1, and an unknown id gives null. The
 * allsymbols array backs both listing methods, so a new type needs a constant, a branch in each
 * lookup and an array entry.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class AccountingExportNumberType
		extends IntChatSymbolHolder {
	

	/**
	 * The handle of that organisation.
	 */
	public final static int HANDLEINORG = 20;
	
	/**
	 * The number of that organisation.
	 */
	public final static int NRINORG = 10;

	
	/**
	 * The singleton instance.
	 */
	public final static AccountingExportNumberType instance=new AccountingExportNumberType();

	
	@Override
	public int symbolToNumeric(String s) {

		// "handleinorg" or null would not match here and would end at -1.
		if ( "HANDLEINORG".equals(s) ) {
			return HANDLEINORG;
		}
		
		if ( "NRINORG".equals(s) ) {
			return NRINORG;
		}

		return -1;
	}

	@Override
	public String numericToSymbol(int i) {

		String result;

		// The ids 10 and 20 are the only values that give a name; 0 or 15 gives null.
		switch ( i ) {
			case HANDLEINORG:
				result="HANDLEINORG";
				break;

			case NRINORG:
				result="NRINORG";
				break;

			default:
				result=null;
				break;

		}

		return result;
	}

	
	@Override
	public String getSymbolSetName() {
		return "AccountingExportNumberType";
	}
	
	
	@Override
	public int[] getSymbolSetVersion() {

		return new int[] {0,0,0};
	}
	
	
	/**
	 * The handle comes first, so the listing is in name order, not id order.
	 */
	private static final int[] allsymbols=new int[] {
			HANDLEINORG,
			NRINORG			
	};

	
	/**
	 * A copy is returned so that callers cannot alter the shared array.
	 */
	@Override
	public int[] getAllSymbols() {

		int[] copy=new int[allsymbols.length];

		System.arraycopy(allsymbols, 0, copy, 0, allsymbols.length);

		return copy;
	}

	
	@Override
	public QuickIntArray getAllSymbolsQIA() {

		return new QuickIntArray( allsymbols );
	}

}
