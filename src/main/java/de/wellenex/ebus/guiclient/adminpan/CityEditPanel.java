/*
 * Edit panel for city records: all behaviour comes from GenericBaseDataEditPanel, and only the
 * data model is taken from the factory here.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/** Edit-Panel for all cities shown
 */
@SuppressWarnings("serial")
public class CityEditPanel extends GenericBaseDataEditPanel {

	@Override
	protected GenericDataModel getDataModel(final DataModelFactory factory) {
		return factory.getCityDataModel();
	}
}
