package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * Edit panel for areas, backed by the factory's area model.
 */
public class AreaEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getAreaDataModel();
    }

    /**
     * Offered only when the organisation has capability 1545, like polygons and the bookee-to-area
     * assignments.
     */
    @Override
    public boolean isFeasible() {
        return orgcaps.hasCap(orgnr, 1545);
    }
}
