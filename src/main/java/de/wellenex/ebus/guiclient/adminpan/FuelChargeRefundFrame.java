/*
 * Loads per-member counts of open and refunded fuel charges for a period through a burst query,
 * and sends refund or take-back requests for the selected members over the period the table shows.
 * search checks the dates and stores them as shownstart and shownend. changeRefunds sends one
 * request with the members' _IMEMBER values and that stored period and, on success, reloads the
 * counts with a new CountsRetriever. The running flag and checkButtons keep both action buttons
 * off while work runs or nothing is selected.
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
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Refunds of fuel charges that members paid themselves: lists per member how many of their fuel
 * charges in a period are open and how many are refunded, and refunds (or takes back the refunds
 * of) the charges of the selected members in that period.
 * <p>
 * The rows carry _IMEMBER, MEMBERNRINORG, MEMBERNAME, OPENCOUNT and REFUNDEDCOUNT.
 */
public class FuelChargeRefundFrame extends AdminConnectionFrame {

    private final EBuSDateField startrange, endrange;
    private final JButton searchbutt, refundbutt, dropbutt;
    private final MapListTableModel model;
    private final JTable table;
    /**
     * True from the start of a search or change until its burst finishes; a successful change
     * keeps it set through the reload.
     */
    private boolean running;
    /** The period of the rows shown. */
    private XDate shownstart, shownend;

    public FuelChargeRefundFrame(final TalkingMap<String, Object> mm) {
        super(mm);
        startrange = new EBuSDateField();
        endrange = new EBuSDateField();
        getContentPane().add("North", QSwingUtilities.createDefaultHorizontalBox(3, 3,
                TOM.makeLinkedJLabel(rb, "label.from", startrange), startrange,
                TOM.makeJLabel(rb, "label.until"), endrange, Box.createHorizontalStrut(9),
                searchbutt = TOM.makeJButton(rb, "button.search"),
                refundbutt = TOM.makeJButton(rb, "button.refund"),
                dropbutt = TOM.makeJButton(rb, "button.droprefund")));

        model = new MapListTableModel(rb, "TB_", new String[]{"MEMBERNRINORG", "MEMBERNAME", "OPENCOUNT", "REFUNDEDCOUNT"});
        table = new JTable(model);
        TableCellSizeAdjustor.adjustorForTable(table);
        MapListTableSorter.addTo(table);
        getContentPane().add("Center", new JScrollPane(table));

        searchbutt.addActionListener(e -> search());
        // 72590 refunds, 72600 takes back the refunds of the selected members' charges
        refundbutt.addActionListener(e -> changeRefunds(72590));
        dropbutt.addActionListener(e -> changeRefunds(72600));
        // Selection changes switch the refund and take-back buttons together.
        table.getSelectionModel().addListSelectionListener(e -> checkButtons());
        setEnabled(false);
    }

    private void search() {
        final XDate start = startrange.getDate();
        final XDate end = endrange.getDate();
        // A missing date or an end before the start stops here with the period message and leaves
        // the shown table untouched.
        if (start == null || end == null || start.laterThan(end)) {
            footer.setText(RB.getString(rb, "error.period"));
            return;
        }
        // Stored only after the check, so changeRefunds works on the period the shown counts
        // belong to, not on later edits of the date fields.
        shownstart = start;
        shownend = end;
        model.clear();
        running = true;
        setEnabled(false);
        sc.attachSyncBurstReceiver(new CountsRetriever(start, end));
    }

    private void changeRefunds(final int request) {
        // The row maps are read on the event thread; with no selection the method returns before
        // anything is disabled.
        final List<Object> members = new ArrayList<>();
        for (final int row : table.getSelectedRows()) {
            members.add(model.getData().get(row).get("_IMEMBER"));
        }
        if (members.isEmpty()) {
            return;
        }
        running = true;
        setEnabled(false);
        AsyncEventDispatcher.invokeLater(() -> {
            // One request covers all selected members at once, using the stored period rather than
            // the date fields.
            final ServerReply sr = sc.queryNE(request, members, shownstart, shownend);
            SwingUtilities.invokeLater(() -> {
                // A failure enables the controls again at once; on success running stays true and
                // the controls stay off until the reload's anyFinish enables them.
                if (sr.getReplyType() != 20) {
                    footer.setText(ServerMessages.generateMessage(sr.getResult()));
                    running = false;
                    setEnabled(true);
                } else {
                    // the counts have changed
                    model.clear();
                    sc.attachSyncBurstReceiver(new CountsRetriever(shownstart, shownend));
                }
            });
        });
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        startrange.setEnabled(enabled);
        endrange.setEnabled(enabled);
        searchbutt.setEnabled(enabled);
        table.setEnabled(enabled);
        checkButtons();
    }

    private void checkButtons() {
        // Both action buttons share one condition: not running, frame enabled and at least one
        // selected row.
        final boolean on = !running && isEnabled() && table.getSelectedRowCount() > 0;
        refundbutt.setEnabled(on);
        dropbutt.setEnabled(on);
    }

    @Override
    public void continueInitDialog() {
        SwingUtilities.invokeLater(() -> setEnabled(true));
    }

    private class CountsRetriever extends SyncBurstReceiver<Map<String, Object>> {

        /**
         * The period is fixed per retriever; the reload after a change passes the stored shown
         * period.
         */
        private final XDate start, end;

        CountsRetriever(final XDate start, final XDate end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public ServerReply initBurst() {
            sc.queryNE(235, 50);
            sc.queryNE(260);
            // 72580: open and refunded fuel charges per member in the period
            return sc.queryNE(72580, start, end);
        }

        @Override
        public void handleBurstPart(final List<Map<String, Object>> part) {
            // Rows are added as received, without extra keys.
            SwingUtilities.invokeLater(() -> model.add(part));
        }

        /**
         * Shared end of all four outcomes; a null error shows the loaded-rows message filled with
         * the row count.
         */
        private void anyFinish(final String error) {
            SwingUtilities.invokeLater(() -> {
                footer.setText(error != null ? error
                        : MF.format(RB.getString(rb, "loaded.msg.tmpl"), model.getRowCount()));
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
            // An interrupt also clears running and enables the controls again.
            anyFinish(RB.getString(rb, "errmsg.haltedonclient"));
        }
    }
}
