/*
 * Computes, for one member and a time range, the stretches of a pool where remaining capacity is
 * zero or below (state 3200) and where the main group's blocking/normal difference is positive
 * (state 3210). It works from the pool's elements and from the bookings of all members. Elements
 * add capacity over their active time and bookings use it up. Bookings are grouped per set of
 * members allowed to overbook together, and each group is keyed by one representative member. The
 * inner AllocationGenerator builds these time-value curves afresh on each computation, subtracts
 * usage from capacity, turns the stretches into bookings, optionally splits them per raw booking
 * to carry member data, and then extends each by a buffer. The result is cached in transient
 * fields that every mutator clears, and the model can be written to and rebuilt from a keyed map.
 */
package de.wellenex.ebus.util.pool;

import biz.wellenex.quarterback.util.AnyIntArray;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.ImmutableIntArray;
import biz.wellenex.quarterback.util.IntArrayProp;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.ValueHistoryStorage;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Maps;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PoolAllocationModel
  implements AllocationModel, Serializable {

  /**
   * Member the allocation is computed for; its group becomes the main group, whose bookings are
   * read differently from those of other groups.
   */
  private final int member;
  /**
   * Chooses which data of the main group counts as usage, and which way the blocking/normal
   * difference is taken in the generator.
   */
  private final boolean forblocking;
  /**
   * Members whose bookings are pooled with this member's into one group; when none are given, it
   * is built from member alone.
   */
  private final ImmutableIntArray overbookallowedmembers;
  private final List<PoolElement> poolelements;
  /**
   * All bookings of the pool, regular and preliminary alike, in one set, so adding an equal
   * booking twice has no effect.
   */
  private final Set<Booking> rawbookings;
  /**
   * When true and the pool has exactly one element, allocated stretches are split per raw booking
   * and carry that booking's member data.
   */
  private boolean withmemberdata = false;
  private final XDate start;
  private final XDate end;
  /**
   * Booking being changed; its span adds one unit to the capacity curve before usage is
   * subtracted.
   */
  private Booking changingbooking;
  /**
   * Minutes added to the end of every allocated booking, split parts included.
   */
  private final int bookingBufferMinutes;
  /**
   * Cached results: allocation is null and elementcount is -1 when stale, and every mutator resets
   * both; legacyallocation is rebuilt after allocation is recomputed.
   */
  private transient Set<Booking> allocation;
  private transient BookingList legacyallocation;
  private transient int elementcount;

  public PoolAllocationModel(final XDate start, final XDate end, final int member, final AnyIntArray overbookallowedmembers, final boolean forblocking, final int bookingBufferMinutes) {

    this.member = member;
    this.forblocking = forblocking;
    this.overbookallowedmembers = overbookallowedmembers == null ? ImmutableIntArray.bestOf(this.member) : overbookallowedmembers.toImmutableIntArray();
    this.start = start;
    this.end = end;
    this.poolelements = new ArrayList<>();
    this.rawbookings = new HashSet<>();
    this.allocation = null;
    this.elementcount = -1;
    this.bookingBufferMinutes = bookingBufferMinutes;
  }

  /**
   * Rebuilds a model from the map written by toGJSAMap. OS, MD and CB may be absent, while a
   * missing M, FB or BBM fails when null is unboxed. The element list and booking set are used as
   * stored in the map.
   */
  @SuppressWarnings("unchecked")
  public PoolAllocationModel(final Map<String, Object> gjsafields) {

    this.member = (int) gjsafields.get("M");
    this.forblocking = (boolean) gjsafields.get("FB");
    this.overbookallowedmembers = gjsafields.containsKey("OS") ? ((AnyIntArray) gjsafields.get("OS")).toImmutableIntArray() : ImmutableIntArray.bestOf(this.member);
    this.start = (XDate) gjsafields.get("S");
    this.end = (XDate) gjsafields.get("E");
    this.poolelements = (List) gjsafields.get("PE");
    this.rawbookings = (Set) gjsafields.get("RAW");
    this.changingbooking = (Booking) gjsafields.get("CB");
    this.withmemberdata = gjsafields.containsKey("MD") && (boolean) gjsafields.get("MD");
    this.allocation = null;
    this.elementcount = -1;
    this.bookingBufferMinutes = (int) gjsafields.get("BBM");
  }

  /**
   * Writes the fields under the keys the map constructor reads; CB is left out when no changing
   * booking is set, and the constructor reads it back as null. The caches are not written.
   */
  public Map<String, Object> toGJSAMap() {

    return Maps.sOBuilder().
      put("M", member).
      put("FB", forblocking).
      put("OS", this.overbookallowedmembers.toQuickIntArray()).
      put("S", start).
      put("E", end).
      put("PE", poolelements).
      put("RAW", rawbookings).
      put("MD", withmemberdata).
      putIfNotNull("CB", changingbooking).
      put("BBM", bookingBufferMinutes).
      build();
  }

  /**
   * Replaces elements and bookings wholesale and marks the caches stale; the passed collections
   * are added into this model's own collections, so later changes to them are not seen here.
   */
  public void load(final List<PoolElement> loadedpoolelements, final Set<Booking> poolbookings, final boolean withmemberdata) {

    this.poolelements.clear();
    this.poolelements.addAll(loadedpoolelements);
    this.rawbookings.clear();
    this.rawbookings.addAll(poolbookings);
    this.withmemberdata = withmemberdata;
    this.allocation = null;
    this.elementcount = -1;

    // A raw booking matching the changing booking in start, end, bookee and real bookee loses its
    // prepending pause start, so bookingToVHS counts it from its start only.
    if (changingbooking != null) {
      for (final Booking currentbooking : rawbookings) {
        if (currentbooking.getStart().equalsXDate(changingbooking.getStart()) && currentbooking.getEnd().equalsXDate(changingbooking.getEnd()) && currentbooking.getBookee() == changingbooking.getBookee() && currentbooking.getRealBookee() == changingbooking.getRealBookee()) {
          //changing booking is present as prelimiary booking. all is ok, no changing booking needed.
          currentbooking.setPrependingPauseStart(null);
        }
      }
    }
  }

  public boolean isForBlocking() {

    return forblocking;
  }

  public XDate getStart() {

    return start;
  }

  public XDate getEnd() {

    return end;
  }

  public int getMember() {

    return member;
  }

  /**
   * Regular and preliminary additions and removals all use the same raw set and mark the caches
   * stale alike.
   */
  @Override
  public void addBooking(final Booking b) {

    this.rawbookings.add(b);
    this.allocation = null;
    this.elementcount = -1;
  }

  @Override
  public void removeBooking(final Booking m) {

    this.rawbookings.remove(m);
    this.allocation = null;
    this.elementcount = -1;
  }

  @Override
  public void addPreliminaryBooking(final Booking b) {

    this.rawbookings.add(b);
    this.allocation = null;
    this.elementcount = -1;
  }

  @Override
  public void removePreliminaryBooking(final Booking m) {

    this.rawbookings.remove(m);
    this.allocation = null;
    this.elementcount = -1;
  }

  @Override
  public void setChangingBooking(final Booking b) {

    this.changingbooking = b;
    this.allocation = null;
    this.elementcount = -1;
  }

  @Override
  public boolean hasChangingBooking() {

    return this.changingbooking != null;
  }

  /**
   * Returns copies of the raw bookings with their state set. Bookings of this
   * member or of a member allowed to overbook get state 3210 if their blocking
   * flag differs from mixall and 3200 otherwise; all other bookings get 3200.
   *
   * @param mixall value the blocking flag of allowed bookings is compared with
   */
  @Override
  public Set<Booking> getRawBookings(final boolean mixall) {

    final Set<Booking> ret = new HashSet<>();
    boolean allowed;
    for (final Booking b : this.rawbookings) {
      allowed = b.getMember() == this.member || (this.overbookallowedmembers != null && this.overbookallowedmembers.contains(b.getMember()));
      final Booking changedstateb = new Booking(b);
      // The XOR binds tighter than the conditional, so an allowed blocking booking gets 3210 with
      // mixall false and 3200 with mixall true.
      changedstateb.setState(allowed ? (b.isBlocking() ^ mixall ? 3210 : 3200) : 3200);
      ret.add(changedstateb);
    }
    return ret;
  }

  @Override
  public int getElementCount() {

    // Counts the numbers inserted for all elements once, then reuses the count until a mutator
    // resets it to -1.
    if (this.elementcount < 0) {
      final QuickIntArray nrs = new QuickIntArray(true, true);
      for (final PoolElement e : poolelements) {
        nrs.insert(e.getNr());
      }
      this.elementcount = nrs.length();
    }
    return this.elementcount;
  }

  @Override
  public List<PoolElement> getElements() {

    return poolelements;
  }

  @Override
  public Set<Booking> getAllocation() {

    // A new generator is built per recomputation, so no curve state carries over between calls;
    // the list form is dropped so that getCookedAllocation rebuilds it.
    if (this.allocation == null) {
      this.allocation = new AllocationGenerator().getAllocation();
      this.legacyallocation = null;
    }
    return this.allocation;
  }

  /**
   * Returns the allocation as a booking list, rebuilt whenever the allocation is recomputed.
   *
   * @return allocation as booking list
   */
  @Override
  public BookingList getCookedAllocation() {

    if (this.allocation == null || this.legacyallocation == null) {
      this.legacyallocation = new BookingList(getAllocation());
    }
    return this.legacyallocation;
  }

  /**
   * Of the raw bookings containing d, returns the one ending latest; on equal ends the first met
   * in set order is kept, and null is returned when none contains d.
   */
  private Booking getRawBookingAt(final XDate d) {

    Booking found = null;
    if (rawbookings != null) {
      for (final Booking b : rawbookings) {
        if (b.contains(d) && (found == null || b.getEnd().laterThan(found.getEnd()))) {
          found = b;
        }
      }
    }
    return found;
  }

  @Override
  public boolean equals(final Object o) {

    if (o instanceof PoolAllocationModel) {
      final PoolAllocationModel aom = (PoolAllocationModel) o;
      return this.member == aom.member && this.forblocking == aom.forblocking && EqualityUtilities.equals(this.start, aom.start) && EqualityUtilities.equals(this.end, aom.end) && EqualityUtilities.equals(this.poolelements, aom.poolelements) && EqualityUtilities.equals(this.rawbookings, aom.rawbookings) && this.withmemberdata == aom.withmemberdata && EqualityUtilities.equals(this.changingbooking, aom.changingbooking);
    }
    return false;
  }

  @Override
  public int hashCode() {

    // Mixes the same fields equals compares, so equal models hash equally; the two booleans are
    // shifted by 12 and 24 bits so they land on different bits from each other and from the low
    // bits of the member.
    return this.member ^ (Boolean.valueOf(this.forblocking).hashCode() << 12)
      ^ (Objects.hashCode(this.start) ^ Objects.hashCode(this.end)
      ^ Objects.hashCode(this.poolelements) ^ Objects.hashCode(this.rawbookings)
      ^ Objects.hashCode(this.changingbooking) ^ (Boolean.valueOf(this.withmemberdata).hashCode() << 24));
  }

  @Override
  public String toString() {

    return "(PoolAllocationModel, member: " + this.member + ", forblocking: " + this.forblocking + ", poolelements: " + this.poolelements + ", rawbookings: " + rawbookings + ", start: " + this.start + ", end: " + this.end + ", changingbooking: " + this.changingbooking + ", withmemberdata: " + this.withmemberdata + ")";
  }

  @Override
  public AllocationModel getRestrictedAllocationModel(final int elementNr) {

    // Copies the settings and the changing booking, and keeps only elements numbered elementNr and
    // bookings whose real bookee is elementNr; those elements and bookings are the same instances,
    // and the caches of the new model start stale.
    final PoolAllocationModel result = new PoolAllocationModel(this.start, this.end, this.member, this.overbookallowedmembers, this.forblocking, this.bookingBufferMinutes);
    if (this.changingbooking != null) {
      result.changingbooking = new Booking(changingbooking);
    }
    result.withmemberdata = this.withmemberdata;
    for (final PoolElement e : this.poolelements) {
      if (e.getNr() == elementNr) {
        result.poolelements.add(e);
      }
    }
    for (final Booking b : this.rawbookings) {
      if (b.getRealBookee() == elementNr) {
        result.rawbookings.add(b);
      }
    }
    return result;
  }

  /**
   * Builds the allocation for one computation from the enclosing model's current state; all curves
   * span the model's start to end.
   */
  private class AllocationGenerator {

    private final Map<AnyIntArray, BookingStorage> blockingstorages;
    private final Map<Integer, BookingStorage> blockingstoragememberaccess;
    private final ValueHistoryStorage nonblockingbookingstorage;
    private final ValueHistoryStorage realbookeestorage;
    private final ValueHistoryStorage onebooking;
    private final ValueHistoryStorage nobooking;
    /**
     * Maps each member to the representative of its overbook group; the first mapping a member
     * gets is kept.
     */
    private final Map<Integer, Integer> memberredirect;
    /**
     * Usage per representative, split into blocking and normal curves.
     */
    private final Map<Integer, BookingStorage> bookingstorages;
    /**
     * Representative of the model's own member, set by buildStorages.
     */
    private int mainmember;

    public AllocationGenerator() {

      this.blockingstorages = new HashMap<>();
      this.blockingstoragememberaccess = new HashMap<>();
      this.nonblockingbookingstorage = new ValueHistoryStorage(PoolAllocationModel.this.start, PoolAllocationModel.this.end);
      this.realbookeestorage = new ValueHistoryStorage(PoolAllocationModel.this.start, PoolAllocationModel.this.end);
      this.onebooking = new ValueHistoryStorage(PoolAllocationModel.this.start, PoolAllocationModel.this.end);
      bookingToVHS(new Booking(PoolAllocationModel.this.start, PoolAllocationModel.this.end), this.onebooking);
      //empty storage over the whole range, merged as maximum into differences
      this.nobooking = new ValueHistoryStorage(PoolAllocationModel.this.start, PoolAllocationModel.this.end);
      this.memberredirect = new HashMap<>();
      this.bookingstorages = new HashMap<>();
    }

    /**
     * Maps the bookee and the members allowed to overbook with it to the smallest of these
     * member numbers, unless the bookee is already mapped, and makes sure a booking storage
     * exists for the resulting number.
     *
     * @param bookee member of the booking
     * @param overbookallow members allowed to overbook, may be null
     * @return member number the bookee is mapped to
     */
    private int addToRedirectAndStorages(final int bookee, AnyIntArray overbookallow) {

      int realmainbookee;
      try {
        // Unboxing the null returned for an unmapped bookee throws, so the catch handles the first
        // sighting of a bookee; an already mapped bookee keeps its representative and its overbook
        // array is ignored.
        realmainbookee = this.memberredirect.get(bookee);
      } catch (NullPointerException ex) {
        if (overbookallow == null) {
          overbookallow = ImmutableIntArray.of(IntArrayProp.SINGULARANDSORTED, bookee);
        } else if (!overbookallow.isSorted() || !overbookallow.isSingular() || !overbookallow.contains(bookee)) {
          overbookallow = ImmutableIntArray.noPropBuilder().
                  addAll(overbookallow.getContent()).
                  add(bookee).build().as(IntArrayProp.SINGULARANDSORTED);
        }
        realmainbookee = overbookallow.get(0);
        for (final int allowed : overbookallow) {
          if (!this.memberredirect.containsKey(allowed)) {
            memberredirect.put(allowed, realmainbookee);
          }
        }
      }
      if (!this.bookingstorages.containsKey(realmainbookee)) {
        this.bookingstorages.put(realmainbookee, new BookingStorage(PoolAllocationModel.this.start, PoolAllocationModel.this.end));
      }
      return realmainbookee;
    }

    private void buildStorages() {

      // The model's member is mapped first, so its group's representative is fixed before any
      // booking can map those members to another group.
      this.mainmember = this.addToRedirectAndStorages(PoolAllocationModel.this.member, PoolAllocationModel.this.overbookallowedmembers);
      for (final Booking b : PoolAllocationModel.this.rawbookings) {
        // Each booking lands in the storage of its member's representative.
        this.bookingstorages.get(this.addToRedirectAndStorages(b.getMember(), b.getOverbookAllowedMembers())).add(b);
      }
    }

    private ValueHistoryStorage createStoragesNormalSum() {
      final ValueHistoryStorage ret = new ValueHistoryStorage();
      for (final Map.Entry<Integer, BookingStorage> e : this.bookingstorages.entrySet()) {
        // The main group contributes its blocking or its normal usage, chosen by forblocking,
        // while every other group contributes the larger of its blocking and normal usage.
        ret.summarizeWith(e.getKey() == mainmember ? (PoolAllocationModel.this.forblocking ? e.getValue().getBlockingData() : e.getValue().getNormalData()) : e.getValue().getMaxMerge());
      }
      return ret;
    }

    /**
     * Returns the main group's difference: normal minus blocking when forblocking is set, blocking
     * minus normal otherwise.
     */
    private ValueHistoryStorage createStoragesBlockingSum() {
      for (final Map.Entry<Integer, BookingStorage> e : this.bookingstorages.entrySet()) {
        if (e.getKey() == mainmember) {
          return e.getValue().getDiffMerge(PoolAllocationModel.this.forblocking);
        }
      }
      return new ValueHistoryStorage();
    }

    /**
     * Adds bookings with the given state to ret for the stretches where the storage's value
     * is not positive (mixallpositives true) or positive (mixallpositives false), ending at
     * the model's end at the latest.
     *
     * @param ret set the bookings are added to
     * @param in storage to read, limited to one booking in place
     * @param mixallpositives whether positive values end a booking
     * @param state state of the created bookings
     * @return ret
     */
    private Set<Booking> generateBookingsFromVHS(final Set<Booking> ret, final ValueHistoryStorage in, final boolean mixallpositives, final int state) {
      in.mergeMinWith(this.onebooking);
      XDate bookstart = null;
      final Iterator<Map.Entry<EDate, Integer>> rawdata = in.getRawIterator();
      while (rawdata.hasNext()) {
        final Map.Entry<EDate, Integer> current = rawdata.next();
        // A booking stays open while the value is on the non-ending side and closes at the first
        // change point on the ending side. For example, with mixallpositives true and change
        // points 10:00 to 0, 11:00 to 1 and 12:00 to 0, one booking covers 10:00 to 11:00 and a
        // second opens at 12:00.
        if (mixallpositives == current.getValue() > 0) {
          if (bookstart != null) {
            ret.add(new Booking(bookstart, current.getKey(), state));
          }
          bookstart = null;
        } else {
          // A change point at or after the model end opens no booking.
          if (bookstart == null && PoolAllocationModel.this.end.laterThan(current.getKey())) {
            bookstart = current.getKey();
          }
        }
      }
      // A booking still open when the points run out is closed at the model end.
      if (bookstart != null) {
        ret.add(new Booking(bookstart, PoolAllocationModel.this.end, state));
      }
      return ret;
    }

    public Set<Booking> getAllocation() {

      this.realbookeestorage.clearData(PoolAllocationModel.this.start, PoolAllocationModel.this.end);
      this.nonblockingbookingstorage.clearData(PoolAllocationModel.this.start, PoolAllocationModel.this.end);
      this.blockingstorages.clear();
      this.blockingstoragememberaccess.clear();
      if (PoolAllocationModel.this.forblocking && PoolAllocationModel.this.overbookallowedmembers != null) {
        final BookingStorage same = new BookingStorage(PoolAllocationModel.this.start, PoolAllocationModel.this.end);
        this.blockingstorages.put(PoolAllocationModel.this.overbookallowedmembers, same);
        for (final int othermember : PoolAllocationModel.this.overbookallowedmembers) {
          this.blockingstoragememberaccess.put(othermember, same);
        }
      }
      // Capacity curve: each element adds one from its start to the end getEnded gives when handed
      // the model end.
      for (final PoolElement e : PoolAllocationModel.this.poolelements) {
        this.realbookeestorage.cumulateRelative(e.getStarted(), 1);
        this.realbookeestorage.cumulateRelative(e.getEnded(PoolAllocationModel.this.end), -1);
      }
      // The changing booking adds one more unit over its span, from its prepending pause start or
      // its start.
      if (PoolAllocationModel.this.changingbooking != null) {
        bookingToVHS(PoolAllocationModel.this.changingbooking, this.realbookeestorage);
      }
      buildStorages();
      // Remaining capacity is capacity minus summed usage; stretches where it is zero or below
      // become state 3200 bookings, then stretches where the main group's difference is positive
      // are added to the same set as state 3210 bookings.
      final ValueHistoryStorage calctmp = new ValueHistoryStorage(this.realbookeestorage);
      calctmp.differenceTo(createStoragesNormalSum()); //realremaining
      final Set<Booking> ret = generateBookingsFromVHS(generateBookingsFromVHS(new HashSet<>(), calctmp, true, 3200), createStoragesBlockingSum(), false, 3210);
      // With a single element and member data wanted, each allocated booking is walked from its
      // start through the raw bookings that cover it.
      if (PoolAllocationModel.this.getElementCount() == 1 && PoolAllocationModel.this.withmemberdata) {
        final Set<Booking> splits = new HashSet<>();
        for (final Booking b : ret) {
          // For example, b from 10:00 to 14:00 with raw A from 9:00 to 12:00 and raw B from 12:00
          // to 15:00: the first pass splits off 10:00 to 12:00 as a copy of A with b's state and
          // moves b's start to 12:00; the second pass finds B reaching past 14:00 and copies B's
          // member data onto b.
          while (b.getEnd().laterThan(b.getStart())) {
            final Booking rb = PoolAllocationModel.this.getRawBookingAt(b.getStart());
            if (rb == null) {
              // With no raw booking at b's start, b keeps no member data and its remainder stays
              // as it is.
              break;
            }

            // A raw booking ending at or after b counts as covering it, as does one containing the
            // model end when b ends there.
            if (rb.getEnd().equalsOrLaterThan(b.getEnd()) || b.getEnd().equalsXDate(PoolAllocationModel.this.end) && rb.contains(PoolAllocationModel.this.end)) {
              //wanted end found
              b.setAllMemberInfo(rb.getMember(), rb.getMemberName(), rb.getMemberPrename(), rb.getMemberObject());
              break;
            } else {
              //our end later than found end of its booking
              final Booking newb = new Booking(rb);
              newb.setState(b.getState());
              newb.setStart(b.getStart());
              b.setStart(rb.getEnd());
              splits.add(newb);
              //newb enthält den fund, b den rest und wird weiterhin iteriert bis die Bedingungen erfüllt sind oder es kein raw mehr gibt
            }
          }
        }
        // Splits are gathered separately and added after the loop, since adding to ret while
        // iterating over it would break the iteration.
        ret.addAll(splits);
      }
      // For example, a buffer of 15 minutes moves every end, split parts included, 900 seconds
      // later.
      ret.forEach((b) -> //einschließlich duplizierten für membergenauen splits
          b.setEnd(
                  b.getEnd().builder().
                  addSeconds(PoolAllocationModel.this.bookingBufferMinutes * 60).
                  build()));
      return ret;
    }

    @Override
    public String toString() {

      return "{AG: bst: " + this.blockingstorages + ", bsmem: " + this.blockingstoragememberaccess + ", nonblkst: " + nonblockingbookingstorage + ", rbs: " + realbookeestorage + "}";
    }

    /**
     * A booking occupies time from its prepending pause start, if it has one, to its end: one unit
     * is added at the first point and removed at the second.
     */
    private void bookingToVHS(final Booking b, final ValueHistoryStorage st) {

      st.cumulateRelative(b.getPrependingPauseStartOrStart(), 1);
      st.cumulateRelative(b.getEnd(), -1);
    }

    /**
     * Usage of one overbook group, kept as separate blocking and normal curves that bookings enter
     * according to their blocking flag.
     */
    private class BookingStorage {

      private final ValueHistoryStorage blockingbooking;
      private final ValueHistoryStorage normalbooking;

      public BookingStorage(final XDate start, final XDate end) {

        this.blockingbooking = new ValueHistoryStorage(XDate.independent(start), XDate.independent(end));
        this.normalbooking = new ValueHistoryStorage(XDate.independent(start), XDate.independent(end));
      }

      public void add(final Booking b) {

        bookingToVHS(b, b.isBlocking() ? this.blockingbooking : this.normalbooking);
      }

      public ValueHistoryStorage getNormalData() {

        return this.normalbooking;
      }

      public ValueHistoryStorage getBlockingData() {

        return this.blockingbooking;
      }

      /**
       * Larger of blocking and normal usage, used for groups other than the main one.
       */
      public ValueHistoryStorage getMaxMerge() {

        final ValueHistoryStorage data = new ValueHistoryStorage(this.blockingbooking);
        data.mergeMaxWith(this.normalbooking);
        return data;
      }

      /**
       * The generator passes forblocking here, so a model for blocking takes normal minus blocking
       * and any other model takes blocking minus normal.
       */
      public ValueHistoryStorage getDiffMerge(final boolean normalminusblocking) {

        final ValueHistoryStorage data = new ValueHistoryStorage(normalminusblocking ? this.normalbooking : this.blockingbooking);
        data.differenceTo(normalminusblocking ? this.blockingbooking : this.normalbooking);
        data.mergeMaxWith(nobooking);
        return data;
      }

      @Override
      public String toString() {

        return "{BDS, block: " + blockingbooking + ", norm: " + normalbooking + "}";
      }
    }
  }

}
