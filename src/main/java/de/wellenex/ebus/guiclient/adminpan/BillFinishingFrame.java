/*
 * Loads the provider's bills in state BILLED through a burst query, shows them with formatted
 * type, date and value, and moves the selected ones to state DELIVERABLE with one request per
 * bill. A running flag, set by search and finishSelected and cleared when either completes, keeps
 * the finish button off while work is in progress. checkButtons derives that button's state from
 * the flag, the frame's enabled state and the selection. Table changes are always posted to the
 * Swing event thread.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.BillTypes;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.CommonFormatters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Lists the provider's bills that are billed but not yet finished and finishes the selected ones,
 * which makes them deliverable (and no longer changeable).
 */
public final class BillFinishingFrame extends AdminConnectionFrame {

    private final MapListTableModel billmodel;
    private final JTable billtable;
    private final JButton searchbutt, finishbutt;
    /**
     * True while a search or a finish runs; it is cleared before setEnabled(true) so that
     * checkButtons sees the final value.
     */
    private boolean running;

    public BillFinishingFrame(final TalkingMap<String, Object> mc) {
        super(mc);
        // prepareBill fills the P_ columns from the raw TYPE, BILLDATE, VALUE and CURRENCY keys.
        billmodel = new MapListTableModel(rb, "BF_", new String[]{"NUMBERSTRING", "P_TYPE", "P_BILLDATE", "P_VALUE"});

        getContentPane().add("North", QSwingUtilities.createDefaultHorizontalBox(3, 3,
                searchbutt = TOM.makeJButton(rb, "search.butt"),
                finishbutt = TOM.makeJButton(rb, "finish.butt")));
        billtable = new JTable(billmodel);
        getContentPane().add("Center", new JScrollPane(billtable));
        TableCellSizeAdjustor.adjustorForTable(billtable, 7);
        MapListTableSorter.addTo(billtable);
        getRootPane().setDefaultButton(searchbutt);

        // Hotkeys are optional; without a HOTKEYMANAGER entry the frame works without them.
        final Hotkeys hotkeys = (Hotkeys) mcmodel.get("HOTKEYMANAGER");
        if (hotkeys != null) {
            HotkeyMaker.forContainer(this, hotkeys, "BillFinishingFrame", null, null);
        }

        searchbutt.addActionListener(ae -> search());
        finishbutt.addActionListener(ae -> finishSelected());
        // Any selection change re-evaluates the finish button.
        billtable.getSelectionModel().addListSelectionListener(e -> checkButtons());
        setEnabled(false);
    }

    /**
     * Has no busy check of its own; setEnabled(false) disables the search button while work runs,
     * which prevents overlapping searches.
     */
    private void search() {
        billmodel.clear();
        running = true;
        setEnabled(false);
        sc.attachSyncBurstReceiver(new BillRetriever());
    }

    /**
     * Asks first; then changes the state of each selected bill and removes the finished ones.
     */
    private void finishSelected() {
        final int[] rows = billtable.getSelectedRows();
        // The confirm dialog appears only when rows are selected, because || stops at rows.length
        // == 0, and declining it also returns; the count in the text is the number of selected
        // rows.
        if (rows.length == 0 || JOptionPane.showConfirmDialog(this,
                MF.format(RB.getString(rb, "finish.text.tmpl"), rows.length), RB.getString(rb, "finish.title"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // The selected maps are collected on the event thread before the asynchronous work, so the
        // loop uses the bills selected at click time.
        final List<Map<String, Object>> bills = new ArrayList<>();
        for (final int row : rows) {
            bills.add(billmodel.getData().get(row));
        }
        running = true;
        setEnabled(false);
        AsyncEventDispatcher.invokeLater(() -> {
            final List<Map<String, Object>> finished = new ArrayList<>();
            String error = null;
            // Each bill is sent separately and a failure does not stop the loop; only the first
            // error is kept. With three bills where the second fails, finished holds the first and
            // the third, and the footer shows the second bill's error.
            for (final Map<String, Object> bill : bills) {
                // 78540: change the state of a bill
                final ServerReply sr = sc.queryNE(78540, bill.get("_NR"), BillingStates.DELIVERABLE);
                if (sr.getReplyType() == 20) {
                    finished.add(bill);
                } else if (error == null) {
                    error = MF.format(RB.getString(rb, "errmsg.finish.tmpl"), bill.get("NUMBERSTRING"),
                            ServerMessages.generateMessage(sr.getResult()));
                }
            }
            // Without errors the footer reports how many bills were finished.
            final String message = error != null ? error
                    : MF.format(RB.getString(rb, "finished.msg.tmpl"), finished.size());
            SwingUtilities.invokeLater(() -> {
                // Walks the list backwards so that removing index ai does not shift the rows still
                // to be checked; contains compares the maps with equals.
                for (int ai = billmodel.getData().size() - 1; ai >= 0; ai--) {
                    if (finished.contains(billmodel.getData().get(ai))) {
                        billmodel.remove(ai);
                    }
                }
                footer.setText(message);
                // running is reset before setEnabled so that the finish button can come back on
                // for a remaining selection.
                running = false;
                setEnabled(true);
            });
        });
    }

    @Override
    public void setEnabled(final boolean set) {
        super.setEnabled(set);
        searchbutt.setEnabled(set);
        billtable.setEnabled(set);
        // checkButtons runs last because the finish button also depends on isEnabled, which was
        // just set above.
        checkButtons();
    }

    private void checkButtons() {
        // For example, with two rows selected while a search runs, the button stays off.
        finishbutt.setEnabled(!running && isEnabled() && billtable.getSelectedRowCount() > 0);
    }

    @Override
    public void continueInitDialog() {
        SwingUtilities.invokeLater(() -> setEnabled(true));
    }

    /**
     * Fills the P_ display keys of a bill map.
     */
    private Map<String, Object> prepareBill(final Map<String, Object> bill) {
        // Expects TYPE as an Integer and BILLDATE as a non-null XDate; a missing BILLDATE throws a
        // NullPointerException on the next line.
        bill.put("P_TYPE", BillTypes.instance.numericToI18N((Integer) bill.get("TYPE")));
        bill.put("P_BILLDATE", ((XDate) bill.get("BILLDATE")).getI18NDMY(false));
        // The value text is the formatted VALUE, a blank and the CURRENCY entry as received.
        bill.put("P_VALUE", CommonFormatters.getPriceFormatter().format(bill.get("VALUE")) + " " + bill.get("CURRENCY"));
        return bill;
    }

    private class BillRetriever extends SyncBurstReceiver<Map<String, Object>> {

        @Override
        public ServerReply initBurst() {
            // Only bills in state BILLED are to be finished.
            final Map<String, Object> aspect = new HashMap<>();
            // The filter nests as STATE holding this aspect; its IDENTIFIERS map ties the name
            // BILLSTATE used in the expression to the identifier bill.billstate.
            aspect.put("LOGICEXPR", new EqualsExpr("BILLSTATE", Integer.valueOf(BillingStates.BILLED)));
            final Map<String, String> identifiers = new HashMap<>();
            identifiers.put("BILLSTATE", "bill.billstate");
            aspect.put("IDENTIFIERS", identifiers);
            final Map<String, Object> filter = new HashMap<>();
            filter.put("STATE", aspect);

            sc.queryNE(235, 50);
            sc.queryNE(260);
            // 78500: the bills matching the filter
            return sc.queryNE(78500, filter);
        }

        @Override
        public void handleBurstPart(final List<Map<String, Object>> data) {
            // The P_ keys are added to each map before the part is posted, so the table never
            // receives a bill without them.
            data.forEach(BillFinishingFrame.this::prepareBill);
            SwingUtilities.invokeLater(() -> billmodel.add(data));
        }

        /**
         * Common end of every outcome: the footer shows the error or the loaded count, then
         * running is cleared and the controls are enabled again on the event thread.
         */
        private void anyFinish(final String error) {
            SwingUtilities.invokeLater(() -> {
                footer.setText(error != null ? error
                        : MF.format(RB.getString(rb, "loaded.msg.tmpl"), billmodel.getRowCount()));
                running = false;
                setEnabled(true);
            });
        }

        @Override
        public void finishedCorrectly() {
            anyFinish(null);
        }

        @Override
        public void finishedWithError(final ServerReply sr) {
            anyFinish(ServerMessages.generateMessage(sr.getResult()));
        }

        @Override
        public void finishedWithThrowable(final Throwable thr) {
            anyFinish(thr.toString());
        }

        @Override
        public void finishedByInterrupt() {
            // An interrupt ends the same way as an error, with running cleared.
            anyFinish(RB.getString(rb, "errmsg.haltedonclient"));
        }
    }
}
