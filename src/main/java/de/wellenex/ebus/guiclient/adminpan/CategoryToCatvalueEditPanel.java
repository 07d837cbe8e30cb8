/*
 * Edit panel for category to cat-value assignments, built on WithRecentOnlyEditPanel, with only
 * the data model taken from the factory here.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/** Edit-Panel for all assignments between Category and cat-value
 */
@SuppressWarnings("serial")
public class CategoryToCatvalueEditPanel extends WithRecentOnlyEditPanel {

	@Override
	protected GenericDataModel getDataModel(final DataModelFactory factory) {
		return factory.getCategoryToCatvalueDataModel();
	}
}
