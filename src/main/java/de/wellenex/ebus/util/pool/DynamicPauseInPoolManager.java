/*
 * Supplies pause lengths per maintenance type: an upper bound, and the actual pause between a
 * preceding and a following pool booking, returned as an ActualPauseInfo.
 */
package de.wellenex.ebus.util.pool;

import biz.wellenex.quarterback.util.XDate;

public interface DynamicPauseInPoolManager {
  public XDate getMaximumPause( int maintenancetype );
  public ActualPauseInfo getActualPause( int maintenancetype,
                                         PoolBooking precondition,
                                         PoolBooking followup );
}
