/*
 * Edit panel for links between gasoline cards and real bookees, built on the factory's matching
 * data model and offered only to qualifying organisations.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

/**
 * Manage links gasolinecard to realbookee.
 *
 */
public class GasolineCardToRealBookeeEditPanel
        extends WithRecentOnlyEditPanel {


    @Override
    public boolean isFeasible() {
        // Both checks use the panel's orgnr; lacking capability 1670 or the refuel-management
        // right makes it unavailable.
        return orgcaps.hasCap(orgnr, 1670)
                && adminrights.hasRight(orgnr, RightSingle.REFUELMANAGEMENT);
    }


    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getGasolineCardToRealBookeeDataModel();
    }
}
