/*
 * Reads fixed-width DTF fuel-card invoice text as ISO-8859-1 and turns it into a FuelChargeInvoice
 * with one invoice line per kept data record. Each line's first two characters give its record
 * type: header "10", data record "20" or trailer "90". The header must carry the expected format
 * version and sender id. Data records are cut into fields by ImportLineChunk positions, signed by
 * their sign field, and summed. The trailer's record count and gross total are checked against
 * those running sums. isRelevant and parseFuelCharges each wrap their stream in a new reader
 * stored in the shared reader field.
 */
package de.wellenex.ebus.util.fuelcharge.importer;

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
import java.lang.invoke.MethodHandles;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Importer for UTA fixed-width DTF files.
 */
public class UTAFuelChargeImporter extends AbstractFuelChargeImporter {

	private final static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Fixed-width field of a record line, given by 1-based position and length
	 *
	 */
	private final static class ImportLineChunk {

		/**
		 * 0-based inclusive start index for String.substring.
		 */
		private final int start;
		/**
		 * Exclusive end index, so end - start is the field length.
		 */
		private final int end;
		/**
		 * Number of implied decimal places in the digits; 0 for text and integer fields.
		 */
		private final int decimals;

		public ImportLineChunk(int position, int length) {
			this(position, length, 0);
		}

		public ImportLineChunk(int position, int length, int decimals) {
			// Converts the 1-based position to a 0-based index. Position 3 with length 13 gives
			// start 2 and end 15, which covers characters 3 to 15.
			this.start = position - 1;
			this.end = start + length;
			this.decimals = decimals;
		}

		/**
		 * The field is returned untrimmed, so padding stays in. A line shorter than end makes
		 * substring throw StringIndexOutOfBoundsException.
		 */
		public String getString(String line) {
			return line.substring(start, end);
		}

		/**
		 * Leading zeros are accepted, so "00012" gives 12. A field padded with spaces throws
		 * NumberFormatException.
		 */
		public int getInteger(String line) {
			return Integer.parseInt(getString(line));
		}

		public BigDecimal getDecimal(String line) {

			final String string = getString(line);
			// The digits carry no decimal point. "00000012345" with 2 decimals becomes 12345 moved
			// two places left, which is 123.45 at scale 2.
			return new BigDecimal(string).movePointLeft(decimals);
		}

	}

	/**
	 * Header record. Only the three fields checked or used by the importer are kept.
	 */
	private final static class UTAHeader {

		/**
		 * Static and shared by all instances. It is filled once in the static block below and only
		 * read afterwards.
		 */
		private final static Map<String, ImportLineChunk> headerChunks = new HashMap<>();

		static {

			// fields of the header record
			headerChunks.put("absenderid", new ImportLineChunk(3, 13)); // Absender-ID
			headerChunks.put("empfaengerid", new ImportLineChunk(16, 13)); // Empfänger-ID
			headerChunks.put("erstelldatum", new ImportLineChunk(29, 10)); // Erstelldatum
			headerChunks.put("filler", new ImportLineChunk(39, 1)); // Füller
			headerChunks.put("erstelluhrzeit", new ImportLineChunk(40, 8)); // Erstelluhrzeit
			headerChunks.put("abrechnungsnummer", new ImportLineChunk(48, 13)); // Abrechnungsnummer
			headerChunks.put("uebertragungsnummer", new ImportLineChunk(61, 6)); // Übertragungsnummer
			headerChunks.put("dtf_format", new ImportLineChunk(67, 6)); // DTF-Format
		}

		public final String absenderid;
		public final String abrechnungsnummer;
		public final String dtf_format;

		/**
		 * A line too short for these positions throws from substring, and getHeader turns that
		 * into a null result.
		 */
		public UTAHeader(String line) {
			absenderid = headerChunks.get("absenderid").getString(line);
			abrechnungsnummer = headerChunks.get("abrechnungsnummer").getString(line);
			dtf_format = headerChunks.get("dtf_format").getString(line);
		}
	}

	/**
	 * Data record. Several mapped fields are never read by the constructor.
	 */
	private final static class UTALine {

		private final static Map<String, ImportLineChunk> lineChunks = new HashMap<>();

		static {
			// fields of a data record
			lineChunks.put("abrechnungsnummer", new ImportLineChunk(3, 13));

			lineChunks.put("lieferungenBis", new ImportLineChunk(16, 8)); // Lieferungen bis

			lineChunks.put("rechnungsempfaenger_kundennummer", new ImportLineChunk(24, 13)); // Rechnungsempfänger-Kundennr.

			lineChunks.put("abrechnungsdatum", new ImportLineChunk(37, 8)); // Abrechnungdatum TTMMJJJJ

			lineChunks.put("kundennummer", new ImportLineChunk(45, 13)); // Kundennr.

			lineChunks.put("kartennummer", new ImportLineChunk(58, 19)); // Kartennummer

			lineChunks.put("belegdatum", new ImportLineChunk(77, 8)); // Belegdatum TTMMJJJJ

			// ---------------------------------------------------------
			// Akzeptanzstelle
			// ---------------------------------------------------------
			lineChunks.put("akzeptanzstellennr", new ImportLineChunk(85, 13)); // Akzeptanzst-Nr

			lineChunks.put("akzeptanzstelle", new ImportLineChunk(98, 25)); // Akzeptanzst.- Stichw.

			lineChunks.put("lieferland", new ImportLineChunk(123, 3)); // Lieferland

			lineChunks.put("belegnr_lieferant", new ImportLineChunk(126, 13)); // Belegnr. Lieferant

			lineChunks.put("kmstand", new ImportLineChunk(139, 8)); // Kilometerstand

			lineChunks.put("warenart", new ImportLineChunk(147, 5)); // Warenart

			// In signedGet only the three display totals are multiplied by this sign. The quantity
			// and the original-currency prices are taken unsigned.
			lineChunks.put("vorzeichen", new ImportLineChunk(152, 1)); // Vorzeichen: 0 = plus, 1 = minus
			lineChunks.put("menge", new ImportLineChunk(153, 10, 2)); // Menge

			lineChunks.put("ust", new ImportLineChunk(164, 5, 2));

			lineChunks.put("lieferlandwaehrung", new ImportLineChunk(169, 3));
			lineChunks.put("einzelpreisbrutto_orig", new ImportLineChunk(172, 11, 2));
			lineChunks.put("einzelpreisnetto_orig", new ImportLineChunk(183, 11, 2));
			lineChunks.put("preisservice_orig", new ImportLineChunk(194, 11, 2));
			lineChunks.put("preisnachlass_orig", new ImportLineChunk(205, 11, 2));
			lineChunks.put("totalpreisbrutto_orig", new ImportLineChunk(216, 11, 2));
			lineChunks.put("totalpreisnetto_orig", new ImportLineChunk(227, 11, 2));
			// "---------------------------------------------------------"
			// "DARSTELLUNG"
			// "---------------------------------------------------------"
			// Darstellungswaehrung
			lineChunks.put("darstellwaehrung", new ImportLineChunk(238, 3));
			lineChunks.put("totalpreisnetto_darstell", new ImportLineChunk(263, 11, 2));
			lineChunks.put("totalpreisust_darstell", new ImportLineChunk(274, 11, 2));
			lineChunks.put("totalpreisbrutto_darstell", new ImportLineChunk(285, 11, 2));
			// "---------------------------------------------------------"
			// "Weitere Kartendaten"
			// "---------------------------------------------------------"
			lineChunks.put("praegetext", new ImportLineChunk(296, 16));
			lineChunks.put("kundenkostenstelle", new ImportLineChunk(312, 20));
			lineChunks.put("kartentyp", new ImportLineChunk(332, 8));
									//  Lieferzeit HHMMSS
			lineChunks.put("lieferzeit", new ImportLineChunk(545, 6));

									//  UTA-Belegnr.
			lineChunks.put("uta_belegid", new ImportLineChunk(790, 11));
		}

		public final String abrechnungsdatum;
		public final String kartennummer;
		public final String belegdatum;
		public final int akzeptanzstellennr;
		public final String akzeptanzstelle;
		public final int warenart;
		public final String vorzeichen;
		public final BigDecimal menge;
		public final String lieferlandwaehrung;
		public final BigDecimal totalpreisbrutto_darstell;
		public final BigDecimal totalpreisnetto_darstell;
		public final BigDecimal totalpreisust_darstell;
		public final String lieferzeit;
		
		/**
		 * The sign is read and checked first, so a record with any sign character other than "0"
		 * or "1" is rejected before other fields are parsed. With sign "1", a display gross of
		 * "00000004250" becomes -42.50.
		 */
		public UTALine(String line) {

			vorzeichen = lineChunks.get("vorzeichen").getString(line);
			BigDecimal vorzeichenScale;
			if (SignumMinus.equals(vorzeichen)) {
				vorzeichenScale = new BigDecimal(-1);
			} else if (SignumPLUS.equals(vorzeichen)) {
				vorzeichenScale = new BigDecimal(+1);
			} else {
				throw new IllegalArgumentException("UTA Format error! unexpected signum: '" + vorzeichen + "'");
			}
			abrechnungsdatum = lineChunks.get("abrechnungsdatum").getString(line);

			kartennummer = lineChunks.get("kartennummer").getString(line);
			belegdatum = lineChunks.get("belegdatum").getString(line);
			// Parsed as an int, so a blank or space-padded station number fails the whole record.
			akzeptanzstellennr = lineChunks.get("akzeptanzstellennr").getInteger(line);
			// Only the station name is trimmed. The other string fields keep their padding, which
			// matters for exact comparisons such as the currency check.
			akzeptanzstelle = lineChunks.get("akzeptanzstelle").getString(line).trim();
			warenart = lineChunks.get("warenart").getInteger(line);
			menge = lineChunks.get("menge").getDecimal(line);
			lieferlandwaehrung = lineChunks.get("lieferlandwaehrung").getString(line);
			totalpreisnetto_darstell = signedGet(vorzeichenScale, "totalpreisnetto_darstell", line);
			totalpreisbrutto_darstell = signedGet(vorzeichenScale, "totalpreisbrutto_darstell", line);
			totalpreisust_darstell = signedGet(vorzeichenScale, "totalpreisust_darstell", line);
			lieferzeit = lineChunks.get("lieferzeit").getString(line);
		}

		/**
		 * The sign is -1 or +1 and multiplies the scaled decimal, so the scale of 2 is kept.
		 */
		private static BigDecimal signedGet(BigDecimal sign, String key, String line) {
			return sign.multiply(lineChunks.get(key).getDecimal(line));
		}

	}

	/**
	 * Trailer record with the expected total line count and gross sum.
	 */
	private final static class UTATrailer {

		private final static Map<String, ImportLineChunk> trailerChunks = new HashMap<>();

		static {

			// fields of the trailer record
			trailerChunks.put("anzahl", new ImportLineChunk(3, 13));
			// 18 digits with 2 implied decimals, unsigned.
			trailerChunks.put("gesamtbrutto", new ImportLineChunk(16, 18, 2));
		}

		public final int anzahl;
		public final BigDecimal gesamtbrutto;

		public UTATrailer(String line) {
			anzahl = trailerChunks.get("anzahl").getInteger(line);
			gesamtbrutto = trailerChunks.get("gesamtbrutto").getDecimal(line);
		}

		/**
		 * @param countLines how much are parsed
		 * @param parsedSum what is the sum of parsed rows?
		 * @return error string or null
		 */
		public String checkImport(int countLines, BigDecimal parsedSum) {

			// The caller passes the number of all lines read so far, including header and trailer.
			// A file with a header, three data records and a trailer must therefore state 5.
			if (countLines != anzahl) {
				return "checksum lines = " + this.anzahl + " but parsed " + countLines;
			} else if (gesamtbrutto.subtract(parsedSum).abs().doubleValue() > 0.005) {
				return " checksum amount total should be " + gesamtbrutto + " but is calculated as " + parsedSum.toString();
			}
			// Null signals that both the count and the amount match.
			return null;
		}
	}

	/**
	 * Day, month and four-digit year with no separators, as in the billing and receipt date
	 * fields. The second pattern appends the HHmmss delivery time after a single space.
	 */
	private final static SimpleDateFormat dateformatter = new SimpleDateFormat("ddMMyyyy");
	private final static SimpleDateFormat datetimeformatter = new SimpleDateFormat("ddMMyyyy HHmmss");

	// record type at the start of each line

	private final ImportLineChunk satzartChunk = new ImportLineChunk(1, 2);

	// expected header values, record types and signum values

	private static final String DTFFormat = "006305"; // DTF format version
	/**
	 * Compared exactly with the untrimmed 13-character header field, leading zeros included.
	 */
	private static final String DTFABSENDERID = "0000000706000"; // Absender ID
	private static final String SatzArtHeader = "10";
	private static final String SatzArtDatensatz = "20";
	private static final String SatzArtTrailer = "90";
	/**
	 * Sign field values: "0" means positive and "1" means negative.
	 */
	private static final String SignumPLUS = "0";
	private static final String SignumMinus = "1";

	// article codes per category
	protected static Map<Enum<PRIMARY_CODES>, List<Integer>> codes = new HashMap<>();
	/**
	 * Built from the empty feeCodes array below, so it is empty. getFees().contains is then false
	 * for every article, and each data record starts out as BODY.
	 */
	protected static Set<Integer> fees;
	/**
	 * Replaced on every isRelevant and parseFuelCharges call, so one instance should not read two
	 * streams at the same time.
	 */
	BufferedReader reader;

	static {
		// Every PRIMARY_CODES constant first gets an empty list, so the codes.get calls below
		// never return null. SHOP keeps its empty list.
		for (int i = 0; i < PRIMARY_CODES.values().length; i++) {
			codes.put(PRIMARY_CODES.values()[i], new ArrayList<>());
		}
		final int[] fuelCodes = new int[]{1110, 1120, 1130, 1140, 1150, 1220, 1230, 1240, 1250, 1260, 1270, 1280, 1290, 1310, 1320, 1325, 1330, 1340};
		for (int i = 0; i < fuelCodes.length; i++) {
			codes.get(PRIMARY_CODES.FUELTYPES).add(fuelCodes[i]);
		}
		final int[] utilCodes = new int[]{1410, 1420, 1430, 1440, 1510, 1520, 1525, 1530, 1540};
		for (int i = 0; i < utilCodes.length; i++) {
			codes.get(PRIMARY_CODES.UTIL).add(utilCodes[i]);
		}
		final int[] serviceCodes = new int[]{2210, 2230, 2240, 2260, 3210, 3220, 3260};
		for (int i = 0; i < serviceCodes.length; i++) {
			codes.get(PRIMARY_CODES.SERVICES).add(serviceCodes[i]);
		}
		final int[] shopCodes = new int[]{};
		for (int i = 0; i < shopCodes.length; i++) {
			codes.get(PRIMARY_CODES.SHOP).add(shopCodes[i]);
		}
		final int[] otherCodes = new int[]{130, 131, 140, 151, 160, 170, 225, 230, 240, 250, 251, 252, 260, 261, 270, 280, 2110, 2120, 2130, 2140, 2155, 2160, 3110, 3130, 3150, 3310, 3350, 3360, 3610, 3625, 3810, 3830, 4110, 4130, 4150, 4151, 4155, 4160, 4162, 4165, 4170, 4175, 4180, 4190, 4195, 4210, 4230, 4236, 4237, 4240, 4241, 4242, 4260, 4270, 4330, 4350, 4360, 4370, 4380, 4395, 4450, 4455, 4460, 4510, 4520, 4605, 4610, 4611, 4630, 4640, 4650, 4710, 4725, 4730, 4735, 4736, 4750, 4755, 4760, 4780, 4781, 4785, 4790, 4795, 4810, 4811, 4820, 4825, 4830, 4835, 4845, 4846, 4847, 4850, 4851, 4856, 4860, 4871, 4872, 4880, 4881, 4882, 4910, 4920, 4930, 4940, 4950, 4960, 4970, 4980, 5010, 5011, 5012, 5015, 5020, 5021, 5025, 5030, 5031, 5032, 5040, 5050, 5060, 5075, 5080, 5081, 5085, 5110, 5310, 5330, 5410, 5510, 5515, 5520, 5525, 5530, 5535, 5540, 5610, 5620, 5755, 5760, 5780, 5805, 5807, 5810, 5815, 5820, 5825, 5830, 5860, 5865, 5870, 5880, 6010, 6015, 6030, 6070, 6110, 6140};
		for (int i = 0; i < otherCodes.length; i++) {
			codes.get(PRIMARY_CODES.OTHER).add(otherCodes[i]);
		}

		int[] feeCodes = new int[]{};
		// Capacity is len plus a quarter, which is 0 for the empty array.
		fees = new HashSet<>(feeCodes.length + feeCodes.length / 4);
		for (int i = 0; i < feeCodes.length; i++) {
			fees.add(feeCodes[i]);
		}
	}

	/**
	 * companyName and formatName are later copied onto every parsed invoice.
	 */
	public UTAFuelChargeImporter(Locale locale) {
		super(locale);
		companyName = "UTA";
		formatName = "DTF_6305";
		includeInPropertiesXML = true;
	}

	/**
	 * Returns the shared static map itself, so changes made by a caller affect all instances.
	 */
	@Override
	public Map<Enum<PRIMARY_CODES>, List<Integer>> getCodes() {
		return codes;
	}

	/**
	 * Only the first line is inspected. The result is true only when that line passes every check
	 * in getHeader. The BufferedReader may read ahead beyond that line. A first line shorter than
	 * two characters throws from substring instead of returning false.
	 */
	@Override
	public boolean isRelevant(InputStream input) throws IOException {

		reader = new BufferedReader(new InputStreamReader(input, getEncoding()));
		String line = reader.readLine();
		if (line == null) {
			return false;
		}
		return (getHeader(line) != null);
	}

	/**
	 * Returns null, after logging, for a wrong record type, a line too short for the header
	 * fields, a wrong format version or a wrong sender id.
	 */
	private UTAHeader getHeader(String line) {

		String satzart = satzartChunk.getString(line);
		if (!SatzArtHeader.equals(satzart)) {
			System.out.println("UTA? SatzArtHeader = " + satzart + " expected " + SatzArtHeader);
			return null;
		}
		UTAHeader h = null;
		try {
			h = new UTAHeader(line);
		} catch (Exception e) {
			logger.error("UTAFuelcard: Headline exception", e);
			return null;
		}

		if (!DTFFormat.equals(h.dtf_format)) {
			logger.error("UTAFuelCard: expected format: \n'" + DTFFormat + "' but I got \n'" + h.dtf_format + "'");
			return null;
		}

		if (!DTFABSENDERID.equals(h.absenderid)) {
			logger.error("UTAFuelCard: expected absender: \n'" + DTFABSENDERID + "' but I got \n'" + h.absenderid + "'");
			return null;
		}
		return h;
	}

	/**
	 * Reads records until the trailer or the end of the stream. A stream without a trailer ends
	 * without any count or sum check.
	 */
	@Override
	public FuelChargeInvoice parseFuelCharges(InputStream input, TimeZone timezone) throws IOException {

		reader = new BufferedReader(new InputStreamReader(input, getEncoding()));

		FuelChargeInvoice fuelchargeinvoice = new FuelChargeInvoice();
		fuelchargeinvoice.invoicingparty = companyName;
		fuelchargeinvoice.companyname = companyName;
		fuelchargeinvoice.importer = FuelChargeInvoiceImporterSymbol.UTA;
		fuelchargeinvoice.formatname = formatName;

		// The inherited list is reset on each call and collects only the lines that are kept.
		invoiceLines = new ArrayList<>();

		String inputline = null;

		// Set once any data record's delivery-country currency is not exactly "EUR". It decides
		// the -INT or -NAT suffix of the invoice id.
		boolean international = false;
		int countDatensatz = 0;

		// Sums of the signed display totals. The sums are updated before the FEE check, so fee
		// records count toward them too, and the trailer gross check compares against this gross.
		BigDecimal gross = new BigDecimal(0);
		BigDecimal vat = new BigDecimal(0);
		BigDecimal net = new BigDecimal(0);
		boolean headerFound = false;
		UTAHeader header = null;

		readfile:
		while ((inputline = reader.readLine()) != null) {
			// Counts every line, header included. The first data record after the header therefore
			// gets line number 2.
			countDatensatz++;

			final String satzart = satzartChunk.getString(inputline);

			// Only the first "10" record is treated as the header. A later one falls through to
			// the final else and throws.
			if (!headerFound && SatzArtHeader.equals(satzart)) {
				// Header
				headerFound = true;
				header = getHeader(inputline);
				if (header == null) {
					throw new IllegalArgumentException("UTA Format error! invalid header record");
				}
				fuelchargeinvoice.invoiceid = header.abrechnungsnummer;
				// Cleared so that the billing date of the first data record fills it.
				fuelchargeinvoice.invoicedate = null;

			} else if (SatzArtTrailer.equals(satzart)) {
				// Trailer: the line count includes header and trailer
				String checkImportError = (new UTATrailer(inputline)).checkImport(countDatensatz, gross);
				if (checkImportError != null) {
					throw new IllegalArgumentException("UTA Format checksum error!" + checkImportError);

				}
				break readfile;

			} else if (SatzArtDatensatz.equals(satzart)) {
				UTALine line = new UTALine(inputline);

				// Only the first data record's billing date is used. Later records may differ
				// without effect.
				if (fuelchargeinvoice.invoicedate == null) {
					try {
						fuelchargeinvoice.invoicedate = XDate.create(dateformatter.parse(line.abrechnungsdatum));
					} catch (ParseException pe) {
						throw new IllegalArgumentException(pe);
					}
				}
				// Compares the untrimmed 3-character field.
				if (!"EUR".equals(line.lieferlandwaehrung)) {
					international = true;
				}

				FuelChargeInvoiceLine invline = new FuelChargeInvoiceLine();
				invline.linenumber = countDatensatz;
				invline.status = FuelChargeInvoiceLineStatus.UNHANDLED;
				invline.article = line.warenart;
				// The signed display-currency gross, so credit records give negative prices.
				invline.price = line.totalpreisbrutto_darstell.doubleValue();

				gross = gross.add(line.totalpreisbrutto_darstell);
				net = net.add(line.totalpreisnetto_darstell);
				vat = vat.add(line.totalpreisust_darstell);

				if (getFees().contains(invline.article)) {
					invline.linetype = FuelChargeInvoiceLineType.FEE;
				} else {
					invline.linetype = FuelChargeInvoiceLineType.BODY;
				}

				// Runs before the FEE test below, so the line type it leaves decides whether the
				// record is kept.
				setupFuelchargeInvoiceLine(invline);
				if (invline.linetype.intValue() == FuelChargeInvoiceLineType.FEE) {
					// Skipped fee records are still included in the sums above and in the line
					// count.
					continue readfile;
				}

				invline.serialnumber = line.kartennummer;

				try {
					// Joins the receipt date and the delivery time into "ddMMyyyy HHmmss". An
					// unparsable value aborts the import with an IllegalArgumentException.
					invline.thedate = XDate.create(
							datetimeformatter.parse(line.belegdatum + " " + line.lieferzeit));
				} catch (ParseException pe) {
					throw new IllegalArgumentException(pe);
				}

				// The station number was parsed as an int, so it appears without leading zeros.
				// For example, name "STATION" and number 0001234 give "STATION (1234)".
				invline.fillingstation = line.akzeptanzstelle + " (" + line.akzeptanzstellennr + ")";
				invline.amount = line.menge.doubleValue();
				// The amounts come from the display-currency fields, and the currency is set to
				// EUR whatever the delivery-country currency is.
				invline.currency = "EUR";

				invoiceLines.add(invline);
			}
			else {
				// Any other record type, including a repeated header, fails the whole import.
				throw new IllegalArgumentException("UTA Format Datensatzart error!" + satzart + " allowed would be " + SatzArtDatensatz);
			}
		}
		// Appended after the loop, so the suffix follows from every data record read.
		if (international) {
			fuelchargeinvoice.invoiceid += "-INT";
		} else {
			fuelchargeinvoice.invoiceid += "-NAT";
		}
		// The sums already have scale 2, so this rounding normally keeps the value before it is
		// converted to double.
		fuelchargeinvoice.grossamount = gross.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
		fuelchargeinvoice.vat = vat.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
		fuelchargeinvoice.nettoamount = net.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
		return fuelchargeinvoice;
	}

	/**
	 * Returns the shared static set, which is empty here.
	 */
	@Override
	protected Set<Integer> getFees() {
		return fees;
	}

	/**
	 * A single-byte charset, so each character position used by ImportLineChunk matches one byte
	 * of the record.
	 */
	private Charset getEncoding() {
		return StandardCharsets.ISO_8859_1;
	}
}
