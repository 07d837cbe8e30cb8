package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.FDateBuilder;
import biz.wellenex.quarterback.util.XDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This special BookingModel can be used for booking sequences where the beginning and the end
 * of a sequence are irregular but strongly related to the timeline.
 */
public class IrregularBookingModel extends AbstractBookingModel  implements Serializable  {
    private final EDateList points;
    /**
     * Parallel to points by index. A null, empty or shorter list makes the uncovered points valid
     * as both start and end.
     */
    private final List<BookingModel.PointType> pointtypes;

    /**
     * Returns the list of the booking points set at creation time.
     * @return The list of the booking points set at creation time.
     */
    public EDateList getPoints () { return points; }

    /**
     * Returns the list of the booking point types set at creation time.
     * 
     * @return The list of the booking point types set at creation time.
     */
    public List<BookingModel.PointType> getPointTypes () { return pointtypes; }

    /**
     * Supplies the step sizes for the inc/dec methods instead of the points.
     */
    private final XDate dummy;

    public static final class Builder {
        private final EDateList points = new EDateList();

        private final List<BookingModel.PointType> pointtypes = new ArrayList<>();

        private XDate minbooklength;
        private XDate maxbooklength;
        private XDate minadvance;
        private XDate maxadvance;
        private XDate maxenlarge;

        private boolean autoadjuststart;
        private boolean autoadjustend;
        private boolean openEnd;


        /**
         * Type and point are appended together, which keeps the two lists index-aligned.
         */
        public Builder withPoint(final PointType pct, final XDate point) {
            pointtypes.add (pct);
            points.add(XDate.independent(point));
            return this;
        }

        public Builder withMinBookLength(final XDate minbooklength) {
            this.minbooklength = minbooklength;
            return this;
        }

        public Builder withMaxBookLength(final XDate maxbooklength) {
            this.maxbooklength = maxbooklength;
            return this;
        }

        public Builder withMinAdvance(final XDate minadvance) {
            this.minadvance = minadvance;
            return this;
        }

        public Builder withMaxAdvance(final XDate maxadvance) {
            this.maxadvance = maxadvance;
            return this;
        }

        public Builder withMaxEnlarge(final XDate maxenlarge) {
            this.maxenlarge = maxenlarge;
            return this;
        }

        public Builder withAutoAdjustStart(final boolean autoadjuststart) {
            this.autoadjuststart = autoadjuststart;
            return this;
        }

        public Builder withAutoAdjustEnd(final boolean autoadjustend) {
            this.autoadjustend = autoadjustend;
            return this;
        }

        public Builder withOpenEnd(final boolean openEnd) {
            this.openEnd = openEnd;
            return this;
        }

        /**
         * The builder's own lists go into the model, so a later withPoint also changes a model
         * already built. Unset length and advance fields stay null, and the booleans stay false.
         */
        public IrregularBookingModel build() {
            return new IrregularBookingModel(points, pointtypes, minbooklength,
                    maxbooklength, minadvance, maxadvance, maxenlarge,
                    autoadjuststart, autoadjustend, openEnd);
        }

    }

    /**
     * Create the model in one big step.
     *
     * @param points The points used as possible start and stop points.
     * @param pointtypes The corresponding POINTTYPEs. May be null (=> everything is allowed)
     * @param minbooklength The minimum length of the booked time.
     * @param maxbooklength The maximal length of the booked time.
     * @param minadvance The minimum of time after now, the booking must begin with.
     * @param maxadvance The maximum of time after now, the booking may end with.
     * @param maxenlarge The maximum of time after the last possible day allowed for booking.
     * @param autoadjuststart Enables/Disables the setting of start dates that lies behind the minimum start date to that date.
     * @param autoadjustend Enables/Disables the setting of end dates that lies behind the maximum end date to that date.
     * @param openEnd Not used, the model is always created without open end.
     */

    public IrregularBookingModel(final EDateList points,
            final List<BookingModel.PointType> pointtypes, final XDate minbooklength,
            final XDate maxbooklength, final XDate minadvance,
            final XDate maxadvance, final XDate maxenlarge,
            final boolean autoadjuststart, final boolean autoadjustend,
            final boolean openEnd) {
        // The openEnd argument is ignored; the base always gets false.
        super(minbooklength, maxbooklength, minadvance, maxadvance, maxenlarge,
              autoadjuststart, autoadjustend, false);

        // Points must be non-null and non-empty, else IllegalArgumentException.
        if (points != null && points.size() != 0) {
            this.points = points;
            this.pointtypes = pointtypes;

            // Typed points need at least one point usable as a start and one usable as an end. The
            // loop stops as soon as both have been seen.
            if (this.pointtypes != null && this.pointtypes.size() > 0) {
                // check that there is at least one start point and one end point
                boolean hasstart = false;
                boolean hasend = false;

                for (final BookingModel.PointType pt : this.pointtypes) {
                    switch (pt) {
                        case STARTONLY: hasstart = true; break;
                        case ENDONLY: hasend = true; break;
                        case BOTH: hasstart = true; hasend = true; break;
                    } // switch

                    if (hasstart && hasend) {
                        break;
                    }
                } // for

                if (!hasstart || ! hasend) {
                    throw new IllegalArgumentException(
                                                       "No start or end points");
                }
            } // if

            dummy = XDate.create(1, 1, 1, 1);
            mybps = new IrregularBPS(this.points);
        } else {
            throw new IllegalArgumentException(
                                               "Point List null or of size 0");
        }
    }

    /**
     * minstart is the point strictly before now plus minadvance. maxend is the point at or after
     * now plus maxadvance.
     */
    @Override
    public void setNow(final XDate now) {
        this.now = now;
        minstart =
            points.nextEarlier(new FDateBuilder(this.now).add(minadvance)
                               .build());
        maxend =
            points.thisOrNextLater(new FDateBuilder(this.now).add(maxadvance)
                                   .build());
    }

    // thisOrNextEarlier*
    @Override
    public XDate thisOrNextEarlier(final XDate date) {
        return points.thisOrNextEarlier(date);
    }

    /**
     * Walks back point by point until one accepts a start. The end variant and the later variants
     * walk the same way, each with its own check and direction.
     */
    @Override
    public XDate thisOrNextEarlierStart(final XDate date) {
        XDate nea = thisOrNextEarlier(date);
        while(!validStartDate(nea)) nea = points.nextEarlier(nea);

        return nea;
    }

    @Override
    public XDate thisOrNextEarlierEnd(final XDate date) {
        XDate nea = thisOrNextEarlier(date);
        while(!validEndDate(nea)) nea = points.nextEarlier(nea);
        
        return nea;
    }

    // nextLater*
    @Override
    public XDate nextLater(final XDate date) {
        return points.nextLater(date);
    }

    @Override
    public XDate nextLaterStart(final XDate date) {
        XDate nea = nextLater(date);

        while(!validStartDate(nea))
        nea = points.nextLater(nea);
        
        return nea;
    }

    @Override
    public XDate nextLaterEnd(final XDate date) {
        XDate nea = nextLater(date);

        while(!validEndDate(nea))  nea = points.nextLater(nea);
        
        return nea;
    }


    // thisOrNextLater
    @Override
    public EDate thisOrNextLater(final XDate date) {
        return points.thisOrNextLater(date);
    }

    @Override
    public XDate thisOrNextLaterStart(final XDate date) {
        EDate nea = thisOrNextLater(date);

        while(!validStartDate(nea))
        nea = points.nextLater(nea);
        
        return nea;
    }

    @Override
    public XDate thisOrNextLaterEnd(final XDate date) {
        EDate nea = thisOrNextLater(date);

        while(!validEndDate(nea))
        nea = points.nextLater(nea);
        
        return nea;
    }

    /**
     * The earliest end is start plus minbook, or end when that sum is not later than end. The
     * result is the first end-capable point at or after it.
     */
    @Override
    public EDate thisOrNextEnding(final XDate start, final XDate end) {
        final EDate testStart = new EDate(end);
        XDate minStart = start.builder().add(minbook).build();

        if (!minStart.laterThan(testStart)) {
            minStart = testStart;
        }

        return thisOrNextLaterEnd(minStart).toEDate();
    }

    /**
     * Indices past the end of the type list count as start points, the same as a null list.
     */
    private boolean isStartIndex(final int i) {
        return (pointtypes == null || pointtypes.size() <= i 
                || pointtypes.get(i) == PointType.STARTONLY 
                || pointtypes.get(i) == PointType.BOTH);
    }

    private boolean isEndIndex(final int i) {
        return (pointtypes == null || pointtypes.size() <= i
                || pointtypes.get(i) == PointType.ENDONLY || pointtypes.get(i) ==
                PointType.BOTH);
    }

    /**
     * A date without a norming index (negative) is never a valid start or end.
     */
    @Override
    public boolean validStartDate(final XDate date) {
        int normingindex;

        return ((normingindex = points.getNormingIndex(date)) > -1) ?
               isStartIndex(normingindex) : false;
    }

    @Override
    public boolean validEndDate(final XDate date) {
        int normingindex;

        return ((normingindex = points.getNormingIndex(date)) > -1) ?
               isEndIndex(normingindex) : false;
    }

    @Override
    public XDate incSecond(final XDate date) throws NumberFormatException {

        return dummy.getSecond() != 0 ? date.builder()
                .setSecond(date.getSecond() + dummy.getSecond()).build() : date;
    }

    @Override
    public XDate decSecond(final XDate date) throws NumberFormatException {

        return dummy.getSecond() != 0 ? date.builder()
                .setSecond(date.getSecond() - dummy.getSecond()).build() : date;
    }

    /**
     * dummy's fields pick the step sizes, using the same rule as IntervalBookingModel. The step is
     * its minute part if nonzero, else one minute if it has seconds, else no change.
     */
    @Override
    public XDate incMinute(final XDate date) throws NumberFormatException {

        if (dummy.getMinute() != 0) {
            return date.builder()
                    .setMinute(date.getMinute() + dummy.getMinute()).build();
        } else if (dummy.getSecond() != 0) {

            return date.builder().incMinute().build();
        } else {
            return date;
        }
    }

    @Override
    public XDate decMinute(final XDate date) throws NumberFormatException {

        if (dummy.getMinute() != 0) {
            return date.builder()
                    .setMinute(date.getMinute() - dummy.getMinute()).build();
        } else if (dummy.getSecond() != 0) {

            return date.builder().decMinute().build();
        } else {
            return date;
        }
    }

    @Override
    public XDate incHour(final XDate date) throws NumberFormatException {

        if (dummy.getHour() != 0) {
            return date.builder().setHour(date.getHour() + dummy.getHour())
                    .build();
        } else if (dummy.getMinute() != 0 || dummy.getSecond() != 0) {

            return date.builder().incHour().build();
        } else {
            return date;
        }
    }

    @Override
    public XDate decHour(final XDate date) throws NumberFormatException {

        if (dummy.getHour() != 0) {
            return date.builder().setHour(date.getHour() - dummy.getHour())
                    .build();
        } else if (dummy.getMinute() != 0 || dummy.getSecond() != 0) {

            return date.builder().decHour().build();
        } else {
            return date;
        }
    }

    @Override
    public XDate incDay(final XDate date) throws NumberFormatException {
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
        // pointtypes may be null, so it is compared through EqualityUtilities rather than its own
        // equals.
        if (o instanceof IrregularBookingModel) {

            final IrregularBookingModel i = (IrregularBookingModel) o;

            return points.equals(i.points) &&
                   EqualityUtilities.equals(pointtypes, i.pointtypes) &&
                   super.equals(o);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return points.hashCode() ^ (pointtypes == null ? 0 : pointtypes.hashCode()) ^
               super.hashCode() ^ 0x107b00;
    }

    @Override
    public String toString() {
        return "[IrregularBookingModel, " + "points: " + points + ", " +
               "pointtypes: " + pointtypes + ", " + super.toString() + "]";
    }    
    
 
}
