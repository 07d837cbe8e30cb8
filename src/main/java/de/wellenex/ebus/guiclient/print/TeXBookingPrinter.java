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
   Ausgabeklasse fuer eine Buchungsliste als TeX-Dokument.

*/

public class TeXBookingPrinter extends AbstractBookingPrinter {
    protected static final int[] allowedtypes= {
	BookingDocumentTypes.BYBOOKEE };
    protected int doctype= BookingDocumentTypes.BYBOOKEE;

    protected XDate start, end;

    protected PrintWriter pw;
    protected boolean closemyself;
    /**
     * Stays false until the first endPage, so the first page does not start with \newpage.
     */
    protected boolean printnewpage= false;

  /**
     Konstruktor ohne Initialisierung des PrintWriters, der muss
     anschliessend von der abgeleiteten Klasse gesetzt werden.

  */

    protected TeXBookingPrinter() {}

  /**
     Konstruktor, der bereits den PrintWriter bekommt.
     Dieser wird NICHT von endDocument() geschlossen!

     @param pw	 PrintWriter, der verwendet werden soll.
  */
    
    public TeXBookingPrinter( PrintWriter pw) {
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
    public TeXBookingPrinter( String fname) throws IOException {
	this();
	pw= new PrintWriter( new OutputStreamWriter
			     ( new FileOutputStream( fname), "ISO-8859-1"));
	closemyself= true;
    }

    // Interface-Implementationen

    public int[] getAllowedDocumentTypes() { return allowedtypes;}
    public void setDocumentType( int doctype) { this.doctype= doctype;}

    public void startDocument( Map<String, Object> map) {
	pw.println(
        // Sprache des Dokumentes: schlicht zur Auswahl richtiger
        // Textbaustuecke in TeX.

        "\\documentclass[a4paper,oneside," +
		rb.getString( "tex.language") + "]{article}\n" +

        // T1 fuer Sonderzeichen, Times als Schrift.

        "\\usepackage[T1]{fontenc}\n\\usepackage{times}\n" + 
    // isolatin1 fuer 8859-1,
    // babel fuer die Sprachauswahl, also "Seite" bzw. "Page",
    // anysize fuer Raender / Seitengroesse

        "\\usepackage{isolatin1,babel,anysize,longtable}\n"+
        "\\marginsize{2.5cm}{1.5cm}{1.5cm}{1.5cm}\n"+
        "\\pagestyle{empty}\n"+
        "\\begin{document}\n"+
        "\\setlongtables");
    }

    /**
     * \end{document} is written to every writer, but only a writer opened from a file name is
     * closed.
     */
    public void endDocument() {
	pw.println( "\\end{document}");
	if( closemyself) pw.close();
    }

    public void startPage( Map<String, Object> map) {
	if( printnewpage) {
	    pw.println( "\\newpage");
	}
	if( doctype == BookingDocumentTypes.BYBOOKEE) {
	    // Each page opens a five-column longtable, matching the five cells of printLineImpl;
	    // endPage closes it. The bookee fields are not escaped.
	    pw.println( "\\section*{" +
		MF.format(
			RB.getString( rb, "pagehead.template"),
			map.get( "BOOKEENAME") + " (" + map.get( "BOOKEEPRODUCT") +
			", " + map.get( "CITYABBREV") + "-" + map.get( "PLACE")
			+ ")") + "}\n" +
		"\\begin{longtable}{|c|c|l|r|r|}\\hline "+
		RB.getString( rb, "tablehead.status") +
		"&" +
		RB.getString( rb, "tablehead.nr") + 
		"&" +
		RB.getString( rb, "tablehead.name") + 
		"&" +
		RB.getString( rb, "tablehead.start") +
		"&" +
		RB.getString( rb, "tablehead.end") +
		"\\\\ \\hline");
	}
    }

    public void endPage() {
	pw.println( "\\end{longtable}");
	this.printnewpage= true;
    }

    /**
     * Only '&' is escaped, because it separates table cells; other TeX characters pass through.
     * null returns null, and "A&B" becomes "A\&B".
     */
    private String escAmp( String s) {
	if( s == null) return null;

	StringBuffer sb= new StringBuffer();
	for( int i= 0; i < s.length(); i++) {
	    char c= s.charAt( i);
	    if( c == '&') sb.append( '\\');
	    sb.append( c);
	}
	return sb.toString();
    }

    public void printLineImpl( Map<String, Object> line) {
	String alphin= (String) line.get( "MEMBERALPHINORG");
	// The status and the member number go into the cells without escaping.
	StringBuffer linebuff= new StringBuffer( 
	    line.get( "BOOKINGSHORTSTATENAME") +  
	    "&" + 
	    ( alphin != null && alphin.length() > 0 ? alphin + "-" : "") + 
	    line.get( "MEMBERNRINORG") + 
	    "&");

	String namebuff= null;
	// Unboxing throws NullPointerException if MEMBERSUBNRINORG is missing. A missing
	// SUPERMEMBERNAME falls back to MEMBERNAME, then to "???".
	int membersubnr= (Integer) line.get( "MEMBERSUBNRINORG");
	if( membersubnr!= -1) namebuff= (String) line.get( "SUPERMEMBERNAME");
	if( namebuff == null) namebuff= (String) line.get( "MEMBERNAME");
	    
	if( namebuff == null) namebuff= "???";
	// The name is cut to 30 characters before escaping, so added backslashes can make it longer.
	if( namebuff.length() > 30) namebuff= namebuff.substring( 0, 30);
	linebuff.append( "{\\footnotesize " + escAmp( namebuff) + "}&" +
	    ((XDate) line.get( "START")).getI18NDate( true) + "&" + 
	    ((XDate) line.get( "END")).getI18NDate( true) + "\\\\ \\hline");
	pw.println( linebuff);
    }
}
