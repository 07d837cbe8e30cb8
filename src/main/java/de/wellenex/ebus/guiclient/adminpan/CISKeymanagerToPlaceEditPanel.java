/*
 * Edit panel that uses WithRecentOnlyEditPanel's behaviour and takes its rows from the factory's
 * keymanager-to-place data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class CISKeymanagerToPlaceEditPanel extends WithRecentOnlyEditPanel {

    public CISKeymanagerToPlaceEditPanel() {
        super();
    }

    @Override
    protected GenericDataModel getDataModel(DataModelFactory dmf) {
        return dmf.getCISKeymanagerToPlaceDataModel();
    }

}
