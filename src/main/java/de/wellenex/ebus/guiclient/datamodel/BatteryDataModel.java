/*
 * Configures the BATTERY table model, with every column after _CHNGSTATE editable and NAME unique.
 * It also adds a structure-change runnable that gives CHARGEESTIMATION the symbol renderer and
 * editor of ChargeEstimation_I.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.util.ChargeEstimation_I;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

public class BatteryDataModel extends GenericDataModel {

    public BatteryDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);
    }

    @Override
    protected void init() {
        mydataname = "BATTERY";
        mytablesymbol = 1650;
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "ESTIMATEDRETURNVALUE",
            "MINIMALCHARGEFORBOOKING", "FULLPERCENT", "CHARGEESTIMATION", "LOADSECONDSFROM0",
            "LOADSECONDSFROM20", "LOADSECONDSFROM40", "LOADSECONDSFROM60",
            "LOADSECONDSFROM80", "LOADSECONDSFROM90", "DELETED"
        };
        exportcommand = 74510;
        importcommand = 74500;

        setHeader(tableheader);
        // copyOfRange from 1 to the header length takes indices 1 to 13, from NRINORG through
        // DELETED.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("NAME");
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable mytable) {
        // The base runnables stay first in the list, and the CHARGEESTIMATION setup is appended
        // after them.
        List<Runnable> structureChangeRunnables = super.getStructureChangeRunnables(mytable);
        structureChangeRunnables.add(() -> {
            addSymbolRendererAndEditorToTableColumn(mytable, "CHARGEESTIMATION", ChargeEstimation_I.instance);
        });
        return structureChangeRunnables;
    }
}
