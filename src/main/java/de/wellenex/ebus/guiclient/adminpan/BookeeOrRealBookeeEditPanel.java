/*
 * Adds a show-position popup action to a base-data table whose rows are maps keyed by column name.
 * Each time the popup opens, the action is enabled only if the selected row holds both current
 * coordinate keys. The action checks the selection again and opens a map frame for that row's
 * position. The action is added to the popup only when the organisation capability or the admin
 * rights allow it.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.swing.DynamicMapPresentationFrame;
import de.wellenex.ebus.util.RightSingle;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class BookeeOrRealBookeeEditPanel extends GenericBaseDataEditPanel {

  /**
   * Reads the selected row's map and opens a map frame at its stored position. Each guard returns
   * silently, so a missing or stale selection does nothing.
   */
  private final Action showpositionaction = TOM.makeAction(rb, "action.showposition", new AbstractAction() {

    public void actionPerformed(ActionEvent ae) {
      int mindex = datatable.getSelectedRow();
      // getSelectedRow gives -1 when nothing is selected. The upper bound protects against a table
      // that shrank after the row was selected.
      if (mindex < 0 || mindex >= datatable.getRowCount()) {
        return;
      }
      List<Map<String, Object>> lop = ((GenericDataModel) datatable.getModel()).getData();
      Map<String, Object> act = lop.get(mindex);
      if (act == null) {
        return;
      }
      // A row without both coordinate keys has no position to show.
      if (!act.containsKey("CURRENTLATITUDE") || !act.containsKey("CURRENTLONGITUDE")) {
        return;
      }
      // The values are cast directly, so these keys must hold Double values and GPSDATE must hold
      // an XDate or null.
      Double latitude = (Double) act.get("CURRENTLATITUDE");
      Double longitude = (Double) act.get("CURRENTLONGITUDE");
      XDate gpsdate = (XDate) act.get("GPSDATE");
      DynamicMapPresentationFrame dmpf = new DynamicMapPresentationFrame(mcmodel, (String) act.get("COOKEDNAME"), latitude, longitude, gpsdate, 14);
      dmpf.attachToDesktop();
    }
  });

  public BookeeOrRealBookeeEditPanel() {
    super();
    maintablepopupmenu.addPopupMenuListener(new PopupMenuListener() {

      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
        int mindex = datatable.getSelectedRow();
        if (mindex < 0 || mindex >= datatable.getRowCount()) {
          return;
        }
        List<Map<String, Object>> lop = ((GenericDataModel) datatable.getModel()).getData();
        Map<String, Object> act = lop.get(mindex);
        if (act == null) {
          return;
        }
        // This check runs on every popup opening, so the item matches the current row. With no
        // valid selection it returns early and the previous enabled state stays.
        showpositionaction.setEnabled(act.containsKey("CURRENTLATITUDE") && act.containsKey("CURRENTLONGITUDE"));
      }

      public void popupMenuCanceled(PopupMenuEvent pme) {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
      }
    });
  }

  @Override
  protected void adminRightsOrOrgCapabilitiesChanged() {
    super.adminRightsOrOrgCapabilitiesChanged();
    // The superclass handling runs first. The action is offered for capability 1700, for a global
    // admin, or for the GPS-data viewing right; otherwise setPopupMenuActions is not called here.
    if (orgcaps.hasCap(orgnr, 1700) || adminrights.isGlobalAdmin()
            || adminrights.hasRight(orgnr, RightSingle.VIEWGPSDATA)) {
      setPopupMenuActions(new Action[]{showpositionaction});
    }
  }
}
