/*
 * Edits bookee-to-area assignments through the recent-only variant of the base edit panel, with
 * the model taken from the factory.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class BookeeToAreaEditPanel extends WithRecentOnlyEditPanel {

  public BookeeToAreaEditPanel() {
    super();
  }

  @Override
  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getBookeeToAreaDataModel();
  }

  @Override
  public boolean isFeasible() {
    return orgcaps.hasCap(orgnr, 1545);
  }
}
