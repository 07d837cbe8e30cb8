/*
 * Supplies the inherited generic base-data edit panel with the bookee-to-price-group data model
 * taken from the data model factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class BookeeToPriceGroupEditPanel extends GenericBaseDataEditPanel {

  public BookeeToPriceGroupEditPanel() {
    super();
  }

  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getBookeeToPriceGroupDataModel();
  }
}
