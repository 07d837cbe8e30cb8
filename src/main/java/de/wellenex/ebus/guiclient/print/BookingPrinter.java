/*
 * Contract for booking output writers, with start and end hooks for documents and pages around the
 * booking lines, plus evalBillingRemarks, which turns bookings into one print map per remark.
 */
package de.wellenex.ebus.guiclient.print;

import java.util.List;
import java.util.Map;

public interface BookingPrinter
{
    public int[] getAllowedDocumentTypes();

    public void setDocumentType(int typecode) throws IllegalStateException;

    public void startDocument(Map<String, Object> docdata);

    public void endDocument();

    public void startPage(Map<String, Object> pagedata);

    public void endPage();

    public void setPrintingHistories(boolean b);

    public boolean isPrintingHistories();

    public void printLine(Map<String, Object> linemap);

    public void printLines(List<Map<String, Object>> linemaps);

    public List<Map<String, Object>> evalBillingRemarks(List<Map<String, Object>> bookings,
	    boolean skipnotmarked);
}
