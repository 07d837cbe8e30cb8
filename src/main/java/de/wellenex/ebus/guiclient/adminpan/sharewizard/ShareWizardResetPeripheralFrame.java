/*
 * Asynchronous admin frame that sends RESETPERIPHERAL with the YoboxComponent chosen in a
 * non-editable combo box offering Cardreader, Keyholder and Bluetooth.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.sharewizardapi.yoxxi.types.YoboxComponent;
import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class ShareWizardResetPeripheralFrame extends AbstractYoboxAsyncAdminFrame
{
  /**
   * Assigned in getInitialPanel during the base constructor; it has no initializer, so it keeps
   * that value.
   */
  private JComboBox<YoboxComponent> componentSelection;
  /**
   * Kept beside the combo box so getParameters can read the selection straight from the model.
   */
  private DefaultComboBoxModel<YoboxComponent> componentSelectionModel;

  public ShareWizardResetPeripheralFrame(TalkingMap<String, Object> mcmodel, JInternalFrame jif, Integer orgnr)
  {
    super(mcmodel, jif, orgnr);
  }

  @Override
  protected EBuSRequestSymbols_E getCommand()
  {
    return EBuSRequestSymbols_E.RESETPERIPHERAL;
  }

  @Override
  protected List<Object> getParameters()
  {
    // List.of rejects null, so this depends on a selection existing; a DefaultComboBoxModel built
    // from a non-empty array starts with its first item, Cardreader, selected.
    return List.of(this.componentSelectionModel.getSelectedItem());
  }

  @Override
  protected JPanel getInitialPanel()
  {
    JPanel panel = new JPanel(GBC.gbl);
    componentSelection = new JComboBox<>(componentSelectionModel = new DefaultComboBoxModel<>(
        new YoboxComponent[]
        {
          YoboxComponent.Cardreader, YoboxComponent.Keyholder, YoboxComponent.Bluetooth
        }));
    // Non-editable, so the sent value is always one of the three listed components.
    componentSelection.setEditable(false);
    panel.add(TOM.makeJLabel(rb, "componentselection.label"), GBC.elemC);
    panel.add(componentSelection, GBC.relemC);

    return panel;
  }
}
