/*
 * Models a booking over a date range (it extends EDateRange) that pool assignment code places onto
 * bookees, known here only by int indices, where a negative index means unassigned. It holds three
 * of these indices: the original one, which never changes; the current one, which setters may
 * change or force to -1; and a new one, which is staged and then either saved into current or
 * dropped. getStateChange needs the staged index cleared before it is called. The overlap checks
 * join time overlap, pause lengths from a DynamicPauseInPoolManager and exemptions from overbook
 * lists and mutual concurrent-in-change links. toGJSAMap and the map constructor convert a booking
 * to and from a map with short keys.
 */
package de.wellenex.ebus.util.pool;

import biz.wellenex.quarterback.util.AnyIntArray;
import biz.wellenex.quarterback.util.EDateRange;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.Identifiable;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.TinyIdentifiable;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.util.geo.GeoCoordinate;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class PoolBooking extends EDateRange implements Identifiable {

    /**
     * Result of getStateChange, which compares the original and current bookee indices; NOCHANGE
     * also covers a booking that stays unassigned without the unassignedweird flag.
     */
    public enum StateChange {
        STAYUNASSIGNED, UNTOASSIGNED, ASSIGNEDTOUN, ASSIGNCHANCE, NOCHANGE
    }

    /**
     * NEW and CHANGED are tested by isNewBooking and isChangedBooking; the shorter constructors
     * default to UNRELATED.
     */
    public enum Role {
        NEW,
        CHANGED,
        UNRELATED
    }

    /**
     * FIXED and NOREALBOOKEE both make setInternalCurrentRealBookee and setInternalNewRealBookee
     * throw, but only NOREALBOOKEE makes setForceUnassigned throw.
     */
    public enum Fixedness {
        NOREALBOOKEE, FIXED, MOVEABLE
    }

    public enum Enforcement {
        // is it allowed to change a booking that was not
        // identified as the culprit of an unfulfillable request
        MAYUNASSIGNOTHER, LEAVEOTHERSASSIGNED
    }

    /**
     * isRemoveable is true only for MAYBEREMOVED.
     */
    public enum Removeable {
        MAYBEREMOVED, MUSTSTAY
    }
    /**
     * Backs id(); every constructor makes a new one, so a copy made through the copy constructor
     * gets its own instance and does not share the source's.
     */
    private final TinyIdentifiable tid;
    private final int bookingnr;
    /**
     * Set once at construction; a negative value makes isOrigUnassigned true and selects the
     * unassigned branch of getStateChange.
     */
    private final int internalorigrealbookee;
    /**
     * Current starts equal to the original; new is -1 while nothing is staged, and
     * getInternalNewOrCurrentRealBookee prefers it once it is set.
     */
    private int internalcurrentrealbookee, internalnewrealbookee;
    private final Fixedness fixed;
    private final Enforcement mayunassignother;
    private final Removeable removeable;
    /**
     * Mutable flag that is only stored, serialized under "UI" and printed.
     */
    private boolean unassignedintentionally = false;
    /**
     * Chooses STAYUNASSIGNED over NOCHANGE in getStateChange when the booking is unassigned both
     * originally and now.
     */
    private final boolean unassignedweird;
    /**
     * Becomes true only through setForceUnassigned and is never reset; it is not written by
     * toGJSAMap, so a rebuilt booking has it false.
     */
    private boolean forceunassigned = false;
    /**
     * Booking number of a partner booking, or -1; an overlap is exempted only when both bookings
     * name each other here.
     */
    private final int concurrentinchange;
    private final Role role;
    /**
     * Member number, or -1 for none; it is matched against the other booking's
     * overbookallowedmembers.
     */
    private final int member;
    /**
     * May be null, which means no member may overbook against this booking.
     */
    private final AnyIntArray overbookallowedmembers;
    /**
     * Booking number allowed to overlap this one, or -1 for none.
     */
    private final int overbookallowedbooking;

    /**
     * -1 means no charge was requested; the value is then left out of the map and restored as -1.
     */
    private final int requestedcharge;

    /**
     * When both bookings carry this flag, the overbook lists no longer exempt an overlap; only a
     * mutual concurrent-in-change link does.
     */
    private final boolean isBlockSubscriptionBooking;
    
    
    /**
     * May be null; getStartCoordinate wraps it in an Optional.
     */
    private final GeoCoordinate startCoordinate;

    /**
     * Main constructor that the others chain to: current bookee starts as the original, the staged
     * new bookee as -1, and both mutable flags as false.
     */
    public PoolBooking(final int bookingnr, final XDate start, final XDate end,
            final int internalorigrealbookee,
            final Fixedness fixed, final Enforcement mayunassignother, final Removeable removeable,
            final int concurrentinchange, final boolean unassignedweird,
            final int member, final AnyIntArray overbookallowedmembers, final int overbookallowedbooking,
            final Role role, final int requestedcharge, final GeoCoordinate startCoordinate, final boolean isBlockSubscriptionBooking) {
        super(start, end);
        this.tid = new TinyIdentifiable(this);
        this.bookingnr = bookingnr;
        this.internalorigrealbookee = internalorigrealbookee;
        this.internalcurrentrealbookee = internalorigrealbookee;
        this.internalnewrealbookee = -1;
        this.fixed = fixed;
        this.mayunassignother = mayunassignother;
        this.removeable = removeable;
        this.unassignedweird = unassignedweird;
        this.concurrentinchange = concurrentinchange;
        this.member = member;
        this.overbookallowedmembers = overbookallowedmembers;
        this.overbookallowedbooking = overbookallowedbooking;

        this.role = role;
        
        this.requestedcharge = requestedcharge;

        this.startCoordinate = startCoordinate;
        
        this.isBlockSubscriptionBooking = isBlockSubscriptionBooking;
    }

    /**
     * Chains with requestedcharge -1, meaning no charge was requested.
     */
    public PoolBooking(final int bookingnr, final XDate start, final XDate end, final int internalorigrealbookee,
            final Fixedness fixed, final Enforcement mayunassignother, final Removeable removeable,
            final int concurrentinchange, final boolean unassignedweird, final int member,
            final QuickIntArray overbookallowedmembers, final int overbookallowedbooking, final Role role,
             final GeoCoordinate startCoordinate, final boolean isBlockSubscriptionBooking) {
        this(bookingnr, start, end, internalorigrealbookee, fixed,
                mayunassignother, removeable, concurrentinchange, unassignedweird,
                member,
                overbookallowedmembers,
                overbookallowedbooking, role, -1, startCoordinate, isBlockSubscriptionBooking);
    }

    /**
     * Chains with Role.UNRELATED.
     */
    public PoolBooking(final int bookingnr, final XDate start, final XDate end, final int internalorigrealbookee,
            final Fixedness fixed, final Enforcement mayunassignother, final Removeable removeable,
            final int concurrentinchange, final boolean unassignedweird, final int member,
            final QuickIntArray overbookallowedmembers, final int overbookallowedbooking,
            final GeoCoordinate startCoordinate, final boolean isBlockSubscriptionBooking) {
        this(bookingnr, start, end, internalorigrealbookee, fixed, mayunassignother, removeable,
                concurrentinchange, unassignedweird, member, overbookallowedmembers, overbookallowedbooking,
                Role.UNRELATED, startCoordinate, isBlockSubscriptionBooking);
    }

    /**
     * Chains with overbookallowedbooking -1, meaning no booking may overlap by number.
     */
    public PoolBooking(final int bookingnr, final XDate start, final XDate end, final int internalorigrealbookee,
            final Fixedness fixed, final Enforcement mayunassignother,
            final Removeable removeable, final int concurrentinchange,
            final boolean unassignedweird, final int member,
            final QuickIntArray overbookallowedmembers, final GeoCoordinate startCoordinate, final boolean isBlockSubscriptionBooking) {
        this(bookingnr, start, end, internalorigrealbookee, fixed, mayunassignother, removeable, concurrentinchange,
                unassignedweird, member, overbookallowedmembers, -1, startCoordinate, isBlockSubscriptionBooking);
    }

    /**
     * Copies only the state passed to the main constructor, so the copy's current bookee goes back
     * to the original, its staged bookee to -1, and forceunassigned and unassignedintentionally to
     * false. The member list passes through toImmutableIntArray, and null stays null.
     */
    private PoolBooking(final PoolBooking booking, final boolean makeMoveable, final boolean leaveOthersAssigned) {
        this(booking.bookingnr, booking.start, booking.end, booking.internalorigrealbookee,
                (makeMoveable ? Fixedness.MOVEABLE : booking.fixed),
                (leaveOthersAssigned ? Enforcement.LEAVEOTHERSASSIGNED : booking.mayunassignother),
                booking.removeable, booking.concurrentinchange, booking.unassignedweird,
                booking.member, booking.overbookallowedmembers == null ? null : booking.overbookallowedmembers.toImmutableIntArray(),
                booking.overbookallowedbooking, booking.role, booking.requestedcharge, booking.startCoordinate, booking.isBlockSubscriptionBooking);
    }

    /**
     * Keeps the source's fixedness and enforcement, but, as in the private copy constructor,
     * current assignment and flags are not carried over.
     */
    public PoolBooking(final PoolBooking booking) {
        this(booking, false, false);
    }

    /**
     * Builds an anonymous booking with number -1, so equals and hashCode compare its fields
     * instead of a booking number; it has no member, no overbook lists, no partner and no
     * coordinate.
     */
    public PoolBooking(final XDate start, final XDate end, final int internalorigrealbookee, final Fixedness fixed) {
        this(-1, start, end, internalorigrealbookee, fixed, Enforcement.MAYUNASSIGNOTHER, Removeable.MUSTSTAY, -1,
                false, -1, null, null, false);
    }

    /**
     * Reverses toGJSAMap: every key except RC, SC and BS must be present, because a missing
     * Integer or Boolean fails when it is unboxed. Enums are restored by name through valueOf.
     */
    public PoolBooking(final Map<String, Object> map) {
        super((XDate) map.get("S"), (XDate) map.get("E"));
        this.tid = new TinyIdentifiable(this);
        this.bookingnr = (Integer) map.get("B");

        this.internalorigrealbookee = (Integer) map.get("OR");
        this.internalcurrentrealbookee = (Integer) map.get("CR");
        this.internalnewrealbookee = (Integer) map.get("NR");
        this.fixed = Fixedness.valueOf((String) map.get("F"));
        this.mayunassignother = Enforcement.valueOf((String) map.get("U"));
        this.removeable = Removeable.valueOf((String) map.get("R"));
        this.concurrentinchange = (Integer) map.get("CA");
        this.member = (Integer) map.get("M");
        this.overbookallowedmembers = (AnyIntArray) map.get("OA");
        this.overbookallowedbooking = (Integer) map.get("OB");
        this.role = Role.valueOf((String) map.get("RO"));
        this.unassignedintentionally = (Boolean) map.get("UI");
        this.unassignedweird = (Boolean) map.get("UW");
        // A map without "RC" gives -1, without "SC" gives null, and without "BS" gives false,
        // which matches what toGJSAMap leaves out or writes.
        this.requestedcharge = map.containsKey("RC") ? (Integer) map.get("RC") : -1;
        this.startCoordinate = map.containsKey("SC") ? (GeoCoordinate) map.get("SC") : null;
        this.isBlockSubscriptionBooking = map.containsKey("BS") && (Boolean) map.get("BS");
    }

    /**
     * Enums are stored by name so that valueOf can restore them; forceunassigned and the id are
     * not written, so a booking rebuilt from this map gets a new id and no forced unassignment.
     */
    public Map<String, Object> toGJSAMap() {
        final Map<String, Object> map = new HashMap<>();
        map.put("B", this.bookingnr);
        map.put("S", this.start);
        map.put("E", this.end);
        map.put("OR", this.internalorigrealbookee);
        map.put("CR", this.internalcurrentrealbookee);
        map.put("NR", this.internalnewrealbookee);
        map.put("F", this.fixed.toString());
        map.put("U", this.mayunassignother.toString());
        map.put("R", this.removeable.toString());
        map.put("CA", this.concurrentinchange);
        map.put("M", this.member);
        map.put("OA", this.overbookallowedmembers == null ? null : this.overbookallowedmembers.toQuickIntArray());
        map.put("OB", this.overbookallowedbooking);
        map.put("RO", this.role.toString());
        map.put("UI", this.unassignedintentionally);
        map.put("UW", this.unassignedweird);
        // Only a requested charge of 0 or more is stored; the map constructor turns a missing key
        // back into -1.
        if (this.requestedcharge > -1) {
            map.put("RC", this.requestedcharge);
        }
        if (this.startCoordinate != null) {
            map.put("SC", this.startCoordinate);
        }
        map.put("BS", this.isBlockSubscriptionBooking);
        return map;
    }

    @Override
    public int id() {
        return this.tid.id();
    }

    /**
     * The copy is MOVEABLE, so the bookee setters no longer throw, and LEAVEOTHERSASSIGNED, so
     * mayUnassignOther is false; like every copy, it starts from the original bookee with nothing
     * staged.
     */
    public PoolBooking getMoveableAndNonUnassigningVersion() {
        return new PoolBooking(this, true, true);
    }

    public int getBookingNr() {
        return this.bookingnr;
    }

    public int getInternalOrigRealBookee() {
        return this.internalorigrealbookee;
    }

    public boolean isOrigUnassigned() {
        return this.internalorigrealbookee < 0;
    }

    public int getInternalCurrentRealBookee() {
        return this.internalcurrentrealbookee;
    }

    public boolean isCurrentUnassigned() {
        return this.internalcurrentrealbookee < 0;
    }

    public boolean isFixedOrNoRealBookee() {
        return this.fixed == Fixedness.FIXED || this.fixed == Fixedness.NOREALBOOKEE;
    }

    public boolean isNoRealBookee() {
        return this.fixed == Fixedness.NOREALBOOKEE;
    }

    public boolean mayUnassignOther() {
        return this.mayunassignother == Enforcement.MAYUNASSIGNOTHER;
    }

    public boolean isRemoveable() {
        return this.removeable == Removeable.MAYBEREMOVED;
    }

    public int getConcurrentInChange() {
        return this.concurrentinchange;
    }

    public int getMember() {
        return this.member;
    }

    public AnyIntArray getOverBookAllowedMembers() {
        return this.overbookallowedmembers;
    }

    public int getOverBookAllowedBooking() {
        return this.overbookallowedbooking;
    }

    public boolean isForceUnassigned() {
        return this.forceunassigned;
    }

    public Fixedness getFixedness() {
        return this.fixed;
    }

    public int getRequestedCharge() {
        return this.requestedcharge;
    }

    public Optional<GeoCoordinate> getStartCoordinate() {
        return Optional.ofNullable(this.startCoordinate);
    }



    /**
     * Unlike the other setters this also works on FIXED bookings and throws only for NOREALBOOKEE.
     * It sets current to -1, leaves the staged index alone and returns the previous current index,
     * for example 3 when the booking sat on bookee 3.
     */
    public int setForceUnassigned() {
        if (this.isNoRealBookee()) {
            throw new IllegalStateException("error.norealbookeebookingnocurrentrealbookee|" + this.bookingnr);
        } else {
            this.forceunassigned = true;
            final int ocrb = this.internalcurrentrealbookee;
            this.internalcurrentrealbookee = -1;
            return ocrb;
        }
    }

    /**
     * Throws for FIXED and NOREALBOOKEE bookings and returns the previous current index; rbidx is
     * not range-checked, so a negative value marks the booking as unassigned.
     */
    public int setInternalCurrentRealBookee(final int rbidx) {
        if (this.isFixedOrNoRealBookee()) {
            throw new IllegalStateException("error.fixedbookingnocurrentrealbookee|" + this.bookingnr + "|"
                    + rbidx);
        }
        final int olddata = this.internalcurrentrealbookee;
        this.internalcurrentrealbookee = rbidx;
        return olddata;
    }

    /**
     * Stages a bookee without changing the current one; it throws for FIXED and NOREALBOOKEE and
     * returns the previously staged index.
     */
    public int setInternalNewRealBookee(final int rbidx) {
        if (this.isFixedOrNoRealBookee()) {
            throw new IllegalStateException("error.fixedbookingnonewrealbookee|" + this.bookingnr + "|"
                    + rbidx);
        }
        final int olddata = this.internalnewrealbookee;
        this.internalnewrealbookee = rbidx;
        return olddata;
    }

    /**
     * Goes through setInternalNewRealBookee, so it also throws for FIXED and NOREALBOOKEE
     * bookings.
     */
    public int dropInternalNewRealBookee() {
        return this.setInternalNewRealBookee(-1);
    }

    /**
     * Commits the staged bookee, for example current 3 and new 5 become current 5 and new -1, and
     * 3 is returned; it throws when nothing is staged.
     */
    public int saveInternalNewRealBookee() {
        if (this.internalnewrealbookee < 0) {
            throw new IllegalStateException("error.saveunassignednewrealbookee|" + this.bookingnr);
        }
        final int olddata = this.internalcurrentrealbookee;
        this.internalcurrentrealbookee = this.internalnewrealbookee;
        this.internalnewrealbookee = -1;
        return olddata;
    }

    public Role getRole() {
        return this.role;
    }

    public boolean isNewBooking() {
        return this.role == Role.NEW;
    }

    public boolean isChangedBooking() {
        return this.role == Role.CHANGED;
    }

    public void setUnassignedIntentionally(final boolean unassignedintentionally) {
        this.unassignedintentionally = unassignedintentionally;
    }

    public boolean isUnassignedIntentionally() {
        return this.unassignedintentionally;
    }

    public int getInternalNewRealBookee() {
        return this.internalnewrealbookee;
    }

    public boolean isInternalNewRealBookeeSet() {
        return this.internalnewrealbookee > -1;
    }

    /**
     * Effective bookee used by every overlap check: with current 2 and staged 4 it gives 4, and
     * with staged -1 it gives 2.
     */
    public int getInternalNewOrCurrentRealBookee() {
        return (this.internalnewrealbookee == -1) ? this.internalcurrentrealbookee : this.internalnewrealbookee;
    }

    /**
     * Plain time overlap counts on any bookees. Bookings that do not overlap in time count only on
     * the same effective bookee, and only when the gap between them is shorter than the charge
     * pause plus the buffer pause. The pipm argument is checked first, so null throws even when
     * the ranges overlap.
     */
    public boolean overlapsWithPause(final PoolBooking booking, final DynamicPauseInPoolManager pipm) {
        if (pipm == null) {
            throw new NullPointerException();
        }
        if (this.overlaps(booking)) {
            return true;
        } else {
            if (booking.getInternalNewOrCurrentRealBookee() == this.getInternalNewOrCurrentRealBookee()) {
                // The gap is the smaller of two distances: from this end to the other start, and
                // from this start to the other end.
                final XDate emptylength = XDate.min(this.end.distance(booking.start), this.start.distance(booking.end));
                // A gap longer than the bookee's maximum pause can never be filled by a pause, so
                // the actual pause is not computed.
                if (emptylength.laterThan(pipm.getMaximumPause(this.getInternalNewOrCurrentRealBookee()))) {
                    return false;
                } else {
                    // For example, a 20 minute gap with a 15 minute charge pause and a 10 minute
                    // buffer gives 25 > 20, so the bookings count as overlapping.
                    final XDate actualbufferpause = pipm.getActualPause(this.getInternalNewOrCurrentRealBookee(), this, booking).getBufferPauseLength();
                    return pipm.getActualPause(this.getInternalNewOrCurrentRealBookee(), this, booking).getChargePauseLength().builder().add(actualbufferpause).build().laterThan(emptylength);
                }
            } else {
                return false;
            }
        }
    }

    private boolean isOverbookAllowedForMember(final int member) {
        return this.overbookallowedmembers != null && this.overbookallowedmembers.contains(member);
    }

    private boolean isOverbookAllowedForBooking(final int bookingnr) {
        return this.overbookallowedbooking > -1 && this.overbookallowedbooking == bookingnr;
    }

    /**
     * True only for a mutual link, for example A.concurrentinchange == B's number and
     * B.concurrentinchange == A's number; a one-sided link does not count.
     */
    private boolean thisAndOtherConcurrentInChange(final PoolBooking other) {
        return (this.concurrentinchange != -1 && this.concurrentinchange == other.getBookingNr())
                && (other.getConcurrentInChange() == this.bookingnr);
    }

    /**
     * This member counts only when this booking has no member list of its own; a match on booking
     * number counts only when this booking has a number.
     */
    public boolean otherHasThisInItsOverlapLists(final PoolBooking other) {
        return this.member != -1 && this.overbookallowedmembers == null && other.isOverbookAllowedForMember(this.member)
                || this.bookingnr != -1 && other.isOverbookAllowedForBooking(this.bookingnr);
    }

    /**
     * Mirror of otherHasThisInItsOverlapLists with the roles swapped: the other booking's member
     * or number is looked up in this booking's lists.
     */
    public boolean thisHasOtherInMyOverlapLists(final PoolBooking other) {
        return other.getMember() != -1 && other.getOverBookAllowedMembers() == null && this.isOverbookAllowedForMember(other.getMember())
                || other.getBookingNr() != -1 && this.isOverbookAllowedForBooking(other.getBookingNr());
    }

    /**
     * The overbook lists exempt an overlap unless both bookings are block subscription bookings; a
     * mutual concurrent-in-change link exempts it in every case.
     */
    public boolean ignoreOverlapWithOther(final PoolBooking other) {
        return (
            (!this.isBlockSubscriptionBooking || !other.isBlockSubscriptionBooking) && (
            this.otherHasThisInItsOverlapLists(other)
                    || this.thisHasOtherInMyOverlapLists(other)
                )
            )
            || this.thisAndOtherConcurrentInChange(other);
    }

    /**
     * Needs an assigned effective bookee (0 or more) shared by both bookings; the equality test
     * matters because overlapsWithPause alone also reports time overlaps across different bookees.
     */
    public boolean overlapsOnSameRealBookee(final PoolBooking other, final DynamicPauseInPoolManager pipm) {
        return this.getInternalNewOrCurrentRealBookee() > -1
                && other.getInternalNewOrCurrentRealBookee() == this.getInternalNewOrCurrentRealBookee()
                && this.overlapsWithPause(other, pipm)
                && !this.ignoreOverlapWithOther(other);
    }

    /**
     * Narrows overlapsOnSameRealBookee to cases where the other booking is FIXED or NOREALBOOKEE.
     */
    public boolean overlapsFixedOrNoRealBookeeOnSameRealBookee(final PoolBooking other, final DynamicPauseInPoolManager pipm) {
        return other.isFixedOrNoRealBookee() 
                && this.overlapsOnSameRealBookee(other, pipm)
                && !this.thisAndOtherConcurrentInChange(other);
    }

    public boolean overlapsNoRealBookeeOnSameRealBookee(final PoolBooking other, final DynamicPauseInPoolManager pipm) {
        return other.isNoRealBookee()
                && this.overlapsOnSameRealBookee(other, pipm);
    }

    /**
     * Stops at the first conflicting booking; an empty set gives false.
     */
    public boolean overlapsAnyOnSameRealBookee(final Set<PoolBooking> otherpb, final DynamicPauseInPoolManager pipm) {
        for (final PoolBooking pb : otherpb) {
            if (this.overlapsOnSameRealBookee(pb, pipm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every conflicting booking is new, FIXED or NOREALBOOKEE, and MAYUNASSIGNOTHER; an
     * empty set, or one with no conflicts, also gives true.
     */
    public boolean overlapsNewEnforcingFixedOnlyOnSameRealBookee(final Set<PoolBooking> otherpb, final DynamicPauseInPoolManager pipm) {
        for (final PoolBooking pb : otherpb) {
            if (this.overlapsOnSameRealBookee(pb, pipm)) {
                if (!pb.isNewBooking() || !pb.isFixedOrNoRealBookee() || !pb.mayUnassignOther()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stops at the first conflicting FIXED or NOREALBOOKEE booking; an empty set gives false.
     */
    public boolean overlapsAnyFixed(final Set<PoolBooking> otherpb, final DynamicPauseInPoolManager pipm) {
        for (final PoolBooking pb : otherpb) {
            if (this.overlapsFixedOrNoRealBookeeOnSameRealBookee(pb, pipm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * NOREALBOOKEE conflicts are matched first, so the else branch catches only FIXED conflicts;
     * the result is true only when at least one NOREALBOOKEE conflict and no FIXED conflict is
     * found, whatever the iteration order.
     */
    public boolean overlapsAnyNoRealBookeeButNoOtherFixedOnSameRealBookee(final Set<PoolBooking> otherpb,
            final DynamicPauseInPoolManager pipm) {
        boolean foundone = false;
        for (final PoolBooking pb : otherpb) {
            if (this.overlapsNoRealBookeeOnSameRealBookee(pb, pipm)) {
                foundone = true;
            } else if (this.overlapsFixedOrNoRealBookeeOnSameRealBookee(pb, pipm)) {
                return false;
            }
        }
        return foundone;
    }

    /**
     * Call saveInternalNewRealBookee or dropInternalNewRealBookee first, or this throws. For
     * example, original 2 and current 5 give ASSIGNCHANCE, original 2 and current -1 give
     * ASSIGNEDTOUN, and original -1 and current 4 give UNTOASSIGNED.
     */
    public StateChange getStateChange() {
        if (this.internalnewrealbookee > -1) {
            throw new IllegalStateException("error.newrealbookeenotfinalized|" + this.bookingnr + "|" + this.internalnewrealbookee);
        }
        if (this.internalorigrealbookee < 0) {
            if (this.internalcurrentrealbookee < 0) {
                return this.unassignedweird ? StateChange.STAYUNASSIGNED : StateChange.NOCHANGE;
            } else {
                return StateChange.UNTOASSIGNED;
            }
        } else {
            if (this.internalcurrentrealbookee < 0) {
                return StateChange.ASSIGNEDTOUN;
            } else {
                return this.internalcurrentrealbookee == this.internalorigrealbookee ? StateChange.NOCHANGE : StateChange.ASSIGNCHANCE;
            }
        }
    }

    /**
     * A booking number of 0 or more decides equality on its own; otherwise the date range and the
     * assignment and configuration fields are compared, while the flags, requested charge,
     * coordinate and block flag are left out.
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof PoolBooking) {
            final PoolBooking other = (PoolBooking) o;
            if (this.bookingnr > -1) {
                return this.bookingnr == other.bookingnr;
            } else {
                return super.equals(other)
                        && this.internalorigrealbookee == other.internalorigrealbookee
                        && this.internalcurrentrealbookee == other.internalcurrentrealbookee
                        && this.internalnewrealbookee == other.internalnewrealbookee
                        && this.fixed == other.fixed
                        && this.removeable == other.removeable
                        && this.mayunassignother == other.mayunassignother
                        && this.member == other.member
                        && EqualityUtilities.equals(this.overbookallowedmembers, other.overbookallowedmembers)
                        && this.role == other.role
                        && this.concurrentinchange == other.concurrentinchange;
            }

        } else {
            return false;
        }
    }

    /**
     * Follows the two cases of equals: a numbered booking hashes to its number, and otherwise the
     * compared fields are rotated by different amounts before they are XORed, so that small values
     * do not cancel each other.
     */
    @Override
    public int hashCode() {
        if (this.bookingnr > -1) {
            return this.bookingnr;
        }
        return super.hashCode()
                ^ Integer.rotateLeft(this.internalorigrealbookee, 4)
                ^ Integer.rotateLeft(this.internalcurrentrealbookee, 8)
                ^ Integer.rotateLeft(this.internalnewrealbookee, 12)
                ^ Integer.rotateLeft(this.fixed.hashCode(), 16)
                ^ Integer.rotateLeft(this.removeable.hashCode(), 20)
                ^ Integer.rotateLeft(this.mayunassignother.hashCode(), 24)
                ^ Integer.rotateLeft(this.member, 28)
                ^ Objects.hashCode(this.overbookallowedmembers)
                ^ Integer.rotateLeft(this.role.hashCode(), 2)
                ^ Integer.rotateLeft(this.concurrentinchange, 6);
    }

    @Override
    public String toString() {
        // The staged bookee is shown only when it is set, and the dates are formatted with
        // getI18NDate(false).
        return "{PoolBooking id: " + this.tid.id() + ", "
                + "booking: " + this.bookingnr + ", "
                + "rbidx: orig: " + this.internalorigrealbookee + ", current: " + this.internalcurrentrealbookee
                + (this.internalnewrealbookee > -1 ? " (new: " + this.internalnewrealbookee + ")" : "") + ", "
                + this.start.getI18NDate(false) + " - " + this.end.getI18NDate(false) + ", "
                + "fixed: " + this.fixed + ", mayunassignother: " + this.mayunassignother + ", "
                + "removable: " + this.removeable + ", concurrentinchange: " + this.concurrentinchange + ", "
                + "member: " + this.member + ", "
                + "overbookallowedmembers: " + this.overbookallowedmembers + ", "
                + "overbookallowedbooking: " + this.overbookallowedbooking + ", "
                + "unassignedintentionally: " + this.unassignedintentionally + ", "
                + "requestedcharge: " + this.requestedcharge
                + "}";
    }

}
