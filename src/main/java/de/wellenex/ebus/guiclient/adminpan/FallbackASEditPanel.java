/*
 * Edit panel over the factory's fallback AS model, offered only when the organisation has
 * capability 1930 and the admin holds FALLBACKASADMINACCESS.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

public class FallbackASEditPanel extends GenericBaseDataEditPanel {

  public FallbackASEditPanel() {
  }

  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getFallbackASModel();
  }

  public boolean isFeasible() {
    return orgcaps.hasCap(orgnr, 1930) && adminrights.hasRight(orgnr, RightSingle.FALLBACKASADMINACCESS);
  }

}
