/*
 * Reads a Shell fuel-card invoice from XML into a FuelChargeInvoice and its lines. The XML is
 * unmarshalled with JAXB against the Shell_EID.xsd schema, and the result is null if validation or
 * parsing fails. isRelevant uses this to accept or reject a stream, so it consumes that stream.
 * parseFuelCharges walks every account's detail records and totals gross, net and VAT over all
 * records. It keeps only the non-fee records as invoice lines. The static article-code groups and
 * fee codes are shared by all instances.
 */
package de.wellenex.ebus.util.fuelcharge.importer;

import biz.wellenex.quarterback.util.FDateBuilder;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineStatus;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineType;
import de.wellenex.ebus.util.fuelcharge.AbstractFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.shell.eid.xml.Account;
import de.wellenex.ebus.util.fuelcharge.shell.eid.xml.Dc;
import de.wellenex.ebus.util.fuelcharge.shell.eid.xml.Detaildc;
import de.wellenex.ebus.util.fuelcharge.shell.eid.xml.Etd;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.ValidationEvent;
import jakarta.xml.bind.ValidationEventHandler;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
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

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

public class ShellXMLFuelChargeImporter extends AbstractFuelChargeImporter
{

	/**
	 * Stays null when the schema cannot be loaded, and parseContent then unmarshals without
	 * validation.
	 */
	private static Schema SCHEMA;
	private static final DateTimeFormatter DATEFORMATTER_1 = DateTimeFormatter.ofPattern( "yyyy-MM-dd" );
	private static final DateTimeFormatter DATEFORMATTER_2 = DateTimeFormatter.ofPattern( "dd-MM-yyyy" );
	private static final DateTimeFormatter TIMEFORMATTER = DateTimeFormatter.ofPattern( "HH:mm" );
	/**
	 * Article codes grouped by primary category; every PRIMARY_CODES constant gets a list, even
	 * one that stays empty.
	 */
	protected static Map<Enum<PRIMARY_CODES>, List<Integer>> codes;
	/**
	 * Article codes that parseFuelCharges treats as fees rather than invoice body lines.
	 */
	protected static Set<Integer> fees;

	static
	{

		try
		{
			SCHEMA = SchemaFactory.newInstance( XMLConstants.W3C_XML_SCHEMA_NS_URI ).newSchema( ClassLoader.getSystemResource( "Shell_EID.xsd" ) );
		}
		catch ( Exception ex )
		{
			SCHEMA = null;
		}

		codes = new HashMap<>();

		for ( int p = 0; p < PRIMARY_CODES.values().length; p++ )
			codes.put( PRIMARY_CODES.values()[p], new ArrayList<>() );

		final int[] fts = {18, 20, 21, 22, 23, 24, 25, 26, 27, 29, 30, 31, 32, 33, 34, 35, 36, 37, 87};

		for ( int p = 0; p < fts.length; p++ )
			codes.get( PRIMARY_CODES.FUELTYPES ).add( fts[p] );

		final int[] uts = {38, 39, 40, 41, 42, 43, 44, 46, 47, 50, 51, 52, 53, 57};
		for ( int p = 0; p < uts.length; p++ )
			codes.get( PRIMARY_CODES.UTIL ).add( uts[p] );

		final int[] sts = {60, 61, 62, 64, 65, 66, 67, 80, 81, 82, 83, 89, 98, 106, 124, 125, 126, 127, 128, 129, 130};
		for ( int p = 0; p < sts.length; p++ )
			codes.get( PRIMARY_CODES.SERVICES ).add( sts[p] );

		final int[] shs = {70, 71, 72, 73, 74, 75, 76, 77, 78, 79};
		for ( int p = 0; p < shs.length; p++ )
			codes.get( PRIMARY_CODES.SHOP ).add( shs[p] );

		final int[] oths = {1, 9, 10, 11, 12, 13, 14, 15, 16, 17, 19};
		for ( int p = 0; p < oths.length; p++ )
			codes.get( PRIMARY_CODES.OTHER ).add( oths[p] );

		// add all the found fees for this importer:
		final int[] fs = {2, 3, 4, 5, 6, 7};
		// Sized above the element count so the six codes fit without a rehash.
		fees = new HashSet<>( fs.length + fs.length / 4 );

		for ( int p = 0; p < fs.length; p++ )
			fees.add( fs[p] );

	}

	public ShellXMLFuelChargeImporter( final Locale locale )
	{
		super( locale );
		this.companyName = "Shell";
		this.formatName = "XML";
		this.includeInPropertiesXML = true;

	}

	@Override
	public Map<Enum<PRIMARY_CODES>, List<Integer>> getCodes()
	{
		return codes;
	}

	@Override
	public boolean isRelevant( final InputStream data )
	{
		// A null result means the stream is not valid Shell XML; the stream is read through and
		// cannot be reused.
		return parseContent( data ) != null;
	}

	@Override
	public FuelChargeInvoice parseFuelCharges( final InputStream data, final TimeZone homeTimezone )
	{
		final Etd etd = parseContent( data );

		final FuelChargeInvoice invoice = new FuelChargeInvoice();
		invoice.invoicingparty = companyName;
		invoice.companyname = companyName;
		invoice.importer = FuelChargeInvoiceImporterSymbol.SHELLXML;
		invoice.formatname = formatName;
		//set invoice type to shell-national or shell-international
		switch ( etd.getHeader().getCZ() )
		{
			case "SS48":
				invoice.invoiceid = etd.getHeader().getCW() + "-NAT";
				break;
			case "SS47":
				invoice.invoiceid = etd.getHeader().getCW() + "-INT";
				break;

		}

		//set invoice date
		invoice.invoicedate = XDate.create( LocalDate.from( DATEFORMATTER_1.parse( etd.getHeader().getCK() ) ) );

		this.invoiceLines = new ArrayList<>();
		// Line numbers run on across all accounts and also count fee records, which are never
		// added as lines.
		int c = 0;
		final List<Account> accounts = etd.getAccountGroup().getAccount();

		// Running sums across every account; the totals assigned after each account therefore hold
		// everything read so far, and the last account's assignment covers the whole file.
		double netto = 0, gross = 0, vat = 0;
		for ( Account a : accounts )
		{
			final List<Detaildc> dcs = a.getInvoice().getDetaildc();

			for ( Detaildc det : dcs )
			{
				final Dc cr = det.getDc();

				FuelChargeInvoiceLine fil = new FuelChargeInvoiceLine();
				fil.linenumber = ++c;
				fil.status = FuelChargeInvoiceLineStatus.UNHANDLED;

				final String articleString = cr.getCM();
				// Leading zeros are stripped before parsing, so "0042" becomes article 42.
				if ( articleString.startsWith( "0" ) )
					fil.article = Integer.parseInt( articleString.replaceFirst( "0+", "" ) );
				else
					fil.article = Integer.parseInt( articleString );

				//set price and vat:
				fil.price = Double.parseDouble( cr.getBL().replace( ',', '.' ) );
				// Fee records are included in the totals even though they are skipped below.
				gross += fil.price;
				netto += Double.parseDouble( cr.getBM().replace( ',', '.' ) );
				vat = vat + Double.parseDouble( cr.getBE().replace( ',', '.' ) );

				//check for fees:
				if ( getFees().contains( fil.article ) )
					fil.linetype = FuelChargeInvoiceLineType.FEE;
				else
					fil.linetype = FuelChargeInvoiceLineType.BODY;

				setupFuelchargeInvoiceLine( fil );

				// Fee records stop here and get no serial number, date, station or amount, and
				// they are not added to invoiceLines.
				if ( fil.linetype.intValue() == FuelChargeInvoiceLineType.FEE )
					continue;

				//get serialnumber:
				fil.serialnumber = det.getCI();

				//date and time:
				final FDateBuilder date = new FDateBuilder( XDate.create( LocalDate.from( DATEFORMATTER_2.parse( cr.getDO() ) ) ) );
				final LocalTime time = LocalTime.from( TIMEFORMATTER.parse( cr.getDQ() ) );
				date.setHour( time.getHour() );
				date.setMinute( time.getMinute() );
				fil.thedate = date.build();

				//fillingstation:
				fil.fillingstation = cr.getCY().trim();

				//Units:
				fil.amount = Double.parseDouble( cr.getBO().trim().replace( ',', '.' ) );
				fil.currency = "EUR";
				invoiceLines.add( fil );

			}
			// new BigDecimal(double) keeps the exact binary value, which is then rounded half-even
			// to cents.
			invoice.grossamount = new BigDecimal( gross ).setScale( 2, RoundingMode.HALF_EVEN ).doubleValue();
			invoice.vat = new BigDecimal( vat ).setScale( 2, RoundingMode.HALF_EVEN ).doubleValue();
			invoice.nettoamount = new BigDecimal( netto ).setScale( 2, RoundingMode.HALF_EVEN ).doubleValue();
		}

		return invoice;

	}

	@Override
	protected Set<Integer> getFees()
	{
		return fees;
	}

	private Etd parseContent( final InputStream data )
	{
		Etd etd = null;
		try
		{
			final Unmarshaller unmarshaller = JAXBContext.newInstance( "de.wellenex.ebus.util.fuelcharge.shell.eid.xml" ).createUnmarshaller();
			// Passing a null schema turns validation off in JAXB.
			unmarshaller.setSchema( SCHEMA );

			// Errors and fatal errors abort unmarshalling by throwing, while warnings are accepted
			// and parsing continues.
			ValidationEventHandler ev = (ValidationEvent event) ->
			{
				if ( event.getSeverity() == ValidationEvent.FATAL_ERROR || event.getSeverity() == ValidationEvent.ERROR )
					throw new RuntimeException( event.getMessage() );
				return true;
			};

			unmarshaller.setEventHandler( ev );

			etd = (Etd) unmarshaller.unmarshal( data );
		}
		catch ( Exception e )
		{
			// Every failure, whether from the context, validation or reading, ends here and leaves
			// etd null.
			e.printStackTrace();
		}
		return etd;
	}

}
