/*
 * Collects event fields in a builder and, on build, turns them into one ical4j VEvent. A property
 * is added only for each field that was set. The private constructor reads the builder once, so
 * later builder changes do not affect an event already built. A UID is always added, taken from
 * the builder or generated. ICalendar's builder takes the result through getVEvent.
 */
package de.cyteria.icalendar;

import biz.wellenex.quarterback.util.XDate;

import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStamp;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.Method;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.Sequence;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Transp;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.util.UidGenerator;

public class ICalendarEvent
{
	private final VEvent event;

	private ICalendarEvent(ICalendarEventBuilder builder) {
		event =  new VEvent();

		if(builder.description != null)
		{
			event.getProperties().add(new Description(builder.description));
		}

		if(builder.summary != null)
		{
			event.getProperties().add(new Summary(builder.summary));
		}

		if(builder.from != null)
		{
			// The true flag makes DTSTART a UTC time; DTEND below is treated the same way.
			event.getProperties().add(new DtStart(new DateTime(builder.from.toDate()), true));
		}

		if(builder.until != null)
		{
			event.getProperties().add(new DtEnd(new DateTime(builder.until.toDate()), true));
		}

		if(builder.creationDate != null)
		{
			final DtStamp dtstamp = new DtStamp(new DateTime(builder.creationDate.toDate()));
			try
			{
				// Overwrites the DTSTAMP the new VEvent already carries instead of adding a second
				// one. setValue parses text, so its checked exceptions are rethrown as
				// IllegalStateException.
				event.getProperties().getProperty("DTSTAMP").setValue(dtstamp.getValue());
			} catch (ParseException |	URISyntaxException |	IOException ex) {
				throw new IllegalStateException("error.onsettingdtstamp", ex);
			}
		}

		if(builder.transp != null)
		{
			// name() yields "TRANSPARENT" or "OPAQUE", written verbatim as the TRANSP value.
			event.getProperties().add(new Transp(builder.transp.name()));
		}

		if(builder.location != null)
		{
			event.getProperties().add(new Location(builder.location));
		}

		// attendees is final and initialised, so this check always passes; each added URI becomes
		// one ATTENDEE in insertion order, with duplicates kept.
		if(builder.attendees != null)
		{
			for(URI att : builder.attendees)
			{
				event.getProperties().add(new Attendee(att));
			}
		}

		if(builder.organizer != null)
		{
			event.getProperties().add(new Organizer(builder.organizer));
		}

		// the event uid can be set from outside, otherwise a new one is generated
		Uid uid;
		if(builder.uidString!=null)
		{
			uid = new Uid(builder.uidString);
		} else
		{
			try
			{
				// A generated UID differs on every build, so building twice without setUidString
				// gives two events with different UIDs. The generator's SocketException is wrapped
				// as an unchecked IllegalStateException.
				uid = new UidGenerator("1").generateUid();
			} catch ( SocketException ex )
			{
				throw new IllegalStateException("error.ongeneratinguid", ex);
			}
		}
		event.getProperties().add(uid);


		if(builder.sequence != null)
		{
			event.getProperties().add(new Sequence(builder.sequence));
		}

		if(builder.method != null)
		{
			// This METHOD goes onto the event itself, separate from the calendar-level METHOD set
			// through ICalendar's builder.
			event.getProperties().add(builder.method);
		}

		if(builder.status != null)
		{
			event.getProperties().add(builder.status);
		}
	}

	public VEvent getVEvent()
	{
		return event;
	}

	/**
	 * Constant names are emitted as TRANSP text, so renaming them changes the generated calendar.
	 */
	public enum IcalTransparentValues
	{
		TRANSPARENT, OPAQUE
	}

	public static ICalendarEventBuilder emptyBuilder() {
		return new ICalendarEventBuilder();
	}

	public static class ICalendarEventBuilder {

		/**
		 * Every field left null is omitted from the event. sequence is an Integer so that zero can
		 * be told apart from unset.
		 */
		private String description;
		private String summary;
		private XDate from;
		private XDate until;
		private XDate creationDate;
		private String uidString;
		private Method method;
		private Integer sequence;
		private String location;
		private IcalTransparentValues transp;
		private Status status;
		private final List<URI> attendees = new ArrayList<>();
		private URI organizer;

		private ICalendarEventBuilder() {

		}

		public ICalendarEventBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		public ICalendarEventBuilder setSummary(String summary) {
			this.summary = summary;
			return this;
		}

		public ICalendarEventBuilder setFrom(XDate from) {
			this.from = from;
			return this;
		}

		public ICalendarEventBuilder setUntil(XDate until) {
			this.until = until;
			return this;
		}

		public ICalendarEventBuilder setCreationDate(XDate creationDate) {
			this.creationDate = creationDate;
			return this;
		}

		public ICalendarEventBuilder setUidString(String uidString) {
			this.uidString = uidString;
			return this;
		}

		public ICalendarEventBuilder setMethod(Method method) {
			this.method = method;
			return this;
		}

		public ICalendarEventBuilder setSequence(Integer sequence) {
			this.sequence = sequence;
			return this;
		}

		public ICalendarEventBuilder setLocation(String location) {
			this.location = location;
			return this;
		}

		public ICalendarEventBuilder setTransp(IcalTransparentValues transp) {
			this.transp = transp;
			return this;
		}

		public ICalendarEventBuilder setStatus(Status status) {
			this.status = status;
			return this;
		}

		public ICalendarEventBuilder addAttendee(URI attendee) {
			this.attendees.add(attendee);
			return this;
		}

		public ICalendarEventBuilder setOrganizer(URI organizer) {
			this.organizer = organizer;
			return this;
		}

		/**
		 * Each call builds a fresh VEvent from the current builder values.
		 */
		public ICalendarEvent build() {
			return new ICalendarEvent(this);
		}

	}

}
