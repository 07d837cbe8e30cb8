/*
 * Wraps another BookingModel and narrows its time points with a predicate: each navigation method
 * asks the origin for successive candidate points, streams them lazily, drops those the filter
 * rejects and returns the first that passes within maxpointdistance of the given date, or throws
 * IllegalArgumentException. Booking checks first require start and end to be points of this
 * filtered model and only then delegate to origin. Settings, lengths and advances are relayed
 * unchanged, while the inc/dec methods shift the date and snap it to a filtered point. toMap and
 * fromMap share the keys model, filter and distance.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.FDate;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Maps;
import de.wellenex.ebus.util.AbstractBookingModel;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingModel;
import de.wellenex.ebus.util.BookingPointSequence;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * StreamingBookingModel uses time points from an other BookingModel.
 * The start and end dates are used for filtering.
 *
 */
public class StreamingBookingModel implements BookingModel {

	/**
	 * A candidate point from origin is returned only if this predicate accepts it.
	 */
	private final Predicate<XDate> filter;
	/**
	 * Upper bound on how far from the requested date candidates are searched; exceeding it ends
	 * the search with an exception.
	 */
	private final XDate maxpointdistance;
	protected final BookingModel origin;
	/**
	 * Kept locally and not passed on to origin.
	 */
	private int nr;
	/**
	 * Loaded lazily by getRBString; transient, so after deserialization it is null and reloaded on
	 * first use.
	 */
	protected transient ResourceBundle rb;
	

	public StreamingBookingModel(BookingModel origin, Predicate<XDate> filter, XDate maxpointdistance) {
		this.origin = origin;
		this.filter = filter;
		this.maxpointdistance = maxpointdistance;
	}
	
	public Map<String,Object> toMap() {
		return Maps.sOBuilder().put("model", origin).put("filter", filter).put("distance", maxpointdistance).build();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// A subclass and its superclass may compare equal when their three fields match, as long
		// as one class is assignable from the other.
		if (! (obj instanceof StreamingBookingModel) || (! getClass().isAssignableFrom(obj.getClass()) && ! obj.getClass().isAssignableFrom(getClass()))) {
			return false;
		}
		StreamingBookingModel other = (StreamingBookingModel)obj;
		return Objects.equals(filter,other.filter)
				&& Objects.equals(maxpointdistance,other.maxpointdistance)
				&& Objects.equals(origin,other.origin);
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal models hash alike.
		return Objects.hash(filter,maxpointdistance,origin);
	}	
	
	@Override
	public String toString() {
		// Throws NullPointerException if origin or filter is null.
		return StringUtilities.packageLess(getClass().getName()) + "(model:"+origin.toString()+",filter:"+filter.toString()+",maxpointdistance:"+maxpointdistance+")";
	}
	
	public static StreamingBookingModel fromMap(Map<String,Object> map) {
		// Unchecked casts: wrong value types fail with ClassCastException, missing keys leave the
		// field null.
		return new StreamingBookingModel((BookingModel)map.get("model"), (Predicate<XDate>)map.get("filter"), (XDate)map.get("distance"));
	}

	protected Predicate<XDate>getFilter() {
		return filter;
	}

	/**
	 * Get a text of the AbstractBookingModel default resource bundle.
	 * @param s key
	 * @return text
	 */
	protected String getRBString(final String s) {
		if (rb == null) {
			// Uses the AbstractBookingModel bundle so the message keys match those of the wrapped
			// models.
			rb = RB.getBundle(AbstractBookingModel.class);
		}
		return RB.getString(rb, s);
	}

	/**
	 * Emits firstop(start), then follop applied to the previously produced candidate, until a
	 * candidate lies further than duration from start; the filter runs afterwards, so rejected
	 * candidates still consume the range. Example: start 10:00, duration 1h, hourly origin gives
	 * 10:00 and 11:00 (distance 1h is not later than 1h), then 12:00 ends the stream.
	 */
	protected Stream<XDate>pointStream(XDate duration, XDate start, UnaryOperator<XDate> firstop, UnaryOperator<XDate> follop) {
		return StreamSupport.stream(new Spliterators.AbstractSpliterator<XDate>(Long.MAX_VALUE, Spliterator.ORDERED) {
			private XDate lastsent = null;
			private boolean overflow = false;
			
			@Override
			public boolean tryAdvance(Consumer<? super XDate> action) {
				// Once the range is exceeded the spliterator stays exhausted.
				if (overflow) {
					return false;
				}
				// lastsent holds the unfiltered candidate, so stepping continues from points the
				// filter later drops.
				lastsent = (lastsent==null) ? firstop.apply(start) : follop.apply(lastsent);
				if (XDate.immutableFDate(lastsent).distance(start).laterThan(duration)) {
					overflow = true;
					return false;
				}
				action.accept(lastsent);
				return true;
			}
		}, false).filter(filter);
	}
	
	private XDate minus1s(XDate t) {
		// Used by the earlier-direction steps to move strictly before the current point.
		return t.builder().sub(XDate.create(0,0,0,1)).build();
	}

	private XDate firstOfStream(Stream<XDate>s) {
		// findFirst short-circuits, so origin is only queried until the first accepted point.
		return s.findFirst().orElseThrow(() -> new IllegalArgumentException("No time point found in max range "+maxpointdistance));
	}

	private XDate firstOfPointStream(XDate start, UnaryOperator<XDate>firstop, UnaryOperator<XDate>follop) {
		return firstOfStream(pointStream(maxpointdistance, start, firstop, follop));
	}
	
	private XDate firstOfPointStream(XDate start, UnaryOperator<XDate>op) {
		return firstOfPointStream(start, op, op);
	}
	
	/*
	 * Relay to origin.
	 */
	
	@Override
	public void setNow(XDate now) {
		origin.setNow(now);
	}

	@Override
	public void setPastAllowed(boolean setting) {
		origin.setPastAllowed(setting);
	}

	/*
	 * Filter methods.
	 */
	
	@Override
	public XDate thisOrNextEarlier(XDate date) {
		// The follow step subtracts a second first, because thisOrNextEarlier on a point returns
		// that same point and would never advance past a rejected candidate.
		return firstOfPointStream(date, origin::thisOrNextEarlier, x -> origin.thisOrNextEarlier(minus1s(x)));
	}

	@Override
	public XDate thisOrNextEarlierStart(XDate date) {
		return firstOfPointStream(date, origin::thisOrNextEarlierStart, x -> origin.thisOrNextEarlierStart(minus1s(x)));
	}

	@Override
	public XDate thisOrNextEarlierEnd(XDate date) {
		return firstOfPointStream(date, origin::thisOrNextEarlierEnd, x -> origin.thisOrNextEarlierEnd(minus1s(x)));
	}

	@Override
	public XDate nextLater(XDate date) {
		// nextLater is already strictly later, so one operator serves both the first and the
		// following steps.
		return firstOfPointStream(date, origin::nextLater);
	}

	@Override
	public XDate nextLaterStart(XDate date) {
		return firstOfPointStream(date, origin::nextLaterStart);
	}

	@Override
	public XDate nextLaterEnd(XDate date) {
		return firstOfPointStream(date, origin::nextLaterEnd);
	}

	@Override
	public XDate thisOrNextLater(XDate date) {
		// Only the first lookup may return date itself; later steps must move strictly forward.
		return firstOfPointStream(date, origin::thisOrNextLater, origin::nextLater);
	}

	@Override
	public XDate thisOrNextLaterStart(XDate date) {
		return firstOfPointStream(date, origin::thisOrNextLaterStart, origin::nextLaterStart);
	}

	@Override
	public XDate thisOrNextLaterEnd(XDate date) {
		return firstOfPointStream(date, origin::thisOrNextLaterEnd, origin::nextLaterEnd);
	}

	@Override
	public XDate thisOrNextEnding(XDate start, XDate end) {
		// end is used only for the first lookup; following candidates are any later end points.
		return firstOfPointStream(start, x -> origin.thisOrNextEnding(x, end), origin::nextLaterEnd);
	}

	@Override
	public BookingPointSequence getBookingPointSequence() {
		return new BookingPointSequence() {

			private Stream<XDate> myPointStream(XDate start, XDate end) {
				// The range here is end minus start rather than maxpointdistance, so points run
				// from start to end inclusive and an empty list results when none pass.
				return pointStream(XDate.immutableFDate(end).distance(start), start, origin::thisOrNextLater, origin::nextLater);
			}

			@Override
			public List<XDate> getPoints(XDate start, XDate end, XDate miniv) {
				return myPointStream(start, end)
					.filter(new Predicate<XDate>() {
						// Last accepted point; a new point passes only if it is at least miniv
						// after it. Example: 10:00, 10:15, 10:30 with miniv 30 minutes yields
						// 10:00 and 10:30. A fresh predicate per call keeps this state per
						// request.
						private FDate lastallowed;

						@Override
						public boolean test(XDate t) {
							if ((lastallowed==null) || lastallowed.distance(t).equalsOrLaterThan(miniv)) {
								lastallowed = FDate.immutableFDate(t);
								return true;
							}
							return false;
						}
					})
					.collect(Collectors.toList());
			}

			@Override
			public List<XDate> getPoints(XDate start, XDate end) {
				return myPointStream(start, end)
					.collect(Collectors.toList());
			}
		};		
	}

	@Override
	public Result checkValidity(Booking booking, final boolean toolongok, final boolean allowearlystart, final boolean allowlateend) {
		// Start is checked before end, so a booking bad at both ends reports STARTNOTINTERVAL.
		return ! validStartDate(booking.start) ? Result.STARTNOTINTERVAL : ! validEndDate(booking.end) ? Result.ENDNOTINTERVAL : origin.checkValidity(booking,toolongok,allowearlystart,allowlateend);
	}

	@Override
	public boolean validBooking(Booking booking) {
		return validStartDate(booking.start) && validEndDate(booking.end) && origin.validBooking(booking);
	}

	@Override
	public int validBooking(Booking booking, boolean toolongok) {
		return validStartDate(booking.start) && validEndDate(booking.end) ? origin.validBooking(booking,toolongok) : NOTOK;
	}

	@Override
	public int validBooking(Booking booking, boolean toolongok, boolean allowearlystart, boolean allowlateend) {
		return validStartDate(booking.start) && validEndDate(booking.end) ? origin.validBooking(booking,toolongok,allowearlystart,allowlateend) : NOTOK;
	}

	@Override
	public NumberedString checkBooking(Booking booking, boolean toolongok) {
		if (! validStartDate(booking.start)) {
			// Both boundary failures use number 30 and differ only in the text.
			return new NumberedString(30, getRBString("startnotinterval"));
		}
		if (! validEndDate(booking.end)) {
			return new NumberedString(30, getRBString("endnotinterval"));
		}
		return origin.checkBooking(booking, toolongok);
	}

	@Override
	public NumberedString checkBooking(Booking booking, boolean toolongok, XDate earlieststart, XDate latestend) {
		if (! validStartDate(booking.start)) {
			return new NumberedString(30, getRBString("startnotinterval"));
		}
		if (! validEndDate(booking.end)) {
			return new NumberedString(30, getRBString("endnotinterval"));
		}
		return origin.checkBooking(booking, toolongok, earlieststart,latestend);
	}

	@Override
	public Booking validateBookingIfPossible(Booking booking) {
		// Works on a copy of origin's adjustment; if no step below yields a valid booking, the
		// unchanged argument is returned.
		Booking b = new Booking(origin.validateBookingIfPossible(booking));
		if (! validStartDate(b.start)) {
			// Invalid boundaries are widened outward: start snaps earlier, end snaps later.
			b.setStart(thisOrNextEarlierStart(b.start));
		}
		if (! validEndDate(b.end)) {
			b.setEnd(thisOrNextLaterEnd(b.end));
		}
		if (origin.validBooking(b)) {
			return b;
		}
		// Second attempt: move start to the next filtered start point.
		b.setStart(nextLaterStart(b.start));
		if (origin.validBooking(b)) {
			return b;
		}
		// Last attempt: shrink end one filtered end point at a time until end is no longer after
		// start; a failed lookup throws out of the loop.
		while(b.end.laterThan(b.start)) {
			b.setEnd(thisOrNextEarlierEnd(minus1s(b.end)));
			if (origin.validBooking(b)) {
				return b;
			}
		}
		return booking;
	}

	@Override
	public boolean validStartDate(XDate start) {
		// Valid only if the date is itself an accepted start point; throws when no start point
		// lies within maxpointdistance.
		return start.equalsXDate(thisOrNextEarlierStart(start));
	}

	@Override
	public boolean validEndDate(XDate end) {
		return end.equalsXDate(thisOrNextLaterEnd(end));
	}

	/*
	 * Relay to origin.
	 */
	@Override
	public EDate getMinBookingLength() {
		return origin.getMinBookingLength();
	}

	@Override
	public EDate getMaxBookingLength() {
		return origin.getMaxBookingLength();
	}

	@Override
	public boolean isAutoAdjustEnd() {
		return origin.isAutoAdjustEnd();
	}

	@Override
	public boolean isAutoAdjustStart() {
		return origin.isAutoAdjustStart();
	}

	@Override
	public boolean isOpenEnd() {
		return origin.isOpenEnd();
	}

	@Override
	public EDate getMinAdvance() {
		return origin.getMinAdvance();
	}

	@Override
	public EDate getMaxAdvance() {
		return origin.getMaxAdvance();
	}

	@Override
	public EDate getMaxEnlargement() {
		return origin.getMaxEnlargement();
	}

	@Override
	public XDate incSecond(XDate datetime) throws NumberFormatException {
		// Adds one second, then snaps to the next accepted point, so the result may lie well
		// beyond one second.
		return thisOrNextLater(datetime.builder().add(XDate.create(0,0,0,1)).build());
	}

	@Override
	public XDate decSecond(XDate datetime) throws NumberFormatException {
		// Mirrors incSecond in the earlier direction, snapping to the nearest accepted point at or
		// before.
		return thisOrNextEarlier(datetime.builder().sub(XDate.create(0,0,0,1)).build());
	}

	@Override
	public XDate incMinute(XDate datetime) throws NumberFormatException {
		return thisOrNextLater(datetime.builder().add(XDate.create(0,0,1,0)).build());
	}

	@Override
	public XDate decMinute(XDate datetime) throws NumberFormatException {
		return thisOrNextEarlier(datetime.builder().sub(XDate.create(0,0,1,0)).build());
	}

	@Override
	public XDate incHour(XDate datetime) throws NumberFormatException {
		return thisOrNextLater(datetime.builder().add(XDate.create(0,1,0,0)).build());
	}

	@Override
	public XDate decHour(XDate datetime) throws NumberFormatException {
		return thisOrNextEarlier(datetime.builder().sub(XDate.create(0,1,0,0)).build());
	}

	@Override
	public XDate incDay(XDate datetime) throws NumberFormatException {
		return thisOrNextLater(datetime.builder().add(XDate.create(1,0,0,0)).build());
	}

	@Override
	public XDate decDay(XDate datetime) throws NumberFormatException {
		return thisOrNextEarlier(datetime.builder().sub(XDate.create(1,0,0,0)).build());
	}

	@Override
	public XDate incMonth(XDate datetime) throws NumberFormatException {
		// Month and year steps use the builder's calendar arithmetic before snapping like the
		// other steps.
		return thisOrNextLater(datetime.builder().incMonth(true).build());
	}

	@Override
	public XDate decMonth(XDate datetime) throws NumberFormatException {
		return thisOrNextEarlier(datetime.builder().decMonth(true).build());
	}

	@Override
	public XDate incYear(XDate datetime) throws NumberFormatException {
		return thisOrNextLater(datetime.builder().incYear().build());
	}

	@Override
	public XDate decYear(XDate datetime) throws NumberFormatException {
		return thisOrNextEarlier(datetime.builder().decYear().build());
	}

	@Override
	public void setNr(int nr) {
		// Only stored here; getNr boxes it on return.
		this.nr = nr;
	}

	@Override
	public Integer getNr() {
		return nr;
	}

}
