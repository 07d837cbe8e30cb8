package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * This is the controller class for the panel that allows the user to maintain
 * the links between the user's mobile locks and the real bookees that they can
 * be associated with
 */
public class MobilockToRealBookeeEditPanel
        extends
        de.wellenex.ebus.guiclient.adminpan.WithRecentOnlyEditPanel {

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getMobilockToRealBookeeModel();
    }

    /**
     * Shares capability 1940 with MobilockEditPanel, so both mobile lock panels are available or
     * unavailable together for an organisation.
     */
    @Override
    public boolean isFeasible() {
        return orgcaps.hasCap(orgnr, 1940);
    }
}
