/*
 * Imports a fuel card statement from an Excel .xlsx workbook. isRelevant checks that the header
 * row of the first sheet carries all 29 expected column names, and parseFuelCharges then walks the
 * data rows of that sheet by fixed column index. Every row adds its gross, VAT and net values to
 * the invoice totals and becomes a FuelChargeInvoiceLine, but only lines not typed as fees are
 * kept in the inherited invoiceLines list. The first data row also supplies the invoice date and
 * an MD5-derived invoice id, and a static table exposed by getCodes groups article numbers into
 * categories.
 */
package de.wellenex.ebus.util.fuelcharge.importer;

import biz.wellenex.quarterback.util.FDateBuilder;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Catcher;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineStatus;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineType;
import de.wellenex.ebus.util.fuelcharge.AbstractFuelChargeImporter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.poi.poifs.filesystem.NotOLE2FileException;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class WestfalenFuelChargeImporter extends AbstractFuelChargeImporter {

    /**
     * Zero-based cell indices of the 29 columns; parseFuelCharges reads cells by these positions,
     * not by header text, so the sheet's columns must appear in exactly this order.
     */
    private static final int CELLID_KDID = 0;
    private static final int CELLID_KDKID = 1;
    private static final int CELLID_ADAT = 2;
    private static final int CELLID_DAT = 3;
    private static final int CELLID_UHR = 4;
    private static final int CELLID_GPREIS = 5;
    private static final int CELLID_BELEG = 6;
    private static final int CELLID_ARTNR = 7;
    private static final int CELLID_BEZ = 8;
    private static final int CELLID_EGP = 9;
    private static final int CELLID_ABSATZ = 10;
    private static final int CELLID_UMSATZ = 11;
    private static final int CELLID_RABATT = 12;
    private static final int CELLID_UMSATZ_R = 13;
    private static final int CELLID_NETTO = 14;
    private static final int CELLID_NETTO_R = 15;
    private static final int CELLID_MWSTKZ = 16;
    private static final int CELLID_MWST = 17;
    private static final int CELLID_MWST_R = 18;
    private static final int CELLID_TSFSID = 19;
    private static final int CELLID_TSID = 20;
    private static final int CELLID_INFO = 21;
    private static final int CELLID_KM = 22;
    private static final int CELLID_GPMIND = 23;
    private static final int CELLID_KKFAHNR = 24;
    private static final int CELLID_KKFZGNR = 25;
    private static final int CELLID_BKZ = 26;
    private static final int CELLID_BTEXT = 27;
    private static final int CELLID_ZEIT = 28;
    /**
     * Columns whose values feed the invoice id hash, in this order; reordering or extending the
     * array changes every computed id.
     */
    private static final int[] KNOWN_COLUMNS = {CELLID_KDID, CELLID_KDKID, CELLID_ADAT, CELLID_DAT, CELLID_UHR,
        CELLID_GPREIS, CELLID_BELEG, CELLID_ARTNR, CELLID_BEZ, CELLID_EGP, CELLID_ABSATZ, CELLID_UMSATZ, CELLID_RABATT, CELLID_UMSATZ_R, CELLID_NETTO, CELLID_NETTO_R,
        CELLID_MWSTKZ, CELLID_MWST, CELLID_MWST_R, CELLID_TSFSID, CELLID_TSID, CELLID_INFO, CELLID_KM, CELLID_GPMIND, CELLID_KKFAHNR, CELLID_KKFZGNR, CELLID_BKZ,
        CELLID_BTEXT, CELLID_ZEIT
    };

    /**
     * Article numbers per PRIMARY_CODES category; the static block gives every enum value a list
     * first, so get never returns null for a known category, and getCodes hands out this shared
     * mutable map.
     */
    private final static Map<Enum<AbstractFuelChargeImporter.PRIMARY_CODES>, List<Integer>> codes = new HashMap<>();

    static {
        for (int i = 0; i < PRIMARY_CODES.values().length; i++) {
            codes.put(PRIMARY_CODES.values()[i], new ArrayList<>());
        }

        // Kraftstoff & Konsorten
        codes.get(PRIMARY_CODES.FUELTYPES).addAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 13, 63, 70,
                73, 74, 77, 78, 80));

        // Dienstleistungen
        codes.get(PRIMARY_CODES.SERVICES).addAll(Arrays.asList(14, 20, 21, 46, 51));

        // Nebenkosten
        codes.get(PRIMARY_CODES.UTIL).addAll(Arrays.asList(10, 15, 16, 18));

        // andere Codes
        codes.get(PRIMARY_CODES.OTHER).addAll(Arrays.asList(22, 23, 24, 29, 29, 30, 31, 32, 33, 34, 35,
                36, 37, 38, 39, 43, 44, 45, 88));
    }

    /**
     * Article numbers returned by getFees; a row whose article is in this set becomes a FEE line,
     * which still counts toward the totals but is not added to invoiceLines.
     */
    private final static Set<Integer> fees = new HashSet<>();

    /**
     * German number format, so textual times use a comma as decimal separator: "45300,5" parses to
     * 45300.5.
     */
    private static final NumberFormat DECIMAL_FORMATTER = NumberFormat.getNumberInstance(Locale.GERMANY);

    /**
     * Sets the inherited company and format labels that parseFuelCharges copies onto each invoice,
     * plus the inherited includeInPropertiesXML flag.
     */
    public WestfalenFuelChargeImporter(Locale locale) {
        super(locale);

        companyName = "Westfalen";
        formatName = "XLS";

        includeInPropertiesXML = true;
    }

    /**
     * Reads the stream into a workbook, so parseFuelCharges needs a fresh stream. Headers are
     * matched by presence only, in any order and with extra columns allowed, while parsing uses
     * fixed indices. A missing first row, a gap in the header or a non-text header cell throws,
     * gets printed and yields false; NotOLE2FileException yields false without printing.
     */
    @Override
    public boolean isRelevant(InputStream inputStream) {
        try (XSSFWorkbook workbook = new XSSFWorkbook(inputStream)) {
            XSSFRow firstRow = workbook.getSheetAt(0).getRow(0);
            short firstCell = firstRow.getFirstCellNum();
            short lastCell = firstRow.getLastCellNum();
            List<String> columnHeaders = new ArrayList<>();

            for (int i = firstCell; i < lastCell; i++) {
                columnHeaders.add(firstRow.getCell(i).getRichStringCellValue().getString());
            }

            return columnHeaders.containsAll(Arrays.asList("KDID", "KDKID", "ADAT", "DAT", "UHR", "GPREIS",
                    "BELEG", "ARTNR", "BEZ", "EGP", "ABSATZ", "UMSATZ", "RABATT", "UMSATZ_R", "NETTO",
                    "NETTO_R", "MWSTKZ", "MWST", "MWST_R", "TSFSID", "TSID", "INFO", "KM", "GPMIND", "KKFAHNR", "KKFZGNR",
                    "BKZ", "BTEXT", "ZEIT"));
        } catch (NotOLE2FileException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public Map<Enum<AbstractFuelChargeImporter.PRIMARY_CODES>, List<Integer>> getCodes() {
        return codes;
    }

    /**
     * Replaces the inherited invoiceLines with a fresh list, so an importer instance holds only
     * the lines of its most recent parse.
     */
    @Override
    public FuelChargeInvoice parseFuelCharges(InputStream inputStream, TimeZone timeZone) throws IOException {

        FuelChargeInvoice invoice = new FuelChargeInvoice();

        invoice.invoicingparty = "Westfalen";
        invoice.importer = FuelChargeInvoiceImporterSymbol.WESTFALENXLS;
        invoice.formatname = this.formatName;
        invoice.companyname = this.companyName;

        invoiceLines = new ArrayList<>();

        double gBrutto = 0;
        double mwst = 0;
        double netto = 0;

        try (XSSFWorkbook workbook = new XSSFWorkbook(inputStream)) {
            XSSFSheet sheet = workbook.getSheetAt(0);

            // Runs to the last row index; getRow returns null for a missing row in between.
            int rowCount = sheet.getLastRowNum() + 1;
            // Row 0 is the header; the loop index is the sheet row index and becomes linenumber,
            // so the first data line is 1 and skipped empty rows leave gaps in the numbering.
            for (int i = 1 /* skip header */; i < rowCount; i++) {
                XSSFRow row = sheet.getRow(i);
                if (row == null) {
                    continue;
                }
                // Only sheet row 1 sets the invoice date and id; if that row is missing, the
                // continue above skips it and both stay unset.
                if (i == 1) {
                    invoice.invoicedate = XDate.create(row.getCell(CELLID_ADAT).getDateCellValue());

                    // the invoice id is an MD5 hash over the cells of the first data row
                    StringBuilder invoiceIDValues = new StringBuilder();
                    // Values are concatenated without separators in KNOWN_COLUMNS order: numbers
                    // as Java doubles (42 gives "42.0"), formulas as their formula text rather
                    // than their result, and blank or error cells add nothing.
                    for (int cellIdx : KNOWN_COLUMNS) {
                        XSSFCell currentCell = row.getCell(cellIdx);
                        if (currentCell != null) {
                            switch (currentCell.getCellType()) {
                                case BOOLEAN:
                                    invoiceIDValues.append(currentCell.getBooleanCellValue());
                                    break;
                                case FORMULA:
                                    invoiceIDValues.append(currentCell.getCellFormula());
                                    break;
                                case NUMERIC:
                                    invoiceIDValues.append(currentCell.getNumericCellValue());
                                    break;
                                case STRING:
                                    invoiceIDValues.append(currentCell.getStringCellValue());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    try {
                        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                        // ISO-8859-1 encoding turns characters outside Latin-1 into '?' before
                        // hashing.
                        messageDigest.update(invoiceIDValues.toString().getBytes(StandardCharsets.ISO_8859_1));
                        byte[] messageDigestMD5 = messageDigest.digest();
                        StringBuffer stringBuffer = new StringBuffer();
                        // Each digest byte is written as the hex of its absolute value, padded to
                        // two digits: 0x0a gives "0a", -1 gives "01" rather than "ff", and -128
                        // gives "80". Any change to this encoding produces a different id for the
                        // same file.
                        for (byte bytes : messageDigestMD5) {
                            String hexStr = Integer.toHexString(Math.abs(bytes));
                            if (hexStr.length() == 1) {
                                stringBuffer.append("0");
                            }
                            stringBuffer.append(hexStr);
                        }
                        invoice.invoiceid = stringBuffer.toString();
                    } catch (Exception ex) {
                        invoice.invoiceid = "Invalid ID";
                    }
                }

                FuelChargeInvoiceLine ticket = new FuelChargeInvoiceLine();

                ticket.linenumber = i;

                // Totals are summed before the fee check, so fee rows count toward the invoice
                // amounts even though they get no line.
                gBrutto += row.getCell(CELLID_UMSATZ_R).getNumericCellValue();
                mwst += row.getCell(CELLID_MWST_R).getNumericCellValue();
                netto += row.getCell(CELLID_NETTO_R).getNumericCellValue();

                ticket.status = FuelChargeInvoiceLineStatus.UNHANDLED;

                // ARTNR must be a numeric cell; the double is truncated, so 63.0 gives article 63.
                int articleId = Double.valueOf(row.getCell(CELLID_ARTNR).getNumericCellValue()).intValue();

                ticket.article = articleId;

                if (getFees().contains(ticket.article)) {
                    ticket.linetype = FuelChargeInvoiceLineType.FEE;
                } else {
                    ticket.linetype = FuelChargeInvoiceLineType.BODY;
                }

                // Runs for every row, fee or not, after article and linetype are set.
                setupFuelchargeInvoiceLine(ticket);

                if (ticket.linetype != FuelChargeInvoiceLineType.FEE) {
                    // KDKID must be a text cell; POI throws IllegalStateException when
                    // getStringCellValue meets a numeric cell.
                    ticket.serialnumber = row.getCell(CELLID_KDKID).getStringCellValue();

                    double timeInSeconds;
                    FDateBuilder dateBuilder = new FDateBuilder(row.getCell(CELLID_DAT).getDateCellValue());

                    // UHR holds the time of day in seconds, as a number or as German-formatted
                    // text, and the seconds part is dropped. Example: 45300 gives hour 45300/60/60
                    // = 12 and minute (45300/60)%60 = 755%60 = 35, so 12:35 on the DAT date.
                    if (CellType.NUMERIC == row.getCell(CELLID_UHR).getCellType()) {
                        timeInSeconds = row.getCell(CELLID_UHR).getNumericCellValue();
                    } else {
                        timeInSeconds = Catcher.wrap(() -> DECIMAL_FORMATTER.parse(row.getCell(CELLID_UHR)
                                .getStringCellValue()).doubleValue());
                    }

                    dateBuilder.setHour((((int) timeInSeconds) / 60) / 60);
                    dateBuilder.setMinute((int) ((timeInSeconds / 60) % 60));

                    ticket.thedate = dateBuilder.build();
                    ticket.fillingstation = "";
                    ticket.amount = row.getCell(CELLID_ABSATZ).getNumericCellValue();
                    ticket.currency = "EUR";
                    // Price is the line's UMSATZ_R value, the same column that is summed into
                    // grossamount.
                    ticket.price = row.getCell(CELLID_UMSATZ_R).getNumericCellValue();

                    invoiceLines.add(ticket);
                }
            }
        }
        // The count covers non-fee lines only, since fee rows are never added.
        System.out.println("Anzahl gescannter Belege " + invoiceLines.size());

        invoice.grossamount = gBrutto;
        invoice.nettoamount = netto;
        invoice.vat = mwst;

        return invoice;
    }

    @Override
    protected Set<Integer> getFees() {
        return fees;
    }
}
