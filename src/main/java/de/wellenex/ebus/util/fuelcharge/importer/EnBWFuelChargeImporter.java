/*
 * Reads a semicolon-separated UTF-8 export of charging sessions and related charges into a
 * FuelChargeInvoice. The first row is the header; isRelevant checks it together with "Standard" in
 * the third cell of the second row. parseFuelCharges skips the first row, takes the invoice number
 * and date from the second, and treats every row from the second on as a position. The position
 * type in cell 5 selects a LineIdentifier that names the article and the gross, net and VAT
 * columns for totals and line. Both methods close the stream they are given.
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EnBWFuelChargeImporter extends AbstractFuelChargeImporter {

	private final static String[] HEADER = new String[]{"Rechnungsnummer", "Rechnungsdatum", "Rechnungstyp", "Kundennummer", "Umsatzsteuer-ID", "Positionstyp", "Währung", "Mehrwertsteuersatz",
		"Leistungserbringungsland", "Lademedientyp", "Lademedium", "Ladepunkt", "Stromtyp", "Straße", "PLZ", "Ort", "Transaktions ID", "Datum Ladestart", "Uhrzeit Ladestart", "Zeitzone Ladestart",
		"Datum Ladeende", "Uhrzeit Ladeende", "Zeitzone Ladeende", "Dauer Ladevorgang (Sekunden)", "Blockierdauer (Sekunden)", "Blockiergebühr Brutto (Euro)", "Blockiergebühr Netto (Euro)",
		"Blockiergebühr Mehrwertsteuerbetrag (Euro)", "Energie (kWh)", "Energiekosten Brutto (Euro)", "Energiekosten Netto (Euro)", "Energiekosten Mehrwertsteuerbetrag (Euro)", "Bestellte Karten",
		"Kartenkosten Brutto (Euro)", "Kartenkosten Netto (Euro)", "Kartenkosten Mehrwertsteuerbetrag (Euro)", "Grundgebühr Brutto (Euro)", "Grundgebühr Netto (Euro)",
		"Grundgebühr Mehrwertsteuerbetrag (Euro)", "Identifikation Grundgebühr je Nutzer", "Grundgebühr je Nutzer Brutto (Euro)", "Grundgebühr je Nutzer Netto (Euro)",
		"Grundgebühr je Nutzer Mehrwertsteuerbetrag (Euro)", "Fahrer Bezeichnung", "Fahrer Nachname", "Fahrer Vorname", "Fahrzeug Kennzeichen", "Fahrzeug Kilometerstand", "Fahrzeug Kilometerstand Datum",
		"Fahrzeug Marke", "Fahrzeug Modell", "Organisationseinheit", "Personalnummer", "Profilname"};

	/**
	 * HEADER contains umlauts, so reading with another charset would make the exact header
	 * comparison fail.
	 */
	private final static Charset ENCODING = StandardCharsets.UTF_8;

	private static final int CELLID_INVOICENUMBER = 0;
	private static final int CELLID_INVOICEDATE = 1;
	@SuppressWarnings("unused")
	private static final int CELLID_INVOICETYPE = 2;
	@SuppressWarnings("unused")
	private static final int CELLID_ARTICLE = 5; // Positionstyp
	private static final int CELLID_CURRENCY = 6; // Währung

	private static final int CELLID_MEDIUM_TYPE = 9; // Lademedientyp
	private static final int CELLID_MEDIUM_ID = 10; // Lademedium
	private static final int CELLID_CHARGING_POINT_NAME = 11; // Ladepunkt
	private static final int CELLID_CHARGING_CURRENT = 12; // Stromtyp
	private static final int CELLID_CHARGING_POINT_STREET = 13; // Straße
	private static final int CELLID_CHARGING_POINT_PLACE = 15; // Ort

	private static final int CELLID_CHARGING_START_DATE = 17; // Datum Ladestart
	private static final int CELLID_CHARGING_START_TIME = 18; // Uhrzeit Ladestart

	private static final int CELLID_CHARGING_AMOUNT = 28; // Energie (kWh)

	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy");
	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");

	/**
	 * A charging row takes its article from the current type cell: AC gives 1 and DC gives 2, and
	 * any other value drops the row.
	 */
	private static final Map<String, Integer> CURRENT_TYPES = Map.of("AC", 1, "DC", 2);
	/**
	 * CHARGING has no entry here because its article comes from CURRENT_TYPES instead.
	 */
	private static final Map<EnBWArticle, Integer> ARTICLE_IDS = Map.of(EnBWArticle.BLOCKINGFEE, 100, EnBWArticle.BASEFEE, 200, EnBWArticle.USERFEE, 201, EnBWArticle.CARDORDER, 202);
	private final static Map<Enum<PRIMARY_CODES>, List<Integer>> CODES = new HashMap<>();

	/**
	 * Keyed by the position type text in cell 5. The three numbers are the gross, net and VAT
	 * column indexes, so a charging row reads cells 29, 30 and 31. Rows with any other position
	 * type are ignored.
	 */
	private static final Map<String, LineIdentifier> IDENTIFIERS = Map.of( //
		"Ladevorgang", new LineIdentifier(EnBWArticle.CHARGING, 29, 30, 31), "Blockiergebühr", new LineIdentifier(EnBWArticle.BLOCKINGFEE, 25, 26, 27),
		"Grundgebühr", new LineIdentifier(EnBWArticle.BASEFEE, 36, 37, 38), "Monatliche Grundgebühr je Nutzer", new LineIdentifier(EnBWArticle.USERFEE, 40, 41, 42),
		"Kartenbestellung", new LineIdentifier(EnBWArticle.CARDORDER, 33, 34, 35));
	static {
		for (int i = 0; i < PRIMARY_CODES.values().length; i++) {
			CODES.put(PRIMARY_CODES.values()[i], new ArrayList<>());
		}
		// The lists end up as FUELTYPES {1, 2}, SERVICES {100, 200, 201, 202}, BLOCKING_FEES {100}
		// and RELATIONS_IGNORED {200, 201, 202}. Map.of has no defined iteration order, so the
		// order within a list is not fixed.
		CODES.get(PRIMARY_CODES.FUELTYPES).addAll(CURRENT_TYPES.values());
		CODES.get(PRIMARY_CODES.SERVICES).addAll(ARTICLE_IDS.values());
		CODES.get(PRIMARY_CODES.BLOCKING_FEES).add(ARTICLE_IDS.get(EnBWArticle.BLOCKINGFEE));
		CODES.get(PRIMARY_CODES.RELATIONS_IGNORED).addAll(Stream.of(EnBWArticle.BASEFEE, EnBWArticle.USERFEE, EnBWArticle.CARDORDER).map(ARTICLE_IDS::get).toList());
	}

	public EnBWFuelChargeImporter(final Locale locale) {
		super(locale);
		this.companyName = "EnBW";
		this.formatName = "CSV-2.5";
		this.includeInPropertiesXML = true;
	}

	@Override
	public Map<Enum<PRIMARY_CODES>, List<Integer>> getCodes() {
		return CODES;
	}

	@Override
	protected Set<Integer> getFees() {
		// A new empty set each call, so no article counts as a fee and every parsed line is a BODY
		// line.
		return new HashSet<>();
	}

	/**
	 * Reads at most two rows: the first must equal HEADER exactly, and the second needs "Standard"
	 * as its third cell. The check at the top of the loop returns once a third row is read; a
	 * shorter file is judged on what was seen.
	 */
	@Override
	public boolean isRelevant(final InputStream inputstream) throws IOException {
		boolean headerline_ok = false;
		boolean standard_ok = false;
		int current_line = 0;
		try (final BufferedReader source = new BufferedReader(new InputStreamReader(inputstream, ENCODING))) {
			String line;
			while (null != (line = source.readLine())) {
				if (current_line == 2) {
					return headerline_ok && standard_ok;
				}
				current_line++;
				final String[] cells = line.split(";");
				if (current_line == 1 && EqualityUtilities.equals(cells, HEADER)) {
					headerline_ok = true;
					continue;
				}
				if (current_line == 2) {
					if (cells.length > 2 && "Standard".equals(cells[2])) {
						standard_ok = true;
					}
				}
			}
		}
		return headerline_ok && standard_ok;
	}

	@Override
	public FuelChargeInvoice parseFuelCharges(final InputStream inputstream, final TimeZone inputtimezone) throws IOException {
		try (final BufferedReader source = new BufferedReader(new InputStreamReader(inputstream, ENCODING))) {
			final FuelChargeInvoice charges = new FuelChargeInvoice();

			charges.invoicingparty = this.companyName;
			charges.importer = FuelChargeInvoiceImporterSymbol.ENBW;
			charges.formatname = this.formatName;
			charges.companyname = this.companyName;

			charges.invoicedate = null;
			this.invoiceLines = new ArrayList<>();

			charges.invoiceid = "";
			charges.nettoamount = 0.0;
			charges.vat = 0.0;
			charges.grossamount = 0.0;

			int current_line = 0;
			String line;
			while (null != (line = source.readLine())) {
				current_line++;
				final String[] cells = line.split(";");
				// The first row is skipped without being compared to HEADER.
				if (current_line == 1) {
					continue;
				}
				// The second row supplies invoice date and number and is then handled as a
				// position like the rows after it. An unparseable date here is not caught, so
				// DateTimeParseException escapes the method.
				if (current_line == 2) {
					charges.invoicedate = XDate.create(LocalDate.parse(cells[CELLID_INVOICEDATE], DATE_FORMAT));
					charges.invoiceid = "Id-" + cells[CELLID_INVOICENUMBER];
				}

				final FuelChargeInvoiceLine line_new = new FuelChargeInvoiceLine();
				line_new.linenumber = current_line;
				line_new.status = FuelChargeInvoiceLineStatus.UNHANDLED;
				// Rows whose position type is not a key of IDENTIFIERS are skipped before any
				// total changes.
				final LineIdentifier identifier = IDENTIFIERS.get(cells[5]);
				if (identifier == null) {
					continue;
				}
				switch (identifier.articleType()) {
					case CHARGING -> line_new.article = CURRENT_TYPES.get(cells[CELLID_CHARGING_CURRENT]);
					default -> line_new.article = ARTICLE_IDS.get(identifier.articleType());
				}
				// Null only for a charging row with an unknown current type.
				if (line_new.article == null) {
					continue;
				}
				// Gross, net and VAT are each read from the file and rounded separately; none is
				// derived from another.
				final BigDecimal gross = this.extractDoubleFromString(cells[identifier.cellIdGross()]);
				charges.grossamount += gross.doubleValue();
				charges.nettoamount += this.extractDoubleFromString(cells[identifier.cellIdNet]).doubleValue();
				charges.vat += this.extractDoubleFromString(cells[identifier.cellIdVat]).doubleValue();

				if (this.getFees().contains(line_new.article)) {
					line_new.linetype = FuelChargeInvoiceLineType.FEE;
				} else {
					line_new.linetype = FuelChargeInvoiceLineType.BODY;
				}

				// For any other medium type, serialnumber stays unset when the inherited setup
				// runs.
				if ("RFID".equals(cells[CELLID_MEDIUM_TYPE])) {
					line_new.serialnumber = cells[CELLID_MEDIUM_ID];
				}
				this.setupFuelchargeInvoiceLine(line_new);
				// Seconds are dropped; if the date or time fails to parse, thedate stays unset and
				// the row is still kept.
				try {
					final LocalDate date = LocalDate.parse(cells[CELLID_CHARGING_START_DATE], DATE_FORMAT);
					final LocalTime time = LocalTime.parse(cells[CELLID_CHARGING_START_TIME], TIME_FORMAT);
					line_new.thedate = XDate.create(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
				} catch (final Exception e) {
				}

				// Charging point name, street and place are joined with ", "; the postal code
				// column is not included.
				line_new.fillingstation = Stream.of(CELLID_CHARGING_POINT_NAME, CELLID_CHARGING_POINT_STREET, CELLID_CHARGING_POINT_PLACE).map(integer -> cells[integer]).collect(Collectors.joining(", "));
				line_new.currency = cells[CELLID_CURRENCY];
				// Only charging rows get an amount, the energy in kWh.
				line_new.price = gross.doubleValue();
				if (EnBWArticle.CHARGING == identifier.articleType()) {
					line_new.amount = this.extractDoubleFromString(cells[CELLID_CHARGING_AMOUNT]).doubleValue();
				}

				this.invoiceLines.add(line_new);
			}
			return charges;
		}
	}

	/**
	 * Unlike the percent-aware variant elsewhere, this expects a plain decimal-comma number. For
	 * example, "0,125" becomes 0.13, and any other text throws NumberFormatException.
	 */
	private BigDecimal extractDoubleFromString(final String n) {
		return new BigDecimal(n.replace(",", ".")).setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * Holds the article kind and the column indexes of gross, net and VAT for one position type.
	 */
	private record LineIdentifier(EnBWArticle articleType, Integer cellIdGross, Integer cellIdNet, Integer cellIdVat) {
	}

	/**
	 * CHARGING lines get their article from the current type, and the other four get theirs from
	 * ARTICLE_IDS.
	 */
	private enum EnBWArticle {
		CHARGING, BLOCKINGFEE, BASEFEE, USERFEE, CARDORDER;
	}
}
