/*
 * Edit panel with a recent/all switch that supplies the VAT value data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class VATValueEditPanel extends WithRecentOnlyEditPanel {

	protected GenericDataModel getDataModel(final DataModelFactory dmf) {
		return dmf.getVATValueDataModel();
	}
}
