/*
 * Runs a booking search against the server, shows the results in a tree table on three tabs, and
 * lets the user act on the selected bookings or export them to a CSV file. All three tabs share
 * one BookingTreeTableModel and one header configuration, so a result or a column change appears
 * in every tab. The entry tab fires each search criterion as a property change event, and the
 * frame copies it into its own fields. The start button creates a DataReceiver, which reads those
 * fields and streams result parts into the model. Each table's selection listener sets
 * currentbooking and currentbookings and enables the context menu actions from rights, org
 * capabilities and booking flags, while the trip data tab works through a second server session
 * kept in sc2.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.misc.MapListTreeTableSorter;
import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.FileSelectionField;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurable;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.swing.TitledBorderDynamifier;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import com.sun.tsc.JTreeTable;
import com.sun.tsc.TreeTableModel;
import com.sun.tsc.TreeTableModelAdapter;

import de.wellenex.ebus.guiclient.adminpan.ControlDoorLockFrame;
import de.wellenex.ebus.guiclient.adminpan.RemoteKeyCardAccessFrame;
import de.wellenex.ebus.guiclient.adminpan.TripDataEditPanel;
import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.guiclient.multi.SessionedInternalFrame;
import de.wellenex.ebus.guiclient.print.CSVBookingPrinter;
import de.wellenex.ebus.guiclient.swing.BookingBillStateChangeAction;
import de.wellenex.ebus.guiclient.swing.BookingModelHelper;
import de.wellenex.ebus.guiclient.swing.BookingTreeTableModel;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.guiclient.swing.StaticMapPresentationFrame;
import de.wellenex.ebus.guiclient.swing.TripInfoFrame;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.BookingViewModes;
import de.wellenex.ebus.util.CrossBookingState;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TaskCreationType;
import de.wellenex.ebus.util.TaskQueueHandler;
import de.wellenex.ebus.util.Trip;
import de.wellenex.ebus.util.YoboxEventType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Frame that searches bookings, shows them and can store them into a csv file.
 */
public class BookingSearchPanel extends SessionedInternalFrame
		implements PropertyChangeListener {

	/**
	 * Some GridBagConstraints in there is mainly used in the EnterDataPanel.
	 */
	final static private Insets listi = new Insets(1, 2, 1, 2);
	/**
	 * Each constant is built once by GBC.makeGBC and reused by every add call of the
	 * EnterDataPanel layout; GridBagLayout keeps its own clone of the constraints passed on add,
	 * so sharing these objects between components does not couple their layouts.
	 */
	final static private GridBagConstraints lineC = GBC.makeGBC(-1, -1, 0, 1, 2, 0, 0, null, 10, 0, 0);
	final static private GridBagConstraints restC = GBC.makeGBC(-1, -1, 0, 1, 2, 0, 0, null, 18, 0, 1);
	final static private GridBagConstraints buliC = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0, listi, 10, 1, 1);
	final static private GridBagConstraints dateC = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0, null, 10, 0, 0);
	final static private GridBagConstraints slcC = GBC.makeGBC(-1, -1, 1, 1, 1, 0, 0, null, 10, 1, 1);
	final static private GridBagConstraints dabuC = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0, null, 11, 0, 0);
	final static private GridBagConstraints datlC = GBC.makeGBC(-1, -1, 1, 1, 2, 0, 0, null, 10, 1, 0);

	/**
	 * Connector to the work session.
	 */
	private SessionConnector sc2;

	/**
	 * The table model of booking data.
	 */
	private BookingTreeTableModel btm;

	/**
	 * The current table column configuration management.
	 */
	private TableHeaderConfigurationModel headerconfigmodel;

	/**
	 * The default column configuration encoded in a string.
	 */
	private String defaultheaderconf;

	/**
	 * The currently selected members.
	 */
	private List<?> membs;

	/**
	 * The currently selected bookees.
	 */
	private List<?> books;

	/**
	 * The list of known local organizations.
	 */
	private List<NumberedString> orgs;

	/**
	 * The currently selected start date.
	 */
	private XDate start;

	/**
	 * The currently selected end date.
	 */
	private XDate end;

	/**
	 * Flag whether to use a search criteria that searches for intersecting
	 * times.
	 */
	private Boolean partial;

	/**
	 * The currently selected flag whether a booking bill date must be within
	 * the given start-end-interval or which started before this interval.
	 */
	private Boolean docompleteify;

	/**
	 * The flag whether to show also annullated bookings.
	 */
	private Boolean withannullated;
	/**
	 * The currently select search mode, i.e. if to show only active, dual or
	 * historical bookings.
	 *
	 * @see BookingViewModes
	 */
	private Integer historymode;

	/**
	 * The number of the selected local organization to which the list of booking
	 * must be restricted.
	 */
	private Integer selorg;

	/**
	 * The cross-bookings mode according to {@link CrossBookingState}.
	 */
	private Integer crossbookingstate;

	/**
	 * The currently selected billing states.
	 */
	private QuickIntArray billingstates;

	/**
	 * The currently typed in current sequences per organization. to which the
	 * list of listed bookings must be restricted, separated by commas.
	 */
	private QuickIntArray seqs;

	/**
	 * The cached {@link RightHandler} object from the map.
	 */
	private RightHandler adminrights = null;

	/**
	 * The cached admin data from the map.
	 */
	private Map<String, Object> admindata;

	/**
	 * Handed to the trip data edit panel; on a "taskneworchanged" event it stores the new task
	 * state in the selected booking as LEASTTASKSTATE and, when the trip data tab is showing,
	 * reloads its trip data.
	 */
	private PropertyChangeListener taskchangelistener;

	/**
	 * The action to be performed when the "start" button is pressed.
	 */
	private ActionListener startbuttal;

	/**
	 * Shared by the stop buttons of all three tabs: it disables them and asks the running receiver
	 * to stop delivering parts.
	 */
	private ActionListener stopbuttal;

	/**
	 * The action for sending the selected bookings again.
	 */
	private Action sendagainaction;
	/**
	 * These actions are created in continueInit and so are never null; the showbaseremark and
	 * showmemberdata actions get an EmptyAction and are disabled on every selection change.
	 */
	private Action editbookingremarkaction;
	private Action showbaseremarkaction;
	private Action showmemberdataaction;
	private Action remotekeycardaccessaction;
	private Action controldoorlockaction;
	private Action showpriceinfoaction;
	private Action testpriceengineaction;
	private Action blockbillaction;
	private Action makebillableaction;

	/**
	 * The play task, access-system and some capability-gated actions are assigned only inside
	 * createPopupMenu when their menu entry is added, so they stay null otherwise, which is why
	 * the selection listener tests each of them for null before enabling.
	 */
	private Action showmapaction;
	private Action showendmapaction;
	private Action newplaytaskaction;
	private Action drcocosaction;
	private Action newdamageaction;
	private Action viewplaytaskaction;
	private Action viewdamageaction;
	private Action drsharewizardaction1;
	private Action tripInfoAction;
	private Action drsharewizardaction2;
	private Action startTripAction;
	private Action endTripAction;
	private Action reopenDoorAction;
	private Action pauseTripAction;
	private Action continueTripAction;

	/**
	 * The command code for the action.
	 */
	protected int requestcommand;

	/**
	 * Flag, if this has access system operations for a select.
	 */
	protected boolean accesssystemavailability;

	/**
	 * Flag if this is a local or CC environment.
	 */
	protected boolean isoperation;

	/**
	 * The current view type.
	 */
	private int viewtype;

	/**
	 * The maximum number of view types to show.
	 */
	private final int viewtypecount = 5;

	/**
	 * The names of the view types.
	 */
	private String[] viewtypes;

	/**
	 * The data entry panel.
	 */
	private EnterDataPanel edp;

	/**
	 * The big table panel for viewing the bookings.
	 */
	private BigTablePanel btp;

	/**
	 * The panel for editing the trip data of the selected booking.
	 */
	private BookingTripDataEditPanel btdep;

	/**
	 * The main tabbed pane.
	 */
	private JTabbedPane tp;

	/**
	 * The burst receiver for the communication with the server.
	 */
	private SyncBurstReceiver<Map<String, Object>> currentburstreceiver;

	/**
	 * The popup menu for the table.
	 */
	private JPopupMenu tablecontextmenu;

	/**
	 * The three AdditionalBookingDialog fields are created lazily the first time their action runs
	 * and reused afterwards; while visible they are re-initialised on every single-row selection,
	 * and the frame listener hides them when the frame is closed or iconified.
	 */
	private AdditionalBookingDialog ptestdialog;

	/**
	 * Remark edit dialog, created by EditBookingRemarkAction.
	 */
	private AdditionalBookingDialog bredialog;

	/**
	 * Price info dialog, created by ShowPriceInfoAction.
	 */
	private AdditionalBookingDialog bpidialog;

	/**
	 * Hidden together with the other dialogs when the frame is closed or iconified.
	 */
	private JDialog protocoldialog;

	/**
	 * The currently selected booking data.
	 */
	private Map<String, Object> currentbooking;

	/**
	 * The booking whose trip data was loaded last; the trip data session is switched to its org.
	 */
	private Map<String, Object> lastbooking;

	/**
	 * The currently selected bookings if more than one.
	 */
	private Map<String, Object> currentbookings[];

	/**
	 * System properties for storing user and other settings.
	 */
	private Properties sysprops;

	/**
	 * The task queue handler of all organizations.
	 */
	private TaskQueueHandler taskqueues;

	/**
	 * Provider properties per organization number, filled once in continueInit from
	 * FULLADMINORGDATA and looked up with a booking's _IORGNR to decide on remote card access and
	 * on odometer data visibility in the trip data tab.
	 */
	private Map<Integer, Properties> allproviderprops;

	/**
	 * May be null; every use checks it before asking for a capability, and without it the
	 * capability-gated menu entries are not added and their actions stay disabled.
	 */
	private OrgCapabilities capabilities;

	/**
	 * Constructor.
	 *
	 * @param mcmodel the generic model pool.
	 */
	public BookingSearchPanel(TalkingMap<String, Object> mcmodel) {
		// setSpecials must run before continueInit, because createPopupMenu, called at the end of
		// continueInit, reads accesssystemavailability to decide whether the access-system entries
		// are added.
		super(mcmodel);
		setSpecials();
		continueInit();
	}

	private void setSpecials() {
		super.setTitle(RB.getString(rb, "frame.title"));
		requestcommand = 36020;
		// True only when the model holds a non-empty ACCESSSYS list; a null model, a missing key
		// or an empty list all give false, which hides the access-system menu entries and the send
		// again and trip info buttons.
		accesssystemavailability = mcmodel != null && mcmodel.get("ACCESSSYS") != null && ((List) mcmodel.get("ACCESSSYS")).size() > 0;
		isoperation = false;
	}

	private void continueInit() {
		// ADMINDATA and the ADMINRIGHTS, FULLADMINORGDATA and ORGCAPABILITIES entries inside it
		// are read without a null check for the map itself, so the model must hold ADMINDATA
		// before this frame is constructed.
		admindata = (Map<String, Object>) mcmodel.get("ADMINDATA");
		adminrights = (RightHandler) admindata.get("ADMINRIGHTS");
		sysprops = (Properties) mcmodel.get("SYSPROPS");
		taskqueues = (TaskQueueHandler) admindata.get("TASKQUEUES");
		// One entry per org in FULLADMINORGDATA keyed by its NR; if two orgs share a number the
		// later one replaces the earlier entry.
		allproviderprops = new HashMap<>();
		for (var fao : ((List<Map<String, Object>>) admindata.get("FULLADMINORGDATA"))) {
			allproviderprops.put((Integer) fao.get("NR"), (Properties) fao.get("PROVIDERPROPERTIES"));
		}
		capabilities = (OrgCapabilities) admindata.get("ORGCAPABILITIES");

		// A single model instance is given to the tree tables of all three tabs, so clearing it or
		// adding a result part updates every tab at once.
		btm = new BookingTreeTableModel();
		btm.setHeaderScheme(BookingModelHelper.ALL);

		// The configuration is taken right after choosing the ALL header scheme and kept as
		// defaultheaderconf, the fallback used for any view type that has no stored configuration.
		headerconfigmodel = new TableHeaderConfigurationModel(btm.getCurrentHeaderSchemeContent());
		defaultheaderconf = headerconfigmodel.getConfiguration();
		viewtype = 0;

		// generate Actions now
		// Action used in context menu
		sendagainaction = TOM.makeAction(rb, "butt.sendagain", new SendAgainAction());
		// EmptyAction returns without doing anything, so these two entries only exist for their
		// enabled state, which the selection listener sets to false.
		editbookingremarkaction = TOM.makeAction(rb, "butt.editbookingremark", new EditBookingRemarkAction());
		showbaseremarkaction = TOM.makeAction(rb, "butt.showbaseremark", new EmptyAction());
		showmemberdataaction = TOM.makeAction(rb, "butt.showmemberdata", new EmptyAction());
		showpriceinfoaction = TOM.makeAction(rb, "action.showpriceinfo", new ShowPriceInfoAction());
		testpriceengineaction = TOM.makeAction(rb, "action.testpriceengine", new TestPriceEngineAction());
		// Both bill-state actions share BookingBillStateChanger and differ only in the target
		// state number handed on, 1250 for blocking and 1300 for making billable.
		blockbillaction = TOM.makeAction(rb, "action.blockbill", new BookingBillStateChanger(1250));
		makebillableaction = TOM.makeAction(rb, "action.makebillable", new BookingBillStateChanger(1300));
		// ShowMapAction(false) reads the start position keys of a booking, ShowMapAction(true) the
		// END-prefixed ones.
		showmapaction = TOM.makeAction(rb, "action.showmap", new ShowMapAction(false));
		showendmapaction = TOM.makeAction(rb, "action.showendmap", new ShowMapAction(true));
		newdamageaction = TOM.makeAction(rb, "action.newdamage", new NewDamageAction());
		viewdamageaction = TOM.makeAction(rb, "action.viewdamage", new ViewDamageAction());
		tripInfoAction = TOM.makeAction(rb, "action.tripinfo", new TripInfoAction());

		// some invisible so far
		tablecontextmenu = new JPopupMenu();

		// create action listeners for the start and the stop button
		startbuttal = ae -> {
			// Clearing the model first makes each search replace the previous result instead of
			// adding to it; a null selorg is passed to the model as -1.
			btm.clearAll();
			btm.setLocalOrg(selorg == null ? -1 : selorg);
			// Stoppable true and startable false are fired before the receiver is attached, so the
			// buttons of all tabs switch as soon as the search begins; DataReceiver.handleFinish
			// reverses both on every kind of end.
			firePropertyChange("stoppable", null, true);
			firePropertyChange("startable", null, false);
			// The receiver is constructed here, so its constructor snapshots the criteria fields
			// at this moment; criteria changed while the search runs apply only to the next one.
			sc.attachSyncBurstReceiver(currentburstreceiver = new DataReceiver(requestcommand));
		};
		stopbuttal = ae -> {
			firePropertyChange("stoppable", null, false);
			try {
				// When no search was ever started the field is null and the NullPointerException
				// is caught, so a stop press then only disables the stop buttons.
				currentburstreceiver.stopHandleBurstPart();
			} catch (NullPointerException e) {
				// do nothing
			}
		};

		taskchangelistener = pce -> {
			// Only the "taskneworchanged" event is handled, and its new value must be an Integer
			// task state.
			if ("taskneworchanged".equals(pce.getPropertyName())) {
				int taskstate = (Integer) pce.getNewValue();
				// The booking is updated when it has no LEASTTASKSTATE yet or a different one, and
				// the model then re-prepares that map and fires a data change. Example: stored 3,
				// event 3 changes nothing; event 5 stores 5 and refreshes the rows.
				if (currentbooking != null && (!currentbooking.containsKey("LEASTTASKSTATE")
						|| currentbooking.containsKey("LEASTTASKSTATE") && taskstate != (Integer) currentbooking.get("LEASTTASKSTATE"))) {
					currentbooking.put("LEASTTASKSTATE", taskstate);
					btm.prepareBookingMap(currentbooking);
					btm.firedataChanged();
				}
				// load trip data if required
				if (currentbooking != null && btdep.isShowing() && adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.EDITTRIPDATA)) {
					btdep.loadTripData((Integer) currentbooking.get("_IORGNR"), false);
				}
			}
		};

		// The view type names must exist before the panels are built, because each panel fills its
		// ViewTypeComboBox from viewtypes.
		initViewTypeNames();

		// build GUI
		edp = new EnterDataPanel();
		// The frame listens to each panel and each panel to the frame, so events such as
		// stoppable, startable, cmbviewtype or the search criteria reach every party; each
		// listener filters by property name.
		this.addPropertyChangeListener(edp);
		edp.addPropertyChangeListener(this);

		btp = new BigTablePanel();
		this.addPropertyChangeListener(btp);
		btp.addPropertyChangeListener(this);


		btdep = new BookingTripDataEditPanel(this);
		this.addPropertyChangeListener(btdep);
		btdep.addPropertyChangeListener(this);
		btdep.addTaskChangeListener(taskchangelistener);

		// The panels also listen to each other pairwise, which keeps the three view type combo
		// boxes and the stop buttons in step whichever tab fires.
		btp.addPropertyChangeListener(edp);
		btp.addPropertyChangeListener(btdep);
		edp.addPropertyChangeListener(btp);
		edp.addPropertyChangeListener(btdep);
		btdep.addPropertyChangeListener(btp);
		btdep.addPropertyChangeListener(edp);

		// initState selects search type 2 in the combo box, whose listener fires historymode; the
		// frame is already listening, so historymode is set before any search can start.
		edp.initState();

		tp = new JTabbedPane();

		tp.addTab(RB.getString(rb, "tab.dataentry"), edp);
		tp.addTab(RB.getString(rb, "tab.bigtable"), btp);
		tp.addTab(RB.getString(rb, "tab.tripdataedit"), btdep);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(BorderLayout.CENTER, tp);
		// The close and iconify handling is installed only when the containing frame is a
		// JInternalFrame.
		Container c = QSwingUtilities.getFrameOf(this);
		if (c instanceof JInternalFrame) {
			((JInternalFrame) c).addInternalFrameListener(new InternalFrameAdapter() {

				// Dialogs hidden by the last iconify, shown again on deiconify.
				private List<JDialog> visibledialogs;

				@Override
				public void internalFrameClosed(InternalFrameEvent ife) {
					// Closing the frame only hides the dialogs; the dialog objects stay referenced
					// by their fields.
					JDialog[] alljds = new JDialog[]{bredialog, bpidialog, protocoldialog, ptestdialog};
					for (JDialog thisd : alljds) {
						if (thisd != null && thisd.isVisible()) {
							thisd.setVisible(false);
						}
					}
					super.internalFrameClosed(ife);
				}

				@Override
				public void internalFrameOpened(InternalFrameEvent ife) {
					// A freshly opened frame has no search running, so the stop buttons of all
					// tabs start disabled.
					firePropertyChange("stoppable", null, false);
				}

				@Override
				public void internalFrameDeiconified(InternalFrameEvent ife) {
					for (JDialog jd : visibledialogs) {
						jd.setVisible(true);
					}
					super.internalFrameDeiconified(ife);
				}

				@Override
				public void internalFrameIconified(InternalFrameEvent ife) {
					// A new list is made on each iconify, so deiconifying reshows exactly the
					// dialogs that were visible at that moment and not those the user had closed.
					visibledialogs = new ArrayList<>();
					JDialog[] alljds = new JDialog[]{bredialog, bpidialog, protocoldialog, ptestdialog};
					for (JDialog thisd : alljds) {
						if (thisd != null && thisd.isVisible()) {
							thisd.setVisible(false);
							visibledialogs.add(thisd);
						}
					}
					super.internalFrameIconified(ife);

				}
			}
			);
		}

		// The menu is built last because it needs adminrights, capabilities,
		// accesssystemavailability and the actions created above.
		createPopupMenu();
	}

	@Override
	protected void loadProperties() {
		// The header configuration is keyed by class name plus the current view type index and
		// falls back to defaultheaderconf when nothing is stored.
		super.loadProperties();
		edp.loadProperties();

		if (sysprops != null) {

			// load configuration for table
			headerconfigmodel.putConfiguration(sysprops.getProperty(this.getClass().getName() + ".tableheaderconfig" + viewtype, defaultheaderconf));

			// load view type
			int vt = Integer.parseInt(sysprops.getProperty(this.getClass().getName() + ".lastviewtype", "0"));
			// A missing key gives view type 0; selecting the index fires cmbviewtype, and
			// propertyChange then stores the configuration of the old view type and loads that of
			// the restored one.
			edp.initViewtype(vt);
		}
	}

	@Override
	protected void storeProperties() {
		// Stores the configuration of the current view type, the names of all viewtypecount view
		// types and the current view type, so that loadProperties can restore the same state on
		// the next start.
		super.storeProperties();
		edp.storeProperties();

		String valtostore;
		if (sysprops != null) {
			// store configuration for table
			sysprops.setProperty(this.getClass().getName() + ".tableheaderconfig" + viewtype, headerconfigmodel.getConfiguration());

			// store user defined names for a view type
			for (int i = 0; i < viewtypecount; i++) {
				// The name of each index is written, so a name edited in a ViewTypeComboBox
				// persists under its index.
				valtostore = viewtypes[i];
				sysprops.setProperty(this.getClass().getName() + ".viewtype" + i, valtostore);
			}
			// store current view type as default view for next start
			sysprops.setProperty(this.getClass().getName() + ".lastviewtype", String.valueOf(viewtype));
		}
	}

	/**
	 * Enrich the booking data with the relevant kilometer values of the trip.
	 *
	 * @param books the list of bookings as they came from the server. These
	 * will be enriched by the trip kilometers.
	 * @return the list of enriched booking data
	 */
	private List<Map<String, Object>> identifyRelevantTripData(List<Map<String, Object>> books) {
		// Each map is changed in place: STARTKM, ENDKM and DRIVENKM are overwritten with the
		// values a Trip computes from that same map, and the same list object is returned to the
		// caller.
		for (Map<String, Object> b : books) {
			Trip trip = new Trip(b);
			b.put("STARTKM", trip.getRelevantStartKm());
			b.put("ENDKM", trip.getRelevantEndKm());
			b.put("DRIVENKM", trip.getRelevantDrivenKm());
		}
		return books;
	}

	/**
	 * Generate the menu for the popup menu in the booking(big) table
	 */
	private void createPopupMenu() {

		// generate menu
		tablecontextmenu.removeAll();

		// Map, remark and price entries are added whatever the rights; whether they are enabled is
		// decided per selection in createBookingTreeTable.
		tablecontextmenu.add(new JMenuItem(showmapaction));
		tablecontextmenu.add(new JMenuItem(showendmapaction));

		tablecontextmenu.add(new JMenuItem(editbookingremarkaction));

		tablecontextmenu.add(new JMenuItem(showpriceinfoaction));
		tablecontextmenu.add(new JMenuItem(testpriceengineaction));

		// play task
		TaskQueueHandler taskqueueh = (TaskQueueHandler) admindata.get("TASKQUEUES");
		// Play task entries need a task queue with state 20 somewhere and capability 1791 in some
		// org, and capabilities must be non-null; otherwise both play task actions stay null.
		if (taskqueueh.hasStateAnywhere(20) && capabilities != null && capabilities.anyHasCap(1791)) {
			tablecontextmenu.add(new JMenuItem(newplaytaskaction = TOM.makeAction(rb, "action.newplaytask", new NewTaskAction())));
			tablecontextmenu.add(new JMenuItem(viewplaytaskaction = TOM.makeAction(rb, "action.viewplaytask", new ViewTaskAction())));
		}

		// The two bill-state entries need the EDITTRIPDATA right in at least one org.
		if (adminrights.hasRightAnywhere(RightSingle.EDITTRIPDATA)) {
			tablecontextmenu.addSeparator();
			tablecontextmenu.add(new JMenuItem(blockbillaction));
			tablecontextmenu.add(new JMenuItem(makebillableaction));
		}

		// access system relevant items
		if (accesssystemavailability) {
			// This block depends on accesssystemavailability; when it is false none of these
			// actions are created and the selection listener skips them.
			tablecontextmenu.addSeparator();
			tablecontextmenu.add(new JMenuItem(sendagainaction));
			tablecontextmenu.add(new JMenuItem(remotekeycardaccessaction = TOM.makeAction(rb, "action.sendcard", new SendCardAction())));
			tablecontextmenu.add(new JMenuItem(startTripAction = TOM.makeAction(rb, "action.startTrip", new StartTripAction())));
			tablecontextmenu.add(new JMenuItem(endTripAction = TOM.makeAction(rb, "action.endTrip", new EndTripPreAction())));
			tablecontextmenu.add(new JMenuItem(pauseTripAction = TOM.makeAction(rb, "action.pauseTrip", new PauseTripAction())));
			tablecontextmenu.add(new JMenuItem(continueTripAction = TOM.makeAction(rb, "action.continueTrip", new ContinueTripAction())));
			tablecontextmenu.add(new JMenuItem(reopenDoorAction = TOM.makeAction(rb, "action.reopenDoor", new ReopenDoorAction())));
			tablecontextmenu.add(new JMenuItem(controldoorlockaction = TOM.makeAction(rb, "action.controldoorlock", new ControlDoorLockAction())));

			// add conditional menu items
			if (capabilities != null && capabilities.anyHasCap(3900)) {
				// Added only when some org has capability 3900.
				tablecontextmenu.add(new JMenuItem(drcocosaction = TOM.makeAction(rb, "action.drcocos", new DrCocosAction())));
			}
			// Capability 1920 gates both wizard variants and also the trip info entry, which is
			// not added to the menu otherwise.
			if (capabilities != null && capabilities.anyHasCap(1920)) {
				tablecontextmenu.add(new JMenuItem(drsharewizardaction1 = TOM.makeAction(rb, "action.drsharewizard", new DrShareWizardAction())));
				tablecontextmenu.add(new JMenuItem(drsharewizardaction2 = TOM.makeAction(rb, "action.drsharewizard.bytimerange", new DrShareWizardByDeviceAction())));
				tablecontextmenu.add(new JMenuItem(this.tripInfoAction));
			}
		}

		// Damage entries need capability 3600 in some org and the VIEWDAMAGES right in some org;
		// viewdamageaction is replaced here by a new instance, while newdamageaction is the one
		// from continueInit.
		if (capabilities != null && capabilities.anyHasCap(3600) && adminrights.hasRightAnywhere(RightSingle.VIEWDAMAGES)) {
			tablecontextmenu.addSeparator();
			tablecontextmenu.add(new JMenuItem(newdamageaction));
			tablecontextmenu.add(new JMenuItem(viewdamageaction = TOM.makeAction(rb, "action.viewdamage", new ViewDamageAction())));
		}
	}

	/**
	 * Create a table to present bookings in a tree table label and put a fixed
	 * configurator in.
	 *
	 * @param uparent the parent container.
	 * @return the new booking tree table
	 */
	private JTreeTable createBookingTreeTable(final Component uparent) {
		// Called once per tab, so three tree tables view the same btm; each gets its own selection
		// listener, and selecting in any tab updates the shared currentbooking and currentbookings
		// fields.
		final JTreeTable bookingtreetable = new ConfigurableTreeTable(btm);

		btm.setTreeCellRendererForTreeTable(bookingtreetable);

		MapListTreeTableSorter.addTo(bookingtreetable, "STARTED", uparent);

		// set configuration tot he tree
		JTree tree = bookingtreetable.getTree();
		// With the root hidden and root handles shown, the root's children become the top-level
		// rows and each shows an expand handle when it has children.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		// Discontiguous selection lets several bookings be selected at once, which fills
		// currentbookings for the bill-state actions.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		// add selection listener
		bookingtreetable.getSelectionModel().addListSelectionListener(e -> {
			// Intermediate events while the selection is still being adjusted are skipped; only
			// the final selection is evaluated.
			if (e.getValueIsAdjusting()) {
				return; // ignore
			}

			sendagainaction.setEnabled(bookingtreetable.getSelectedRows().length > 0);

			int[] selrows = bookingtreetable.getSelectedRows();
			int slen = selrows.length;

			// The array is reallocated only when the count changes, so a selection of the same
			// size overwrites it in place; BookingBillStateChanger receives this same array
			// through getHandleBookings.
			if (currentbookings == null || currentbookings.length != slen) {
				currentbookings = new Map[slen];
			}

			if (slen == 0) {
				currentbooking = null;
			} else {
				JTree tree1 = bookingtreetable.getTree();
				for (int i = 0; i < slen; i++) {
					// Row indexes are turned into tree paths of this table's tree; the last path
					// component is the booking map.
					currentbookings[i] = (Map<String, Object>) tree1.getPathForRow(selrows[i]).getLastPathComponent();
				}
				// currentbooking is set only for exactly one selected row; with two or more it is
				// null, so single-booking actions disable while the bill-state actions still see
				// all rows.
				currentbooking = slen == 1 ? currentbookings[0] : null;
			}

			editbookingremarkaction.setEnabled(currentbooking != null);
			// These two are disabled on every selection change.
			showmemberdataaction.setEnabled(false);
			showbaseremarkaction.setEnabled(false);
			showpriceinfoaction.setEnabled(currentbooking != null);
			showmapaction.setEnabled(currentbooking != null);
			// The end map needs an end position under either key naming, plain or
			// POSITION_-prefixed, matching the lookup order in ShowMapAction.
			showendmapaction.setEnabled(currentbooking != null
					&& (currentbooking.containsKey("_IENDPOSITIONNR")
					|| currentbooking.containsKey("POSITION__IENDPOSITIONNR")));

			boolean pos,
					neg;
			pos = neg = false;
			// pos marks a BILLSTATE of 1300 or 1400 and neg one of 1250 or 1100; blocking is
			// enabled when any pos row exists and making billable when any neg row exists.
			// Example: rows with 1300 and 1100 enable both, rows with only 1400 enable blocking
			// alone. The loop stops once both are found, and with no selection the array is empty
			// and both end up disabled.
			for (Map<String, Object> b : currentbookings) {
				int bs = (Integer) b.get("BILLSTATE");
				if (bs == 1300 || bs == 1400) {
					pos = true;
				}
				if (bs == 1250 || bs == 1100) {
					neg = true;
				}
				if (pos && neg) {
					break;
				}
			}
			blockbillaction.setEnabled(pos);
			makebillableaction.setEnabled(neg);

			// Provider properties of the selected booking's org; the first rule for remote card
			// access requires that they exist.
			Properties op
					= currentbooking != null ? allproviderprops.get(currentbooking.get("_IORGNR")) : null;

			// A missing booking or a missing value becomes -1, so the later device type and state
			// comparisons simply fail for it.
			int assta = Optional.ofNullable(currentbooking).map(m -> m.get("ASSTATE")).map(o -> (Integer) o).orElse(-1);
			int devtype = Optional.ofNullable(currentbooking).map(m -> m.get("ACCESSSYSTEMDEVICETYPE")).map(o -> (Integer) o).orElse(-1);

			if (remotekeycardaccessaction != null) {
				// First rule: the CISREMOTEACCESS right, provider properties present and feature
				// flag bit 4 or 0x40 set; example flags 0x04 or 0x44 qualify, 0x08 does not. When
				// that leaves the action disabled, the CONNIREMOTEACCESS right together with
				// device type 2500 is tried as the second way to enable it.
				remotekeycardaccessaction.setEnabled(currentbooking != null
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.CISREMOTEACCESS)
						&& currentbooking.containsKey("ACCESSSYSTEMFEATUREFLAGS")
						&& op != null
						&& (((Integer) currentbooking.get("ACCESSSYSTEMFEATUREFLAGS") & 4) != 0
						|| ((Integer) currentbooking.get("ACCESSSYSTEMFEATUREFLAGS") & 0x40) != 0
						));
				if (!remotekeycardaccessaction.isEnabled()) {
					remotekeycardaccessaction.setEnabled(currentbooking != null
							&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.CONNIREMOTEACCESS)
							&& currentbooking.containsKey("ACCESSSYSTEMDEVICETYPE")
							&& (Integer) currentbooking.get("ACCESSSYSTEMDEVICETYPE") == 2500);
				}
			}
			if (startTripAction != null) {
				// Needs STARTABLE or STARTABLEWITHPIN true and a device type paired with its
				// right: 2700 or 2720 with CISREMOTEACCESS, 2500 with CONNIREMOTEACCESS, 3000 with
				// SHAREWIZARDREMOTEACCESS. devtype > -1 excludes bookings without a device type.
				startTripAction.setEnabled(currentbooking != null
						&& (Optional.ofNullable(currentbooking.get("STARTABLE")).map(o -> (Boolean) o).orElse(false)
						|| Optional.ofNullable(currentbooking.get("STARTABLEWITHPIN")).map(o -> (Boolean) o).orElse(false))
						&& devtype > -1
						&& ((devtype == 2700
						|| devtype == 2720)
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.CISREMOTEACCESS)
						|| devtype == 2500
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.CONNIREMOTEACCESS)
						|| devtype == 3000
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.SHAREWIZARDREMOTEACCESS))
				);
			}
			if (endTripAction != null) {
				// Needs ENDABLE and either a device type or assta 620. The last alternative tests
				// only the SHAREWIZARDREMOTEACCESS right, so that right enables the action for any
				// device type; example: devtype -1, assta 620 and that right held gives enabled.
				endTripAction.setEnabled(currentbooking != null
						&& Optional.ofNullable(currentbooking.get("ENDABLE")).map(o -> (Boolean) o).orElse(false)
						&& (devtype > -1 || assta == 620)
						&& ((devtype == 2700
						|| devtype == 2720)
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.CISREMOTEACCESS)
						|| devtype == 2500
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.CONNIREMOTEACCESS)
						|| adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.SHAREWIZARDREMOTEACCESS))
				);
			}

			if (pauseTripAction != null) {
				// Pause is offered only for device type 3000 with a true PAUSABLE flag and the
				// SHAREWIZARDREMOTEACCESS right; continue uses the same rule but also accepts
				// CONTINUABLEWITHPIN.
				pauseTripAction.setEnabled(currentbooking != null
						&& (Optional.ofNullable(currentbooking.get("PAUSABLE")).map(o -> (Boolean) o).orElse(false))
						&& devtype == 3000
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.SHAREWIZARDREMOTEACCESS));
			}

			if (continueTripAction != null) {
				continueTripAction.setEnabled(currentbooking != null
						&& (Optional.ofNullable(currentbooking.get("CONTINUABLE")).map(o -> (Boolean) o).orElse(false)
						|| (Optional.ofNullable(currentbooking.get("CONTINUABLEWITHPIN")).map(o -> (Boolean) o).orElse(false)))
						&& devtype == 3000
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.SHAREWIZARDREMOTEACCESS));
			}

			if (reopenDoorAction != null) {
				// Needs REOPENABLE, either device type 3000 or assta 610 or 630, and the
				// SHAREWIZARDREMOTEACCESS right.
				reopenDoorAction.setEnabled(currentbooking != null
						&& (Optional.ofNullable(currentbooking.get("REOPENABLE")).map(o -> (Boolean) o).orElse(false))
						&& (devtype == 3000
						|| assta == 610
						|| assta == 630)
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.SHAREWIZARDREMOTEACCESS));
			}

			if (controldoorlockaction != null) {
				// Same two-step scheme as remote card access, but the first rule tests feature bit
				// 8 and does not require provider properties.
				controldoorlockaction.setEnabled(currentbooking != null
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.CISREMOTEACCESS)
						&& currentbooking.containsKey("ACCESSSYSTEMFEATUREFLAGS")
						&& ((Integer) currentbooking.get("ACCESSSYSTEMFEATUREFLAGS") & 8) != 0);
				if (!controldoorlockaction.isEnabled()) {
					controldoorlockaction.setEnabled(currentbooking != null
							&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.CONNIREMOTEACCESS)
							&& currentbooking.containsKey("ACCESSSYSTEMDEVICETYPE")
							&& (Integer) currentbooking.get("ACCESSSYSTEMDEVICETYPE") == 2500
					);
				}
			}

			if (drcocosaction != null) {
				// The instanceof test keeps a non-Integer device type from reaching the casts that
				// follow.
				drcocosaction.setEnabled(
						currentbooking != null && currentbooking.containsKey("ACCESSSYSTEMDEVICETYPE") && currentbooking.get("ACCESSSYSTEMDEVICETYPE") instanceof Integer
						&& ((Integer) currentbooking.get("ACCESSSYSTEMDEVICETYPE") == 2700
						|| (Integer) currentbooking.get("ACCESSSYSTEMDEVICETYPE") == 2720)
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.DRCOCOS)
				);
			}

			if (drsharewizardaction1 != null && drsharewizardaction2 != null) {
				// The first wizard variant needs device type 3000 and the DRSHAREWIZARD right.
				drsharewizardaction1.setEnabled(
						currentbooking != null
						&& EqualityUtilities.equals(currentbooking.get("ACCESSSYSTEMDEVICETYPE"), Integer.valueOf(3000))
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"),
								RightSingle.DRSHAREWIZARD));
				// The second variant also needs an Integer _IYOBOX, which ASViewAction puts into
				// its URL; when the first variant is enabled currentbooking is non-null, so the
				// get here is reached only with a booking.
				drsharewizardaction2.setEnabled(drsharewizardaction1.isEnabled() && currentbooking.get("_IYOBOX") instanceof Integer);
			}

			if (tripInfoAction != null) {
				// Trip info needs the SHAREWIZARDREMOTEACCESS right, device type 3000 and a true
				// TRIP_INFO_ENABLED flag.
				tripInfoAction.setEnabled(currentbooking != null
						&& adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.SHAREWIZARDREMOTEACCESS)
						&& EqualityUtilities.equals(currentbooking.get("ACCESSSYSTEMDEVICETYPE"),
								Integer.valueOf(3000))
						&& (Optional.ofNullable(currentbooking.get("TRIP_INFO_ENABLED")).map(o -> (Boolean) o).orElse(false))
				);
			}

			// enable according to availability of task manager
			int relorgnr = 0;
			// relorgnr stays 0 without a single selection, and the relorgnr > 0 test then disables
			// creating a play task.
			if (newplaytaskaction != null) {
				if (currentbooking != null) {
					relorgnr = (Integer) currentbooking.get("_IORGNR");
				}
				newplaytaskaction.setEnabled(taskqueues != null && relorgnr > 0 && taskqueues.hasStateAnywhereInOrg(relorgnr, 20)
						&& capabilities != null && capabilities.hasCap(relorgnr, 1791));
			}

			// Viewing play tasks is re-evaluated only when a single booking is selected, and needs
			// a MINPLAYTASKSTATE key, a task queue with state 20 in the booking's org and
			// capability 1791 there.
			if (viewplaytaskaction != null && currentbooking != null) {
				viewplaytaskaction.setEnabled(currentbooking.containsKey("MINPLAYTASKSTATE")
						&& taskqueues != null && taskqueues.hasStateAnywhereInOrg((Integer) currentbooking.get("_IORGNR"), 20)
						&& capabilities != null && capabilities.hasCap((Integer) currentbooking.get("_IORGNR"), 1791));
			}

			// The price engine test needs the PRICINGTESTER right for the booking's org.
			testpriceengineaction.setEnabled(currentbooking != null && adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.PRICINGTESTER));

			if (newdamageaction != null) {
				newdamageaction.setEnabled(currentbooking != null && capabilities != null && capabilities.hasCap((Integer) currentbooking.get("_IORGNR"),
						3600));
			}
			if (viewdamageaction != null && currentbooking != null) {
				viewdamageaction.setEnabled((currentbooking.containsKey("DAMAGESTATECAUSER") || currentbooking.containsKey("DAMAGESTATEREPORTER"))
						&& capabilities != null && capabilities.hasCap((Integer) currentbooking.get("_IORGNR"),
								3600));
			}

			// if already visible maybe refresh them
			if (currentbooking != null) {
				// Open dialogs follow a new single selection at once; closed ones are initialised
				// when their action is next used. After this the selection change is announced as
				// "currentbookingchanged" to the panels.
				if (bredialog != null && bredialog.isVisible()) {
					bredialog.initBooking(currentbooking);
				}
				if (bpidialog != null && bpidialog.isVisible()) {
					bpidialog.initBooking(currentbooking);
				}
				if (ptestdialog != null && ptestdialog.isVisible()) {
					ptestdialog.initBooking(currentbooking);
				}
			}
			// notify that an other booking has been selected
			firePropertyChange("currentbookingchanged", null, null);
		}
		);
		// add the popup menu
		bookingtreetable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Press, click and release are all checked because platforms differ in which mouse
				// event is the popup trigger.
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

			private void checkPopup(MouseEvent e) {
				// A popup on an unselected row first selects only that row, which runs the
				// selection listener and enables the actions for it before the menu shows; a popup
				// on a selected row keeps a multi-row selection.
				if (e.isPopupTrigger()
						&& bookingtreetable.getRowCount() > 0) {
					int rowindex = bookingtreetable.rowAtPoint(e.getPoint());
					if (!bookingtreetable.isRowSelected(rowindex)) {
						bookingtreetable.getSelectionModel().setSelectionInterval(rowindex, rowindex);
					}
					tablecontextmenu.show(bookingtreetable, e.getX(), e.getY());
				}
			}
		}
		);
		return bookingtreetable;
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// On a view type change the configuration of the old type is stored before viewtype
		// switches, then the new type's stored configuration or the default is loaded. The three
		// combo boxes echo each other, so repeats with the current index are dropped by the
		// inequality test.
		if ("cmbviewtype".equals(pce.getPropertyName())) {
			if (this.viewtype != (Integer) pce.getNewValue()) {
				// store current table configuration
				sysprops.put(this.getClass().getName() + ".tableheaderconfig" + viewtype, headerconfigmodel.getConfiguration());

				// set new view type
				viewtype = (Integer) pce.getNewValue();

				// load table configuration according to conditions
				String confload = sysprops.getProperty(this.getClass().getName() + ".tableheaderconfig" + viewtype);
				if (confload != null) {
					headerconfigmodel.putConfiguration(confload);
				} else {
					headerconfigmodel.putConfiguration(defaultheaderconf);
				}
			}
		} else if ("bookees".equals(pce.getPropertyName())) {
			// The remaining names copy search criteria from the entry panel into fields that the
			// DataReceiver constructor reads when a search starts.
			books = (List<?>) pce.getNewValue();
		} else if ("members".equals(pce.getPropertyName())) {
			membs = (List<?>) pce.getNewValue();
		} else if ("start".equals(pce.getPropertyName())) {
			start = (XDate) pce.getNewValue();
		} else if ("end".equals(pce.getPropertyName())) {
			end = (XDate) pce.getNewValue();
		} else if ("historymode".equals(pce.getPropertyName())) {
			historymode = (Integer) pce.getNewValue();
		} else if ("crossbookingstate".equals(pce.getPropertyName())) {
			crossbookingstate = (Integer) pce.getNewValue();
		} else if ("selorg".equals(pce.getPropertyName())) {
			selorg = (Integer) pce.getNewValue();
		} else if ("billingstates".equals(pce.getPropertyName())) {
			billingstates = (QuickIntArray) pce.getNewValue();
		} else if ("seqinorg".equals(pce.getPropertyName())) {
			seqs = (QuickIntArray) pce.getNewValue();
		}

		// Every event is passed on to the superclass as well, whether handled here or not.
		super.propertyChange(pce);
	}

	@Override
	public void initDialog() {
		// The session is opened with request 22010; the member and bookee choosers get the
		// connector only in the completion runnable, once sc is available.
		Runnable finr = () -> {
			edp.setSessionConnector(sc);
		};
		this.openSession(new ServerRequest(22010), true, finr);
	}

	/**
	 * Close the mode.
	 */
	@Override
	protected void closeSession() {
		// Loading in the choosers stops at once; sending request 85 on the trip data session, if
		// one was opened, and the superclass close then run later on the async dispatcher.
		edp.stopAllDataLoading();
		AsyncEventDispatcher.invokeLater(() -> {
			if (sc2 != null) {
				sc2.queryNE(85);
			}
			super.closeSession();
		}
		);
	}

	/**
	 * The class that handles the burst of bookings data from the server.
	 */
	private class DataReceiver extends SyncBurstReceiver<Map<String, Object>> {

		/**
		 * Constructor.
		 *
		 * @param command the main command to send
		 */
		public DataReceiver(int command) {
			// Clears the footer, then packs the current criteria into the argument array of the
			// search request.
			footer.clearText();

			// Arguments are positional: bookees, members, start, end, partial, historymode,
			// docompleteify, org list, withannullated, billing states, sequences and cross-booking
			// value. historymode is left out when isoperation is true; the array has 13 slots and
			// at most 12 are filled, so the trailing slots stay null.
			int aipc = 0;
			Object[] aip = new Object[13];
			aip[aipc++] = books;
			aip[aipc++] = membs;
			aip[aipc++] = start;
			aip[aipc++] = end;
			aip[aipc++] = partial;
			if (!isoperation) {
				aip[aipc++] = historymode;
			}
			aip[aipc++] = docompleteify;
			// A real org is wrapped in a one-element list; null or -1, the "all" entry, sends
			// null.
			if (selorg != null && selorg != -1) {
				List sellist = new ArrayList();
				sellist.add(selorg);
				aip[aipc++] = sellist;
			} else {
				aip[aipc++] = null;
			}
			aip[aipc++] = withannullated;
			// Empty billing state or sequence arrays are sent as null, like unset ones.
			aip[aipc++] = billingstates != null && billingstates.length() > 0 ? billingstates : null;
			aip[aipc++] = seqs != null && seqs.length() > 0 ? seqs : null;
			// Unset or -1 sends null, the combined entry -2 sends the array {2, 3}, and any other
			// value is sent as it is; example: choosing the entry labelled label.crossboth gives
			// -2 and therefore {2, 3}.
			aip[aipc++] = crossbookingstate == null || crossbookingstate == -1 ? null
					: crossbookingstate == -2 ? new int[]{2, 3} : crossbookingstate;

			// two preparing requests precede the main search request
			se = new ServerEnvelope();
			// The search goes last in an envelope after two preparing requests; initBurst checks
			// the first reply and takes the last one as the start of the burst.
			se.addRequest(235, 12);
			se.addRequest(260, new Object[0]);
			se.addRequest(command, aip);
		}
		/**
		 * Built in the constructor and replaced by the answered envelope in initBurst.
		 */
		private ServerEnvelope se;

		/**
		 * Let the standard work.
		 *
		 * @return the start reply
		 */
		@Override
		public ServerReply initBurst() {
			// Only the first reply's type is checked: if it is not 20, an error text is shown and
			// an empty reply of type 20 is returned, so the burst ends with no data. Otherwise the
			// last reply, the search answer, is returned, and a type 150 reply with an empty list
			// makes the footer report that no bookings were found.
			se = sc.queryNE(se);
			ServerReply[] sa = se.getReplyArray();
			if (sa[0].type != 20) {
				footer.setText(MF.format(RB.getString(rb, "burstproterror"),
						ServerMessages.generateMessage(sa[0].getResult())));
				return new ServerReply(20, new ArrayList());
			} else {
				ServerReply sr = sa[sa.length - 1];
				if (sr.getReplyType() == 150) {
					if (((List) sr.getResult()).size() == 0) {
						footer.setText(RB.getString(rb, "footer.nobookings"));
					}
				}
				return sr;
			}
		}

		/**
		 * Handle every burst part of data.
		 *
		 * @param centerlist the part of the data.
		 */
		@Override
		public void handleBurstPart(final List<Map<String, Object>> centerlist) {
			try {
				// Parts arrive off the event thread; invokeAndWait adds each part on the event
				// thread and blocks the receiver until it is in, so parts are added in arrival
				// order. An interrupt restores the thread's interrupt flag, and an exception from
				// addBookings is dropped.
				SwingUtilities.invokeAndWait(() -> {
					btm.addBookings(centerlist);
				});
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				// ignore
			}
		}

		/**
		 * Centrally do something on every case of end.
		 */
		private void handleFinish() {
			// fail safety
			if (!EventQueue.isDispatchThread()) {
				// May be called from any thread: off the event thread it reschedules itself there
				// and returns, so the button events fire on the event thread.
				EventQueue.invokeLater(this::handleFinish);
				return;
			}
			// Re-enables start and disables stop in all tabs, whichever way the burst ended.
			BookingSearchPanel.this.firePropertyChange("stoppable", null, false);
			BookingSearchPanel.this.firePropertyChange("startable", null, true);
		}

		/**
		 * Do after a correct burst was received.
		 */
		@Override
		public void finishedCorrectly() {
			handleFinish();
		}

		/**
		 * Do after receiving an interrupt.
		 */
		@Override
		public void finishedByInterrupt() {
			// An interrupted load is reported in the footer before the buttons are reset.
			footer.setText(RB.getString(rb, "error.loadinterrupted"));
			handleFinish();
		}

		/**
		 * Do after an already read error got reported.
		 *
		 * @param exr the already read exception reply
		 */
		@Override
		public void finishedWithError(ServerReply exr) {
			// The server's error reply is turned into a message for the footer.
			footer.setText(ServerMessages.generateMessage(exr.getResult().toString()));
			handleFinish();
		}

		/**
		 * Do if an error occured.
		 *
		 * @param t the throwable that caused this
		 */
		@Override
		public void finishedWithThrowable(Throwable t) {
			// The throwable's text goes to the footer, and the buttons are still reset.
			footer.setText(t.toString());
			handleFinish();
		}
	}

	/**
	 * Interface for a panel of the tabbed pane containing a table.
	 * <p>
	 * Extension: This interface only handles the report of the booking tree
	 * table. Maybe enhance this to be able to perform some general actions on
	 * the sub panels.
	 * </p>
	 */
	private interface SubPanel {

		/**
		 * Get the booking tree table of the panel.
		 *
		 * @return the booking tree table of that panel
		 */
		public JTreeTable getBookingTreeTable();
	}

	/**
	 * The panel with the data input fields for booking search and the start and
	 * stop buttons..
	 */
	public class EnterDataPanel extends JPanel implements SubPanel,
			PropertyChangeListener {

		// the sub panels set

		/**
		 * The list chooser for selecting the members.
		 */
		private final SearchListChoser mslc;

		/**
		 * Bookee chooser; its start and end dates follow the date fields through the pcl listener
		 * below.
		 */
		private final BookeeSearchListChoser bslc;

		/**
		 * Export and send again bar below the table.
		 */
		private final BookingListActionPanel blap;
		/**
		 * Date fields for the start and the end of the search interval.
		 */
		private final EBuSDateField dis,
				die;

		/**
		 * Buttons for generating the current date, deleting a date.
		 */
		private final JButton nodis,
				nodie,
				nowdis,
				nowdie,
				noseqinorg,
				startbutt,
				stopbutt;

		/**
		 * The table for presenting the found booking.
		 */
		private final JTreeTable bookingtreetable;

		/**
		 * The checkboxes for partially overlapping bookings, for completeifying
		 * and for including annullated bookings.
		 */
		private final JCheckBox cbpart,
				comply,
				annull;

		/**
		 * Comma-separated sequence numbers, parsed by fireSeqInOrg on every edit.
		 */
		private final JTextField seqinorgfield;

		/**
		 * Holds the bookee and member choosers side by side.
		 */
		private final JPanel bookeemembergridpane;

		/**
		 * Combo boxes for selecting the search type, the view type, the
		 * organization and the cross booking state.
		 */
		private final JComboBox<String> cmbsearchtype,
				cmbviewtype,
				orgcb,
				crossbookingcb;

		/**
		 * The status label for representing the current booking count.
		 */
		private final JLabel bookingcountlabel;

		/**
		 * The combo box models for the search type, the organizations and the
		 * cross booking states.
		 */
		private final NumberedStringComboBoxModel searchtypemodel = new NumberedStringComboBoxModel(false),
				orgcbm,
				crossbookingcbm;

		/**
		 * orgcbpanel is the org label and combo, hidden by fillOrgCB when fewer than two real orgs
		 * exist; upperpan holds all criteria above the split.
		 */
		private final JPanel orgcbpanel,
				upperpan;

		/**
		 * Cell size adjusting is disabled while a search runs and enabled again when stoppable
		 * turns false.
		 */
		private final TableCellSizeAdjustor tcsa;

		/**
		 * One checkbox per billing state symbol; each action command holds its symbol for the
		 * conversion to a number.
		 */
		private final List<JCheckBox> billingstatecbs;

		/**
		 * Passed as the old value of seqinorg events; it is not assigned anywhere in this class,
		 * so it stays null and every seqinorg event is delivered.
		 */
		private QuickIntArray oldseqs;

		/**
		 * Constructor.
		 */
		public EnterDataPanel() {
			// - -
			List<NumberedString> searchtypes = new ArrayList<>();
			// Search types are listed in the order 3, 1, 2, 4; the combo model converts between
			// combo index and mode number, which is why the listener uses GUI2NSIdx and initState
			// uses NS2GUIIdx.
			searchtypes.add(new NumberedString(3, BookingViewModes.instance.numericToI18N(3)));
			searchtypes.add(new NumberedString(1, BookingViewModes.instance.numericToI18N(1)));
			searchtypes.add(new NumberedString(2, BookingViewModes.instance.numericToI18N(2)));
			searchtypes.add(new NumberedString(4, BookingViewModes.instance.numericToI18N(4)));
			searchtypemodel.setContent(searchtypes);
			// - -
			crossbookingcbm = new NumberedStringComboBoxModel(Arrays.asList(
					new NumberedString(-1, RB.getString(rb, "label.crossdontcare")),
					new NumberedString(1, CrossBookingState.instance.numericToI18N(1)),
					new NumberedString(2, CrossBookingState.instance.numericToI18N(2)),
					new NumberedString(3, CrossBookingState.instance.numericToI18N(3)),
					new NumberedString(-2, RB.getString(rb, "label.crossboth")),
					new NumberedString(4, CrossBookingState.instance.numericToI18N(4))
			));
			// data fields and check
			mslc = new MemberSearchListChoser(mcmodel);
			// Both choosers work on the shared model pool and get their session connector later in
			// setSessionConnector.
			bslc = new BookeeSearchListChoser(mcmodel);
			dis = new EBuSDateField();
			die = new EBuSDateField();

			// generate booking tree table
			bookingtreetable = createBookingTreeTable(this);
			// Each table registers with the shared headerconfigmodel, so a column change made in
			// one tab shows in all three.
			TableHeaderConfigurator.addTo(bookingtreetable, headerconfigmodel, true);
			tcsa = TableCellSizeAdjustor.adjustorForTable(bookingtreetable, 1);

			startbutt = TOM.makeJButton(rb, "button.start");
			stopbutt = TOM.makeJButton(rb, "button.stop");

			nowdis = TOM.makeJButton(rb, "button.nowpic");
			nowdie = TOM.makeJButton(rb, "button.nowpic");
			nodis = TOM.makeJButton(rb, "button.timedeletepic");
			nodie = TOM.makeJButton(rb, "button.timedeletepic");
			cbpart = new JCheckBox(RB.getString(rb, "checkbox.partially"));
			comply = TOM.makeJCheckBox(rb, "checkbox.completeify");
			annull = TOM.makeJCheckBox(rb, "checkbox.annullated");
			// - -
			crossbookingcb = new JComboBox<>(crossbookingcbm);
			cmbsearchtype = new JComboBox<>(searchtypemodel);
			// The combo's own property events are re-fired from this panel so the frame and the
			// other tabs learn of view type and name changes; the initial index is the frame's
			// current viewtype.
			cmbviewtype = new ViewTypeComboBox(viewtypes);
			cmbviewtype.addPropertyChangeListener(e -> firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue()));
			cmbviewtype.setSelectedIndex(viewtype);
			orgcbm = new NumberedStringComboBoxModel(false);
			orgcb = new JComboBox<>(orgcbm);
			orgcbpanel = new JPanel(GBC.gbl);
			orgcbpanel.add(TOM.makeLinkedJLabel(rb, "label.orgsel", orgcb), GBC.elemC);
			orgcbpanel.add(orgcb, GBC.relemC);
			// Needs orgcbm and orgcbpanel created above.
			fillOrgCB();

			// make panel for time selection
			JPanel timesparam = new JPanel();
			timesparam.setLayout(GBC.gbl);
			timesparam.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(rb, "label.timeborder")));

			timesparam.add(TOM.makeLinkedJLabel(rb, "label.from", dis), datlC);
			timesparam.add(nowdis, GBC.elemC);
			timesparam.add(dis, GBC.horizelemC);
			timesparam.add(nodis, GBC.relemC);
			timesparam.add(TOM.makeLinkedJLabel(rb, "label.until", die), datlC);
			timesparam.add(nowdie, GBC.elemC);
			timesparam.add(die, GBC.horizelemC);
			timesparam.add(nodie, GBC.relemC);
			timesparam.add(cbpart, restC);

			// make panel for the mode selection
			JPanel modeselpanel = new JPanel();
			modeselpanel.setLayout(GBC.gbl);
			modeselpanel.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(rb, "label.searchmode")));
			// setSpecials sets isoperation to false before this runs, so the annullated checkbox
			// and cross-booking combo are placed; with true only the completeify checkbox would be
			// shown.
			if (isoperation) {
				modeselpanel.add(comply, restC);
			} else {
				JPanel cba = new JPanel(new GridLayout(1, 0));
				cba.add(comply);
				cba.add(annull);
				modeselpanel.add(cba, restC);
				modeselpanel.add(crossbookingcb, restC);
			}
			modeselpanel.add(cmbsearchtype, restC);

			// add a billing states grid or alike ...
			billingstatecbs = new LinkedList<>();
			// Every click rebuilds the whole set from all checked boxes and fires billingstates;
			// example: checking BILLED and DELIVERED fires the numbers BillingStates gives for
			// those two symbols.
			ActionListener billaction = ae -> {
				QuickIntArray newstates = new QuickIntArray();
				for (JCheckBox cb : billingstatecbs) {
					if (cb.isSelected()) {
						newstates.insert(BillingStates.instance.symbolToNumeric(cb.getActionCommand()));
					}
				}
				firePropertyChange("billingstates", null, newstates);
			};
			JPanel billingstatepanel = new JPanel(new GridLayout(0, 5));
			billingstatepanel.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(rb, "label.billingstates")));
			// Ten symbols in a five-column grid give two rows; each label uses the symbol's .short
			// text and each tooltip the full text.
			for (String symbol : new String[]{"NOTBILLED", "UNBILLABLE", "WAITINGFORRIDEDATA", "BILLBLOCKED", "INCONSISTENT",
				"BILLABLE", "IRRELEVANT", "BILLED", "DELIVERABLE", "DELIVERED"}) {
				JCheckBox cb = new JCheckBox(BillingStates.instance.symbolToI18N(symbol + ".short"));
				cb.setActionCommand(symbol);
				cb.setToolTipText(BillingStates.instance.symbolToI18N(symbol));
				cb.addActionListener(billaction);
				billingstatecbs.add(cb);
				billingstatepanel.add(cb);
			}

			JPanel timepan = new JPanel();
			timepan.setLayout(GBC.gbl);
			timepan.add(timesparam, dateC);
			timepan.add(modeselpanel, dateC);
			timepan.add(billingstatepanel, dateC);

			// - - put some glue for expanding down
			timepan.add(Box.createVerticalBox(), GBC.expandingverticalC);

			JPanel tabutpan = new JPanel(GBC.gbl);
			tabutpan.add(TOM.makeLinkedJLabel(rb, "label.viewmode", cmbviewtype), GBC.elemC);
			tabutpan.add(cmbviewtype, GBC.elemC);
			// Each tab has its own count label, kept current by its own BookingCounter on the
			// shared model.
			tabutpan.add(bookingcountlabel = new JLabel(), GBC.horizelemC);
			tabutpan.add(startbutt, GBC.elemC);
			tabutpan.add(stopbutt, GBC.relemC);
			bookingcountlabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

			// add myself as listener for the booeing count
			btm.addTreeModelListener(new BookingCounter(bookingcountlabel));

			JPanel generalpanel = new JPanel(GBC.gbl);
			generalpanel.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(rb, "label.generalbooking")));
			generalpanel.add(orgcbpanel, GBC.elemC);
			QSwingUtilities.addLabelAndElementToPanel(generalpanel, rb, "label.seqinorg",
					seqinorgfield = new JTextField(10), GBC.elemC, GBC.horizelemC);
			// The minimum size is set to the preferred size so GridBagLayout does not shrink the
			// field below its ten columns when space is short.
			seqinorgfield.setMinimumSize(seqinorgfield.getPreferredSize());
			noseqinorg = TOM.makeJButton(rb, "button.seqdeletepic");
			generalpanel.add(noseqinorg, GBC.relemC);

			// make gridpanel with bookee and member selection
			bslc.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
			TitledBorderDynamifier.addTo(bslc);
			mslc.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
			TitledBorderDynamifier.addTo(mslc);
			bookeemembergridpane = new JPanel(new GridLayout(1, 2));
			bookeemembergridpane.add(bslc);
			bookeemembergridpane.add(mslc);
			// The preferred size is set to the minimum, so the chooser grid asks the layout only
			// for its minimum space.
			bookeemembergridpane.setPreferredSize(bookeemembergridpane.getMinimumSize());

			// combine left side
			upperpan = new JPanel(GBC.gbl);
			upperpan.add(generalpanel, lineC);
			upperpan.add(bookeemembergridpane, slcC);
			upperpan.add(timepan, dabuC);
			upperpan.add(tabutpan, lineC);

			JPanel bookcenpanel = new JPanel(GBC.gbl);
			bookcenpanel.add(new JScrollPane(bookingtreetable), buliC);
			bookcenpanel.add(blap = new BookingListActionPanel(), lineC);

			// build GUI
			setLayout(new BorderLayout());
			// The vertical split lets the user trade space between the criteria and the result
			// table.
			add(BorderLayout.CENTER, new JSplitPane(JSplitPane.VERTICAL_SPLIT, upperpan, bookcenpanel));

			// Registers the hotkeys of this panel under the key "bspedp".
			HotkeyMaker.forContainer(this, new Hotkeys(), "bspedp", null, null);

			// - set listeners for generator buttons
			nowdis.addActionListener(al -> {
				// The server time is fetched with request 20010 off the event thread; only a type
				// 20 reply sets the date, an IOException leaves the field unchanged, and without a
				// session nothing happens.
				AsyncEventDispatcher.invoke((o) -> {
					if (sc == null) {
						return;
					}
					try {
						ServerReply reply = sc.query(20010);
						if (reply.type == 20) {
							dis.setDate((XDate) reply.getResult());
						}
					} catch (IOException ex) {
					}
				});
			});

			nowdie.addActionListener(al -> {
				AsyncEventDispatcher.invoke((o) -> {
					if (sc == null) {
						return;
					}
					try {
						ServerReply reply = sc.query(20010);
						if (reply.type == 20) {
							die.setDate((XDate) reply.getResult());
						}
					} catch (IOException ex) {
					}
				});
			});

			nodis.addActionListener(al -> {
				// Clears the start date field; the other clear button does the same for the end
				// date.
				dis.invaliDate();
			});

			nodie.addActionListener(al -> {
				die.invaliDate();
			});

			// start listener
			startbutt.addActionListener(startbuttal);

			// stop listener
			stopbutt.addActionListener(stopbuttal);

			// listener for complete checkbox
			comply.addActionListener(al -> {
				// The state is both stored in sysprops for the next showing and copied into
				// docompleteify for the next search; the two checkboxes below work the same way.
				sysprops.setProperty("ebus.client.searchbooking.docompleteify", Boolean.valueOf(comply.isSelected()).toString());
				docompleteify = comply.isSelected();
			}
			);

			// listener for withannulated checkbox
			annull.addActionListener(al -> {
				sysprops.setProperty("ebus.client.searchbooking.withannullated", Boolean.valueOf(annull.isSelected()).toString());
				withannullated = annull.isSelected();
			}
			);

			// listener for the partial schedule option checkbox
			cbpart.addActionListener(al -> {
				sysprops.setProperty("ebus.client.searchbooking.partial", Boolean.valueOf(cbpart.isSelected()).toString());
				partial = cbpart.isSelected();
			}
			);

			// listener for the search type selector in the combobox
			cmbsearchtype.addActionListener(al -> {
				// The combo index is turned back into the mode number before historymode is fired.
				firePropertyChange("historymode", null, searchtypemodel.GUI2NSIdx(cmbsearchtype.getSelectedIndex()));
			}
			);

			// listener for the cross booking selector in the combobox
			crossbookingcb.addActionListener(al -> {
				// The cross-booking list holds -1 for "don't care", states 1 to 3, -2 for "both",
				// then 4; the number of the chosen entry is fired, and DataReceiver converts -1
				// and -2.
				firePropertyChange("crossbookingstate", null, crossbookingcbm.GUI2NSIdx(crossbookingcb.getSelectedIndex()));
			}
			);

			// listener for the local org selector in a combobox
			orgcb.addActionListener(al -> {
				// The "all" entry added first by fillOrgCB stands for -1.
				firePropertyChange("selorg", null, orgcbm.GUI2NSIdx(orgcb.getSelectedIndex()));
			});

			// change listener, listens for changes on the organization sequence
			// number field
			seqinorgfield.getDocument().addDocumentListener(new DocumentListener() {
				// Every kind of document change reparses the whole field.
				@Override
				public void changedUpdate(DocumentEvent de) {
					fireSeqInOrg();
				}

				@Override
				public void insertUpdate(DocumentEvent de) {
					fireSeqInOrg();
				}

				@Override
				public void removeUpdate(DocumentEvent de) {
					fireSeqInOrg();
				}
			});

			noseqinorg.addActionListener(e -> {
				// Setting null text empties the field, whose document listener then fires an empty
				// sequence set.
				seqinorgfield.setText(null);
			});

			// listeners of interest
			PropertyChangeListener pcl = e -> {
				// Any property event of a date field forwards its current date, both to the bookee
				// chooser, whose list depends on the interval, and as start or end to the frame;
				// chooser events are forwarded only for the "selection" property.
				if (e.getSource() == dis) {
					bslc.setStartDate(dis.getDate());
					firePropertyChange("start", null, dis.getDate());
				} else if (e.getSource() == die) {
					bslc.setEndDate(die.getDate());
					firePropertyChange("end", null, die.getDate());
				} else if (e.getSource() == mslc && e.getPropertyName().equals("selection")) {
					firePropertyChange("members", e.getOldValue(), e.getNewValue());
				} else if (e.getSource() == bslc && e.getPropertyName().equals("selection")) {
					firePropertyChange("bookees", e.getOldValue(), e.getNewValue());
				}
			};
			dis.addPropertyChangeListener(pcl);
			die.addPropertyChangeListener(pcl);
			mslc.addPropertyChangeListener(pcl);
			bslc.addPropertyChangeListener(pcl);

			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent ce) {
					// do initiation stuff that needs a visible map
					if (sysprops != null) {
						// Restored on each showing: partial defaults to true when unset,
						// completeify and annullated to false; the values are also copied into the
						// frame fields so a search run without touching the boxes uses them.
						cbpart.setSelected(Boolean.parseBoolean(sysprops.getProperty("ebus.client.searchbooking.partial") == null
								? "true" : sysprops.getProperty("ebus.client.searchbooking.partial")));
						partial = cbpart.isSelected();
						comply.setSelected(Boolean.parseBoolean(sysprops.getProperty("ebus.client.searchbooking.docompleteify") == null
								? "false" : sysprops.getProperty("ebus.client.searchbooking.docompleteify")));
						docompleteify = comply.isSelected();
						annull.setSelected(Boolean.parseBoolean(sysprops.getProperty("ebus.client.searchbooking.withannullated") == null
								? "false" : sysprops.getProperty("ebus.client.searchbooking.withannullated")));
						withannullated = annull.isSelected();
					}
					sendagainaction.setEnabled(false);

					blap.loadProperties();

					// fillOrgCB selects its index before the combo's action listener is added, so
					// this fire is what sets selorg from the preselected org.
					firePropertyChange("selorg", null, orgcbm.GUI2NSIdx(orgcb.getSelectedIndex()));
				}
			});
		}// end of constructor

		@Override
		public JTreeTable getBookingTreeTable() {
			return bookingtreetable;
		}

		/**
		 * Listen for property cahnges concerning the availability of the buttons.
		 *
		 * @param pce the property change event
		 */
		@Override
		public void propertyChange(PropertyChangeEvent pce) {
			if ("stoppable".equals(pce.getPropertyName())) {
				stopbutt.setEnabled((Boolean) pce.getNewValue());
				// Cell size adjusting is off during a search and back on after it.
				tcsa.setEnabled(!(Boolean) pce.getNewValue());
			} else if ("startable".equals(pce.getPropertyName())) {
				startbutt.setEnabled((Boolean) pce.getNewValue());
			} else if ("cmbviewtype".equals(pce.getPropertyName())) {
				int newindex = (Integer) pce.getNewValue();
				// The index test ends the echo between the three combo boxes, since setting the
				// index fires cmbviewtype again.
				if (newindex != cmbviewtype.getSelectedIndex()) {
					cmbviewtype.setSelectedIndex(newindex);
				}
			} else if ("viewtypenames".equals(pce.getPropertyName())
					&& pce.getSource() != cmbviewtype
					&& pce.getNewValue() instanceof String[]) {
				// A names event not coming from this combo replaces the model with the new names
				// array.
				cmbviewtype.setModel(new DefaultComboBoxModel<>((String[]) pce.getNewValue()));
			}
		}

		/**
		 * Initiate view type from outside.
		 *
		 * @param vt the new view type
		 */
		public void initViewtype(int vt) {
			cmbviewtype.setSelectedIndex(vt);
		}

		/**
		 * Initiate the state.
		 */
		public void initState() {
			// The combo is given the index of mode 2, which fires historymode through its
			// listener.
			cmbsearchtype.setSelectedIndex(searchtypemodel.NS2GUIIdx(2));
		}

		/**
		 * Load the properties.
		 */
		public void loadProperties() {
			// store prop off fields....
			bslc.loadProperties(myproperties);
			// Both choosers keep their settings in the frame's myproperties, bookee chooser first.
			mslc.loadProperties(myproperties);
		}

		/**
		 * Store the properties.
		 */
		public void storeProperties() {
			// store prop off fields....
			bslc.storeProperties(myproperties);
			mslc.storeProperties(myproperties);
		}

		/**
		 * Fire a seqinorg change.
		 */
		private void fireSeqInOrg() {
			// Tokens are split at commas and trimmed, and tokens that are not integers are
			// skipped. Example: "12, x, 7" fires 12 and 7; an empty field fires an empty array,
			// which DataReceiver sends as null.
			QuickIntArray newseqs = new QuickIntArray(true, true);

			Enumeration e = new StringTokenizer(seqinorgfield.getText(), ",");
			while (e.hasMoreElements()) {
				try {
					int nseq = Integer.parseInt(e.nextElement().toString().trim());
					newseqs.insert(nseq);
				} catch (NumberFormatException nfe) {
					// do nothing
				}
			}

			firePropertyChange("seqinorg", oldseqs, newseqs);
		}

		/**
		 * Fill the organization combo box with content.
		 */
		private void fillOrgCB() {
			// The list is the result of CentralUserPanel.substract on ADMINORGDATA and the orgs
			// collected below from FULLADMINORGDATA.
			orgs = (List<NumberedString>) ((Map<String, Object>) mcmodel.get("ADMINDATA")).get("ADMINORGDATA");

			List<Map<String, Object>> fullorgs = (List<Map<String, Object>>) ((Map<String, Object>) mcmodel.get("ADMINDATA")).get("FULLADMINORGDATA");
			List<NumberedString> cliorgs = new ArrayList<>();
			for (Map<String, Object> org : fullorgs) {
				// Orgs whose SERVERSTATE is 7 are collected as number and name pairs.
				if (((Integer) org.get("SERVERSTATE")).intValue() == 7) {
					cliorgs.add(
							new NumberedString(((Integer) org.get("NR")).intValue(), (String) org.get("NAME")));
				}
			}
			orgs = CentralUserPanel.substract(orgs, cliorgs);

			List<NumberedString> newlist = new ArrayList<>();
			// The "all" entry numbered -1 is always first; the org panel is then shown only when
			// the model holds more than two entries, i.e. "all" and at least two orgs.
			newlist.add(new NumberedString(-1, RB.getString(rb, "orgcbm.alllabel")));
			orgcbm.setContent(newlist);

			if (orgs != null) {
				orgcbm.addContent(orgs);
				if (orgs.size() > 0) {
					int index = 0;
					try {
						// The preferred org comes from ebus.client.standardprovider if that key
						// exists, else from ebus.client.outerorgnr, and is matched by getAddnr. No
						// match or any exception, such as a missing key or a bad number, selects
						// index 0; example: a value matching the third entry selects index 2.
						int outerorgnr = Integer.parseInt(sysprops.getProperty("ebus.client."
								+ (sysprops.containsKey("ebus.client.standardprovider")
										? "standardprovider"
										: "outerorgnr")));
						index = 0;
						for (NumberedString ns : orgcbm.getContent()) {
							if (ns.getAddnr() == outerorgnr) {
								break;
							}
							index++;
						}
						if (index >= orgcbm.getContent().size()) {
							index = 0;
						}
					} catch (Exception e) {
						// sure, some problem occured; set to zero
						index = 0;
					}
					orgcb.setSelectedIndex(index);
				}
			}
			// hide if only one is available, somehow confusing
			orgcbpanel.setVisible(orgcbm.getSize() > 2);
		}

		/**
		 * Stop all loads and searches in this panel.
		 */
		public void stopAllDataLoading() {
			// Stops loading in the member chooser, then the bookee chooser.
			mslc.stopDataLoading();
			bslc.stopDataLoading();
		}

		/**
		 * Set the connector to a session.
		 *
		 * @param sc the session conector for communicating with the server
		 */
		public void setSessionConnector(SessionConnector sc) {
			// Both choosers need this before they can load anything; initDialog calls it once the
			// session is open.
			mslc.setSessionConnector(sc);
			bslc.setSessionConnector(sc);
		}
	}

	/**
	 * The panel for showing the booking table with a little action panel inside.
	 */
	private class BigTablePanel extends JPanel implements SubPanel, PropertyChangeListener {

		/**
		 * The big table for showing the result.
		 */
		private final JTreeTable bookingtreetable;

		/**
		 * The button to stop the retrieval of temrs.
		 */
		private final JButton stopbutt;

		/**
		 * The combo box for selecting the view type of these bookings.
		 */
		private final JComboBox<String> cmbviewtype;

		private final TableCellSizeAdjustor tcsa;

		private final BookingListActionPanel blap;

		/**
		 * The label for counting the elemets.
		 */
		private final JLabel bookingcountlabel;

		/**
		 * Constructor.
		 */
		public BigTablePanel() {
			// create treetable
			bookingtreetable = createBookingTreeTable(this);
			// Shares the model, the header configuration and the stop action with the other tabs;
			// this tab has no start button.
			TableHeaderConfigurator.addTo(bookingtreetable, headerconfigmodel, true);
			tcsa = TableCellSizeAdjustor.adjustorForTable(bookingtreetable, 1);

			// listener add otherwise insde the constructor
			stopbutt = TOM.makeJButton(rb, "button.stop");

			// combo bxes setting
			cmbviewtype = new ViewTypeComboBox(viewtypes);
			cmbviewtype.addPropertyChangeListener(e -> firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue()));
			// Starts on the frame's current view type, like the entry tab's combo.
			cmbviewtype.setSelectedIndex(viewtype);

			// action panel
			JPanel abovenpan = new JPanel(GBC.gbl);
			abovenpan.add(TOM.makeLinkedJLabel(rb, "label.viewmode", cmbviewtype), GBC.elemC);
			abovenpan.add(cmbviewtype, GBC.elemC);
			abovenpan.add(bookingcountlabel = new JLabel(), GBC.horizelemC);
			abovenpan.add(stopbutt, GBC.relemC);
			bookingcountlabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

			// add myself as listener for the booeing count
			btm.addTreeModelListener(new BookingCounter(bookingcountlabel));

			// - -
			// add elements
			setLayout(new BorderLayout());
			add(BorderLayout.NORTH, abovenpan);
			add(BorderLayout.CENTER, new JScrollPane(bookingtreetable));
			// Its own export bar, which reloads its saved settings each time the tab is shown.
			add(BorderLayout.SOUTH, blap = new BookingListActionPanel());

			// action listeners
			stopbutt.addActionListener(stopbuttal);

			// visible listener
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent ce) {
					// do initiation stuff that needs a visible map; or better that has to be done again
					blap.loadProperties();
				}
			});
		}

		/**
		 * Return the booking tree table that presents the big booking table.
		 *
		 * @return the bokking tree table
		 */
		@Override
		public JTreeTable getBookingTreeTable() {
			return bookingtreetable;
		}

		/**
		 * Watch the property change, to adjust status of some controls.
		 *
		 * @param pce the property change event
		 */
		@Override
		public void propertyChange(PropertyChangeEvent pce) {
			if ("stoppable".equals(pce.getPropertyName())) {
				stopbutt.setEnabled((Boolean) pce.getNewValue());
				tcsa.setEnabled(!(Boolean) pce.getNewValue());
			} else if ("cmbviewtype".equals(pce.getPropertyName())) {
				int newindex = (Integer) pce.getNewValue();
				if (newindex != cmbviewtype.getSelectedIndex()) {
					cmbviewtype.setSelectedIndex(newindex);
				}
			} else if ("viewtypenames".equals(pce.getPropertyName())
					&& pce.getSource() != cmbviewtype
					&& pce.getNewValue() instanceof String[]) {
				cmbviewtype.setModel(new DefaultComboBoxModel<>((String[]) pce.getNewValue()));
			}
		}
	}

	/**
	 * Third tab: the shared table above a TripDataEditPanel that works through a second server
	 * session in sc2, switched to the org of the selected booking; as BookingTablePanel it lets
	 * the edit panel move the selection and write back booking data.
	 */
	private class BookingTripDataEditPanel extends JPanel implements PropertyChangeListener, BookingTablePanel {

		private final TripDataEditPanel tdepanel;
		private final JTreeTable bookingtreetable;
		private final JButton stopbutt;
		private final JComboBox<String> cmbviewtype;
		private final JLabel bookingcountlabel;
		private final TableCellSizeAdjustor tcsa;
		/**
		 * True while initSession is opening sc2; loadTripData does not start a second open
		 * meanwhile.
		 */
		private volatile boolean sessionopening;

		public BookingTripDataEditPanel(EBuSInternalFrame parent) {
			super();

			bookingtreetable = createBookingTreeTable(this);
			TableHeaderConfigurator.addTo(bookingtreetable, headerconfigmodel, true);
			tcsa = TableCellSizeAdjustor.adjustorForTable(bookingtreetable, 1);

			// listener add otherwise insde the constructor
			stopbutt = TOM.makeJButton(rb, "button.stop");

			// combo bxes setting
			cmbviewtype = new ViewTypeComboBox(viewtypes);
			cmbviewtype.addPropertyChangeListener(e -> firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue()));
			cmbviewtype.setSelectedIndex(viewtype);

			// action panel
			JPanel abovenpan = new JPanel(GBC.gbl);
			abovenpan.add(TOM.makeLinkedJLabel(rb, "label.viewmode", cmbviewtype), GBC.elemC);
			abovenpan.add(cmbviewtype, GBC.elemC);
			abovenpan.add(bookingcountlabel = new JLabel(), GBC.horizelemC);
			abovenpan.add(stopbutt, GBC.relemC);
			bookingcountlabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

			// add myself as listener for the booeing count
			btm.addTreeModelListener(new BookingCounter(bookingcountlabel));

			// trip details panel
			JPanel mainpanel = new JPanel(GBC.gbl);
			mainpanel.add(new JScrollPane(bookingtreetable), GBC.expandingtableC);

			// The edit panel gets the frame and this panel as the owner of its booking table.
			tdepanel = new TripDataEditPanel(parent, this);

			JSplitPane splitpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainpanel, tdepanel);
			// The table gets 60 percent of any extra height, the edit panel the rest.
			splitpane.setResizeWeight(0.6);

			// add elements
			setLayout(new BorderLayout());
			add(BorderLayout.NORTH, abovenpan);
			add(BorderLayout.CENTER, splitpane);

			// action listeners
			stopbutt.addActionListener(stopbuttal);

			// visible listener
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent ce) {
					// do initiation stuff that needs a visible map; or better that has to be done again
					if (currentbooking == null) {
						// Without a selected booking the edit panel is emptied and disabled
						// whenever the tab is shown.
						tdepanel.removeData();
						tdepanel.setEnabled(false);
					}
				}
			});

			// check buttons state when another trip is loaded
			tdepanel.addPropertyChangeListener("tripdataloaded", e -> tdepanel.checkButtons());
		}

		/**
		 * Forwards the listener to the edit panel; the frame's taskchangelistener arrives here.
		 */
		public void addTaskChangeListener(PropertyChangeListener task) {
			tdepanel.addTaskChangeListener(task);
		}

		public void initSession(Integer orgnr, Runnable r) {
			// Needs SESSION0 in the model, otherwise this throws at once on the caller's thread.
			// The rest runs on the async dispatcher: request 80 on session 0, with request 100 on
			// failure; request 20142 must branch off a SessionConnector, which becomes sc2;
			// request 22020 with the org then sets its org, with 85 sent on failure. Exceptions
			// there are thrown on the dispatcher thread, not to the caller.
			SessionConnector sessconn = (SessionConnector) mcmodel.get("SESSION0");
			if (sessconn == null) {
				throw new IllegalStateException("error.nosession0set");
			}
			// sessionopening is reset on every failure path before sc2 exists and right after sc2
			// is set.
			sessionopening = true;
			AsyncEventDispatcher.invokeLater(() -> {
				// begin session 2 for data editing

				ServerReply sr = sessconn.queryNE(80);
				if (sr.getReplyType() != 20) {
					sessconn.queryNE(100);
					sessionopening = false;
					throw new IllegalStateException("error.opensessionfailed");
				}

				Object res = sessconn.queryOrBranchNE(new ServerEnvelope(new ServerRequest(20142)));
				if (!(res instanceof SessionConnector)) {
					sessionopening = false;
					throw new IllegalStateException("error.openadminenvironmentfailed");
				}

				sc2 = (SessionConnector) res;
				sessionopening = false;
				ServerEnvelope r2 = sc2.queryNE(new ServerEnvelope(new ServerRequest(22020, orgnr, null)));
				if (!r2.getLastReply().isPositive()) {
					sc2.queryNE(85);
					throw new IllegalStateException("error.modecommandfailed");
				}

				// Once the edit panel holds the connector, requests 51520 and 30920 go together;
				// on the event thread a type 20 first reply initialises the additional properties
				// and the second gives the bookee types sorted, or an empty array when it failed;
				// then r runs.
				tdepanel.setSessionConnector(sc2, () -> {
					ServerReply adlrs[] = sc2.queryNE(new ServerRequest[]{
						new ServerRequest(51520),
						new ServerRequest(30920)
					});
					EventQueue.invokeLater(() -> {
						if (adlrs[0].getReplyType() == 20) {
							tdepanel.initAddProps((List<Map<String, Object>>) adlrs[0].getResult());
						}
						if (adlrs[1].getReplyType() == 20) {
							tdepanel.setAvailableBookeeTypes(((List<String>) adlrs[1].getResult())
									.stream().sorted().toArray(String[]::new));
						} else {
							tdepanel.setAvailableBookeeTypes(new String[]{});
						}
						if (r != null) {
							r.run();
						}
					});
				});
			});
		}

		/**
		 * Sends request 20 and then 22020 with the new org in one envelope, checking only the last
		 * reply, and on failure sends 85 and throws on the dispatcher thread; then it repeats the
		 * two requests of initSession for the new org.
		 */
		public void changeSessionState(Integer orgnr, Runnable finr) {
			AsyncEventDispatcher.invokeLater(() -> {
				// switch the work session to the new organization
				ServerEnvelope r2 = sc2.queryNE(new ServerEnvelope(new ServerRequest[]{
					new ServerRequest(20),
					new ServerRequest(22020, orgnr, null)
				}));
				if (!r2.getLastReply().isPositive()) {
					sc2.queryNE(85);
					throw new IllegalStateException("error.modecommandfailed");
				}

				ServerReply adlrs[] = sc2.queryNE(new ServerRequest[]{
					new ServerRequest(51520),
					new ServerRequest(30920)
				});
				EventQueue.invokeLater(() -> {
					// The properties are reset with null first, so a failed reply leaves none from
					// the previous org; billing sub models are reloaded and finr runs last.
					tdepanel.initAddProps(null);
					if (adlrs[0].getReplyType() == 20) {
						tdepanel.initAddProps((List<Map<String, Object>>) adlrs[0].getResult());
					}
					if (adlrs[1].getReplyType() == 20) {
						tdepanel.setAvailableBookeeTypes(((List<String>) adlrs[1].getResult())
								.stream().sorted().toArray(String[]::new));
					} else {
						tdepanel.setAvailableBookeeTypes(new String[]{});
					}
					tdepanel.forceReloadExplicitBillingSubModels();
					finr.run();
				});
			});
		}

		/**
		 * Watch the property change, to adjust status of some controls.
		 *
		 * @param pce the property change event
		 */
		@Override
		public void propertyChange(PropertyChangeEvent pce
		) {
			// Besides the shared button and view type events, this tab reacts to
			// "currentbookingchanged" by clearing or reloading the trip data.
			if ("stoppable".equals(pce.getPropertyName())) {
				stopbutt.setEnabled((Boolean) pce.getNewValue());
				tcsa.setEnabled(!(Boolean) pce.getNewValue());
			} else if ("cmbviewtype".equals(pce.getPropertyName())) {
				int newindex = (Integer) pce.getNewValue();
				if (newindex != cmbviewtype.getSelectedIndex()) {
					cmbviewtype.setSelectedIndex(newindex);
				}
			} else if ("viewtypenames".equals(pce.getPropertyName())
					&& pce.getSource() != cmbviewtype
					&& pce.getNewValue() instanceof String[]) {
				cmbviewtype.setModel(new DefaultComboBoxModel<>((String[]) pce.getNewValue()));
			} else if ("currentbookingchanged".equals(pce.getPropertyName())) {
				// remove the data if no booking is selected
				if (currentbooking == null) {
					// Clearing happens whether or not the tab is showing.
					tdepanel.removeData();
				}
				// reload trip data only when vissible and when having rights for that booking
				if (currentbooking != null && adminrights.hasRight((Integer) currentbooking.get("_IORGNR"), RightSingle.EDITTRIPDATA)
						&& isShowing()) {
					// Loading needs the tab showing and EDITTRIPDATA for the booking's org;
					// odometer data is visible only when the org's provider property
					// member.odometerdata is true, and false when it is absent or the org has no
					// properties.
					int orgnr = (Integer) currentbooking.get("_IORGNR");
					// initiate user data upload option
					Properties prov = allproviderprops.get(orgnr);
					this.tdepanel.setUserOdometerDataVisible(prov != null ? Boolean.parseBoolean(prov.getProperty("member.odometerdata", "false")) : false);
					// load abstract data of current trip
					loadTripData(orgnr, true);
				}
			}
		}

		/**
		 * The load of data of the trip, establish server connection if required.
		 *
		 * @param orgnr nr of the current ORG
		 * @param force the flag passed on when loading the booking data
		 */
		public void loadTripData(int orgnr, boolean force) {
			// lastorgnr is the org the trip data session was last switched to, -1 before the first
			// load. With last org 5 and current org 7 the session is switched, with -1 or 7 it is
			// reused, whatever was selected meanwhile in another tab.
			int lastorgnr = lastbooking != null ? (Integer) lastbooking.get("_IORGNR") : (Integer) (-1);
			// Callers pass orgnr, but the session org is taken from currentbooking, which must be
			// non-null here.
			int currorgnr = (Integer) currentbooking.get("_IORGNR");

			// The load is wrapped in r so it runs after any session open or switch, and it reads
			// currentbooking at the time it runs.
			Runnable r = () -> {
				tdepanel.loadBookingData(currentbooking, force);
			};

			// lastbooking is updated before the session work, so the next call compares against
			// this org even while a switch is still in flight.
			lastbooking = currentbooking;
			if (sc2 == null) {
				// While a session open is pending a further call does nothing, so that booking is
				// loaded only on a later selection or task event.
				if (!sessionopening) {
					initSession(currorgnr, r);
				}
			} else if (lastorgnr > 0 && lastorgnr != currorgnr) {
				// having session but changed ORG
				changeSessionState(currorgnr, r);
			} else {
				// having session and same ORG
				r.run();
			}
		}

		@Override
		public void incSelectedBooking(boolean ascendsort
		) {
			// At the last row nothing happens; otherwise the row below is selected, which runs the
			// selection listener, and scrolled into view.
			if (getBookingsTable().getSelectedRow() == getBookingsTable().getRowCount() - 1) {
				return;
			}
			// select table row below
			getBookingsTable().setRowSelectionInterval(getBookingsTable().getSelectedRow() + 1, getBookingsTable().getSelectedRow() + 1);
			// assure visibility
			getBookingsTable().scrollRectToVisible(getBookingsTable().getCellRect(getBookingsTable().getSelectedRow(), getBookingsTable().getSelectedColumn(), true));
		}

		@Override
		public void decSelectedBooking(boolean ascendsort
		) {
			// At the first row nothing happens; otherwise the row above is selected and scrolled
			// into view.
			if (getBookingsTable().getSelectedRow() == 0) {
				return;
			}
			// select table row above
			getBookingsTable().setRowSelectionInterval(getBookingsTable().getSelectedRow() - 1, getBookingsTable().getSelectedRow() - 1);
			// assure visibility
			getBookingsTable().scrollRectToVisible(getBookingsTable().getCellRect(getBookingsTable().getSelectedRow(), getBookingsTable().getSelectedColumn(), true));
		}

		@Override
		public void updateBookingData(Map<String, Object> book
		) {
			// The map returned by btm.prepareBookingMap becomes the new currentbooking.
			currentbooking = btm.prepareBookingMap(book);
		}

		@Override
		public TalkingMap<String, Object> getModel() {
			return mcmodel;
		}

		@Override
		public void enableNewBookingSelection(boolean b) {
			// A disabled table gets a light grey background and an enabled one white, so the
			// locked state is visible.
			bookingtreetable.setEnabled(b);
			if (!b) {
				bookingtreetable.setBackground(Color.LIGHT_GRAY);
			} else {
				bookingtreetable.setBackground(Color.WHITE);
			}
		}

		@Override
		public JTable getBookingsTable() {
			return bookingtreetable;
		}

	}

	/**
	 * This action takes the present selection of bookings and sends them
	 * again.
	 */
	private class SendAgainAction extends AbstractAction {

		/**
		 * Send away the selected books.
		 *
		 * @param ae action event, ignored
		 */
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Without a model or a session the action does nothing.
			if (mcmodel == null || sc == null) {
				return;
			}

			// The trip data tab is not a SubPanel, so its table is read directly; the other tabs
			// go through getBookingTreeTable. Only the visible tab's selection is sent.
			TreePath[] selpaths = (tp.getSelectedComponent() == btdep ? btdep.bookingtreetable
					: ((SubPanel) tp.getSelectedComponent()).getBookingTreeTable())
					.getTree().getSelectionPaths();
			List sblist = new ArrayList();

			for (var p : selpaths) {
				List<Integer> bookingandorgnr = new ArrayList<>();

				Map<String, Object> book = (Map<String, Object>) p.getLastPathComponent();
				// Only rows with HISTORYLEAD true are sent, each as the pair BOOKEEORGOUTERNR and
				// SEQINORG; example: three selected rows of which one is a lead row send one pair.
				Boolean lead = (Boolean) book.get("HISTORYLEAD");
				if (lead != null && lead == true) {
					bookingandorgnr.add((Integer) book.get("BOOKEEORGOUTERNR"));
					bookingandorgnr.add((Integer) book.get("SEQINORG"));
					sblist.add(bookingandorgnr);

				}
			}

			// When no lead row is selected the footer says so and nothing is sent.
			if (sblist.size() == 0) {
				footer.setText(RB.getString(rb, "error.nosendable"));
				return;
			}

			footer.setText(MF.format(rb, "footer.sending", Integer.valueOf(sblist.size())));

			// Request 36060 runs off the event thread; the footer reports the count on a type 20
			// reply or the server message otherwise.
			AsyncEventDispatcher.invoke((o) -> {
				ServerReply sr = sc.queryNE(36060, sblist);
				if (sr.getReplyType() == 20) {
					footer.setText(MF.format(rb, "footer.success", Integer.valueOf(sblist.size())));
				} else {
					footer.setText(MF.format(rb, "error.sending", ServerMessages.generateMessage(sr.getResult())));
				}
			});
		}
	}

	private class TripInfoAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Needs a model, a session and a booking with both _IORGNR and SEQINORG; otherwise
			// nothing happens.
			if (mcmodel == null || sc == null || currentbooking == null
					|| !currentbooking.containsKey("_IORGNR")
					|| !currentbooking.containsKey("SEQINORG")) {
				return;
			}

			TripInfoFrame.createTripInfoFrame(mcmodel, sc, (Integer) currentbooking.get("_IORGNR"),
					(Integer) currentbooking.get("SEQINORG"));
		}
	}

	private class EditBookingRemarkAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Created once; its initBooking override loads the remark phrases first and then
			// initialises with currentbooking as it is when the phrases arrive, not with the map
			// passed in.
			if (bredialog == null) {
				bredialog = new AdditionalBookingDialog(sc, mcmodel, QSwingUtilities.getOutermostFrameOf(BookingSearchPanel.this),
						RB.getString(RB.getBundle(BookingRemarkEditPanel.class), "title.dialog"), new BookingRemarkEditPanel()) {
					@Override
					public void initBooking(Map<String, Object> booking) {
						BookingRemarkEditPanel brep = (BookingRemarkEditPanel) this.content;
						brep.loadRemarkPhrases(() -> brep.initBooking(currentbooking)
						);
					}
				};
			}

			bredialog.initBooking(currentbooking);
			bredialog.setVisible(true);
		}
	}

	private class ShowPriceInfoAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Created on first use with a BookingPriceInfoPanel, then re-initialised and shown on
			// each use.
			if (bpidialog == null) {
				bpidialog = new AdditionalBookingDialog(sc, mcmodel, QSwingUtilities.getOutermostFrameOf(BookingSearchPanel.this),
						RB.getString(RB.getBundle(AbstractBookingPriceInfoPanel.class), "title.dialog"), new BookingPriceInfoPanel(true, false));
			}

			bpidialog.initBooking(currentbooking);
			bpidialog.setVisible(true);
		}
	}

	private class TestPriceEngineAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Created on first use; unlike the other two dialogs, setVisible is called only while
			// it is hidden.
			if (ptestdialog == null) {
				ptestdialog = new AdditionalBookingDialog(sc, mcmodel, QSwingUtilities.getOutermostFrameOf(BookingSearchPanel.this),
						RB.getString(RB.getBundle(AbstractBookingPriceInfoPanel.class), "title.dialog.test"), new BookingPriceTestPanel(true, false));
			}

			ptestdialog.initBooking(currentbooking);
			if (!ptestdialog.isVisible()) {
				ptestdialog.setVisible(true);
			}
		}
	}

	/**
	 * Show the map related to position or place and time. This action can be
	 * applied to the beginning positions of journeys or to their end positions.
	 */
	private class ShowMapAction extends AbstractAction {

		/**
		 * The prefix for selecting the fields in the booking map according to being
		 * end data or the normal beginning data of a journey.
		 */
		private final String prefix;

		/**
		 * Constructor.
		 *
		 * @param beginorend if this is set, it presents the end data of end
		 * position; otherwise presents the normal begin data
		 */
		public ShowMapAction(boolean beginorend) {
			// The prefix selects either the END-prefixed keys or the plain ones.
			prefix = beginorend ? "END" : "";
		}

		/**
		 * Set the current booking as data and present a map poccording to the
		 * current booking data.
		 *
		 * @param ae the action event, ignored
		 */
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Lookup order is _I[END]POSITIONNR, then POSITION__I[END]POSITIONNR, which also sets
			// the POSITION_ prefix for the text keys; without either, the start map falls back to
			// _IPLACENR and ismap becomes true. Example: a start map with only _IPLACENR 9 shows
			// place 9, and an end map without an end position returns.
			String positionprefix = "";
			// 1st compute the number for the map
			Integer nr = (Integer) currentbooking.get("_I" + prefix + "POSITIONNR");
			if (nr == null) {
				nr = (Integer) currentbooking.get("POSITION__I" + prefix + "POSITIONNR");
				if (nr != null) {
					positionprefix = "POSITION_";
				}
			}
			boolean ismap = nr == null;
			if (ismap && "".equals(prefix)) {
				nr
						= (Integer) currentbooking.get(positionprefix + "_IPLACENR");
			}
			if (nr == null) {
				return;
			}
			// The map is 500 by 300; city, place and timestamp keys combine both prefixes, for
			// example POSITION_ENDCITY.
			StaticMapPresentationFrame.loadPositionOrPlaceMap(BookingSearchPanel.this, sc, nr, ismap, 500, 300,
					(String) currentbooking.get(positionprefix + prefix + "CITY"),
					(String) currentbooking.get(positionprefix + prefix + "PLACE"),
					(XDate) currentbooking.get(positionprefix + prefix + "POSTIMESTAMP"),
					null);
		}
	}

	private class NewDamageAction extends AbstractAction {

		public NewDamageAction() {
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The booking's org and sequence number and a fixed source "booking" are handed to the
			// browser action for the damage recording page of that org.
			Map<String, String> addprops = new HashMap();
			int orgnr = (int) currentbooking.get("_IORGNR");
			// add extra parameters
			addprops.put("source", "booking");
			addprops.put("orgnr", currentbooking.get("_IORGNR").toString());
			addprops.put("seqinorg", currentbooking.get("SEQINORG").toString());
			ParameterBrowserAction parb = new ParameterBrowserAction();
			parb.fire("/nc/damages/record", orgnr, BookingSearchPanel.this, addprops);
		}
	}

	private class NewTaskAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			if (currentbooking == null) {
				return;
			}
			// Request 30630 with org and sequence runs off the event thread; back on the event
			// thread a failure goes to the footer, and success hands the returned entity
			// references to TaskCreationAction for the booking's org.
			AsyncEventDispatcher.invokeLater(() -> {
				ServerReply temps = sc.queryNE(30630, currentbooking.get("_IORGNR"), currentbooking.get("SEQINORG"));
				EventQueue.invokeLater(() -> {
					if (temps.getReplyType() != 20) {
						footer.setText(ServerMessages.generateMessage(temps.getResult()));
					} else {
						TaskCreationAction tca = new TaskCreationAction();
						tca.fire((Integer) currentbooking.get("_IORGNR"), BookingSearchPanel.this,
								(List<de.wellenex.ebus.util.EntityReference>) temps.getResult(), TaskCreationType.BOOKING, false);
					}
				});

			});

		}
	}

	private class DrCocosAction extends ASViewAction {

		/**
		 * Placeholder {0} is filled with SEQINORG by ASViewAction.
		 */
		public DrCocosAction() {
			super("/cocosinfo?seqinorg={0}");
		}
	}

	private class DrShareWizardAction extends ASViewAction {

		public DrShareWizardAction() {
			// The event type list holds every YoboxEventType except _UNKNOWN and WELLANDALIVE,
			// joined by "..".
			super("/yosiinfo/booking?seqinorg={0}&withWAA=false&withDoorCheck=false&switchToRange=&withEventTypes="
					+ Arrays.stream(YoboxEventType.values())
							.filter(t -> t != YoboxEventType._UNKNOWN
									&& t != YoboxEventType.WELLANDALIVE)
							.map(YoboxEventType::name)
							.collect(Collectors.joining("..")));
		}
	}

	private class DrShareWizardByDeviceAction extends ASViewAction {

		public DrShareWizardByDeviceAction() {
			// {1} is _IYOBOX, {2} to {4} the day, month and year of START and {5} to {7} those of
			// END, with two-digit day and month and a four-digit year; example: start day 3
			// renders as 03.
			super("/yosiinfo/yobox?yobox={1}&from={2,number,00}.{3,number,00}.{4,number,0000}&to={5,number,00}.{6,number,00}.{7,number,0000}&withDoorCheck=false&withEventTypes="
					+ Arrays.stream(YoboxEventType.values())
							.filter(t -> t != YoboxEventType._UNKNOWN
									&& t != YoboxEventType.WELLANDALIVE)
							.map(YoboxEventType::name)
							.collect(Collectors.joining("..")));
		}
	}

	private class ASViewAction extends AbstractAction {

		private final String urlTemplate;

		public ASViewAction(String urlTemplate) {
			this.urlTemplate = urlTemplate;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Opens only when the outermost frame is a ManagementCenter, otherwise nothing
			// happens. All eight values are computed for every template, so START and END must be
			// XDate values even for a template that uses only {0}.
			Frame outerFrameOf = QSwingUtilities.getOutermostFrameOf(BookingSearchPanel.this);
			if (outerFrameOf instanceof ManagementCenter) {
				new BrowserAction().fire((ManagementCenter) outerFrameOf, MF.format(this.urlTemplate, String.valueOf(currentbooking.get("SEQINORG")),
						String.valueOf(currentbooking.get("_IYOBOX")),
						((XDate) currentbooking.get("START")).getDay(),
						((XDate) currentbooking.get("START")).getMonth(),
						((XDate) currentbooking.get("START")).getYear(),
						((XDate) currentbooking.get("END")).getDay(),
						((XDate) currentbooking.get("END")).getMonth(),
						((XDate) currentbooking.get("END")).getYear()), (Integer) currentbooking.get("_IORGNR"));
			}
		}
	}

	private class ViewTaskAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			if (currentbooking == null) {
				return;
			}
			// A successful request 30630 gates the action; the task filter page for the booking's
			// SEQINORG then opens in the booking's org.
			AsyncEventDispatcher.invokeLater(() -> {
				ServerReply temps = sc.queryNE(30630, currentbooking.get("_IORGNR"), currentbooking.get("SEQINORG"));
				EventQueue.invokeLater(() -> {
					if (temps.getReplyType() != 20) {
						footer.setText(ServerMessages.generateMessage(temps.getResult()));
						return;
					}
					Frame f = QSwingUtilities.getOutermostFrameOf(BookingSearchPanel.this);
					int seqinorg = (int) currentbooking.get("SEQINORG");
					if (f instanceof ManagementCenter) {
						new BrowserAction().fire((ManagementCenter) f, "/nc/tasks/filterforbooking/" + seqinorg, (int) currentbooking.get("_IORGNR"));
					}
				}
				);
			}
			);


		}
	}

	private class ViewDamageAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			if (currentbooking == null) {
				return;
			}
			// Same gate as for tasks; on success the damage filter page for the booking's SEQINORG
			// opens.
			AsyncEventDispatcher.invokeLater(() -> {
				ServerReply temps = sc.queryNE(30630, currentbooking.get("_IORGNR"), currentbooking.get("SEQINORG"));
				EventQueue.invokeLater(() -> {
					if (temps.getReplyType() != 20) {
						footer.setText(ServerMessages.generateMessage(temps.getResult()));
						return;
					}
					Frame f = QSwingUtilities.getOutermostFrameOf(BookingSearchPanel.this);
					int seqinorg = (int) currentbooking.get("SEQINORG");
					if (f instanceof ManagementCenter) {
						new BrowserAction().fire((ManagementCenter) f, "/nc/damages/filterforbooking/" + seqinorg, (int) currentbooking.get("_IORGNR"));
					}
				}
				);
			}
			);


		}
	}

	private class SendCardAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Each use opens a new frame for the current booking.
			RemoteKeyCardAccessFrame rframe = new RemoteKeyCardAccessFrame(mcmodel, currentbooking);
			rframe.initDialog();
			rframe.attachToDesktop();
		}
	}

	private class StartTripAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The flags are checked again at use time, and the action returns when neither start
			// flag is true.
			if (!(Optional.ofNullable(currentbooking.get("STARTABLE")).map(o -> (Boolean) o).orElse(false)
					|| Optional.ofNullable(currentbooking.get("STARTABLEWITHPIN")).map(o -> (Boolean) o).orElse(false))) {
				return;
			}
			// With the PIN flag, request 36071 fetches KEYCARDPIN off the event thread, a dialog
			// prefilled with it asks on the event thread, cancel or an empty entry stops, and the
			// start then runs off the event thread again; without it the start runs directly with
			// no PIN.
			if (Optional.ofNullable(currentbooking.get("STARTABLEWITHPIN")).map(o -> (Boolean) o).orElse(false)) {
				AsyncEventDispatcher.invokeLater(() -> {
					ServerReply pinfetch = sc.queryNE(new ServerRequest(36071,
							currentbooking.get("_IORGNR"), currentbooking.get("SEQINORG")));
					if (pinfetch.getReplyType() != 20) {
						footer.setText(ServerMessages.generateMessage(pinfetch.getResult()));
						return;
					}
					Optional<String> op = Optional.ofNullable((Map<String, Object>) pinfetch.getResult()).
							flatMap(m -> StringUtilities.ifHasContent(m.get("KEYCARDPIN")));
					// A missing PIN is reported, but the dialog still opens with an empty field
					// for manual entry.
					if (op.isEmpty()) {
						footer.setText(RB.getString(rb, "footer.nocardpin"));
					}

					EventQueue.invokeLater(() -> {
						JTextField pintf = new JTextField(6);
						pintf.setText(op.orElse(null));
						JPanel pan = new JPanel();
						pan.add(TOM.makeJLabel(rb, "pin.field.label"));
						pan.add(pintf);
						if (JOptionPane.showInternalConfirmDialog(BookingSearchPanel.this, pan,
								RB.getString(rb, "pin.dialog.title"),
								JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
							return;
						}
						Optional<String> pinop = StringUtilities.ifHasContent(pintf.getText());
						if (pinop.isEmpty()) {
							footer.setText(RB.getString(rb, "error.pinrequired"));
							return;
						}
						AsyncEventDispatcher.invokeLater(() -> {
							doStartTrip(pinop);
						});
					});
				});
			} else {
				AsyncEventDispatcher.invokeLater(() -> {
					doStartTrip(Optional.empty());
				});
			}

		}

		private void doStartTrip(Optional<String> pinop) {
			// Request 30760 with the booking number, the PIN or null, and true; the footer reports
			// success or the server's result.
			ServerReply startrep = sc.queryNE(30760,
					currentbooking.get("_IBOOKINGNR"), pinop.orElse(null), true);
			if (startrep.getReplyType() == 20) {
				footer.setText(RB.getString(rb, "footer.tripstarted"));
			} else {
				footer.setText(MF.format(RB.getString(rb, "footer.tripstartederror"), startrep.getResult()));
			}
		}
	}

	private class EndTripAction extends AbstractAction {

		private final int bookingnr;
		private final int placenr;
		private final JInternalFrame choosingframe;

		/**
		 * Used directly and as one button per place; a null place gives an empty label and place
		 * number -1.
		 */
		public EndTripAction(int bookingnr, NumberedString place, JInternalFrame choosingframe) {
			super(Optional.ofNullable(place).map(NumberedString::getName).orElse(""));
			this.bookingnr = bookingnr;
			this.placenr = Optional.ofNullable(place).map(NumberedString::getNr).orElse(-1);
			this.choosingframe = choosingframe;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			AsyncEventDispatcher.invokeLater(() -> {
				// ENDABLE is checked on the dispatcher thread when the action runs, not when the
				// button was made.
				if (!(Optional.ofNullable(currentbooking.get("ENDABLE")).map(o -> (Boolean) o).orElse(false))) {
					return;
				}
				List<ServerRequest> reql = new LinkedList<>();
				reql.add(new ServerRequest(30780, bookingnr, placenr, true));
				boolean slotbased = Optional.ofNullable(currentbooking.get("SLOTBASED")).map(o -> (Boolean) o).orElse(false);
				// Slot-based bookings add request 30900 to the same round trip, and its
				// NumberedString result's name is shown as a hint.
				if (slotbased) {
					reql.add(new ServerRequest(30900,
							bookingnr));
				}

				ServerRequest rq[] = reql.toArray(new ServerRequest[reql.size()]);
				ServerReply rep[] = sc.queryNE(rq);
				// A failed end shows the footer text and an error dialog; the slot reply is looked
				// at only after a successful end.
				if (rep[0].getReplyType() != 20) {
					footer.setText(MF.format(RB.getString(rb, "footer.tripendederror"), rep[0].getResult()));
					JOptionPane.showInternalMessageDialog(BookingSearchPanel.this, RB.getString(rb, "error.endtrip.text"),
							RB.getString(rb, "error.endtrip.title"), JOptionPane.ERROR_MESSAGE);
				} else if (rq.length > 1 && rep[1].getReplyType() != 20) {
					footer.setText(MF.format(RB.getString(rb, "footer.getsloterror"), rep[1].getResult()));
				} else if (rq.length > 1) {
					// get the slot and show a slot hint
					NumberedString slot = (NumberedString) rep[1].getResult();
					if (slot != null) {
						JOptionPane.showInternalMessageDialog(BookingSearchPanel.this, slot.name, RB.getString(rb, "slot.dialog.title"), JOptionPane.INFORMATION_MESSAGE);
					}
				}
			});
			// The choosing frame is disposed at once, without waiting for the server reply.
			if (choosingframe != null) {
				// close the frame offering the place choice
				SwingUtilities.invokeLater(() -> {
					choosingframe.dispose();
				});
			}
		}
	}

	private class PauseTripAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			AsyncEventDispatcher.invokeLater(() -> {
				// PAUSABLE is checked before request 30960 goes out; the footer reports the
				// result.
				if (!(Optional.ofNullable(currentbooking.get("PAUSABLE")).map(o -> (Boolean) o).orElse(false))) {
					return;
				}
				ServerReply rep = sc.queryNE(30960,
						currentbooking.get("_IBOOKINGNR"));

				if (rep.getReplyType() == 20) {
					footer.setText(RB.getString(rb, "footer.pausetrip"));
				} else {
					footer.setText(MF.format(RB.getString(rb, "footer.pausetriperror"), rep.getResult()));
				}
			});
		}
	}

	private class ContinueTripAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Mirrors StartTripAction with the CONTINUABLE flags, the same PIN dialog and request
			// 30970.
			if (!(Optional.ofNullable(currentbooking.get("CONTINUABLE")).map(o -> (Boolean) o).orElse(false)
					|| Optional.ofNullable(currentbooking.get("CONTINUABLEWITHPIN")).map(o -> (Boolean) o).orElse(false))) {
				return;
			}
			if (Optional.ofNullable(currentbooking.get("CONTINUABLEWITHPIN")).map(o -> (Boolean) o).orElse(false)) {
				AsyncEventDispatcher.invokeLater(() -> {
					ServerReply pinfetch = sc.queryNE(new ServerRequest(36071,
							currentbooking.get("_IORGNR"), currentbooking.get("SEQINORG")));
					if (pinfetch.getReplyType() != 20) {
						footer.setText(ServerMessages.generateMessage(pinfetch.getResult()));
						return;
					}
					Optional<String> op = Optional.ofNullable((Map<String, Object>) pinfetch.getResult()).
							flatMap(m -> StringUtilities.ifHasContent(m.get("KEYCARDPIN")));
					if (op.isEmpty()) {
						footer.setText(RB.getString(rb, "footer.nocardpin"));
					}

					EventQueue.invokeLater(() -> {
						JTextField pintf = new JTextField(6);
						pintf.setText(op.orElse(null));
						JPanel pan = new JPanel();
						pan.add(TOM.makeJLabel(rb, "pin.field.label"));
						pan.add(pintf);
						if (JOptionPane.showInternalConfirmDialog(BookingSearchPanel.this, pan,
								RB.getString(rb, "pin.dialog.title"),
								JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
							return;
						}
						Optional<String> pinop = StringUtilities.ifHasContent(pintf.getText());
						if (pinop.isEmpty()) {
							footer.setText(RB.getString(rb, "error.pinrequired"));
							return;
						}
						AsyncEventDispatcher.invokeLater(() -> {
							doContinueTrip(pinop);
						});
					});
				});
			} else {
				AsyncEventDispatcher.invokeLater(() -> {
					doContinueTrip(Optional.empty());
				});
			}
		}

		private void doContinueTrip(Optional<String> pinop) {
			// Request 30970 with the booking number, the PIN or null, and true.
			ServerReply rep = sc.queryNE(30970,
					currentbooking.get("_IBOOKINGNR"), pinop.orElse(null), true);
			if (rep.getReplyType() == 20) {
				footer.setText(RB.getString(rb, "footer.tripcontinued"));
			} else {
				footer.setText(MF.format(RB.getString(rb, "footer.tripcontinuederror"), rep.getResult()));
			}
		}
	}

	private class ReopenDoorAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			AsyncEventDispatcher.invokeLater(() -> {
				// REOPENABLE is checked before request 30770 goes out.
				if (!(Optional.ofNullable(currentbooking.get("REOPENABLE")).map(o -> (Boolean) o).orElse(false))) {
					return;
				}
				ServerReply rep = sc.queryNE(30770,
						currentbooking.get("_IBOOKINGNR"));

				if (rep.getReplyType() == 20) {
					footer.setText(RB.getString(rb, "footer.reopendoor"));
				} else {
					footer.setText(MF.format(RB.getString(rb, "footer.reopendoorerror"), rep.getResult()));
				}
			});
		}
	}

	private class EndTripPreAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Request 30800 lists the return places; the number of places decides how the trip is
			// ended.
			AsyncEventDispatcher.invokeLater(() -> {
				int bookingnr = (int) currentbooking.get("_IBOOKINGNR");
				ServerReply rep = sc.queryNE(30800, bookingnr);

				Object plallo = rep.getResult();
				if (rep.getReplyType() != 20) {
					footer.setText(MF.format(RB.getString(rb, "footer.returnplaceserror"), plallo));
					return;
				}
				List<NumberedString> places = plallo instanceof List ? (List) plallo : null;

				// No place or a non-list result ends the trip with place -1, one place ends it
				// there, and several open an internal frame with one button per place plus CANCEL,
				// where each button ends the trip and disposes that frame.
				if (places == null || places.size() == 0) {
					// no place, give null as place
					new EndTripAction(bookingnr, null, null).actionPerformed(ae);

				} else if (places.size() == 1) {
					// one place, go ahead
					new EndTripAction(bookingnr, places.getFirst(), null).actionPerformed(ae);

				} else {
					// create a selection frame
					JOptionPane jop = new JOptionPane("", JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{"CANCEL"});
					// The frame is built from the option pane and shown later on the event thread.
					JInternalFrame jf = jop.createInternalFrame(BookingSearchPanel.this, RB.getString(rb, "endtrip.dialog.title"));

					JPanel buttonpan = new JPanel(GBC.gbl);
					for (NumberedString ns : places) {
						buttonpan.add(new JButton(new EndTripAction(bookingnr, ns, jf)), GBC.horizelemC);
					}
					jop.setMessage(buttonpan);

					SwingUtilities.invokeLater(() -> {
						jf.show();
					});
				}
			});
		}
	}

	private class ControlDoorLockAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Each use opens a new frame for the current booking.
			ControlDoorLockFrame rframe = new ControlDoorLockFrame(mcmodel, currentbooking);
			rframe.initDialog();
			rframe.attachToDesktop();
		}
	}

	private class EmptyAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Only the guard remains; the action has no effect.
			if (mcmodel == null || sc == null || currentbooking == null) {
				return;
			}

		}
	}

	/**
	 * Init the view type name array.
	 */
	private void initViewTypeNames() {
		// Each name defaults to the entry.viewtype text plus the 1-based number, e.g. the third
		// reads as that text followed by " 3"; a name stored under the class name plus ".viewtype"
		// and the index overrides it.
		viewtypes = new String[viewtypecount];

		String viewtypekey;
		for (int i = 0; i < viewtypecount; i++) {
			viewtypekey = sysprops != null
					? sysprops.getProperty(this.getClass().getName() + ".viewtype" + i, RB.getString(rb, "entry.viewtype") + " " + (i + 1))
					: RB.getString(rb, "entry.viewtype") + " " + (i + 1);
			viewtypes[i] = viewtypekey;
		}
	}

	private class BookingListActionPanel extends Box {

		// data
		private final FileSelectionField fileselectionfield;
		private final JCheckBox storehistory,
				storeremark;
		private final JButton storebutt,
				sendagainbut;
		private final JButton tripInfoButton;

		/**
		 * Constructor.
		 */
		public BookingListActionPanel() {
			super(BoxLayout.X_AXIS);

			// The file field starts empty; loadProperties fills it from the last export when
			// shown.
			fileselectionfield = new FileSelectionField(this, 20, 0, false, "", "");
			fileselectionfield.setFileChooserTitle(rb.getString("filechooser.title"));
			fileselectionfield.setApproveText(rb.getString("filechooser.approve"));

			storehistory = new JCheckBox(RB.getString(rb, "checkbox.storehistory"));
			storeremark = new JCheckBox(RB.getString(rb, "checkbox.storeremarks"));
			storebutt = TOM.makeJButton(rb, "button.store");
			// The send again button wraps sendagainaction through TOM.makeAction; it and the trip
			// info button are added only when access systems exist.
			sendagainbut = new JButton(TOM.makeAction(rb, "button.sendagain", sendagainaction));
			tripInfoButton = new JButton(tripInfoAction);

			add(TOM.makeLinkedJLabel(rb, "label.storefilefield", fileselectionfield));
			add(fileselectionfield);
			add(storeremark);
			add(storehistory);
			add(storebutt);
			add(Box.createHorizontalGlue());

			if (accesssystemavailability) {
				add(sendagainbut);
				add(tripInfoButton);
			}

			// listeners
			storehistory.addActionListener(e
					-> sysprops.setProperty("ebus.client.viewbook.bookhist",
							Boolean.valueOf(storehistory.isSelected()).toString())
			);
			// Both checkbox states are stored in sysprops at once and read back by loadProperties.
			storeremark.addActionListener(e
					-> sysprops.setProperty("ebus.client.viewbook.bookremark",
							Boolean.valueOf(storeremark.isSelected()).toString())
			);

			// Export order: start document, take rows from the table model, evaluate remarks if
			// chosen, add kilometer values through identifyRelevantTripData, print lines, end
			// document; only after success are the footer and the file name saved, and an
			// IOException shows in the footer instead.
			storebutt.addActionListener(e -> {
				// call printing history lines
				try {
					CSVBookingPrinter bp = new CSVBookingPrinter(getStoreFile());
					bp.setPrintingHistories(isHistoriesSelected());
					bp.startDocument(null);
					// The rows come from the tree model's flat table view, so they are the rows
					// the search delivered.
					List books = btm.toBookingTableModel().getData();
					if (isRemarksSelected()) {
						books = bp.evalBillingRemarks(books, false);
					}
					books = identifyRelevantTripData(books);
					bp.printLines(books);
					bp.endDocument();

					// provide a nice information and remember the filename
					footer.setText(RB.getString(rb, "footer.stored"));
					sysprops.setProperty("ebus.client.viewbook.export", getStoreFile());

				} catch (IOException ioe) {
					// give the error message
					footer.setText(MF.format(RB.getString(rb, "error.storing"), ioe.toString()));

				}
			});

		}

		/**
		 * Load the properties.
		 */
		public void loadProperties() {
			// read filename from props
			String thfile = fileselectionfield.getFilename();
			// The stored file name is used only while the field is empty, so a name chosen in this
			// session survives reshowing the tab.
			if (sysprops != null) {
				if (thfile == null || thfile.length() == 0) {
					String fname = sysprops.getProperty("ebus.client.viewbook.export");
					if (fname != null && fname.length() > 0) {
						fileselectionfield.setFilename(fname);
					}
				}
				// History is set only when the stored value differs from the checkbox; the remark
				// checkbox is always set from its stored value.
				boolean bhist = storehistory.isSelected();
				boolean obhist = Boolean.parseBoolean(sysprops.getProperty("ebus.client.viewbook.bookhist", "false"));
				if (bhist != obhist) {
					storehistory.setSelected(obhist);
				}
				storeremark.setSelected(Boolean.parseBoolean(sysprops.getProperty("ebus.client.viewbook.bookremark", "false")));
			}
		}

		/**
		 * Check if history is to be printed.
		 *
		 * @return true, if the histories should be printed
		 */
		public boolean isHistoriesSelected() {
			return storehistory.isSelected();
		}

		/**
		 * Check if remarks are to be printed.
		 *
		 * @return true, if the remarks should be printed
		 */
		public boolean isRemarksSelected() {
			return storeremark.isSelected();
		}

		/**
		 * Get the file to store.
		 *
		 * @return the file to store
		 */
		public String getStoreFile() {
			return fileselectionfield.getFilename();
		}

	}

	private class BookingBillStateChanger extends BookingBillStateChangeAction {

		/**
		 * The target state and the frame are passed to the superclass; the hooks below give it the
		 * server call, the model refresh and the bookings to change.
		 */
		public BookingBillStateChanger(int targetstate) {
			super(targetstate, BookingSearchPanel.this);
		}

		@Override
		protected ServerReply sendStateChange(Integer orgnr, Integer seqinorg) {
			// Request 36225 with org, sequence number and the target state.
			return sc.queryNE(36225, orgnr, seqinorg, itargetstate);
		}

		@Override
		protected void prepareBookingMap(Map<String, Object> m) {
			btm.prepareBookingMap(m);
		}

		@Override
		protected void fireDataChange() {
			btm.firedataChanged();

		}

		@Override
		protected Map<String, Object>[] getHandleBookings() {
			// Returns the shared currentbookings array as last filled by the selection listener,
			// which may be empty.
			return currentbookings;
		}

	}

	/**
	 * Dialog that presents additional data of a booking.
	 */
	private static class AdditionalBookingDialog extends JDialog {

		/**
		 * False until the first showing, which goes through QSwingUtilities.showWindow for
		 * placement; later shows and every hide use plain setVisible.
		 */
		private boolean firstshown;
		protected AdditionalBookingDataPanel content;

		/**
		 * Constructor.
		 *
		 * @param sc the connector to the server
		 * @param mcmodel the generic model pool
		 * @param outerframe the supra frame
		 * @param title the window title
		 * @param content the contenet
		 */
		public AdditionalBookingDialog(SessionConnector sc, TalkingMap<String, Object> mcmodel, Frame outerframe, String title, AdditionalBookingDataPanel content) {
			super(outerframe, title);

			firstshown = false;

			this.content = content;
			setContentPane(content);
			this.content.setMCModel(sc, mcmodel);

			// The dialog does not take focus, so keyboard input stays in the booking table while
			// it follows the selection.
			setFocusable(false);

			// show close button
			if (content instanceof AbstractBookingPriceInfoPanel) {
				((AbstractBookingPriceInfoPanel) content).enableCloseButton(true,
						(e) -> {
							// The price panels' close button only hides the dialog, keeping it for
							// reuse.
							this.setVisible(false);
						});
			}

			// The initial size is the content's preferred size.
			setSize(content.getPreferredSize());
		}

		@Override
		public void setVisible(boolean v) {
			if (!firstshown && v) {
				// show window according to location algorithm
				firstshown = v;
				QSwingUtilities.showWindow(this);
			} else {
				super.setVisible(v);
			}
		}

		public void initBooking(Map<String, Object> book) {
			content.initBooking(book);
		}

	}

	/**
	 * Custimized tree table
	 */
	private class ConfigurableTreeTable extends JTreeTable {

		/**
		 * Constructor.
		 *
		 * @param btm the tree model for booking trees
		 */
		public ConfigurableTreeTable(TreeTableModel btm) {
			super(btm);
			// The adapter also implements TableHeaderConfigurable and replaces the default one,
			// using the tree that the superclass constructor created.
			super.setModel(new ConfigurableTreeTableModelAdapter(btm, tree));
			// A negative column index returns column 0 instead of failing.
			TableColumnModel tcm = new DefaultTableColumnModel() {
				@Override
				public TableColumn getColumn(int columnIndex) {
					if (columnIndex < 0) {
						return super.getColumn(0);
					}
					return super.getColumn(columnIndex);
				}
			};
			setColumnModel(tcm);
		}

		@Override
		public void columnAdded(TableColumnModelEvent e) {
			// add these renderers only when the columns appears, delayed by swing column management
			if (btm.getColumnIndex("P_R") == e.getToIndex()) {
				// Icon renderers are attached when a column arrives, matched by the model's index
				// for P_R, the two task state columns and P_DAMAGESTATE.
				getColumnModel().getColumn(e.getToIndex()).setCellRenderer(btm.getRemarkIconCellRenderer());
			} else if (btm.getColumnIndex("P_LEASTTASKSTATE") == e.getToIndex()) {
				getColumnModel().getColumn(e.getToIndex()).setCellRenderer(btm.getTaskIconCellRenderer());
			} else if (btm.getColumnIndex("P_MINPLAYTASKSTATE") == e.getToIndex()) {
				getColumnModel().getColumn(e.getToIndex()).setCellRenderer(btm.getTaskIconCellRenderer());
			} else if (btm.getColumnIndex("P_DAMAGESTATE") == e.getToIndex()) {
				getColumnModel().getColumn(e.getToIndex()).setCellRenderer(btm.getDamageIconCellRenderer());
			}
			super.columnAdded(e);
		}

	}

	private class ConfigurableTreeTableModelAdapter extends TreeTableModelAdapter implements TableHeaderConfigurable {

		/**
		 * Constructor.
		 *
		 * @param ttm the tree table model proper
		 * @param tree the tree on which the table orients itself
		 */
		public ConfigurableTreeTableModelAdapter(TreeTableModel ttm, JTree tree) {
			// Bundle, prefix and header calls go to btm, so header configuration changes reach the
			// shared model.
			super(ttm, tree);
		}

		@Override
		public ResourceBundle getResourceBundle() {
			return btm.getResourceBundle();
		}

		@Override
		public String getResourcePrefix() {
			return btm.getResourcePrefix();
		}

		@Override
		public void setHeader(String[] configurableheader) {
			btm.setHeader(configurableheader);
		}

	}

	private class ViewTypeComboBox extends JComboBox<String> {

		public ViewTypeComboBox(String[] viewtypes) {
			super(viewtypes);
			// The combo is editable so the user can rename the selected view type.
			this.setEditable(true);

			// add listener that sets the names of the view types and change the view type
			this.getEditor().addActionListener(al -> {
				// store current index
				int currviewtype = getSelectedIndex();
				// On Enter the names are rebuilt from the model, with the selected entry replaced
				// by the typed text when it is non-empty; the new array becomes both the frame's
				// viewtypes and a new model, "viewtypenames" is fired for the other tabs, and the
				// index is restored. Example: index 1 and "Billing" typed set viewtypes[1] to
				// "Billing".
				Object newname = getEditor().getItem();
				// view type names originate from list, indirectly represented by the combo box model which is set as fixed model
				// -> update view type names according to this model which is by default the list of previously typed view tpe names.
				ComboBoxModel<String> viewtypemodel = this.getModel();
				String[] oldviewtypenames = BookingSearchPanel.this.viewtypes;
				BookingSearchPanel.this.viewtypes = new String[viewtypemodel.getSize()];
				for (int i = 0; i < viewtypemodel.getSize(); i++) {
					// overwrite list entry of current view type
					BookingSearchPanel.this.viewtypes[i]
							= i == currviewtype && newname != null && newname.toString().length() >= 1
							? getEditor().getItem().toString()
							: viewtypemodel.getElementAt(i).toString();
				}
				// override combobox model with model based on the new array of viewtypes
				this.setModel(new DefaultComboBoxModel<>(BookingSearchPanel.this.viewtypes));
				firePropertyChange("viewtypenames", oldviewtypenames, BookingSearchPanel.this.viewtypes);
				setSelectedIndex(currviewtype);
			});

			// add listener for ComboBox to tell the controlled component (e.g. tabs with table)
			this.addActionListener(al -> {
				// Every selection fires cmbviewtype with its index, also those made while syncing,
				// where the receivers' index test ends the echo.
				firePropertyChange("cmbviewtype", null, getSelectedIndex());
			});
		}
	}

	/**
	 * The booing counting label attacher.
	 */
	private class BookingCounter implements TreeModelListener {

		/**
		 * The label this counter writes into; each tab has its own.
		 */
		private final JLabel thelabel;

		public BookingCounter(JLabel thelabel) {
			this.thelabel = thelabel;
		}

		@Override
		public void treeNodesChanged(TreeModelEvent tme) {
			countAndWrite();
		}

		@Override
		public void treeNodesInserted(TreeModelEvent tme) {
			countAndWrite();
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent tme) {
			countAndWrite();
		}

		@Override
		public void treeStructureChanged(TreeModelEvent tme) {
			countAndWrite();
		}

		/**
		 * Count the bookings below the root of the tree model and write the
		 * count into the label.
		 */
		private void countAndWrite() {
			// Only the root's direct children are counted, so child rows are not included; every
			// model event, including each added result part, rewrites the label.
			Object root = btm.getRoot();
			int count = btm.getChildCount(root);
			thelabel.setText(MF.format(rb, "booking.count.tmpl", count));
		}

	}
}
