/*
 * Plugs the bookee group data model, obtained from the data model factory, into the inherited
 * generic base-data edit panel.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class BookeeGroupEditPanel extends GenericBaseDataEditPanel {

  public BookeeGroupEditPanel() {
    super();
  }

  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getBookeeGroupDataModel();
  }
}
