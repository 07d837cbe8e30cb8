/*
 * Decorates each new page of a generated PDF bill with an optional imported background page, an
 * optional address block and an optional page info box, and exposes the rectangle left over for
 * the main content. The constructor reads layout properties whose keys end in a document suffix,
 * parses the main content rectangle, picks a page box producer by the boxtype property and loads
 * the background from the supplied paper byte arrays. The address and page box producers share the
 * BoxProducer call shape and read the enclosing instance's fonts only when they draw. Callers then
 * invoke equipNewPage once per page, which paints the background first and the boxes over it.
 */
package de.wellenex.ebus.util.bill;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.XDate;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;

import de.wellenex.ebus.util.BillingStateTools;

import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class PDFBillPageManager {

    /**
     * Upper-case three-letter month labels used in the title line of the two boxes that print a
     * month; index 0 is the first month, so lookups subtract one from a 1-based month.
     */
    final private static String[] months;

    static {
        months = new String[]{"JAN", "FEB", "MAR", "APR", "MAI", "JUN", "JUL", "AUG", "SEP", "OKT", "NOV", "DEZ"};
    }
    /**
     * Main content rectangle in the units returned by PDFUtilities.getFloatLength; left, up, width
     * and height come from MAINCONTENTFIELD, while down and right are derived from them in
     * setGeometryDescription.
     */
    private float mainpartleft;
    private float mainpartup;
    private float mainpartwidth;
    private float mainpartheight;
    private float mainpartdown;
    private float mainpartright;
    /**
     * Null when PRINT_ADDRESSBOX is not true for the suffix; equipNewPage checks for null before
     * drawing.
     */
    final private BoxProducer addressboxproducer;
    /**
     * Null when PRINT_PAGEBOX is not true; otherwise an AbstractPageBoxProducer subclass chosen by
     * lp.boxtype.
     */
    final private BoxProducer pageboxproducer;
    /**
     * Null when no background is configured, found or allowed for the bill type; otherwise its
     * first page is stamped on every page.
     */
    final private PdfReader pagebackgroundreader;
    /**
     * Assigned after the producers are built, which works because the producers read these fonts
     * only when producePageBox runs.
     */
    final private Font pageboxfont, addressboxfont;

    /**
     * Common drawing call for the address box and every page box; each implementation writes its
     * table at absolute coordinates straight onto the canvas, outside any flowing document layout.
     */
    private static interface BoxProducer {

        /**
         * pagenumber and copy come through from equipNewPage; a copy above zero adds the
         * ATTACHMENTNR entry in the boxes that print it.
         */
        public void producePageBox(PdfContentByte canvas, Properties lpr, Map<String, Object> billinfos, int pagenumber, int copy);

    }

    /**
     * Adds the configuration step that createPageBox calls once, before any drawing; an
     * unconfigured producer would draw with zero geometry and every flag false.
     */
    private static interface PageBoxProducer extends BoxProducer {

        public void setGeometryDescription(String description, boolean printreceiver, boolean printdate, boolean printnumber, boolean printprocessorname, boolean printtaxnumber, String labelpart, boolean printpage, boolean printtariff);

    }

    /**
     * Holds the parsed geometry and print flags that each concrete page box reads; the subclasses
     * differ only in how they lay out and fill the table.
     */
    private abstract static class AbstractPageBoxProducer implements PageBoxProducer {

        /**
         * Left and top edge handed to writeSelectedRows, which places the table's top-left corner
         * there.
         */
        protected float xpagebox;
        protected float ypagebox;
        protected float pageboxwidth;
        /**
         * Label column width, read only by the hamo-box and hamo-box-2 producers; the others split
         * the width by labelpart or into equal shares.
         */
        protected float pageboxfirstcolwidth;
        protected boolean printreceiver;
        protected boolean printdate;
        protected boolean printnumber;
        protected boolean printprocessorname;
        protected boolean printtaxnumber;
        protected boolean printpage;
        protected boolean printTariffs;
        /**
         * Fraction of pageboxwidth given to the label column by the default and ksj-box producers.
         */
        protected float labelpart;

        @Override
        public void setGeometryDescription(String geometrydescr, boolean printreceiver, boolean printdate, boolean printnumber, boolean printprocessorname, boolean printtaxnumber, String labelpart, boolean printpage, boolean printtariffs) {
            // The description is split on ':' or ';' into x, y, width and first column width, in
            // that order; a null description or a missing token leaves a value at 0, so "40;700"
            // sets only x and y.
            StringTokenizer st = new StringTokenizer((geometrydescr == null)
                                                     ? ""
                                                     : geometrydescr, ":;");
            this.xpagebox = (st.hasMoreTokens())
                            ? PDFUtilities.getFloatLength(st.nextToken())
                            : 0f;
            this.ypagebox = (st.hasMoreTokens())
                            ? PDFUtilities.getFloatLength(st.nextToken())
                            : 0f;
            this.pageboxwidth = (st.hasMoreTokens())
                                ? PDFUtilities.getFloatLength(st.nextToken())
                                : 0f;
            this.pageboxfirstcolwidth = (st.hasMoreTokens())
                                        ? PDFUtilities.getFloatLength(st.nextToken())
                                        : 0f;
            this.printreceiver = printreceiver;
            this.printdate = printdate;
            this.printnumber = printnumber;
            this.printprocessorname = printprocessorname;
            this.printtaxnumber = printtaxnumber;
            try {
                // The cast applies before the division, so "65" becomes 0.65; a non-numeric or
                // null value throws NumberFormatException and falls back to 0.35.
                this.labelpart = (float) Integer.parseInt(labelpart) / 100;
            } catch (Exception e) {
                this.labelpart = 0.35f;
            }
            this.printpage = printpage;
            this.printTariffs = printtariffs;
        }
    }

    /**
     * Two-column label and value table whose rows appear only for enabled flags, in a fixed order:
     * receiver, bill number, attachment copy, date, processor name, page, tariffs, then a blank
     * row and the tax number.
     */
    private class DefaultPageBoxProducer extends AbstractPageBoxProducer {

        @Override
        public void producePageBox(PdfContentByte canvas, Properties lpr, Map<String, Object> billinfos, int pagenumber, int copy) {
            // The box is turned off only when x, y and width all equal -1; any other combination,
            // zeros included, still draws.
            if ((xpagebox == -1) && (ypagebox == -1)
                && (pageboxwidth == -1)) {
                return;
            }

            PdfPTable pageboxtable = new PdfPTable(2);
            pageboxtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            try {
                // setWidths takes relative widths, so labelpart 0.65 splits the columns 65 to 35;
                // setTotalWidth further down fixes the absolute width.
                pageboxtable.setWidths(new float[]{labelpart * pageboxwidth, (1 - labelpart) * pageboxwidth});
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            if (printreceiver) {
                // Each row adds exactly two cells, label from lpr and value from billinfos, which
                // keeps the two-column table aligned.
                pageboxtable.addCell(new Phrase(lpr.getProperty("CUSTNR", ""),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase((String) billinfos.get("EXTIDRECEIVER"),
                                                pageboxfont));
            }

            if (printnumber) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("BILLNR", "?"),
                                                pageboxfont));
                // FULLBILLNUMBER must be present because toString is called on it; an existing
                // BILLSUBNUMBER is appended after a slash, so R100 with sub number 3 prints
                // R100/3.
                String billnumber = billinfos.get("FULLBILLNUMBER").toString()
                                    + (billinfos.containsKey("BILLSUBNUMBER")
                                       ? "/" + billinfos.get("BILLSUBNUMBER")
                                       : "");
                pageboxtable.addCell(new Phrase(billnumber,
                                                pageboxfont));
            }

            // A copy of 0 adds no attachment row; only values above zero are printed.
            if (copy > 0) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("ATTACHMENTNR", "ATTACHMENTNR"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase(Integer.toString(copy),
                                                pageboxfont));
            }

            if (printdate) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("BILLDATE", "?"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase((String) billinfos.get("P_BILLDATE"),
                                                pageboxfont));
            }

            // Needs both the flag and a SENDERINSERTERNAME entry, so the row is left out rather
            // than shown empty when no name is given.
            if (printprocessorname && billinfos.containsKey("SENDERINSERTERNAME")) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("PROCESSORNAME", "PROCESSORNAME"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase((String) billinfos.get("SENDERINSERTERNAME"),
                                                pageboxfont));
            }

            if (printpage) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("PAGE", "PAGE"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase(Integer.toString(pagenumber),
                                                pageboxfont));
            }
            
            if (printTariffs) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("TARIFFS", "TARIFFS"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase((String) billinfos.get("TARIFFS"),
                                                pageboxfont));
            }

            // The blank pair forms a spacer row that sets the tax number apart from the rows
            // above.
            if (printtaxnumber) {
                pageboxtable.addCell(new Phrase(" ", pageboxfont));
                pageboxtable.addCell(new Phrase(" ", pageboxfont));
                pageboxtable.addCell(new Phrase(lpr.getProperty("TAXNUMBERLABEL", "?"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase(lpr.getProperty("TAXNUMBER", "TAXNUMBER"),
                                                pageboxfont));
            }
            // writeSelectedRows lays out a table at absolute coordinates only once a total width
            // is set, so this must come first.
            pageboxtable.setTotalWidth(pageboxwidth);
            // An end index of -1 draws every row. With every flag on, the rows number nine.
            pageboxtable.writeSelectedRows(0, -1, xpagebox, ypagebox, canvas);
        }
    }

    /**
     * Fixed seven-row sender block with built-in texts; it reads no print flag, labelpart or copy,
     * and has no -1 check, so it always draws.
     */
    private class HannoverMobilPageBoxProducer extends AbstractPageBoxProducer {

        @Override
        public void producePageBox(PdfContentByte canvas, Properties lpr, Map<String, Object> billinfos, int pagenumber, int copy) {
            // Labels use a font two points smaller than the page box font; values use the page box
            // font itself.
            Font smallfont = new Font(pageboxfont.getBaseFont(), pageboxfont.getSize() - 2);
            PdfPTable pageboxtable = new PdfPTable(2);
            pageboxtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            pageboxtable.getDefaultCell().setPaddingLeft(10f);
            try {
                // The first column gets pageboxfirstcolwidth and the second the rest: width 200
                // with a first column of 60 leaves 140 for values.
                pageboxtable.setWidths(new float[]{pageboxfirstcolwidth, pageboxwidth - pageboxfirstcolwidth});
            } catch (DocumentException ex) {
            }
            // Alignment is switched on the default cell between addCell calls because each added
            // cell takes a copy of the default cell's settings at that moment, giving
            // right-aligned labels and left-aligned values.
            pageboxtable.getDefaultCell().setVerticalAlignment(Element.ALIGN_BOTTOM);
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            pageboxtable.addCell(new Phrase("Abt./Absender", smallfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            pageboxtable.addCell(new Phrase("Kundenservice Musterstadt Mobil", pageboxfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            pageboxtable.addCell(new Phrase("Fon", smallfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            pageboxtable.addCell(new Phrase("01234/5678-100", pageboxfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            pageboxtable.addCell(new Phrase("Fax", smallfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            pageboxtable.addCell(new Phrase("01234/5678-200", pageboxfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            pageboxtable.addCell(new Phrase("E-Mail", smallfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            pageboxtable.addCell(new Phrase("info@mobility.example", pageboxfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            pageboxtable.addCell(new Phrase("Datum", smallfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            pageboxtable.addCell(new Phrase((String) billinfos.get("P_BILLDATE"), pageboxfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            pageboxtable.addCell(new Phrase("Seite", smallfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            pageboxtable.addCell(new Phrase("" + pagenumber, pageboxfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            // The last row is top-aligned because its value spans three lines.
            pageboxtable.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
            pageboxtable.addCell(new Phrase("Thema", smallfont));
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            // BILLDATE must hold an XDate; the month text indexes months with getMonth() - 1,
            // which needs a month from 1 to 12.
            XDate date = ((XDate) billinfos.get("BILLDATE")).builder().decMonth(true).build();
            String billnumber = billinfos.get("FULLBILLNUMBER").toString()
                    + (billinfos.containsKey("BILLSUBNUMBER")
                            ? "/" + billinfos.get("BILLSUBNUMBER")
                            : "");
            pageboxtable.addCell(new Phrase("Ihre Mobilitätsrechnung "
                    + months[date.getMonth() - 1] + " " + date.getYear()
                    + "\nKundennummer: " + billinfos.get("EXTIDRECEIVER")
                    + "\nRechnungsnummer: " + billnumber,
                    pageboxfont));
            pageboxtable.setTotalWidth(pageboxwidth);
            // Rows 0 to 6 are drawn, which are all seven rows built above.
            pageboxtable.writeSelectedRows(0, 7, xpagebox, ypagebox, canvas);
        }
    }

    /**
     * Bold-titled variant: customer number, bill number, bill date and page, a blank spacer row,
     * then a title row spanning both columns; print flags and copy are not read.
     */
    private class HannoverMobilPageBox2Producer extends AbstractPageBoxProducer {

        @Override
        public void producePageBox(PdfContentByte canvas, Properties lpr, Map<String, Object> billinfos, int pagenumber, int copy) {
            // Same base font and size as the page box font, only bold, for the title row.
            Font titlefont = new Font(pageboxfont.getBaseFont(), pageboxfont.getSize());
            titlefont.setStyle(Font.BOLD);
            PdfPTable pageboxtable = new PdfPTable(2);
            pageboxtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            try {
                pageboxtable.setWidths(new float[]{pageboxfirstcolwidth, pageboxwidth - pageboxfirstcolwidth});
            } catch (DocumentException ex) {
            }
            pageboxtable.getDefaultCell().setVerticalAlignment(Element.ALIGN_BOTTOM);
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            pageboxtable.addCell(new Phrase("Kunden-Nr.", pageboxfont));
            pageboxtable.addCell(new Phrase((String) billinfos.get("EXTIDRECEIVER"), pageboxfont));

            pageboxtable.addCell(new Phrase("Rechnungs-Nr.", pageboxfont));
            pageboxtable.addCell(new Phrase(billinfos.get("FULLBILLNUMBER").toString()
                            + (billinfos.containsKey("BILLSUBNUMBER")
                                       ? "/" + billinfos.get("BILLSUBNUMBER")
                                       : ""),
                    pageboxfont));

            pageboxtable.addCell(new Phrase("Rechnungsdatum", pageboxfont));
            pageboxtable.addCell(new Phrase((String) billinfos.get("P_BILLDATE"), pageboxfont));

            pageboxtable.addCell(new Phrase("Seite", pageboxfont));
            pageboxtable.addCell(new Phrase("" + pagenumber, pageboxfont));

            pageboxtable.addCell(new Phrase(" ", pageboxfont));
            pageboxtable.addCell(new Phrase(" ", pageboxfont));

            // From here each added cell spans both columns, so the title fills a whole row on its
            // own.
            pageboxtable.getDefaultCell().setColspan(2);
            XDate date = ((XDate) billinfos.get("BILLDATE")).builder().decMonth(true).build();
            pageboxtable.addCell(new Phrase("Ihre Mobilitätsrechnung "
                    + months[date.getMonth() - 1] + " " + date.getYear(),
                    titlefont));
            // completeRow makes sure the final row is closed before the table is written.
            pageboxtable.completeRow();
            pageboxtable.setTotalWidth(pageboxwidth);
            pageboxtable.writeSelectedRows(0, 7, xpagebox, ypagebox, canvas);
        }
    }

    /**
     * Horizontal layout with a row of labels over a row of values, one column per field, and an
     * attachment column only when copy is above zero; print flags are not read.
     */
    private class TUCtucClausthalPageBoxProducer extends AbstractPageBoxProducer {

        @Override
        public void producePageBox(PdfContentByte canvas, Properties lpr, Map<String, Object> billinfos, int pagenumber, int copy) {
            Font smallfont = new Font(pageboxfont.getBaseFont(), pageboxfont.getSize() - 2);
            if ((xpagebox == -1) && (ypagebox == -1)
                    && (pageboxwidth == -1)) {
                return;
            }
            PdfPTable pageboxtable;
            // The column count must match the cells added per row: four fields, plus the
            // attachment number for a copy above zero, each column an equal share.
            if (copy > 0) {
                pageboxtable = new PdfPTable(5);
                try {
                    pageboxtable.setWidths(new float[]{0.2f * pageboxwidth,
                                0.2f * pageboxwidth,
                                0.2f * pageboxwidth,
                                0.2f * pageboxwidth,
                                0.2f * pageboxwidth});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            } else {
                pageboxtable = new PdfPTable(4);
                try {
                    pageboxtable.setWidths(new float[]{0.25f * pageboxwidth,
                                0.25f * pageboxwidth,
                                0.25f * pageboxwidth,
                                0.25f * pageboxwidth});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
            pageboxtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            pageboxtable.getDefaultCell().setPaddingLeft(10f);
            pageboxtable.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

            // Label order must mirror the value order below: bill number, customer number,
            // attachment, page, date.
            pageboxtable.addCell(new Phrase(lpr.getProperty("BILLNR", "?"), smallfont));
            pageboxtable.addCell(new Phrase(lpr.getProperty("CUSTNR", ""), smallfont));
            if (copy > 0) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("ATTACHMENTNR", "ATTACHMENTNR"), smallfont));
            }
            pageboxtable.addCell(new Phrase(lpr.getProperty("PAGE", "PAGE"), smallfont));
            pageboxtable.addCell(new Phrase(lpr.getProperty("BILLDATE", "?"), smallfont));
            String billnumber = billinfos.get("FULLBILLNUMBER").toString()
                                + (billinfos.containsKey("BILLSUBNUMBER")
                                   ? "/" + billinfos.get("BILLSUBNUMBER")
                                   : "");
            pageboxtable.addCell(new Phrase(billnumber,
                                            pageboxfont));
            pageboxtable.addCell(new Phrase((String) billinfos.get("EXTIDRECEIVER"),
                                            pageboxfont));
            if (copy > 0) {
                pageboxtable.addCell(new Phrase(Integer.toString(copy),
                                                pageboxfont));
            }
            pageboxtable.addCell(new Phrase(Integer.toString(pagenumber),
                                            pageboxfont));
            pageboxtable.addCell(new Phrase((String) billinfos.get("P_BILLDATE"),
                                            pageboxfont));

            pageboxtable.setTotalWidth(pageboxwidth);
            // Only the label row and the value row exist, drawn as rows 0 and 1.
            pageboxtable.writeSelectedRows(0, 2, xpagebox, ypagebox, canvas);

        }
    }
    
    /**
     * Label-over-value layout like the tuctuc-box, but each column is switched by its own flag;
     * the page column always appears, while printpage, printprocessorname, printtaxnumber and
     * labelpart are not read.
     */
    private class AlternativePageBoxProducer extends AbstractPageBoxProducer {

        @Override
        public void producePageBox(PdfContentByte canvas, Properties lpr, Map<String, Object> billinfos, int pagenumber, int copy) {
            Font smallfont = new Font(pageboxfont.getBaseFont(), pageboxfont.getSize() - 2);
            if ((xpagebox == -1) && (ypagebox == -1)
                    && (pageboxwidth == -1)) {
                return;
            }
            PdfPTable pageboxtable;
            // One column for the page number plus one per enabled field; with copy 0 and only
            // number, receiver and date enabled the table has four columns, and it never has more
            // than six.
            int columns = 1;
            if (copy > 0) columns++;
            if (printreceiver) columns++;
            if (printdate) columns++;
            if (printnumber) columns++;
            if (printTariffs) columns++;
            
            pageboxtable = new PdfPTable(columns);
            pageboxtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            pageboxtable.getDefaultCell().setPaddingLeft(10f);
            pageboxtable.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
            pageboxtable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            try {
                // Only the ratios of these widths matter, since setTotalWidth sets the absolute
                // width, so 0.33, 0.33 and 0.34 give near-equal thirds and six times 0.17 gives
                // equal sixths.
                switch (columns) {
                    case 2:
                        pageboxtable.setWidths(new float[]{0.5f * pageboxwidth,
                                    0.5f * pageboxwidth});
                        break;
                    case 3:
                        pageboxtable.setWidths(new float[]{0.33f * pageboxwidth,
                                    0.33f * pageboxwidth,
                                    0.34f * pageboxwidth});
                        break;
                    case 4:
                        pageboxtable.setWidths(new float[]{0.25f * pageboxwidth,
                                    0.25f * pageboxwidth,
                                    0.25f * pageboxwidth,
                                    0.25f * pageboxwidth});
                        break;
                    case 5:
                        pageboxtable.setWidths(new float[]{0.2f * pageboxwidth,
                                    0.2f * pageboxwidth,
                                    0.2f * pageboxwidth,
                                    0.2f * pageboxwidth,
                                    0.2f * pageboxwidth});
                        break;
                    case 6:
                        pageboxtable.setWidths(new float[]{0.17f * pageboxwidth,
                                    0.17f * pageboxwidth,
                                    0.17f * pageboxwidth,
                                    0.17f * pageboxwidth,
                                    0.17f * pageboxwidth,
                                    0.17f * pageboxwidth});
                        break;
                    // Only a one-column table reaches the default, because the count ranges from
                    // one to six.
                    default:
                        pageboxtable.setWidths(new float[]{1f * pageboxwidth});
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            // The label conditions and order here must match the value cells below, or values
            // would land under the wrong labels.
            if (printnumber)
                pageboxtable.addCell(new Phrase(lpr.getProperty("BILLNR", "?"), smallfont));
            if (printreceiver)
                pageboxtable.addCell(new Phrase(lpr.getProperty("CUSTNR", ""), smallfont));
            if (copy > 0)
                pageboxtable.addCell(new Phrase(lpr.getProperty("ATTACHMENTNR", "ATTACHMENTNR"), smallfont));
            pageboxtable.addCell(new Phrase(lpr.getProperty("PAGE", "PAGE"), smallfont));
            if (printdate)
                pageboxtable.addCell(new Phrase(lpr.getProperty("BILLDATE", "?"), smallfont));
            if (printTariffs)
                pageboxtable.addCell(new Phrase(lpr.getProperty("TARIFFS", "?"), smallfont));
            
            if (printnumber) {
                String billnumber = billinfos.get("FULLBILLNUMBER").toString()
                        + (billinfos.containsKey("BILLSUBNUMBER")
                           ? "/" + billinfos.get("BILLSUBNUMBER")
                           : "");
                pageboxtable.addCell(new Phrase(billnumber,
                                            pageboxfont));
            }
            if (printreceiver)
                pageboxtable.addCell(new Phrase((String) billinfos.get("EXTIDRECEIVER"),
                                            pageboxfont));
            if (copy > 0)
                pageboxtable.addCell(new Phrase(Integer.toString(copy),
                                                pageboxfont));
            pageboxtable.addCell(new Phrase(Integer.toString(pagenumber),
                                            pageboxfont));
            if (printdate)
                pageboxtable.addCell(new Phrase((String) billinfos.get("P_BILLDATE"),
                                            pageboxfont));
            if (printTariffs)
                pageboxtable.addCell(new Phrase((String) billinfos.get("TARIFFS"),
                                            pageboxfont));

            pageboxtable.setTotalWidth(pageboxwidth);
            pageboxtable.writeSelectedRows(0, 2, xpagebox, ypagebox, canvas);

        }
    }
    
    /**
     * Two-column label and value box like the default one, but with its own row order: number and
     * a spacer, date, receiver, processor name, copy, page, tariffs, tax number; the bill number
     * drops any sub number and the customer number is reformatted.
     */
    private class KSJPageBoxProducer extends AbstractPageBoxProducer {


        @Override
        public void producePageBox(PdfContentByte canvas, Properties lpr, Map<String, Object> billinfos, int pagenumber, int copy) {
            if ((xpagebox == -1) && (ypagebox == -1)
                && (pageboxwidth == -1)) {
                return;
            }

            PdfPTable pageboxtable = new PdfPTable(2);
            pageboxtable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            try {
                pageboxtable.setWidths(new float[]{labelpart * pageboxwidth, (1 - labelpart) * pageboxwidth});
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            if (printnumber) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("BILLNR", "?"),
                                                pageboxfont));
                // BILLSUBNUMBER is not appended in this box.
                String billnumber = billinfos.get("FULLBILLNUMBER").toString();
                pageboxtable.addCell(new Phrase(billnumber,
                                                pageboxfont));
                // Blank spacer row
                pageboxtable.addCell(new Phrase(" ",pageboxfont));
                pageboxtable.addCell(new Phrase(" ",pageboxfont));
            }

            if (printdate) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("BILLDATE", "?"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase((String) billinfos.get("P_BILLDATE"),
                                                pageboxfont));
            }

            if (printreceiver) {
                // Only the text before the first slash is kept; EXTIDRECEIVER must be present
                // because split is called on it.
                String raw = ((String) billinfos.get("EXTIDRECEIVER")).split("/",2)[0];
                StringBuilder custnr = new StringBuilder("D00000");
                // The raw number is right-aligned over the template. For example, "4711/2" gives
                // raw "4711", then replace(2, 6, ...) yields "D04711", and "7" yields "D00007". A
                // raw part of five or more characters is placed after the "D" in full.
                custnr.replace(Math.max(1, custnr.length() - raw.length()), custnr.length(), raw);
                
                pageboxtable.addCell(new Phrase(lpr.getProperty("CUSTNR", ""),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase(custnr.toString(),
                                                pageboxfont));
            }

            if (printprocessorname && billinfos.containsKey("SENDERINSERTERNAME")) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("PROCESSORNAME", "PROCESSORNAME"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase((String) billinfos.get("SENDERINSERTERNAME"),
                                                pageboxfont));
            }

            if (copy > 0) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("ATTACHMENTNR", "ATTACHMENTNR"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase(Integer.toString(copy),
                                                pageboxfont));
            }

            if (printpage) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("PAGE", "PAGE"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase(Integer.toString(pagenumber),
                                                pageboxfont));
            }
            
            if (printTariffs) {
                pageboxtable.addCell(new Phrase(lpr.getProperty("TARIFFS", "TARIFFS"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase((String) billinfos.get("TARIFFS"),
                                                pageboxfont));
            }

            if (printtaxnumber) {
                pageboxtable.addCell(new Phrase(" ", pageboxfont));
                pageboxtable.addCell(new Phrase(" ", pageboxfont));
                pageboxtable.addCell(new Phrase(lpr.getProperty("TAXNUMBERLABEL", "?"),
                                                pageboxfont));
                pageboxtable.addCell(new Phrase(lpr.getProperty("TAXNUMBER", "TAXNUMBER"),
                                                pageboxfont));
            }
            pageboxtable.setTotalWidth(pageboxwidth);
            // An end index of -1 draws every row. With every flag on, the rows number ten.
            pageboxtable.writeSelectedRows(0, -1, xpagebox, ypagebox, canvas);
        }
    }

    /**
     * Single-cell block that draws the ADDRESS property text, filled from billinfos, at its own
     * position and width.
     */
    private class AddressBoxProducer implements BoxProducer {
        private float xaddresscorner;
        private float yaddresscorner;
        private float addresscornerwidth;

        /**
         * Tokens split on ':' or ';' give x, y and width in that order; missing ones stay 0.
         */
        public void setGeometryDescription(String geometrydescr) {
            StringTokenizer st = new StringTokenizer((geometrydescr == null)
                                                     ? ""
                                                     : geometrydescr, ":;");
            this.xaddresscorner = (st.hasMoreTokens())
                                  ? PDFUtilities.getFloatLength(st.nextToken())
                                  : 0f;
            this.yaddresscorner = (st.hasMoreTokens())
                                  ? PDFUtilities.getFloatLength(st.nextToken())
                                  : 0f;
            this.addresscornerwidth = (st.hasMoreTokens())
                                      ? PDFUtilities.getFloatLength(st.nextToken())
                                      : 0f;
        }

        @Override
        public void producePageBox(PdfContentByte canvas, Properties lpr, Map<String, Object> billinfos, int pagenumber, int copy) {
            // A width of 0, which an empty ADDRESSBOX property produces, means the address block
            // is not drawn.
            if (addresscornerwidth == 0) {
                return;
            }
            PdfPTable addresscornertable = new PdfPTable(1);
            addresscornertable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            // MF.format gets the ADDRESS template and the billinfos map, and its result becomes
            // the single cell.
            String address = MF.format(lpr.getProperty("ADDRESS", ""),
                                                     billinfos);
            addresscornertable.addCell(new Phrase(address,
                                                  addressboxfont));
            addresscornertable.setTotalWidth(addresscornerwidth);
            // Row 0 is the only row, so the end index 1 draws the whole block.
            addresscornertable.writeSelectedRows(0, 1,
                                                 xaddresscorner,
                                                 yaddresscorner, canvas);
        }
    }

    /**
     * Every layout value is read once, keyed by its name plus documentsuffix, so one property set
     * can describe several page kinds; documentsuffix must not be null because
     * createPaperBackground calls indexOf on it.
     */
    public PDFBillPageManager(int billtype, Properties lp, String documentsuffix, Map<Integer, Integer> props, Map<Integer, byte[]> papers, PDFBillDocumentManager adm) {
        setGeometryDescription(lp.getProperty("MAINCONTENTFIELD" + documentsuffix));
        this.addressboxproducer = createAddressBox(lp, documentsuffix);
        this.pageboxproducer = createPageBox(lp, documentsuffix);
        this.pagebackgroundreader = createPaperBackground(billtype, lp, documentsuffix, props, papers);
        this.pageboxfont = adm.getPageBoxFont();
        this.addressboxfont = adm.getAddressBoxFont();
    }

    /**
     * Parses left, up, width and height from a ':' or ';' separated description, defaulting
     * missing tokens to 0, then derives the other two edges.
     */
    private void setGeometryDescription(String descr) {
        StringTokenizer st = new StringTokenizer((descr == null)
                                                 ? ""
                                                 : descr, ":;");
        this.mainpartleft = (st.hasMoreTokens())
                            ? PDFUtilities.getFloatLength(st.nextToken())
                            : 0f;
        this.mainpartup = (st.hasMoreTokens())
                          ? PDFUtilities.getFloatLength(st.nextToken())
                          : 0f;
        this.mainpartwidth = (st.hasMoreTokens())
                             ? PDFUtilities.getFloatLength(st.nextToken())
                             : 0f;
        this.mainpartheight = (st.hasMoreTokens())
                              ? PDFUtilities.getFloatLength(st.nextToken())
                              : 0f;
        // y grows upward here, so the bottom edge is top minus height: up 700 and height 500 give
        // down 200, and left 50 with width 495 gives right 545.
        this.mainpartdown = mainpartup - mainpartheight;
        this.mainpartright = mainpartleft + mainpartwidth;
    }

    /**
     * Returns null unless PRINT_PAGEBOX reads true, ignoring case. When absent, the flags passed
     * below leave receiver and date off, bill number on, and processor name, tax number, page and
     * tariffs off, with a label share of 65 percent.
     */
    private BoxProducer createPageBox(Properties lp, String documentsuffix) {
        BoxProducer retval = null;

        boolean drawpageinfos = Boolean.valueOf(lp.getProperty("PRINT_PAGEBOX"
                                                               + documentsuffix));
        if (! drawpageinfos) {
            return retval;
        }
        // Unknown or missing box types fall back to the default producer; every branch yields an
        // AbstractPageBoxProducer, so the later cast to PageBoxProducer holds.
        String pb = lp.getProperty("lp.boxtype" + documentsuffix);
        if ("hamo-box".equals(pb)) {
            retval = this.new HannoverMobilPageBoxProducer();
        } else if ("hamo-box-2".equals(pb)) {
            retval = this.new HannoverMobilPageBox2Producer();
        } else if ("tuctuc-box".equals(pb)) {
            retval = this.new TUCtucClausthalPageBoxProducer();
        } else if ("alternative".equals(pb)) {
            retval = this.new AlternativePageBoxProducer();
        } else if ("ksj-box".equals(pb)) {
            retval = this.new KSJPageBoxProducer();
        } else {
            retval = this.new DefaultPageBoxProducer();
        }
        ((PageBoxProducer) retval).setGeometryDescription(lp.getProperty("PAGEBOX" + documentsuffix),
                Boolean.valueOf(lp.getProperty("lp.printreceiver"
                                               + documentsuffix)),
                Boolean.valueOf(lp.getProperty("lp.printdate"
                                               + documentsuffix)),
                Boolean.valueOf(lp.getProperty("lp.printnumber"
                                               + documentsuffix, "true")),
                Boolean.valueOf(lp.getProperty("lp.printprocessorname"
                                               + documentsuffix, "false")),
                Boolean.parseBoolean(lp.getProperty("lp.printtaxnumber"+documentsuffix, "false")),
                lp.getProperty("PAGEBOXLABELPART" + documentsuffix, "65"),
                Boolean.parseBoolean(lp.getProperty("lp.printpage"
                                               +documentsuffix, "false")),
                Boolean.parseBoolean(lp.getProperty("lp.printtariffs"
                                               +documentsuffix, "false"))
                                           );
        return retval;
    }

    /**
     * Returns null unless PRINT_ADDRESSBOX reads true; a missing ADDRESSBOX geometry becomes an
     * empty string, which gives width 0 and a producer that draws nothing.
     */
    private BoxProducer createAddressBox(Properties lp, String documentsuffix) {
        BoxProducer retval = null;
        boolean drawaddress = Boolean.valueOf(lp.getProperty("PRINT_ADDRESSBOX"
                                                             + documentsuffix));
        if (! drawaddress) {
            return retval;
        }

        retval = this.new AddressBoxProducer();
        ((AddressBoxProducer) retval).setGeometryDescription(lp.getProperty("ADDRESSBOX"
                                                                            + documentsuffix,
                                                                            ""));
        return retval;
    }

    /**
     * Looks up the background in paperdata by a number stored in the layout properties and returns
     * null whenever no background applies.
     */
    private PdfReader createPaperBackground(int billtype, Properties lp, String documentsuffix, Map<Integer, Integer> paperoptions, Map<Integer, byte[]> paperdata) {
        PdfReader retval;

        // The key prefix encodes the page kind: without _NEXT it is lp.p1, with it lp.pp, and
        // _ATTACH appends a, so suffix _NEXT_ATTACH reads lp.ppaback and lp.ppaprint.
        String prefix = "lp.p" + ((documentsuffix.indexOf("_NEXT") < 0)
                                  ? "1"
                                  : "p") + ((documentsuffix.indexOf("_ATTACH") < 0)
                                            ? ""
                                            : "a");

        Integer backnumber = null;

        try {
            // A missing or non-numeric number leaves backnumber null, which below means no
            // background.
            backnumber = Integer.valueOf(lp.getProperty(prefix + "back"));
        } catch (Exception e) {
        }

        boolean printbackground = Boolean.valueOf(lp.getProperty(prefix
                                                                 + "print"));

        try {
            if (backnumber == null) {
                return null;
            }

            // A number with no entry in paperdata also gives no background.
            if (!paperdata.containsKey(backnumber)) {
                return null;
            }

            // Bill type 30 always gets the background; types 10 and 20 only unless sent by sendway 10 without print flag
            if ((billtype != 30)
                && (((billtype != 10) && (billtype != 20))
                    || ((BillingStateTools.getBillSendway(lp, paperoptions) == 10)
                        && (! printbackground)))) {
                return null;
            }

            // For example, bill type 10 with sendway 10 and lp.p1print not true returns null
            // above, while the same bill with that print flag true reaches here and reads the
            // stored bytes.
            retval = new PdfReader(paperdata.get(backnumber));
        } catch (NumberFormatException e) {
            retval = null;
        } catch (Exception e) {
            retval = null;
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * pages is the page number shown in the page box and copy its attachment number; the address
     * box gets zeros, which it does not read.
     */
    public void equipNewPage(PdfContentByte canvas, Properties lP,
                             Map<String, Object> billinfos, int pages, int copy) {
        if (pagebackgroundreader != null) {
            // The background's first page is placed with the identity matrix at the origin,
            // unscaled, and drawn first so the boxes added next appear over it.
            canvas.addTemplate(canvas.getPdfWriter().getImportedPage(pagebackgroundreader,
                                                                     1), 1, 0, 0, 1, 0,
                               0);

        }

        if (addressboxproducer != null) {
            addressboxproducer.producePageBox(canvas, lP, billinfos, 0, 0);
        }

        if (pageboxproducer != null) {
            pageboxproducer.producePageBox(canvas, lP, billinfos, pages, copy);
        }

    }

    public float getMainPartLeft() {
        return mainpartleft;
    }

    public float getMainPartUp() {
        return mainpartup;
    }

    public float getMainPartWidth() {
        return mainpartwidth;
    }

    public float getMainPartHeight() {
        return mainpartheight;
    }

    /**
     * Derived as up minus height rather than read from the description.
     */
    public float getMainPartDown() {
        return mainpartdown;
    }

    /**
     * Derived as left plus width.
     */
    public float getMainPartRight() {
        return mainpartright;
    }

}
