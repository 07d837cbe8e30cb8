/*
 * Table model for polygons that each may belong to an area. Loading waits for the area model, the
 * TYPE column gets a symbol editor from PolygonType, and AREA_INR gets the area model's editor.
 * Reading and writing a row goes through the area model only. When revoking is finished, a
 * "revokingfinished" property change is fired.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.util.PolygonType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

public class PolygonDataModel extends GenericDataModel {

    /**
     * Model of the area rows, used for the AREA_INR column.
     */
    private final GenericDataModel adm;

    public PolygonDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
        adm = dmf.getAreaDataModel();
    }

    @Override
    protected void init() {
        mydataname = "POLYGON";
        mytablesymbol = 1680;
        tableheader = new String[] {"_CHNGSTATE", "NRINORG", "NAME", "SHOWTITLE", "AREA_INR", "TYPE", "DATA", "DELETED", "INTERNALUSAGE", "COLORHEXALPHA" };
        exportcommand = 42210;
        importcommand = 42200;
        setHeader(tableheader);
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("NAME");
    }

    @Override
    protected void load(Runnable whendone) {
        // Only the area model is awaited here, not the category values.
        adm.loadIfNeeded(() -> loadImpl(whendone));
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable tab) {
        List<Runnable> ret = super.getStructureChangeRunnables(tab);
        ret.add(() -> {
            addSymbolRendererAndEditorToTableColumn(tab, "TYPE", PolygonType.instance);
            addForeignModelRendererAndEditorToTableColumn(tab, "AREA_INR", adm);

            // DATA stays in the model but is hidden from the view.
            hideColummn(tab, "DATA");
        });
        return ret;
    }

    @Override
    protected void internalize(Map<String, Object> toread) {
        // TYPENAME is dropped from the incoming map before the area key is resolved.
        toread.remove("TYPENAME");
        adm.internalizeOther(toread);
    }

    @Override
    protected void externalize(Map<String, Object> towrite) {
        adm.externalizeOther(towrite);
    }

    @Override
    protected void finishRevoking() {
        super.finishRevoking();
        // Fired after the base class has finished, with null as both old and new value.
        firePropertyChange("revokingfinished", null, null);
    }

}
