/*
 * Shows the removed-key list of one device and lets the user mark entries for deletion, loading
 * with request 70440 and sending with 70450. Like the lock list panel, loadList and sendList
 * confirm first, run the query on AsyncEventDispatcher with the panel registered as a receiver,
 * then record errors and the REQUESTID on the event dispatch thread. RemovedKeyListDataModel holds
 * only loaded rows, because adding a single row does nothing, and only the DELETE column can be
 * edited. getInternalizedData sends copies of the ticked rows tagged ACTION DELETE.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

public class CISRemovedKeyListEditPanel extends AbstractCISListsEditPanel {

    /**
     * One static list is filled once in the static block and shared by every instance of this
     * panel.
     */
    private static final List<ListAction> ACTIONS = new LinkedList<>();

    static {
        ACTIONS.add(ListAction.MODIFY);
        ACTIONS.add(ListAction.SENDLIST);
    }

    public CISRemovedKeyListEditPanel(Map<String, Object> cisdevicedata, int cisdevicetabletype) {
        super(cisdevicedata, cisdevicetabletype, ACTIONS);
    }

    @Override
    protected void loadList() {
        // The key is NRINORG when it is a non-negative Number, otherwise NAME; with neither, both
        // actions do nothing.
        Object keytouseforname = cisdevicedata.get("NRINORG");
        if (keytouseforname == null || !(keytouseforname instanceof Number) || ((Number) keytouseforname).intValue() < 0) {
            keytouseforname = cisdevicedata.get("NAME");
        }
        final Object key = keytouseforname;

        if (key != null
                && JOptionPane.showConfirmDialog(this, MF.format(RB.getString(rb, "loadremovedkeylist.msg.tmpl"), cisdevicedata.get("NAME")), RB.getString(rb, "loadremovedkeylist.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // The table is emptied before the background load starts.
            datamodel.clear();
            AsyncEventDispatcher.invokeLater(() -> {
                final int timeoutforrequest = 5000;
                ffh.addFreeFloatingReceiver(timeoutforrequest, CISRemovedKeyListEditPanel.this);
                // The shared request field is set before the query is issued.
                request = 70440;
                final ServerReply reply = sc.queryNE(request, cisdevicetabletype, key);
                EventQueue.invokeLater(() -> {
                    // A reply type other than 20 shows the server message and sets SERVERERROR. A Map
                    // result still records its REQUESTID.
                    if (reply.getReplyType() != 20) {
                        footer.setText(ServerMessages.generateMessage(reply.getResult()));
                        setState(SERVERERROR);
                    }
                    // noinspection unchecked
                    if (reply.getResult() instanceof Map) {
                        final Map<String, Object> result = (Map<String, Object>) reply.getResult();
                        requestid = (Integer) result.get("REQUESTID");
                    }
                });
            });
        }
    }

    @Override
    protected void sendList(boolean droponly) {
        Object keytouseforname = cisdevicedata.get("NRINORG");
        if (keytouseforname == null || !(keytouseforname instanceof Number) || ((Number) keytouseforname).intValue() < 0) {
            keytouseforname = cisdevicedata.get("NAME");
        }
        final Object key = keytouseforname;
        final String title = droponly ? RB.getString(rb, "dropremovedkeylist.title") : RB.getString(rb, "sendremovedkeylist.title");
        // The drop message shows the chosen key, while the send message shows the device NAME.
        final String msg = droponly ? MF.format(RB.getString(rb, "dropremovedkeylist.msg.tmpl"), key) : MF.format(RB.getString(rb, "sendremovedkeylist.msg.tmpl"), cisdevicedata.get("NAME"));

        if (key != null && JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // Only dropping clears the local table; a send leaves the marked rows in place.
            if (droponly) {
                datamodel.clear();
            }
            AsyncEventDispatcher.invokeLater(() -> {
                final int timeoutforrequest = 5000;
                ffh.addFreeFloatingReceiver(timeoutforrequest, CISRemovedKeyListEditPanel.this);
                request = 70450;
                // A drop sends null as the list, while a send transmits only the rows marked for
                // deletion.
                final ServerReply reply = sc.queryNE(request, cisdevicetabletype, key, droponly ? null : ((RemovedKeyListDataModel) datamodel).getInternalizedData());
                EventQueue.invokeLater(() -> {
                    if (reply.getReplyType() != 20) {
                        footer.setText(ServerMessages.generateMessage(reply.getResult()));
                        setState(SERVERERROR);
                    }
                    // noinspection unchecked
                    if (reply.getResult() instanceof Map) {
                        final Map<String, Object> result = (Map<String, Object>) reply.getResult();
                        requestid = (Integer) result.get("REQUESTID");
                    }
                });
            });
        }
    }

    @Override
    protected MapListTableModel initModel() {
        return new RemovedKeyListDataModel(rb);
    }

    @Override
    protected void bindModelToTable(JTable table, MapListTableModel model) {
        super.bindModelToTable(table, model);
        ((RemovedKeyListDataModel) model).bindToTable(table);
    }

    private static class RemovedKeyListDataModel extends MapListTableModel {

        public RemovedKeyListDataModel(ResourceBundle rb) {
            super(rb);
            setHeader(new String[]{
                    "TOUCHKEY_HEX", "DELETE"
            });
            setAutoSorting(true);
        }

        public void bindToTable(JTable table) {
            addTableModelListener((TableModelEvent e) -> {
                // refresh the table on every model change that is not already a full refresh
                if (e.getLastRow() == Integer.MAX_VALUE) {
                    return;
                }
                SwingUtilities.invokeLater(() -> {
                    // Every partial model change schedules a full table refresh.
                    fireTableDataChanged();
                });
            });
        }

        @Override
        public void add(List<Map<String, Object>> rows) {
            if (rows == null) {
                super.add(rows);
                return;
            }
            for (Map<String, Object> row : rows) {
                // Loaded rows start unmarked. No NEW key is set, so getInternalizedData treats
                // them as not new.
                row.put("DELETE", false);
            }
            super.add(rows);
        }

        @Override
        public void add(Map<String, Object> row) {
        }

        @Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            // Column 0 (TOUCHKEY_HEX) is read-only, so only the DELETE checkbox can change.
            return colIndex != 0;
        }

        public List<Map<String, Object>> getInternalizedData() {
            final List<Map<String, Object>> modeldata = super.getData();
            List<Map<String, Object>> result = null;
            if (modeldata != null) {
                result = new ArrayList<>();
                for (final Map<String, Object> row : modeldata) {
                    final boolean isNew = row.get("NEW") instanceof Boolean && (Boolean) row.get("NEW");
                    final boolean isDelete = row.get("DELETE") instanceof Boolean && (Boolean) row.get("DELETE");
                    // A row is sent only if it is ticked DELETE, is not flagged NEW, and carries a
                    // numeric TOUCHKEY of at least 1. TOUCHKEY is not a table column, so it must
                    // come with the loaded row data. For example, a ticked row with TOUCHKEY 0 is
                    // skipped.
                    if (isNew || !isDelete
                            || row.get("TOUCHKEY") == null
                            || ((Number) row.get("TOUCHKEY")).longValue() < 1) {
                        continue;
                    }
                    // The whole row is copied, so every loaded key, including TOUCHKEY_HEX and
                    // DELETE, is sent together with ACTION.
                    final Map<String, Object> transferrow = new HashMap<>(row);
                    transferrow.put("ACTION", "DELETE");
                    result.add(transferrow);

                }
            }
            return result;
        }

    }

}
