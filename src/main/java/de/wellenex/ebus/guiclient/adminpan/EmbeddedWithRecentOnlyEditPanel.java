/*
 * Adds two radio buttons, "recent" and "all", to an embedded base-data edit panel. They set the
 * model's "CURRENTONLY" loading property to TRUE or FALSE, and force a reload only when the value
 * actually changes. On every "ModelLoaded" event the selected button is brought back in line with
 * that property. The first time a given GDMFilter model is seen, a listener is also hooked to it
 * that resets the filter's aperture after each forced load.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.TOM;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GDMFilter;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.ButtonGroup;

public class EmbeddedWithRecentOnlyEditPanel extends EmbeddedBaseDataEditPanel {

  /**
   * Holds the last GDMFilter model that got the "loadforcedready" listener, so repeated
   * "ModelLoaded" events for the same model do not register it twice.
   */
  private GenericDataModel aperturedModel;

  public EmbeddedWithRecentOnlyEditPanel() {

    // These listeners attach to buttons made in createAdditionalPanelComponent, so those fields
    // must already be set when this constructor body runs.
    recentbutt.addActionListener( event
            -> {
      Object currentonly = gdm.getLoadingProperty("CURRENTONLY");
      // A missing property counts as "all"; clicking "recent" while the property is already TRUE
      // causes no reload.
      if (currentonly == null || !(currentonly.equals(Boolean.TRUE))) {
        gdm.putLoadingProperty("CURRENTONLY", Boolean.TRUE);
        gdm.loadForced();
      } } );

    allbutt.addActionListener( event
            -> {
      Object currentonly = gdm.getLoadingProperty("CURRENTONLY");
      if (currentonly != null && currentonly.equals(Boolean.TRUE)) {
        gdm.putLoadingProperty("CURRENTONLY", Boolean.FALSE);
        gdm.loadForced();
      } } );

    addPropertyChangeListener("ModelLoaded", event
            -> {
      if (gdm instanceof GDMFilter && gdm != aperturedModel) {
        aperturedModel = gdm;
        gdm.addPropertyChangeListener("loadforcedready", event1
                -> {
          // The model is read from the field when the event fires, and this local shadows it.
          GDMFilter gdm = (GDMFilter)this.gdm;
          gdm.setAperture(gdm.getFilter());
        } );
      }
      Object currentonly = gdm.getLoadingProperty("CURRENTONLY");
      if (currentonly != null && currentonly.equals(Boolean.TRUE)) {
        recentbutt.setSelected(true);
      } else {
        allbutt.setSelected(true);
      }
    } );
  }

  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    return null;
  }

  protected boolean visibleDeleted() {
    // Hides the deleted-entries checkbox as a side effect and still returns true.
    jchDeleted.setVisible(false);
    return true;
  }

  public Component createAdditionalPanelComponent() {

    recentbutt = TOM.makeJRadioButton(rb, "radiobutton.recent");
    allbutt = TOM.makeJRadioButton(rb, "radiobutton.all");
    btbgr = new ButtonGroup();
    btbgr.add(recentbutt);
    btbgr.add(allbutt);

    Box retval = Box.createHorizontalBox();
    retval.add(recentbutt);
    retval.add(allbutt);
    retval.add(Box.createHorizontalGlue());

    return retval;
  }

  public void blockButtonsFromOutside(boolean cond) {
    super.blockButtonsFromOutside(cond);
    // The flag is used directly as the enabled state of both radio buttons.
    recentbutt.setEnabled(cond);
    allbutt.setEnabled(cond);
  }
}
