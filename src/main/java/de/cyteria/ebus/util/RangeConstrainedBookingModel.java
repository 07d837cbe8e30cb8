/*
 * Extends the streaming booking model with a BookeeAccessTimeRanges filter. It gives typed access
 * to those ranges and, when the wrapped model is interval-based, to its interval.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.BookingModel;
import de.wellenex.ebus.util.IntervalBookingModel;

import java.util.Optional;

public class RangeConstrainedBookingModel extends StreamingBookingModel {

    public RangeConstrainedBookingModel(BookingModel model, BookeeAccessTimeRanges filter, XDate maxpointdistance) {
        super(model, filter, maxpointdistance);
    }

    public BookeeAccessTimeRanges getAccessRanges() {
        // The cast works because the constructor accepts only a BookeeAccessTimeRanges as the
        // filter.
        return (BookeeAccessTimeRanges) getFilter();
    }

    public Optional<XDate> getInterval() {
        // Any other kind of origin model gives an empty Optional.
        if (origin instanceof IntervalBookingModel) {
            IntervalBookingModel ibm = (IntervalBookingModel) origin;
            return Optional.of(ibm.getInterval());
        }
        return Optional.empty();
    }

}
