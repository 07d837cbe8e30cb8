/*
 * Builds the popup menu of box admin actions for the selected record, each opening its own admin
 * frame with that record's NRINORG. The actions fall into three lists, one per access right, and
 * checkAdminRights re-applies those rights whenever the data model is fetched or the rights
 * change. The demand-position action sits in the admin list but follows the GPS right, because
 * checkAdminRights sets it after that list.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.adminpan.GenericBaseDataEditPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.util.RightSingle;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JInternalFrame;

public class YoboxEditPanel extends GenericBaseDataEditPanel {

  private final AbstractAction demandPositionAction;
  /**
   * Each of these three lists is enabled or disabled as a group by a single right in
   * checkAdminRights.
   */
  private final List<AbstractAction> swAdminActions = new LinkedList<>();
  private final List<AbstractAction> globalOnlyActions = new LinkedList<>();
  private final List<AbstractAction> swRemoteAccessActions = new LinkedList<>();

  public YoboxEditPanel() {
    swAdminActions.add(initAction(YoboxSetTimeFrame.class, "settime.action"));
    swAdminActions.add(initAction(YoboxGetDoorStateFrame.class, "getdoorstate.action"));
    swAdminActions.add(initAction(YoboxGetLockStateFrame.class, "getlockstate.action"));
    swAdminActions.add(initAction(YoboxOpenDoorFrame.class, "unlock.action"));
    swAdminActions.add(initAction(YoboxGetAvailabilityFrame.class, "getavailability.action"));
    swAdminActions.add(initAction(YoboxGetIdentificationFrame.class, "getidentification.action"));
    swAdminActions.add(initAction(YoboxChargingPlugConnectionFrame.class, "chargingplugconnected.action"));
    swAdminActions.add(initAction(YoboxIsChargingFrame.class, "ischarging.action"));
    swAdminActions.add(initAction(YoboxFieldIntensitiesFrame.class, "fieldintensities.action"));
    swAdminActions.add(initAction(YoboxMaintenanceModeFrame.class, "maintenancemode.action"));
    swAdminActions.add(initAction(YoboxResetFrame.class, "yoboxreset.action"));
    swAdminActions.add(initAction(ShareWizardResetPeripheralFrame.class, "resetperipheral.action"));
    globalOnlyActions.add(initAction(YoboxUploadFrame.class, "fileupload.action"));
    globalOnlyActions.add(initAction(YoboxDownloadFrame.class, "filedownload.action"));
    globalOnlyActions.add(initAction(ShareWizardUpdateFrame.class, "firmwareupdate.action"));
    globalOnlyActions.add(initAction(ShareWizardFileDeletionFrame.class, "filedelete.action"));
    swAdminActions.add(demandPositionAction = initAction(ShareWizardDemandPositionFrame.class, "demandposition.action"));
    swAdminActions.add(initAction(ShareWizardUnlockFrame.class, "unlockpermanently.action"));
    swAdminActions.add(initAction(ShareWizardLockFrame.class, "lock.action"));
    swRemoteAccessActions.add(initAction(ShareWizardUnlockVehicleFrame.class, "unlockvehicle.action"));
    swRemoteAccessActions.add(initAction(ShareWizardLockVehicleFrame.class, "lockvehicle.action"));
    swAdminActions.add(initAction(SharewizardForceImmobilizerBlockFrame.class, "forceimmobilizerblock.action"));
    swAdminActions.add(initAction(SharewizardForceImmobilizerUnblockFrame.class, "forceimmobilizerunblock.action"));

    // The menu order is admin actions, then extended-access actions, then remote-access actions,
    // whatever order they were added in.
    setPopupMenuActions(Stream.of(swAdminActions.stream(), globalOnlyActions.stream(), swRemoteAccessActions.stream())
            .flatMap(s -> s)
            .toArray(AbstractAction[]::new));
  }

  /**
   * Frames are created by reflection, so each frame class needs a constructor taking TalkingMap,
   * JInternalFrame and Integer; a missing one surfaces only as a printed stack trace when the
   * action runs.
   */
  private <T extends AbstractYoboxAdminFrame> AbstractAction initAction(Class<T> frameclass, String actionname) {
      return new AbstractAction(RB.getString(rb, actionname)) {
        @Override
      public void actionPerformed(ActionEvent ae) {
          // Without a selected record the action does nothing.
          if (getSelectedMap() == null) {
              return;
          }
          try {
            // NRINORG falls back to -1 when the selected record lacks it.
            AbstractYoboxAdminFrame frame = frameclass
                  .getDeclaredConstructor(TalkingMap.class, JInternalFrame.class, Integer.class)
                  .newInstance(mcmodel, QSwingUtilities.getFrameOf(YoboxEditPanel.this), getSelectedMap().getOrDefault("NRINORG", -1));
            frame.initDialog();
            frame.attachToDesktop();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    };
  }

  @Override
  protected GenericDataModel getDataModel(DataModelFactory dmf) {
    // Enabled states are set whenever the model is fetched, not only when the rights change.
    checkAdminRights();
    return dmf.getYoboxModel();
  }

  @Override
  public boolean isFeasible() {
    // Requires capability 1920 for the organisation and passes all three access rights to one
    // hasRight check.
    return orgcaps.hasCap(orgnr, 1920) &&
        adminrights.hasRight(orgnr, RightSingle.YOBOXADMINACCESS, RightSingle.SHAREWIZARDEXTENDEDACCESS, RightSingle.SHAREWIZARDREMOTEACCESS);
  }

  @Override
  protected void adminRightsChanged() {
    // The actions are updated before the base class handles the change.
    checkAdminRights();
    super.adminRightsChanged();
  }

  private void checkAdminRights() {
    swAdminActions.forEach(act -> act.setEnabled(adminrights.hasRight(orgnr, RightSingle.YOBOXADMINACCESS)));
    // Runs after the admin list is set, so this action follows QUERYVEHICLEGPS alone although it
    // is in swAdminActions.
    demandPositionAction.setEnabled(adminrights.hasRight(orgnr, RightSingle.QUERYVEHICLEGPS));
    globalOnlyActions.forEach(act -> act.setEnabled(adminrights.hasRight(orgnr, RightSingle.SHAREWIZARDEXTENDEDACCESS)));
    swRemoteAccessActions.forEach(act -> act.setEnabled(adminrights.hasRight(orgnr, RightSingle.SHAREWIZARDREMOTEACCESS)));
  }
}
