/*
 * Edits price rule to group assignments with the generic base data editor and the matching data
 * model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class PriceRuleToGroupEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory df) {
        return df.getPriceRuleToGroupDataModel();
    }
}
