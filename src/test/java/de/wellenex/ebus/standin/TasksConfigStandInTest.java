package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.ANDExpr;
import biz.wellenex.quarterback.util.logic.EqualsExpr;
import biz.wellenex.quarterback.util.logic.InExpr;

import de.wellenex.ebus.util.fuelcharge.AbstractFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.FuelChargeImporterFactory;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.JythonScriptTypes;
import de.wellenex.ebus.util.MessageTypeSymbols;
import de.wellenex.ebus.util.RightGroup;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RuleChangeEvent;
import de.wellenex.ebus.util.ScriptTriggeringEvents;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.TaskBinding;
import de.wellenex.ebus.util.TaskPropertySymbols;
import de.wellenex.ebus.util.TaskStatusSymbols;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the tasks and configuration menus against the stand-in, through the requests their screens send. */
class TasksConfigStandInTest extends StandInTestBase {

	@TempDir
	Path exportdir;

	@Override
	String settings() {
		return "{\"httpPort\":0,\"wsPort\":0,\"crossUsageExportDir\":\""+exportdir.toString().replace("\\", "\\\\")+"\","
				+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\"},{\"nr\":2,\"outerNr\":4712,\"name\":\"Sued\"}],"
				+"\"admins\":[{\"nr\":1,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1,2],\"rights\":[\"LOGIN\",\"GLOBALADMIN\"]},"
				+"{\"nr\":2,\"login\":\"nord\",\"password\":\"nord\",\"name\":\"Norbert\",\"homeOrg\":1,\"orgs\":[1],\"rights\":[\"LOGIN\"]}]}";
	}

	@BeforeEach
	void start() throws Exception {
		adminLogin();
		frame=providerFrame(1);
	}

	/** Stores a row into a table of the organisation as the given person; its NRINORG. */
	int put(final int org, final int table, final String person, final Object... keyvalues) {
		final Map<String,Object> row=new HashMap<>();
		for (int i=0;i<keyvalues.length;i+=2) row.put((String)keyvalues[i], keyvalues[i+1]);
		server.store().importRow(org, table, row, person);
		final List<Map<String,Object>> rows=server.store().export(org, table, Map.of("WITHDELETED", Boolean.TRUE));
		return (Integer)rows.get(rows.size()-1).get("NRINORG");
	}

	/** The error key a refused request answers with. */
	static String refusal(final ServerReply reply) {
		assertFalse(reply.type==20, "refused: "+reply.getResult());
		return String.valueOf(reply.getResult());
	}

	static Map<String,Object> task(final String title, final int state, final int queue) {
		return new HashMap<>(Map.of("TITLE", title, "STATE", state, "PRIORITY", 30, "QUEUE", queue, "OWNER", 1, "TYPE", -1, "MESSAGING", 0, "RESUBMISSIONSTATE", 10));
	}

	@SuppressWarnings("unchecked")
	@Test
	void tasksAreListedByFilterChangedWithHistoryAndBound() throws Exception {
		final int queue=put(1, TableTypeHolder.TASKQUEUE, "anna", "NAME", "Service");
		final int car=put(1, TableTypeHolder.BOOKEE, "anna", "NAME", "Car 7");
		final int tyres=(Integer)frame.query(83010, task("Check tyres", TaskStatusSymbols.OPEN, queue)).getResult();
		frame.query(83010, task("Wash car", TaskStatusSymbols.WAIT, queue));
		assertTrue(refusal(frame.queryNE(83010, task(" ", TaskStatusSymbols.OPEN, queue))).contains("error.tasknotitle"));

		final List<Object> open=burst(83030, new InExpr<>("STATE", List.of(TaskStatusSymbols.OPEN)));
		assertEquals(List.of("Check tyres"), open.stream().map(t -> ((Map<String,Object>)t).get("TITLE")).toList());

		final Map<String,Object> done=task("Check tyres", TaskStatusSymbols.DONE, queue);
		done.put("_NR", tyres);
		frame.query(83020, done);
		final List<Map<String,Object>> history=(List<Map<String,Object>>)frame.query(83040, tyres).getResult();
		assertEquals(List.of(TaskStatusSymbols.OPEN, TaskStatusSymbols.DONE), history.stream()
				.filter(h -> h.get("PROPERTY").equals(TaskPropertySymbols.STATE)).map(h -> h.get("VALUE")).toList());

		final EntityReference bookee=new EntityReference(TableTypeHolder.BOOKEE, car, null, null);
		frame.query(83090, tyres, bookee);
		assertTrue(refusal(frame.queryNE(83090, tyres, bookee)).contains("error.taskbindingexists"));
		final List<Object> bound=burst(83030, new ANDExpr(new EqualsExpr("BINDINGTABLETYPE", TableTypeHolder.BOOKEE), new EqualsExpr("BINDINGROWINDEX", car)));
		assertEquals(List.of(tyres), bound.stream().map(t -> ((Map<String,Object>)t).get("_NR")).toList());
		frame.query(83100, tyres, bookee);
		assertTrue(((List<TaskBinding>)frame.query(83110, tyres, false).getResult()).isEmpty());
		final TaskBinding removed=((List<TaskBinding>)frame.query(83110, tyres, true).getResult()).get(0);
		assertEquals("Car 7", removed.getDescription());
		assertNotNull(removed.getRemoved());

		// the task list's search scheme is kept with the admin
		frame.query(32240, "tasksearch", "open+waiting");
		assertEquals("open+waiting", providerFrame(1).query(32250, "tasksearch").getResult());
	}

	@SuppressWarnings("unchecked")
	@Test
	void messageFlagsOfTasksAndOfTheProviderAreKeptPerAdmin() throws Exception {
		final int queue=put(1, TableTypeHolder.TASKQUEUE, "anna", "NAME", "Service");
		frame.query(83070, List.of(new RuleChangeEvent(MessageTypeSymbols.NEWTASK, 1, -1, -1, null, false, 1),
				new RuleChangeEvent(MessageTypeSymbols.NEWTASKONLIST, queue, -1, -1, null, false, 4)));
		assertEquals(2, ((List<RuleChangeEvent>)frame.query(83080).getResult()).size());
		assertTrue(refusal(frame.queryNE(83070, List.of(new RuleChangeEvent(MessageTypeSymbols.NEWTASK, 2, -1, -1, null, false, 1)))).contains("error.notataskmessagerule"));

		frame.query(84020, List.of(new RuleChangeEvent(MessageTypeSymbols.SERVERBOOT, -1, -1, -1, null, false, 1),
				new RuleChangeEvent(MessageTypeSymbols.ACCSYSPROBLEM, 1, -1, -1, null, false, 2)));
		final List<RuleChangeEvent> org=(List<RuleChangeEvent>)frame.query(84010).getResult();
		assertEquals(List.of(MessageTypeSymbols.SERVERBOOT, MessageTypeSymbols.ACCSYSPROBLEM), org.stream().map(r -> r.type).toList());
		assertTrue(refusal(frame.queryNE(84020, List.of(new RuleChangeEvent(MessageTypeSymbols.SERVERBOOT, 1, -1, -1, null, false, 1)))).contains("error.notamessageruleoforg"));
		// a flag of 0 drops the rule
		frame.query(84020, List.of(new RuleChangeEvent(MessageTypeSymbols.ACCSYSPROBLEM, 1, -1, -1, null, false, 0)));
		assertEquals(1, ((List<RuleChangeEvent>)frame.query(84010).getResult()).size());
	}

	@SuppressWarnings("unchecked")
	@Test
	void aNewAdminLogsInWithTheLoginPasswordAndRightsGiven() throws Exception {
		assertTrue(refusal(frame.queryNE(62130, Map.of("NAME", ""))).contains("error.adminnoname"));
		final Map<String,Object> created=(Map<String,Object>)frame.query(62130, Map.of("NAME", "Berta Becker", "EMAIL", "berta@example.invalid")).getResult();
		final int berta=((Number)((Map<String,Object>)created.get("BASE")).get("NR")).intValue();

		assertEquals(40, frame.query(62180, berta, "nord").type);
		assertEquals("nord2", frame.query(62220, "nord").getResult());
		assertEquals(20, frame.query(62180, berta, "berta").type);
		assertTrue(refusal(frame.queryNE(15150, berta, "abc12")).contains("error.invalidadminpassword"));
		frame.query(15150, berta, "Berta#2026");

		final SessionedServerConnector other=connector();
		try {
			final SessionConnector s=other.openConnection();
			s.query(10080);
			assertFalse(s.queryNE(20140, "berta", "Berta#2026").type==30, "no login right yet");
			final RightHandler rights=new RightHandler(berta);
			rights.setRightGroup(RightGroup.LOGIN);
			rights.setRightGroup(1, RightGroup.ADMINBOOK);
			frame.query(62010, rights);
			assertEquals(30, s.query(20140, "berta", "Berta#2026").type);
		} finally {
			other.close();
		}
		final RightHandler stored=(RightHandler)((Map<String,Object>)frame.query(62120, berta).getResult()).get("RIGHTS");
		assertTrue(stored.hasRightGroup(1, RightGroup.ADMINBOOK));
		assertFalse(stored.hasRightGroup(2, RightGroup.ADMINBOOK));
	}

	@SuppressWarnings("unchecked")
	@Test
	void surveillanceSumsTheBookingsEachAdminMade() throws Exception {
		final XDate day=XDate.create();
		final int member=put(1, TableTypeHolder.MEMBER, "anna", "NRINORG", 1, "NAME", "Meier");
		final int b1=put(1, TableTypeHolder.BOOKING, "nord", "MEMBER", member, "BOOKINGSTATE", 3200, "START", day, "END", day);
		put(1, TableTypeHolder.BOOKING, "nord", "MEMBER", member, "BOOKINGSTATE", 3200, "START", day, "END", day);
		put(1, TableTypeHolder.BOOKING, "anna", "MEMBER", member, "BOOKINGSTATE", 3200, "START", day, "END", day);
		put(1, TableTypeHolder.BOOKING, "nord", "NRINORG", b1, "BOOKINGSTATE", 2200);
		final XDate from=day.builder().sub(XDate.onehour).build(), to=day.builder().add(XDate.onehour).build();

		final Map<Object,Object> sums=new HashMap<>();
		for (final Object o:burst(73550, from, to)) sums.put(((Map<String,Object>)o).get("P_ADMINNAME"), ((Map<String,Object>)o).get("COUNT"));
		assertEquals(Map.of("Norbert", 2, "Anna", 1), sums);
		assertEquals(3, burst(73540, 2, from, to, -1).size(), "booked twice, one state change");
		assertTrue(refusal(frame.queryNE(73550, to, from)).contains("error.period"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void providerPropertiesAreDescribedAndStored() throws Exception {
		put(1, TableTypeHolder.BILLTYPE, "anna", "NAME", "Invoice");
		final Map<String,Object> billtype=((List<Map<String,Object>>)frame.query(78150).getResult()).get(0);
		assertEquals(billtype.get("NRINORG"), billtype.get("NR"), "the editor offers the bill types by both numbers");
		final String xml=(String)frame.query(77190).getResult();
		final java.util.regex.Matcher m=java.util.regex.Pattern.compile("PROP=\"([^\"]+)\"").matcher(xml);
		assertTrue(m.find());
		final Properties p=new Properties();
		p.setProperty(m.group(1), "DE");
		frame.query(77150, p);
		assertEquals("DE", server.getProviderProperties(1).getProperty(m.group(1)));
		p.setProperty("no.such.property", "x");
		assertTrue(refusal(frame.queryNE(77150, p)).contains("error.unknownproperty"));
	}

	@Test
	void fuelMappingIsStoredAmongTheProviderPropertiesWhereTheInvoiceImportReadsIt() throws Exception {
		final int diesel=put(1, TableTypeHolder.FUELTYPE, "anna", "NAME", "Diesel");
		String key=null;
		for (final AbstractFuelChargeImporter ai:FuelChargeImporterFactory.getImporterInstances(Locale.getDefault())) {
			if (ai.includeInPropertiesXML() && !ai.getPropertyKeys().isEmpty()) key=ai.getPropertyKeys().iterator().next();
		}
		assertNotNull(key);
		final Properties mapping=new Properties();
		mapping.setProperty(key, String.valueOf(diesel));
		frame.query(74090, mapping);
		assertEquals(String.valueOf(diesel), ((Properties)frame.query(74080).getResult()).getProperty(key));
		assertEquals(String.valueOf(diesel), server.getProviderProperties(1).getProperty(key));

		mapping.setProperty(key, "99");
		assertTrue(refusal(frame.queryNE(74090, mapping)).contains("error.unknownfueltype"));
		mapping.clear();
		mapping.setProperty("no.such.article", String.valueOf(diesel));
		assertTrue(refusal(frame.queryNE(74090, mapping)).contains("error.unknownfuelarticle"));
	}

	@Test
	void crossUsageExportWritesTheDocumentAndLogsIt() throws Exception {
		put(1, TableTypeHolder.MEMBER, "anna", "NRINORG", 7, "NAME", "Meier", "PRENAME", "Max");
		frame.query(90000, Map.of("TARGETORGNR", 2, "CUSTNRINORG", 7));
		@SuppressWarnings("unchecked")
		final Map<String,Object> entry=(Map<String,Object>)frame.query(90030).getResult();
		assertEquals(Boolean.TRUE, entry.get("OK"));
		assertEquals(2, entry.get("RECORDS"), "the customer and its driver, as the partner reads them");
		assertTrue(Files.readString(Path.of((String)entry.get("RESPONSEBODY"))).contains("<name>Meier</name>"));
		assertEquals(1, frame.query(90030).getResult());

		assertTrue(refusal(frame.queryNE(90000, Map.of("TARGETORGNR", 2, "CUSTNRINORG", 99))).contains("error.nocustomertoexport"));
		assertEquals(0, frame.query(90030).getResult(), "a refused export ends its log");
	}

	@Test
	void crossUsageCostTypesArePairedWithOwnOnes() throws Exception {
		final int hourly=put(2, TableTypeHolder.COSTTYPE, "anna", "NAME", "Hourly fee");
		final int ride=put(1, TableTypeHolder.COSTTYPE, "anna", "NAME", "Ride costs");
		final int source=2*100000+hourly;
		assertTrue(frame.query(77350).getResult().toString().contains("Hourly fee"));
		frame.query(77380, new QuickIntArray(new int[] {source, ride}));
		assertEquals(List.of(source, ride), ((QuickIntArray)frame.query(77360).getResult()).asList());
		assertTrue(refusal(frame.queryNE(77380, new QuickIntArray(new int[] {source, 99}))).contains("error.unknowncrossusagetarget"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void crossUsageBookeeTypesArePairedWithOwnOnesTheProviderStillHas() throws Exception {
		final int van=put(2, TableTypeHolder.BOOKEETYPE, "anna", "NAME", "Transporter");
		final int small=put(1, TableTypeHolder.BOOKEETYPE, "anna", "NAME", "Small car");
		final int gone=put(1, TableTypeHolder.BOOKEETYPE, "anna", "NAME", "Old type");
		server.store().importRow(1, TableTypeHolder.BOOKEETYPE, new HashMap<>(Map.of("NRINORG", gone, "DELETED", Boolean.TRUE)), "anna");
		final List<Map<String,Object>> own=(List<Map<String,Object>>)frame.query(77164).getResult();
		assertEquals(List.of(small), own.stream().map(m -> m.get("_NR")).toList());
		assertEquals("Small car", own.get(0).get("NAME"));
		final int source=2*100000+van;
		assertEquals(List.of(new NumberedString(2, "Sued"), List.of(new NumberedString(source, "Transporter"))), frame.query(77390).getResult());
		frame.query(77420, new QuickIntArray(new int[] {source, small}));
		assertEquals(List.of(source, small), ((QuickIntArray)frame.query(77400).getResult()).asList());
	}

	@SuppressWarnings("unchecked")
	@Test
	void orphanedTripDataOfThePeriodAndItsDetails() throws Exception {
		put(1, TableTypeHolder.MEMBER, "anna", "NRINORG", 1, "NAME", "Meier");
		final int inside=put(1, TableTypeHolder.ORPHANEDTRIPDATA, "anna", "MEMBER", 1, "USESTART", XDate.create(2026, 12, 12, 8, 0, 0), "STARTKM", 100, "ENDKM", 142);
		put(1, TableTypeHolder.ORPHANEDTRIPDATA, "anna", "USESTART", XDate.create(2026, 12, 20, 8, 0, 0));
		final List<Object> rows=burst(70180, Map.of("START", XDate.create(2026, 12, 11, 0, 0, 0), "END", XDate.create(2026, 12, 15, 0, 0, 0)));
		assertEquals(1, rows.size());
		assertEquals(42, ((Map<String,Object>)rows.get(0)).get("DRIVENKM"));
		assertTrue(((String)frame.query(70190, inside).getResult()).contains("Meier"));
		assertTrue(refusal(frame.queryNE(70180, Map.of("START", XDate.create(2026, 12, 15, 0, 0, 0), "END", XDate.create(2026, 12, 11, 0, 0, 0)))).contains("error.period"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void xmlDocumentsKeepVersionsAndTariffsAreChecked() throws Exception {
		final int tariff=put(1, TableTypeHolder.XML, "anna", "NAME", "Tariff standard", "TYPE", 20);
		final String v1="<tarifs><tarif value=\"2.5\" type=\"ABSOLUTE\" operator=\"EQUAL\"/></tarifs>";
		assertEquals(1, frame.query(59030, tariff, Map.of("SOURCECODE", v1, "COMMENT", "first")).getResult());
		assertEquals(2, frame.query(59030, tariff, Map.of("SOURCECODE", v1.replace("2.5", "3"))).getResult());
		assertEquals(2, burst(59050, tariff).size());
		assertEquals(v1, ((Map<String,Object>)frame.query(59020, tariff, 1).getResult()).get("SOURCECODE"));
		assertTrue(refusal(frame.queryNE(59030, tariff, Map.of("SOURCECODE", "<tarifs><tarif value=\"1\"/></tarifs>"))).contains("error.invalidtariffxml"));
		assertTrue(refusal(frame.queryNE(59030, tariff, Map.of("SOURCECODE", "<tarifs/>"))).contains("error.notariffinxml"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void scriptsHaveSourcesDefaultsEventsAndRuns() throws Exception {
		final int cleanup=put(1, TableTypeHolder.SCRIPT, "anna", "NAME", "Cleanup", "ENGINE", 2, "TYPE", JythonScriptTypes.SERVERCALLABLE);
		final int km=put(1, TableTypeHolder.SCRIPT, "anna", "NAME", "Km price", "ENGINE", 1, "TYPE", JythonScriptTypes.RIDEPRICING);
		final int recount=put(1, TableTypeHolder.SCRIPT, "anna", "NAME", "Recount", "ENGINE", 2, "TYPE", JythonScriptTypes.SERVERCALLABLEANDBACKGROUND);
		frame.query(57040, cleanup, Map.of("SOURCECODE", "println 'v1'"));
		assertEquals(2, frame.query(57040, cleanup, Map.of("SOURCECODE", "println 'v2'")).getResult());
		assertEquals("println 'v2'", ((Map<String,Object>)frame.query(57030, cleanup, -1).getResult()).get("SOURCECODE"));

		frame.query(57100, JythonScriptTypes.RIDEPRICING, km);
		assertEquals(km, ((NumberedString)frame.query(57090, JythonScriptTypes.RIDEPRICING).getResult()).getNr());
		assertTrue(refusal(frame.queryNE(57100, JythonScriptTypes.RIDEPRICING, cleanup)).contains("error.scriptofotherpurpose"));

		frame.query(57120, List.of(Map.of("EVENT", ScriptTriggeringEvents.BOOKINGFINISHED, "SCRIPTNRINORG", cleanup)));
		assertEquals(List.of(Map.of("EVENT", ScriptTriggeringEvents.BOOKINGFINISHED, "SCRIPTNRINORG", cleanup)), frame.query(57110).getResult());

		assertEquals(List.of("Cleanup", "Recount"), ((List<Map<String,Object>>)frame.query(58500).getResult()).stream().map(s -> s.get("NAME")).toList());
		final Map<String,Object> run=(Map<String,Object>)frame.query(58510, cleanup, Map.of("PARAM1", "2026-12-01", "PARAM2", "")).getResult();
		assertEquals("Run 1 of Cleanup (version 2) recorded with 1 parameter(s).", run.get("RESULT"));
		assertTrue(((String)run.get("PROTOCOL")).contains("PARAM1 = 2026-12-01"));
		assertTrue(refusal(frame.queryNE(58510, recount, Map.of())).contains("error.scriptwithoutsource"));
		assertTrue(refusal(frame.queryNE(58510, km, Map.of())).contains("error.scriptnotexecutable"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void promotionCodesAreCheckedAndStoredWithNumbersAndFlags() throws Exception {
		final Map<String,Object> summer=new HashMap<>(Map.of("CODE", "SUMMER5", "VALUE", "5,50", "CURRENCY", "eur", "MULTIPLE", "yes", "NEWCUSTOMERONLY", "no"));
		final Map<String,Object> welcome=new HashMap<>(Map.of("CODE", "WELCOME10", "VALUE", "ten"));
		final Map<String,Object> twice=new HashMap<>(Map.of("CODE", "summer5", "VALUE", 3));
		final Map<String,Object> result=(Map<String,Object>)frame.query(120200, List.of(summer, welcome, twice)).getResult();
		assertEquals(1, result.get("INSERTED"));
		assertEquals(2, result.get("ERRORS"));
		final List<Object> results=(List<Object>)result.get("RESULTS");
		assertTrue(results.get(1).toString().contains("error.promotioncode.value"));
		assertTrue(results.get(2).toString().contains("error.promotioncode.codeinuse"));

		final Map<String,Object> stored=(Map<String,Object>)burst(120210).get(0);
		assertEquals(5.5, stored.get("VALUE"));
		assertEquals("EUR", stored.get("CURRENCY"));
		assertEquals(Boolean.TRUE, stored.get("MULTIPLE"));
		assertEquals(Boolean.FALSE, stored.get("NEWCUSTOMERONLY"));
	}
}
