package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import biz.wellenex.quarterback.gjsa.client.DefaultFreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The stand-in run in-process with the test class's settings, a connection to it over WebSocket
 * (BoSCaP) past the client's hello (10080), and the requests the screens send to log in, open a
 * work frame and load a list.
 */
abstract class StandInTestBase {

	StandInServer server;
	SessionedServerConnector ssc;
	SessionConnector sc;
	/** The provider's work frame, where the test class opens one. */
	SessionConnector frame;
	/** The admin data the admin login answered (what the screens read after the login). */
	Map<String,Object> admindata;

	/** The stand-in's settings (JSON). */
	abstract String settings();

	@BeforeEach
	void startStandIn() throws Exception {
		server=new StandInServer(StandInSettings.of(settings()));
		server.start();
		ssc=connector();
		sc=ssc.openConnection();
		sc.query(10080);
	}

	@AfterEach
	void stopStandIn() {
		ssc.close();
		server.close();
	}

	/** Another connector to the stand-in. */
	SessionedServerConnector connector() {
		return SessionedServerConnector.forURI("ws://localhost:"+server.getWsPort()+"/api/collective/BoSCaPBridge");
	}

	/** Logs the connection in as the admin anna. */
	@SuppressWarnings("unchecked")
	void adminLogin() throws Exception {
		final ServerReply r=sc.query(20140, "anna", "secret");
		assertEquals(30, r.type);
		admindata=(Map<String,Object>)r.getResult();
	}

	/** A work frame's own session, as SessionedInternalFrame branches it from the logged-in connection. */
	SessionConnector workFrame() throws Exception {
		assertEquals(20, sc.query(80).type);
		return assertInstanceOf(SessionConnector.class, sc.queryOrBranch(new ServerEnvelope(new ServerRequest(20142))));
	}

	/** A work frame connected to the provider, as the provider-bound frames open it. */
	SessionConnector providerFrame(final int org) throws Exception {
		final SessionConnector s=workFrame();
		assertEquals(20, s.query(22020, org).type);
		return s;
	}

	/** Imports tables through the frame as IMPORTCSV files (table name, header, lines). */
	void importCsv(final Map<String,String> tables) {
		tables.forEach((table, csv) -> {
			final String[] lines=csv.split("\n");
			ok(55020, table, lines[0]);
			for (int i=1;i<lines.length;i++) ok(55030, lines[i]);
		});
	}

	/** The result of a request to the frame that must succeed. */
	Object ok(final int command, final Object... params) {
		final ServerReply r=frame.queryNE(command, params);
		assertEquals(20, r.type, () -> command+": "+r.getResult());
		return r.getResult();
	}

	/** The error of a request to the frame that must fail. */
	Object fails(final int command, final Object... params) {
		final ServerReply r=frame.queryNE(command, params);
		assertEquals(70, r.type, () -> command+": "+r.getResult());
		return r.getResult();
	}

	/** A list of the frame, read the way the screens' burst receivers read it. */
	@SuppressWarnings("unchecked")
	<T> List<T> burst(final int command, final Object... params) {
		return (List<T>)burst(frame, command, params);
	}

	/** A list read the way the screens' burst receivers read it: burst size, 260, then the request and its parts. */
	static List<Object> burst(final SessionConnector s, final int command, final Object... params) {
		final List<Object> ret=new ArrayList<>();
		SyncBurstReceiver.runSynchronously(s, new SyncBurstReceiver<Object>() {
			@Override public ServerReply initBurst() {
				s.queryNE(235, 15);
				s.queryNE(260);
				return s.queryNE(command, params);
			}
			@Override public void handleBurstPart(final List<Object> part) { ret.addAll(part); }
		});
		return ret;
	}

	/** The free-floating messages of a type that reach this connection. */
	BlockingQueue<Object> freeFloating(final int type) {
		final BlockingQueue<Object> ret=new LinkedBlockingQueue<>();
		final DefaultFreeFloatingHandler ffh=new DefaultFreeFloatingHandler("test");
		ffh.addFreeFloatingReceiver(type, (t, data) -> ret.add(data));
		ffh.start();
		ssc.addFreeFloatingReceiver(ffh.getProducerInterface());
		return ret;
	}

	/** Stores a row into a table of the organisation, as an import would; the stored row. */
	Map<String,Object> put(final int org, final int table, final Object... keyvalues) {
		final Map<String,Object> row=new HashMap<>();
		for (int i=0;i<keyvalues.length;i+=2) row.put((String)keyvalues[i], keyvalues[i+1]);
		server.store().importRow(org, table, row, "test");
		final List<Map<String,Object>> rows=server.store().export(org, table, null);
		return rows.get(rows.size()-1);
	}
}
