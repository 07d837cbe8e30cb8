/*
 * Edit panel whose data comes from the cross-usage organisation-to-member data model, with the
 * recent-only behaviour inherited from its parent panel.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class CrossUsageOrgToMemberEditPanel extends WithRecentOnlyEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory dmf) {
	return dmf.getCrossUsageOrgToMemberDataModel();
    }

}
