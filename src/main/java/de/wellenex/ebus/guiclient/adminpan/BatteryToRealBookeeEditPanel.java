/*
 * Supplies the generic base-data edit panel with the battery-to-real-bookee data model taken from
 * the given factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class BatteryToRealBookeeEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory mf) {
        return mf.getBatteryToRealBookeeDataModel();
    }

    
}
