/*
 * Binds the recent-only base edit panel to the bookee-to-attribute data model from the data model
 * factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class BookeeToAttribEditPanel extends WithRecentOnlyEditPanel {
  
  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getBookeeToAttribDataModel();
  }
  
}
