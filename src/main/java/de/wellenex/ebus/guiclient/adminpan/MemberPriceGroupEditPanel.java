/*
 * Supplies the factory's member price group data model to its GenericBaseDataEditPanel base.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class MemberPriceGroupEditPanel extends GenericBaseDataEditPanel
{
	@Override
	protected GenericDataModel getDataModel(DataModelFactory dmf)
	{
		return dmf.getMemberPriceGroupDataModel();
	}
}
