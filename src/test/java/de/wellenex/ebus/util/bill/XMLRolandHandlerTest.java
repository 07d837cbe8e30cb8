/*
 * Parses one Roland export with a SAX parser and XMLRolandHandler. It then checks the fleet
 * provider and the rows made from one booking's history and billing. It also checks the place and
 * the bookee taken from that booking.
 */
package de.wellenex.ebus.util.bill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;

/** A Roland booking export read into bookings, places and bookees. */
class XMLRolandHandlerTest {

	@Test
	void bookingsWithTheirHistory() throws Exception {
		// Booking 501's history holds an original entry, a change and a cancellation.
		final String xml="<bookingdata><fleetprovider eurocode='DE-HB-01'/><bookings>"
				+"<booking><id>501</id><customerid>1200</customerid><driverid>1</driverid><drivername>Ada Berg</drivername><kmdriven>42</kmdriven>"
				+"<station>Main Station</station><city>Bremen</city><bookingobject>Compact 1</bookingobject><cartypeid>3</cartypeid>"
				+"<history><original type='web'><start>2026-05-04 10:00</start><end>2026-05-04 14:00</end></original>"
				+"<mod via='phone'><ts>2026-05-03 18:00</ts><start>2026-05-04 11:00</start><end>2026-05-04 15:00</end></mod>"
				+"<cancelled via='app'><ts>2026-05-04 09:00</ts></cancelled></history>"
				+"<billing type='normal'><base><km>42</km></base></billing></booking></bookings></bookingdata>";
		final XMLRolandHandler roland=new XMLRolandHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes()), roland);
		assertEquals("DE-HB-01", roland.getBookingdata().get("FLEETPROVIDER"));
		final List<Map<String,Object>> rows=roland.getProcessedbookings().get(501);
		// There is one row per history entry, in document order.
		assertEquals(3, rows.size());
		assertEquals("web", rows.get(0).get("TYPE"));
		// The change moved the start to 11:00, printed as yyyyMMddHHmmss.
		assertEquals("20260504110000", rows.get(1).get("START").toString());
		assertEquals(Boolean.TRUE, rows.get(2).get("CANCELLED"));
		// The billed kilometres are read as a Long and kept on the last row.
		assertEquals(42L, ((Map<?,?>)((Map<?,?>)rows.get(2).get("BILLING")).get("BASE")).get("KM"));
		assertEquals(List.of(Map.of("NAME", "Main Station", "DISTRICT", "Bremen")), roland.getPlaces());
		// The station and city give the place, and cartypeid becomes the integer BOOKEETYPE.
		assertEquals(List.of(Map.of("NAME", "Compact 1", "BOOKEETYPE", 3)), roland.getBookees());
	}
}
