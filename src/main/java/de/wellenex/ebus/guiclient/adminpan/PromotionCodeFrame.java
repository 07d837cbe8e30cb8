/*
 * Admin window that shows a PromotionCodeEditPanel and connects it to the data model factory for
 * the current organisation. The constructor builds the panel and adds hotkeys when a manager is
 * available. continueInitDialog runs on the Swing event thread and waits until the manager has a
 * factory for orgnr. It then gives that factory to the panel, takes a reference on it, and passes
 * the admin rights and organisation capabilities to the panel. closeSession gives that reference
 * back before the superclass ends the session.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactoryManager;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;

import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class PromotionCodeFrame extends AdminConnectionFrame {

    /**
     * Null until the callback in continueInitDialog runs, so closing the frame before that
     * releases nothing.
     */
    private DataModelFactory dmf;
    private final PromotionCodeEditPanel editpanel = new PromotionCodeEditPanel();

    /**
     * Creates the promotion code frame.
     *
     * @param model The model for the frame.
     */
    public PromotionCodeFrame(final TalkingMap<String, Object> model) {
        super(model);
        editpanel.getTable().getSelectionModel().addListSelectionListener(ev -> {
        });
        editpanel.addPropertyChangeListener("ModelAssigned", ev -> {
            editpanel.getTable().getModel().addTableModelListener(ev2 -> {
            });
        });
        editpanel.setPopupMenuActions(new Action[]{});
        getContentPane().add("Center", editpanel);

        // The hotkey manager is optional in the shared model; without one the frame gets no
        // hotkeys.
        final Hotkeys hm = (Hotkeys) (mcmodel.get("HOTKEYMANAGER"));
        if (hm != null) {
            HotkeyMaker.forContainer(this, hm, "XMLListFrame", null, null);
        }
    }

    @Override
    protected void closeSession() {
        if (dmf != null) {
            // Marks the factory for session close, then releases the reference taken in
            // continueInitDialog.
            dmf.setCloseSession(true);
            dmf.decReferenceCounter();
        }
        super.closeSession();
    }

    @Override
    public void continueInitDialog() {
        SwingUtilities.invokeLater(() -> {
            DataModelFactoryManager dmfm = (DataModelFactoryManager) mcmodel.get("DMFMANAGER");
            dmfm.ensureDataModelFactoryAvailability(orgnr, () -> {

                dmf = dmfm.getDataModelFactory(orgnr);
                editpanel.setDataModelFactory(dmf);
                // The reference is taken only once dmf is assigned, so closeSession releases
                // exactly what was taken.
                dmf.incReferenceCounter();

                final OrgCapabilities orgcaps;
                final RightHandler adminrights;

                adminrights = (RightHandler) ((Map<String, Object>) mcmodel.get("ADMINDATA")).get("ADMINRIGHTS");
                orgcaps = (OrgCapabilities) ((Map<String, Object>) mcmodel.get("ADMINDATA")).get("ORGCAPABILITIES");
                editpanel.initOrgRightCap(orgnr, adminrights, orgcaps);
            });
        });
    }
}
