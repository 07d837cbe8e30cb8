package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.CISModemState;
import de.wellenex.ebus.util.CronSchedulerState;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.OrgCapSymbols;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.PhoneBillEvaluator;
import de.wellenex.ebus.util.PhoneBillTypes;
import de.wellenex.ebus.util.RuleChangeEvent;
import de.wellenex.ebus.util.TableTypeHolder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of the info-and-settings menu against the stand-in, through the requests their screens send. */
class InfoSettingsStandInTest extends StandInTestBase {

	/**
	 * Tests read these values back. The outer numbers 4711 and 4712 show up as ORGOUTERNR and
	 * BOOKEEORGOUTERNR. The CIS version [2,4,0] shows up in the server info. ASYNC and priority 7
	 * are the cron start state. Task B, with one time, gets a NEXTRUN; task C, with an empty
	 * TIMES, gets none. North and DEFAULTBINDPORT 7010 appear in the telephony lists, and admin nr
	 * 3 is the receiver of message rules.
	 */
	static final String SETTINGS="{\"httpPort\":0,\"wsPort\":0,"
			+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\",\"abbrev\":\"N\"},{\"nr\":2,\"outerNr\":4712,\"name\":\"Sued\"}],"
			+"\"admins\":[{\"nr\":3,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1,2],\"rights\":[\"LOGIN\",\"GLOBALADMIN\"]}],"
			+"\"accessSystems\":[{\"NAME\":\"CIS\",\"INFO\":{\"VERSION\":[2,4,0],\"DESCRIPTION\":\"gateway\"}}],"
			+"\"cronScheduler\":{\"startMode\":\"ASYNC\",\"priority\":7,\"tasks\":[{\"CLASS\":\"a.B\",\"NAME\":\"B\",\"TIMES\":[\"03:00\"]},{\"CLASS\":\"a.C\",\"NAME\":\"C\",\"TIMES\":[]}]},"
			+"\"telephony\":{\"defaults\":{\"DEFAULTBINDPORT\":7010},\"servers\":[{\"NAME\":\"North\",\"CUCMSERVER\":\"n.invalid\",\"CUCMPORT\":7000,\"ACTIVE\":true,\"CAPABILITIES\":3}]}}";

	@Override
	String settings() {
		return SETTINGS;
	}

	/**
	 * Runs the base class's adminLogin before each test, so every test starts after the admin
	 * login.
	 */
	@BeforeEach
	void start() throws Exception {
		adminLogin();
	}

	/** A second connection logged in as anna with the password; its login reply. */
	ServerReply login(final String password) throws Exception {
		// A connector of its own, so this login leaves the test's sessions untouched; finally
		// closes it even when a query throws, and the reply is already in hand by then.
		final SessionedServerConnector other=connector();
		try {
			final SessionConnector s=other.openConnection();
			// Sent before the login request 20140 on the same connection, the order this helper
			// keeps.
			s.query(10080);
			return s.query(20140, "anna", password);
		} finally {
			other.close();
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	void statisticsCountBookeesMembersAndBookingsOfTheRange() throws Exception {
		// Rows are put in dependency order, because later rows name earlier ones. Bookee Golf
		// names group Cars, the link names HH-1 and Golf, and the member link names member 100.
		put(1, TableTypeHolder.BOOKEEGROUP, "NAME", "Cars");
		put(1, TableTypeHolder.BOOKEE, "NAME", "Golf", "BOOKEEGROUP", "Cars", "STARTED", XDate.create(2025, 1, 1, 0, 0, 0));
		put(1, TableTypeHolder.BOOKEE, "NAME", "Van", "STARTED", XDate.create(2025, 6, 1, 0, 0, 0));
		put(1, TableTypeHolder.REALBOOKEE, "NAME", "HH-1");
		put(1, TableTypeHolder.REALBOOKEETOBOOKEE, "REALBOOKEE", "HH-1", "BOOKEE", "Golf");
		put(1, TableTypeHolder.MEMBER, "NRINORG", 100, "NAME", "Max");
		put(1, TableTypeHolder.MEMBERTOBOOKEEGROUP, "MEMBERNRINORG", 100, "BOOKEEGROUP", "Cars");
		put(1, TableTypeHolder.BOOKING, "BOOKEE", "Golf", "START", XDate.create(2025, 3, 1, 8, 0, 0), "END", XDate.create(2025, 3, 1, 9, 0, 0),
				"BOOKINGSTATE", 3200, "ASSTATE", 144, "BOOKERNAME", "anna");
		put(1, TableTypeHolder.BOOKING, "BOOKEE", "Golf", "START", XDate.create(2025, 3, 2, 8, 0, 0), "END", XDate.create(2025, 3, 2, 9, 0, 0),
				"BOOKINGSTATE", 3200, "BOOKERNAME", "max");
		put(1, TableTypeHolder.BOOKING, "BOOKEE", "Van", "START", XDate.create(2024, 3, 2, 8, 0, 0), "END", XDate.create(2024, 3, 2, 9, 0, 0),
				"BOOKINGSTATE", 3200, "BOOKERNAME", "max");
		final SessionConnector f=workFrame();
		assertEquals(20, f.query(22030).type);
		// The range runs from 2025-02-01 to 2025-07-01. Golf started before it, giving
		// BEGINBOOKEES 1. Van started inside it, giving ENDBOOKEES 2. The two March 2025 bookings
		// by anna and by max give ADMIN 1 and SELF 1. The 2024 booking lies outside the range and
		// is not counted.
		final List<Map<String,Object>> stats=(List<Map<String,Object>>)f.query(63000, XDate.create(2025, 2, 1, 0, 0, 0), XDate.create(2025, 7, 1, 0, 0, 0)).getResult();
		// One entry per provider of SETTINGS, with Nord first.
		assertEquals(2, stats.size());
		final Map<String,Object> nord=stats.get(0);
		assertEquals(4711, nord.get("ORGOUTERNR"));
		assertEquals(1, nord.get("BEGINBOOKEES"));
		assertEquals(2, nord.get("ENDBOOKEES"));
		// Golf has a real bookee linked and Van has none, so the 2 bookees at the end split 1 and
		// 1.
		assertEquals(1, nord.get("ENDWITHRBBOOKEES"));
		assertEquals(1, nord.get("ENDWITHOUTRBBOOKEES"));
		assertEquals(List.of(1, 1), ((List<Map<String,Object>>)nord.get("ENDMEMBERS")).stream().map(m -> m.get("COUNT")).toList());
		assertEquals(Map.of("ADMIN", 1, "SELF", 1), nord.get("BOOKINGSUMS"));
		// Matches the single booking in the range that carries an ASSTATE.
		assertEquals(1, nord.get("AS_CONNIFINISH"));
		// the screen checks the dates itself; the server refuses a reversed range
		assertEquals(new ServerReply(70, "error.startafterend"), f.query(63000, XDate.create(2025, 7, 1, 0, 0, 0), XDate.create(2025, 2, 1, 0, 0, 0)));
	}

	@SuppressWarnings("unchecked")
	@Test
	void serverInfoListsTheAccessSystemsOfTheSettings() throws Exception {
		// Asked on the base connection sc, not on a work frame; the list mirrors accessSystems in
		// SETTINGS.
		final List<Map<String,Object>> as=(List<Map<String,Object>>)((Map<String,Object>)sc.query(10060).getResult()).get("ACCESSSYS");
		assertEquals("CIS", as.get(0).get("NAME"));
		assertEquals(List.of(2, 4, 0), ((Map<String,Object>)as.get(0).get("INFO")).get("VERSION"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void accessSystemMonitorListsTheBookingsAroundNow() throws Exception {
		final long now=System.currentTimeMillis();
		put(1, TableTypeHolder.BOOKEE, "NAME", "Golf");
		put(2, TableTypeHolder.BOOKEE, "NAME", "Polo");
		// All times are relative to now. With these filters the list holds two bookings: the
		// running Golf one and the Polo one starting in three hours, inside the six-hour
		// STARTADVANCE. The booking that ended 29 hours ago and the running one with ASSTATE 0 are
		// left out.
		put(1, TableTypeHolder.BOOKING, "BOOKEE", "Golf", "START", XDate.create(now-3600_000), "END", XDate.create(now+3600_000), "BOOKINGSTATE", 3200, "ASSTATE", 136);
		put(2, TableTypeHolder.BOOKING, "BOOKEE", "Polo", "START", XDate.create(now+3*3600_000), "END", XDate.create(now+4*3600_000), "BOOKINGSTATE", 3200, "ASSTATE", 140);
		put(1, TableTypeHolder.BOOKING, "BOOKEE", "Golf", "START", XDate.create(now-30*3600_000), "END", XDate.create(now-29*3600_000), "BOOKINGSTATE", 3200, "ASSTATE", 144);
		put(1, TableTypeHolder.BOOKING, "BOOKEE", "Golf", "START", XDate.create(now-3600_000), "END", XDate.create(now+3600_000), "BOOKINGSTATE", 3200, "ASSTATE", 0);
		final SessionConnector f=workFrame();
		final List<Object> all=burst(f, 37030, List.of("WITHNONE", false, "RUNNINGONLY", false, "STARTADVANCE", XDate.sixhours, "STARTDELAY", XDate.twohours), null);
		assertEquals(2, all.size());
		final Map<String,Object> first=(Map<String,Object>)all.get(0);
		// The first entry is the running Golf booking of provider 4711, the first booking put
		// there.
		assertEquals(List.of(4711, 1, true, "Golf"), List.of(first.get("BOOKEEORGOUTERNR"), first.get("SEQINORG"), first.get("HISTORYLEAD"), first.get("BOOKEENAME")));
		assertEquals(4712, ((Map<String,Object>)all.get(1)).get("BOOKEEORGOUTERNR"));
		// With RUNNINGONLY true the Polo booking, which starts in three hours, drops out, leaving
		// 1.
		assertEquals(1, burst(f, 37030, List.of("WITHNONE", false, "RUNNINGONLY", true, "STARTADVANCE", XDate.sixhours, "STARTDELAY", XDate.twohours), null).size());
		assertNotNull(first.get("CHANGED"));
		// sent again from the monitor, whose session works on no provider: each booking's provider by its outer number
		assertEquals(20, f.query(36060, List.of(List.of(4712, 1), List.of(4711, 1))).type);
		// The resend for (4712, 1) lands in provider 2's store, and the one for (4711, 1) lands in
		// provider 1's store.
		assertEquals("RESENDTOCIS", server.store().export(2, TableTypeHolder.ACCESSSYSTEMREQUEST, null).getFirst().get("COMMAND"));
		assertEquals(1, server.store().export(1, TableTypeHolder.ACCESSSYSTEMREQUEST, null).size());
		// An outer number no provider has is refused with error.noorgright.
		assertEquals(new ServerReply(70, "error.noorgright|4800"), f.query(36060, List.of(List.of(4800, 1))));
		// the same list in the booking frame's session (bound to the home provider)
		final SessionConnector book=workFrame();
		// Bound to the home provider, this session still lists both providers' bookings and may
		// resend to provider 2, which then holds its second request.
		assertEquals(20, book.query(22010).type);
		assertEquals(2, burst(book, 37030, List.of("WITHNONE", false, "RUNNINGONLY", false, "STARTADVANCE", XDate.sixhours, "STARTDELAY", XDate.twohours), null).size());
		assertEquals(20, book.query(36060, List.of(List.of(4712, 1))).type);
		assertEquals(2, server.store().export(2, TableTypeHolder.ACCESSSYSTEMREQUEST, null).size());
	}

	/** Uploads a bank code file the way BankCodesUploadFrame does (83350, 601 parts, 602). */
	ServerReply upload(final SessionConnector f, final String content) throws Exception {
		// The upload is opened with the locale, fed in chunks, then finished with 602, whose reply
		// is returned unchecked for the caller to assert.
		assertEquals(20, f.query(83350, Locale.GERMANY).type);
		final byte[] bytes=content.getBytes(StandardCharsets.UTF_8);
		// Sends 16-byte chunks. The first test's 82-byte file goes as five full chunks and one of
		// 2 bytes; Math.min keeps the last chunk inside the array.
		for (int i=0;i<bytes.length;i+=16) {
			f.query(601, new Object[] {java.util.Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i+16))});
		}
		return f.query(602);
	}

	@Test
	void uploadedBankCodesAreFoundByCodeIbanAndBic() throws Exception {
		final SessionConnector f=workFrame();
		// The reply 2 counts the bank rows; the header line is not counted.
		assertEquals(new ServerReply(20, 2), upload(f, "BANKCODE;BIC;BANKNAME\n37040044;COBADEFFXXX;Commerzbank\n10020030;NORDDEB1;Nordbank\n"));
		assertEquals(20, f.query(79300).type);
		assertEquals(new ServerReply(20, "Nordbank"), f.query(79310, "10020030"));
		// 79314 and 79313 answer type 50 for a usable IBAN or BIC. The other test shows type 60
		// for rejected ones.
		assertEquals(50, f.query(79314, "DE89370400440532013000").type);
		assertEquals(new ServerReply(20, "Commerzbank"), f.query(79317, "DE89370400440532013000"));
		assertEquals(50, f.query(79313, "COBADEFF").type);
		// The 8-character BIC finds the bank stored as COBADEFFXXX, and on the next line the
		// 11-character NORDDEB1XXX finds NORDDEB1, so both forms match.
		assertEquals(new ServerReply(20, "Commerzbank"), f.query(79315, "COBADEFF"));
		assertEquals(new ServerReply(20, "Nordbank"), f.query(79315, "NORDDEB1XXX"));
	}

	@Test
	void badBankCodeFilesAndLookupsAreRefused() throws Exception {
		final SessionConnector f=workFrame();
		// Only Nordbank is uploaded here, so the Commerzbank IBAN below is a valid IBAN whose bank
		// is unknown.
		upload(f, "BANKCODE;BIC;BANKNAME\n10020030;NORDDEB1;Nordbank\n");
		// a file without the header is refused, an aborted upload changes nothing; the banks stay
		assertEquals(new ServerReply(70, "error.bankcodesnoheader"), upload(f, "10020030 Somebank\n"));
		assertEquals(20, f.query(83350, Locale.GERMANY).type);
		f.query(601, new Object[] {"BANKCODE;BIC;BANKNAME\n".getBytes(StandardCharsets.UTF_8)});
		// 603 aborts an upload after one chunk; the lookup that follows shows the earlier bank
		// list is still in place.
		assertEquals(20, f.query(603).type);
		assertEquals(new ServerReply(20, "Nordbank"), f.query(79310, "10020030"));
		assertEquals(new ServerReply(70, "error.unknownbankcode|99999999"), f.query(79310, "99999999"));
		// An empty bank code is quoted as "" in the error text.
		assertEquals(new ServerReply(70, "error.unknownbankcode|\"\""), f.query(79310, ""));
		// The IBAN differs from the valid one only in its last digit, so it is refused both as a
		// check (60) and as a lookup.
		assertEquals(60, f.query(79314, "DE89370400440532013001").type);
		assertEquals(new ServerReply(70, "error.invalidiban|DE89370400440532013001"), f.query(79317, "DE89370400440532013001"));
		assertEquals(new ServerReply(70, "error.unknownbankforiban|DE89370400440532013000"), f.query(79317, "DE89370400440532013000"));
		// Four characters are too short for a BIC, so the check answers 60.
		assertEquals(60, f.query(79313, "COBA").type);
	}

	@SuppressWarnings("unchecked")
	@Test
	void ownPasswordChangedAndTakenAtTheNextLogin() throws Exception {
		final SessionConnector f=workFrame();
		// The old password must match before the change; after it, the voice PIN request below
		// already authenticates with neu123.
		assertEquals(new ServerReply(70, "error.wrongpassword"), f.query(28000, "wrong", "neu123"));
		assertEquals(20, f.query(28000, "secret", "neu123").type);
		// voice PIN and telephone password only where a provider offers them
		assertEquals(60, f.query(70050).type);
		assertEquals(new ServerReply(70, "error.notallowed"), f.query(28020, "neu123", "4711"));
		final SessionConnector o=workFrame();
		assertEquals(20, o.query(22040).type);
		assertEquals(20, o.query(60030, 2, Map.of("WITHVOICEPIN", true)).type);
		assertEquals(50, f.query(70050).type);
		assertEquals(new ServerReply(70, "error.voicepinnotdigits"), f.query(28020, "neu123", "12ab"));
		assertEquals(20, f.query(28020, "neu123", "4711").type);
		assertEquals(new ServerReply(70, "error.invalidmailaddress|anna-at-x"), f.query(28030, "anna-at-x", null));
		assertEquals(20, f.query(28030, "anna@x.example", null).type);
		assertEquals(Map.of("MAIL", "anna@x.example"), f.query(28040).getResult());
		// The old password now fails (70), while the new one gets a login reply of type 30.
		assertEquals(70, login("secret").type);
		assertEquals(30, login("neu123").type);
	}

	@SuppressWarnings("unchecked")
	@Test
	void providerCreatedAndEditedIsOfferedAtTheNextLogin() throws Exception {
		final SessionConnector f=workFrame();
		assertEquals(20, f.query(22040).type);
		assertEquals("Nord", ((Map<String,Object>)((Map<String,Object>)f.query(60100, 1).getResult()).get("BASE")).get("NAME"));
		// The edit reply carries the stored provider, so the new CITY is read straight from it.
		assertEquals("Hamburg", ((Map<String,Object>)f.query(60020, 1, Map.of("NR", 1, "NAME", "Nord", "CITY", "Hamburg")).getResult()).get("CITY"));
		final Map<String,Object> handle=(Map<String,Object>)f.query(60030, 1, Map.of("ABBREV", "CSN", "CIS", true, "WITHMEMBERS", false, "WITHVOICEPIN", true)).getResult();
		assertEquals(List.of(true, false, "CSN"), List.of(handle.get("CIS"), handle.get("WITHMEMBERS"), handle.get("ABBREV")));
		// The new provider gets NR 3, after providers 1 and 2 of SETTINGS.
		final Map<String,Object> created=(Map<String,Object>)f.query(60040, 4720, Map.of("NAME", "West", "CITY", "Koeln")).getResult();
		assertEquals(3, created.get("NR"));
		assertEquals(new ServerReply(70, "error.orgouternrexists|4711"), f.query(60040, 4711, Map.of("NAME", "Again")));
		assertEquals(new ServerReply(70, "error.orgnamemissing"), f.query(60040, 4730, Map.of("CITY", "Bonn")));
		// A fresh login shows the new provider West, the CIS and VOICEPIN capabilities set through
		// 60030, and WITHMEMBERS false.
		final Map<String,Object> admindata=(Map<String,Object>)login("secret").getResult();
		assertTrue(((List<?>)admindata.get("ADMINORGDATA")).contains(new NumberedString(3, "West", 4720)));
		assertTrue(((OrgCapabilities)admindata.get("ORGCAPABILITIES")).hasCap(1, OrgCapSymbols.CIS));
		assertTrue(((OrgCapabilities)admindata.get("ORGCAPABILITIES")).hasCap(1, OrgCapSymbols.VOICEPIN));
		assertEquals(false, ((List<Map<String,Object>>)admindata.get("FULLADMINORGDATA")).get(0).get("WITHMEMBERS"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void globalMessageFlagsAreKeptForTheAdmin() throws Exception {
		final SessionConnector f=workFrame();
		assertEquals(20, f.query(83400).type);
		// The second rule has flags 0 and is not kept, so one rule remains.
		assertEquals(20, f.query(83420, List.of(new RuleChangeEvent(10, -1, -1, -1, null, true, 12), new RuleChangeEvent(12, -1, -1, -1, null, true, 0))).type);
		final List<RuleChangeEvent> rules=(List<RuleChangeEvent>)f.query(83410).getResult();
		assertEquals(1, rules.size());
		// The receiver 3 is the admin's nr from SETTINGS.
		assertEquals(List.of(10, 12, 3), List.of(rules.get(0).type, rules.get(0).messageflags, rules.get(0).receiver));
		// flags 0 drop a rule
		f.query(83420, List.of(new RuleChangeEvent(10, -1, -1, -1, null, true, 0)));
		assertTrue(((List<?>)f.query(83410).getResult()).isEmpty());
	}

	@SuppressWarnings("unchecked")
	@Test
	void telephonyServersAreChangedAndProvidersAssigned() throws Exception {
		final SessionConnector f=workFrame();
		assertEquals(20, f.query(94000).type);
		assertEquals(Map.of("DEFAULTBINDPORT", 7010), f.query(94050).getResult());
		final List<Map<String,Object>> servers=(List<Map<String,Object>>)f.query(94010).getResult();
		assertEquals(List.of("North", CISModemState.ISAVAILABLE), List.of(servers.get(0).get("NAME"), servers.get(0).get("G1_MODEMSTATE")));
		// A server without NAME is refused; the next one, South, is added as number 2 after North.
		assertEquals(new ServerReply(70, "error.cucmnoname"), f.query(94020, Map.of("CUCMSERVER", "s.invalid", "CUCMPORT", 7001)));
		assertEquals(new ServerReply(20, 2), f.query(94020, Map.of("NAME", "South", "CUCMSERVER", "s.invalid", "CUCMPORT", 7001)));
		// Renaming South to North is refused because another server already carries that name.
		assertEquals(new ServerReply(70, "error.cucmnameexists|North"), f.query(94040, 2, Map.of("NAME", "North", "CUCMSERVER", "s.invalid", "CUCMPORT", 7001)));
		assertEquals(20, f.query(94040, 2, Map.of("NAME", "South", "CUCMSERVER", "s.invalid", "CUCMPORT", 7002, "ACTIVE", true)).type);
		assertEquals(2, ((List<?>)f.query(23050).getResult()).size());
		// With _NEW true the row is inserted; the reply lists the stored links without the _NEW
		// marker.
		final List<Map<String,Object>> links=(List<Map<String,Object>>)f.query(94100, List.of(Map.of("_NEW", true, "CUCM", 2, "ORGANISATION", 2, "DELETED", false)), true).getResult();
		assertEquals(List.of(Map.of("CUCM", 2, "ORGANISATION", 2, "DELETED", false)), links);
		assertEquals(new ServerReply(70, "error.unknownorg|-1"), f.query(94100, List.of(Map.of("_NEW", true, "CUCM", 2, "ORGANISATION", -1, "DELETED", false)), true));
		// _CUCM and _ORGANISATION name the existing link, which is marked DELETED. It then shows
		// only when 94090 is asked with true.
		f.query(94100, List.of(Map.of("CUCM", 2, "ORGANISATION", 2, "DELETED", true, "_CUCM", 2, "_ORGANISATION", 2)), true);
		assertTrue(((List<?>)f.query(94090, false).getResult()).isEmpty());
		assertEquals(1, ((List<?>)f.query(94090, true).getResult()).size());
		// Removing server 2 also empties the list of deleted links.
		assertEquals(20, f.query(94030, 2).type);
		assertTrue(((List<?>)f.query(94090, true).getResult()).isEmpty());
		// CIS is the access system named in SETTINGS; an unknown name is refused with the name
		// appended.
		assertEquals(20, f.query(70200, "CIS").type);
		assertEquals(new ServerReply(70, "error.unknownsubsystem|X"), f.query(70200, "X"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void telephonyInfoSubscriptionSendsTheServerStates() throws Exception {
		// The queue is set up before the subscription so the first state message is not missed;
		// poll waits at most five seconds.
		final BlockingQueue<Object> states=freeFloating(5100);
		final SessionConnector f=workFrame();
		assertEquals(20, f.query(94000).type);
		assertEquals(20, f.query(18070).type);
		final Map<String,Object> state=(Map<String,Object>)states.poll(5, TimeUnit.SECONDS);
		assertNotNull(state);
		// CUCM 1 is North, the only server in SETTINGS.
		assertEquals(List.of(1, CISModemState.ISAVAILABLE, 0), List.of(state.get("CUCM"), state.get("P1_MODEMSTATE"), state.get("G1_GACSIQUEUESIZE")));
		assertEquals(20, f.query(18080).type);
	}

	@SuppressWarnings("unchecked")
	@Test
	void cronSchedulerStateFollowsTheCommands() throws Exception {
		// Both queues exist before any command, because the messages that follow 15440, 15410 and
		// 15420 are polled afterwards.
		final BlockingQueue<Object> states=freeFloating(3900);
		final BlockingQueue<Object> tasks=freeFloating(3800);
		final SessionConnector f=workFrame();
		assertEquals(20, f.query(22070).type);
		assertEquals(20, f.query(15450).type);
		// ASYNC and 7 come from cronScheduler in SETTINGS.
		assertEquals(CronSchedulerState.ASYNC, f.query(15530).getResult());
		assertEquals(7, f.query(15522).getResult());
		assertEquals(CronSchedulerState.ASYNC, f.query(15520).getResult());
		List<Map<String,Object>> list=(List<Map<String,Object>>)f.query(15430).getResult();
		// Task B has a time, so it has a NEXTRUN; task C has none.
		assertNotNull(list.get(0).get("NEXTRUN"));
		assertNull(list.get(1).get("NEXTRUN"));
		// Tasks are run by class name. The run arrives on 3800 with PREVRUN as a Long, and an
		// unknown class is refused.
		assertEquals(20, f.query(15440, "a.B").type);
		assertInstanceOf(Long.class, ((Map<String,Object>)tasks.poll(5, TimeUnit.SECONDS)).get("PREVRUN"));
		assertEquals(new ServerReply(70, "error.unknowncrontask|a.X"), f.query(15440, "a.X"));
		// After 15410 the state NONE arrives, task B loses NEXTRUN and keeps PREVRUN. 15420 with
		// false then brings SYNC.
		assertEquals(20, f.query(15410).type);
		assertEquals(CronSchedulerState.NONE, states.poll(5, TimeUnit.SECONDS));
		list=(List<Map<String,Object>>)f.query(15430).getResult();
		assertFalse(list.get(0).containsKey("NEXTRUN"));
		assertNotNull(list.get(0).get("PREVRUN"));
		assertEquals(20, f.query(15420, false).type);
		assertEquals(CronSchedulerState.SYNC, states.poll(5, TimeUnit.SECONDS));
		assertEquals(CronSchedulerState.SYNC, f.query(15520).getResult());
	}

	@SuppressWarnings("unchecked")
	@Test
	void phoneBillOfAProviderIsPostedToItsMemberAtTheHomeProvider() throws Exception {
		// Member 4712 at provider 1 carries provider 2's outer number, so it is the member that
		// 60080 finds for provider 2.
		put(1, TableTypeHolder.MEMBER, "NRINORG", 4712, "NAME", "Sued as customer");
		put(1, TableTypeHolder.COSTTYPE, "NRINORG", 18, "NAME", "Telephone");
		put(2, TableTypeHolder.BOOKEE, "NAME", "Keybox");
		put(2, TableTypeHolder.CISBCSA, "NAME", "BCSA Keybox", "ADDRESS", "01605550000");
		put(2, TableTypeHolder.CISBCSATOBOOKEE, "BOOKEE", "Keybox", "CISBCSA", "BCSA Keybox", "STARTED", XDate.create(2025, 1, 1, 0, 0, 0));
		final PhoneBillEvaluator evaluator=new PhoneBillEvaluator();
		// The number is keyed in +49 form while the bill lists it as 01605550000. The second bill
		// line, 030123, has no entry, and the test reads only org 2's result.
		evaluator.setPhoneNumbers(new HashMap<>(Map.of("+491605550000", new HashMap<>(Map.of("ORG", 2, "NAME", "Keybox")))));
		final Map<Object,Object> result=evaluator.evaluate(PhoneBillTypes.AUERSWALD01, -1, new ByteArrayInputStream(
				"AMT;RUFNUMMER;DATUM;EUR;ABGERECHNET\n1;01605550000;07.12.2026 12:30;1,25;ja\n1;030123;08.12.2026 14:00;0,09;ja\n".getBytes(StandardCharsets.UTF_8)));
		// VALUE arrives as an integer in thousandths: 1,25 EUR gives 1250, which value/1000.0
		// turns back into the stored 1.25.
		final int value=(Integer)((Map<String,Object>)result.get(2)).get("VALUE");
		final SessionConnector f=workFrame();
		// the phone number of provider 2 as the frame reads it: the address of the device linked to the bookee
		assertEquals(20, f.query(22020, 2).type);
		assertEquals("01605550000", ((Map<String,Object>)burst(f, 92130).getFirst()).get("BCSAADDRESS"));
		// a key manager's number with its name and number, as the frame reads them
		put(2, TableTypeHolder.PLACE, "NAME", "Station");
		// imported as IMPORTCSV sends it: the address (a STRING column) keeps its leading 0
		assertEquals(20, f.query(55020, "ciskeymanager", "NRINORG;NAME;ADDRESS").type);
		// The address is read back below with its leading 0 intact.
		assertEquals("INSERTED", f.query(55030, "1;KM Station;046155501").getResult());
		put(2, TableTypeHolder.CISKEYMANAGERTOPLACE, "CISKEYMANAGER", "KM Station", "PLACE", "Station", "STARTED", XDate.create(2025, 1, 1, 0, 0, 0));
		final Map<String,Object> keymanager=(Map<String,Object>)burst(f, 92070).getFirst();
		assertEquals("046155501", keymanager.get("KEYMANAGERADDRESS"));
		assertEquals("KM Station", keymanager.get("KEYMANAGERNAME"));
		assertEquals(1, keymanager.get("KEYMANAGER"));
		// The frame leaves provider 2 and is bound to provider 1, where the member and the bill
		// belong.
		assertEquals(20, f.query(20).type);
		assertEquals(20, f.query(22020, 1).type);
		final int member=(Integer)f.query(60080, 2).getResult();
		assertEquals(4712, member);
		// The billing row takes NRINORG and ORGINORG from the member as 49140 returns it.
		final Map<String,Object> memberdata=(Map<String,Object>)((List<?>)f.query(49140, MemberObject.build(1, 1, "", member, -1)).getResult()).getFirst();
		final Map<String,Object> billing=new HashMap<>(Map.of("MEMBERNRINORG", memberdata.get("NRINORG"), "MEMBERSUBNRINORG", -1, "MEMBERORGINORG", memberdata.get("ORGINORG"),
				"VALUE", value/1000.0, "COMMENT", "phone bill", "BILLSTATE", 1300, "COSTTYPE", 18, "CURRENCY", "EUR"));
		assertEquals(1, ((Map<String,Object>)f.query(72250, new Object[] {List.of(billing)}).getResult()).get("INSERTED"));
		final Map<String,Object> stored=(Map<String,Object>)burst(f, 72260, new HashMap<>()).getFirst();
		assertEquals(List.of(4712, 1.25), List.of(stored.get("MEMBERNRINORG"), stored.get("VALUE")));
		// An unknown provider number is refused with error.noorgright.
		assertEquals(new ServerReply(70, "error.noorgright|-1"), f.query(60080, -1));
	}

	@SuppressWarnings("unchecked")
	@Test
	void gacsiDataCountsTheMessagesToTheAccessDevices() throws Exception {
		final XDate now=XDate.create();
		put(1, TableTypeHolder.BOOKEE, "NAME", "Golf");
		put(1, TableTypeHolder.BOOKEE, "NAME", "Van");
		put(1, TableTypeHolder.CISBCSA, "NAME", "BCSA Golf", "ADDRESS", "01711234567");
		put(1, TableTypeHolder.CISBCSATOBOOKEE, "BOOKEE", "Golf", "CISBCSA", "BCSA Golf", "STARTED", XDate.create(2025, 1, 1, 0, 0, 0));
		// imported bookings and requests: the store stamps their insertion
		final Map<String,Object> booking=put(1, TableTypeHolder.BOOKING, "BOOKEE", "Golf", "START", now, "END", now, "BOOKINGSTATE", 3200);
		put(1, TableTypeHolder.BOOKING, "BOOKEE", "Van", "START", now, "END", now, "BOOKINGSTATE", 3200);
		put(1, TableTypeHolder.ACCESSSYSTEMREQUEST, "BOOKING", booking.get("NRINORG"), "COMMAND", "RESENDTOCIS");
		final SessionConnector f=workFrame();
		assertEquals(20, f.query(94000, 1).type);
		final List<Map<String,Object>> sms=(List<Map<String,Object>>)f.query(52040, XDate.create(2025, 1, 1, 0, 0, 0), XDate.create(2099, 1, 1, 0, 0, 0)).getResult();
		// The booking and the request on Golf both go to its device's address, so COUNT is 2. Van
		// has no device and is not listed.
		assertEquals(List.of(Map.of("RECEIVER", "01711234567", "COUNT", 2)), sms);
		// A 2024 range holds none of the entries stamped now, so the result is empty.
		assertTrue(((List<?>)f.query(52040, XDate.create(2024, 1, 1, 0, 0, 0), XDate.create(2024, 2, 1, 0, 0, 0)).getResult()).isEmpty());
	}
}
