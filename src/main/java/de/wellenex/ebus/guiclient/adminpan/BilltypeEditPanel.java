/*
 * Edit panel that takes the generic base-data editing and supplies the factory's billtype data
 * model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class BilltypeEditPanel extends GenericBaseDataEditPanel
{

    @Override
    protected GenericDataModel getDataModel(DataModelFactory dmf)
    {
        return dmf.getBilltypeDataModel();
    }
}
