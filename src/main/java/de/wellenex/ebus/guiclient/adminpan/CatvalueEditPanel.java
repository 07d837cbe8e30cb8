/*
 * Edit panel for cat-value records: all behaviour comes from GenericBaseDataEditPanel, and only
 * the data model is taken from the factory here.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/** Edit-Panel for all available "cat-values"
 */
@SuppressWarnings("serial")
public class CatvalueEditPanel extends GenericBaseDataEditPanel {

	@Override
	protected GenericDataModel getDataModel(final DataModelFactory factory) {
		return factory.getCatvalueDataModel();
	}
}
