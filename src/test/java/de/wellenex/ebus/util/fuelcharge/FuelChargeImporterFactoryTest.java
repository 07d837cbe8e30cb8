/*
 * Writes small invoices in the Aral IFC, Esso XLS, Tesla CSV, Novofleet, Shell ETD and Westfalen
 * XLSX formats into a temporary folder and parses them. FuelChargeImporterFactory must pick the
 * matching importer from the file and throw for an unknown file. Each importer's parseFuelCharges
 * returns the invoice, and getFuelChargeInvoiceLines then gives the lines it read. The helpers
 * place values at fixed character positions or field indexes, so the test data spells out each
 * layout's offsets.
 */
package de.wellenex.ebus.util.fuelcharge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;
import de.wellenex.ebus.util.fuelcharge.importer.AralIfcFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.EssoXLSFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.NovofleetFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.ShellETDFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.TeslaFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.WestfalenFuelChargeImporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FuelChargeImporterFactoryTest {

	private static final TimeZone TZ = TimeZone.getTimeZone("Europe/Berlin");

	@TempDir
	Path dir;

	/**
	 * Overwrites the characters from pos onward. A value running past the end of the array throws.
	 */
	private static void put(char[] line, int pos, String v) {
		v.getChars(0, v.length(), line, pos);
	}

	/**
	 * Builds an Aral record of 366 characters, blank except for the given values, with the type
	 * code at 0 and '*' as the last character. For example, record("10", "37", "R000004711") puts
	 * 10 at positions 0 to 1 and the invoice number from position 37 on.
	 */
	private static String record(String type, String... posvalues) {
		char[] l = fixed(366, posvalues).toCharArray();
		l[365] = '*';
		put(l, 0, type);
		return new String(l);
	}

	/** A line of the given length, blank but for the values at their positions. */
	private static String fixed(int length, String... posvalues) {
		char[] l = new char[length];
		Arrays.fill(l, ' ');
		// posvalues holds pairs of position and value. Where two values overlap, the later one
		// wins.
		for (int i = 0; i < posvalues.length; i += 2)
			put(l, Integer.parseInt(posvalues[i]), posvalues[i + 1]);
		return new String(l);
	}

	/** A record of 31 ";"-separated fields, empty but for the values at their indexes. */
	private static String fields(String... posvalues) {
		String[] f = new String[31];
		Arrays.fill(f, "");
		for (int i = 0; i < posvalues.length; i += 2)
			f[Integer.parseInt(posvalues[i])] = posvalues[i + 1];
		return String.join(";", f);
	}

	/** Aral IFC-080401: header, two fuel records, one fee record (article 0x65), trailer. */
	private File aralIfc() throws Exception {
		// The invoice number R000004711 sits at position 37 of the header. The trailer's amounts
		// are 997, 192 and 1189, and 997 + 192 = 1189.
		String data = String.join("\r\n",
				record("10", "2", "BP04", "12", "2612011200", "22", "EUR", "37", "R000004711", "47", "261201", "54", "123456"),
				record("20", "14", "000101", "40", "0830", "120", "261105", "152", "ARAL BERLIN", "182", "000001", "211", "000004250", "259", "0000006375"),
				record("20", "14", "000102", "40", "1715", "120", "261120", "152", "ARAL HAMBURG", "182", "000003", "211", "000003100", "259", "0000005270"),
				record("20", "14", "000103", "40", "1716", "120", "261120", "152", "ARAL HAMBURG", "182", "000101", "211", "000000100", "259", "0000000250"),
				record("90", "27", "0000000000000997", "43", "0000000000000192", "59", "0000000000001189")) + "\r\n";
		File f = dir.resolve("aral.ifc").toFile();
		Files.writeString(f.toPath(), data, StandardCharsets.ISO_8859_1);
		return f;
	}

	/** Esso XLS: title row, header in the third row, two receipts, one card fee (90), sum row. */
	private File essoXls() throws Exception {
		File f = dir.resolve("esso.xls").toFile();
		// Row index 1 stays empty and the header is in row index 2. The three data rows take
		// indexes 3 to 5.
		try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream os = new FileOutputStream(f)) {
			Sheet s = wb.createSheet();
			s.createRow(0).createCell(0).setCellValue("Esso Card Transaktionsliste");
			List<String> hd = List.of("Rechnungsnummer", "Rechnungsdatum", "Kartennummer", "Datum", "Uhrzeit", "Tankstelle",
					"Produktcode", "Produkt", "Menge", "Netto", "MwSt.", "Brutto");
			Row hr = s.createRow(2);
			for (int i = 0; i < hd.size(); i++)
				hr.createCell(i).setCellValue(hd.get(i));
			// Each row holds the card, the day in December, the time, the station and the product
			// code. The last four values are written to columns 8 to 11, under Menge, Netto, MwSt.
			// and Brutto.
			Object[][] rows = {{"7076000011", 3, "09:30", "Esso Koeln", 3, 40.5, 56.13, 10.66, 66.79},
					{"7076000022", 14, "17:15", "Esso Bonn", 1, 30.0, 45.38, 8.62, 54.00},
					{"7076000022", 14, "17:15", "Esso Bonn", 90, 1.0, 2.10, 0.40, 2.50}};
			for (int r = 0; r < rows.length; r++) {
				Object[] v = rows[r];
				Row row = s.createRow(3 + r);
				row.createCell(0).setCellValue("ES-2026-12");
				row.createCell(1).setCellValue("31.12.2026");
				row.createCell(2).setCellValue((String) v[0]);
				// Month 11 is December, because GregorianCalendar counts months from 0.
				row.createCell(3).setCellValue(new GregorianCalendar(2026, 11, (Integer) v[1]).getTime());
				row.createCell(4).setCellValue((String) v[2]);
				row.createCell(5).setCellValue((String) v[3]);
				row.createCell(6).setCellValue((Integer) v[4]);
				row.createCell(7).setCellValue("Produkt");
				for (int i = 5; i < 9; i++)
					row.createCell(i + 3).setCellValue((Double) v[i]);
			}
			// The sum row puts 66.79 + 54.00 + 2.50 = 123.29 under Brutto. Reading it as a receipt
			// would double the total.
			s.createRow(7).createCell(11).setCellValue(123.29);
			wb.write(os);
		}
		return f;
	}

	@Test
	void mainPicksTheImporterAndReadsEveryCharge() throws Exception {
		File aral = aralIfc();
		File esso = essoXls();
		// main runs on both files only to show that it completes without throwing.
		FuelChargeImporterFactory.main(new String[] {aral.getPath()});
		FuelChargeImporterFactory.main(new String[] {esso.getPath()});

		AbstractFuelChargeImporter ai = FuelChargeImporterFactory.getRelevantImporter(aral, Locale.GERMANY);
		assertInstanceOf(AralIfcFuelChargeImporter.class, ai);
		FuelChargeInvoice inv = ai.parseFuelCharges(aral, TZ);
		assertEquals("R000004711", inv.invoiceid);
		// 11.89 is the trailer's 1189 with two decimal places.
		assertEquals(11.89, inv.grossamount, 1e-9);
		// header, the two fuel records, trailer; the fee record is left out
		assertEquals(List.of(10, 20, 20, 30), ai.getFuelChargeInvoiceLines().stream().map(l -> l.linetype).toList());

		assertInstanceOf(EssoXLSFuelChargeImporter.class, FuelChargeImporterFactory.getRelevantImporter(esso, Locale.GERMANY));
	}

	@Test
	void unknownFileIsRejected() throws Exception {
		// A file matching no known layout makes the factory throw IllegalArgumentException.
		File f = dir.resolve("x.txt").toFile();
		Files.writeString(f.toPath(), "nothing\n");
		assertThrows(IllegalArgumentException.class, () -> FuelChargeImporterFactory.getRelevantImporter(f, Locale.GERMANY));
	}

	@Test
	void essoReceiptsFeesAndTotals() throws Exception {
		EssoXLSFuelChargeImporter imp = new EssoXLSFuelChargeImporter(Locale.GERMANY);
		FuelChargeInvoice inv = imp.parseFuelCharges(essoXls(), TZ);
		assertEquals("ES-2026-12", inv.invoiceid);
		// the fee row counts toward the totals, the sum row does not
		assertEquals(123.29, inv.grossamount, 1e-9);
		// VAT sums all three rows: 10.66 + 8.62 + 0.40 = 19.68.
		assertEquals(19.68, inv.vat, 1e-9);
		List<FuelChargeInvoiceLine> lines = imp.getFuelChargeInvoiceLines();
		// The fee row, product 90, gives no line, which leaves the two receipts.
		assertEquals(2, lines.size());
		FuelChargeInvoiceLine second = lines.get(1);
		assertEquals("7076000022", second.serialnumber);
		// The article comes from Produktcode, the amount from Menge and the price from Brutto.
		assertEquals(1, second.article);
		assertEquals(30.0, second.amount, 1e-9);
		assertEquals(54.0, second.price, 1e-9);
		// The date cell and the time text are combined: 14 December plus 17:15.
		assertEquals(LocalDateTime.of(2026, 12, 14, 17, 15), second.thedate.toLocalDateTime());
	}

	@Test
	void teslaTotalsStartAtZero() throws Exception {
		// One charge row: Total Exc. VAT 10.00 and Total Inc. VAT 11.90 must become the invoice
		// totals exactly, which shows the totals start from zero. QuantityBase "20.5 kwh" becomes
		// the line amount without its unit.
		String header = "ChargeStartDateTime,ChargeStopDateTime,ChargeStartDateTime (UTC),ChargeStopDateTime (UTC),Vin,Model,Country,SiteLocationName,Description,QuantityBase,QuantityTier1,QuantityTier2,QuantityTier3,QuantityTier4,UnitCostBase,UnitCostTier1,UnitCostTier2,UnitCostTier3,UnitCostTier4,VAT,Total Exc. VAT,Total Inc. VAT,Cdr Id,Tax_S_VAT";
		String row = "2026-12-01 10:00,2026-12-01 10:30,2026-12-01T09:00:00Z,2026-12-01T09:30:00Z,VIN1,Model 3,DE,Berlin,CHARGING : PAYMENT,20.5 kwh,0,0,0,0,0.5,0,0,0,0,1.90,10.00,11.90,c1,19";
		File f = dir.resolve("tesla.csv").toFile();
		Files.writeString(f.toPath(), header + "\n" + row + "\n");
		TeslaFuelChargeImporter imp = new TeslaFuelChargeImporter(Locale.GERMANY);
		FuelChargeInvoice inv = imp.parseFuelCharges(f, TZ);
		assertEquals(11.90, inv.grossamount, 1e-9);
		assertEquals(10.00, inv.nettoamount, 1e-9);
		assertEquals(20.5, imp.getFuelChargeInvoiceLines().get(0).amount, 1e-9);
	}

	@Test
	void novofleetQuantityWithThreeDecimals() throws Exception {
		String data = String.join("\r\n",
				fixed(147, "0", "SV00", "90", "20261231", "144", "1.0"),
				fixed(147, "0", "SV10", "67", "NF-2026-12"),
				fixed(385, "0", "SV20", "22", "4711", "48", "20261214171500", "83", "NOVO ESSEN", "106", "0009",
						"276", "40,125", "344", "50,00", "357", "9,50", "368", "59,50", "381", "EUR ")) + "\r\n";
		File f = dir.resolve("novofleet.txt").toFile();
		Files.writeString(f.toPath(), data, StandardCharsets.ISO_8859_1);
		AbstractFuelChargeImporter imp = FuelChargeImporterFactory.getRelevantImporter(f, Locale.GERMANY);
		assertInstanceOf(NovofleetFuelChargeImporter.class, imp);
		FuelChargeInvoice inv = imp.parseFuelCharges(f, TZ);
		assertEquals("NF-2026-12", inv.invoiceid);
		// 40,125 is read with its decimal comma and rounded to two places, giving 40.13.
		assertEquals(40.13, imp.getFuelChargeInvoiceLines().get(0).amount, 1e-9);
	}

	@Test
	void shellEtdInvoiceNumberAndDate() throws Exception {
		// A header record 800 and one charge record 802, separated by ';' and using decimal
		// commas.
		String data = String.join("\r\n",
				fields("0", "800", "3", "EUROSHELL DEUTSCHLAND", "4", "DE2026123456", "5", "31.12.2026", "13", "60"),
				fields("0", "802", "5", "0000123456789012", "8", "14", "9", "0001", "11", "ESSEN", "12", "14.12.2026",
						"13", "949", "15", "20", "16", "40,5", "21", "9,50", "22", "50,00", "25", "59,50", "30", "SHELL")) + "\r\n";
		File f = dir.resolve("shell.etd").toFile();
		Files.writeString(f.toPath(), data, StandardCharsets.ISO_8859_1);
		AbstractFuelChargeImporter imp = FuelChargeImporterFactory.getRelevantImporter(f, Locale.GERMANY);
		assertInstanceOf(ShellETDFuelChargeImporter.class, imp);
		FuelChargeInvoice inv = imp.parseFuelCharges(f, TZ);
		// The invoice id is field 4 of the 800 record with -NAT appended.
		assertEquals("DE2026123456-NAT", inv.invoiceid);
		// The invoice date comes from field 5 of the 800 record.
		assertEquals(LocalDate.of(2026, 12, 31), inv.invoicedate.toLocalDateTime().toLocalDate());
	}

	@Test
	void westfalenRowsAfterAnEmptyRow() throws Exception {
		File f = dir.resolve("westfalen.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream os = new FileOutputStream(f)) {
			Sheet s = wb.createSheet();
			s.createRow(0).createCell(0).setCellValue("KDID");
			for (int r : new int[] {1, 3}) { // row 2 left empty
				Row row = s.createRow(r);
				row.createCell(1).setCellValue("70010" + r);
				row.createCell(2).setCellValue(new GregorianCalendar(2026, 11, 31).getTime());
				row.createCell(3).setCellValue(new GregorianCalendar(2026, 11, 10 + r).getTime());
				row.createCell(4).setCellValue(36000);
				row.createCell(7).setCellValue(1);
				row.createCell(10).setCellValue(40.0);
				row.createCell(13).setCellValue(59.5);
				row.createCell(15).setCellValue(50.0);
				row.createCell(18).setCellValue(9.5);
			}
			wb.write(os);
		}
		WestfalenFuelChargeImporter imp = new WestfalenFuelChargeImporter(Locale.GERMANY);
		FuelChargeInvoice inv = imp.parseFuelCharges(f, TZ);
		// Both data rows count, even with the empty row between them: 59.5 in column 13 twice
		// gives 119.0.
		assertEquals(119.0, inv.grossamount, 1e-9);
		assertEquals(2, imp.getFuelChargeInvoiceLines().size());
	}
}
