/*
 * Edits bookee-to-place assignments through the recent-only variant of the base edit panel, using
 * the factory's matching data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class BookeeToPlaceEditPanel extends WithRecentOnlyEditPanel {

  public BookeeToPlaceEditPanel() {
    super();
  }

  @Override
  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getBookeeToPlaceDataModel();
  }
}
