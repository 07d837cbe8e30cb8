/*
 * Edits Pironex base data with the generic base data editor. It is offered only when the
 * organization's provider information says Pironex. Without provider information a default
 * ProviderInformation decides.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.ProviderInformation;

public class PironexEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory df) {
        return df.getPironexDataModel();
    }

    @Override
    public boolean isFeasible() {
        return orgcaps.getProviderInformation(orgnr).orElseGet(
                ProviderInformation::new).isPironex();
    }
}
