/*
 * Generic base data edit panel whose rows come from the factory's invoice bank account data model;
 * it adds no other behaviour.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class InvoiceBankAccountEditPanel
        extends GenericBaseDataEditPanel {


    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf)
    {
        return dmf.getInvoiceBankAccountDataModel();
    }
}
