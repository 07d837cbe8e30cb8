/*
 * Reads Novofleet fixed-width ASCII invoice files in ISO-8859-1 and turns them into one
 * FuelChargeInvoice, plus a list of lines kept in the inherited invoiceLines field. isRelevant
 * inspects only the first record. parseFuelCharges walks the records by their four-character
 * prefix: SV00 sets the invoice date, SV10 appends an invoice number, and SV20 adds to the totals
 * and builds a line. Static tables map article codes to internal article numbers, group those
 * numbers by category and mark the fee articles, whose lines count in the totals but are not kept.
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

public class NovofleetFuelChargeImporter extends AbstractFuelChargeImporter
{
	/**
	 * Maps the trimmed article code from columns 106 to 116 to an internal number: fuels 1 to 21,
	 * utilities 100 to 101, services 200 to 204, other 300, fees 500 to 501.
	 */
	private static final Map<String, Integer> ARTICLES;

	private static final Map<Enum<PRIMARY_CODES>, List<Integer>> CODES;

	private static final Set<Integer> FEES;

	static
	{
		//setup the codes
		CODES = new HashMap<>();
		// Every category gets an empty list first, so the get(...).add calls below never meet
		// null.
		for (int i = 0; i < PRIMARY_CODES.values().length; i++)
		{
			CODES.put(PRIMARY_CODES.values()[i], new ArrayList<Integer>());
		}

		ARTICLES = new HashMap<>();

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
		ARTICLES.put("0042", 20);
		ARTICLES.put("0003", 21);

		//create the FUELTYPES list
		for (int i = 1; i <= 21; i++)
		{
			// The bound 21 must match the fuel numbers put into ARTICLES above; a fuel article
			// numbered 22 would stay out of FUELTYPES unless the bound is raised.
			CODES.get(PRIMARY_CODES.FUELTYPES).add(i);
		}

		ARTICLES.put("0096", 100);
		ARTICLES.put("0064", 101);

		//create the UTIL list
		for (int i = 100; i <= 101; i++)
		{
			CODES.get(PRIMARY_CODES.UTIL).add(i);
		}

		ARTICLES.put("0078", 200);

		ARTICLES.put("008Z", 201);
		ARTICLES.put("0085", 202);
		ARTICLES.put("0080", 203);
		ARTICLES.put("0095", 204);

		//create the SERVICES list
		for (int i = 200; i <= 204; i++)
		{
			CODES.get(PRIMARY_CODES.SERVICES).add(i);
		}

		ARTICLES.put("0088", 300);

		CODES.get(PRIMARY_CODES.OTHER).add(300);

		ARTICLES.put("00IP", 500);
		ARTICLES.put("0CGF", 501);

		// Lines whose article is in this set become FEE lines and are left out of invoiceLines.
		FEES = new HashSet<Integer>();

		for (int i = 500; i <= 501; i++)
		{
			FEES.add(i);
		}

	}

	public NovofleetFuelChargeImporter(Locale locale)
	{
		super(locale);
		this.companyName = "Novofleet";
		this.formatName = "ASCII-1.1";
		this.includeInPropertiesXML = true;
	}

	@Override
	public boolean isRelevant(InputStream stream) throws IOException
	{
		// The reader buffers ahead and the stream is not reset, so more than the first line may be
		// consumed here.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, getEncoding()));
		String header = reader.readLine();

		// readLine strips the line terminator, so the record itself must be exactly 147
		// characters; substring(144, 147) is then its last three characters. A 148-character
		// record fails.
		return header != null &&
				// we expect a fixed length of 147 chars. Please note that with line ends
				// a file will be longer
				(header.length() == 147) &&
				// invoice summary header record
				header.substring(0, 4).equals("SV00") &&
				// locate formatname at the fixed place on the line end
				// check if formatname is a version 1.0
				header.substring(144, 147).equals("1.0");
	}

	private Charset getEncoding()
	{
		return StandardCharsets.ISO_8859_1;
	}

	/**
	 * The bounds follow substring, end exclusive. An all-blank field leaves an empty string, on
	 * which the BigDecimal constructor throws NumberFormatException.
	 */
	private double extractDoubleFromString(String s, int from, int to)
	{
		// Commas become dots, so " 12,5" gives 12.50. A value with three decimals such as "1,234"
		// is rounded half up to two decimals.
		return new BigDecimal(s.substring(from, to).trim().replace(",", ".")).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	@Override
	public FuelChargeInvoice parseFuelCharges(InputStream stream, TimeZone zone) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, getEncoding()));

		FuelChargeInvoice currentInvoice = new FuelChargeInvoice();
		currentInvoice.invoicingparty = "Novofleet";
		currentInvoice.importer = FuelChargeInvoiceImporterSymbol.NOVOFLEET;
		currentInvoice.formatname = formatName;
		currentInvoice.companyname = companyName;
		// The line list is replaced on every call, so lines from an earlier parse are dropped.
		this.invoiceLines = new ArrayList<FuelChargeInvoiceLine>();

		String line;
		// The stream must hold at least one line, since the loop body calls substring on it before
		// any null check.
		line = reader.readLine();
		// Totals start at zero and the id starts empty, so SV20 records can add to them and SV10
		// records can append to it.
		currentInvoice.invoiceid = "";
		currentInvoice.nettoamount = 0.0;
		currentInvoice.vat = 0.0;
		currentInvoice.grossamount = 0.0;
		// Counts every record, headers and skipped ones included, so a line number is the record's
		// 1-based position in the file. For SV00, SV10, SV20, the SV20 line gets 3.
		int itemno = 0;
		do
		{
			itemno++;
			FuelChargeInvoiceLine currentItem = new FuelChargeInvoiceLine();
			if (line.substring(0, 4).equals("SV00")) //Invoice header
			{
				try
				{
					// Columns 90 to 97 hold the date as yyyyMMdd. A parse failure aborts the whole
					// import as IllegalArgumentException.
					currentInvoice.invoicedate = XDate.create(new SimpleDateFormat("yyyyMMdd").parse(line.substring(90, 98)));
				}
				catch (ParseException e)
				{
					throw new IllegalArgumentException(e);
				}
				line = reader.readLine();
			}
			else if (line.substring(0, 4).equals("SV10"))  //Invoice number record
			{
				// Several SV10 records are joined with a slash: numbers "A1" then "B2" give
				// "A1/B2".
				if (currentInvoice.invoiceid.length() > 0)
				{
					currentInvoice.invoiceid += "/";
				}
				currentInvoice.invoiceid += line.substring(67, 81).trim();
				line = reader.readLine();
			}
			else if (line.substring(0, 4).equals("SV20"))  //Invoice line
			{
				currentItem.linenumber = itemno;
				currentItem.status = FuelChargeInvoiceLineStatus.UNHANDLED;
				// The totals grow for every SV20 record before the fee check, so fee amounts count
				// in the invoice totals even though their lines are dropped.
				currentInvoice.nettoamount += extractDoubleFromString(line, 344, 357);
				currentInvoice.vat += extractDoubleFromString(line, 357, 368);
				currentInvoice.grossamount += extractDoubleFromString(line, 368, 381);
				//setup the article and linetype
				Integer code = ARTICLES.get(line.substring(106, 116).trim());
				if (code == null)
				{
					// An unknown code gives -1, which is not in FEES, so the line becomes BODY.
					currentItem.article = -1;
				}
				else
				{
					currentItem.article = code;
				}
				if (getFees().contains(currentItem.article))
				{
					currentItem.linetype = FuelChargeInvoiceLineType.FEE;
				}
				else
				{
					currentItem.linetype = FuelChargeInvoiceLineType.BODY;
				}
				// The two-argument overload also sets the serial number and runs the inherited
				// one-argument setup.
				setupFuelchargeInvoiceLine(currentItem, line); //and the other attributes
				if (currentItem.linetype == FuelChargeInvoiceLineType.FEE)
				{
					line = reader.readLine(); //skip fees
				}
				else
				{
					this.invoiceLines.add(currentItem);
					line = reader.readLine();
				}
			}
			else
			{
				line = reader.readLine();
			}
		}
		while (line != null);

		return currentInvoice;
	}

	@Override
	protected Set<Integer> getFees()
	{
		return FEES;
	}

	@Override
	public Map<Enum<PRIMARY_CODES>, List<Integer>> getCodes()
	{
		return CODES;
	}

	/**
	 * Fills a line from fixed columns: card serial 22 to 25, timestamp 48 to 61, station 83 to
	 * 102, quantity 276 to 284, gross 368 to 380, currency 381 to 384.
	 */
	protected void setupFuelchargeInvoiceLine(FuelChargeInvoiceLine item, String line)
	{
		item.serialnumber = line.substring(22, 26).trim();
		// The inherited setup runs before the FEE check, so fee lines also get it and their serial
		// number.
		setupFuelchargeInvoiceLine(item);

		// fee lines get no further attributes
		if (item.linetype == FuelChargeInvoiceLineType.FEE)
		{
			return;
		}

		try
		{
			// A 14-character timestamp, e.g. "20240101083000" parses to 08:30:00 on that day.
			item.thedate = XDate.create(new SimpleDateFormat("yyyyMMddHHmmss").parse(line.substring(48, 62)));
		}
		catch (ParseException e)
		{
			// an unparsable date leaves thedate unset
		}
		item.fillingstation = line.substring(83, 103).trim(); //Location name or station no.
		item.amount = extractDoubleFromString(line, 276, 285); //Fuelquantity in Liter
		// Taken as is, untrimmed, so a short code keeps its padding.
		item.currency = line.substring(381, 385);
		// The same columns as the gross total above, so the line price is the line's gross amount.
		item.price = extractDoubleFromString(line, 368, 381); //Total of liter and charge
	}
}
