/*
 * Shows the fuel charges of one bookee or real bookee in a table and lets the user create a new
 * charge or change a loaded one in an edit area. setBookeeOrRealBookee empties the table and
 * reloads it off the event thread, then fills it back on the event queue, dropping replies meant
 * for an earlier bookee. Selecting a row loads it into the edit area, and the edit area's STATE
 * events move the panel through start, run and ready states for a new or an existing entry.
 * setState drives which controls are enabled, so save is only possible in a ready state.
 * saveFuelCharge checks the date range, sends a create or update query and merges the returned row
 * into the table.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.CommonFormatters;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.PaymentTypes;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class FuelChargeEditPanel extends EBuSPanel {

    /**
     * Row-map keys shown as columns in this order; most P_ keys are computed by prepareFuelCharge
     * from the raw server fields.
     */
    private static final String[] itemtableheader = {
        "NRINORG", "P_DATE", "P_FUELTYPE", "P_AMOUNT", "P_PRICE",
        "P_PRICEPERUNIT", "P_BOOKEE", "P_BOOKING", "P_MEMBER", "P_PAYTYPE",
        "P_GASOLINECARD", "P_BILLSTATE", "FUELSTATION", "P_REMARK"
    };

    /**
     * OFF means no bookee is set, UNSEL a bookee but no edit; the START, RUN and READY pairs
     * follow the edit area's STATE values 1, 2 and 3 for a new or an existing entry.
     */
    private static final int OFF = 0, UNSEL = 1, STARTEDITNEW = 2, RUNEDITNEW = 3,
            READYEDITNEW = 4, STARTEDITOLD = 5, RUNEDITOLD = 6, READYEDITOLD = 7;

    private final MapListTableModel itemtablemodel;
    private final JTable itemtable;
    private final FuelChargeEditArea editarea;
    private final JButton newbutt, savebutt, cancelbutt;

    // data
    private boolean isrealbookee;
    /**
     * Bookee number, or -1 when none is set, as passed by clear.
     */
    private int bookee;
    /**
     * The _INR of the row loaded for editing; it identifies the entry in the update query.
     */
    private int editidx;
    private XDate start, end;
    /**
     * lastloaded is the table index of the row last loaded into the edit area, -1 after a reset,
     * so reselecting that row does not reload it.
     */
    private int state, lastloaded;
    /**
     * Counts bookee changes so that a table reply for an earlier bookee can be recognised.
     */
    private int loadseq;

    public FuelChargeEditPanel() {
        super(GBC.gbl);

        add(new JScrollPane(itemtable = new JTable(itemtablemodel = new MapListTableModel(rb, "TB_"))), GBC.expandingtableC);
        add(editarea = new FuelChargeEditArea(), GBC.rhorizelemC);
        add(QSwingUtilities.createDefaultHorizontalBox(3, 3, newbutt = TOM.makeJButton(rb, "button.new"),
                savebutt = TOM.makeJButton(rb, "button.save"), cancelbutt = TOM.makeJButton(rb, "button.cancel")), GBC.rhorizelemcenteredC);

        itemtablemodel.setHeader(itemtableheader);
        // Rows are sorted by the raw THEDATE value rather than the formatted P_DATE text.
        MapListTableSorter.addTo(itemtable, "THEDATE");
        TableCellSizeAdjustor.adjustorForTable(itemtable);

        newbutt.addActionListener(evt -> {
            // setState runs first so the table selection and lastloaded are reset before the area
            // is emptied.
            setState(STARTEDITNEW);
            editarea.clear();
            editarea.initFocus();
        });

        savebutt.addActionListener(evt -> {
            // Disabled at once so a second click cannot send the charge twice; saveFuelCharge
            // enables it again after a rejected date or a failed reply.
            savebutt.setEnabled(false);
            saveFuelCharge();
        });

        cancelbutt.addActionListener(evt -> {
            editarea.clear();
            setState(UNSEL);
        });

        editarea.addPropertyChangeListener("STATE", (PropertyChangeEvent evt) -> {
            final boolean isnewedit = state == STARTEDITNEW || state == RUNEDITNEW || state == READYEDITNEW;
            // STATE events arriving in OFF or UNSEL are ignored, so the edit area cannot start an
            // edit on its own.
            if ((isnewedit || state == STARTEDITOLD || state == RUNEDITOLD || state == READYEDITOLD) == false) {
                return; // no edit in progress
            }
            // Keeps the new or existing kind and moves between start, run and ready; values other
            // than 1, 2 and 3 leave the state unchanged.
            switch (((Number) evt.getNewValue()).intValue()) {
                case 1 ->
                    setState(isnewedit ? STARTEDITNEW : STARTEDITOLD);
                case 2 ->
                    setState(isnewedit ? RUNEDITNEW : RUNEDITOLD);
                case 3 ->
                    setState(isnewedit ? READYEDITNEW : READYEDITOLD);
            }
        });

        itemtable.getSelectionModel().addListSelectionListener(evt -> {
            if (evt.getValueIsAdjusting()) {
                return;
            }
            final int idx = itemtable.getSelectedRow();
            // Ignores an empty selection and the row already loaded, e.g. reselecting row 2 while
            // lastloaded is 2 does nothing.
            if (idx < 0 || idx == lastloaded) {
                return;
            }
            final Map<String, Object> l = itemtablemodel.getData().get(idx);
            editidx = ((Integer) l.get("_INR"));
            editarea.setFuelCharge(l);
            lastloaded = idx;
            // lastloaded is set before setState, since setState resets it only for UNSEL, OFF and
            // STARTEDITNEW.
            setState(STARTEDITOLD);
        });

        // state starts at -1 because OFF is 0, the field default, and setState would otherwise
        // return early without enabling or disabling anything.
        state = -1;
        lastloaded = -1;
        setState(OFF);
    }

    @Override
    public void setEnabled(boolean on) {
        super.setEnabled(on);
        doSetComponentEnabled();
    }

    /**
     * Does nothing for an unchanged state; otherwise resets the selection where no row is being
     * edited, updates enablement and fires STATE with old and new values.
     */
    public void setState(int ns) {
        if (ns == state) {
            return;
        }
        final int oldstate = state;
        state = ns;
        if (state == UNSEL || state == OFF || state == STARTEDITNEW) {
            lastloaded = -1;
            itemtable.clearSelection();
        }
        // Calls the superclass directly to avoid the override, then updates the children
        // explicitly.
        super.setEnabled(state != OFF);
        doSetComponentEnabled();
        firePropertyChange("STATE", oldstate, state);
    }

    private void doSetComponentEnabled() {
        // In STARTEDITOLD the table and new button stay enabled so another row can be picked; once
        // the edit runs they are disabled so the selection cannot change mid edit.
        final boolean out = isEnabled();
        itemtable.setEnabled(out && (state == UNSEL || state == STARTEDITOLD));
        newbutt.setEnabled(out && (state == UNSEL || state == STARTEDITOLD));
        savebutt.setEnabled(out && (state == READYEDITNEW || state == READYEDITOLD));
        cancelbutt.setEnabled(out && (state == STARTEDITNEW || state == RUNEDITNEW
                || state == RUNEDITOLD || state == READYEDITNEW || state == READYEDITOLD));
        editarea.setEnabled(out && (state == STARTEDITNEW || state == STARTEDITOLD || state == RUNEDITNEW
                || state == RUNEDITOLD || state == READYEDITNEW || state == READYEDITOLD));
    }

    @Override
    public void setMCModel(SessionConnector sc, TalkingMap<String, Object> mm) {
        super.setMCModel(sc, mm);
        editarea.setMCModel(sc, mm);
    }

    public void clear() {
        // Bookee -1 takes the OFF branch of setBookeeOrRealBookee and empties the table.
        setBookeeOrRealBookee(false, -1, null, null);
    }

    public void setBookeeOrRealBookee(boolean ir, int b, XDate start, XDate end) {
        // Only a change of kind or number reloads; new start or end dates alone are not applied.
        if (ir == isrealbookee && b == bookee) {
            return;
        }
        bookee = b;
        isrealbookee = ir;
        this.start = start;
        this.end = end;
        editarea.clear();
        editarea.setBookeeOrRealbookee(bookee, isrealbookee);
        // The sequence number is captured for this load and checked when the reply comes back.
        final int seq = ++loadseq;
        if (bookee < 0) {
            setState(OFF);
            itemtablemodel.clear();
        } else {
            setState(UNSEL);
            itemtablemodel.clear();
            final Map<String, Object> m = new HashMap<>();
            // The server key is REALBOOKEE for a real bookee, BOOKEE otherwise.
            m.put((isrealbookee ? "REAL" : "") + "BOOKEE", bookee);
            if (this.start != null) {
                m.put("START", this.start);
            }
            if (this.end != null) {

                m.put("END", this.end);
            }
            // The query runs through AsyncEventDispatcher away from the event thread; the table is
            // only touched in the nested EventQueue task.
            AsyncEventDispatcher.invokeLater(() -> {
                final ServerReply reply = sc.queryNE(72550, m);
                EventQueue.invokeLater(() -> {
                    // E.g. bookee 5 then 7 in quick succession give seq 1 and 2; the reply for 5
                    // carries 1, differs from loadseq 2 and is dropped.
                    if (seq != loadseq) {
                        return; // reply for an earlier bookee
                    }
                    // Reply type 20 is read as a list of row maps; any other type puts the server
                    // message in the footer.
                    if (reply.getReplyType() == 20) {
                        final List<Map<String, Object>> vars = (List) reply.getResult();
                        for (Map<String, Object> l : vars) {
                            itemtablemodel.add(prepareFuelCharge(l));
                        }
                    } else {
                        footer.setText(ServerMessages.generateMessage(reply.getResult()));
                    }
                });
            });
        }
    }

    /* Prepares fuel charge data for display in the table. */
    private Map<String, Object> prepareFuelCharge(final Map<String, Object> m) {
        // Fills display keys into the given map itself and returns that same map.
        m.put("P_DATE", ((XDate) m.get("THEDATE")).getI18NDate(false));
        final String u = (String) m.get("FUELTYPEUNIT");
        final double fuelquantity = ((Double) m.get("AMOUNT")).doubleValue();
        final String wcurr = (String) m.get("CURRENCY");
        final double price = ((Double) m.get("PRICE")).doubleValue();
        // E.g. 40.0 units for a price of 60.00 gives 1.5 per unit; quantities below 0.001 give 0
        // instead of dividing by a near-zero amount.
        final double priceperunit = fuelquantity < 0.001 ? 0 : price / fuelquantity;
        m.put("P_AMOUNT", MF.format(RB.getString(rb, "amount.tmpl"),
                CommonFormatters.getUnsynchronizedAmountFormatter().format(fuelquantity),
                u));
        m.put("P_FUELTYPE", m.get("FUELTYPENAME"));
        m.put("P_PRICE", MF.format(RB.getString(rb, "price.tmpl"),
                CommonFormatters.getUnsynchronizedPriceFormatter().format(price), wcurr));
        m.put("PRICEPERUNIT", Double.valueOf(priceperunit));
        m.put("P_PRICEPERUNIT", MF.format(RB.getString(rb, "priceperunit.tmpl"),
                CommonFormatters.getUnsynchronizedPriceFormatter().format(priceperunit), wcurr, u));
        // The real bookee name takes precedence over the bookee name.
        m.put("P_BOOKEE", m.containsKey("REALBOOKEENAME") ? m.get("REALBOOKEENAME") : m.get("BOOKEENAME"));
        // With a booking, shows its sequence number with start and end date; otherwise the
        // no-booking text.
        m.put("P_BOOKING", m.containsKey("BOOKINGSEQINORG") ? MF.format(
                RB.getString(rb, "booking.table.tmpl"),
                m.get("BOOKINGSEQINORG").toString(),
                ((XDate) m.get("BOOKINGSTART")).getI18NDate(false),
                ((XDate) m.get("BOOKINGEND")).getI18NDate(false)) : RB.getString(rb, "nobooking.table"));
        if (m.containsKey("MEMBEROBJECT")) {
            final MemberObject mo = (MemberObject) m.get("MEMBEROBJECT");
            m.put("P_MEMBER", MF.format(
                    RB.getString(rb, "member.table.tmpl"),
                    mo.formatted(mo.getOrg()),
                    NameUtilities.combineNameAndPrename(NameUtilities.Order.BYPRENAME, (String) m.get("MEMBERPERSONNAME"), (String) m.get("MEMBERPERSONPRENAME"))));
        } else {
            // Without member data any earlier P_MEMBER value is removed from the map.
            m.remove("P_MEMBER");
        }
        m.put("P_PAYTYPE", PaymentTypes.instance.numericToI18N(((Integer) m.get("PAYTYPE")).intValue()));
        if (m.containsKey("GASOLINECARDNAME")) {
            m.put("P_GASOLINECARD", m.get("GASOLINECARDNAME"));
        } else {
            m.remove("P_GASOLINECARD");
        }
        // only a marker is shown in the table if a remark exists
        final String remark = (String) m.get("REMARK");
        m.put("P_REMARK", remark == null || remark.length() == 0 ? "" : "*");
        // A bill state is only shown when an explicit billing state is present; otherwise
        // P_BILLSTATE is removed.
        if (m.containsKey("EXPLICITBILLINGDATABILLSTATE")) {
            final int billstate = ((Integer) m.get("EXPLICITBILLINGDATABILLSTATE")).intValue();
            m.put("P_BILLSTATE", BillingStates.instance.numericToI18N(billstate));

        } else {
            m.remove("P_BILLSTATE");
        }
        return m;
    }

    /* Stores the displayed fuel charge as a new or existing entry. The server
       call is done asynchronously. */
    public void saveFuelCharge() {
        // The request carries the bookee and its kind; the edit area then adds its own fields,
        // including THEDATE.
        final Map<String, Object> m = new HashMap<>();
        m.put("_IBOOKEE", bookee);
        m.put("ISREALBOOKEE", isrealbookee);
        editarea.getFuelCharge(m);
        final XDate datecheck = (XDate) m.get("THEDATE");
        // A null start or end leaves that side open; e.g. a charge dated one day before start
        // fails the check, shows the dialog and sends nothing.
        if ((start != null && start.laterThan(datecheck)) || (end != null && datecheck.laterThan(end))) {
            JOptionPane.showMessageDialog(QSwingUtilities.getOutermostFrameOf(this),
                    MF.format(RB.getString(rb, "dateoutofbounds.msg.tmpl"),
                            datecheck.getI18NDate(false), start == null ? "" : start.getI18NDate(false),
                            end == null ? "" : end.getI18NDate(false)),
                    RB.getString(rb, "dateoutofbounds.title"), JOptionPane.ERROR_MESSAGE);
            savebutt.setEnabled(true);
            return;
        }
        // Captured before the async task, as the state can change before it runs; only
        // READYEDITOLD sends an update, other states create a new entry.
        final boolean runedit = (state == READYEDITOLD);
        AsyncEventDispatcher.invokeLater(() -> {
            final ServerReply reply = runedit ? sc.queryNE(72540, Integer.valueOf(editidx), m)
                    : sc.queryNE(72530, m);
            EventQueue.invokeLater(() -> {
                if (reply.getReplyType() == 20) {
                    // The returned row is prepared like loaded rows, then replaces its table row
                    // for an update or is appended for a new entry.
                    final Map<String, Object> current = prepareFuelCharge((Map) reply.getResult());
                    if (runedit) {
                        updateItemTable(current);
                    } else {
                        itemtablemodel.add(current);
                    }
                    editarea.clear();
                    setState(UNSEL);
                } else {
                    // A type-70 reply for a similar charge gets a modal dialog, other failures go
                    // to the footer; the state stays so the user can correct and save again.
                    if (reply.getReplyType() == 70 && "error.similarfuelcharge".equals(reply.getResult())) {
                        JOptionPane.showMessageDialog(QSwingUtilities.getOutermostFrameOf(FuelChargeEditPanel.this), ServerMessages.generateMessage(reply.getResult()), RB.getString(rb, "saveerror.title"), JOptionPane.ERROR_MESSAGE);
                    } else {
                        footer.setText(ServerMessages.generateMessage(reply.getResult()));
                    }
                    savebutt.setEnabled(true);
                }
            });
        });
    }

    // Replaces the row with the same _INR, or appends the fuel charge if there is none.
    private void updateItemTable(final Map<String, Object> m) {
        // Matches on _INR rather than table index, since sorting can change row positions.
        final List<Map<String, Object>> vars = itemtablemodel.getData();
        for (int i = 0; i < vars.size(); i++) {
            final Map<String, Object> l = vars.get(i);
            if (l.get("_INR").equals(m.get("_INR"))) {
                // The row is replaced in the model's data list, then an update for that single row
                // is fired.
                vars.set(i, m);
                itemtablemodel.fireTableRowsUpdated(i, i);
                return;
            }
        }
        itemtablemodel.add(m);
    }

}
