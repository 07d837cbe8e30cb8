/*
 * Builds an admin window for trying out one price calculation: the user picks a customer (by price
 * group or by member number), a bookee (by price group or from a sorted list), booking and ride
 * periods, a distance, status dates and up to three login modes. The constructor only builds the
 * layout and the listeners. continueInitDialog then fills the combo models from server replies and
 * loads the bookee list that doCompute indexes into. Listener changes funnel into
 * checkDoButtEnabled, which controls the button that starts doCompute. doCompute builds a list of
 * booking maps, hands the calculation and protocol queries to AsyncEventDispatcher, and posts the
 * results back to the price info tab and the log tab with SwingUtilities.invokeLater.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.LogPanel;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.NumberedStringComparator;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.AbstractBookingPriceInfoPanel;
import de.wellenex.ebus.guiclient.BookingPriceInfoPanel;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.BookingLoginMode;
import de.wellenex.ebus.util.BookingStateHolder;
import de.wellenex.ebus.util.MemberObject;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel fuer den Test einzelner Preisberechnungen.
 */
public final class PricingTestPanel extends AdminConnectionFrame {

    /* Panel */
    private final JComboBox<String> custorgcmb;
    /**
     * Customer price group combo; its model gets the -1 per-customer entry first, and a negative
     * mapped selection switches on direct member entry.
     */
    private final JComboBox<String> custpgcmb;
    /**
     * Bookee combo whose entries are numbered by their position in bookeelist, so the mapped
     * selection indexes straight into that list in doCompute.
     */
    private final JComboBox<String> bkcmb;
    private final JComboBox<String> bkpgcmb;
    private final JComboBox<String> statecmb;
    /**
     * Login mode of the base booking entry; the lm2 and lm3 combos add further entries unless they
     * are set to the -2 no-login-mode entry.
     */
    private final JComboBox<String> lm1cmb;
    private final JComboBox<String> lm2cmb;
    private final JComboBox<String> lm3cmb;
    private final JTextField custnrtf;
    private final JTextField custnametf;
    private final NumericTextField distancetf;
    private final EBuSDateField frombookdf;
    private final EBuSDateField untilbookdf;
    private final EBuSDateField fromridedf;
    private final EBuSDateField untilridedf;
    private final EBuSDateField inserteddf;
    private final EBuSDateField changeddf;
    private final AbstractButton prodbutt;
    private final AbstractButton typebutt;
    private final AbstractButton namebutt;
    private final AbstractButton placebutt;
    private final JButton dobutt;
    private final JTabbedPane resultpane;
    private final AbstractBookingPriceInfoPanel bpip;
    private final LogPanel lp;
    /* Sonstige Felder */
    private MemberObject selmemberobj;
    /**
     * Internal number of the member found through the member number field, or -1 when none was
     * found; only a value above zero lets the customer side count as chosen in checkDoButtEnabled.
     */
    private int selmembernr;
    /**
     * Bookee records from the server in server order; null until continueInitDialog gets a reply
     * of type 20, and while null loadBookeeList does nothing.
     */
    private List<Map<String, Object>> bookeelist;
    /* Models */
    private final NumberedStringComboBoxModel custorgcbmodel;
    /**
     * Offers the booking states 3200, 3270 and 2000; doCompute changes the sent state only for
     * values other than 3200 and 3270.
     */
    private final NumberedStringComboBoxModel statecbmodel = new NumberedStringComboBoxModel();
    private final NumberedStringComboBoxModel custpgcbmodel;
    private final NumberedStringComboBoxModel bkpgcbmodel;
    private final NumberedStringComboBoxModel bkcbmodel;
    private final NumberedStringComboBoxModel lm1cbmodel;
    private final NumberedStringComboBoxModel lm2cbmodel;
    private final NumberedStringComboBoxModel lm3cbmodel;
    /* Listen fuer spez. Eintrag */
    private final List<NumberedString> notneededcbmlist;
    /**
     * Leading entries numbered -1 for the two price group combos, so choosing them maps below zero
     * and enables direct entry of a customer or bookee.
     */
    private final NumberedString percustomer;
    private final NumberedString perbookee;

    /**
     * Erzeugt das Panel.
     *
     * @param map
     */
    @SuppressWarnings({"CallToThreadStartDuringObjectConstruction",
        "OverridableMethodCallInConstructor", "CallToThreadYield"})
    public PricingTestPanel(final TalkingMap<String, Object> map) {
        super(map);

        // Labels come from BookingStateHolder, so the combo shows localized text while each
        // NumberedString keeps the numeric state.
        statecbmodel.add(new NumberedString(
                3200,
                BookingStateHolder.instance.
                        numericToI18N(3200)));
        statecbmodel.add(new NumberedString(
                3270,
                BookingStateHolder.instance.
                        numericToI18N(3270)));
        statecbmodel.add(new NumberedString(
                2000,
                BookingStateHolder.instance.
                        numericToI18N(2000)));

        lm1cbmodel = new NumberedStringComboBoxModel();
        lm1cbmodel.add(new NumberedString(
                0,
                BookingLoginMode.instance.
                        numericToI18N(0)));
        lm1cbmodel.add(new NumberedString(
                1,
                BookingLoginMode.instance.
                        numericToI18N(1)));
        lm1cbmodel.add(new NumberedString(
                2,
                BookingLoginMode.instance.
                        numericToI18N(2)));
        lm2cbmodel = new NumberedStringComboBoxModel();
        // lm2 and lm3 start with a -2 entry so their default selection adds no extra booking entry
        // in doCompute.
        lm2cbmodel.add(new NumberedString(
                -2, RB.getString(rb, "cmbentry.nologinmode")));
        lm2cbmodel.add(new NumberedString(
                0,
                BookingLoginMode.instance.
                        numericToI18N(0)));
        lm2cbmodel.add(new NumberedString(
                1,
                BookingLoginMode.instance.
                        numericToI18N(1)));
        lm2cbmodel.add(new NumberedString(
                2,
                BookingLoginMode.instance.
                        numericToI18N(2)));
        lm3cbmodel = new NumberedStringComboBoxModel();
        lm3cbmodel.add(new NumberedString(
                -2, RB.getString(rb, "cmbentry.nologinmode")));
        lm3cbmodel.add(new NumberedString(
                0,
                BookingLoginMode.instance.
                        numericToI18N(0)));
        lm3cbmodel.add(new NumberedString(
                1,
                BookingLoginMode.instance.
                        numericToI18N(1)));
        lm3cbmodel.add(new NumberedString(
                2,
                BookingLoginMode.instance.
                        numericToI18N(2)));

        custorgcbmodel = new NumberedStringComboBoxModel();
        custpgcbmodel = new NumberedStringComboBoxModel();
        bkpgcbmodel = new NumberedStringComboBoxModel();
        bkcbmodel = new NumberedStringComboBoxModel();

        // Single -2 placeholder that loadModel loads when a combo has no server data; being
        // negative, it never satisfies the >= 0 checks in checkDoButtEnabled.
        notneededcbmlist = Arrays.asList(new NumberedString[]{new NumberedString(
                -2, RB.getString(rb, "cmbentry.notavailable"))});
        percustomer
                = new NumberedString(-1, RB.getString(rb, "cmbentry.percustomer"));
        perbookee = new NumberedString(-1, RB.getString(rb, "cmbentry.perbookee"));

        /*
         * Panel zusammensetzen.
         */
        JPanel toppanel = new JPanel(GBC.gbl);

        JPanel subpanel1 = new JPanel(GBC.gbl);

        JPanel custpanel = new JPanel(GBC.gbl);
        custpanel.add(TOM.makeLinkedJLabel(rb, "label.custpg",
                custpgcmb = new JComboBox(custpgcbmodel)), GBC.elemC);
        custpanel.add(this.custpgcmb, GBC.relemC);
        custpanel.add(TOM.makeLinkedJLabel(rb, "label.custorg",
                custorgcmb = new JComboBox(custorgcbmodel)), GBC.elemC);
        custpanel.add(this.custorgcmb, GBC.relemC);
        custpanel.add(TOM.makeLinkedJLabel(rb, "label.custnr",
                custnrtf = new JTextField(15)), GBC.elemC);
        custpanel.add(this.custnrtf, GBC.relemC);
        // Pinning the minimum size to the preferred size keeps GridBagLayout from shrinking the
        // field when space is short.
        this.custnrtf.setMinimumSize(custnrtf.getPreferredSize());
        custpanel.add(TOM.makeLinkedJLabel(rb, "label.custname",
                custnametf = new JTextField(20)), GBC.elemC);
        custpanel.add(this.custnametf, GBC.rhorizelemC);

        custpanel.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(rb,
                "border.cust")));
        subpanel1.add(custpanel, GBC.rhorizelemC);

        JPanel bookeepanel = new JPanel(GBC.gbl);

        bookeepanel.add(TOM.makeLinkedJLabel(rb, "label.bookeepg",
                bkpgcmb = new JComboBox(bkpgcbmodel)), GBC.elemC);
        bookeepanel.add(this.bkpgcmb, GBC.relemC);
        bookeepanel.add(TOM.makeLinkedJLabel(rb, "label.bookeecmb",
                bkcmb = new JComboBox(bkcbmodel)), GBC.elemC);
        bookeepanel.add(this.bkcmb, GBC.rhorizelemC);
        Box bochb = Box.createHorizontalBox();
        bochb.add(this.prodbutt = TOM.makeAnyButton(rb,
                "button.bookee.product", new JRadioButton()));
        bochb.add(this.typebutt = TOM.makeAnyButton(rb,
                "button.bookee.type", new JRadioButton()));
        bochb.add(this.namebutt = TOM.makeAnyButton(rb,
                "button.bookee.name", new JRadioButton()));
        bochb.add(this.placebutt = TOM.makeAnyButton(rb,
                "button.bookee.place", new JRadioButton()));
        bochb.add(Box.createHorizontalGlue());
        // The group makes the four display modes exclusive; loadBookeeList reads which one is
        // selected and falls back to place when none is.
        ButtonGroup docg = new ButtonGroup();
        docg.add(this.prodbutt);
        docg.add(this.typebutt);
        docg.add(this.namebutt);
        docg.add(this.placebutt);
        bookeepanel.add(TOM.makeJLabel(rb, "label.bookeesort"), GBC.elemC);
        bookeepanel.add(bochb, GBC.relemC);

        bookeepanel.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(
                rb, "border.bookee")));
        subpanel1.add(bookeepanel, GBC.rhorizelemC);

        JPanel lmpanel = new JPanel(GBC.gbl);

        QSwingUtilities.addLabelAndElementToPanel(lmpanel, rb, "label.lm1",
                lm1cmb = new JComboBox(lm1cbmodel),
                GBC.elemC, GBC.elemC);
        QSwingUtilities.addLabelAndElementToPanel(lmpanel, rb, "label.lm2",
                lm2cmb = new JComboBox(lm2cbmodel),
                GBC.elemC, GBC.elemC);
        QSwingUtilities.addLabelAndElementToPanel(lmpanel, rb, "label.lm3",
                lm3cmb = new JComboBox(lm3cbmodel),
                GBC.elemC, GBC.elemC);
        lmpanel.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(rb,
                "border.loginmode")));
        subpanel1.add(lmpanel, GBC.rhorizelemC);
        /*
         * Buchungszeitraum, Zeit-/Kilometerdaten
         */
        toppanel.add(subpanel1, GBC.makeGBC(1, 1, 2, GBC.myinsets, 18, 1,
                0));

        {
            JPanel bookeep = new JPanel(GBC.gbl);
            // The variable is reused for the booking period panel; the earlier bookee panel is
            // already added to subpanel1, so reassigning it does not affect that panel.
            bookeepanel = new JPanel(GBC.gbl);
            bookeepanel.add(TOM.makeLinkedJLabel(rb, "label.booking.from", frombookdf =
                    new EBuSDateField()), GBC.elemC);
            bookeepanel.add(this.frombookdf, GBC.relemC);
            bookeepanel.add(TOM.makeLinkedJLabel(rb, "label.booking.until", untilbookdf =
                    new EBuSDateField()), GBC.elemC);
            bookeepanel.add(this.untilbookdf, GBC.relemC);
            bookeepanel.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(rb,
                    "border.booking")));
            bookeep.add(bookeepanel, GBC.rfillC);

            JPanel ridep = new JPanel(GBC.gbl);
            ridep.add(TOM.makeLinkedJLabel(rb, "label.ride.from",
                    fromridedf = new EBuSDateField()), GBC.elemC);
            ridep.add(this.fromridedf, GBC.relemC);
            ridep.add(TOM.makeLinkedJLabel(rb, "label.ride.until",
                    untilridedf = new EBuSDateField()), GBC.elemC);
            ridep.add(this.untilridedf, GBC.relemC);
            ridep.add(TOM.makeLinkedJLabel(rb, "label.ride.distance",
                    distancetf = new NumericTextField(10)), GBC.elemC);
            ridep.add(this.distancetf, GBC.relemC);
            distancetf.setMinimumSize(distancetf.getPreferredSize());
            ridep.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(rb,
                    "border.ride")));
            bookeep.add(ridep, GBC.rfillC);

            // Explicit focus chain running booking from, booking until, ride from, ride until, and
            // back the same way.
            frombookdf.setFocusInBack(untilbookdf);
            untilbookdf.setFocusInFront(frombookdf);
            untilbookdf.setFocusInBack(fromridedf);
            fromridedf.setFocusInFront(untilbookdf);
            fromridedf.setFocusInBack(untilridedf);
            untilridedf.setFocusInFront(fromridedf);
            // Booking dates cannot be cleared because checkDoButtEnabled and doCompute need both;
            // ride dates may stay empty since doCompute then falls back to the booking period.
            frombookdf.setDeleteable(false);
            untilbookdf.setDeleteable(false);
            fromridedf.setDeleteable(true);
            untilridedf.setDeleteable(true);

            JPanel statedatap = new JPanel(GBC.gbl);
            statedatap.add(TOM.makeLinkedJLabel(rb, "label.state.inserted",
                    inserteddf = new EBuSDateField()), GBC.elemC);
            statedatap.add(this.inserteddf, GBC.relemC);
            statedatap.add(TOM.makeLinkedJLabel(rb, "label.state.state",
                    statecmb = new JComboBox(statecbmodel)), GBC.elemC);
            statedatap.add(this.statecmb, GBC.rhorizelemC);
            statedatap.add(TOM.makeLinkedJLabel(rb, "label.state.changed",
                    changeddf = new EBuSDateField()), GBC.elemC);
            statedatap.add(this.changeddf, GBC.relemC);

            // Empty inserted and changed dates are filled in doCompute starting from the booking
            // start.
            inserteddf.setDeleteable(true);
            changeddf.setDeleteable(true);

            statedatap.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(rb,
                    "border.state")));
            bookeep.add(statedatap, GBC.rfillC);

            bookeep.add(this.dobutt = TOM.makeJButton(rb, "button.do"), GBC.
                    makeGBC(0, 1, 0, GBC.myinsets, 12, 0, 0));

            {
                final GridBagConstraints gc = GBC.makeGBC(0, 1, 0, GBC.myinsets, 18, 0, 0);
                toppanel.add(bookeep, gc);
            }
        }

        setLayout(new BorderLayout());
        add("North", toppanel);

        resultpane = new JTabbedPane();
        TOM.addTabbedPane(rb, resultpane, bpip = new BookingPriceInfoPanel(),
                "tab.priceinfo");
        bpip.enableCloseButton(false, null);
        bpip.enableUpperLabel(false);
        TOM.addTabbedPane(rb, resultpane, lp = new LogPanel(), "tab.protocol");
        add("Center", resultpane);

        /*
         * Button/Listeneneerzeugung.
         */
        custpgcmb.addActionListener((ActionEvent ae) -> {
            // A negative mapped value, as for the leading -1 per-customer entry, makes the member
            // number field editable and enables the organisation combo; a real price group turns
            // both off.
            setEnabledDirectCustPart(custpgcbmodel.GUI2NSIdx(custpgcmb.getSelectedIndex())
                    < 0);
            checkDoButtEnabled();
        });
        custnrtf.addActionListener((ActionEvent ae) -> {
            // The text is read on the event thread before the lookup is handed off.
            final String membernr = custnrtf.getText();
            // Query 79020 goes through AsyncEventDispatcher and its outcome is posted back with
            // SwingUtilities.invokeLater, so the fields below are written only on the event
            // thread.
            AsyncEventDispatcher.invokeLater(() -> {
                final ServerReply sr = sc.queryNE(79020,
                        membernr);
                SwingUtilities.invokeLater(() -> {
                    // Any reply type other than 20 resets the member to -1 and null and blanks the
                    // name, which disables computing unless a customer price group is chosen.
                    if (sr.getReplyType() != 20) {
                        selmemberobj = null;
                        selmembernr = -1;
                        custnametf.setText("");
                    } else {
                        // The reply map supplies the member object, the internal number under _INR
                        // and NAME, which are combined through the text.membername.tmpl template.
                        final Map<String, Object> minfo = (Map<String, Object>) sr.
                                getResult();
                        selmemberobj = (MemberObject) minfo.get("MEMBEROBJECT");
                        selmembernr = (Integer) minfo.get("_INR");
                        custnametf.setText(MF.format(RB.getString(rb,
                                "text.membername.tmpl"), minfo.get("NAME"), selmemberobj.
                                        formatted()));
                    }
                    checkDoButtEnabled();
                });
            });
        });
        bkpgcmb.addActionListener((ActionEvent ae) -> {
            // Same as the customer side: a negative mapped price group, as for the -1 per-bookee
            // entry, enables the bookee combo and its display mode buttons.
            setEnabledDirectBkPart(bkpgcbmodel.
                    GUI2NSIdx(bkpgcmb.getSelectedIndex())
                    < 0);
            checkDoButtEnabled();
        });

        // Any display mode button rebuilds the bookee labels while keeping the current bookee
        // selected.
        ActionListener dolistal = (ActionEvent ae) -> {
            loadBookeeList();
        };
        prodbutt.addActionListener(dolistal);
        typebutt.addActionListener(dolistal);
        namebutt.addActionListener(dolistal);
        placebutt.addActionListener(dolistal);

        // Only the booking dates are watched because they are the only dates checkDoButtEnabled
        // tests.
        PropertyChangeListener bookdatproplis = (PropertyChangeEvent pce) -> {
            checkDoButtEnabled();
        };
        frombookdf.addPropertyChangeListener("date", bookdatproplis);
        untilbookdf.addPropertyChangeListener("date", bookdatproplis);

        dobutt.addActionListener((ActionEvent ae) -> {
            doCompute();
        });

        /*
         * Ausgangslage.
         */
        statecmb.setSelectedIndex(0);
        // Index 0 of lm2 and lm3 is the -2 no-login-mode entry, so by default doCompute sends a
        // single booking entry.
        lm1cmb.setSelectedIndex(0);
        lm2cmb.setSelectedIndex(0);
        lm3cmb.setSelectedIndex(0);
        custnametf.setEditable(false);
        // No member is known until a member number is entered and confirmed in the field.
        selmembernr = -1;
        selmemberobj = null;
        // Name is the initial display mode; bookeelist is still null here, so the list is first
        // built in continueInitDialog.
        namebutt.setSelected(true);
    }

    /**
     * Dialog inhaltlich befuellen.
     */
    @Override
    public void continueInitDialog() {
        // The four queries run on the calling thread and only the Swing updates are posted to the
        // event thread; the organisation query 79010 is made only when 79030 returned type 20, so
        // srcuo is null otherwise.
        final ServerReply srcust = sc.queryNE(79030);
        final ServerReply srcus = sc.queryNE(79040);
        final ServerReply srcuo = srcust.getReplyType() == 20 ? sc.queryNE(79010) : null;
        final ServerReply srbk = sc.queryNE(30360);

        SwingUtilities.invokeLater(() -> {
            // Cleared up front because loadModel leaves a model untouched when its reply has a
            // type other than 20, which would otherwise keep old organisations.
            custorgcbmodel.clear();

            if (srcust.getReplyType() != 20) {
                // Without customer price groups the whole customer side is disabled and both
                // customer combos show the -2 placeholder.
                setEnabledCustPart(false);
            } else {
                setEnabledCustPart(true);
                // Price groups get the per-customer entry in front and loadModel selects it, so
                // direct member entry starts enabled; organisations get no extra entry.
                loadModel(srcust, custpgcmb, percustomer);
                loadModel(srcuo, custorgcmb, null);
            }

            if (srcus.getReplyType() != 20) {
                setEnabledBkPart(false);
            } else {
                setEnabledBkPart(true);
                loadModel(srcus, bkpgcmb, perbookee);
            }

            // The bookee list is stored and rendered only for a reply of type 20; otherwise
            // bookeelist keeps its previous value.
            if (srbk.getReplyType() == 20) {
                bookeelist = (List<Map<String, Object>>) srbk.getResult();

                loadBookeeList();
            }

            // Re-evaluated after all models are refilled, because the selections made by loadModel
            // change what the button depends on.
            checkDoButtEnabled();
        });
    }

    /**
     * Fuellt die Combobox mit den Buchungseintraegen in der gewaehlten
     * Darstellung.
     */
    private void loadBookeeList() {
        if (bookeelist == null) {
            return;
        }
        String pi;
        final List<NumberedString> bookeelist1 = new ArrayList<>();
        // The current selection is remembered by its number, its index in bookeelist, so it can be
        // restored after the labels are rebuilt and re-sorted.
        final int seli = bkcbmodel.GUI2NSIdx(this.bkcmb.getSelectedIndex());
        int i = 0;
        // The selected radio button picks the template key; with none selected, place is used.
        final String pic = prodbutt.isSelected() ? "prod"
                : (typebutt.isSelected() ? "type"
                : (namebutt.isSelected() ? "name" : "place"));

        for (final Map<String, Object> e : bookeelist) {
            // Name prefers REALBOOKEENAME, while product and type prefer the keys without REAL;
            // containsKey is tested, so a present key with a null value still wins. Product and
            // type fall back to empty text; name does not.
            String name = e.containsKey("REALBOOKEENAME")
                    ? (String) e.get("REALBOOKEENAME")
                    : (String) e.get("BOOKEENAME");
            String product = e.containsKey("BOOKEEPRODUCT")
                    ? (String) e.get("BOOKEEPRODUCT")
                    : (String) e.get("REALBOOKEEPRODUCT");
            if (product == null) {
                product = "";
            }
            String type = e.containsKey("BOOKEETYPE")
                    ? ((String) e.get("BOOKEETYPE"))
                    : ((String) e.get("REALBOOKEETYPE"));
            if (type == null) {
                type = "";
            }
            // Example: CITYABBREV X, PLACE Y and DISTRICT Z give X-Y (Z); missing values appear as
            // the text null through string concatenation.
            String place = e.get("CITYABBREV") + "-" + e.get("PLACE") + " (" + e.
                    get("DISTRICT") + ")";
            Object[] combovalelem = new Object[]{name, product, type, place};

            // For example, with the type button selected the key is list.bookee.astype.tmpl, and
            // the template gets name, product, type and place in that order.
            String key = "list.bookee.as" + pic + ".tmpl";
            pi = MF.format(RB.getString(rb, key), combovalelem);

            // Each entry is numbered with its position in bookeelist before sorting, which
            // doCompute relies on to fetch the matching map.
            bookeelist1.add(new NumberedString(i++, pi));
        }

        // Sorting by label makes the row order differ from the numbering, hence the GUI2NSIdx and
        // NS2GUIIdx mappings.
        Collections.sort(bookeelist1, new NumberedStringComparator(NumberedStringComparator.BYNORMALNAME));
        bkcbmodel.setContent(bookeelist1);

        if (bookeelist1.size() > 0) {
            // NS2GUIIdx maps the remembered number to its new row; Math.max clamps a negative
            // result to the first row, for example on first load when nothing was selected.
            bkcmb.setSelectedIndex(Math.max(0, bkcbmodel.NS2GUIIdx(seli)));
        }
    }

    /**
     * Enables computing only when a customer is set (a non-negative customer price group or a
     * found member above zero) and a bookee is set (a non-negative bookee price group or bookee
     * entry), and both booking dates exist with the end later than the start; the -1 and -2
     * special entries therefore never count.
     */
    private void checkDoButtEnabled() {
        dobutt.setEnabled(
                (custpgcbmodel.GUI2NSIdx(custpgcmb.getSelectedIndex()) >= 0
                || selmembernr > 0)
                && (bkpgcbmodel.GUI2NSIdx(bkpgcmb.getSelectedIndex()) >= 0 || bkcbmodel.
                        GUI2NSIdx(bkcmb.getSelectedIndex()) >= 0) &&
                frombookdf.getDate() != null && untilbookdf.getDate() != null
                && untilbookdf.getDate().laterThan(frombookdf.getDate()));
    }

    /**
     * Fuellt die Combobox mit geladenen Eintraegen und traegt beim ersten
     * Eintrag "nach Kunden"/"nach Buchungseintrag" ein.
     *
     * @param result Server-Anwort.
     * @param field Zu befuellende Combobox.
     * @param firstentry "nach Kunden/Buchungseintrag
     */
    private void loadModel(final ServerReply result, final JComboBox<String> field,
            final NumberedString firstentry) {
        // Three cases: a non-null reply of a type other than 20 only shows its message in the
        // footer and leaves the combo as it is; a null reply loads the -2 placeholder with no
        // selection and disables the combo; any other reply replaces the content with its list,
        // optionally led by firstentry, selects the first row and enables the combo.
        if (result != null && result.getReplyType() != 20) {
            footer.setText(result.getMessageResult().toString());
        } else {
            final NumberedStringComboBoxModel nscbm
                    = (NumberedStringComboBoxModel) field.getModel();
            nscbm.clear();

            if (result == null) {
                nscbm.addAll(notneededcbmlist);
                field.setSelectedIndex(-1);
                field.setEnabled(false);
            } else {
                List result_list = (List) result.getResult();

                if (firstentry != null) {
                    // firstentry goes in front so that row 0, selected below, is the per-customer
                    // or per-bookee entry.
                    result_list.addFirst(firstentry);
                }

                nscbm.addAll(result_list);
                field.setSelectedIndex(0);
                field.setEnabled(true);
            }
        }
    }

    /**
     * Switches the whole customer side; on false both customer combos get the placeholder and the
     * member number field is blanked.
     */
    private void setEnabledCustPart(final boolean b) {
        custorgcmb.setEnabled(b);
        setEnabledDirectCustPart(b);

        if (!b) {
            loadModel(null, custorgcmb, null);
            loadModel(null, custpgcmb, null);
            custnrtf.setText("");
            custnrtf.setText("");
        }
    }

    /**
     * On false both bookee combos get the placeholder, so their mapped values are -2 and
     * checkDoButtEnabled treats the bookee side as unset.
     */
    private void setEnabledBkPart(final boolean b) {
        bkpgcmb.setEnabled(b);
        setEnabledDirectBkPart(b);

        if (!b) {
            loadModel(null, bkcmb, null);
            loadModel(null, bkpgcmb, null);
        }
    }

    /**
     * Direct customer entry consists of typing a member number and choosing an organisation.
     */
    private void setEnabledDirectCustPart(final boolean b) {
        custnrtf.setEditable(b);
        custorgcmb.setEnabled(b);
    }

    /**
     * The display mode buttons follow the bookee combo because they only change its labels.
     */
    private void setEnabledDirectBkPart(final boolean b) {
        bkcmb.setEnabled(b);
        prodbutt.setEnabled(b);
        typebutt.setEnabled(b);
        namebutt.setEnabled(b);
        placebutt.setEnabled(b);
    }

    /**
     * Preisberechnung.
     */
    private void doCompute() {
        List<Map<String, Object>> bookinglist;

        // Output from the previous run is cleared first so a failed run shows no old prices or
        // protocol lines.
        bpip.clear();
        lp.clearLines();
        footer.clearText();

        bookinglist = new ArrayList<>();

        Map<String, Object> req = new HashMap<>();

        // Only a price group number above zero is sent as such; otherwise every key of the
        // selected bookee map is copied in, that map being found by the entry's number as an index
        // into bookeelist.
        int i = bkpgcbmodel.GUI2NSIdx(bkpgcmb.getSelectedIndex());
        if (i > 0) {
            req.put("_IBOOKEEPRICEGROUP", i);
        } else {
            Map<String, Object> bookobj = bookeelist.
                    get(bkcbmodel.GUI2NSIdx(bkcmb.getSelectedIndex()));

            req.putAll(bookobj);
        }

        // Likewise for the customer: a price group above zero, or else the member found by number,
        // sent both as member and as receiver together with its in-organisation identifiers from
        // selmemberobj.
        i = custpgcbmodel.GUI2NSIdx(custpgcmb.getSelectedIndex());
        if (i > 0) {
            req.put("_IMEMBERPRICEGROUP", i);
        } else {
            req.put("_IMEMNR", selmembernr);
            req.put("_IRECEIVER", selmembernr);
            req.put("MEMBERNRINORG", selmemberobj.getNrInOrg());
            req.put("MEMBERSUBNRINORG", selmemberobj.getSubNrInOrg());
            req.put("MEMBERALPHINORG", selmemberobj.getAlphInOrg());
            req.put("MEMBERORGOUTERNR", selmemberobj.getOrgInOrg());
        }

        final XDate dotime_from = frombookdf.getDate();
        final XDate dotime_until = untilbookdf.getDate();
        req.put("_IORGNR", orgnr);
        req.put("START", dotime_from);
        req.put("END", dotime_until);
        // Empty ride dates fall back to the booking period; for example, a booking from 10:00 to
        // 12:00 with no ride dates sends USESTART 10:00 and USEEND 12:00.
        final XDate dotime_ris = fromridedf.getDate();
        req.put("USESTART", dotime_ris == null ? dotime_from : dotime_ris);
        final XDate dotime_rie = untilridedf.getDate();
        req.put("USEEND", dotime_rie == null ? dotime_until : dotime_rie);
        req.put("DRIVENKM", distancetf.getInt());
        // The base entry starts in state 3200; a different selected state is applied further down
        // to the first entry of the list.
        req.put("BOOKINGSTATE", 3200);

        XDate ins = inserteddf.getDate();
        XDate chg = changeddf.getDate();
        // Default chain: inserted falls back to the booking start and changed to inserted, each
        // passed through XDate.independent.
        if (ins == null) {
            ins = XDate.independent(dotime_from);
        }
        if (chg == null) {
            chg = XDate.independent(ins);
        }
        req.put("INSERTED", ins);
        req.put("CHANGED", chg);

        i = lm1cbmodel.GUI2NSIdx(lm1cmb.getSelectedIndex());
        req.put("LOGINMODE", i);

        // The original entry ends up last, because the extra entries below are put in front of it.
        bookinglist.add(req);

        // Trace with lm1 0, lm2 1 and lm3 2: req has mode 0, then req2 with mode 1 and req3 with
        // mode 2 are put in front, giving modes 2, 1, 0; both copies take the changed date as
        // their inserted date, and lm3 is only looked at when lm2 is set.
        final int lm2idx = lm2cbmodel.GUI2NSIdx(lm2cmb.getSelectedIndex());
        if (lm2idx > -1) {
            final Map<String, Object> req2 = new HashMap<>(req);
            req2.put("INSERTED", chg);
            req2.put("LOGINMODE", lm2idx);
            bookinglist.addFirst(req2);
            if (lm2cbmodel.GUI2NSIdx(lm3cmb.getSelectedIndex()) > -1) {
                final Map<String, Object> req3 = new HashMap<>(req);
                req3.put("INSERTED", chg);
                req3.put("LOGINMODE", lm2cbmodel.GUI2NSIdx(lm3cmb.
                        getSelectedIndex()));
                bookinglist.addFirst(req3);
            }
        }

        final int bookingstate = statecbmodel.GUI2NSIdx(statecmb.
                getSelectedIndex());
        // Of the offered states only 2000 gets here. With a single entry, a copy with the changed
        // date as its inserted date is put in front and req is switched to it, so the price panel
        // later shows the entry carrying state 2000; with several entries the first one takes the
        // state.
        if (bookingstate != 3200
                && bookingstate != 3270) {
            final Map<String, Object> firsteintrag;

            if (bookinglist.size() < 2) {
                final Map<String, Object> copy
                        = new HashMap<>(req);
                copy.put("INSERTED", chg);

                bookinglist.addFirst(copy);
                req = copy;
                firsteintrag = copy;
            } else {
                firsteintrag = bookinglist.get(0);
            }
            firsteintrag.put("BOOKINGSTATE", bookingstate);
        }

        // A final reference is needed for the lambda because req may have been reassigned above.
        final Map<String, Object> finreq = req;

        AsyncEventDispatcher.invokeLater(() -> {
            // Query 79060 gets the whole entry list, 0 and an options map holding info set to
            // true; the protocol is then fetched with 79070 in the same dispatched task, after the
            // calculation.
            final ServerReply result = sc.
                    queryNE(79060, bookinglist, 0,
                            new HashMap<String, Object>() {
                                {
                                    put("info", true);
                                }
                            });

            final ServerReply protocol = sc.queryNE(79070);

            SwingUtilities.invokeLater(() -> {
                // On type 20 the calculation result is attached to finreq under
                // IMPLICITBILLINGDATA and that map is shown in the price info tab; otherwise the
                // reply's message goes to the footer.
                if (result.getReplyType() == 20) {
                    finreq.put("IMPLICITBILLINGDATA", result.getResult());
                    bpip.
                            initBooking(finreq);
                } else {
                    footer.setText(result.getMessageResult().toString());
                }
                // Protocol lines are appended even when the calculation failed, as long as the
                // protocol query itself returned type 20.
                if (protocol.getReplyType() == 20) {
                    for (String line : (List<String>) protocol.getResult()) {
                        lp.appendLine(line.toString());
                    }
                }
            });
        });
    }
}
