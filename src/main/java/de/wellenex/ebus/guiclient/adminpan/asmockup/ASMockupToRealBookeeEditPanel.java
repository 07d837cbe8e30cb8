/*
 * Binds the recent-only edit panel to the factory's ASMockup-to-real-bookee model, behind the same
 * capability gate as the plain ASMockup panel.
 */
package de.wellenex.ebus.guiclient.adminpan.asmockup;

import de.wellenex.ebus.guiclient.adminpan.WithRecentOnlyEditPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class ASMockupToRealBookeeEditPanel extends WithRecentOnlyEditPanel
{

  @Override
  protected GenericDataModel getDataModel(DataModelFactory dmf)
  {
    return dmf.getASMockupToRealBookeeModel();
  }

  @Override
  public boolean isFeasible()
  {
    // Capability 1950, as in ASMockupEditPanel, so for one orgnr both panels are feasible or
    // neither is.
    return orgcaps.hasCap(orgnr, 1950);
  }
}
