/*
 * Base booking model that holds length, advance and enlargement limits plus auto-adjust flags, and
 * judges a Booking against them. checkValidity is the core check and returns the first failed rule
 * as a Result. internalCheckBooking turns that into an int code via resultToInt, which
 * validBooking reduces to OK, OKBUTTOOLONG or NOTOK and checkBooking turns into a localized
 * message with a numeric id. The window fields now, minstart, maxstart and maxend are read here
 * but not set by the constructor, so they must be filled in before the checks that use them run.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import java.util.Objects;
import java.util.ResourceBundle;

public abstract class AbstractBookingModel implements BookingModel {

    /**
     * equals and hashCode call methods on these five limits, so they must be non-null; the
     * constructor gives a default only to maxenlargement.
     */
    XDate minbook;
    XDate maxbook;
    XDate minadvance;
    XDate maxadvance;
    XDate maxenlargement;
    /**
     * When non-null and past bookings are not allowed, checkValidity also tests start against
     * minstart and end against maxend.
     */
    XDate now = null;
    boolean maybeinpast;
    boolean autoadjuststart;
    boolean autoadjustend;
    boolean openEnd;
    /**
     * minstart and maxend bound the window check. minstart and maxstart are the clamp range for
     * validateBookingIfPossible, which skips any bound that is null.
     */
    XDate minstart, maxstart, maxend;
    BookingPointSequence mybps;
    /**
     * Stays null until setNr is called.
     */
    private Integer nr;
    /**
     * Being transient, it is null after deserialization, and getRBString reloads it on first use.
     */
    transient protected ResourceBundle rb;

    public AbstractBookingModel(XDate minbook, XDate maxbook, XDate minadvance, XDate maxadvance,
            XDate maxenlargement, boolean autoadjuststart, boolean autoadjustend, boolean openend
    ) {
        this.minbook = minbook;
        this.maxbook = maxbook;
        this.minadvance = minadvance;
        this.maxadvance = maxadvance;
        this.maxenlargement = maxenlargement;
        // A missing enlargement limit defaults to XDate.threedays.
        if (this.maxenlargement == null) {
            this.maxenlargement = XDate.threedays;
        }
        // Past bookings are rejected by the window check until setPastAllowed(true) is called.
        maybeinpast = false;
        rb = null;
        this.autoadjuststart = autoadjuststart;
        this.autoadjustend = autoadjustend;
        openEnd = openend;
    }

    protected void setMyBPS(BookingPointSequence bps) {
        mybps = bps;
    }

    /**
     * Loads the bundle lazily for this object, once per instance and again after deserialization.
     */
    protected String getRBString(String s) {
        if (rb == null) {
            rb = RB.getBundle(this);
        }
        return RB.getString(rb, s);
    }

    @Override
    public void setPastAllowed(boolean p) {
        maybeinpast = p;
    }

    @Override
    public EDate getMinBookingLength() {
        return XDate.independent(minbook);
    }

    @Override
    public EDate getMaxBookingLength() {
        return XDate.independent(maxbook);
    }

    @Override
    public EDate getMinAdvance() {
        return XDate.independent(minadvance);
    }

    @Override
    public EDate getMaxAdvance() {
        return XDate.independent(maxadvance);
    }

    @Override
    public EDate getMaxEnlargement() {
        return XDate.independent(maxenlargement);
    }

    @Override
    public boolean isAutoAdjustEnd() {
        return autoadjustend;
    }

    @Override
    public boolean isAutoAdjustStart() {
        return autoadjuststart;
    }

    @Override
    public boolean isOpenEnd() {
        return openEnd;
    }

    @Override
    public BookingPointSequence getBookingPointSequence() {
        return mybps;
    }

    @Override
    public int validBooking(Booking booking, boolean toolongok, boolean allowearlystart, boolean allowlateend) {
        int intres = internalCheckBooking(booking, toolongok, allowearlystart, allowlateend);
        int res = NOTOK;
        // BOOKINGTOOLONGBUTOK becomes OKBUTTOOLONG and BOOKINGOK becomes OK; every other code,
        // including one this switch does not list, stays NOTOK.
        switch (intres) {
            case BOOKINGTOOLONGBUTOK:
                res = OKBUTTOOLONG;
                break;
            case BOOKINGOK:
                res = OK;
        }
        return res;
    }

    @Override
    public int validBooking(Booking booking, boolean toolongok) {
        return validBooking(booking, toolongok, false, false);
    }

    /**
     * Strict form: a too-long booking is never accepted, because toolongok is false and only OK
     * counts.
     */
    @Override
    public boolean validBooking(Booking booking) {
        return validBooking(booking, false) == OK;
    }

    protected int internalCheckBooking(Booking booking, boolean toolongok, boolean allowearlystart, boolean allowlateend) {
        return resultToInt(checkValidity(booking, toolongok, allowearlystart, allowlateend));
    }

    /**
     * Rules run in a fixed order and the first failure is returned: start and end validity,
     * ordering, the now-based window, minimum length, maximum length. allowearlystart and
     * allowlateend only waive the two window errors and do not change the booking.
     */
    @Override
    public Result checkValidity(Booking booking, boolean toolongok, boolean allowearlystart, boolean allowlateend) {
        XDate start = booking.getStart();
        XDate end = booking.getEnd();
        if (!validStartDate(start)) {
            return Result.STARTNOTINTERVAL;
        }
        if (!validEndDate(end)) {
            return Result.ENDNOTINTERVAL;
        }
        // Equal start and end also fail here, so a zero-length booking is reported as
        // STARTLATERTHANEND rather than too short.
        if (start.equalsOrLaterThan(end)) {
            return Result.STARTLATERTHANEND;
        }
        // Whenever now is non-null, minstart and maxend must be set, since both are dereferenced
        // here.
        if (now != null && !maybeinpast) {
            if (minstart.laterThan(start)) {
                if (!allowearlystart) {
                    return Result.STARTTOOEARLY;
                }
            }
            if (end.laterThan(maxend)) {
                if (!allowlateend) {
                    return Result.ENDTOOLATE;
                }
            }
        }
        XDate diff = XDate.immutable(start).distance(end);
        // Open-ended models skip the minimum. With minbook 1 hour, a 30-minute booking gives
        // BOOKINGTOOSHORT only when openEnd is false.
        if (minbook.laterThan(diff) && !openEnd) {
            return Result.BOOKINGTOOSHORT;
        }
        // The maximum applies even to open-ended models. With maxbook 2 hours, a 3-hour booking
        // gives BOOKINGTOOLONGBUTOK when toolongok is set, else BOOKINGTOOLONG.
        if (diff.laterThan(maxbook)) {
            return toolongok ? Result.BOOKINGTOOLONGBUTOK : Result.BOOKINGTOOLONG;
        }
        return Result.BOOKINGOK;
    }

    @Override
    public NumberedString checkBooking(Booking booking, boolean toolongok) {
        int result = internalCheckBooking(booking, toolongok, false, false);
        String s;
        int msgid = NOTOK;
        // Each failure message is filled with the limit it broke: the earliest start date, the
        // latest end date or the length bound. The id is NOTOK for failures, OKBUTTOOLONG or OK
        // for passes, and -1 with placeholder text for a code this switch does not know.
        switch (result) {
            case STARTNOTINTERVAL:
                msgid = NOTOK;
                s = getRBString("startnotinterval");
                break;
            case ENDNOTINTERVAL:
                msgid = NOTOK;
                s = getRBString("endnotinterval");
                break;
            case STARTLATERTHANEND:
                msgid = NOTOK;
                s = getRBString("startlaterthanend");
                break;
            case STARTTOOEARLY:
                msgid = NOTOK;
                s = MF.format(getRBString("starttooearly"), minstart.getI18NDate(false));
                break;
            case ENDTOOLATE:
                msgid = NOTOK;
                s = MF.format(getRBString("endtoolate"), maxend.getI18NDate(false));
                break;
            case BOOKINGTOOSHORT:
                msgid = NOTOK;
                s = MF.format(getRBString("bookingtooshort"), minbook.getI18NDuration());
                break;
            case BOOKINGTOOLONG:
                msgid = NOTOK;
                s = MF.format(getRBString("bookingtoolong"), maxbook.getI18NDuration());
                break;
            case BOOKINGTOOLONGBUTOK:
                msgid = OKBUTTOOLONG;
                s = MF.format(getRBString("bookingtoolongbutok"), maxbook.getI18NDuration());
                break;
            case BOOKINGOK:
                msgid = OK;
                s = getRBString("bookingok");
                break;
            default:
                msgid = -1;
                s = "???";
                break;
        }
        return new NumberedString(msgid, s);
    }

    /**
     * Prüft zuerst die harten Grenzen für Start und Ende, danach die normale
     * Buchungsvalidierung.
     */
    @Override
    public NumberedString checkBooking(Booking booking, boolean toolongok, XDate earlieststart, XDate latestend) {
        // A null bound skips its check. The messages reuse the starttooearly and endtoolate texts
        // but show the given bounds instead of minstart or maxend.
        if (earlieststart != null && earlieststart.laterThan(booking.start)) {
            return new NumberedString(NOTOK, MF.format(getRBString("starttooearly"),
                    earlieststart.getI18NDate(false)));
        }
        if (latestend != null && booking.end.laterThan(latestend)) {
            return new NumberedString(NOTOK, MF.format(getRBString("endtoolate"),
                    latestend.getI18NDate(false)));
        }
        return checkBooking(booking, toolongok);
    }

    /**
     * True only when strictly longer than maxbook. openEnd and toolongok play no part here.
     */
    public boolean isTooLong(Booking booking) {
        return booking.start.distance(booking.end).laterThan(maxbook);
    }

    /**
     * Each change is applied to a new Booking built from the current one, so no setter is ever
     * called on the argument; when nothing needs adjusting, the same object is returned.
     */
    @Override
    public Booking validateBookingIfPossible(Booking booking) {
        // Start is clamped into minstart..maxstart. If raising it passes the end, the end moves up
        // to the new start, which leaves a zero length for the end rule below.
        if (autoadjuststart && minstart != null && minstart.laterThan(booking.getStart())) {
            booking = new Booking(booking);
            booking.setStart(minstart);
            if (minstart.laterThan(booking.getEnd())) {
                booking.setEnd(minstart);
            }
        } else if (autoadjuststart && maxstart != null && booking.getStart().laterThan(maxstart)) {
            booking = new Booking(booking);
            booking.setStart(maxstart);
        }
        // End becomes start plus minbook, or start plus maxbook, when the length leaves those
        // bounds. Example: with both flags on, minstart 10:00 and minbook 1 hour, a booking 08:00
        // to 09:00 becomes 10:00 to 10:00 and then 10:00 to 11:00.
        if (autoadjustend && minbook.laterThan(booking.getEnd().distance(booking.getStart()))) {
            booking = new Booking(booking);
            booking.setEnd(booking.getStart().builder().add(minbook).build());
        } else if (autoadjustend && booking.getEnd().distance(booking.getStart()).laterThan(maxbook)) {
            booking = new Booking(booking);
            booking.setEnd(booking.getStart().builder().add(maxbook).build());
        }
        return booking;
    }

    /**
     * Start and end variants share the same helpers, so both snap to one set of points.
     */
    @Override
    public XDate thisOrNextEarlierStart(XDate d) {
        return thisOrNextEarlier(d);
    }

    @Override
    public XDate thisOrNextEarlierEnd(XDate d) {
        return thisOrNextEarlier(d);
    }

    @Override
    public XDate nextLaterStart(XDate d) {
        return nextLater(d);
    }

    @Override
    public XDate nextLaterEnd(XDate d) {
        return nextLater(d);
    }

    @Override
    public XDate thisOrNextLaterStart(XDate d) {
        return thisOrNextLater(d);
    }

    @Override
    public XDate thisOrNextLaterEnd(XDate d) {
        return thisOrNextLater(d);
    }

    /**
     * Compares the five limits, now and three flags; openEnd, the window fields, the point
     * sequence and nr are ignored. hashCode and toString cover the same set, so a field added here
     * must be added there as well.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractBookingModel) {
            AbstractBookingModel rbm = (AbstractBookingModel) o;
            return minbook.equalsXDate(rbm.minbook)
                    && maxbook.equalsXDate(rbm.maxbook)
                    && minadvance.equalsXDate(rbm.minadvance)
                    && maxadvance.equalsXDate(rbm.maxadvance)
                    && maxenlargement.equalsXDate(rbm.maxenlargement)
                    && EqualityUtilities.equals(now, rbm.now)
                    && maybeinpast == rbm.maybeinpast
                    && autoadjuststart == rbm.autoadjuststart
                    && autoadjustend == rbm.autoadjustend;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // XORs the same fields that equals compares, with distinct constants for each flag state
        // so that flipping a flag changes the hash.
        return minbook.hashCode()
                ^ maxbook.hashCode()
                ^ minadvance.hashCode()
                ^ maxadvance.hashCode()
                ^ maxenlargement.hashCode()
                ^ Objects.hashCode(now)
                ^ (maybeinpast ? 1332422916 : -761419083)
                ^ (autoadjuststart ? 1199741653 : 16668449)
                ^ (autoadjustend ? 392180701 : 1239047150);
    }

    @Override
    public String toString() {
        return "minbook: " + minbook
                + ", maxbook: " + maxbook
                + ", minadvance: " + minadvance
                + ", maxadvance: " + maxadvance
                + ", maxenlargement: " + maxenlargement
                + ", now: " + now
                + ", maybeinpast: " + maybeinpast
                + ", autoadjuststart: " + autoadjuststart
                + ", autoadjustend: " + autoadjustend;
    }

    @Override
    public void setNr(int nr) {
        this.nr = nr;
    }

    @Override
    public Integer getNr() {
        return nr;
    }
}
