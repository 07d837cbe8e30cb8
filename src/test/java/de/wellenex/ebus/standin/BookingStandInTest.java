package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.CombinedUserMenuPanel;
import de.wellenex.ebus.guiclient.swing.BookingModelHelper;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.RemarkInfoType;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.beanmaps.BookingPriceEstimationData;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the bookings menu against the stand-in, through the requests their screens send:
 * booking for a member (choose the member, book, confirm, change, cancel, overlaps), the member's
 * own booking after the member login, booking remarks, trips, door and key-card commands, the
 * booking search and the booking lists.
 */
class BookingStandInTest extends StandInTestBase {

	static final String SETTINGS="{\"httpPort\":0,\"wsPort\":0,"
			+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\",\"abbrev\":\"N\",\"priceEngine\":200,"
			+"\"bookingModels\":[{\"nr\":1,\"interval\":15,\"minBooking\":30,\"maxBooking\":4320,\"minAdvance\":0,\"maxAdvance\":129600,\"maxEnlarge\":4320}]},"
			+"{\"nr\":2,\"outerNr\":4712,\"name\":\"Sued\"}],"
			+"\"admins\":[{\"nr\":3,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1],\"rights\":[\"LOGIN\",\"GLOBALADMIN\"]}],"
			+"\"members\":[{\"login\":\"max\",\"password\":\"max\",\"name\":\"Max Member\",\"org\":1,\"nrInOrg\":100},"
			+"{\"login\":\"lena\",\"password\":\"lena\",\"name\":\"Lena Lenz\",\"org\":1,\"nrInOrg\":300}],"
			+"\"accessSystems\":[{\"NAME\":\"CIS\",\"STATE\":0,\"ADMINONLY\":false}]}";

	/** The day after tomorrow: bookings in the future, within the booking model's advance. */
	final LocalDate day=LocalDate.now().plusDays(2);

	@Override
	String settings() {
		return SETTINGS;
	}

	@BeforeEach
	void start() throws Exception {
		// base data as the admin enters it (or the command-line IMPORTCSV writes it)
		final XDate since=XDate.create(2020, 1, 1, 0, 0, 0);
		put(1, TableTypeHolder.CITY, "NAME", "Hamburg", "ABBREV", "HH");
		// references by name, as IMPORTCSV keeps them
		put(1, TableTypeHolder.DISTRICT, "CITY", "Hamburg", "NAME", "Altona");
		put(1, TableTypeHolder.PLACE, "DISTRICT", "Altona", "NAME", "Altona Bahnhof");
		put(1, TableTypeHolder.BOOKEEGROUP, "NAME", "Cars");
		put(1, TableTypeHolder.BOOKEETYPE, "NAME", "Small car");
		put(1, TableTypeHolder.BOOKEEPRODUCT, "NAME", "Polo", "BOOKEETYPE", 1);
		put(1, TableTypeHolder.BOOKEE, "NAME", "Blue Polo", "BOOKEEGROUP", 1, "BOOKEEPRODUCT", 1, "BOOKEETYPE", 1, "BOOKINGMODEL", 1);
		put(1, TableTypeHolder.BOOKEE, "NAME", "Red Polo", "BOOKEEGROUP", 1, "BOOKEEPRODUCT", 1, "BOOKEETYPE", 1, "BOOKINGMODEL", 1);
		put(1, TableTypeHolder.BOOKEETOPLACE, "BOOKEE", 1, "PLACE", 1, "STARTED", since);
		put(1, TableTypeHolder.BOOKEETOPLACE, "BOOKEE", 2, "PLACE", 1, "STARTED", since);
		put(1, TableTypeHolder.MEMBER, "NRINORG", 100, "SUBNRINORG", -1, "NAME", "Member", "PRENAME", "Max");
		// a main member: her own bookings carry sub-number 0, imported ones none
		put(1, TableTypeHolder.MEMBER, "NRINORG", 101, "SUBNRINORG", 0, "NAME", "Schmidt", "PRENAME", "Erika");
		put(1, TableTypeHolder.KEYCARD, "NAME", "Card 1");
		put(1, TableTypeHolder.KEYCARDTOMEMBER, "KEYCARD", 1, "MEMBERNRINORG", 101, "MEMBERSUBNRINORG", 0, "STARTED", since);
	}

	@AfterEach
	void stop() {
		others.forEach(SessionedServerConnector::close);
	}

	XDate at(final int hour) {
		return XDate.create(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), hour, 0, 0);
	}

	/** The admin's client, logged in once (the member test logs the member in on sc). */
	SessionConnector admin;
	final List<SessionedServerConnector> others=new ArrayList<>();

	/** The admin's work frame in the bookings connective state, as the booking screens open it. */
	SessionConnector bookingFrame() throws Exception {
		if (admin==null) {
			final SessionedServerConnector other=connector();
			others.add(other);
			admin=other.openConnection();
			admin.query(10080);
			assertEquals(30, admin.query(20140, "anna", "secret").type);
		}
		assertEquals(20, admin.query(80).type);
		final SessionConnector frame=assertInstanceOf(SessionConnector.class, admin.queryOrBranch(new ServerEnvelope(new ServerRequest(20142))));
		assertTrue(frame.query(22010).isPositive());
		return frame;
	}

	/** Chooses the member (23022, 23001) in the frame: the frame is then in the member's booking state. */
	@SuppressWarnings("unchecked")
	SessionConnector bookFor(final String search, final String member) throws Exception {
		final SessionConnector frame=bookingFrame();
		assertEquals(1, ((List<?>)frame.query(23022, -1, search).getResult()).size());
		final ServerReply chosen=frame.query(23001, "#4711", member);
		assertEquals(30, chosen.type);
		assertNotNull(((Map<String,Object>)chosen.getResult()).get("PERSONNAME"));
		return frame;
	}

	@SuppressWarnings("unchecked")
	List<Map<String,Object>> bookings(final SessionConnector s) {
		return (List<Map<String,Object>>)(List<?>)burst(s, 30350, -1, true);
	}

	/** Books the bookee from..until and confirms it; the booking's number. */
	@SuppressWarnings("unchecked")
	int book(final SessionConnector s, final int bookee, final XDate from, final XDate until) throws Exception {
		final ServerReply added=s.query(30230, bookee, new Booking(from, until, 0), 1, -1, null);
		assertEquals(30, added.type, () -> String.valueOf(added.getResult()));
		final Map<String,Object> row=(Map<String,Object>)added.getResult();
		assertEquals(3100, row.get("BOOKINGSTATE"));
		assertTrue(s.query(33000, 3, false).isPositive());
		return (Integer)row.get("NRINORG");
	}

	static Map<String,Object> row(final List<Map<String,Object>> rows, final int nr) {
		return rows.stream().filter(r -> Integer.valueOf(nr).equals(r.get("NRINORG"))).findFirst().orElse(null);
	}

	@SuppressWarnings("unchecked")
	@Test
	void adminBooksForAMemberAndAnOverlapIsRefused() throws Exception {
		final SessionConnector frame=bookFor("Schmidt", "4711/4711//101/");
		// the booking form's lists: the districts and places of the city the bookees stand in
		assertEquals(List.of("Altona"), ((List<NumberedString>)frame.query(30060, 1, at(10), at(14)).getResult()).stream().map(NumberedString::getName).toList());
		assertEquals(List.of("Altona Bahnhof"), ((List<NumberedString>)frame.query(30080, 1, at(10), at(14)).getResult()).stream().map(NumberedString::getName).toList());
		final int first=book(frame, 1, at(10), at(14));
		final int second=book(frame, 2, at(12), at(16));
		final List<Map<String,Object>> list=bookings(frame);
		assertEquals(3200, row(list, first).get("BOOKINGSTATE"));
		assertEquals("Blue Polo", row(list, first).get("BOOKEENAME"));
		assertEquals("Erika Schmidt", row(list, second).get("MEMBERNAME"));
		assertEquals("Card 1", row(list, first).get("KEYCARDNAME"), "the member's key card goes with the booking");

		// the same bookee, overlapping: refused with the booking worker's reason
		final ServerReply overlap=frame.query(30230, 1, new Booking(at(13), at(17), 0), 1, -1, null);
		assertEquals(new ServerReply(40, "OVERLAPSOTHER"), overlap);
		assertEquals(2, bookings(frame).size());

		// a booking the admin imported for her (IMPORTCSV, no sub-number): in her list and in the admin's latest bookings
		adminLogin();
		this.frame=providerFrame(1);
		importCsv(Map.of("booking", "BOOKEE;START;END;MEMBER;MEMBERNAME\nRed Polo;"+day+" 18:00;"+day+" 19:00;101;Erika Schmidt"));
		final int imported=(Integer)server.store().export(1, TableTypeHolder.BOOKING, null).getLast().get("NRINORG");
		assertNotNull(row(bookings(frame), imported));
		assertNotNull(row((List<Map<String,Object>>)(List<?>)burst(bookingFrame(), 37010), imported));
	}

	@SuppressWarnings("unchecked")
	@Test
	void changeAndCancelTakeEffectOnConfirmation() throws Exception {
		final SessionConnector frame=bookFor("Schmidt", "4711/4711//101/");
		final int nr=book(frame, 1, at(10), at(14));
		// change to the other bookee and a later end: old and new booking for the confirm page
		final ServerReply changed=frame.query(30240, nr, 2, new Booking(at(10), at(17), 0), 1, -1, null);
		assertEquals(30, changed.type);
		final List<Map<String,Object>> pair=(List<Map<String,Object>>)changed.getResult();
		assertEquals("Blue Polo", pair.get(0).get("BOOKEENAME"));
		assertEquals("Red Polo", pair.get(1).get("BOOKEENAME"));
		assertEquals(at(14), row(bookings(frame), nr).get("END"), "not changed before the confirmation");
		assertTrue(frame.query(33000, 3, false).isPositive());
		assertEquals(at(17), row(bookings(frame), nr).get("END"));
		assertEquals("Red Polo", row(bookings(frame), nr).get("BOOKEENAME"));

		// a change that is retracted leaves the booking as it was
		assertEquals(30, frame.query(30240, nr, 2, new Booking(at(11), at(12), 0), 1, -1, null).type);
		assertTrue(frame.query(33020).isPositive());
		assertEquals(at(10), row(bookings(frame), nr).get("START"));

		// cancel, confirmed: cancelled, and the bookee is free again
		assertEquals(30, frame.query(30250, nr).type);
		assertTrue(frame.query(33000, 3, false).isPositive());
		assertEquals(2000, row(bookings(frame), nr).get("BOOKINGSTATE"));
		book(frame, 2, at(10), at(12));
	}

	@SuppressWarnings("unchecked")
	@Test
	void memberBooksAfterTheMemberLogin() throws Exception {
		final ServerReply login=sc.query(20150, 4711, "max", "max");
		assertEquals(30, login.type);
		// longer than the booking model allows a member (3 days): refused with the model's message
		final LocalDate later=day.plusDays(7);
		final ServerReply toolong=sc.query(30230, 1, new Booking(at(9), XDate.create(later.getYear(), later.getMonthValue(), later.getDayOfMonth(), 9, 0, 0), 0), 1, -1, null);
		assertEquals(70, toolong.type);
		final int nr=book(sc, 1, at(9), at(11));
		final Map<String,Object> mine=row(bookings(sc), nr);
		assertEquals(100, mine.get("MEMBERNRINORG"));
		assertEquals("max", server.store().find(1, TableTypeHolder.BOOKING, nr).get("BOOKERNAME"));
		// the member changes the end himself
		assertEquals(30, sc.query(30240, nr, 1, new Booking(at(9), at(12), 0), 1, -1, null).type);
		assertTrue(sc.query(33000, -1, false).isPositive());
		assertEquals(at(12), row(bookings(sc), nr).get("END"));
		// once his trip has started, neither cancel nor end now: the list's footer says why
		assertTrue(sc.query(30760, nr, null, false).isPositive());
		ServerMessages.addBundle(RB.getBundle("de.wellenex.ebus.util.ServerMessages"));
		for (final int request:new int[] {30250, 30260}) {
			final ServerReply late=sc.query(request, nr);
			assertEquals(40, late.type);
			assertEquals("This is no longer possible in the present state of the booking, for example once its trip has started.",
					ServerMessages.generateMessage("deny."+late.getResult()));
		}

		// with the price engine (200) the confirm page prices the booking by the price rule for a trip length,
		// and the booking form estimates a booking: 2 started hours at 3.50, 50 km and 10 km at 0.30
		put(1, TableTypeHolder.PRICERULE, "NAME", "Standard", "PERHOUR", 3.5, "PER24HOURS", 35.0, "KMSPLIT", 100, "PERSMALLKM", 0.3, "CURRENCY", "EUR");
		put(1, TableTypeHolder.PRICEGROUPTORULE, "RULE", "Standard", "STARTED", XDate.create(2020, 1, 1, 0, 0, 0));
		assertEquals(30, sc.query(30230, 1, new Booking(at(14), at(16), 0), 1, -1, null).type);
		assertEquals(50, sc.query(30650).type);
		final ServerReply price=sc.query(30750, 50);
		assertEquals(20, price.type, () -> String.valueOf(price.getResult()));
		assertEquals(22.0, ((List<Map<String,Object>>)price.getResult()).stream().mapToDouble(i -> (Double)i.get("VALUE")).sum(), 0.001);
		assertTrue(sc.query(33000, -1, false).isPositive());
		final BookingPriceEstimationData estimate=(BookingPriceEstimationData)sc.query(30750, 1, new Booking(at(17), at(19), 0), 10).getResult();
		assertEquals(10.0, estimate.getImplicitBillingData().stream().mapToDouble(i -> (Double)i.get("VALUE")).sum(), 0.001);
		assertEquals("Blue Polo", estimate.getEstimatedBooking().get("BOOKEENAME"));

		// another member's booking is none of his business
		final SessionConnector frame=bookFor("Schmidt", "4711/4711//101/");
		final int other=book(frame, 2, at(9), at(11));
		final ServerReply refused=sc.query(30250, other);
		assertEquals(70, refused.type);
		assertTrue(String.valueOf(refused.getResult()).startsWith("error.notyourbooking"));
	}

	@Test
	void memberOfTheSettingsWithoutRowSeesHisNameOnHisBookings() throws Exception {
		assertEquals(30, sc.query(20150, 4711, "lena", "lena").type);
		// the booking list stores its list type (All) as the member's setting
		assertTrue(sc.query(32200, "MC_LISTTYPE", "ALL").isPositive());
		final int nr=book(sc, 1, at(9), at(11));
		final Map<String,Object> mine=row(bookings(sc), nr);
		assertEquals("Lena Lenz", mine.get("MEMBERNAME"));
		// the list's Member column
		assertEquals("Lena Lenz", new BookingModelHelper().prepareBookingMap(mine).get("P_MEMBERNAME"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void bookingRemarksAndPhrases() throws Exception {
		put(1, TableTypeHolder.BOOKINGREMARKPHRASE, "NAME", "keys", "PHRASE", "Key handed over at the desk.");
		final SessionConnector frame=bookFor("Schmidt", "4711/4711//101/");
		final int nr=book(frame, 1, at(10), at(14));
		final List<Object> phrases=burst(frame, 95020, (Object)null);
		assertEquals("Key handed over at the desk.", ((Map<String,Object>)phrases.get(0)).get("PHRASE"));
		// imported without types, it has the TYPEFLAGS the screen gives one with no type ticked (which Booking remark phrases reads)
		assertEquals(0, ((Map<String,Object>)phrases.get(0)).get("TYPEFLAGS"));

		final Integer remark=(Integer)frame.query(72010, nr, 1, "Key handed over at the desk.").getResult();
		frame.query(72010, nr, 32, "Entered twice");
		assertEquals(2, burst(frame, 72040, nr).size());
		assertTrue(frame.query(72050, remark, 1|64, "Key handed over at the desk, 10 minutes late").isPositive());
		final Map<String,Object> changed=(Map<String,Object>)burst(frame, 72040, nr).get(0);
		assertEquals(65, changed.get("TYPE"));
		assertEquals("Key handed over at the desk, 10 minutes late", changed.get("REMARK"));
		assertEquals(Boolean.TRUE, changed.get("CHANGEABLE"), "the admin entered it");
		assertTrue(frame.query(72060, remark).isPositive());
		assertEquals(1, burst(frame, 72040, nr).size());
		assertEquals(1, row(bookings(frame), nr).get("REMARKCOUNT"));

		// the confirm page's urgent static remarks of the bookee (alert phase warning or alert), in the member's booking session
		put(1, TableTypeHolder.REMARK, "REFTABLE", "BOOKEE", "REF", 1, "CONTENT", "Left mirror broken", "INFOTYPE", RemarkInfoType.ALERT);
		put(1, TableTypeHolder.REMARK, "REFTABLE", "BOOKEE", "REF", 1, "CONTENT", "Child seat in the boot", "INFOTYPE", RemarkInfoType.NORMAL);
		final Map<String,Object> search=Map.of("BOOKEE", List.of(Map.of("ORGNR", 4711, "VALUE", "Blue Polo")), "STARTED", at(10), "ENDED", at(14), "WITHBOOKINGMESSAGE", true, "ALARMLEVEL", 2);
		final List<ServerReply> replies=frame.queryNE(new ServerEnvelope(new ServerRequest(250), new ServerRequest(49764, true), new ServerRequest(49766, true),
				new ServerRequest(49760, search))).getReplies();
		assertEquals(20, replies.get(3).type, () -> String.valueOf(replies.get(3).getResult()));
		assertEquals(List.of("Left mirror broken"), ((List<Map<String,Object>>)replies.get(3).getResult()).stream().map(r -> r.get("CONTENT")).toList());
	}

	@SuppressWarnings("unchecked")
	@Test
	void tripsFollowTheirOrder() throws Exception {
		final SessionConnector frame=bookFor("Schmidt", "4711/4711//101/");
		final int nr=book(frame, 1, at(10), at(14));
		assertEquals(70, frame.query(30960, nr).type, "no pause before the start");
		// the member's booking list shows a refused request in its footer with the server's reason
		final ResourceBundle rb=RB.getBundle(CombinedUserMenuPanel.class);
		assertEquals("The door could not be opened: error.tripstate|", MF.format(RB.getString(rb, "footer.reopendoorerror"), frame.query(30770, nr).getResult()));
		assertEquals("The return places could not be read: error.unknownbooking|99", MF.format(RB.getString(rb, "footer.returnplaceserror"), frame.query(30800, 99).getResult()));
		assertEquals("The slot could not be read: error.unknownbooking|99", MF.format(RB.getString(rb, "footer.getsloterror"), frame.query(30900, 99).getResult()));
		assertEquals("The preliminary booking could not be removed: error.unknownbooking|99", MF.format(RB.getString(rb, "footer.removeprelimerror"), frame.query(30830, 99).getResult()));
		assertEquals("The booking could not be resent: error.unknownbooking|99", MF.format(RB.getString(rb, "footer.resenderror"), frame.query(36060, List.of(List.of(4711, 99))).getResult()));
		assertTrue(frame.query(30760, nr, null, false).isPositive());
		assertTrue(frame.query(30960, nr).isPositive());
		assertTrue(frame.query(30970, nr, null, false).isPositive());
		assertTrue(frame.query(30780, nr, 1, false).isPositive());
		final Map<String,Object> ended=server.store().find(1, TableTypeHolder.BOOKING, nr);
		assertEquals("ENDED", ended.get("TRIPSTATE"));
		assertEquals(1, ended.get("ENDPLACE"));
		assertNotNull(ended.get("USEEND"));
		assertNull(row(bookings(frame), nr), "an ended trip leaves the list of open bookings");
		final List<Map<String,Object>> commands=server.store().export(1, TableTypeHolder.ACCESSSYSTEMREQUEST, null);
		assertEquals(List.of("STARTTRIP", "PAUSETRIP", "CONTINUETRIP", "ENDTRIP"), commands.stream().map(c -> c.get("COMMAND")).toList());
	}

	@SuppressWarnings("unchecked")
	@Test
	void doorAndKeyCardCommandsAreRecordedAndAnswered() throws Exception {
		put(1, TableTypeHolder.CISBCSA, "NAME", "Box Blue Polo", "ACCESSSYSTEMFEATUREFLAGS", 12);
		put(1, TableTypeHolder.CISBCSATOBOOKEE, "BOOKEE", 1, "CISBCSA", 1, "STARTED", XDate.create(2020, 1, 1, 0, 0, 0));
		final SessionConnector frame=bookFor("Schmidt", "4711/4711//101/");
		final int nr=book(frame, 1, at(10), at(14));
		final Map<String,Object> listed=row(bookings(frame), nr);
		assertEquals(TableTypeHolder.CISBCSA, listed.get("ACCESSSYSTEMDEVICETYPE"));
		assertEquals(12, listed.get("ACCESSSYSTEMFEATUREFLAGS"));

		// the door-lock screen: its own session in the connective state
		final SessionConnector door=bookingFrame();
		final Map<String,Object> device=(Map<String,Object>)door.query(36070, 1, nr).getResult();
		assertEquals(TableTypeHolder.CISBCSA, device.get("DEVICETYPE"));
		// provider 2's booking of the same number: its vehicle has no device
		put(2, TableTypeHolder.BOOKEE, "NAME", "Sued Golf");
		assertNull(door.query(36070, 2, put(2, TableTypeHolder.BOOKING, "BOOKEE", 1, "START", at(10), "END", at(14)).get("NRINORG")).getResult());
		final BlockingQueue<Object> answers=freeFloating(5000);
		final Map<String,Object> sent=(Map<String,Object>)door.query(36076, 1, device.get("DEVICETYPE"), device.get("NRINORG")).getResult();
		final Object id=sent.get("REQUESTID");
		for (final int state:new int[] {10, 11}) {
			final Map<String,Object> answer=(Map<String,Object>)answers.poll(5, TimeUnit.SECONDS);
			assertNotNull(answer, "the device answers");
			assertEquals(id, answer.get("RESPONSEID"));
			assertEquals(state, ((Map<String,Object>)answer.get("STATUS")).get("STATE"));
		}
		// the key card: the PIN must have four digits
		final Map<String,Object> card=(Map<String,Object>)door.query(36071, 1, nr).getResult();
		assertEquals("Card 1", card.get("CISTEXT"));
		assertEquals(new ServerReply(70, "error.invalidpin"), door.query(36075, 1, nr, "12"));
		assertTrue(door.query(36075, 1, nr, "1234").isPositive());
		// and the booking sent to the access system again
		assertTrue(door.query(36060, List.of(List.of(4711, nr))).isPositive());
		final List<Object> commands=server.store().export(1, TableTypeHolder.ACCESSSYSTEMREQUEST, null).stream().map(c -> c.get("COMMAND")).toList();
		assertEquals(List.of("CISDOOROPENCOMMAND", "CISSENDREMOTEKEYCARDACCESS", "RESENDTOCIS"), commands);

		// a bookee with a yobox: its bookings offer trip information and the yobox door
		put(1, TableTypeHolder.YOBOX, "NAME", "Yobox Red Polo");
		put(1, TableTypeHolder.YOBOXTOBOOKEE, "BOOKEE", 2, "YOBOX", 1, "STARTED", XDate.create(2020, 1, 1, 0, 0, 0));
		final int onyobox=book(frame, 2, at(10), at(14));
		final Map<String,Object> yobox=row(bookings(frame), onyobox);
		assertEquals(TableTypeHolder.YOBOX, yobox.get("ACCESSSYSTEMDEVICETYPE"));
		assertEquals(1, yobox.get("YOBOXNRINORG"));
		assertEquals(Boolean.TRUE, yobox.get("TRIP_INFO_ENABLED"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void bookingSearchByVehicleWithRemarksBillStateAndRange() throws Exception {
		final SessionConnector frame=bookFor("Schmidt", "4711/4711//101/");
		final int nr=book(frame, 1, at(10), at(14));
		book(frame, 2, at(10), at(14));
		frame.query(72010, nr, 2, "Called about the late return");

		final SessionConnector search=bookingFrame();
		final List<Object> bookees=burst(search, 36010, "Polo", 1, null, null);
		assertEquals(2, bookees.size());
		final XDate from=at(0), until=at(23);
		final List<Object> found=burst(search, 36020, List.of(((Map<String,Object>)bookees.get(0)).get("_IBOOKEENR")), null, from, until, true, 2, true, null, true, null, null, null);
		assertEquals(1, found.size());
		// provider 2's vehicle No. 1 and its member: listed by their provider, vehicle and member; a remark stays with the booking
		put(2, TableTypeHolder.BOOKEE, "NAME", "Sued Golf");
		put(2, TableTypeHolder.MEMBER, "NRINORG", 701, "NAME", "Huber", "PRENAME", "Sepp");
		put(2, TableTypeHolder.BOOKING, "BOOKEE", 1, "MEMBER", 701, "START", at(10), "END", at(14), "BOOKINGSTATE", 3200);
		final Object golf=((Map<String,Object>)burst(search, 36010, "Golf", 2, null, null).get(0)).get("_IBOOKEENR");
		final Object huber=((Map<String,Object>)burst(search, 36000, "Huber", 2).get(0)).get("_IMEMNR");
		for (final List<Object> sued:List.of(burst(search, 36020, null, null, from, until, true, 2, true, List.of(2), true, null, null, null),
				burst(search, 36020, List.of(golf), null, from, until, true, 2, true, null, true, null, null, null),
				burst(search, 36020, null, List.of(huber), from, until, true, 2, true, null, true, null, null, null))) {
			assertEquals(List.of("Sued Golf"), sued.stream().map(m -> ((Map<String,Object>)m).get("BOOKEENAME")).toList());
			search.query(72010, ((Map<String,Object>)sued.get(0)).get("_IBOOKINGNR"), 2, "Child seat");
		}
		assertEquals(3, ((List<?>)server.store().find(2, TableTypeHolder.BOOKING, 1).getOrDefault("REMARKS", List.of())).size());
		assertEquals(3, burst(search, 36020, null, null, from, until, true, 2, true, null, true, null, null, null).size());
		final Map<String,Object> b=(Map<String,Object>)found.get(0);
		assertEquals("Called about the late return", ((Map<String,Object>)((List<?>)b.get("REMARKLIST")).get(0)).get("REMARK"));
		assertEquals(1200, b.get("BILLSTATE"));
		// the state names the CSV writes, as the booking lists name them
		assertEquals(List.of("Normal", "norm.", "None"), List.of(b.get("BOOKINGSTATENAME"), b.get("BOOKINGSHORTSTATENAME"), b.get("ASSTATENAME")));
		// a range the wrong way round is refused
		final ServerReply reversed=search.query(new ServerEnvelope(new ServerRequest(235, 25), new ServerRequest(260),
				new ServerRequest(36020, List.of(1), null, until, from, true, 2, true, null, true, null, null, null))).getLastReply();
		assertEquals(new ServerReply(70, "error.startafterend"), reversed);
		// the members search finds her; a booking waiting for its trip data can't be blocked for billing
		assertEquals(1, burst(search, 36000, "Schmidt", 1).size());
		assertEquals(new ServerReply(70, "error.bookingbillstatechange|1200|1250"), search.query(36225, 1, nr, 1250));
		// an imported billable booking is blocked and released again
		final int imported=(Integer)put(1, TableTypeHolder.BOOKING, "BOOKEE", 2, "START", at(18), "END", at(19), "BOOKINGSTATE", 3200, "MEMBER", 101,
				"MEMBERNAME", "Erika Schmidt", "BILLSTATE", 1300, "BOOKERNAME", "nord").get("NRINORG");
		assertEquals(1250, search.query(36225, 1, imported, 1250).getResult());
		assertEquals(1300, search.query(36225, 1, imported, 1300).getResult());
	}

	@SuppressWarnings("unchecked")
	@Test
	void bookingListsOfABookeeGroup() throws Exception {
		final SessionConnector frame=bookFor("Schmidt", "4711/4711//101/");
		final int nr=book(frame, 1, at(10), at(14));
		frame.query(72010, nr, 2, "Child seat");

		final SessionConnector lists=bookingFrame();
		assertEquals("Cars", ((List<Object>)(List<?>)burst(lists, 30016, 1)).stream().map(Object::toString).filter(s -> s.contains("Cars")).findFirst().map(s -> "Cars").orElse(null));
		final List<Object> bookees=burst(lists, 36050, List.of(1), at(0), at(23));
		assertEquals(2, bookees.size());
		assertEquals("Blue Polo", ((Map<String,Object>)bookees.get(0)).get("BOOKEENAME"));
		final List<Object> rows=burst(lists, 36030, 1, at(0), at(23), null, false, true, true, true);
		assertEquals(1, rows.size());
		final Map<String,Object> r=(Map<String,Object>)rows.get(0);
		assertEquals("Erika Schmidt", r.get("MEMBERNAME"));
		assertEquals("Child seat", ((Map<String,Object>)((List<?>)r.get("REMARKLIST")).get(0)).get("REMARK"));
		assertTrue(burst(lists, 36030, 2, at(0), at(23), null, false, true, true, true).isEmpty());
		assertNull(((Map<String,Object>)lists.query(30150, 1, at(0), at(23)).getResult()).get("ERROR"));
		assertFalse(((Map<String,Object>)lists.query(36033, List.of(1), at(0), at(23)).getResult()).isEmpty());
	}
}
