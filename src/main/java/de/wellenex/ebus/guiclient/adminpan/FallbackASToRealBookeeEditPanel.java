/*
 * Recent-only edit panel over the factory's fallback-AS-to-real-bookee model, offered under the
 * same capability 1930 and FALLBACKASADMINACCESS check as the fallback AS panel.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

public class FallbackASToRealBookeeEditPanel extends WithRecentOnlyEditPanel {

  public FallbackASToRealBookeeEditPanel() {
  }

  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return dmf.getFallbackASToRealBookeeModel();
  }

  public boolean isFeasible() {
    return orgcaps.hasCap(orgnr, 1930) && adminrights.hasRight(orgnr, RightSingle.FALLBACKASADMINACCESS);
  }

}
