package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * This is the controller class for the Rechnungsempfänger panel of the Member
 * panel.
 */
public class MemberToBillitemReceiverEditPanel extends GenericBaseDataEditPanel {

    /**
     * The flag for the dataModelFactory being set with
     * setDataModelFactory{}
     */
    private boolean dmfset;

    {
        dmfset = false;
    }

    @Override
    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getMemberToBillitemReceiverModel();
    }

    @Override
    public void setDataModelFactory(final DataModelFactory dmf) {
        super.setDataModelFactory(dmf);
        dmfset = true;
    }

    @Override
    public boolean isVisible() {
        // Stays invisible until setDataModelFactory has run, whatever the superclass reports; the
        // flag is never cleared again, so once set it defers to the superclass.
        return (dmfset ? super.isVisible() : false);
    }
}
