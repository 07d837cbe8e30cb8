/*
 * Table model for price rules. The header comes from an overridable method, and each column's cell
 * editor is chosen by a type code read from the resource bundle. VAT_INR is shown and edited
 * through the VAT model, and reading or writing a row converts only that key. The constructor sets
 * the session connector and org number after calling super(dmf).
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PriceRuleDataModel extends GenericDataModel {

    protected GenericDataModel vdm;

    /**
     * Column type codes read from the "<column>.column" resource entries. Any other value leaves
     * the column as standard.
     */
    public static final int STANDARD = 0, EDATE = 2, EDATEDELETEABLE = 3;

    public PriceRuleDataModel(SessionConnector sc, DataModelFactory dmf) {
        // This is the one-argument super constructor, and no initializeCategories call follows.
        super(dmf);
        vdm = dmf.getVATDataModel();
        setSessionConnector(sc);
        setOrgOuterNr(dmf.getOrgOuterNr());
    }

    @Override
    protected void init() {
        mydataname = "PRICERULE";
        mytablesymbol = 5020;
        tableheader = getTableHeader();
        exportcommand = 77060;
        importcommand = 77020;
        setHeader(tableheader);
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("NAME");
    }

    /**
     * init and the column setup both read the header from here, so an override changes both.
     */
    protected String[] getTableHeader() {
        return new String[] {"_CHNGSTATE", "NRINORG", "NAME", "DESCRIPTION", "PERHOUR", "MAXHOURPERDAY", "PER24HOURS", "KMSPLIT", "PERSMALLKM", "PERLARGEKM", "CANCELCOST", "LATECOST", "LATEMINUTES", "VAT_INR", "VATPART", "CURRENCY" };
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable tab) {
        List<Runnable> ret = super.getStructureChangeRunnables(tab);
        ret.add(() -> {
            TableColumnModel tabcm = tab.getColumnModel();
            EDateCellEditor starteddrend = new EDateCellEditor();
            EDateCellEditor endeddrend = new EDateCellEditor();
            endeddrend.setDeleteable(true);
            EDateRenderer edrend = new EDateRenderer();
            for (int colidx = 0; colidx < getTableHeader().length; colidx++) {
                String colname = getTableHeader()[colidx];
                TableColumn tc = tabcm.getColumn(getColumnIndex(colname));
                int column = 0;
                try {
                    // For example, an entry "LATECOST.column" with value 3 gives that column the
                    // date editor that allows clearing. A missing entry leaves 0.
                    column = Integer.parseInt(rb.getString(colname + ".column"));
                } catch (MissingResourceException ex) {
                    // no column type configured, standard is used
                }
                switch (column) {
                    case EDATE ->
                        {
                            tc.setCellRenderer(edrend);
                            tc.setCellEditor(starteddrend);
                        }
                    case EDATEDELETEABLE ->
                        {
                            tc.setCellRenderer(edrend);
                            tc.setCellEditor(endeddrend);
                        }
                    default -> {
                    }
                }
            }
            // setup FK-columns
            TableColumn tc = tabcm.getColumn(getColumnIndex("VAT_INR"));
            tc.setCellRenderer(vdm.getRendererForForeignModel());
            tc.setCellEditor(vdm.getEditorForForeignModel());
        });
        return ret;
    }

    @Override
    protected void internalize(Map<String, Object> toread) {
        // super.internalize is not called, and only the VAT key is converted.
        vdm.internalizeOther(toread);
    }

    @Override
    protected void externalize(Map<String, Object> towrite) {
        vdm.externalizeOther(towrite);
    }

}
