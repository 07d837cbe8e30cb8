/*
 * Builds an admin window that searches bookees with bookings in a date range, lists one bookee's
 * bookings in a colour-coded table and shows the selected booking's trip data in a
 * TripDataEditPanel below it. A search sends a request through BookeesRetriever, which collects
 * the bookee rows into rawbookees and then fills the bookee combo box. Choosing a bookee streams
 * its bookings into bookingsmodel, and selecting a row hands that booking to the edit panel.
 * setStatus is the one place that enables or disables the controls for each step. A context menu
 * on the table changes bill states for one or all rows and opens task and damage views.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.MapListTableCellManager;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.NumberedStringComparator;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.BookeeInfoBurstReceiver;
import de.wellenex.ebus.guiclient.BookingRemarkEditPanel;
import de.wellenex.ebus.guiclient.BookingTablePanel;
import de.wellenex.ebus.guiclient.ParameterBrowserAction;
import de.wellenex.ebus.guiclient.TaskCreationAction;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.guiclient.multi.TaskEditFrame;
import de.wellenex.ebus.guiclient.swing.BookingBillStateChangeAction;
import de.wellenex.ebus.guiclient.swing.BookingColorizer;
import de.wellenex.ebus.guiclient.swing.BookingModelHelper;
import de.wellenex.ebus.guiclient.swing.BookingTableModel;
import de.wellenex.ebus.guiclient.swing.DynamicJComboBox;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.TaskCreationType;
import de.wellenex.ebus.util.TaskQueueHandler;
import de.wellenex.ebus.util.TripEditBookees;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

/**
 * A view on the trip data of the bookings of one bookee within a date range.
 * The bookings' bill states can be changed.
 */
public class TripDataEditFrame extends AdminConnectionFrame {

    /**
     * Steps of the load-and-select flow that setStatus switches on; the last value passed is kept
     * in status.
     */
    private static final int INITDIALOGFINISHED = 0;
    private static final int BOOKEESLOADING = 1;
    private static final int NOBOOKEESLOADED = 2;
    private static final int NOBOOKINGSELECTED = 3;
    private static final int BOOKINGLISTLOADED = 4;
    private static final int BOOKINGLISTLOADING = 5;
    private static final int BOOKEESLOADED = 6;
    private static final int BOOKINGSELECTED = 7;
    /**
     * Shared by every frame instance and used to sort the bookee combo entries in fillBookeeData.
     */
    private static final Comparator<NumberedString> nscomp = new NumberedStringComparator(NumberedStringComparator.BYNAMEASNUMBER);
    private static final TripEditBookees teb = new TripEditBookees();
    /**
     * Row last selected in the table, set by the selection listener; the context menu actions and
     * loadCurrentlySelectedBooking read the booking from this row.
     */
    private int selrow = -1;
    /**
     * Read by the table selection listener so that row changes made while a booking list is
     * loading are ignored.
     */
    private int status;

    /**
     * Tolerance in seconds (the property value times 60), or -1 when the property is missing or
     * not a number; BColo compares it against the gap between booked start and actual use start.
     */
    protected int shortstartdelay;

    protected int longstartdelay;

    protected int shortenddelay;

    protected int longenddelay;

    /**
     * Index into rawbookees of the bookee whose bookings are shown, or -1 when none is chosen or a
     * new bookee search has started.
     */
    private int currentselectedbookee;

    private final BookingTableModel bookingsmodel;

    /**
     * Raw bookee rows from the last search, in the order the server sent them; each combo entry's
     * number is its index in this list.
     */
    private final List<Map<String, Object>> rawbookees;

    private final JTable bookingstable;

    /**
     * A single receiver reused for every search; the search button only replaces its request
     * before attaching it again.
     */
    private final BookeesRetriever brt;

    private final TripDataEditPanel tdepanel;

    /**
     * smbmodel holds the two search modes, bookeesmodel the bookee entries or one placeholder
     * entry.
     */
    private final NumberedStringComboBoxModel smbmodel, bookeesmodel;

    /**
     * Placeholders carrying number -1, shown when the bookee box has no search result yet or the
     * search found nothing; the bookee item listener ignores negative numbers.
     */
    private final NumberedString emptybookeesmodelns, nobookeesmodelns;

    private final JPopupMenu tablecontextmenu;

    private final JButton searchbookeesbutt;

    private final EBuSDateField startrange, endrange;

    private final JComboBox<String> searchmodebox, bookeesbox;

    private final CenterSplitPanel centerpane;

    /**
     * Remark editor and its dialog are created together on the first forced call of
     * loadRemarkPanel and then reused.
     */
    private BookingRemarkEditPanel brepanel;

    private JDialog bredialog;

    /**
     * True only when the provider property edittripdata.displaybookee is exactly "name"; it
     * changes both the entry text and the model's sort mode.
     */
    private final boolean bookeesortbyname;

    private final TableHeaderConfigurationModel headerconfigmodel;

    private final OrgCapabilities capabilities;

    /**
     * Kept as fields so checkBillStateChangeEnable can enable them against the bill states before
     * the context menu is shown.
     */
    private final Action blockthisbillaction, makethisbillableaction;

    private final Action blockallbillaction, makeallbillableaction;

    /**
     * Stay null when the org lacks the needed capability or no task queue has state 20, so every
     * use checks for null.
     */
    private Action viewtaskaction, viewdamageaction;

    /**
     * Builds the whole UI and wires its listeners; nothing is loaded from the server here, as
     * bookee searches start only from the search button.
     */
    public TripDataEditFrame(TalkingMap<String, Object> modelref) {
        super(modelref);

        final Properties props = getProviderProperties();

        capabilities = (OrgCapabilities) admindata.get("ORGCAPABILITIES");

        // The null check is redundant for the equals call but keeps the intent explicit; any other
        // value or no value sorts and shows bookees by number.
        bookeesortbyname = props.get("edittripdata.displaybookee") != null && "name".equals(props.get("edittripdata.displaybookee"));

        // Each tolerance is parsed separately, so one bad property only disables its own
        // threshold; for example TOLERANCE.SHORTSTART=15 gives 900 seconds.
        try {
            shortstartdelay = Integer.parseInt(props.getProperty("TOLERANCE.SHORTSTART")) * 60;
        } catch (Exception e) {
            shortstartdelay = -1;
        }
        try {
            longstartdelay = Integer.parseInt(props.getProperty("TOLERANCE.LONGSTART")) * 60;
        } catch (Exception e) {
            longstartdelay = -1;
        }
        try {
            shortenddelay = Integer.parseInt(props.getProperty("TOLERANCE.SHORTEND")) * 60;
        } catch (Exception e) {
            shortenddelay = -1;
        }
        try {
            longenddelay = Integer.parseInt(props.getProperty("TOLERANCE.LONGEND")) * 60;
        } catch (Exception e) {
            longenddelay = -1;
        }

        // Price calculation is offered in the edit panel only if the current provider's org entry
        // has a non-empty PRICEENGINENAME; the loop stops at the first match.
        boolean hascalculation = false;
        for (Map entry : (List<Map>) ((Map) mcmodel.get("ADMINDATA")).get("FULLADMINORGDATA")) {
            if (entry.get("NR").equals(mcmodel.get("CURRENTPROVIDER")) && entry.containsKey("PRICEENGINENAME")
                    && ((String) entry.get("PRICEENGINENAME")).length() > 0) {
                hascalculation = true;
                break;
            }
        }

        currentselectedbookee = -1;

        rawbookees = new ArrayList<>();
        brt = new BookeesRetriever(null);

        // The two search modes, numbered 1 and 2, are labelled through teb; the chosen number is
        // sent with the bookee search and stored per org.
        List<NumberedString> nsl = new ArrayList<>();

        nsl.add(new NumberedString(1, teb.numericToI18N(1)));
        nsl.add(new NumberedString(2, teb.numericToI18N(2)));

        smbmodel = new NumberedStringComboBoxModel(nsl, false);

        bookeesmodel = new NumberedStringComboBoxModel(false);
        if (bookeesortbyname) {
            bookeesmodel.setSortByName(true);
        }

        bookingsmodel = new BookingTableModel();

        bookingsmodel.setHeaderScheme(BookingModelHelper.TRIPDATA);

        bookingsmodel.setBookingColorizer(new BColo());

        emptybookeesmodelns = new NumberedString(-1, RB.getString(rb, "label.empty.bookeesmodel"));
        nobookeesmodelns = new NumberedString(-1, RB.getString(rb, "label.no.bookeesmodel"));

        startrange = new EBuSDateField();
        endrange = new EBuSDateField();

        // Links the two date fields so focus moves between them as a pair.
        startrange.setFocusInBack(endrange);
        endrange.setFocusInFront(startrange);

        searchmodebox = new JComboBox<>();
        searchmodebox.setModel(smbmodel);

        Box searchL = Box.createHorizontalBox();
        searchL.add(Box.createHorizontalStrut(3));
        searchL.add(TOM.makeLinkedJLabel(rb, "label.from", startrange));
        searchL.add(Box.createHorizontalStrut(2));
        searchL.add(startrange);
        searchL.add(Box.createHorizontalStrut(5));
        searchL.add(TOM.makeJLabel(rb, "label.until"));
        searchL.add(Box.createHorizontalStrut(2));
        searchL.add(endrange);
        searchL.add(Box.createHorizontalStrut(5));
        searchL.add(TOM.makeJLabel(rb, "label.searchtype"));
        searchL.add(Box.createHorizontalStrut(2));
        searchL.add(searchmodebox);
        searchL.add(Box.createHorizontalGlue());
        searchbookeesbutt = TOM.makeJButton(rb, "button.searchbookees");
        searchL.add(searchbookeesbutt);
        searchL.add(Box.createHorizontalStrut(3));

        bookeesbox = new DynamicJComboBox<>();
        bookeesbox.setModel(bookeesmodel);

        Box subselL = Box.createHorizontalBox();
        subselL.add(Box.createHorizontalGlue());
        subselL.add(TOM.makeLinkedJLabel(rb, "label.bookeesbox", bookeesbox));
        subselL.add(Box.createHorizontalStrut(2));
        subselL.add(bookeesbox);
        subselL.add(Box.createHorizontalStrut(3));

        GridBagLayout gbl = GBC.gbl;

        JPanel upperPanel = new JPanel(gbl);
        upperPanel.add(searchL, GBC.rhorizelemC);
        upperPanel.add(new JSeparator(), GBC.separatorHC);
        upperPanel.add(subselL, GBC.rhorizelemC);
        upperPanel.add(new JSeparator(), GBC.separatorHC);

        bookingstable = new JTable();
        bookingstable.setModel(bookingsmodel);
        // The colorizing renderer is the default for all columns; the MapListTableCellManager
        // below overrides it for the task, damage and remark icon columns.
        bookingstable.setDefaultRenderer(Object.class, bookingsmodel.getColorizingCellRenderer());

        MapListTableCellManager mltcm = new MapListTableCellManager();
        mltcm.addRenderer("P_LEASTTASKSTATE", bookingsmodel.getTaskIconCellRenderer());
        mltcm.addRenderer("P_MINPLAYTASKSTATE", bookingsmodel.getTaskIconCellRenderer());
        mltcm.addRenderer("P_DAMAGESTATE", bookingsmodel.getDamageIconCellRenderer());
        mltcm.addRenderer("P_R", bookingsmodel.getRemarkIconCellRenderer());

        mltcm.addTo(bookingstable);

        // The header configuration starts from the current header scheme; the frame listens to it
        // as a PropertyChangeListener, and loadProperties later replaces it with the stored
        // configuration.
        TableHeaderConfigurator.addTo(bookingstable, headerconfigmodel = new TableHeaderConfigurationModel(bookingsmodel.getCurrentHeaderSchemeContent()));
        headerconfigmodel.addPropertyChangeListener(this);

        TableCellSizeAdjustor.adjustorForTable(bookingstable, 7);

        JPanel leftpanel = new JPanel(new BorderLayout());
        leftpanel.add(upperPanel, BorderLayout.NORTH);
        leftpanel.add(new JScrollPane(bookingstable), BorderLayout.CENTER);

        centerpane = new CenterSplitPanel(JSplitPane.VERTICAL_SPLIT);

        // The split pane is passed in as the edit panel's BookingTablePanel, so the panel drives
        // table selection and booking updates through CenterSplitPanel's forwarding methods.
        tdepanel = new TripDataEditPanel(this, centerpane, orgnr, hascalculation, Boolean.valueOf(props.getProperty("member.odometerdata", "false")), true);

        centerpane.setTopComponent(leftpanel);
        centerpane.setBottomComponent(tdepanel);

        // Gives 60 percent of extra height to the table part when the window is resized.
        centerpane.setResizeWeight(0.6);

        getContentPane().add(BorderLayout.CENTER, centerpane);

        // Each time the frame is shown the controls return to the initial state, with the bookee
        // box reset and the edit panel disabled.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                setStatus(INITDIALOGFINISHED);
            }
        });

        // Shared by both date fields and only reacts to the "date" property.
        PropertyChangeListener pcl = (PropertyChangeEvent evt) -> {
            if (evt.getPropertyName().equals("date")) {

                // When both dates are set and the end lies before the start, searching is blocked
                // and the bookee list is reset; in every other case, including one date still
                // empty, the search button is enabled.
                if (startrange.getDate() != null && endrange.getDate() != null && !endrange.getDate().equalsOrLaterThan(startrange.getDate())) {
                    searchbookeesbutt.setEnabled(false);
                    disableBookeeSelectors();
                    endrange.requestFocus();
                    bookingstable.clearSelection();
                } else {
                    searchbookeesbutt.setEnabled(true);
                    searchbookeesbutt.requestFocus();
                }
            }
        };

        startrange.addPropertyChangeListener(pcl);
        endrange.addPropertyChangeListener(pcl);

        // Reads dates and search mode at click time, clears old bookings and bookee data via
        // BOOKEESLOADING, then starts the burst; fillBookeeData runs when the burst finishes
        // correctly.
        searchbookeesbutt.addActionListener((ActionEvent e) -> {
            XDate fromdate = startrange.getDate();
            XDate untildate = endrange.getDate();
            int searchmode = smbmodel.GUI2NSIdx(searchmodebox.getSelectedIndex());
            bookingsmodel.clear();
            setStatus(BOOKEESLOADING);
            brt.setRequest(new ServerRequest(72210, fromdate, untildate, searchmode));
            sc.attachSyncBurstReceiver(brt);
        });

        // Entry numbers are rawbookees indices, so selecting the placeholder (-1) or the already
        // shown bookee does not reload.
        bookeesbox.addItemListener((ItemEvent evt) -> {
            int selected = bookeesmodel.GUI2NSIdx(bookeesbox.getSelectedIndex());
            if (selected >= 0 && selected != currentselectedbookee) {
                loadBookingList(selected);
            }
        });

        // Intermediate events while the user drags a selection are skipped, and so are events
        // during BOOKINGLISTLOADING, when rows are cleared and added.
        bookingstable.getSelectionModel().addListSelectionListener((ListSelectionEvent evt) -> {
            if (evt.getValueIsAdjusting() || status == BOOKINGLISTLOADING) {
                return;
            }
            selrow = bookingstable.getSelectedRow();

            if (selrow < 0) {
                setStatus(NOBOOKINGSELECTED);
            } else {
                loadCurrentlySelectedBooking(true);
            }

        });

        tablecontextmenu = new JPopupMenu();

        // Task and damage items need a task queue with state 20 plus the matching org capability;
        // the bill state items below are always added.
        if (((TaskQueueHandler) admindata.get("TASKQUEUES")).hasStateAnywhere(20)) {
            if (capabilities != null && capabilities.hasCap(orgnr, 1791)) {
                tablecontextmenu.add(new JMenuItem(TOM.makeAction(rb, "action.newplaytask", new NewTaskAction(true))));
                tablecontextmenu.add(new JMenuItem(viewtaskaction = TOM.makeAction(rb, "action.viewplaytask", new ViewTaskAction())));
            }
            if (capabilities != null && capabilities.hasCap(orgnr, 3600)) {
                tablecontextmenu.add(new JMenuItem(viewdamageaction = TOM.makeAction(rb, "action.viewdamage", new ViewDamageAction())));
            }
        }

        tablecontextmenu.addSeparator();

        // Both "this" actions act on the selected row only: one passes bill state 1250, the other
        // 1300.
        tablecontextmenu.add(new JMenuItem(blockthisbillaction = TOM.makeAction(rb, "action.blockthisbill", new BookingBillStateChanger(1250, false))));
        tablecontextmenu.add(new JMenuItem(makethisbillableaction = TOM.makeAction(rb, "action.makethisbillable", new BookingBillStateChanger(1300, false))));

        tablecontextmenu.addSeparator();

        // Same two target states as above, applied to every loaded booking.
        tablecontextmenu.add(new JMenuItem(blockallbillaction = TOM.makeAction(rb, "action.blockallbill", new BookingBillStateChanger(1250, true))));
        tablecontextmenu.add(new JMenuItem(makeallbillableaction = TOM.makeAction(rb, "action.makeallbillable", new BookingBillStateChanger(1300, true))));

        bookingstable.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                checkPopup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                checkPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                checkPopup(e);
            }

            // The popup trigger fires on press on some platforms and on release on others, so all
            // three mouse handlers route here; an empty table never shows the menu.
            private void checkPopup(MouseEvent e) {
                if (!e.isPopupTrigger() || bookingstable.getRowCount() < 1) {
                    return;
                }

                int row = bookingstable.rowAtPoint(e.getPoint());

                // A right-click on an unselected row selects it first so the menu actions apply to
                // the row under the mouse.
                if (!bookingstable.isRowSelected(row)) {
                    bookingstable.getSelectionModel().setSelectionInterval(row, row);
                }

                // Enables the menu items from the current row and the whole list just before the
                // menu opens, so their state always matches the data shown.
                checkBillStateChangeEnable();

                tablecontextmenu.show(bookingstable, e.getX(), e.getY());

            }
        });

        // The edit panel signals once a booking's trip data has arrived, which triggers its button
        // check through BOOKINGSELECTED.
        tdepanel.addPropertyChangeListener("tripdataloaded", (PropertyChangeEvent evt) -> {
            setStatus(BOOKINGSELECTED);
        });
    }

    /**
     * Sets the enabled state of each context menu action from the bill states, task states and
     * damage states of the bookings.
     */
    private void checkBillStateChangeEnable() {

        boolean tasksexist = false, damagesexist = false;

        // With no selected row the lookup throws and both single-row actions are disabled;
        // tasksexist and damagesexist then stay false.
        try {
            Map<String, Object> booking = bookingsmodel.getData().get(bookingstable.getSelectedRow());
            int billstate = (Integer) booking.get("BILLSTATE");

            // "Make billable" applies to bill states 1250 and 1100, "block" to 1300 and 1400; for
            // example a row at 1200 enables neither.
            makethisbillableaction.setEnabled(billstate == 1250 || billstate == 1100);
            blockthisbillaction.setEnabled(billstate == 1300 || billstate == 1400);

            // A booking counts as having tasks when MINPLAYTASKSTATE is present, and damages when
            // either damage state key is present.
            tasksexist = booking.get("MINPLAYTASKSTATE") != null;
            damagesexist = booking.get("DAMAGESTATECAUSER") != null || booking.get("DAMAGESTATEREPORTER") != null;
        } catch (Exception e) {
            makethisbillableaction.setEnabled(false);
            blockthisbillaction.setEnabled(false);
        }

        // The "all" actions are enabled if at least one row matches; rows without a BILLSTATE
        // throw on unboxing and are skipped.
        boolean hasblockable = false, hasmakeable = false;

        for (Map<String, Object> booking : bookingsmodel.getData()) {
            try {
                int billstate = (Integer) booking.get("BILLSTATE");

                hasmakeable |= billstate == 1250 || billstate == 1100;

                hasblockable |= billstate == 1300 || billstate == 1400;
            } catch (Exception e) {
            }
        }

        makeallbillableaction.setEnabled(hasmakeable);
        blockallbillaction.setEnabled(hasblockable);

        // The view actions exist only when the capability check in the constructor created them.
        if (viewtaskaction != null) {
            viewtaskaction.setEnabled(tasksexist);
        }
        if (viewdamageaction != null) {
            viewdamageaction.setEnabled(damagesexist);
        }
    }

    /**
     * Fetches two server results in one batch and applies them to the edit panel on the event
     * thread.
     */
    @Override
    public void continueInitDialog() {

        // Both requests are sent in one queryNE call, and the replies come back in request order:
        // index 0 for 51520, index 1 for 30920.
        ServerReply[] sra
                = sc.queryNE(new ServerRequest[]{
                    new ServerRequest(51520),
                    new ServerRequest(30920)});

        // The edit panel is only touched on the event dispatch thread.
        EventQueue.invokeLater(() -> {

            if (sra[0].getReplyType() == 20) {
                List<Map<String, Object>> rawlonglist = (List<Map<String, Object>>) sra[0].getResult();

                tdepanel.setSessionConnector(sc);

                tdepanel.initAddProps(rawlonglist);
            }

            // Bookee types are sorted in natural String order; if that request fails the panel
            // still gets an empty array rather than nothing.
            if (sra[1].getReplyType() == 20) {
                List<String> l = (List<String>) sra[1].getResult();
                String[] availables = l.stream().sorted().toArray(n -> new String[n]);
                tdepanel.setAvailableBookeeTypes(availables);
            } else {
                tdepanel.setAvailableBookeeTypes(new String[0]);
            }
        });
    }

    /**
     * Stores the new step and changes the controls for it; steps with no case leave the controls
     * as they are.
     */
    public void setStatus(int status) {

        this.status = status;

        switch (this.status) {
            // Search is enabled only if both dates are set; the date listener takes over once a
            // date changes.
            case INITDIALOGFINISHED -> {
                disableBookeeSelectors();
                searchbookeesbutt.setEnabled(startrange.getDate() != null && endrange.getDate() != null);
                startrange.requestFocus();
                tdepanel.setEnabled(false);
            }
            // Drops everything from the previous search so BookeesRetriever appends into an empty
            // rawbookees list.
            case BOOKEESLOADING -> {
                disableBookeeSelectors();
                currentselectedbookee = -1;
                rawbookees.clear();
                tdepanel.removeData();
            }
            // Adds the "none found" placeholder and enables the box so the message can be read.
            case NOBOOKEESLOADED -> {
                bookeesmodel.add(nobookeesmodelns);
                bookeesbox.setSelectedIndex(0);
                bookeesbox.setEnabled(true);
            }
            // Re-enables the table only if it was locked, then clears and disables the edit panel.
            case NOBOOKINGSELECTED -> {
                tdepanel.setDefaultTitles();
                if (!bookingstable.isEnabled()) {
                    enableNewBookingSelection(true);
                }
                tdepanel.setEnabled(false);
                tdepanel.removeData();
            }
            // Lets the user pick a row again once all booking parts have arrived.
            case BOOKINGLISTLOADED -> {
                enableNewBookingSelection(true);
            }
            // Locks the table and empties the edit panel while booking parts stream in.
            case BOOKINGLISTLOADING -> {
                tdepanel.removeData();
                tdepanel.setDefaultTitles();
                enableNewBookingSelection(false);
                tdepanel.setEnabled(false);
            }
            case BOOKEESLOADED -> {
                bookeesbox.setEnabled(true);
            }

            case BOOKINGSELECTED -> {
                tdepanel.checkButtons();
            }
            default -> {
            }
        }
    }

    /**
     * A disabled table is also greyed out, so a locked selection is visible.
     */
    public void enableNewBookingSelection(boolean enableNewBookingSelection) {
        bookingstable.setEnabled(enableNewBookingSelection);
        if (!enableNewBookingSelection) {
            bookingstable.setBackground(Color.LIGHT_GRAY);
        } else {
            bookingstable.setBackground(Color.WHITE);
        }
    }

    /**
     * With forceLoad false the remark dialog is refreshed only if it is already open; with
     * forceLoad true it is created if needed and shown.
     */
    protected void loadRemarkPanel(Map<String, Object> booking, boolean forceLoad) {

        if (!forceLoad && (bredialog == null || !bredialog.isVisible())) {
            return;
        }

        if (bredialog == null) {

            brepanel = new BookingRemarkEditPanel();

            brepanel.setMCModel(sc, mcmodel);

            // The dialog is owned by the outermost frame around the management center component.
            bredialog = brepanel.getDialog(QSwingUtilities.getOutermostFrameOf((Component) mcmodel.get("MANAGEMENTCENTER")));

            bredialog.pack();
        }

        // Admin mode and booking are set on every call, so the reused dialog always shows the
        // booking just passed.
        brepanel.setAdminMode(true);

        brepanel.initBooking(booking);

        bredialog.setVisible(true);
    }

    /**
     * Runs on the event thread after a bookee search finishes and rebuilds the bookee box from
     * rawbookees.
     */
    private void fillBookeeData() {

        // The previous pick is only remembered while the box is enabled; after a normal search
        // BOOKEESLOADING has disabled it, so the first entry is chosen.
        int currentselection = bookeesbox.isEnabled() ? bookeesmodel.GUI2NSIdx(bookeesbox.getSelectedIndex()) : -1;

        bookeesmodel.clear();

        // An empty result leaves just the "none found" placeholder.
        if (rawbookees.size() == 0) {
            setStatus(NOBOOKEESLOADED);
        } else {

            List<NumberedString> list = new ArrayList<>();

            // Each entry is numbered with its position in rawbookees, which keeps the link to the
            // raw row after sorting.
            for (int i = 0; i < rawbookees.size(); ++i) {
                list.add(makeBookeeBoxEntry(i, rawbookees.get(i)));
            }

            Collections.sort(list, nscomp);

            bookeesmodel.setContent(list);
            // Setting the selection can fire the item listener, which loads that bookee's bookings
            // unless it is already shown.
            bookeesbox.setSelectedIndex(currentselection > -1 && currentselection < rawbookees.size()
                    ? bookeesmodel.NS2GUIIdx(currentselection)
                    : 0);

            setStatus(BOOKEESLOADED);
        }
    }

    /**
     * Builds a bookee's label, leading with name or number depending on bookeesortbyname, and adds
     * the real bookee when REALBOOKEENRINORG is present.
     */
    private NumberedString makeBookeeBoxEntry(int pos, Map<String, Object> bookee) {

        String realbookeename = (String) bookee.get("REALBOOKEENAME");
        String bookeename = (String) bookee.get("BOOKEENAME");
        String bookeeproductname = (String) bookee.get("BOOKEEPRODUCTNAME");
        Integer realbookeenr = (Integer) bookee.get("REALBOOKEENRINORG");
        Integer bookeenr = (Integer) bookee.get("BOOKEENRINORG");

        // Example with real bookee "A" number 7, bookee "B" number 12: by name "A, 12/B (7)", by
        // number "7 (A, 12/B)"; without a real bookee and product "P": "B (12/P)" or "12 (B/P)".
        if (bookeesortbyname) {
            return new NumberedString(pos, realbookeenr != null ? (realbookeename + ", " + bookeenr + "/" + bookeename + " (" + realbookeenr + ")") : (bookeename + " (" + bookeenr + "/" + bookeeproductname + ")"));
        } else {
            return new NumberedString(pos, realbookeenr != null ? (realbookeenr + " (" + realbookeename + ", " + bookeenr + "/" + bookeename + ")") : (bookeenr + " (" + bookeename + "/" + bookeeproductname + ")"));
        }
    }

    /**
     * Puts the "empty" placeholder back and disables the box, so any later selection event carries
     * number -1 and is ignored.
     */
    private void disableBookeeSelectors() {
        bookeesbox.setEnabled(false);
        bookeesmodel.clear();
        bookeesmodel.add(emptybookeesmodelns);
        bookeesbox.setSelectedIndex(0);
    }

    /**
     * Streams the bookings of one bookee for the current date range into the table; index is a
     * rawbookees position taken from the combo entry.
     */
    private void loadBookingList(int index) {

        currentselectedbookee = index;

        // Clears the old bookings before setStatus locks the table, so the edit panel and the
        // table start empty together.
        bookingsmodel.clear();

        setStatus(BOOKINGLISTLOADING);

        sc.attachSyncBurstReceiver(new SyncBurstReceiver<Map<String, Object>>() {

            @Override
            public ServerReply initBurst() {

                // Two preliminary queries are sent before the booking query and their replies are
                // not used; only the third reply starts the burst.
                sc.queryNE(235, 15);

                sc.queryNE(260);

                // The dates are read when the burst starts, not when the bookee was chosen.
                return sc.queryNE(72220,
                        startrange.getDate(),
                        endrange.getDate(),
                        rawbookees.get(currentselectedbookee).get("BOOKEE"));
            }

            @Override
            public void handleBurstPart(List<Map<String, Object>> part) {
                // Burst parts may arrive off the event thread, so each part is added to the model
                // on the event thread.
                EventQueue.invokeLater(() -> {
                    bookingsmodel.addBookings(part);
                });
            }

            // An interrupted load empties the table; the status stays at BOOKINGLISTLOADING, so
            // the table stays locked.
            @Override
            public void finishedByInterrupt() {
                EventQueue.invokeLater(() -> {
                    bookingsmodel.clear();
                });
            }

            @Override
            public void finishedCorrectly() {
                EventQueue.invokeLater(() -> {
                    setStatus(BOOKINGLISTLOADED);
                });
            }
        });
    }

    /**
     * Does nothing without a selected row; otherwise passes the row's booking map to the edit
     * panel.
     */
    public void loadCurrentlySelectedBooking(boolean forceLoad) {
        if (selrow < 0) {
            return;
        }
        tdepanel.loadBookingData(bookingsmodel.getData().get(selrow), forceLoad);
        setStatus(BOOKINGSELECTED);
    }

    /**
     * Moves the selection down one row or, with ready2bill, to the next row that is ready to bill,
     * and scrolls it into view.
     */
    public void incSelectedBooking(boolean ready2bill) {
        // Already on the last row, or an empty table (both values -1), means nothing to do.
        if (bookingstable.getSelectedRow() == bookingstable.getRowCount() - 1) {
            return;
        }

        int currsrow = bookingstable.getSelectedRow();

        ++currsrow;

        // A row counts as ready when its BILLSTATE is 1200, or when it has no BILLSTATE and no
        // ASSTATE.
        if (ready2bill) {
            for (; currsrow < bookingstable.getRowCount(); ++currsrow) {
                Map<String, Object> booking = bookingsmodel.getData().get(currsrow);

                Integer billablestate = (Integer) booking.get("BILLSTATE");

                if (billablestate != null ? billablestate == 1200 : (Integer) booking.get("ASSTATE") == null) {
                    break;
                }
            }
        }

        // If no ready row follows, the search runs past the end and the selection lands on the
        // last row; for example, from row 2 of 5 with no match it ends at row 4.
        if (currsrow >= bookingstable.getRowCount()) {
            currsrow = bookingstable.getRowCount() - 1;
        }

        bookingstable.setRowSelectionInterval(currsrow, currsrow);
        bookingstable.scrollRectToVisible(bookingstable.getCellRect(bookingstable.getSelectedRow(), bookingstable.getSelectedColumn(), true));

    }

    /**
     * Mirror of incSelectedBooking going upwards, with the same ready-to-bill test.
     */
    public void decSelectedBooking(boolean ready2bill) {
        if (bookingstable.getSelectedRow() == 0) {
            return;
        }

        int currsrow = bookingstable.getSelectedRow();

        --currsrow;

        if (ready2bill) {
            for (; currsrow >= 0; --currsrow) {
                Map<String, Object> booking = bookingsmodel.getData().get(currsrow);

                Integer billablestate = (Integer) booking.get("BILLSTATE");

                if (billablestate != null ? billablestate == 1200 : (Integer) booking.get("ASSTATE") == null) {
                    break;
                }
            }
        }

        // If no earlier row is ready the selection lands on the first row.
        if (currsrow < 0) {
            currsrow = 0;
        }
        bookingstable.setRowSelectionInterval(currsrow, currsrow);
        bookingstable.scrollRectToVisible(bookingstable.getCellRect(bookingstable.getSelectedRow(), bookingstable.getSelectedColumn(), true));
    }

    /**
     * Restores divider, date range, search mode and table header layout, stored per org number
     * except the header layout.
     */
    @Override
    protected void loadProperties() {
        super.loadProperties();
        try {
            // Falls back to 200 pixels when no divider position is stored or it is not a number.
            centerpane.setDividerLocation(Integer.parseInt(myproperties.getProperty("split1" + "-" + orgnr)));
        } catch (Exception e) {
            centerpane.setDividerLocation(200);
        }
        // Both dates are restored only as a valid pair; a missing date, a bad value or an end
        // before the start clears both fields.
        try {
            XDate dstart = XDate.create(myproperties.getProperty("startrange-" + orgnr));
            XDate dend = XDate.create(myproperties.getProperty("endrange-" + orgnr));
            if (!dend.equalsOrLaterThan(dstart)) {
                throw new Exception();
            }
            startrange.setDate(dstart);
            endrange.setDate(dend);
        } catch (Exception e) {
            startrange.invaliDate();
            endrange.invaliDate();
        }
        try {
            // An unknown or missing search mode falls back to the first entry.
            searchmodebox.setSelectedIndex(smbmodel.NS2GUIIdx(Integer.parseInt(myproperties.getProperty("searchmode-" + orgnr))));
        } catch (Exception e) {
            searchmodebox.setSelectedIndex(0);
        }

        // Uses the current configuration as default, so nothing changes when no header layout is
        // stored.
        headerconfigmodel.putConfiguration(myproperties.getProperty(getClass().getName() + ".tableheaderconfig", headerconfigmodel.getConfiguration()));

        tdepanel.loadProperties();
    }

    /**
     * Saves the values that loadProperties reads back, under the same keys.
     */
    @Override
    protected void storeProperties() {
        super.storeProperties();
        myproperties.setProperty("split1" + "-" + orgnr, Integer.toString(centerpane.getDividerLocation()));
        XDate dstart = startrange.getDate();
        // An empty date field leaves the previously stored value in place rather than removing it.
        if (dstart != null) {
            myproperties.setProperty("startrange-" + orgnr, dstart.toString());
        }
        XDate dend = endrange.getDate();
        if (dend != null) {
            myproperties.setProperty("endrange-" + orgnr, dend.toString());
        }
        // The mode number, not the GUI index, is stored, so the stored value survives a change in
        // entry order.
        myproperties.setProperty("searchmode-" + orgnr, Integer.toString(smbmodel.GUI2NSIdx(searchmodebox.getSelectedIndex())));

        myproperties.setProperty(getClass().getName() + ".tableheaderconfig", headerconfigmodel.getConfiguration());

        tdepanel.storeProperties();
    }

    /**
     * Receives the bookee search burst; parts are appended to rawbookees and the combo box is
     * filled once the burst finishes correctly.
     */
    protected class BookeesRetriever extends BookeeInfoBurstReceiver {

        public BookeesRetriever(Map<Object, Map<String, Object>>[] contentcaches) {
            super(null, contentcaches);
        }

        @Override
        public void finishedCorrectly() {
            // fillBookeeData touches Swing components, so it is moved to the event thread.
            SwingUtilities.invokeLater(() -> {
                fillBookeeData();
            });
        }

        /**
         * Parts go through uncache before they are appended to rawbookees.
         */
        @Override
        public void handleBurstPart(List<Map<String, Object>> part) {
            uncache(part);
            rawbookees.addAll(part);
        }
    }

    /**
     * Writes the row and cell background colours straight into each booking map under BGCOLOR
     * keys.
     */
    private class BColo implements BookingColorizer {

        public BColo() {
        }

        @Override
        public Map<String, Object> insertBackgroundColor(Map<String, Object> booking) {

            // Colour rows with a BILLSTATE other than 1200, or without BILLSTATE when the STATE is
            // outside 3200, 3270 and 3250 or km data exist; all others turn yellow, for example
            // BILLSTATE 1200.
            if ((booking.containsKey("BILLSTATE") && ((Integer) booking.get("BILLSTATE")) != 1200)
                    || (!booking.containsKey("BILLSTATE") && (booking.containsKey("STATE") && ((Integer) booking.get("STATE")) != 3200 && ((Integer) booking.get("STATE")) != 3270 && ((Integer) booking.get("STATE")) != 3250 || booking.containsKey("DRIVENKM") || booking.containsKey("STARTKM") && booking.containsKey("ENDKM")))) {

                // Inside that group: 1600 and above grey, 1250 dark orange, 1225 red, anything
                // else green; for example BILLSTATE 1300 or no BILLSTATE with DRIVENKM is green.
                if (booking.containsKey("BILLSTATE") && ((Integer) booking.get("BILLSTATE")) >= 1600) {

                    booking.put("BGCOLOR", Color.LIGHT_GRAY);

                } else if (booking.containsKey("BILLSTATE") && (Integer) booking.get("BILLSTATE") == 1250) {

                    booking.put("BGCOLOR", Color.orange.darker());

                } else if (booking.containsKey("BILLSTATE") && (Integer) booking.get("BILLSTATE") == 1225) {

                    booking.put("BGCOLOR", Color.red);

                } else {

                    booking.put("BGCOLOR", Color.green);

                }

            } else {

                booking.put("BGCOLOR", Color.yellow);

            }

            // Checks use start and use end against the booked times and colours those two cells
            // when the gap passes a tolerance.
            XDate userstart = (XDate) booking.get("USESTART");
            XDate useend = (XDate) booking.get("USEEND");

            Color startcolor = null;
            Color endcolor = null;

            if (userstart != null) {

                XDate start = (XDate) booking.get("START");

                // Only a use start earlier than the booked start is measured.
                if (start.laterThan(userstart)) {

                    long diff = XDate.immutable(userstart).distance(start).asSeconds();

                    // With short 900 s and long 1800 s: a gap of 600 s gives no colour, 1200 s
                    // orange, 2000 s red; a tolerance of -1 never triggers its colour.
                    startcolor = (diff < longstartdelay || longstartdelay < 0) ? (diff < shortstartdelay || shortstartdelay < 0) ? null : Color.ORANGE : Color.RED;

                }
            }

            if (useend != null) {

                XDate end = (XDate) booking.get("END");

                if (useend.laterThan(end)) {

                    long diff = XDate.immutable(useend).distance(end).asSeconds();

                    // Same rule for a use end later than the booked end, using the end tolerances.
                    endcolor = (diff < longenddelay || longenddelay < 0) ? (diff < shortenddelay || shortenddelay < 0) ? null : Color.ORANGE : Color.RED;

                }
            }

            // Old cell colours are removed when no gap remains, because the map is reused on every
            // colouring pass.
            if (startcolor != null) {
                booking.put("BGCOLOR_P_USESTART", startcolor);
            } else {
                booking.remove("BGCOLOR_P_USESTART");
            }

            if (endcolor != null) {
                booking.put("BGCOLOR_P_USEEND", endcolor);
            } else {
                booking.remove("BGCOLOR_P_USEEND");
            }

            return booking;
        }
    }

    /**
     * Creates a task for the booking in selrow after fetching its entity references from the
     * server.
     */
    private class NewTaskAction extends AbstractAction {

        private final boolean newsystem;

        public NewTaskAction(boolean newsystem) {
            this.newsystem = newsystem;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            Map<String, Object> booking = bookingsmodel.getData().get(selrow);

            if (booking == null) {
                return;
            }

            // The server call runs on the async dispatcher to keep the event thread free; its
            // reply is handled back on the event thread.
            AsyncEventDispatcher.invokeLater(() -> {

                ServerReply sr = sc.queryNE(30630, booking.get("_IORGNR"), booking.get("SEQINORG"));

                EventQueue.invokeLater(() -> {

                    if (sr.getReplyType() != 20) {
                        ((JLabeller) mcmodel.get("FOOTER")).setText(ServerMessages.generateMessage(sr.getResult()));
                        return;
                    }

                    // The constructor only builds this action with true, so the TaskCreationAction
                    // path is the one taken from the menu.
                    if (!newsystem) {

                        mcmodel.put("OVERRIDEPROVIDER", booking.get("_IORGNR"));

                        TaskEditFrame tef = (TaskEditFrame) ((ManagementCenter) mcmodel.get("MANAGEMENTCENTER")).openFrame(TaskEditFrame.class, TripDataEditFrame.this);
                        tef.setupEnvironment(1, (List<EntityReference>) sr.getResult());
                        // Task changes are written back into the booking map and shown in the
                        // table and edit panel.
                        tef.addPropertyChangeListener("taskneworchanged", (PropertyChangeEvent evt) -> {
                            int newstate = (int) evt.getNewValue();
                            // LEASTTASKSTATE only goes down: with 30 stored, a new state 20 is
                            // written and 40 is ignored.
                            if (booking.containsKey("LEASTTASKSTATE") && newstate >= (int) booking.get("LEASTTASKSTATE")) {
                                return;
                            }
                            booking.put("LEASTTASKSTATE", newstate);
                            bookingsmodel.prepareBookingMap(booking);
                            bookingsmodel.fireTableDataChanged();
                            tdepanel.loadBookingData(booking, false);
                        });
                    } else {
                        new TaskCreationAction().fire((Integer) booking.get("_IORGNR"), TripDataEditFrame.this, (List<EntityReference>) sr.getResult(), TaskCreationType.BOOKING, false);
                    }
                });
            });
        }
    }

    /**
     * Opens the task list filtered for the selected booking's sequence number within its org.
     */
    private class ViewTaskAction extends AbstractAction {

        public ViewTaskAction() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            Map<String, Object> booking = bookingsmodel.getData().get(selrow);

            if (booking == null) {
                return;
            }

            int orgnr = (Integer) booking.get("_IORGNR");
            int seqinorg = (Integer) booking.get("SEQINORG");

            new ParameterBrowserAction().fire("/nc/tasks/filterforbooking/" + seqinorg, orgnr, TripDataEditFrame.this, null);
        }
    }

    /**
     * Opens the damage list filtered for the selected booking, the same way as ViewTaskAction.
     */
    private class ViewDamageAction extends AbstractAction {

        public ViewDamageAction() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            Map<String, Object> booking = bookingsmodel.getData().get(selrow);

            if (booking == null) {
                return;
            }

            int orgnr = (Integer) booking.get("_IORGNR");
            int seqinorg = (Integer) booking.get("SEQINORG");

            new ParameterBrowserAction().fire("/nc/damages/filterforbooking/" + seqinorg, orgnr, TripDataEditFrame.this, null);
        }
    }

    /**
     * The split pane doubles as the BookingTablePanel handed to the edit panel; every method
     * forwards to the frame's table, model or navigation.
     */
    private class CenterSplitPanel extends JSplitPane implements BookingTablePanel {

        public CenterSplitPanel(int orientation) {
            super(orientation);
        }

        @Override
        public void updateBookingData(Map<String, Object> booking) {
            bookingsmodel.updateBooking(booking);
        }

        @Override
        public TalkingMap<String, Object> getModel() {
            return mcmodel;
        }

        @Override
        public void enableNewBookingSelection(boolean newbooking) {
            TripDataEditFrame.this.enableNewBookingSelection(newbooking);
        }

        @Override
        public JTable getBookingsTable() {
            return bookingstable;
        }

        @Override
        public void incSelectedBooking(boolean ready2bill) {
            TripDataEditFrame.this.incSelectedBooking(ready2bill);
        }

        @Override
        public void decSelectedBooking(boolean ready2bill) {
            TripDataEditFrame.this.decSelectedBooking(ready2bill);
        }

    }

    /**
     * Changes bill states through the base action, for the selected row or for all loaded rows,
     * and refreshes the table afterwards.
     */
    private class BookingBillStateChanger extends BookingBillStateChangeAction {

        private final boolean handleall;

        public BookingBillStateChanger(int state, boolean handleall) {
            super(state, TripDataEditFrame.this);
            this.handleall = handleall;
        }

        @Override
        protected void fireDataChange() {
            bookingsmodel.fireTableDataChanged();
        }

        /**
         * Returns every loaded booking when handleall is set, otherwise just the selected one, or
         * null when no row is selected.
         */
        @Override
        protected Map<String, Object>[] getHandleBookings() {
            Map<String, Object>[] data;
            if (handleall) {
                data = bookingsmodel.getData().toArray(new Map[bookingsmodel.getData().size()]);
            } else {
                int srow = bookingstable.getSelectedRow();

                if (srow > -1) {
                    data = new Map[]{bookingsmodel.getData().get(srow)};
                } else {
                    data = null;
                }
            }
            return data;
        }

        @Override
        protected void prepareBookingMap(Map<String, Object> booking) {
            bookingsmodel.prepareBookingMap(booking);
        }

        @Override
        protected ServerReply sendStateChange(Integer state, Integer id) {
            // Sends request 36225 with the booking id and itargetstate.
            return sc.queryNE(36225, id, itargetstate);
        }
    }
}
