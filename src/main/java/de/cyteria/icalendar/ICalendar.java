/*
 * Wraps an ical4j Calendar built through the nested builder and renders it as iCalendar text or as
 * an attachment map. emptyBuilder starts a calendar with product id, version 2.0 and Gregorian
 * scale. builder() shares this instance's Calendar without copying, so events or methods added
 * through it also change this ICalendar.
 */
package de.cyteria.icalendar;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.ValidationException;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Method;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Version;

public class ICalendar
{
	private final Calendar calendar;

	private ICalendar(ICalendarBuilder builder) {
		this.calendar = builder.calendar;
	}

	public String getStringRepresentation() 
			throws IOException, ValidationException {
		CalendarOutputter coutputter = new CalendarOutputter();
		StringWriter sw = new StringWriter();
		// The outputter writes the whole calendar into the StringWriter and may throw
		// ValidationException when the calendar does not validate.
		coutputter.output(this.calendar, sw);
		return sw.toString();
	}

	public Map<String, Object> asAttachment(String s_filename) 
			throws IOException, ValidationException {
		Map<String, Object> aoResult = new HashMap<>();
		// Bytes are UTF-8 to match the charset in CONTENTTYPE; FILENAME gets ".ics" appended, so
		// "invite" becomes "invite.ics".
		aoResult.put("CONTENT", getStringRepresentation().getBytes(StandardCharsets.UTF_8));
		aoResult.put("CONTENTTYPE", "text/calendar; charset=utf-8");
		aoResult.put("FILENAME", s_filename + ".ics");
		return aoResult;
	}

	public static ICalendarBuilder emptyBuilder() {
		return new ICalendarBuilder();
	}

	public ICalendarBuilder builder() {
		return new ICalendarBuilder(this);
	}

	public static class ICalendarBuilder {

		private final Calendar calendar;

		private ICalendarBuilder() {
			this.calendar = new Calendar();
			this.calendar.getProperties().add(new ProdId("-//Example Corp//EBuS//EN"));
			this.calendar.getProperties().add(Version.VERSION_2_0);
			this.calendar.getProperties().add(CalScale.GREGORIAN);
		}

		private ICalendarBuilder(ICalendar iCalendar) {
			this.calendar = iCalendar.calendar;
		}

		public ICalendarBuilder addEvent(ICalendarEvent evt) {
			this.calendar.getComponents().add(evt.getVEvent());
			return this;
		}

		public ICalendarBuilder setMethod(Method method) {
			// Adds rather than replaces, so calling setMethod twice leaves two METHOD properties
			// on the calendar.
			this.calendar.getProperties().add(method);
			return this;
		}

		public ICalendar build() {
			return new ICalendar(this);
		}

	}

}
