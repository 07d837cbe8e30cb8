package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.util.Controller;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * This is the controller class for the panel that allows the user to maintain
 * the price groups of a member
 */
public class MemberToPriceGroupEditPanel
        extends
        de.wellenex.ebus.guiclient.adminpan.EmbeddedWithRecentOnlyEditPanel
        implements
        Controller {

    /**
     * The dmf argument is ignored, so the model always comes from whatever factory the panel holds
     * when this is called.
     */
    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        // Uses the factory already stored in the panel, not the parameter
        return this.dmf.getMemberToPriceGroupDataModel();
    }
}
