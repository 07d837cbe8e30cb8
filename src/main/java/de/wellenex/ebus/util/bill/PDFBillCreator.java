/*
 * Turns a bill given as XML into PDF bytes, optionally with a ZUGFeRD e-invoice embedded. Each
 * render picks one parameter set (per-call, else constructor, else locale defaults) and parses the
 * XML with a reused SAX parser into a fresh BillModel. It then adds the formatted bill number and
 * draft flag to the model's parameters and hands model and parameters to PDFBillDocumentManager.
 * The public byte-array method reads the instance field billmodel after the private render
 * returns, to decide on and build the ZUGFeRD part. getBillParameters exposes the model left by
 * the last render.
 */
package de.wellenex.ebus.util.bill;

import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.InvoiceMode;
import de.wellenex.ebus.util.bill.einvoice.Invoice;
import de.wellenex.ebus.util.bill.einvoice.InvoiceHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.mustangproject.ZUGFeRD.ZUGFeRDExporterFromA1;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class PDFBillCreator
{

    private static final Logger logger = LoggerFactory.getLogger (MethodHandles.lookup ().lookupClass ());

    /**
     * Base defaults, filled once by the static block; returned as-is for a null locale and used as
     * the fallback for every localized lookup.
     */
    private static final Properties defaultparams = new Properties ();
    /**
     * Per-locale cache, filled lazily by getDefaultProperties and never cleared.
     */
    private static final Map<Locale, Properties> localizeddefaultparams;
    /**
     * Set only by the Properties constructor; used by each render whose per-call parameters are
     * null.
     */
    private Properties paramsfromconstructor;

    /**
     * Replaced at the start of every render, so it holds the model of the most recent call; null
     * until the first render.
     */
    private BillModel billmodel;
    /**
     * Built once in the constructor and reused for every bill this instance parses.
     */
    private final SAXParser parser;

    static
    {
        // Positions are given in the unit "Postscript points", where one point
        // is 1/72 inch.
        // Positions are given in the order x-pos (given in one of the units:
        // "cm", "mm", "pt"), y-pos (as calculated before) and height or
        // height;width
        defaultparams.setProperty ("MAINCONTENTFIELD", "50pt;500pt;420pt;400pt");
        // Each layout key exists plain and with the suffixes _NEXT, _ATTACH and _NEXT_ATTACH; only
        // the plain MAINCONTENTFIELD differs, starting at 500pt with 400pt instead of 550pt with
        // 450pt.
        defaultparams.setProperty ("MAINCONTENTFIELD_NEXT",
                                   "50pt;550pt;420pt;450pt");
        defaultparams.setProperty ("MAINCONTENTFIELD_ATTACH",
                                   "50pt;550pt;420pt;450pt");
        defaultparams.setProperty ("MAINCONTENTFIELD_NEXT_ATTACH",
                                   "50pt;550pt;420pt;450pt");

        // Three values here, so no width part is given for these boxes.
        defaultparams.setProperty ("ADDRESSBOX", "75pt;690pt;215pt");
        defaultparams.setProperty ("ADDRESSBOX_NEXT", "75pt;690pt;215pt");
        defaultparams.setProperty ("ADDRESSBOX_ATTACH", "75pt;690pt;215pt");
        defaultparams.setProperty ("ADDRESSBOX_NEXT_ATTACH", "75pt;690pt;215pt");
        // Only the plain variant prints the address box by default; the three suffixed variants
        // are off.
        defaultparams.setProperty ("PRINT_ADDRESSBOX", "true");
        defaultparams.setProperty ("PRINT_ADDRESSBOX_NEXT", "false");
        defaultparams.setProperty ("PRINT_ADDRESSBOX_ATTACH", "false");
        defaultparams.setProperty ("PRINT_ADDRESSBOX_NEXT_ATTACH", "false");

        defaultparams.setProperty ("PAGEBOX", "310pt;690pt;190pt;110pt");
        defaultparams.
                setProperty ("PAGEBOX_NEXT", "310pt;690pt;190pt;110pt");
        defaultparams.
                setProperty ("PAGEBOX_ATTACH", "310pt;690pt;190pt;110pt");
        defaultparams.
                setProperty ("PAGEBOX_NEXT_ATTACH",
                             "310pt;690pt;190pt;110pt");
        defaultparams.setProperty ("PAGEBOXLABELPART", "65");
        defaultparams.setProperty ("PAGEBOXLABELPART_NEXT", "65");
        defaultparams.setProperty ("PAGEBOXLABELPART_ATTACH", "65");
        defaultparams.setProperty ("PAGEBOXLABELPART_NEXT_ATTACH", "65");
        defaultparams.setProperty ("PRINT_PAGEBOX", "true");
        defaultparams.setProperty ("PRINT_PAGEBOX_NEXT", "true");
        defaultparams.setProperty ("PRINT_PAGEBOX_ATTACH", "true");
        defaultparams.setProperty ("PRINT_PAGEBOX_NEXT_ATTACH", "true");

        defaultparams.setProperty ("ORIGINATORTABLEWIDTH", "190");
        defaultparams.setProperty ("VATTABLEWIDTH", "360");
        defaultparams.setProperty ("REMINDERTABLEWIDTH", "360");
        // The lp.* flags have only a plain and a _NEXT variant, unlike the box keys above.
        defaultparams.setProperty ("lp.printreceiver", "true");
        defaultparams.setProperty ("lp.printdate", "true");
        defaultparams.setProperty ("lp.printnumber", "true");
        defaultparams.setProperty ("lp.printpage", "true");
        defaultparams.setProperty ("lp.printprocessor", "false");
        defaultparams.setProperty ("lp.printtaxnumber", "false");
        defaultparams.setProperty ("lp.printreceiver_NEXT", "true");
        defaultparams.setProperty ("lp.printdate_NEXT", "true");
        defaultparams.setProperty ("lp.printnumber_NEXT", "true");
        defaultparams.setProperty ("lp.printpage_NEXT", "true");
        defaultparams.setProperty ("lp.printprocessor_NEXT", "false");
        defaultparams.setProperty ("lp.printtaxnumber_NEXT", "false");
        defaultparams.setProperty ("lp.boxtype", "standard");
        defaultparams.setProperty ("lp.boxtype_NEXT", "standard");
        defaultparams.setProperty ("DECIMALS", "2");
        defaultparams.setProperty ("PERCENTDECIMALS", "2");
        defaultparams.setProperty ("DOCUMENTFORMAT", "A4;30;30;30;30");
        // Brace-wrapped names in template values are placeholders to be filled in during
        // rendering.
        defaultparams.setProperty ("MILEAGETMPL", "{MILEAGE} {MILEAGEUNIT}");
        defaultparams.setProperty ("NULLCOSTTRIPS", "false");
        defaultparams.setProperty ("BORDERWIDTH", "0,5");
        defaultparams.setProperty ("HEADERCOLOR", "255;255;255");
        defaultparams.setProperty ("NONTRIPORIGINATOR", "false");
        defaultparams.setProperty ("SEPARATEVOUCHERSUM", "false");
        defaultparams.setProperty ("CO2EMISSIONTMPL", "{CO2EMISSION}");
        defaultparams.setProperty ("PRINTCO2EMISSION", "false");
        defaultparams.setProperty ("REMINDERWITHOPENITEM", "false");

        // Text keys whose default value is the key name itself, so a locale without a translation
        // shows the key verbatim. ATTACHMENTNR appears twice; the second setProperty just stores
        // the same value again.
        final String[] templates = new String[]
        {
                "FIRSTLINE",
                "BESTREGARDS", "VATLABEL", "NETLABEL",
                "TAXLABEL", "GROSSLABEL", "VALUETMPL",
                "PERCENTTMPL", "ORIGAMOUNT", "EXRATIOTMPL",
                "CUSTNR", "BILLNR", "ATTACHMENTNR",
                "BILLDATE", "PAGE", "PLEASEPAYUNTIL",
                "PLEASESAYACCOUNT", "DEBITDIRECTLY", "CREDITDIRECTLY",
                "FULLBILLAMOUNT", "PAYBACK", "TOPAY",
                "TORETURN", "FULLAMOUNT", "PAYBACKDRIVERLIST",
                "TOPAYDRIVERLIST", "TORETURNDRIVERLIST", "FULLBILLAMOUNTDRIVERLIST",
                "SHORTVAT", "SHORTNET", "SHORTGROSS",
                "USER", "SUM", "FROMTMPL",
                "UNTILTMPL", "SALUTATIONLINE", "ADDRESS",
                "NORIDECOSTS", "TRIPSUM", "INCONSISTENT",
                "INCONSISTENTWATERMARK", "DRAFTWATERMARK", "DRAFTBILLNUMBER",
                "DRIVERTRIPLIST", "TIMEMILEAGESUM", "ATTACHMENTNR",
                "VOUCHERSUM", "BILLORIGINALMARK", "BILLCOPYMARK",
                "REMINDERITEMKEYLABEL", "REMINDERITEMDATELABEL", "REMINDERITEMVALUELABEL",
                "REMINDERITEMOPENVALUELABEL", "PROCESSORNAME", "TAXNUMBERLABEL",
                "DEBITDATE", "CREDITCARD", "DEBITCARD",
                "CHARGELABEL", "CREDITLABEL", "PAYBACKLABEL",
                "DEBITLABEL", "CLAIMLABEL", "PREPAYMENTLABEL",
                "TARIFFS", "SEPARATEVOUCHERSUMLABEL", "ALLOTMENTTMPLCOMPLETE",
                "ALLOTMENTTMPLDISTANCEONLY", "ALLOTMENTTMPLMINUTESONLY", "design.header.defaultcostcentre",
                "design.header.costcentre", "REMINDEROPENITEMHEADER"
        };

        for (String key : templates)
            defaultparams.setProperty (key, key);

        // Starts empty; entries appear only as getDefaultProperties is called for new locales.
        localizeddefaultparams = new HashMap<> ();
    }

    /**
     * Gets a localized properties object containing the known properties
     * for a given language
     * @param loc the locale to get the defaults for
     * @return the {@link java.util.Properties Properties} containing the localized
     * default values. It's important to have no null return value for the case
     * something unexpected is happens and to not have a NPE in the following
     * <code>put</code>.
     */
    @SuppressWarnings ({"unchecked", "rawtypes"})
    public static Properties getDefaultProperties (final Locale loc)
    {
        // A null locale gets the shared base object itself, so any change a caller makes to it
        // affects every later lookup and every localized fallback.
        if (loc == null)
            return defaultparams;

        Properties result = localizeddefaultparams.get (loc);

        // First request for this locale: build a full set of keys and cache it.
        if (result == null)
        {
            result = new Properties ();
            try
            {
                final ResourceBundle rb = RB.getBundle (
                        PDFBillCreator.class, loc);

                // The raw cast is needed because Properties.keySet() is typed Set<Object>; every
                // key here was stored with setProperty and so is a String.
                for (final String key : (Set<String>) (Set) defaultparams.keySet ())
                {
                    try
                    {
                        // The translation is looked up under the key plus ".default", e.g.
                        // "VATLABEL.default"; any exception for one key falls back to the base
                        // value for that key only.
                        result.setProperty (key, rb.getString (key + ".default"));
                    }
                    catch (Exception no)
                    {
                        result.setProperty (key,
                                            defaultparams.
                                                    getProperty (key));
                    }
                }
            }
            catch (MissingResourceException no)
            {
                // no resource bundle for given locale
            }
            // The result is cached even when the bundle was missing and it stayed empty, so later
            // calls for the same locale return that empty set without retrying.
            localizeddefaultparams.put (loc, result);
        }

        return result;

    } // getDefaultProperties

    public PDFBillCreator ()
    {
        try
        {
            final SAXParserFactory factory = SAXParserFactory.newInstance ();
            // the bill XML must not pull in external entities
            factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
            // Any failure to configure or build the parser aborts construction with an unchecked
            // exception carrying only a message key.
            parser = factory.newSAXParser ();
        }
        catch (ParserConfigurationException | SAXException |
               FactoryConfigurationError ex)
        {
            throw new RuntimeException ("error.noxmlparser");
        }
    }

    public PDFBillCreator (final Properties params)
    {
        this ();
        // Stored by reference and used whole, never merged with the defaults, whenever a render
        // gets null per-call parameters.
        this.paramsfromconstructor = params;
    }

    /** Gives access to the parameters of the most recently processed bill.
     * @return the bill parameters, or null if no bill has been processed yet.
     */
    @SuppressWarnings ("java:S1452")
    public Map<String, Object> getBillParameters ()
    {
        // Returns the model's own map, which enhanceBillParams has extended with FULLBILLNUMBER
        // and _DRAFT.
        return Optional.ofNullable (billmodel).map (BillModel::
                getBillParameters).
                orElse (null);
    }

    /**
     * Create a PDF document based on an XML document.
     *
     * @param billXMLData The XML document to process into PDF.
     * @param outfile     The file into which the result shall be written.
     * @param payments    The sum of payments for the given invoice.
     * @param vouchers    The sum of vouchers for the given invoice.
     * @param loc         the locale str for the invoice creations.
     * @param forceZugferd flag indicating if the invoice shall be ZUGFeRD even if not configured as such
     * @exception IOException signals an error while creating the file.
     * @see #getBillParameters()
     */
    public void createPDFBill (final String billXMLData,
                               final String outfile,
                               final Map<Integer, Integer> payments,
                               final Map<Integer, byte[]> vouchers,
                               final Locale loc,
                               boolean forceZugferd) throws IOException
    {
        // Bill type 30 with null per-call parameters: rendering uses the constructor parameters or
        // the locale defaults, and since 30 is not 10 the number gets the copy mark rather than
        // the original mark when billnr.markcopy is enabled.
        final byte[] bill = createPDFBill (30,
                                           billXMLData,
                                           null,
                                           payments, vouchers,
                                           loc,
                                           forceZugferd);
        // A null result means the private render returned a negative value, e.g. because the XML
        // did not parse.
        if (bill == null)
            throw new IOException ("bill XML could not be parsed");

        // The file is created or truncated only after rendering succeeded.
        try (final FileOutputStream fos = new FileOutputStream (outfile))
        {
            fos.write (bill);
        }
    }

    /**
     * Renders into memory, returns null on a failed render, and otherwise returns either the plain
     * PDF or the PDF with the ZUGFeRD invoice added.
     */
    public byte[] createPDFBill (final int billtype,
                                 final String billXMLData,
                                 final Properties parameters,
                                 final Map<Integer, Integer> payments,
                                 final Map<Integer, byte[]> vouchers,
                                 final Locale loc,
                                 boolean forceZugferd)
    {

        final ByteArrayOutputStream billData = new ByteArrayOutputStream ();

        final int result = createPDFBill (billtype,
                                          billXMLData,
                                          parameters,
                                          payments,
                                          vouchers,
                                          loc,
                                          billData,
                                          forceZugferd);

        try
        {
            // Closing a ByteArrayOutputStream has no effect; its bytes stay readable by
            // toByteArray below.
            billData.close ();
        }
        catch (IOException ioe)
        {
            logger.error ("IOException in createPDFBill", ioe);
            throw new IllegalStateException (ioe.toString ());
        }

        // Returning here on failure keeps the ZUGFeRD check below from reading billmodel for a
        // failed render.
        if (result < 0)
            return null;

        // The same condition is passed to producePDFBill, so the rendered PDF and this export step
        // agree on whether an e-invoice is produced.
        if ((InvoiceMode.ZUGFERD == billmodel.getInvoiceMode ()) ||
            (forceZugferd))
        {
            // now add the ZUGFeRD part into it
            Invoice invoice = InvoiceHandler.createInvoice (billmodel, parameters);

            byte[] bPDF = billData.toByteArray ();
            ZUGFeRDExporterFromA1 ze = new ZUGFeRDExporterFromA1 ();
            try
            {
                // The exporter then loads the PDF just rendered, attaches the invoice data and
                // writes the combined document to a new buffer.
                ze.ignorePDFAErrors ();
                ze.load (bPDF);
                ze.setTransaction (invoice);
                ByteArrayOutputStream zugferdData = new ByteArrayOutputStream ();
                ze.export (zugferdData);
                byte[] bReturn = zugferdData.toByteArray ();
                // Closed after a successful export here; on failure the catch below closes it
                // instead.
                ze.close ();
                return bReturn;
            }
            catch (Exception e)
            {
                logger.error ("Exception during creation of ZUGFeRD formatted invoice", e);
                try
                {
                    ze.close ();
                }
                catch (Exception ce)
                {
                    logger.error ("Exception while closing ZUGFeRD exporter", ce);
                }
                // An export failure is logged and rethrown unchecked; the caller gets no partial
                // PDF.
                throw new RuntimeException (e);
            }
        }
        else
        {
            // Without ZUGFeRD the rendered bytes are returned unchanged.
            return billData.toByteArray ();
        }

    } // createPDFBill

    // create a PDF bill dry
    public int getPDFBillPageCount (final int billtype,
                                    final String billXMLData,
                                    final Properties parameters,
                                    final Map<Integer, Integer> payments,
                                    final Map<Integer, byte[]> vouchers,
                                    final Locale loc)
    {
        // Does a full render whose bytes are thrown away, without ZUGFeRD, and returns the
        // render's result or -1 on failure; billmodel is still replaced, so getBillParameters
        // afterwards reflects this run.
        return createPDFBill (billtype,
                              billXMLData,
                              parameters,
                              payments,
                              vouchers,
                              loc,
                              new OutputStream ()
                              {
                                  // Each byte is dropped; only the count returned by the render is
                                  // kept.
                                  @Override
                                  public void write (final int b)
                                  {
                                  }
                              },
                              false);

    } // getPDFBillPageCount

    // Takes the body of the document over to the manager.
    private int createPDFBill (final int billtype,
                               final String billXMLData,
                               final Properties parameters,
                               final Map<Integer, Integer> payments,
                               final Map<Integer, byte[]> vouchers,
                               final Locale loc,
                               final OutputStream out,
                               boolean forceZugferd)
    {
        // The constructor either assigns the parser or throws, so this branch returns -1 only if
        // no parser exists.
        if (parser == null)
            return -1;

        try
        {
            // Per-call parameters replace the constructor parameters entirely; the two sets are
            // not merged. Without either, the defaults for the locale apply.
            final Properties params = parameters != null ? parameters :
                                      paramsfromconstructor != null ? paramsfromconstructor :
                                      getDefaultProperties (loc);
            // A new model is created before parsing, so even a failed parse leaves billmodel
            // pointing at this fresh, partly filled model.
            billmodel = new BillModel (loc);

            // The manager gets the chosen parameter set now; the parsed model is given to it only
            // after parsing and enhancement.
            PDFBillDocumentManager pdfbm = new PDFBillDocumentManager (billtype,
                                                                       params,
                                                                       payments,
                                                                       vouchers,
                                                                       loc);

            // The string is encoded as UTF-8 bytes before parsing, and the model's SAX handler
            // fills the model while the document is read.
            parser.parse (new ByteArrayInputStream (billXMLData.getBytes (StandardCharsets.UTF_8)),
                          billmodel.getSAXHandler ());

            // This runs after parsing because the bill number values it reads come from the XML.
            enhanceBillParams (billtype, billmodel.getBillParameters (), params);

            // check if host application wants to overwrite billmodel's mode ZUGFeRD invoice creation
            return pdfbm.producePDFBill (billmodel, out, InvoiceMode.ZUGFERD == billmodel.getInvoiceMode () || forceZugferd);
        }
        catch (IOException ioe)
        {
            logger.error ("IOException in createPDFBill", ioe);

            // I/O problems become an unchecked exception, while SAX and factory errors fall
            // through to the -1 result.
            throw new IllegalStateException (ioe.toString ());
        }
        catch (SAXException ex)
        {
            logger.error ("SAXException in createPDFBill", ex);
        }
        catch (FactoryConfigurationError ex)
        {
            logger.error ("FactoryConfigurationError in createPDFBill", ex);
        }
        return -1;

    } // createPDFBill(OutputStream)

    /**
     * Add a few more elements to the billmodel's params map for access on a
     * less deep layer.
     * <p>
     * The fully formatted billnumber should be produced.</p>
     */
    private void enhanceBillParams (final int billtype,
                                    final Map<String, Object>
                                            billparams,
                                    final Properties params)
    {
        // With no BILLNUMBER entry, FULLBILLNUMBER ends up null and _DRAFT true.
        String billno = null;
        boolean draft = true;
        if (billparams.get ("BILLNUMBER") != null)
        {
            try
            {
                final int num = Integer.parseInt
                        (billparams.get ("BILLNUMBER").toString ());
                // Zero or a negative number marks a draft: the number shown is the DRAFTBILLNUMBER
                // text and _DRAFT stays true.
                if (num < 1)
                    billno = params.getProperty ("DRAFTBILLNUMBER");
                else
                {
                    draft = false;
                    billno = Integer.toString (num);
                    // A number string replaces the plain number; e.g. BILLNUMBERSTRING "R-42" with
                    // ADDBILLNUMBER "A" gives "R-42 (A)", while without a number string 42 gives
                    // "42".
                    if (billparams.get ("BILLNUMBERSTRING") != null)
                        billno =
                                billparams.get ("BILLNUMBERSTRING").toString () +
                                (billparams.containsKey ("ADDBILLNUMBER") ?
                                 " (" + billparams.get
                                         ("ADDBILLNUMBER") + ")" : "");

                    // Only bill type 10 can get the original mark; every other type, including 30
                    // from the file variant above, can get the copy mark instead, each appended in
                    // parentheses after the number.
                    if (billtype == 10)
                    {
                        // test for bill original mark
                        if (Boolean.parseBoolean
                                (params.getProperty ("billnr.markoriginal", "false")))
                            billno += " (" + params.getProperty
                                    ("BILLORIGINALMARK") + ")";
                    }
                    else
                    {
                        // test for bill copy mark
                        if (Boolean.parseBoolean
                                (params.getProperty ("billnr.markcopy", "false")))
                            billno += " (" + params.getProperty
                                    ("BILLCOPYMARK") + ")";
                    }
                }
            }
            catch (NumberFormatException ex)
            {
                // A BILLNUMBER that is not an integer is treated like a draft number, and _DRAFT
                // stays true.
                billno = params.getProperty ("DRAFTBILLNUMBER");
            }
        }

        // Always written, possibly as null, so later readers of the map find the key after every
        // render.
        billparams.put ("FULLBILLNUMBER", billno);

        // True unless a positive integer bill number was parsed.
        billparams.put ("_DRAFT", draft);

    } // enhanceBillParams


}
