/*
 * Defines the key card table, whose columns depend on capabilities and provider properties. The
 * CIS columns appear only with capability 1910 or 1912, and the PIN columns follow accsys.cardpin.
 * When a reinit is needed, the additional property columns are appended. CARDTYPE and CISUSERTYPE
 * get symbol renderers and editors so that codes show as names.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.wellenex.ebus.util.CISCardUserType;
import de.wellenex.ebus.util.KeyCardType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

public class KeyCardDataModel extends GenericDataModel {

    private boolean showcis;
    private boolean globalpin;
    private boolean specialpin;

    public KeyCardDataModel(SessionConnector sc, DataModelFactory dmfi) {
        super(sc, dmfi);
    }

    @Override
    protected void init() {
        showcis = dmf.hasCap(1910) || dmf.hasCap(1912);
        // The value defaults to "generalonly", which adds only PIN. "both" adds PIN and also
        // CISPIN when CIS is shown, and any other value adds neither.
        String pincardproperty = dmf.getProviderProperty("accsys.cardpin", "generalonly");
        globalpin = "both".equals(pincardproperty) || "generalonly".equals(pincardproperty);
        specialpin = "both".equals(pincardproperty);

        mydataname = "KEYCARD";
        mytablesymbol = 2400;
        List<String> s = new ArrayList<>();
        s.addAll(Arrays.asList(new String[]{"_CHNGSTATE", "NRINORG", "NAME", "SERIALID", "CARDTYPE", "CHIPID", "UID", "SCRAMBLED_ID", "INVERS_SCRAMBLED_ID"}));
        if (globalpin) {
            s.add("PIN");
        }
        if (showcis) {
            s.addAll(Arrays.asList(new String[]{"CISORGNR", "CISCUSTID", "CISEXT", "CISUSERTYPE"}));
            if (specialpin) {
                s.add("CISPIN");
            }
        }
        s.addAll(List.of(new String[]{"ISVIRTUAL", "DELETED"}));
        // Additional property names become extra columns only on a reinit and only when that list
        // exists.
        if (reinitneeded && getAddPropTypeList() != null) {
            // add any display configuration
            for (var e : getAddPropTypeList()) {
                s.add(e.getName());
            }

        }
        tableheader = s.toArray(new String[s.size()]);
        exportcommand = 49270;
        importcommand = 49260;
        setHeader(tableheader);
        // Every column except _CHNGSTATE is editable, and NAME must be unique.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("NAME");
    }

    @Override
    protected void internalize(Map<String, Object> olddata) {
        // The display-only CISUSERTYPENAME is dropped from incoming rows; other keys are left
        // unchanged.
        olddata.remove("CISUSERTYPENAME");
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {
        var list = super.getStructureChangeRunnables(table);
        Runnable structurechanger = () -> {
            addRendererAndEditorToTableColumn(table, "CARDTYPE",
                    new ChatSymbolTableCellRenderer(KeyCardType.instance),
                    new ChatSymbolCellEditor(KeyCardType.instance));
            addRendererAndEditorToTableColumn(table, "CISUSERTYPE",
                    new ChatSymbolTableCellRenderer(CISCardUserType.instance),
                    new ChatSymbolCellEditor(CISCardUserType.instance));
        };
        list.add(structurechanger);
        return list;
    }
}
