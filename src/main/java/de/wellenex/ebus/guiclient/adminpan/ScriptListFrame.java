/*
 * Shows the scripts of the organization orgnr in a ScriptEditPanel table and offers two popup
 * actions for the one selected row: editing its schedule properties and opening its source editor.
 * continueInitDialog waits on the Swing thread for the organization's DataModelFactory, takes a
 * reference on it and hands rights and capabilities to the panel; closeSession gives the reference
 * back. Property edits come back as a property change event, are saved by saveAdditionalChanges on
 * the async dispatcher, and on a clean reply replace the table row with the same NRINORG.
 * checkEditScriptButton enables both actions only for a single selected row whose state is
 * DataState.OK.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactoryManager;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.DataState;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

public class ScriptListFrame extends AdminConnectionFrame {

    /**
     * Null until the callback in continueInitDialog runs; closeSession checks for that.
     */
    private DataModelFactory dmf;
    private final ScriptEditPanel sep;

    private final Action editscriptaction = TOM.makeAction(rb, "editscript.button", new AbstractAction() {
        @Override
        public void actionPerformed(final ActionEvent ae) {
            final JTable scriptlist = sep.getTable();

            final int row = scriptlist.getSelectedRow();

            // Guards against no selection (-1) and a row index past the model's current row count.
            if (row < 0 || row >= scriptlist.getRowCount()) {
                return;
            }

            // The view row is used directly as the index into the model's data list.
            @SuppressWarnings("unchecked")
            final Map<String, Object> scriptinfo = ((GenericDataModel) scriptlist.getModel())
                    .getData().get(row);

            if (scriptinfo == null) {
                return;
            }

            showScriptPropertiesEditFrame(scriptinfo);
        }
    });

    private final Action scriptsourceaction = TOM.makeAction(rb, "scriptsource.button", new AbstractAction() {

        @Override
        public void actionPerformed(ActionEvent e) {
            final JTable scriptlist = sep.getTable();

            final int row = scriptlist.getSelectedRow();

            if (row < 0 || row >= scriptlist.getRowCount()) {
                return;
            }

            @SuppressWarnings("unchecked")
            final Map<String, Object> scriptinfo = ((GenericDataModel) scriptlist.getModel())
                    .getData().get(row);

            if (scriptinfo == null) {
                return;
            }

            // Stores orgnr under OVERRIDEPROVIDER in the shared mcmodel, which the source frame
            // receives below.
            mcmodel.put("OVERRIDEPROVIDER", orgnr);

            final ScriptSourceEditFrame ssef = new ScriptSourceEditFrame(mcmodel, (String) scriptinfo.get("NAME"),
                    (Integer) scriptinfo.get("ENGINE"), (Integer) scriptinfo.get("TYPE"),
                    (Integer) scriptinfo.get("NRINORG"),
                    -1, true);

            // The frame is initialized, attached to the desktop and only then loaded.
            ssef.initDialog();
            ssef.attachToDesktop();
            ssef.load();

        }
    });

    public ScriptListFrame(final TalkingMap<String, Object> mcmodel) {
        super(mcmodel);

        sep = new ScriptEditPanel();

        sep.setPopupMenuActions(new Action[]{editscriptaction, scriptsourceaction});

        // Adjusting events are skipped, so the check runs once a selection has settled.
        sep.getTable().getSelectionModel().addListSelectionListener((lse) -> {
            if (!lse.getValueIsAdjusting()) {
                checkEditScriptButton();
            }
        });

        // The panel assigns table models after construction, so the listener is added to each
        // model as it is assigned; any data change, such as a row state change, rechecks the
        // actions.
        sep.addPropertyChangeListener("ModelAssigned", (PropertyChangeEvent pce) -> sep
                .getTable().getModel().addTableModelListener((TableModelEvent arg0) -> checkEditScriptButton()));

        getContentPane().add(BorderLayout.CENTER, sep);

        // Hotkeys are only installed when a HOTKEYMANAGER is present in the model.
        final Hotkeys hotkeys = (Hotkeys) mcmodel.get("HOTKEYMANAGER");
        if (hotkeys != null) {
            HotkeyMaker.forContainer(this, hotkeys, "ScriptListFrame", null, null);
        }
    }

    @Override
    protected void closeSession() {

        // Balances the incReferenceCounter call from continueInitDialog; skipped when that
        // callback never ran.
        if (dmf != null) {
            dmf.setCloseSession(true);
            dmf.decReferenceCounter();
        }

        super.closeSession();
    }

    private void showScriptPropertiesEditFrame(final Map<String, Object> scriptinfo) {
        // A new properties frame is created for every edit request.
        final ScriptPropertiesEditFrame spef = new ScriptPropertiesEditFrame(mcmodel, orgnr);

        spef.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent pce) {
                // On close the listener removes itself; a SCRIPT_PROPERTY event carries the edited
                // copy of the script map as its new value.
                if ("closed".equals(pce.getPropertyName())) {
                    spef.removePropertyChangeListener(this);
                } else if (ScriptPropertiesEditFrame.SCRIPT_PROPERTY.equals(pce.getPropertyName())) {
                    saveAdditionalChanges((Map<String, Object>) pce
                            .getNewValue());
                }
            }
        });

        spef.setEnvironment(sc);
        spef.attachToDesktop();
        spef.load(scriptinfo);
    }

    private void saveAdditionalChanges(final Map<String, Object> script) {
        AsyncEventDispatcher.invokeLater(() -> {

            // The save query runs on the async dispatcher, and the dialogs and table changes run
            // back on the EventQueue.
            final ServerReply reply = sc.queryNE(57010, script);

            EventQueue.invokeLater(() -> {
                if (reply.getReplyType() != 20) {
                    JOptionPane.showMessageDialog(ScriptListFrame.this,
                            RB.getString(rb, "error.onsaveaddchanges"),
                            RB.getString(rb, "title.onsaveaddchanges"),
                            JOptionPane.ERROR_MESSAGE);

                    return;
                }

                @SuppressWarnings("unchecked")
                final Map<Object, Object> result = (Map<Object, Object>) reply.getResult();

                final Integer handled = (Integer) result.get("HANDLED");
                final Integer inserted = (Integer) result.get("INSERTED");
                final Integer errors = (Integer) result.get("ERRORS");

                // Only exactly one handled, none inserted and no errors counts as a replacement;
                // for example HANDLED 1, INSERTED 1, ERRORS 0 shows the specific error dialog
                // filled with 1, 1 and 0.
                if (handled == 1 && inserted == 0 && errors == 0) {
                    //Ersetze
                    @SuppressWarnings("unchecked")
                    final MapListTableModel model = (MapListTableModel) sep.getTable()
                            .getModel();

                    final List<Map<String, Object>> data = model.getData();
                    int idx = 0;

                    // Linear search by NRINORG with equals; the first matching row is replaced,
                    // and if none matches the table stays unchanged.
                    for (final Map<String, Object> row : data) {
                        if (row.containsKey("NRINORG") && row.get("NRINORG").equals(script.get("NRINORG"))) {
                            //passendes gefunden
                            model.set(idx, script);
                            break;
                        }

                        idx++;
                    }
                } else {
                    JOptionPane.showMessageDialog(ScriptListFrame.this,
                            MF.format(RB.getString(rb, "error.specificsaveaddchanges.tmpl"),
                                    handled, inserted, errors),
                            RB.getString(rb, "title.specificsaveaddchanges"),
                            JOptionPane.ERROR_MESSAGE);

                    return;
                }
            });
        });
    }

    private void checkEditScriptButton() {
        boolean ena = false;

        final int selarr[] = sep.getTable().getSelectedRows();

        // Exactly one selected row, inside the model's row range, is required; multi-selection
        // disables both actions.
        if (selarr.length == 1 && selarr[0] > -1 && selarr[0] < sep.getTable()
                .getRowCount()) {

            @SuppressWarnings("unchecked")
            final Map<String, Object> map = ((GenericDataModel) sep
                    .getTable().getModel()).getData().get(selarr[0]);

            if (map != null) {
                // Only rows whose _CHNGSTATE is DataState.OK enable the actions; missing or other
                // states keep them disabled.
                if (map.get("_CHNGSTATE") == DataState.OK) {
                    ena = true;
                }
            }
        }

        editscriptaction.setEnabled(ena);
        scriptsourceaction.setEnabled(ena);
    }

    @Override
    public void continueInitDialog() {
        SwingUtilities.invokeLater(() -> {

            final DataModelFactoryManager dmfm = (DataModelFactoryManager) mcmodel
                    .get("DMFMANAGER");

            // The callback runs once the factory for orgnr is available; only then are dmf
            // assigned and its reference counter increased.
            dmfm.ensureDataModelFactoryAvailability(orgnr, () -> {

                dmf = dmfm.getDataModelFactory(orgnr);
                sep.setDataModelFactory(dmf);

                dmf.incReferenceCounter();

                // Expects the ADMINDATA map in mcmodel to hold ORGCAPABILITIES and ADMINRIGHTS.
                final OrgCapabilities orgcaps = (OrgCapabilities) ((Map<?, ?>) mcmodel.get("ADMINDATA"))
                        .get("ORGCAPABILITIES");

                final RightHandler rh = (RightHandler) ((Map<?, ?>) mcmodel
                        .get("ADMINDATA")).get("ADMINRIGHTS");

                sep.initOrgRightCap(orgnr, rh, orgcaps);
            });

        });
    }

}
