/*
 * Edit panel with a recent/all switch that supplies the subscription data model from the factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class SubscriptionEditPanel extends WithRecentOnlyEditPanel {
    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getSubscriptionDataModel();
    }
}
