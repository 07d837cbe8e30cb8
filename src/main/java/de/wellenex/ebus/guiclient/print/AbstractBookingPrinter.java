/*
 * Provides the shared line and remark handling for booking printers. Subclasses supply
 * printLineImpl and the document and page hooks. printLine adds history rows after each line, and
 * evalBillingRemarks flattens remarks into printable rows. printLines hands each map to printLine
 * in list order, so a booking's history entries follow it directly in the output.
 */
package de.wellenex.ebus.guiclient.print;

import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.BookingRemarkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public abstract class AbstractBookingPrinter implements BookingPrinter
{
    /**
     * Remark type codes, read once; evalBillingRemarks treats each one as a bit mask against a
     * remark's TYPE.
     */
    private static final int[] bookingremarktypes = BookingRemarkType.instance.getAllSymbols();

    protected ResourceBundle rb = RB.getBundle(this);
    protected boolean printhistories = false;

    @Override
    public abstract int[] getAllowedDocumentTypes();

    @Override
    public abstract void setDocumentType(int typecode);

    @Override
    public abstract void startDocument(Map<String, Object> docdata);

    @Override
    public abstract void endDocument();

    @Override
    public abstract void startPage(Map<String, Object> pagedata);

    @Override
    public abstract void endPage();

    @Override
    public void setPrintingHistories(boolean b)
    {
	this.printhistories = b;
    }

    @Override
    public boolean isPrintingHistories()
    {
	return printhistories;
    }

    public abstract void printLineImpl(Map<String, Object> linemap);

    @Override
    public void printLine(Map<String, Object> linemap)
    {
	printLineImpl(linemap);
	// History entries are printed only when enabled, each through printLineImpl, so their own
	// HISTORY lists are never looked at.
	if (printhistories)
	{
	    List hv = (List) linemap.get("HISTORY");

	    if (hv != null)
	    {
		for (final Iterator sit = hv.iterator(); sit.hasNext();)
		{
		    Map historymap = (Map) sit.next();

		    printLineImpl(historymap);
		}
	    }
	}
    }

    @Override
    public void printLines(List<Map<String, Object>> linemaps)
    {
	for (int i = 0; i < linemaps.size(); i++)
	{
	    printLine(linemaps.get(i));
	}
    }

    @Override
    public List<Map<String, Object>> evalBillingRemarks(List<Map<String, Object>> bookings,
	    boolean skipnotmarked)
    {
	List retlist = new ArrayList();
	for (Map<String, Object> bookingmap : bookings)
	{
	    List remarklist = (List) bookingmap.get("REMARKLIST");
	    if (remarklist != null && remarklist.size() > 0)
	    {
		// The remark list is removed from the caller's booking map before copying, so the
		// per-remark copies carry no REMARKLIST entry; the input map itself is changed.
		bookingmap.remove("REMARKLIST");
		for (Iterator it = remarklist.iterator(); it.hasNext();)
		{
		    Map<String, Object> remarkmap = (Map) it.next();
		    if (remarkmap.containsKey("TYPE"))
		    {
			int remarktype = (Integer) remarkmap.get("TYPE");
			// Sets one flag per known type symbol, 1 if its bit is in TYPE and 0 if not; for
			// example a symbol valued 4 gets 1 for TYPE 6 and 0 for TYPE 3.
			for (int i = 0; i < bookingremarktypes.length; i++)
			{
			    remarkmap.put(
				    BookingRemarkType.instance.numericToSymbol(bookingremarktypes[i]),
				    ((bookingremarktypes[i] & remarktype) != 0) ? 1 : 0);
			}
		    }
		    // each remark gets its own copy of the booking data with
		    // the remark values added under "REMARK_" keys
		    Map<String, Object> printmap = new HashMap<String, Object>(bookingmap);
		    for (String k : remarkmap.keySet())
			printmap.put("REMARK_" + k, remarkmap.get(k));

		    retlist.add(printmap);
		}
	    } else
	    {
		// Bookings with a missing or empty remark list pass through unchanged unless skipnotmarked
		// drops them.
		if (!skipnotmarked) retlist.add(bookingmap);
	    }
	}

	return retlist;
    }
}
