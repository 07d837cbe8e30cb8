/*
 * Edit panel that supplies the task type data model from the factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class TaskTypeEditPanel extends GenericBaseDataEditPanel {

    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getTaskTypeDataModel();
    }

}
