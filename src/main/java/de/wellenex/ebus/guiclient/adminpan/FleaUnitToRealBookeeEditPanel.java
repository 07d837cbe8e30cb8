package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.ProviderInformation;

import java.util.Optional;

public class FleaUnitToRealBookeeEditPanel extends WithRecentOnlyEditPanel {

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
	return dmf.getFleaUnitToRealBookeeDataModel();
    }

    /**
     * Without provider information for orgnr, a default ProviderInformation decides feasibility
     * instead of an error.
     */
    @Override
    public boolean isFeasible() {
	final Optional<ProviderInformation> pii = this.orgcaps.getProviderInformation(this.orgnr);
	final ProviderInformation pi = pii.orElseGet(ProviderInformation::new);

	return pi.isFlea();
    }
}
