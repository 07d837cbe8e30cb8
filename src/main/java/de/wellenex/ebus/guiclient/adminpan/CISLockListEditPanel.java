/*
 * Edits the lock list of one device with two actions, modify and send list. loadList and sendList
 * each ask for confirmation and pick a device key. They then run the server query on
 * AsyncEventDispatcher, registering the panel as a receiver first, and switch to the event
 * dispatch thread to show errors and record the REQUESTID. LockListDataModel keeps only rows with
 * known card types and tracks NEW and DELETE flags per row. getInternalizedData reduces the table
 * to the added or deleted entries that sendList transmits. Each query first stores its code in the
 * shared request field.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.CISLockListCardType;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CISLockListEditPanel extends AbstractCISListsEditPanel {

    public CISLockListEditPanel(Map<String, Object> cisdevicedata, int cisdevicetabletype) {
        super(
                cisdevicedata,
                cisdevicetabletype,
                new ArrayList<ListAction>() {
                    {
                        add(ListAction.MODIFY);
                        add(ListAction.SENDLIST);
                    }
                }
        );
    }

    @Override
    protected void loadList() {
        // The key is NRINORG when it is a non-negative Number, otherwise NAME. For example,
        // NRINORG -1 or a String NRINORG falls back to NAME.
        Object keytouseforname = cisdevicedata.get("NRINORG");
        if (keytouseforname == null || !(keytouseforname instanceof Number) || ((Number) keytouseforname).intValue() < 0) {
            keytouseforname = cisdevicedata.get("NAME");
        }
        final Object key = keytouseforname;

        // The dialog is shown only when a key exists, so a device with neither a usable NRINORG
        // nor a NAME makes this a no-op.
        if (key != null
                && JOptionPane.showConfirmDialog(this, MF.format(RB.getString(rb, "loadlocklist.msg.tmpl"), cisdevicedata.get("NAME")), RB.getString(rb, "loadlocklist.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // The table is emptied on the event dispatch thread before the background query
            // starts.
            datamodel.clear();
            // The blocking query runs on the async dispatcher so the UI stays responsive, and its
            // result is passed back through EventQueue.invokeLater.
            AsyncEventDispatcher.invokeLater(() -> {
                final int timeoutforrequest = 5000;
                ffh.addFreeFloatingReceiver(timeoutforrequest, CISLockListEditPanel.this);
                // The shared request field is set before the query is issued, to the code of the
                // query that follows.
                request = 70242;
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
        final String title = droponly ? RB.getString(rb, "droplocklist.title") : RB.getString(rb, "sendlocklist.title");
        // The drop message is filled with the chosen key, while the send message is filled with
        // the device NAME.
        final String msg = droponly ? MF.format(RB.getString(rb, "droplocklist.msg.tmpl"), key) : MF.format(RB.getString(rb, "sendlocklist.msg.tmpl"), cisdevicedata.get("NAME"));

        if (key != null && JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // Only dropping clears the local table; a send keeps the edited rows visible.
            if (droponly) {
                datamodel.clear();
            }
            AsyncEventDispatcher.invokeLater(() -> {
                final int timeoutforrequest = 5000;
                ffh.addFreeFloatingReceiver(timeoutforrequest, CISLockListEditPanel.this);
                request = 70260;
                // A drop sends null as the list, while a send transmits only the changes built by
                // getInternalizedData.
                final ServerReply reply = sc.queryNE(request, cisdevicetabletype, key, droponly ? null : ((LockListDataModel) datamodel).getInternalizedData());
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
        return new LockListDataModel(rb);
    }

    @Override
    protected void bindModelToTable(JTable table, MapListTableModel model) {
        super.bindModelToTable(table, model);
        ((LockListDataModel) model).bindToTable(table);
    }

    private static class LockListDataModel extends MapListTableModel {

        public LockListDataModel(ResourceBundle rb) {
            super(rb);
            setHeader(new String[]{
                    "SERIALID", "ORGACODE", "TYPE", "DELETE"
            });
            // Rows are kept sorted automatically, so row indexes can shift after an add.
            setAutoSorting(true);
        }

        /**
         * Set only while the scheduled refresh fires, so the listener ignores the refresh's own
         * event instead of rescheduling itself forever.
         */
        private boolean refreshing;

        public void bindToTable(JTable table) {
            // Every model change, except the scheduled refresh itself, reattaches the TYPE renderer
            // and editor, then schedules a full refresh.
            addTableModelListener((TableModelEvent e) -> {
                if (refreshing) {
                    return;
                }
                addRendererAndEditorToTableColumn(table,
                        "TYPE",
                        new ChatSymbolTableCellRenderer(CISLockListCardType.instance),
                        new ChatSymbolCellEditor(CISLockListCardType.instance));
                // refresh the table after the renderer and editor have been set
                SwingUtilities.invokeLater(() -> {
                    // The finally block makes sure the flag is reset even if a listener throws, or
                    // later changes would be ignored.
                    refreshing = true;
                    try {
                        fireTableDataChanged();
                    } finally {
                        refreshing = false;
                    }
                });
            });
        }

        @Override
        public void add(List<Map<String, Object>> rows) {
            if (rows == null) {
                super.add(rows);
                return;
            }
            final Iterator<Map<String, Object>> itr = rows.iterator();
            while (itr.hasNext()) {
                final Map<String, Object> row = itr.next();
                // A TYPE that is not an Integer is treated as -1 and the row is dropped. A row is
                // also dropped when its type is not among CISLockListCardType's symbols. The
                // removal goes through the iterator, so the caller's list is changed too.
                final int type = row.get("TYPE") instanceof Integer ? (Integer) row.get("TYPE") : -1;
                if (type >= 0 && CISLockListCardType.instance.getAllSymbolsQIA().contains(type)) {
                    // Rows coming from a load start unmarked, so they are sent only if the user
                    // ticks DELETE.
                    row.put("DELETE", false);
                    row.put("NEW", false);
                } else {
                    itr.remove();
                }
            }
            super.add(rows);
        }

        @Override
        public void add(Map<String, Object> row) {
            // A row added singly is flagged NEW, gets the default TYPE 63, and is not marked for
            // deletion.
            row.put("NEW", true);
            row.put("TYPE", 63);
            row.put("DELETE", false);
            super.add(row);
        }

        private void addRendererAndEditorToTableColumn(JTable table, String colkey, TableCellRenderer renderer, TableCellEditor editor) {
            final int colindex = getColumnIndex(colkey);
            // If the model has no such column, the table is left unchanged.
            if (colindex < 0) {
                return;
            }
            final TableColumn column = table.getColumnModel().getColumn(colindex);
            if (renderer != null) {
                column.setCellRenderer(renderer);
            }
            if (editor != null) {
                column.setCellEditor(editor);
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            // Every column is editable, including SERIALID and ORGACODE, because new rows need
            // them filled in.
            return true;
        }

        public List<Map<String, Object>> getInternalizedData() {
            final List<Map<String, Object>> modeldata = super.getData();
            List<Map<String, Object>> result = null;
            if (modeldata != null) {
                result = new ArrayList<>();
                for (final Map<String, Object> row : modeldata) {
                    final boolean isNew = row.get("NEW") instanceof Boolean && (Boolean) row.get("NEW");
                    final boolean isDelete = row.get("DELETE") instanceof Boolean && (Boolean) row.get("DELETE");
                    // A row is sent only when exactly one of NEW and DELETE is set, SERIALID is at
                    // least 1, and ORGACODE is an Integer of at least 1. For example, a new row
                    // that is also ticked DELETE is skipped, and a loaded row ticked DELETE is
                    // sent with ACTION DELETE.
                    if (!(isNew || isDelete) || (isNew && isDelete)
                            || row.get("SERIALID") == null
                            || ((Number) row.get("SERIALID")).longValue() < 1
                            || row.get("ORGACODE") == null
                            || ((Integer) row.get("ORGACODE")) < 1) {
                        continue;
                    }
                    // Only SERIALID, ORGACODE, TYPE and the ACTION are transmitted; the NEW and
                    // DELETE flags stay local.
                    final Map<String, Object> transferrow = new HashMap<>();
                    transferrow.put("SERIALID", row.get("SERIALID"));
                    transferrow.put("ORGACODE", row.get("ORGACODE"));
                    transferrow.put("TYPE", row.get("TYPE"));
                    transferrow.put("ACTION", isNew ? "NEW" : "DELETE");
                    result.add(transferrow);

                }
            }
            // Null when the model has no data; otherwise a possibly empty list.
            return result;
        }

    }

}
