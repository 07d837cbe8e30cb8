/*
 * Lets an admin pick a mode and a period, runs one server burst query for them and fills a table
 * with one row per admin; double-clicking a row opens a detail window. search checks the period,
 * fixes the mode in shownorgonadmin, clears the table, disables the controls and attaches a
 * SurveillanceReceiver, whose parts are added to the table on the Swing event thread. The receiver
 * field doubles as the busy marker: it is set when a search starts and cleared in finish, which
 * also enables the controls again.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Surveillance of the bookings admins made in a period: either the bookings the admins of this
 * provider made (for members of any provider), or the bookings admins made for this provider's
 * members. Each row sums the bookings of one admin; a double click opens the
 * {@link AdminSurveillanceDetailFrame} with that admin's single bookings.
 * <p>
 * The rows carry P_ADMINNAME, P_ADMINORGNAME, optionally P_MEMBERORGNAME and MEMBERORGOUTERNR,
 * _MASTERORSUBADMIN and COUNT; the frame adds the period as START and END.
 */
public class AdminSurveillanceFrame extends AdminConnectionFrame {

    /** Index of the mode "bookings by this provider's admins" in the mode box. */
    private static final int ORGONADMIN = 0;

    private final EBuSDateField startfield, endfield;
    private final JComboBox<String> modebox;
    private final JButton searchbutt;
    private final MapListTableModel model;
    private final JTable table;
    /** The mode of the rows shown, fixed when the search started. */
    private boolean shownorgonadmin = true;
    /**
     * Non-null while a search runs; search refuses to start another one while it is set.
     */
    private SurveillanceReceiver receiver;

    public AdminSurveillanceFrame(TalkingMap<String, Object> mcmodel) {
        super(mcmodel);

        // Entry order matters: index 0 must stay the orgonadmin mode, since search compares the
        // selected index with ORGONADMIN.
        modebox = new JComboBox<>(new String[]{RB.getString(rb, "mode.orgonadmin"), RB.getString(rb, "mode.adminonorg")});
        startfield = new EBuSDateField();
        endfield = new EBuSDateField();
        getContentPane().add("North", QSwingUtilities.createDefaultHorizontalBox(3, 3,
                modebox, Box.createHorizontalStrut(9),
                TOM.makeLinkedJLabel(rb, "label.start", startfield), startfield,
                TOM.makeLinkedJLabel(rb, "label.end", endfield), endfield, Box.createHorizontalStrut(9),
                searchbutt = TOM.makeJButton(rb, "butt.search")));

        // The row maps keep all the keys they arrive with, plus START and END from the receiver,
        // and the whole map goes to the detail window on a double click.
        model = new MapListTableModel(rb, "AS_", new String[]{"P_ADMINNAME", "P_ADMINORGNAME", "P_MEMBERORGNAME", "COUNT"});
        table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableCellSizeAdjustor.adjustorForTable(table);
        MapListTableSorter.addTo(table);
        getContentPane().add("Center", new JScrollPane(table));

        searchbutt.addActionListener(e -> search());
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A single click only selects; the second click of a double click opens the
                // details, and the row check skips clicks that leave no selection.
                if (e.getClickCount() == 2 && table.getSelectedRow() >= 0) {
                    openDetails(model.getData().get(table.getSelectedRow()));
                }
            }
        });
        getRootPane().setDefaultButton(searchbutt);
        // The controls stay disabled until continueInitDialog enables them.
        setEnabled(false);
    }

    private void search() {
        final XDate start = startfield.getDate();
        final XDate end = endfield.getDate();
        // Rejects a missing date, an end before the start, and a second search while one is still
        // running; for example, a start one day after the end is rejected because
        // start.laterThan(end) holds.
        if (receiver != null || start == null || end == null || start.laterThan(end)) {
            footer.setText(RB.getString(rb, "error.period"));
            return;
        }
        // The mode is captured here, so openDetails keeps using the mode the shown rows were
        // fetched with even if the box changes later.
        shownorgonadmin = modebox.getSelectedIndex() == ORGONADMIN;
        model.clear();
        setEnabled(false);
        // Assigning receiver in the same statement marks the search as running before any finish
        // callback can clear it again.
        sc.attachSyncBurstReceiver(receiver = new SurveillanceReceiver(shownorgonadmin, start, end));
    }

    private void openDetails(Map<String, Object> row) {
        // Passes the row map, which carries START and END, and the mode of the shown rows.
        final AdminSurveillanceDetailFrame detail = new AdminSurveillanceDetailFrame(mcmodel, this, row, shownorgonadmin);
        detail.initDialog();
        detail.attachToDesktop();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        modebox.setEnabled(enabled);
        startfield.setEnabled(enabled);
        endfield.setEnabled(enabled);
        searchbutt.setEnabled(enabled);
    }

    @Override
    public void continueInitDialog() {
        // Enabling is posted to the Swing event thread, so the controls change only there.
        SwingUtilities.invokeLater(() -> setEnabled(true));
    }

    private class SurveillanceReceiver extends SyncBurstReceiver<Map<String, Object>> {

        /**
         * Taken when the search started; the burst uses these values, not the current contents of
         * the date fields or the mode box.
         */
        private final boolean orgonadmin;
        private final XDate start, end;

        SurveillanceReceiver(boolean orgonadmin, XDate start, XDate end) {
            this.orgonadmin = orgonadmin;
            this.start = start;
            this.end = end;
        }

        @Override
        public ServerReply initBurst() {
            sc.queryNE(235, 1);
            sc.queryNE(260);
            // 73550: bookings by this provider's admins, 73570: bookings by admins for this
            // provider's members; both summed per admin
            return sc.queryNE(orgonadmin ? 73550 : 73570, start, end);
        }

        @Override
        public void handleBurstPart(List<Map<String, Object>> part) {
            // Each row map is changed in place before the part is handed to the table.
            for (final Map<String, Object> row : part) {
                // the detail window asks for the same period
                row.put("START", start);
                row.put("END", end);
            }
            // The table model is changed only on the Swing event thread.
            SwingUtilities.invokeLater(() -> model.add(part));
        }

        /**
         * A null error means success and shows the loaded-rows template filled with the row count,
         * so 12 rows give that message with 12; any error text replaces it. Clearing receiver and
         * enabling the controls happen together on the event thread, which allows the next search.
         */
        private void finish(String error) {
            SwingUtilities.invokeLater(() -> {
                footer.setText(error != null ? error
                        : MF.format(RB.getString(rb, "loaded.msg.tmpl"), model.getRowCount()));
                receiver = null;
                setEnabled(true);
            });
        }

        @Override
        public void finishedCorrectly() {
            finish(null);
        }

        @Override
        public void finishedWithError(ServerReply sr) {
            // The reply's result is turned into a readable message for the footer.
            finish(ServerMessages.generateMessage(sr.getResult()));
        }

        @Override
        public void finishedWithThrowable(Throwable thr) {
            // The throwable's toString, its class name followed by its message, is shown as it is.
            finish(thr.toString());
        }

        @Override
        public void finishedByInterrupt() {
            // An interrupted burst also ends with receiver cleared and the controls enabled again.
            finish(RB.getString(rb, "errmsg.haltedonclient"));
        }
    }
}
