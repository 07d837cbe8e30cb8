/*
 * Drives an internal frame where an administrator picks open bills and open items of one member
 * and asks the server to create a reminder for them, optionally with a fee. Server calls run on
 * the AsyncEventDispatcher thread and all Swing updates are posted to the event dispatch thread,
 * so methods such as createReminder, loadData and setEnabled re-post themselves when called on the
 * wrong thread. Loading happens in a fixed chain: loadData fills the bill-type and letter-paper
 * choices, then BillListRetriever loads bills, and its completion starts OpenItemsRetriever for
 * the items. The fields selectableTypes, availableBillTypes and feesCosttypeAvailable are filled
 * during loading and read later by the retrievers, the combo box listener and createReminder.
 * After a successful creation, registered ReminderCreationListeners are told which reminder and
 * bills were involved, and the frame closes.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.EqualsExpr;
import biz.wellenex.quarterback.util.logic.GreaterThanExpr;
import biz.wellenex.quarterback.util.logic.LessThanExpr;
import biz.wellenex.quarterback.util.logic.ORExpr;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.guiclient.swing.ReminderCreationPanel;
import de.wellenex.ebus.util.BillTypes;
import de.wellenex.ebus.util.CommonFormatters;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * This is an internal frame for creating reminders.
 */
public class ReminderCreationFrame extends EBuSInternalFrame {

    /**
     * Helper model class that handles the creation of the models for the
     * various components in the frame.
     */
    private final ReminderCreationModelHelper modelHelper;

    /**
     * The primary key of the member for which a reminder is created.
     */
    private final int memberID;

    /**
     * The primary key of the bankaccount which is to be used for receiving the
     * payments. The bills are selected based on this attribute.
     */
    private final int invoiceBankAccount;

    /**
     * The action for creating the reminder.
     */
    private Action createReminderAction;

    /**
     * This is the main panel with all the visual components in it.
     */
    private final ReminderCreationPanel rcPanel;
    /**
     * Table of open bills from the panel; its selection decides which bills go into the reminder
     * and whether the create action is enabled.
     */
    private final JTable billTable;
    /**
     * Created lazily by addBillChangeListener, notified once after a successful creation, and
     * emptied when the frame is closing.
     */
    private List<ReminderCreationListener> billListeners;
    /**
     * This array contains the numeric values of the billtypes that can be
     * selected in the ReminderCreationPanel. This is actually needed to find
     * the index in the array of billtypes in the combobox that has the highest
     * precedence. The index is needed, because it's easier to find the next
     * browsable bill type by shifting the index.
     */
    private int[] selectableTypes;

    /**
     * Source of every accounting.* setting read here: reminder bill types, fee cost types, default
     * fee value and comment, the description template and the start date.
     */
    private final Properties providerProperties;

    /**
     * Holds the combo box numbers (bill type symbols) that have an
     * accounting.fees.costtype.<symbol> property; filled in loadData and checked whenever the
     * reminder type changes, to enable or disable the fee fields.
     */
    private final QuickIntArray feesCosttypeAvailable;
    private final String currency;
    /**
     * Holds the server bill type numbers mapped from the accounting.billtype.reminder.*
     * properties; filled in loadData and passed as the BILLTYPE filter when open items are loaded,
     * so it must be set before OpenItemsRetriever runs.
     */
    private QuickIntArray availableBillTypes;
    /**
     * Amounts whose absolute value is at or below this are treated as zero: bills are loaded only
     * above it, a fee is only added above it, and a reminder total below it is rejected.
     */
    private final static double MINVALUE = 0.001D;

    /**
     * The panel is built from the helper's models before setupActions runs, because the actions
     * hook into the bill table. checkActions runs before any data exists, so the create action
     * starts disabled. loadData comes last, once every listener that reacts to loaded data is
     * attached.
     */
    public ReminderCreationFrame(TalkingMap<String, Object> mcmodel, SessionConnector sc,
            int memberID, int invoiceBankAccount, Properties providerProperties) {

        super(mcmodel);
        setEnvironment(sc);
        this.memberID = memberID;
        this.invoiceBankAccount = invoiceBankAccount;
        this.providerProperties = providerProperties;

        modelHelper = new ReminderCreationModelHelper();
        // The configured currency unit, which defaults to EUR, is looked up in the resource
        // bundle. The resulting text labels amounts in the panel and is stored in the fee record.
        currency = RB.getString(rb, providerProperties.getProperty("invoice.currencyunit", "EUR"));
        feesCosttypeAvailable = new QuickIntArray(true, false);

        rcPanel = new ReminderCreationPanel(modelHelper.getBillTableModel(),
                modelHelper.getItemTableModel(), modelHelper.getBillTypeModel(),
                modelHelper.getLetterPaperModel(), currency);

        billTable = rcPanel.getBillTable();

        setupActions();

        JPanel bottomPanel = new JPanel();
        bottomPanel.add(new JButton(createReminderAction));
        JButton temp = TOM.makeJButton(rb, "action.cancel");
        temp.addActionListener((e) -> {
            dispose();
        });
        bottomPanel.add(temp);

        // Each time the reminder type changes, the fee fields are enabled only if that type's
        // number is in feesCosttypeAvailable.
        rcPanel.getReminderTypeComboBox().addActionListener((e) -> {
            int type = modelHelper.getBillTypeModel().getNSSelectedIndex();
            rcPanel.setFeeFieldsEnabled(feesCosttypeAvailable.contains(type));
        });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(rcPanel, BorderLayout.CENTER);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        checkActions();

        addInternalFrameListener(new InternalFrameAdapter() {

            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                // Emptying the list here means no listener is notified after the user has closed
                // the frame.
                if (billListeners != null) {
                    billListeners.clear();
                }
            }
        });

        // Returns at once: the data loads on the async dispatch thread while the frame stays
        // disabled.
        loadData();
    }

    public void addBillChangeListener(ReminderCreationListener l) {
        if (billListeners == null) {
            billListeners = new ArrayList<>();
        }
        billListeners.add(l);
    }

    public void removeBillChangeListener(ReminderCreationListener l) {
        if (billListeners != null) {
            billListeners.remove(l);
        }
    }

    /**
     * Builds the create action, keeps its enabled state tied to the bill selection, and adds a
     * context menu on the bill table that opens the payment relations of the selected bills.
     */
    private void setupActions() {
        createReminderAction = TOM.makeAction(rb, "action.createReminder",
                new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        createReminder();
                    }
                });

        billTable.getSelectionModel().addListSelectionListener((e) -> {
            checkActions();
        });

        // Passes the selected bill records, in selection order, to a new PaymentBillRelationFrame;
        // it does nothing when no row is selected.
        AbstractAction showRelationsAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int[] selectedIndexes = billTable.getSelectedRows();
                if (selectedIndexes.length == 0) {
                    return;
                }

                MapListTableModel orderListModel = modelHelper.getBillTableModel();
                List<Map<String, Object>> data = new ArrayList<>();

                for (int i = 0; i < selectedIndexes.length; i++) {
                    data.add(orderListModel.getData().get(selectedIndexes[i]));
                }

                PaymentBillRelationFrame prf = new PaymentBillRelationFrame(mcmodel, null, data);
                prf.attachToDesktop();
                prf.initDialog();
            }
        };

        JPopupMenu itemMenu = new JPopupMenu();
        itemMenu.add(new JMenuItem(TOM.makeAction(rb, "action.showRelationsAction",
                showRelationsAction)));

        // Each mouse event is routed to showPopup, because Swing reports the popup trigger on
        // pressed on some platforms and on released on others.
        billTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                showPopup(evt);
            }

            @Override
            public void mousePressed(MouseEvent evt) {
                showPopup(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                showPopup(evt);
            }

            private void showPopup(MouseEvent evt) {
                if (evt.isPopupTrigger()) {
                    if (billTable.getRowCount() > 0) {
                        int row = billTable.rowAtPoint(evt.getPoint());
                        // When the right-clicked row is not already selected, the selection is
                        // replaced by that single row, so the menu action applies to the row under
                        // the mouse; a row inside an existing multi-selection keeps the whole
                        // selection.
                        if (!billTable.isRowSelected(row)) {
                            billTable.getSelectionModel().setSelectionInterval(row, row);
                        }
                        itemMenu.show(billTable, evt.getX(), evt.getY());
                    }
                }
            }
        });
    }

    /**
     * Collects the chosen bills, the fee and the chosen items, validates them, and sends a single
     * creation request. It runs on the async thread because the server call blocks. Each early
     * return either re-enables the frame itself or does so through displayErrorMessage, so the
     * frame does not stay locked after a rejected input.
     */
    private void createReminder() {
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> {
                createReminder();
            });
            return;
        }

        setEnabled(false); // System has to become locked when creating starts.

        // Colelct selected open bills
        int[] selectedIndexes = billTable.getSelectedRows();
        if (selectedIndexes.length == 0) {
            setEnabled(true);
            return;
        }

        MapListTableModel billTableModel = modelHelper.getBillTableModel();
        QuickIntArray bills = new QuickIntArray(true, true);
        double totalValue = 0;
        // The fold starts at 10, so a reminder type below 10 always fails the check below, even
        // when no counted bill is selected.
        int maxType = 10;

        for (int i = 0; i < selectedIndexes.length; i++) {
            Map<String, Object> rc = billTableModel.getData().get(selectedIndexes[i]);

            bills.insert(((Integer) rc.get("_NR")).intValue());
            // Only bills with BILLSTATE of at least 1500 add their balance to the total and take
            // part in the type check. Other selected bills are still sent in the bills list.
            if (((Integer) rc.get("BILLSTATE")).intValue() >= 1500) {
                totalValue += ((Double) rc.get("BALANCE")).doubleValue();
                maxType = Math.max(maxType, ((Integer) rc.get("TYPE")).intValue());
            }
        }

        // The chosen reminder type must be at least the highest type among the counted bills. For
        // example, with counted bills of types 20 and 30, choosing 20 is rejected and choosing 30
        // or 40 is accepted.
        int selectedType = modelHelper.getBillTypeModel().getNSSelectedIndex();
        if (maxType > selectedType) {
            displayErrorMessage(RB.getString(rb, "invalidBillType.msg"),
                    RB.getString(rb, "invalidBillType.title"));
            return;
        }

        List<Map<String, Object>> fees = new ArrayList<>();
        Map<String, Object> feeRecord = new HashMap<>();

        // The fee cost type is read from a property keyed by the symbol of the chosen type; when
        // the property is missing, -1 means no fee is possible.
        int costtype = Integer.parseInt(providerProperties.getProperty("accounting.fees.costtype."
                + BillTypes.instance.numericToSymbol(selectedType), "-1"));
        double fee = rcPanel.getFeeValueField().getDouble();
        // A fee record is built only when a cost type exists and the entered fee is not
        // effectively zero; otherwise fees stays empty and the comment check below has nothing to
        // test.
        if (costtype > -1 && Math.abs(fee) > MINVALUE) {
            feeRecord.put("MEMBER", memberID);
            feeRecord.put("COSTTYPE", costtype);
            feeRecord.put("VALUE", fee);
            feeRecord.put("COMMENT", rcPanel.getFeeCommentField().getText());
            feeRecord.put("CURRENCY", currency);
            fees.add(feeRecord);
        }

        // Check if a comment exists for each fee
        for (Map<String, Object> fr : fees) {
            String comment = (String) fr.get("COMMENT");
            // A comment made only of whitespace counts as missing.
            if (comment == null || comment.trim().length() == 0) {
                displayErrorMessage(RB.getString(rb, "commentIsRequired.msg"),
                        RB.getString(rb, "commentIsRequired.title"));
                return;
            }
        }

        // Collect selected items and check they are not 0.
        final HashMap<java.lang.Integer, QuickIntArray> reminderItems = new HashMap<>();
        final int[] selectedItemRows = rcPanel.getItemTable().getSelectedRows();
        final MapListTableModel itemTableModel = modelHelper.getItemTableModel();
        Map<Integer, QuickIntArray> tableToSelectedItems = new HashMap<>();

        // The item _NR values are grouped by their TABLETYPE, and every chosen item's VALUE is
        // added to the same total as the bills.
        for (int i = 0; i < selectedItemRows.length; i++) {
            Map<String, Object> itemRecord = itemTableModel.getData().get(selectedItemRows[i]);
            Integer tableType = (Integer) itemRecord.get("TABLETYPE");

            QuickIntArray selectedItemsInTable = tableToSelectedItems.get(tableType);
            if (selectedItemsInTable == null) {
                selectedItemsInTable = new QuickIntArray(true, true);
                tableToSelectedItems.put(tableType, selectedItemsInTable);
            }
            selectedItemsInTable.insert(((Integer) itemRecord.get("_NR")).intValue());
            totalValue += ((Double) itemRecord.get("VALUE")).doubleValue();
        }

        // The fee is not part of this total. For example, a counted bill balance of 12.50 together
        // with an item of -12.50 gives 0, and the reminder is refused with the formatted total in
        // the message.
        if (Math.abs(totalValue) < MINVALUE) {
            displayErrorMessage(MF.format(rb, "invalidRemindedValue.msg",
                    CommonFormatters.getPriceFormatter().format(totalValue), currency),
                    RB.getString(rb, "invalidRemindedValue.title"));
            return;
        }

        // The blocking request carries the member, the chosen type number, the invoice bank
        // account, the bill numbers, the fee records, the two item maps and the chosen letter
        // paper number (-1 for the default).
        ServerReply sr = sc.queryNE(78810, Integer.valueOf(memberID),
                Integer.valueOf(selectedType), invoiceBankAccount, bills, fees, reminderItems,
                tableToSelectedItems,
                modelHelper.getLetterPaperModel().getNSSelectedIndex());

        switch (sr.getReplyType()) {
            case 20:

                // On reply type 20 the result is read as a map that holds the new reminder's key
                // under CREATEDREMINDER and the affected bills under REMINDEDBILLS.
                Map<String, Object> replyMap = (Map<String, Object>) sr.getResult();
                if (billListeners != null) {
                    int createdReminder = (Integer) replyMap.get("CREATEDREMINDER");
                    QuickIntArray remindedBills = (QuickIntArray) replyMap.get("REMINDEDBILLS");
                    for (ReminderCreationListener cl : billListeners) {
                        cl.handleCreation(createdReminder, remindedBills);
                    }
                }

                // Closing is posted to the event dispatch thread because this code runs on the
                // async thread. The frame is not re-enabled on this path.
                SwingUtilities.invokeLater(() -> {
                    dispose();
                });
                break;
            case 70:
                displayErrorMessage(ServerMessages.generateMessage(sr.getResult()),
                        RB.getString(rb, "serverError.title"));
                break;
            default:
                // For any other reply type the frame is re-enabled without a message.
                setEnabled(true);
        }
    }

    /**
     * Every error path in this class relies on this override to unlock the frame after the message
     * is shown. The two strings are passed to the superclass in reversed order.
     */
    @Override
    public void displayErrorMessage(String message, String title) {
        super.displayErrorMessage(title, message);
        setEnabled(true);
    }

    @Override
    public void setEnabled(boolean b) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> {
                setEnabled(b);
            });
            return;
        }
        super.setEnabled(b);
        rcPanel.setEnabled(b);
        checkActions();
    }

    private void checkActions() {
        // The create action needs at least one selected bill and an enabled frame, so it stays off
        // while loading and while a creation is running.
        createReminderAction.setEnabled(billTable.getSelectedRowCount() > 0 && isEnabled());
    }

    /**
     * Fetches the bill types and letter papers, pushes them to the combo models, and then loads
     * the bills synchronously on the async thread; everything after that is driven by the
     * retrievers.
     */
    private void loadData() {
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> {
                loadData();
            });
            return;
        }

        SwingUtilities.invokeLater(() -> {
            setEnabled(false); // We load the data in the same thread
        });

        ServerReply sr;
        availableBillTypes = new QuickIntArray(true, false);

        /* Collect all billtypes that are suitable for creating reminders.
         * This is done based on the "billtype.reminder" properties.
         */
        List<NumberedString> types = new ArrayList<>();
        // The server's bill types are indexed by NR so their names can be attached to the
        // configured reminder types.
        sr = sc.queryNE(78150);
        if (sr != null) {
            if (sr.getReplyType() == 20) {
                Map<Integer, String> allBillTypeNames = new HashMap<>();
                List<Map<String, Object>> allBillTypes = (List<Map<String, Object>>) sr.getResult();
                for (Map<String, Object> btType : allBillTypes) {
                    allBillTypeNames.put((Integer) btType.get("NR"), (String) btType.get("NAME"));
                }

                // For each bill type symbol other than 10, the property
                // accounting.billtype.reminder.<symbol> names a server bill type number. The
                // symbol becomes selectable only if the server knows that number. The combo entry
                // carries the symbol as its number and the server's name as its label.
                for (int t : BillTypes.instance.getAllSymbols()) {
                    if (t != 10) {
                        int nt = Integer.parseInt(
                                providerProperties.getProperty("accounting.billtype.reminder."
                                        + BillTypes.instance.numericToSymbol(t), "-1"));
                        if (nt != -1 && allBillTypeNames.containsKey(nt)) {
                            availableBillTypes.insert(nt);
                            types.add(new NumberedString(t, allBillTypeNames.get(nt).toString()));
                            if (providerProperties.getProperty("accounting.fees.costtype."
                                    + BillTypes.instance.numericToSymbol(t)) != null) {
                                feesCosttypeAvailable.insert(t);
                            }
                        }
                    }
                }
            }
        }

        // When nothing is configured, a single placeholder numbered -1 keeps the combo box and
        // selectableTypes from being empty, which the index arithmetic in finishedCorrectly needs.
        if (types.size() == 0) {
            types.add(new NumberedString(-1, RB.getString(rb, "billtypes.notset")));
        }

        selectableTypes = new int[types.size()];
        for (int i = 0; i < selectableTypes.length; i++) {
            selectableTypes[i] = types.get(i).nr;
        }
        // Sorted so BillListRetriever can find the next higher type with a binary search.
        Arrays.sort(selectableTypes);

        List<NumberedString> letterPapers = new ArrayList<>();
        // The default entry is numbered -1, the same number that finishedCorrectly selects and
        // that is sent when no specific letter paper is chosen.
        letterPapers.add(new NumberedString(-1, RB.getString(rb, "defaultLetterPaper")));
        for (Map<String, Object> letterPaper : (List<Map<String, Object>>) sc.queryNE(
                93140).getResult()) {
            letterPapers.add(new NumberedString(
                    (Integer) letterPaper.get("_NR"), (String) letterPaper.get("NAME")));
        }

        // The combo models change only on the event dispatch thread, while this method goes on to
        // load bills on the async thread.
        SwingUtilities.invokeLater(() -> {
            modelHelper.getBillTypeModel().setContent(types);
            modelHelper.getLetterPaperModel().setContent(letterPapers);
        });

        SyncBurstReceiver.runSynchronously(sc, new BillListRetriever());
    }

    /**
     * Loads the member's open bills in parts into the helper's bill table. When loading completes,
     * it preselects the reminder type, fills the fee defaults, selects all bills, and then starts
     * loading the items.
     */
    private class BillListRetriever extends SyncBurstReceiver<Map<String, Object>> {

        @Override
        public void handleBurstPart(List<Map<String, Object>> burst) {
            modelHelper.handleBills(burst);
        }

        /**
         * The filter is a map of named aspects, each pairing a LOGICEXPR with IDENTIFIERS that map
         * the expression's field names to bill columns. Together they keep bills with BILLSTATE
         * below 1900, the frame's invoice bank account, a balance above MINVALUE, a billing
         * account other than -1 and, when accounting.startdate is set, a bill date after it.
         */
        @Override
        public ServerReply initBurst() {
            Map<String, Object> filter = new HashMap<>();

            filter.put("MEMBER", memberID);

            Map<String, Object> aspect = new HashMap<>();
            aspect.put("LOGICEXPR", new LessThanExpr("BILLSTATE",
                    Integer.valueOf(1900)));
            Map<String, String> aspectForeignKeys = new HashMap<>();
            aspectForeignKeys.put("BILLSTATE", "bill.billstate");
            aspect.put("IDENTIFIERS", aspectForeignKeys);

            filter.put("STATE", aspect);

            aspect = new HashMap<>();
            aspect.put("LOGICEXPR", new EqualsExpr("BANKACCOUNT", Integer.valueOf(
                    invoiceBankAccount)));
            aspectForeignKeys = new HashMap<>();
            aspectForeignKeys.put("BANKACCOUNT", "bill.invoicebankaccount");
            aspect.put("IDENTIFIERS", aspectForeignKeys);

            filter.put("BANKACCOUNT", aspect);

            String startString = providerProperties.getProperty("accounting.startdate");
            XDate start = null;
            if (startString != null) {
                start = XDate.create(startString);
                aspect = new HashMap<>();
                aspect.put("LOGICEXPR", new GreaterThanExpr("BILLDATE", start));

                aspectForeignKeys = new HashMap<>();
                aspectForeignKeys.put("BILLDATE", "bill.billdate");
                aspect.put("IDENTIFIERS", aspectForeignKeys);

                filter.put("DATE", aspect);
            }

            aspect = new HashMap<>();
            aspect.put("LOGICEXPR", new GreaterThanExpr("BALANCE", MINVALUE));
            aspectForeignKeys = new HashMap<>();
            aspectForeignKeys.put("BALANCE", "bill.balance");
            aspect.put("IDENTIFIERS", aspectForeignKeys);

            filter.put("BALANCE", aspect);

            aspect = new HashMap<>();
            // Not equal to -1 is written as greater than or less than -1.
            aspect.put("LOGICEXPR", new ORExpr(
                    new GreaterThanExpr("BILLINGACCOUNT", Integer.valueOf(-1)),
                    new LessThanExpr("BILLINGACCOUNT", Integer.valueOf(-1))));
            aspectForeignKeys = new HashMap<>();
            aspectForeignKeys.put("BILLINGACCOUNT", "bill.billingaccount");
            aspect.put("IDENTIFIERS", aspectForeignKeys);

            filter.put("BILLINGACCOUNT", aspect);

            // Two preparatory calls are sent before the query that starts the burst; their replies
            // are not used.
            sc.queryNE(235, Integer.valueOf(15));
            sc.queryNE(260);
            return sc.queryNE(78500, filter);
        }

        @Override
        public void finishedCorrectly() {
            int maxBillType = modelHelper.getMaxBillType();
            // Chooses the combo entry one step above the highest loaded bill type. With
            // selectableTypes [20, 30, 40]: a maximum of 30 is found at index 1 and moves to 2
            // (40); 25 is not found, so the insertion point 1 (30) is used; 50 gives insertion
            // point 3, which is clamped to 2 (40). A match on the last entry stays there.
            int index = Arrays.binarySearch(selectableTypes, maxBillType);
            if (index >= 0) {
                if (index < selectableTypes.length - 1) {
                    index++;
                }
            } else {
                index = -(index + 1);
                if (index < selectableTypes.length) {
                } else {
                    index = selectableTypes.length - 1;
                }
            }

            final int selectIndex = index;
            SwingUtilities.invokeLater(() -> {
                // The default comment comes from the properties or the bundle, and its placeholder
                // {0} is filled with one template entry per loaded bill, built from the bill's
                // translated type and NUMBERSTRING and joined by ", ".
                String comment = providerProperties.getProperty("accounting.fees.defaultcomment");
                if (comment == null || comment.trim().length() == 0) {
                    comment = RB.getString(rb, "feesDefaultComment");
                }
                String tmpl = providerProperties.getProperty("accounting.typedescription.tmpl");
                if (tmpl == null || tmpl.trim().length() == 0) {
                    tmpl = RB.getString(rb, "typeDescriptionTemplate");
                }
                StringBuilder billTypeDescription = new StringBuilder();
                for (Map<String, Object> bill : modelHelper.getBillTableModel().getData()) {
                    billTypeDescription.append(MessageFormat.format(tmpl,
                            BillTypes.instance.numericToI18N(((Integer) bill.get("TYPE")).intValue()),
                            bill.get("NUMBERSTRING")));
                    billTypeDescription.append(", ");
                }

                // The trailing ", " is cut off; when no bills were loaded the description stays
                // empty.
                if (billTypeDescription.length() > 2) {
                    comment = MessageFormat.format(comment, billTypeDescription.substring(0, billTypeDescription.length() - 2));
                } else {
                    comment = MessageFormat.format(comment, billTypeDescription.toString());
                }
                rcPanel.getFeeCommentField().setText(comment);

                String feeValueText = providerProperties.getProperty("accounting.fees.defaultvalue");
                if (feeValueText != null) {
                    rcPanel.getFeeValueField().setText(feeValueText);
                }
                // The entry is selected by its number taken from selectableTypes, not by its
                // position in the combo box.
                modelHelper.getBillTypeModel().setSelectedItem(selectableTypes[selectIndex]);
                modelHelper.getLetterPaperModel().setSelectedItem(-1);
                billTable.selectAll();
            });

            // Item loading is queued on the async thread instead of being run here, so this bill
            // burst can finish first.
            AsyncEventDispatcher.invokeLater(() -> {
                SyncBurstReceiver.runSynchronously(sc, new OpenItemsRetriever());
            });
        }
    }

    /**
     * Loads the member's open items into the helper's item table and, when done, unlocks the frame
     * and selects every item. Only here does the frame become enabled after loadData.
     */
    private class OpenItemsRetriever extends SyncBurstReceiver<Map<String, Object>> {

        @Override
        public void finishedCorrectly() {
            SwingUtilities.invokeLater(() -> {
                setEnabled(true);
                rcPanel.getItemTable().selectAll();
            });
        }

        @Override
        public void handleBurstPart(List<Map<String, Object>> burst) {
            modelHelper.handleItems(burst);
        }

        @Override
        public ServerReply initBurst() {
            Map<String, Object> filter = new HashMap<>();
            Map<String, Object> memberFilter = new HashMap<>();
            memberFilter.put("_NR", memberID);
            filter.put("MEMBER", memberFilter);
            // This relies on availableBillTypes, which loadData filled earlier.
            filter.put("BILLTYPE", availableBillTypes);

            sc.queryNE(235, Integer.valueOf(15));
            sc.queryNE(260);
            return sc.queryNE(93210, filter);
        }
    }

    /**
     * Called on the async thread after a successful creation, with the new reminder's key and the
     * bills the server reports as reminded.
     */
    public interface ReminderCreationListener {

        void handleCreation(int createdReminder, QuickIntArray remindedBills);
    }
}
