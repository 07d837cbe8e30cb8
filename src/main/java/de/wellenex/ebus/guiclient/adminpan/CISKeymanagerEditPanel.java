/*
 * Device edit panel for table type 2700 whose rows come from the factory's CISKeymanager data
 * model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class CISKeymanagerEditPanel extends CISDeviceEditPanel {

    public CISKeymanagerEditPanel() {
        super(2700);
    }

    @Override
    protected GenericDataModel getDataModel(DataModelFactory dmf) {
        return dmf.getCISKeymanagerDataModel();
    }

}
