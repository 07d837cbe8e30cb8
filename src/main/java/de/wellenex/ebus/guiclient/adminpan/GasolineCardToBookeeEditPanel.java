/*
 * Edit panel backed by the factory's gasoline-card-to-bookee model, feasible only with capability
 * 1670 and the REFUELMANAGEMENT right for the organisation.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

public class GasolineCardToBookeeEditPanel extends WithRecentOnlyEditPanel {

	@Override
	public boolean isFeasible() {
		return orgcaps.hasCap(orgnr, 1670)
		        && adminrights.hasRight(orgnr, RightSingle.REFUELMANAGEMENT);
	}

	@Override
	protected GenericDataModel getDataModel(DataModelFactory dmf) {
		return dmf.getGasolineCardToBookeeDataModel();
	}
}
