/*
 * Lets the user pick a date range, load the bookees for it and choose one whose fuel charges are
 * shown in a FuelChargeEditPanel. The search button sends a burst request through
 * BookeesRetriever, which appends each part to rawbookees; when it finishes, fillBookeeData builds
 * sorted combo entries whose numbers are indexes into rawbookees. Choosing an entry passes the
 * bookee or real bookee with the range to the panel. Search stays disabled until the task queued
 * by continueInitDialog has run, and while the end date lies before the start date. The range is
 * stored per organisation in the frame's properties.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.NumberedStringComparator;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.BookeeInfoBurstReceiver;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class FuelChargeFrame extends AdminConnectionFrame {

    private static final int NOBOOKEESLOADED = 0, BOOKEESLOADED = 1, EDITING = 2;
    private static final Comparator<NumberedString> nscomp = new NumberedStringComparator(NumberedStringComparator.BYNAMEASNUMBER);

    private final int currentselectedbookee = -1;

    // data
    private final List<Map<String, Object>> rawbookees = new ArrayList<>();
    /**
     * One receiver is reused for every search; only its request is replaced.
     */
    private final BookeesRetriever brt = new BookeesRetriever(null);

    // chosen bookee data
    private final FuelChargeEditPanel fcepanel;
    private final NumberedStringComboBoxModel bookeesmodel;
    /**
     * Placeholder entries numbered -1: one for an invalid range, one for a search that found no
     * bookees.
     */
    private final NumberedString emptybookeesmodelns, nobookeesmodelns;
    private final JComboBox<String> bookeesbox;
    private final JButton searchbookeesbutt;
    private final EBuSDateField startrange, endrange;

    // other
    private final boolean bookeesortbyname;
    private boolean fullyinitialized;
    private int status;

    public FuelChargeFrame(final TalkingMap<String, Object> mm) {

        super(mm);
        // Combo entries are built and sorted name-first only when this provider property is
        // exactly "name".
        bookeesortbyname = getProviderProperties().get("edittripdata.displaybookee") != null
                && "name".equals(getProviderProperties().get("edittripdata.displaybookee"));
        bookeesmodel = new NumberedStringComboBoxModel(false);
        if (bookeesortbyname) {
            bookeesmodel.setSortByName(true);
        }
        emptybookeesmodelns = new NumberedString(-1, RB.getString(rb, "label.empty.bookeesmodel"));
        nobookeesmodelns = new NumberedString(-1, RB.getString(rb, "label.no.bookeesmodel"));
        startrange = new EBuSDateField();
        endrange = new EBuSDateField();
        startrange.setFocusInBack(endrange);
        endrange.setFocusInFront(startrange);
        final Box searchbox = Box.createHorizontalBox();
        searchbox.add(Box.createHorizontalGlue());
        searchbox.add(TOM.makeLinkedJLabel(rb, "label.from", startrange));
        searchbox.add(Box.createHorizontalStrut(2));
        searchbox.add(startrange);
        searchbox.add(Box.createHorizontalStrut(5));
        searchbox.add(TOM.makeJLabel(rb, "label.until"));
        searchbox.add(Box.createHorizontalStrut(2));
        searchbox.add(endrange);
        searchbox.add(Box.createHorizontalGlue());
        searchbox.add(searchbookeesbutt = TOM.makeJButton(rb, "button.searchbookees"));
        searchbox.add(Box.createHorizontalStrut(3));
        bookeesbox = new JComboBox<>();
        bookeesbox.setModel(bookeesmodel);
        final Box bookeesbox2 = Box.createHorizontalBox();
        bookeesbox2.add(Box.createHorizontalGlue());
        bookeesbox2.add(TOM.makeLinkedJLabel(rb, "label.bookeesbox", bookeesbox));
        bookeesbox2.add(Box.createHorizontalStrut(2));
        bookeesbox2.add(bookeesbox);
        bookeesbox2.add(Box.createHorizontalStrut(3));
        final JPanel ma = new JPanel(GBC.gbl);
        ma.add(searchbox, GBC.rhorizelemC);
        ma.add(new JSeparator(), GBC.separatorHC);
        ma.add(bookeesbox2, GBC.rhorizelemC);
        ma.add(new JSeparator(), GBC.separatorHC);
        getContentPane().add("North", ma);
        getContentPane().add("Center", fcepanel = new FuelChargeEditPanel());

        final Hotkeys hks = (Hotkeys) mcmodel.get("HOTKEYMANAGER");
        if (hks != null) {
            HotkeyMaker.forContainer(this, hks, "FuelChargeFrame", null, null);
        }
        // With both dates set and the end before the start, search is disabled, the combo reset
        // and focus sent to the end field; a missing date counts as valid.
        final PropertyChangeListener pcl = (PropertyChangeEvent evt) -> {
            if (evt.getPropertyName().equals("date")) {
                if (startrange.getDate() != null && endrange.getDate() != null
                        && endrange.getDate().equalsOrLaterThan(startrange.getDate()) == false) {
                    searchbookeesbutt.setEnabled(false);
                    disableBookeeSelectors();
                    endrange.requestFocus();
                } else if (fullyinitialized) {
                    searchbookeesbutt.setEnabled(true);
                    searchbookeesbutt.requestFocus();
                }
            }
        };
        startrange.addPropertyChangeListener(pcl);
        endrange.addPropertyChangeListener(pcl);
        // Everything is cleared and all inputs disabled until fillBookeeData re-enables them after
        // the burst finishes.
        searchbookeesbutt.addActionListener(evt -> {
            final XDate start = startrange.getDate();
            final XDate end = endrange.getDate();
            bookeesmodel.clear();
            rawbookees.clear();
            fcepanel.clear();
            bookeesbox.setEnabled(false);
            startrange.setEnabled(false);
            endrange.setEnabled(false);
            searchbookeesbutt.setEnabled(false);
            brt.setRequest(new ServerRequest(72210, start, end,
                    Integer.valueOf(1)));
            // The retriever's handleBurstPart collects the parts and finishedCorrectly triggers
            // fillBookeeData.
            sc.attachSyncBurstReceiver(brt);
        });
        bookeesbox.addItemListener((ItemEvent evt) -> {
            // Converts the combo position to the entry's number, which is the rawbookees index.
            final int idx = bookeesmodel.GUI2NSIdx(bookeesbox.getSelectedIndex());
            if (idx < 0 || idx == currentselectedbookee) {
                return;
            }
            final Map<String, Object> m = rawbookees.get(idx);
            // A REALBOOKEE key selects a real bookee, otherwise BOOKEE; the range is passed along
            // for the panel's query and its save check.
            if (m.containsKey("REALBOOKEE")) {
                fcepanel.setBookeeOrRealBookee(true, ((Integer) m.get("REALBOOKEE")).intValue(),
                        startrange.getDate(), endrange.getDate());
            } else {
                fcepanel.setBookeeOrRealBookee(false, ((Integer) m.get("BOOKEE")).intValue(),
                        startrange.getDate(), endrange.getDate());
            }
        });
        // disable search input until invokeLater is finished in continueInitDialog
        fullyinitialized = false;
        // Everything starts disabled; continueInitDialog enables the search button.
        fcepanel.setEnabled(false);
        searchbookeesbutt.setEnabled(false);
        bookeesbox.setEnabled(false);
    }

    @Override
    public void continueInitDialog() {
        // The session is handed to the panel before search becomes possible; the enabling is
        // queued so it runs after events already waiting on the event queue.
        fcepanel.setMCModel(sc, mcmodel);
        EventQueue.invokeLater(() -> {
            fullyinitialized = true;
            searchbookeesbutt.setEnabled(true);
        });
    }

    /**
     * NOBOOKEESLOADED shows and selects the no-bookees placeholder; BOOKEESLOADED only enables the
     * box.
     */
    public void setStatus(int ns) {
        status = ns;
        switch (status) {
            case NOBOOKEESLOADED:
                bookeesmodel.add(nobookeesmodelns);
                bookeesbox.setSelectedIndex(0);
                bookeesbox.setEnabled(true);
                break;
            case BOOKEESLOADED:
                bookeesbox.setEnabled(true);
                break;
        }
    }

    private void fillBookeeData() {
        // Keeps the previous choice as a rawbookees index only if the box was enabled; e.g. index
        // 3 with 5 new bookees is reselected, otherwise the first entry is selected.
        final int idx = bookeesbox.isEnabled() ? bookeesmodel.GUI2NSIdx(bookeesbox.getSelectedIndex()) : -1;
        bookeesmodel.clear();
        if (rawbookees.size() == 0) {
            setStatus(NOBOOKEESLOADED);
        } else {
            final List<NumberedString> out = new ArrayList<>();
            for (int i = 0; i < rawbookees.size(); i++) {
                out.add(makeBookeeBoxEntry(i, rawbookees.get(i)));
            }
            // Sorted before setContent, so combo positions differ from the rawbookees indexes kept
            // in the entry numbers.
            Collections.sort(out, nscomp);
            bookeesmodel.setContent(out);
            bookeesbox.setSelectedIndex(idx > -1 && idx < rawbookees.size() ? bookeesmodel.NS2GUIIdx(idx) : 0);
            setStatus(BOOKEESLOADED);
        }
        // Re-enables the inputs the search button disabled, whether or not bookees were found.
        bookeesbox.setEnabled(true);
        startrange.setEnabled(true);
        endrange.setEnabled(true);
        searchbookeesbutt.setEnabled(true);
    }

    /**
     * For real bookee R named N on bookee B named C: name-first gives "N, B/C (R)", otherwise "R
     * (N, B/C)"; a plain bookee gives "C (B)" or "B (C)".
     */
    private NumberedString makeBookeeBoxEntry(final int index, final Map<String, Object> m) {
        final String realname = (String) m.get("REALBOOKEENAME");
        final String bookeename = (String) m.get("BOOKEENAME");
        final Integer realrinorg = (Integer) m.get("REALBOOKEENRINORG");
        final Integer bookeerinorg = (Integer) m.get("BOOKEENRINORG");
        return bookeesortbyname
                ? new NumberedString(index, realrinorg != null
                        ? realname + ", " + bookeerinorg + "/" + bookeename + " (" + realrinorg + ")"
                        : bookeename + " (" + bookeerinorg + ")")
                : new NumberedString(index, realrinorg != null
                        ? realrinorg + " (" + realname + ", " + bookeerinorg + "/" + bookeename + ")"
                        : bookeerinorg + " (" + bookeename + ")");
    }

    /**
     * Replaces the list with the invalid-range placeholder so no stale bookee can be chosen.
     */
    private void disableBookeeSelectors() {
        bookeesbox.setEnabled(false);
        bookeesmodel.clear();
        bookeesmodel.add(emptybookeesmodelns);
        bookeesbox.setSelectedIndex(0);
    }

    @Override
    protected void loadProperties() {
        super.loadProperties();
        try {
            // Keys carry the organisation number; any exception, or an end before the start,
            // invalidates both fields.
            final XDate start = XDate.create(myproperties.getProperty("startrange-" + orgnr));
            final XDate end = XDate.create(myproperties.getProperty("endrange-" + orgnr));
            if (end.equalsOrLaterThan(start)) {
                startrange.setDate(start);
                endrange.setDate(end);
            } else {
                throw new Exception();
            }
        } catch (Exception pe) {
            startrange.invaliDate();
            endrange.invaliDate();
        }
    }

    @Override
    protected void storeProperties() {
        super.storeProperties();
        // Only set dates are written, so an empty field leaves the earlier stored value in place.
        XDate date = startrange.getDate();
        if (date != null) {
            myproperties.setProperty("startrange-" + orgnr, date.toString());
        }
        date = endrange.getDate();
        if (date != null) {
            myproperties.setProperty("endrange-" + orgnr, date.toString());
        }
    }

// Collects the bookees of the requested date range and fills the selection box when done.
    protected class BookeesRetriever extends BookeeInfoBurstReceiver {

        public BookeesRetriever(final Map<Object, Map<String, Object>>[] alt) {
            super(null, alt);
        }

        @Override
        public void finishedCorrectly() {
            // The combo is filled on the event thread, since its Swing models must be changed
            // there.
            SwingUtilities.invokeLater(FuelChargeFrame.this::fillBookeeData);
        }

        @Override
        public void handleBurstPart(final List<Map<String, Object>> part) {
            uncache(part);
            // Parts are appended in arrival order, so indexes stay fixed until the next search
            // clears the list.
            rawbookees.addAll(part);
        }
    }
}
