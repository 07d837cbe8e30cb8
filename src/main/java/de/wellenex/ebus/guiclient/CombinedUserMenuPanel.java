/*
 * Shows a list of bookings as a colour-coded table, with a context menu for each row and buttons
 * for new bookings, for going back and, depending on the login type, for a password change or
 * member info. A TableLoaderThread fills the table from server replies one part at a time. The
 * list-type radio buttons, two checkboxes and the constraint map bookinglistconstraints steer what
 * it loads, and continuetableloading lets finishLoader stop it. Selecting a row stores that row's
 * map in selhash, and setCookedSelection uses the row's flags and the user's rights to decide
 * which menu items are enabled. Most actions call disableButtons, stop the loader, write keys such
 * as STATE into myco and call notifyObservers; on failure they write to footer and call
 * initPanelState(false) instead.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableCellManager;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.ThreadInterface;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.ebus.util.AccessSystemGateway;
import de.cyteria.quarterback.core.Catcher;
import de.wellenex.ebus.guiclient.adminpan.ControlDoorLockFrame;
import de.wellenex.ebus.guiclient.adminpan.RemoteKeyCardAccessFrame;
import de.wellenex.ebus.guiclient.adminpan.sharewizard.YoboxOpenDoorFrame;
import de.wellenex.ebus.guiclient.multi.FakedGuiClient;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.guiclient.multi.SessionedInternalFrame;
import de.wellenex.ebus.guiclient.multi.TaskEditFrame;
import de.wellenex.ebus.guiclient.swing.BookingModelHelper;
import de.wellenex.ebus.guiclient.swing.BookingTableModel;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingMode;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TaskCreationType;
import de.wellenex.ebus.util.YoboxEventType;
import de.wellenex.util.ExternalProcessRunner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Optional;
import java.util.Properties;
import java.util.Stack;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Work runs on several threads. Swing listeners run on the event thread, many server calls run in
 * lambdas handed to AsyncEventDispatcher, and table loading runs on its own TableLoaderThread.
 * Many component updates made from that work are therefore posted back with
 * SwingUtilities.invokeLater or EventQueue.invokeLater.
 */
public class CombinedUserMenuPanel extends EBuSCardPanel implements Controller {

    // requests sent to the server before each table load
    private static final ServerEnvelope burstinitse =
            new ServerEnvelope(new ServerRequest[]{
        new ServerRequest(200, (Integer) 25),
        new ServerRequest(30030),
        new ServerRequest(30370, Integer.valueOf(0)),
        new ServerRequest(260),});

    /**
     * An empty map used only as the starting value of selhash. The constructor's
     * setCookedSelection(-1) then finds null different from selhash and runs the full enabling
     * pass, which leaves every row-dependent item disabled.
     */
    private static final Map<String, Object> DUMMYINITHASH = new HashMap<>();

    /**
     * Passed to BookingListChangeAL and TableLoaderThread. In TableLoaderThread.run only
     * DATENOCHANGE triggers the re-check of the subscription state flags; DATEPREV and DATENEXT
     * fall through to the default branch of that switch.
     */
    private static final int DATENOCHANGE = 1,  DATEPREV = 2,  DATENEXT = 3;
    /**
     * Index of the home organisation in the sorted local organisation list, computed in
     * initPanelState. setOrgModel and initComboBoxes use it as the preferred selection and clamp
     * it to the last index of the current model.
     */
    private int selectedOrg;

    /**
     * The three keys below name member profile settings. The list type is stored as "HIST", "ALL"
     * or null (null meaning changeable bookings), and both checkbox settings are stored as "YES"
     * or null.
     */
    private static final String LISTTYPEKEY = "MC_LISTTYPE";
    private static final String INCLUDESUBSCRIPTIONKEY = "MC_INCSUBSCR";
    private static final String INCLUDEALLSUBMEMBERKEY = "MC_INCSUBMEMB";

    /**
     * Sends the three setting keys as one list. evaluateMemberSettings expects a reply whose
     * result is a map from each key to its stored string.
     */
    private static final ServerRequest GETMEMBERSETTINGSQUERY =
            new ServerRequest(32220,
                    new Object[]{Arrays.asList(new String[]{
                        LISTTYPEKEY, INCLUDESUBSCRIPTIONKEY, INCLUDEALLSUBMEMBERKEY})});

    /**
     * Rebuilt from scratch by every initPanelState call, so the items it holds depend on the login
     * type and on the features and rights present at that moment.
     */
    private final JPopupMenu tablecontextmenu;
    AbstractAction changeorenlargenow;
    private final JMenuItem changeenditem,  forceenditem,  endnowitem,  changeitem,  cancelitem,  adminchangeitem,  admincancelitem,  infoitem,  impossibleitem,  remarkitem,  resenditem,  taskitem,  remotekeycardaccessitem,  controldoorlockitem,  changebookingowner,  newtaskitem,  newdamageitem,  viewtaskitem,  viewdamageitem,
    starttripitem,  reopendoorItem,  changekeycard,  removePrelim,  changeBookeeType,  pauseTripItem,  continueTripItem ;

    private final JMenuItem drYosiItem, drCocosItem, drVacItem;

    /**
     * Holds no fixed items. Its MenuListener fills it with one EndTripAction per return place each
     * time the menu is opened, and empties it again when the menu closes.
     */
    private final JMenu endtripMenu;

    private final JButton ownpwbutt,  backbutt,  newbookbutt,  altnewbookbutt,  alt2newbookbutt;
    /**
     * All three share one ButtonGroup, so exactly one list type is chosen. TableLoaderThread reads
     * them to pick the list query and the value it stores for the list-type setting.
     */
    private final AbstractButton histbookings,  allbookings,  chngbookings;
    private final JCheckBox withsubscription;
    private final JCheckBox withallsubmembers;
    private final JButton nextbookings,  prevbookings;
    private final BookingTableModel btm;
    private final JTable jt;
    private final JPanel centerpanel,  comboboxpanel;
    private final JButton memberinfobutt;
    /**
     * Written on the event thread or the dispatcher thread and read by the loader, hence volatile.
     * startLoader sets continuetableloading to true before the thread starts; finishLoader sets it
     * to false and waits for the thread to die.
     */
    private volatile Thread tableLoaderThread = null;
    private volatile boolean continuetableloading = false;
    /**
     * Map of the currently selected table row, or null. Almost every action reads its keys
     * (_IORGNR, SEQINORG, _IBOOKINGNR, BOOKINGINDEX, START, END and others) from this map.
     */
    private Map<String, Object> selhash = null;
    private boolean memberlogin,  cisavailable;
    private final boolean withimpossible = false,  withforceend = false;
    private final JComboBox<String> orgscb,  bmodecb;
    /**
     * orgscbm holds the local organisations and remoteorgscbm the remote cities; orgscb shows one
     * of the two, switched by the booking-mode listener through setOrgModel.
     */
    private final NumberedStringComboBoxModel orgscbm,  remoteorgscbm;
    /**
     * Maps a remote city number to its provider name. It is filled with the remote city list and
     * read when RolandDialogShell is built.
     */
    private final Map<Integer, String> remoteprovider;
    /**
     * Number of the member's home organisation, or -1 when the organisation list could not be
     * loaded. The loader only adds state 3100 when this is set and the user has
     * REMOVEPRELIMBOOKING there.
     */
    private int memberHomeOrg = -1;
    private final NumberedStringComboBoxModel bmodecbm;
    private BookingRemarkEditPanel brepanel;
    private JDialog bredialog;
    /**
     * Both are recomputed for each selected row in setCookedSelection. InfoAction opens the remark
     * frame with them.
     */
    private Map<String, Object> staticremarkquery;
    private String staticremarkframetitle;
    /**
     * Its emptiness decides whether prevbookings is enabled after a load. checkBookingStateFlag
     * clears it whenever the set of requested states changes.
     */
    private final Stack<?> startdates;
    /**
     * Sent with every table load. It holds "STATES" (the bookingliststates instance) and
     * "WITHALLSUBMEMBERS"; "START" is removed whenever the state set changes.
     */
    private final Map<String, Object> bookinglistconstraints;
    private final QuickIntArray bookingliststates;
    /**
     * Last known stored value of each profile setting. The loader writes a setting back only when
     * the current choice differs from this value, and then updates it.
     */
    private String origlisttype,  origincludesubscriptions,  origwithallsubmembers;
    /**
     * Provider properties keyed by organisation number, rebuilt in setMCModel. With no entry for
     * an organisation, the items that need provider properties keep their fallback behaviour.
     */
    private final Map<Integer, Properties> allproviderprops = new HashMap<>();

    /**
     * Builds the table, renderers, menu items, buttons and listeners once. Per-show state (booking
     * modes, menu contents, visibility) is set later by componentShown and initPanelState.
     */
    public CombinedUserMenuPanel() {
        super();
        btm = new BookingTableModel();
        btm.setHeaderScheme(BookingModelHelper.USERMENU);
        jt = new JTable(btm);
        jt.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        TableCellSizeAdjustor.adjustorForTable(jt, 7);

        MapListTableSorter.addTo(jt, new String[]{"START",
                    "END"});

        jt.setDefaultRenderer(Object.class,
                btm.getColorizingCellRenderer());
        // The first matching flag wins, checked in this order: finished or remark-only gives red,
        // then impossible, late enlargeable, enlargeable and changeable. For example, a row with
        // both ENLARGEABLE and CHANGEABLE true turns yellow. A row with none of these flags gets
        // no BGCOLOR entry at all.
        btm.setBookingColorizer((Map<String, Object> rowmap) -> {
            if (checkBoolean(rowmap, "ISFINISHED") ||
                    checkBoolean(rowmap, "REMARKONLY")) {
                rowmap.put("BGCOLOR", Color.red);
            } else if (checkBoolean(rowmap, "IMPOSSIBLE")) {
                // impossible -> pink
                rowmap.put("BGCOLOR", Color.pink);
            } else if (checkBoolean(rowmap, "LATEENLARGEABLE")) {
                // late enlargeable -> orange
                rowmap.put("BGCOLOR", Color.orange);
            } else if (checkBoolean(rowmap,
                    "ENLARGEABLE")) {
                // bright yellow
                rowmap.put("BGCOLOR", Color.yellow);
            } else if (checkBoolean(rowmap, "CHANGEABLE")) {
                // bright green
                rowmap.put("BGCOLOR", Color.green);
            }
            // The same row map is returned with BGCOLOR added in place.
            return rowmap;
        });

        // Column-specific renderers: the task, damage and remark state columns show icons, and
        // SEQINORG keeps the colouring renderer used for every other column.
        final MapListTableCellManager mltcm = new MapListTableCellManager();
        mltcm.addRenderer("P_LEASTTASKSTATE",
                btm.getTaskIconCellRenderer());
        mltcm.addRenderer("P_MINPLAYTASKSTATE",
                btm.getTaskIconCellRenderer());
        mltcm.addRenderer("P_DAMAGESTATE",
                btm.getDamageIconCellRenderer());
        mltcm.addRenderer("P_R", btm.getRemarkIconCellRenderer());
        mltcm.addRenderer("SEQINORG", btm.getColorizingCellRenderer());
        mltcm.addTo(jt);

        orgscb = new JComboBox<>();
        orgscbm = new NumberedStringComboBoxModel();
        remoteorgscbm = new NumberedStringComboBoxModel();
        bmodecbm = new NumberedStringComboBoxModel();
        bmodecb = new JComboBox<>(bmodecbm);
        remoteprovider = new HashMap<>();
        // Draws each booking mode as an icon plus a localised label, both looked up from the
        // mode's symbol.
        bmodecb.setRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList<?> jlist,
                    Object o, int i, boolean isselected, boolean iscellfocend) {
                final Component ret = super.getListCellRendererComponent(jlist, o,
                        i, isselected, iscellfocend);
                // An index below zero means the closed combo is drawing its current value, so the
                // entry comes from the selected index; otherwise list index i is mapped to the
                // model entry. If neither yields an entry, modeNr stays -1 and the default
                // component is returned unchanged.
                int modeNr = -1;
                if (i < 0 &&
                        bmodecbm.getNSbyNSIdx(bmodecbm.GUI2NSIdx(bmodecb.getSelectedIndex())) != null) {
                    modeNr = bmodecbm.getNSbyNSIdx(bmodecbm.GUI2NSIdx(
                            bmodecb.getSelectedIndex())).getNr();
                } else if (bmodecbm.getNSbyNSIdx(bmodecbm.GUI2NSIdx(i)) != null) {
                    modeNr = bmodecbm.getNSbyNSIdx(bmodecbm.GUI2NSIdx(i)).getNr();
                }
                if (modeNr == -1) {
                    return ret;
                }
                final JLabel JL = new JLabel();
                JL.setOpaque(true);
                JL.setForeground(ret.getForeground());
                JL.setBackground(ret.getBackground());
                // The icon key is the mode's symbol plus ".iconfile". A missing key only costs the
                // icon, because the label text is still set below.
                try {
                    JL.setIcon(ResourceLoader.getIcon(RB.getBundle(
                            CombinedUserMenuPanel.class).getString(
                            BookingMode.instance.numericToSymbol(modeNr) + ".iconfile")));
                } catch (MissingResourceException e) {
                    // no proper icon -> no icon, but still rest of the showing is ok
                }
                JL.setText(rb.getString("label." + BookingMode.instance.numericToSymbol(modeNr)));
                return JL;
            }
        });
        // Reacts only to SELECTED events, so the matching deselection event is ignored. Choosing
        // the REMOTE mode switches orgscb to the remote city list; any other mode switches it back
        // to the local organisations.
        bmodecb.addItemListener((ItemEvent ie) -> {
            if (ie.getStateChange() == ItemEvent.SELECTED) {
                if (bmodecbm.getNSSelectedIndex() == BookingMode.REMOTE) {
                    setOrgModel(remoteorgscbm);
                } else {
                    setOrgModel(orgscbm);
                }
            }
        });

        // Items that share an action class tell themselves apart by event source.
        // ChangeOrEnLargeNowAction maps the source to a target panel, and CancelOrEndNowAction
        // maps it to a request and a confirmation state.
        tablecontextmenu = new JPopupMenu();
        changeenditem = new JMenuItem(TOM.makeAction(rb,
                "button.changeend", new ChangeOrEnLargeNowAction()));
        forceenditem = new JMenuItem(TOM.makeAction(rb,
                "button.forceend", new ChangeOrEnLargeNowAction()));
        endnowitem = new JMenuItem(TOM.makeAction(rb, "button.endnow",
                new CancelOrEndNowAction()));
        changeitem = new JMenuItem(TOM.makeAction(rb, "button.change",
                new ChangeOrEnLargeNowAction()));
        cancelitem = new JMenuItem(TOM.makeAction(rb, "button.cancel",
                new CancelOrEndNowAction()));
        adminchangeitem = new JMenuItem(TOM.makeAction(rb,
                "button.adminchange", new ChangeOrEnLargeNowAction()));
        admincancelitem = new JMenuItem(TOM.makeAction(rb,
                "button.admincancel", new CancelOrEndNowAction()));
        infoitem = new JMenuItem(TOM.makeAction(rb, "button.info",
                new InfoAction()));
        impossibleitem = new JMenuItem(TOM.makeAction(rb, "button.impossible",
                new ChangeOrEnLargeNowAction()));
        remarkitem = new JMenuItem(TOM.makeAction(rb, "button.remark",
                new RemarkAction()));
        taskitem = new JMenuItem(TOM.makeAction(rb, "button.task",
                new NewTaskAction()));
        newtaskitem = new JMenuItem(TOM.makeAction(rb, "button.newtask",
                new NewTaskAction(true)));
        newdamageitem = new JMenuItem(TOM.makeAction(rb, "button.newdamage",
                new NewDamageAction()));
        viewtaskitem = new JMenuItem(TOM.makeAction(rb, "button.viewtask",
                new ViewTaskAction()));
        viewdamageitem = new JMenuItem(TOM.makeAction(rb, "button.viewdamage",
                new ViewDamageAction()));
        resenditem = new JMenuItem(TOM.makeAction(rb, "button.resend",
                new ResendAction()));
        remotekeycardaccessitem = new JMenuItem(TOM.makeAction(rb, "button.remotekeycardaccess",
                new SendCardAction()));
        controldoorlockitem = new JMenuItem(TOM.makeAction(rb, "button.controldoorlock",
                new ControlDoorLockAction()));
        changebookingowner = new JMenuItem(TOM.makeAction(rb, "action.changebookingowner",
                new ChangeOwnerAction()));
        starttripitem = new JMenuItem(TOM.makeAction(rb, "button.starttrip",
                new StartTripAction()));
        pauseTripItem = new JMenuItem(TOM.makeAction(rb, "button.pausetrip",
                new PauseTripAction()));
        continueTripItem = new JMenuItem(TOM.makeAction(rb, "button.continuetrip",
                new ContinueTripAction()));
        reopendoorItem = new JMenuItem(TOM.makeAction(rb, "button.reopendoor",
                new ReopenDoorAction()));
        endtripMenu = new JMenu(RB.getString(rb, "button.endttrip"));
        // Opening the menu clears it and asks the server, using the selected booking's
        // _IBOOKINGNR, for its return places. Items are added only after the reply arrives.
        endtripMenu.addMenuListener(new MenuListener() {

            @Override
            public void menuSelected(MenuEvent e) {
                // Without the shared model or the server connection there is nothing to query, so
                // the menu stays empty.
                if (myco == null || sc == null) {
                    // no data -> don't do anything
                    return;
                }

                endtripMenu.removeAll();

                // The server call runs through AsyncEventDispatcher rather than on the event
                // thread; the menu items are added back on the event thread.
                AsyncEventDispatcher.invokeLater(() -> {
                  final int intValue = (Integer) selhash.get("_IBOOKINGNR");
                  final ServerReply SR = sc.queryNE(30800,
                          (Object) intValue);
                    final Object result = SR.getResult();
                    // On any reply type other than 20 only the footer shows the error, and the
                    // menu stays empty.
                    if (SR.getReplyType() != 20) {
                        footer.setText(
                                MF.format(RB.getString(rb,
                                        "footer.returnplaceserror"), result));
                        return;
                    }

                    final List<NumberedString> slots = (result instanceof List)
                            ? ((List<NumberedString>) result) : null;

                    SwingUtilities.invokeLater(() -> {
                        // A missing or empty place list still gives one usable item, whose place
                        // number is -1 and whose label is the menu's own text.
                        if (slots == null || slots.size() == 0) {
                            endtripMenu.add(new JMenuItem(
                                    new EndTripAction(intValue, new NumberedString(-1,
                                            RB.getString(rb,
                                                    "button.endttrip")))));
                        } else {
                            for (final NumberedString ns : slots) {
                                endtripMenu.add(new JMenuItem(new EndTripAction(
                                        intValue, ns)));
                            }
                        }
                    });
                }
                );
            }

            // Closing or cancelling the menu empties it, so the next opening never shows places
            // from an earlier booking.
            @Override
            public void menuDeselected(MenuEvent e) {
                SwingUtilities.invokeLater(() -> {
                  endtripMenu.removeAll();
                }
                );

            }

            @Override
            public void menuCanceled(MenuEvent e) {
                SwingUtilities.invokeLater(() -> {
                  endtripMenu.removeAll();
                }
                );

            }
        });
        changekeycard = new JMenuItem(TOM.makeAction(rb,
                "action.changekeycard", new ChangeKeyCardAction()));
        removePrelim = new JMenuItem(TOM.makeAction(rb,
                "action.removeprelim", new RemovePrelimAction()));
        changeBookeeType = new JMenuItem(TOM.makeAction(rb,
                "action.changebookeetype", new ChangeBookeeTypeAction()));
        drYosiItem = new JMenuItem( TOM.makeAction( rb,
                "action.dryosi", new DrYosiAction() ) );
        drCocosItem = new JMenuItem( TOM.makeAction( rb,
                "action.drcocos", new DrCocosAction() ) );
        drVacItem = new JMenuItem( TOM.makeAction( rb,
                "action.drvac", new DrVacAction() ) );
        // All three mouse events are checked because the popup trigger can come with press,
        // release or click depending on the platform. A right click on an unselected row selects
        // it first. The selection listener then updates selhash and the enabled items before the
        // menu appears.
        jt.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent me) {
                checkContext(me);
            }

            @Override
            public void mouseClicked(MouseEvent me) {
                checkContext(me);
            }

            @Override
            public void mouseReleased(MouseEvent me) {
                checkContext(me);
            }

            private void checkContext(MouseEvent me) {
                if (me.isPopupTrigger() && jt.getRowCount() > 0) {
                    final int ro = jt.rowAtPoint(me.getPoint());
                    if (!jt.isRowSelected(ro)) {
                        jt.getSelectionModel().setSelectionInterval(ro, ro);
                    }
                    tablecontextmenu.show(jt, me.getX(), me.getY());
                }
            }
        });
        // Three new-booking buttons exist for three layouts. initComboBoxes shows exactly one of
        // them, depending on which combo boxes are visible.
        newbookbutt = TOM.makeJButton(rb, "button.newbooking");
        altnewbookbutt = TOM.makeJButton(rb, "button.newbook");
        alt2newbookbutt = TOM.makeJButton(rb, "button.newbook");
        // just so that it is never null; text and icon are set when the panel is shown
        backbutt = new JButton();
        ownpwbutt = TOM.makeJButton(rb, "button.ownpw");
        memberinfobutt = TOM.makeJButton(rb, "button.memberinfo");

        centerpanel = new JPanel();
        centerpanel.setLayout(new BorderLayout());
        final Box bx = Box.createHorizontalBox();
        bx.setBorder(new TitledBorder(new EtchedBorder(),
                RB.getString(rb, "title.choosebookings")));
        bx.add(Box.createHorizontalStrut(3));
        bx.add(prevbookings =
                TOM.makeJButton(rb, "button.prevbookings"));
        bx.add(Box.createHorizontalGlue());
        bx.add(histbookings =
                TOM.makeAnyButton(rb, "button.history", new JRadioButton()));
        bx.add(Box.createHorizontalStrut(3));
        bx.add(allbookings =
                TOM.makeAnyButton(rb, "button.all", new JRadioButton()));
        bx.add(Box.createHorizontalStrut(3));
        bx.add(chngbookings =
                TOM.makeAnyButton(rb, "button.changeable", new JRadioButton()));
        bx.add(Box.createHorizontalGlue());
        bx.add(withsubscription = TOM.makeJCheckBox(rb, "checkbox.withsubscription"));
        bx.add(Box.createHorizontalStrut(3));
        bx.add(withallsubmembers = TOM.makeJCheckBox(rb, "checkbox.withallsubmembers"));
        // Hidden and disabled until initPanelState enables it for admins, or the server reply
        // allows it for member logins.
        withallsubmembers.setEnabled(false);
        withallsubmembers.setVisible(false);
        bx.add(Box.createHorizontalGlue());
        bx.add(nextbookings =
                TOM.makeJButton(rb, "button.nextbookings"));
        bx.add(Box.createHorizontalStrut(3));
        final Insets bi = new Insets(2, 2, 2, 2);
        prevbookings.setMargin(bi);
        nextbookings.setMargin(bi);
        histbookings.setHorizontalAlignment(JToggleButton.CENTER);
        allbookings.setHorizontalAlignment(JToggleButton.CENTER);
        chngbookings.setHorizontalAlignment(JToggleButton.CENTER);
        final ButtonGroup bg = new ButtonGroup();
        bg.add(histbookings);
        bg.add(allbookings);
        bg.add(chngbookings);
        // Default list type, which evaluateMemberSettings may replace with the member's stored
        // choice.
        allbookings.setSelected(true);
        final JPanel gjp = new JPanel(GBC.gbl);
        gjp.add(bx, GBC.rhorizelemC);

        centerpanel.add("Center", new JScrollPane(jt));
        centerpanel.add("South", gjp);
        centerpanel.setBorder(new TitledBorder(
                new EtchedBorder(),
                RB.getString(rb, "title.innerborder")));

        comboboxpanel = new JPanel(GBC.gbl);
        comboboxpanel.setBorder(BorderFactory.createTitledBorder(
                new EtchedBorder(),
                RB.getString(rb, "title.bookingoptions")));
        final JPanel JP2 = new JPanel(GBC.gbl);
        JP2.add(TOM.makeLinkedJLabel(rb, "label.bookingmode", bmodecb),
                GBC.elemC);
        JP2.add(bmodecb, GBC.rhorizelemC);
        JP2.add(TOM.makeLinkedJLabel(rb, "label.bookingorg", orgscb),
                GBC.elemC);
        JP2.add(orgscb, GBC.rhorizelemC);
        // Both combos stay hidden until initComboBoxes finds more than one entry in their models.
        bmodecb.setVisible(false);
        orgscb.setVisible(false);
        comboboxpanel.add(Box.createHorizontalGlue(), GBC.horizelemC);
        comboboxpanel.add(JP2, GBC.elemC);
        comboboxpanel.add(Box.createHorizontalGlue(), GBC.horizelemC);

        comboboxpanel.add(newbookbutt, GBC.makeGBC(1,
                1, 3, GBC.myinsets,
                11, 0, 1));

        comboboxpanel.add(alt2newbookbutt, GBC.expandingverticalupperC);

        final JComponent jcbox = Box.createHorizontalBox();
        jcbox.add(Box.createHorizontalGlue());
        jcbox.add(Box.createHorizontalStrut(3));
        jcbox.add(memberinfobutt);
        jcbox.add(ownpwbutt);
        jcbox.add(Box.createHorizontalStrut(3));
        jcbox.add(backbutt);
        jcbox.add(altnewbookbutt);
        jcbox.add(Box.createHorizontalGlue());

        final JPanel gjp2 = new JPanel(GBC.gbl);
        gjp2.add(comboboxpanel, GBC.rhorizelemC);
        gjp2.add(jcbox, GBC.rhorizelemC);

        setLayout(new BorderLayout());
        add("Center", centerpanel);
        add("South", gjp2);

        HotkeyMaker.forContainer(this, new Hotkeys(), "cump", null, null);

        // Pressing Enter on any of these buttons calls doClick, which fires the button's action
        // listeners just as a mouse click would.
        final KeyAdapter enterKeyListener = new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (ke.getSource() instanceof JButton) {
                        ((JButton) ke.getSource()).doClick();
                    }
                }
            }
        };
        newbookbutt.addActionListener(new NewBookingAction());
        newbookbutt.addKeyListener(enterKeyListener);
        altnewbookbutt.addActionListener(new NewBookingAction());
        altnewbookbutt.addKeyListener(enterKeyListener);
        alt2newbookbutt.addActionListener(new NewBookingAction());
        alt2newbookbutt.addKeyListener(enterKeyListener);
        // Leaving the panel stops the loader and removes the current user keys from myco. A member
        // login then sends query 10; an admin login sends 23010 and switches STATE to CUSERPAN. If
        // the query throws IOException, the error goes to the footer and initPanelState(false)
        // re-enables the buttons without reloading; notifyObservers is called only when the query
        // succeeds.
        backbutt.addActionListener((ActionEvent ae) -> {
          disableButtons();
          footer.clearText();
          AsyncEventDispatcher.invokeLater(() -> {
            finishLoader();
            myco.remove("USERNAME");
            myco.remove("CURRENTMEMBER");
            myco.remove("CURRENTORG");
            try {
              if(memberlogin) {
                sc.query(10);
              } else {
                sc.query(23010);
                myco.put("STATE", FakedGuiClient.CUSERPAN);
              }
            } catch(IOException ioe) {
              footer.setText(ioe.toString());
              SwingUtilities.invokeLater(() -> {
                initPanelState(false);
              });
              return;
            }
            myco.notifyObservers();
          });
        });
        backbutt.addKeyListener(enterKeyListener);
        // Opens member details only when both CURRENTMEMBER and CURRENTORG are present in myco;
        // otherwise the click does nothing.
        memberinfobutt.addActionListener((ActionEvent ae) -> {
          MemberObject member = (MemberObject) myco.get("CURRENTMEMBER");
          Integer org = (Integer) myco.get("CURRENTORG");
          if (org == null || member == null) {
            return;
          }
          TalkingMap model = (TalkingMap) myco.get("MCMODEL");
          MemberDataShowPanel mdsp = new MemberDataShowPanel(model);
          mdsp.attachToDesktop();
          mdsp.setEnvironment(sc);
          mdsp.setMemberData(org.intValue(), member);
        });
        memberinfobutt.addKeyListener(enterKeyListener);
        // The current STATE is saved under PWBACKPANEL before STATE is switched to the password
        // panel.
        ownpwbutt.addActionListener((ActionEvent ae) -> {
          disableButtons();
          AsyncEventDispatcher.invokeLater(() -> {
            finishLoader();
            myco.put("PWBACKPANEL", myco.get("STATE"));
            myco.put("STATE", FakedGuiClient.OWNPASSWORDPAN);
            myco.notifyObservers();
          });
        });
        ownpwbutt.addKeyListener(enterKeyListener);
        // One listener in mode DATENOCHANGE serves the three list-type buttons and both
        // checkboxes; the previous and next buttons get their own modes.
        final BookingListChangeAL blca1 = new BookingListChangeAL(DATENOCHANGE);
        histbookings.addActionListener(blca1);
        allbookings.addActionListener(blca1);
        chngbookings.addActionListener(blca1);
        withsubscription.addActionListener(blca1);
        withallsubmembers.addActionListener(blca1);
        prevbookings.addActionListener(new BookingListChangeAL(DATEPREV));
        nextbookings.addActionListener(new BookingListChangeAL(DATENEXT));
        // Intermediate adjusting events are skipped. A cleared selection (row -1) does not call
        // setCookedSelection, so selhash keeps the last selected row.
        jt.getSelectionModel().addListSelectionListener((ListSelectionEvent lse) -> {
          if (!lse.getValueIsAdjusting()) {
            final int rn = jt.getSelectedRow();
            if (rn != -1) {
              setCookedSelection(rn);

              // An open remark dialog follows the selection: it is reloaded with a copy of the new
              // row's map.
              if (bredialog != null && bredialog.isVisible() && brepanel != null) {
                // If the Remark Dialog is visible update the data
                brepanel.initBooking(((Integer) selhash.get("BOOKINGINDEX")).intValue(), new HashMap(selhash));
              }
            }
          }
        });
        // Hiding the panel stops the loader, hides the table and closes the remark dialog. Showing
        // it rebuilds the booking-mode list and calls initPanelState(true), which starts a load.
        addComponentListener(new ComponentAdapter() {

          @Override
          public void componentHidden(ComponentEvent ce) {
            finishLoader();
            centerpanel.setVisible(false);
            if (bredialog != null && bredialog.isVisible()) {
              bredialog.setVisible(false);
            }
          }

          @Override
          public void componentShown(ComponentEvent ce) {
            disableButtons();
            // Precondition: myco must hold MEMBERLOGIN as a Boolean whenever the panel is shown,
            // since the value is unboxed without a check.
            memberlogin = ((Boolean) myco.get("MEMBERLOGIN")).booleanValue();
            // The access-system menu items are offered only when ACCESSSYS is a non-empty list.
            cisavailable = (myco != null && myco.get("ACCESSSYS") != null && ((List) myco.get("ACCESSSYS")).size() > 0);
            backbutt.setText(RB.getString(rb,
                    memberlogin
                    ? "button.back.member" : "button.back.admin"));
            backbutt.setIcon(ResourceLoader.getIcon(RB.getString(rb,
                    "button.back.iconfile")));

            // NORMAL is always the first mode, so selecting index 0 in initComboBoxes picks it.
            // For example, an admin with only RETROBOOKING true gets NORMAL and RETRO, and the
            // mode combo becomes visible because it has more than one entry.
            bmodecbm.clear();
            bmodecbm.add(new NumberedString(BookingMode.NORMAL,
                    rb.getString("label." + BookingMode.instance.numericToSymbol(
                            BookingMode.NORMAL))));

            // BLOCKING needs a non-negative SUBNRINORG together with BLOCKBOOKING true.
            if (myco.get("SUBNRINORG") instanceof Integer &&
                    ((Integer) myco.get("SUBNRINORG")).intValue()
                    > -1 &&
                    myco.get("BLOCKBOOKING") instanceof Boolean &&
                    ((Boolean) myco.get("BLOCKBOOKING")).booleanValue()) {
                bmodecbm.add(new NumberedString(BookingMode.BLOCKING,
                        rb.getString(
                                "label." + BookingMode.instance.numericToSymbol(
                                        BookingMode.BLOCKING))));
            }
            // At show time REMOTE depends on the remote list from an earlier load; initPanelState
            // adds or removes it again once a new list arrives.
            if (remoteorgscbm.getSize() > 0) {
                bmodecbm.add(new NumberedString(BookingMode.REMOTE,
                        rb.getString(
                                "label." + BookingMode.instance.numericToSymbol(
                                        BookingMode.REMOTE))));
            }
            // RETRO, PHANTOM and INTERNAL are offered only to non-member logins, and each one only
            // when its Boolean flag in myco is true.
            if (!memberlogin &&
                    myco.get("RETROBOOKING") instanceof Boolean &&
                    ((Boolean) myco.get(
                    "RETROBOOKING")).booleanValue()) {
                bmodecbm.add(new NumberedString(BookingMode.RETRO,
                        rb.getString(
                                "label." + BookingMode.instance.numericToSymbol(
                                        BookingMode.RETRO))));
            }
            if (!memberlogin &&
                    myco.get("PHANTOMBOOKING") instanceof Boolean
                    &&
                    ((Boolean) myco.get(
                    "PHANTOMBOOKING")).booleanValue()) {
                bmodecbm.add(new NumberedString(BookingMode.PHANTOM,
                        rb.getString(
                                "label." + BookingMode.instance.numericToSymbol(
                                        BookingMode.PHANTOM))));
            }
            if (!memberlogin &&
                    myco.get("INTERNALBOOKING") instanceof Boolean
                    &&
                    ((Boolean) myco.get("INTERNALBOOKING")).
                    booleanValue()) {
                bmodecbm.add(new NumberedString(BookingMode.INTERNAL,
                        rb.getString(
                                "label." + BookingMode.instance.numericToSymbol(
                                        BookingMode.INTERNAL))));
            }
            initPanelState(true);
          }
        });
        // Steps 119's placeholder through setCookedSelection so the initial selhash ends up null.
        selhash = DUMMYINITHASH;
        // must be called to setup the context menue and disable it all:
        setCookedSelection(-1);
        memberlogin = false;
        startdates = new Stack<>();
        bookinglistconstraints =
                new HashMap<>();
        // Starts with seven state codes. checkBookingStateFlag later adds or removes 3250 and
        // 3260, and the loader may send a copy that also contains 3100.
        bookingliststates = new QuickIntArray(true, true,
                new int[]{3210, 3200, 3270, 2000, 3300, 2100, 3230});
        // The same QuickIntArray instance is stored, so later inserts and deletes are seen through
        // the map without putting it again.
        bookinglistconstraints.put("STATES", bookingliststates);
    }

    /**
     * Rebuilds allproviderprops from ADMINDATA: each map in FULLADMINORGDATA contributes its NR as
     * key and its PROVIDERPROPERTIES as value. If FULLADMINORGDATA is missing or not a list, the
     * map stays empty.
     */
    @Override
    public void setMCModel(SessionConnector sc, TalkingMap<String, Object> mcmodel) {
        super.setMCModel(sc, mcmodel);
        Map AD = (Map) this.mcmodel.get("ADMINDATA");
        allproviderprops.clear();
        if (AD != null && AD.get("FULLADMINORGDATA") instanceof List) {
            for (final Map OA : (List<Map>) AD.get("FULLADMINORGDATA")) {
                allproviderprops.put((Integer) OA.get("NR"),
                        (Properties) OA.get("PROVIDERPROPERTIES"));
            }
        }
    }

    /**
     * Swaps only on a real model change and then selects selectedOrg, the home organisation index
     * from the local list, in the new model too, as far as it has entries (the local list is still
     * empty when the first mode added to the mode combo is selected).
     */
    private void setOrgModel(NumberedStringComboBoxModel nscbm) {
        if (nscbm != orgscb.getModel()) {
            orgscb.setModel(nscbm);
            // Example: a selectedOrg of 3 with a model of 2 entries selects index 1. An empty
            // model gives -1, which clears the combo's selection.
            orgscb.setSelectedIndex(Math.min(selectedOrg, nscbm.getSize() - 1));
        }
    }

    /**
     * A missing key counts as false. Values present under these keys must be non-null Booleans,
     * because they are cast and unboxed without a check.
     */
    private boolean checkBoolean(Map<String, Object> map, String key) {
        return map.containsKey(key) && ((Boolean) map.get(key));
    }

    /**
     * On reply type 20 the stored profile picks the list type: "HIST" gives history, "ALL" gives
     * all, and anything else, including null, gives changeable. A checkbox is ticked only for the
     * value "YES". The stored strings are kept as the orig values so the loader writes back only
     * real changes.
     */
    private void evaluateMemberSettings(ServerReply initmemberqueryreply) {
        if (initmemberqueryreply.getReplyType() == 20) {
            @SuppressWarnings("unchecked") Map<String, String> memberprofile = (Map<String, String>) initmemberqueryreply.getResult();
            origlisttype = memberprofile.get(LISTTYPEKEY);
            origincludesubscriptions =
                    memberprofile.get(INCLUDESUBSCRIPTIONKEY);
            origwithallsubmembers =
                    memberprofile.get(INCLUDEALLSUBMEMBERKEY);

            if ("HIST".equals(origlisttype)) {
                histbookings.setSelected(true);
            } else if ("ALL".equals(origlisttype)) {
                allbookings.setSelected(true);
            } else {
                chngbookings.setSelected(true);
            }

            withsubscription.setSelected("YES".equals(origincludesubscriptions));

            // The sub-member setting is applied only when the checkbox is enabled, since it stays
            // hidden and disabled for logins that may not use it.
            if (withallsubmembers.isEnabled()) {
                withallsubmembers.setSelected("YES".equals(origwithallsubmembers));
            }
        } else {
            // selection initially always is all
            allbookings.setSelected(true);
            withsubscription.setSelected(false);
        }
    }

    /**
     * Restores buttons and visibility for the login type and rebuilds the context menu. It then
     * either runs the one-time organisation and settings load or goes straight to the combo box
     * setup. dosubstart decides whether a table load follows; failed actions pass false so the
     * table is not reloaded.
     */
    private void initPanelState(final boolean dosubstart) {
        backbutt.setEnabled(true);
        ownpwbutt.setEnabled(true);
        ownpwbutt.setVisible(memberlogin);
        memberinfobutt.setEnabled(true);
        memberinfobutt.setVisible(!memberlogin);
        newbookbutt.setEnabled(true);
        altnewbookbutt.setEnabled(true);
        alt2newbookbutt.setEnabled(true);

        // initially rebuild the contextmenu
        tablecontextmenu.removeAll();
        tablecontextmenu.add(changeenditem);
        tablecontextmenu.add(endnowitem);
        tablecontextmenu.addSeparator();
        tablecontextmenu.add(changeitem);
        tablecontextmenu.add(cancelitem);
        if (!memberlogin) {
            tablecontextmenu.addSeparator();
            tablecontextmenu.add(adminchangeitem);
            tablecontextmenu.add(admincancelitem);
            tablecontextmenu.add(changebookingowner);
            withallsubmembers.setEnabled(true);
            withallsubmembers.setVisible(true);
            tablecontextmenu.add(changekeycard);
            changekeycard.setEnabled(false); // must only be enabled when bookings are selected.
            tablecontextmenu.add(changeBookeeType);
            changeBookeeType.setEnabled(true);
            tablecontextmenu.add(removePrelim);
            removePrelim.setEnabled(false);
        }
        tablecontextmenu.addSeparator();
        tablecontextmenu.add(infoitem);
        tablecontextmenu.add(remarkitem);
        // The old-style task item needs client feature 16, an admin login and state 20 in some
        // task queue; the new-task and view-task items only need the task-queue condition.
        if (clientfeatures.contains(16) && !memberlogin &&
                taskqueues != null &&
                taskqueues.hasStateAnywhere(20)) {
            tablecontextmenu.add(taskitem);
        }
        if (taskqueues != null &&
                taskqueues.hasStateAnywhere(20)) {
            tablecontextmenu.add(newtaskitem);
        }
        if (taskqueues != null &&
                taskqueues.hasStateAnywhere(20)) {
            tablecontextmenu.add(viewtaskitem);
        }
        // Resend, remote key card access and door lock control appear only for admins, and only
        // when access systems are available.
        if (cisavailable && !memberlogin) {
            tablecontextmenu.addSeparator();
            tablecontextmenu.add(resenditem);
            tablecontextmenu.add(remotekeycardaccessitem);
            tablecontextmenu.add(controldoorlockitem);
        }
        // The damage items need org capability 3600 in some organisation and the VIEWDAMAGES right
        // somewhere.
        if (orgcaps != null && orgcaps.anyHasCap(3600)
                && adminrights != null && adminrights.hasRightAnywhere(RightSingle.VIEWDAMAGES)) {
            tablecontextmenu.addSeparator();
            tablecontextmenu.add(newdamageitem);
            tablecontextmenu.add(viewdamageitem);
        }
        // Trip and info-view items are always added; setCookedSelection enables them per row.
        tablecontextmenu.addSeparator();
        tablecontextmenu.add(starttripitem);
        tablecontextmenu.add(endtripMenu);
        tablecontextmenu.add(pauseTripItem);
        tablecontextmenu.add(continueTripItem);
        tablecontextmenu.add(reopendoorItem);
        tablecontextmenu.addSeparator();
        tablecontextmenu.add(drYosiItem);
        tablecontextmenu.add(drCocosItem);


        jt.clearSelection();
        centerpanel.setVisible(true);
        // LOADCROSSUSAGEORGS is a one-time flag. It is removed before the load, so later calls to
        // initPanelState skip the server round trip.
        if (myco != null && myco.containsKey("LOADCROSSUSAGEORGS")) {

            myco.remove("LOADCROSSUSAGEORGS");
            AsyncEventDispatcher.invokeLater(() -> {
              // Six requests go out in one queryNE call, and the replies are read by position.
              // Reply [0] is the organisation list, [1] the member settings, [2] a map with the
              // TAC flags, [3] the remote city list, [4] the organisation capabilities and [5] a
              // Boolean for the sub-member checkbox. Length checks protect the later indexes.
              final ServerReply[] serverReplies = sc.queryNE(new ServerRequest[]{new ServerRequest(30530),
                      GETMEMBERSETTINGSQUERY, new ServerRequest(32227),
                      new ServerRequest(30590),
                      new ServerRequest(22050),
                      new ServerRequest(28160)});
                // Every model and component change for these replies happens on the event thread.
                SwingUtilities.invokeLater(() -> {
                  if (serverReplies[0].getReplyType() == 20) {
                    final List<NumberedString> l = (List<NumberedString>) serverReplies[0].getResult();
                    // The first element is taken as the home organisation before sorting. A reply
                    // of type 20 must therefore carry at least one entry, because getFirst throws
                    // on an empty list.
                    final NumberedString memberHome = l.getFirst();
                    memberHomeOrg = memberHome.getNr();
                    // Names are compared in upper case, so sorting ignores case; the loop then
                    // finds the home entry's new position. Example: Zeta (home), alpha, Beta sorts
                    // to alpha, Beta, Zeta, so selectedOrg becomes 2.
                    Collections.sort(l, (NumberedString ns1, NumberedString ns2) -> ns1.getName().toUpperCase().
                            compareTo(ns2.getName().toUpperCase()));
                    // preselect the home organisation
                    for (int i = 0; i < l.size(); i = i + 1) {
                      if (memberHome.equals(l.get(i))) {
                        selectedOrg = i;
                      }
                    }
                    orgscbm.changeContent(l);
                    // The all-cross-usage entry, numbered -1, is appended after the sorted list,
                    // and only when there is more than one organisation to choose from.
                    if (l.size() > 1) {
                      orgscbm.add(
                              new NumberedString(-1,
                                      RB.getString(rb,
                                              "label.allcrossusage")));
                    }
                    evaluateMemberSettings(serverReplies[1]);
                    if (serverReplies.length > 2
                            && 20 == serverReplies[2].getReplyType()) {
                      @SuppressWarnings("unchecked")
                      final Map<String, Object> map = (Map<String, Object>) serverReplies[2].getResult();
                      // TACCONFIRMATIONREQUIRED must be a non-null Boolean. When
                      // TACCONFIRMATIONREQUIREDUNTIL is present, the warning uses msg2 with that
                      // date formatted for the panel's locale; otherwise it uses msg1.
                      if ((Boolean) map.get("TACCONFIRMATIONREQUIRED")) {
                        String message = Optional.ofNullable(map.get("TACCONFIRMATIONREQUIREDUNTIL"))
                                .map((untilValue) -> ((XDate) untilValue).
                                getI18NDMY(false, getLocale()))
                                .map((untilValue) -> MF.format(RB.getString(rb, "tac.confirmation.msg2"),
                                        untilValue))
                                .orElse(RB.getString(rb, "tac.confirmation.msg1"));
                        JOptionPane.showInternalMessageDialog(this,
                                new JLabel(message),
                                RB.getString(rb, "tac.confirmation.title"),
                                JOptionPane.WARNING_MESSAGE);
                      }
                    }
                    // Rebuilds the remote city list. Entries missing CITY, CITYNAME or
                    // PROVIDERNAME are skipped, and each kept city's provider name is remembered
                    // for the remote booking dialog.
                    if (serverReplies.length > 3
                            && serverReplies[3].getReplyType() == 20) {
                      remoteorgscbm.clear();
                      for (Map m : (List<Map>) serverReplies[3].getResult()) {
                        final Integer city = (Integer) m.get("CITY");
                        final Object cityname = m.get("CITYNAME");
                        final Object provider = m.get("PROVIDERNAME");
                        if (city == null || cityname == null || provider == null) {
                          continue;
                        }

                        remoteorgscbm.add(new NumberedString(city,
                                MF.format(
                                RB.getString(rb,
                                        "entry.remotecity.tmpl"), provider,
                                cityname)));

                        remoteprovider.put(city, provider.toString());
                      }
                      // Keeps the REMOTE mode in step with the remote list: it is added when
                      // cities exist and REMOTE is missing, and removed when the list came back
                      // empty.
                      if (remoteorgscbm.getSize() > 0) {
                        if (!bmodecbm.containsNSIdx(BookingMode.REMOTE)) {
                          bmodecbm.add(new NumberedString(BookingMode.REMOTE,
                                  rb.getString(
                                          "label." + BookingMode.instance.
                                          numericToSymbol(BookingMode.REMOTE))));
                        }
                      } else if (bmodecbm.containsNSIdx(BookingMode.REMOTE)) {
                        bmodecbm.remove(bmodecbm.NS2GUIIdx(BookingMode.REMOTE));
                      }

                      // Capabilities are stored in myco and update(myco, null) is called. This
                      // happens only inside the branch where the remote city reply succeeded.
                      if (serverReplies.length > 4 && serverReplies[4].getReplyType() == 20) {
                        myco.put("ORGCAPABILITIES", serverReplies[4].getResult());
                        update(myco, null);
                      }
                      // Admin logins always get the sub-member checkbox. Member logins get it only
                      // when reply [5] is a true Boolean.
                      boolean withallsubmembervisible = true;
                      if ((boolean) myco.get("MEMBERLOGIN")) {
                        withallsubmembervisible = (serverReplies.length > 5 &&
                                serverReplies[5].getReplyType() == 20 &&
                                serverReplies[5].getResult() != null &&
                                (boolean) serverReplies[5].getResult());
                      }
                      withallsubmembers.setEnabled(withallsubmembervisible);
                      withallsubmembers.setVisible(withallsubmembervisible);
                    } else if (bmodecbm.containsNSIdx(BookingMode.REMOTE)) {
                      bmodecbm.remove(bmodecbm.NS2GUIIdx(BookingMode.REMOTE));
                    }
                  } else {
                    footer.setText(ServerMessages.generateMessage(serverReplies[0].getResult()));
                    if (bmodecbm.containsNSIdx(BookingMode.REMOTE)) {
                      bmodecbm.remove(bmodecbm.NS2GUIIdx(BookingMode.REMOTE));
                    }
                    memberHomeOrg = -1;
                  }
                  // Runs after either branch, so the combos and the first load always follow the
                  // replies.
                  initComboBoxes();
                  if (dosubstart) {
                    startLoader(DATENOCHANGE);
                  }
                });
              });
    }
    else {
      initComboBoxes();
      if (dosubstart) {
        startLoader(DATENOCHANGE);
      }
    }
  }

  /**
   * The mode combo shows only with more than one mode, and index 0 selects NORMAL. The org combo
   * shows only when its current model holds more than one entry. The new-booking button is chosen
   * by layout: newbookbutt when there are several modes, alt2newbookbutt when only the org combo
   * is visible, otherwise altnewbookbutt below. The chosen button also gets focus.
   */
  private void initComboBoxes() {
    bmodecb.setVisible(bmodecbm.getSize() > 1);
    bmodecb.setSelectedIndex(0);
    orgscb.setVisible(orgscb.getModel().getSize() > 1);
    orgscb.setSelectedIndex(Math.min(selectedOrg, orgscb.getModel().getSize() - 1));
    comboboxpanel.setVisible(bmodecb.isVisible() || orgscb.isVisible());
    final JButton buttarray[] = {newbookbutt, alt2newbookbutt, altnewbookbutt};
    for (final JButton fb : buttarray) {
      fb.setVisible(false);
    }
    JButton bb = altnewbookbutt;
    if (bmodecbm.getSize() > 1) {
      bb = newbookbutt;
    } else if (comboboxpanel.isVisible()) {
      bb = alt2newbookbutt;
    }
    bb.setVisible(true);
    bb.requestFocus();
  }

  /**
   * Called before work that runs in the background, so a second click cannot start it again;
   * initPanelState or a panel switch ends this state.
   */
  private void disableButtons() {
    newbookbutt.setEnabled(false);
    altnewbookbutt.setEnabled(false);
    alt2newbookbutt.setEnabled(false);
    backbutt.setEnabled(false);
    ownpwbutt.setEnabled(false);
    memberinfobutt.setEnabled(false);
  }

  /**
   * Reads the row map from the table model. A null data list or a row out of range leaves sd null,
   * which disables the row-dependent items.
   */
  private void setCookedSelection(int row) {
    Map<String, Object> sd = null;
    if (row != -1) {
      try {
        sd = btm.getData().get(row);
      } catch (NullPointerException | IndexOutOfBoundsException ex) {
      }
    }

    // Re-selecting the same row object ends here, which also avoids repeating the remark
    // availability check below.
    if (sd == selhash) {
      return;
    }
    selhash = sd;
    // A flag counts only when its value is a Boolean true; a missing key or any other type counts
    // as false.
    final boolean iscable = selhash != null && selhash.get("CHANGEABLE") instanceof Boolean && ((Boolean) selhash.get("CHANGEABLE")),
            isstopable = selhash != null && selhash.get("STOPABLE") instanceof Boolean && ((Boolean) selhash.get("STOPABLE"));
    // These are 0 or 1 and are only ever compared with 0.
    final int isenlargable = selhash != null && selhash.get("ENLARGEABLE") instanceof Boolean && ((Boolean) selhash.get("ENLARGEABLE")) ? 1 : 0,
            islatenlargable = selhash != null && selhash.get("LATEENLARGEABLE") instanceof Boolean && ((Boolean) selhash.get("LATEENLARGEABLE")) ? 1 : 0;
    final boolean isadmincancable = selhash != null && selhash.get("ADMINCANCELABLE") instanceof Boolean && ((Boolean) selhash.get("ADMINCANCELABLE")),
            isadminchangeable = selhash != null && selhash.get("ADMINCHANGEABLE") instanceof Boolean && ((Boolean) selhash.get("ADMINCHANGEABLE"));

    cancelitem.setEnabled(iscable);
    changeitem.setEnabled(iscable);
    endnowitem.setEnabled(isstopable);
    changeenditem.setEnabled(isenlargable != 0 || islatenlargable != 0);
    admincancelitem.setEnabled(isadmincancable);
    adminchangeitem.setEnabled(isadminchangeable);
    // Resend is available as soon as the booking is changeable, stoppable, enlargeable or late
    // enlargeable.
    resenditem.setEnabled(iscable || isstopable || isenlargable != 0 ||
            islatenlargable != 0);
    // Changing the owner needs one of those four flags, the CHANGEBOOKINGMEMBER right in the row's
    // _IORGNR, and a MEMBERSUBNRINORG above 0. It also needs ASSTATE 0 or a device type of 2700,
    // 2720, 2500, 3000 or 3500. Example: ASSTATE 1 with device 2500 passes if the other conditions
    // hold, while device 1000 does not. Rows that reach these tests must carry _IORGNR and ASSTATE
    // as Integers.
    changebookingowner.setEnabled((iscable || isstopable ||
            isenlargable != 0 || islatenlargable != 0)
            && adminrights != null && adminrights.hasRight(((Integer) selhash.get("_IORGNR")),
                    RightSingle.CHANGEBOOKINGMEMBER)
            && (selhash != null && selhash.containsKey("MEMBERSUBNRINORG")
            && (Integer) selhash.get("MEMBERSUBNRINORG") > 0)
            && (((Integer) selhash.get("ASSTATE")) == 0 || (selhash.get("ACCESSSYSTEMDEVICETYPE") instanceof Integer
            && (((Integer) selhash.get("ACCESSSYSTEMDEVICETYPE")) == 2700 ||
            ((Integer) selhash.get("ACCESSSYSTEMDEVICETYPE")) == 2720
            || ((Integer) selhash.get("ACCESSSYSTEMDEVICETYPE")) == 2500
            || ((Integer) selhash.get("ACCESSSYSTEMDEVICETYPE")) == 3000
            || ((Integer) selhash.get("ACCESSSYSTEMDEVICETYPE")) == 3500))));

    // Starting is offered when the row is startable directly or only with a PIN; StartTripAction
    // then picks the path.
    starttripitem.setEnabled(
            selhash != null &&
            (selhash.containsKey("STARTABLE") && (Boolean) selhash.get(
            "STARTABLE") || selhash.containsKey("STARTABLEWITHPIN") &&
            (Boolean) selhash.get("STARTABLEWITHPIN")));

    endtripMenu.setEnabled(
            selhash != null && (selhash.containsKey("ENDABLE")) &&
            (Boolean) selhash.get("ENDABLE"));

    pauseTripItem.setEnabled(
            selhash != null && (selhash.containsKey("PAUSABLE")) &&
            (Boolean) selhash.get("PAUSABLE"));

    continueTripItem.setEnabled(
            selhash != null &&
            (selhash.containsKey("CONTINUABLE") && (Boolean) selhash.get(
            "CONTINUABLE") ||
            selhash.containsKey("CONTINUABLEWITHPIN") && (Boolean) selhash.get(
            "CONTINUABLEWITHPIN")));

    reopendoorItem.setEnabled(
            selhash != null && (selhash.containsKey("REOPENABLE")) &&
            (Boolean) selhash.get("REOPENABLE"));

    // The change-key-card item is evaluated here only when the provider of the row's _IMEMORG has
    // accsys.multiplekeycards set to true. It then uses the same flag and device type rules as the
    // owner change above.
    if (selhash != null) {
      Properties pp = allproviderprops.get(selhash.get("_IMEMORG"));
      if (pp != null) {
        if (Boolean.parseBoolean(pp.getProperty("accsys.multiplekeycards", "false"))) {
          changekeycard.setEnabled((iscable || isstopable ||
                  isenlargable != 0 || islatenlargable != 0)
                  && (((Integer) selhash.get("ASSTATE")) == 0
                  || selhash.get("ACCESSSYSTEMDEVICETYPE")
                  instanceof Integer &&
                  (((Integer) selhash.get("ACCESSSYSTEMDEVICETYPE")) == 2700 ||
                  ((Integer) selhash.get(
                  "ACCESSSYSTEMDEVICETYPE")) == 2720
                  || ((Integer) selhash.get(
                  "ACCESSSYSTEMDEVICETYPE")) == 2500
                  || ((Integer) selhash.get(
                  "ACCESSSYSTEMDEVICETYPE")) == 3000
                  || ((Integer) selhash.get(
                  "ACCESSSYSTEMDEVICETYPE")) == 3500)));
        }
      }
    }

    // Removal is offered only for BOOKINGSTATE 3100 together with the REMOVEPRELIMBOOKING right in
    // the row's organisation.
    removePrelim.setEnabled(
            selhash != null &&
            EqualityUtilities.equals(selhash.get("BOOKINGSTATE"), Integer.valueOf(3100)) &&
            adminrights != null && adminrights.hasRight(
            ((Integer) selhash.get("_IORGNR")),
            RightSingle.REMOVEPRELIMBOOKING));

    // These provider properties are looked up by _IORGNR, unlike the key card check above, which
    // uses _IMEMORG.
    final Properties pp = selhash != null ? allproviderprops.get(selhash.get("_IORGNR")) : null;
    // The first rule needs CISREMOTEACCESS, provider properties and bit 4 of
    // ACCESSSYSTEMFEATUREFLAGS. The fallback needs CONNIREMOTEACCESS and device type 2500.
    // Example: flags 12 give 12 & 4 = 4, so the first rule can pass; flags 8 give 0 and leave only
    // the fallback.
    remotekeycardaccessitem.setEnabled(selhash != null &&
            (isstopable || isenlargable != 0) &&
            adminrights != null && adminrights.hasRight(((Integer) selhash.get("_IORGNR")),
                    RightSingle.CISREMOTEACCESS) &&
            selhash.containsKey("ACCESSSYSTEMFEATUREFLAGS") &&
            pp != null && (((Integer) selhash.get("ACCESSSYSTEMFEATUREFLAGS")) &
            4) != 0);
    if (!remotekeycardaccessitem.isEnabled()) {
      // fallback on the access system device type
      remotekeycardaccessitem.setEnabled(selhash != null &&
              (isstopable || isenlargable != 0) &&
              adminrights != null && adminrights.hasRight(((Integer) selhash.get("_IORGNR")),
                      RightSingle.CONNIREMOTEACCESS) &&
              selhash.containsKey("ACCESSSYSTEMDEVICETYPE") &&
              (((Integer) selhash.get("ACCESSSYSTEMDEVICETYPE")) == 2500));
    }
    // Door lock control tries three rules and keeps the first that enables it: feature flag bit 8
    // with CISREMOTEACCESS, then device 2500 with CONNIREMOTEACCESS, then device 3000 with
    // SHAREWIZARDREMOTEACCESS. Example: flags 12 & 8 = 8 satisfies the first.
    controldoorlockitem.setEnabled(selhash != null &&
            adminrights != null && adminrights.hasRight(((Integer) selhash.get("_IORGNR")),
                    RightSingle.CISREMOTEACCESS) &&
            selhash.containsKey("ACCESSSYSTEMFEATUREFLAGS") &&
            ((((Integer) selhash.get("ACCESSSYSTEMFEATUREFLAGS")) &
            8) != 0));
    if (!controldoorlockitem.isEnabled()) {
      // fallback on the access system device type
      controldoorlockitem.setEnabled(selhash != null && adminrights != null && adminrights.hasRight(((Integer) selhash.get("_IORGNR")),
              RightSingle.CONNIREMOTEACCESS) &&
              selhash.containsKey("ACCESSSYSTEMDEVICETYPE") &&
              ((((Integer) selhash.get("ACCESSSYSTEMDEVICETYPE")) == 2500))
              );
    }
    if (!controldoorlockitem.isEnabled()) {
      // yobox devices with share wizard remote access right
      controldoorlockitem.setEnabled(selhash != null && selhash.containsKey("ACCESSSYSTEMDEVICETYPE") &&
              ((((Integer) selhash.get("ACCESSSYSTEMDEVICETYPE")) == 3000))
              && adminrights != null && adminrights.hasRight(((Integer) selhash.get("_IORGNR")),
                      RightSingle.SHAREWIZARDREMOTEACCESS));
    }
    // With no row, or with the EVAC gateway, both view items are off. Otherwise the device type is
    // parsed from its string form, and a missing value becomes -1.
    if ( selhash == null ) {
      drYosiItem.setEnabled( false );
      drCocosItem.setEnabled( false );
    }
    else
    if( Optional.of( selhash ).map( s -> s.get( "ACCESSSYSTEMGATEWAY" ) ).filter( g -> g == AccessSystemGateway.EVAC).isPresent() ) {
      drYosiItem.setEnabled( false );
      drCocosItem.setEnabled( false );
    }
    else
    switch( Optional.ofNullable( selhash.get( "ACCESSSYSTEMDEVICETYPE" ) )
            .map( String::valueOf ).map( Integer::parseInt ).orElse( -1 ) ) {
      // Device 2700 or 2720 enables only the Cocos view, device 3000 only the Yosi view; any other
      // value, including -1, enables neither.
      case 2700, 2720 -> {
        drYosiItem.setEnabled( false );
        drCocosItem.setEnabled( true );
      }
      case 3000 -> {
        drYosiItem.setEnabled( true );
        drCocosItem.setEnabled( false );
      }
      default -> {
        drYosiItem.setEnabled( false );
        drCocosItem.setEnabled( false );
      }
    }
    // Remarks need capability 1560 in the row's organisation. A NullPointerException, for example
    // when _IORGNR is missing, simply disables the item.
    try {
      remarkitem.setEnabled(orgcaps != null && selhash != null
              ? orgcaps.hasCap((Integer) selhash.get("_IORGNR"),
                      1560) : false);
    } catch (NullPointerException ex) {
      remarkitem.setEnabled(false);
    }
    // The old task item needs a non-member login and task state 20 in the row's organisation. It
    // is switched off again when the provider property provider.nbt.ewconly is true and the
    // organisation has capability 1791. Any NullPointerException on the way disables the item.
    try {
      taskitem.setEnabled(!memberlogin && taskqueues != null &&
              taskqueues.hasStateAnywhereInOrg((Integer) selhash.get("_IORGNR"),
                      20));
      if (pp != null) {
        if (Boolean.parseBoolean(pp.getProperty("provider.nbt.ewconly", "false"))) {
          if (selhash != null &&
                  orgcaps.hasCap((Integer) selhash.get("_IORGNR"),
                          1791)) {
            taskitem.setEnabled(false);
          }
        }
      }
    } catch (NullPointerException ex) {
      taskitem.setEnabled(false);
    }

    // New task and view task need a non-member login, task state 20 in the row's organisation and
    // capability 1791. View task also needs a MINPLAYTASKSTATE value on the row.
    newtaskitem.setEnabled(!memberlogin && selhash != null &&
            taskqueues != null &&
            taskqueues.hasStateAnywhereInOrg((Integer) selhash.get("_IORGNR"),
                    20) &&
            orgcaps != null &&
            orgcaps.hasCap((Integer) selhash.get("_IORGNR"), 1791));

    viewtaskitem.setEnabled(!memberlogin && selhash != null &&
            taskqueues != null &&
            taskqueues.hasStateAnywhereInOrg((Integer) selhash.get("_IORGNR"),
                    20) &&
            orgcaps != null &&
            orgcaps.hasCap((Integer) selhash.get("_IORGNR"), 1791) &&
            selhash.get("MINPLAYTASKSTATE") != null);
    // Viewing damages needs capability 1791 and a recorded causer or reporter damage state on the
    // row.
    viewdamageitem.setEnabled(!memberlogin && selhash != null &&
            orgcaps != null &&
            orgcaps.hasCap((Integer) selhash.get("_IORGNR"), 1791) &&
            (selhash.get("DAMAGESTATECAUSER") != null || selhash.get(
            "DAMAGESTATEREPORTER") != null));

    // Prepares the info frame for this row: the title is formatted from the START and END dates,
    // and the remark query is built from the row. checkRemarkAvailability then decides infoitem's
    // state.
    if (selhash != null) {
      staticremarkframetitle = MF.format(
              RB.getString(rb, "remarkframe.title.tmpl"),
              ((XDate) selhash.get("START")).getI18NDate(false),
              ((XDate) selhash.get("END")).getI18NDate(false));
      staticremarkquery = RemarkPresenter.queryMapFromBooking(selhash);
      RemarkPresenter.checkRemarkAvailability(sc,
              this.staticremarkquery,
              infoitem);
    } else {
      infoitem.setEnabled(false);
    }
  }

  /**
   * Stops any running loader first, so only one thread ever feeds btm. The flag is set before
   * start so the thread's first check passes.
   */
  private void startLoader(int datemode) {
    finishLoader();
    btm.clear();
    myco.remove("SELREALBOOKEE");
    tableLoaderThread = new TableLoaderThread(this, datemode);
    continuetableloading = true;
    tableLoaderThread.start();
  }

  /**
   * Clears the flag, then polls every 10 ms until the loader thread has died. Thread.interrupted
   * ends the wait early and also clears the caller's interrupt status. The wait is short because
   * the loader checks the flag between its server calls.
   */
  private void finishLoader() {
    continuetableloading = false;
    while (tableLoaderThread != null && tableLoaderThread.isAlive() && !Thread.interrupted()) {
      Catcher.drop(() -> Thread.sleep(10l));
    }
    tableLoaderThread = null;
  }

  /**
   * This class loads the table of bookings. It needs to be stopped and waited for each time
   * something should be changed before (re)starting it.
   */
  private class TableLoaderThread extends Thread {

    /**
     * Both references are set to null in run's finally block once loading ends.
     */
    private CombinedUserMenuPanel cump;
    private ThreadInterface<List<Map<String, Object>>> bookingrowtihc;
    private final int datemode;

    public TableLoaderThread(CombinedUserMenuPanel cump, int datemode) {
      this.cump = cump;
      this.bookingrowtihc = new ThreadInterface<>();
      this.datemode = datemode;
    }

    /**
     * Does nothing when the state's presence already matches needed. Otherwise it drops the START
     * constraint and clears startdates, so paging starts over, then inserts or deletes the state.
     * Example: ticking the subscription checkbox while 3250 is absent inserts 3250 and removes
     * START.
     */
    private void checkBookingStateFlag(int state, boolean needed) {
      int pos = bookingliststates.indexOf(state);
      if((pos > -1) == needed) return;

      bookinglistconstraints.remove( "START" );
      startdates.clear();

      if ( needed ) {
        bookingliststates.insert( state );
      }
      else {
        bookingliststates.deleteAt( pos );
      }
    }

    @Override
    public void run() {
      // The stop flag is checked before and after each blocking server call, so finishLoader never
      // waits for more than one call.
      try {
        if (!cump.continuetableloading) {
          return;
        }
        sc.queryNE((ServerEnvelope) burstinitse.clone());
        if (!cump.continuetableloading) {
          return;
        }
        switch (datemode) {
          case DATENOCHANGE:
            // Both subscription states follow the checkbox, but only on DATENOCHANGE loads.
            checkBookingStateFlag( 3250, withsubscription.isSelected() );
            checkBookingStateFlag( 3260, withsubscription.isSelected() );
            break;
          default:
            break;
        }
        bookinglistconstraints.put( "WITHALLSUBMEMBERS", withallsubmembers.isSelected() );

        // set states based on member home organisation
        if(adminrights != null && memberHomeOrg != -1){
          if (adminrights.hasRight(memberHomeOrg, RightSingle.REMOVEPRELIMBOOKING)) {
            final QuickIntArray qi = new QuickIntArray(bookingliststates);
            qi.insert(3100);
            bookinglistconstraints.put("STATES", qi);
          }
        }

        // The constraint request and any changed profile settings travel in one envelope.
        final ServerEnvelope constraintenv = new ServerEnvelope(
                new ServerRequest(30354, bookinglistconstraints));
        // The list type is "HIST", "ALL" or null for changeable. A write is added only when it
        // differs from origlisttype. Example: origlisttype "ALL" and changeable selected gives
        // stype null, so a write with null is added and origlisttype becomes null.
        String stype = null;
        if (histbookings.isSelected()) {
          stype = "HIST";
        } else if (allbookings.isSelected()) {
          stype = "ALL";
        }
        if ((stype == null && origlisttype != null) || (stype != null && !stype.equals(origlisttype))) {
          constraintenv.addRequest(32200, "MC_LISTTYPE",
                  stype);
          origlisttype = stype;
        }
        // The checkbox settings use the same compare-then-write rule, storing "YES" or null.
        stype = withsubscription.isSelected() ? "YES" : null;
        if ((stype == null && origincludesubscriptions != null) || (stype != null &&
                !stype.equals(origincludesubscriptions))) {
          constraintenv.addRequest(32200, INCLUDESUBSCRIPTIONKEY,
                  stype);
          origincludesubscriptions = stype;
        }
        stype = withallsubmembers.isSelected() ? "YES" : null;
        if ((stype == null && origwithallsubmembers != null) || (stype != null &&
                !stype.equals(origwithallsubmembers))) {
          constraintenv.addRequest(32200, INCLUDEALLSUBMEMBERKEY,
                  stype);
          origwithallsubmembers = stype;
        }
          sc.queryNE(constraintenv);
        bookinglistconstraints.put("STATES", bookingliststates);

        if (!cump.continuetableloading) {
          return;
        }
        // The load continues only when this reply is type 20 and loading has not been stopped.
        final ServerReply countreply = sc.queryNE(30340);

        if (cump.continuetableloading &&
                countreply.getReplyType() == 20) {
          final List l = (List<?>) countreply.getResult();
          // Element 6 of the list, when present and Boolean, gives lastmarker; otherwise it is
          // false.
          final Object lmobject = (l.size() > 6 ? l.get(6) : Boolean.FALSE);
          final boolean lastmarker = lmobject instanceof Boolean ? (Boolean) lmobject : false;

          // The table and paging buttons are reset on the event thread: prevbookings is enabled
          // when startdates is not empty, and nextbookings is disabled.
          SwingUtilities.invokeLater(() -> {
            btm.clear();
            prevbookings.setEnabled(!startdates.isEmpty());
            nextbookings.setEnabled(false);
          });
          sc.queryNE(burstinitse);
          final ServerReply resultreply;
          // History uses request 30352; all and changeable both use 30350 with -1, passing TRUE
          // for all and FALSE for changeable.
          if (histbookings.isSelected()) {
            resultreply = sc.queryNE(30352);
          } else if (allbookings.isSelected()) {
            resultreply = sc.queryNE(30350,
                    -1,
                    Boolean.TRUE);
          } else {
            resultreply = sc.queryNE(30350, -1,
                    Boolean.FALSE);
          }

          // 140 delivers a part and asks for continuation, 150 is the last part
          for (ServerReply rs = resultreply; cump.continuetableloading
                  && rs != null && (rs.getReplyType() == 140 ||
                  rs.getReplyType() == 150); rs =
                  (rs.getReplyType() == 150 ? null
                  : sc.queryNE(310))) {
            // Each part's rows go through bookingrowtihc, and a matching consume is posted to the
            // event thread, so rows are added in arrival order. After a 140 the next part is
            // requested with 310; a 150, any other reply type or a cleared flag ends the loop.
            final List<?> results = (List<?>) rs.getResult();
            try {
              // Failing to hand over a part ends the thread.
              bookingrowtihc.produce((List<Map<String, Object>>) results);
            } catch (IOException ex) {
              return; // game over
            }
            // A local copy is needed because the field is set to null in the finally block while
            // posted consumers may still run afterwards.
            final ThreadInterface<List<Map<String, Object>>> parttihc = bookingrowtihc;
            SwingUtilities.invokeLater(() -> {
              try {
                btm.addBookings(parttihc.consume());
              } catch (IOException ex) {
                // we're done, game over
                return;
              }
            });
          }

          // The thread does not end before bookingrowtihc reports that its consumer would idle or
          // loading is stopped, so finishLoader, which clears the flag first, does not wait for this.
          bookingrowtihc.close();
          // Polls every 10 ms, so the thread stays alive until the event thread has taken every
          // part.
          while (cump.continuetableloading && !bookingrowtihc.consumerWouldIdle() &&
                  !Thread.interrupted()) {
            Catcher.drop(() -> Thread.sleep(10l));
          }
        }
      } finally {
        cump = null;
        bookingrowtihc = null;
      }
    }
  }

  /**
   * Reloads only while the panel is visible. startLoader waits in finishLoader, so it is called
   * through AsyncEventDispatcher rather than on the event thread.
   */
  private class BookingListChangeAL implements ActionListener {

    private final int datemode;

    public BookingListChangeAL(int datemode) {
      this.datemode = datemode;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (CombinedUserMenuPanel.this.isVisible()) {
        AsyncEventDispatcher.invokeLater(() -> {
          startLoader(datemode);
        });
      }
    }
  }

  /**
   * Opens the change panel that matches the clicked item: change, enlarge now, force enlarge or
   * admin change. Any other source, such as the impossible item, opens the impossible-change
   * panel.
   */
  private class ChangeOrEnLargeNowAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      disableButtons();
      final int os = (ae.getSource() == changeitem ? FakedGuiClient.BOOKPANCHANGE
              : (ae.getSource() == changeenditem ? FakedGuiClient.ENLARGENOWPAN
              : (ae.getSource() == forceenditem ? FakedGuiClient.FORCEENLARGEPAN
              : (ae.getSource() == adminchangeitem ? FakedGuiClient.BOOKPANADMINCHANGE
              : FakedGuiClient.BOOKPANCHANGEIMPOSSIBLE))));
      AsyncEventDispatcher.invokeLater(() -> {
        finishLoader();
        int mode;
        // The booking mode follows BOOKINGSTATE: 3210 and 3260 give BLOCKING, 3270 gives RETRO,
        // 3300 gives INTERNAL and also stores the real bookee, and every other state gives NORMAL.
        switch ((Integer) selhash.get("BOOKINGSTATE")) {
          case 3210:
          case 3260:
            mode = BookingMode.BLOCKING;
            break;
          case 3270:
            mode = BookingMode.RETRO;
            break;
          case 3300:
            mode = BookingMode.INTERNAL;
            myco.put("SELREALBOOKEE", selhash.get("_IREALBOOKEENR"));
            break;
          default:
            mode = BookingMode.NORMAL;
            break;
        }
        myco.put( "BOOKINGMODE", Integer.valueOf( mode ) );
        // The old booking number, time range and bookee are put into myco for the change panel,
        // and INITIALBOOKEND is removed before the switch.
        myco.put("OLDBOOKINGNR",
                selhash.get("BOOKINGINDEX"));
        myco.put("OLDBOOKING",
                new Booking((XDate) selhash.get("START"),
                (XDate) selhash.get("END"), 0));
        myco.put("OLDBOOKEE",
                selhash.get("_IBOOKEENR"));

        myco.put("STATE", Integer.valueOf(os));
        myco.remove("INITIALBOOKEND");

        myco.notifyObservers();
      });
    }
  }

  /**
   * Opens the remote key card frame for the selected row and makes no server call itself.
   */
  private class SendCardAction extends AbstractAction {

    public SendCardAction() {
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (selhash == null) {
        return; // don't do anything
      }
      RemoteKeyCardAccessFrame rkcaf =
              new RemoteKeyCardAccessFrame(mcmodel, selhash);
      rkcaf.initDialog();
      rkcaf.attachToDesktop();
    }
  }

  /**
   * Uses the Yobox open-door frame only for device type 3000 rows that carry YOBOXNRINORG and have
   * LOCK_ACCESS_TEMPORARILY true; all other rows get ControlDoorLockFrame.
   */
  private class ControlDoorLockAction extends AbstractAction {

    public ControlDoorLockAction() {
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (selhash == null) {
        return; // don't do anything
      }
      SessionedInternalFrame frame;
      if( EqualityUtilities.equals( selhash.get( "ACCESSSYSTEMDEVICETYPE" ), Integer.valueOf( 3000 ) ) && selhash.containsKey( "YOBOXNRINORG" )
              && (boolean)Optional.ofNullable( selhash.get( "LOCK_ACCESS_TEMPORARILY" ) ).map( o -> (Boolean) o).orElse( false ) ) {
                frame = new YoboxOpenDoorFrame( mcmodel, null, (Integer) selhash.get( "YOBOXNRINORG" ) );
              }
              else {
                frame = new ControlDoorLockFrame( mcmodel, selhash );
              }
      frame.initDialog();
      frame.attachToDesktop();
    }
  }

  /**
   * The request and target state follow the item: cancel uses 30250 and CONFPANCANCEL, end now
   * uses 30260 and CONFPANCANCELNOW, and anything else (admin cancel) uses 30281 and
   * CONFPANADMINCANCEL.
   */
  private class CancelOrEndNowAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      disableButtons();
      final int srt = (ae.getSource() == cancelitem ? 30250
              : (ae.getSource() == endnowitem ? 30260
              : 30281));
      final int targetsta = (ae.getSource() == cancelitem ? FakedGuiClient.CONFPANCANCEL
              : (ae.getSource() == endnowitem ? FakedGuiClient.CONFPANCANCELNOW
              : FakedGuiClient.CONFPANADMINCANCEL));
      AsyncEventDispatcher.invokeLater(() -> {
        finishLoader();
        final ServerReply sr = sc.queryNE(srt,
                selhash.get("BOOKINGINDEX"));
        // Reply type 30 stores the result under BOOKRES and switches to the confirmation state.
        // Type 40 builds its message from a "deny." key, and other types use the result directly.
        // Both failure paths re-enable the panel without reloading.
        if (sr.getReplyType() == 30) {
          myco.put("BOOKRES", sr.getResult());
          myco.put("STATE", Integer.valueOf(
                  targetsta));
          myco.notifyObservers();
        } else {
          if (sr.getReplyType() == 40) {
            footer.setText(ServerMessages.generateMessage("deny." +
                    sr.getResult()));
          } else {
            footer.setText(ServerMessages.generateMessage(sr.getResult()));
          }
          SwingUtilities.invokeLater(() -> {
            initPanelState(false);
          });
        }
      });
    }
  }

  /**
   * Sends a list holding one pair, the bookee's outer organisation number and SEQINORG, and
   * reports the outcome in the footer only; the buttons stay enabled.
   */
  private class ResendAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (myco == null || sc == null) {
        return; // don't do anything
      }
      final List<List<Integer>> params = new ArrayList<>();
      final List<Integer> rp2 = new ArrayList<>();
      rp2.add((Integer) selhash.get("BOOKEEORGOUTERNR"));
      rp2.add((Integer) selhash.get("SEQINORG"));
      params.add(rp2);
      AsyncEventDispatcher.invokeLater(() -> {
        final ServerReply sr = sc.queryNE(36060,
                params);
        if (sr.getReplyType() == 20) {
          footer.setText(
                  RB.getString(rb, "footer.resendsuccess"));
        } else {
          footer.setText(MF.format(RB.getString(rb,
                  "footer.resenderror"), sr.getResult()));
        }
      });
    }
  }

  /**
   * Rows that need a PIN first fetch KEYCARDPIN through request 36071 and prefill a PIN dialog
   * with it. A missing PIN is noted in the footer, but the dialog still opens with an empty field.
   * Cancel or an empty entry stops; otherwise the trip starts with the typed PIN. Rows without
   * that flag start at once with no PIN.
   */
  private class StartTripAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (myco == null || sc == null) {
        return; // don't do anything
      }
      if ((boolean) Optional.ofNullable(selhash.get("STARTABLEWITHPIN"))
              .map(o -> (Boolean) o).orElse(false)) {
        AsyncEventDispatcher.invokeLater(() -> {
          ServerReply sr = sc.queryNE(new ServerRequest(36071,
                  selhash.get("_IORGNR"),
                  selhash.get("SEQINORG")));
          if (sr.getReplyType() != 20) {
            footer.setText(ServerMessages.generateMessage(sr.getResult()));
            return;
          }
          Optional<String> ocardpin = Optional.ofNullable((Map<?, ?>) sr.getResult())
                  .flatMap((m) -> (StringUtilities.ifHasContent(m.get("KEYCARDPIN"))));
          if (ocardpin.isEmpty()) {
            footer.setText(RB.getString(rb, "footer.nocardpin"));
          }
          EventQueue.invokeLater(() -> {
            JTextField jtf = new JTextField(6);
            jtf.setText(ocardpin.orElse(null));
            JPanel jp = new JPanel();
            jp.add(TOM.makeJLabel(rb, "pin.field.label"));
            jp.add(jtf);
            if (JOptionPane.OK_OPTION != JOptionPane.showInternalConfirmDialog(CombinedUserMenuPanel.this, jp, RB.getString(rb, "pin.dialog.title"), JOptionPane.OK_CANCEL_OPTION)) {
              return;
            }
            Optional<String> opin = StringUtilities.ifHasContent(jtf.getText());
            if (opin.isEmpty()) {
              footer.setText(RB.getString(rb, "error.pinrequired"));
              return;
            }
            AsyncEventDispatcher.invokeLater(() -> {
              doStartTrip(opin);
            });
          });
        });
      } else {
        AsyncEventDispatcher.invokeLater(() -> {
          doStartTrip(Optional.empty());
        });

      }
    }

    /**
     * Sends _IBOOKINGNR, the PIN or null, and TRUE, then reports success or the error result in
     * the footer.
     */
    private void doStartTrip(Optional<String> opin) {
      final ServerReply sr = sc.queryNE(30760,
              selhash.get("_IBOOKINGNR"), opin.orElse(null), Boolean.TRUE);
      if (sr.getReplyType() == 20) {
        footer.setText(RB.getString(rb, "footer.tripstarted"));
      } else {
        footer.setText(MF.format(RB.getString(rb,
                "footer.tripstartederror"), sr.getResult()));
      }
    }
  }

  /**
   * Sends the selected booking's _IBOOKINGNR and shows the outcome in the footer.
   */
  private class PauseTripAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (myco == null || sc == null) {
        return; // don't do anything
      }
      AsyncEventDispatcher.invokeLater(() -> {
        final ServerReply sr = sc.queryNE(30960,
                selhash.get("_IBOOKINGNR"));
        if (sr.getReplyType() == 20) {
          footer.setText(RB.getString(rb, "footer.pausetrip"));
        } else {
          footer.setText(MF.format(RB.getString(rb,
                  "footer.pausetriperror"), sr.getResult()));
        }
      });
    }
  }

  /**
   * Mirrors StartTripAction: CONTINUABLEWITHPIN selects the same PIN dialog path, and
   * doContinueTrip sends request 30970.
   */
  private class ContinueTripAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (myco == null || sc == null) {
        return; // don't do anything
      }
      if ((boolean) Optional.ofNullable(selhash.get("CONTINUABLEWITHPIN"))
              .map(o -> (Boolean) o).orElse(false)) {
        AsyncEventDispatcher.invokeLater(() -> {
          ServerReply sr = sc.queryNE(new ServerRequest(36071,
                  selhash.get("_IORGNR"),
                  selhash.get("SEQINORG")));
          if (sr.getReplyType() != 20) {
            footer.setText(ServerMessages.generateMessage(sr.getResult()));
            return;
          }
          Optional<String> ocardpin = Optional.ofNullable((Map<?, ?>) sr.getResult())
                  .flatMap((m) -> (StringUtilities.ifHasContent(m.get("KEYCARDPIN"))));
          if (ocardpin.isEmpty()) {
            footer.setText(RB.getString(rb, "footer.nocardpin"));
          }
          EventQueue.invokeLater(() -> {
            JTextField jtf = new JTextField(6);
            jtf.setText(ocardpin.orElse(null));
            JPanel jp = new JPanel();
            jp.add(TOM.makeJLabel(rb, "pin.field.label"));
            jp.add(jtf);
            if (JOptionPane.OK_OPTION != JOptionPane.showInternalConfirmDialog(CombinedUserMenuPanel.this, jp, RB.getString(rb, "pin.dialog.title"), JOptionPane.OK_CANCEL_OPTION)) {
              return;
            }
            Optional<String> opin = StringUtilities.ifHasContent(jtf.getText());
            if (opin.isEmpty()) {
              footer.setText(RB.getString(rb, "error.pinrequired"));
              return;
            }
            AsyncEventDispatcher.invokeLater(() -> {
              doContinueTrip(opin);
            });
          });
        });
      } else {
        AsyncEventDispatcher.invokeLater(() -> {
          doContinueTrip(Optional.empty());
        });

      }
    }

    private void doContinueTrip(Optional<String> opin) {
      final ServerReply sr = sc.queryNE(30970,
              selhash.get("_IBOOKINGNR"), opin.orElse(null), Boolean.TRUE);
      if (sr.getReplyType() == 20) {
        footer.setText(RB.getString(rb, "footer.tripcontinued"));
      } else {
        footer.setText(MF.format(RB.getString(rb,
                "footer.tripcontinuederror"), sr.getResult()));
      }
    }
  }

  /**
   * One instance stands for one return place; its label is the place name. The fallback item
   * carries place number -1.
   */
  private class EndTripAction extends AbstractAction {

    private final int bookingNr;
    private final int placeNr;

    public EndTripAction(final int bookingnr, NumberedString ns) {
      super(ns.getName());
      this.bookingNr = bookingnr;
      this.placeNr = ns.getNr();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
      AsyncEventDispatcher.invokeLater(() -> {
        // Ending the trip and fetching the slot go in one batch. A failed end shows a footer text
        // and an error dialog; a failed slot fetch only updates the footer; otherwise a non-null
        // slot name is shown in a dialog.
        final ServerReply[] endtripReplies = sc.queryNE(new ServerRequest[]{new ServerRequest(30780,
                bookingNr, placeNr, Boolean.TRUE),
                new ServerRequest(30900, bookingNr)});
        if (endtripReplies[0].getReplyType() != 20) {
          footer.setText(MF.format(RB.getString(rb,
                  "footer.tripendederror"), endtripReplies[0].getResult()));
          JOptionPane.showInternalMessageDialog(CombinedUserMenuPanel.this,
                  RB.getString(rb, "error.endtrip.text"),
                  RB.getString(rb, "error.endtrip.title"),
                  JOptionPane.ERROR_MESSAGE);
        } else if (endtripReplies[1].getReplyType() != 20) {
          footer.setText(MF.format(
                  RB.getString(rb, "footer.getsloterror"),
                  endtripReplies[1].getResult()));
        } else {
          NumberedString ns = (NumberedString) endtripReplies[1].getResult();
          if (ns != null) {
            JOptionPane.showInternalMessageDialog(CombinedUserMenuPanel.this,
                    ns.name,
                    RB.getString(rb, "slot.dialog.title"),
                    JOptionPane.INFORMATION_MESSAGE);
          }
        }
        // The menu is emptied after every attempt, so its next opening queries the places again.
        SwingUtilities.invokeLater(() -> {
          endtripMenu.removeAll();
        });
      });
    }
  }

  /**
   * Sends the selected booking's _IBOOKINGNR and shows the outcome in the footer.
   */
  private class ReopenDoorAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (myco == null || sc == null) {
        return; // don't do anything
      }
      AsyncEventDispatcher.invokeLater(() -> {
        final ServerReply sr = sc.queryNE(30770,
                selhash.get("_IBOOKINGNR"));

        if (sr.getReplyType() == 20) {
          footer.setText(
                  RB.getString(rb, "footer.reopendoor"));
        } else {
          footer.setText(MF.format(RB.getString(rb,
                  "footer.reopendoorerror"), sr.getResult()));
        }
      });
    }
  }

  /**
   * withEventTypes lists every YoboxEventType name except _UNKNOWN and WELLANDALIVE, joined by
   * "..". Example: values A, B and _UNKNOWN give "A..B".
   */
  private class DrYosiAction extends ASViewAction {

    public DrYosiAction() {
      super( "/yosiinfo/booking?seqinorg={0}&withWAA=false&withDoorCheck=false&switchToRange=&withEventTypes=" +
              Arrays.stream( YoboxEventType.values() )
              .filter( t -> t != YoboxEventType._UNKNOWN && t != YoboxEventType.WELLANDALIVE )
              .map( Enum::name )
              .collect( Collectors.joining( ".." ) ) );
    }
  }

  private class DrCocosAction extends ASViewAction {

    public DrCocosAction() {
      super( "/cocosinfo?seqinorg={0}" );
    }
  }

  private class DrVacAction extends ASViewAction {

    public DrVacAction() {
      super( "/nc/samsara/vacinfoview?seqinorg={0}" );
    }
  }

  /**
   * Fills the {0} of the template with the row's SEQINORG, passed as a string, and opens it
   * through BrowserAction for the row's organisation. This happens only when the outermost frame
   * is a ManagementCenter; otherwise the click does nothing.
   */
  private class ASViewAction extends AbstractAction {

    private final String urlTemplate;

    public ASViewAction( String url ) {
      this.urlTemplate = url;
    }

    @Override
    public void actionPerformed( ActionEvent ae ) {
      if (selhash == null) {
        return; // don't do anything
      }

      Frame fff = QSwingUtilities.getOutermostFrameOf(CombinedUserMenuPanel.this);

      if( fff instanceof ManagementCenter mc ) {
        new BrowserAction().fire( mc,
                MF.format( urlTemplate, String.valueOf( selhash.get( "SEQINORG" ) ) ),
                (int)selhash.get( "_IORGNR" )
        );
      }
    }
  }

  /**
   * Opens the damage record page with source "booking" and the row's organisation and SEQINORG as
   * string parameters.
   */
  private class NewDamageAction extends AbstractAction {

    public NewDamageAction() {
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
      final Map<String, String> structure = new HashMap<>();
      final int orgnr = ((Integer) selhash.get("_IORGNR")).intValue();
      structure.put("source", "booking");
      structure.put("orgnr", selhash.get("_IORGNR").toString());
      structure.put("seqinorg", selhash.get("SEQINORG").toString());
      new ParameterBrowserAction().fire("/nc/damages/record",
              orgnr,
              CombinedUserMenuPanel.this,
              structure);
    }
  }

  /**
   * Appends the row's SEQINORG to the task filter path and opens it for the row's organisation
   * without extra parameters.
   */
  private class ViewTaskAction extends AbstractAction {

    public ViewTaskAction() {
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
      final int orgnr = ((Integer) selhash.get("_IORGNR")).intValue();
      final int seqnr = ((Integer) selhash.get("SEQINORG")).intValue();
      new ParameterBrowserAction().fire("/nc/tasks/filterforbooking/" + seqnr,
              orgnr,
              CombinedUserMenuPanel.this,
              null);
    }
  }

  /**
   * Same pattern as ViewTaskAction, applied to the damage filter path.
   */
  private class ViewDamageAction extends AbstractAction {

    public ViewDamageAction() {
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
      final int orgnr = ((Integer) selhash.get("_IORGNR")).intValue();
      final int seqnr = ((Integer) selhash.get("SEQINORG")).intValue();
      new ParameterBrowserAction().fire("/nc/damages/filterforbooking/" + seqnr,
              orgnr,
              CombinedUserMenuPanel.this,
              null);
    }
  }

  /**
   * Fetches the member's key cards with request 30810. An error reply or an empty list restores
   * the panel with a footer message. Otherwise the device type (if present), ASSTATE, the card
   * list and the old booking data are stored in myco before switching to CHANGEKEYCARDPAN.
   */
  private class ChangeKeyCardAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (selhash == null) {
        return; // don't do anything
      }
      disableButtons();
      AsyncEventDispatcher.invokeLater(() -> {
        final ServerReply sr = sc.queryNE(30810);
        if (sr.getReplyType() != 20) {
          SwingUtilities.invokeLater(() -> {
            footer.setText(ServerMessages.generateMessage(sr.getResult()));
            initPanelState(false);
          });
          return;
        }
        final List results = (List) sr.getResult();
        if (results.size() == 0) {
          SwingUtilities.invokeLater(() -> {
            footer.setText(RB.getString(rb, "error.nocardsfound"));
            initPanelState(false);
          });
          return;
        }

        if (selhash.containsKey("ACCESSSYSTEMDEVICETYPE")) {
          myco.put("ACCESSSYSTEMDEVICETYPE",
                  selhash.get("ACCESSSYSTEMDEVICETYPE"));
        }
        myco.put("ASSTATE",
                selhash.get("ASSTATE"));
        myco.put("CHANGEABLEKEYCARDS", results);
        myco.put("OLDBOOKINGNR",
                selhash.get("BOOKINGINDEX"));
        myco.put("OLDBOOKING",
                new Booking((XDate) selhash.get("START"),
                (XDate) selhash.get("END"), 0));
        myco.put("OLDBOOKEE",
                selhash.get("_IBOOKEENR"));
        myco.put("STATE", FakedGuiClient.CHANGEKEYCARDPAN);
        myco.notifyObservers();
      });
    }
  }

  /**
   * Fetches the allowed bookee types for the booking and shows them sorted alphabetically in
   * ChangeBookeeTypePanel, which works on a copy of the row. The dialog's callback writes the
   * chosen type into selhash under BOOKEETYPE.
   */
  private class ChangeBookeeTypeAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (selhash == null) return; // don't do anything
      disableButtons();
      AsyncEventDispatcher.invokeLater(() -> {
        final ServerReply sr = sc.queryNE( 30920, selhash.get( "_IBOOKINGNR" ) );
        if (sr.getReplyType() != 20) {
          SwingUtilities.invokeLater(() -> {
            footer.setText(ServerMessages.generateMessage(sr.getResult()));
            initPanelState(false);
          });
          return;
        }
        final List<String> results = (List<String>) sr.getResult();
        if (results.size() == 0) {
          SwingUtilities.invokeLater(() -> {
            footer.setText(RB.getString(rb, "error.nobookeetypesfound"));
            initPanelState(false);
          });
          return;
        }

        SwingUtilities.invokeLater(()->{
          final ChangeBookeeTypePanel cp=new ChangeBookeeTypePanel( results.stream().sorted().toArray( String[]::new ) );
          cp.setControllable( myco );
          cp.initBooking( new HashMap<>( selhash ) );
          cp.showDialog( QSwingUtilities.getOutermostFrameOf( (Component)myco.get( "MAINFRAME" ) ),(e)->{selhash.put( "BOOKEETYPE", e);});
          initPanelState(false);
        });
      });
    }
  }

  /**
   * A type 20 reply always reloads the table. When its message result is not TRUE, the footer also
   * notes that the removal failed. Any other reply type shows the error without reloading.
   */
  private class RemovePrelimAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae ) {
      if ( myco == null || sc == null ) return; // don't do anything
      AsyncEventDispatcher.invokeLater(()->{
        final ServerReply sr = sc.queryNE( 30830,
                selhash.get( "_IBOOKINGNR" ) );
        if( sr.getReplyType() == 20 ) {
          if( !EqualityUtilities.equals( sr.getMessageResult(), Boolean.TRUE ) ) {
            footer.setText( RB.getString( rb, "footer.removeprelimfailed" ) );
          }
          startLoader( DATENOCHANGE );
        }
        else {
          footer.setText( MF.format( RB.getString( rb, "footer.removeprelimerror" ), sr.getResult() ) );
        }
      });
    }
  }

  /**
   * newsystem chooses the task path: false (taskitem) opens TaskEditFrame, true (newtaskitem) uses
   * TaskCreationAction. Both need client feature 16, a selected row and mcmodel.
   */
  private class NewTaskAction extends AbstractAction {

    private final boolean newsystem;

    public NewTaskAction() {
      this(false);
    }

    public NewTaskAction(boolean usenew) {
      this.newsystem = usenew;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (!clientfeatures.contains(16) ||
              selhash == null || mcmodel == null) {
        return; // something's not so healthy here
      }
      addTask();
    }

    /**
     * A call from any thread other than the async dispatcher re-posts itself there, so the
     * blocking query never runs on the caller's thread; the reply is handled on the event thread.
     */
    private void addTask() {
      if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
        AsyncEventDispatcher.invokeLater(() -> {
            addTask();
          });
        return;
      }
      final ServerReply ctc =
              sc.queryNE(
                      30630,
                      selhash.get("_IORGNR"),
                      selhash.get("SEQINORG"));
      EventQueue.invokeLater(() -> {
        if (ctc.getReplyType() != 20) {
          footer.setText(ServerMessages.generateMessage(ctc.getResult()));
        } else {
          // The old path sets OVERRIDEPROVIDER to the row's organisation before opening
          // TaskEditFrame through MANAGEMENTCENTER, and passes it the reply's entity references.
          if (!newsystem) {
            mcmodel.put("OVERRIDEPROVIDER", selhash.get("_IORGNR"));
            ((TaskEditFrame) ((ManagementCenter) mcmodel.get(
                    "MANAGEMENTCENTER")).openFrame(
                    TaskEditFrame.class, CombinedUserMenuPanel.this)).setupEnvironment(
                    1, (List<de.wellenex.ebus.util.EntityReference>) ctc.getResult());
          } else {
            new TaskCreationAction().fire((int)selhash.get( "_IORGNR" ), CombinedUserMenuPanel.this, (List<de.wellenex.ebus.util.EntityReference>) ctc.getResult(),
                            TaskCreationType.BOOKING,false );
          }
        }
      });
    }
  }

  /**
   * The panel is created once and refilled with a copy of the row on every use; admin mode is on
   * for non-member logins. The dialog is also created once, against the outermost frame of
   * MAINFRAME, and is only shown again on later calls.
   */
  private class RemarkAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      if (brepanel == null) {
        brepanel = new BookingRemarkEditPanel();
        brepanel.setControllable(myco);
      }
      brepanel.setAdminMode(!memberlogin);
      brepanel.initBooking(((Integer) selhash.get("BOOKINGINDEX")), new HashMap(selhash));
      if (bredialog == null) {
        final Frame fff = QSwingUtilities.getOutermostFrameOf((Component) myco.get(
                "MAINFRAME"));
        bredialog = brepanel.getDialog(fff);
        bredialog.pack();
        QSwingUtilities.showWindow(bredialog);
      } else {
        bredialog.setVisible(true);
      }
    }
  }

  /**
   * The remote path is taken only when REMOTE is the chosen mode and orgscb shows the non-empty
   * remote list. If the provider of CURRENTORG has accsys.multiplekeycards true, the member's
   * cards are fetched first and an error or empty list ends in an error dialog. Without that
   * property the dialog opens with no card list. Every other mode goes to doBookingAction.
   */
  private class NewBookingAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      final int bookingmode = bmodecbm.getNSSelectedIndex();
      if (bookingmode == BookingMode.REMOTE && orgscb.getModel() ==
              remoteorgscbm && remoteorgscbm.getSize() > 0) {
        final Properties pp = allproviderprops.get(myco.get("CURRENTORG"));
        if (pp != null) {
          if (Boolean.parseBoolean(pp.getProperty("accsys.multiplekeycards",
                  "false"))) {
            AsyncEventDispatcher.invokeLater(() -> {
              final ServerReply sr = sc.queryNE(30810);
              EventQueue.invokeLater(() -> {
                if (sr.getReplyType() != 20) {
                  JOptionPane.showMessageDialog(CombinedUserMenuPanel.this,
                          MF.format(RB.getString(rb,
                                  "error.retrievingcards.msg"),
                                  ServerMessages.generateMessage(sr.getResult())),
                          RB.getString(rb,
                                  "error.retrievingcards.title"),
                          JOptionPane.ERROR_MESSAGE);
                  return;
                }
                final List results = (List) sr.getResult();
                if (results == null || results.size() == 0) {
                  JOptionPane.showMessageDialog(CombinedUserMenuPanel.this,
                          MF.format(RB.getString(rb,
                                  "error.novalidcards.msg"),
                                  ServerMessages.generateMessage(sr.getResult())),
                          RB.getString(rb,
                                  "error.novalidcards.title"),
                          JOptionPane.ERROR_MESSAGE);
                } else {
                  doRemoteBookingAction(results);
                }
              });
            });
            return;
          }
        }
        doRemoteBookingAction(null);
      } else {
        doBookingAction(bookingmode);
      }
    }

    /**
     * Needs the system property ebus.client.browser as a non-empty command template. The selected
     * remote entry gives the city number, which also looks up the provider name.
     */
    private void doRemoteBookingAction(List<NumberedString> membercards) {
      final String rc = sysprops.getProperty("ebus.client.browser");
      if (rc == null || rc.length() == 0) {
        JOptionPane.showMessageDialog(CombinedUserMenuPanel.this,
                RB.getString(rb, "error.browsercall.text"),
                RB.getString(rb, "error.browsercall.title"),
                JOptionPane.ERROR_MESSAGE);
        return;
      }
      final int orgnr = remoteorgscbm.GUI2NSIdx(orgscb.getSelectedIndex());
      final Boolean ibm = (Boolean) myco.get("IMPERSONALMEMBER");
      final boolean impersonalb = (ibm == null ? false : ibm);
      final RolandDialogShell rds = new RolandDialogShell(remoteprovider.get(orgnr),
              impersonalb, membercards);
      if (rds.showDialog() != JOptionPane.OK_OPTION) {
        return;
      }
      AsyncEventDispatcher.invokeLater(() -> {
        // Member data is sent only for impersonal members or when more than one card was offered.
        // Example: a personal member with exactly one card sends null, although the dialog
        // recorded that card.
        final ServerReply sr = sc.queryNE(30600,
                orgnr,
                (impersonalb || (membercards != null && membercards.size() > 1) ?
                rds.getMemberData() : null));
        EventQueue.invokeLater(() -> {
          if (sr.getReplyType() != 20) {
            JOptionPane.showMessageDialog(CombinedUserMenuPanel.this,
                    MF.format(RB.getString(rb, "error.remotecrossusage.text.tmpl"),
                            ServerMessages.generateMessage(sr.getResult())),
                    RB.getString(rb,
                            "error.remotecrossusage.title"),
                    JOptionPane.ERROR_MESSAGE);
            return;
          }
          // The returned URL is formatted into the command template, shown in the footer and run
          // with ExternalProcessRunner.exec; an IOException there opens an error dialog.
          final String url = (String) sr.getResult();
          final String formattedcall = MF.format(rc, url);
          footer.setText(MF.format(RB.getString(rb,
                          "subprocess.showcall.tmpl"),
                          formattedcall));
          try {
            ExternalProcessRunner.exec(formattedcall);
          } catch (IOException ioe) {
            JOptionPane.showMessageDialog(CombinedUserMenuPanel.this,
                    MF.format(RB.getString(rb,
                                    "error.execcall.text.tmpl"), ioe.getMessage()),
                    RB.getString(rb,
                            "error.execcall.title"),
                    JOptionPane.ERROR_MESSAGE);
            return;
          }
        });
      });

    }

    /**
     * When the org combo is visible, the selected organisation number is sent first; this can be
     * -1 for the all-cross-usage entry. Then BOOKINGMODE and STATE switch to the booking panel.
     */
    private void doBookingAction(int bookingmode) {
      disableButtons();
      AsyncEventDispatcher.invokeLater(() -> {
        finishLoader();
        if (orgscb.isVisible()) {
          final int scrnr = orgscbm.getNSSelectedIndex();
          sc.queryNE(30540, Integer.valueOf(scrnr));
        }
        myco.put("BOOKINGMODE", Integer.valueOf(bookingmode));
        myco.put("STATE", Integer.valueOf(FakedGuiClient.BOOKPANBOOK));
        myco.notifyObservers();
      });
    }
  }

  /**
   * Does nothing until a row selection has built staticremarkquery.
   */
  private class InfoAction extends AbstractAction {

    @Override
    public void actionPerformed(final ActionEvent ev) {
      if (staticremarkquery != null) {
        RemarkPresenter.showRemarkFrame(CombinedUserMenuPanel.this,
                null,
                null,
                true,
                staticremarkframetitle,
                sc,
                staticremarkquery);
      }
    }
  }

  /**
   * CHANGEABLESUBMEMBERS is removed even when no row is selected, so no stale list stays in myco.
   * The query sends the current organisation, the member identifiers, the bookee group and the
   * booking's time range. An error or an empty result restores the panel; otherwise the result and
   * the old booking data go to CHANGEOWNERPAN.
   */
  private class ChangeOwnerAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent ae) {
      myco.remove("CHANGEABLESUBMEMBERS");
      if (selhash == null) {
        return; // don't do anything
      }
      disableButtons();
      AsyncEventDispatcher.invokeLater(() -> {
        final ServerReply sr = sc.queryNE(36260,
                myco.get("CURRENTORG"),
                selhash.get("MEMBERORGINORG"),
                selhash.get("MEMBERALPHINORG"),
                selhash.get("MEMBERNRINORG"),
                selhash.get("MEMBERSUBNRINORG"),
                selhash.get("BOOKEEGROUP"),
                selhash.get("START"),
                selhash.get("END"));
        if (sr.getReplyType() != 20) {
          SwingUtilities.invokeLater(() -> {
            footer.setText(ServerMessages.generateMessage(sr.getResult()));
            initPanelState(false);
          });
          return;
        }
        final List results = (List) sr.getResult();
        if (results.size() == 0) {
          SwingUtilities.invokeLater(() -> {
            footer.setText(RB.getString(rb, "error.nosubmembersfound"));
            initPanelState(false);
          });
          return;
        }

        if (selhash.containsKey("ACCESSSYSTEMDEVICETYPE")) {
          myco.put("ACCESSSYSTEMDEVICETYPE",
                  selhash.get("ACCESSSYSTEMDEVICETYPE"));
        }
        myco.put("ASSTATE",
                selhash.get("ASSTATE"));
        myco.put("CHANGEABLESUBMEMBERS", results);
        myco.put("OLDBOOKINGNR",
                selhash.get("BOOKINGINDEX"));
        myco.put("OLDBOOKING",
                new Booking((XDate) selhash.get("START"),
                (XDate) selhash.get("END"), 0));
        myco.put("OLDBOOKEE",
                selhash.get("_IBOOKEENR"));
        myco.put("STATE", FakedGuiClient.CHANGEOWNERPAN);
        myco.notifyObservers();
      });
    }
  }

  /**
   * Builds the confirmation panel for a remote booking. Name fields appear only for impersonal
   * members. A single card is kept as cardnr without any control, several cards get a combo box,
   * and no cards add nothing.
   */
  private class RolandDialogShell {

    private final JPanel panel;
    private JTextField name, prename;
    private final boolean impersonalmember;
    private NumberedStringComboBoxModel cardcbm;
    private Integer cardnr;

    public RolandDialogShell(String providername, boolean impersonal,
            final List<NumberedString> membercards) {
      this.impersonalmember = impersonal;
      panel = new JPanel(GBC.gbl);
      panel.add(new JLabel(MF.format(RB.getString(rb, "roland.dialog.explain.tmpl"), providername)), GBC.relemC);
      if (impersonal) {
        QSwingUtilities.addLabelAndElementToPanel(panel, rb, "roland.name", name =
                new JTextField(20), GBC.elemC, GBC.relemC);
        QSwingUtilities.addLabelAndElementToPanel(panel, rb, "roland.prename", prename =
                new JTextField(20), GBC.elemC, GBC.relemC);
      }
      if (membercards != null) {
        if (membercards.size() == 1) {
          cardnr = membercards.getFirst().getNr();
        } else if (membercards.size() > 1) {
          cardcbm = new NumberedStringComboBoxModel( membercards );
          QSwingUtilities.addLabelAndElementToPanel(panel, rb,
                  "roland.selectedcard",
                  new JComboBox(cardcbm),
                  GBC.elemC,
                  GBC.relemC);
        }
      }
    }

    /**
     * Returns the chosen option constant, which the caller compares with OK_OPTION.
     */
    public int showDialog() {
      return JOptionPane.showInternalOptionDialog(CombinedUserMenuPanel.this,
              panel,
              RB.getString(rb, "roland.dialog.title"),
              JOptionPane.OK_CANCEL_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              null,
              null,
              null);
    }

    /**
     * Puts in only non-empty names and a card number above -1; a combo selection overrides the
     * single-card value. Example: an impersonal member with name "X", an empty first name and no
     * cards gives just NAME=X.
     */
    public Map<String, Object> getMemberData() {
      final Map<String, Object> info = new HashMap<>();
      if (impersonalmember) {
        String na = (name == null ? "" : name.getText());
        String pr = (prename == null ? "" : prename.getText());
        if (na.length() > 0) {
          info.put("NAME", na);
        }
        if (pr.length() > 0) {
          info.put("FIRSTNAME", pr);
        }
      }
      if (cardcbm != null) {
        cardnr = cardcbm.getNSSelectedIndex();
      }
      if (cardnr != null && cardnr.intValue() > -1) {
        info.put("_IKEYCARD", cardnr);
      }
      return info;
    }
  }
}
