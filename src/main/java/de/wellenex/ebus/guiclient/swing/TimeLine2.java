/*
 * Swing component that holds one bookee's visible interval and booking interval for a UI delegate
 * to paint. As a Controller it loads its state from a BookingControllable in setControllable and
 * refreshes it in update when keys change. The per-bookee keys BOOKEE, BM, BV, BOOKPOSSI and
 * TOOLONG carry the extension string as a suffix; MINDATE, SHOWINTV and BOOKINTV are shared. Edits
 * made on the component go back through distribBooking and distribShowintv, which write to the
 * controllable asynchronously and notify its observers, this component included.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.BookingControllable;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingList;
import de.wellenex.ebus.util.BookingModel;
import de.wellenex.ebus.util.BookingPointSequence;

import java.awt.Color;
import java.util.Observable;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class TimeLine2 extends JComponent implements Controller {

	static final Color abocolor = new Color (90,90,255);

	/**
	 * -1 means no bookee; invalidateBookee restores it, and setBookee does nothing when the same
	 * number is passed again.
	 */
	int mybookee = -1;
	/**
	 * Earliest allowed start of the visible interval, read from MINDATE; setInterval dereferences
	 * it, and setControllable reads MINDATE before SHOWINTV.
	 */
	XDate mindate;
	XDate startbooking, endbooking;
	boolean bookpossi,toolong;
	/**
	 * Suffix appended to per-bookee controllable keys; empty for the no-argument constructor.
	 */
	String myext;
	BookingModel bm;
	BookingList bv;
	XDate bvstart,bvend;

	boolean showdate = true;

	XDate startshow;
	/**
	 * Second values cached from startshow and endshow; each setter that stores a non-null start or
	 * end refreshes the matching value here.
	 */
	long startshowsec = 0;
	XDate endshow;
	long endshowsec = 0;

	/**
	 * These flags gate use of the state: isShowable needs interval and bookee, distribBooking
	 * needs booking, and distribShowintv needs interval.
	 */
	boolean validinterval=false;
	boolean validbooking=false;
	boolean validbookee=false;
	/**
	 * While true, update ignores SHOWINTV and BOOKINTV changes from the controllable, so a drag in
	 * progress is not overwritten.
	 */
	boolean dragging=false;

	BookingControllable myco;

	ResourceBundle rb =
		RB.getBundle(this);

	JLabeller footer;

	/**
	 * Starts with an empty booking list and no booking possible; updateUI installs the delegate
	 * UIManager maps to getUIClassID, and registering with ToolTipManager enables tooltips here.
	 */
	public TimeLine2 (String ext) {
		myext = ext;
		bv = new BookingList();
		bookpossi = false;
		toolong=false;
		updateUI();
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public TimeLine2() {
		this ("");
	}

	public void setUI (TimeLineUI tlui) {
		super.setUI (tlui);
	}

	@Override
	public void updateUI() {
		setUI (UIManager.getUI(this));
	}

	@Override
	public String getUIClassID() {
		return "de.wellenex.ebus.guiclient.swing.TimeLine2UI";
	}

	public void setDragging (boolean value) {
		dragging = value;
	}

	public boolean getDragging() {
		return dragging;
	}

	public void setShowDate (boolean value) {
		showdate = value;
	}

	public boolean isShowDate() {
		return showdate;
	}

	/**
	 * Setzt das angezeigte Intervall; beginnt es vor mindate,
	 * wird es so verschoben, dass es bei mindate beginnt.
	 */
	public void setInterval (XDate start, XDate end) {
		// The short-circuit skips equalsXDate while the interval is invalid, so startshow may be
		// null then; start and end must not be null.
		if (! validinterval || ! start.equalsXDate (startshow) ||  ! end.equalsXDate (endshow)) {
			startshow = start;
			endshow = end;
			// Example: a start two hours before mindate moves the end two hours later and the
			// start to mindate.
			if (mindate.laterThan (startshow)) {
				endshow = endshow.builder()
					.add (XDate.immutable(mindate).distance (startshow)).build();
				startshow = mindate;
			}
			startshowsec = startshow.asSeconds();
			endshowsec = endshow.asSeconds();
			validinterval = true;
		}
	}

	public void setShowStart (XDate start) {
		// Null clears the start and invalidates the interval; a non-null start makes it valid only
		// when endshow exists and lies after it.
		if (start == null || ! start.equalsXDate (startshow)) {
			startshow = start;
			if (startshow == null)
				validinterval = false;
			else {
				startshowsec = startshow.asSeconds();
				if (endshow != null && endshow.laterThan (startshow))
					validinterval = true;
			}
		}
	}

	public void setShowEnd (XDate end) {
		// Mirrors setShowStart for the end of the interval.
		if (end == null || ! end.equalsXDate (endshow)) {
			endshow = end;
			if (endshow == null)
				validinterval = false;
			else {
				endshowsec = endshow.asSeconds();
				if (startshow != null && endshow.laterThan (startshow))
					validinterval = true;
			}
		}
	}

	public XDate getShowStart() {
		return startshow;
	}

	public XDate getShowEnd() {
		return endshow;
	}

	public long getShowStartSec() {
		return startshowsec;
	}

	public long getShowEndSec() {
		return endshowsec;
	}

	public boolean isEnlargeOnly() {
		// Without a controllable, enlarge-only mode counts as off.
		return (myco!=null) ? myco.enlargeonly : false;
	}

	public boolean isPossible() {
		return bookpossi;
	}

	public boolean mayBookTooLong() {
		return toolong;
	}

	public void invalidateInterval() {
		if (validinterval)
			validinterval = false;
	}

	public void setBookee (int bookee) {
		if (bookee != mybookee) {
			mybookee = bookee;
			validbookee = true;
		}
	}

	public void invalidateBookee() {
		// Acts only when a bookee is set; in setControllable the cleared bm and bv are replaced
		// right after, since BM and BV are read after the bookee.
		if (mybookee != -1) {
			mybookee = -1;
			bv=null;
			bm=null;
			validbookee=false;
		}
	}

	public void setBooking (XDate start, XDate end) {
		// Same change test as setInterval, so repeated calls with equal dates keep the stored
		// objects.
		if (! validbooking || ! start.equalsXDate (startbooking) ||  ! end.equalsXDate (endbooking)) {
			startbooking = start;
			endbooking = end;
			validbooking=true;
		}
	}

	public void setBookStart (XDate start) {
		// Null is ignored rather than invalidating, unlike setShowStart; the booking becomes valid
		// once both ends are present.
		if (start != null) {
			startbooking = start;
			if (endbooking != null) {
				validbooking=true;
			}
		}
	}

	public void setBookEnd (XDate end) {
		if (end != null) {
			endbooking = end;
			if (startbooking != null) {
				validbooking=true;
			}
		}
	}

	public XDate getBookStart () {
		return startbooking;
	}

	public XDate getBookEnd () {
		return endbooking;
	}

	public void invalidateBooking() {
		if (validbooking)
			validbooking = false;
	}

	public boolean isShowable () {
		return validinterval && validbookee;
	}

	public boolean isValidBooking() {
		return validbooking;
	}

	public BookingPointSequence getBPSeq() {
		// Any NullPointerException, including the one from a missing model, yields null.
		try {
			return bm.getBookingPointSequence();
		}
		catch (NullPointerException nex) { return null; }
	}

	public BookingModel getBookingModel() {
		return bm;
	}

	public BookingList getBookingList() {
		return bv;
	}

	public void distribBooking() {
		// Runs later on the dispatcher, so it reads the booking fields as they are then, not as
		// they were at call time.
		AsyncEventDispatcher.invoke(o -> {
			if (validbooking && myco != null) {
				// In enlarge-only mode only the end goes out under BOOKEND; otherwise the whole
				// interval goes out under BOOKINTV. checkShowIntv(false) runs before observers are
				// told.
				if (myco.enlargeonly)
					myco.put ("BOOKEND",endbooking);
				else
					myco.put ("BOOKINTV",new Booking (startbooking,endbooking,0));
				myco.checkShowIntv(false);
				myco.notifyObservers();
			}
		});
	}

	public void distribShowintv() {
		// Publishes the visible interval under SHOWINTV for the controllable's observers.
		AsyncEventDispatcher.invoke(o -> {
			if (validinterval && myco != null) {
				myco.put ("SHOWINTV",new Booking (startshow,endshow,0));
				myco.notifyObservers();
			}
		});
	}

	/**
	 * Pulls BOOKINTV from the controllable, which must already be set. A missing booking or a null
	 * end invalidates the booking and repaints; an equal booking changes nothing, so echoes of
	 * distribBooking cause no repaint.
	 */
	public void getBookIntv() {
		Booking boci = (Booking) myco.get("BOOKINTV");
		XDate bookstart=null, bookend=null;
		boolean update = false;
		if (boci != null) {
			bookstart = boci.getStart();
			bookend = boci.getEnd();
		}
		if (bookstart != null && bookend != null) {
			if (! validbooking || ! bookstart.equalsXDate (startbooking) ||  ! bookend.equalsXDate (endbooking)) {
				setBooking (bookstart, bookend);
				update = true;
			}
		}
		else {
			invalidateBooking();
			update = true;
		}
		if (update)
			repaint();
	}

	// *************Beginn Methoden von Controller*************

	@Override
	public void setControllable (Controllable co) {
		// The cast requires a BookingControllable; once registered as an observer, later changes
		// reach update.
		myco = (BookingControllable) co;
		myco.addObserver (this);
		footer = (JLabeller) myco.get ("FOOTER");
		mindate = (XDate) myco.get ("MINDATE");
		{
			Booking b = (Booking) myco.get ("SHOWINTV");
			if (b == null)
				invalidateInterval();
			else
				setInterval (b.getStart(),b.getEnd());
		}
		{
			// Per-bookee keys carry myext, e.g. with ext "A" this key is "BOOKEEA".
			Integer bkee = (Integer) myco.get ("BOOKEE"+myext);
			if (bkee == null)
				invalidateBookee();
			else
				setBookee (bkee.intValue());
		}
		bm = (BookingModel) myco.get ("BM"+myext);
		bv = (BookingList) myco.get ("BV"+myext);
		{
			Boolean b = ((Boolean) myco.get ("BOOKPOSSI"+myext));
			// A missing flag counts as false.
			bookpossi = (b != null) && b.booleanValue();
		}
		{
			Boolean b = ((Boolean) myco.get ("TOOLONG"+myext));
			toolong = (b != null) && b.booleanValue();
		}
		// getBookIntv repaints only on a change, so this repaint covers the case where the booking
		// was unchanged.
		getBookIntv();
		repaint();
	}

	@Override
	public void update (Observable o, Object arg) {
		// Notifications from any other observable are ignored. Each changed key is re-read and one
		// repaint at the end covers them all, while BOOKINTV repaints on its own through
		// getBookIntv.
		if (myco == o) {
			boolean update = false;
			// A new MINDATE neither repaints nor re-clamps the current interval; it takes effect
			// at the next setInterval.
			if (myco.hasChanged ("MINDATE"))
				mindate = (XDate) myco.get ("MINDATE");
			if (myco.hasChanged ("SHOWINTV") && ! dragging) {
				Booking b = (Booking) myco.get ("SHOWINTV");
				if (b == null)
					invalidateInterval();
				else
					setInterval (b.getStart(),b.getEnd());
				update = true;
			}
			if (myco.hasChanged ("BOOKEE"+myext)) {
				Integer bkee = (Integer) myco.get ("BOOKEE"+myext);
				if (bkee == null)
					invalidateBookee();
				else
					setBookee (bkee.intValue());
				update = true;
			}
			if (myco.hasChanged ("BM"+myext)) {
				bm = (BookingModel) myco.get ("BM"+myext);
				update = true;
			}
			if (myco.hasChanged ("BV"+myext)) {
				bv = (BookingList) myco.get ("BV"+myext);
				update = true;
			}
			// Both flags are re-read when either one changes.
			if (myco.hasChanged ("BOOKPOSSI"+myext) || myco.hasChanged ("TOOLONG"+myext)) {
				Boolean b = ((Boolean) myco.get ("BOOKPOSSI"+myext));
				bookpossi = (b != null) && b.booleanValue();
				b = ((Boolean) myco.get ("TOOLONG"+myext));
				toolong = (b != null) && b.booleanValue();
				update = true;
			}
			if (myco.hasChanged ("BOOKINTV") && ! dragging) {
				getBookIntv();
			}
			if (update)
				repaint();
		}
	}

}
