/*
 * Binds the generic base-data edit panel to the factory's ASMockup model and shows it only when an
 * organisation capability check passes.
 */
package de.wellenex.ebus.guiclient.adminpan.asmockup;

import de.wellenex.ebus.guiclient.adminpan.GenericBaseDataEditPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class ASMockupEditPanel extends GenericBaseDataEditPanel
{
  @Override
  protected GenericDataModel getDataModel(DataModelFactory dmf)
  {
    return dmf.getASMockupModel();
  }

  @Override
  public boolean isFeasible()
  {
    // Feasibility rests only on capability 1950 for orgnr; the cloudbox panels test 1960 instead.
    return orgcaps.hasCap(orgnr, 1950);
  }
}
