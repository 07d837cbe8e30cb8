/*
 * Edit panel over the Yobox-to-bookee data model, offered only when the organisation has
 * capability 1920 and the YOBOXADMINACCESS right.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import de.wellenex.ebus.guiclient.adminpan.WithRecentOnlyEditPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

public class YoboxToBookeeEditPanel extends WithRecentOnlyEditPanel {

    @Override
    protected GenericDataModel getDataModel( final DataModelFactory dmfactory ) {
	return dmfactory.getYoboxToBookeeModel();
    }

    @Override
    public boolean isFeasible() {
	// Both checks use orgnr; the right is looked up only when the capability is present.
	return (orgcaps.hasCap( orgnr, 1920 ) && adminrights.hasRight( orgnr, RightSingle.YOBOXADMINACCESS ));
    }
}
