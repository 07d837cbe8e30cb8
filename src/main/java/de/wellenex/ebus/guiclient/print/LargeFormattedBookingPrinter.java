/*
 * Adds columns to each line of the formatted text list: the end date is padded like the earlier
 * columns, then insertion date and booker name follow.
 */
package de.wellenex.ebus.guiclient.print;

import biz.wellenex.quarterback.util.XDate;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
   Ausgabeklasse fuer eine Buchungsliste als ASCII-Text mit mehreren
   Spalten.

*/

public class LargeFormattedBookingPrinter extends FormattedBookingPrinter {
    public LargeFormattedBookingPrinter( PrintWriter pw) {
	super( pw);
    }

    public LargeFormattedBookingPrinter( String fn) throws IOException {
	super( fn);
    }

    protected void finishLine( Map<String, Object> map, StringBuffer sb) {
	appendFormatted( (( XDate) map.get( "END")).getI18NDate( true),
			 22, true, sb);
	appendFormatted( (( XDate) map.get( "INSERTED")).getI18NDate( true),
			 22, true, sb);
	// Last column, so no padding or trailing space.
	appendFormatted( map.get( "BOOKERNAME"), 23, false, sb);
    }
}
