/*
 * Keeps a table of rows that link a bookee to a price group for a STARTED to ENDED period. The
 * constructor takes the price-group and bookee models from the factory, and the other methods use
 * them. load waits for both of them before loading this model's own rows. internalize and
 * externalize let each foreign model convert its reference fields in every row map. The
 * structure-change runnable puts date and foreign-model renderers and editors on the JTable
 * columns.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BookeeToPriceGroupDataModel extends GenericDataModel
{

    public BookeeToPriceGroupDataModel( SessionConnector conn,
            DataModelFactory dmf )
    {
        super( dmf );
        setSessionConnector( conn );
        // Both foreign models are set here and never reassigned. load, internalize, externalize
        // and the column runnable all dereference them.
        groups=dmf.getBookeePriceGroupDataModel();
        bookees=dmf.getBookeeDataModel();
        setOrgOuterNr( dmf.getOrgOuterNr() );
    }
    protected GenericDataModel groups;
    protected GenericDataModel bookees;
    protected
    void load(Runnable refresher) {
        // The loads are nested callbacks: price groups first, then bookees, then this model's rows
        // through loadImpl. Only the innermost step gets refresher, so it runs after both foreign
        // models have been asked to load.
        groups.loadIfNeeded(()->bookees.loadIfNeeded(()->this.loadImpl( refresher )));
    }

    protected void init()
    {
        mydataname = "BOOKEETOPRICEGROUP";
        mytablesymbol = 5015;
        tableheader = new String[]
        {
            "_CHNGSTATE",
            "NRINORG",
            "BOOKEE_INR",
            "BOOKEEPRICEGROUP_INR",
            "STARTED",
            "ENDED"
        };
        exportcommand = 77110;
        importcommand = 77100;
        setHeader( tableheader );
        // copyOfRange from index 1 drops only _CHNGSTATE, so the other five of the six columns are
        // editable.
        addEditableColums( Arrays.copyOfRange( tableheader , 1 , tableheader.length ) );
    }


    protected void internalize(Map<String, Object> map) {
        bookees.internalizeOther(map);
        groups.internalizeOther(map);
    }


    protected void externalize(Map<String, Object> map) {
        bookees.externalizeOther(map);
        groups.externalizeOther(map);
        // This runs after both externalizeOther calls, so it copies whatever BOOKEEPRICEGROUP
        // holds at that point. If no such key is present, PRICEGROUP is set to null.
        map.put("PRICEGROUP", map.get("BOOKEEPRICEGROUP"));
    }

    /**
     * !!!! MUST CALL SUPER!
     */
    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable tx) {
        List<Runnable> l = super.getStructureChangeRunnables(tx);
        l.add(() -> {
            // One date renderer serves both date columns. ENDED gets its own editor, marked
            // deletable, while STARTED's editor is left at its default.
            EDateRenderer dr = new EDateRenderer();
                EDateCellEditor ec = new EDateCellEditor();
                EDateCellEditor edec = new EDateCellEditor();
                edec.setDeleteable(true);
                TableColumnModel tcm = tx.getColumnModel();
                TableColumn tc = tcm.getColumn(getColumnIndex("STARTED"));
                tc.setCellRenderer(dr);
                tc.setCellEditor(ec);
                tc = tcm.getColumn(getColumnIndex("ENDED"));
                tc.setCellRenderer(dr);
                tc.setCellEditor(edec);
                // The two reference columns take their renderer and editor from the foreign model
                // they point into.
                tc = tcm.getColumn(getColumnIndex("BOOKEEPRICEGROUP_INR"));
                tc.setCellRenderer(groups.getRendererForForeignModel());
                tc.setCellEditor(groups.getEditorForForeignModel());
                tc = tcm.getColumn(getColumnIndex("BOOKEE_INR"));
                tc.setCellRenderer(bookees.getRendererForForeignModel());
                tc.setCellEditor(bookees.getEditorForForeignModel());
        });
        return l;
    }

    public void unload() {
        super.unload();
    }
}
