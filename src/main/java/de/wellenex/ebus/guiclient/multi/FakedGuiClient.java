/*
 * Hosts a legacy client screen inside a desktop internal frame, with one CardLayout panel whose
 * cards are built by reflection the first time their class name is requested. The BCControllable
 * myco holds the shared state, and this frame observes it. When its "STATE" entry changes, update
 * passes the integer id to switchToPanel, which maps it to a panel class name, and showPanel then
 * shows that card or builds it. The constructor attaches four booking controllables and one admin
 * controllable to myco as children, starts a free-floating handler, and then either enters member
 * booking or runs login plus an optional start command from the factory map. frameClosed writes
 * the bounds and panel properties back, detaches its listeners and ends the server session unless
 * single-session mode is set.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.DefaultLocaleChangeReceiver;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.swing.SwingIterator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.IteratorFilter;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.PropertyChecker;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.AdminControllable;
import de.wellenex.ebus.guiclient.AdminMenuLogic;
import de.wellenex.ebus.guiclient.BCControllable;
import de.wellenex.ebus.guiclient.BookingControllable;
import de.wellenex.ebus.guiclient.CentralConnectPanel;
import de.wellenex.ebus.guiclient.EBuSCardPanel;
import de.wellenex.ebus.guiclient.EBuSGuiClientMainFrame;
import de.wellenex.ebus.guiclient.OldStyleFreeFloatingHandler;
import de.wellenex.ebus.guiclient.WaitPanel;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webswing.toolkit.api.WebswingUtil;

/** Internal frame simulating the old-style client, imitating the separate execution of single client calls.
 *
 */
public class FakedGuiClient extends JInternalFrame implements
	Controller,
	PropertyChecker,
	EBuSGuiClientMainFrame,
	DefaultLocaleChangeReceiver {

    /**
     * The logger is keyed by the enclosing class through lookupClass, so the declaration needs no
     * class literal.
     */
    private final static Logger logger =
	    LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // GUI States
    public static final int INITPAN = 10;
    /**
     * These state ids are stored under "STATE" in myco, and switchToPanel turns each into a panel
     * class name. Several ids share one card, so an id only has to be distinct; its numeric value
     * is used nowhere else in this class.
     */
    public static final int WAITPAN = 15;
    public static final int CUSERPAN = 30;
    public static final int COMBINEDUSERMENUPAN = 41;

    /**
     * Each of these confirmation states is shown on the same PAN_CONF card; they differ only in
     * the STATE value left in myco.
     */
    public static final int CONFPANBOOK = 60;
    public static final int CONFPANCANCEL = 80;
    public static final int CONFPANADMINCANCEL = 81;
    public static final int CONFPANCHANGE = 65;
    public static final int CONFPANADMINCHANGE = 66;
    public static final int CONFPANCANCELNOW = 120;
    public static final int CONFPANENLARGENOW = 140;
    public static final int CONFPANFORCEENLARGE = 142;
    public static final int CONFPANCANCELNOWSINGLE = 150;
    public static final int CONFPANENLARGENOWSINGLE = 160;
    public static final int CONFPANCANCELIMPOSSIBLE = 161;
    public static final int CONFPANCHANGEIMPOSSIBLE = 162;
    public static final int CONFPANCHANGEOWNER = 165;
    public static final int CONFPANCHANGEKEYCARD = 168;

    /**
     * All booking states map to PAN_BOOK, whose panel gets the bcc controllable from createPanel.
     */
    public static final int BOOKPANBOOK = 220;
    public static final int BOOKPANADMINBOOK = 223;
    public static final int BOOKPANCHANGE = 230;
    public static final int BOOKPANADMINCHANGE = 235;
    public static final int BOOKPANCHANGEIMPOSSIBLE = 240;

    public static final int ENLARGENOWPAN = 250;
    public static final int FORCEENLARGEPAN = 253;
    public static final int ENLARGENOWPANSINGLE = 260;
    public static final int CHANGEOWNERPAN = 262;
    public static final int CHANGEKEYCARDPAN = 265;
    public static final int BOOKINGSEARCH = 270;
    public static final int BOOKINGOPERATIONSEARCH = 275;
    public static final int BOOKINGSEARCHUSERPROB = 280;
    public static final int BOOKINGLISTPAN = 285;
    public static final int ALLADMINPAN = 290;
    public static final int CLPAN = 300;
    public static final int CONFIGUREPAN = 310;
    public static final int MEMBERINFOPAN = 320;

    public static final int ALLBASEDATAPAN = 360;
    public static final int STATISTICSPAN = 370;
    public static final int OWNPASSWORDPAN = 380;
    public static final int ACCSYSSENTINELPAN = 390;

    public static final int RIGHTSPAN = 400;
    public static final int ORGADMINPAN = 410;
    public static final int REMARKEDITPAN = 420;
    public static final int MESSAGESPAN = 430;
    public static final int TRIPDATAEDITPAN = 440;
    public static final int MEMBERBASEDATAPAN = 450;
    public static final int BOOKEEBASEDATAPAN = 460;
    public static final int REALBOOKEEBASEDATAPAN = 470;
    public static final int PLACEBASEDATAPAN = 480;
    public static final int ATTRIBUTEBASEDATAPAN = 490;
    public static final int PRICINGRUNNERPAN = 500;
    public static final int ADDPROPPAN = 510;
    public static final int OEKOCATPAN = 520;
    public static final int DIACONFPAN = 530;
    public static final int FIXCOSTPAN = 540;
    public static final int POOLBASEDATAPAN = 550;
    public static final int FILTERPAN = 560;
    public static final int ACCSYSBASEEDITPAN = 570;
    public static final int SUBSCRBASEEDITPAN = 580;
    public static final int CROSSBASEEDITPAN = 590;
    public static final int QUEUEBASEEDITPAN = 600;
    public static final int BKGROUPBASEEDITPAN = 610;
    public static final int MEMPGBASEEDITPAN = 620;
    public static final int GASOLINEBASEEDITPAN = 630;
    public static final int KEYCARDBASEEDITPAN = 640;
    public static final int BOOKINGREMARKPHRASEEDITPAN = 650;
    public static final int TASKTYPESBASEEDITPAN = 660;

    public static final int SERVER_PORT = 2990;

    // GUI PANEL CLASSES
    protected static final String PAN_INIT =
	    "de.wellenex.ebus.guiclient.InitialPanel";
    /**
     * Each panel class name serves three purposes: the card key in cp, the key in panels, and the
     * argument to Class.forName in createPanel. A wrong or renamed class therefore fails only at
     * runtime, as a logged error plus a footer message. Names containing '$' are nested classes in
     * binary-name form, which Class.forName requires.
     */
    protected static final String PAN_WAIT =
	    "de.wellenex.ebus.guiclient.WaitPanel";
    protected static final String PAN_CUSER =
	    "de.wellenex.ebus.guiclient.CentralUserPanel";
    protected static final String PAN_BOOK =
	    "de.wellenex.ebus.guiclient.BookingPanel";
    protected static final String PAN_ENLARGE =
	    "de.wellenex.ebus.guiclient.EnlargePanel";
    protected static final String PAN_CONF =
	    "de.wellenex.ebus.guiclient.ConfirmPanel";
    protected static final String PAN_BOOKINGSEARCH =
	    "de.wellenex.ebus.guiclient.BookingSearchPanel";
    protected static final String PAN_BOOKINGOPSEARCH =
	    "de.wellenex.ebus.guiclient.BookingOperationSearchPanel";
    protected static final String PAN_BOOKINGLIST =
	    "de.wellenex.ebus.guiclient.BookingListPanel";
    protected static final String PAN_ALLADMIN =
	    "de.wellenex.ebus.guiclient.AllAdminPanel";
    protected static final String PAN_CL =
	    "de.wellenex.ebus.guiclient.CLPanel";
    protected static final String PAN_CONFIGURE =
	    "de.wellenex.ebus.guiclient.ConfigurePanel";
    protected static final String PAN_MEMBERINFO =
	    "de.wellenex.ebus.guiclient.MemberDataShowPanel";

    protected static final String PAN_COMBINEDUSERMENU =
	    "de.wellenex.ebus.guiclient.CombinedUserMenuPanel";
    protected static final String PAN_LEGACYCOMBINEDUSERMENU =
	    "de.wellenex.ebus.guiclient.LegacyCombinedUserMenuPanel";
    protected static final String PAN_ALLBASEDATA =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel";
    protected static final String PAN_STATISTICS =
	    "de.wellenex.ebus.guiclient.statistics.StatisticsMainPanel";
    protected static final String PAN_OWNPASSWORD =
	    "de.wellenex.ebus.guiclient.OwnPasswordPanel";
    protected static final String PAN_ACCSYSSENTINEL =
	    "de.wellenex.ebus.guiclient.AccessSystemSentinelPanel";
    protected static final String PAN_RIGHTS =
	    "de.wellenex.ebus.guiclient.adminpan.RightPanel";
    protected static final String PAN_ORGADMIN =
	    "de.wellenex.ebus.guiclient.adminpan.OrgPanel";
    protected static final String PAN_PRICINGRUN =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$PricingEP";
    protected static final String PAN_REMARKEDIT =
	    "de.wellenex.ebus.guiclient.RemarkPanel";
    protected static final String PAN_MESSAGES =
	    "de.wellenex.ebus.guiclient.MessagesPanel";
    protected static final String PAN_TRIPDATAEDIT =
	    "de.wellenex.ebus.guiclient.LegacyTripDataEditPanel";
    protected static final String PAN_MEMBEREDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$MemberEP";
    protected static final String PAN_BOOKEEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$BookeeEP";
    protected static final String PAN_REALBOOKEEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$RealBookeeEP";
    protected static final String PAN_PLACEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$PlaceEP";
    protected static final String PAN_ATTRIBUTEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$AttributeEP";
    protected static final String PAN_ADDPROPEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$AddPropEP";
    protected static final String PAN_OEKOCATEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$OekocatEP";
    protected static final String PAN_DIACONFEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$DiaconfEP";
    protected static final String PAN_FIXCOSTEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$FixcostEP";
    protected static final String PAN_POOLEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$BookeePoolEP";
    protected static final String PAN_FILTEREDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$FilterEP";
    protected static final String PAN_ACCSYSBASEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$AccsysEP";
    protected static final String PAN_SUBSCRBASEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$SubscrEP";
    protected static final String PAN_CROSSBASEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$CrossEP";
    protected static final String PAN_QUEUEBASEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$QueueEP";
    protected static final String PAN_BKGROUPBASEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$BkgroupEP";
    protected static final String PAN_MEMPGBASEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$MempgEP";
    protected static final String PAN_GASOLINEBASEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$GasolineEP";
    protected static final String PAN_KEYCARDBASEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$KeycardEP";
    protected static final String PAN_BOOKINGREMARKPHRASEBASEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$BookingRemarkPhraseEP";
    protected static final String PAN_TASKTYPESBASEEDIT =
	    "de.wellenex.ebus.guiclient.adminpan.AllBaseDataPanel$TaskTypeEP";
    protected static final String PAN_CHANGEBOOKINGOWNER =
	    "de.wellenex.ebus.guiclient.ChangeOwnerPanel";
    protected static final String PAN_CHANGEKEYCARD =
	    "de.wellenex.ebus.guiclient.ChangeKeycardPanel";

    /**
     * Panels listed here are bound by createPanel to the admin controllable acc instead of myco. A
     * new admin panel must be added here, otherwise it is wired to the main controllable.
     */
    private final static List<String> accpanels = Arrays.
	    asList(new String[]{PAN_ALLADMIN,
		PAN_ALLBASEDATA,
		PAN_STATISTICS,
		PAN_RIGHTS,
		PAN_REMARKEDIT,
		PAN_ORGADMIN,
		PAN_MESSAGES,
		PAN_MEMBEREDIT,
		PAN_BOOKEEEDIT,
		PAN_REALBOOKEEEDIT,
		PAN_PLACEEDIT,
		PAN_ATTRIBUTEEDIT,
		PAN_PRICINGRUN,
		PAN_ADDPROPEDIT,
		PAN_OEKOCATEDIT,
		PAN_DIACONFEDIT,
		PAN_FIXCOSTEDIT,
		PAN_POOLEDIT,
		PAN_FILTEREDIT,
		PAN_ACCSYSBASEEDIT,
		PAN_SUBSCRBASEEDIT,
		PAN_CROSSBASEEDIT,
		PAN_QUEUEBASEEDIT,
		PAN_BKGROUPBASEEDIT,
		PAN_MEMPGBASEEDIT,
		PAN_GASOLINEBASEEDIT,
		PAN_KEYCARDBASEEDIT,
		PAN_BOOKINGREMARKPHRASEBASEEDIT,
		PAN_TASKTYPESBASEEDIT
	    });

    //END OF PANEL CLASSES
    private final TalkingMap<String, Object> mcmodel;

    /**
     * The footer label is taken from the shared model and used for error text in showPanel and for
     * the free-floating handler.
     */
    private final JLabeller footer;
    private final ResourceBundle rb;
    /**
     * The session connector is used to register the free-floating receiver, is handed to every
     * internal panel, and ends the server session in frameClosed.
     */
    private final SessionConnector sc;
    /**
     * Property bundle obtained from the factory under the id built by getPropertyBundleID. Its
     * "bounds" and "maximized" entries are read by sizeFrame and written by frameClosed.
     */
    private final Properties newstyleproperties;

    /**
     * The main controllable is assigned through setControllable in the constructor, which also
     * registers this frame as its observer.
     */
    protected BCControllable myco;
    /**
     * Each booking-type panel gets its own BookingControllable, so booking, enlarging, owner
     * change and keycard change keep separate state.
     */
    private final BookingControllable bcc;
    private final BookingControllable bccenlarge;
    private final BookingControllable bccchangeowner;
    private final BookingControllable bccchangekeycard;
    /**
     * The admin controllable serves every panel listed in accpanels.
     */
    private final AdminControllable acc;
    /**
     * Admin data comes from the shared model and is passed unchanged to the login step.
     */
    private final Map<String, Object> admindata;
    /**
     * When member data is present, the frame runs in member booking mode and skips the login path.
     */
    private final Map<String, Object> memberdata;
    private final boolean ismemberbooking;
    private final JPanel cp;
    private final CardLayout cardlayout;
    /**
     * Maps each card key to its panel. It is guarded by locking the map itself, because showPanel
     * touches it both on the calling thread and later on the event thread.
     */
    private final Map<String, JPanel> panels = new HashMap<>();
    /**
     * Name of the last requested card. It starts empty, so the first real request never returns
     * early.
     */
    private String shownpanel = "";
    private final Properties sysprops;
    private ResourceBundle centralconnectpanelrb;
    private Action mymenuaction;
    /**
     * Stays -1 unless the shared model holds an Integer under "CURRENTPROVIDER".
     */
    private int orgnr = -1;
    /**
     * doTitle joins the subtitle part and the user part into the frame title.
     */
    private String titletitlepart = "";
    private String titleuserpart = "";
    /**
     * True only when no command map was given. When false, client feature 19 is announced.
     */
    private final boolean showadminmenu;
    /**
     * The listener is kept in a field so that frameClosed can remove this exact instance from the
     * shared model.
     */
    private final PropertyChangeListener mcmodellistener;

    public FakedGuiClient(
	    TalkingMap<String, Object> mcmodel,
	    SessionConnector sc,
	    Properties sysprops,
	    Map<String, Object> map) {
	this.mcmodel = mcmodel;
	this.sc = sc;
	// A null command map means a plain client with the admin menu; a non-null map means the frame
	// was opened for one specific command.
	this.showadminmenu = (map == null);
	// The instanceof check also covers an absent entry, and in that case orgnr keeps -1.
	if (this.mcmodel.get("CURRENTPROVIDER") instanceof Integer) {
	    this.orgnr = (Integer) mcmodel.get("CURRENTPROVIDER");
	}

	// Get controls.
	this.footer = (JLabeller) mcmodel.get("FOOTER");

	// Get parameters.
	this.admindata = (Map<String, Object>) mcmodel.get("ADMINDATA");
	this.memberdata = (Map<String, Object>) mcmodel.get("MEMBERDATA");
	this.ismemberbooking = this.memberdata != null;
	this.sysprops = sysprops;
	this.rb = RB.getBundle(this);

	//Register for internal frame events
	addInternalFrameListener(new InternalFrameAdapter() {
	    // Closing the frame runs frameClosed, which saves the frame state and tears down its
	    // listeners and the session.
	    @Override
	    public void internalFrameClosed(InternalFrameEvent ife) {
		frameClosed();
	    }
	});
	setFrameIcon(ResourceLoader.getImageIcon("ebusicon16.png"));

	// Create layout.
	this.cp = new JPanel();
	this.cardlayout = new CardLayout();
	this.cp.setLayout(cardlayout);

	JPanel contentPane = (JPanel) getContentPane();
	contentPane.add("Center", this.cp);
	contentPane.setBorder(new javax.swing.border.EmptyBorder(3, 3, 3, 3));

	// This must run before any use of myco. It creates the controllable and subscribes this frame,
	// so later notifyObservers calls reach update.
	setControllable(new BCControllable());

	// Backward compatibility actions.
	createCompatibilityStuff();

	// Properties.
	checkProperties();
	// The shared objects are published into myco first and then announced with a single
	// notification.
	this.myco.put("MCMODEL", this.mcmodel);
	this.myco.put("FOOTER", this.footer);
	this.myco.put("MAINFRAME", this);
	this.mcmodel.put("FAKEDGUICLIENT", this);
	this.myco.put("SYSPROPS", this.sysprops);
	this.myco.notifyObservers();

	// Show dummy panel.
	WaitPanel ips = new WaitPanel();
	ips.setControllable(this.myco);
	this.cp.add(PAN_WAIT, ips);
	this.panels.put(PAN_WAIT, ips);

	// Execute start command.
	myco.put("STATE", WAITPAN);

	// Create controllables for different kinds of booking panels.
	this.bcc = new BookingControllable(this.myco, "BOOKINGINIT");
	this.myco.setChildControllable(this.bcc);
	this.bcc.setFather(this.myco);
	this.bcc.initState();
	this.bccenlarge = new BookingControllable(this.myco, "ENLARGEINIT");
	this.myco.setChildControllable(this.bccenlarge);
	this.bccenlarge.setFather(this.myco);
	this.bccenlarge.initState();
	this.bccchangeowner = new BookingControllable(this.myco, "CHANGEOWNERINIT");
	this.myco.setChildControllable(this.bccchangeowner);
	this.bccchangeowner.setFather(this.myco);
	this.bccchangeowner.initState();
	this.bccchangekeycard = new BookingControllable(this.myco, "CHANGEKEYCARDINIT");
	this.myco.setChildControllable(this.bccchangekeycard);
	this.bccchangekeycard.setFather(this.myco);
	this.bccchangekeycard.initState();

	// acc is also stored under "ACC" in myco, so components holding only myco can reach it.
	this.acc = new AdminControllable(this.myco);
	this.myco.setChildControllable(this.acc);
	this.acc.setFather(this.myco);
	this.acc.initState();
	this.myco.put("ACC", this.acc);

	// These controllables operate standalone, it must be informed about
	// updates by freefloating frames.
	OldStyleFreeFloatingHandler ffhandler = new OldStyleFreeFloatingHandler(true);
	ffhandler.start();
	ffhandler.addBookingControllable(this.bcc);
	ffhandler.addBookingControllable(this.bccenlarge);
	ffhandler.setFooter(this.footer);
	this.myco.put("FFHANDLER", ffhandler);
	this.sc.getSessionedServerConnector().addFreeFloatingReceiver(ffhandler.getProducerInterface());

	this.myco.put("SERVCONN", this.sc);
	// For example, a map with TYPE "BOOK" and CMD "X" outside member mode gives the bundle id
	// "legacy-BOOK-X".
	this.newstyleproperties = ((ManagementCenter) mcmodel.get("FRAMEFACTORY")).
		getPropertyBundle(getPropertyBundleID(map, ismemberbooking));

	// This must come before login, because doContinueLogin reads the "CLIENTFEATURES" entry that
	// this call stores.
	this.initClientFeatures();

	// In member mode the member entries are copied into myco and the state jumps to the combined
	// user menu. No window-menu action is created here, so mymenuaction stays null.
	if (this.ismemberbooking) {

	    for (Map.Entry<String, Object> e : this.memberdata.entrySet()) {
		myco.put(e.getKey(), e.getValue());
	    }
	    myco.put("STATE", COMBINEDUSERMENUPAN);
	} else {
	    //// Show central connection panel.
	    if (this.centralconnectpanelrb == null) {
		this.centralconnectpanelrb =
			RB.getBundle(CentralConnectPanel.class);
	    }

	    // The login result is not acted on, so the constructor continues in the same way whether
	    // or not login succeeded.
	    if (CentralConnectPanel.doContinueLogin(this.sc,
		    this.footer,
		    this.centralconnectpanelrb,
		    this.myco,
		    (QuickIntArray) this.myco.get("CLIENTFEATURES"),
		    this.admindata)) {

	    }
	    // A start command runs only when the factory supplied a map; finishStateInit itself moves
	    // onto the async dispatch thread.
	    if (map != null) {
		this.finishStateInit(map);
	    }

	    // The window-menu action list is shared through the model and created if it is absent.
	    // Putting its size under "WINDOWMENUACTIONSCHANGED" signals the change to model listeners.
	    List<Action> mainframeactions = (List<Action>) mcmodel.get("WINDOWMENUACTIONS");

	    if (mainframeactions == null) {
		mainframeactions = new LinkedList<>();
		mcmodel.put("WINDOWMENUACTIONS", mainframeactions);
	    }
	    // The menu action brings this frame back: it restores it from an icon, selects it and
	    // moves it to the front. Vetoed changes are ignored, so each step is best effort.
	    this.mymenuaction = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    if (FakedGuiClient.this.isIcon()) {
			try {
			    FakedGuiClient.this.setIcon(false);
			} catch (PropertyVetoException ex) {
			}
		    }
		    try {
			FakedGuiClient.this.setSelected(true);
		    } catch (PropertyVetoException ex) {
		    }
		    FakedGuiClient.this.toFront();
		}
	    };

	    mainframeactions.add(this.mymenuaction);
	    mcmodel.put("WINDOWMENUACTIONSCHANGED", mainframeactions.size());

	}

	// Change listener for defaultfactory works.
	this.mcmodellistener = (PropertyChangeEvent evt) -> {
	    String propname = evt.getPropertyName();

	    if ("SERVERINFORMATION".equals(propname) || "ACCESSSYS".equals(propname)) {
		Object pval = evt.getNewValue();
		if (pval == null) {
		    myco.remove(propname);
		} else {
		    myco.put(propname, pval);
		}
		myco.notifyObservers();
	    }
	};
	mcmodel.addPropertyChangeListener(this.mcmodellistener);

	// Copy the shared model entries into the controllable.
	for (String ms : Arrays.asList("SERVERINFORMATION", "ACCESSSYS",
		"DMFMANAGER", "ENTITYREFERENCEMANAGER")) {

	    if (mcmodel.containsKey(ms)) {
		this.myco.put(ms, mcmodel.get(ms));
	    }
	}

	this.myco.notifyObservers();
    }

    /**
     * Builds the property bundle id. Examples: a null map outside member mode gives "legacy"; TYPE
     * "ADMIN", CMD "c" and TARGETSCREEN 5 give "legacy-ADMIN-c-5"; TYPE "STAT" in member mode
     * gives "legacy-STAT-m".
     */
    protected String getPropertyBundleID(Map<String, Object> map,
	    boolean ismemberbooking) {
	return "legacy"
		+ (map != null ? "-" + map.get("TYPE") + (("BOOK".equals(map.
			get("TYPE")) || "ADMIN".equals(map.get("TYPE"))) ? "-"
			+ map.get("CMD") : "") + ("ADMIN".equals(map.get("TYPE")) ? "-" + map.
			get("TARGETSCREEN") : "")
			: "")
		+ (ismemberbooking ? "-m" : "");
    }

    /**
     * Uses the saved "bounds" property ("x,y,width,height") first. x and y are capped at the
     * desktop size minus 40 so the frame stays reachable, while width and height are used as
     * stored. Any exception goes to the fallback: a missing property, which makes StringTokenizer
     * throw, too few tokens, or a bad number.
     */
    public void sizeFrame(boolean max) {
	JDesktopPane desk = getDesktopPane();

	// noinspection OverlyBroadCatchBlock
	try {
	    StringTokenizer st = new StringTokenizer(newstyleproperties.
		    getProperty("bounds"),
		    ",");

	    setBounds(Math.min(Integer.parseInt(st.nextToken()),
		    desk.getWidth() - 40),
		    Math.min(Integer.parseInt(st.nextToken()),
			    desk.getHeight() - 40),
		    Integer.parseInt(st.nextToken()),
		    Integer.parseInt(st.nextToken()));
	    try {
		// Restores the saved maximized flag; a true max argument then forces maximized regardless.
		setMaximum(Boolean.parseBoolean(newstyleproperties.
			getProperty("maximized")));
		if (max) {
		    setMaximum(true);
		}
	    } catch (PropertyVetoException e) {
	    }
	} //Set from factory parameters.
	catch (Exception e) {

	    // The fallback sizes the frame to the fraction W_NOM/W_DENOM of the desktop, or 1/1 if
	    // either value is missing or not an Integer. On a 1200x800 desktop with 1/2 the frame is
	    // 600x400. Corner 0 places it at (0,0), 1 at (600,0), 2 at (600,400) and 3 at (0,400). The
	    // static corner counter cycles 0 to 3, so successive frames go to different corners.
	    int wf, wt;

	    try {
		wf = (Integer) mcmodel.get("W_NOM");
		wt = (Integer) mcmodel.get("W_DENOM");
	    } catch (Exception e1) {
		wf = 1;
		wt = 1;
	    }
	    int width = desk.getWidth() * wf / wt;
	    int height = desk.getHeight() * wf / wt;
	    int x = desk.getWidth() - width;
	    int y = desk.getHeight() - height;
	    setBounds(EBuSInternalFrame.corner == 0 || EBuSInternalFrame.corner == 3 ? 0 : x,
		    EBuSInternalFrame.corner == 0 || EBuSInternalFrame.corner == 1 ? 0 : y,
		    width, height);
	    EBuSInternalFrame.corner++;
	    if (EBuSInternalFrame.corner > 3) {
		EBuSInternalFrame.corner = 0;
	    }

	    try {
		// A full-size ratio, or the max argument, maximizes the frame.
		if (wf == wt || max) {
		    setMaximum(true);
		}
	    } catch (PropertyVetoException pve) {
	    }
	}
    }

    /**
     * Handle a "big" call. Implement the default behaviour.
     *
     * @param cmdmap The command table from the factory call.
     */
    protected void finishStateInit(Map<String, Object> cmdmap) {
	// When called from another thread, the method reposts itself to the async dispatch thread and
	// returns, so the command logic never runs on the calling thread.
	if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
	    AsyncEventDispatcher.invokeLater(() -> finishStateInit(cmdmap));
	    return;
	}

	// Execute command.
	final AdminMenuLogic aml = new AdminMenuLogic();
	aml.setControllable(this.myco);

	// Dispatches on TYPE. An unknown or null type runs no command, but the panel setup below still
	// happens.
	String type = (String) cmdmap.get("TYPE");
	if ("BOOK".equals(type)) {
	    aml.goBooking((String) cmdmap.get("CMD"));
	} else if ("ACCSYS".equals(type)) {
	    aml.goAccSysSentinel();
	} else if ("STAT".equals(type)) {
	    aml.goStatistics();
	} else if ("OWNPW".equals(type)) {
	    aml.goOwnPW();
	} else if ("ADMIN".equals(type)) {
	    // ADMIN requires ORGNR, ORGOUTERNR and TARGETSCREEN to be Integer values in the map; any
	    // other type makes the cast fail.
	    aml.goAdmin((Integer) cmdmap.get("ORGNR"),
		    (String) cmdmap.get("ORGNAME"),
		    (Integer) cmdmap.get("ORGOUTERNR"),
		    (String) cmdmap.get("CMD"),
		    (Integer) cmdmap.get("TARGETSCREEN"));
	} else if ("CL".equals(type)) {
	    aml.goCommandLine();
	}

	// Transport SessionConnector and Properties to the panels - just in case.
	for (Object component : new IteratorFilter<Object>() {
	    @Override
	    protected boolean matches(final Object o) {
		return o instanceof EBuSInternalPanel;
	    }
	}.on((Iterable) new SwingIterator(this))) {
	    EBuSInternalPanel eip = (EBuSInternalPanel) component;
	    eip.setSessionConnector(this.sc);
	    eip.activate();
	    eip.loadProperties();
	}

    }

    /**
     * Runs only on the event thread. Example: subtitle "Booking" and user "u1" give "Booking
     * (u1)" with two spaces, because both the separator and the parenthesis part add one. Only a
     * user gives " (u1)", only a subtitle gives "Booking", and neither gives "".
     */
    private void doTitle() {
	if (!EventQueue.isDispatchThread()) {
	    SwingUtilities.invokeLater(this::doTitle);
	    return;
	}
	String title = titletitlepart
		+ ((titletitlepart.length() > 0 && titleuserpart.length() > 0) ? " " : "")
		+ (titleuserpart.length() > 0 ? " (" + titleuserpart + ")" : "");

	// An unchanged title returns early, which skips the menu and Webswing updates.
	if (title.equals(getTitle())) {
	    return;
	}
	super.setTitle(title);
	// The window-menu entry is renamed to match the title. The action is null in member mode.
	if (this.mymenuaction != null) {
	    this.mymenuaction.putValue(Action.NAME, title);
	}
	// When running embedded in Webswing, the title is also passed to the host through the
	// "emcFrameTitle" action.
	if (WebswingHelper.isWebswingEmbedded()) {
	    WebswingUtil.getWebswingApi().callAction("emcFrameTitle", title, null);
	}
    }

    @Override
    public void setSubTitle(String subtitle) {
	this.titletitlepart = subtitle;
	doTitle();
    }

    @Override
    public void checkProperties() {
    }

    /**
     * Reads from the factory property bundle that sizeFrame and frameClosed also use.
     */
    public String getProperty(String property) {
	return this.newstyleproperties.getProperty(property);
    }

    public void setProperty(String property, String value) {
	this.newstyleproperties.setProperty(property, value);
    }

    /**
     * Saves bounds in the same "x,y,width,height" form that sizeFrame parses, plus the maximized
     * flag. It then unhooks the model listener and the window-menu action, stores and deactivates
     * all panels, stops the free-floating handler, and finally ends the session.
     */
    public void frameClosed() {
	Rectangle b = this.getBounds();
	this.newstyleproperties.setProperty("bounds",
		b.x + "," + b.y + "," + b.width + "," + b.height);
	this.newstyleproperties.setProperty("maximized",
		Boolean.toString(this.isMaximum()));

	mcmodel.removePropertyChangeListener(this.mcmodellistener);

	List<Action> windowmenuactions = (List<Action>) mcmodel.get("WINDOWMENUACTIONS");
	if (windowmenuactions != null) {
	    // Removing the action and republishing the list size lets model listeners rebuild the
	    // window menu without this frame.
	    windowmenuactions.remove(this.mymenuaction);
	    mcmodel.put("WINDOWMENUACTIONSCHANGED", windowmenuactions.size());
	}

	// Store panel properties.
	for (Object component : new IteratorFilter<Object>() {
	    @Override
	    protected boolean matches(final Object o) {
		return o instanceof EBuSInternalPanel;
	    }
	}.on((Iterable) new SwingIterator(this))) {
	    EBuSInternalPanel eip = (EBuSInternalPanel) component;
	    eip.storeProperties();
	    eip.removeAllFreeFloatingReceivers();
	    eip.deactivate();
	}

	// The handler is read back from myco instead of a field, and the null check covers the case
	// where it was never stored.
	FreeFloatingHandler ffh = (FreeFloatingHandler) this.myco.get("FFHANDLER");
	if (ffh != null) {
	    ffh.stopGracefully();
	}

	// Terminate server session.
	if (this.mcmodel.containsKey("SINGLESESSION")
		&& (Boolean) this.mcmodel.get("SINGLESESSION")) {
	    return;
	}

	// The end-of-session query runs on the async dispatch thread, so closing the frame does not
	// wait on the server.
	AsyncEventDispatcher.invokeLater(() -> {
	    sc.queryNE(85);
	});
    }

    private void createCompatibilityStuff() {

    }

    /**
     * Announces feature ids 1 to 13 and 16 unconditionally, adds 18 in single-session mode and 19
     * when a command map was given. The set is stored under "CLIENTFEATURES" for the login step.
     */
    public void initClientFeatures() {
	// Feature ids announced by this client.
	QuickIntArray clientfeatures = new QuickIntArray(true, true);
	clientfeatures.insert(1);
	clientfeatures.insert(2);
	clientfeatures.insert(3);
	clientfeatures.insert(4);
	clientfeatures.insert(5);
	clientfeatures.insert(6);
	clientfeatures.insert(7);
	clientfeatures.insert(8);
	clientfeatures.insert(9);
	clientfeatures.insert(10);
	clientfeatures.insert(11);
	clientfeatures.insert(12);
	clientfeatures.insert(13);
	clientfeatures.insert(16);
	if (this.mcmodel.containsKey("SINGLESESSION") && (Boolean) this.mcmodel.get("SINGLESESSION")) {
	    clientfeatures.insert(18);
	}
	if (!this.showadminmenu) {
	    clientfeatures.insert(19);
	}
	this.myco.put("CLIENTFEATURES", clientfeatures);
	this.myco.notifyObservers();
    }

    /**
     * Builds the panel through its public no-argument constructor and then binds the matching
     * controllable: one of the four booking ones, acc for accpanels, or else myco. A missing
     * class, missing constructor or failing constructor is logged and yields null. A class that is
     * not an EBuSCardPanel fails the cast instead, and that exception is not caught.
     */
    public JPanel createPanel(String panelname) {
	try {
	    EBuSCardPanel newpanel = (EBuSCardPanel) Class.forName(panelname).
		    getConstructor().
		    newInstance();
	    newpanel.setPropertyChecker(this);
	    if (panelname.equals(PAN_BOOK)) {
		newpanel.setControllable(this.bcc);
	    } else if (panelname.equals(PAN_ENLARGE)) {
		newpanel.setControllable(this.bccenlarge);
	    } else if (panelname.equals(PAN_CHANGEBOOKINGOWNER)) {
		newpanel.setControllable(this.bccchangeowner);
	    } else if (panelname.equals(PAN_CHANGEKEYCARD)) {
		newpanel.setControllable(this.bccchangekeycard);
	    } else if (accpanels.contains(panelname)) {
		newpanel.setControllable(this.acc);
	    } else {
		newpanel.setControllable(this.myco);
	    }
	    return newpanel;
	} catch (NoClassDefFoundError | ReflectiveOperationException e) {
	    logger.error("FakedGuiClient.createPanel", e);
	    return null;
	}
    }

    /**
     * Shows the panel identified by its class name, creating it on first use.
     *
     * @param shownpanel class name of the panel to show
     */
    public void showPanel(final String shownpanel) {
	// A repeated request for the current card returns at once. The requested name is recorded
	// before any creation happens.
	synchronized (this.panels) {
	    if (shownpanel.equals(this.shownpanel)) {
		return;
	    } else {
		this.shownpanel = shownpanel;
	    }

	    // A card that is already built is shown directly on the calling thread. switchToPanel
	    // always calls this method from the event thread.
	    if (panels.containsKey(shownpanel)) {
		cardlayout.show(cp, shownpanel);
		return;
	    }
	    // Work is split into two event-thread tasks. The first shows the wait card, creating it if
	    // it is missing; the second builds the target panel, so the wait card can paint before a
	    // slow construction.
	    SwingUtilities.invokeLater(() -> {
		synchronized (FakedGuiClient.this.panels) {
		    if (!FakedGuiClient.this.panels.containsKey(PAN_WAIT)) {
			JPanel newpanel = FakedGuiClient.this.createPanel(PAN_WAIT);
			newpanel.setVisible(false);
			FakedGuiClient.this.cp.add(PAN_WAIT, newpanel);
			FakedGuiClient.this.panels.put(PAN_WAIT, newpanel);
		    }
		    FakedGuiClient.this.cardlayout.show(FakedGuiClient.this.cp,
			    FakedGuiClient.PAN_WAIT);
		}
		SwingUtilities.invokeLater(() -> {
		    JPanel newpanel1 = FakedGuiClient.this.createPanel(shownpanel);
		    // If creation fails, the footer reports the class name and the wait card stays
		    // visible.
		    if (newpanel1 == null) {
			FakedGuiClient.this.footer.setText(MF.format(
				RB.getString(FakedGuiClient.this.rb, "error.panelnotfound"),
				shownpanel));
			return;
		    }

		    synchronized (FakedGuiClient.this.panels) {
			FakedGuiClient.this.panels.put(shownpanel, newpanel1);
			FakedGuiClient.this.cp.add(shownpanel, newpanel1);
			FakedGuiClient.this.cardlayout.show(FakedGuiClient.this.cp,
				shownpanel);
		    }
		});
	    });
	}
    }

    /**
     * Accepts events to switch panels.
     *
     * @param panid Panel id.
     */
    public void switchToPanel(final int panid) {
	// The switch always runs later on the event thread. An unknown id only logs an error and
	// leaves the current card unchanged.
	SwingUtilities.invokeLater(() -> {
	    switch (panid) {
		case CHANGEOWNERPAN -> showPanel(PAN_CHANGEBOOKINGOWNER);
		case CHANGEKEYCARDPAN -> showPanel(PAN_CHANGEKEYCARD);
		case CUSERPAN -> showPanel(PAN_CUSER);

		case COMBINEDUSERMENUPAN -> showPanel(PAN_COMBINEDUSERMENU);

		case CONFPANBOOK,
		CONFPANCHANGE,
		CONFPANADMINCHANGE,
		CONFPANCANCEL,
		CONFPANADMINCANCEL,
		CONFPANCANCELNOW,
		CONFPANENLARGENOW,
		CONFPANFORCEENLARGE,
		CONFPANCANCELNOWSINGLE,
		CONFPANENLARGENOWSINGLE,
		CONFPANCHANGEOWNER,
		CONFPANCHANGEKEYCARD
			->
			    showPanel(PAN_CONF);

		case BOOKPANBOOK,
		BOOKPANADMINBOOK,
		BOOKPANCHANGE,
		BOOKPANADMINCHANGE,
		BOOKPANCHANGEIMPOSSIBLE
			-> showPanel(PAN_BOOK);

		case ENLARGENOWPAN,
		FORCEENLARGEPAN,
		ENLARGENOWPANSINGLE
			->
			    showPanel(PAN_ENLARGE);
		case BOOKINGSEARCH,
		BOOKINGSEARCHUSERPROB
			-> showPanel(PAN_BOOKINGSEARCH);
		case BOOKINGOPERATIONSEARCH -> showPanel(PAN_BOOKINGOPSEARCH);
		case BOOKINGLISTPAN -> showPanel(PAN_BOOKINGLIST);
		case ALLADMINPAN -> showPanel(PAN_ALLADMIN);
		case CLPAN -> showPanel(PAN_CL);
		case CONFIGUREPAN -> showPanel(PAN_CONFIGURE);
		case MEMBERINFOPAN -> showPanel(PAN_MEMBERINFO);

		case ALLBASEDATAPAN -> showPanel(PAN_ALLBASEDATA);
		case STATISTICSPAN -> showPanel(PAN_STATISTICS);
		case OWNPASSWORDPAN -> showPanel(PAN_OWNPASSWORD);
		case ACCSYSSENTINELPAN -> showPanel(PAN_ACCSYSSENTINEL);

		case RIGHTSPAN -> showPanel(PAN_RIGHTS);
		case ORGADMINPAN -> showPanel(PAN_ORGADMIN);
		case REMARKEDITPAN -> showPanel(PAN_REMARKEDIT);
		case MESSAGESPAN -> showPanel(PAN_MESSAGES);
		case TRIPDATAEDITPAN -> showPanel(PAN_TRIPDATAEDIT);
		case MEMBERBASEDATAPAN -> showPanel(PAN_MEMBEREDIT);
		case BOOKEEBASEDATAPAN -> showPanel(PAN_BOOKEEEDIT);
		case REALBOOKEEBASEDATAPAN -> showPanel(PAN_REALBOOKEEEDIT);
		case PLACEBASEDATAPAN -> showPanel(PAN_PLACEEDIT);
		case ATTRIBUTEBASEDATAPAN -> showPanel(PAN_ATTRIBUTEEDIT);
		case PRICINGRUNNERPAN -> showPanel(PAN_PRICINGRUN);
		case ADDPROPPAN -> showPanel(PAN_ADDPROPEDIT);
		case OEKOCATPAN -> showPanel(PAN_OEKOCATEDIT);
		case DIACONFPAN -> showPanel(PAN_DIACONFEDIT);
		case FIXCOSTPAN -> showPanel(PAN_FIXCOSTEDIT);
		case POOLBASEDATAPAN -> showPanel(PAN_POOLEDIT);
		case FILTERPAN -> showPanel(PAN_FILTEREDIT);
		case ACCSYSBASEEDITPAN -> showPanel(PAN_ACCSYSBASEEDIT);
		case SUBSCRBASEEDITPAN -> showPanel(PAN_SUBSCRBASEEDIT);
		case CROSSBASEEDITPAN -> showPanel(PAN_CROSSBASEEDIT);
		case QUEUEBASEEDITPAN -> showPanel(PAN_QUEUEBASEEDIT);
		case BKGROUPBASEEDITPAN -> showPanel(PAN_BKGROUPBASEEDIT);
		case MEMPGBASEEDITPAN -> showPanel(PAN_MEMPGBASEEDIT);
		case GASOLINEBASEEDITPAN -> showPanel(PAN_GASOLINEBASEEDIT);
		case KEYCARDBASEEDITPAN -> showPanel(PAN_KEYCARDBASEEDIT);
		case BOOKINGREMARKPHRASEEDITPAN -> showPanel(PAN_BOOKINGREMARKPHRASEBASEEDIT);
		case TASKTYPESBASEEDITPAN -> showPanel(PAN_TASKTYPESBASEEDIT);
		case INITPAN -> showPanel(PAN_INIT);
		case WAITPAN -> showPanel(PAN_WAIT);

		default ->
		    logger.error("Could not find handler for panel id " + panid);
	    }
	});
    }

    @Override
    public void setControllable(Controllable controllable) {
	// Accepts only a BCControllable; any other type fails the cast. Subscribing here is what links
	// state changes to update.
	myco = (BCControllable) controllable;
	myco.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
	// Reacts only to notifications from myco. A STATE change switches the card, a USERNAME change
	// updates the title (null becomes empty), and the ENDPROGRAM flag disposes the frame, which
	// fires the closed event and so runs frameClosed.
	if (myco == o) {
	    if (myco.hasChanged("STATE")) {
		switchToPanel((Integer) myco.get("STATE"));
	    }

	    if (myco.hasChanged("USERNAME")) {
		String un = (String) myco.get("USERNAME");
		this.titleuserpart = (un == null ? "" : un);
		doTitle();
	    }

	    if (myco.getFlag("ENDPROGRAM")) {
		this.dispose();
	    }
	}
    }

    public TalkingMap<String, Object> getModel() {
	return mcmodel;
    }

    /**
     * Returns -1 when no Integer provider number was in the model at construction.
     */
    public int getOrgnr() {
	return this.orgnr;
    }

    /**
     * An interface method that indicates a default locale switch.
     */
    @Override
    public void defaultLocaleChanged() {
    }
}
