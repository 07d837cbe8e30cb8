/*
 * Builds an administration panel for base data whose sub panels are chosen by a bit mask of
 * selection flags. The constructor creates the selected EBuSPanels in fixed slots of an array.
 * loopedAdditionToTabbedPane then walks the slots in ascending order, adds each panel to a tabbed
 * pane and records the tab index of panels whose availability depends on the organization. Each
 * time the panel is shown, a component listener reads the organization from the controllable,
 * enables or disables those recorded tabs from capabilities and admin rights, and refreshes the
 * title. A data model factory arriving through setControllable or an observed DMF change is
 * reference-counted and passed to every sub panel.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.EBuSCardPanel;
import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.guiclient.adminpan.asmockup.ASMockupEditPanel;
import de.wellenex.ebus.guiclient.adminpan.asmockup.ASMockupToRealBookeeEditPanel;
import de.wellenex.ebus.guiclient.adminpan.cloudbox.CloudboxEditPanel;
import de.wellenex.ebus.guiclient.adminpan.cloudbox.CloudboxToRealBookeeEditPanel;
import de.wellenex.ebus.guiclient.adminpan.sharewizard.YoboxEditPanel;
import de.wellenex.ebus.guiclient.adminpan.sharewizard.YoboxToBookeeEditPanel;
import de.wellenex.ebus.guiclient.adminpan.sharewizard.YoboxToPlaceEditPanel;
import de.wellenex.ebus.guiclient.adminpan.sharewizard.YoboxToRealBookeeEditPanel;
import de.wellenex.ebus.guiclient.adminpan.sharewizard.YoboxToSlotEditPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.util.ProviderInformation;
import de.wellenex.ebus.util.RightSingle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Can be used as panel with all types of basic data included or in a minimal
 * variant. The static constructor parameters are used to select the basic
 * data to be put into the tabbed pane.
 */

public class AllBaseDataPanel extends EBuSCardPanel implements Controller {

	/**
	 * Only consulted inside the PRICING branch of the constructor, where it decides whether the
	 * price rule panels in slots 20 and 21 are created; with the value true they always are when
	 * PRICING is selected.
	 */
	private static final boolean SHOWOLDERPRICINGPANELS = true;

	/* Selection values for the constructor */
	private static final int MEMBER = 0x1; // Member
	/**
	 * Each selector is a distinct single bit, so callers can OR several together and typeCheck
	 * tests them independently; a type of 0 selects no panel at all.
	 */
	private static final int BOOKEE = 0x2; // usergroup
											// (BookeeEditPanel), bookeetype
											// (BookeeTypeEditPanel), product
											// (BookeeProductEditPanel)
	private static final int REALBOOKEE = 0x4; // RealBookee and
												// RealBookeeToBookeeEditPanel
	private static final int PLACE = 0x8; // City, District, Place oder
											// Polygon+Areaplace
	private static final int ATTRIBUTE = 0x10; // zuordnung von mmbkeeattrib zu
												// bookee,realbkeeattrib zu
												// realbookee
	private static final int ADDPROP = 0x20; // additional property types

	private static final int PRICING = 0x40; // Pricing panes

	private static final int OEKOCAT = 0x80; // catattribute, catvalue

	private static final int DIACONF = 0x100; // dialogconfig, configtabvalue,
												// configelementvalue
	private static final int FIXCOST = 0x200; // member, tcap, fixcostrule,
												// fixcostruleamount
	private static final int FILTER = 0x0800; // variable, filter

	private static final int ACCSYS = 0x1000; // access system panels

	private static final int SUBSCR = 0x2000; // subscription

	private static final int CROSS = 0x4000; // crossusage

	private static final int QUEUE = 0x8000;

	private static final int BKGROUP = 0x10000;

	private static final int MEMPG = 0x20000;

	private static final int GASOLINE = 0x40000;

	private static final int KEYCARD = 0x80000;

	private static final int BOOKINGREMARKPHRASE = 0x100000;

	private static final int TASKTYPE = 0x200000;

	/**
	 * Classes of the price engine panels.
	 */
	private final static List<Class<?>> pricepanelclasses = Arrays
			.asList(BookeeToPriceGroupEditPanel.class,
					BookeePriceGroupEditPanel.class,
					MemberPriceGroupEditPanel.class);

	/**
	 * tabbed pane to use as visual component of this panel (or null if only
	 * one panel is shown).
	 */
	private JTabbedPane maintabbedpane;

	/**
	 * Held so the panel can release its reference when the enclosing internal frame closes and
	 * when a different factory replaces it; stays null until setDataModelFactory is first called.
	 */
	private DataModelFactory dmf;

	/** Type value given in constructor */
	private final int type;

	/** beginning part of the title of the data administration window */
	private final String titlebegin;

	/** List of indexes in tabbedpane that are associated with pricing panels */
	private final List<Integer> priceidx;

	/**
	 * index in tabbed pane for task queue progress
	 */
	private int taskqueueidx;

	/**
	 * This and the following index fields hold the tab position of one organization-dependent
	 * panel, or -1 when that panel was not created. componentShown skips every field still at -1,
	 * so a panel left out of the selection never touches the tabbed pane.
	 */
	private int bodoidx = -1;

	private int rodoidx = -1;

	private int crossmemidx = -1;

	private int connicomputeridx = -1;

	private int connitobookeeidx = -1;

	private int connitorealbookeeidx = -1;

	private int keycardidx = -1;

	private int ciskeymanageridx = -1;

	private int ciskeymanagertoplaceidx = -1;

	private int cisbckmidx = -1;

	private int cisbcsaidx = -1;

	private int cisbckmtobookeeidx = -1;

	private int cisbckmtorealbookeeidx = -1;

	private int cisbcsatobookeeidx = -1;

	private int cisbcsatorealbookeeidx = -1;

	private int priceruleidx = -1;

	private int priceruletogroupidx = -1;

	private int vouchertypeidx = -1;

	private int vouchertypetocosttypeidx = -1;

	private int batteryidx = -1;

	private int batterytobookeeidx = -1;

	private int batterytorealbookeeidx = -1;

	private int pironexidx = -1;

	private int pironextorealbookeeidx = -1;

	/** collection of EBuSPanels packed into the tabbed pane */
	private final EBuSPanel[] dep;

	/**
	 * attached close listener
	 */
	private boolean closeattached = false;

	/**
	 * Constructor selecting all sub panels.
	 */
	public AllBaseDataPanel() {
		// -1 has every bit set in two's complement, so typeCheck is true for every selector and
		// every panel is created. setSubTitle falls to its default template because -1 matches no
		// single case.
		this(-1);
	}

	/**
	 * Constructor using bitwise or of a selector of used sub panels
	 */
	public AllBaseDataPanel(final int type) {
		this.type = type;

		priceidx = new LinkedList<Integer>();
		// -1 means no task queue tab. It is overwritten only if slot 26 is filled during
		// loopedAdditionToTabbedPane.
		taskqueueidx = -1;

		autoshowtitle = false;

		maintabbedpane = new JTabbedPane(JTabbedPane.TOP);

		// Kept for componentShown, which appends the organization name to this text each time the
		// panel becomes visible.
		titlebegin = rb.getString("title.begin");

		// Slots are fixed per panel type and need not be contiguous; the largest slot written
		// below is 110. A panel given a slot of 113 or more would throw
		// ArrayIndexOutOfBoundsException here.
		dep = new EBuSPanel[113];

		// The slot number, not the order of these statements, decides tab order, because
		// loopedAdditionToTabbedPane walks dep from index 0 upward. BookeeGroupEditPanel in slot 0
		// is therefore always the first tab when selected.
		if (typeCheck(this.type, BKGROUP)) {
			dep[0] = new BookeeGroupEditPanel();
		}
		if (typeCheck(this.type, BOOKEE)) {
			dep[1] = new BookeeTypeEditPanel();
		}
		// typeCheck succeeds when any bit of the mask is shared. For type REALBOOKEE (4), 4 &
		// (2|4) = 4 is non-zero, so the product panel appears in both the BOOKEE and the
		// REALBOOKEE variant.
		if (typeCheck(this.type, BOOKEE | REALBOOKEE)) {
			dep[2] = new BookeeProductEditPanel();
		}
		if (typeCheck(this.type, BOOKEE)) {
			dep[4] = new BookeeEditPanel();
		}
		if (typeCheck(this.type, REALBOOKEE)) {
			dep[10] = new RealBookeeEditPanel();
		}

		if (typeCheck(this.type, REALBOOKEE)) {
			dep[11] = new RealBookeeToBookeeEditPanel();
		}
		if (typeCheck(this.type, ATTRIBUTE)) {
			dep[8] = new BookeeToAttribEditPanel();
		}
		if (typeCheck(this.type, ATTRIBUTE)) {
			dep[12] = new RealBookeeToAttribEditPanel();
		}
		if (typeCheck(this.type, ADDPROP)) {
			dep[16] = new AddPropTypeEditPanel();
		}
		if (typeCheck(this.type, PLACE)) {
			dep[5] = new CityEditPanel();
		}
		if (typeCheck(this.type, PLACE)) {
			dep[6] = new DistrictEditPanel();
		}
		if (typeCheck(this.type, PLACE)) {
			dep[7] = new PlaceEditPanel();
		}
		if (typeCheck(this.type, PLACE)) {
			// For type PLACE alone, the filled slots are 5, 6, 7, 82 and 83, so the tabs come out
			// as City, District, Place, Polygon, Area.
			dep[82] = new PolygonEditPanel();
		}
		if (typeCheck(this.type, PLACE)) {
			dep[83] = new AreaEditPanel();
		}

		if (typeCheck(this.type, BOOKEE)) {
			dep[9] = new BookeeToPlaceEditPanel();
		}
		if (typeCheck(this.type, BOOKEE)) {
			dep[84] = new BookeeToAreaEditPanel();
		}
		if (typeCheck(this.type, BOOKEE)) {
			dep[14] = new BookeeToPriceGroupEditPanel();
		}
		if (typeCheck(this.type, SUBSCR)) {
			dep[15] = new SubscriptionEditPanel();
		}
		if (typeCheck(this.type, SUBSCR)) {
			dep[47] = new HolidayListEditPanel();
		}

		if (typeCheck(this.type, BOOKEE)) {
			dep[17] = new BookeePriceGroupEditPanel();
		}
		if (typeCheck(this.type, OEKOCAT)) {
			dep[22] = new CategoryEditPanel();
		}
		if (typeCheck(this.type, OEKOCAT)) {
			dep[23] = new CatvalueEditPanel();
		}
		if (typeCheck(this.type, FILTER)) {
			dep[44] = new FilterVariableEditPanel();
		}
		if (typeCheck(this.type, FILTER)) {
			dep[45] = new FilterEditPanel();
		}
		if (typeCheck(this.type, DIACONF)) {
			dep[27] = new DialogConfigEditPanel();
		}
		if (typeCheck(this.type, DIACONF)) {
			dep[28] = new ConfigTabEditPanel();
		}
		if (typeCheck(this.type, DIACONF)) {
			dep[29] = new ConfigElementEditPanel();
		}
		if (typeCheck(this.type, MEMPG)) {
			dep[18] = new MemberPriceGroupEditPanel();
		}
		if (typeCheck(this.type, QUEUE)) {
			dep[26] = new TaskQueueEditPanel();
		}
		if (typeCheck(this.type, TASKTYPE)) {
			dep[77] = new TaskTypeEditPanel();
		}
		// PRICING fills several slots in one branch. Slots 73 and 74 are later enabled only for
		// organizations with the billing capability and the pricing admin right.
		if (typeCheck(this.type, PRICING)) {
			dep[31] = new CosttypeEditPanel();
			dep[38] = new VATEditPanel();
			dep[39] = new VATValueEditPanel();
			dep[52] = new CosttypeAccountEditPanel();
			dep[63] = new BilltypeEditPanel();
			dep[64] = new InvoiceBankAccountEditPanel();
			dep[73] = new VouchertypeEditPanel();
			dep[74] = new VouchertypeToCosttypeEditPanel();
			dep[85] = new InvoiceBankAccountSepaAccountEditPanel();

			// The constant is true, so whenever PRICING is selected the price rule panels exist.
			// Their tabs are then enabled only for the four price engine values checked in
			// componentShown.
			if (SHOWOLDERPRICINGPANELS) {
				dep[20] = new PriceRuleEditPanel();
				dep[21] = new PriceRuleToGroupEditPanel();
			}
		}
		if (typeCheck(this.type, CROSS)) {
			dep[40] = new CrossUsageOrgToMemberEditPanel();
		}

		if (typeCheck(this.type, MEMBER)) {
			// Slot 110 is the highest slot written, so the member panel is always the last tab
			// when it is selected together with others.
			dep[110] = new MemberEditPanel(true);
		}

		if (typeCheck(this.type, FIXCOST)) {
			dep[35] = new MemberTcapToFixcostRuleEditPanel();
		}
		if (typeCheck(this.type, FIXCOST)) {
			dep[33] = new FixcostRuleEditPanel();
		}
		if (typeCheck(this.type, FIXCOST)) {
			dep[34] = new FixcostRuleValueEditPanel();
		}
		if (typeCheck(this.type, BOOKEE)) {
			dep[36] = new BookeeOdometerEditPanel();
		}
		if (typeCheck(this.type, REALBOOKEE)) {
			dep[37] = new RealBookeeOdometerEditPanel();
		}
		if (typeCheck(this.type, ACCSYS)) {
			dep[41] = new ConniComputerEditPanel();
		}
		if (typeCheck(this.type, ACCSYS)) {
			dep[42] = new ConniToBookeeEditPanel();
		}
		if (typeCheck(this.type, ACCSYS)) {
			dep[43] = new ConniToRealBookeeEditPanel();
		}
		if (typeCheck(this.type, KEYCARD)) {
			dep[50] = new KeyCardEditPanel();
		}

		// Slots 54 and 57 are tracked as ciskeymanageridx and ciskeymanagertoplaceidx and are
		// enabled together from the same capability and right check.
		if (typeCheck(this.type, ACCSYS)) {
			dep[54] = new CISKeymanagerEditPanel();
			dep[57] = new CISKeymanagerToPlaceEditPanel();
		}

		// Only slots 55, 56 and 58 to 61 of this branch get tracked indexes; the remaining access
		// system panels here are enabled only through the EmbeddedBaseDataEditPanel feasibility
		// loop in componentShown.
		if (typeCheck(this.type, ACCSYS)) {
			dep[55] = new CISBCKMEditPanel();
			dep[56] = new CISBCSAEditPanel();
			dep[58] = new CISBCKMToBookeeEditPanel();
			dep[59] = new CISBCKMToRealBookeeEditPanel();
			dep[60] = new CISBCSAToBookeeEditPanel();
			dep[61] = new CISBCSAToRealBookeeEditPanel();

			dep[88] = new FleaUnitEditPanel();
			dep[89] = new FleaUnitToRealBookeeEditPanel();

			// Tab order follows slot number, so YoboxToPlaceEditPanel in slot 102 lands after
			// EntranceEditPanel in slot 101 even though it is created earlier.
			dep[91] = new YoboxEditPanel();
			dep[92] = new SlotEditPanel();
			dep[93] = new YoboxToBookeeEditPanel();
			dep[94] = new YoboxToRealBookeeEditPanel();
			dep[102] = new YoboxToPlaceEditPanel();
			dep[95] = new YoboxToSlotEditPanel();
			dep[101] = new EntranceEditPanel();

			dep[96] = new BeaconEditPanel();

			dep[97] = new PironexEditPanel();
			dep[98] = new PironexToRealBookeeEditPanel();

			dep[99] = new FallbackASEditPanel();
			dep[100] = new FallbackASToRealBookeeEditPanel();

			dep[104] = new MobilockEditPanel();
			dep[105] = new MobilockToRealBookeeEditPanel();

			dep[106] = new ASMockupEditPanel();
			dep[107] = new ASMockupToRealBookeeEditPanel();

			dep[108] = new CloudboxEditPanel();
			dep[109] = new CloudboxToRealBookeeEditPanel();
		}

		if (typeCheck(this.type, GASOLINE)) {
			dep[66] = new GasolineCardEditPanel();
			dep[69] = new FuelTypeEditPanel();
			dep[79] = new BatteryEditPanel();
		}
		// The link panels are included for BOOKEE as well as GASOLINE. A BOOKEE-only panel
		// therefore shows the battery-to-bookee tab (slot 80), which componentShown then enables
		// only when the organization has the battery capability.
		if (typeCheck(this.type, GASOLINE) || typeCheck(this.type, BOOKEE)) {
			dep[67] = new GasolineCardToBookeeEditPanel();
			dep[70] = new BookeeToFuelTypeEditPanel();
			dep[80] = new BatteryToBookeeEditPanel();
		}
		// The same pattern for REALBOOKEE: slots 68, 71 and 81 appear in the REALBOOKEE variant
		// too, and slot 81 follows the battery capability.
		if (typeCheck(this.type, GASOLINE) || typeCheck(this.type, REALBOOKEE)) {
			dep[68] = new GasolineCardToRealBookeeEditPanel();
			dep[71] = new RealBookeeToFuelTypeEditPanel();
			dep[81] = new BatteryToRealBookeeEditPanel();
		}
		if (typeCheck(this.type, BOOKINGREMARKPHRASE)) {
			dep[72] = new BookingRemarkPhraseEditPanel();
		}
		if (typeCheck(this.type, GASOLINE)) {
			dep[78] = new FuelCardProviderEditPanel();
		}
		{ // Add all tab-capable panels to the tabbed pane.
			loopedAdditionToTabbedPane();
		}

		setLayout(new BorderLayout());

		// With exactly one tab the tabbed pane is dropped and its only component is placed
		// directly in this panel. Adding it here takes it out of the tabbed pane, because an AWT
		// component has a single parent. The cast requires that component to be a JPanel.
		if (maintabbedpane.getTabCount() == 1) {
			final JPanel firstpanel = (JPanel) maintabbedpane.getComponentAt(0);
			firstpanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			add(BorderLayout.CENTER, firstpanel);
			// A null tabbed pane is the signal componentShown uses to stop after setting the
			// title, so no capability-based enabling happens in the single-panel layout.
			maintabbedpane = null;
		} else {
			add(BorderLayout.CENTER, maintabbedpane);
		}

		// The argument is ignored by the override. The call does nothing while mainframe is still
		// null, which is why the title is set again on every show.
		setSubTitle("");
		/**
		 * check which panels are available. Disable those which are unavailable.
		 */
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentHidden(final ComponentEvent e) {
			}

			// Runs on every show of this panel. It first hooks the frame close listener once, then
			// sets the title, and, for the tabbed layout, recomputes which tabs are enabled for
			// the current organization.
			@Override
			public void componentShown(final ComponentEvent e) {

				// The flag keeps the close listener from being added on every show. If getFrameOf
				// returns null the flag is still set, so no later attempt is made. If the cast
				// fails, the flag stays false and the next show tries again.
				if (!closeattached) {
					try {
						final JInternalFrame frameOf = (JInternalFrame) QSwingUtilities
								.getFrameOf(AllBaseDataPanel.this);
						if (null != frameOf) {
							frameOf.addInternalFrameListener(
									new InternalFrameAdapter() {

										@Override
										public void internalFrameClosed(
												final InternalFrameEvent e) {
											// Releases the reference taken in setDataModelFactory
											// for the factory currently held when the frame
											// closes.
											if (dmf != null) {
												dmf.decReferenceCounter();
											}
										}
									});
						}
						closeattached = true;
					} catch (final ClassCastException e2) {
					}
				}

				// Clears any message left from a previous visit before the title is rebuilt.
				footer.clearText();
				final String oname = (String) myco.get("ORGNAME");
				/* set title again, containing organization name */
				setSubTitle(titlebegin + (oname != null ? " " + oname : ""));

				// The single-panel layout has no tabs to enable, so the work below is skipped.
				if (maintabbedpane == null) {
					return;
				}
				try {
					// If ORGNR is missing, the unboxing throws NullPointerException, which the
					// catch below prints. All remaining tab states are then left as they were on
					// the previous show.
					final int org = ((Integer) myco.get("ORGNR")).intValue();
					final boolean haspriceengine = orgcaps
							.hasPriceEngine(org);

					// Every tab recorded for one of the three pricepanelclasses follows the single
					// price-engine flag for the organization.
					for (final Integer tabidx2 : priceidx) {
						final int tabidx = tabidx2.intValue();
						maintabbedpane.setEnabledAt(tabidx, haspriceengine);
					}
					// The task queue tab needs both the organization capability and the TASKSADMIN
					// right; either one missing disables it.
					final boolean taskqueue = orgcaps.hasCap(
							org,
							1570/* Aufgabenwarteschlange */)
							&& adminrights
									.hasRight(org, RightSingle.TASKSADMIN);

					if (taskqueueidx > -1) {
						maintabbedpane.setEnabledAt(taskqueueidx, taskqueue);
					}
					// Both odometer tabs share the same capability code, so they are always
					// enabled or disabled together.
					if (bodoidx > -1) {
						maintabbedpane.setEnabledAt(bodoidx,
								orgcaps.hasCap(
										org,
										1310/* Buchungstagebuch */));
					}
					if (rodoidx > -1) {
						maintabbedpane.setEnabledAt(rodoidx,
								orgcaps.hasCap(
										org,
										1310/* Buchungstagebuch */));
					}
					// The cross usage tab requires its capability plus either the CROSSUSAGE or
					// the PRICINGADMIN right.
					if (crossmemidx > -1) {
						maintabbedpane
								.setEnabledAt(
										crossmemidx,
										orgcaps
												.hasCap(
														org,
														1810/* Fremdnutzung */)
												&& (adminrights
														.hasRight(
																org,
																RightSingle.CROSSUSAGE) || adminrights
														.hasRight(
																org,
																RightSingle.PRICINGADMIN)));
					}
					// The key card tab requires an access system for the organization and the
					// EDITKEYCARD right.
					if (keycardidx > -1) {
						maintabbedpane
								.setEnabledAt(
										keycardidx,
										orgcaps
												.hasAccessSystem(org)
												&& adminrights
														.hasRight(
																org,
																RightSingle.EDITKEYCARD));
					}
					// Computed once and applied to all three Conni tabs, so they switch together.
					final boolean havefremdnutzerausweise = orgcaps
							.hasCap(org,
									1900/* Fremdnutzerausweise */);
					if (connicomputeridx > -1) {
						maintabbedpane
								.setEnabledAt(
										connicomputeridx,
										havefremdnutzerausweise);
					}
					if (connitobookeeidx > -1) {
						maintabbedpane
								.setEnabledAt(connitobookeeidx,
										havefremdnutzerausweise);
					}
					if (connitorealbookeeidx > -1) {
						maintabbedpane
								.setEnabledAt(
										connitorealbookeeidx,
										havefremdnutzerausweise);
					}

					// When no provider information exists, a default ProviderInformation is used,
					// and the pironex tabs then follow its isPironex value.
					final ProviderInformation providerinfo = orgcaps
							.getProviderInformation(org).orElseGet(
									() -> new ProviderInformation());

					if (pironexidx > -1) {
						maintabbedpane.setEnabledAt(pironexidx,
								providerinfo.isPironex());
					}
					if (pironextorealbookeeidx > -1) {
						maintabbedpane.setEnabledAt(pironextorealbookeeidx,
								providerinfo.isPironex());
					}

					// The key manager tabs and the key tabs below test the same pair of
					// capabilities, but they differ in the right they require: IMPORTPLACE here,
					// IMPORTBOOKEE for hasciskeys.
					final boolean hasciskeymanager = orgcaps.hasAnyCap(org,
							new int[] { 1910/* CIS manager */,
									1912 /* CISBC */})
							&& adminrights.hasRight(org, RightSingle.IMPORTPLACE);

					boolean hasciskeys = orgcaps.hasAnyCap(org,
							new int[] { 1910/* CIS manager */,
									1912 /* CISBC */})
							&& adminrights.hasRight(org, RightSingle.IMPORTBOOKEE);

					if (ciskeymanageridx > -1) {
						maintabbedpane.setEnabledAt(ciskeymanageridx,
								hasciskeymanager);
					}
					if (ciskeymanagertoplaceidx > -1) {
						maintabbedpane.setEnabledAt(ciskeymanagertoplaceidx,
								hasciskeymanager);
					}

					if (cisbckmidx > -1) {
						maintabbedpane.setEnabledAt(cisbckmidx, hasciskeys);
					}
					if (cisbcsaidx > -1) {
						maintabbedpane.setEnabledAt(cisbcsaidx, hasciskeys);
					}
					if (cisbckmtobookeeidx > -1) {
						maintabbedpane.setEnabledAt(cisbckmtobookeeidx,
								hasciskeys);
					}
					if (cisbckmtorealbookeeidx > -1) {
						maintabbedpane.setEnabledAt(cisbckmtorealbookeeidx,
								hasciskeys);
					}
					if (cisbcsatobookeeidx > -1) {
						maintabbedpane.setEnabledAt(cisbcsatobookeeidx,
								hasciskeys);
					}
					if (cisbcsatorealbookeeidx > -1) {
						maintabbedpane.setEnabledAt(cisbcsatorealbookeeidx,
								hasciskeys);
					}
					// Only engine values 300, 200, 600 and 500 enable the price rule tabs. Any
					// other value, including one the lookup returns for an organization without a
					// price engine, disables them.
					final int priceengine = orgcaps.getPriceEngine(org);
					final boolean pricerulevisible = priceengine == 300
							|| priceengine == 200
							|| priceengine == 600
							|| priceengine == 500;

					if (priceruleidx > -1) {
						maintabbedpane.setEnabledAt(priceruleidx,
								pricerulevisible);
					}
					if (priceruletogroupidx > -1) {
						maintabbedpane.setEnabledAt(priceruletogroupidx,
								pricerulevisible);
					}

					// Both voucher tabs need the billing capability and the PRICINGADMIN right
					// together.
					final boolean vouchereditable = orgcaps.hasCap(org,
							1680/* Abrechnung */)
							&& adminrights.hasRight(org, RightSingle.PRICINGADMIN);

					if (vouchertypeidx > -1) {
						maintabbedpane.setEnabledAt(vouchertypeidx,
								vouchereditable);
					}
					if (vouchertypetocosttypeidx > -1) {
						maintabbedpane.setEnabledAt(vouchertypetocosttypeidx,
								vouchereditable);
					}
					// Shared by the battery, battery-to-bookee and battery-to-realbookee tabs,
					// including the link tabs that BOOKEE or REALBOOKEE alone brought in.
					final boolean batterycap = orgcaps.hasCap(org,
							1710/* Batterieverwaltung */);

					if (batteryidx > -1) {
						maintabbedpane.setEnabledAt(batteryidx, batterycap);
					}
					if (batterytobookeeidx > -1) {
						maintabbedpane.setEnabledAt(batterytobookeeidx,
								batterycap);
					}
					if (batterytorealbookeeidx > -1) {
						maintabbedpane.setEnabledAt(batterytorealbookeeidx,
								batterycap);
					}

					// Runs after all the specific checks and can only disable tabs, never enable
					// them. An embedded panel that reports itself infeasible therefore stays
					// disabled even if a capability check above enabled it.
					for (int i = 0; i < maintabbedpane.getTabCount(); i++) {
						final Component c = maintabbedpane.getComponentAt(i);
						if (c instanceof EmbeddedBaseDataEditPanel) {
							if (!((EmbeddedBaseDataEditPanel) c).isFeasible()) {
								maintabbedpane.setEnabledAt(i, false);
							}
						}
					}

					// Called after all enabled states are final, so the selection adjustment sees
					// the complete set of enabled and disabled tabs.
					QSwingUtilities.adjustTabbedPaneSelection(maintabbedpane);

				} catch (final NullPointerException e3) {
					e3.printStackTrace();
				}

				/**
				 * Rebuild the selected panel by hiding and showing it again.
				 */
				try {
					// Throws NullPointerException when nothing is selected, for example when no
					// panel was selected at all and the tabbed pane is empty. The catch ignores
					// that case.
					final Component selectedpanel = maintabbedpane
							.getSelectedComponent();
					selectedpanel.setVisible(false);
					selectedpanel.setVisible(true);
				} catch (final NullPointerException e4) {
				}

				// Lays out the container again after the title change and the possible re-show of
				// the selected tab.
				validate();
			}
		});

		// Only the tabbed layout still has a pane here; in the single-panel layout the field was
		// set to null above.
		if (maintabbedpane != null) {
			maintabbedpane.setVisible(true);
		}
	}

	@Override
	protected void setSubTitle(final String title) {
		// Without a main frame there is nowhere to show the title. The argument is never used; the
		// text comes from the panel type and the organization name.
		if (mainframe == null) {
			return;
		}
		final String oname = (String) myco.get("ORGNAME");
		String prefix = null;

		// Only a type equal to exactly one selector gets its own template. Combined masks such as
		// BOOKEE|REALBOOKEE (6) and the all-panels value -1 fall to the default "tmpl.mix".
		switch (type) {
		case AllBaseDataPanel.MEMBER:
			prefix = "tmpl.member";
			break;
		case AllBaseDataPanel.BOOKEE:
			prefix = "tmpl.bookee";
			break;
		case AllBaseDataPanel.REALBOOKEE:
			prefix = "tmpl.realbookee";
			break;
		case AllBaseDataPanel.PLACE:
			prefix = "tmpl.place";
			break;
		case AllBaseDataPanel.ATTRIBUTE:
			prefix = "tmpl.attribute";
			break;
		case AllBaseDataPanel.ADDPROP:
			prefix = "tmpl.addprop";
			break;
		case AllBaseDataPanel.PRICING:
			prefix = "tmpl.pricing";
			break;
		case AllBaseDataPanel.OEKOCAT:
			prefix = "tmpl.catval";
			break;
		case AllBaseDataPanel.DIACONF:
			prefix = "tmpl.dlgconf";
			break;
		case AllBaseDataPanel.FIXCOST:
			prefix = "tmpl.fixcost";
			break;
		case AllBaseDataPanel.FILTER:
			prefix = "tmpl.filter";
			break;
		case AllBaseDataPanel.ACCSYS:
			prefix = "tmpl.accsys";
			break;
		case AllBaseDataPanel.SUBSCR:
			prefix = "tmpl.subscr";
			break;
		case AllBaseDataPanel.CROSS:
			prefix = "tmpl.cross";
			break;
		case AllBaseDataPanel.QUEUE:
			prefix = "tmpl.queue";
			break;
		case AllBaseDataPanel.BKGROUP:
			prefix = "tmpl.bkgroup";
			break;
		case AllBaseDataPanel.MEMPG:
			prefix = "tmpl.mempg";
			break;
		case AllBaseDataPanel.GASOLINE:
			prefix = "tmpl.gasoline";
			break;
		case AllBaseDataPanel.KEYCARD:
			prefix = "tmpl.keycard";
			break;

		case AllBaseDataPanel.BOOKINGREMARKPHRASE:
			prefix = "tmpl.bookingremarkphrase";
			break;

		case AllBaseDataPanel.TASKTYPE:
			prefix = "tmpl.tasktype";
			break;

		default:
			prefix = "tmpl.mix";
		}

		// Without an organization name, the plain template text is used. Otherwise
		// "tmpl.tmplwithorg" is formatted with the template text and the name as its two
		// arguments.
		mainframe
				.setSubTitle(oname == null ? RB.getString(rb,
						prefix) : MF.format(
						RB.getString(rb, "tmpl.tmplwithorg"),
						RB.getString(rb, prefix), oname));
	}

	/**
	 * Returns true if typevalue shares at least one bit with the mask, so a mask with several bits
	 * acts as an "any of" test.
	 */
	private boolean typeCheck(final int typevalue, final int type) {
		return (typevalue & (type)) != 0;
	}

	/**
	 * Sets a data model factory which is used internally to get data models for
	 * the actual bean handling.
	 *
	 * @param dmf
	 *            a data model factory
	 */
	public void setDataModelFactory(final DataModelFactory dmf) {
		// The new factory's counter is incremented before the old one's is decremented. Passing
		// the same factory again therefore never drops its count in between.
		final DataModelFactory olddmf = this.dmf;
		this.dmf = dmf;
		// The factory must not be null. Each call takes a reference on it and releases the one
		// held on the previous factory, and all existing sub panels receive it.
		this.dmf.incReferenceCounter();
		if (olddmf != null) {
			olddmf.decReferenceCounter();
		}
		// Every created sub panel gets the same factory; empty slots are skipped.
		for (final EBuSPanel element : dep) {
			if (element != null) {
				element.setDataModelFactory(dmf);
			}
		}
	}

	@Override
	protected void serverConnectionChanged() {
		// Before a factory is set there is nothing to update, and the new connection only reaches
		// a factory set later if that factory is given a connection elsewhere.
		if (dmf != null) {
			dmf.setSessionConnector(sc);
		}
	}

	/**
	 * Set a Controllable object which this panel uses as environment. Delegates
	 * this to the delegatees.
	 *
	 * @param c
	 */
	@Override
	public void setControllable(final Controllable c) {
		// The DMF lookup below comes after this call and after every sub panel has received the
		// same controllable.
		super.setControllable(c);

		final DataModelFactory dmf = (DataModelFactory) myco.get("DMF");

		for (final EBuSPanel element : dep) {
			if (element != null) {
				element.setControllable(c);
			}
		}

		// With no factory yet in the controllable, nothing is set here; update installs it once
		// DMF changes.
		if (dmf != null) {
			setDataModelFactory(dmf);
		}
	}

	@Override
	public void update(final Observable obs, final Object arg) {
		super.update(obs, arg);
		// Only changes of this panel's own controllable are handled here; other observables are
		// left to the superclass.
		if (myco == obs) {
			if (myco.hasChanged("DMF")) {
				final DataModelFactory dmf = (DataModelFactory) myco
						.get("DMF");
				if (dmf != null) {
					// A non-null new factory goes through setDataModelFactory, so the previous one
					// is released and all sub panels switch over.
					setDataModelFactory(dmf);
				}
			}
			if (myco.hasChanged("ORGNAME")) {
				// A changed organization name rebuilds the window title through the type-based
				// template.
				setSubTitle("");
			}
		}
	}

	/**
	 * Addition loop for the sub panels.
	 */
	protected void loopedAdditionToTabbedPane() {
		// Indexes are taken from getTabCount just before each addToTabbedPane call, so each one is
		// the tab count at that moment, which is the position the next appended tab occupies. Tabs
		// are appended in slot order, not in construction order.
		for (int i = 0; i < dep.length; i++) {
			if (dep[i] != null) {
				// The match is on the exact runtime class, so only instances of the three listed
				// classes are recorded in priceidx.
				if (pricepanelclasses.contains(dep[i].getClass())) {
					priceidx.add(maintabbedpane.getTabCount());
				}
				/**
				 * Note the tab index of panels that are enabled depending on
				 * the organization
				 */
				if (i == 26/* Task queue panel */) {
					taskqueueidx = maintabbedpane.getTabCount();
				} else if (i == 36/* BookeeOdometerEditPanel */) {
					bodoidx = maintabbedpane.getTabCount();
				} else if (i == 37/* RealBookeeOdometerEditPanel */) {
					rodoidx = maintabbedpane.getTabCount();
				} else if (i == 40/* crossusageorgtomemberpanel */) {
					crossmemidx = maintabbedpane.getTabCount();
				} else if (i == 41/* connicomputereditpanel */) {
					connicomputeridx = maintabbedpane.getTabCount();
				} else if (i == 42/* connitobookeeeditpanel */) {
					connitobookeeidx = maintabbedpane.getTabCount();
				} else if (i == 43/* connitorealbookeeeditpanel */) {
					connitorealbookeeidx = maintabbedpane.getTabCount();
				} else if (i == 97/* pironexeditpanel */) {
					pironexidx = maintabbedpane.getTabCount();
				} else if (i == 98/* pironextorealbookeeeditpanel */) {
					pironextorealbookeeidx = maintabbedpane.getTabCount();

				} else if (i == 50/* keycardeditpanel */) {
					keycardidx = maintabbedpane.getTabCount();
				} else if (i == 54/* ciskeymanagereditpanel */) {
					ciskeymanageridx = maintabbedpane.getTabCount();
				} else if (i == 55/* cisbckmeditpanel */) {
					cisbckmidx = maintabbedpane.getTabCount();
				} else if (i == 56/* cisbcsaeditpanel */) {
					cisbcsaidx = maintabbedpane.getTabCount();
				} else if (i == 57/* ciskeymanagertoplaceeditpanel */) {
					ciskeymanagertoplaceidx = maintabbedpane.getTabCount();
				} else if (i == 58/* cisbckmtobookeeeditpanel */) {
					cisbckmtobookeeidx = maintabbedpane.getTabCount();
				} else if (i == 59/* cisbckmtorealbookeeeditpanel */) {
					cisbckmtorealbookeeidx = maintabbedpane.getTabCount();
				} else if (i == 60/* cisbcsatobookeeeditpanel */) {
					cisbcsatobookeeidx = maintabbedpane.getTabCount();
				} else if (i == 61/* cisbcsatorealbookeeeditpanel */) {
					cisbcsatorealbookeeidx = maintabbedpane.getTabCount();
				} else if (i == 20/* price rule panel */) {
					priceruleidx = maintabbedpane.getTabCount();
				} else if (i == 21/* pricerule to group panel */) {
					priceruletogroupidx = maintabbedpane.getTabCount();
				} else if (i == 73/* Vouchertype panel */) {
					vouchertypeidx = maintabbedpane.getTabCount();
				} else if (i == 74/* vouchertypetocosttype panel */) {
					vouchertypetocosttypeidx = maintabbedpane.getTabCount();
				} else if (i == 79/* battery panel*/) {
					batteryidx = maintabbedpane.getTabCount();
				} else if (i == 80/* battery to bookee panel*/) {
					batterytobookeeidx = maintabbedpane.getTabCount();
				} else if (i == 81/* battery to realbookee panel*/) {
					batterytorealbookeeidx = maintabbedpane.getTabCount();
				}
				// Slot 24 is excluded from adding; every other non-null slot gets its tab.
				if (i != 24) 
					dep[i].addToTabbedPane(maintabbedpane);

			}
		}
	}

	/**
	 * helper classes
	 */

	public static class OekocatEP extends AllBaseDataPanel {

		/**
		 * Each nested subclass passes exactly one selector, so setSubTitle finds its specific
		 * template instead of the mixed one. OEKOCAT creates the category and category value
		 * panels in slots 22 and 23.
		 */
		public OekocatEP() {
			super(AllBaseDataPanel.OEKOCAT);
		}
	}

	public static class MemberEP extends AllBaseDataPanel {

		public MemberEP() {
			// MEMBER creates only slot 110, so this variant has a single tab and uses the
			// borderless single-panel layout.
			super(AllBaseDataPanel.MEMBER);
		}
	}

	public static class BookeeEP extends AllBaseDataPanel {

		public BookeeEP() {
			// Besides the bookee panels, BOOKEE also brings in the gasoline card, fuel type and
			// battery link panels for bookees.
			super(AllBaseDataPanel.BOOKEE);
		}
	}

	public static class RealBookeeEP extends AllBaseDataPanel {

		public RealBookeeEP() {
			super(AllBaseDataPanel.REALBOOKEE);
		}
	}

	public static class PlaceEP extends AllBaseDataPanel {

		public PlaceEP() {
			super(AllBaseDataPanel.PLACE);
		}
	}

	public static class AddPropEP extends AllBaseDataPanel {

		public AddPropEP() {
			super(AllBaseDataPanel.ADDPROP);
		}
	}

	public static class AttributeEP extends AllBaseDataPanel {

		public AttributeEP() {
			super(AllBaseDataPanel.ATTRIBUTE);
		}
	}

	public static class DiaconfEP extends AllBaseDataPanel {

		public DiaconfEP() {
			super(AllBaseDataPanel.DIACONF);
		}
	}

	public static class PricingEP extends AllBaseDataPanel {

		public PricingEP() {
			super(AllBaseDataPanel.PRICING);
		}
	}

	public static class FixcostEP extends AllBaseDataPanel {

		public FixcostEP() {
			super(AllBaseDataPanel.FIXCOST);
		}
	}

	public static class FilterEP extends AllBaseDataPanel {

		public FilterEP() {
			super(AllBaseDataPanel.FILTER);
		}
	}

	public static class AccsysEP extends AllBaseDataPanel {

		public AccsysEP() {
			super(AllBaseDataPanel.ACCSYS);
		}
	}

	public static class SubscrEP extends AllBaseDataPanel {

		public SubscrEP() {
			super(AllBaseDataPanel.SUBSCR);
		}
	}

	public static class CrossEP extends AllBaseDataPanel {

		public CrossEP() {
			super(AllBaseDataPanel.CROSS);
		}
	}

	public static class QueueEP extends AllBaseDataPanel {

		public QueueEP() {
			// QUEUE alone creates only slot 26. With a single tab, taskqueueidx is recorded, but
			// the enabling check never runs because the tabbed pane is dropped.
			super(AllBaseDataPanel.QUEUE);
		}
	}

	public static class BkgroupEP extends AllBaseDataPanel {

		public BkgroupEP() {
			super(AllBaseDataPanel.BKGROUP);
		}
	}

	public static class MempgEP extends AllBaseDataPanel {

		public MempgEP() {
			super(AllBaseDataPanel.MEMPG);
		}
	}

	public static class GasolineEP extends AllBaseDataPanel {

		public GasolineEP() {
			// GASOLINE creates the card, fuel type, battery and fuel card provider panels plus
			// their bookee and realbookee links, so it always uses the tabbed layout.
			super(AllBaseDataPanel.GASOLINE);
		}
	}

	public static class KeycardEP extends AllBaseDataPanel {

		public KeycardEP() {
			super(AllBaseDataPanel.KEYCARD);
		}
	}

	public static class BookingRemarkPhraseEP extends AllBaseDataPanel {

		public BookingRemarkPhraseEP() {
			super(AllBaseDataPanel.BOOKINGREMARKPHRASE);
		}
	}

	public static class TaskTypeEP extends AllBaseDataPanel {

		public TaskTypeEP() {
			// TASKTYPE creates only slot 77, so this variant also shows its one panel directly
			// without tabs.
			super(AllBaseDataPanel.TASKTYPE);
		}
	}
}
