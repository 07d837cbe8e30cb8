/*
 * Edit panel for promotion codes, built on GenericBaseDataEditPanel using the factory's promotion
 * code data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class PromotionCodeEditPanel extends GenericBaseDataEditPanel
{

	@Override
	protected GenericDataModel getDataModel(final DataModelFactory dmf)
	{
		return dmf.getPromotionCodeDataModel();
	}
}
