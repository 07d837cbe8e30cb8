/*
 * Supplies the generic base-data edit panel with the factory's beacon model. The panel counts as
 * feasible only when the organisation has capability 1920 and the admin holds the YOBOXADMINACCESS
 * right for it.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

public class BeaconEditPanel extends GenericBaseDataEditPanel {

    @Override
    protected GenericDataModel getDataModel(DataModelFactory mf) {
        return mf.getBeaconModel();
    }

    @Override
    public boolean isFeasible() {
        return orgcaps.hasCap(orgnr, 1920)
                && adminrights.hasRight(orgnr, RightSingle.YOBOXADMINACCESS);
    }
    
}
