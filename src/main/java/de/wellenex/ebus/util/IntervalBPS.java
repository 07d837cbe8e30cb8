package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.FDateBuilder;
import biz.wellenex.quarterback.util.XDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Short: There is no centering. The points are at the end of interval.
 * The first point is the first interval end after from.
 */
public class IntervalBPS implements Serializable, BookingPointSequence {

  /**
   * Set only by the three-argument getPoints and kept between calls. The two-argument form throws
   * until it has run once.
   */
  private XDate intv = null;
  private final XDate baseintv;

  public IntervalBPS(final XDate baseintv) {
    this.baseintv = baseintv;
  }

  @Override
  public List<XDate> getPoints(final XDate from, final XDate to, final XDate refday) {
    intv = XDate.independent(baseintv);
    // Doubles the interval and rounds it up to the next possible interval until refday is no
    // longer later than it.
    while (refday.laterThan(intv)) {
      intv = new FDateBuilder(intv).mul(2).build();
      intv = PossibleIntervals.thisOrNextHigher(intv);
    }

    return getPoints(from, to);
  }

  @Override
  public List<XDate> getPoints(final XDate from, final XDate to) {
    if (intv == null) {
      throw new IllegalStateException("interval must be set!!!");
    }

    // first point: from normed to the interval, plus one interval
    final XDate start = from.builder().normTo(intv).add(intv).build();

    // last possible point: to normed to the interval
    final EDate end = to.builder().normTo(intv).build();

    List<XDate> result = new ArrayList<>();
    // An empty list means no interval end falls between from and to.
    if (start.laterThan(end)) {
      return result;
    }

    // determine the count of events:
    // maximum distance
    // in intervals
    // plus one
    final int eventcount = (int) (XDate.independent(start).distance((XDate) end)
            .asSeconds() / intv.asSeconds()) + 1;

    XDate curr = start;
    for (int i = 0; i < eventcount; i++) {
      result.add(curr);
      curr = curr.builder().add(intv).build();
    }

    return result;
  }
}
