/*
 * Edit panel whose only specialization is taking the gasoline card data model from the factory
 * passed in.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class GasolineCardEditPanel extends GenericBaseDataEditPanel {

	@Override
	protected GenericDataModel getDataModel(DataModelFactory dmf) {
		return dmf.getGasolineCardDataModel();
	}

}
