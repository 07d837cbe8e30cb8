/*
 * Table model for GASOLINECARD records, which carry serial id, PIN, comment and a reference to a
 * fuel card provider. Loading first makes sure the provider model is loaded, then loads this
 * model. Converting records in and out goes through the provider model, which also supplies the
 * renderer and editor for the provider column.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class GasolineCardDataModel extends GenericDataModel {

    /**
     * Fetched from the factory. The constructor gives it this model's session connector.
     */
    private final FuelCardProviderDataModel fcpmodel;

    public GasolineCardDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
        fcpmodel = dmf.getFuelCardProviderDataModel();
        fcpmodel.setSessionConnector(sc);
    }

    @Override
    protected void init() {
        mydataname = "GASOLINECARD";
        mytablesymbol = 1540;
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "SERIALID", "PIN", "FUELCARDPROVIDER_INR", "COMMENT", "DELETED"};
        exportcommand = 74010;
        importcommand = 74000;
        setHeader(tableheader);
        // Every column except _CHNGSTATE is editable.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("SERIALID");
        addUniqueColumn("FUELCARDPROVIDER_INR");
    }

    @Override
    protected void load(Runnable postloadrunnable) {
        // loadImpl runs only in the callback, after the provider model is loaded, so provider
        // references can be resolved.
        fcpmodel.loadIfNeeded(() -> {
            loadImpl(postloadrunnable);
        });
    }

    @Override
    protected void externalize(Map<String, Object> tmpdata) {
        // Only the provider reference is converted, through fcpmodel.
        fcpmodel.externalizeOther(tmpdata);
    }

    @Override
    protected void internalize(Map<String, Object> rec) {
        fcpmodel.internalizeOther(rec);
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {
        List<Runnable> rl = super.getStructureChangeRunnables(table);

        rl.add(() -> {
            // The view column is found by the model's header index, which relies on the table
            // keeping the model's column order.
            TableColumn c = table.getColumnModel().getColumn(getColumnIndex("FUELCARDPROVIDER_INR"));
            c.setCellRenderer(fcpmodel.getRendererForForeignModel());
            c.setCellEditor(fcpmodel.getEditorForForeignModel());
        }
        );
        return rl;
    }

}
