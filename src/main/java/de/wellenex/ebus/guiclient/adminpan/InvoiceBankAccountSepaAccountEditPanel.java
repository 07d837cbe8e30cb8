/*
 * Edit panel for links between invoice bank accounts and SEPA accounts, which inherits all
 * behaviour from its parent and only supplies the factory's matching data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * Manage links invoice bank account to SEPA account.
 *
 */
public class InvoiceBankAccountSepaAccountEditPanel
        extends WithRecentOnlyEditPanel {


    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf)
    {
        return dmf.getInvoiceBankAccountSepaAccountDataModel();
    }
}
