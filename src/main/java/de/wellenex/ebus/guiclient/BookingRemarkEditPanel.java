/*
 * Provides a Swing panel for listing, adding, editing and deleting the remarks attached to one
 * booking, with each remark's type held as a bit mask of the REMARKTYPES values. initBooking sets
 * the booking, shows a summary line, and fills the table either from the booking map's cached
 * REMARKLIST or from a server burst load. Selecting a row, typing and ticking type boxes all go
 * through checkEditResults into changeState, a small state machine that enables or disables the
 * buttons and fields. Store and delete send their server query on AsyncEventDispatcher, then
 * switch back to the event queue to show errors or reload and reset the state. A separate call,
 * loadRemarkPhrases, fetches named text phrases once and hands them to the text template manager
 * attached to the remark field.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.MapListTableCellManager;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MultiLineTableRenderer;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.swing.TextTemplateWindowManager;
import de.wellenex.ebus.util.BookingRemarkType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class BookingRemarkEditPanel extends AdditionalBookingDataPanel
        implements Controller {

    /**
     * Panel states handled by changeState; mystate holds the current one, and every value fired as
     * the "STATE" property comes from this set.
     */
    public final static int NOBOOKING = 1,
                            BOOKINGNOSEL = 2,
                            BOOKINGNOEDITSEL = 3,
                            BOOKINGSEL = 4,
                            NEWSTARTED = 5,
                            NEWEDIT = 6,
                            OLDEDIT = 7;
    /**
     * 319 = 256+32+16+8+4+2+1, so by default every type box is enabled except those for 64 and
     * 128.
     */
    public final static int DEFAULTENABLEDREMARKTYPES = 319;
    /**
     * Type bits in checkbox order; remarktypebox[i] stands for REMARKTYPES[i], and a remark's TYPE
     * is the OR of the bits whose boxes are ticked.
     */
    private static final int[] REMARKTYPES = new int[]{32,
                                                       256,
                                                       64,
                                                       128,
                                                       1,
                                                       2,
                                                       4,
                                                       8,
                                                       16};
    /**
     * Admin table headers; the ".mnem" columns are the per-type Boolean keys that prepareRemark
     * adds, followed by the derived date, inserter and remark columns.
     */
    private static final String[] admintabletitle = {"SELFBILL.mnem",
                                                     "CUSTOMER.mnem",
                                                     "SYSTEM.mnem",
                                                     "ACCESSSYS.mnem",
                                                     "FINANCE.mnem",
                                                     "TECHVEHICLE.mnem",
                                                     "TECHPLACE.mnem",
                                                     "TECHBACKEND.mnem",
                                                     "TECHOFFICE.mnem",
                                                     "P_INSERTED",
                                                     "P_INSERTER",
                                                     "P_REMARK"};
    /**
     * Member table headers: only the column of the type that setAdminMode keeps visible outside
     * admin mode, plus the derived columns.
     */
    private static final String[] membertabletitle = {"SELFBILL.mnem",
                                                      "P_INSERTED",
                                                      "P_INSERTER",
                                                      "P_REMARK"};
    private final MapListTableModel remarktablemodel;
    private final JTextField remarkfield;
    private final JCheckBox[] remarktypebox;
    private final JButton delbutt, newbutt, storebutt, stopbutt, closebutt;
    private final JTable remarktable;
    private final JLabel bookinginfo;
    private boolean adminmode;
    private final JPanel northpanel, centerpanel, southpanel;
    /**
     * bookingrefnr is sent with store and load requests; mystate starts at -1 so the first
     * changeState call always takes effect.
     */
    private int myinserter, bookingrefnr, mystate;
    /**
     * currentremark is the table row being edited, or null for a new remark; currentbooking is the
     * map passed to initBooking, whose REMARKLIST entry acts as a cache.
     */
    private Map<String, Object> currentremark, currentbooking;
    private final Object[] optiondialogoptions;
    private final Object optiondialogdefault;
    private final List<Map<String, Object>> bookingremarkphrases;
    private final TextTemplateWindowManager ttwm;
    private final JPopupMenu tablecontextmenu;
    /**
     * stateswitching blocks re-entrant changeState calls; remarkphrasesloaded is set only after a
     * phrase load finishes correctly.
     */
    private boolean stateswitching, hideonreaderror, northpanelvisible,
                    hidebuttons, loadafterstore, remarkphrasesloaded;
    /**
     * Bit mask of type boxes that enableTypeBoxes may enable; it is kept from one booking to the
     * next unless initEnabledRemarkTypes finds a new value.
     */
    private int enabledremarktypes = DEFAULTENABLEDREMARKTYPES;
    /**
     * The caller's listener currently registered on the close button, tracked so that
     * enableCloseButton can swap it out.
     */
    private ActionListener closebuttal;

    public BookingRemarkEditPanel() {
        // Adds the remark type texts to the panel's bundle, but only when rb is hierarchical.
        if (rb instanceof HierarchicalResourceBundle) {
            ((HierarchicalResourceBundle) rb).addBundle(RB
                    .getBundle(BookingRemarkType.class));
        }
        loadafterstore = true;
        hidebuttons = false;

        remarktablemodel = new MapListTableModel(rb);
        bookingremarkphrases = new ArrayList<>();

        remarktypebox = new JCheckBox[REMARKTYPES.length];

        //north panel
        northpanel = new JPanel(GBC.gbl);
        northpanel.add(bookinginfo = new JLabel(" "), GBC.rhorizelemC);
        northpanel.add(new JSeparator(), GBC.separatorHC);

        //center panel
        centerpanel = new JPanel(GBC.gbl);
        centerpanel
                .add(new JScrollPane(remarktable = new JTable(remarktablemodel)),
                     GBC.expandingtableC);

        JPanel sp = new JPanel(GBC.gbl);
        sp.setBorder(BorderFactory.createTitledBorder(RB
                .getString(rb, "title.remark")));
        sp.add(remarkfield = new JTextField(), GBC.rhorizelemC);

        centerpanel.add(sp, GBC.rhorizelemcenteredC);

        final JPanel tn = new JPanel(GBC.gbl);
        tn.setBorder(BorderFactory.createTitledBorder(RB
                .getString(rb, "title.type")));
        // Only ticking or unticking a box by the user fires this; setSelected calls made by the
        // code do not fire action events.
        ActionListener typecheck = event -> {
            checkEditResults();
        };

        for (int i = 0; i < REMARKTYPES.length; i++) {
            remarktypebox[i] = new JCheckBox(BookingRemarkType.instance
                    .numericToI18N(REMARKTYPES[i])
                                             + " (" + BookingRemarkType.instance
                    .numericToI18N(REMARKTYPES[i], "mnem") + ")");
            remarktypebox[i].addActionListener(typecheck);
            // Boxes at i = 2, 5 and 8, and the last box, get GBC.relemC; the others get GBC.elemC.
            tn.add(remarktypebox[i],
                   (i != REMARKTYPES.length - 1) && ((i % 3) != 2) ? GBC.elemC :
                   GBC.relemC);
        }
        centerpanel.add(tn, GBC.rhorizelemcenteredC);

        //south panel
        southpanel = new JPanel(GBC.gbl);
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());

        box.add(newbutt = TOM.makeJButton(rb, "butt.new"));
        box.add(storebutt = TOM.makeJButton(rb, "butt.store"));
        box.add(delbutt = TOM.makeJButton(rb, "butt.del"));
        box.add(stopbutt = TOM.makeJButton(rb, "butt.stop"));

        box.add(Box.createHorizontalGlue());
        box.add(closebutt = TOM.makeJButton(rb, "butt.back"));
        southpanel.add(box, GBC.rhorizelemC);
        southpanel.setVisible(!hidebuttons);

        setLayout(new BorderLayout());
        add("North", northpanel);
        add("Center", centerpanel);
        add("South", southpanel);

        MapListTableCellManager.addTo(remarktable, "P_REMARK",
                                      new MultiLineTableRenderer());
        TableCellSizeAdjustor.adjustorForTable(remarktable, 7);
        remarktable.setPreferredScrollableViewportSize(new Dimension(100, 60));
        // This built-in listener always resets to NOBOOKING; a listener given to enableCloseButton
        // runs in addition to it.
        closebutt.addActionListener(event -> changeState(NOBOOKING));

        newbutt.addActionListener(event -> performNewButt());

        storebutt.addActionListener(event -> {
            // Store is disabled before validation and the query. If validation fails it stays
            // disabled until an edit re-runs checkEditResults; after a failed reply,
            // performStoreButt enables it again.
            storebutt.setEnabled(false);
            if (isRemarkValid()) {
                performStoreButt(null);
            }

        });

        delbutt.addActionListener(event -> performDelButt());

        stopbutt.addActionListener(event -> performStopButt());

        this.ttwm = new TextTemplateWindowManager(remarkfield);

        remarkfield.getDocument()
                .addDocumentListener(new DocumentListener() {
                    public void insertUpdate(DocumentEvent event) {
                        doUpdate();
                    }

                    public void removeUpdate(DocumentEvent event) {
                        doUpdate();
                    }

                    // Plain text fields send no attribute changes that matter here, so only
                    // insertions and removals re-check the edit.
                    public void changedUpdate(DocumentEvent event) {
                    }

                    private void doUpdate() {
                        checkEditResults();
                    }
                }
                );

        remarktable.getSelectionModel()
                .addListSelectionListener(event -> {
                    if (event.getValueIsAdjusting()) {
                        return;
                    }
                    // The view row index is used directly as an index into the model's data list.
                    int n = remarktable.getSelectedRow();
                    if (n > -1) {
                        currentremark = remarktablemodel.getData()
                                .get(n);
                        Boolean changeable = (Boolean) currentremark
                                .get("CHANGEABLE");
                        String rs = (String) currentremark.get(
                                "REMARK");
                        // setText fires the document listener, which runs checkEditResults before
                        // the boxes below are updated; the changeState call at the end then sets
                        // the final state from CHANGEABLE.
                        remarkfield.setText(
                                rs == null ? "" : rs);
                        // Example: TYPE 33 ticks the boxes for 32 and 1 and clears all the others.
                        int t = (Integer) currentremark.get(
                                "TYPE");
                        for (int i = 0; i < REMARKTYPES.length; i++) {
                            remarktypebox[i]
                                    .setSelected((t & REMARKTYPES[i]) > 0);
                        }
                        changeState(
                                changeable != null && changeable.booleanValue() ?
                                BOOKINGSEL : BOOKINGNOEDITSEL);
                    }
                });
        // Option 0 is "yes". performDelButt only deletes when the dialog returns 0, and "no" is
        // the default button.
        optiondialogoptions = new Object[]{RB
                    .getString(rb, "butt.yes"),
                    RB.getString(rb, "butt.no")};
        optiondialogdefault = optiondialogoptions[1];
        closebutt.setVisible(false);
        // Starting at false makes setAdminMode(true) see a change, so it sets the table header and
        // box visibility.
        adminmode = false;
        setAdminMode(true);
        myinserter = -1;
        mystate = -1;
        stateswitching = false;
        hideonreaderror = false;
        northpanelvisible = true;
        tablecontextmenu = new JPopupMenu();
        tablecontextmenu.add(new JMenuItem(TOM.makeAction(rb,
                                                          "butt.del",
                                                          new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                // The menu item does nothing until a server connection exists and a row is
                // selected.
                if (sc == null || remarktable.getSelectedRow() < 0) {
                    return;
                }
                performDelButt();
            }
        }
        )
        ));

        remarktable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                checkPopup(me);
            }

            public void mouseClicked(MouseEvent me) {
                checkPopup(me);
            }

            public void mouseReleased(MouseEvent me) {
                checkPopup(me);
            }

            private void checkPopup(MouseEvent me) {
                // isPopupTrigger is checked on press, click and release because platforms differ
                // on which mouse event marks the popup trigger.
                if (me.isPopupTrigger() && remarktable.getRowCount() > 0) {
                    int n = remarktable
                            .rowAtPoint(me.getPoint());
                    // Right-clicking an unselected row selects it first, so the delete item acts
                    // on the row under the pointer.
                    if (!remarktable.isRowSelected(n)) {
                        remarktable.getSelectionModel()
                                .setSelectionInterval(n,
                                                      n);
                    }
                    tablecontextmenu.show(remarktable,
                                          me.getX(),
                                          me.getY());
                }
            }
        }
        );
        // Same as changeState(NOBOOKING).
        changeState(1);
    }

    /**
     * The parameter shadows the field: mystate is the requested state and this.mystate is the
     * current one. Calls made off the event queue are re-posted to it, so all widget changes
     * happen there.
     */
    private void changeState(int mystate) {
        if (!EventQueue.isDispatchThread()) {
            final int newState = mystate;
            EventQueue.invokeLater(() -> {
                changeState(newState);
            });
            return;
        }
        // A request for the current state is ignored. stateswitching is needed because the setText
        // calls below fire the document listener, which calls checkEditResults and then
        // changeState again; the guard turns those nested calls into no-ops.
        if (mystate != this.mystate && !stateswitching) {
            stateswitching = true;
            switch (mystate) {
                case NOBOOKING: //initial
                    remarktablemodel.clear();
                    bookinginfo.setText(" ");
                    delbutt.setEnabled(false);
                    newbutt.setEnabled(false);
                    storebutt.setEnabled(false);
                    stopbutt.setEnabled(false);
                    remarkfield.setText("");
                    remarkfield.setEnabled(false);
                    for (int i = 0; i < remarktypebox.length; i++) {
                        remarktypebox[i].setEnabled(false);
                        remarktypebox[i].setSelected(false);
                    }
                // Unlike BOOKINGNOSEL, this state also empties the table.
                break;
                case BOOKINGNOSEL: //booking loaded
                    currentremark = null;
                    remarktable.clearSelection();
                    delbutt.setEnabled(false);
                    newbutt.setEnabled(true);
                    storebutt.setEnabled(false);
                    stopbutt.setEnabled(false);
                    remarkfield.setText("");
                    remarkfield.setEnabled(false);
                    for (int i = 0; i < remarktypebox.length; i++) {
                        remarktypebox[i].setEnabled(false);
                        remarktypebox[i].setSelected(false);
                    }
                break;
                // Keeps the selected remark's text and ticks, so they can be read but not changed.
                case BOOKINGNOEDITSEL: //selected not editable remark
                    delbutt.setEnabled(false);
                    newbutt.setEnabled(false);
                    storebutt.setEnabled(false);
                    stopbutt.setEnabled(false);
                    remarkfield.setEnabled(false);
                    for (int i = 0; i < remarktypebox.length; i++) {
                        remarktypebox[i].setEnabled(false);
                    }
                break;
                case BOOKINGSEL: //selected editable remark
                    delbutt.setEnabled(true);
                    newbutt.setEnabled(true);
                    storebutt.setEnabled(false);
                    stopbutt.setEnabled(false);
                    remarkfield.setEnabled(true);
                    // Only boxes whose bit is in enabledremarktypes become editable.
                    enableTypeBoxes();
                break;
                case NEWSTARTED: //new editable remark
                    currentremark = null;
                    remarktable.clearSelection();
                    delbutt.setEnabled(false);
                    newbutt.setEnabled(false);
                    storebutt.setEnabled(false);
                    stopbutt.setEnabled(true);
                    remarkfield.setEnabled(true);
                    remarkfield.requestFocus();
                    for (int i = 0; i < remarktypebox.length; i++) {
                        // Type boxes stay disabled until text is entered; checkEditResults then
                        // moves to NEWEDIT, which enables them.
                        remarktypebox[i].setEnabled(false);
                    }
                break;
                case NEWEDIT: //in editing new remark
                    delbutt.setEnabled(false);
                    newbutt.setEnabled(true);
                    // Entering this state enables store even if no type is ticked yet; a click on
                    // store still runs isRemarkValid first.
                    storebutt.setEnabled(true);
                    stopbutt.setEnabled(true);
                    enableTypeBoxes();
                break;
                // Leaves the field and boxes as BOOKINGSEL set them, so editing can go on.
                case OLDEDIT: //in editing old remark
                    delbutt.setEnabled(true);
                    newbutt.setEnabled(true);
                    storebutt.setEnabled(true);
                    stopbutt.setEnabled(true);
                break;
                // Setting the local value to -1 skips the property event and leaves the stored
                // state unchanged.
                default:
                    remarkfield.setText(
                            "Internal error: Unknown state " + mystate);
                    mystate = -1;
            }
            if (mystate > -1) {
                // Listeners receive the old and new state; the field is updated after the event is
                // fired.
                firePropertyChange("STATE", this.mystate, mystate);
                this.mystate = mystate;
            }
            stateswitching = false;
        }
    }

    /**
     * Called after each text change and each box toggle. It builds the type mask from the ticked
     * boxes, e.g. boxes 32 and 1 give t = 33, and picks the next state from it.
     */
    private void checkEditResults() {
        String s = remarkfield.getText();
        int t = 0;
        for (int i = 0; i < REMARKTYPES.length; i++) {
            if (remarktypebox[i].isSelected()) {
                t |= REMARKTYPES[i];
            }
        }
        if (currentremark == null) {
            // For a new remark, store is enabled only when there is text and at least one type.
            storebutt.setEnabled(s.length() > 0 && t != 0);
            changeState(s.length() == 0 ? NEWSTARTED : NEWEDIT);
        }
        else {
            String rs = (String) currentremark.get("REMARK");
            int at = (Integer) currentremark.get("TYPE");
            // The remark counts as unchanged only if both text and mask match the stored values; a
            // null stored REMARK never equals the field text.
            changeState(s.equals(rs) && t == at ? BOOKINGSEL : OLDEDIT);
        }
    }

    //public API from here
    public void performNewButt() {
        currentremark = null;
        remarkfield.setText("");
        for (int i = 0; i < remarktypebox.length; i++) {
            remarktypebox[i].setSelected(false);
        }
        changeState(NEWSTARTED);
    }

    /**
     * Fails when the mask is 0 or the text is empty, shows the parameter-fault message in the
     * footer in that case, and otherwise clears the footer.
     */
    public boolean isRemarkValid() {
        int t = 0;
        for (int i = 0; i < REMARKTYPES.length; i++) {
            if (remarktypebox[i].isSelected()) {
                t |= REMARKTYPES[i];
            }
        }
        String s = remarkfield.getText();
        if (t == 0 || s.length() == 0) {
            footer.setText(RB.getString(rb,
                                        "error.parameterfault"));
            return false;
        }
        footer.clearText();
        return true;
    }

    /**
     * The mask and text are captured on the calling thread before the background query.
     * currentremark is read later, inside the task, to choose between the request with
     * bookingrefnr and the one with the row's _INR. runner runs on the event queue, and only after
     * a reply of type 20.
     */
    public void performStoreButt(final Runnable runner) {
        int v = 0;
        for (int i = 0; i < REMARKTYPES.length; i++) {
            if (remarktypebox[i].isSelected()) {
                v |= REMARKTYPES[i];
            }
        }
        final Integer type = Integer.valueOf(v);
        final String remark = remarkfield.getText();
        AsyncEventDispatcher.invokeLater(() -> {
            ServerReply reply;
            if (currentremark == null) {
                reply = sc.queryNE(
                        72010,
                        Integer.valueOf(bookingrefnr),
                        type,
                        remark);

            }
            else {
                reply = sc.queryNE(
                        72050,
                        currentremark.get("_INR"),
                        type,
                        remark);
            }
            EventQueue.invokeLater(() -> {
                // Any reply type other than 20 is reported in the footer and lets the user press
                // store again.
                if (reply.getReplyType() != 20) {
                    footer.setText(ServerMessages
                            .generateMessage(reply.getResult()));
                    storebutt.setEnabled(true);
                }
                else {
                    if (currentbooking != null && currentbooking
                            .containsKey("REMARKLIST")) {
                        // Dropping the cached list makes a later initBooking with this same map
                        // load from the server instead of showing stale rows.
                        currentbooking.remove("REMARKLIST");
                    }
                    // When loadafterstore is false, the table is left as it was.
                    if (loadafterstore) {
                        startGetRemarks();
                    }
                    changeState(BOOKINGNOSEL);
                    if (runner != null) {
                        runner.run();
                    }
                }
            });

        });
    }

    private void performDelButt() {
        // Nothing happens without a selected remark or when the user picks anything other than the
        // first option, "yes".
        if (currentremark == null || JOptionPane.showOptionDialog(this,
                                                                  RB
                .getString(rb, "message.delete"),
                                                                  RB
                .getString(rb, "title.deletemsg"),
                                                                  JOptionPane.DEFAULT_OPTION,
                                                                  JOptionPane.WARNING_MESSAGE,
                                                                  null,
                                                                  optiondialogoptions,
                                                                  optiondialogdefault) != 0) {
            return;
        }
        // The query runs off the event queue; the footer message, or the reload and state reset,
        // are posted back to it.
        AsyncEventDispatcher.invokeLater(() -> {
            ServerReply reply = sc.queryNE(
                    72060,
                    currentremark.get("_INR"));
            if (reply.getReplyType() != 20) {
                SwingUtilities.invokeLater(() -> footer.setText(ServerMessages
                        .generateMessage(reply.getResult())));
            }
            else {
                SwingUtilities.invokeLater(() -> {
                    startGetRemarks();
                    changeState(BOOKINGNOSEL);
                });
            }
        });
    }

    private void performStopButt() {
        changeState(BOOKINGNOSEL);
    }

    /**
     * Empties the table, then streams the booking's remarks from the server. initBurst sends three
     * requests in one envelope and uses only the last reply to start the burst.
     */
    private void startGetRemarks() {
        remarktablemodel.clear();
        sc.attachSyncBurstReceiver(
                new SyncBurstReceiver<Map<String, Object>>() {
            public void finishedByInterrupt() {
                doFinish(null);
            }

            public void finishedWithError(ServerReply reply) {
                doFinish(() -> {
                    // With setHideOnReadError(true), a failed load hides the panel.
                    if (hideonreaderror) {
                        setVisible(false);
                    }
                });
            }

            public void finishedCorrectly() {
                doFinish(null);
                changeState(BOOKINGNOSEL);
            }

            public ServerReply initBurst() {
                return sc.queryNE(new ServerEnvelope(new ServerRequest[]{
                        new ServerRequest(235,
                                          Integer.valueOf(15)),
                        new ServerRequest(260),
                        new ServerRequest(72040,
                                          Integer.valueOf(bookingrefnr))}
                )).getLastReply();

            }

            // Derived columns are added on the receiving thread; only the model update is posted
            // to the event queue.
            public void handleBurstPart(List<Map<String, Object>> bm) {
                prepareRemarks(bm);
                SwingUtilities.invokeLater(() -> {
                    remarktablemodel.add(bm);
                });
            }

            private void doFinish(Runnable runner) {
                final Runnable fRunner = runner;
                // Fired on every end of a load, whether it finished correctly, with an error or by
                // interrupt, so listeners can stop a loading indicator.
                EventQueue.invokeLater(() -> {
                    firePropertyChange("remarkloading", true, false);
                    if (fRunner != null) {
                        fRunner.run();
                    }
                });

            }
        }
        );
    }

    public int getRemarkCount() {
        return remarktablemodel.getRowCount();
    }

    /**
     * Shows or hides the close button and replaces the caller-supplied listener. Passing the same
     * listener again does not register it twice, and null just removes the old one.
     */
    public void enableCloseButton(boolean enable, final ActionListener l) {
        closebutt.setVisible(enable);
        if (l != closebuttal) {
            if (closebuttal != null) {
                closebutt.removeActionListener(closebuttal);
            }
            closebuttal = l;
            if (closebuttal != null) {
                closebutt.addActionListener(closebuttal);
            }
        }
    }

    /**
     * Acts only on a real change. Switches the table header, shows only the box for bit 32 outside
     * admin mode and changes its layout constraint there, and unticks all boxes.
     */
    public void setAdminMode(boolean admin) {
        if (admin != adminmode) {
            adminmode = admin;
            remarktablemodel
                    .setHeader(adminmode ? admintabletitle : membertabletitle);
            for (int i = 0; i < REMARKTYPES.length; i++) {
                boolean selfonly = (REMARKTYPES[i] == 32);
                remarktypebox[i].setVisible(selfonly || adminmode);
                if (selfonly) {
                    GBC.gbl.setConstraints(remarktypebox[i],
                                           adminmode ? GBC.elemC : GBC.relemC);
                }
                remarktypebox[i].setSelected(false);
            }
            GBC.gbl.invalidateLayout(centerpanel);
        }
    }

    public boolean isAdminMode() {
        return adminmode;
    }

    public void setInserter(int inserter) {
        myinserter = inserter;
    }

    public int getInserter() {
        return myinserter;
    }

    /**
     * If set, this panel hides itself when loading the remarks fails.
     */
    public void setHideOnReadError(boolean yes) {
        hideonreaderror = yes;
    }

    public void setPresentBookingBaseData(boolean present) {
        northpanel.setVisible(present);
        northpanelvisible = present;
    }

    public boolean isPresentBookingBaseData() {
        return northpanelvisible;
    }

//AdditionalBookingDataPanel Interface
    public void initBooking(int refnr, Map<String, Object> bm) {
        if (mystate != NOBOOKING) {
            clearRemarks();
        }
        bookingrefnr = refnr;
        currentbooking = bm;
        initEnabledRemarkTypes();
        northpanel.setVisible(northpanelvisible);
        initUpperLabel(currentbooking);
        // A cached list is prepared in place, shown at once, and followed by the same
        // "remarkloading" event a server load would fire.
        if (currentbooking.containsKey("REMARKLIST")) {
            remarktablemodel.init(prepareRemarks((List) currentbooking
                                 .get(
                                         "REMARKLIST")));
            changeState(BOOKINGNOSEL);
            firePropertyChange("remarkloading", true, false);
        }
        else {
            startGetRemarks();
        }
    }

    /**
     * @see AdditionalBookingDataPanel#initBooking(Map)
     */
    @Override
    public void initBooking(Map<String, Object> bm) {
        // _IBOOKINGNR must be present as an Integer; unboxing a missing value throws.
        initBooking(((Integer) bm.get("_IBOOKINGNR")).intValue(), bm);
    }

    /**
     * Also used by initBooking to reset a panel that already shows a booking.
     */
    public void clearRemarks() {
        remarktablemodel.clear();
        changeState(1);
    }

    /**
     * Builds "start - end[, REALBOOKEENAME], BOOKEENAME, CITY/DISTRICT/PLACE". A missing key among
     * the later ones is appended as the text "null".
     */
    private void initUpperLabel(Map<String, Object> bm) {
        StringBuffer sb = new StringBuffer();
        sb.append(((XDate) bm.get("START")).getI18NDate(true)).append(" - ")
                .append(((XDate) bm.get("END")).getI18NDate(true));
        if (bm.containsKey("REALBOOKEENAME")) {
            sb.append(", ").append(bm.get("REALBOOKEENAME"));
        }
        sb.append(", ").append(bm.get("BOOKEENAME")).append(", ")
                .append(bm.get("CITY"))
                .append("/").append(bm.get("DISTRICT")).append("/")
                .append(bm.get("PLACE"));
        bookinginfo.setText(sb.toString());
    }

    /**
     * Changes each map in place and returns the same list, so callers may pass the result straight
     * to the table model.
     */
    private List<Map<String, Object>> prepareRemarks(List<Map<String, Object>> bm) {
        for (Map<String, Object> rm : bm) {
            prepareRemark(rm);
        }

        return bm;
    }

    /**
     * Adds one Boolean column per type bit, keyed by the type symbol plus ".mnem", then the
     * formatted insert date, the inserter name and a P_REMARK copy for the multi-line renderer.
     * TYPE must be an Integer and INSERTED an XDate.
     */
    private Map<String, Object> prepareRemark(Map<String, Object> rm) {
        int t = (Integer) rm.get("TYPE");
        for (int i = 0; i < REMARKTYPES.length; i++) {
            rm.put(BookingRemarkType.instance.numericToSymbol(REMARKTYPES[i])
                                           + ".mnem",
                   (t & REMARKTYPES[i]) > 0);
        }
        rm.put("P_INSERTED", ((XDate) rm.get("INSERTED")).getI18NDate(true));
        String s0 = (String) rm.get("INSERTERPRENAME");
        if (s0 == null) {
            s0 = "";
        }
        String s1 = (String) rm.get("INSERTERNAME");
        if (s1 == null) {
            s1 = "";
        }

        // The space is added only when both parts are non-empty: "A" and "B" give "A B", while "A"
        // and "" give "A".
        rm.put("P_INSERTER", s0 + (s0.length() > 0 && s1.length() > 0 ? " " : "")
                             + s1);
        rm.put("P_REMARK", rm.get("REMARK"));
        return rm;
    }

    /**
     * Loads the remarkphrases for completion, must run outside the eventqueue.
     */
    public void loadRemarkPhrases(Runnable runner) {
        if (remarkphrasesloaded) {
            if (runner != null) {
                runner.run();
            }
            return;
        }

        // A call made on the event queue is moved to AsyncEventDispatcher, because the burst load
        // must not run there.
        if (SwingUtilities.isEventDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> {
                loadRemarkPhrases(runner);
            });
            return;
        }
        sc.attachSyncBurstReceiver(
                new SyncBurstReceiver<Map<String, Object>>() {
            public ServerReply initBurst() {
                bookingremarkphrases.clear();
                // The reply to this first envelope is not used; the phrase query that follows
                // starts the burst.
                sc.queryNE(new ServerEnvelope(new ServerRequest[]{
                        new ServerRequest(235,
                                          Integer.valueOf(15)),
                                          new ServerRequest(260)})
                );
                return sc.queryNE(95020,
                                  mcmodel.get("CURRENTPROVIDER"));

            }

            public void handleBurstPart(List<Map<String, Object>> bm) {
                bookingremarkphrases.addAll(bm);

            }

            public void finishedWithError(ServerReply reply) {
                doFinish();
            }

            public void finishedCorrectly() {
                remarkphrasesloaded = true;
                doFinish();
            }

            private void doFinish() {
                if (!EventQueue.isDispatchThread()) {
                    EventQueue.invokeLater(() -> {
                        doFinish();
                    });
                    return;
                }
                // Runs on the event queue. It builds the name-to-phrase map from whatever was
                // received, including partial data after an error, and installs it in the template
                // manager.
                ttwm.setModel(getFilteredPhrasesMap(bookingremarkphrases));
                if (runner != null) {
                    runner.run();
                }
            }
        }
        );
    }

    /**
     * Copies every entry without filtering; if NAME values repeat, the last phrase wins.
     */
    private Map<String, Object> getFilteredPhrasesMap(List<Map<String, Object>> lm) {
        Map<String, Object> m = new HashMap<>();
        for (Map<String, Object> pm : lm) {
            m.put((String) pm.get("NAME"), pm.get("PHRASE"));
        }
        return m;
    }

    /**
     * Runs only for bookings with _IORGNR; otherwise, and when no organisation NR matches, the
     * previous mask stays. The property is parsed as a decimal mask, e.g. "33" enables the boxes
     * for 32 and 1, and it defaults to 319 when unset.
     */
    private void initEnabledRemarkTypes() {
        if (currentbooking != null && currentbooking.containsKey("_IORGNR")) {
            Map<String, Object> admindata = (Map<String, Object>) mcmodel
                    .get("ADMINDATA");
            try {
                for (Map<String, Object> orgdata : (List<Map<String, Object>>) admindata
                        .get("FULLADMINORGDATA")) {
                    if (((Integer) orgdata.get("NR")).intValue() == ((Integer) currentbooking
                                             .get("_IORGNR"))
                                             .intValue()) {
                        enabledremarktypes = Integer
                                .parseInt(((Properties) orgdata
                                        .get("PROVIDERPROPERTIES"))
                                        .getProperty(
                                                "bookingremarks.enabled", Integer
                                                .valueOf(DEFAULTENABLEDREMARKTYPES).toString()));
                    }
                }
            }
            catch (NullPointerException e) {
                // Missing admin data, organisation list, NR or properties leave only the box for
                // bit 32 enabled.
                enabledremarktypes = 32;
            }
        }
    }

    /**
     * Applied when entering BOOKINGSEL and NEWEDIT, so a changed mask takes effect at the next
     * such state change.
     */
    private void enableTypeBoxes() {
        for (int i = 0; i < REMARKTYPES.length; i++) {
            remarktypebox[i].setEnabled((enabledremarktypes & REMARKTYPES[i])
                                                    != 0);
        }
    }

    /**
     * Makes the panel the content pane of a new dialog. Hiding the dialog, including through the
     * close button wired here, resets the panel to NOBOOKING.
     */
    public JDialog getDialog(final Frame parent) {
        final JDialog d = new JDialog(parent, RB.getString(rb,
                                                           "title.dialog"));
        d.setContentPane(this);
        d.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                changeState(NOBOOKING);
            }
        }
        );
        enableCloseButton(true, event -> {
            d.setVisible(false);
        });
        return d;
    }

    /**
     * Set this true if the remarktable should update after store
     */
    public void setLoadAfterStore(boolean load) {
        loadafterstore = load;
    }

    public void setHideButtonPanel(boolean hide) {
        // Stores the flag and sets the visibility in a single statement.
        southpanel.setVisible(!(hidebuttons = hide));
    }

    /**
     * Returns the selfbilling remark if there is one
     */
    public Map<String, Object> getSelfRemark() {
        List<Map<String, Object>> rl = remarktablemodel.getData();
        if (rl == null) {
            return null;
        }

        for (Map<String, Object> m : rl) {
            int t = ((Integer) m.get("TYPE")).intValue();
            if ((t & 32) > 0) {
                return m;
            }
        }
        return null;
    }
}
