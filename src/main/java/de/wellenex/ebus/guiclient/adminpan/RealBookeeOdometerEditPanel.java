/*
 * Generic base-data edit panel bound to the factory's RealBookee odometer data model; all editing
 * behaviour is inherited.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class RealBookeeOdometerEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory xdmf) {
        return xdmf.getRealBookeeOdometerDataModel();
    }

}
