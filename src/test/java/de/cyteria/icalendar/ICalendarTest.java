/*
 * Checks that a calendar built with one event becomes a mail attachment map. The file name gets
 * the .ics suffix, and the content bytes hold the event's summary, start, uid and attendee lines.
 */
package de.cyteria.icalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.util.XDate;

import java.net.URI;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** An invitation to a booking as an iCalendar attachment. */
class ICalendarTest {

	@Test
	void invitationAttachment() throws Exception {
		final XDate from=XDate.of("2026-05-04 11:00");
		final ICalendarEvent event=ICalendarEvent.emptyBuilder().setSummary("Booking Compact 1").setFrom(from).setUidString("booking-501").addAttendee(URI.create("mailto:ada@example.org")).build();
		final Map<String,Object> attachment=ICalendar.emptyBuilder().addEvent(event).build().asAttachment("booking-501");
		assertEquals("booking-501.ics", attachment.get("FILENAME"));
		final String text=new String((byte[])attachment.get("CONTENT"));
		// The expected start is formatted from the same instant in UTC with a Z suffix, so the
		// check holds in any JVM time zone; each line must end in CR LF, as iCalendar lines do.
		for (final String line:new String[] { "BEGIN:VEVENT", "SUMMARY:Booking Compact 1", "DTSTART:"+DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC).format(from.toDate().toInstant()), "UID:booking-501", "ATTENDEE:mailto:ada@example.org" }) {
			assertTrue(text.contains(line+"\r\n"), line);
		}
	}
}
