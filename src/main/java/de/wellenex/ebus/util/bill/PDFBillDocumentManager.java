/*
 * Renders a bill or a payment reminder from a BillModel into a PDF stream with iText, placing text
 * blocks and tables from the top of each page downward. producePDFBill opens the document, writes
 * the opening text and then takes either the bill path or the reminder path. Both paths move one
 * shared vertical cursor, currenty, down the page as writeColumnText and the table printers place
 * content, and both call addNewPage whenever content would cross the bottom of the current page
 * manager's main part. addNewPage picks one of four page managers from the page and attachment
 * counters and resets the cursor to the top of that manager's main part. Texts come from templates
 * in params filled through MF.format from the bill parameter map; fonts, number formats and
 * spacing are fixed once in the constructor. A page event overlays a translucent watermark on
 * every page of a draft or inconsistent bill.
 */
package de.wellenex.ebus.util.bill;

import biz.wellenex.quarterback.util.FDateBuilder;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.XDate;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import de.wellenex.ebus.util.BillTypes;
import de.wellenex.ebus.util.FontTypeSymbols;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import javax.xml.parsers.FactoryConfigurationError;

/**
 * The fields hold the layout state of a single rendering run, so producePDFBill calls on one
 * instance must not overlap. PDFBillMainTableProducer and the page managers receive this instance
 * at construction, and the public getters and cursor methods are the shared state they can reach.
 */
public class PDFBillDocumentManager {

	/**
	 * Fallback font settings used by createFont and the constructor when params lacks a key; sizes
	 * are integer strings, and types are numeric codes that createFont maps to fonts (1000 falls
	 * to the Helvetica default, 1010 is Helvetica bold, 1020 oblique, 1030 bold oblique).
	 */
	private final static Properties defaultfontparams;
	/**
	 * Divisor that turns the summed integer CO2 emissions into the three-decimal figures printed
	 * by printTimeAndMileageSum, e.g. 12345 becomes 12.345.
	 */
	public final static BigDecimal CO2_DIVISOR;

	static {
		defaultfontparams = new Properties();
		defaultfontparams.setProperty("BASEFONTSIZE", "12");
		defaultfontparams.setProperty("BASEFONTTYPE",
				Integer.valueOf(1000).toString());
		defaultfontparams.setProperty("BASEFONTLINESPACE", "1.3");
		defaultfontparams.setProperty("ADDRESSFONTSIZE", "12");
		defaultfontparams.setProperty("ADDRESSFONTTYPE",
				Integer.valueOf(1000).toString());
		defaultfontparams.setProperty("BOXFONTSIZE", "12");
		defaultfontparams.setProperty("BOXFONTTYPE",
				Integer.valueOf(1000).toString());
		defaultfontparams.setProperty("TABLEHEADERFONTSIZE", "9");
		defaultfontparams.setProperty("TABLEHEADERFONTTYPE",
				Integer.valueOf(1010).toString());
		defaultfontparams.setProperty("TABLEROWFONTSIZE", "7");
		defaultfontparams.setProperty("TABLEROWFONTTYPE",
				Integer.valueOf(1000).toString());
		defaultfontparams.setProperty("TRIPSUMFONTSIZE", "7");
		defaultfontparams.setProperty("TRIPSUMFONTTYPE", Integer
				.valueOf(1010).toString());

		defaultfontparams.setProperty("TABLESUMFONTSIZE", "9");
		defaultfontparams.setProperty("TABLESUMFONTTYPE", Integer
				.valueOf(1010).toString());

		defaultfontparams.setProperty("CREMARKFONTSIZE", "7");
		defaultfontparams.setProperty("CREMARKFONTTYPE",
				Integer.valueOf(1020).toString());
		defaultfontparams.setProperty("AREMARKFONTSIZE", "7");
		defaultfontparams.setProperty("AREMARKFONTTYPE", Integer
				.valueOf(1030).toString());

		// Fonts obtained through FontFactory are embedded by default; createFont also passes
		// embedding true explicitly.
		FontFactory.defaultEmbedding = true;

		// Registers the four bundled Noto Sans styles under the FontTypeSymbols aliases for codes
		// 4000 to 4030; the static block runs before any constructor, so these aliases already
		// exist when createFont looks them up.
		FontFactory.register("/fonts/noto_sans/NotoSans-Regular.ttf",
				FontTypeSymbols.instance
						.numericToSymbol(4000));
		FontFactory.register("/fonts/noto_sans/NotoSans-Bold.ttf",
				FontTypeSymbols.instance
						.numericToSymbol(4010));
		FontFactory.register("/fonts/noto_sans/NotoSans-Italic.ttf",
				FontTypeSymbols.instance
						.numericToSymbol(4020));
		FontFactory.register("/fonts/noto_sans/NotoSans-BoldItalic.ttf",
				FontTypeSymbols.instance
						.numericToSymbol(4030));
		CO2_DIVISOR = new BigDecimal(1000);
	}
	/**
	 * Gap subtracted from currenty before main content blocks; 1.5 times the base font size, e.g.
	 * 18 for a 12 pt base font.
	 */
	private final float leadingspace;
	/**
	 * Twice leadingspace, e.g. 36 for a 12 pt base font, applied before the originator table and
	 * before each VAT table.
	 */
	private final float trailingspace;
	/**
	 * Line-spacing factor; writeColumnText multiplies it by the base font size to get its leading,
	 * e.g. 12 * 1.3 = 15.6.
	 */
	private float basefontspace;
	private final Font basefont;
	private final Font tablesumfont;
	private final Font tripsumfont;
	private final Font pageboxfont;
	private final Font addressboxfont;
	private final Font tableheaderfont;
	private final Font tablerowfont;
	private final Font customerremarkfont;
	private final Font adminremarkfont;
	private final Color headercolor;
	/**
	 * Stroke width for table cell borders and for drawHorizontalLine.
	 */
	private float borderwidth;
	private final NumberFormat currencynf;
	private final NumberFormat percentnf;
	private final NumberFormat co2nf;
	private final String percentageformattemplate;
	private final String valueformattemplate;
	/**
	 * The model, its parameter map and the inconsistent and draft flags are replaced on each
	 * producePDFBill call; the Watermarker reads the two flags at the end of every page.
	 */
	private BillModel billmodel;
	/**
	 * The model's own parameter map, not a copy; this class adds keys such as SALUTATIONLINE,
	 * ALLOTMENTS, SUBRECEIVERNAME and SUBRECEIVERID to it, and getBillParams hands out the same
	 * map.
	 */
	private Map<String, Object> billparams;
	private boolean inconsistent;
	private boolean draft;
	/**
	 * The four managers cover first page, follow pages, first attachment page and follow
	 * attachment pages; addNewPage chooses among them and stores its choice in currentpagemanager.
	 */
	private final PDFBillPageManager firstpagemanager;
	private final PDFBillPageManager followpagemanager;
	private final PDFBillPageManager firstattachmanager;
	private final PDFBillPageManager followattachmanager;
	private PDFBillPageManager currentpagemanager;
	private final PDFBillMainTableProducer maintableproducer;
	private final Properties params;
	/**
	 * Document, writer and direct content are created anew in each producePDFBill run; addNewPage,
	 * writeColumnText and the table printers all draw through pdfcontent.
	 */
	private Document thedocument;
	private PdfWriter writer;
	private PdfContentByte pdfcontent;
	private final Locale locale;

	// Zaehlt die Seiten des Hauptdokuments bzw. des aktuellen PDF-ANHANGS;
	// mit jedem neuen Anhang beginnt die Zaehlung erneut.

	private int pagenum;

	// Nummer des aktuellen PDF-ANHANGS. Bei 0 handelt es sich noch um das
	// Hauptdokument.

	private int attachmentnum;

	// Markiere die erste freie vertikale Position auf der Seite

	private float currenty;

	/**
	 * Fixes everything that stays constant across runs: templates, number formats, fonts, spacing,
	 * colour, the four page managers and the main table producer. Values come from params, with
	 * fallbacks either given inline or taken from defaultfontparams.
	 */
	public PDFBillDocumentManager(int pagekind, Properties params,
			Map<Integer, Integer> layoutmap, Map<Integer, byte[]> backgroundmap,
			Locale locale) {

		// Variablen initialisieren

		this.params = params;
		// Percentages and money amounts are formatted by inserting the locale-formatted number as
		// argument 0 of these templates; the defaults append a percent or euro sign.
		percentageformattemplate = this.params.getProperty("PERCENTTMPL",
				"{0}%");
		valueformattemplate = this.params.getProperty("VALUETMPL", "{0}\u20ac");
		if (locale == null) {
			this.locale = Locale.getDefault();
		} else {
			this.locale = locale;
		}
		// Three separate formats, so the decimal settings of one leave the others alone; DECIMALS
		// and PERCENTDECIMALS fix both minimum and maximum digits, so with 2 the value 12.5 prints
		// as 12.50.
		currencynf = NumberFormat.getInstance(this.locale);
		percentnf = NumberFormat.getInstance(this.locale);
		co2nf = NumberFormat.getInstance(this.locale);
		currencynf.setMaximumFractionDigits(Integer.parseInt(this.params
				.getProperty("DECIMALS", "2")));
		currencynf.setMinimumFractionDigits(Integer.parseInt(this.params
				.getProperty("DECIMALS", "2")));
		percentnf.setMaximumFractionDigits(Integer.parseInt(this.params
				.getProperty("PERCENTDECIMALS", "2")));
		percentnf.setMinimumFractionDigits(Integer.parseInt(this.params
				.getProperty("PERCENTDECIMALS", "2")));
		// CO2 figures always show exactly three decimals, matching the scale used with
		// CO2_DIVISOR.
		co2nf.setMinimumFractionDigits(3);
		co2nf.setMaximumFractionDigits(3);

		// A missing BASEFONTLINESPACE makes parseFloat fail on null, and an unparsable value
		// throws as well; both cases fall back to the default factor 1.3.
		try {
			basefontspace = Float.parseFloat(this.params
					.getProperty("BASEFONTLINESPACE"));
		} catch (Exception e) {
			basefontspace = Float
					.parseFloat(defaultfontparams.getProperty("BASEFONTLINESPACE"));
		}

		basefont = createFont("BASE");
		tripsumfont = createFont("TRIPSUM");
		tablesumfont = createFont("TABLESUM");
		pageboxfont = createFont("BOX");
		addressboxfont = createFont("ADDRESS");
		tableheaderfont = createFont("TABLEHEADER");
		tablerowfont = createFont("TABLEROW");
		customerremarkfont = createFont("CREMARK");
		adminremarkfont = createFont("AREMARK");
		// The spacing is derived from the base font, so BASEFONTSIZE controls both text size and
		// the gaps between blocks.
		leadingspace = basefont.getSize() * 1.5f;
		trailingspace = leadingspace * 2f;

		// Sonstige freie Parameter setzen

		headercolor = PDFUtilities.getColorfromString(this.params.getProperty(
				"HEADERCOLOR", "255;255;255"));

		// A decimal comma is turned into a point, so "0,5" and "0.5" both give 0.5; anything
		// unparsable also yields 0.5.
		try {
			borderwidth = Float.parseFloat(this.params
					.getProperty("BORDERWIDTH", "0,5").trim().replace(',', '.'));
		} catch (NumberFormatException e2) {
			borderwidth = 0.5f;
		}

		// PageManager vorbereiten

		firstpagemanager = createPageManager("", pagekind, layoutmap,
				backgroundmap);
		// The suffixes _NEXT, _ATTACH and _NEXT_ATTACH go to createPageManager, which may hand
		// back an existing manager through the page.layout alias; the order of these assignments
		// decides which fields already hold a manager when an alias is resolved.
		followpagemanager = createPageManager("_NEXT", pagekind, layoutmap,
				backgroundmap);
		firstattachmanager = createPageManager("_ATTACH", pagekind, layoutmap,
				backgroundmap);
		followattachmanager = createPageManager("_NEXT_ATTACH", pagekind,
				layoutmap, backgroundmap);

		// MainTableProducer vorbereiten

		maintableproducer = new PDFBillMainTableProducer(this, this.params,
				this.locale);
	}

	/**
	 * Builds one font from <prefix>FONTSIZE and <prefix>FONTTYPE, e.g. prefix TABLEHEADER with the
	 * defaults gives a 9 pt font of code 1010, which maps to Helvetica bold. The size is parsed as
	 * an integer, so a value such as 9.5 throws NumberFormatException.
	 */
	private Font createFont(String fonttype) {

		float fontsize = Integer.parseInt(params.getProperty(fonttype
				+ "FONTSIZE",
				defaultfontparams.getProperty(fonttype + "FONTSIZE")));
		int font = Integer.parseInt(params.getProperty(fonttype
				+ "FONTTYPE",
				defaultfontparams.getProperty(fonttype + "FONTTYPE")));

		String fontname = null;
		String encoding = FontFactory.defaultEncoding;

		// Unknown codes, including 1000, fall to Helvetica through the default branch; built-in
		// fonts keep FontFactory's default encoding.
		switch (font) {
		default:
			fontname = FontFactory.HELVETICA;
			break;
		case 1010:
			fontname = FontFactory.HELVETICA_BOLD;
			break;
		case 1020:
			fontname = FontFactory.HELVETICA_OBLIQUE;
			break;
		case 1030:
			fontname = FontFactory.HELVETICA_BOLDOBLIQUE;
			break;

		case 2000:
			fontname = FontFactory.TIMES;
			break;
		case 2010:
			fontname = FontFactory.TIMES_ROMAN;
			break;
		case 2020:
			fontname = FontFactory.TIMES_BOLD;
			break;
		case 2030:
			fontname = FontFactory.TIMES_ITALIC;
			break;
		case 2040:
			fontname = FontFactory.TIMES_BOLDITALIC;
			break;

		case 3000:
			fontname = FontFactory.COURIER;
			break;
		case 3010:
			fontname = FontFactory.COURIER_BOLD;
			break;
		case 3020:
			fontname = FontFactory.COURIER_OBLIQUE;
			break;
		case 3030:
			fontname = FontFactory.COURIER_BOLDOBLIQUE;
			break;

		// Codes 4000 to 4030 select the Noto Sans fonts registered in the static block under the
		// same FontTypeSymbols alias, with Identity-H encoding so characters beyond a single-byte
		// encoding can be shown.
		case 4000:
		case 4010:
		case 4020:
		case 4030:
			fontname = FontTypeSymbols.instance.numericToSymbol(font);
			encoding = "Identity-H";
			break;

		}

		// The third argument requests embedding.
		return FontFactory.getFont(fontname, encoding, true, fontsize);
	}

	/**
	 * For a non-empty suffix, page.layout<suffix> set to FIRST, FOLLOW or FIRSTATTACH returns the
	 * manager held in that field instead of building one, so several page kinds can share one
	 * manager. The alias yields the field's value at the moment of the call, and the constructor
	 * assigns the fields in the order first, follow, first attachment, follow attachment. Any
	 * other value, or none, builds a new manager for the suffix.
	 */
	private PDFBillPageManager createPageManager(String namesuffix,
			int pagekind, Map<Integer, Integer> layoutmap,
			Map<Integer, byte[]> backgroundmap) {
		if (namesuffix.length() > 0) {
			String alias = params.getProperty("page.layout" + namesuffix, "");
			if ("FIRST".equals(alias)) {
				return firstpagemanager;
			} else if ("FOLLOW".equals(alias)) {
				return followpagemanager;
			} else if ("FIRSTATTACH".equals(alias)) {
				return firstattachmanager;
			}
		}
		return new PDFBillPageManager(pagekind, params, namesuffix, layoutmap,
				backgroundmap, this);
	}

	/**
	 * Renders one bill or reminder into stream and returns the number of pages written, or -1
	 * after an XML factory configuration error; a DocumentException is printed and rethrown as
	 * IllegalStateException. All per-run state is reset here, so one instance can produce several
	 * documents one after another.
	 */
	public int producePDFBill(BillModel billmodel, OutputStream stream,
			boolean pdfxrequired) {

		int returnvalue;

		try {

			returnvalue = -1;
			this.billmodel = billmodel;

			billparams = this.billmodel.getBillParameters();
			// Only the presence of _INCONSISTENT counts, whatever its value; _DRAFT must hold a
			// Boolean that is true.
			inconsistent = billparams.containsKey("_INCONSISTENT");
			draft = (billparams.containsKey("_DRAFT") && ((Boolean) billparams
					.get("_DRAFT")).booleanValue());

			// The document built from DOCUMENTFORMAT supplies the page size that the Watermarker
			// reads.
			thedocument = PDFUtilities.getDocumentFromString(params
					.getProperty("DOCUMENTFORMAT"));
			writer = PdfWriter.getInstance(thedocument, stream);
			// PDF/X conformance has to be set on the writer before the document is opened.
			if (pdfxrequired) {
				writer.setPDFXConformance(4);
			}

			// The page event is registered before open so that the end of every page, the first
			// included, is handled.
			writer.setPageEvent(new Watermarker());

			// Resetting both counters makes the next addNewPage select the first-page manager.
			pagenum = 0;
			attachmentnum = 0;

			thedocument.open();
			// The direct content is fetched only after open, and addNewPage needs it to equip the
			// page.
			pdfcontent = writer.getDirectContent();

			// Neue Seite zum Arbeiten hinzufuegen

			addNewPage();

			// Templates can use SALUTATIONLINE even when only SALUTATION was supplied; an explicit
			// SALUTATIONLINE is kept.
			if (billparams.containsKey("SALUTATION")
					&& !billparams.containsKey("SALUTATIONLINE")) {
				billparams.put("SALUTATIONLINE", billparams.get("SALUTATION"));
			}
			// The opening text starts directly at the top of the main part, with no reserved
			// space.
			writeColumnText(
					MF.format(params.getProperty("FIRSTLINE"),
							billparams), 0f);

			// A BILLTYPE whose numeric code is 10, or no BILLTYPE at all, prints a bill; any other
			// code prints a reminder.
			if (billparams.containsKey("BILLTYPE")
					&& BillTypes.instance.symbolToNumeric(billparams.get(
							"BILLTYPE").toString()) != 10) {
				printReminder();
			} else {
				printBill();
			}

			// The page count is read before close, which finishes the last page.
			returnvalue = writer.getPageNumber();
			thedocument.close();
		} catch (DocumentException x) {
			x.printStackTrace();
			throw new IllegalStateException(x.toString());
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
			returnvalue = -1;
		}

		return returnvalue;
	}

	/**
	 * Starts a page and picks its manager: in the main document (attachmentnum 0) page 1 uses the
	 * first-page manager and later pages the follow manager; inside an attachment, whose start
	 * resets pagenum to 0, page 1 uses the first attachment manager and later pages the follow
	 * attachment manager. After the manager equips the page, currenty returns to the top of its
	 * main part, so callers must not rely on the y they had before.
	 */
	public void addNewPage() {
		thedocument.newPage();
		pagenum++;
		currentpagemanager = attachmentnum == 0 ? pagenum == 1 ? firstpagemanager
				: followpagemanager
				: pagenum == 1 ? firstattachmanager : followattachmanager;
		currentpagemanager.equipNewPage(pdfcontent, params, billparams,
				pagenum, attachmentnum);
		currenty = currentpagemanager.getMainPartUp();
	}

	/**
	 * Prints a bill body in this order: optional inconsistency notice, detail tables per debt
	 * claim owner, optional time and mileage summary, originator table, overall VAT table,
	 * allotment comment, payment instruction, closing text, and finally one attachment per
	 * originator when the master layout asks for it.
	 */
	private void printBill() throws DocumentException {

		// The notice uses a copy of the parameters so DATABASESUM and ITEMSUM are formatted money
		// strings for this text only; _DATABASESUM and _ITEMSUM must then hold Doubles.
		if (inconsistent) {
			Map billparams2 = new HashMap(billparams);
			billparams2.put("DATABASESUM",
					formatValue(((Double) billparams.get("_DATABASESUM"))
							.doubleValue()));
			billparams2.put("ITEMSUM", formatValue(((Double) billparams
					.get("_ITEMSUM")).doubleValue()));
			writeColumnText(MF.format(
					params.getProperty("INCONSISTENT"), billparams2),
					getBaseFont().getSize());
		}

		BillModel.ResultData rd = billmodel.getResultData();

		// bill.masterlayout defaults to fullonly; grouping by cost centre stays off unless
		// design.groupbycostcentre parses as true.
		String bilm = params.getProperty("bill.masterlayout", "fullonly");
		boolean grouped = Optional
				.ofNullable(params.getProperty("design.groupbycostcentre"))
				.map(Boolean::parseBoolean).orElse(false);

		// Gap between the opening text and the first table.
		currenty -= leadingspace;

		// Detail tables appear in the main document unless there are several originators and the
		// layout is overwithattach; then only the summaries appear here and the details go to the
		// attachments further down.
		if (billmodel.getOriginators().size() == 1 || !"overwithattach".equals(bilm)) {

			for (DebtClaimOwner dco : billmodel.getDebtClaimOwners()) {
				Map<String, BillModel.ResultData> m = billmodel.getResultDataGrouped(dco, null, grouped);
				// Debt claim owners without result data print nothing, not even their header.
				if (m == null || m.size() == 0) {
					continue;
				}

				printDebtClaimOwnerHeader(dco);

				if (grouped) {

					// Cost centres print in sorted key order. A header is shown unless the only
					// group has an empty key, and each group gets its own VAT table only when
					// there are at least two groups.
					m.keySet().stream().sorted().forEach(key -> {
						if (m.size() > 1 || key.length() > 0) {
							printCostCentreHeader(key);
						}
						maintableproducer.produceMainTable(m.get(key));
						if (m.size() > 1) {
							currenty -= trailingspace;
							printVATTableAndTotalSum(m.get(key));
						}
					});
				} else {
					// Without grouping the model must return exactly one entry per owner; more
					// entries are rejected with a RuntimeException.
					if (m.size() == 1) {
						maintableproducer.produceMainTable(m.values().stream().findFirst().orElseThrow(
							() -> new RuntimeException("Error when processing not grouped result data")));
					} else {
						throw new RuntimeException("Too many cost centres defined");
					}
				}
			}
		}

		// Summary of trip time, mileage and CO2 over all transactions, enabled by
		// TIMEANDMILEAGESUM.
		if (Boolean.valueOf(params.getProperty("TIMEANDMILEAGESUM", "false"))
				.booleanValue()) {
			printTimeAndMileageSum(rd.getTransactions());
		}

		// The gaps separate the originator table and the VAT table; printOriginatorTable prints
		// nothing for a single originator, but its gap is still applied.
		currenty -= trailingspace;
		printOriginatorTable();
		currenty -= trailingspace;
		printVATTableAndTotalSum(rd);

		// The allotment comment needs allotments in the model and a non-empty ALLOTMENTCOMMENT
		// template.
		if (!billmodel.getAllotments().isEmpty() && !StringUtilities.isEmpty(params.getProperty("ALLOTMENTCOMMENT"))) {

			StringBuilder sb = new StringBuilder();

			// Each allotment is rendered with its own template: ALLOTMENTTMPLCOMPLETE when
			// distance and minutes are both set, ALLOTMENTTMPLDISTANCEONLY when only distance is
			// set, otherwise ALLOTMENTTMPLMINUTESONLY; a missing template renders as empty text,
			// and each result is collected in sb through addToBuilder with ", ".
			billmodel.getAllotments().forEach(allotment -> {
				Map billparams2 = new HashMap(billparams);
				billparams2.put("ALLOTMENTNAME", allotment.name);
				billparams2.put("ALLOTMENTDISTANCE", allotment.distance);
				billparams2.put("ALLOTMENTMINUTES", allotment.minutes);
				billparams2.put("ALLOTMENTREMAININGDISTANCE", allotment.remainingDistance);
				billparams2.put("ALLOTMENTREMAININGMINUTES", allotment.remainingMinutes);

				StringUtilities.addToBuilder(sb, ", ",
						MF.format(
								params.getProperty("ALLOTMENTTMPL" +
										(allotment.distance != null && allotment.minutes != null ? "COMPLETE"
												: allotment.distance != null ? "DISTANCEONLY"
														: "MINUTESONLY"), ""),
								billparams2));
			});

			// The collected text goes into the shared parameter map under ALLOTMENTS, where the
			// comment template and any later template can refer to it.
			billparams.put("ALLOTMENTS", sb);
			writeColumnText(MF.format(params.getProperty("ALLOTMENTCOMMENT"), billparams),
					basefont.getSize());
		}

		// PAYTYPE must be present as a String. A total below -0.001 counts as a credit, so each
		// payment type has a credit and a debit text, e.g. -5.00 with DIRECTDEBIT selects
		// CREDITDIRECTLY and 5.00 selects DEBITDIRECTLY; types other than DIRECTDEBIT and
		// CREDITCARD use PLEASESAYACCOUNT or PLEASEPAYUNTIL.
		if (((String) billparams.get("PAYTYPE")).equals("DIRECTDEBIT")) {
			writeColumnText(MF.format(
					params.getProperty(rd.getTotalSum() < -0.001 ? "CREDITDIRECTLY"
							: "DEBITDIRECTLY"), billparams),
					basefont.getSize());
		} else if (((String) billparams.get("PAYTYPE")).equals("CREDITCARD")) {
			writeColumnText(MF.format(
					params.getProperty(
							rd.getTotalSum() < -0.001 ? "CREDITCARD" : "DEBITCARD"),
					billparams), basefont.getSize());
		} else {
			writeColumnText(MF.format(
					params.getProperty(rd.getTotalSum() < -0.001 ? "PLEASESAYACCOUNT"
							: "PLEASEPAYUNTIL"), billparams),
					basefont.getSize());
		}

		writeColumnText(MF.format(
				params.getProperty("BESTREGARDS"), billparams),
				basefont.getSize());

		// Per-originator attachments are produced only for several originators and the layouts
		// fullwithattach or overwithattach.
		if (billmodel.getOriginators().size() > 1
				&& ("fullwithattach".equals(bilm) || "overwithattach".equals(bilm))) {

			for (BillTransactionOriginator originator : billmodel
					.getOriginators()) {

				// Raising attachmentnum and resetting pagenum before addNewPage starts each
				// attachment on a fresh page with the first attachment manager and restarts its
				// page numbering at 1.
				attachmentnum++;
				pagenum = 0;
				addNewPage();

				// The originator's name and external id go into the shared map for the
				// DRIVERTRIPLIST heading and stay set after the loop.
				billparams.put("SUBRECEIVERNAME", originator.getName());
				billparams.put("SUBRECEIVERID", originator.getExtid());
				writeColumnText(
						MF.format(params.getProperty(
								"DRIVERTRIPLIST", ""), billparams),
						basefont.getSize());
				currenty -= leadingspace;

				for (DebtClaimOwner dco : billmodel.getDebtClaimOwners()) {
					// Same grouping rules as in the main document, but limited to this
					// originator's data.
					Map<String, BillModel.ResultData> m = billmodel.getResultDataGrouped(dco, originator, grouped);
					if (m == null || m.size() == 0) {
						continue;
					}

					printDebtClaimOwnerHeader(dco);

					if (grouped) {

						m.keySet().stream().sorted().forEach(key -> {
							if (m.size() > 1 || key.length() > 0) {
								printCostCentreHeader(key);
							}
							maintableproducer.produceMainTable(m.get(key));
							if (m.size() > 1) {
								currenty -= trailingspace;
								printVATTableAndTotalSum(m.get(key));
							}
						});
					} else {
						if (m.size() == 1) {
							maintableproducer.produceMainTable(
									m.values().stream().findFirst().orElseThrow(
										() -> new RuntimeException("Error when processing not grouped result data")));
						} else {
							throw new RuntimeException("Too many cost centres defined");
						}
					}
				}

				// printVATTableAndTotalSum switches to the DRIVERLIST texts whenever the
				// ResultData reports that it is not main data.
				BillModel.ResultData ord = billmodel.getResultDataForOriginator(originator);

				// The time and mileage summary in attachments has its own switch,
				// TIMEANDMILEAGESUMDRIVERLIST.
				if (Boolean.valueOf(params.getProperty("TIMEANDMILEAGESUMDRIVERLIST", "false")).booleanValue()) {
					printTimeAndMileageSum(ord.getTransactions());
				}

				currenty -= trailingspace;
				printVATTableAndTotalSum(ord);
			}
		}
	}

	/**
	 * Writes a heading before an owner's tables. The owner with id -1 uses
	 * design.header.defaultdebtclaimowner as plain text; others format
	 * design.header.debtclaimowner with the owner name as argument 0, and if formatting throws,
	 * the template is printed unchanged. An empty or blank template prints nothing, and a printed
	 * heading is followed by an empty line.
	 */
	private void printDebtClaimOwnerHeader(DebtClaimOwner dco) {
		String s = null;

		if (dco.getId() == -1) {

			s = params.getProperty("design.header.defaultdebtclaimowner");

			if (s == null || s.trim().length() == 0) {
				return;
			}
		} else {
			s = params.getProperty("design.header.debtclaimowner");

			if (s == null || s.trim().length() == 0) {
				return;
			}

			try {
				s = MessageFormat.format(s, dco.getName());
			} catch (Exception e) {}
		}

		writeColumnText(s, basefont.getSize());
		writeColumnText("", basefont.getSize());
	}

	/**
	 * Same scheme as the owner heading: the empty key takes design.header.defaultcostcentre as
	 * plain text, and any other key is filled in as argument 0 of design.header.costcentre.
	 */
	private void printCostCentreHeader(String key) {
		String s = null;

		if (key.length() == 0) {

			s = params.getProperty("design.header.defaultcostcentre");

			if (s == null || s.trim().length() == 0) {
				return;
			}
		} else {
			s = params.getProperty("design.header.costcentre");

			if (s == null || s.trim().length() == 0) {
				return;
			}

			try {
				s = MessageFormat.format(s, key);
			} catch (Exception e) {}
		}

		writeColumnText(s, basefont.getSize());
		writeColumnText("", basefont.getSize());
	}

	/**
	 * A reminder consists of the table of reminded bills and items, the closing text and, if
	 * enabled, the open-item table.
	 */
	private void printReminder() throws DocumentException {
		currenty -= leadingspace;
		printReminderTable();
		writeColumnText(
				MF.format(params.getProperty("BESTREGARDS"),
						billparams), basefont.getSize());
		printOpenItemTable();
	}

	/**
	 * Only with more than one originator: lists each originator's gross sum, an optional voucher
	 * row and the full amount in a right-aligned two-column table, written row by row so it can
	 * break across pages.
	 */
	private void printOriginatorTable() throws DocumentException {
		if (billmodel.getOriginators().size() > 1) {

			PdfPTable t = new PdfPTable(2);
			t.setWidths(new int[] { 60, 40 });

			t.getDefaultCell()
					.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			t.getDefaultCell().setBorderWidth(borderwidth);
			t.getDefaultCell().setBorder(Rectangle.TOP + Rectangle.BOTTOM);
			t.getDefaultCell().setBackgroundColor(headercolor);

			t.addCell(new Phrase(params.getProperty("USER"),
					getTableHeaderFont()));

			t.getDefaultCell()
					.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			t.getDefaultCell()
					.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);

			t.addCell(new Phrase(params.getProperty("SUM"),
					getTableHeaderFont()));

			t.getDefaultCell().setBackgroundColor(Color.WHITE);

			double fullamount = 0d;

			for (BillTransactionOriginator originator : billmodel
					.getOriginators()) {
				t.getDefaultCell().setHorizontalAlignment(
						PdfPCell.ALIGN_LEFT);
				t.addCell(new Phrase(originator.getName(), getTableRowFont()));

				double originatorsum = 0d;

				// An originator's amount is the sum of the gross values of its BillSum entries,
				// e.g. 10.00 and 2.50 give 12.50.
				for (BillSum sum : originator.getSummae()) {
					originatorsum += sum.getGross();
				}

				t.getDefaultCell().setHorizontalAlignment(
						PdfPCell.ALIGN_RIGHT);
				t.addCell(new Phrase(formatValue(originatorsum), getTableRowFont()));
				fullamount += originatorsum;
			}

			// Voucher items are added to the full amount and get their own row only when their
			// total differs from zero by more than 0.001.
			double voucherdoublesum = billmodel.getVoucherItemSumTotal();
			if (Math.abs(voucherdoublesum) > 0.001f) {
				fullamount += voucherdoublesum;
				t.addCell(new Phrase(params.getProperty("VOUCHERSUM"),
						getTableSumFont()));
				t.addCell(new Phrase(formatValue(voucherdoublesum), getTableSumFont()));
			}

			t.addCell(new Phrase(params.getProperty("FULLAMOUNT"),
					getTableSumFont()));
			t.addCell(new Phrase(formatValue(fullamount), getTableSumFont()));

			// ORIGINATORTABLEWIDTH must be set; row heights are only computed once the total width
			// is fixed, and the loop below depends on them.
			t.setTotalWidth(Float.parseFloat(params
					.getProperty("ORIGINATORTABLEWIDTH")));

			// getRowHeight returns 0 for an index past the last row, which ends the loop. A row
			// that would cross the bottom of the main part starts a new page; for the header row
			// the next row must fit as well, so the header is never left alone at the foot of a
			// page.
			int i = 0;
			while (t.getRowHeight(i) > 0) {
				boolean addpage = false;
				if (getCurrentY() - t.getRowHeight(i) < currentpagemanager
						.getMainPartDown()) {
					addpage = true;
				} else if (i == 0
						&& getCurrentY()
								- (t.getRowHeight(i) + (t.getRowHeight(i + 1) > 0 ? t
										.getRowHeight(i + 1) : 0f)) < currentpagemanager
										.getMainPartDown()) {
					addpage = true;
				}

				if (addpage) {
					addNewPage();
				}

				// x is chosen so the table's right edge meets the right edge of the main part;
				// currenty is the top of the row.
				t.writeSelectedRows(
						i,
						i + 1,
						currentpagemanager.getMainPartRight()
								- t.getTotalWidth(), currenty, pdfcontent);
				shiftCurrentY(t.getRowHeight(i));
				i++;
			}
		}

	}

	/**
	 * Adds up, over trip transactions only, booked time (end minus start), mileage, used time (use
	 * end minus use start) and CO2 emission, and writes TIMEMILEAGESUM with these values when any
	 * of them is non-zero or any trip carries an emission.
	 */
	private void printTimeAndMileageSum(Collection<BillTransaction> transactions) {
		FDateBuilder timesumbuilder = new FDateBuilder(0);
		FDateBuilder usesumbuilder = new FDateBuilder(0);

		int mileagesum = 0;
		int co2sum = 0;
		int co2mileagesum = 0;
		boolean co2needed = false;

		for (BillTransaction transaction : transactions) {
			if (transaction.isTrip()) {
				timesumbuilder.add(XDate.independent(transaction.getEnd()).distance(transaction.getStart()));
				// Mileage values below 0 are left out of the sum.
				if (transaction.getMileage() > -1) {
					mileagesum += transaction.getMileage();
				}
				// Used time counts only trips with both a use start and a use end.
				if (transaction.getUseStart() != null && transaction.getUseEnd() != null) {
					usesumbuilder.add(XDate.independent(transaction.getUseEnd()).distance(transaction.getUseStart()));
				}

				// co2mileagesum counts only the mileage of trips that report an emission, so the
				// savings below relate the average emission to the same trips whose emissions were
				// summed.
				if (transaction.getCo2emission() != null) {
					co2sum += transaction.getCo2emission().intValue();
					if (transaction.getMileage() > -1) {
						co2mileagesum += transaction.getMileage();
					}
					co2needed = true;
				}
			}
		}

		XDate timesum = timesumbuilder.build();
		usesumbuilder.setSecond(0);
		XDate usesum = usesumbuilder.build();

		if (mileagesum > 0 || timesum.asSeconds() > 0 || usesum.asSeconds() > 0 || co2needed) {
			Map billparams2 = new HashMap(billparams);
			billparams2.put("TIMESUM", timesum.getI18NDuration(true, locale));
			billparams2.put("MILEAGESUM", mileagesum);
			billparams2.put("USEDSUM", usesum.getI18NDuration(true, locale));
			// An integer divided by 1000 is exact at three decimals, so RoundingMode.UP never has
			// to round, e.g. 12345 gives 12.345.
			billparams2.put("CO2EMISSIONSUM",
					co2nf.format(new BigDecimal(co2sum)
							.divide(CO2_DIVISOR, 3, RoundingMode.UP).doubleValue()));
			// Savings are AVERAGECO2EMISSION times co2mileagesum minus the summed emission, over
			// 1000, e.g. 150 * 100 - 12345 = 2655 gives 2.655; without AVERAGECO2EMISSION the
			// average is 0 and the result is the negated emission sum.
			billparams2.put("CO2SAVINGS",
					co2nf.format(new BigDecimal(
							Optional.ofNullable(
									billparams.get("AVERAGECO2EMISSION")).map(Object::toString)
									.map(Integer::parseInt).orElse(0)
									.intValue()
									* co2mileagesum - co2sum)
											.divide(CO2_DIVISOR, 3, RoundingMode.UP)
											.doubleValue()));
			writeColumnText(MF.format(
					params.getProperty("TIMEMILEAGESUM", ""), billparams2),
					basefont.getSize());
		}
	}

	/**
	 * Builds and writes one VAT breakdown with totals for rd. Main data with PREPAYMENTS true gets
	 * five columns with a charge column, clearing rows and prepayment rows; otherwise four
	 * columns, or five when voucher VATs are listed separately, followed by the non-clearing total
	 * and, with a clearing amount, the payback and final rows. The table is written whole and
	 * moves currenty down by its height plus 5.
	 */
	private void printVATTableAndTotalSum(BillModel.ResultData rd) throws DocumentException {
		PdfPTable vatt = null;
		// Non-main data takes its labels from keys with the suffix DRIVERLIST, e.g.
		// TOPAYDRIVERLIST.
		String suffix = rd.isMainData() ? "" : "DRIVERLIST";

		// Separate voucher rows need SEPARATEVOUCHERSUM set to true and at least one voucher VAT;
		// regular and voucher VATs are then listed apart instead of the combined VAT list.
		boolean separatevouchersum = Boolean
				.parseBoolean((String) params.get("SEPARATEVOUCHERSUM"))
				&& rd.getVoucherVATs().size() > 0;

		if (rd.isMainData()
				&& Boolean.parseBoolean((String) billparams.get("PREPAYMENTS"))) {
			vatt = new PdfPTable(5);
			vatt.setWidths(new int[] { 18, 13, 13, 13, 14 });
			vatt.getDefaultCell()
					.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			vatt.getDefaultCell().setBorderWidth(borderwidth);
			vatt.getDefaultCell().setBorder(
					Rectangle.BOTTOM + Rectangle.TOP);
			// In this branch the header colour is replaced by white before the first cell, so the
			// header row has a white background.
			vatt.getDefaultCell().setBackgroundColor(headercolor);
			vatt.getDefaultCell().setBackgroundColor(Color.WHITE);

			vatt.addCell(new Phrase(params.getProperty("CHARGELABEL"),
					getTableHeaderFont()));
			vatt.addCell(new Phrase(params.getProperty("VATLABEL"),
					getTableHeaderFont()));
			vatt.addCell(new Phrase(params.getProperty("NETLABEL"),
					getTableHeaderFont()));
			vatt.addCell(new Phrase(params.getProperty("TAXLABEL"),
					getTableHeaderFont()));
			vatt.addCell(new Phrase(params.getProperty("GROSSLABEL"),
					getTableHeaderFont()));

			vatt.getDefaultCell().setBackgroundColor(Color.WHITE);

			Collection<BillVAT> vs = separatevouchersum ? rd.getRegularVATs()
					: rd.getVATs();

			// The charge column stays empty for regular VAT rows; voucher rows carry
			// SEPARATEVOUCHERSUMLABEL there.
			for (BillVAT bv : vs) {
				vatt.addCell(new Phrase(""));
				vatt.addCell(new Phrase(formatPercentage(bv.getPercentage()),
						getTableRowFont()));
				vatt.addCell(new Phrase(formatValue(bv.getNet()), getTableRowFont()));
				vatt.addCell(new Phrase(formatValue(bv.getAbsoluteVAT()),
						getTableRowFont()));
				vatt.addCell(new Phrase(formatValue(bv.getGross()), getTableRowFont()));
			}

			if (separatevouchersum) {
				for (BillVAT bv : rd.getVoucherVATs()) {
					vatt.addCell(new Phrase(params.getProperty("SEPARATEVOUCHERSUMLABEL"), getTableHeaderFont()));
					vatt.addCell(
							new Phrase(formatPercentage(bv.getPercentage()), getTableRowFont()));
					vatt.addCell(new Phrase(formatValue(bv.getNet()), getTableRowFont()));
					vatt.addCell(new Phrase(formatValue(bv.getAbsoluteVAT()), getTableRowFont()));
					vatt.addCell(new Phrase(formatValue(bv.getGross()), getTableRowFont()));
				}
			}

			// A clearing amount of at least 0.001 in magnitude adds a second heading row, labelled
			// as debit when positive and credit when negative, and a row with 0 % VAT whose net
			// and gross both equal the clearing total.
			if (Math.abs(rd.getClearingTotal()) >= 0.001f) {
				if (rd.getClearingTotal() >= 0.001f) {
					vatt.addCell(new Phrase(
							params.getProperty("DEBITLABEL"), getTableHeaderFont()));
				} else {
					vatt.addCell(new Phrase(
							params.getProperty("CREDITLABEL"), getTableHeaderFont()));
				}
				vatt.addCell(new Phrase(params.getProperty("VATLABEL"),
						getTableHeaderFont()));
				vatt.addCell(new Phrase(params.getProperty("NETLABEL"),
						getTableHeaderFont()));
				vatt.addCell(new Phrase(params.getProperty("TAXLABEL"),
						getTableHeaderFont()));
				vatt.addCell(new Phrase(params.getProperty("GROSSLABEL"),
						getTableHeaderFont()));
				vatt.getDefaultCell().setBackgroundColor(Color.WHITE);

				if (rd.getClearingTotal() >= 0.001f) {
					vatt.addCell(new Phrase(params.getProperty("CLAIMLABEL"),
							getTableRowFont()));
				} else {
					vatt.addCell(new Phrase(params.getProperty("PAYBACKLABEL"),
							getTableRowFont()));
				}

				vatt.addCell(
						new Phrase(formatPercentage(0d), getTableRowFont()));
				vatt.addCell(new Phrase(formatValue(rd.getClearingTotal()),
						getTableRowFont()));
				vatt.addCell(new Phrase(formatValue(0d), getTableRowFont()));
				vatt.addCell(new Phrase(formatValue(rd.getClearingTotal()),
						getTableRowFont()));
			}

			// Every cell added from here on spans three columns by default, so the label of each
			// summary row takes the left part of the table.
			vatt.getDefaultCell().setColspan(3);
			vatt.addCell(new Phrase(params.getProperty("FULLBILLAMOUNT"),
					getTableSumFont()));
			// The full bill amount shown here excludes prepayments, e.g. a total of 100.00 with
			// 30.00 prepaid shows 70.00; the prepayment row follows only when prepayments are
			// non-zero.
			vatt.addCell(new Phrase(formatValue(rd.getTotalSum() - rd.getPrePaymentSum()),
					getTableSumFont()));
			if (Math.abs(rd.getPrePaymentSum()) >= 0.001f) {
				vatt.addCell(new Phrase(params.getProperty("PREPAYMENTLABEL"),
						getTableSumFont()));
				vatt.addCell(new Phrase(formatValue(rd.getPrePaymentSum()),
						getTableSumFont()));
			}

			// The final amount to pay or return appears only when a clearing amount or a
			// prepayment exists; a negative total selects TORETURN.
			if (Math.abs(rd.getClearingTotal()) >= 0.001f
					|| Math.abs(rd.getPrePaymentSum()) >= 0.001f) {
				if (rd.getTotalSum() < 0) {
					vatt.addCell(new Phrase(
							params.getProperty("TORETURN" + suffix), getTableHeaderFont()));
				} else {
					vatt.addCell(new Phrase(
							params.getProperty("TOPAY" + suffix), getTableHeaderFont()));
				}

				vatt.addCell(new Phrase(formatValue(rd.getTotalSum()), getTableHeaderFont()));
			}
		} else {
			// Four columns normally, five when the charge column is needed for the separate
			// voucher rows.
			if (separatevouchersum) {
				vatt = new PdfPTable(5);
				vatt.setWidths(new int[] { 18, 13, 13, 13, 14 });
			} else {
				vatt = new PdfPTable(4);
				vatt.setWidths(new int[] { 20, 13, 13, 14 });
			}
			vatt.getDefaultCell()
					.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			vatt.getDefaultCell().setBorderWidth(borderwidth);
			vatt.getDefaultCell().setBorder(
					Rectangle.BOTTOM + Rectangle.TOP);
			vatt.getDefaultCell().setBackgroundColor(headercolor);

			if (separatevouchersum) {
				vatt.addCell(new Phrase(params.getProperty("CHARGELABEL"),
						getTableHeaderFont()));
			}
			vatt.addCell(new Phrase(params.getProperty("VATLABEL"),
					getTableHeaderFont()));
			vatt.addCell(new Phrase(params.getProperty("NETLABEL"),
					getTableHeaderFont()));
			vatt.addCell(new Phrase(params.getProperty("TAXLABEL"),
					getTableHeaderFont()));
			vatt.addCell(new Phrase(params.getProperty("GROSSLABEL"),
					getTableHeaderFont()));

			vatt.getDefaultCell().setBackgroundColor(Color.WHITE);

			Collection<BillVAT> vs = separatevouchersum ? rd.getRegularVATs()
					: rd.getVATs();

			for (BillVAT bv : vs) {
				if (separatevouchersum) {
					vatt.addCell(new Phrase(""));
				}
				vatt.addCell(new Phrase(formatPercentage(bv.getPercentage()),
						getTableRowFont()));
				vatt.addCell(new Phrase(formatValue(bv.getNet()), getTableRowFont()));
				vatt.addCell(new Phrase(formatValue(bv.getAbsoluteVAT()),
						getTableRowFont()));
				vatt.addCell(new Phrase(formatValue(bv.getGross()), getTableRowFont()));
			}

			if (separatevouchersum) {
				for (BillVAT bv : rd.getVoucherVATs()) {
					vatt.addCell(new Phrase(params.getProperty("SEPARATEVOUCHERSUMLABEL"), getTableHeaderFont()));
					vatt.addCell(
							new Phrase(formatPercentage(bv.getPercentage()), getTableRowFont()));
					vatt.addCell(new Phrase(formatValue(bv.getNet()), getTableRowFont()));
					vatt.addCell(new Phrase(formatValue(bv.getAbsoluteVAT()), getTableRowFont()));
					vatt.addCell(new Phrase(formatValue(bv.getGross()), getTableRowFont()));
				}
			}

			vatt.getDefaultCell().setColspan(3);
			vatt.addCell(new Phrase(params.getProperty("FULLBILLAMOUNT"
					+ suffix), getTableSumFont()));
			// Here the headline total excludes clearing amounts; with a clearing amount the
			// payback row and the final total follow.
			vatt.addCell(new Phrase(formatValue(rd.getTotalNonClearingSum()),
					getTableSumFont()));

			if (Math.abs(rd.getClearingTotal()) >= 0.001f) {
				vatt.addCell(new Phrase(params.getProperty("PAYBACK" + suffix),
						getTableRowFont()));
				vatt.addCell(new Phrase(formatValue(rd.getClearingTotal()), getTableRowFont()));

				if (rd.getTotalSum() < 0) {
					vatt.addCell(new Phrase(
							params.getProperty("TORETURN" + suffix), getTableHeaderFont()));
				} else {
					vatt.addCell(new Phrase(
							params.getProperty("TOPAY" + suffix), getTableHeaderFont()));
				}

				vatt.addCell(new Phrase(formatValue(rd.getTotalSum()), getTableHeaderFont()));
			}
		}

		// VATTABLEWIDTH is required; setting the total width is also what gives the table the
		// height used in the fit test below.
		vatt.setTotalWidth(Float.parseFloat(params
				.getProperty("VATTABLEWIDTH")));
		vatt.setWidthPercentage(0.5f);

		// Passe die Positionierung an, damit nicht Teile der Tabelle am Rand
		// verloren
		// gehen

		if (currenty - vatt.getTotalHeight() < currentpagemanager
				.getMainPartDown()) {
			// The table is never split: if it does not fit above the bottom of the main part, it
			// starts on a new page.
			addNewPage();
		}

		vatt.writeSelectedRows(
				0,
				-1,
				currentpagemanager.getMainPartLeft(),
				currenty, pdfcontent);
		// The extra 5 points separate the table from what follows.
		currenty = currenty - vatt.getTotalHeight() - 5f;

		// Befindet sich die vertikale Position jetzt in der Fusszeile, so
		// beginne mit einer neuen Seite.

		if (currenty < currentpagemanager.getMainPartDown()) {
			addNewPage();
		}
	}

	/**
	 * Lists every reminded bill and bill item that still has an open balance, sorted by date, with
	 * name, date, amount and open amount, and closes with a sum row whose amount is taken from
	 * _DATABASESUM.
	 */
	private void printReminderTable() throws DocumentException {

		PdfPTable remindertab = new PdfPTable(4);
		remindertab.setWidths(new int[] { 54, 15, 15, 16 });
		remindertab.getDefaultCell().setBorderWidth(borderwidth);
		remindertab.getDefaultCell().setBorder(Rectangle.BOTTOM + Rectangle.TOP);
		remindertab.getDefaultCell().setBackgroundColor(headercolor);
		remindertab.getDefaultCell().setHorizontalAlignment(
				PdfPCell.ALIGN_LEFT);
		remindertab.addCell(new Phrase(params
				.getProperty("REMINDERITEMKEYLABEL"), getTableHeaderFont()));
		remindertab.getDefaultCell().setHorizontalAlignment(
				PdfPCell.ALIGN_CENTER);
		remindertab.addCell(new Phrase(params
				.getProperty("REMINDERITEMDATELABEL"), getTableHeaderFont()));
		remindertab.getDefaultCell().setHorizontalAlignment(
				PdfPCell.ALIGN_RIGHT);
		remindertab.addCell(new Phrase(params
				.getProperty("REMINDERITEMVALUELABEL"), getTableHeaderFont()));
		remindertab.addCell(new Phrase(params
				.getProperty("REMINDERITEMOPENVALUELABEL"),
				getTableHeaderFont()));

		// Reminded bills are maps with NAME, DATE, VALUE and BALANCE, items are BillItems; both
		// kinds go into one list before sorting.
		List<Object> obs = new ArrayList();
		obs.addAll(billmodel.getRemindedBills());
		obs.addAll(billmodel.getItems().values());

		// Map entries must carry a non-null DATE. Items without a date sort before every map and
		// before dated items, and two undated items compare equal.
		Collections.sort(obs, (Comparator<Object>) (o1, o2) -> {
			if (o1 instanceof Map && o2 instanceof Map) {
				return ((XDate) ((Map) o1).get("DATE")).compareTo((XDate) ((Map) o2).get("DATE"));
			} else if (o1 instanceof Map && o2 instanceof BillItem) {
				XDate d = ((BillItem) o2).getDate();

				if (d == null) {
					return 1;
				} else {
					return ((XDate) ((Map) o1).get("DATE")).compareTo(d);
				}
			} else if (o1 instanceof BillItem && o2 instanceof Map) {
				XDate d = ((BillItem) o1).getDate();

				if (d == null) {
					return -1;
				} else {
					return d.compareTo((XDate) ((Map) o2).get("DATE"));
				}
			} else {
				XDate d1 = ((BillItem) o1).getDate();
				XDate d2 = ((BillItem) o2).getDate();

				if (d1 == null && d2 == null) {
					return 0;
				} else if (d1 == null) {
					return -1;
				} else if (d2 == null) {
					return 1;
				} else {
					return d1.compareTo(d2);
				}
			}
		});

		remindertab.getDefaultCell().setBackgroundColor(Color.WHITE);

		for (Object o : obs) {

			// Jeder Eintrag hat Schluessel, Datum der Rechnung,
			// Rechnungssumme und Restbetrag.

			String name;
			String date;
			double value;
			double valuerest;

			if (o instanceof Map) {
				name = ((Map) o).get("NAME").toString();
				date = ((XDate) ((Map) o).get("DATE")).getI18NDMY(false, locale);
				value = ((Double) ((Map) o).get("VALUE")).doubleValue();
				valuerest = ((Double) ((Map) o).get("BALANCE")).doubleValue();
			} else if (o instanceof BillItem) {
				name = ((BillItem) o).getName();
				date = ((BillItem) o).getDate() != null ? ((BillItem) o)
						.getDate().getI18NDMY(false, locale) : "";
				value = ((BillItem) o).getGross();
				valuerest = ((BillItem) o).getOpenValue();
			} else {
				// Objects of any other type are skipped.
				continue;
			}

			// Entries whose open amount is below 0.001 in magnitude count as settled and are left
			// out.
			if (Math.abs(valuerest) < 0.001f) {
				continue;
			}

			remindertab.getDefaultCell().setHorizontalAlignment(
					PdfPCell.ALIGN_LEFT);
			remindertab.addCell(new Phrase(name, getTableRowFont()));
			remindertab.getDefaultCell().setHorizontalAlignment(
					PdfPCell.ALIGN_CENTER);
			remindertab.addCell(new Phrase(date, getTableRowFont()));
			remindertab.getDefaultCell().setHorizontalAlignment(
					PdfPCell.ALIGN_RIGHT);
			remindertab.addCell(new Phrase(formatValue(value), getTableRowFont()));
			remindertab.addCell(new Phrase(formatValue(valuerest), getTableRowFont()));
		}

		// From here the default cell spans three columns, so the label fills the left part of the
		// sum row.
		remindertab.getDefaultCell().setColspan(3);
		remindertab.addCell(new Phrase(params.getProperty("REMINDERAMOUNTLABEL"), getTableSumFont()));

		// Without _DATABASESUM the sum row carries only its label.
		if (billparams.containsKey("_DATABASESUM")) {
			remindertab.addCell(new Phrase(
					formatValue(((Number) billparams.get("_DATABASESUM")).doubleValue()),
					getTableSumFont()));
		}

		// REMINDERTABLEWIDTH defaults to 360 points.
		remindertab.setTotalWidth(Float.parseFloat(params
				.getProperty("REMINDERTABLEWIDTH", "360")));
		remindertab.setWidthPercentage(0.5f);

		// Passe die Positionierung an, damit nicht Teile der Tabelle am Rand
		// verloren
		// gehen

		if (currenty - remindertab.getTotalHeight() < currentpagemanager
				.getMainPartDown()) {
			addNewPage();
		}

		remindertab.writeSelectedRows(
				0,
				-1,
				currentpagemanager.getMainPartLeft(),
				currenty, pdfcontent);
		currenty = currenty - remindertab.getTotalHeight() - 5f;

		// Befindet sich die vertikale Position jetzt in der Fusszeile, so
		// beginne mit einer neuen Seite.

		if (currenty < currentpagemanager.getMainPartDown()) {
			addNewPage();
		}
	}

	/**
	 * Appends an open-item table with its own heading text, enabled by REMINDERWITHOPENITEM and
	 * skipped when the model has no open items; the sum row adds up the open values of the rows
	 * actually shown.
	 */
	private void printOpenItemTable() throws DocumentException {
		if (!Optional.ofNullable(params.getProperty("REMINDERWITHOPENITEM"))
				.map(Boolean::parseBoolean).orElse(false)) {
			return;
		}

		// Sorting works on this copy, not on the collection returned by getOpenItems.
		List<OpenItem> items = new LinkedList(billmodel.getOpenItems());

		if (items.isEmpty()) {
			return;
		}

		PdfPTable t = new PdfPTable(4);
		t.setWidths(new int[] { 54, 15, 15, 16 });
		t.getDefaultCell().setBorderWidth(borderwidth);
		t.getDefaultCell().setBorder(Rectangle.BOTTOM + Rectangle.TOP);
		t.getDefaultCell().setBackgroundColor(headercolor);
		t.getDefaultCell()
				.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
		t.addCell(new Phrase(params.getProperty("REMINDERITEMKEYLABEL"),
				getTableHeaderFont()));
		t.getDefaultCell().setHorizontalAlignment(
				PdfPCell.ALIGN_CENTER);
		t.addCell(new Phrase(params.getProperty("REMINDERITEMDATELABEL"),
				getTableHeaderFont()));
		t.getDefaultCell().setHorizontalAlignment(
				PdfPCell.ALIGN_RIGHT);
		t.addCell(new Phrase(params.getProperty("REMINDERITEMVALUELABEL"),
				getTableHeaderFont()));
		t.addCell(new Phrase(
				params.getProperty("REMINDERITEMOPENVALUELABEL"),
				getTableHeaderFont()));

		// Items are listed by date in ascending order.
		items.sort(Comparator.comparing(OpenItem::date));

		t.getDefaultCell().setBackgroundColor(Color.WHITE);

		double sum = 0;

		for (OpenItem item : items) {

			// Items with an open value below 0.001 in magnitude are neither shown nor summed, e.g.
			// open values 50.00, 0.0004 and -10.00 give a sum of 40.00.
			if (Math.abs(item.openValue()
					.doubleValue()) < 0.001f) {
				continue;
			}
			sum += item.openValue();

			t.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			t.addCell(new Phrase(item.invoice(), getTableRowFont()));
			t.getDefaultCell().setHorizontalAlignment(
					PdfPCell.ALIGN_CENTER);
			t.addCell(new Phrase(item.date().getI18NDMY(false, locale), getTableRowFont()));
			t.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			t.addCell(new Phrase(formatValue(item.value()
					.doubleValue()), getTableRowFont()));
			t.addCell(new Phrase(formatValue(item.openValue()
					.doubleValue()), getTableRowFont()));
		}

		t.getDefaultCell().setColspan(3);
		t.addCell(new Phrase(params.getProperty("REMINDERAMOUNTLABEL"), getTableSumFont()));
		t.addCell(new Phrase(formatValue(sum), getTableSumFont()));

		t.setTotalWidth(Float.parseFloat(params.getProperty("REMINDERTABLEWIDTH", "360")));
		t.setWidthPercentage(0.5f);

		// Passe die Positionierung an, damit nicht Teile der Tabelle am Rand
		// verloren
		// gehen

		if (currenty - t.getTotalHeight() < currentpagemanager.getMainPartDown()) {
			// The fit test covers the table alone; the heading text and empty line are written
			// after it, directly above the table.
			addNewPage();
		}

		writeColumnText(MF.format(params.getProperty("REMINDEROPENITEMHEADER"), billparams),
				basefont.getSize());
		writeColumnText("", basefont.getSize());

		// currenty is not moved after this table, which is the last content of a reminder.
		t.writeSelectedRows(0, -1, currentpagemanager.getMainPartLeft(), currenty, pdfcontent);
	}

	/**
	 * Writes multi-line text justified inside the main part, starting reservedspace below
	 * currenty, and leaves currenty at the end of the text, e.g. currenty 700 and reserved 12 put
	 * the column top at 688, with a leading of 12 * 1.3 = 15.6 for a 12 pt base font. Each line is
	 * placed separately so a line that does not fit moves whole to a new page.
	 */
	private void writeColumnText(String s, float reservedspace) {

		ColumnText ctext = new ColumnText(pdfcontent);
		BufferedReader r = new BufferedReader(new StringReader(s));

		int columnlines = 0;
		String line;

		ctext.setSimpleColumn(currentpagemanager.getMainPartLeft(),
				currentpagemanager.getMainPartDown(),
				currentpagemanager.getMainPartRight(), currenty - reservedspace,
				getBaseFont().getSize() * basefontspace, Element.ALIGN_JUSTIFIED);

		try {
			Phrase ph = null;

			while ((line = r.readLine()) != null) {

				// An empty line becomes a newline phrase so blank lines keep their height.
				ph = line.equals("") ? new Phrase("\n", getBaseFont())
						: new Phrase(line, getBaseFont());

				ctext.addText(ph);

				float prevy = ctext.getYLine();
				// go(true) only simulates: nothing is drawn, but the text is consumed and the y
				// line moves.
				int colstatus = ctext.go(true);

				// Wenn das Objekt nicht alles aufnehmen konnte, muss der Text
				// erneut hinzugefuegt werden
				// und eine neue Seite erzeugt werden.

				if (ColumnText.hasMoreText(colstatus)) {

					// The line moves whole to the new page, into a fresh column that starts at the
					// page's top without reserved space and uses the bare base font size as
					// leading, without the line-space factor.
					addNewPage();
					ctext = new ColumnText(pdfcontent);
					ctext.setSimpleColumn(currentpagemanager.getMainPartLeft(),
							currentpagemanager.getMainPartDown(),
							currentpagemanager.getMainPartRight(), currenty,
							getBaseFont().getSize(), Element.ALIGN_JUSTIFIED);
					ctext.setText(ph);
					ctext.go();

				} else {

					// Das Objekt konnte alles aufnehmen; der Text wird nach
					// dem Probelauf erneut hinzugefuegt und endgueltig
					// geschrieben.

					ctext.addText(ph);
					// The simulation consumed the phrase, so it is added again and the y line is
					// set back to where the simulation began before writing for real.
					ctext.setYLine(prevy);
					colstatus = ctext.go(false);
				}
			}

			// Later blocks continue below the last written line, possibly on a page added within
			// this call.
			currenty = ctext.getYLine();
			r.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException x) {
			x.printStackTrace();
		}

	}

	/**
	 * Strokes a rule across the main part at currenty and moves the cursor 2 points down so
	 * following content does not overlap the line.
	 */
	public void drawHorizontalLine() {
		pdfcontent.setLineWidth(borderwidth);
		pdfcontent.moveTo(currentpagemanager.getMainPartLeft(), currenty);
		pdfcontent.lineTo(currentpagemanager.getMainPartRight(), currenty);
		pdfcontent.stroke();
		currenty -= 2f;
	}

	/**
	 * e.g. 19 with the default template, two decimals and a German locale gives "19,00%".
	 */
	public String formatPercentage(double d) {
		return MF.format(percentageformattemplate, percentnf
				.format(d));
	}

	/**
	 * e.g. 1234.5 with the default template, two decimals and a German locale gives "1.234,50€".
	 */
	public String formatValue(double d) {
		return MF.format(valueformattemplate, currencynf.format(d));
	}

	public PdfContentByte getPDFContent() {
		return pdfcontent;
	}

	public PDFBillPageManager getCurrentPageManager() {
		return currentpagemanager;
	}

	/**
	 * PDF y grows upward, so moving down the page means a smaller currenty.
	 */
	public float getCurrentY() {
		return currenty;
	}

	public void setCurrentY(float currenty) {
		this.currenty = currenty;
	}

	/**
	 * A positive delta moves the cursor down, as printOriginatorTable does after each row.
	 */
	public void shiftCurrentY(float delta) {
		currenty -= delta;
	}

	public BillModel getBillModel() {
		return billmodel;
	}

	/**
	 * Returns the live map, so changes made by callers are seen by later templates.
	 */
	public Map<String, Object> getBillParams() {
		return billparams;
	}

	public Font getBaseFont() {
		return basefont;
	}

	public Font getTableSumFont() {
		return tablesumfont;
	}

	public Font getTripSumFont() {
		return tripsumfont;
	}

	public Font getTableRowFont() {
		return tablerowfont;
	}

	public Font getPageBoxFont() {
		return pageboxfont;
	}

	public Font getAddressBoxFont() {
		return addressboxfont;
	}

	public Font getTableHeaderFont() {
		return tableheaderfont;
	}

	public Font getCustomerRemarkFont() {
		return customerremarkfont;
	}

	public Font getAdminRemarkFont() {
		return adminremarkfont;
	}

	public Color getHeaderColor() {
		return headercolor;
	}

	public float getBorderWidth() {
		return borderwidth;
	}

	/**
	 * Page event that, at the end of each page of a draft or inconsistent bill, prints the
	 * configured watermark text three times diagonally across the page at 30 % opacity; an
	 * inconsistent bill uses INCONSISTENTWATERMARK in red and takes precedence, a draft uses
	 * DRAFTWATERMARK in gray.
	 */
	private class Watermarker extends PdfPageEventHelper {

		private final PdfGState gstate;

		public Watermarker() {
			gstate = new PdfGState();
			gstate.setFillOpacity(0.3f);
			gstate.setStrokeOpacity(0.3f);
		}

		@Override
		public void onEndPage(PdfWriter writer, Document document) {

			if (draft || inconsistent) {

				PdfContentByte pb = writer.getDirectContent();
				// Saving and restoring the graphics state keeps the transparency and fill colour
				// from affecting anything drawn later.
				pb.saveState();
				pb.setGState(gstate);
				pb.setColorFill(inconsistent ? Color.red : Color.gray);
				pb.beginText();
				// The watermark uses the base font's underlying font at 60 points.
				pb.setFontAndSize(getBaseFont().getBaseFont(), 60f);

				String rawstring = params.getProperty(inconsistent ? "INCONSISTENTWATERMARK"
						: "DRAFTWATERMARK");

				// The copies are centred horizontally at a quarter, half and three quarters of the
				// page height and rotated 45 degrees, e.g. at y 210.5, 421 and 631.5 on a page 842
				// points high.
				for (int i = 1; i < 4; i++) {
					pb.showTextAligned(Element.ALIGN_CENTER, rawstring,
							document.getPageSize().getWidth() / 2,
							i * document.getPageSize().getHeight() / 4, 45f);
				}

				pb.endText();
				pb.restoreState();
			}
		}
	}

}
