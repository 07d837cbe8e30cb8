/*
 * Booking point sequence over an irregular list of dates. It yields the points between start and
 * end and skips points lying closer together than a given interval. The three-argument getPoints
 * stores that interval in shared state, and the two-argument form relies on it.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.XDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This BookingPointSequence is used for IrregularBookingModel
 */

public class IrregularBPS implements Serializable, BookingPointSequence {

    private XDate intv;
    private final EDateList edv;

    public IrregularBPS(final EDateList edv) {
        super();
        intv = null;
        this.edv = edv;
    }

    @Override
    public List<XDate> getPoints(final XDate start, final XDate end,
                                 final XDate intv) {
        this.intv = intv;
        return getPoints(start, end);
    }

    @Override
    public List<XDate> getPoints(final XDate start, final XDate end) {
        // The two-argument form works only after the three-argument form has set intv.
        if (intv == null) {
            throw new IllegalStateException("interval must be set!!!");
        }

        XDate helper = edv.thisOrNextLater(start);
        EDate helperEDate;
        final EDate pin = (EDate) helper;
        final List<XDate> ret = new ArrayList<XDate>();

        while (! helper.laterThan(end)) {
            ret.add(helper);
            // helperEDate holds the last added point, and the inner loop measures each candidate's
            // distance from it. The first candidate is that point itself, at distance zero.
            helperEDate = (EDate) helper;
            // skip points closer than the interval to the last added one
            while (intv.laterThan(XDate.independent(helper).distance((XDate) helperEDate))) {
                helper = edv.nextLater(helper);
            }

        }

        return ret;
    }
}
