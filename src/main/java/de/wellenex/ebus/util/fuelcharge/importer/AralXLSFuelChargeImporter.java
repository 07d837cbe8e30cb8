/*
 * Detects an Aral Excel export in the legacy binary workbook format by checking that the fifth row
 * of the first sheet holds every required German column heading. It inherits the IFC code tables
 * and text parser. Its own overload taking a BufferedInputStream always throws
 * UnsupportedOperationException.
 */
package de.wellenex.ebus.util.fuelcharge.importer;

import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class AralXLSFuelChargeImporter extends AralIfcFuelChargeImporter {

    private static final Map<String, Map<String, Integer>> transposeList = new HashMap<String, Map<String, Integer>>();

    static {
        Map<String, Integer> de = new HashMap<String, Integer>();
        transposeList.put("de", de);
    }

    /**
     * Overrides includeInPropertiesXML, which the superclass constructor set to true.
     */
    public AralXLSFuelChargeImporter(final Locale locale) {
        super(locale);
        companyName = "Aral";
        formatName = "IFC-080401";
        includeInPropertiesXML = false;
    }

    @Override
    public boolean isRelevant(final InputStream file) throws IOException {
        //Hier die Struktur prüfen..
        FileMagic fm = FileMagic.valueOf(file);
        // Only OLE2 container files go on. Anything else is rejected before POI opens a workbook.
        if (fm != FileMagic.OLE2) {
            return false;
        }
        // try-with-resources closes both the file system and the workbook. Any exception while
        // reading, such as a missing row, a missing cell or a cell that does not hold text, ends
        // in the catch below and counts as not relevant.
        try (POIFSFileSystem po = new POIFSFileSystem(file);
                HSSFWorkbook wb = new HSSFWorkbook(po)) {
            HSSFSheet s = wb.getSheetAt(0);
            // Row indices are zero-based, so index 4 is the fifth row of the sheet.
            HSSFRow row = s.getRow(4);
            short first = row.getFirstCellNum();
            // getLastCellNum is one past the last cell, so the loop with < covers every cell from
            // the first to the last.
            short last = row.getLastCellNum();
            List containedHeaders = new ArrayList();
            for (int i = first; i < last; i++) {
                HSSFCell cell = row.getCell(i);
                HSSFRichTextString rstr = cell.getRichStringCellValue();
                containedHeaders.add(rstr.getString());
            }

            List neededHeaders = Arrays.asList(new String[]{
                "Kundenname",
                "Kundenvermerk 1",
                "Kundenvermerk 2",
                "Karten-Nr.",
                "Kartentext",
                "Anzahl der Transaktionen",
                "Km-Stand",
                "Gefahrene Strecke seit letzter Transaktion",
                "Datum der Transaktion",
                "Tankstelle",
                "Ort",
                "Produkt",
                "Liter",
                "Netto",
                "MwSt.",
                "Brutto",}
            );
            // Only presence counts: extra columns and column order do not matter, but each heading
            // must match exactly, including punctuation.
            return containedHeaders.containsAll(
                    neededHeaders);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This overload does not replace the inherited parseFuelCharges(InputStream, TimeZone), which
     * keeps its IFC text parsing.
     */
    public FuelChargeInvoice parseFuelCharges(BufferedInputStream inss) {
        throw new UnsupportedOperationException();
    }

}
