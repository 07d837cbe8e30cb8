package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.StoppableThread;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.messaging.MessageHub;

import java.util.HashMap;
import java.util.Map;

/** This thread counts down a number of seconds and reports the
 * progress to a message sink. At start, an optional message with
 * ID 194 is sent, holding a map where 'MESSAGE' maps to a String
 * and 'TIMEOUT' to an XDate of the countdown seconds.
 * During the countdown, messages with ID 192 carrying an XDate of the
 * remaining seconds are sent every ten seconds. If the countdown is
 * stopped or interrupted, a message with ID 193 is sent. */
public class ServerCountdownThread extends StoppableThread {

  private final de.cyteria.quarterback.messaging.MessageHub<? super biz.wellenex.quarterback.gjsa.core.ServerReply> messageSink;
  private final int countdownSeconds;
  private final String countdownMessage;
  /**
   * -1 means the countdown is not running. getRemainingSeconds() depends on that value.
   */
  private long closetime = -1;

  /**
   * Creates a Countdown Thread.
   * @param messageSink An Optional message sink to send the countdown messages to.
   * @param countdownSeconds The number of seconds remaining until the server should be closed. Values <=0 cause no action.
   * @param countdownMessage The countdown message sent to the `messageSink`. May be `null` if no initial message should be sent.
   */
  public ServerCountdownThread(final de.cyteria.quarterback.messaging.MessageHub<? super biz.wellenex.quarterback.gjsa.core.ServerReply> messageSink,
    final int countdownSeconds,
    final String countdownMessage) {
    super("Server Killer");
    this.messageSink = messageSink;
    this.countdownSeconds = countdownSeconds;
    this.countdownMessage = countdownMessage;
  }

  @Override
  public void stopGracefully (){
    super.stopGracefully ();
    synchronized (this) {
      this.closetime = -1; // marks the countdown as inactive
    }
  }

  /** remaining seconds in this countdown.
   *			 -1 signals that
   *			 the countdown hasn't started
   *			 or has been stopped;
   *			 0 that it has run out. */
  public int getRemainingSeconds(){
    // Integer division truncates, so 2.9 s left reports 2. A deadline already passed reports 0.
    return closetime < 0 ? -1 : Math.max(0,
      (int) ((closetime - System.currentTimeMillis ())/1000L));
  }

  /**
   * Performs the countdown and sends messages.
   */
  @Override
  public void run() {
    // closetime is set even when countdownSeconds <= 0, so getRemainingSeconds() then reports 0,
    // not -1.
    final long starttime;
    synchronized (this) {
      if (this.shouldbestopped)
        return;
      starttime = System.currentTimeMillis ();
      this.closetime = starttime;
    }
    int lastnum = -1;
    if(this.countdownSeconds > 0) {
      if (this.messageSink != null && this.countdownMessage != null) {
        final Map<String, Object> msg = new HashMap<>();
        msg.put("MESSAGE", this.countdownMessage);
        msg.put("TIMEOUT", XDate.create(this.countdownSeconds));
        this.messageSink.send (new ServerReply(194,
          msg));
      }
      // The long multiplier avoids int overflow for large second counts.
      synchronized (this) {
        if (!this.shouldbestopped)
          this.closetime = starttime + this.countdownSeconds * 1000L;
      }
      long cmil = System.currentTimeMillis ();
      while(cmil < this.closetime && !Thread.currentThread ().isInterrupted ()){
	final int remainingSeconds = (int) ((this.closetime - cmil)/1000L);
	// lastnum < 0 forces an immediate first 192 message. After that, a message is sent only when
	// the remaining seconds reach a new multiple of ten. For 95 s, messages go out at 95, 90, 80 …
	// 0. lastnum stops repeats, since the loop polls several times per second.
	if ((remainingSeconds % 10 == 0 && remainingSeconds != lastnum) ||
	    lastnum < 0){
	  if (this.messageSink != null) {
	    lastnum = remainingSeconds;
	    this.messageSink.send(new ServerReply(192, XDate.create(remainingSeconds)));
	  }
	}
	// The clock and the stop flags are re-checked after each wait of up to 200 ms.
	Catcher.wait(this, 200L);
	// An early stop sends 193 and skips the rest of the countdown.
	if(this.shouldbestopped || Thread.currentThread ().isInterrupted ()){
	  if (this.messageSink != null)
	    this.messageSink.send(new ServerReply(193));
	  return;
	}
	cmil = System.currentTimeMillis ();
      }
      // This covers an interrupt that ended the while condition. Running out normally sends no
      // closing message.
      if((this.shouldbestopped || Thread.currentThread ().isInterrupted ())
	 && this.messageSink != null)
	  this.messageSink.send(new ServerReply(193));
    }
  }
}
