package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import biz.wellenex.quarterback.gjsa.client.DefaultFreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.core.ServerReply;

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
abstract class DeviceStandInTestBase extends StandInTestBase {

	static final String SETTINGS="{\"httpPort\":0,\"wsPort\":0,"
			+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\",\"caps\":[1700,1900,1910,1912,1920]}],"
			+"\"admins\":[{\"nr\":3,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1],\"rights\":[\"LOGIN\",\"GLOBALADMIN\"]}]}";

	DefaultFreeFloatingHandler ffh;
	final LinkedBlockingQueue<Map<?,?>> answers=new LinkedBlockingQueue<>();

	@Override
	String settings() {
		return SETTINGS;
	}

	@BeforeEach
	void start() throws Exception {
		ffh=new DefaultFreeFloatingHandler("test");
		ffh.start();
		ssc.addFreeFloatingReceiver(ffh.getProducerInterface());
		ffh.addFreeFloatingReceiver(new int[] {5000, 5020}, (type, content) -> answers.add((Map<?,?>)content));
		adminLogin();
		frame=providerFrame(1);
	}

	@AfterEach
	void stop() {
		ffh.stopGracefully();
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
