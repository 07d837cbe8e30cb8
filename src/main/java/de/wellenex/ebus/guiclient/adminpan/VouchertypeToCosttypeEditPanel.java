package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

/**
 * Edit panel backed by the vouchertype-to-costtype data model.
 */
public class VouchertypeToCosttypeEditPanel extends GenericBaseDataEditPanel {

    protected GenericDataModel getDataModel(final DataModelFactory dmf) {
        return dmf.getVouchertypeToCosttypeDataModel();
    }

}
