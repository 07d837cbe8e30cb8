package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * Edit panel backed by the vouchertype data model.
 */
public class VouchertypeEditPanel extends GenericBaseDataEditPanel {

    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getVouchertypeDataModel();
    }

}
