/*
 * Binds the recent-only base edit panel to the CISBCSA-to-bookee data model supplied by the data
 * model factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class CISBCSAToBookeeEditPanel extends WithRecentOnlyEditPanel {

  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getCISBCSAToBookeeDataModel();
  }
}
