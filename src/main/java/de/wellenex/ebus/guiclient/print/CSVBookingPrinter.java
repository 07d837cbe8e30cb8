/*
 * Writes bookings as CSV, separated by semicolons by default. startDocument emits a quoted,
 * lowercased header from the column list, and each printed map then becomes one row whose fields
 * follow the same column order. endDocument closes the writer only if this object opened it. The
 * column list starts as the standard set, and the full constructor appends statistics and
 * additional-property columns. The row scanners copy the matching nested values up into the row
 * map under the same generated keys, which keeps header and values aligned, so the columns must be
 * final before startDocument.
 */
package de.wellenex.ebus.guiclient.print;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.XDate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CSVBookingPrinter extends AbstractBookingPrinter
{

    protected static final String[] stdcategory = { "INSERTED", "CHANGED", "BOOKINGSTATE",
	    "BOOKINGSTATENAME", "BOOKINGSHORTSTATENAME", "MEMBERNAME", "SUPERMEMBERNAME",
	    "MEMBERORGNAME", "MEMBERORGINORG", "MEMBERALPHINORG", "MEMBERNRINORG",
	    "MEMBERSUBNRINORG", "START", "END", "BOOKEENRINORG", "BOOKEENAME", "BOOKEEPRODUCT",
	    "BOOKEETYPE", "BOOKEEORGNAME", "USESREALBOOKEE", "REALBOOKEENRINORG", "REALBOOKEENAME",
	    "REALBOOKEEPRODUCT", "REALBOOKEETYPE", "BOOKERNAME", "BOOKERORGNAME", "PLACE",
	    "DISTRICT", "CITY", "CITYABBREV", "BOOKEEGROUP", "BOOKEEGROUPNAME", "NRINORG", "SEQINORG",
	    "NRONBOOKEE", "SEQONBOOKEE", "HISTORYLEAD", "USESTART", "USEEND", "STARTKM", "ENDKM",
	    "DRIVENKM", "_IBOOKINGNR", "_ISUPERCEEDER", "_IMEMORG", "_IBOOKERNR", "PROVIDER",
	    "CLIENTHOST", "LOGINMODE", "PRICE", "CURRENCY", "BILLSTATE", "MEMBEREMAIL",
	    "MEMBERAUTOMAIL", "ALLLOGINMODES", "XALLLOGINMODES", "ASSTATE", "ASSTATENAME",
	    "USERBILLREMARK", "BILL_ENGINE", "BILL_RULENAME", "BILL_TYPE", "BILL_SUBTYPE", "BILL_VALUE",
	    "BILL_CURRENCY", "BILL_VATPART", "BILL_BILLSTATE", "BILL_COSTTYPE", "BILL_COSTTYPENAME",
	    "REMARK_REMARK", "REMARK_INSERTED", "REMARK_UPDATED", "REMARK_TYPE", "REMARK_INSERTERNAME",
	    "REMARK_INSERTERPRENAME", "REMARK_CUSTOMER", "REMARK_FINANCE", "REMARK_TECHVEHICLE",
	    "REMARK_TECHPLACE", "REMARK_TECHBACKEND", "REMARK_TECHOFFICE", "REMARK_SELFBILL",
	    "REMARK_SYSTEM", "REMARK_ACCESSSYS", "P_ENDLOCATION", "P_ENDGEO", "P_ENDGEOTIMESTAMP",
	    "P_LOCATION", "P_GEO", "P_GEOTIMESTAMP", "EXPLICITTRIPSTART", "EXPLICITTRIPEND" };

    /**
     * Formats Double values with exactly two fraction digits and no grouping in the default
     * locale; printLineImpl then swaps whichever decimal mark this produces for decimalsep.
     */
    private static final NumberFormat priceformatter = NumberFormat.getInstance();
    static
    {
	CSVBookingPrinter.priceformatter.setMinimumFractionDigits(2);
	CSVBookingPrinter.priceformatter.setMaximumFractionDigits(2);
	CSVBookingPrinter.priceformatter.setGroupingUsed(false);
    }

    protected char fieldsep = ';';
    private char decimalsep = '.';
    // default category
    protected String[] category = CSVBookingPrinter.stdcategory;
    protected PrintWriter pw;
    /**
     * True only when the writer was opened here from a file name, so endDocument closes it; a
     * supplied PrintWriter stays open for its owner.
     */
    protected boolean closemyself;

    private boolean scanstatvalues = false;
    private boolean withaddprops = false;
    private boolean withAddpropTimestamps = false;

    public CSVBookingPrinter(final PrintWriter pw)
    {
	this.pw = pw;
	this.closemyself = false;
    }

    public CSVBookingPrinter(final String filename) throws IOException
    {
	this.pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename)));
	this.closemyself = true;
    }

    public CSVBookingPrinter(final String filename, final Map<String, Object> statvalues,
	    final char fieldseparator, final char decimalsep,
	    final List<Map<String, Object>> addpropdefs, final boolean withAddpropTimestamps)
	    throws IOException
    {
	// Header columns are appended in this order: standard, statistics, then additional properties;
	// the separators set afterwards play no part in building them.
	this(filename);
	setStatisticalHeaders(statvalues);
	setAddpropHeaders(addpropdefs, withAddpropTimestamps);
	this.fieldsep = fieldseparator;
	this.decimalsep = decimalsep;
	this.withAddpropTimestamps = withAddpropTimestamps;
    }

    @Override
    public int[] getAllowedDocumentTypes()
    {
	return null;
    }

    @Override
    public void setDocumentType(final int typecode)
    {
    }

    @Override
    public void startDocument(final Map<String, Object> docdata)
    {

	// the category names are written as header line
	final StringBuffer headstring = new StringBuffer();
	for (int i = 0; i < this.category.length; i++)
	{
	    headstring.append((i > 0 ? Character.toString(this.fieldsep) : "") + "\""
		    + this.category[i].toLowerCase() + "\"");
	}
	this.pw.println(headstring);

    }

    @Override
    public void endDocument()
    {
	if (this.closemyself) this.pw.close();
    }

    @Override
    public void startPage(final Map<String, Object> pagedata)
    {
    }

    @Override
    public void endPage()
    {
    }

    public void setStatisticalHeaders(final Map<String, Object> statvalues)
    {
	// A null map adds no columns; otherwise both the MEMBERCATEGORIES and COSTTYPES lists must be
	// present, because iterating a null list throws NullPointerException.
	if (statvalues == null) return;
	final List<String> helplist = new LinkedList<String>();
	helplist.add("TIMEDISCOUNT");
	helplist.add("DISTANCEDISCOUNT");
	for (Map categorydef : (List<Map>) statvalues.get("MEMBERCATEGORIES"))
	    helplist.add(
		    createCategoryKey("MEMBER", (Integer) categorydef.get("ORGOUTERNR"), (String) categorydef.get("NAME")));
	for (Map categorydef : (List<Map>) statvalues.get("COSTTYPES"))
	    helplist.add(
		    createCategoryKey("COSTTYPE", (Integer) categorydef.get("ORGOUTERNR"), (String) categorydef.get("NAME")));
	// Turns on scanStatValues for every printed row; TIMEDISCOUNT and DISTANCEDISCOUNT are read
	// straight from the row map.
	this.scanstatvalues = true;

	final String[] helpfields = this.category;
	final String[] addhelpfields = helplist.toArray(new String[helplist.size()]);
	this.category = new String[this.category.length + addhelpfields.length];
	System.arraycopy(helpfields, 0, this.category, 0, helpfields.length);
	System.arraycopy(addhelpfields, 0, this.category, helpfields.length, addhelpfields.length);
    }

    private void setAddpropHeaders(final List<Map<String, Object>> addpropdefs,
	    final boolean withAddpropTimestamps)
    {
	if (addpropdefs == null) return;
	final List<String> helplist = new LinkedList<String>();
	for (final Map addpropdef : addpropdefs)
	{
	    final String key = createCategoryKey("ADDPROP", (Integer) addpropdef.get("ORGOUTERNR"),
		    (String) addpropdef.get("NAME"));
	    helplist.add(key);
	    if (withAddpropTimestamps) helplist.add(key + "_INSERTED");
	}

	// With no definitions the flag stays false, and rows are never scanned for ADDPROPS.
	if (helplist.size() > 0)
	{
	    this.withaddprops = true;
	    final String[] helpfields = this.category;
	    final String[] addhelpfields = helplist.toArray(new String[helplist.size()]);
	    this.category = new String[this.category.length + addhelpfields.length];
	    System.arraycopy(helpfields, 0, this.category, 0, helpfields.length);
	    System.arraycopy(addhelpfields, 0, this.category, helpfields.length, addhelpfields.length);
	}
    }

    private void scanStatValues(final Map<String, Object> row)
    { // move them up to normal row map values
	final Map<String, Object> stats = (Map<String, Object>) row.get("STATISTICALVALUES");
	if (stats != null)
	{
	    // Row keys use the booking's MEMBERORGOUTERNR and the value's CATEGORYNAME, so a value
	    // lands in a column only if these match the ORGOUTERNR and NAME of a header definition;
	    // otherwise it is put into the map but never written.
	    for (final Map categoryvalue : (List<Map>) stats.get("MEMBERCATEGORIES"))
		row.put(createCategoryKey("MEMBER", (Integer) row.get("MEMBERORGOUTERNR"),
			(String) categoryvalue.get("CATEGORYNAME")), categoryvalue.get("VALUE"));
	    // Cost sums are keyed the same way, by BOOKEEORGOUTERNR and COSTTYPENAME.
	    for (final Map costsums : (List<Map>) stats.get("IMPLICITBILLINGSUMS"))
		row.put(createCategoryKey("COSTTYPE", (Integer) row.get("BOOKEEORGOUTERNR"),
			(String) costsums.get("COSTTYPENAME")), costsums.get("SUM"));

	}
    }

    private void scanAddprops(final Map<String, Object> row)
    { // move them up to normal row map values
	final List<Map<String, Object>> addprops = (List<Map<String, Object>>) row.get("ADDPROPS");
	if (addprops != null)
	    for (final Map addpropvalue : addprops)
	    {
		final String key = createCategoryKey("ADDPROP",
			(Integer) row.get("BOOKEEORGOUTERNR"), (String) addpropvalue.get("TYPENAME"));
		row.put(key, addpropvalue.get("VALUE"));
		// Reads the field, so timestamps are copied only when the full constructor enabled them,
		// matching the _INSERTED headers built from the same flag.
		if (this.withAddpropTimestamps) row.put(key + "_INSERTED", addpropvalue.get("INSERTED"));
		System.err.println(addpropvalue);
	    }
    }

    private String createCategoryKey(final String prefix, final int orgouternr,
	    final String categoryname)
    {
	// Builds keys such as MEMBER_7_ followed by the upper-cased sort string of the name; a null
	// Integer passed for orgouternr throws NullPointerException on unboxing.
	return prefix + "_" + orgouternr + "_"
		+ DBAbstractor.makeSortString(categoryname).toUpperCase();
    }

    private String doubleDoubleQuote(final String textvalue)
    {
	// Doubles quotes for CSV, so a"b becomes a""b; a string without quotes is returned as is.
	if (textvalue.indexOf('"') < 0) return textvalue;
	final StringBuffer sb = new StringBuffer();
	for (int i = 0; i < textvalue.length(); i++)
	{
	    final char c = textvalue.charAt(i);
	    if (c == '"') sb.append("\"\"");
	    else
		sb.append(c);
	}
	return sb.toString();
    }

    @Override
    public void printLineImpl(final Map<String, Object> row)
    {
	// These scans add keys to the caller's map before the columns are read.
	if (this.scanstatvalues) scanStatValues(row);
	if (this.withaddprops) scanAddprops(row);

	final StringBuffer sb = new StringBuffer();
	for (int i = 0; i < this.category.length; i++)
	{
	    if (i > 0) sb.append(this.fieldsep);
	    final Object o = row.get(this.category[i]);
	    // The else chain belongs to the inner if, so a null value leaves the field empty. Integers
	    // are written bare, Strings quoted, XDates as CSV dates and Booleans as -1 or 0. Doubles
	    // are written as prices: 3.5 formats as 3.50 or 3,50 depending on locale, and with
	    // decimalsep ',' it becomes 3,50. Any other type is written by toString.
	    if (o != null) if (o instanceof Integer) sb.append(o);
	    else
		if (o instanceof String)
		    sb.append("\"" + doubleDoubleQuote(o.toString()) + "\"");
		else
		    if (o instanceof XDate)
			sb.append(((XDate) o).getCSVDate());
		    else
			if (o instanceof Boolean)
			    sb.append(((Boolean) o).booleanValue() ? -1 : 0);
			else
			    if (o instanceof Double)
				sb.append(priceformatter.format(((Double) o).doubleValue()).replace(',',
					this.decimalsep).replace('.', this.decimalsep));
			    else
				sb.append(o);
	}
	this.pw.println(sb);
    }
}
