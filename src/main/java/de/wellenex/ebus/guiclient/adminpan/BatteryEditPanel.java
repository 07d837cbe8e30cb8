/*
 * Supplies the generic base-data edit panel with the battery data model taken from the given
 * factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class BatteryEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory mf) {
        return mf.getBatteryDataModel();
    }

    
}
