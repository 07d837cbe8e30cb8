/*
 * A Swing panel for editing one fuel charge record: date, fuel type, amount, price, payment type,
 * refund cost type, refund receiver, booking assignment, fuel station and remark. The constructor
 * lays out two grid-bag subpanels and wires listeners so that almost every edit ends in
 * reportState, which compares the fields with a ChangeChecker snapshot and fires a "STATE"
 * property change between UNCHANGED, PROGRESS and READY. setMCModel must run before the area is
 * usable, because it loads the fuel types and cost types, and setEnabled keeps everything disabled
 * while no fuel units are known. setFuelCharge fills the fields from a map and chains the
 * asynchronous entity-editor loads before it takes the snapshot, while getFuelCharge writes the
 * fields back into a map. GasolineCardStorage asks the server for the bookee's card whenever the
 * date or the bookee makes the cached card stale.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.guiclient.swing.EntityReferenceEditor;
import de.wellenex.ebus.util.CommonFormatters;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.PaymentTypes;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FuelChargeEditArea extends EBuSPanel {

    /**
     * Values of reportedstate that are published through the "STATE" property change fired by
     * reportState.
     */
    public final static int UNCHANGED = 1;
    public final static int PROGRESS = 2;
    public final static int READY = 3;
    /**
     * Fixed payment type choices, each pairing a numeric code with its localized label; code 1500
     * is what the rest of the class treats as gasoline card mode, where refund is off and a card
     * is required.
     */
    private final static List<NumberedString> paymenttypeentries = Arrays.asList(new NumberedString[]{
        new NumberedString(1000, PaymentTypes.instance.numericToI18N(1000)),
        new NumberedString(1100, PaymentTypes.instance.numericToI18N(1100)),
        new NumberedString(1400, PaymentTypes.instance.numericToI18N(1400)),
        new NumberedString(1500, PaymentTypes.instance.numericToI18N(1500))
    });
    private final ResourceBundle rb;
    private final EBuSDateField datefield;
    private final NumericTextField amountfield;
    private final JComboBox<String> fueltypecb;
    private final NumberedStringComboBoxModel fueltypecbm;
    private final JLabel fuelunit;
    private final JLabel amountfractionlabel;
    private final JLabel amountfraction;
    private final JLabel amountfractionunit;
    private final JLabel gasolinecardlabel;
    private final NumericTextField pricefield;
    private final JLabel currencyunitlabel;
    private final JComboBox<String> paymenttypecb;
    private final NumberedStringComboBoxModel paymenttypecbm;
    private final NumberedStringComboBoxModel costTypeModel;
    private final JCheckBox refundcb;
    private final JCheckBox bookingassigncb;
    private final EntityReferenceEditor refundreceiver;
    private final EntityReferenceEditor bookingassign;
    private final JTextField fuelstationfield;
    private final JTextField remarkfield;
    private final JComboBox<String> costTypeSelector;
    /**
     * Starts at -1, which matches none of the state constants, so the first reportState call
     * always fires a "STATE" change.
     */
    private int reportedstate = -1;
    /**
     * Bookee and its flag are set only through setBookeeOrRealbookee; they are sent with the
     * booking and gasoline card queries and written out as _IBOOKEE and ISREALBOOKEE.
     */
    private int bookee;
    private boolean isrealbookee;
    private String currency;
    private String currentunit;
    /**
     * Snapshot of the loaded values, taken at the end of setFuelCharge; reportState reports
     * UNCHANGED while the fields still match it.
     */
    private final ChangeChecker cc = new ChangeChecker();
    private final GasolineCardStorage gcs = new GasolineCardStorage();
    /**
     * Maps each fuel type key to its unit text; it is filled in setMCModel, and while it is empty
     * setEnabled forces the whole area to disabled.
     */
    private final Map<Integer, String> fuelunits;

    public FuelChargeEditArea() {
        setLayout(GBC.gbl);

        rb = RB.getBundle(this);

        JPanel jp1 = new JPanel(GBC.gbl);
        JPanel jp2 = new JPanel(GBC.gbl);

        // Cloned so that widening gridwidth to two columns does not alter the shared GBC
        // constraint objects used elsewhere.
        GridBagConstraints gbc = (GridBagConstraints) GBC.elemC.clone();
        gbc.gridwidth = 2;
        GridBagConstraints gbc_for_long = (GridBagConstraints) GBC.rhorizelemC.clone();
        gbc_for_long.gridwidth = 2;

        QSwingUtilities.addLabelAndElementToPanel(jp1, rb, "label.date",
                datefield = new EBuSDateField(),
                GBC.elemC, gbc);

        jp1.add(fueltypecb = new JComboBox<>(fueltypecbm = new NumberedStringComboBoxModel()), GBC.elemC);

        QSwingUtilities.addLabelAndElementToPanel(jp1, rb, "label.amount",
                amountfield = new NumericTextField(5, true, CommonFormatters.getUnsynchronizedAmountFormatter()),
                GBC.elemC,
                GBC.elemC);
        // The blank text reserves width for the unit until setFuelUnitLabel fills it in.
        jp1.add(fuelunit = new JLabel("     "), GBC.relemC);

        QSwingUtilities.addLabelAndElementToPanel(jp1, rb, "label.price",
                pricefield = new NumericTextField(5, true, CommonFormatters.getUnsynchronizedPriceFormatter()),
                GBC.elemC,
                GBC.elemC);
        jp1.add(currencyunitlabel = new JLabel("   "), GBC.elemC);

        // This row shows price divided by amount as computed by calcFraction, with a unit text
        // such as currency per fuel unit.
        jp1.add(amountfractionlabel = TOM.makeJLabel(rb, "label.amountfraction"), gbc);
        jp1.add(amountfraction = new JLabel(RB.getString(rb, "fraction.undefined"), SwingConstants.TRAILING), GBC.elemC);
        jp1.add(amountfractionunit = new JLabel("     "), GBC.relemC);

        QSwingUtilities.addLabelAndElementToPanel(jp2, rb, "label.paymenttype",
                paymenttypecb
                = new JComboBox<String>(paymenttypecbm = new NumberedStringComboBoxModel(paymenttypeentries)),
                gbc,
                GBC.elemC);
        jp2.add(gasolinecardlabel = new JLabel(), GBC.relemC);
        // The empty border adds left padding so the card text does not sit directly against the
        // payment type combo box.
        gasolinecardlabel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 2));

        QSwingUtilities.addLabelAndElementToPanel(jp2, rb, "label.refundcosttype",
                costTypeSelector = new JComboBox<String>(costTypeModel = new NumberedStringComboBoxModel()),
                gbc,
                GBC.relemC);

        // The checkbox placed before the refund receiver decides whether that editor is used at
        // all; setEnabled and getFuelCharge both consult it.
        jp2.add(refundcb = new JCheckBox(), GBC.elemC);
        QSwingUtilities.addLabelAndElementToPanel(jp2, rb, "label.refund",
                refundreceiver = new EntityReferenceEditor(EntityReferenceEditor.WIDELAYOUT, 1090),
                GBC.elemC,
                GBC.rhorizelemC);

        jp2.add(bookingassigncb = new JCheckBox(), GBC.elemC);
        QSwingUtilities.addLabelAndElementToPanel(jp2, rb, "label.bookingassign",
                bookingassign = new EntityReferenceEditor(EntityReferenceEditor.WIDELAYOUT, 6030),
                GBC.elemC,
                GBC.rhorizelemC);

        QSwingUtilities.addLabelAndElementToPanel(jp2, rb, "label.fuelstation",
                fuelstationfield = new JTextField(5),
                gbc,
                GBC.rhorizelemC);

        QSwingUtilities.addLabelAndElementToPanel(jp2, rb, "label.remark",
                remarkfield = new JTextField(5),
                gbc,
                GBC.rhorizelemC);

        // Both minimum sizes use the fuel station field's preferred size, so GridBagLayout, which
        // falls back to minimum sizes when space is short, cannot shrink the two text fields to
        // nothing.
        fuelstationfield.setMinimumSize(fuelstationfield.getPreferredSize());
        remarkfield.setMinimumSize(fuelstationfield.getPreferredSize());

        add(jp1, GBC.rhorizelemC);
        add(jp2, GBC.rhorizelemC);

        // A date change re-evaluates the state, re-checks the gasoline card without resetting its
        // baseline (false), so a card switch still counts as a change, and refreshes the suggested
        // refund receiver and booking.
        datefield.addPropertyChangeListener("date",
                e -> {
                    reportState();
                    gcs.check(false);
                    loadBookingAndMemberIfNeeded();
                });

        // Shared by amount and price: the fraction has to be recomputed before reportState, since
        // any edit to either value changes it.
        DocumentListener fractioncalculator = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                doit();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                doit();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                doit();
            }

            private void doit() {
                calcFraction();
                reportState();
            }
        };
        amountfield.getDocument().addDocumentListener(fractioncalculator);
        pricefield.getDocument().addDocumentListener(fractioncalculator);
        // Switching the payment type flips the gasoline card label and forces the refund checkbox
        // on or off, so the state must be re-evaluated afterwards.
        paymenttypecb.addActionListener(e -> {
            checkGasolineCardLabel();
            reportState();
        });

        // Re-applying the current enabled flag makes setEnabled recompute whether the refund and
        // booking editors are enabled from their checkboxes.
        ActionListener remchecker = e -> {
            setEnabled(isEnabled());
            reportState();
        };
        refundcb.addActionListener(remchecker);
        bookingassigncb.addActionListener(remchecker);

        // The editors fire "state" while their lookups progress; reportState treats EMPTY and
        // FINISHED as acceptable states.
        PropertyChangeListener statereporter = e -> reportState();

        refundreceiver.addPropertyChangeListener("state", statereporter);
        bookingassign.addPropertyChangeListener("state", statereporter);
        costTypeSelector.addActionListener(e -> reportState());

        DocumentListener reporter = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                doit();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                doit();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                doit();
            }

            private void doit() {
                reportState();
            }
        };

        fuelstationfield.getDocument().addDocumentListener(reporter);
        remarkfield.getDocument().addDocumentListener(reporter);

        // A fuel type change only refreshes the unit labels; it does not call reportState.
        fueltypecb.addActionListener(e -> setFuelUnitLabel());

        fuelunits = new HashMap<Integer, String>();

        // Selecting the first payment type fires the payment listener, so the card label, the
        // refund checkbox and an initial reported state are set up during construction.
        paymenttypecb.setSelectedIndex(0);
        paymenttypecbm.getList();

    }

    /**
     * Connects the area to a session: the entity editors get the environment, the currency comes
     * from provider properties, cost types load asynchronously, and fuel types arrive through the
     * data store callback.
     */
    @Override
    public void setMCModel(SessionConnector connector,
            TalkingMap<String, Object> map) {
        // The superclass setup runs first; the lines below then pass orgnr, sc and sds on to the
        // editors.
        super.setMCModel(connector, map);

        refundreceiver.setEnvironment(orgnr, sc, sds);
        bookingassign.setEnvironment(orgnr, sc, sds);
        // Falls back to "EUR" when the provider has no currency unit property.
        currency = getProviderProperties().getProperty("invoice.currencyunit", "EUR");
        loadCostTypes();

        final Object key = sds.getKeyHandle(orgnr, 72525);

        sds.ensureAvailability(sc, key, () -> {
            final List<Map<String, Object>> l = (List<Map<String, Object>>) sds.get(key);

            // Clearing happens before the emptiness check, so a missing or empty fuel list leaves
            // fuelunits empty and the area stays disabled through setEnabled.
            fuelunits.clear();

            if ((l == null) || (l.size() == 0)) {
                JOptionPane.showMessageDialog(QSwingUtilities.getOutermostFrameOf(FuelChargeEditArea.this),
                        RB.getString(rb, "nofueldata.msg"),
                        RB.getString(rb, "nofueldata.title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            final List<NumberedString> entries = new ArrayList<NumberedString>(l.size());

            // Each row supplies a combo entry keyed by _INR and the unit stored under the same
            // key.
            for (Map<String, Object> m : l) {
                final Integer inr = (Integer) m.get("_INR");
                final String name = (String) m.get("NAME");
                final String unit = (String) m.get("UNIT");

                entries.add(new NumberedString(inr, name));
                fuelunits.put(inr, unit);
            }

            currencyunitlabel.setText(currency);
            fueltypecbm.setContent(entries);
            fueltypecb.setSelectedIndex(0);

            // Called explicitly after selecting index 0 so the unit labels match the new content.
            setFuelUnitLabel();
        });
    }

    /**
     * Fetches the refund cost types; an empty list or any reply other than type 20 leaves the
     * selector disabled, and setEnabled keeps it so while the model is empty.
     */
    private void loadCostTypes() {

        // Re-posts itself onto the async dispatch thread so the blocking server query does not run
        // on the caller's thread; the results are applied back on the Swing thread.
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> loadCostTypes());
            return;
        }

        final ServerReply sr = sc.queryNE(72340);

        if (sr.getReplyType() == 20) {
            final List<NumberedString> ct = (List<NumberedString>) sr.getResult();
            SwingUtilities.invokeLater(() -> {
                if (ct.size() > 0) {
                    costTypeModel.setContent(ct);
                    costTypeSelector.setSelectedIndex(0);
                } else {
                    costTypeSelector.setEnabled(false);
                }
            });
        } else {
            SwingUtilities.invokeLater(() -> costTypeSelector.setEnabled(false));
        }

    }

    /**
     * Looks up the unit through the selected index mapped to its fuel type key; with unit "l" and
     * currency "EUR" the fraction unit is the amountfraction template formatted with those two
     * values, and a missing or empty unit blanks both labels.
     */
    private void setFuelUnitLabel() {
        currentunit = fuelunits.get(fueltypecbm.GUI2NSIdx(fueltypecb.getSelectedIndex()));
        fuelunit.setText((currentunit != null) && (currentunit.length() != 0) ? currentunit : "");
        amountfractionunit.setText((currentunit != null) && (currentunit.length() != 0)
                ? MF.format(RB.getString(rb, "amountfraction.tmpl"), currentunit, currency) : "");
    }

    public int getReportedState() {
        return reportedstate;
    }

    /**
     * Passing true to check makes the card fetched for the new bookee the baseline, so it is not
     * counted as an unsaved change.
     */
    public void setBookeeOrRealbookee(final int bookee, final boolean isrealbookee) {
        this.bookee = bookee;
        this.isrealbookee = isrealbookee;
        gcs.check(true);
    }

    /**
     * Enables the area only when fuel units are loaded: setEnabled(true) before setMCModel's data
     * arrives still disables every control.
     */
    @Override
    public void setEnabled(boolean enabled) {

        enabled &= fuelunits.size() > 0;
        super.setEnabled(enabled);

        datefield.setEnabled(enabled);
        amountfield.setEnabled(enabled);
        fueltypecb.setEnabled(enabled);
        fuelunit.setEnabled(enabled);

        amountfractionlabel.setEnabled(enabled);
        amountfraction.setEnabled(enabled);
        amountfractionunit.setEnabled(enabled);

        pricefield.setEnabled(enabled);
        currencyunitlabel.setEnabled(enabled);

        paymenttypecb.setEnabled(enabled);

        // In gasoline card mode the refund checkbox stays disabled, and the card label is enabled
        // only when a card description is known.
        final boolean gasolinecardmode = paymenttypecbm.GUI2NSIdx(paymenttypecb.getSelectedIndex()) == 1500;

        costTypeSelector.setEnabled(enabled && (costTypeModel.getSize() > 0));

        gasolinecardlabel.setEnabled(enabled && gasolinecardmode && (gcs.getGasolineCardDescription() != null));

        refundcb.setEnabled(enabled && (!gasolinecardmode));
        bookingassigncb.setEnabled(enabled);
        // The editors follow their checkboxes, so an unchecked refund or booking keeps its editor
        // disabled even when the area is enabled.
        refundreceiver.setEnabled(enabled && refundcb.isSelected());
        bookingassign.setEnabled(enabled && bookingassigncb.isSelected());

        fuelstationfield.setEnabled(enabled);
        remarkfield.setEnabled(enabled);
    }

    public void initFocus() {
        datefield.requestFocus();
    }

    /**
     * Loads a record into the fields, or resets them when fc is null; the snapshot and state
     * report happen in onFinish, which runs only after the booking and refund editors have
     * finished resolving their references.
     */
    public void setFuelCharge(Map<String, Object> fc) {

        // checkGasolineCardLabel forces the refund checkbox on outside card mode, so the loaded
        // choice is saved first and restored while the checkbox is enabled; in card mode it stays
        // off.
        Runnable onFinish = () -> {
            final boolean refund = refundcb.isSelected();
            checkGasolineCardLabel();
            if (refundcb.isEnabled()) {
                refundcb.setSelected(refund);
                refundreceiver.setEnabled(isEnabled() && refund);
            }
            cc.load();
            reportState();
        };

        // Reset defaults: invalid date, no card, both checkboxes selected and both editors
        // cleared, so a new record starts with refund and booking active.
        if (fc == null) {
            datefield.invaliDate();
            gcs.setCard(-1, "");
            amountfield.setText("");
            pricefield.setText("");
            amountfraction.setText(RB.getString(rb, "fraction.undefined"));
            amountfractionunit.setText(" ");
            gasolinecardlabel.setText("");
            refundcb.setSelected(true);
            refundreceiver.clear();
            bookingassigncb.setSelected(true);
            bookingassign.clear();
            fuelstationfield.setText("");
            remarkfield.setText("");
            onFinish.run();
        } else {

            // Second step of the chain: after the booking editor, the refund receiver is resolved
            // and then onFinish runs.
            Runnable onRefundFinish = () -> {
                // A missing _IMEMBER or a value of -1 means no refund receiver.
                if (!fc.containsKey("_IMEMBER")
                        || ((Integer) fc.get("_IMEMBER")) == -1) {
                    refundcb.setSelected(false);
                    refundreceiver.setEnabled(false);
                    refundreceiver.clear();
                    onFinish.run();
                } else {
                    refundcb.setSelected(true);
                    refundreceiver.setEnabled(true);
                    // onFinish is handed to the editor as its completion callback, so the snapshot
                    // includes the resolved reference.
                    refundreceiver.setEntityReference(new EntityReference(1090, (Integer) fc.get("_IMEMBER")), onFinish);
                }
            };

            datefield.setDate((XDate) fc.get("THEDATE"));
            amountfield.setDoubleAsObject((Double) fc.get("AMOUNT"));

            pricefield.setDoubleAsObject((Double) fc.get("PRICE"));
            calcFraction();
            // The unit text comes from the record's own FUELTYPEUNIT and CURRENCY values rather
            // than from the fuelunits lookup.
            amountfractionunit.setText(MF.format(RB.getString(rb, "amountfraction.tmpl"), fc.get("FUELTYPEUNIT"), fc.get("CURRENCY")));
            // Math.max turns a negative index into 0, so the first fuel type is shown in that
            // case.
            fueltypecb.setSelectedIndex(Math.max(fueltypecbm.NS2GUIIdx((Integer) fc.get("FUELTYPE")), 0));
            paymenttypecb.setSelectedIndex(paymenttypecbm.NS2GUIIdx((Integer) fc.get("PAYTYPE")));
            // setCard also makes the loaded card the change baseline and forces the next check to
            // query the server again.
            if (fc.containsKey("_IGASOLINECARD")) {
                gcs.setCard(((Integer) fc.get("_IGASOLINECARD")),
                        (String) fc.get("GASOLINECARDNAME"));
            } else {
                gcs.setCard(-1, "");
            }

            // The cost type is left alone while the cost type list has not loaded.
            if (costTypeModel.getSize() > 0) {
                if (fc.containsKey("REFUNDCOSTTYPE")) {
                    costTypeSelector.setSelectedIndex(costTypeModel.NS2GUIIdx(((Integer) fc.get("REFUNDCOSTTYPE"))));
                } else {
                    costTypeSelector.setSelectedIndex(0);
                }
            }

            final String fs = (String) fc.get("FUELSTATION");
            fuelstationfield.setText(fs == null ? "" : fs);
            final String rem = (String) fc.get("REMARK");
            remarkfield.setText(rem == null ? "" : rem);

            // First step of the chain: the booking editor resolves, and its callback starts the
            // refund step.
            if (fc.containsKey("_IBOOKING")
                    && ((Integer) fc.get("_IBOOKING")) != -1) {
                bookingassigncb.setSelected(true);
                bookingassign.setEnabled(true);
                bookingassign.setEntityReference(new EntityReference(6030,
                        (Integer) fc.get("_IBOOKING")), onRefundFinish);
            } else {
                bookingassigncb.setSelected(false);
                bookingassign.setEnabled(false);
                bookingassign.clear();
                onRefundFinish.run();
            }

        }

    }

    public void clear() {
        setFuelCharge(null);
    }

    /**
     * Writes the fields into result, or into a new map when result is null; keys that are not set
     * here keep any value the caller's map already holds.
     */
    public Map<String, Object> getFuelCharge(Map<String, Object> result) {

        if (result == null) {
            result = new HashMap<String, Object>();
        }

        // THEDATE is written only for a valid date, so an invalid date leaves the key absent or
        // unchanged.
        if (datefield.isValiDate()) {
            result.put("THEDATE", datefield.getDate());
        }

        result.put("AMOUNT", amountfield.getDouble());
        result.put("FUELTYPE", fueltypecbm.GUI2NSIdx(fueltypecb.getSelectedIndex()));
        result.put("PRICE", pricefield.getDouble());

        final int paytype = paymenttypecbm.GUI2NSIdx(paymenttypecb.getSelectedIndex());

        result.put("PAYTYPE", paytype);
        result.put("_IBOOKEE", bookee);
        result.put("ISREALBOOKEE", isrealbookee);

        // A booking, member or card that is not in use is written as -1, never left out.
        if (bookingassigncb.isSelected()
                && (bookingassign.getEntityReference() != null)) {
            result.put("_IBOOKING", bookingassign.getEntityReference().getRowIndex());
        } else {
            result.put("_IBOOKING", -1);
        }

        if (refundcb.isSelected()
                && (refundreceiver.getEntityReference() != null)) {
            result.put("_IMEMBER", refundreceiver.getEntityReference().getRowIndex());
        } else {
            result.put("_IMEMBER", -1);
        }

        // The card is written only in gasoline card mode (payment type 1500); any other payment
        // type stores -1 even when a card is known.
        result.put("_IGASOLINECARD",
                paytype == 1500 ? gcs.getGasolineCard() : -1);

        result.put("FUELSTATION",
                fuelstationfield.getText());
        result.put("REMARK", remarkfield.getText());

        final int ct = costTypeModel.GUI2NSIdx(costTypeSelector.getSelectedIndex());

        // Left out when the selector yields a negative key, as when no cost types were loaded.
        if (ct > -1) {
            result.put("REFUNDCOSTTYPE", ct);
        }

        return result;
    }

    /**
     * Shows price divided by amount in the price format; for example price 70 and amount 50 give
     * 1.4, while an amount below 0.001, including zero or a negative amount, shows the undefined
     * text.
     */
    private void calcFraction() {

        try {
            final double amount = amountfield.getDouble();
            amountfraction.setText(amount < 0.001 ? RB.getString(rb, "fraction.undefined")
                    : CommonFormatters.getUnsynchronizedPriceFormatter().format(pricefield.getDouble() / amount));
        } catch (ArithmeticException ae) {
            amountfraction.setText(RB.getString(rb, "fraction.undefined"));
        }
    }

    /**
     * Card mode shows the card description, or the no-card text when none is known, and forces
     * refund off; any other payment type clears the label and forces refund on, replacing whatever
     * the user had chosen.
     */
    private void checkGasolineCardLabel() {

        final boolean gasolinecardmode = paymenttypecbm.GUI2NSIdx(paymenttypecb.getSelectedIndex()) == 1500;

        if (gasolinecardmode) {
            if (gcs.getGasolineCardDescription() == null) {
                gasolinecardlabel.setText(RB.getString(rb, "info.nogasolinecardavailable"));
                gasolinecardlabel.setEnabled(false);
            } else {
                gasolinecardlabel.setText(gcs.getGasolineCardDescription());
                gasolinecardlabel.setEnabled(isEnabled());
            }
            refundcb.setSelected(false);
            refundcb.setEnabled(false);
        } else {
            gasolinecardlabel.setText("");
            refundcb.setEnabled(true);
            refundcb.setSelected(true);
        }
        refundreceiver.setEnabled(isEnabled() && refundcb.isSelected());
    }

    /**
     * Refreshes the refund receiver and the booking only when each is empty or was filled
     * automatically, so a reference the user chose is never overwritten by a date change.
     */
    private void loadBookingAndMemberIfNeeded() {

        final boolean mode1 = (refundreceiver.getState() == EntityReferenceEditor.EMPTY)
                || refundreceiver.isExternallySet();
        final boolean mode2 = (bookingassign.getState() == EntityReferenceEditor.EMPTY)
                || bookingassign.isExternallySet();

        if (mode1 || mode2) {

            final XDate date = datefield.getDate();

            // Without a date nothing can be suggested, so the automatically filled editors are
            // simply cleared.
            if (date == null) {

                if (mode1) {
                    refundreceiver.clear();
                }
                if (mode2) {
                    bookingassign.clear();
                }
            } else {

                // The current refund receiver is sent with the query only while refund is checked;
                // otherwise -1 is sent.
                final EntityReference er = refundcb.isSelected() ? refundreceiver.getEntityReference() : null;
                final int erI = er == null ? -1 : er.getRowIndex();

                // The blocking query runs on the async dispatch thread and the editors are updated
                // back on the Swing event thread.
                AsyncEventDispatcher.invokeLater(() -> {

                    final ServerReply sr = sc.queryNE(72510,
                            bookee, isrealbookee, date, erI);

                    EventQueue.invokeLater(() -> {
                        // a reply for a date no longer shown (area cleared or refilled) is dropped
                        if (sr.getReplyType() == 20 && date.equals(datefield.getDate())) {
                            // A null result clears the automatically filled editors, so stale
                            // suggestions from the previous date do not remain.
                            if (sr.getResult() != null) {
                                final Map<String, Object> m = (Map<String, Object>) sr.getResult();
                                if (mode1) {
                                    refundreceiver.setEntityReference(new EntityReference(1090,
                                            (Integer) m.get("_IMEMNR")), null);
                                }
                                if (mode2) {
                                    bookingassign.setEntityReference(new EntityReference(6030,
                                            (Integer) m.get("_IBOOKINGNR")), null);
                                }
                            } else {
                                if (mode1) {
                                    refundreceiver.clear();
                                }
                                if (mode2) {
                                    bookingassign.clear();
                                }
                            }
                        }
                    });
                });
            }
        }

    }

    /**
     * UNCHANGED when the fields match the snapshot; otherwise READY once the date is valid, amount
     * and price are non-empty, a card exists in card mode, and each checked editor is EMPTY or
     * FINISHED, with PROGRESS in every other case.
     */
    private void reportState() {

        final int oldstate = reportedstate;

        if (cc.isUnchanged()) {
            reportedstate = UNCHANGED;
        } else {
            // For example, typing an amount into a freshly loaded record whose price is empty
            // makes cond3 false, so the state becomes PROGRESS.
            final boolean cond1 = datefield.isValiDate(),
                    cond2 = amountfield.getText().length() > 0,
                    cond3 = pricefield.getText().length() > 0,
                    cond4 = (paymenttypecbm.GUI2NSIdx(paymenttypecb.getSelectedIndex()) != 1500)
                    || (gcs.getGasolineCard() != -1),
                    cond5 = (!refundcb.isSelected())
                    || (refundreceiver.getState() == EntityReferenceEditor.EMPTY)
                    || (refundreceiver.getState() == EntityReferenceEditor.FINISHED),
                    cond6 = (!bookingassigncb.isSelected())
                    || (bookingassign.getState() == EntityReferenceEditor.EMPTY)
                    || (bookingassign.getState() == EntityReferenceEditor.FINISHED);

            reportedstate = (cond1 && cond2 && cond3 && cond4 && cond5 && cond6)
                    ? READY : PROGRESS;
        }

        // Fires only on an actual transition, so repeated calls with the same outcome stay silent.
        if (oldstate != reportedstate) {
            firePropertyChange("STATE", oldstate, reportedstate);
        }

    }

    /**
     * Callback from GasolineCardStorage once the card has been resolved, on the Swing thread when
     * it comes from a server reply.
     */
    private void gasolineCardChecked() {
        checkGasolineCardLabel();
    }

    /**
     * Holds the values taken at load time; isUnchanged compares them with the current fields.
     */
    private class ChangeChecker {

        private XDate olddate;
        private String oldamount, oldprice, oldfuelstation, oldremark;
        private boolean oldisrefund, oldisbooking;
        private int oldpaymenttype, oldCostType;
        private EntityReference oldrefundtarget, oldbookingtarget;

        public void load() {
            final XDate d = datefield.getDate();
            // A null date is kept as null; any other date is stored through XDate.create.
            olddate = d == null ? d : XDate.create(d);
            oldamount = amountfield.getText();
            oldprice = pricefield.getText();
            oldisrefund = refundcb.isSelected();
            oldpaymenttype = paymenttypecbm.GUI2NSIdx(paymenttypecb.getSelectedIndex());
            oldisbooking = bookingassigncb.isSelected();
            oldrefundtarget = refundreceiver.getEntityReference();
            oldbookingtarget = bookingassign.getEntityReference();
            oldfuelstation = fuelstationfield.getText();
            oldremark = remarkfield.getText();
            oldCostType = costTypeModel.GUI2NSIdx(costTypeSelector.getSelectedIndex());
        }

        private boolean equalsWithNull(Object o1, Object o2) {
            // True when both values are null, false when exactly one is null, otherwise decided by
            // equals.
            return ((o1 == null) ^ (o2 == null)) ? false : ((o1 == null) || (o1.equals(o2)));
        }

        /**
         * In card mode the refund target is ignored and a changed card counts instead; outside
         * card mode the card is ignored.
         */
        public boolean isUnchanged() {

            final boolean gasolinecardmode = paymenttypecbm.GUI2NSIdx(paymenttypecb.getSelectedIndex()) == 1500;

            return equalsWithNull(olddate, datefield.getDate())
                    && equalsWithNull(oldamount, amountfield.getText())
                    && equalsWithNull(oldprice, pricefield.getText())
                    && (oldisrefund == refundcb.isSelected())
                    && (oldisbooking == bookingassigncb.isSelected())
                    && (oldpaymenttype == paymenttypecbm.GUI2NSIdx(paymenttypecb.getSelectedIndex()))
                    && (gasolinecardmode || equalsWithNull(oldrefundtarget, refundreceiver.getEntityReference()))
                    && ((!gasolinecardmode) || (!gcs.isGasolineCardChanged()))
                    && equalsWithNull(oldbookingtarget, bookingassign.getEntityReference())
                    && equalsWithNull(oldfuelstation, fuelstationfield.getText())
                    && equalsWithNull(oldremark, remarkfield.getText())
                    && (oldCostType == costTypeModel.GUI2NSIdx(costTypeSelector.getSelectedIndex()));
        }
    }

    /**
     * Caches the bookee's gasoline card together with its STARTED and ENDED range and the
     * parameters of the last query, so the server is asked again only when those no longer cover
     * the current date and bookee.
     */
    private class GasolineCardStorage {

        /**
         * A value of -1 means no card; oldgasolinecard is the baseline that isGasolineCardChanged
         * compares against.
         */
        private int gasolinecard = -1;
        private int oldgasolinecard;
        private String gasolinecarddescription;
        private XDate started, ended, checkeddate;
        private int checkedbookee = -1;
        private boolean checkedisrealbookee;

        public GasolineCardStorage() {
        }

        /**
         * Sets a card from a loaded record and makes it the baseline; clearing the range and
         * checkedbookee forces the next check with a valid date to query again.
         */
        public void setCard(int inr, String name) {
            gasolinecard = inr;
            oldgasolinecard = inr;
            gasolinecarddescription = name;
            started = null;
            ended = null;
            checkedbookee = -1;
        }

        /**
         * clearstate true also moves the baseline to the result, so the fetched card does not
         * count as a user change.
         */
        public void check(final boolean clearstate) {

            // A query is made only for a real bookee and a valid date, and only when the bookee or
            // its flag differs from the last query, no range is cached, the date lies before
            // STARTED, or the date is on or after ENDED, which treats ENDED as exclusive.
            if ((bookee != -1)
                    && datefield.isValiDate()
                    && ((checkedbookee != bookee) || (checkedisrealbookee != isrealbookee)
                    || (started == null) || started.laterThan(datefield.getDate())
                    || ((ended != null)) && datefield.getDate().equalsOrLaterThan(ended))) {

                // The query parameters are recorded before dispatch, so later checks compare
                // against what was asked.
                checkeddate = datefield.getDate();
                checkedbookee = bookee;
                checkedisrealbookee = isrealbookee;

                AsyncEventDispatcher.invokeLater(() -> {

                    final ServerReply sr = sc.queryNE(72522,
                            checkedbookee, checkedisrealbookee, checkeddate);

                    EventQueue.invokeLater(() -> {
                        // Any reply other than type 20, or a null result, clears the card and its
                        // range.
                        if ((sr.getReplyType() == 20)
                                && (sr.getResult() != null)) {
                            final Map<String, Object> m = (Map<String, Object>) sr.getResult();
                            gasolinecard = (Integer) m.get("_INR");
                            gasolinecarddescription = (String) m.get("NAME");
                            started = (XDate) m.get("STARTED");
                            ended = (XDate) m.get("ENDED");
                        } else {
                            gasolinecard = -1;
                            gasolinecarddescription = null;
                            started = null;
                            ended = null;
                        }
                        if (clearstate) {
                            oldgasolinecard = gasolinecard;
                        }
                        gasolineCardChecked();
                    });
                });

            } else {

                // When no query is possible but the bookee has changed, the old card is dropped so
                // another bookee's card is not reused.
                if (checkedbookee != bookee) {
                    gasolinecard = -1;

                    if (clearstate) {
                        oldgasolinecard = gasolinecard;
                    }
                    gasolineCardChecked();
                }
            }
        }

        public boolean isGasolineCardChanged() {
            return oldgasolinecard != gasolinecard;
        }

        public int getGasolineCard() {
            return gasolinecard;
        }

        public String getGasolineCardDescription() {
            return gasolinecarddescription;
        }
    }

}
