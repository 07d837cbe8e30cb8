package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * This is the controller class for the panel that allows the user to maintain
 * the Buchhaltungsgruppen that the member belongs to.
 */
public class MemberToBookeeGroupEditPanel
        extends EmbeddedWithRecentOnlyEditPanel {

    /**
     * Only the data model differs here; the editing behaviour comes from
     * EmbeddedWithRecentOnlyEditPanel.
     */
    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getMemberToBookeeGroupDataModel();
    }
}
