/*
 * Booking model whose start and end points lie on a fixed grid spaced by one interval, such as
 * whole hours. The constructor checks the interval with PossibleIntervals and installs an
 * IntervalBPS over it. setNow then derives the bookable window from the current time, and the
 * rounding methods snap any time onto the grid. thisOrNextLater and nextLater build on
 * thisOrNextEarlier, so all rounding goes through the same normTo call. The step methods move a
 * date by the interval's own second, minute or hour part, and by single days, months or years.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.FDateBuilder;
import biz.wellenex.quarterback.util.XDate;

import java.io.Serializable;

/**
 * This special BookingModel can be used for booking sequences like booking for times such as 14:00-15:00.
 */
public class IntervalBookingModel extends AbstractBookingModel implements Serializable {

    /**
     * Grid spacing, fixed after construction and already accepted by PossibleIntervals.
     */
    private final XDate myinterval;
    /**
     * Optional limit on how far after minstart a booking may start. It stays null unless the
     * ten-argument constructor sets it; setNow then uses it to derive maxstart.
     */
    private XDate maxstartinterval;
    
    /**
     * Returns the interval set at creation time.
     * @return The interval set at creation time.
     */
    public XDate getInterval() { return myinterval;} 

    /**
     * Returns the maximum start interval, may be null.
     * @return The maximum start interval.
     */
    public XDate getMaxStartInterval() { return maxstartinterval; }

    public IntervalBookingModel(final XDate myinterval,
                                final XDate minbooklength,
                                final XDate maxbooklength,
                                final XDate minadvance,
                                final XDate maxadvance,
                                final XDate maxenlarge,
                                final boolean autoadjuststart,
                                final boolean autoadjustend,
                                final boolean openEnd) {
        super(minbooklength, maxbooklength, minadvance, maxadvance, maxenlarge,
              autoadjuststart, autoadjustend, openEnd);
        // An interval that PossibleIntervals rejects stops construction, so every instance holds
        // an accepted grid.
        if (PossibleIntervals.isPossible(myinterval)) {
            this.myinterval = myinterval;
            // The inherited mybps gets its point sequence from the same interval that all rounding
            // here uses.
            mybps = new IntervalBPS(this.myinterval);
            this.maxstartinterval = null;
        } else {
            throw new IllegalArgumentException("Interval " +
                                               myinterval.toString() +
                                               " is not valid");
        }
    }

    /** 
     * Please note: maxstartinterval is not checked for overflow!
     * 
     * @param maxstartinterval The maximum distance from today allowed for starting a booking,
     * same as maxstart, but in Interval. */
    public IntervalBookingModel(final XDate myinterval,
                                final XDate minbooklength,
                                final XDate maxbooklength,
                                final XDate minadvance,
                                final XDate maxadvance,
                                final XDate maxenlarge,
                                final boolean autoadjuststart,
                                final boolean autoadjustend,
                                final XDate maxstartinterval,
                                final boolean openEnd) {
        // Delegating first runs the interval check; the limit is stored only after that check has
        // passed.
        this(myinterval, minbooklength, maxbooklength, minadvance, maxadvance, 
             maxenlarge, autoadjuststart, autoadjustend, openEnd);
             this.maxstartinterval  = maxstartinterval;
    }
    
    @Override
    public void setNow(final XDate now) {
        // setNow fills the inherited minstart, maxend and, when maxstartinterval is set, maxstart
        // from the given time.
        this.now = now;
        // The earliest start is now plus minadvance, normed onto the grid.
        minstart = new FDateBuilder(this.now).add(minadvance).normTo(myinterval).build();
        // One interval is added after norming, so the whole grid slot holding now plus maxadvance
        // stays bookable. For example, if norming takes 15:20 to 15:00 on an hourly grid, maxend
        // becomes 16:00.
        maxend = new FDateBuilder(this.now).add(maxadvance).normTo(myinterval).add(myinterval).build(); 

        // Without maxstartinterval, maxstart keeps whatever value it already had.
        if (this.maxstartinterval != null) {
            // maxstart counts from the already normed minstart, not from now.
            this.maxstart = minstart.builder().add(this.maxstartinterval).build();
        }
    }

    @Override
    public XDate thisOrNextEarlier(final XDate date) {
        // The rounding methods all return their result through XDate.independent.
        return XDate.independent(date.builder().normTo(myinterval).build());
    }

    @Override
    public XDate nextLater(final XDate date) {
        final XDate dl = thisOrNextEarlier(date);

        // One interval is added to the normed value, so a time already on the grid moves a full
        // step. If 14:00 and 14:20 both norm to 14:00, both give 15:00.
        return XDate.independent(dl.builder().add(myinterval).build());
    }

    @Override
    public EDate thisOrNextLater(final XDate date) {
        final XDate floor = thisOrNextEarlier(date);

        // Only a date strictly past its normed value moves up one interval. When norming takes
        // both to 14:00, 14:20 gives 15:00, while 14:00 stays 14:00.
        return XDate.independent(date.laterThan(floor) ? floor.builder().add(myinterval).build() :
                                 floor);
    }

    /**
     * The earliest end is start plus minbook, or end when that is later, then rounded up to the
     * grid.
     */
    @Override
    public EDate thisOrNextEnding(XDate start, final XDate end) {
        // Example on an hourly grid: start 14:00 with a minbook of one hour gives 15:00. End 14:30
        // keeps 15:00, while end 15:20 replaces it and rounds up to 16:00.
        XDate mstart = start.builder().add(minbook).build();

        if (end.laterThan(mstart)) {
            mstart = end;
        }

        return this.thisOrNextLater(mstart);
    }

    @Override
    public boolean validStartDate(final XDate date) {
        // Start and end share one rule: any grid point is allowed, and no point has a type.
        return date.isNormedTo(myinterval);
    }

    @Override
    public boolean validEndDate(final XDate date) {
        return date.isNormedTo(myinterval);
    }

    @Override
    public XDate incSecond(final XDate date) throws NumberFormatException {
        // Steps by the interval's seconds part only. An interval with no seconds leaves the date
        // unchanged.
        return myinterval.getSecond() != 0 ? date.builder().setSecond(date.getSecond() + myinterval.getSecond()).build() : date;
    }

    @Override
    public XDate decSecond(final XDate date) throws NumberFormatException {
        return myinterval.getSecond() != 0 ? date.builder().setSecond(date.getSecond() - myinterval.getSecond()).build() : date;
    }

    @Override
    public XDate incMinute(final XDate date) throws NumberFormatException {
        // Steps by the interval's minute part. A seconds-only interval moves one whole minute, and
        // an interval with neither minutes nor seconds leaves the date unchanged.
        if (myinterval.getMinute() != 0) {
            return date.builder().setMinute(date.getMinute() + myinterval.getMinute()).build();
        } else if (myinterval.getSecond() != 0) {
            return date.builder().incMinute().build();
        } else {
            return date;
        }
    }

    @Override
    public XDate decMinute(final XDate date) throws NumberFormatException {
        if (myinterval.getMinute() != 0) {
            return date.builder().setMinute(date.getMinute() - myinterval.getMinute()).build();
        } else if (myinterval.getSecond() != 0) {
            return date.builder().decMinute().build();
        } else {
            return date;
        }
    }

    @Override
    public XDate incHour(final XDate date) throws NumberFormatException {
        // Same pattern one level up: the hour part if there is one, a single hour for an interval
        // with only minutes or seconds, otherwise no change.
        if (myinterval.getHour() != 0) {
            return date.builder().setHour(date.getHour() + myinterval.getHour()).build();
        } else if (myinterval.getMinute() != 0 || myinterval.getSecond() != 0) {
            return date.builder().incHour().build();
        } else {
            return date;
        }
    }

    @Override
    public XDate decHour(final XDate date) throws NumberFormatException {
        if (myinterval.getHour() != 0) {
            return date.builder().setHour(date.getHour() - myinterval.getHour()).build();
        } else if (myinterval.getMinute() != 0 || myinterval.getSecond() != 0) {
            return date.builder().decHour().build();
        } else {
            return date;
        }
    }

    @Override
    public XDate incDay(final XDate date) throws NumberFormatException {
        // Days, months and years always move by one unit, whatever the interval.
        return date.builder().incDay().build();
    }

    @Override
    public XDate decDay(final XDate date) throws NumberFormatException {
        return date.builder().decDay().build();
    }

    @Override
    public XDate incMonth(final XDate date) throws NumberFormatException {
        return date.builder().incMonth().build();
    }

    @Override
    public XDate decMonth(final XDate date) throws NumberFormatException {
        return date.builder().decMonth().build();
    }

    @Override
    public XDate incYear(final XDate date) throws NumberFormatException {
        return date.builder().incYear().build();
    }

    @Override
    public XDate decYear(final XDate date) throws NumberFormatException {
        return date.builder().decYear().build();
    }

    // other
    @Override
    public boolean equals(final Object o) {
        if (o instanceof IntervalBookingModel) {
            final IntervalBookingModel i = (IntervalBookingModel) o;

            // Both the grid, compared with equalsXDate, and the superclass state must match.
            return myinterval.equalsXDate(i.myinterval) && super.equals(o);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two parts that equals compares.
        return myinterval.hashCode() ^ super.hashCode();
    }

    @Override
    public String toString() {
        return "[IntervalBookingModel, myinterval: " + myinterval + ", " +
               super.toString() + "]";
    }

}
