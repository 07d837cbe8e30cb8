/*
 * Runs the client's base-data models end to end against a StandInServer started for each test from
 * SETTINGS. start opens a WebSocket session and sends the admin's login and password. It puts the
 * session and the returned admin data into the TalkingMap that a DataModelFactoryManager is built
 * on, and each test then takes its models from a factory for provider 1. The helpers drive the
 * models on the Swing event thread as tables and the Save button do, and block on latches until
 * asynchronous loads and saves report back. put and stored write to and read from the server's
 * store directly, to seed rows and check what arrived. stop drains the event thread and the
 * AsyncEventDispatcher before it closes the connector and then the server.
 */
package de.wellenex.ebus.guiclient.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.standin.StandInServer;
import de.wellenex.ebus.standin.StandInSettings;
import de.wellenex.ebus.util.AddPropTypeSymbols;
import de.wellenex.ebus.util.AttributeType;
import de.wellenex.ebus.util.CSVInputReader;
import de.wellenex.ebus.util.CSVOutputWriter;
import de.wellenex.ebus.util.DataState;
import de.wellenex.ebus.util.DynamicDate;
import de.wellenex.ebus.util.TableTypeHolder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The base-data jobs through the client's data models (built by the program's factory manager)
 * against the stand-in, over WebSocket (BoSCaP).
 */
class BaseDataModelsTest {

	/**
	 * Port 0 lets the server choose free ports, which are read back with getWsPort. The single
	 * provider has number 1, which factory, put and stored all use. The single admin carries the
	 * LOGIN and GLOBALADMIN rights, and start sends this admin's login and password.
	 */
	static final String SETTINGS="{\"httpPort\":0,\"wsPort\":0,"
			+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\",\"priceEngine\":300,\"caps\":[1060]}],"
			+"\"admins\":[{\"nr\":1,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1],\"rights\":[\"LOGIN\",\"GLOBALADMIN\"]}]}";

	/**
	 * start creates all four anew for every test; the models reach the server only through sc,
	 * which the manager finds in its map.
	 */
	StandInServer server;
	SessionedServerConnector ssc;
	SessionConnector sc;
	DataModelFactoryManager dmfm;

	@BeforeEach
	void start() throws Exception {
		server=new StandInServer(StandInSettings.of(SETTINGS));
		server.start();
		// The URI is built from the port the server actually bound, since SETTINGS asks for port
		// 0.
		ssc=SessionedServerConnector.forURI("ws://localhost:"+server.getWsPort()+"/api/collective/BoSCaPBridge");
		sc=ssc.openConnection();
		// The result of this first query is not used; the next query sends the admin's login and
		// password from SETTINGS and its result is kept.
		sc.query(10080);
		final Object admindata=sc.query(20140, "anna", "secret").getResult();
		final TalkingMap<String,Object> mcmodel=new TalkingMap<>();
		dmfm=new DataModelFactoryManager(mcmodel);
		// The session and the admin data reach the manager only through this map, under the keys
		// SESSION0 and ADMINDATA.
		mcmodel.put("SESSION0", sc);
		mcmodel.put("ADMINDATA", admindata);
	}

	@AfterEach
	void stop() throws Exception {
		// the server calls a test's models left queued end before the server does
		SwingUtilities.invokeAndWait(() -> {});
		// The empty invokeAndWait above returns only after every event queued before it has run.
		// This latch is queued on the AsyncEventDispatcher behind any pending server calls and
		// counts down once the dispatcher reaches it; await fails the test after 20 seconds.
		final CountDownLatch idle=new CountDownLatch(1);
		AsyncEventDispatcher.invokeLater(idle::countDown);
		await(idle, "server calls left");
		// The connector is closed first, while its server is still running.
		ssc.close();
		server.close();
	}

	/** A new factory for provider 1, built as the frames have it built. */
	DataModelFactory factory() throws Exception {
		// ensureDataModelFactoryAvailability runs the callback once provider 1's factory can be
		// had, and the callback completes the future. get waits up to 20 seconds and throws
		// TimeoutException if the factory does not arrive in time.
		final CompletableFuture<DataModelFactory> f=new CompletableFuture<>();
		dmfm.ensureDataModelFactoryAvailability(1, () -> f.complete(dmfm.getDataModelFactory(1)));
		return f.get(20, TimeUnit.SECONDS);
	}

	/**
	 * Runs the supplier on the Swing event thread and hands its result back through the
	 * AtomicReference. invokeAndWait blocks the test thread until the supplier is done and wraps
	 * anything it throws in an InvocationTargetException.
	 */
	static <T> T edt(final Supplier<T> s) throws Exception {
		final AtomicReference<T> r=new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> r.set(s.get()));
		return r.get();
	}

	static void await(final CountDownLatch l, final String what) throws Exception {
		// The message names what was awaited, so a timeout says which step hung.
		assertTrue(l.await(20, TimeUnit.SECONDS), "timed out: "+what);
	}

	/** Loads the model afresh from the server. */
	static <T extends GenericDataModel> T load(final T m) throws Exception {
		final CountDownLatch done=new CountDownLatch(1);
		SwingUtilities.invokeAndWait(() -> {
			// Clearing the loaded flag makes loadIfNeeded fetch again instead of returning at
			// once. Both calls run in one event-thread task, and the callback counts the latch
			// down once the data has arrived.
			m.setLoaded(false);
			m.loadIfNeeded(done::countDown);
		});
		await(done, "load of "+m.getMydataname());
		return m;
	}

	/** Saves the changed rows as the Save button does and waits for the results. */
	static void save(final GenericDataModel m) throws Exception {
		final CountDownLatch done=new CountDownLatch(1);
		// The listener is registered before save runs, so a datasynced event that fires quickly is
		// not missed.
		m.addPropertyChangeListener("datasynced", e -> done.countDown());
		SwingUtilities.invokeAndWait(m::save);
		await(done, "save of "+m.getMydataname());
	}

	/** Enters a value into a cell of the row, as the table does. */
	static void set(final GenericDataModel m, final Map<String,Object> row, final Object... keyvalues) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// keyvalues alternate column key and value, so its length must be even. For each pair
			// the row's index and the key's column index are looked up, and the value goes through
			// setValueAt. The model therefore applies the same checks as to a typed cell, such as
			// the duplicate-name check.
			for (int i=0;i<keyvalues.length;i+=2) m.setValueAt(keyvalues[i+1], m.getData().indexOf(row), m.getColumnIndex((String)keyvalues[i]));
		});
	}

	static Map<String,Object> add(final GenericDataModel m, final Object... keyvalues) throws Exception {
		// addNew runs on the event thread and returns the new row's map. That map is filled
		// through set and handed back, so later steps can address the row.
		final Map<String,Object> row=edt(m::addNew);
		set(m, row, keyvalues);
		return row;
	}

	/** The model's row of that name. */
	static Map<String,Object> row(final GenericDataModel m, final String name) {
		// Matches on the NAME column only and takes the first hit; if no row matches, orElseThrow
		// raises NoSuchElementException.
		return m.getData().stream().filter(r -> name.equals(r.get("NAME"))).findFirst().orElseThrow();
	}

	int put(final int table, final Object... keyvalues) {
		final Map<String,Object> row=new HashMap<>();
		for (int i=0;i<keyvalues.length;i+=2) row.put((String)keyvalues[i], keyvalues[i+1]);
		// The row goes straight into provider 1's store under the admin's login, without passing
		// through any client model.
		server.store().importRow(1, table, row, "anna");
		final List<Map<String,Object>> rows=server.store().export(1, table, null);
		// Returns the NRINORG of the last exported row, taken to be the one just imported; for
		// example, a second put into BOOKEEGROUP returns the number of that second group.
		return (Integer)rows.getLast().get("NRINORG");
	}

	List<Object> stored(final int table, final String column) {
		final List<Object> ret=new ArrayList<>();
		// WITHDELETED makes the export include deleted rows, so a row marked DELETED still appears
		// here; values come in export order.
		for (final Map<String,Object> r:server.store().export(1, table, Map.of("WITHDELETED", Boolean.TRUE))) ret.add(r.get(column));
		return ret;
	}

	static List<Object> names(final GenericDataModel m) {
		return m.getData().stream().map(r -> r.get("NAME")).toList();
	}

	@Test
	void bookeeGroupsAreAddedChangedDeletedAndShownWithDeleted() throws Exception {
		final BookeeGroupDataModel groups=load(factory().getBookeeGroupDataModel());
		add(groups, "NAME", "Cars");
		add(groups, "NAME", "Vans");
		save(groups);
		assertEquals(List.of("Cars", "Vans"), stored(TableTypeHolder.BOOKEEGROUP, "NAME"));

		set(groups, row(groups, "Cars"), "NAME", "Small cars");
		set(groups, row(groups, "Vans"), "DELETED", Boolean.TRUE);
		save(groups);
		// A plain reload no longer lists the row marked DELETED, although stored would still
		// return it, since stored exports deleted rows.
		assertEquals(List.of("Small cars"), names(load(groups)));
		// "Show deleted" loads with deleted rows
		groups.putLoadingProperty("WITHDELETED", Boolean.TRUE);
		assertEquals(List.of("Small cars", "Vans"), names(load(groups)));
	}

	@Test
	void aNameTakenByAnotherRowTurnsTheRowRedUntilItIsChanged() throws Exception {
		final BookeeGroupDataModel groups=load(factory().getBookeeGroupDataModel());
		add(groups, "NAME", "Cars");
		final Map<String,Object> vans=add(groups, "NAME", "Vans");
		set(groups, vans, "NAME", "Cars");
		// Renaming the second row to the name the first row holds marks it ERROR; giving it a name
		// no other row has brings it back to CHANGED.
		assertEquals(DataState.ERROR, vans.get("_CHNGSTATE"));
		set(groups, vans, "NAME", "Buses");
		assertEquals(DataState.CHANGED, vans.get("_CHNGSTATE"));
		// "Cars" still belongs to the first row
		assertEquals(DataState.ERROR, add(groups, "NAME", "Cars").get("_CHNGSTATE"));
		// a number the server gave on saving is taken as well
		save(groups);
		// After the save the first stored row holds number 1, so a new row that types NRINORG 1
		// clashes even though its name is free.
		assertEquals(DataState.ERROR, add(groups, "NAME", "Trucks", "NRINORG", 1).get("_CHNGSTATE"));
	}

	@Test
	void historyOfACellAndOfARowShowsOldAndNewValues() throws Exception {
		final BookeeGroupDataModel groups=load(factory().getBookeeGroupDataModel());
		add(groups, "NAME", "Cars");
		save(groups);
		// the history joins the entries of one second
		Thread.sleep(1100);
		set(groups, row(groups, "Cars"), "NAME", "Small cars");
		save(groups);

		// what the table's "history of the cell" and "history of the entry" hand the history frame
		for (final String colname:new String[] {"NAME", null}) {
			// getInfoForHistory supplies the model's part of the request; DISTOBJECT adds the
			// externalized row, so the history covers that one row.
			final Map<String,Object> info=groups.getInfoForHistory();
			info.put("DISTOBJECT", groups.getExternalizedMap(row(groups, "Small cars")));
			if (colname!=null) info.put("COLNAME", colname);
			// The history model is built on the event thread and loaded like any other model. Its
			// NAME column lists the old value before the new one, and its last entry carries the
			// login that saved the change.
			final HistoryDataModel history=load(edt(() -> new HistoryDataModel(info)));
			assertEquals(List.of("Cars", "Small cars"), names(history), String.valueOf(colname));
			assertEquals("anna", history.getData().getLast().get("_PERSON"));
		}
	}

	@Test
	void aBookeeIsSavedWithItsGroupAndShowsTheGroupsNameAfterReload() throws Exception {
		// Both groups are seeded in the store. The group model is read below without a load of its
		// own, so the test relies on it holding them once the bookee model has loaded.
		put(TableTypeHolder.BOOKEEGROUP, "NAME", "Cars");
		final int vans=put(TableTypeHolder.BOOKEEGROUP, "NAME", "Vans");
		final DataModelFactory f=factory();
		final BookeeDataModel bookees=load(f.getBookeeDataModel());
		// In the client, BOOKEEGROUP_INR takes the group row's _NR. The store keeps the group's
		// NRINORG in BOOKEEGROUP, so the stored value is compared with the number put returned.
		add(bookees, "NAME", "Sprinter KI-2", "BOOKEEGROUP_INR", row(f.getBookeeGroupDataModel(), "Vans").get("_NR"));
		save(bookees);
		assertEquals(List.of(vans), stored(TableTypeHolder.BOOKEE, "BOOKEEGROUP"));

		// A second factory reads the saved bookee back, and getMapByINr turns its BOOKEEGROUP_INR
		// into the group row, whose NAME must be Vans.
		final DataModelFactory again=factory();
		final Map<String,Object> sprinter=row(load(again.getBookeeDataModel()), "Sprinter KI-2");
		assertEquals("Vans", again.getBookeeGroupDataModel().getMapByINr((Integer)sprinter.get("BOOKEEGROUP_INR")).get("NAME"));
	}

	@Test
	void theNameTheChoosersShowFollowsAChangedNumber() throws Exception {
		final DataModelFactory f=factory();
		// The same steps run for the bookee and the real-bookee model; the model's data name
		// serves as the assertion's message.
		for (final GenericDataModel m:List.<GenericDataModel>of(f.getBookeeDataModel(), f.getRealBookeeDataModel())) {
			final Map<String,Object> polo=add(load(m), "NAME", "Polo", "NRINORG", 2);
			set(m, polo, "NRINORG", 3);
			// COOKEDNAME is built from name and number: NAME Polo with NRINORG changed from 2 to 3
			// gives "Polo (3)". It must therefore be rebuilt on each number change, not kept from
			// when the row was added.
			assertEquals("Polo (3)", polo.get("COOKEDNAME"), m.getMydataname());
		}
	}

	@Test
	void anAdditionalPropertyBecomesAColumnOfItsTable() throws Exception {
		// Saving an additional-property type TYRES for the BOOKEE table makes the next factory's
		// bookee model carry TYRES among its header keys. A value entered in that column is stored
		// under a TYRES column.
		final AddPropTypeDataModel types=load(factory().getAddPropTypeDataModel(true, true));
		add(types, "NAME", "TYRES", "ATABLE", TableTypeHolder.BOOKEE, "ATYPE", AddPropTypeSymbols.STRING, "LABEL", "Tyres");
		save(types);

		final BookeeDataModel bookees=load(factory().getBookeeDataModel());
		assertTrue(List.of(bookees.getHeader()).contains("TYRES"));
		add(bookees, "NAME", "Polo HH-1", "TYRES", "Winter");
		save(bookees);
		assertEquals(List.of("Winter"), stored(TableTypeHolder.BOOKEE, "TYRES"));
	}

	@Test
	void aSelectionListPropertyGetsItsCategoryWhetherItsValuesArriveBeforeOrAfter() throws Exception {
		// A category, one of its values and a COMBO property type that names the category are
		// seeded for REALBOOKEE, linked by the numbers put returns.
		final int category=put(TableTypeHolder.CATEGORY, "NAME", "Vehicle class", "ATABLE", TableTypeHolder.REALBOOKEE);
		put(TableTypeHolder.CATVALUE, "NAME", "Economy", "CATEGORY", category);
		put(TableTypeHolder.ADDPROPTYPE, "NAME", "CLASS", "ATABLE", TableTypeHolder.REALBOOKEE, "ATYPE", AddPropTypeSymbols.COMBO, "CATEGORY", category);

		// values loaded before the table's model is built
		final DataModelFactory f=factory();
		load(f.getCategoryDataModel());
		load(f.getCatvalueDataModel());
		// Factory f loads categories and category values before the real-bookee model is built, so
		// the property's category resolves at once.
		final RealBookeeDataModel before=edt(f::getRealBookeeDataModel);
		assertEquals("Vehicle class", f.getCategoryDataModel().getMapByINr(before.getAddPropTypeList().getFirst().getCategory()).get("NAME"));

		// values arriving after the table was bound: its columns are set up again
		final DataModelFactory g=factory();
		load(g.getCategoryDataModel());
		final RealBookeeDataModel after=edt(g::getRealBookeeDataModel);
		final CountDownLatch restructured=new CountDownLatch(1);
		// A TableModelEvent whose first row is HEADER_ROW signals a structure change, which is how
		// the model reports that its columns were set up again.
		after.addTableModelListener(e -> {
			if (e.getFirstRow()==TableModelEvent.HEADER_ROW) restructured.countDown();
		});
		// Factory g loads the values only after the model exists, and the latch waits for the
		// structure change before the category is checked.
		load(g.getCatvalueDataModel());
		await(restructured, "columns set up again");
		assertEquals("Vehicle class", g.getCategoryDataModel().getMapByINr(after.getAddPropTypeList().getFirst().getCategory()).get("NAME"));
	}

	@Test
	void aCategoryValueSavedOnTheCategoriesScreenKeepsItsBookee() throws Exception {
		final int polo=put(TableTypeHolder.BOOKEE, "NAME", "Polo");
		put(TableTypeHolder.CATEGORY, "NAME", "Colour", "ATABLE", TableTypeHolder.BOOKEE, "ATYPE", 0);
		final DataModelFactory f=factory();
		load(f.getBookeeDataModel());
		load(f.getCategoryDataModel());
		final CategoryToCatvalueDataModel values=load(f.getCategoryToCatvalueDataModel());
		// The value row names its category by the client's _NR, its value by the text "red", and
		// its bookee by ROWINDEX, also a client _NR. The store keeps ROWINDEX as the bookee's
		// NRINORG, which the assertion compares with the number put returned.
		final Map<String,Object> red=add(values, "CATEGORY_INR", row(f.getCategoryDataModel(), "Colour").get("_NR"));
		set(values, red, "CATVALUE_INR", "red", "ROWINDEX", row(f.getBookeeDataModel(), "Polo").get("_NR"), "STARTED", XDate.create(2026, 1, 1, 0, 0, 0));
		save(values);
		assertEquals(List.of(polo), stored(TableTypeHolder.CATEGORYTOCATVALUE, "ROWINDEX"));
	}

	@Test
	void filterVariablesKeepTheirDateAndAreListedByTheirNumber() throws Exception {
		final XDate cutoff=XDate.create(2026, 1, 1, 0, 0, 0);
		final FilterVariableDataModel variables=load(factory().getFilterVariableDataModel());
		// VALUE holds a DynamicDate built from an explicit date. The store must hand back a
		// DynamicDate, not a plain date, and its explicit date must equal the cutoff.
		add(variables, "NAME", "CUTOFF", "TYPE", 1, "VALUE", new DynamicDate(cutoff));
		save(variables);
		final DynamicDate stored=assertInstanceOf(DynamicDate.class, stored(TableTypeHolder.FILTERVARIABLE, "VALUE").getFirst());
		assertEquals(cutoff, stored.getExplicitDate());

		final int nr=(Integer)server.store().export(1, TableTypeHolder.FILTERVARIABLE, null).getFirst().get("NRINORG");
		// getVarList(1) gives the variable as a NumberedString whose number is its NRINORG
		// negated; for example, NRINORG 1 gives (-1, "CUTOFF").
		assertEquals(List.of(new NumberedString(-nr, "CUTOFF")), load(factory().getFilterVariableDataModel()).getVarList(1));
	}

	@Test
	void attributeChoosersOfferTheOrganisationsAttributesOnceTheyArrive() throws Exception {
		// an assignment of each kind, stored as a CSV line sends it
		put(TableTypeHolder.ATTRIBUTETOBOOKEE, "BOOKEE", put(TableTypeHolder.BOOKEE, "NAME", "Polo"), "ATTRIBUTE", AttributeType.DOORS4.id(), "STARTED", XDate.create(2025, 1, 1, 0, 0, 0));
		put(TableTypeHolder.ATTRIBUTETOREALBOOKEE, "REALBOOKEE", put(TableTypeHolder.REALBOOKEE, "NAME", "Polo"), "ATTRIBUTE", AttributeType.DOORS4.id(), "STARTED", XDate.create(2025, 1, 1, 0, 0, 0));
		final DataModelFactory f=factory();
		for (final GenericDataModel m:new GenericDataModel[] {edt(f::getBookeeToAttribDataModel), edt(f::getRealBookeeToAttribDataModel)}) {
			// the screen binds its table before the model loads
			final JTable table=edt(() -> new JTable(m));
			SwingUtilities.invokeAndWait(() -> m.bindToTable(table));
			load(m);
			// The column's editor must be a DefaultCellEditor around a JComboBox; otherwise
			// assertInstanceOf fails with the model's data name.
			final int col=m.getColumnIndex("ATTRIBUTE_INR");
			final Object editor=edt(() -> table.getColumnModel().getColumn(col).getCellEditor());
			final JComboBox<?> combo=assertInstanceOf(JComboBox.class, assertInstanceOf(DefaultCellEditor.class, editor, m.getMydataname()).getComponent());
			// offered by their names, not by their constant names (AIRCONDITION)
			final List<Object> choices=new ArrayList<>();
			for (int i=0;i<combo.getModel().getSize();i++) choices.add(combo.getModel().getElementAt(i));
			assertTrue(choices.containsAll(List.of("Air conditioning", "Access by card", "Android Auto or Apple CarPlay")), choices.toString());
			// a saved row shows its attribute; one chosen anew is stored and shown after reloading
			assertEquals(AttributeType.DOORS4.id(), m.getData().getFirst().get("ATTRIBUTE_INR"), m.getMydataname());
			set(m, m.getData().getFirst(), "ATTRIBUTE_INR", AttributeType.DOORS2.id());
			save(m);
			// mytablesymbol picks this model's store table, so one check serves both the bookee
			// and the real-bookee assignments.
			assertEquals(List.of(AttributeType.DOORS2.id()), stored(m.mytablesymbol, "ATTRIBUTE"), m.getMydataname());
			assertEquals(AttributeType.DOORS2.id(), load(m).getData().getFirst().get("ATTRIBUTE_INR"), m.getMydataname());
			// a new row's attribute is not chosen yet: its cell shows no number
			final int row=m.getData().indexOf(edt(m::addNew));
			// The renderer's component is cast to JLabel, and its text must be empty for a row
			// that has no attribute yet.
			assertEquals("", edt(() -> ((JLabel)table.getCellRenderer(row, col).getTableCellRendererComponent(table, m.getValueAt(row, col), false, false, row, col)).getText()));
		}
	}

	@Test
	void aNewPriceRuleAssignmentIsSaved() throws Exception {
		put(TableTypeHolder.PRICERULE, "NAME", "Day rate");
		put(TableTypeHolder.BOOKEEPRICEGROUP, "NAME", "Standard");
		put(TableTypeHolder.MEMBERPRICEGROUP, "NAME", "Students");
		final DataModelFactory f=factory();
		final PriceRuleToGroupDataModel assignments=load(f.getPriceRuleToGroupDataModel());
		// Each reference is the client _NR of the seeded row in its own model. The assertion reads
		// the stored rule in RULE by its name.
		add(assignments, "PRICERULE_INR", row(f.getPriceRuleDataModel(), "Day rate").get("_NR"),
				"BOOKEEPRICEGROUP_INR", row(f.getBookeePriceGroupDataModel(), "Standard").get("_NR"),
				"MEMBERPRICEGROUP_INR", row(f.getMemberPriceGroupDataModel(), "Students").get("_NR"),
				"STARTED", XDate.create(2026, 1, 1, 0, 0, 0));
		save(assignments);
		assertEquals(List.of("Day rate"), stored(TableTypeHolder.PRICEGROUPTORULE, "RULE"));
	}

	@Test
	void anEndDateClearedInItsCellIsSaved() throws Exception {
		put(TableTypeHolder.PRICERULE, "NAME", "Day rate");
		put(TableTypeHolder.PRICEGROUPTORULE, "RULE", "Day rate", "STARTED", XDate.create(2026, 1, 1, 0, 0, 0), "ENDED", XDate.create(2026, 6, 1, 0, 0, 0));
		final PriceRuleToGroupDataModel assignments=load(factory().getPriceRuleToGroupDataModel());
		// the clearable date editor of ENDED hands the model null, then the table ends the edit
		final int ended=assignments.getColumnIndex("ENDED");
		// Both calls reproduce the editor's sequence: first pseudoSetValueAt with null, then
		// setValueAt with null as the edit ends.
		SwingUtilities.invokeAndWait(() -> assignments.pseudoSetValueAt(null, 0, ended));
		SwingUtilities.invokeAndWait(() -> assignments.setValueAt(null, 0, ended));
		save(assignments);
		// singletonList is used because List.of rejects null elements.
		assertEquals(Collections.singletonList(null), stored(TableTypeHolder.PRICEGROUPTORULE, "ENDED"));
	}

	@Test
	void aDialogTabIsNamedAfterItsDialogAndLabel() throws Exception {
		final int view=put(TableTypeHolder.DIALOGCONFIG, "NAME", "Place view", "BASEDATAELEMENT", TableTypeHolder.PLACE);
		final DataModelFactory f=factory();
		final ConfigTabDataModel tabs=load(f.getConfigTabDataModel());
		final Map<String,Object> tab=add(tabs, "NAME", "main", "DIALOGCONFIG_INR", row(f.getDialogConfigDataModel(), "Place view").get("_NR"), "LABEL", "Main");
		// COOKEDNAME joins the chosen dialog's name and the tab's label with a slash.
		assertEquals("Place view/Main", tab.get("COOKEDNAME"));
		// the positions typed in the table's cells (text) order the dialog's tabs
		set(tabs, tab, "NRINDIALOG", "2");
		add(tabs, "NAME", "contact", "DIALOGCONFIG_INR", row(f.getDialogConfigDataModel(), "Place view").get("_NR"), "LABEL", "Contact", "NRINDIALOG", "1");
		save(tabs);
		// The elements name their tab by its NAME, main or contact, not by its number.
		put(TableTypeHolder.CONFIGELEMENT, "NAME", "street", "DIALOGCONFIG", view, "CONFIGTAB", "main", "TYPE", 1, "NRINTAB", 1);
		put(TableTypeHolder.CONFIGELEMENT, "NAME", "phone", "DIALOGCONFIG", view, "CONFIGTAB", "contact", "TYPE", 1, "NRINTAB", 1);
		// Query 32230 with the dialog's number returns a map whose DIACONF list holds one map per
		// element, each with its TABNAME. contact, at position 1, must come before main, at
		// position 2.
		final List<?> diaconf=(List<?>)((Map<?,?>)f.getSessionConnector().query(32230, view).getResult()).get("DIACONF");
		assertEquals(List.of("contact", "main"), diaconf.stream().map(m -> ((Map<?,?>)m).get("TABNAME")).toList());
	}

	@Test
	void csvTablesAreListedAndABadLineIsReported() throws Exception {
		put(TableTypeHolder.BOOKEEGROUP, "NAME", "Cars");
		// the CSV panels work on a provider session, as the factory's
		final SessionConnector provider=factory().getSessionConnector();
		for (final int listing:new int[] {55000, 55010}) {
			// Both listing queries must include the BOOKEE table; the query number serves as the
			// assertion's message.
			assertTrue(((List<?>)provider.query(listing).getResult()).contains(TableTypeHolder.BOOKEE), String.valueOf(listing));
		}
		final CSVInputReader reader=new CSVInputReader(provider, ".");
		final List<Object> log=new ArrayList<>();
		reader.setLoggingReceiver((hub, message) -> log.add(message));
		// The second line names group Bikes, which does not exist. Only Polo HH-1 is stored, and
		// the log must hold a message that names both that line's bookee and the unknown group.
		reader.handleTable(TableTypeHolder.BOOKEE, new ByteArrayInputStream("NAME;BOOKEEGROUP\nPolo HH-1;Cars\nBike KI-7;Bikes\n".getBytes(StandardCharsets.UTF_8)));
		assertEquals(List.of("Polo HH-1"), stored(TableTypeHolder.BOOKEE, "NAME"));
		assertTrue(log.stream().anyMatch(o -> String.valueOf(o).contains("Bike KI-7") && String.valueOf(o).contains("Bikes")), log.toString());
		// bookee places, whose import the client ends with FINISHIMPORTBOOKEETOPLACE
		put(TableTypeHolder.PLACE, "NAME", "Station");
		log.clear();
		reader.handleTable(TableTypeHolder.BOOKEETOPLACE, new ByteArrayInputStream("BOOKEE;PLACE;STARTED\nPolo HH-1;Station;2026-01-01 10:00\n".getBytes(StandardCharsets.UTF_8)));
		// The log holds exactly one summary line for the one row sent.
		assertEquals(List.of("1 entry sent (records 1 to 1): 1 inserted"), log);

		// a dialog configuration: its tabs and elements name their links by name and number in the export,
		final int places=put(TableTypeHolder.DIALOGCONFIG, "NAME", "Places", "BASEDATAELEMENT", TableTypeHolder.PLACE);
		put(TableTypeHolder.CONFIGTAB, "NAME", "Main", "DIALOGCONFIG", places, "NRINDIALOG", 1);
		put(TableTypeHolder.CONFIGELEMENT, "NAME", "street", "DIALOGCONFIG", places, "CONFIGTAB", "Main", "TYPE", 1, "NRINTAB", 1);
		final Path dir=Files.createTempDirectory("csv");
		final CSVOutputWriter writer=new CSVOutputWriter(provider, dir.toString());
		writer.handleTable(TableTypeHolder.CONFIGELEMENT);
		final List<String> lines=Files.readAllLines(dir.resolve(writer.getFilename(TableTypeHolder.CONFIGELEMENT)+".csv"));
		// Quotes are stripped before splitting. The limit of -1 keeps trailing empty fields, so
		// the line's values stay aligned with the header positions.
		final List<String> head=List.of(lines.get(0).replace("\"", "").split(";")), line=List.of(lines.get(1).replace("\"", "").split(";", -1));
		// The export names the element's dialog and tab by both name and NRINORG. Main of Places
		// was the first tab stored, so its number is 1.
		assertEquals(List.of("Places", String.valueOf(places), "Main", "1"), List.of("dialogconfigname", "dialogconfignrinorg", "configtabname", "configtabnrinorg").stream()
				.map(c -> line.get(head.indexOf(c))).toList(), lines.toString());
		// and a copy, its tab named as the original's, is linked to its own tab by the numbers alone, the names alone and both (as exported)
		final int streets=put(TableTypeHolder.DIALOGCONFIG, "NAME", "Streets", "BASEDATAELEMENT", TableTypeHolder.PLACE);
		// This tab, also named Main, goes into Streets and becomes CONFIGTAB number 2, which the
		// next line addresses by number alone.
		reader.handleTable(TableTypeHolder.CONFIGTAB, new ByteArrayInputStream(("NAME;NRINDIALOG;DIALOGCONFIGNRINORG\nMain;1;"+streets+"\n").getBytes(StandardCharsets.UTF_8)));
		reader.handleTable(TableTypeHolder.CONFIGELEMENT, new ByteArrayInputStream(("NAME;TYPE;NRINTAB;DIALOGCONFIGNRINORG;CONFIGTABNRINORG\nname;1;1;"+streets+";2\n").getBytes(StandardCharsets.UTF_8)));
		// This line links by names only and the next by both names and numbers; all three imported
		// elements must land on the Main tab of Streets.
		reader.handleTable(TableTypeHolder.CONFIGELEMENT, new ByteArrayInputStream("NAME;TYPE;NRINTAB;DIALOGCONFIGNAME;CONFIGTABNAME\nstreet;1;2;Streets;Main\n".getBytes(StandardCharsets.UTF_8)));
		reader.handleTable(TableTypeHolder.CONFIGELEMENT, new ByteArrayInputStream(("NAME;TYPE;NRINTAB;DIALOGCONFIGNAME;DIALOGCONFIGNRINORG;CONFIGTABNAME;CONFIGTABNRINORG\ncity;1;3;Streets;"+streets+";Main;2\n").getBytes(StandardCharsets.UTF_8)));
		final List<?> diaconf=(List<?>)((Map<?,?>)provider.query(32230, streets).getResult()).get("DIACONF");
		// imported without SUBTYPE, they have 0, as the screen Dialog configuration sends them (the configured dialog reads it)
		assertEquals(List.of("name/Main/0", "street/Main/0", "city/Main/0"), diaconf.stream().map(m -> ((Map<?,?>)m).get("NAME")+"/"+((Map<?,?>)m).get("TABNAME")+"/"+((Map<?,?>)m).get("SUBTYPE")).toList());
		// also a line sent as it is (cmdline IMPORTCSV), names alone
		assertTrue(provider.query(55020, "configelement", "NAME;TYPE;NRINTAB;DIALOGCONFIGNAME;CONFIGTABNAME").isPositive());
		// 55020 sends the header, and each 55030 line is then read against it and answered with
		// INSERTED or with an error key.
		assertEquals("INSERTED", provider.query(55030, "zip;1;4;Streets;Main").getResult());
		// but not a tab of that name in another configuration
		put(TableTypeHolder.CONFIGTAB, "NAME", "Side", "DIALOGCONFIG", places, "NRINDIALOG", 2);
		// Side belongs to Places, so looking it up by name from Streets fails with
		// error.referenceunknown.
		assertEquals("error.referenceunknown|CONFIGTAB|Side", provider.query(55030, "lage;1;5;Streets;Side").getResult());
		// The street element of Places sits on tab 1 and the four elements of Streets on tab 2;
		// the refused line adds none.
		assertEquals(List.of(1, 2, 2, 2, 2), stored(TableTypeHolder.CONFIGELEMENT, "CONFIGTABNRINORG"));
	}

	@Test
	void csvImportReadsOnAfterABlankLine() throws Exception {
		put(TableTypeHolder.BOOKEEGROUP, "NAME", "Cars");
		final CSVInputReader reader=new CSVInputReader(factory().getSessionConnector(), ".");
		// The empty line between the two data lines is passed over and reading goes on, so both
		// bookees are stored in file order.
		reader.handleTable(TableTypeHolder.BOOKEE, new ByteArrayInputStream("NAME;BOOKEEGROUP\nPolo HH-1;Cars\n\nGolf HH-2;Cars\n".getBytes(StandardCharsets.UTF_8)));
		assertEquals(List.of("Polo HH-1", "Golf HH-2"), stored(TableTypeHolder.BOOKEE, "NAME"));
	}
}
