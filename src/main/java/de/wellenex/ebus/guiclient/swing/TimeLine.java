package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.BookingControllable;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingMode;
import de.wellenex.ebus.util.BookingModel;
import de.wellenex.ebus.util.BookingPointSequence;
import de.wellenex.ebus.util.pool.AllocationModel;

import java.util.Observable;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Wrapper-Komponente um eine TimeLine-Darstellung zu realisieren.
 *
 */
public class TimeLine extends JComponent implements Controller {

    /**
     * -1 means no pool/unit is set; invalidateBookee resets to it.
     */
    private int mybookee = -1;
    private XDate mindate;
    private XDate startbooking;
    private XDate endbooking;
    private XDate bookingBufferDuration;
    private boolean bookpossi;
    private boolean toolong;
    private final String myext;
    private BookingModel bm;
    private AllocationModel am;
    private boolean showdate = true;
    private boolean showpoolinfo = false;
    private XDate startshow;
    private long startshowsec = 0L;
    private XDate endshow;
    private long endshowsec = 0L;
    private boolean validinterval = false;
    private boolean validbooking = false;
    private boolean validbookee = false;
    private boolean dragging = false;
    private BookingControllable myco;
    private final ResourceBundle rb = RB.getBundle(this);
    private JLabeller footer;

    /**
     * Standardkonstruktor.
     *
     * @param myextension Diese Klasse hängt immer an einem
     * {@link BookingControllable} und nimmt die Steuerungsinformationen von
     * dessem Keysatz für sich von dort auf. Die Extension wird an die
     * Schlüssel angehängt, um mehrere unterscheidbare {@link TimeLine}s zu
     * ermöglichen.
     */
    public TimeLine(String myextension) {
        myext = myextension;
        bookpossi = false;
        toolong = false;
        // Installs the UI delegate at once, looked up by getUIClassID.
        updateUI();
        // Registration is needed so the UI delegate's tooltips are shown at all.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public TimeLine() {
        this("");
    }

    /**
     * Set the {@link TimeLineUI TimeLineUI} to use with this Timeline wrapper.
     *
     * @param ui the UI to use.
     */
    public void setUI(TimeLineUI ui) {
        super.setUI(ui);
    }

    /**
     * Reset the UI to the current Look and Feel.
     */
    @Override
    public void updateUI() {
        // UIManager resolves the delegate through getUIClassID. The cast fails if something other
        // than a TimeLineUI is registered under that id.
        setUI((TimeLineUI) UIManager.getUI(this));
    }

    @Override
    public String getUIClassID() {
        // The UIDefaults key under which the TimeLineUI class must be registered.
        return "de.wellenex.ebus.guiclient.swing.TimeLineUI";
    }

    /**
     * Set the dragging-state of the {@link TimeLine}.
     *
     * @param ddrag Whether we are currently dragging
     */
    public void setDragging(boolean ddrag) {
        dragging = ddrag;
    }

    /**
     * Retrieve the current dragging-state of the {@link TimeLine}.
     *
     * @return true, if we are currently being dragged.
     */
    public boolean getDragging() {
        return dragging;
    }

    /**
     * Should we draw the date?.
     *
     * @param showdate if this wrapper/timeline should draw the date.
     */
    public void setShowDate(boolean showdate) {
        this.showdate = showdate;
    }

    /**
     * Should we draw the date?.
     *
     * @return if this wrapper/timeline draws the date (true).
     */
    public boolean isShowDate() {
        return showdate;
    }

    /**
     * Is it necessary to show some poolinfo for this Timeline?.
     *
     * @return If it is necessary to show some poolinfo for this TimeLine.
     */
    public boolean isShowPoolInfo() {
        return showpoolinfo;
    }

    /**
     * Is this timeline for blocking?
     *
     * @return true, if the booking mode of the controllable is 1100.
     */
    public boolean isForBlocking() {
        // Needs a controllable to be set; with none this throws NullPointerException.
        return myco.getBookingMode() == BookingMode.BLOCKING;
    }

    /**
     * The ResourceBundle used for this {@link TimeLine}.
     *
     * @return The ResourceBundle used for this {@link TimeLine}.
     */
    public ResourceBundle getRB() {
        return rb;
    }

    /**
     * The (optional) footer (if exists {@link JLabeller}).
     *
     * @return The Footer or null.
     */
    public JLabeller getFooter() {
        return footer;
    }

    /**
     * Set the interval that is currently displayed on this Timeline.
     *
     * @param showstart The start.
     * @param showend The end.
     */
    public void setInterval(XDate showstart, XDate showend) {
        // Nothing is redone when a valid interval is set again unchanged. While the interval is
        // invalid, the arguments are not compared.
        if (!(validinterval
                && showstart.equalsXDate(startshow)
                && showend.equalsXDate(endshow))) {

            startshow = showstart;
            endshow = showend;

            // An interval starting before mindate is moved to begin at mindate. The end is shifted
            // by the same distance so the span keeps its length: with mindate 10:00, a requested
            // 08:00–12:00 becomes 10:00–14:00. This needs mindate to be set, normally from
            // "MINDATE" in setControllable.
            if (mindate.laterThan(startshow)) {

                endshow = endshow.builder().add(XDate.immutable(mindate).distance(startshow)).build();

                startshow = mindate;
            }

            // The second values are cached here for getShowStartSec/getShowEndSec and are only
            // refreshed when the interval changes.
            startshowsec = startshow.asSeconds();
            endshowsec = endshow.asSeconds();
            validinterval = true;
        }
    }

    /**
     * Only set/change the start of the interval.
     *
     * @param showstart The new start.
     * @see #setInterval(XDate, XDate)
     */
    public void setShowStart(XDate showstart) {
        // Setting null invalidates the interval. The interval only becomes valid again once both
        // ends exist and the end is later than the start. An end that is not later leaves the flag
        // as it was.
        if (showstart == null || !(showstart.equalsXDate(startshow))) {
            startshow = showstart;
            if (startshow == null) {
                validinterval = false;
            } else {
                startshowsec = startshow.asSeconds();
                if (endshow != null
                        && endshow.laterThan(startshow)) {
                    validinterval = true;
                }
            }
        }
    }

    /**
     * Only set/change the end of the interval.
     *
     * @param showend The new end.
     * @see #setInterval(XDate, XDate)
     */
    public void setShowEnd(XDate showend) {
        // Mirrors setShowStart for the end.
        if (showend == null || !(showend.equalsXDate(endshow))) {
            endshow = showend;
            if (endshow == null) {
                validinterval = false;
            } else {
                endshowsec = endshow.asSeconds();
                if (startshow != null
                        && endshow.laterThan(startshow)) {
                    validinterval = true;
                }
            }
        }
    }

    /**
     * Retrieve the start of the current interval.
     *
     * @return The start of the current interval.
     */
    public XDate getShowStart() {
        return XDate.independent(startshow);
    }

    /**
     * Retrieve the end of the current interval.
     *
     * @return the end of the current interval.
     */
    public XDate getShowEnd() {
        return XDate.independent(endshow);
    }

    /**
     * Retrieve the (seconds!) of the start of the current interval.
     *
     * @return The (seconds!) of the current interval.
     */
    public long getShowStartSec() {
        return startshowsec;
    }

    /**
     * Retrieve the (seconds!) of the end of the current interval.
     *
     * @return The (seconds!) of the current interval.
     */
    public long getShowEndSec() {
        return endshowsec;
    }

    // whether the controllable only allows enlarging the booking (false without controllable)
    public boolean isEnlargeOnly() {
        return myco != null ? myco.enlargeonly : false;
    }

    /**
     * Is the current setting to some sort of valid booking in principle?
     *
     * @return Is the current setting to some sort of valid booking in principle
     * (this.getBPSeq() returns something meaningfull)
     */
    public boolean isPossible() {
        return bookpossi;
    }

    /**
     * May we book "too much" currently.
     *
     * @return May we book "too much" currently.
     */
    public boolean mayBookTooLong() {
        return toolong;
    }

    /**
     * The duration of the optional booking-buffers currently to be used for
     * this {@link TimeLine}.
     *
     * @return The duration of the optional booking-buffers currently to be used
     * for this {@link TimeLine}.
     */
    public XDate getBookingBufferDuration() {
        return bookingBufferDuration;
    }

    /**
     * Do not use the current interval settings.
     */
    public void invalidateInterval() {
        if (validinterval) {
            validinterval = false;
        }
    }

    /**
     * Which pool/unit is currently displayed/edited in this TimeLine.
     *
     * @param bookee The pool/unit displayed/edited here.
     */
    public void setBookee(int bookee) {
        // Only a different id marks the bookee valid. After invalidateBookee the id is -1, so any
        // real id counts as a change.
        if (bookee != mybookee) {
            mybookee = bookee;
            validbookee = true;
        }
    }

    /**
     * There is currently no pool/unit displayed/edited in this {@link TimeLine}
     * (may occur say, when the unit groups are switched).
     */
    public void invalidateBookee() {
        if (mybookee != -1) {
            mybookee = -1;
            // The models belong to the old pool/unit. They come back through "BM"/"AM" updates
            // from the controllable.
            bm = null;
            am = null;

            validbookee = false;
        }
    }

    /**
     * Set the interval of the current/distribved booking.
     *
     * @param start The start.
     * @param end The end.
     */
    public void setBooking(XDate start, XDate end) {
        if (!(validbooking
                && start.equalsXDate(startbooking)
                && end.equalsXDate(endbooking))) {

            startbooking = start;
            endbooking = end;
            validbooking = true;
        }
    }

    /**
     * Only set/change the start of the current booking.
     *
     * @param start The new start.
     * @see #setBooking(XDate, XDate)
     */
    public void setBookStart(XDate start) {
        // Null is ignored. The booking only becomes valid once both ends are set.
        if (start != null) {
            startbooking = start;
            if (endbooking != null) {
                validbooking = true;
            }
        }
    }

    /**
     * Only set/change the end of the current booking.
     *
     * @param end The new end.
     * @see #setBooking(XDate, XDate)
     */
    public void setBookEnd(XDate end) {
        if (end != null) {
            endbooking = end;
            if (startbooking != null) {
                validbooking = true;
            }
        }
    }

    /**
     * Retrieve the start of the current booking.
     *
     * @return the start of the current booking.
     */
    public XDate getBookStart() {
        return XDate.independent(startbooking);
    }

    /**
     * Retrieve the end of the current booking.
     *
     * @return the end of the current booking.
     */
    public XDate getBookEnd() {
        return XDate.independent(endbooking);
    }

    /**
     * Invalidates the current booking.
     */
    public void invalidateBooking() {
        if (validbooking) {
            validbooking = false;
        }
    }

    /**
     * Are the currently displayed interval and the pool/unit valid?
     *
     * @return OK?
     */
    public boolean isShowable() {
        return validinterval
                && validbookee;
    }

    /**
     * Is the current booking valid?.
     *
     * @return OK?
     */
    public boolean isValidBooking() {
        return validbooking;
    }

    /**
     * Retrieves the current BookingPointSequence from the currently available
     * BookingModel.
     *
     * @return The BookingPointSequence.
     */
    public BookingPointSequence getBPSeq() {
        try {
            // Returns null while no booking model is set.
            return bm.getBookingPointSequence();
        } catch (NullPointerException npe) {
            return null;
        }
    }

    /**
     * The currently available BookingModel.
     *
     * @return The BookingModel.
     */
    public BookingModel getBookingModel() {
        return bm;
    }

    /**
     * The currently available AllocationModel.
     *
     * @return The AllocationModel.
     */
    public AllocationModel getAllocationModel() {
        return am;
    }

    /**
     * Set the current booking-definition in the parent Controllable and notify
     * the observers to distribute it.
     */
    public void distribBooking() {
        // Runs asynchronously, so the booking fields are read when the dispatch runs, not when
        // this is called.
        AsyncEventDispatcher.invoke(e -> {
            if (validbooking && myco != null) {

                // In enlarge-only mode only the end is published; the start stays as stored in the
                // controllable.
                if (myco.enlargeonly) {
                    myco.put("BOOKEND", endbooking);
                } else {
                    myco.put("BOOKINTV", new Booking(startbooking, endbooking, 0));
                }
                myco.checkShowIntv(false);
                // Observers are notified once, after all values are put.
                myco.notifyObservers();
            }
        });
    }

    /**
     * Set the current interval-definition in the parent Controllable and notify
     * the observers to distribute it.
     *
     */
    public void distribShowintv() {
        AsyncEventDispatcher.invoke(e -> {
            // An invalid interval is not published.
            if (validinterval && myco != null) {
                myco.put("SHOWINTV", new Booking(startshow, endshow, 0));
                myco.notifyObservers();
            }
        });
    }

    /**
     * Sets the booking- start and end- lines according to the current parent
     * Controllable.
     */
    public void getBookIntv() {
        // Needs a controllable. A booking missing either end invalidates the local booking.
        Booking bintv = (Booking) myco.get("BOOKINTV");
        XDate bstart = null;
        XDate bend = null;
        boolean bupd = false;
        if (bintv != null) {
            bstart = bintv.getStart();
            bend = bintv.getEnd();
        }
        if (bstart != null && bend != null) {
            if (!(validbooking
                    && bstart.equalsXDate(startbooking)
                    && bend.equalsXDate(endbooking))) {

                setBooking(bstart, bend);
                bupd = true;
            }
        } else {
            invalidateBooking();
            bupd = true;
        }

        // Repaints only when the booking actually changed or was invalidated.
        if (bupd) {
            doRepaint();
        }
    }

    /**
     * Realizes a repainting in the EventQueue invoked.
     */
    public void doRepaint() {

        // Repainting may be requested from any thread; the work is re-posted onto the event
        // dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> doRepaint());
            return;
        }

        repaint();
        // Revalidation is deferred to a later event so it runs after the repaint request.
        SwingUtilities.invokeLater(() -> {
            revalidate();
        });
    }

    @Override
    public void setControllable(Controllable c) {
        // Keys suffixed with the extension are per TimeLine, the others are shared by all
        // TimeLines on this controllable. This observer is added on every call.
        myco = (BookingControllable) c;
        myco.addObserver(this);

        footer = (JLabeller) myco.get("FOOTER");

        // mindate must be read before the interval, because setInterval clamps against it.
        mindate = (XDate) myco.get("MINDATE");

        Booking showintv = (Booking) myco.get("SHOWINTV");
        if (showintv == null) {
            invalidateInterval();
        } else {
            setInterval(showintv.getStart(), showintv.getEnd());
        }

        Integer ibookee = (Integer) myco.get("BOOKEE" + myext);
        if (ibookee == null) {
            invalidateBookee();
        } else {
            setBookee(ibookee);
        }

        bm = (BookingModel) myco.get("BM" + myext);
        am = (AllocationModel) myco.get("AM" + myext);

        Boolean iposs = (Boolean) myco.get("BOOKPOSSI" + myext);
        // A missing flag counts as false.
        bookpossi = iposs != null && iposs;

        Boolean itoolong = (Boolean) myco.get("TOOLONG" + myext);
        toolong = itoolong != null && itoolong;

        // getBookIntv repaints only on change. The doRepaint below covers all the other values
        // read here.
        getBookIntv();

        bookingBufferDuration = (XDate) myco.get("BOOKINGBUFFER" + myext);

        doRepaint();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications from any other observable are ignored.
        if (myco == o) {
            boolean mustrepaint = false;
            // Pool info is only tracked by the TimeLine with extension "0".
            if (myco.hasChanged("SHOWPOOL") && "0".equals(myext)) {
                showpoolinfo = (Boolean) myco.get("SHOWPOOL");
                mustrepaint = true;
            }

            // A new mindate does not re-clamp the current interval; it applies from the next
            // setInterval.
            if (myco.hasChanged("MINDATE")) {
                mindate = (XDate) myco.get("MINDATE");
            }

            // While dragging, external interval updates are ignored so the user's drag is not
            // overwritten.
            if (myco.hasChanged("SHOWINTV") && !dragging) {
                Booking showintv = (Booking) myco.get("SHOWINTV");
                if (showintv == null) {
                    invalidateInterval();
                } else {
                    setInterval(showintv.getStart(), showintv.getEnd());
                }
                mustrepaint = true;
            }

            if (myco.hasChanged("BOOKEE" + myext)) {
                Integer ibookee = (Integer) myco.get("BOOKEE" + myext);
                if (ibookee == null) {
                    invalidateBookee();
                } else {
                    setBookee(ibookee);
                }
                mustrepaint = true;
            }

            if (myco.hasChanged("BM" + myext)) {
                bm = (BookingModel) myco.get("BM" + myext);
                mustrepaint = true;
            }

            // Both flags are re-read together when either one changes.
            if (myco.hasChanged("BOOKPOSSI" + myext)
                    || myco.hasChanged("TOOLONG" + myext)) {

                Boolean iposs = (Boolean) myco.get("BOOKPOSSI" + myext);
                bookpossi = iposs != null && iposs;

                Boolean itoolong = (Boolean) myco.get("TOOLONG" + myext);
                toolong = itoolong != null && itoolong;
                mustrepaint = true;
            }

            if (myco.hasChanged("AM" + myext)) {
                am = (AllocationModel) myco.get("AM" + myext);
                mustrepaint = true;
            }

            if (myco.hasChanged("BOOKINGBUFFER" + myext)) {
                bookingBufferDuration = (XDate) myco.get("BOOKINGBUFFER" + myext);
                mustrepaint = true;
            }

            // Same drag guard as for "SHOWINTV". getBookIntv repaints by itself, so mustrepaint is
            // not set here.
            if (myco.hasChanged("BOOKINTV") && !dragging) {
                getBookIntv();
            }

            if (mustrepaint) {
                doRepaint();
            }

        }

    }
}
