/*
 * Builds CSV text in memory instead of writing a file. startTable must come first: it creates a
 * CSVWriter that uses the inherited separators, coding and escaping, with one column type per key,
 * writing into a byte buffer. putIntoTable appends rows and returns how many it wrote. finishTable
 * flushes, closes and returns the buffered text.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.CSVWriter;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/**
 * For nonstreamable CSV strings.
 * 
 */
public class CSVStringWriter extends CSVBaseHandler {

    private CSVWriter csvw;

    private ByteArrayOutputStream baos;

    public void startTable(Map<String, Integer> sqltypesmap,
            Map<String, String> titlesmap) {

        csvw = new CSVWriter(titlesmap);
        csvw.setColumnSeparator(fieldsep);
        csvw.setDecimalSeparator(decimalsep);
        csvw.setCoding(coding);
        csvw.setSaveEscaping(saveescaping);

        // Each entry declares one column and its type code for the writer.
        for (Map.Entry<String, Integer> me : sqltypesmap.entrySet())
            csvw.setKeyValues(me.getKey(), me.getValue());

        baos = new ByteArrayOutputStream();
        csvw.setOutputStream(baos);

    }

    public void startTable(Map<String, Integer> sqltypesmap) {
        startTable(sqltypesmap, null);
    }

    public int putIntoTable(List<Map<String, Object>> dataset) {

        int count = 0;
        for (Map<String, Object> dataline : dataset) {
            csvw.putNextLine(dataline);
            count++;
        }
        return count;
    }

    public String finishTable() {
        csvw.flush();
        csvw.close();
        // new String(byte[]) decodes with the platform default charset, not with the coding set on
        // the writer.
        return new String(baos.toByteArray());
    }

    // don't do anything with this.
    @Override
    public void handleTable(int table) {
        return;
    }
}
