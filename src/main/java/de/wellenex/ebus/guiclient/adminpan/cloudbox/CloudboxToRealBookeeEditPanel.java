/*
 * Binds the recent-only edit panel to the factory's cloudbox-to-real-bookee model, behind the same
 * capability gate as the plain cloudbox panel.
 */
package de.wellenex.ebus.guiclient.adminpan.cloudbox;

import de.wellenex.ebus.guiclient.adminpan.WithRecentOnlyEditPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class CloudboxToRealBookeeEditPanel extends WithRecentOnlyEditPanel
{

  @Override
  protected GenericDataModel getDataModel(DataModelFactory dmf)
  {
    return dmf.getCloudboxRealBookeeModel();
  }

  @Override
  public boolean isFeasible()
  {
    // Capability 1960, as in CloudboxEditPanel, so for one orgnr both panels are feasible or
    // neither is.
    return orgcaps.hasCap(orgnr, 1960);
  }

}
