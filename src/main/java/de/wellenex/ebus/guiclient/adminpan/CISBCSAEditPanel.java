/*
 * Device edit panel for the CISBCSA model, passing 2720 to its superclass, as
 * CISBCSACarConfigFrame does.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class CISBCSAEditPanel extends CISDeviceEditPanel {

  public CISBCSAEditPanel() {
    super(2720);
  }

  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getCISBCSADataModel();
  }
}
