/*
 * Edits bookee-to-fuel-type assignments with the inherited generic base-data edit panel and the
 * factory's matching data model.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

public class BookeeToFuelTypeEditPanel extends GenericBaseDataEditPanel {
  
  /**
   * Both conditions are required: capability 1670 and the refuel-management right. Global admin
   * status alone is not checked here.
   */
  public boolean isFeasible() {
    return orgcaps.hasCap(orgnr, 1670) && adminrights.hasRight(orgnr, RightSingle.REFUELMANAGEMENT);
  }
  
  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getBookeeToFuelTypeDataModel();
  }
  
}
