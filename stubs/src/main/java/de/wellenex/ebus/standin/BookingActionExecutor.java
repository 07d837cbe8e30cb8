// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the requests on a single booking that the booking screens send: booking remarks, trips, static
// remarks (also for the admin's base-data screens), task references and the access-system
// commands. The real server would send the access-system commands (door open/close, remote key
// card, resend, trip start/end) on to the devices; the stand-in records each of them in table
// ACCESSSYSTEMREQUEST, changes the state the command names (the trip state of the booking) and
// answers that it was accepted; a CIS device answers the door and key-card commands a moment
// later, in progress and then done.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Works on the bookings of one organisation by their number (NRINORG, also sent as SEQINORG and
 * _IBOOKINGNR); a request naming another organisation, or another's booking by its
 * {@link StandInBookings#key} (the booking search of several providers), is answered by that
 * one's. Booking remarks are kept in the booking's REMARKS column (maps NRINORG, TYPE, REMARK,
 * INSERTED, INSERTERNAME), numbered across the organisation.
 */
public class BookingActionExecutor extends CommandExecutor<StandInEnvironment> {

	private final StandInBookings bookings;
	private final String person;
	/** The number of the booking waiting for confirmation in this state (booking -1), or null. */
	private final Supplier<Integer> pendingbooking;

	public BookingActionExecutor(final StandInEnvironment myenv, final String person, final Supplier<Integer> pendingbooking) {
		super(myenv);
		this.bookings=new StandInBookings(myenv.server, myenv.org);
		this.person=person;
		this.pendingbooking=pendingbooking;
	}

	/** The booking by its number; -1 is the booking waiting for confirmation. */
	private Map<String,Object> booking(final int nr) {
		final Integer pending=nr==-1 && pendingbooking!=null?pendingbooking.get():null;
		return bookings.booking(pending!=null?pending:nr);
	}

	/** The executor of the provider whose booking or remark a {@link StandInBookings#key} names, if another than this one's; else null. */
	private BookingActionExecutor other(final int nr) {
		return of(StandInBookings.orgOf(bookings.org, nr));
	}

	/** The executor of the organisation a request names (its NR), if another than this one's; else null. */
	private BookingActionExecutor of(final Object org) {
		final int o=StandInSettings.intOf(org, bookings.org);
		if (o==bookings.org) return null;
		if (myenv.admin==null || !myenv.server.mayAdministrate(myenv.admin, o)) throw new CommandException("error.noorgright|"+org);
		return new BookingActionExecutor(myenv.sub(myenv.getState(), o), person, null);
	}

	/** Records an access-system command for the booking and answers its number (accepted). */
	private int record(final Object booking, final String command, final Object... params) {
		final Map<String,Object> row=new HashMap<>();
		if (booking!=null) row.put("BOOKING", booking);
		row.put("COMMAND", command);
		row.put("PARAMS", new ArrayList<>(java.util.Arrays.asList(params)));
		row.put("STATE", "ACCEPTED");
		row.put("PERSON", person);
		bookings.store.importRow(bookings.org, TableTypeHolder.ACCESSSYSTEMREQUEST, row, person);
		return StandInBookings.nr(bookings.rows(TableTypeHolder.ACCESSSYSTEMREQUEST).getLast());
	}

	private static Map<String,Object> requestId(final int id) {
		final Map<String,Object> ret=new HashMap<>();
		ret.put("REQUESTID", id);
		return ret;
	}

	/** Milliseconds between a CIS command and the device's first answer, and between its answers. */
	private static final long ANSWERDELAY=400;

	/**
	 * The CIS device answers a command later, as free-floating messages (reply type 5000) with
	 * RESPONSEID (the command's request number) and STATUS (STATE 10 in progress, then 11 done);
	 * the door-lock and key-card screens wait for them. Answers the request number.
	 */
	private Map<String,Object> answered(final int id) {
		for (final int state:new int[] {10, 11}) {
			final Map<String,Object> status=new HashMap<>();
			status.put("STATE", state);
			final Map<String,Object> msg=new HashMap<>();
			msg.put("RESPONSEID", id);
			msg.put("STATUS", status);
			CompletableFuture.runAsync(() -> myenv.server.getClientUpdateMessageHub().send(new ServerReply(5000, msg)),
					CompletableFuture.delayedExecutor((state-9)*ANSWERDELAY, TimeUnit.MILLISECONDS));
		}
		return requestId(id);
	}

	// ----- booking remarks

	@SuppressWarnings("unchecked")
	private static List<Map<String,Object>> remarks(final Map<String,Object> booking) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		if (booking.get("REMARKS") instanceof List<?> l) {
			for (final Object o:l) ret.add(new HashMap<>((Map<String,Object>)o));
		}
		return ret;
	}

	/** The booking holding the remark with the number, or an error. */
	private Map<String,Object> bookingOfRemark(final Object remarknr) {
		for (final Map<String,Object> b:bookings.rows(TableTypeHolder.BOOKING)) {
			if (remarks(b).stream().anyMatch(r -> Objects.equals(r.get("NRINORG"), remarknr))) return b;
		}
		throw new CommandException("error.unknownbookingremark|"+remarknr);
	}

	/**
	 * The remarks of the booking, with _INR (their number, a {@link StandInBookings#key} as the
	 * booking's), TYPE, REMARK, INSERTED, the inserter and CHANGEABLE: whoever entered a remark may
	 * change or delete it.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBookingRemarks(final int booking) {
		final BookingActionExecutor by=other(booking);
		if (by!=null) return by.getBookingRemarks(booking);
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> r:remarks(booking(booking))) {
			r.put("_INR", booking<StandInBookings.KEY?r.get("NRINORG"):StandInBookings.key(bookings.org, StandInBookings.nr(r)));
			r.put("CHANGEABLE", Objects.equals(r.get("INSERTERNAME"), person));
			ret.add(r);
		}
		return new ListBurstMaker<>(ret);
	}

	@GJSACommand
	public Integer addBookingRemark(final int booking, final int type, final String remark) {
		if (remark==null || remark.isBlank()) throw new CommandException("error.emptyremark");
		final BookingActionExecutor by=other(booking);
		if (by!=null) return by.addBookingRemark(booking, type, remark);
		final Map<String,Object> b=booking(booking);
		int max=0;
		for (final Map<String,Object> other:bookings.rows(TableTypeHolder.BOOKING)) {
			for (final Map<String,Object> r:remarks(other)) max=Math.max(max, StandInSettings.intOf(r.get("NRINORG"), 0));
		}
		final List<Map<String,Object>> rl=remarks(b);
		final Map<String,Object> r=new HashMap<>();
		r.put("NRINORG", max+1);
		r.put("TYPE", type);
		r.put("REMARK", remark);
		r.put("INSERTED", XDate.create());
		r.put("INSERTERNAME", person);
		rl.add(r);
		bookings.update(b, Map.of("REMARKS", rl), person);
		return max+1;
	}

	@GJSACommand
	public void changeBookingRemark(final int remarknr, final int type, final String remark) {
		if (remark==null || remark.isBlank()) throw new CommandException("error.emptyremark");
		final BookingActionExecutor by=other(remarknr);
		if (by!=null) {
			by.changeBookingRemark(remarknr, type, remark);
			return;
		}
		final int nr=remarknr%StandInBookings.KEY;
		final Map<String,Object> b=bookingOfRemark(nr);
		final List<Map<String,Object>> rl=remarks(b);
		for (final Map<String,Object> r:rl) {
			if (Objects.equals(r.get("NRINORG"), nr)) {
				if (!Objects.equals(r.get("INSERTERNAME"), person)) throw new CommandException("error.notyourremark|"+remarknr);
				r.put("TYPE", type);
				r.put("REMARK", remark);
				r.put("CHANGED", XDate.create());
			}
		}
		bookings.update(b, Map.of("REMARKS", rl), person);
	}

	@GJSACommand
	public void delBookingRemark(final int remarknr) {
		final BookingActionExecutor by=other(remarknr);
		if (by!=null) {
			by.delBookingRemark(remarknr);
			return;
		}
		final int nr=remarknr%StandInBookings.KEY;
		final Map<String,Object> b=bookingOfRemark(nr);
		final List<Map<String,Object>> rl=remarks(b);
		if (rl.stream().anyMatch(r -> Objects.equals(r.get("NRINORG"), nr) && !Objects.equals(r.get("INSERTERNAME"), person))) throw new CommandException("error.notyourremark|"+remarknr);
		rl.removeIf(r -> Objects.equals(r.get("NRINORG"), nr));
		bookings.update(b, Map.of("REMARKS", rl), person);
	}

	/** The booking remark phrases of the organisation (table BOOKINGREMARKPHRASE). */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBookingRemarkPhrases(final Object provider) {
		return new ListBurstMaker<>(bookings.rows(TableTypeHolder.BOOKINGREMARKPHRASE));
	}

	// ----- static remarks of bookee, place and the other objects (table REMARK)

	/** Whether the static remark lists carry the text (49764) and the graphics (49766) themselves. */
	private boolean textualcontent=true, graphicscontent=true;

	@GJSACommand
	public void includeTextualContent(final boolean yes) {
		textualcontent=yes;
	}

	@GJSACommand
	public void includeGraphicsContent(final boolean yes) {
		graphicscontent=yes;
	}

	/**
	 * The static remarks of objects: for each table symbol in the search, a list of {ORGNR,
	 * VALUE} with VALUE the object's row, NRINORG or NAME (ORGANISATION: the organisation's own
	 * remarks). VALIDNOWONLY keeps the remarks valid now, STARTED/ENDED those valid in that range;
	 * booking messages, marketing, damage schemas and logos only when asked for (WITH...). A
	 * content left out (see 49764/49766) is replaced by CONTENTIDX for 49768.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getStaticRemark(final Map<?,?> search) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> remark:DataExecutor.findRemarks(bookings.store, bookings.org, search)) {
			final int type=StandInSettings.intOf(remark.get("CONTENTTYPE"), -1);
			final boolean graphics=type>=300;
			if (graphics?!graphicscontent:!textualcontent) {
				remark.remove("CONTENT");
				remark.put("CONTENTIDX", remark.get("NRINORG"));
			}
			ret.add(remark);
		}
		return new ListBurstMaker<>(ret);
	}

	@GJSACommand
	public Integer getStaticRemarkCount(final Map<?,?> search) {
		return DataExecutor.findRemarks(bookings.store, bookings.org, search).size();
	}

	@GJSACommand(yesNoReply=true)
	public boolean isStaticRemarkAvailable() {
		return !bookings.rows(TableTypeHolder.REMARK).isEmpty();
	}

	/** The booking, its bookee, its member and its place as references for a new task. */
	@GJSACommand
	public List<EntityReference> getBookingReferenceEntities(final Object org, final int booking) {
		final BookingActionExecutor by=of(org);
		if (by!=null) return by.getBookingReferenceEntities(org, booking);
		final Map<String,Object> b=bookings.booking(booking);
		final Map<String,Object> cb=bookings.toClient(b);
		final List<EntityReference> ret=new ArrayList<>();
		ret.add(new EntityReference(TableTypeHolder.BOOKING, booking, cb.get("BOOKEENAME")+" "+((XDate)cb.get("START")).getI18NDate(true)));
		if (cb.get("BOOKEENRINORG") instanceof Integer bk) ret.add(new EntityReference(TableTypeHolder.BOOKEE, bk, String.valueOf(cb.get("BOOKEENAME"))));
		if (cb.get("MEMBERNRINORG") instanceof Integer m) ret.add(new EntityReference(TableTypeHolder.MEMBER, m, String.valueOf(cb.get("MEMBERNAME"))));
		if (cb.get("_IPLACENR") instanceof Integer p) ret.add(new EntityReference(TableTypeHolder.PLACE, p, String.valueOf(cb.get("PLACE"))));
		return ret;
	}

	/** The names of the bookee types a booking (or, without one, any booking) may be given. */
	@GJSACommand
	public List<String> getAvailableBookeeTypes(final Integer booking) {
		if (booking!=null) booking(booking);
		final List<String> ret=new ArrayList<>();
		for (final Map<String,Object> t:bookings.rows(TableTypeHolder.BOOKEETYPE)) ret.add(StandInBookings.name(t));
		return ret;
	}

	/** Gives the booking another bookee type (its BOOKEETYPE column), for billing. */
	@GJSACommand
	public void changeBookeeType(final int booking, final String type) {
		final Map<String,Object> b=booking(booking);
		if (bookings.find(TableTypeHolder.BOOKEETYPE, type)==null) throw new CommandException("error.unknownbookeetype|"+type);
		bookings.update(b, Map.of("BOOKEETYPE", type), person);
	}

	// ----- trips

	private void trip(final int booking, final String command, final Map<String,Object> changes, final String... allowedfrom) {
		final BookingActionExecutor by=other(booking);
		if (by!=null) {
			by.trip(booking, command, changes, allowedfrom);
			return;
		}
		final Map<String,Object> b=bookings.booking(booking);
		final Object trip=b.get("TRIPSTATE");
		if (StandInBookings.state(b)<StandInBookings.NORMAL || !java.util.Arrays.asList(allowedfrom).contains(trip==null?"":trip.toString())) {
			throw new CommandException("error.tripstate|"+(trip==null?"":trip));
		}
		record(b.get("NRINORG"), command);
		bookings.update(b, changes, person);
	}

	@GJSACommand
	public void startTrip(final int booking, final String pin, final Boolean sync) {
		trip(booking, "STARTTRIP", Map.of("TRIPSTATE", "STARTED", "USESTART", XDate.create()), "");
	}

	@GJSACommand
	public void pauseTrip(final int booking) {
		trip(booking, "PAUSETRIP", Map.of("TRIPSTATE", "PAUSED"), "STARTED");
	}

	@GJSACommand
	public void continueTrip(final int booking, final String pin, final Boolean sync) {
		trip(booking, "CONTINUETRIP", Map.of("TRIPSTATE", "STARTED"), "PAUSED");
	}

	/** Ends the trip at the place (-1: where the bookee stands). */
	@GJSACommand
	public void endTrip(final int booking, final int place, final Boolean sync) {
		final Map<String,Object> changes=new HashMap<>(Map.of("TRIPSTATE", "ENDED", "USEEND", XDate.create()));
		if (place>=0) changes.put("ENDPLACE", place);
		trip(booking, "ENDTRIP", changes, "STARTED", "PAUSED");
	}

	@GJSACommand
	public void reopenDoor(final int booking) {
		trip(booking, "REOPENDOOR", Map.of(), "STARTED");
	}

	/** The places of the city the bookee stands in, where the trip may end. */
	@GJSACommand
	public List<NumberedString> getPossibleReturnPlaces(final int booking) {
		final BookingActionExecutor by=other(booking);
		if (by!=null) return by.getPossibleReturnPlaces(booking);
		final Map<String,Object> b=bookings.booking(booking);
		final Map<String,Object> place=bookings.placeOf(bookings.bookee(b.get("BOOKEE")), StandInBookings.start(b));
		final Map<String,Object> city=bookings.cityOf(bookings.districtOf(place));
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> p:bookings.rows(TableTypeHolder.PLACE)) {
			if (city!=null && Objects.equals(bookings.cityOf(bookings.districtOf(p)), city)) ret.add(new NumberedString(StandInBookings.nr(p), StandInBookings.name(p)));
		}
		return ret;
	}

	/** The slot (table SLOT, column PLACE) at the place where the trip ended, or null. */
	@GJSACommand
	public NumberedString getCurrentSlot(final int booking) {
		final BookingActionExecutor by=other(booking);
		if (by!=null) return by.getCurrentSlot(booking);
		final Object place=bookings.booking(booking).get("ENDPLACE");
		for (final Map<String,Object> s:bookings.rows(TableTypeHolder.SLOT)) {
			if (place!=null && Objects.equals(s.get("PLACE"), place)) return new NumberedString(StandInBookings.nr(s), StandInBookings.name(s));
		}
		return null;
	}

	// ----- access-system commands

	/** Sends the bookings again to their access systems: a list of [bookee org outer number, booking number]. */
	@GJSACommand
	public void resendToCIS(final List<?> bookingrefs) {
		for (final Object o:bookingrefs) {
			if (!(o instanceof List<?> ref) || ref.size()<2) throw new CommandException("error.invalidbookingref|"+o);
			bookings.booking(ref.get(1));
			record(ref.get(1), "RESENDTOCIS", ref.get(0));
		}
	}

	/** The access device of the booking's bookee: _IORGNR, DEVICETYPE, NRINORG, NAME; null without one. */
	@GJSACommand
	public Map<String,Object> getCISDeviceDataForBooking(final Object org, final int booking) {
		final BookingActionExecutor by=of(org);
		if (by!=null) return by.getCISDeviceDataForBooking(org, booking);
		final Map<String,Object> b=bookings.booking(booking);
		final int[] device=bookings.accessDeviceOf(bookings.bookee(b.get("BOOKEE")), StandInBookings.start(b));
		if (device==null || device[0]==TableTypeHolder.CONNICOMPUTER || device[0]==TableTypeHolder.YOBOX) return null;
		return deviceData(b, device[0]);
	}

	private Map<String,Object> deviceData(final Map<String,Object> b, final int table) {
		final XDate at=StandInBookings.start(b);
		final Map<String,Object> bookee=bookings.bookee(b.get("BOOKEE"));
		final int link=table==TableTypeHolder.CISBCSA?TableTypeHolder.CISBCSATOBOOKEE:table==TableTypeHolder.CONNICOMPUTER?TableTypeHolder.CONNITOBOOKEE:TableTypeHolder.CISKEYMANAGERTOPLACE;
		final String column=table==TableTypeHolder.CISBCSA?"CISBCSA":table==TableTypeHolder.CONNICOMPUTER?"CONNICOMPUTER":"CISKEYMANAGER";
		final Map<String,Object> place=bookings.placeOf(bookee, at);
		for (final Map<String,Object> l:bookings.rows(link)) {
			final Map<String,Object> target=link==TableTypeHolder.CISKEYMANAGERTOPLACE?place:bookee;
			if (target==null || !StandInStore.matches(target, l.get(link==TableTypeHolder.CISKEYMANAGERTOPLACE?"PLACE":"BOOKEE")) || !StandInBookings.current(l, at)) continue;
			final Map<String,Object> dev=bookings.find(table, l.get(column));
			if (dev==null) continue;
			final Map<String,Object> ret=new HashMap<>();
			ret.put("_IORGNR", bookings.org);
			ret.put("_INR", StandInBookings.nr(dev));
			ret.put("NRINORG", StandInBookings.nr(dev));
			ret.put("NAME", StandInBookings.name(dev));
			ret.put("DEVICETYPE", table);
			ret.put("SEQINORG", StandInBookings.nr(b));
			return ret;
		}
		return null;
	}

	/** The Conni computer of the booking's bookee: _IORGNR, _INR, NAME, SEQINORG; null without one. */
	@GJSACommand
	public Map<String,Object> getConniDeviceDataForBooking(final Object org, final int booking) {
		final BookingActionExecutor by=of(org);
		if (by!=null) return by.getConniDeviceDataForBooking(org, booking);
		return deviceData(bookings.booking(booking), TableTypeHolder.CONNICOMPUTER);
	}

	/**
	 * The key card of the booking (its KEYCARD, else the member's current card): CISORGNR,
	 * CISCUSTID, CISTEXT, KEYCARDPIN and the card's name; an empty map without a card.
	 */
	@GJSACommand
	public Map<String,Object> getCISKeyCardDataForBooking(final Object org, final int booking) {
		final BookingActionExecutor by=of(org);
		if (by!=null) return by.getCISKeyCardDataForBooking(org, booking);
		final Map<String,Object> b=bookings.booking(booking);
		Object cardnr=b.get("KEYCARD");
		if (cardnr==null && b.get("MEMBER") instanceof Number m) {
			final Map<String,Object> member=bookings.member(m.intValue(), StandInSettings.intOf(b.get("MEMBERSUBNRINORG"), -1));
			final List<NumberedString> cards=member==null?List.of():bookings.keyCardsOf(member, StandInBookings.start(b));
			if (!cards.isEmpty()) cardnr=cards.getFirst().getNr();
		}
		final Map<String,Object> ret=new HashMap<>();
		final Map<String,Object> card=cardnr==null?null:bookings.find(TableTypeHolder.KEYCARD, cardnr);
		if (card==null) return ret;
		ret.put("_IORGNR", bookings.org);
		ret.put("_INR", StandInBookings.nr(card));
		ret.put("SEQINORG", booking);
		ret.put("KEYCARDNAME", StandInBookings.name(card));
		ret.put("CISORGNR", StandInSettings.intOf(card.get("CISORGNR"), bookings.outerNr()));
		StandInBookings.putIfNotNull(ret, "CISCUSTID", card.get("CISCUSTID"));
		ret.put("CISTEXT", card.get("CISEXT")!=null?card.get("CISEXT").toString():StandInBookings.name(card));
		final Object pin=card.get("CISPIN")!=null?card.get("CISPIN"):card.get("PIN");
		if (pin!=null) ret.put("KEYCARDPIN", pin.toString());
		return ret;
	}

	@GJSACommand
	public Map<String,Object> cisSendRemoteKeyCardAccess(final Object org, final int booking, final String pin) {
		final BookingActionExecutor by=of(org);
		if (by!=null) return by.cisSendRemoteKeyCardAccess(org, booking, pin);
		bookings.booking(booking);
		if (pin==null || !pin.matches("\\d{4}")) throw new CommandException("error.invalidpin");
		return answered(record(booking, "CISSENDREMOTEKEYCARDACCESS"));
	}

	@GJSACommand
	public Map<String,Object> cisDoorOpenCommand(final Object org, final Object devicetype, final Object device) {
		final BookingActionExecutor by=of(org);
		if (by!=null) return by.cisDoorOpenCommand(org, devicetype, device);
		return answered(record(null, "CISDOOROPENCOMMAND", devicetype, device));
	}

	@GJSACommand
	public Map<String,Object> cisDoorCloseCommand(final Object org, final Object devicetype, final Object device) {
		final BookingActionExecutor by=of(org);
		if (by!=null) return by.cisDoorCloseCommand(org, devicetype, device);
		return answered(record(null, "CISDOORCLOSECOMMAND", devicetype, device));
	}

	@GJSACommand
	public void conniDoorOpenCommand(final Object org, final int device) {
		final BookingActionExecutor by=of(org);
		if (by!=null) {
			by.conniDoorOpenCommand(org, device);
			return;
		}
		record(null, "CONNIDOOROPENCOMMAND", device);
	}

	@GJSACommand
	public void conniDoorCloseCommand(final Object org, final int device) {
		final BookingActionExecutor by=of(org);
		if (by!=null) {
			by.conniDoorCloseCommand(org, device);
			return;
		}
		record(null, "CONNIDOORCLOSECOMMAND", device);
	}

	/** Logs the booking's key card on at the Conni computer and opens the door. */
	@GJSACommand
	public void conniRemoteLogin(final Object org, final int device, final int booking) {
		final BookingActionExecutor by=of(org);
		if (by!=null) {
			by.conniRemoteLogin(org, device, booking);
			return;
		}
		bookings.booking(booking);
		record(booking, "CONNIREMOTELOGIN", device);
	}

	@GJSACommand
	public void conniRemoteLogoff(final Object org, final int device) {
		final BookingActionExecutor by=of(org);
		if (by!=null) {
			by.conniRemoteLogoff(org, device);
			return;
		}
		record(null, "CONNIREMOTELOGOFF", device);
	}
}
