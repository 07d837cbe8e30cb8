/*
 * Specialises the range-constrained booking model with a fixed maximum point distance. It changes
 * the backward start searches for times that fall outside the access ranges, judging them against
 * a stored now value. Unless setNow has supplied a now, those searches return the next later point
 * instead of the earlier one.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.BookingModel;

import java.util.Map;

public class SpecificRangeConstrainedBookingModel extends RangeConstrainedBookingModel {

    private XDate now = null;

    public SpecificRangeConstrainedBookingModel(BookingModel model, BookeeAccessTimeRanges filter) {
	// The maximum point distance is fixed here instead of being taken from the caller.
	super(model, filter, XDate.create(14, 0, 0,0));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
	Map<String, Object> thisdata = super.toMap();
	// The distance entry is dropped because the constructor fixes it and fromMap reads only model
	// and filter.
	thisdata.remove("distance");
	return thisdata;
    }

    public static SpecificRangeConstrainedBookingModel fromMap(Map<String, Object> mapdata) {
	// Expects model and filter entries of these types; a value of the wrong type throws
	// ClassCastException.
	return new SpecificRangeConstrainedBookingModel((BookingModel) mapdata.get("model"),
		(BookeeAccessTimeRanges) mapdata.get("filter"));
    }

    @Override
    public XDate thisOrNextEarlierStart(XDate from) {
	// A time inside an access range uses the normal backward search.
	if (getFilter().test(from)) {
	    return super.thisOrNextEarlierStart(from);
	}
	XDate earliestPossibleFirstStart = super.thisOrNextEarlierStart(from);

	// Outside a range, the earlier start is kept only if it lies after now; if now is unset or the
	// earlier start is not after it, the next later start is returned instead.
	if ((now != null) && (earliestPossibleFirstStart.laterThan(now))) {
	    return earliestPossibleFirstStart;
	} else {
	    return this.nextLaterStart(from);
	}
    }

    @Override
    public XDate thisOrNextEarlier(XDate from) {
	if (getFilter().test(from)) {
	    return super.thisOrNextEarlier(from);
	}
	XDate earliestPossibleFirstStart = super.thisOrNextEarlier(from);

	if ((now != null) && (earliestPossibleFirstStart.laterThan(now))) {
	    return earliestPossibleFirstStart;
	} else {
	    return this.nextLater(from);
	}
    }


    @Override
    public void setNow(XDate now) {
	// Kept locally as well as passed up, because both overrides above read this field.
	this.now = now;
	super.setNow(now);
    }

}
