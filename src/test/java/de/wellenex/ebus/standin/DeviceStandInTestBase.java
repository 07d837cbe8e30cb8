package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import biz.wellenex.quarterback.gjsa.client.DefaultFreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A work frame of the device screens against the stand-in run in-process: admin login, a branched
 * session connected to provider 1, and the free-floating messages (device answers) it receives.
 */
abstract class DeviceStandInTestBase {

	static final String SETTINGS="{\"httpPort\":0,\"wsPort\":0,"
			+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\",\"caps\":[1700,1900,1910,1912,1920]}],"
			+"\"admins\":[{\"nr\":3,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1],\"rights\":[\"LOGIN\",\"GLOBALADMIN\"]}]}";

	StandInServer server;
	SessionedServerConnector ssc;
	SessionConnector frame;
	DefaultFreeFloatingHandler ffh;
	final LinkedBlockingQueue<Map<?,?>> answers=new LinkedBlockingQueue<>();

	@BeforeEach
	void start() throws Exception {
		server=new StandInServer(StandInSettings.of(SETTINGS));
		server.start();
		ssc=SessionedServerConnector.forURI("ws://localhost:"+server.getWsPort()+"/api/collective/BoSCaPBridge");
		final SessionConnector sc=ssc.openConnection();
		ffh=new DefaultFreeFloatingHandler("test");
		ffh.start();
		ssc.addFreeFloatingReceiver(ffh.getProducerInterface());
		ffh.addFreeFloatingReceiver(new int[] {5000, 5020}, (type, content) -> answers.add((Map<?,?>)content));
		sc.query(10080);
		assertEquals(30, sc.query(20140, "anna", "secret").type);
		assertEquals(20, sc.query(80).type);
		frame=(SessionConnector)sc.queryOrBranch(new ServerEnvelope(new ServerRequest(20142)));
		assertEquals(20, frame.query(22020, 1).type);
	}

	@AfterEach
	void stop() {
		ffh.stopGracefully();
		ssc.close();
		server.close();
	}

	/** The next device answer carrying the request number (under RESPONSEID or REQUESTID) that has the key. */
	Map<?,?> await(final int requestid, final String key) throws InterruptedException {
		final long until=System.currentTimeMillis()+20000;
		Map<?,?> m;
		do {
			m=answers.poll(until-System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			assertNotNull(m, "no answer with "+key+" to request "+requestid);
		} while (!(Integer.valueOf(requestid).equals(m.get("RESPONSEID")) || Integer.valueOf(requestid).equals(m.get("REQUESTID"))) || !m.containsKey(key));
		return m;
	}

	/** The request number of the reply of a CIS command (a map with REQUESTID). */
	static int requestId(final ServerReply sr) {
		assertEquals(20, sr.type, () -> String.valueOf(sr.getResult()));
		return (Integer)((Map<?,?>)sr.getResult()).get("REQUESTID");
	}

	/** Loads a list the way the data models do. */
	List<Object> burst(final int command, final Object... params) {
		final List<Object> ret=new ArrayList<>();
		SyncBurstReceiver.runSynchronously(frame, new SyncBurstReceiver<Object>() {
			@Override public ServerReply initBurst() {
				frame.queryNE(200, 40);
				frame.queryNE(260);
				return frame.queryNE(command, params);
			}
			@Override public void handleBurstPart(final List<Object> part) { ret.addAll(part); }
		});
		return ret;
	}

	/** Imports rows through a table's generic import request. */
	void importRows(final int command, final Map<?,?>... rows) throws Exception {
		final Map<?,?> result=(Map<?,?>)frame.query(command, List.of(rows)).getResult();
		assertEquals(0, result.get("ERRORS"), () -> String.valueOf(result));
	}

	/** A place with coordinates, a bookee standing there and its vehicle. */
	void placeBookeeVehicle() throws Exception {
		importRows(42080, Map.of("NAME", "Bahnhof", "LATITUDE", 53.55, "LONGITUDE", 9.93));
		importRows(46100, Map.of("NAME", "Golf"));
		importRows(46120, Map.of("BOOKEE", 1, "PLACE", 1));
		importRows(46150, Map.of("NAME", "HH-AB 123"));
		importRows(46170, Map.of("REALBOOKEE", 1, "BOOKEE", 1));
	}
}
