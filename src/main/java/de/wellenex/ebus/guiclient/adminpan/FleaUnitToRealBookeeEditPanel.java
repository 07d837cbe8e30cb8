/*
 * A recent-only edit panel for the flea unit to real bookee model, feasible only if orgnr's
 * provider information, or a new ProviderInformation when absent, reports isFlea.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.ProviderInformation;


public class FleaUnitToRealBookeeEditPanel extends WithRecentOnlyEditPanel {

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
	return dmf.getFleaUnitToRealBookeeDataModel();
    }

    @Override
    public boolean isFeasible() {
	return this.orgcaps.getProviderInformation(this.orgnr).orElseGet(ProviderInformation::new).isFlea();
    }
}
