package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * Edit panel for fuel types, backed by the factory's fuel type model.
 */
public class FuelTypeEditPanel extends GenericBaseDataEditPanel {

	@Override
	protected GenericDataModel getDataModel(DataModelFactory dmf) {
		return dmf.getFuelTypeDataModel();
	}

}
