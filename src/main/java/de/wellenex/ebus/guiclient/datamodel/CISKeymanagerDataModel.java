/*
 * Holds the CISKeymanager table, whose column set depends on whether the factory reports
 * capability 6500. It turns a stored feature-flag integer into a SIMULATEKEYCARDACCESS boolean
 * column. internalize adds that column after the superclass conversion, and externalize removes it
 * again after the superclass conversion, so the derived column is not part of externalized data.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.cyteria.ebus.util.AccessSystemGateway_I;
import de.wellenex.ebus.util.CISCommunicationSystem;
import de.wellenex.ebus.util.CISKeymanagerHardwareType;

import java.util.List;
import java.util.Map;

import javax.swing.JTable;

/**
 *  The CISKeymanagerModel. Provides the tablemodel for the CISKeymanager
 * 
 */
public class CISKeymanagerDataModel extends GenericDataModel {

    public CISKeymanagerDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);

        initializeCategories(dmf);
    }

    @Override
    protected void init() {
        mydataname = "CISKEYMANAGER";
        mytablesymbol = 2700;

        // With capability 6500 the header has 17 columns including USEICS; without it, 16 columns
        // and no USEICS.
        if (dmf.hasCap(6500)) {
            tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "HARDWARETYPE", "SOFTWAREVERSION",
                                       "COMMSYS", "ADDRESS", "ORGACODE", "TRANSMITTER", "SIMULATEKEYCARDACCESS", "USEICS", "CHECKHEARTBEAT", "QNR", "SERIALNUMBER",
                                       "DISABLED", "DELETED", "GATEWAY"
            };
        } else {
            tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "HARDWARETYPE", "SOFTWAREVERSION",
                                       "COMMSYS", "ADDRESS", "ORGACODE", "TRANSMITTER", "SIMULATEKEYCARDACCESS", "CHECKHEARTBEAT", "QNR", "SERIALNUMBER", "DISABLED",
                                       "DELETED", "GATEWAY"
            };
        }

        exportcommand = 92010;
        importcommand = 92000;

        setHeader(tableheader);
        // SIMULATEKEYCARDACCESS, SOFTWAREVERSION, QNR and SERIALNUMBER are not among the editable
        // columns.
        addEditableColums("NRINORG", "NAME", "HARDWARETYPE", "COMMSYS", "ADDRESS", "ORGACODE", "TRANSMITTER",
                          "USEICS", "DISABLED", "DELETED", "CHECKHEARTBEAT", "GATEWAY");
        addUniqueColumn("NAME");
    }

    @Override
    protected void load(Runnable run) {
        // Only the category values are loaded first, because this model holds no referenced models
        // of its own.
        catvaluedm.loadIfNeeded(() -> loadImpl(run));
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(final JTable jt) {
        List<Runnable> toReturn = super.getStructureChangeRunnables(jt);
        // Each of the three enumerated columns gets a renderer and an editor built from the same
        // symbol set; for example, HARDWARETYPE uses CISKeymanagerHardwareType both to show and to
        // pick values.
        toReturn.add(
                () -> {

                    addRendererAndEditorToTableColumn(
                            jt,
                            "HARDWARETYPE",
                            new ChatSymbolTableCellRenderer(CISKeymanagerHardwareType.instance),
                            new ChatSymbolCellEditor(CISKeymanagerHardwareType.instance));
                    addRendererAndEditorToTableColumn(
                            jt,
                            "COMMSYS",
                            new ChatSymbolTableCellRenderer(CISCommunicationSystem.instance),
                            new ChatSymbolCellEditor(CISCommunicationSystem.instance));
                    addRendererAndEditorToTableColumn(
                            jt,
                            "GATEWAY",
                            new ChatSymbolTableCellRenderer(AccessSystemGateway_I.instance),
                            new ChatSymbolCellEditor(AccessSystemGateway_I.instance));
                });
        return toReturn;
    }

    @Override
    protected void internalize(Map<String, Object> data) {
        super.internalize(data);

        // Derive the keycard access simulation flag from bit 2 of the feature flags
        if (data.containsKey("ACCESSSYSTEMFEATUREFLAGS")) {
            // Example: flags 6 is binary 110, 6 & 4 = 4, so the column becomes true; flags 3 (011)
            // gives 0 and false. The cast needs an Integer, so a null or non-Integer value under
            // the key throws. When the key is absent, the column is left as it was.
            data.put("SIMULATEKEYCARDACCESS", ((((int) data.get("ACCESSSYSTEMFEATUREFLAGS")) & 4) != 0) ? true : false);
        }
        internalizeComboAddprops(data);
    }

    @Override
    protected void externalize(Map<String, Object> data) {
        super.externalize(data);
        // The boolean is dropped without being folded back into ACCESSSYSTEMFEATUREFLAGS; this
        // method does not change the flags value.
        data.remove("SIMULATEKEYCARDACCESS");
        externalizeComboAddprops(data);
    }
}
