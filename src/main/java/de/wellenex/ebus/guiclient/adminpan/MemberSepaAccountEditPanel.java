/*
 * Supplies the factory's member SEPA account data model to its EmbeddedWithRecentOnlyEditPanel
 * base.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class MemberSepaAccountEditPanel extends EmbeddedWithRecentOnlyEditPanel
{
	@Override
	protected GenericDataModel getDataModel(DataModelFactory dmf)
	{
		return dmf.getMemberSepaAccountDataModel();
	}
}
