package de.wellenex.ebus.guiclient.print;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Map;

/**
   Ausgabeklasse fuer eine Buchungsliste als ASCII-Text.

*/

public class FormattedBookingPrinter extends AbstractBookingPrinter {
    protected static final int[] allowedtypes= {
	BookingDocumentTypes.BYBOOKEE };
    protected int doctype= BookingDocumentTypes.BYBOOKEE;
    /**
     * Read once while the instance is built, from the "linewidth" resource; a non-numeric value
     * makes construction throw NumberFormatException.
     */
    protected int maxlinelength= getMaxLineLength();

    protected XDate start, end;

    protected PrintWriter pw;
    protected boolean closemyself;

  /**
     Konstruktor ohne Initialisierung des PrintWriters, der muss
     anschliessend von der abgeleiteten Klasse gesetzt werden.

  */

    protected FormattedBookingPrinter() {}

  /**
     Konstruktor, der bereits den PrintWriter bekommt.
     Dieser wird NICHT von endDocument() geschlossen!

     @param pw	 PrintWriter, der verwendet werden soll.
  */
    
    public FormattedBookingPrinter( PrintWriter pw) {
	this();
	this.pw= pw;
	closemyself= false;
    }

  /**
     Konstruktor, der zusaetzlich den Writer auf eine Datei erzeugt, welche
     komplett ueberschrieben wird.

     @param fname	 Dateiname, in den alles geschrieben wird.

     @exception IOException
                Wenn die Datei nicht zum Schreiben geoeffnet werden konnte.

  */
    public FormattedBookingPrinter( String fname) throws IOException {
	this();
	pw= new PrintWriter( new OutputStreamWriter
			     ( new FileOutputStream( fname)));
	closemyself= true;
    }

    // Metadaten

    protected int getMaxLineLength() {
	return Integer.parseInt
	    ( RB.getString( rb, "linewidth"));
    }

    // Interface-Implementationen

    public int[] getAllowedDocumentTypes() { return allowedtypes;}
    public void setDocumentType( int doctype) { this.doctype= doctype;}

    /**
     * Headings longer than the line width are cut to it; shorter ones get half the free space as
     * leading spaces, rounded down, and no trailing padding. Width 80 and a 25-character heading
     * give 27 spaces.
     */
    protected String centerLine( String head) {
	if( head.length() > maxlinelength) {
	    return head.substring( 0, maxlinelength);
	}
	StringBuffer sb= new StringBuffer();
	sb.append( " ".repeat( ( maxlinelength - head.length()) / 2));
	sb.append( head);
	return sb.toString();
    }

  /**
     Fuegt ein formatiertes Objekt in einen StringBuffer ein.
     Formatieren bedeutet:

     - Ist die Stringdarstellung des <code>Object</code>s laenger als
       range, wird sie auf range Zeichen gekuerzt.
     - Ist adjust gesetzt, wird ein kuerzerer String mit Spaces auf
       range Zeichen aufgefuellt und danach ein Space geschrieben.

     @param o      Objekt
     @param range  Einzuhaltende Laenge.
     @param adjust Flag, ob aufgefuellt und ein Trenner angehaengt wird
     @param sb     StringBuffer, in den die Daten eingeschrieben werden

     @return Der uebergebene StringBuffer.
  */
    protected StringBuffer appendFormatted( Object o, int range,
					    boolean adjust,
					    StringBuffer sb) {
	// The object must not be null. With adjust set, every column takes exactly range + 1
	// characters, even when cut: range 5 and "ab" give "ab" plus four spaces. Without adjust there
	// is no padding and no separator.
	String s= o.toString();
	if( s.length() > range) {
	    sb.append( s.substring( 0, range));
	}
	else {
	    sb.append( s);
	    if( adjust ) sb.append( " ".repeat(range - s.length()));
	}
	if( adjust ) sb.append( " ");
	return sb;
    }

    public void startDocument( Map<String, Object> map) {
	StringBuffer sb= new StringBuffer();
	// Only document type 2 gets a heading; any other type prints just an empty line. For type 2,
	// START and END must be non-null XDate values.
	if( doctype == BookingDocumentTypes.BYBOOKEE) {
	    start= (XDate) map.get( "START");
	    end= (XDate) map.get( "END");
	    sb.append(
		centerLine(
		    MF.format(
			RB.getString( rb, "document.head"),
			start.getI18NDate( true), end.getI18NDate( true))));
	    sb.append( "\n");
	}
	pw.println( sb);
    }

    public void endDocument() {
	// Only a writer opened by this class from a file name is closed; a writer passed in stays
	// open.
	if( closemyself) pw.close();
    }

    public void startPage( Map<String, Object> map) {
	if( doctype == BookingDocumentTypes.BYBOOKEE) {
	    pw.println(
		centerLine(
		    MF.format(
			RB.getString( rb, "bybookee.page.head"),
			map.get( "BOOKEENAME"), map.get( "BOOKEEPRODUCT"),
			map.get( "CITYABBREV"), map.get( "PLACE")))
		+ "\n");
	    pw.println( RB.getString( rb, "bybookee.list.head"));
	}
    
    }

    /**
     * A form feed separates the pages in the plain text output.
     */
    public void endPage() { pw.println( "\f"); }

    public void printLineImpl( Map<String, Object> map) {

	StringBuffer sb= new StringBuffer();
	appendFormatted( map.get( "BOOKINGSHORTSTATENAME"), 5, true, sb);

	String alphin= (String) map.get( "MEMBERALPHINORG");
	StringBuffer namebuffer=
	    new StringBuffer(( alphin != null && alphin.length() > 0
			       ? alphin + "-"
			       : "") + map.get( "MEMBERNRINORG") + ", ");
	// Only a missing MEMBERSUBNRINORG ends up in the catch; a missing name is appended as the text
	// "null". Any value other than -1 prints SUPERMEMBERNAME instead of the member's own name.
	try {
	    if(((Integer) (map.get( "MEMBERSUBNRINORG"))).intValue() != -1) {
		namebuffer.append( (String) map.get( "SUPERMEMBERNAME"));
	    }
	    else {
		namebuffer.append( (String) map.get( "MEMBERNAME"));
	    }
	}
	catch( NullPointerException n) {
	    namebuffer.append( "???");
	}
	
	// The columns take 6, 24 and 23 characters, plus at most 22 for the end, so a line is at most
	// 75 characters.
	appendFormatted( namebuffer, 23, true, sb);
	appendFormatted( (( XDate) map.get( "START")).getI18NDate( true),
			 22, true, sb);

	finishLine( map, sb);
    
	pw.println( sb);
    }

    /**
     * Subclasses override this to add further columns. The last column is not padded, so lines
     * carry no trailing spaces.
     */
    protected void finishLine( Map<String, Object> map, StringBuffer sb) {
	appendFormatted( (( XDate) map.get( "END")).getI18NDate( true),
			 22, false, sb);
    }
}
