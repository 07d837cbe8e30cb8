/*
 * Reads semicolon-separated Shell ETD invoice files in ISO-8859-1 into one FuelChargeInvoice.
 * isRelevant looks for the first "800" record and accepts the file by its field AK and operator
 * name. parseFuelCharges takes the invoice id and date from "800" records and uses "801" and "802"
 * records to mark the invoice international. Each "802" record also becomes a line, with a card
 * number closed by a Luhn check digit and a timestamp. Gross, net and VAT are summed over all
 * "802" records and rounded at the end. Both methods keep their reader in a shared field, and the
 * date format is one static SimpleDateFormat.
 */
package de.wellenex.ebus.util.fuelcharge.importer;

import biz.wellenex.quarterback.util.FDateBuilder;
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ShellETDFuelChargeImporter extends AbstractFuelChargeImporter
{
	/**
	 * Indexes into the split fields: SA record type, AA operator name, AB invoice id, AC issue
	 * date and card part, AE and AF country marker, AG card part, AI and BB station, AJ line date,
	 * AK time or code, AM article, AN quantity, AS VAT, AT net, AW gross.
	 */
	private static final int SA = 0;
	private static final int AA = 3;
	private static final int AB = 4;
	private static final int AC = 5;
	private static final int AE = 7;
	private static final int AF = 8;
	private static final int AG = 9;
	private static final int AI = 11;
	private static final int AJ = 12;
	private static final int AK = 13;
	private static final int AM = 15;
	private static final int AN = 16;
	private static final int AS = 21;
	private static final int AT = 22;
	private static final int AW = 25;
	private static final int BB = 30;

	private static final SimpleDateFormat dateformatter = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Built the same way as the Novofleet table: every category gets a list, then the article
	 * numbers are added per category.
	 */
	protected static Map<Enum<PRIMARY_CODES>, List<Integer>> codes;

	protected static Set<Integer> fees;

	static
	{
		codes = new HashMap<>();
		for (int i = 0; i < PRIMARY_CODES.values().length; i++)
		{
			codes.put(PRIMARY_CODES.values()[i], new ArrayList<Integer>());
		}

		int[] fuels = new int[] { 20, 21, 22,
				23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36
		};
		for (int i = 0; i < fuels.length; i++)
		{
			codes.get(PRIMARY_CODES.FUELTYPES).add(fuels[i]);
		}

		int[] utils = new int[] { 38, 39, 40, 41,
				42, 43, 46, 47, 50, 51, 52, 53 };
		for (int i = 0; i < utils.length; i++)
		{
			codes.get(PRIMARY_CODES.UTIL).add(utils[i]);
		}

		int[] serv = new int[] { 60, 60, 62, 65, 66, 99 };
		for (int i = 0; i < serv.length; i++)
		{
			codes.get(PRIMARY_CODES.SERVICES).add(serv[i]);
		}

		int[] shop = new int[] { 70, 82, 83, 84, 85, 86, 77, 78, 80, 83, 86 };
		for (int i = 0; i < shop.length; i++)
		{
			codes.get(PRIMARY_CODES.SHOP).add(shop[i]);
		}

		int[] other = new int[] { 9, 10, 11,
				12, 13, 14, 15, 16, 17, 19, 67, 69 };
		for (int i = 0; i < other.length; i++)
		{
			codes.get(PRIMARY_CODES.OTHER).add(other[i]);
		}

		int[] feeCodes = new int[] { 2, 3, 6, 7 };

		// Capacity 4 + 4 / 4 = 5 for the four fee codes.
		fees = new HashSet<Integer>(feeCodes.length + feeCodes.length / 4);
		for (int i = 0; i < feeCodes.length; i++)
		{
			fees.add(feeCodes[i]);
		}
	}

	/**
	 * Overwritten by each call to isRelevant or parseFuelCharges.
	 */
	BufferedReader reader;

	public ShellETDFuelChargeImporter(Locale locale)
	{
		super(locale);
		this.companyName = "Shell";
		this.formatName = "ETD6.0";
		this.includeInPropertiesXML = true;
	}

	@Override
	public Map<Enum<PRIMARY_CODES>, List<Integer>> getCodes()
	{
		return codes;
	}

	@Override
	public boolean isRelevant(InputStream stream) throws IOException
	{
		reader = new BufferedReader(new InputStreamReader(stream, getEncoding()));
		String l;
		while ((l = reader.readLine()) != null)
		{
			// split drops trailing empty fields, so a record with too few fields throws
			// ArrayIndexOutOfBoundsException at the first index beyond its end.
			String[] items = l.split(";");
			// Only the first "800" record decides; records before it are skipped.
			if (!"800".equals(items[SA]))
			{
				continue;
			}
			final String operatorname = items[AA].toLowerCase();
			// A non-numeric field throws NumberFormatException instead of returning false.
			final int prestationCode = Integer.parseInt(items[AK]);

			if (prestationCode != 60)
			{
				return false;
			}

			// The match ignores case, because the name was lowercased: "EuroShell GmbH" passes.
			return operatorname.contains("euroshell");
		}
		return false;
	}

	@Override
	public FuelChargeInvoice parseFuelCharges(InputStream stream, TimeZone zone) throws IOException
	{
		reader = new BufferedReader(new InputStreamReader(stream, getEncoding()));
		FuelChargeInvoice invoice = new FuelChargeInvoice();
		invoice.invoicingparty = this.companyName;
		invoice.companyname = this.companyName;
		invoice.importer = FuelChargeInvoiceImporterSymbol.SHELLETD;
		invoice.formatname = this.formatName;
		invoiceLines = new ArrayList<FuelChargeInvoiceLine>();
		boolean international = false;

		// Counts every record, headers included, so a line number is the record's position in the
		// file.
		int linenumber = 0;
		String s;
		double grossamount = 0, nettoamount = 0, vat = 0;

		while ((s = reader.readLine()) != null)
		{
			linenumber++;
			String[] items = s.split(";");
			if ("800".equals(items[SA]))
			{
				invoice.invoiceid = items[AB];
				try
				{
					// Parsed as dd.MM.yyyy. A failure aborts the import as
					// IllegalArgumentException.
					Date issueDate = dateformatter.parse(items[AC]);
					invoice.invoicedate = XDate.create(issueDate);
				}
				catch (ParseException e)
				{
					throw new IllegalArgumentException(e);
				}
				continue;
			}
			else if ("801".equals(items[SA]))
			{
				// An "801" record whose field AE is not "14" already marks the invoice as
				// international.
				if (!"14".equals(items[AE]))
				{
					international = true;
				}
				continue;
			}
			else if ("802".equals(items[SA]))
			{
				if (!"14".equals(items[AF]))
				{
					// any other value than 14 marks the invoice as international
					international = true;
				}

				FuelChargeInvoiceLine item = new FuelChargeInvoiceLine();
				item.linenumber = linenumber;
				item.status = FuelChargeInvoiceLineStatus.UNHANDLED;
				item.article = Integer.parseInt(items[AM]);
				// Decimal commas become dots, e.g. "12,34" gives 12.34. The gross is added before
				// the fee check, so fees count in the totals.
				item.price = Double.parseDouble(items[AW].replace(',', '.'));
				grossamount += item.price;
				nettoamount += Double.parseDouble(items[AT].replace(',', '.'));
				vat += Double.parseDouble(items[AS].replace(',', '.'));

				if (getFees().contains(item.article))
				{
					item.linetype = FuelChargeInvoiceLineType.FEE;
				}
				else
				{
					item.linetype = FuelChargeInvoiceLineType.BODY;
				}

				setupFuelchargeInvoiceLine(item);
				if (item.linetype == FuelChargeInvoiceLineType.FEE)
				{
					continue;
				}
				// card number built from a fixed prefix, the last 8 digits of one field and another field, plus Luhn check digit
				String cardno = "7002147" + items[AC].substring(items[AC].length() - 8) + items[AG];
				item.serialnumber = cardno + (generateLuhnDigit(cardno));
				// IMPORTANT//
				// three-digit times like 949 carry the hour in a single digit,
				// i.e. they are read as 0949

				try
				{
					FDateBuilder builder = new FDateBuilder(dateformatter.parse(items[AJ]));
					int hoffset = 2;
					// Times of three digits take one hour digit and times of four take two: "1530"
					// gives 15:30. A parse failure of the date is rethrown as
					// IllegalArgumentException, while a bad time throws NumberFormatException
					// unchanged.
					if (items[AK].trim().length() == 3)
					{
						hoffset = 1;
					}
					builder.setHour(Integer.parseInt(items[AK].trim().substring(0, hoffset)));
					// inputfile with 3 digits for time store h in first digit

					builder.setMinute(Integer.parseInt(items[AK].trim().substring(hoffset)));
					item.thedate = builder.build();
				}
				catch (ParseException e)
				{
					throw new IllegalArgumentException(e);
				}

				// Joined as BB, comma, AI.
				item.fillingstation = items[BB].trim() + ", " + items[AI].trim();
				item.amount = Double.parseDouble(items[AN].trim().replace(',', '.'));
				item.currency = "EUR"; // Currency is not mentioned in file

				invoiceLines.add(item);
			}
		}

		// The id gets a -INT or -NAT suffix, e.g. "12345" becomes "12345-NAT". Without any "800"
		// record the id is still null, and the result is "null-NAT".
		if (international)
		{
			invoice.invoiceid += "-INT";
		}
		else
		{
			invoice.invoiceid += "-NAT";
		}
		// new BigDecimal(double) uses the exact binary value, then HALF_EVEN rounds to two
		// decimals: a sum of exactly 10.125 becomes 10.12.
		invoice.grossamount = new BigDecimal(grossamount).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
		invoice.vat = new BigDecimal(vat).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
		invoice.nettoamount = new BigDecimal(nettoamount).setScale(2, RoundingMode.HALF_EVEN).doubleValue();

		return invoice;
	}

	@Override
	protected Set<Integer> getFees()
	{
		return fees;
	}

	private Charset getEncoding()
	{
		return StandardCharsets.ISO_8859_1;
	}

	/**
	 * Takes the digit that makes the digit sum a multiple of ten. For "7992739871" the sum is 67,
	 * so (10 - 7) % 10 gives 3; a sum of 70 gives 0.
	 */
	private static String generateLuhnDigit(String inputString)
	{
		return "" + (10 - doLuhn(inputString, true) % 10) % 10;
	}

	/**
	 * LUHN Prüfziffern-Berechnung
	 *
	 * @param str ein String, der die Ziffern enthält
	 * @param luhnIt bei true wird die letzte Ziffer verdoppelt, danach
	 *               wird jede zweite Ziffer verdoppelt
	 * @return Quersumme
	 */
	private static int doLuhn(String str, boolean luhnIt)
	{
		int s1 = 0;
		int s2;

		// Walks the digits from right to left, doubling every other digit, starting with the last
		// one.
		for (int i = str.length() - 1; i >= 0; i--)
		{
			s2 = Integer.parseInt(str.substring(i, i + 1));

			if (luhnIt)
			{
				s2 *= 2;
				if (s2 > 9)
				{
					// A doubled digit above 9 is reduced to its digit sum: 8 becomes 16, then 6 +
					// 1 = 7.
					s2 = s2 % 10 + 1;
				}
				luhnIt = false;
			}
			else
			{
				luhnIt = true;
			}
			s1 += s2;
		}
		return s1;
	} //doLuhn
}
