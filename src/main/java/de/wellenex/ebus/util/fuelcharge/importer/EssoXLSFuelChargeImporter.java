package de.wellenex.ebus.util.fuelcharge.importer;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineStatus;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineType;
import de.wellenex.ebus.util.fuelcharge.AbstractFuelChargeImporter;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Importer for the Esso card transaction list as Excel 97 file (.xls, HSSF). Only the first sheet
 * is read. The header row is the first of the top rows that carries all HEADERS (extra columns and
 * any order are fine; columns are found by name). Every later row with a card number is one
 * receipt; the invoice number and date come from the first receipt.
 */
public class EssoXLSFuelChargeImporter extends AbstractFuelChargeImporter {

	private static final String INVOICENR = "Rechnungsnummer";
	private static final String INVOICEDATE = "Rechnungsdatum";
	private static final String CARD = "Kartennummer";
	private static final String DATE = "Datum";
	private static final String TIME = "Uhrzeit";
	private static final String STATION = "Tankstelle";
	private static final String ARTICLE = "Produktcode";
	private static final String AMOUNT = "Menge";
	private static final String NETTO = "Netto";
	private static final String VAT = "MwSt.";
	private static final String GROSS = "Brutto";

	private static final List<String> HEADERS = Arrays.asList(INVOICENR, INVOICEDATE, CARD, DATE, TIME, STATION,
			ARTICLE, "Produkt", AMOUNT, NETTO, VAT, GROSS);

	/**
	 * How many rows from the top are searched for the header row.
	 */
	private static final int HEADERSEARCHROWS = 10;

	private final static Map<Enum<PRIMARY_CODES>, List<Integer>> codes = new HashMap<>();

	static {
		// Every PRIMARY_CODES key gets a list, so getCodes() never returns null for a key.
		for (PRIMARY_CODES pc : PRIMARY_CODES.values()) {
			codes.put(pc, new ArrayList<>());
		}
		// Kraftstoffe: Super, Super Plus, Diesel, Diesel Premium, Normal, AdBlue, Autogas, Erdgas
		codes.get(PRIMARY_CODES.FUELTYPES).addAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8));
		// Dienstleistungen: Waesche, Pflege
		codes.get(PRIMARY_CODES.SERVICES).addAll(Arrays.asList(20, 21));
		// Nebenkosten: Oel, Zubehoer
		codes.get(PRIMARY_CODES.UTIL).addAll(Arrays.asList(10, 11));
		// Shop
		codes.get(PRIMARY_CODES.SHOP).addAll(Arrays.asList(30));
	}

	/**
	 * Kartengebuehren
	 */
	private final static Set<Integer> fees = new HashSet<>(Arrays.asList(90, 91));

	private final DataFormatter formatter = new DataFormatter(Locale.GERMANY);

	public EssoXLSFuelChargeImporter(final Locale locale) {
		super(locale);
		companyName = "Esso";
		formatName = "XLS";
		includeInPropertiesXML = true;
	}

	@Override
	public boolean isRelevant(final InputStream file) throws IOException {
		final InputStream in = FileMagic.prepareToCheckMagic(file);
		// Only the binary .xls layout (OLE2) is read; .xlsx and text files are not Esso XLS.
		if (FileMagic.valueOf(in) != FileMagic.OLE2) {
			return false;
		}
		try (HSSFWorkbook wb = new HSSFWorkbook(in)) {
			return findHeader(wb.getSheetAt(0)) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return the column of each header name, with the row index under the key null; or null if
	 *         no header row is found
	 */
	private Map<String, Integer> findHeader(final Sheet sheet) {
		for (int r = sheet.getFirstRowNum(); r >= 0 && r < Math.min(sheet.getLastRowNum() + 1, HEADERSEARCHROWS); r++) {
			final Row row = sheet.getRow(r);
			if (row == null) {
				continue;
			}
			final Map<String, Integer> columns = new HashMap<>();
			for (final Cell cell : row) {
				if (cell.getCellType() == CellType.STRING) {
					columns.putIfAbsent(cell.getStringCellValue().trim(), cell.getColumnIndex());
				}
			}
			if (columns.keySet().containsAll(HEADERS)) {
				columns.put(null, r);
				return columns;
			}
		}
		return null;
	}

	@Override
	public FuelChargeInvoice parseFuelCharges(final InputStream file, final TimeZone tz) throws IOException {
		final FuelChargeInvoice invoice = new FuelChargeInvoice();
		invoice.invoicingparty = "Esso";
		invoice.importer = FuelChargeInvoiceImporterSymbol.ESSOXLS;
		invoice.formatname = formatName;
		invoice.companyname = companyName;

		// Reset on every call so lines from an earlier parse do not carry over.
		invoiceLines = new ArrayList<>();

		double netto = 0;
		double vat = 0;
		double gross = 0;

		try (HSSFWorkbook wb = new HSSFWorkbook(FileMagic.prepareToCheckMagic(file))) {
			final Sheet sheet = wb.getSheetAt(0);
			final Map<String, Integer> col = findHeader(sheet);
			if (col == null) {
				throw new IllegalArgumentException("No Esso header row found");
			}

			for (int r = col.get(null) + 1; r <= sheet.getLastRowNum(); r++) {
				final Row row = sheet.getRow(r);
				// Rows without card number (blank rows, sum rows) are no receipts.
				if (row == null || text(row, col.get(CARD)).isEmpty()) {
					continue;
				}

				if (invoice.invoiceid == null) {
					invoice.invoiceid = text(row, col.get(INVOICENR));
					invoice.invoicedate = XDate.create(date(row, col.get(INVOICEDATE)));
				}

				// Fee rows count toward the totals like all others.
				netto += number(row, col.get(NETTO));
				vat += number(row, col.get(VAT));
				gross += number(row, col.get(GROSS));

				final FuelChargeInvoiceLine ticket = new FuelChargeInvoiceLine();
				// The line number is the sheet row index.
				ticket.linenumber = r;
				ticket.status = FuelChargeInvoiceLineStatus.UNHANDLED;
				ticket.article = (int) number(row, col.get(ARTICLE));
				ticket.linetype = getFees().contains(ticket.article) ? FuelChargeInvoiceLineType.FEE : FuelChargeInvoiceLineType.BODY;

				setupFuelchargeInvoiceLine(ticket);

				// Fee rows produce no invoice line.
				if (ticket.linetype == FuelChargeInvoiceLineType.FEE) {
					continue;
				}

				ticket.serialnumber = text(row, col.get(CARD));
				// Date and time as written in the file (local time of the filling station).
				ticket.thedate = XDate.create(date(row, col.get(DATE)).atTime(time(row, col.get(TIME))));
				ticket.fillingstation = text(row, col.get(STATION));
				ticket.amount = number(row, col.get(AMOUNT));
				ticket.currency = "EUR";
				ticket.price = number(row, col.get(GROSS));

				invoiceLines.add(ticket);
			}
		}
		// This count excludes fee rows.
		System.out.println("Anzahl gescannter Belege " + invoiceLines.size());

		invoice.nettoamount = netto;
		invoice.vat = vat;
		invoice.grossamount = gross;

		return invoice;
	}

	/**
	 * The cell as shown in Excel, trimmed; "" for a missing cell.
	 */
	private String text(final Row row, final int c) {
		return formatter.formatCellValue(row.getCell(c)).trim();
	}

	/**
	 * A number cell, or a text in German notation ("1.234,56").
	 */
	private double number(final Row row, final int c) {
		final Cell cell = row.getCell(c);
		if (cell != null && cell.getCellType() == CellType.NUMERIC) {
			return cell.getNumericCellValue();
		}
		final String t = text(row, c);
		if (t.isEmpty()) {
			return 0;
		}
		return Double.parseDouble(t.replace(".", "").replace(',', '.'));
	}

	/**
	 * A date cell, or a text dd.MM.yyyy.
	 */
	private LocalDate date(final Row row, final int c) {
		final Cell cell = row.getCell(c);
		if (cell != null && cell.getCellType() == CellType.NUMERIC) {
			return cell.getLocalDateTimeCellValue().toLocalDate();
		}
		final String[] dmy = text(row, c).split("\\.");
		return LocalDate.of(Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1]), Integer.parseInt(dmy[0]));
	}

	/**
	 * A time cell (fraction of a day), or a text HH:mm[:ss]; midnight for an empty cell.
	 */
	private LocalTime time(final Row row, final int c) {
		final Cell cell = row.getCell(c);
		if (cell != null && cell.getCellType() == CellType.NUMERIC) {
			return cell.getLocalDateTimeCellValue().toLocalTime();
		}
		final String t = text(row, c);
		return t.isEmpty() ? LocalTime.MIDNIGHT : LocalTime.parse(t.length() == 4 ? "0" + t : t);
	}

	@Override
	public Map<Enum<PRIMARY_CODES>, List<Integer>> getCodes() {
		return codes;
	}

	@Override
	protected Set<Integer> getFees() {
		return fees;
	}
}
