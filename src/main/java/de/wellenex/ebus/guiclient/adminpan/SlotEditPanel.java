/*
 * Edit panel for the slot data model. It is usable only when the organisation has capability 1920
 * and the admin holds the matching access right.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

public class SlotEditPanel extends GenericBaseDataEditPanel {

    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getSlotModel();
    }

    /**
     * Both checks use the current orgnr, and both must pass.
     */
    public boolean isFeasible() {
        return orgcaps.hasCap(orgnr, 1920) && adminrights.hasRight(orgnr, RightSingle.YOBOXADMINACCESS);
    }
}
