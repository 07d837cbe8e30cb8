/*
 * Edit panel for entrance base data, backed by the factory's entrance model and offered only when
 * the organisation has capability 1920 and the admin holds YOBOXADMINACCESS.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

public class EntranceEditPanel extends GenericBaseDataEditPanel {

  public EntranceEditPanel() {
  }

  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getEntranceDataModel();
  }

  public boolean isFeasible() {
    return orgcaps.hasCap(orgnr, 1920) && adminrights.hasRight(orgnr, RightSingle.YOBOXADMINACCESS);
  }

}
