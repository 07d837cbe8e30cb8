/*
 * Edit panel for cost type accounts that reuses WithRecentOnlyEditPanel and only supplies the data
 * model from the factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class CosttypeAccountEditPanel extends WithRecentOnlyEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory dmf) {
        return dmf.getCosttypeAccountDataModel();
    }
}
