// Documents: an iCalendar invitation, a DTAUS direct debit file, a Roland booking export read back
// (examples/roland-bookings.xml) and a KML polygon read into a geo area.
import biz.wellenex.quarterback.util.XDate;
import de.belletia.dtaus.Dtaus;
import de.cyteria.icalendar.*;
import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.cyteria.quarterback.util.geo.convert.KMLConverter;
import de.wellenex.ebus.util.bill.XMLRolandHandler;
import javax.xml.parsers.SAXParserFactory;

void main() throws Exception {
	var event = ICalendarEvent.emptyBuilder().setSummary("Booking Compact 1").setLocation("Main Station, Bremen")
			.setFrom(XDate.of("2026-05-04 11:00")).setUntil(XDate.of("2026-05-04 15:00")).setUidString("booking-501@example.org")
			.setOrganizer(URI.create("mailto:fleet@example.org")).addAttendee(URI.create("mailto:ada@example.org")).build();
	System.out.println(ICalendar.emptyBuilder().addEvent(event).build().getStringRepresentation());

	var dtaus = new Dtaus("Carsharing Nord", 29050101L, 123456789L, Dtaus.KZ_LASTSCHRIFT);
	dtaus.add("Ada Berg", "Bill 2026-0042", 29050101L, 987654L, 3450L, Dtaus.TS_EINUGZERM);
	dtaus.add("Cem Kaya", new String[] { "Bill 2026-0043", "May 2026" }, 25010030L, 4400012L, 1999L, Dtaus.TS_EINUGZERM);
	System.out.println(dtaus.toString().replaceAll("(.{128})", "$1\n"));

	var roland = new XMLRolandHandler();
	SAXParserFactory.newInstance().newSAXParser().parse(new File("examples/roland-bookings.xml"), roland);
	System.out.println("Roland: " + roland.getBookingdata() + ", billed " + roland.getBillingTimeStamp() + ", fleet " + roland.getFleet());
	roland.getProcessedbookings().forEach((nr, rows) -> rows.forEach(r -> System.out.println(" booking " + nr + ": " + r.get("BOOKEENAME")
			+ " " + r.get("START") + "-" + r.get("END") + (r.containsKey("CANCELLED") ? " cancelled" : "") + (r.containsKey("BILLING") ? " billed " + r.get("BILLING") : ""))));
	System.out.println(" places " + roland.getPlaces() + ", bookees " + roland.getBookees());

	var area = KMLConverter.convertKMLWithPlacemark("""
			<kml xmlns="http://www.opengis.net/kml/2.2"><Placemark><name>Business area</name><Polygon><outerBoundaryIs><LinearRing>
			<coordinates>8.75,53.05 8.85,53.05 8.85,53.10 8.75,53.10 8.75,53.05</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></kml>
			""").orElseThrow();
	System.out.println("KML area " + area.points.size() + " points; Main Station inside: " + area.contains(new GeoCoordinate(53.083, 8.813))
			+ ", airport inside: " + area.contains(new GeoCoordinate(53.047, 8.787)));
}
