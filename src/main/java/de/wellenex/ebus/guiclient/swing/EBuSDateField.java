/*
 * Keyboard navigation for a date/time field, whose cursor position is held in the inherited
 * integer `state`. The arrow keys move between sub-fields. At the two ends, focus passes to
 * neighbouring SophisticatedFocusHandler components, or the field resets to its initial state.
 * initLocalization must run before left-arrow handling can be correct, because it reads the order
 * of D, M and Y in the date format to find which date state sits left of each part. Up and Down
 * step the part under the cursor, using the BookingModel stored under "BM0" in the controllable
 * when there is one, and the date's own builder otherwise.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.DateField;
import biz.wellenex.quarterback.util.Controllable;

import de.wellenex.ebus.guiclient.SophisticatedFocusHandler;
import de.wellenex.ebus.util.BookingModel;

import java.awt.event.KeyEvent;
import java.util.Observable;

import javax.swing.UIManager;

/**
 * This class also realizes the inner field focus handling.
 */
public class EBuSDateField
  extends DateField
  implements SophisticatedFocusHandler {

  static {
    // Maps the UI class key to BasicDateFieldUI so UIManager can build a delegate for this field.
    UIManager.put ("de.wellenex.ebus.guiclient.swing.EBuSDateFieldUI",
                   "biz.wellenex.quarterback.swing.BasicDateFieldUI");
  }

  /**
   * A null value here makes the up/down handlers fall back to adate.builder().
   */
  private BookingModel bm;

  @Override
  public void focusFromFront () {
    if (isEnabled ()) {
      setInitState ();
      requestFocus ();
    }
  }

  @Override
  public void focusFromBack () {
    if (isEnabled ()) {
      // Entering from behind places the cursor on the last time state: 19 when AM/PM is shown,
      // otherwise 17.
      state = ampmmode ? 19 : 17;
      requestFocus ();
    }
  }

  /**
   * When this is null, leaving past the left edge calls setInitState instead of moving focus.
   */
  private SophisticatedFocusHandler focusinfront = null;
  private SophisticatedFocusHandler focusinback = null;

  public void setFocusInFront (SophisticatedFocusHandler focusinfront) {
    this.focusinfront = focusinfront;
  }

  public void setFocusInBack (SophisticatedFocusHandler focusinback) {
    this.focusinback = focusinback;
  }

  /**
   * Set in initLocalization; a value of 0 means no date part lies further left, which
   * processDateLeft treats as leaving the field.
   */
  private int beforedaystate, beforemonthstate, beforeyearstate, rightmostdatestate;

  /**
   * Takes the target state, not the current one.
   */
  private void processDateLeft (int state) {
    if ((state == 8 || state == 7) && getElectricYearMode ()) {
      state = beforeyearstate; // special handling to skip two-digit year
    }
    if (state == 0) {
      electrifyYear ();
      // Focus goes back only when toPubDate(true, true) returns true and a front neighbour exists;
      // otherwise the field restarts at its initial state.
      if (toPubDate (true, true) && focusinfront != null) {
	focusinfront.focusFromBack ();
      } else {
	setInitState ();
      }
    } else {
      this.state = state;
    }
  }

  protected void processRight () {
    switch (state) {
    case 8:
    case 7:
      processDateRight (afteryearstate);
      break;
    case 4:
      processDateRight (aftermonthstate);
      break;
    case 1:
      processDateRight (afterdaystate);
      break;
    // From the hour state (12, stepped by decHour/incHour) Right goes to the minute state 17; it
    // leaves the date part without using processDateRight.
    case 12:
      state = 17;
      break;
    case 17:
      if (ampmmode) {
	state = 19;
	break;
      }
      if (focusinback != null) {
	focusinback.focusFromFront ();
      }
      break;
    // State 19 exists only with AM/PM, so it is always the rightmost stop.
    case 19:
      if (focusinback != null) {
	focusinback.focusFromFront ();
      }
      break;
    }
  }

  protected void processLeft () {
    switch (state) {
    case 8:
    case 7:
      processDateLeft (beforeyearstate);
      break;
    case 4:
      processDateLeft (beforemonthstate);
      break;
    case 1:
      processDateLeft (beforedaystate);
      break;
    // Left from the hour state jumps to whichever date part is rightmost in the format.
    case 12:
      processDateLeft (rightmostdatestate);
      break;
    case 17:
      state = 12;
      break;
    case 19:
      state = 17;
      break;
    // Any other state is treated as a Backspace.
    default:
      processBackspace ();
    }
  }

  protected void processUp () {
    try {
      // Up calls the dec* methods and Down calls the inc* methods. Date states run toPubDate(true,
      // false) before stepping. Time states do not.
      switch (state) {
      case 8:
      case 7:
	toPubDate (true, false);
        adate = bm != null ? bm.decYear (adate) : adate.builder().decYear().build();
	break;
      case 4:
	toPubDate (true, false);
        adate = bm != null ? bm.decMonth (adate) : adate.builder().decMonth().build();
	electrifyYear ();
	break;
      case 1:
	toPubDate (true, false);
        adate = bm != null ? bm.decDay (adate) : adate.builder().decDay().build();
	electrifyYear ();
	break;
      case 12:
        adate = bm != null ? bm.decHour (adate) : adate.builder().decHour().build();
        break;
      case 17:
        adate = bm != null ? bm.decMinute (adate) : adate.builder().decMinute().build();
        break;
      case 19:
	processAMPM (false, true);
	break;
      }
    } catch (NumberFormatException nfe) {
      tk.beep ();
      return;
    }
    controlControllable ();
  }

  protected void processDown () {
    try {
      switch (state) {
      case 8:
      case 7:
	toPubDate (true, false);
        adate = bm != null ? bm.incYear (adate) : adate.builder().incYear().build();
	break;
      case 4:
	toPubDate (true, false);
        adate = bm != null ? bm.incMonth (adate) : adate.builder().incMonth().build();
	electrifyYear ();
	break;
      case 1:
	toPubDate (true, false);
        adate = bm != null ? bm.incDay (adate) : adate.builder().incDay().build();
	electrifyYear ();
	break;
      case 12:
        adate = bm != null ? bm.incHour (adate) : adate.builder().incHour().build();
        break;
      case 17:
        adate = bm != null ? bm.incMinute (adate) : adate.builder().incMinute().build();
        break;
      case 19:
	processAMPM (false, true);
	break;
      }
    } catch (NumberFormatException nfe) {
      tk.beep ();
      return;
    }
    controlControllable ();
  }

  @Override
  protected void initLocalization () {
    super.initLocalization ();

    // The D, M and Y indices work as neighbour tests only when each letter appears once in
    // adjacent positions. For example, with "MDY": di=1, mi=0, yi=2, which gives beforedaystate=4,
    // beforemonthstate=0, beforeyearstate=1, and rightmostdatestate=7 or 8.
    int di = dateformat.indexOf ('D'); // day-index
    int mi = dateformat.indexOf ('M');
    int yi = dateformat.indexOf ('Y');
    beforedaystate = di - mi == 1 ? 4
            : di - yi == 1 ? (getYearMode () == YearMode.MANUAL ? 8 : 7)
            : 0; // impossible
    beforemonthstate = mi - di == 1 ? 1
            : mi - yi == 1 ? (getYearMode () == YearMode.MANUAL ? 8 : 7)
            : 0; // impossible
    beforeyearstate = yi - di == 1 ? 1 : yi - mi == 1 ? 4 : 0; // impossible

    // Position 2 is the last of the three date letters.
    rightmostdatestate = di == 2 ? 1 : mi == 2 ? 4
            : (getYearMode () == YearMode.MANUAL ? 8 : 7);
  }

  @Override
  protected void processKeyPressed (int i) {
    switch (i) {
    case KeyEvent.VK_LEFT:
      processLeft ();
      break;
    case KeyEvent.VK_RIGHT:
      processRight ();
      break;
    case KeyEvent.VK_DOWN:
      processDown ();
      break;
    case KeyEvent.VK_UP:
      processUp ();
      break;
    default:
      super.processKeyPressed (i);
      break;
    }
  }

  @Override
  public void setControllable (Controllable bu) {
    super.setControllable (bu);
    // The model is looked up after the superclass call, so it comes from the controllable just
    // installed.
    bm = (BookingModel) myco.get ("BM0");
  }

  @Override
  public void update (Observable o, Object arg) {
    super.update (o, arg);
    // The model is re-read only when "BM0" is reported as changed, so the cached model stays
    // current.
    if (myco.hasChanged ("BM0")) {
      bm = (BookingModel) myco.get ("BM0");
    }
  }
}
