/*
 * Edit panel for conni-computer to bookee-computer assignments, built on WithRecentOnlyEditPanel,
 * with only the data model taken from the factory here.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/** Edit-Panel for all assignments between Conni-Computer and Bookee-Computer
 */
@SuppressWarnings({"serial", "UseOfObsoleteCollectionType"})
public class ConniToBookeeEditPanel extends WithRecentOnlyEditPanel {

	@Override
	protected GenericDataModel getDataModel(final DataModelFactory factory) {
		return factory.getConniToBookeeDataModel();
	}
}
