/*
 * Edits the trip data of the booking selected in a BookingTablePanel and stores it through the
 * second session connector sc2, which setSessionConnector must set before any loading or saving.
 * loadBookingData shows the booking map at once, then fetches the additional property values
 * (72080) off the Swing thread. It drops the reply if another booking has been shown in the
 * meantime, which it checks by comparing map identity. save collects the fields and sends up to
 * three requests in one call. After success it writes the values back into the booking map,
 * updates loadedaddprops (the baseline for change detection) and hands the map to the owner.
 * newTask fetches the booking's references and opens a task frame whose task events this panel
 * forwards.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.BookingTablePanel;
import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.guiclient.multi.TaskEditFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.TripDataRelevanceTypes;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Edits the trip data of one booking: times of use, the admin's odometer readings, which readings
 * count, the bookee type the booking is billed with and the booking's additional properties. The
 * readings of the access system (and, if enabled, of the member) are shown for comparison.
 * <p>
 * Fires "tripdataloaded" when a booking has been loaded and "taskneworchanged" (task state) when
 * a task created from here changes.
 */
public class TripDataEditPanel extends EBuSPanel {

    /** The relevance types offered, in this order. */
    private static final int[] RELEVANCETYPES = {
        TripDataRelevanceTypes.NOTDEFINED, TripDataRelevanceTypes.SYSTEM, TripDataRelevanceTypes.SYSTEM_GPS,
        TripDataRelevanceTypes.USER, TripDataRelevanceTypes.ADMIN
    };

    /**
     * Supplies the footer for messages and the model holding the management center and the
     * provider override.
     */
    private final EBuSInternalFrame parent;
    /**
     * Receives booking navigation and the updated booking map after a save.
     */
    private final BookingTablePanel owner;
    /** With a price engine the server prices the trip on saving and returns the new bill state. */
    private final boolean hascalculation;

    /**
     * Its title shows the booking's number and dates, or the default title when no booking is
     * shown.
     */
    private final TitledBorder border;
    private final JLabel systemkmlabel, userkmlabel, userkmtitle;
    private final EBuSDateField usestartfield, useendfield;
    private final NumericTextField adminstartkmfield, adminendkmfield;
    private final JComboBox<String> relevancebox, bookeetypebox;
    private final JPanel addproppanel;
    private final JCheckBox savenextbox;
    private final JButton savebutt, revertbutt, prevbutt, nextbutt, taskbutt;

    /** Additional property definitions (NAME, LABEL) and their fields, by name. */
    private final Map<String, JTextField> addpropfields = new LinkedHashMap<>();
    /** The property values as loaded, by name. */
    private final Map<String, String> loadedaddprops = new HashMap<>();

    /**
     * Loading, saving and task creation query this connector; setSessionConnector also sets the
     * inherited sc.
     */
    private SessionConnector sc2;
    /**
     * The booking map shown, or null. Asynchronous callbacks compare it by identity to detect that
     * another booking is now shown.
     */
    private Map<String, Object> booking;

    public TripDataEditPanel(EBuSInternalFrame parent, BookingTablePanel owner) {
        // Defaults: no provider number (-1), no pricing on save, user readings hidden, no
        // navigation buttons.
        this(parent, owner, -1, false, Boolean.FALSE, false);
    }

    /**
     * @param withnavigation whether the previous/next buttons step through the owner's bookings
     */
    public TripDataEditPanel(EBuSInternalFrame parent, BookingTablePanel owner, int orgnr,
            boolean hascalculation, Boolean useodometer, boolean withnavigation) {
        super(GBC.gbl);
        this.parent = parent;
        this.owner = owner;
        // orgnr is inherited and is not set by the fields of this class.
        this.orgnr = orgnr;
        this.hascalculation = hascalculation;

        setBorder(border = BorderFactory.createTitledBorder(RB.getString(rb, "title.default")));

        systemkmlabel = new JLabel(" ");
        QSwingUtilities.addLabelAndElementToPanel(this, rb, "label.systemkm", systemkmlabel, GBC.elemC, GBC.rhorizelemC);
        userkmlabel = new JLabel(" ");
        add(userkmtitle = TOM.makeLinkedJLabel(rb, "label.userkm", userkmlabel), GBC.elemC);
        add(userkmlabel, GBC.rhorizelemC);
        // A null useodometer is treated as false and hides the user readings.
        setUserOdometerDataVisible(useodometer != null && useodometer);

        final Box usebox = Box.createHorizontalBox();
        usebox.add(usestartfield = new EBuSDateField());
        usebox.add(new JLabel(" - "));
        usebox.add(useendfield = new EBuSDateField());
        usestartfield.setDeleteable(true);
        useendfield.setDeleteable(true);
        add(TOM.makeJLabel(rb, "label.use"), GBC.elemC);
        add(usebox, GBC.rhorizelemC);

        final Box kmbox = Box.createHorizontalBox();
        kmbox.add(adminstartkmfield = new NumericTextField(8, false));
        kmbox.add(new JLabel(" - "));
        kmbox.add(adminendkmfield = new NumericTextField(8, false));
        add(TOM.makeJLabel(rb, "label.adminkm"), GBC.elemC);
        add(kmbox, GBC.rhorizelemC);

        final String[] relevancenames = new String[RELEVANCETYPES.length];
        for (int i = 0; i < RELEVANCETYPES.length; i++) {
            // Labels use the keys relevance.<symbol>. Their index equals the index in
            // RELEVANCETYPES, which showBooking and save rely on to translate between selection
            // and type.
            relevancenames[i] = RB.getString(rb, "relevance." + TripDataRelevanceTypes.instance.numericToSymbol(RELEVANCETYPES[i]));
        }
        QSwingUtilities.addLabelAndElementToPanel(this, rb, "label.relevance",
                relevancebox = new JComboBox<>(relevancenames), GBC.elemC, GBC.rhorizelemC);
        QSwingUtilities.addLabelAndElementToPanel(this, rb, "label.bookeetype",
                bookeetypebox = new JComboBox<>(), GBC.elemC, GBC.rhorizelemC);

        add(new JSeparator(), GBC.separatorHC);
        add(addproppanel = new JPanel(GBC.gbl), GBC.rhorizelemC);
        add(new JSeparator(), GBC.separatorHC);

        add(QSwingUtilities.createDefaultHorizontalBox(3, 3,
                prevbutt = TOM.makeJButton(rb, "button.previous"),
                nextbutt = TOM.makeJButton(rb, "button.next"),
                taskbutt = TOM.makeJButton(rb, "button.newtask"),
                savenextbox = new JCheckBox(RB.getString(rb, "label.savenext")),
                revertbutt = TOM.makeJButton(rb, "button.revert"),
                savebutt = TOM.makeJButton(rb, "button.save")), GBC.rhorizelemcenteredC);
        // Without navigation these stay hidden even when checkButtons enables them.
        prevbutt.setVisible(withnavigation);
        nextbutt.setVisible(withnavigation);
        savenextbox.setVisible(withnavigation);

        prevbutt.addActionListener(e -> owner.decSelectedBooking(false));
        nextbutt.addActionListener(e -> owner.incSelectedBooking(false));
        revertbutt.addActionListener(e -> showBooking());
        savebutt.addActionListener(e -> save());
        taskbutt.addActionListener(e -> newTask());

        // The panel stays disabled until a booking's property values have been loaded.
        setEnabled(false);
    }

    public void setSessionConnector(SessionConnector sc) {
        setSessionConnector(sc, null);
    }

    /**
     * @param posttask run on the dispatcher thread once the connector is set; may be null
     */
    public void setSessionConnector(SessionConnector sc, Runnable posttask) {
        // Both connectors are assigned before posttask is queued, so the task already sees them.
        this.sc2 = sc;
        this.sc = sc;
        if (posttask != null) {
            AsyncEventDispatcher.invokeLater(posttask);
        }
    }

    /**
     * Sets the definitions of the booking's additional properties (maps with NAME and LABEL);
     * null removes them.
     */
    public void initAddProps(List<Map<String, Object>> addprops) {
        // Rebuilds the fields from scratch, keyed by NAME in definition order. A missing or empty
        // LABEL falls back to the name.
        addpropfields.clear();
        addproppanel.removeAll();
        if (addprops != null) {
            for (final Map<String, Object> prop : addprops) {
                final String name = (String) prop.get("NAME");
                final String label = (String) prop.get("LABEL");
                final JTextField field = new JTextField(20);
                addpropfields.put(name, field);
                QSwingUtilities.addLabelAndElementToPanel(addproppanel,
                        label == null || label.isEmpty() ? name : label, field, GBC.elemC, GBC.rhorizelemC);
            }
        }
        addproppanel.revalidate();
        // A booking already shown has its new fields filled from the loaded values without a new
        // server query.
        if (booking != null) {
            showBooking();
        }
    }

    public void setAvailableBookeeTypes(String[] types) {
        bookeetypebox.setModel(new DefaultComboBoxModel<>(types));
        // The new model loses the old selection, so the current booking's type is selected again;
        // with no booking, the selection is cleared.
        bookeetypebox.setSelectedItem(booking != null ? booking.get("BOOKEETYPE") : null);
    }

    public void setUserOdometerDataVisible(boolean visible) {
        userkmtitle.setVisible(visible);
        userkmlabel.setVisible(visible);
    }

    /**
     * Shows the trip data of the booking and loads its additional properties. Without force, the
     * booking already shown is not loaded again.
     */
    public void loadBookingData(Map<String, Object> newbooking, boolean force) {
        // Bookings are compared by _IBOOKINGNR, not by identity. A fresh map for the same booking
        // is therefore ignored without force, and the old map stays in use.
        if (!force && booking != null && newbooking != null
                && EqualityUtilities.equals(booking.get("_IBOOKINGNR"), newbooking.get("_IBOOKINGNR"))) {
            return;
        }
        booking = newbooking;
        // Clearing the values first makes the property fields show empty until the reply arrives.
        loadedaddprops.clear();
        if (booking == null) {
            removeData();
            return;
        }
        // Missing START or END dates are shown as empty strings.
        border.setTitle(MF.format(RB.getString(rb, "title.booking.tmpl"), booking.get("SEQINORG"),
                booking.get("START") != null ? ((XDate) booking.get("START")).getI18NDate(false) : "",
                booking.get("END") != null ? ((XDate) booking.get("END")).getI18NDate(false) : ""));
        repaint();
        showBooking();
        setEnabled(false);
        // Captures the map being loaded; the identity check in the reply callback discards the
        // reply when the user has meanwhile moved to another booking.
        final Map<String, Object> loading = booking;
        AsyncEventDispatcher.invokeLater(() -> {
            // 72080: the booking's additional properties, a list of TYPENAME/VALUE maps
            final ServerReply sr = sc2.queryNE(72080, loading.get("_IBOOKINGNR"));
            EventQueue.invokeLater(() -> {
                if (loading != booking) {
                    return;
                }
                // On failure the booking is still shown and enabled with empty property values,
                // and the event is still fired.
                if (sr.getReplyType() == 20) {
                    for (final Map<String, Object> p : (List<Map<String, Object>>) sr.getResult()) {
                        // A null VALUE is stored as "" so that save treats a missing value and an
                        // empty field as equal.
                        loadedaddprops.put((String) p.get("TYPENAME"), p.get("VALUE") != null ? p.get("VALUE").toString() : "");
                    }
                } else {
                    parent.getFooter().setText(ServerMessages.generateMessage(sr.getResult()));
                }
                showBooking();
                setEnabled(true);
                firePropertyChange("tripdataloaded", null, booking);
            });
        });
    }

    /**
     * Shows the trip data of the booking again after the provider changed, without asking the
     * session, which now belongs to the provider of the booking about to be loaded.
     */
    public void forceReloadExplicitBillingSubModels() {
        // Only refills the fields from the current map and loaded values; no query is sent.
        showBooking();
    }

    /**
     * Clears everything; relevance index 0 is NOTDEFINED.
     */
    public void removeData() {
        booking = null;
        loadedaddprops.clear();
        systemkmlabel.setText(" ");
        userkmlabel.setText(" ");
        usestartfield.invaliDate();
        useendfield.invaliDate();
        adminstartkmfield.setInteger(null);
        adminendkmfield.setInteger(null);
        relevancebox.setSelectedIndex(0);
        bookeetypebox.setSelectedItem(null);
        addpropfields.values().forEach(f -> f.setText(""));
        setDefaultTitles();
    }

    public void setDefaultTitles() {
        border.setTitle(RB.getString(rb, "title.default"));
        repaint();
    }

    public void checkButtons() {
        // The buttons are active only while the panel is enabled and a booking is shown;
        // setEnabled calls this after every change.
        final boolean on = isEnabled() && booking != null;
        savebutt.setEnabled(on);
        revertbutt.setEnabled(on);
        taskbutt.setEnabled(on);
        prevbutt.setEnabled(on);
        nextbutt.setEnabled(on);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        usestartfield.setEnabled(enabled);
        useendfield.setEnabled(enabled);
        adminstartkmfield.setEnabled(enabled);
        adminendkmfield.setEnabled(enabled);
        relevancebox.setEnabled(enabled);
        bookeetypebox.setEnabled(enabled);
        addpropfields.values().forEach(f -> f.setEnabled(enabled));
        checkButtons();
    }

    public void addTaskChangeListener(PropertyChangeListener pcl) {
        addPropertyChangeListener("taskneworchanged", pcl);
    }

    public void loadProperties() {
        // The save-next choice is kept in the management center under a key built from the class
        // name, defaulting to false.
        savenextbox.setSelected(Boolean.parseBoolean(getManagementCenter().getProperty(getClass().getName() + ".savenext", "false")));
    }

    public void storeProperties() {
        getManagementCenter().setProperty(getClass().getName() + ".savenext", Boolean.toString(savenextbox.isSelected()));
    }

    private ManagementCenter getManagementCenter() {
        return (ManagementCenter) parent.getModel().get("MANAGEMENTCENTER");
    }

    /**
     * Fills the fields from the booking map and the loaded property values.
     */
    private void showBooking() {
        if (booking == null) {
            return;
        }
        // System readings include the driven distance; user readings show start and end only.
        systemkmlabel.setText(kmText(booking.get("STARTKM"), booking.get("ENDKM"), booking.get("DRIVENKM")));
        userkmlabel.setText(kmText(booking.get("USERSTARTKM"), booking.get("USERENDKM"), null));
        if (booking.get("USESTART") != null) {
            usestartfield.setDate((XDate) booking.get("USESTART"));
        } else {
            usestartfield.invaliDate();
        }
        if (booking.get("USEEND") != null) {
            useendfield.setDate((XDate) booking.get("USEEND"));
        } else {
            useendfield.invaliDate();
        }
        adminstartkmfield.setInteger((Integer) booking.get("ADMINSTARTKM"));
        adminendkmfield.setInteger((Integer) booking.get("ADMINENDKM"));
        final Object relevance = booking.get("RELEVANCETYPE");
        // Index 0 (NOTDEFINED) stays selected when the booking has no relevance type or one not in
        // RELEVANCETYPES.
        relevancebox.setSelectedIndex(0);
        for (int i = 0; i < RELEVANCETYPES.length; i++) {
            if (relevance != null && RELEVANCETYPES[i] == (Integer) relevance) {
                relevancebox.setSelectedIndex(i);
            }
        }
        bookeetypebox.setSelectedItem(booking.get("BOOKEETYPE"));
        for (final Map.Entry<String, JTextField> e : addpropfields.entrySet()) {
            // Properties without a loaded value show an empty field.
            e.getValue().setText(loadedaddprops.getOrDefault(e.getKey(), ""));
        }
    }

    /**
     * "1200 - 1350 km (150 km)"; unknown readings are left out.
     */
    private String kmText(Object startkm, Object endkm, Object drivenkm) {
        // With no start and end, only the driven distance is shown, or a single space if that is
        // missing too. Example: start 1200, end missing, driven missing yields the range text with
        // "?" in place of the end.
        if (startkm == null && endkm == null) {
            return drivenkm == null ? " " : MF.format(RB.getString(rb, "km.driven.tmpl"), drivenkm);
        }
        final String range = MF.format(RB.getString(rb, "km.range.tmpl"),
                startkm == null ? "?" : startkm, endkm == null ? "?" : endkm);
        return drivenkm == null ? range : range + " " + MF.format(RB.getString(rb, "km.driven.tmpl"), drivenkm);
    }

    /**
     * Sends the trip data, a changed bookee type and changed additional properties, then updates
     * the booking in the owner and, if chosen, moves on to the next booking.
     */
    private void save() {
        // Captures the booking, so the reply updates this map even if another booking is shown by
        // then.
        final Map<String, Object> saving = booking;
        if (saving == null) {
            return;
        }
        final Map<String, Object> trip = new HashMap<>();
        trip.put("USESTART", usestartfield.getDate());
        trip.put("USEEND", useendfield.getDate());
        trip.put("ADMINSTARTKM", adminstartkmfield.getInteger());
        trip.put("ADMINENDKM", adminendkmfield.getInteger());
        // No selection (-1) is clamped to index 0, sending NOTDEFINED.
        trip.put("RELEVANCETYPE", RELEVANCETYPES[Math.max(0, relevancebox.getSelectedIndex())]);
        final String bookeetype = (String) bookeetypebox.getSelectedItem();
        // The type is sent only when one is selected and differs from the booking's; an empty
        // selection never clears it.
        final boolean typechanged = bookeetype != null && !bookeetype.equals(saving.get("BOOKEETYPE"));
        final List<Map<String, Object>> changedprops = new ArrayList<>();
        for (final Map.Entry<String, JTextField> e : addpropfields.entrySet()) {
            final String value = e.getValue().getText();
            // Only fields that differ from the loaded value are sent. Example: loaded "A" and an
            // emptied field give a map with TYPENAME only and no VALUE.
            if (!value.equals(loadedaddprops.getOrDefault(e.getKey(), ""))) {
                final Map<String, Object> prop = new HashMap<>();
                prop.put("TYPENAME", e.getKey());
                if (!value.isEmpty()) {
                    prop.put("VALUE", value);
                }
                changedprops.add(prop);
            }
        }
        // Read on the Swing thread before the work moves to the dispatcher thread.
        final boolean next = savenextbox.isSelected();
        setEnabled(false);
        AsyncEventDispatcher.invokeLater(() -> {
            final Object bookingnr = saving.get("_IBOOKINGNR");
            final List<ServerRequest> requests = new ArrayList<>();
            // 72002 stores the trip data and prices it, 72200 only stores it
            requests.add(new ServerRequest(hascalculation ? 72002 : 72200, bookingnr, trip));
            if (typechanged) {
                requests.add(new ServerRequest(30930, bookingnr, bookeetype));
            }
            if (!changedprops.isEmpty()) {
                requests.add(new ServerRequest(72070, bookingnr, changedprops));
            }
            // All requests go out in a single queryNE call, one reply per request.
            final ServerReply[] replies = sc2.queryNE(requests.toArray(new ServerRequest[requests.size()]));
            EventQueue.invokeLater(() -> {
                ServerReply failed = null;
                for (final ServerReply r : replies) {
                    // The first failing reply's message is shown. Nothing is written back into the
                    // map then, even if other requests succeeded.
                    if (r.getReplyType() != 20 && failed == null) {
                        failed = r;
                    }
                }
                if (failed != null) {
                    parent.getFooter().setText(ServerMessages.generateMessage(failed.getResult()));
                    // Re-enabling only applies while this booking is still shown; otherwise the
                    // newer load controls the enabled state.
                    if (saving == booking) {
                        setEnabled(true);
                    }
                    return;
                }
                // Saved values are copied into the map, and null values remove their keys, so the
                // map matches fields that were cleared.
                for (final Map.Entry<String, Object> e : trip.entrySet()) {
                    if (e.getValue() != null) {
                        saving.put(e.getKey(), e.getValue());
                    } else {
                        saving.remove(e.getKey());
                    }
                }
                // With pricing, an Integer result of the trip request becomes the booking's
                // BILLSTATE.
                if (hascalculation && replies[0].getResult() instanceof Integer) {
                    saving.put("BILLSTATE", replies[0].getResult());
                }
                if (typechanged) {
                    saving.put("BOOKEETYPE", bookeetype);
                }
                // The baseline is updated only while this booking is shown, because loadedaddprops
                // otherwise belongs to another booking.
                if (saving == booking) {
                    for (final Map<String, Object> p : changedprops) {
                        loadedaddprops.put((String) p.get("TYPENAME"), p.containsKey("VALUE") ? (String) p.get("VALUE") : "");
                    }
                }
                owner.updateBookingData(saving);
                parent.getFooter().setText(RB.getString(rb, "message.saved"));
                if (saving == booking) {
                    setEnabled(true);
                }
                if (next) {
                    owner.incSelectedBooking(true);
                }
            });
        });
    }

    /**
     * Opens a task frame for the booking with the booking's references preset; its task changes
     * are passed on to the task change listeners.
     */
    private void newTask() {
        // Captures the booking so a later selection change does not alter which booking the task
        // refers to.
        final Map<String, Object> forbooking = booking;
        if (forbooking == null) {
            return;
        }
        AsyncEventDispatcher.invokeLater(() -> {
            // 30630: the entities the booking refers to
            final ServerReply sr = sc2.queryNE(30630, forbooking.get("_IORGNR"), forbooking.get("SEQINORG"));
            EventQueue.invokeLater(() -> {
                if (sr.getReplyType() != 20) {
                    parent.getFooter().setText(ServerMessages.generateMessage(sr.getResult()));
                    return;
                }
                // The booking's provider is placed in the parent's model before the task frame is
                // opened.
                parent.getModel().put("OVERRIDEPROVIDER", forbooking.get("_IORGNR"));
                final TaskEditFrame tef = (TaskEditFrame) getManagementCenter().openFrame(TaskEditFrame.class, parent);
                tef.setupEnvironment(TaskEditFrame.ENV_BOOKING, (List<EntityReference>) sr.getResult());
                // Re-fires the task frame's task events as this panel's own, so listeners added by
                // addTaskChangeListener receive them.
                tef.addPropertyChangeListener("taskneworchanged",
                        evt -> firePropertyChange("taskneworchanged", evt.getOldValue(), evt.getNewValue()));
            });
        });
    }
}
