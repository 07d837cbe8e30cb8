/*
 * Binds the inherited generic base-data edit panel to the bookee odometer data model obtained from
 * the data model factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class BookeeOdometerEditPanel extends GenericBaseDataEditPanel {
  
  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getBookeeOdometerDataModel();
  }
  
}
