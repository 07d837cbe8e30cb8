package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.util.XDate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The CIS and Conni device screens (CISDeviceEditPanel and the frames it opens) against the stand-in. */
class CISDeviceStandInTest extends DeviceStandInTestBase {

	private void keyManager() throws Exception {
		importRows(92000, Map.of("NAME", "KM 1", "COMMSYS", "T1", "SOFTWAREVERSION", "V2.1", "ACCESSSYSTEMFEATUREFLAGS", 384));
	}

	/** A configuration frame (here GSM): demand, send, demand again reads back what was sent. */
	@Test
	void configurationIsReadBackAfterSending() throws Exception {
		keyManager();
		// imported without USEICS, the row says false (the device panel's menu reads a Boolean)
		assertEquals(Boolean.FALSE, ((Map<?,?>)burst(92010).get(0)).get("USEICS"));
		final int first=requestId(frame.query(70280, 1, false, 2700, true));
		assertEquals(Map.of("STATE", 10), await(first, "STATUS").get("STATUS"));
		assertEquals(Map.of(), await(first, "CONTENT").get("CONTENT"));

		final int send=requestId(frame.query(70281, 1, Map.of("GSM_PIN", "4711", "GSM_READSMS", "OFF"), false, 2700));
		assertEquals(Map.of("STATE", 10), await(send, "STATUS").get("STATUS"));
		assertEquals(Map.of("STATE", 11), await(send, "STATUS").get("STATUS"));

		final Map<?,?> content=(Map<?,?>)await(requestId(frame.query(70280, "KM 1", true, 2700, false)), "CONTENT").get("CONTENT");
		assertEquals("4711", content.get("GSM_PIN"));
		assertEquals("OFF", content.get("GSM_READSMS"));
		assertInstanceOf(XDate.class, content.get("_TIMESTAMP"));
	}

	/** The lock list holds what was added and not deleted; a null list drops it. */
	@Test
	void lockListKeepsWhatWasAddedAndNotDeleted() throws Exception {
		keyManager();
		requestId(frame.query(70260, 2700, 1, List.of(Map.of("SERIALID", 1001L, "ORGACODE", 4711, "TYPE", 63, "ACTION", "NEW"),
				Map.of("SERIALID", 1002L, "ORGACODE", 4712, "TYPE", 63, "ACTION", "NEW"))));
		requestId(frame.query(70260, 2700, 1, List.of(Map.of("SERIALID", 1002L, "ORGACODE", 4712, "TYPE", 63, "ACTION", "DELETE"))));
		final List<?> list=(List<?>)await(requestId(frame.query(70242, 2700, 1)), "CONTENT").get("CONTENT");
		assertEquals(1, list.size());
		assertEquals(1001L, ((Number)((Map<?,?>)list.get(0)).get("SERIALID")).longValue());

		requestId(frame.query(70260, 2700, 1, null));
		assertEquals(List.of(), await(requestId(frame.query(70242, 2700, 1)), "CONTENT").get("CONTENT"));
	}

	/** The cross usage list sent holds one entry per cross-using provider; removed keys come from deleted key cards. */
	@Test
	void crossUsageAndRemovedKeyLists() throws Exception {
		keyManager();
		importRows(77300, Map.of("CROSSUSAGEOUTERORG", 4712, "MEMBERNRINORG", 100), Map.of("CROSSUSAGEOUTERORG", 4712, "MEMBERNRINORG", 101));
		assertEquals(20, frame.query(70420, 1, 2700).type);
		final List<?> cross=(List<?>)await(requestId(frame.query(70243, 2700, 1)), "CONTENT").get("CONTENT");
		assertEquals(List.of(Map.of("CROSSUSAGEORGACODE", 4712, "CROSSUSAGEFLAGS", 2)), cross);

		importRows(49260, Map.of("NAME", "Card 1", "CHIPID", 3054, "DELETED", true), Map.of("NAME", "Card 2", "CHIPID", 48879, "DELETED", true));
		final List<?> keys=(List<?>)await(requestId(frame.query(70440, 2700, 1)), "CONTENT").get("CONTENT");
		assertEquals(List.of("BEE", "BEEF"), keys.stream().map(k -> ((Map<?,?>)k).get("TOUCHKEY_HEX")).toList());
		requestId(frame.query(70450, 2700, 1, List.of(Map.of("TOUCHKEY", 3054L, "ACTION", "DELETE"))));
		assertEquals(1, ((List<?>)await(requestId(frame.query(70440, 2700, 1)), "CONTENT").get("CONTENT")).size());
	}

	/** The remote data tell the software version, the feature flags and the data the device received. */
	@Test
	void remoteDataReportsWhatTheDeviceReceived() throws Exception {
		keyManager();
		requestId(frame.query(70230, 1, Map.of("PAUSE_LINE3", "Back soon"), false, 2700));
		final Map<?,?> init=new HashMap<>(Map.of("OPTION", 1, "TRIES", 3, "ADDRESS", "CDF", "STARTDATE", XDate.create()));
		requestId(frame.query(70245, 2700, 1, init));
		final int remote=requestId(frame.query(70244, 2700, 1));
		final String texts=(String)((Map<?,?>)await(remote, "CONTENT").get("CONTENT")).get("TEXT");
		assertTrue(texts.contains("texts received"), texts);
		assertTrue(((String)((Map<?,?>)await(remote, "CONTENT").get("CONTENT")).get("TEXT")).contains("init/update task received"));
		final Map<?,?> last=(Map<?,?>)await(remote, "CONTENT").get("CONTENT");
		assertEquals("V2.1", last.get("SOFTWAREVERSION"));
		assertEquals(384, last.get("ACCESSSYSTEMFEATUREFLAGS"));
	}

	/** A BCSA in a vehicle reports the position of the vehicle's place, which becomes the bookee's current position. */
	@Test
	void gpsPositionBecomesTheBookeesPosition() throws Exception {
		placeBookeeVehicle();
		importRows(92040, Map.of("NAME", "BCSA 1", "REALBOOKEE", 1, "USEICS", false));
		final Map<?,?> gps=(Map<?,?>)((Map<?,?>)await(requestId(frame.query(70300, 2720, "BCSA 1")), "CONTENT").get("CONTENT")).get("GPSDATA");
		assertEquals(53.55, gps.get("LATITUDE"));
		final Map<?,?> bookee=(Map<?,?>)burst(46090).get(0);
		assertEquals(53.55, bookee.get("CURRENTLATITUDE"));
		assertEquals(9.93, bookee.get("CURRENTLONGITUDE"));
	}

	/** Commands the server refuses, and the Conni computer addressed by the number its rows carry. */
	@Test
	void refusedCommandsAndConni() throws Exception {
		keyManager();
		assertEquals(70, frame.query(70280, 7, false, 2700, true).type);
		assertEquals("error.nocisdevicetable|1030", frame.query(70280, 1, false, 1030, true).getResult());
		assertEquals("error.cislistsizemissing", frame.query(70170, 2700, 1, 1020, null).getResult());
		assertEquals(20, frame.query(70170, 2700, 1, 1000, null).type);

		importRows(91000, Map.of("NAME", "Conni 1"));
		final Object inr=((Map<?,?>)burst(91010).get(0)).get("_NR");
		assertEquals(20, frame.query(122100, inr, 5).type);
		assertEquals("error.cislistsizemissing", frame.query(122100, inr, 0).getResult());
	}
}
