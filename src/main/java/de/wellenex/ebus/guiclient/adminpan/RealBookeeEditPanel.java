/*
 * Bookee-style edit panel whose only specialisation is to edit the factory's RealBookee data
 * model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class RealBookeeEditPanel extends BookeeOrRealBookeeEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory xdmf) {
        return xdmf.getRealBookeeDataModel();
    }
}
