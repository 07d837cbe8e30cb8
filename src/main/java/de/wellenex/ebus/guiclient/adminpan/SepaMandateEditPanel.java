/*
 * Edit panel that supplies the SEPA mandate data model from the given factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class SepaMandateEditPanel extends EmbeddedWithRecentOnlyEditPanel {

	protected GenericDataModel getDataModel(final DataModelFactory dmf) {
		return dmf.getSepaMandateDataModel();
	}
}
