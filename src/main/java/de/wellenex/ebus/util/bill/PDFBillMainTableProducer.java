/*
 * Builds the bill's seven-column main table and writes it onto the PDF pages row by row.
 * produceMainTable resets the table and row state, sorts the transactions and hands each to
 * addTransactionToMainTable. That method adds a header row, then item rows, then optional remark
 * and additional-property rows. Each item row pairs a left-hand line producer (dates, mileage, CO2
 * for trips) with a right-hand one (items and per-VAT sums). The start rows it records let
 * printMainTable keep blocks together across page breaks, and the table's shared default cell
 * carries formatting between addCell calls, so setter order matters.
 */
package de.wellenex.ebus.util.bill;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Produce the main table of a bill.
 */
public class PDFBillMainTableProducer {

	/**
	 * Bundle for this class; used only to localise boolean values of additional properties.
	 */
	private final ResourceBundle rb = RB.getBundle( PDFBillMainTableProducer.class);

    /**
     * document manager.
     */
    private final PDFBillDocumentManager documentmanager;

    /**
     * PdfPTable to use.
     */
    private PdfPTable maintable;

    /**
     * Current row in table.
     */
    private int rownum;

    /**
     * Set of row numbers with the start of a new section.
     */
    private Set<Integer> transactionstartrows;
	/**
	 * Supplies the label texts, message templates and on/off switches read throughout, such as
	 * SHORTVAT, FROMTMPL or NONTRIPORIGINATOR.
	 */
	private final Properties params;
	private final Locale locale;
	/**
	 * Always formats with exactly three fraction digits in the given locale, so 1.5 prints as
	 * "1.500" in an English locale.
	 */
	private final NumberFormat co2NumberFormat;

	/**
	 * Template arguments shared with TimeAndDistanceLinePartProducer by reference. MILEAGEUNIT is
	 * set once per table, while MILEAGE and CO2EMISSION are overwritten per transaction just
	 * before that transaction's lines are produced.
	 */
	private final Map<String, Object> keyformat;

    /**
     * Constructor.
     * @param documentmanager document manager to use
     * @param params parameters to use
     * @param locale locale used for formatting
     */
    public PDFBillMainTableProducer(
            final PDFBillDocumentManager documentmanager, Properties params, Locale locale) {
        this.documentmanager = documentmanager;
		this.params = params;
		this.locale = locale;

		this.co2NumberFormat = NumberFormat.getInstance(this.locale);
		this.co2NumberFormat.setMinimumFractionDigits(3);
		this.co2NumberFormat.setMaximumFractionDigits(3);

		this.keyformat = new HashMap<>();
    }

    /**
     * Add the lines of the given transaction to the main table.
     * @param transaction the transaction to add
     * @throws com.lowagie.text.DocumentException if output fails
     */
    private void addTransactionToMainTable(final BillTransaction transaction)
        throws DocumentException {

        // print header with transaction name
        // different from other lines

        if ( !transaction.toBePrinted() && this.params.getProperty("NULLCOSTTRIPS").equals( "true" )) return;

        // The header row's index opens a new block for printMainTable. Transactions skipped by the
        // check above return before this and add no rows.
        transactionstartrows.add(rownum);

        String trname = transaction.getName();
        // For trips, the originator goes on a second header line when the model has more than one
        // originator or its extid differs from the RECEIVEREXTIDRECEIVER bill parameter. For
        // example, "Trip" with originator "Dept" and extid "42" becomes "Trip\nDept (42)".
        if ( transaction.isTrip() ) {
            BillTransactionOriginator originator = transaction.evaluateOriginator();
			if ((originator != null)
				&& (this.documentmanager.getBillModel().getOriginators().size() > 1
				|| !Objects.equals( originator.getExtid(), this.documentmanager.getBillParams().get( "RECEIVEREXTIDRECEIVER")))) {
				String originatorName = originator.getName();
				if ((originatorName != null) && (originatorName.length() > 0)) {
					trname = trname + "\n" + originatorName;
					if ((originator.getExtid() != null) && (originator.getExtid().length() > 0))
						trname = trname + " (" + originator.getExtid() + ")";
				}
            }
        }

		// The keycard line is added only when transaction.printkeycardname is exactly "true" (an
		// absent property counts as false) and the keycard name is non-empty. Its label prefix
		// defaults to an empty string.
		if ( Optional.ofNullable( this.params.getProperty("transaction.printkeycardname" )).map( v -> v.equals( "true")).orElse( false )
			 && transaction.getKeycardname() != null && !transaction.getKeycardname().isEmpty())
			trname = trname + "\n"
				+ this.params.getProperty( "transaction.keycardnamelabel", "") + " " + transaction.getKeycardname();

        if (trname == null)
            trname = this.params.getProperty("NORIDECOSTS");

        // The default cell is changed in place, and its colour, border and colspan stick for every
        // later cell until reset. The value 3 combines the TOP (1) and BOTTOM (2) border flags.
        PdfPCell cell = maintable.getDefaultCell();
        cell.setBackgroundColor(this.documentmanager.getHeaderColor());
		cell.setBorder( 3 );

        cell.setPhrase(new Phrase(trname, this.documentmanager.getTableHeaderFont()));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        // The name spans the first four columns, so the VAT, net and gross labels land in columns
        // five to seven and complete the seven-column row.
        cell.setColspan(4);

        maintable.addCell(cell);

        cell = maintable.getDefaultCell();
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setColspan(1);

        cell.setPhrase(new Phrase( this.params.getProperty("SHORTVAT"),
			this.documentmanager.getTableHeaderFont()));
        maintable.addCell(cell);

        maintable.addCell(new Phrase( this.params.getProperty("SHORTNET"),
			this.documentmanager.getTableHeaderFont()));
        maintable.addCell(new Phrase( this.params.getProperty("SHORTGROSS"),
			this.documentmanager.getTableHeaderFont()));

        // Resets the default background so item rows do not inherit the header colour. rownum then
        // counts the header row.
        cell.setBackgroundColor(Color.white);
        rownum++;

        // print transaction info

        transaction.sort();
        transaction.evaluateSummarizable();

        maintable.getDefaultCell().setColspan(1);

		// A mileage of -2 prints a blank. Other negative values leave the entry untouched, but the
		// mileage line is then empty anyway because it is printed only when mileage > -1.
		if ( transaction.getMileage() > -1 )
			this.keyformat.put( "MILEAGE", transaction.getMileage());
		else if ( transaction.getMileage() == -2 )
			this.keyformat.put( "MILEAGE", " ");

		// The emission is divided by CO2_DIVISOR to three decimals, rounding away from zero, so a
		// quotient of 1.2341 becomes 1.235 and is then locale-formatted. A missing emission yields
		// a single blank.
		this.keyformat.put( "CO2EMISSION",
			Optional.ofNullable( transaction.getCo2emission())
				.map( BigDecimal::new)
				.map( bd -> bd.divide( PDFBillDocumentManager.CO2_DIVISOR, 3, RoundingMode.UP))
				.map( bd -> this.co2NumberFormat.format( bd.doubleValue()))
				.orElse( " "));

		// Each loop pass below calls both producers once. main fills the left column and extra the
		// remaining ones, so together they normally complete one seven-column row.
		LinePartProducer main, extra;

		if ( transaction.isTrip()) {
			// count the leading items whose cost class has one of the usage flags 0xe0 set
			int firstnontripclass = 0;
			for ( BillItem item : transaction.getItems()) {
				// Counting stops at the first item without those flags, so flagged items appearing
				// later are printed after the VAT totals.
				if (( item.getCostclass().getUsageflag() & 0xe0 ) != 0 ) {
					firstnontripclass++;
				} else
					break;
			}

			main = new TimeAndDistanceLinePartProducer( transaction, keyformat, maintable );
			// Trip rows on the right show the leading flagged items, then one line per VAT rate
			// from TotalSumPartProducer, then all remaining items.
			extra = new MultiProducer(
				new LinePartProducer[] {
					new SimpleItemLinePartProducer( transaction, 0, firstnontripclass,
						maintable ),
					new TotalSumPartProducer( transaction, maintable ),
					new SimpleItemLinePartProducer( transaction, firstnontripclass,
						transaction.getItems().size(),
						maintable )});
		} else {
			// Non-trip rows have no time or distance column, and item rows fill all seven columns
			// themselves.
			main = new EmptyLinePartProducer();
			extra = new SimpleItemLinePartProducer( transaction, 0, transaction.getItems().size(), maintable );
		}

		 // A producer that has run out still fills its columns with blank cells: TimeAndDistance
		 // adds an empty cell and SimpleItem adds six. This keeps rows aligned while the other
		 // producer continues.
		 while ( main.hasMoreLines() || extra.hasMoreLines()) {
			maintable.getDefaultCell().setBorder( rownum==0 ? 1 : 0 );
            maintable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            // rownum is incremented before producing, so the mark lands on the row after the
            // current one. For non-trips the header therefore stays with the first item row, while
            // each later row may start a page. A trip has no such marks and is kept together as
            // one block.
            rownum++;
            if ( !transaction.isTrip() )
                transactionstartrows.add(rownum);

			main.produceLinePart();
			extra.produceLinePart();
        }

        // sort remarks by type in descending order
        SortedMap<Object, List<Map<String, Object>>> remarks =
            new TreeMap<Object, List<Map<String, Object>>>
            ((object1, object2) -> object1.toString().compareTo(object2.toString()) * -1);

        // Groups remarks by TYPE, keeping their input order within each type. The comparator
        // reverses string order, so a type "customer" sorts before "admin".
        for (Map<String, Object> remark : transaction.getRemarks()) {
            if (!remarks.containsKey(remark.get("TYPE")))
                remarks.put(remark.get("TYPE"), new ArrayList<Map<String, Object>>());

            List<Map<String, Object>> tmplist = remarks.get(remark.get("TYPE"));
            tmplist.add(remark);
        }

        // produce a nested table
        // for all remarks with above sort order

        String label;
        // The nested two-column table is created only when at least one remark type exists.
        // labelmaxsize collects the widest label to size its first column.
        PdfPTable rementry = null;
        float labelmaxsize = 0.0f;
        for (Iterator<Object> it = remarks.keySet().iterator(); it.hasNext();) {
            if (rementry == null) {
                rementry = new PdfPTable(2);
                rementry.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                rementry.getDefaultCell().setPaddingRight(0.0f);
                rementry.getDefaultCell().setPaddingLeft(0.0f);
                rementry.getDefaultCell().setPaddingTop(0.0f);
            }

            cell = rementry.getDefaultCell();

            Font textfont = null;
            Object tmptype = it.next();
            // Only the exact type "admin" gets the admin label and font; every other type uses the
            // customer label and font.
            if (tmptype.equals("admin")) {
                label = "ADMINREMARKLABEL";
                textfont = this.documentmanager.getAdminRemarkFont();
            } else {
                label = "CUSTOMERREMARKLABEL";
                textfont = this.documentmanager.getCustomerRemarkFont();
            }

            // Without a label text in params, the remark text spans both nested columns instead.
            if (this.params.containsKey(label)) {
                // print label for remark
                Chunk tmplabel = new Chunk((String) this.params.get(label),
                    textfont);
                if (tmplabel.getWidthPoint() > labelmaxsize)
                    labelmaxsize = tmplabel.getWidthPoint();
                cell.setPhrase(new Phrase(tmplabel));
                rementry.addCell(cell);
            } else {
                cell.setColspan(2);
            }

            Phrase texts = null;
            // All texts of one type go into a single phrase separated by newlines, forming one
            // cell beside the label.
            for (Map<String, Object> text : remarks.get(tmptype)) {
                if (texts != null)
                    texts.add(new Chunk("\n" + text.get("TEXT").toString(),
                            textfont));
                else
                    texts = new Phrase(new Chunk(text.get("TEXT").toString(),
                            textfont));
            }
            rementry.addCell(texts);
        }

        // and now add remark table as cell into main table
        if (rementry != null) {
            // Sets absolute widths: the widest label plus 2 points, and 313 points for the texts.
            rementry.setTotalWidth(new float[] { labelmaxsize + 2, 313 });
            maintable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            // The remark table spans the first four columns, and three empty cells complete the
            // seven-column row, which counts as one row.
            maintable.getDefaultCell().setColspan(4);
            maintable.addCell(rementry);
            maintable.getDefaultCell().setColspan(1);
            maintable.addCell("");
            maintable.addCell("");
            maintable.addCell("");
            rownum++;
        }

        // additional properties
        List<Map<String, Object>> addprops = transaction.getAddprops();
        // Each additional property becomes one full-width row "LABEL: value". These border and
        // padding settings remain on the shared default cell for cells added later.
        if (addprops != null && addprops.size() > 0) {
            maintable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            maintable.getDefaultCell().setPaddingRight(0.0f);
            maintable.getDefaultCell().setPaddingLeft(0.0f);
            maintable.getDefaultCell().setPaddingTop(0.0f);
            maintable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            maintable.getDefaultCell().setColspan(7);

            for (Map<String, Object> addprop : addprops) {
                Object value = addprop.get("VALUE");
                // If value is a boolean, substitute it with a language dependent String.
                if ( value != null && ( value.equals( "true") || value.equals( "false"))) {
					// Only the exact strings "true" and "false" are replaced, looked up under
					// bookingaddprop.boolean.true or bookingaddprop.boolean.false.
					value = RB.getString( this.rb, "bookingaddprop.boolean." + value );
                }
                maintable.addCell(new Phrase(new Chunk(addprop.get("LABEL")
                             + ": " + value, this.documentmanager.getCustomerRemarkFont())));
                rownum++;
            }
            maintable.getDefaultCell().setColspan(1);
        }
    }

    /**
     * Print the main table doing on the fly transaction related
     * page break processing.
     */
    private void printMainTable() {
        // Row heights are computed only once a total width is set, and every getRowHeight call
        // below depends on it.
        maintable.setTotalWidth(documentmanager.getCurrentPageManager().getMainPartWidth());
        float transwidth;
        int next;
        int row = 0;
        boolean fitonpage;
        // toolong keeps its value for all rows up to the next start row, so the mid-block overflow
        // check after each write applies to every row of an oversized block.
        boolean toolong = false;

        // getRowHeight returns 0 for an index past the last row, which ends the loop.
        while (maintable.getRowHeight(row) > 0) {

            // if we are at the beginning
            // of a new transaction
            if (transactionstartrows.contains(row)) {
                // examine next transaction
                transwidth = 0.0f;
                // Sums the heights from this start row up to the next start row. For start rows
                // {0, 3, 5}, row 0 sums rows 0, 1 and 2. The sentinel added in produceMainTable
                // stops the last block at the table's end.
                next = row;
                do {
                    transwidth += maintable.getRowHeight(next++);
                } while (!transactionstartrows.contains(next));

                // is it possible to place it on current page
                fitonpage = (documentmanager.getCurrentY() - transwidth)
                    >= documentmanager.getCurrentPageManager().getMainPartDown();
                // A block taller than the whole main area cannot fit any page. It is written where
                // it stands, and a page is added whenever a written row ends below the bottom
                // margin.
                toolong = transwidth > documentmanager.getCurrentPageManager().getMainPartHeight();

                // if not, finish up current and add a new page
                if (!fitonpage && !toolong) {
                    // Closes the current page's table with a line before the whole block moves to
                    // a fresh page.
                    documentmanager.drawHorizontalLine();
                    documentmanager.addNewPage();
                }
            }

            // write current row at current Y-position
            maintable.writeSelectedRows(row, row + 1,
                documentmanager.getCurrentPageManager().getMainPartLeft(),
                documentmanager.getCurrentY(),
                documentmanager.getPDFContent());

            // shift Y-position
            documentmanager.shiftCurrentY(maintable.getRowHeight(row));

            // check for possibility of split trip
            // in mid of page
            if ((documentmanager.getCurrentY() < documentmanager.getCurrentPageManager().getMainPartDown()) && toolong)
                documentmanager.addNewPage();

            row++;
        }
    }

    /**
     * The only entry point. It must run once per bill; each call rebuilds the table and the row
     * bookkeeping, while keyformat is reused.
     */
    public void produceMainTable( BillModel.ResultData data ) throws DocumentException
    {
		// Stored once, since the unit is the same for every transaction's mileage template.
		this.keyformat.put( "MILEAGEUNIT", this.documentmanager.getBillParams().get( "MILEAGEUNIT"));

        // init table and columns
		int columns = 7;
        maintable = new PdfPTable( columns );

		maintable.getDefaultCell().setPaddingTop( 0.0f );
		maintable.getDefaultCell().setPaddingBottom( 2.0f );
		// Column 1 holds time and distance, columns 2 and 3 the cost class and item name, column 4
		// is a 1-unit filler, and columns 5 to 7 hold VAT, net and gross.
		maintable.setWidths( new float[] { 81.0f, 81.0f, 150.0f, 1.0f, 31.5f, 40.5f, 45.0f });

		maintable.getDefaultCell().setBorderWidth(
            this.documentmanager.getBorderWidth());
        transactionstartrows = new HashSet<Integer>();
        rownum = 0;

        // produce main table
        // and sort transactions before
        List<BillTransaction> transactions = new ArrayList<>(data.getTransactions());
        // Sorts a copy by BillTransaction's natural order, leaving the list in data as it was.
        Collections.sort(transactions);
        for ( BillTransaction transaction : transactions )
            addTransactionToMainTable(transaction);
        // A sentinel after the last row, so the block-height loop in printMainTable stops at the
        // table's end.
        transactionstartrows.add(rownum);

        printMainTable();
        documentmanager.drawHorizontalLine();
    }

	/**
	 * Each produceLinePart call adds the cells for its share of one row. hasMoreLines reports
	 * whether real content remains.
	 */
	private interface LinePartProducer
	{
		public boolean hasMoreLines();
		public void produceLinePart();
	}

	/**
	 * Left side for non-trip transactions. It adds no cells, so the item producer fills the whole
	 * row.
	 */
	private static class EmptyLinePartProducer implements LinePartProducer
	{
		@Override
		public boolean hasMoreLines()
		{
			return false;
		}


		@Override
		public void produceLinePart()
		{
			;
		}
	}

	/**
	 * Produces the left column of a trip: a from date, an until date, mileage and optionally CO2,
	 * one per row.
	 */
	private class TimeAndDistanceLinePartProducer implements LinePartProducer
	{
		private final BillTransaction trx;
		private final Map<String, Object> keyformat;
		private final PdfPTable maintable;

		private int linePart;
		private final boolean withCo2Emission;

		public TimeAndDistanceLinePartProducer( BillTransaction trx, Map<String, Object> keyformat,
			PdfPTable maintable )
		{
			this.trx = trx;
			this.keyformat = keyformat;
			this.maintable = maintable;

			this.linePart = 0;
			// CO2 is shown only when PRINTCO2EMISSION parses as true (case-insensitively) and the
			// transaction has an emission value.
			this.withCo2Emission = Optional.ofNullable( PDFBillMainTableProducer.this.params.getProperty( "PRINTCO2EMISSION" ))
				.map( Boolean::parseBoolean )
				.orElse( false ) && this.trx.getCo2emission() != null;
		}

		@Override
		public boolean hasMoreLines()
		{
			if ( this.withCo2Emission )
				return this.linePart < 4;
			else
				return this.linePart < 3;
		}

		@Override
		public void produceLinePart()
		{
			String s = "";

			// After the last line, no case matches and an empty cell is added, keeping column 1
			// filled while items continue.
			switch ( this.linePart ) {
			case 0:
				s = this.trx.getStart()!=null
					?MF.format(PDFBillMainTableProducer.this.params.getProperty("FROMTMPL"),
						this.trx.getStart().getI18NDate( false, PDFBillMainTableProducer.this.locale))
					:"";
				break;
			case 1:
				s = this.trx.getEnd()!=null
					?MF.format(PDFBillMainTableProducer.this.params.getProperty("UNTILTMPL"),
						this.trx.getEnd().getI18NDate( false, PDFBillMainTableProducer.this.locale))
					:"";
				break;
			case 2:
				s = this.trx.getMileage() > -1
					? MF.format(PDFBillMainTableProducer.this.params.getProperty("MILEAGETMPL"), this.keyformat)
					: "";
				break;
			case 3:
				s = this.withCo2Emission
					? MF.format( PDFBillMainTableProducer.this.params.getProperty( "CO2EMISSIONTMPL"), this.keyformat )
					: "";
				break;
			}

            this.maintable.addCell(new Phrase(s, PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));

			this.linePart++;
		}
	}

	private class SimpleItemLinePartProducer implements LinePartProducer
	{
		private final BillTransaction trx;
		private final Iterator<BillItem> itemiterator;
		private final PdfPTable maintable;

		public SimpleItemLinePartProducer( BillTransaction trx, int fromIndex, int toIndex, PdfPTable maintable )
		{
			this.trx = trx;
			// Iterates the items from fromIndex inclusive to toIndex exclusive. MultiProducer uses
			// two such ranges around the VAT totals.
			this.itemiterator = this.trx.getItems().subList( fromIndex, toIndex ).iterator();
			this.maintable = maintable;
		}

		@Override
		public boolean hasMoreLines()
		{
			return this.itemiterator.hasNext();
		}

		@Override
		public void produceLinePart()
		{
			if ( this.itemiterator.hasNext()) {
                BillItem item = this.itemiterator.next();
                String costclassname = item.getCostclass().getName();
                String name = item.getName();
                // Hides an item name equal to its cost class name, so the same text is not shown
                // twice.
                if (name.equals(costclassname))
                    name = "";
                double gross = item.getGross();

                // When the cost class is named like the transaction, the item name alone spans the
                // three columns otherwise used by cost class, name and filler.
                if (costclassname.equals(this.trx.getName())) {
                    this.maintable.getDefaultCell().setColspan(3);
                    this.maintable.addCell(
                        new Phrase(name,
                            PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));
                    maintable.getDefaultCell().setColspan(1);
                } else {
					// For non-trips with NONTRIPORIGINATOR "true", the originator fills its own
					// column; otherwise the cost class spans two columns, so both variants use the
					// same width.
					boolean useori = !this.trx.isTrip()
						&& "true".equals(
							PDFBillMainTableProducer.this.params.getProperty("NONTRIPORIGINATOR"))
						&& item.getOriginator() != null;

					if ( !this.trx.isTrip() && useori)
						this.maintable.addCell(
							new Phrase(item.getOriginator().getName(),
								PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));
                    PdfPCell cell = this.maintable.getDefaultCell();
                    if (!this.trx.isTrip() && !useori)
                        cell.setColspan(2);
                    cell.setPhrase(new Phrase(costclassname,
                            PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));
                    this.maintable.addCell(cell);
                    if (!this.trx.isTrip() && !useori)
                        maintable.getDefaultCell().setColspan(1);

                    this.maintable.addCell(new Phrase(name,
                            PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));
                }

                // Fills the narrow filler column. Its right alignment stays on the default cell
                // for the VAT and amount cells.
                PdfPCell cell = this.maintable.getDefaultCell();
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setPhrase(new Phrase("",
                        PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));
                this.maintable.addCell(cell);

                // Group items print no VAT, net or gross cells.
                if (!item.isGroup()) {
                    BillVAT vat = item.getVat();

                    if (vat != null) {
                        maintable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                        maintable.addCell(
                            new Phrase(PDFBillMainTableProducer.this.documentmanager
                                .formatPercentage(vat.getPercentage()),
                                PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));
                    }

                    if (item.isClearing() || item.isPrePayment()) {
                        maintable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                        maintable.addCell(
                            new Phrase("---",
                                PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));
                        maintable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                    }

                    // Net comes from the VAT object; without VAT, net equals gross.
                    double net = (vat == null) ? gross : vat.getNet(gross);

                    maintable.addCell(new Phrase(
                        PDFBillMainTableProducer.this.documentmanager.formatValue(net),
                        PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));
                    maintable.addCell(
                        new Phrase(PDFBillMainTableProducer.this.documentmanager.formatValue(gross),
                            PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));
                }
				this.maintable.getDefaultCell().setPaddingTop( 0.0f);
			} else {
				// Once exhausted, adds six blank cells, covering every column except the trip's
				// time and distance column.
				for ( int col = 0; col < 6; col++ )
					this.maintable.addCell(
						new Phrase( "",
							PDFBillMainTableProducer.this.documentmanager.getTableRowFont()));
			}
		}
	}

	/**
	 * Adds one TRIPSUM line per entry of getSumByVAT: the key is a VAT percentage and the value a
	 * gross amount.
	 */
	private class TotalSumPartProducer implements LinePartProducer
	{
		private final BillTransaction transaction;
		private final Iterator<Map.Entry<Double, Double>> itemiterator;
		private final PdfPTable maintable;

		public TotalSumPartProducer( BillTransaction transaction, PdfPTable maintable )
		{
			this.transaction = transaction;
			this.itemiterator = this.transaction.getSumByVAT().entrySet().iterator();
			this.maintable = maintable;
		}

		@Override
		public boolean hasMoreLines()
		{
			return this.itemiterator.hasNext();
		}

		@Override
		public void produceLinePart()
		{
			if ( this.itemiterator.hasNext()) {

                Map.Entry<Double, Double> entry = this.itemiterator.next();

                double vat = entry.getKey();
                double amount = entry.getValue();
                PdfPCell cell = this.maintable.getDefaultCell();
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                // The label spans three columns for trips, next to the time and distance column,
                // and four otherwise, so VAT, net and gross stay in columns 5 to 7.
                cell.setColspan(3 + (this.transaction.isTrip() ? 0 : 1));
                Font font = PDFBillMainTableProducer.this.documentmanager.getTripSumFont();
                cell.setPhrase( new Phrase( PDFBillMainTableProducer.this.params.getProperty("TRIPSUM"),
                        font ));
                this.maintable.addCell(cell);
                cell.setColspan(1);

                // Double.MAX_VALUE as a key prints "---" for VAT, and the amount serves as both
                // net and gross.
                if ( vat == Double.MAX_VALUE ) {
                    this.maintable.addCell(new Phrase("---", font ));
                    this.maintable.addCell(new Phrase(
                        PDFBillMainTableProducer.this.documentmanager.formatValue(amount), font ));
                } else {
                    this.maintable.addCell(
                        new Phrase(
                        PDFBillMainTableProducer.this.documentmanager.formatPercentage(vat), font ));
					// Net is derived from gross: at 19 % VAT, 119.00 gives 119 / 1.19 = 100.00.
					this.maintable.addCell(
						new Phrase( PDFBillMainTableProducer.this.documentmanager.formatValue(
                            amount / ( 1.0 + vat/100 )), font ));
				}
                this.maintable.addCell(new Phrase(
                    PDFBillMainTableProducer.this.documentmanager.formatValue(amount), font ));
			}
		}
	}

	private static class MultiProducer implements LinePartProducer
	{
		private final LinePartProducer[] producers;
		private int currentproducer;

		public MultiProducer( LinePartProducer[] producers )
		{
			this.producers = producers;
			this.currentproducer = 0;
		}

		private void shiftCurrentProducer()
		{
			// Skips exhausted producers but never past the last one, so the index always stays
			// valid.
			while ( !hasMoreLines() && this.currentproducer < this.producers.length - 1 )
				this.currentproducer++;
		}

		@Override
		public boolean hasMoreLines()
		{
			// Delegates to the current producer only. Since shifting happens after a call, an
			// initially empty first producer reports false until one call has added its blank
			// fill.
			return this.producers[this.currentproducer].hasMoreLines();
		}


		@Override
		public void produceLinePart()
		{
			this.producers[this.currentproducer].produceLinePart();
			shiftCurrentProducer();
		}
	}
}
