/*
 * Supplies the factory's member tcap-to-fixcost rule data model to its WithRecentOnlyEditPanel
 * base.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class MemberTcapToFixcostRuleEditPanel extends WithRecentOnlyEditPanel
{
	@Override
	protected GenericDataModel getDataModel(DataModelFactory dmf)
	{
		return dmf.getMemberTcapToFixCostRuleDataModel();
	}
}
