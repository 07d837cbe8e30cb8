/*
 * Base-data edit panel whose only own behaviour is taking the script data model from the given
 * factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class ScriptEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory gdmf) {
        return gdmf.getScriptDataModel();
    }
}
