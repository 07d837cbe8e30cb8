package de.wellenex.ebus.util.bill;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Static methods and constants dealing with PDF
 */
public final class PDFUtilities {

    /**
     * Only static members; no instances are meant to be made.
     */
    private PDFUtilities  () {}
    
    // Used as separator char in sometimes single formating inputs
    public static final String separatorChars = ":;";
    
/**
 * Creates a PageSize-object from a String.
 * 
 * @param pagesizestring - String which tells which of the constant PageSize-Objects
 * provided by iText is wanted.
 */

    public static Rectangle getPageSizeFromString (String pagesizestring) {
	// Names are matched exactly and case-sensitively, except "11x17", which ignores case. Any
	// other name, including null, throws IllegalStateException with "error.unknownpaperformat|"
	// followed by the input.
	if      ("LETTER".equals(pagesizestring))     return PageSize.LETTER;
	else if ("NOTE".equals (pagesizestring))      return PageSize.NOTE;
	else if ("LEGAL".equals(pagesizestring))      return PageSize.LEGAL;
	else if ("A0".equals   (pagesizestring))      return PageSize.A0;
	else if ("A1".equals   (pagesizestring))      return PageSize.A1;
	else if ("A2".equals   (pagesizestring))      return PageSize.A2;
	else if ("A3".equals   (pagesizestring))      return PageSize.A3;
	else if ("A4".equals   (pagesizestring))      return PageSize.A4;
	else if ("A5".equals   (pagesizestring))      return PageSize.A5;
	else if ("A6".equals   (pagesizestring))      return PageSize.A6;
	else if ("A7".equals   (pagesizestring))      return PageSize.A7;
	else if ("A8".equals   (pagesizestring))      return PageSize.A8;
	else if ("A9".equals   (pagesizestring))      return PageSize.A9;
	else if ("A10".equals  (pagesizestring))      return PageSize.A10;
	else if ("B0".equals   (pagesizestring))      return PageSize.B0;
	else if ("B1".equals   (pagesizestring))      return PageSize.B1;
	else if ("B2".equals   (pagesizestring))      return PageSize.B2;
	else if ("B3".equals   (pagesizestring))      return PageSize.B3;
	else if ("B4".equals   (pagesizestring))      return PageSize.B4;
	else if ("B5".equals   (pagesizestring))      return PageSize.B5;
	else if ("ARCHE".equals(pagesizestring))      return PageSize.ARCH_E;
	else if ("ARCHD".equals(pagesizestring))      return PageSize.ARCH_D;
	else if ("ARCHC".equals(pagesizestring))      return PageSize.ARCH_C;
	else if ("ARCHB".equals(pagesizestring))      return PageSize.ARCH_B;
	else if ("ARCHA".equals(pagesizestring))      return PageSize.ARCH_A;
	else if ("FLSA".equals(pagesizestring))       return PageSize.FLSA;
	else if ("FLSE".equals(pagesizestring))       return PageSize.FLSE;
	else if ("HALFLETTER".equals(pagesizestring)) return PageSize.HALFLETTER;
	// compared ignoring case, since callers may hand in upper-cased names
	else if ("11x17".equalsIgnoreCase(pagesizestring)) return PageSize._11X17;
	else if ("LEDGER".equals(pagesizestring))     return PageSize.LEDGER;
	else 
	    throw new java.lang.IllegalStateException ("error.unknownpaperformat|"+pagesizestring);
    }
    
/**
 * Returns a java.awt.Color-Object created from r, g and b-attributes
 * 
 * @param colorstring  r, g and b attributes as Strings, separated by some of PDFUtilities.separatorChars. 
 * Missing values are taken as 255.
 */

    public static Color getColorfromString(String colorstring) {
        // Missing components default to 255, so "10:20" gives (10, 20, 255). Values outside 0..255
        // make the Color constructor throw IllegalArgumentException.
        final int[] numberarray = new int[3];
	StringTokenizer tok = new StringTokenizer (colorstring, separatorChars);
	try {
	    for (int i = 0; i < numberarray.length; i++) {
		numberarray[i] = Integer.parseInt(tok.hasMoreTokens()? tok.nextToken() : "255");
	    }
	}
	catch (NumberFormatException ex) {
	    ex.printStackTrace();
	    throw ex;
	}
	return new Color(numberarray[0], numberarray[1], numberarray[2]);
    }

/**
 * Converts a length-attribute with value and trailing metric-identifier into a
 * float, as used in the iText-Library.
 * The metric-identifiers are:
 * <ul>
 * <li>in for inch.</li>
 * <li>mm for millimeter.</li>
 * <li>cm for centimeter.</li>
 * <li>pt for point. (However, a point is already the basic unit, so a double of a
 * pt-value returns the same double.</li>
 * </ul>
 */

    public static float getFloatLength (String metriclen) {
	// Normalise case and decimal comma, so "2,5CM" reads as 2.5 cm. Empty or blank input counts as
	// 0.
	metriclen = metriclen.trim().toLowerCase().replace(',','.');
	if (metriclen.length() == 0) metriclen = "0";
	// A trailing digit means no unit was given, and the number is taken as points.
	if (Character.isDigit(metriclen.charAt(metriclen.length()-1))) return Float.parseFloat(metriclen);
	else {
	    float factor;
	    int cut;
	    if (metriclen.endsWith("mm")) {
		// "10mm" gives about 28.35 points. The cm factor is ten times this one, so "1cm" and
		// "10mm" give the same length.
		factor = 2.8350167f;
		cut    = 2;
	    }
	    else if (metriclen.endsWith("cm")) {
		factor = 28.350168f;
		cut    = 2;
	    }
	    else if (metriclen.endsWith("in")) {
		// 72 points per inch, so "0.5in" gives 36.
		factor = 72f;
		cut    = 2;
	    }
	    else if (metriclen.endsWith("pt")) {
		factor = 1f;
		cut    = 2;
	    }
	    else {
		throw new IllegalArgumentException("error.unknownunit|"+metriclen);
	    }
	    // Every unit is two letters long. A blank before the unit, as in "12 mm", is accepted
	    // because Float.parseFloat ignores surrounding whitespace.
	    return (factor * Float.parseFloat(metriclen.substring(0, metriclen.length()-cut)));
	}
    }

/**
 * Evaluates a string describing a Document, thus giving this String to this constructor
 * saves a series of lines like
 * <code>
 * StringTokenizer tok = new StringTokenizer (formatstring, PDFUtilities.separatorChars);
 * Document doc = new Document ((tok.hasTokens()? 
 *                               PDFUtilities.getPageSizeFromString(tok.nextToken()) :
 *                               PageSize.A4
 *                              ),
 *   ...
 *  );
 * </code>
 * in other classes.
 *
 * @param formatstring A String describing a Document by :
 * <ol>
 * <li>Papersize-String, i.e. a String corresponding to an iText.PageSize-Object.
 * (case is ignored).</li>
 * <li>Margins with cardinal directions west, east, north, south in that order with
 * metric lengths. (Distances measured outwards.)</li>
 * <li>L(andscape)[ : marks a format in landscape]
 * </ol>
 * 0-values for Margins are taken if no parameter is provided.
 * Metric lengths units are:
 * <ul>
 * <li>in for inch.</li>
 * <li>mm for millimeter.</li>
 * <li>cm for centimeter.</li>
 * <li>pt for point. (However, a point is already the basic unit, so a double of a
 * pt-value returns the same double.</li>
 * </ul>
 *
 * @throws NumberFormatException Reporting some values provided for the margins could not be read.
 */

    public static Document getDocumentFromString(String formatstring) {
	// A null or empty string gives A4 in portrait with all margins 0.
	if (formatstring == null) formatstring = "";
	StringTokenizer tok = new StringTokenizer (formatstring, separatorChars);
	// The page name is upper-cased here, so "a4" is accepted.
	Rectangle rect = getPageSizeFromString(tok.hasMoreTokens()? tok.nextToken().toUpperCase() : "A4");
	// Margins are read in the order left, right, top, bottom, matching the Document constructor.
	// Missing ones are 0. StringTokenizer drops empty fields, so in "A4;;2cm" the 2cm becomes the
	// left margin.
	float marginLeft   = (tok.hasMoreTokens()? getFloatLength(tok.nextToken()):0f);
	float marginRight  = (tok.hasMoreTokens()? getFloatLength(tok.nextToken()):0f);
	float marginTop    = (tok.hasMoreTokens()? getFloatLength(tok.nextToken()):0f);
	float marginBottom = (tok.hasMoreTokens()? getFloatLength(tok.nextToken()):0f);
	// Only a sixth token equal to "L" or "l" turns the page; rotate swaps width and height.
	// Anything else leaves portrait.
	if (tok.hasMoreTokens() && "L".equals(tok.nextToken().toUpperCase())) rect = rect.rotate();
	return new Document(rect,
			    marginLeft,
			    marginRight,
			    marginTop,
			    marginBottom
			    );
    }

}
