package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * This is the controller class for the panel that allows the user to view and
 * edit the Mobile locks that are associated with a member
 */
public class MobilockEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getMobilockDataModel();
    }

    /**
     * Offered only when the organisation has capability 1940, the same check as
     * MobilockToRealBookeeEditPanel.
     */
    @Override
    public boolean isFeasible() {
        return orgcaps.hasCap(orgnr, 1940);
    }
}
