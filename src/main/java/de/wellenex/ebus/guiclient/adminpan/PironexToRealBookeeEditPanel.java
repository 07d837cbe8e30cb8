/*
 * Edits the mapping from Pironex to real bookees through the recent-only editor. It is available
 * only if the organization's provider information, or a default one when absent, reports Pironex.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.ProviderInformation;

public class PironexToRealBookeeEditPanel extends WithRecentOnlyEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory df) {
        return df.getPironexToRealBookeeDataModel();
    }

    @Override
    public boolean isFeasible() {
        return orgcaps.getProviderInformation(orgnr).orElseGet(
                ProviderInformation::new).isPironex();
    }
}
