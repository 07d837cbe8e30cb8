/*
 * Aral CSV variant of the IFC importer. It inherits the IFC code and fee tables and reads input as
 * ISO-8859-1 text, but its detection answers false for every stream. The reader overload of
 * parseFuelCharges skips the title row and records one HEADER entry plus numbered BODY entries in
 * the inherited invoiceLines list.
 */
package de.wellenex.ebus.util.fuelcharge.importer;

import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * not implemented
 * Importer für die csv-Datei der Aral Rechnung; die Erkennung ist nicht implementiert.
 */
public class AralCSVFuelChargeImporter
        extends AralIfcFuelChargeImporter {

	/**
	 * The superclass constructor already sets these names. The assignments here override them and
	 * change includeInPropertiesXML from true to false.
	 */
	public AralCSVFuelChargeImporter(final Locale locale)
	{		
		super(locale);  
		companyName="Aral";
		formatName="IFC-080401";
		includeInPropertiesXML=false;
	}

	@Override
	public boolean isRelevant(final InputStream file)
	{
		final BufferedReader in = new BufferedReader(
				new InputStreamReader(file, StandardCharsets.ISO_8859_1));

		return isRelevant(in,false);
	}
	
	private boolean isRelevant(final Reader in, boolean relevant)
	{
		// nicht implementiert
		return false;
	}

    @Override
	public FuelChargeInvoice parseFuelCharges(final InputStream file, final TimeZone tzOfImportingClient)
            throws IOException
    {
        final BufferedReader in = new BufferedReader(new InputStreamReader(file, StandardCharsets.ISO_8859_1));
        
        // Parsing continues only if the reader passes the private check. Otherwise an
        // IllegalStateException is thrown before any data line is read.
        if ( ! isRelevant(in, true) )
            throw new IllegalStateException("Something went awfully wrong, i shouldn't have been called");
            
        return parseFuelCharges(in);
             
    }
	
    public FuelChargeInvoice parseFuelCharges(final BufferedReader in)
            throws IOException
    {
        // Rückgabewert
        int     linenumber=0;
        FuelChargeInvoice result = new FuelChargeInvoice();

        //Rechnungspositionen    	
        invoiceLines = new ArrayList<>();

        // header
        FuelChargeInvoiceLine fcin = new FuelChargeInvoiceLine();
        fcin.linenumber = linenumber;
        fcin.linetype = FuelChargeInvoiceLineType.HEADER;
        invoiceLines.add(fcin);    	            
        
        String line = in.readLine(); //Ignoriere Überschriftlinie
        
        for(;;)
        {
            // Each pass adds a BODY entry, numbered from 1 upward, and then reads the next line.
            // The loop ends when readLine returns null at end of stream.
            linenumber++;
            fcin = new FuelChargeInvoiceLine();
            fcin.linenumber = linenumber;
            fcin.linetype = FuelChargeInvoiceLineType.BODY;
            invoiceLines.add(fcin);    	                    
            line = in.readLine();
            if ( line==null )
                break;
        }
        
        return result;
    }
}
