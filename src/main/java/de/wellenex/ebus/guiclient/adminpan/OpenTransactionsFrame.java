/*
 * Loads the open bills, payments and order items of one member from the server into a table and
 * lets the user open a relation frame for selected rows. Loading is a chain of burst receivers run
 * on the async dispatch thread, where each finishedCorrectly schedules the next step. The shared
 * queryData map carries the member, the billing account type and an optional start date between
 * steps. Account type 10 bills and payments come first, then whatever the helper still reports as
 * missing is fetched by number until nothing is missing, then type 20 payments go through the same
 * cycle, and the open items come last. The frame stays disabled until that final step enables it.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.OpenTransactionsModelHelper;
import de.wellenex.ebus.guiclient.swing.OpenTransactionsPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * This frame is run to enable the search for and editing of-non-relation-
 * transactions.
 */
public class OpenTransactionsFrame extends AdminConnectionFrame {

    /**
     * This map holds the data used to query the available information.
     */
    private final Map<String, Object> queryData;

    /**
     * The panel with the table to show the transactions.
     */
    private final OpenTransactionsPanel panel;

    /**
     * The helper providing the TableModel.
     */
    private final OpenTransactionsModelHelper modelHelper;

    /**
     * Numbers of the payments still to be fetched by number from the server
     */
    private Collection<Integer> missingPayments;

    /**
     * Numbers of the bills still to be fetched by number from the server
     */
    private Collection<Integer> missingBills;

    /**
     * Creates new OpenTransactionsFrame.
     *
     * @param mcmodel the generic model pool.
     * @param member The member to work on.
     * @param membertext The text shown in the panel specifying the member.
     */
    public OpenTransactionsFrame(
            final TalkingMap<String, Object> mcmodel,
            final Map<String, Object> member,
            final String membertext) {

        super(mcmodel);

        setLayout(new BorderLayout());

        // Only MEMBER is set here; later loading steps add, change and remove other keys in this
        // same map.
        queryData = new HashMap<>();
        queryData.put("MEMBER", member);
        modelHelper = new OpenTransactionsModelHelper();

        panel = new OpenTransactionsPanel(modelHelper.getTableModel(),
                membertext);

        getContentPane().add(panel, BorderLayout.CENTER);

        // Needs panel to exist already, because the actions are attached to its table.
        setupActions(panel.getTable());
    }

    @Override
    public void continueInitDialog() {
        fillDialog();
        // Keeps the user from acting on a partly filled table; only enableFrame, at the end of the
        // loading chain, enables the frame again.
        SwingUtilities.invokeLater(() -> setEnabled(false));
    }

    /**
     * Adds some actions to the panel to be used by the controls.
     *
     * @param table The table to work on.
     */
    private void setupActions(final JTable table) {
        AbstractAction showRelationsAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                int[] rows = table.getSelectedRows();
                // With no selection, no relation frame is opened.
                if (rows.length == 0) {
                    return;
                }

                MapListTableModel model = modelHelper.getTableModel();
                List<Map<String, Object>> selected = new ArrayList<>();

                for (int i = 0; i < rows.length; ++i) {
                    selected.add(model.getData().get(rows[i]));
                }

                // The list holds the row maps taken from the table model, one per selected row, in
                // selection order.
                PaymentBillRelationFrame connect
                        = new PaymentBillRelationFrame(mcmodel, null, selected);
                connect.attachToDesktop();
                connect.initDialog();
            }
        };

        JPopupMenu menu = new JPopupMenu();
        menu.add(new JMenuItem(TOM.makeAction(rb, "action.showRelationsAction",
                showRelationsAction)));

        // All three mouse events are handled because isPopupTrigger is true on press on some
        // platforms and on release on others.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            private void showPopup(MouseEvent e) {
                if (e.isPopupTrigger() && table.getRowCount() > 0) {
                    int row = table.rowAtPoint(e.getPoint());
                    // A popup on an unselected row replaces the selection with that row, while a
                    // popup on a selected row keeps a multi-row selection so the action covers all
                    // of it.
                    if (!table.isRowSelected(row)) {
                        table.getSelectionModel().setSelectionInterval(row, row);
                    }
                    menu.show(table, e.getX(), e.getY());
                }
            }
        });

        JButton action = new JButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // The OK button only closes the frame and saves nothing.
                OpenTransactionsFrame.this.dispose();
            }
        });
        TOM.makeJButton(rb, "action.okAction", action);

        JPanel buttonpan = new JPanel();
        buttonpan.add(action);
        getContentPane().add(buttonpan, BorderLayout.SOUTH);
    }

    /**
     * Fills the data model. The bills are loaded first, then the payments.
     */
    private void fillDialog() {

        // Fillers from other threads must postpone the invocation
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            // Re-queues the whole method on the async dispatch thread; the return keeps the
            // loading from starting twice.
            AsyncEventDispatcher.invokeLater(() -> {
                fillDialog();
            });
            return;
        }

        // A non-null result becomes the start date for the first bill and payment queries. Without
        // one, the first bill list is skipped.
        ServerReply sr = sc.queryNE(93300, queryData);

        // Must be set before getDepositPayments runs, since it unboxes this value and uses 10 to
        // detect the first pass.
        queryData.put("BILLINGACCOUNTTYPE", 10);

        if (sr.getResult() != null) {
            queryData.put("STARTDATE", sr.getResult());
            // Runs the bill list on the current async thread; its finishedCorrectly continues with
            // the payment list.
            SyncBurstReceiver.runSynchronously(sc, new BillListRetriever());
        } else {
            getDepositPayments();
        }
    }

    /*
     * Convenience methods for continuing to receive all the data.
     */
    private void enableFrame() {
        // Swing components are touched only on the event dispatch thread, after every loading step
        // has fed the helper.
        SwingUtilities.invokeLater(() -> {
            panel.setOpenValue(modelHelper.getOpenValue());
            setEnabled(true);
        });
    }

    private void getBillsByNr() {
        AsyncEventDispatcher.invokeLater(() -> {
            SyncBurstReceiver.runSynchronously(sc, new MissingBillsRetriever());
        });
    }

    private void getPaymentsByNr() {
        AsyncEventDispatcher.invokeLater(() -> {
            SyncBurstReceiver.runSynchronously(sc, new MissingPaymentsRetriever());
        });
    }

    private void getOpenItems() {
        AsyncEventDispatcher.invokeLater(() -> {
            SyncBurstReceiver.runSynchronously(sc, new OpenItemsRetriever());
        });
    }

    private void getDepositPayments() {
        // First call with type 10 drops STARTDATE and switches to type 20, so the same payment
        // query runs again for the second account type. Second call, with type 20, ends the cycle
        // and moves to the open items.
        if ((Integer) queryData.get("BILLINGACCOUNTTYPE") == 10) {
            queryData.remove("STARTDATE");
            queryData.put("BILLINGACCOUNTTYPE", 20);
            AsyncEventDispatcher.invokeLater(() -> {
                SyncBurstReceiver.runSynchronously(sc, new PaymentListRetriever());
            });
        } else {
            getOpenItems();
        }
    }

    /*
     * The following classes are receivers for different steps in the information
     * retrieval.
     */
    private class MissingBillsRetriever extends SyncBurstReceiver<Map<String, Object>> {

        public MissingBillsRetriever() {
            super();
        }

        @Override
        public void finishedCorrectly() {
            // Bills fetched by number may reference payments not yet loaded, so payments are
            // checked next. When none are missing, the chain moves on to the deposit step.
            missingPayments = modelHelper.getMissingPayments();

            if (missingPayments.size() > 0) {
                getPaymentsByNr();
            } else {
                getDepositPayments();
            }
        }

        @Override
        public void handleBurstPart(List<Map<String, Object>> data) {
            modelHelper.handleBills(data);
        }

        @Override
        public ServerReply initBurst() {
            // The same two preliminary queries precede the main query in every retriever. Here the
            // main query sends the bill numbers collected by the previous step.
            sc.queryNE(235, 15);
            sc.queryNE(260);
            return sc.queryNE(93302,
                    missingBills);
        }
    }

    private class MissingPaymentsRetriever extends SyncBurstReceiver<Map<String, Object>> {

        public MissingPaymentsRetriever() {
            super();
        }

        @Override
        public void finishedCorrectly() {
            // Mirrors MissingBillsRetriever: payments fetched by number may reference bills not
            // yet loaded. The two retrievers keep alternating until neither reports anything
            // missing.
            missingBills = modelHelper.getMissingBills();

            if (missingBills.size() > 0) {
                getBillsByNr();
            } else {
                getDepositPayments();
            }
        }

        @Override
        public void handleBurstPart(List<Map<String, Object>> data) {
            modelHelper.handlePayments(data);
        }

        @Override
        public ServerReply initBurst() {
            sc.queryNE(235, 15);
            sc.queryNE(260);
            // Sends the payment numbers that the previous step stored in missingPayments.
            return sc.queryNE(93303,
                    missingPayments);
        }
    }

    private class BillListRetriever extends SyncBurstReceiver<Map<String, Object>> {

        public BillListRetriever() {
            super();
        }

        @Override
        public void handleBurstPart(List<Map<String, Object>> bills) {
            modelHelper.handleBills(bills);
        }

        @Override
        public ServerReply initBurst() {
            sc.queryNE(235, 15);
            sc.queryNE(260);
            // Uses queryData with account type 10 and the start date from fillDialog.
            return sc.queryNE(93200,
                    queryData);
        }

        @Override
        public void finishedCorrectly() {
            // A bill list is always followed by the payment list for the same queryData.
            AsyncEventDispatcher.invokeLater(() -> {
                SyncBurstReceiver.runSynchronously(sc, new PaymentListRetriever());
            });
        }
    }

    private class PaymentListRetriever extends SyncBurstReceiver<Map<String, Object>> {

        public PaymentListRetriever() {
            super();
        }

        @Override
        public void handleBurstPart(List<Map<String, Object>> payments) {
            modelHelper.handlePayments(payments);
        }

        @Override
        public ServerReply initBurst() {
            sc.queryNE(235, 15);
            sc.queryNE(260);
            return sc.queryNE(93070,
                    queryData);
        }

        @Override
        public void finishedCorrectly() {
            // Runs after both payment passes (type 10 and type 20). Missing bills are fetched
            // first, and missing payments only when no bills are missing.
            missingBills = modelHelper.getMissingBills();

            if (missingBills.size() > 0) {
                getBillsByNr();
            } else {
                missingPayments = modelHelper.getMissingPayments();

                if (missingPayments.size() > 0) {
                    getPaymentsByNr();
                } else {
                    getDepositPayments();
                }
            }
        }
    }

    private class OpenItemsRetriever extends SyncBurstReceiver<Map<String, Object>> {

        public OpenItemsRetriever() {
            super();
        }

        @Override
        public void handleBurstPart(List<Map<String, Object>> orderItems) {
            // Order items feed the same helper table model as the bills and payments.
            modelHelper.handleItems(orderItems);
        }

        @Override
        public void finishedCorrectly() {
            // End of the loading chain and the only place that enables the frame.
            enableFrame();
        }

        @Override
        public ServerReply initBurst() {
            sc.queryNE(235, 15);
            sc.queryNE(260);
            // By now queryData holds MEMBER and BILLINGACCOUNTTYPE 20, with no STARTDATE.
            return sc.queryNE(93210,
                    queryData);
        }
    }
}
