/*
 * Reads a Tesla charging-session CSV export into a FuelChargeInvoice. isRelevant accepts a stream
 * only when its first line matches the expected header exactly. parseFuelCharges reads the rows
 * with CSVReader and keeps only rows whose Description is charging or parking. It derives the
 * invoice id from an MD5 hash of the first data row, because the file carries no invoice number.
 * Totals come from the gross, net and VAT columns of each kept row.
 */
package de.wellenex.ebus.util.fuelcharge.importer;

import biz.wellenex.quarterback.util.CSVHandler;
import biz.wellenex.quarterback.util.CSVReader;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.StringUtilities;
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
import java.security.MessageDigest;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class TeslaFuelChargeImporter extends AbstractFuelChargeImporter
{

	/**
	 * Must equal the file's first line character for character, including column order and case.
	 */
	private static final String HEADER = "ChargeStartDateTime,ChargeStopDateTime,ChargeStartDateTime (UTC),ChargeStopDateTime (UTC),Vin,Model,Country,SiteLocationName,Description,QuantityBase,QuantityTier1,QuantityTier2,QuantityTier3,QuantityTier4,UnitCostBase,UnitCostTier1,UnitCostTier2,UnitCostTier3,UnitCostTier4,VAT,Total Exc. VAT,Total Inc. VAT,Cdr Id,Tax_S_VAT";

	private static final String CELLID_CHARGE_START = "CHARGESTARTDATETIME (UTC)";
	private static final String CELLID_CARD_ID = "VIN";
	private static final String CELLID_STATION = "SITELOCATIONNAME";
	private static final String CELLID_ARTICLE = "DESCRIPTION";
	private static final String CELLID_CHARGE_AMOUNT = "QUANTITYBASE";

	private static final String CELLID_GROSS="TOTAL INC. VAT";
	private static final String CELLID_NET="TOTAL EXC. VAT";
	private static final String CELLID_VAT="VAT";

	private static final Charset ENCODING = StandardCharsets.UTF_8;

	/**
	 * Ties a Description value to its primary category and to the article number given to its
	 * lines.
	 */
	private record LineIdentifier( PRIMARY_CODES code, Integer id )
	{};
	private static final Map<Enum<PRIMARY_CODES>, List<Integer>> CODES = new HashMap<>();
	private static final String CHARGING_ID = "CHARGING : PAYMENT";
	private static final String PARKING_ID = "PARKING : PAYMENT";

	private static final Map<String, LineIdentifier> lineIdentifiers = new HashMap<>();

	static
	{
		lineIdentifiers.put( CHARGING_ID, new LineIdentifier( PRIMARY_CODES.FUELTYPES, 1 ) );
		// Parking rows become article 100 and are listed under both SERVICES and BLOCKING_FEES in
		// CODES.
		lineIdentifiers.put( PARKING_ID, new LineIdentifier( PRIMARY_CODES.SERVICES, 100 ) );

		for ( int p = 0; p < PRIMARY_CODES.values().length; p++ )
			CODES.put( PRIMARY_CODES.values()[p], new ArrayList<>() );

		CODES.get( PRIMARY_CODES.FUELTYPES ).add( lineIdentifiers.get( CHARGING_ID ).id );

		CODES.get( PRIMARY_CODES.SERVICES ).add( lineIdentifiers.get( PARKING_ID ).id );
		CODES.get( PRIMARY_CODES.BLOCKING_FEES ).add( lineIdentifiers.get( PARKING_ID ).id );

	}

	public TeslaFuelChargeImporter( final Locale locale )
	{
		super( locale );
		this.companyName = "Tesla";

		this.formatName = "3/2025";
		this.includeInPropertiesXML = true;
	}

	@Override
	public Map<Enum<PRIMARY_CODES>, List<Integer>> getCodes()
	{
		return CODES;
	}

	@Override
	protected Set<Integer> getFees()
	{
		// No fees are defined, so every kept line becomes a BODY line.
		return new HashSet<>();
	}

	@Override
	public boolean isRelevant( final InputStream data ) throws IOException
	{
		// It must be UTF-8:
		try ( BufferedReader responseReader = new BufferedReader( new InputStreamReader( data, ENCODING ) ) )
		{

			final String line1 = responseReader.readLine();
			return EqualityUtilities.equals( line1, HEADER );
		}

	}

	@Override
	public FuelChargeInvoice parseFuelCharges( final InputStream data, final TimeZone homeTimezone ) throws IOException
	{
		final CSVReader reader = new CSVReader( ',' );
		reader.setDefaultType( CSVHandler.STRING );
		reader.setInputStream( data, true );

		final FuelChargeInvoice invoice = new FuelChargeInvoice();
		invoice.invoicingparty = companyName;
		invoice.importer = FuelChargeInvoiceImporterSymbol.TESLA;
		invoice.formatname = formatName;
		invoice.companyname = companyName;

		// The CSV carries no invoice date.
		invoice.invoicedate = null;

		//lines:
		this.invoiceLines = new ArrayList<>();
		int lineCounter = 0;

		invoice.nettoamount = 0.0;
		invoice.vat = 0.0;
		invoice.grossamount = 0.0;

		while ( reader.hasMoreLines() )
		{
			final Map<String, Object> line = reader.getNextLine();

			// Counts every row, including skipped ones, so a line number matches the row's
			// position in the file.
			lineCounter++;
			if ( lineCounter == 1 )
			{
				//set the invoice id
				final String invoiceKey = reader.getColumnList().
						stream().
						map( line::get ).
						map( Object::toString ).
						filter( StringUtilities::hasContent ).
						collect( Collectors.joining() );

				// A blank first row means the file cannot be identified, and parsing gives null.
				if ( invoiceKey.isEmpty() )
					return null;

				try
				{
					final MessageDigest md5 = MessageDigest.getInstance( "MD5" );
					md5.update( invoiceKey.getBytes( ENCODING ) );

					final byte[] digest = md5.digest();

					final StringBuilder sb = new StringBuilder();
					// Each byte's absolute value is written as hex and padded to two digits.
					for ( final byte b : digest )
					{
						final String s = Integer.toHexString( Math.abs( b ) );
						if ( s.length() == 1 )
							sb.append( "0" );
						sb.append( s );
					}

					invoice.invoiceid = sb.toString();
				}
				catch ( Exception e )
				{
					return null;
				}

			}

			final FuelChargeInvoiceLine invoiceLine = new FuelChargeInvoiceLine();
			invoiceLine.linenumber = lineCounter;
			invoiceLine.status = FuelChargeInvoiceLineStatus.UNHANDLED;

			final LineIdentifier li = lineIdentifiers.get( Optional.ofNullable( line.get( CELLID_ARTICLE ) ).map( Object::toString ).orElse( null ) );
			// Rows with any other description, or with no description, are skipped and add nothing
			// to the totals.
			if ( li == null ) //a non matching article
				continue;

			invoiceLine.article = li.id;
			if ( invoiceLine.article == null )
				continue;

			final BigDecimal price = extractDoubleFromString( line.get( CELLID_GROSS ).toString() );

			// Totals add up the rounded two-place values of each row, not the raw cell values.
			invoice.grossamount += price.doubleValue();
			invoice.nettoamount += extractDoubleFromString( line.get( CELLID_NET ).toString() ).doubleValue();
			invoice.vat += extractDoubleFromString( line.get( CELLID_VAT ).toString() ).doubleValue();

			if ( getFees().contains( invoiceLine.article ) )
			{
				invoiceLine.linetype = FuelChargeInvoiceLineType.FEE;

			}
			else
				invoiceLine.linetype = FuelChargeInvoiceLineType.BODY;

			invoiceLine.serialnumber = line.get( CELLID_CARD_ID ).toString();
			setupFuelchargeInvoiceLine( invoiceLine );

			// The UTC start column is parsed as an ISO instant and then placed in the caller's
			// home time zone.
			invoiceLine.thedate = XDate.create( Instant.from( DateTimeFormatter.ISO_INSTANT.parse( line.get( CELLID_CHARGE_START ).toString() ) ), homeTimezone );
			invoiceLine.fillingstation = line.get( CELLID_STATION ).toString();
			invoiceLine.currency = "EUR";

			invoiceLine.price = price.doubleValue();

			// Only charging rows carry an energy quantity, so parking lines keep the default
			// amount.
			if ( li.code==PRIMARY_CODES.FUELTYPES)
			{
				//calculate charged amount of power:
				invoiceLine.amount = extractDoubleFromString( line.get( CELLID_CHARGE_AMOUNT ).toString() ).doubleValue();
			}
			invoiceLines.add( invoiceLine );
		}

		// A file with no data rows gives null instead of an empty invoice.
		return lineCounter == 0 ? null : invoice;
	}

	private BigDecimal extractDoubleFromString( final String data )
	{
		// Strips a " kwh" unit and rounds half-up to two places; for example "12.345 kwh" gives
		// 12.35. Any other unit text makes the BigDecimal constructor throw.
		return new BigDecimal( data.replace( " kwh", "" ) ).setScale( 2, RoundingMode.HALF_UP );
	}
}
