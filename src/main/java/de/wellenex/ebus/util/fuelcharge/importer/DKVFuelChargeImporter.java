/*
 * Reads a semicolon-separated ISO-8859-1 export of fuel card transactions into a FuelChargeInvoice
 * and its invoice lines. isRelevant and parseFuelCharges each wrap the given stream in their own
 * reader and close it, so each call needs a fresh stream. Parsing ignores rows until one of the
 * two header rows appears. It then takes the invoice date and id from a three-cell "Abrechnung:"
 * row, and only after that turns each row of at least 29 cells into a line. Product codes map
 * through ARTICLES to numeric articles, which CODES and FEES then group for the base class.
 */
package de.wellenex.ebus.util.fuelcharge.importer;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineStatus;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineType;
import de.wellenex.ebus.util.fuelcharge.AbstractFuelChargeImporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

// CHECKSTYLE.OFF: HideUtilityClassConstructor
public class DKVFuelChargeImporter extends AbstractFuelChargeImporter {
	// CHECKSTYLE.ON: HideUtilityClassConstructor

	private final static String[] HEADER = new String[]{"Karte", "Kennzeichen", "Fahrer", "km-Stand", "Lieferdatum", "Lieferzeit", "Beleg-Nr", "Erfassungsart", "Land", "SST", "Name", "Warenart",
		"Menge", "Preis", "Betrag", "Nachlass incl. USt", "Fee incl. USt",
		"Wert incl. USt", "Waehrung", "Wert incl. USt", "Zahlwaehrung",
		"USt", "Betrag USt", "Nachlass excl. USt", "Fee excl. USt", "Wert excl. USt", "Waehrung2", "Wert excl. USt", "Zahlwaehrung2",
		"Rechnung", "Kostenstelle"};

	/**
	 * Variant of HEADER in which the four currency column titles are blank; detection and parsing
	 * accept either. Rows are compared after split, and split drops only trailing empty strings,
	 * so these interior blanks still line up cell for cell.
	 */
	private final static String[] HEADER_ALT = new String[]{"Karte", "Kennzeichen", "Fahrer", "km-Stand", "Lieferdatum", "Lieferzeit", "Beleg-Nr", "Erfassungsart", "Land", "SST", "Name", "Warenart",
		"Menge", "Preis", "Betrag", "Nachlass incl. USt", "Fee incl. USt",
		"Wert incl. USt", "", "Wert incl. USt", "",
		"USt", "Betrag USt", "Nachlass excl. USt", "Fee excl. USt", "Wert excl. USt", "", "Wert excl. USt", "",
		"Rechnung", "Kostenstelle"};

	private static final BigDecimal ONEHUNDRED = new BigDecimal(100);
	private static final BigDecimal ONE = new BigDecimal(1);

	/**
	 * Index of the cell containing the serial number.
	 *
	 */
	private static final int CELLID_CARD = 0;
	/**
	 * Index of the cell containing the numberplate.
	 *
	 */
	private final static int CELLID_NUMBERPLATE = 1;
	/**
	 * Index of the cell containing the date.
	 *
	 */
	private final static int CELLID_DATE = 4;
	/**
	 * Index of the cell containing the time.
	 *
	 */
	private final static int CELLID_TIME = 5;
	/**
	 * Index of the cell containing the filling station.
	 *
	 */
	private final static int CELLID_SATION = 10;
	/**
	 * Index of the cell containing the fuel type.
	 *
	 */
	private final static int CELLID_PRODUCT = 11;
	/**
	 * Index of the cell containing amount of fuel.
	 *
	 */
	private final static int CELLID_AMOUNT = 12;
	/**
	 * Index of the cell containing price of fuellines and feelines.
	 *
	 */
	private final static int CELLID_GROSS = 19;
	/**
	 * Index of the cell containing currency of the charge.
	 *
	 */
	private final static int CELLID_CURRENCY = 20;
	/**
	 * Index of the cell containing VAT rate.
	 *
	 */
	private final static int CELLID_VATPERCENT = 21;
	/**
	 * Used for the settlement date and for each row's delivery date.
	 */
	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy");
	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

	/**
	 * Maps the leading product code of a row to the article number stored on the line; a code not
	 * listed here yields article -1.
	 */
	private final static Map<String, Integer> ARTICLES = new HashMap<>();
	/**
	 * Filled in the static block, one list per PRIMARY_CODES key.
	 */
	private final static Map<Enum<PRIMARY_CODES>, List<Integer>> CODES = new HashMap<>();
	/**
	 * Articles that make a row a FEE line; such rows add to the totals but never reach
	 * invoiceLines.
	 */
	private final static Set<Integer> FEES = new HashSet<>();

	static {
		// Every key gets a list first, so the get(...).add calls below never hit null, and keys
		// with no range stay as empty lists.
		for (int i = 0; i < PRIMARY_CODES.values().length; i++) {
			CODES.put(PRIMARY_CODES.values()[i], new ArrayList<>());
		}
		ARTICLES.put("0009", 1);
		ARTICLES.put("0012", 2);
		ARTICLES.put("0028", 3);
		ARTICLES.put("0010", 4);
		ARTICLES.put("0021", 5);
		ARTICLES.put("0011", 6);
		ARTICLES.put("0023", 7);
		ARTICLES.put("0018", 8);
		ARTICLES.put("0033", 9);
		ARTICLES.put("0016", 10);
		ARTICLES.put("0019", 11);
		ARTICLES.put("0035", 12);
		ARTICLES.put("0036", 13);
		ARTICLES.put("0030", 14);
		ARTICLES.put("0038", 15);
		ARTICLES.put("0032", 16);
		ARTICLES.put("0048", 17);
		ARTICLES.put("0006", 18);
		ARTICLES.put("0013", 19);
		ARTICLES.put("0020", 20);
		ARTICLES.put("0042", 21);
		ARTICLES.put("0003", 22);
		ARTICLES.put("0008", 23);

		ARTICLES.put("0096", 100);
		ARTICLES.put("0064", 101);

		ARTICLES.put("0577", 200);
		ARTICLES.put("0501", 201);
		ARTICLES.put("0509", 202);
		ARTICLES.put("0510", 203);
		ARTICLES.put("0513", 204);
		ARTICLES.put("0515", 205);
		ARTICLES.put("0522", 206);
		ARTICLES.put("0614", 207);
		ARTICLES.put("0080", 208);
		ARTICLES.put("0095", 209);
		ARTICLES.put("0502", 210);
		ARTICLES.put("0081", 211);

		ARTICLES.put("0085", 300);
		ARTICLES.put("0078", 301);
		ARTICLES.put("0058", 302);
		ARTICLES.put("0088", 303);
		ARTICLES.put("0059", 304);
		ARTICLES.put("008Z", 305);

		ARTICLES.put("00IP", 500);
		ARTICLES.put("0CGF", 501);
		ARTICLES.put("01ER", 502);

		// The ranges mirror the blocks of ARTICLES: 1 to 23 go to FUELTYPES, 100 to 101 to UTIL,
		// 300 to 305 to SERVICES and 200 to 211 to OTHER; 500 to 502 go only into FEES and appear
		// in no CODES list.
		for (int i = 1; i <= 23; i++) {
			CODES.get(PRIMARY_CODES.FUELTYPES).add(i);
		}
		for (int i = 100; i <= 101; i++) {
			CODES.get(PRIMARY_CODES.UTIL).add(i);
		}
		for (int i = 300; i <= 305; i++) {
			CODES.get(PRIMARY_CODES.SERVICES).add(i);
		}
		for (int i = 200; i <= 211; i++) {
			CODES.get(PRIMARY_CODES.OTHER).add(i);
		}
		for (int i = 500; i <= 502; i++) {
			FEES.add(i);
		}
	}

	/**
	 * The company and format names set here are copied onto every invoice that parseFuelCharges
	 * builds.
	 */
	public DKVFuelChargeImporter(final Locale locale) {
		super(locale);
		this.companyName = "DKV";
		this.formatName = "CSV-6/2014";
		this.includeInPropertiesXML = true;
	}

	/**
	 * Scans the whole stream and returns true as soon as it has seen both a recognised header row
	 * and an "Abrechnung:" row with a dd.MM.yyyy date in its second cell, in either order. If
	 * input ends first, it returns false. Unlike parsing, it does not require the settlement row
	 * to follow the header.
	 */
	@Override
	public boolean isRelevant(final InputStream inputstream) throws IOException {
		boolean headerline_ok = false;
		boolean abrechnung_ok = false;
		try (final BufferedReader source = new BufferedReader(new InputStreamReader(inputstream, this.getEncoding()))) {
			String line;
			while (null != (line = source.readLine())) {
				final String[] cells = line.split(";");
				if (EqualityUtilities.equals(cells, HEADER)) {
					headerline_ok = true;
				}
				if (EqualityUtilities.equals(cells, HEADER_ALT)) {
					headerline_ok = true;
				}
				if (cells.length == 3) {
					if ("Abrechnung:".equals(cells[0])) {
						LocalDate abrechnung_date = null;
						// A parse failure is swallowed and leaves the date null, so a malformed
						// settlement row does not count.
						try {
							abrechnung_date = LocalDate.parse(cells[1], DATE_FORMAT);
						} catch (final Exception e) {
						}
						if (abrechnung_date != null) {
							abrechnung_ok = true;
						}
					}
				}
				if (headerline_ok && abrechnung_ok) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the charset encoding used by this importer.
	 */
	private Charset getEncoding() {
		return StandardCharsets.ISO_8859_1;
	}

	/**
	 * Converts a decimal-comma number, with or without a percent sign, to two decimals rounded
	 * half up. For example, "19,00%" becomes 19.00 and "12,345" becomes 12.35. A non-numeric cell
	 * throws NumberFormatException out of the import.
	 */
	private BigDecimal extractDoubleFromString(final String n) {
		return new BigDecimal(n.replace(",", ".").replace("%", "")).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public FuelChargeInvoice parseFuelCharges(final InputStream inputstream, final TimeZone inputtimezone) throws IOException {
		try (final BufferedReader source = new BufferedReader(new InputStreamReader(inputstream, this.getEncoding()))) {
			final FuelChargeInvoice charges = new FuelChargeInvoice();

			charges.invoicingparty = this.companyName;
			charges.importer = FuelChargeInvoiceImporterSymbol.DKV;
			charges.formatname = this.formatName;
			charges.companyname = this.companyName;

			// Stays null until a settlement row is read, and while null it keeps every data row
			// out.
			charges.invoicedate = null;
			this.invoiceLines = new ArrayList<>();

			charges.invoiceid = "";
			charges.nettoamount = 0.0;
			charges.vat = 0.0;
			charges.grossamount = 0.0;

			// Counts every physical line, including the header and skipped rows, so each line's
			// linenumber is its position in the file.
			int linenumber_current = 0;
			boolean header_seen = false;
			String line;
			while (null != (line = source.readLine())) {
				linenumber_current++;

				final String[] cells = line.split(";");

				// Rows before the header are discarded, including any settlement row.
				if (!header_seen) {
					if (EqualityUtilities.equals(cells, HEADER)) {
						header_seen = true;
					} else {
						if (EqualityUtilities.equals(cells, HEADER_ALT)) {
							header_seen = true;
						}
					}
					continue;
				}

				// A later settlement row overwrites date and id, and one with an unparseable date
				// is skipped. The id is "Id-" followed by the date cell exactly as written.
				if (cells.length == 3) {
					if ("Abrechnung:".equals(cells[0])) {
						final LocalDate date;
						try {
							date = LocalDate.parse(cells[1], DATE_FORMAT);
						} catch (final Exception e) {
							continue;
						}
						charges.invoicedate = XDate.create(date);
						charges.invoiceid = "Id-" + cells[1];
						continue;
					}
				}

				// Because split drops trailing empty strings, a row with blank trailing columns
				// can have fewer than the 31 header cells. Any row of at least 29 cells is
				// accepted, which still covers every index read here, the highest being 21.
				if (charges.invoicedate == null || cells.length < 29) {
					continue;
				} else {

					final FuelChargeInvoiceLine line_new = new FuelChargeInvoiceLine();
					line_new.linenumber = linenumber_current;
					line_new.status = FuelChargeInvoiceLineStatus.UNHANDLED;

					// The rate is divided by 100 at its own scale of two, 1 is added, and the
					// gross is divided at its scale of two. For example, gross 119.00 with
					// "19,00%" gives 0.19, a divisor of 1.19 and net 100.00, leaving VAT 19.00.
					final BigDecimal amount = this.extractDoubleFromString(cells[CELLID_GROSS]);
					final BigDecimal amount_without_vat = amount.divide(this.extractDoubleFromString(cells[CELLID_VATPERCENT]).divide(ONEHUNDRED, RoundingMode.HALF_UP).add(ONE),
						RoundingMode.HALF_UP);

					// These totals grow for every accepted row, fee rows included.
					charges.grossamount += amount.doubleValue();
					charges.nettoamount += amount_without_vat.doubleValue();
					charges.vat += amount.subtract(amount_without_vat).doubleValue();

					// Splitting on \b with limit 2 keeps the text up to the first word boundary,
					// so a cell "0009 Diesel" is looked up as "0009".
					final Integer id = ARTICLES.get(cells[CELLID_PRODUCT].split("\\b", 2)[0]);
					if (id == null) {
						line_new.article = -1;
					} else {
						line_new.article = id;
					}

					// Article -1 is not in FEES, so unmapped products become BODY lines.
					if (this.getFees().contains(line_new.article)) {
						line_new.linetype = FuelChargeInvoiceLineType.FEE;
					} else {
						line_new.linetype = FuelChargeInvoiceLineType.BODY;
					}
					this.setupFuelchargeInvoiceLine(line_new, cells);

					if (line_new.linetype == FuelChargeInvoiceLineType.FEE) {
						continue;
					}

					this.invoiceLines.add(line_new);

				}
			}

			return charges;
		}
	}

	/**
	 * Returns the Set of fee identifiers.
	 *
	 * @return the fees
	 */
	@Override
	protected Set<Integer> getFees() {
		return FEES;
	}

	/**
	 * The same static, mutable map is returned to every caller and every instance.
	 */
	@Override
	public Map<Enum<PRIMARY_CODES>, List<Integer>> getCodes() {
		return CODES;
	}

	/**
	 * Extracts informations from given cells and put them into the given {@link FuelChargeInvoiceLine}.
	 *
	 * @param line A fuel charge invoice line
	 * @param cells An array holding informations about invoiceline
	 */
	protected void setupFuelchargeInvoiceLine(final FuelChargeInvoiceLine line, final String[] cells) {
		// The card number is assigned before the inherited single-argument setup runs. Fee lines
		// return right after it without date, station, amount, currency or price.
		line.serialnumber = cells[CELLID_CARD];
		this.setupFuelchargeInvoiceLine(line);
		if (line.linetype == FuelChargeInvoiceLineType.FEE) {
			return;
		}

		// Date and time are joined with seconds set to zero; if either fails to parse, thedate is
		// left unset and the row is still imported.
		try {
			final LocalDate date = LocalDate.parse(cells[CELLID_DATE], DATE_FORMAT);
			final LocalTime time = LocalTime.parse(cells[CELLID_TIME], TIME_FORMAT);
			line.thedate = XDate.create(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
		} catch (final Exception e) {
		}

		line.fillingstation = cells[CELLID_SATION];
		// Quantity is rounded to two decimals. The price is the same gross cell that fed
		// grossamount.
		line.amount = this.extractDoubleFromString(cells[CELLID_AMOUNT]).doubleValue();

		line.currency = cells[CELLID_CURRENCY];
		line.price = this.extractDoubleFromString(cells[CELLID_GROSS]).doubleValue();
	}
}
