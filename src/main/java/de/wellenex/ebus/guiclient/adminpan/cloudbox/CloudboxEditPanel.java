/*
 * Binds the generic base-data edit panel to the factory's cloudbox model and shows it only when an
 * organisation capability check passes.
 */
package de.wellenex.ebus.guiclient.adminpan.cloudbox;

import de.wellenex.ebus.guiclient.adminpan.GenericBaseDataEditPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class CloudboxEditPanel extends GenericBaseDataEditPanel
{
  @Override
  protected GenericDataModel getDataModel(DataModelFactory dmf)
  {
    return dmf.getCloudboxModel();
  }

  @Override
  public boolean isFeasible()
  {
    // Feasibility rests only on capability 1960 for orgnr; the ASMockup panels test 1950 instead.
    return orgcaps.hasCap(orgnr, 1960);
  }
}
