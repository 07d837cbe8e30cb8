/*
 * Edit panel for key cards that inherits all generic base data behaviour and only supplies the
 * factory's key card data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * Manage key cards.
 *
 */
public class KeyCardEditPanel
        extends GenericBaseDataEditPanel {


    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf)
    {
        return dmf.getKeyCardDataModel();
    }
}
