/*
 * Checked exception carrying the bookee number and the start and end of the overlapping period.
 */
package de.wellenex.ebus.util.pool;

import biz.wellenex.quarterback.util.XDate;

public class FixedBookingsOverlapException extends Exception {

  private final int bookee;
  private final XDate start;
  private final XDate end;

  public FixedBookingsOverlapException( int bookee, XDate start, XDate end ) {
    // The message is a pipe-separated key followed by its arguments; a null date is written as
    // "?", so building the message does not fail on null.
    super( "error.fixedoverlapsotherfixed|" + bookee + "|" + (start == null ? "?" : start.getI18NDate( false )) + "|" + (end == null ? "?" : end.getI18NDate( false )) );
    this.bookee = bookee;
    this.start = start;
    this.end = end;
  }

  public int getBookee() {
    return bookee;
  }

  /**
   * Passes the stored start through XDate.independent; getEnd does the same.
   */
  public XDate getStart() {
    return XDate.independent( start );
  }

  public XDate getEnd() {
    return XDate.independent( end );
  }
}
