/*
 * Edit panel that uses the shared bookee editing base and supplies the factory's bookee data
 * model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class BookeeEditPanel extends BookeeOrRealBookeeEditPanel
{

    @Override
    protected GenericDataModel getDataModel(DataModelFactory dmf)
    {
        return dmf.getBookeeDataModel();
    }

}
