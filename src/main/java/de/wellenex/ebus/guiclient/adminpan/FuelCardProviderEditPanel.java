/*
 * A base data edit panel that differs from its parent only by using the factory's fuel card
 * provider data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class FuelCardProviderEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
	return dmf.getFuelCardProviderDataModel();
    }
}
