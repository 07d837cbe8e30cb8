package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.NumberedString;

import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The GUI's admin login and a base-data screen (PLACE) against the stand-in, over WebSocket (BoSCaP). */
class StandInSessionTest {

	static final String SETTINGS="{\"httpPort\":0,\"wsPort\":0,"
			+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\",\"properties\":{\"currency\":\"EUR\"}}],"
			+"\"admins\":[{\"nr\":3,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1],\"rights\":[\"LOGIN\",\"ADMINBOOK\"]}],"
			+"\"popupMessages\":[{\"TITLE\":\"Hello\",\"CONTENT\":\"stored\"}]}";

	StandInServer server;
	SessionedServerConnector ssc;
	SessionConnector sc;

	@BeforeEach
	void start() throws Exception {
		server=new StandInServer(StandInSettings.of(SETTINGS));
		server.start();
		ssc=SessionedServerConnector.forURI("ws://localhost:"+server.getWsPort()+"/api/collective/BoSCaPBridge");
		sc=ssc.openConnection();
	}

	@AfterEach
	void stop() {
		ssc.close();
		server.close();
	}

	@SuppressWarnings("unchecked")
	@Test
	void adminLoginAndPlaceScreen() throws Exception {
		final Map<String,Object> info=(Map<String,Object>)sc.query(10060).getResult();
		assertEquals(server.getVersion(), ((List<?>)info.get("VERSION")).get(0));
		assertEquals(1, ((List<?>)sc.query(83440).getResult()).size());
		assertEquals(20, sc.query(83450).type);
		assertTrue(((List<?>)sc.query(83440).getResult()).isEmpty());

		sc.query(10080);
		final ServerReply login=sc.query(20140, "anna", "secret");
		assertEquals(30, login.type);
		final Map<String,Object> admindata=(Map<String,Object>)login.getResult();
		assertEquals("Anna", admindata.get("ADMINNAME"));
		assertEquals(new NumberedString(1, "Nord", 4711), ((List<?>)admindata.get("ADMINORGDATA")).get(0));
		assertEquals(1, assertInstanceOf(OrgCapabilities.class, admindata.get("ORGCAPABILITIES")).getOrgs().length());
		assertEquals(3, ((Map<?,?>)assertInstanceOf(RightHandler.class, admindata.get("ADMINRIGHTS")).toMap()).get("ADMINNR"));

		// a work frame: branch, connect to the provider, then the PLACE table
		assertEquals(20, sc.query(80).type);
		final SessionConnector frame=assertInstanceOf(SessionConnector.class, sc.queryOrBranch(new ServerEnvelope(new ServerRequest(20142))));
		assertEquals(20, frame.query(22020, 1, null).type);
		assertEquals(20, frame.query(18050, 1).type);
		assertEquals("EUR", ((Properties)frame.query(77140).getResult()).getProperty("currency"));
		// rows without a number: none, or -1 as a frame sends for its empty number field
		final List<Map<String,Object>> rows=List.of(Map.of("NAME", "Station A", "_CHNGSTATE", "CHANGED"), Map.of("NAME", "Station B", "NRINORG", -1), Map.of("NAME", "Station C", "NRINORG", -1));
		final Map<String,Object> result=(Map<String,Object>)frame.query(42080, rows).getResult();
		assertEquals(3, result.get("INSERTED"));
		assertEquals(List.of(1, 2, 3), result.get("NRINORGS"));
		final Map<String,Object> update=(Map<String,Object>)frame.query(42080, List.of(Map.of("NRINORG", 2, "NAME", "Station B", "DELETED", true))).getResult();
		assertEquals(1, update.get("UPDATED"));
		final List<Object> places=StandInTestBase.burst(frame, 42070);
		assertEquals(2, places.size());
		assertEquals("Station C", ((Map<?,?>)places.get(1)).get("NAME"));
		final List<Object> history=StandInTestBase.burst(frame, 55050, Map.of("LOADINFO", Map.of("TABLESYMBOL", 1060, "ROWINDEX", 2, "COLNAME", "DELETED")));
		assertEquals(1, history.size());
		assertEquals("anna", ((Map<?,?>)history.get(0)).get("_PERSON"));

		// a configurable frame's dialog: its elements in the order of their tabs
		frame.query(46210, List.of(Map.of("NAME", "Places", "BASEDATAELEMENT", 1060)));
		frame.query(46230, List.of(Map.of("DIALOGCONFIG", 1, "NAME", "Later", "NRINDIALOG", 2), Map.of("DIALOGCONFIG", "Places", "NAME", "First", "NRINDIALOG", 1)));
		frame.query(46250, List.of(Map.of("DIALOGCONFIG", 1, "CONFIGTAB", "Later", "NAME", "street", "TYPE", 1, "SUBTYPE", 0, "NRINTAB", 1),
				Map.of("DIALOGCONFIG", 1, "CONFIGTAB", 2, "NAME", "name", "TYPE", 1, "SUBTYPE", 0, "NRINTAB", 1)));
		final List<Map<String,Object>> diaconf=(List<Map<String,Object>>)((Map<String,Object>)frame.query(32230, 1).getResult()).get("DIACONF");
		assertEquals(List.of("name", "street"), diaconf.stream().map(m -> m.get("NAME")).toList());
		assertEquals("Later", diaconf.get(1).get("TABNAME"));

		// the provider switch of a work frame: leave the state and connect again
		final ServerEnvelope sw=new ServerEnvelope(new ServerRequest(20), new ServerRequest(22020, 1, null));
		assertTrue(frame.query(sw).getLastReply().isPositive());
		assertEquals(20, frame.query(85).type);
	}

	@Test
	void unknownRequestAndWrongPassword() throws Exception {
		sc.query(10080);
		assertEquals(new ServerReply(70, "error.wrongpassword"), sc.query(20140, "anna", "nope"));
		assertEquals(30, sc.query(20140, "anna", "secret").type);
		// table requests only exist once a provider is connected
		assertEquals(new ServerReply(70, "error.commandcouldnotbehandled"), sc.query(42070));
	}
}
