/*
 * Imports Aral invoices in a fixed-width text format where every record starts with a
 * two-character type: 10 for header, 20 for data and 90 for trailer. Detection reads only the
 * first record, checks its fixed positions and, on a match, stores the customer number and two
 * dates in inherited fields. Parsing walks every record, fills the invoice header fields and
 * totals, and adds one line per record to the inherited invoiceLines list. Data records whose
 * article code is in the fee set are skipped after setup. The code and fee tables are static, so
 * all instances and subclasses share them.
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

/**
 * Importer für Aral-Daten, IFC-080401 Format
 */
public class AralIfcFuelChargeImporter
        extends AbstractFuelChargeImporter {

    //Listet alle WICHTIGEN Codes auf
    protected static Set<Integer> fees;
    /**
     * Maps each PRIMARY_CODES category to its article codes. The static block below fills it once
     * per class load.
     */
    protected static Map<Enum<PRIMARY_CODES>, List<Integer>> codes = new HashMap<>();

    static {
        // Every enum constant gets an empty list first, so the get calls below and callers of
        // getCodes never see null for any category.
        for (int i = 0; i < PRIMARY_CODES.values().length; i++) {
            codes.put(PRIMARY_CODES.values()[i], new ArrayList<Integer>());
        }

        int c[] = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x18,0x25,0x26,0x2F,0x32,0x33,0x34,0x35,0x3B,0x3C,0x3D,0x40,0x41,0x42,0x43,0x46,0x47,0x49,0x59};
        for (int i = 0; i < c.length; i++) {
            codes.get(PRIMARY_CODES.FUELTYPES).add(c[i]);
        }
        int u[] = {8, 9, 10, 11, 12, 13};
        for (int i = 0; i < u.length; i++) {
            codes.get(PRIMARY_CODES.UTIL).add(u[i]);
        }
        int s[] = {0x1A, 0x0E, 0x0F, 0x10, 0x11, 0x19,0x1B,0x1C,0x2D};
        for (int i = 0; i < s.length; i++) {
            codes.get(PRIMARY_CODES.SERVICES).add(s[i]);
        }
        int n[] = {0x12,0x13,0x14,0x15,0x16,0x17,0x1D,0x1E,0x1F,0x20,0x21,0x22,0x23,0x24,0x27,0x28,0x29,0x2A,0x2B,0x2C,0x2E};
        for (int i = 0; i < n.length; i++) {
            codes.get(PRIMARY_CODES.SHOP).add(n[i]);
        }
        // 0x44 and 0x58 in this list are also added to BLOCKING_FEES and RELATIONS_IGNORED below,
        // so one code can belong to several categories.
        int o[] = {0x30,0x31,0x3E,0x44,0x45,0x48,0x4A,0x4B,0x4D,0x4E,0x4F,0x50,0x51,0x52,0x53,0x54,0x55,0x56,0x58,0x5A,0x5B,0x5C,0x5D,0x5E,0x5F,0x60,0x61,0x62,0x63};
        for (int i = 0; i < o.length; i++) {
            codes.get(PRIMARY_CODES.OTHER).add(o[i]);
        }

        //Gebührenartikel
        int d[] = {0x65,0x66,0x67,0x68,0x69,0x6A,0x6B,0x6C,0x6D,0x72,0x78,0x79,0x7A,0x7B,0x7C,0x7D,0x7E,0x81,0x82,0x83,0x84,0x85,0x86,0x87,0x88,0x89,0x8A,
            0x8D,0xA0,0xA1,0xA2,0xA4,0xA5,0xA6,0xA7,0xA8,0xA9,0xAA};

        // The initial capacity is the code count plus a quarter of it: 38 fee codes give 47.
        fees = new HashSet<>(d.length + (d.length / 4));
        for (int i = 0; i < d.length; i++) {
            fees.add(d[i]);
        }

        //Blocking fees
        codes.get(PRIMARY_CODES.BLOCKING_FEES).add(0x44);
        //Relations ignored
        codes.get(PRIMARY_CODES.RELATIONS_IGNORED).add(0x58);
    }

    public AralIfcFuelChargeImporter(final Locale locale) {
        super(locale);
        companyName = "Aral";
        formatName = "IFC-080401";
        includeInPropertiesXML = true;
    }

    @Override
    public boolean isRelevant(final InputStream file)
            throws IOException {
        // Only the first line is read, so a matching file must start with its header record.
        String string = new BufferedReader(
                new InputStreamReader(file, getEncoding())).readLine();

        // The && chain stops at the first false test, so the substring calls at fixed offsets run
        // only after the length is confirmed to be exactly 366 characters.
        boolean relevant = (
                (string.length() == 366)
                && string.substring(0, 2).equals("10") // Transaktionsart -> Header
                && string.substring(2, 6).equals("BP04") // Transfersatz = 4.0 BP
                && string.substring(22, 25).equals("EUR") // Währung
                && string.substring(25, 37).equals("            ") // Reserve = ""
                && !string.substring(54, 60).equals("000000") // Betriebsstellennr./Vertragsnummer/KundenId
                && string.substring(247, 282).equals("                                   ") // Reserve = ""
                && string.substring(365, 366).equals("*") // Satz-Ende-Kennzeichen = *
        );

        if (relevant) {
            // Uses the same six characters that were just checked to be not all zeros.
            customerNr = string.substring(54, 60);

            try {
                // A header that passes every check but carries an unreadable date throws
                // IllegalArgumentException instead of returning false.
                transactionDate = XDate.create(new SimpleDateFormat("yyMMddHHmm").parse(string.substring(12, 22)));
                billDate = XDate.create(new SimpleDateFormat("yyMMdd").parse(string.substring(47, 53)));
            } catch (final ParseException xx) {
                throw new IllegalArgumentException(xx);
            }
        }
        return relevant;
    }

    /**
     * Detection and parsing both decode with this charset, so one byte maps to one character and
     * the fixed offsets match byte positions.
     */
    private Charset getEncoding() {
        return StandardCharsets.ISO_8859_1;
    }

    /**
     * Reads a one-character sign field and a digit field. Any sign other than "0" makes the value
     * negative. The digits are taken as an integer scaled by divideVal decimal places, e.g. sign
     * "1" and digits "000000000012345" with 2 give -123.45. A blank or non-digit field throws
     * NumberFormatException.
     */
    private double extractDoubleFromString(String string, int vz_begin, int vz_end, int val_begin, int val_end, int divideVal) {
        int vz = 1;

        if (!string.substring(vz_begin, vz_end).equals("0")) {
            vz = -1;
        }
        long value = vz * Long.parseLong(string.substring(val_begin, val_end));
        return BigDecimal.valueOf(value, divideVal).doubleValue();
    }

    @Override
    public FuelChargeInvoice parseFuelCharges(final InputStream file, final TimeZone tzOfImportingClient)
            throws IOException {
        final BufferedReader in = new BufferedReader(
                new InputStreamReader(file, getEncoding()));

        // Rückgabewert
        FuelChargeInvoice fdin = new FuelChargeInvoice();
        fdin.invoicingparty = "Aral";
        // Marks the invoice as produced by this IFC importer regardless of which subclass runs the
        // parse.
        fdin.importer = FuelChargeInvoiceImporterSymbol.ARALIFC080401;
        fdin.formatname = formatName;
        fdin.companyname = companyName;

        //Rechnungspositionen    	
        invoiceLines = new ArrayList<>();

        String line = in.readLine();
        int linenumber=0;
        do {
            // The counter is raised before the fee check, so skipped fee records still use up a
            // number and the stored line numbers stay equal to the physical line positions.
            linenumber++;
            FuelChargeInvoiceLine fcin = new FuelChargeInvoiceLine();
            // A record with any other type code matches no branch and is still added, with only
            // its default values.
            if (line.substring(0, 2).equals("10")) // Transaktionsart -> Header
            {
                try {
                    // The same header field that isRelevant stores as billDate becomes the invoice
                    // date here.
                    fdin.invoicedate = XDate.create(new SimpleDateFormat("yyMMdd").parse(line.substring(47, 53)));
                } catch (final ParseException xx) {
                    throw new IllegalArgumentException(xx);
                }

                fdin.invoiceid = line.substring(37, 47);

                fcin.linenumber = linenumber;
                fcin.linetype = FuelChargeInvoiceLineType.HEADER;
                fcin.status = FuelChargeInvoiceLineStatus.NOPROBLEM;
            } else if (line.substring(0, 2).equals("20")) // Transaktionsart -> Daten
            {
                fcin.linenumber = linenumber;
                fcin.status = FuelChargeInvoiceLineStatus.UNHANDLED;

                // The article code sits in characters 182 to 188. Non-digit content makes parseInt
                // throw.
                fcin.article = Integer.parseInt(line.substring(182, 188));

                // The set comes from overridable getFees, so a subclass can supply its own fee
                // codes.
                if (getFees().contains(fcin.article)) {
                    fcin.linetype = FuelChargeInvoiceLineType.FEE;
                } else {
                    fcin.linetype = FuelChargeInvoiceLineType.BODY;
                }

                // The line type is set before setup because setup returns early for FEE lines.
                setupFuelchargeInvoiceLine(fcin, line);
                if (fcin.linetype == FuelChargeInvoiceLineType.FEE) {
                    //Gebührenpositionen werden nicht in die Rechnungspositionen übernommen
                    line = in.readLine();
                    continue;
                }
            } else if (line.substring(0, 2).equals("90")) // Transaktionsart -> Trailer
            {
                // Netto-Betrag in Euro
                fdin.nettoamount = extractDoubleFromString(line, 27, 28, 28, 43, 2);
                // MwSt-Betrag in Euro
                fdin.vat = extractDoubleFromString(line, 43, 44, 44, 59, 2);
                // Brutto-Betrag in Euro
                fdin.grossamount = extractDoubleFromString(line, 59, 60, 60, 75, 2);

                fcin.linenumber = linenumber;
                fcin.linetype = FuelChargeInvoiceLineType.FOOTER;
                fcin.status = FuelChargeInvoiceLineStatus.NOPROBLEM;
            }

            // Header, body and trailer lines reach this point; fee lines have already left through
            // continue.
            invoiceLines.add(fcin);
            line = in.readLine();
        } while (line != null);

        return fdin;
    }

    /**
     * Returns the shared static set, so any change made through it affects every instance.
     */
    @Override
    protected Set<Integer> getFees() {
        return fees;
    }

    @Override
    public Map<Enum<PRIMARY_CODES>, List<Integer>> getCodes() {
        return codes;
    }

    /*
	 * Fills an invoice line from a data record: serialnumber, date, filling station,
	 * amount, currency and price. Fee lines only get the serialnumber and the common setup.
     */
    protected void setupFuelchargeInvoiceLine(FuelChargeInvoiceLine fcin, String line) {
        // Round-tripping through int drops leading zeros, e.g. "000123" becomes "123". A
        // non-numeric field throws NumberFormatException.
        fcin.serialnumber = String.valueOf(Integer.parseInt(line.substring(14, 20)));
        // Runs the inherited common setup for every line, including fees.
        setupFuelchargeInvoiceLine(fcin);
        //Gebührenposition: keine weiteren Angaben
        if (fcin.linetype == FuelChargeInvoiceLineType.FEE) {
            return;
        }

        // The date comes from two fields joined as ttmm + tt: six characters from 120 to 126, then
        // four from 40 to 44, giving the ten characters that yyMMddHHmm expects.
        String tt = line.substring(40, 44);
        String ttmm = line.substring(120, 126);
        try {
            fcin.thedate = XDate.create(new SimpleDateFormat("yyMMddHHmm").parse(ttmm + tt));
        } catch (ParseException ex) {
            //Datum bleibt leer, wenn es nicht lesbar ist
        }

        fcin.fillingstation = line.substring(152, 182).trim();
        // The amount has a sign at 211 and eight digits at 212 to 220 with two decimals, e.g. "0"
        // and "00004550" give 45.5. The price has a sign at 259 and nine digits.
        fcin.amount = extractDoubleFromString(line, 211, 212, 212, 220, 2);
        // The currency is fixed and is not read from the record.
        fcin.currency = "EUR";
        fcin.price = extractDoubleFromString(line, 259, 260, 260, 269, 2);
    }
}
