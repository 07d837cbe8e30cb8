package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.AnyIntArray;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.EDateRange;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.wellenex.ebus.util.pool.PoolBooking;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

/**
 * A single booking.
 *
 * Instances may be modified.
 */
public class Booking
        extends EDateRange
        implements Serializable {

    /**
     * Shared by all bookings and returned as is by getBlockingStates, so it must not be modified.
     * 3105 is also a preliminary state, so a booking in 3105 is both preliminary and blocking.
     */
    private final static QuickIntArray BLOCKINGSTATES = new QuickIntArray(true, true, new int[]{
        BookingStateHolder.BLOCKING,
        BookingStateHolder.BLOCKINGABO,
        BookingStateHolder.PRELIMBLOCKING
    });
    /**
     * -1 means unnumbered; equals and hashCode then fall back to time, state and other fields.
     */
    private final int nr;
    private int state;
    private final int asstate;
    private int member;
    private AnyIntArray overbookallowedmembers;
    private final int bookee;
    private int realbookee;
    private String membername;
    private String memberprename;
    private MemberObject memberobject;
    private final int sibling;
    private final PoolBooking.Role role;
    private final int requestedcharge;
    /**
     * A date before {@link EDateRange#start} at which a "pausing phase"
     * precedes the booking.
     */
    private EDate prependingpausestart;
    private final GeoCoordinate startCoordinate;

    /**
     * Standard all-range constructor.
     * @param nr
     * @param start
     * @param end
     * @param state
     * @param asstate
     * @param bookee
     * @param realbookee
     * @param member
     * @param sibling
     * @param role
     * @param requestedcharge
     * @param prependingpausestart
     * @param memberobject
     * @param membername
     * @param memberprename
     * @param overbookallowedmembers
     * @param startCoordinate
     */
    public Booking(
            final int nr,
            final XDate start,
            final XDate end,
            final int state,
            final int asstate,
            final int bookee,
            final int realbookee,
            final int member,
            final int sibling,
            final PoolBooking.Role role,
            final int requestedcharge,
            final XDate prependingpausestart,
            final String membername,
            final String memberprename,
            final MemberObject memberobject,
            final QuickIntArray overbookallowedmembers,
            final GeoCoordinate startCoordinate) {
        // The superclass sets start, which the pause check below depends on.
        super(start, end);
        this.nr = nr;
        this.state = state;
        this.asstate = asstate;
        this.bookee = bookee;
        this.realbookee = realbookee;
        this.sibling = sibling;
        this.role = role;
        this.requestedcharge = requestedcharge;
        this.prependingpausestart = XDate.independent(prependingpausestart);
        this.membername = membername;
        this.memberprename = memberprename;
        this.member = member;
        this.memberobject = memberobject;
        // The setter keeps the array by reference, so later changes by the caller show through
        // this booking.
        this.setOverbookAllowedMembers(overbookallowedmembers);
        // The pause start may equal start but not lie after it; null means no pause phase. The
        // message is a key followed by both dates, separated by '|'.
        if (this.prependingpausestart != null && prependingpausestart.laterThan(this.start)) {
            throw new IllegalArgumentException("error.prependingpausestartlaterthanstart|" + prependingpausestart + "|" + this.start);
        }
        this.startCoordinate = startCoordinate;
    }

    /**
     * Standard constructor with requestedcharge -1 and null prependingpausestart.
     * @param nr
     * @param start
     * @param end
     * @param state
     * @param asstate
     * @param bookee
     * @param realbookee
     * @param member
     * @param sibling
     * @param role
     * @param membername
     * @param memberprename
     * @param memberobject
     * @param overbookallowedmembers
     * @param startCoordinate
     */
    public Booking(
            final int nr,
            final XDate start,
            final XDate end,
            final int state,
            final int asstate,
            final int bookee,
            final int realbookee,
            final int member,
            final int sibling,
            final PoolBooking.Role role,
            final String membername,
            final String memberprename,
            final MemberObject memberobject,
            final QuickIntArray overbookallowedmembers,
            final GeoCoordinate startCoordinate) {
        this(nr, start, end, state, asstate, bookee, realbookee, member, sibling, role, -1, null, membername, memberprename, memberobject, overbookallowedmembers, startCoordinate);
    }

    /**
     * Standard constructor with role UNRELATED and null prependingpausestart.
     * @param nr
     * @param start
     * @param end
     * @param state
     * @param asstate
     * @param bookee
     * @param realbookee
     * @param member
     * @param sibling
     * @param membername
     * @param memberprename
     * @param memberobject
     * @param overbookallowedmembers
     * @param startCoordinate
     */
    public Booking(
            final int nr,
            final XDate start,
            final XDate end,
            final int state,
            final int asstate,
            final int bookee,
            final int realbookee,
            final int member,
            final int sibling,
            final String membername,
            final String memberprename,
            final MemberObject memberobject,
            final QuickIntArray overbookallowedmembers,
            final GeoCoordinate startCoordinate) {
        this(nr, start, end, state, asstate, bookee, realbookee, member, sibling, PoolBooking.Role.UNRELATED, membername, memberprename, memberobject, overbookallowedmembers, startCoordinate);
    }

    /**
     * Standard constructor with sibling -1.
     * @param nr
     * @param start
     * @param end
     * @param state
     * @param asstate
     * @param bookee
     * @param realbookee
     * @param member
     * @param membername
     * @param memberprename
     * @param memberobject
     * @param overbookallowedmembers
     * @param startCoordinate
     */
    public Booking(
            final int nr,
            final XDate start,
            final XDate end,
            final int state,
            final int asstate,
            final int bookee,
            final int realbookee,
            final int member,
            final String membername,
            final String memberprename,
            final MemberObject memberobject,
            final QuickIntArray overbookallowedmembers,
            final GeoCoordinate startCoordinate) {
        this(nr, start, end, state, asstate, bookee, realbookee, member, -1, membername, memberprename, memberobject, overbookallowedmembers, startCoordinate);
    }

    /**
     * Standard constructor with sibling -1, membername, memberprename,
     * memberobject and overbookallowedmembers null
     * @param nr
     * @param start
     * @param end
     * @param state
     * @param asstate
     * @param bookee
     * @param realbookee
     * @param member
     * @param startCoordinate
     */
    public Booking(
            final int nr,
            final XDate start,
            final XDate end,
            final int state,
            final int asstate,
            final int bookee,
            final int realbookee,
            final int member,
            final GeoCoordinate startCoordinate) {
        this(nr, start, end, state, asstate, bookee, realbookee, member, null, null, null, null, startCoordinate);
    }

    /**
     * Standard constructor with sibling -1, membername, memberprename,
     * memberobject and overbookallowedmembers null
     * @param nr
     * @param start
     * @param end
     * @param state
     * @param asstate
     * @param bookee
     * @param realbookee
     * @param member
     * @param role
     * @param requestedcharge
     * @param prependingpausestart
     * @param startCoordinate
     */
    public Booking(
            final int nr,
            final XDate start,
            final XDate end,
            final int state,
            final int asstate,
            final int bookee,
            final int realbookee,
            final int member,
            final PoolBooking.Role role,
            final int requestedcharge,
            final XDate prependingpausestart,
            final GeoCoordinate startCoordinate) {
        this(nr, start, end, state, asstate, bookee, realbookee, member, -1, role, requestedcharge, prependingpausestart, null, null, null, null, startCoordinate);
    }

    /**
     * Standard constructor with sibling -1, membername, memberprename and
     * memberobject null
     * @param nr
     * @param start
     * @param end
     * @param state
     * @param asstate
     * @param bookee
     * @param realbookee
     * @param member
     * @param overbookallowedmembers
     * @param startCoordinate
     */
    public Booking(
            final int nr,
            final XDate start,
            final XDate end,
            final int state,
            final int asstate,
            final int bookee,
            final int realbookee,
            final int member,
            final QuickIntArray overbookallowedmembers,
            final GeoCoordinate startCoordinate) {
        this(nr, start, end, state, asstate, bookee, realbookee, member, null, null, null, overbookallowedmembers, startCoordinate);
    }

    /**
     * Minimalistic single-date constructor without member, bookee, realbookee,
     * membername and memberobject
     * @param start
     * @param end
     * @param state
     */
    public Booking(
            final XDate start,
            final XDate end,
            final int state) {
        // Every number is -1; with nr -1, two such bookings are equal when their time and state
        // match.
        this(-1, start, end, state, -1, -1, -1, -1, null, null, null, null, null);
    }

    /** Date only type; no member */
    public Booking(
            final XDate start,
            final XDate end,
            final int state,
            final int bookee,
            final int realbookee,
            final GeoCoordinate startCoordinate) {
        // Unnumbered like the constructor above, but keeps the bookee numbers and the coordinate.
        this(-1, start, end, state, -1, bookee, realbookee, -1, null, null, null, null, startCoordinate);
    }

    /**
     * Copy constructor (fully independent copy)
     * @param src
     */
    public Booking(final Booking src) {
        // The booking serves as its own range, so the copy keeps the same start and end.
        this(src, src);
    }

    /**
     * Fully independent.
     * @param src
     * @param range
     */
    public Booking(final Booking src, final EDateRange range) {
        // Dates come from range, not src, so remainder can cut a booking down to a sub-range while
        // keeping every other field.
        super(XDate.immutable(range.start), XDate.immutable(range.end));
        this.nr = src.nr;
        this.state = src.state;
        this.asstate = src.asstate;
        this.bookee = src.bookee;
        this.realbookee = src.realbookee;
        this.membername = src.membername;
        this.memberprename = src.memberprename;
        this.member = src.member;
        // memberobject and startCoordinate are shared with src by reference; only the overbook
        // list and pause start are converted.
        this.memberobject = src.memberobject;
        this.overbookallowedmembers = src.overbookallowedmembers == null ? null : src.overbookallowedmembers.toImmutableIntArray();
        this.sibling = src.sibling;
        this.role = src.role;
        this.requestedcharge = src.requestedcharge;
        this.prependingpausestart = src.prependingpausestart == null ? null : XDate.immutable(src.prependingpausestart);
        // Checks against the new range's start: with a pause start of 09:00, a range starting at
        // 08:30 throws.
        if (this.prependingpausestart != null && this.prependingpausestart.laterThan(start)) {
            throw new IllegalArgumentException("error.prependingpausestartlaterthanstart|" + prependingpausestart + "|" + start);
        }
        this.startCoordinate = src.startCoordinate;
    }

    public Booking(final XDate start, final XDate end) {
        // State 0 and every number -1.
        this(start, end, 0);
    }

    public Booking(final EDateRange range) {
        this(range.start, range.end);
    }

    /**
     * Constructs a booking from a map.
     * @param map The map from which we take our data.
     * @return A booking made from the map.
     */
    public static Booking fromMap(final Map<String, ?> map) {
        // Every Integer key must be present: a missing one unboxes null and throws
        // NullPointerException, and a value of another type throws ClassCastException. No start
        // coordinate is read.
        return new Booking(
                (Integer) map.get("_IBOOKINGNR"),
                (XDate) map.get("START"),
                (XDate) map.get("END"),
                (Integer) map.get("BOOKINGSTATE"),
                (Integer) map.get("ASSTATE"),
                (Integer) map.get("_IBOOKEENR"),
                (Integer) map.get("_IREALBOOKEENR"),
                (Integer) map.get("_IMEMNR"),
                null
        );
    }

    /**
     * Get the booking number.
     * @return The booking number
     */
    public int getNr() {
        return nr;
    }

    /**
     * Set the booking state.
     * @param _state The state to set.
     */
    public void setState(final int _state) {
        state = _state;
    }

    /**
     * Get the booking state.
     * @return The booking state
     */
    public int getState() {
        return state;
    }

    /**
     * True if this booking is in one of the preliminary states.
     * @return
     */
    public boolean isPreliminiary() {
        return this.state == BookingStateHolder.PRELIM
                || this.state == BookingStateHolder.PRELIMBLOCKING
                || this.state == BookingStateHolder.PRELIMDIRECTACCESS
                || this.state == BookingStateHolder.PRELIMINTERNAL;
    }

    /**
     * The states in which this booking is in fact blocking the vehicle for other
     * bookings. These are the states 3210, 3260 and 3105.
     * @return BLOCKINGSTATES
     */
    public QuickIntArray getBlockingStates() {
        return BLOCKINGSTATES;
    }

    /**
     * True if our state is one of BLOCKINGSTATES.
     * @return
     */
    public boolean isBlocking() {
        // Uses the current state, so a setState call changes the result at once.
        return BLOCKINGSTATES.contains(state);
    }

    /**
     * Get our "sibling" booking number, that is the booking number of the
     * linked booking if we're part of a linked booking pair or -1 if we're an
     * unrelated booking.
     * @return The linked sibling's booking number or -1
     */
    public int getSibling() {
        return sibling;
    }

    public PoolBooking.Role getRole() {
        return role;
    }
    
    public int getRequestedCharge() {
        return requestedcharge;
    }
    
    public void setPrependingPauseStart(XDate prependingpausestart) {
        // Same rule as the constructor: may equal start, never later; null removes the pause
        // phase.
        if (prependingpausestart!=null && prependingpausestart.laterThan(start)) {
            throw new IllegalArgumentException("error.prependingpausestartlaterthanstart|" + prependingpausestart + "|" + start);
        }
        this.prependingpausestart = XDate.independent(prependingpausestart);
    }
    
    /**
     * A date before {@link EDateRange#start} at which a "pausing phase"
     * precedes the booking, or null.
     * @return 
     */
    public EDate getPrependingPauseStart() {
        return prependingpausestart;
    }
    
    /**
     * Returns {@link #getPrependingPauseStart()} if that is not null, otherwise
     * the start of the booking.
     * @return 
     */
    public EDate getPrependingPauseStartOrStart() {
        // Start of the pause phase if any, else start; never later than start because of the
        // constructor and setter checks.
        return prependingpausestart == null ? start : prependingpausestart;
    }
    
    /**
     * AccessSystemState.
     * @return The asstate.
     */
    public int getASState() {
        return asstate;
    }

    /**
     * Get the member number.
     * @return The member nr
     */
    public int getMember() {
        return member;
    }

    /**
     * Set the member.
     * @param member
     */
    public void setMember(final int member) {
        this.member = member;
    }

    /**
     * Set the member number, name, prename and object.
     * @param _member
     * @param _membername
     * @param _memberprename
     * @param _memberobject
     */
    public void setAllMemberInfo(final int _member, final String _membername, final String _memberprename, final MemberObject _memberobject) {
        member = _member;
        membername = _membername;
        memberprename = _memberprename;
        memberobject = _memberobject;
    }

    /**
     * Remove the member info by setting the member number to '-1' and name,
     * prename and object to null.
     */
    public void removeMemberInfo() {
        // Leaves overbookallowedmembers and the bookee numbers untouched.
        setAllMemberInfo(-1, null, null, null);
    }

    /**
     * Set the overbookAllowedMembers.
     * @param allowed
     */
    public void setOverbookAllowedMembers(final AnyIntArray allowed) {
        this.overbookallowedmembers = allowed;
    }

    /**
     * Get the overbookAllowedMembers.
     * @return
     */
    public AnyIntArray getOverbookAllowedMembers() {
        return this.overbookallowedmembers;
    }

    /**
     * Get the bookee number.
     * @return The bookee number
     */
    public int getBookee() {
        return bookee;
    }

    /**
     * True if this is a reference to a real booking (then, getRealBookee()
     * returns a valid (i.e. != -1) real booking number.)
     * @return True if this is a reference to a real booking.
     */
    public boolean isRealBookee() {
        // Any value other than -1 counts as a real bookee here, including other negative numbers.
        return this.getRealBookee() != -1;
    }

    /**
     * Get the real bookee number.
     * @return The real bookee number or -1
     */
    public int getRealBookee() {
        return realbookee;
    }

    /**
     * Set the real bookee number.
     * @param _realbookee The real bookee number to set (may be -1 to indicate "no real bookee")
     */
    public void setRealBookee(final int _realbookee) {
        realbookee = _realbookee;
    }

    /**
     * Get the name of our member or null if no member data were set.
     * @return The name of our member or null
     * @see #setAllMemberInfo(int,String,String,de.wellenex.ebus.util.MemberObject) 
     */
    public String getMemberName() {
        return membername;
    }

    /**
     * Get the member object.
     * @return The member object
     * @see #setAllMemberInfo(int,String,String,de.wellenex.ebus.util.MemberObject)
     */
    public MemberObject getMemberObject() {
        return memberobject;
    }

    /**
     * Get the prename of our member or null, if no member data were set.
     * @return The prename of our member or null
     * @see #setAllMemberInfo(int,String,String,de.wellenex.ebus.util.MemberObject)
     */
    public String getMemberPrename() {
        return memberprename;
    }

    /**
     * Returns null when the superclass finds no remainder; otherwise a copy of this booking over
     * the remaining range, which throws if that range starts before the pause start.
     */
    public Booking remainder(final Booking subtrahend) {
        final EDateRange rem = super.remainder(subtrahend);
        return rem == null ? null : new Booking(this, rem);
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof Booking) {
            final Booking ob = (Booking) o;
            // When either number is set, only the numbers decide, so two states of one booking with
            // different times or state are equal and a numbered booking never equals an unnumbered
            // one. Otherwise the fields below decide.
            if (nr > -1 || ob.nr > -1) {
                return nr == ob.nr;
            } else {
                return equalsTime(ob)
                        && state == ob.state
                        && member == ob.member
                        && bookee == ob.bookee
                        && realbookee == ob.realbookee
                        && role == ob.role;
            }
        } else {
            return false;
        }
    }

    /**
     * Performs a full comparison, that is, compares all fields.
     * @param o The object to compare against.
     * @return True if equal.
     */
    public boolean equalsFully(final Object o) {
        // Unlike equals, compares nr even when -1 and includes member names, pool fields, charge
        // and pause start; startCoordinate is not compared.
        if (o instanceof Booking) {
            final Booking ob = (Booking) o;
            return nr == ob.nr
                    && equalsTime(ob)
                    && state == ob.state
                    && asstate == ob.asstate
                    && member == ob.member
                    && EqualityUtilities.equals(
                            Optional.ofNullable(overbookallowedmembers).map(AnyIntArray::toImmutableIntArray).orElse(null),
                            Optional.ofNullable(ob.overbookallowedmembers).map(AnyIntArray::toImmutableIntArray).orElse(null))
                    && bookee == ob.bookee
                    && realbookee == ob.realbookee
                    && EqualityUtilities.equals(membername, ob.membername)
                    && EqualityUtilities.equals(memberprename, ob.memberprename)
                    && EqualityUtilities.equals(memberobject, ob.memberobject)
                    && sibling == ob.sibling
                    && role == ob.role
                    && requestedcharge == ob.requestedcharge
                    && EqualityUtilities.equals(prependingpausestart, ob.prependingpausestart);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        if (nr > -1) {
            // Numbered bookings hash only by nr, matching equals when either number is set; nr 1
            // gives 16385 XOR the constant.
            return (nr << 14) ^ nr ^ 0xB64C8093;
        } else {
            // Shifts bind tighter than ^, so this is (state << 20) ^ member ^ (bookee << 6) and so
            // on. role is an enum, whose hash is identity-based, so these values differ between
            // JVM runs.
            return (int) start.asSeconds()
                    ^ (int) end.asSeconds()
                    ^ state << 20
                    ^ member
                    ^ bookee << 6
                    ^ realbookee << 3
                    ^ role.hashCode();
        }
    }

    @Override
    public String toString() {
        // Requires start and end to be non-null; memberobject is formatted only when set.
        return "[Booking no: " + nr + ", " + start.toString() + "-" + end.toString()
                + ", state: " + BookingStateHolder.instance.numericToSymbol(state) + " (" + state + ")"
                + ", accsys: " + AccessSystemState.instance.numericToSymbol(asstate)
                + ", b: " + bookee + ", rb: " + realbookee
                + ", sibl: " + sibling
                + ", role: " + role
                + ", mem: " + member
                + (memberobject != null ? " (" + memberobject.formatted() + ")" : "")
                + ", n: " + membername + ", " + memberprename
                + ", overbookallowed: " + overbookallowedmembers
                + ", reqcharg: " + requestedcharge
                + ", prependingpausestart: " + prependingpausestart
                + "]";
    }

    @Override
    public int compareTo(final Object obj) {
        // Orders by bookee, then realbookee, and only then by the superclass ordering, so a sort
        // groups bookings per bookee. Non-Booking arguments go straight to the superclass
        // comparison.
        int z = 0;
        if (obj instanceof Booking) {
            z = Integer.compare(bookee, ((Booking) obj).getBookee());
            if (z == 0) {
                z = Integer.compare(realbookee, ((Booking) obj).getRealBookee());
            }
        }
        if (z == 0) {
            z = super.compareTo(obj);
        }
        return z;
    }
    
    /** True if no ride data should be set for this entry. 
     * @param reservationstate Reservation state of the entry.
     * @param chargingstation Charging station number of the entry.
    */  
    public static boolean isSkipRideData(final int reservationstate, final int chargingstation) {
        // True for any of the five listed reservation states or charging station 146, whatever the
        // other argument. 3210 and 3260 are also blocking states.
        return reservationstate==BookingStateHolder.CANCELLED || reservationstate==BookingStateHolder.ABOANNULLATE
           || reservationstate==BookingStateHolder.BLOCKINGABO || reservationstate==BookingStateHolder.BLOCKING
           || reservationstate==BookingStateHolder.ADMINCANCELLED || chargingstation==146;
    }

    public GeoCoordinate getStartCoordinate() {
        return this.startCoordinate;
    }
}
