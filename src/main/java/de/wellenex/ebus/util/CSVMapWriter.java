/*
 * Writes lists of record maps as lines of a CSV file: startTable creates the writer, configures it
 * for the table number and opens the file with the inherited encoding, putIntoTable writes the
 * records, and finishTable closes the writer.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.CSVWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * This class is not yet intended for transferring data via
 * standard output to other programmes, but creates real files.
 */

public class CSVMapWriter extends CSVBaseHandler
{
/**
 * Null until startTable runs; each later call to startTable replaces it.
 */
private CSVWriter cw;

public CSVMapWriter()
        {
    }

@Override
public void handleTable(int tablenumber)
        {
        }

public void startTable(int tablenumber,String filename)
        throws IOException
                {
    cw=new CSVWriter();
    initCSVHandler(cw,tablenumber);
    final FileOutputStream fos=new FileOutputStream(filename);
    cw.setCoding(coding);
    cw.setOutputStream(fos);
                }

public int putIntoTable(List<Map<String,Object>> data)
        {
    int written=0;
    for(Map<String,Object> lrecord:data)
        {
        cw.putNextLine(lrecord);
        written++;
        }
    return written;
        }

public void finishTable()
        {
    cw.close();
        }
}
