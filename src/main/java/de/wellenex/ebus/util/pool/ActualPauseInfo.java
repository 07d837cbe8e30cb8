/*
 * Holds the result of a pause calculation: a charge pause length, an int "possible charge" and a
 * buffer pause length. The shorter constructors fill defaults: possible charge 0 and buffer
 * XDate.immediately. The fields are final, so addBufferPause returns a new instance rather than
 * changing this one.
 */
package de.wellenex.ebus.util.pool;

import biz.wellenex.quarterback.util.XDate;

public class ActualPauseInfo {
  private final XDate chargePauseLength;
  private final XDate bufferPauseLength;
  private final int possiblecharge;

  public ActualPauseInfo( XDate chargePauseLength,
                          int possiblecharge,
                          XDate bufferPauseLength ) {
    this.chargePauseLength = chargePauseLength;
    this.possiblecharge = possiblecharge;
    this.bufferPauseLength = bufferPauseLength;
}

  public ActualPauseInfo( XDate pauselength,
                          int possiblecharge ) {
    // When no buffer pause is given, it defaults to XDate.immediately.
    this(pauselength,possiblecharge,XDate.immediately);
  }

  public ActualPauseInfo( XDate pauselength ) {
    // The single-argument form means possible charge 0 and, through the constructor above, an
    // immediate buffer pause.
    this( pauselength,
          0 );
  }

  public XDate getChargePauseLength() {
    return chargePauseLength;
  }

  public int getPossibleCharge() {
    return possiblecharge;
  }

  @Override
  public String toString() {
    // Only the charge pause and possible charge appear here; the buffer pause is not printed.
    return "[ActualPauseInfo: pauselength: " + chargePauseLength + ", possiblecharge: " + possiblecharge + "]";
  }

    /**
     * Copies the charge pause and possible charge and replaces the buffer pause with the argument;
     * this instance is left unchanged.
     */
    public ActualPauseInfo addBufferPause(XDate bufferpause) {
        return new ActualPauseInfo(getChargePauseLength(),
                getPossibleCharge(),
                bufferpause);
    }

    public XDate getBufferPauseLength() {
        return bufferPauseLength;
    }

}
