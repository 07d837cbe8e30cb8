/*
 * Edit panel with its superclass's recent-only behaviour, fed by the factory's RealBookeeToAttrib
 * data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class RealBookeeToAttribEditPanel extends WithRecentOnlyEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory xdmf) {
        return xdmf.getRealBookeeToAttribDataModel();
    }

}
