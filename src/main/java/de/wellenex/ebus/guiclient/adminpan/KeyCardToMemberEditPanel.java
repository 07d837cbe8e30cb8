/*
 * Embedded edit panel for links between key cards and members, which also acts as a Controller and
 * supplies the key card to member data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.util.Controller;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class KeyCardToMemberEditPanel
        extends EmbeddedWithRecentOnlyEditPanel
        implements Controller {


    @Override
    protected GenericDataModel getDataModel(final DataModelFactory factory)
    {
        return dmf.getKeyCardToMemberDataModel();
    }
}
