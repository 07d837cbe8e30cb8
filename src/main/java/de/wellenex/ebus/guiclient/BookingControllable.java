/*
 * Keeps the state of a booking screen in a keyed property store: the booking interval, the shown
 * time window, the city, district, place and bookee choice lists, and per-slot bookee data under
 * indexed keys such as BOOKEE i, AM i, BV i, BM i and BOOKPOSSI i. It observes a BCControllable,
 * takes the session connector and screen state from it, and rebuilds everything through initState
 * when its init flag is set. Writes through the overridden put cascade: booking values are snapped
 * to the slot 0 booking model, the shown window is adjusted, allocation lists are reloaded when
 * the window leaves BVINTV, and bookability is checked per slot. Internal code writes with
 * super.put to avoid these cascades. Pushed server messages patch the allocation models in place
 * and notify observers.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.UnwantWantModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.EDateRange;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.FakedGuiClient;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingList;
import de.wellenex.ebus.util.BookingModel;
import de.wellenex.ebus.util.BookingMode;
import de.wellenex.ebus.util.pool.AllocationModel;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.ResourceBundle;

/**
 * put and remove are overridden, so every write that must not start a cascade uses super.put or
 * super.remove.
 */
public class BookingControllable extends Controllable implements Observer, FreeFloatingReceiver {
    private final static boolean DEBUGMODE = false;
    /**
     * Slot count outside enlarge modes: slot 0 for the chosen bookee and slots 1 to 9 for
     * alternatives. In enlarge modes update sets aktmaxbookeenr to 1.
     */
    public final static int MAXBOOKEENR = 10;
    /**
     * Stays null until update sees SERVCONN changed; most query methods return early while it is
     * null.
     */
    private SessionConnector sc = null;
    /**
     * Shared last reply, overwritten by every query. Code that reads it after another query sees
     * the newer reply. RestrictRunnable and update use local replies instead.
     */
    private ServerReply sr;
    private final BCControllable bcc ;
    public int aktstate ;
    public boolean lookforoldbooking, enlargeonly, adminchange ;
    private  boolean loadalternatives ;
    private Booking oldbooking;
    /**
     * Number of slots in use, set when bcc's STATE changes. It is 0 before that, so every per-slot
     * loop does nothing until then.
     */
    private int  aktmaxbookeenr;
    /**
     * Set on the event thread when query 30040 replies with type 50, and handed to checkBooking in
     * putBookPossi.
     */
    private  boolean maybooktoolong ;

    /**
     * While endset is false, a BOOKSTART write moves the end along with the start. districtchosen
     * is true after a district pick, which makes cityChosen reload even for the same city; it is
     * also sent with query 30220.
     */
    private boolean endset, districtchosen;
    /**
     * Mirror BOOKSTART and BOOKEND, and give the range for the city, district, place and bookee
     * list queries.
     */
    private XDate bookstart, bookend;

    private int bookingmode;
    /**
     * Fetched from the FOOTER key on the first initState. putBookPossi and checkBookees write to
     * it, so initState must have run before them.
     */
    private JLabeller footer;
    private final ResourceBundle rb ;

    /**
     * Name of a flag on bcc. When it is set, update runs initState and then sets the same flag on
     * this store.
     */
    private final String myinitflag ;
    /**
     * Makes sendBookingTryTimeRange send only once. It is reset by initState and by every STATE
     * change.
     */
    private boolean bttrsent ;
    private final  UnwantWantModel<NumberedString, String> uwm;
    /**Konstruktor.
     *
     * @param bcc BCControllable-Instanz, die beobachtet wird.
     * @param myinitflag Flag, bei dessen Setzen der Zustand neu initialisiert wird.
     */
    public BookingControllable(BCControllable bcc, String myinitflag) {
        // bcc is registered as an observer of this store, so every notifyObservers here reaches
        // it.
        this.bcc = bcc;
        this.myinitflag = myinitflag ;
        if (this.bcc != null)
            addObserver(this.bcc);
        loadalternatives = false ;
            
        // Bundle for footer texts such as "bookingoverlaps".
        rb = RB.getBundle(this);
        
        // The listener below depends on this order in getListModels: index 0 holds unwanted
        // entries, index 1 the middle list and index 2 wanted entries. All three lists sort by
        // name.
        NumberedStringListModel unwantedModel = new NumberedStringListModel();
        NumberedStringListModel middleModel = new NumberedStringListModel();
        NumberedStringListModel wantedModel = new NumberedStringListModel();
        unwantedModel.setSorting(true);
        middleModel.setSorting(true);
        wantedModel.setSorting(true);
        unwantedModel.setSortByName(true);
        middleModel.setSortByName(true);
        wantedModel.setSortByName(true);
        uwm = new UnwantWantModel<NumberedString, String>(unwantedModel, middleModel, wantedModel);
        uwm.setAndSelectable(true);
        // Any change except CLEARED collects the numbers of all unwanted and wanted entries and
        // queues a restriction query with no place list. CLEARED is skipped because initState
        // clears the model and then queries the bookee count itself.
        uwm.addPropertyChangeListener((PropertyChangeEvent evt) -> {
            if (evt.getPropertyName().equals("CLEARED"))
                return;
            List listModels = uwm.getListModels();
            NumberedStringListModel nssLM = (NumberedStringListModel) listModels.getFirst();
            List unwantedNrs = new ArrayList();
            // Each row index is turned into the entry number that GUI2NSIdx returns for it.
            for (int i = 0; i < nssLM.getSize(); i++)
                unwantedNrs.add(nssLM.GUI2NSIdx(i));
            nssLM = (NumberedStringListModel) listModels.get(2);
            List wantedNrs = new ArrayList();
            for (int i = 0; i < nssLM.getSize(); i++)
                wantedNrs.add(nssLM.GUI2NSIdx(i));
            // Queued on the dispatcher, so the server round trip does not run inside the property
            // change callback.
            AsyncEventDispatcher.invokeLater(new RestrictRunnable(null,
                    wantedNrs, unwantedNrs,
                    uwm.isWantAnd(), uwm.isUnwantAnd()));

        });
        super.put("UNWANTWANTMODEL", uwm);
         }
    /**
     * Without bcc nothing is observed. The init flag is null, so update never runs initState for
     * this instance.
     */
    public BookingControllable() {
             this(null, null) ;
         }
    public int getBookingMode() {return bookingmode ;}
    /**
     * The order of steps matters: dates and limits come first, then the bookee data is cleared,
     * then the interval and lists are built, then the defaults and attribute restrictions. If the
     * 30462 reply is not type 20, the method stops midway and the earlier state stays in place.
     */
    public void initState() {
        if (footer == null)
            footer = (JLabeller)get("FOOTER");
        // Without a connector nothing is initialised, not even bookingmode.
        if (sc == null)
            return;
         // A missing or non-Integer BOOKINGMODE falls back to NORMAL.
         bookingmode = super.get("BOOKINGMODE") instanceof Integer ? ((Integer)super.get("BOOKINGMODE")) : BookingMode.NORMAL;
        // Sends the boolean results of bookingmode == BLOCKING and bookingmode == RETRO under two
        // query codes. Both replies are ignored.
        sc.queryNE(30045, bookingmode == BookingMode.BLOCKING) ;
        sc.queryNE(30046, bookingmode == BookingMode.RETRO) ;
         sr = sc.queryNE(30462);
        // The 30462 result must be a list: element 0 becomes the MINDATE base, and element 1
        // becomes the start and end of a new booking.
        if ( sr.type != 20) return ;
        List st = (List)sr.getResult();
        sr = sc.queryNE(30520, null, null, null);
        // AVAILBOOKEE holds the unrestricted result, or -1 when the reply is not type 20.
        super.put("AVAILBOOKEE", sr.getReplyType() == 20 ? sr.getResult() : -1);
        XDate mind = (XDate)st.get(0);
        XDate maxd = (XDate)st.get(1);
        // In RETRO mode MINDATE is taken one day forward and then one year back, so past bookings
        // can be entered.
        if (bookingmode == BookingMode.RETRO)
            mind = mind.builder().incDay(true).decYear().build();
        super.put("MINDATE", mind);
        // MAXDATE is stored only for a type 20 reply with a non-null date. Otherwise it is
        // removed, and putBookValues then treats the end as unbounded.
        sr = sc.queryNE(30470);
        if (sr.type == 20) {
            XDate maxdate = (XDate)sr.getResult() ;
            if (maxdate != null)
                super.put("MAXDATE", maxdate);
            else super.remove("MAXDATE");
        } else super.remove("MAXDATE");
        deleteAllBookeeData();
        sr = sc.queryNE(49774);
        // True only when the reply type is 50.
        super.put("STATICREMARKSAVAILABLE", sr.getReplyType() == 50);
        sr = sc.queryNE(30740);
        // Needs both a type 20 reply and a result equal to Boolean.TRUE.
        super.put("PRICEESTIMATIONAVAILABLE", sr.getReplyType() == 20 && Boolean.TRUE.equals(sr.getResult())) ;
          // Editing an existing booking: OLDBOOKINGNR, OLDBOOKING and OLDBOOKEE must already be in
          // the store, because they are cast and used without checks.
          if (lookforoldbooking) {
            sc.queryNE(30550, (Integer)super.get("OLDBOOKINGNR")) ;
            Booking oldb = (Booking)super.get("OLDBOOKING");
            bookstart = XDate.immutable(oldb.getStart()) ;
            bookend = XDate.immutable (oldb.getEnd()) ;
            super.put("BOOKSTART", bookstart);
            super.put("BOOKEND", bookend);
            // In enlarge mode the window can't start before the old booking's start. For an admin
            // change MINDATE is moved two months before the server date, using decMonth(true, 2).
            if (enlargeonly)
                super.put("MINDATE", XDate.immutable(oldb.getStart()));
            else if (adminchange)
                super.put("MINDATE", mind.builder().decMonth(true, 2).build()) ;

            // Written with super.put, so the put cascade for BOOKINTV is skipped here;
            // setStandardInterval below loads the lists instead.
            super.put("BOOKINTV", new Booking(oldb));
            setStandardInterval(oldb.start, oldb.end) ;
            // The end comes from the old booking, so later start changes must not drag it along.
            endset = true;
            // Enlarge mode only fills slot 0 with the old bookee. Other modes rebuild the city to
            // bookee chain around that bookee.
            if (enlargeonly)
                  putBookee0( (Integer)get("OLDBOOKEE") ) ;
            else initBGAndBCDataFromBookee( (Integer)get("OLDBOOKEE"), false ) ;
        } else {
         // New booking: start and end are both the second server date, so the interval has zero
         // length. It is stored directly, because putBookValues would remove a zero-length
         // BOOKINTV.
         sc.queryNE(30552);
        bookstart = XDate.immutable(maxd);
        bookend = XDate.immutable(maxd);
              super.put("BOOKSTART", bookstart);
              super.put("BOOKEND", bookend);
            super.put("BOOKINTV", new Booking(bookstart, bookend, 0));
            // With zero length, setStandardInterval uses one hour, so the window runs from one
            // hour before to one hour after, clamped at MINDATE.
            setStandardInterval(bookstart, bookend) ;
            endset = false;
            deleteAllBookeeData() ;
            // The no-change bounds are fetched for this interval before the city list is built
            // from scratch.
            putNPCTR(bookstart, bookend) ;
            initBCDataFromScratch() ;
        }
        super.put("FREEONLY", Boolean.TRUE) ;
        super.put("SHOWPOOL", Boolean.FALSE) ;
        // The listener ignores the CLEARED event, so clearing here does not queue a restriction
        // query.
        uwm.clear();
        reloadApplicableAttributes();
          setAltBTs(bookstart, bookend);
          // Lets the first real interval the user sets be sent by sendBookingTryTimeRange.
          bttrsent = false ;
    }

    /**
     * The server query runs on the dispatcher thread, and the model updates are queued behind it
     * on the dispatcher too, in order with the other jobs that change this model there. The list
     * rebuild is queued only after the bookee data has been deleted. The rebuild uses bookstart
     * and bookend as they are when it runs.
     */
    private class RestrictRunnable implements Runnable {
        /**
         * In the only shown use, placeNrs is null and the want and unwant lists come from the
         * three-list model.
         */
        List<Integer>  placeNrs, wantedNrs, unwantedNrs ;
        boolean wantAnd, unwantAnd ;
        public RestrictRunnable(List<Integer>  placeNrs, List<Integer> wantedNrs, List<Integer>  unwantedNrs,
                         boolean wantAnd, boolean unwantAnd) {
            this.placeNrs = placeNrs;
            this.wantedNrs = wantedNrs ;
            this.unwantedNrs = unwantedNrs ;
            this.wantAnd = wantAnd ;
            this.unwantAnd = unwantAnd ;
        }
                @Override
       public void run() {
            // Uses a local reply, so the shared sr field is not overwritten from this job.
            ServerReply sr = sc.queryNE(30520, placeNrs, wantedNrs, unwantedNrs,
            wantAnd, unwantAnd) ;
            AsyncEventDispatcher.invokeLater(() -> {
                // Observers are notified before the deletion. The deletion and rebuild are
                // reported only by a notify inside initBCDataFromScratch, which does not come when
                // that method returns early.
                BookingControllable.this.put("AVAILBOOKEE", sr.getReplyType() == 20 ? sr.getResult() : -1) ;
                notifyObservers() ;
                // Bookee-Daten komplett löschen und neu aufbauen
                deleteAllBookeeData() ;
            AsyncEventDispatcher.invokeLater(() -> {
                initBCDataFromScratch() ;
            }) ;
            }) ;
        }
    }
       
    /**
     * Setzt das angezeigte Zeitintervall um das Buchungsintervall herum.
     * @param ds Startdatum.
     * @param de Enddatum. */
    public  void setStandardInterval(XDate ds, XDate de) {
        XDate sstart ;
        EDate send ;
        // Enlarge mode: the window starts at MINDATE, which is the old start, and ends at least
        // six hours later. If the booking end reaches that point, the window ends two hours after
        // the booking end. For example, MINDATE 10:00 with end 14:00 gives 16:00, and end 18:00
        // gives 20:00.
        if (enlargeonly) {
            sstart = (XDate) get("MINDATE") ;
            // 6 Stunden Minimum!
            send = sstart.builder().add(XDate.sixhours).build();
            if (de.equalsOrLaterThan(send))
                send = de.builder().add(XDate.twohours).build();
                } else {
            // Vor dem Start und hinter dem Ende wird jeweils die Dauer des Buchungsintervalls (mindestens eine Stunde) angezeigt.
            XDate dur = XDate.immutable(ds).distance(de) ;
            if (XDate.onehour.laterThan(dur))
                dur = XDate.onehour ;
            // For example, a booking from 10:00 to 12:00 has a 2 hour duration and shows 08:00 to
            // 14:00. A 20 minute booking uses one hour on each side.
            sstart = ds.builder().sub(dur).build();
            XDate minstart = (XDate) get("MINDATE") ;
            // Only the start is clamped to MINDATE and the end is not moved, so the window can be
            // shorter than the padding suggests.
            if (minstart.laterThan(sstart))
                sstart = minstart ;
            send = de.builder().add(dur).build();
        }
        super.put("SHOWSTART", sstart);
        super.put("SHOWEND", send);
        super.put("SHOWINTV", new Booking(sstart, send, 0));
        // Reloads allocation lists only if the new window, joined with the booking, leaves the
        // stored BVINTV.
        putBookingLists();
    }
    /**
     * Recomputes the window around the current BOOKINTV, and does nothing while there is none.
     */
    public void setStandardInterval () {
        Booking intv = (Booking) get("BOOKINTV");
        if (intv != null)
            setStandardInterval(intv.start, intv.end) ;
    }
    /**
     * Sendet den Buchungsversuchszeitraum einmalig (Befehl 30450) asynchron an den Server.
     */
    private void sendBookingTryTimeRange (XDate st, XDate en) {
        // Sends nothing for a null start or a zero-length interval, such as the initial one. The
        // flag is set before queueing, so repeated calls in quick succession still send only once.
        if (!bttrsent  && st != null && !st.equalsXDate(en)) {
            bttrsent = true ;
            AsyncEventDispatcher.invokeLater(() -> {
                sc.queryNE(30450, st, en) ;
            });
        }
    }
    @Override
	public Object put(String identifier, Object t) {
        if (identifier.equals("BOOKSTART")) {
            // In enlarge mode writes to start and interval are ignored, so only the end can move.
            if (enlargeonly)
                return null;
                    // While no end has been set, the end follows the start. The interval then has
                    // zero length, and putBookValues removes BOOKINTV.
                    putBookValues((XDate) t, endset ? (XDate) get("BOOKEND") : (XDate) t);
                    // Passing true lets the window widen or recentre when the booking no longer
                    // fits inside it.
                    checkShowIntv(true) ;
                    putBookPossis();
        } else if (identifier.equals("BOOKEND")) {
            // Uses the stored start. Only BOOKEND and BOOKINTV writes report the time range to the
            // server.
            XDate endputted = (XDate) t,
                    ds = (XDate) get("BOOKSTART") ;
                endset = true;
                putBookValues(ds, endputted);
                sendBookingTryTimeRange(ds, endputted) ;
                checkShowIntv(true);
                putBookPossis();
	}
        else if (identifier.equals("BOOKINTV")) {
            if (enlargeonly)
                return null;
                    // The caller's Booking is copied and not stored. Unlike start and end writes,
                    // this path does not call checkShowIntv.
                    final Booking b = new Booking ((Booking)t) ;
                    final EDate bs = XDate.immutable(b.getStart()) ;
                    final EDate be = XDate.immutable(b.getEnd()) ;
                    endset = true;
                    putBookValues(bs, be);
                    sendBookingTryTimeRange(bs, be);
                    putBookPossis();
	} else if (identifier.equals("SHOWSTART")) {
            // The start is raised to MINDATE if earlier. If it then lies after the end, the two
            // are swapped. All three SHOW keys are written together so they stay consistent; for
            // example, with MINDATE 08:00, a start of 07:00 becomes 08:00.
            XDate tzb = (XDate) t;
            XDate ms = (XDate) get("MINDATE") ;
            // Untere Intervallgrenze auf MINDATE begrenzen
            if (ms.laterThan(tzb))
                tzb = ms ;
			// Start und Ende ggf. vertauschen
            XDate ebn = (XDate) get("SHOWEND") ;
            if (tzb.laterThan(ebn)) {
                XDate bs = tzb ;
                tzb = ebn ;
                ebn = bs;
            }
            Booking showintv = new Booking(tzb, ebn, 0);
            super.put("SHOWSTART", tzb);
            super.put("SHOWEND", ebn);
            super.put("SHOWINTV", showintv);
            putBookingLists();
            putBookPossis();
        } else if (identifier.equals("SHOWEND")) {
            // Mirror of the SHOWSTART case: the new end is raised to MINDATE, and it is swapped
            // with the start if it then lies before it.
            XDate tzb = (XDate) t;
            XDate ms = (XDate) get("MINDATE") ;
            if (ms.laterThan(tzb))
                tzb = ms ;
            XDate ebn = (XDate) get("SHOWSTART") ;
            if (ebn.laterThan(tzb)) {
                XDate bs = tzb ;
                tzb = ebn ;
                ebn = bs;
            }
            Booking showintv = new Booking(ebn, tzb, 0);
            super.put("SHOWSTART", ebn);
            super.put("SHOWEND", tzb);
            super.put("SHOWINTV", showintv);
            putBookingLists();
            putBookPossis();
        } else if (identifier.equals("SHOWINTV")) {
            // A window whose start is not strictly before its end throws an exception. A start
            // before MINDATE is moved to MINDATE, and the end is moved by the distance between
            // MINDATE and the old start.
            Booking showintv = (Booking) t;
            XDate shstart = showintv.getStart();
            XDate shend = showintv.getEnd();
            if (shstart.equalsOrLaterThan(shend)) {
                throw new IllegalStateException("SHOWSTART must be smaller than SHOWEND");
            }
            // Liegt der Start vor MINDATE, wird das Intervall nach hinten verschoben.
            XDate ebn = (XDate) get("MINDATE") ;
            if (ebn.laterThan(shstart)) {
                shend = shend.builder().add(XDate.immutable(ebn).distance(shstart)).build();
                shstart = ebn ;
                showintv = new Booking(shstart, shend, 0);
            }
            super.put("SHOWSTART", shstart);
            super.put("SHOWEND", shend);
            super.put("SHOWINTV", showintv);
            putBookingLists();
            putBookPossis();
        } else if (identifier.equals("SELCITY")) {
            // The chooser methods store the selection themselves and load the lists below it.
            cityChosen((Integer)t);
        } else if (identifier.equals("SELDISTRICT")) {
            districtChosen((Integer)t);
        } else if (identifier.equals("SELPLACE")) {
            placeChosen((Integer)t);
        } else if (identifier.equals("BOOKEE0")) {
            // BOOKEE0 only fills slot 0. BOOKEE0COMPLETE also rebuilds the city, district, place
            // and bookee lists to match, and does nothing if that bookee already fills slot 0.
            putBookee0((Integer)t);
        }
        
        else if (identifier.equals("BOOKEE0COMPLETE")) {
            initBGAndBCDataFromBookee( (Integer)t, true ) ;

        } else if (identifier.equals("SELALTBOOKEETYPES")) {
            // Stored first because putAlternativeBookees reads SELALTBOOKEETYPES for its query.
            super.put("SELALTBOOKEETYPES", t);
            putAlternativeBookees(true) ;
        } else if (identifier.equals("SELREALBOOKEE")) {
            putSelectedRealBookee((Integer)t);
            putBookPossis();

        } else super.put(identifier, t);
        return null;
    }
    /**
     * Entfernt eine Eigenschaft; bei BOOKEE0 werden alle Bookee-Daten entfernt.
     * @param identifier Name der zu entfernenden Eigenschaft
     * @return Altwert der Eigenschaft
     */
    @Override
    public Object remove(String identifier) {
        if (identifier.equals("BOOKEE0"))
            return removeBookee0();
        return super.remove(identifier) ;
    }
    /**
     * A value of -1 only prints a stack trace; processing goes on. The alternative slots are
     * cleared because they depend on slot 0.
     */
    private void putBookee0(int gb) {
        if (gb == -1) (new Throwable()).printStackTrace();
        Booking oldintv = (Booking) get("BOOKINTV");
        super.put("BOOKEE0", gb);
        for (int i = 1; i < aktmaxbookeenr; i++) {
            super.remove("BOOKEE" + i);
            super.remove("BOOKPOSSI" + i);
            super.remove("BM" + i);
            super.remove("BV" + i);
            super.remove("AM" + i);
            super.remove("BOOKEEINFO" + i);
        }
        super.remove("BVINTV");
        // Alternatives exist only with more than one slot. Both the default and the selected type
        // sets are reset to the server result, so an earlier type choice is dropped when slot 0
        // changes.
        if (aktmaxbookeenr > 1) {
            sr = sc.queryNE(30180, gb);
            if (sr.getReplyType() == 20) {
                super.put("DEFALTBOOKEETYPES", sr.getResult());
                super.put("SELALTBOOKEETYPES", sr.getResult());
            } else {
                super.remove("DEFALTBOOKEETYPES");
                super.remove("SELALTBOOKEETYPES");
            }
            // refresh is false because the three calls below refresh all slots at once.
            putAlternativeBookees(false);
        }
        // The infos come first because they store BM0 and the booking buffers. checkBookValues
        // then snaps BOOKINTV to the new BM0 before bookability is checked.
        putAllBookeeInfos();
        checkBookValues(oldintv);
        putBookPossis();
    }

    /**
     * The selection affects only slot 0: its BV is rebuilt from AM0, restricted to this real
     * bookee.
     */
    private void putSelectedRealBookee(int rb) {
        super.put("SELREALBOOKEE", rb);
        final int index = 0;
        // Das ausgewählte Realbookee wirkt sich nur auf die Buchungsliste von Bookee 0 aus.
        BookingControllable.this.putBookingList(index, (AllocationModel) BookingControllable.this.get("AM" + index));
        setChanged("BV" + index);
        notifyObservers();
    }
    /**
     * Lädt die alternativen Bookees, sofern Alternativen aktiviert sind; sonst werden sie entfernt.
     * @param refresh ob danach Bookee-Infos, Buchungswerte und Buchbarkeiten neu gesetzt werden
     */
    public void putAlternativeBookees(boolean refresh) {
        Booking oldintv = (Booking)super.get("OLDINTV");
        // Enlarge modes use one slot, so there are no alternatives to load or remove.
        if (aktmaxbookeenr < 2)
        return;
        if (loadalternatives) {
            Boolean hatfreeonly = (Boolean)super.get("FREEONLY");
            XDate sst = (XDate)super.get("BOOKSTART");
            XDate sen = (XDate)super.get("BOOKEND");
            // If the end is not after the start, FREEONLY is sent as false.
            if (!sen.laterThan(sst))
                hatfreeonly = Boolean.FALSE;
            // Asks for at most one alternative per free slot, so 9 when aktmaxbookeenr is 10.
            sr = sc.queryNE(30200, super.get("BOOKEE0"), aktmaxbookeenr - 1, 
			  super.get("SELALTBOOKEETYPES"),
			  hatfreeonly, sst, sen
			  );
            if (sr.type == 20) {
                List oldbids = (List)sr.getResult();
                // Result i goes to slot i + 1. A slot is rewritten only when it holds a different
                // number, which matters because putAllBookeeInfos loads infos only for slots whose
                // BOOKEE key has changed. An empty slot compares unequal and is written. The catch
                // also writes when the list entry is null or the stored value is not an Integer.
                for (int i = 0; i < oldbids.size(); i++) {
                    Integer old = (Integer)oldbids.get(i);
                    try {
                        if (!old.equals((Integer)super.get("BOOKEE" + (i + 1))))
                            super.put("BOOKEE" + (i + 1), oldbids.get(i));
                    } catch (NullPointerException | ClassCastException e) {
                        super.put("BOOKEE" + (i + 1), oldbids.get(i));
                    }
                }
                // Nicht mehr belegte Alternativen entfernen
                for (int i = oldbids.size() + 1; i < aktmaxbookeenr; i++)
                    removeBookee(i);
            }
            if (refresh) {
                putAllBookeeInfos();
                checkBookValues(oldintv);
                putBookPossis();
            }
        } else for (int i = 1; i < aktmaxbookeenr; i++)
            removeBookee(i);
    }
    public void setAlternativesEnabled(boolean value) {
        loadalternatives = value ;
    }
    /**
     * Slot 0 is never cleared here, only removeBookee0 does that. The previous bookee number is
     * returned in every case.
     */
    private Object removeBookee(int index) {
        Object outob = super.get("BOOKEE" + index);
        if (index > 0) {
            super.remove("BOOKEE" + index);
            super.remove("BSTA" + index);
            super.remove("BEND" + index);
            super.remove("BOOKPOSSI" + index);
            super.remove("BM" + index);
            super.remove("BV" + index);
            super.remove("AM" + index);
            super.remove("BOOKEEINFO" + index);
        }
        return outob;
    }
    /**
     * Clears every slot including 0, plus the window, alternative type and real bookee keys.
     * Removing BVINTV makes the next putBookingLists call reload.
     */
    private Object removeBookee0() {
        Object outob = super.get("BOOKEE0");
        // Alle Bookee-Daten werden gelöscht.
        for (int i = 0; i < aktmaxbookeenr; i++) {
            super.remove("BOOKEE" + i);
            super.remove("BSTA" + i);
            super.remove("BEND" + i);
            super.remove("BOOKPOSSI" + i);
            super.remove("BM" + i);
            super.remove("BV" + i);
            super.remove("AM" + i);
            super.remove("BOOKEEINFO" + i);
    }
        super.remove("BVINTV");
        super.remove("DEFALTBOOKEETYPES");
        super.remove("SELALTBOOKEETYPES");
        super.remove ("REALBOOKEELIST") ;
        super.remove ("SELREALBOOKEE") ;
    return outob;
}

    /**
     * NOPLACECHANGETR holds the BEFORESTART, AFTERSTART, BEFOREEND and AFTEREND bounds that
     * putBookValues checks. It is left unchanged on a reply that is not type 20.
     */
    private void putNPCTR(XDate st, XDate en) {
        if (sc == null)
            return;
        sr = sc.queryNE(30210, st, en);
        if (sr.type == 20)
            super.put("NOPLACECHANGETR", sr.getResult());
    }
    /**
     * ALLALTBOOKEETYPES is written only when the server result differs from the stored value.
     */
    private void setAltBTs(XDate st, XDate en) {
        if (sc == null)
            return;
        sr = sc.queryNE(30170, st, en);
        if (sr.getReplyType() != 20)
            return;
        Object ab = sr.getResult();
        if (!ab.equals(super.get("ALLALTBOOKEETYPES"))) {
            super.put("ALLALTBOOKEETYPES", ab);
        }
    }
    /**
     * Clears the chain from city down to slot data, so no lower selection outlives a higher list.
     */
    private void deleteAllBookeeData() {
        super.remove("CITYLIST");
        super.remove("SELCITY");
        super.remove("DISTRICTLIST");
        super.remove("SELDISTRICT");
            super.remove("PLACELIST");
        super.remove("SELPLACE");
         super.remove("BOOKEELIST");
        removeBookee0();
    }
    /**
     * Linear search by number; an empty list gives false.
     */
    private static boolean NSVecContainsInt (List<NumberedString> nssv, int value) {
        for (int i = 0; i < nssv.size(); i++)
            if (nssv.get(i).getNr() == value)
                return true ;
        return false ;
    }
    /**
     * Initialisiert Stadt-, Bezirks-, Orts- und Bookee-Listen ausgehend von einem Bookee.
     * @param b0 Bookee-Nummer.
     */
    private void initBGAndBCDataFromBookee (Integer b0, boolean fully) {
 	Integer alcity,aldistrict,alplace;
        Integer oldb0 = (Integer)super.get("BOOKEE0");
        if (sc != null && (oldb0 == null || oldb0.intValue() != b0.intValue())) {
            sr = sc.queryNE(30120, b0, bookstart, bookend);
            if (sr.type != 20) {
                initBCDataFromScratch();
            }
            else {
                Map cons = (Map)sr.getResult();
                alcity = (Integer)cons.get("CITY");
                aldistrict = (Integer)cons.get("DISTRICT");
                alplace = (Integer)cons.get("PLACE");

                List cl = (List)super.get("CITYLIST");
                if (cl == null || !NSVecContainsInt(cl, alcity)) {
                    sr = sc.queryNE(30050, bookstart, bookend);
                    super.put("CITYLIST", sr.getResult());
                    super.remove("SELCITY");
                    super.remove("DISTRICTLIST");
                    super.remove("SELDISTRICT");
                    super.remove("PLACELIST");
                    super.remove("SELPLACE");
                    super.remove("BOOKEELIST");
                    removeBookee0();
                }
                Integer aec = (Integer)super.get("SELCITY");
                if (aec == null || !aec.equals(alcity))
                    super.put("SELCITY", alcity);
                List dl = (List)super.get("DISTRICTLIST");
                if (dl == null || !NSVecContainsInt(dl, aldistrict)) {
				sr = sc.queryNE(30060, alcity, bookstart, bookend);
                    super.put("DISTRICTLIST", sr.getResult());
                    super.remove("SELDISTRICT");
                    super.remove("PLACELIST");
                super.remove("SELPLACE");
                    super.remove("BOOKEELIST");
                    removeBookee0();
                }
                Integer aed = (Integer)super.get("SELDISTRICT");
                if (aed == null || !aed.equals(aldistrict))
                    super.put("SELDISTRICT", aldistrict);
                List pl = (List)super.get("PLACELIST");
                if (pl == null || !NSVecContainsInt(pl, alplace)) {
                    // The place list is queried by city, like in cityChosen, so districtchosen is
                    // reset: the list covers the whole city, not one district.
                    sr = sc.queryNE(30080, alcity, bookstart, bookend);
                    super.put("PLACELIST", sr.getResult());
                    super.remove("SELPLACE");
                    super.remove("BOOKEELIST");
                    removeBookee0();
                    districtchosen = false;
                }
                Integer aep = (Integer)super.get("SELPLACE");
                if (aep == null || !aep.equals(alplace))
                    super.put("SELPLACE", alplace);
                List bl = (List)super.get("BOOKEELIST");
                if (bl == null || !NSVecContainsInt(bl, b0)) {
                    sr = sc.queryNE(30100, alplace, bookstart, bookend);
                    // Raw bookee maps become sorted NumberedString titles before they are stored.
                    super.put("BOOKEELIST", convertBookeeList((List)sr.getResult()));
                    removeBookee0();
                }
                putBookee0(b0);
            }
        }
   }
    /**
     * Baut die Auswahllisten komplett neu auf.
     */
    private void initBCDataFromScratch() {
        if (sc == null)
            return;
	sr = sc.queryNE(30050, bookstart, bookend);
        if (sr.getReplyType() != 20)
            return;
        List cl = (List)sr.getResult();
        super.put("CITYLIST", cl);
        districtchosen = false;
        if (cl.size() == 1) {
        // Beobachter vor cityChosen benachrichtigen
         	notifyObservers();
            cityChosen( ((NumberedString)cl.getFirst()).getNr() );
        } else {
            super.remove("SELCITY");
            super.remove("DISTRICTLIST");
            super.remove("SELDISTRICT");
            super.remove("PLACELIST");
            super.remove("SELPLACE");
            super.remove("BOOKEELIST");
            removeBookee0();
            notifyObservers();
        }
    }
    /**
     * The local sc is the stored city number and this.sc is the connector. The lists are reloaded
     * when the city differs, or after a district pick, so choosing the same city again widens the
     * place list back to the whole city.
     */
    private void cityChosen(Integer id) {
        Integer sc = (Integer)super.get("SELCITY");
        if (this.sc != null && (!id.equals(sc) || districtchosen)) {
            super.put("SELCITY", id);
            districtchosen = false;
		sr = this.sc.queryNE(30060, id, bookstart, bookend);
            super.put("DISTRICTLIST", (List)sr.getResult());
		sr = this.sc.queryNE(30080, id, bookstart, bookend);
            List pl = (List)sr.getResult();
            super.put("PLACELIST", pl);
            // A single place is chosen automatically, which may in turn fill slot 0 when that
            // place has only one bookee.
            if (pl.size() == 1) {
         	notifyObservers();
                placeChosen ( ((NumberedString)pl.getFirst()).getNr() );
            } else {
                super.remove("SELDISTRICT");
                super.remove("SELPLACE");
                super.remove("BOOKEELIST");
                removeBookee0();
                notifyObservers();
            }
        }
    }
    /**
     * Only a different district is handled. It narrows the place list to that district through
     * query 30070 and sets districtchosen, so the next city choice reloads the full list. It also
     * sets the CITYRENOTIFY flag on this store.
     */
    private void districtChosen(Integer id) {
        Integer sd = (Integer)super.get("SELDISTRICT");
        if (sc != null && !id.equals(sd)) {
            super.put("SELDISTRICT", id);
            districtchosen = true;
            super.setFlag("CITYRENOTIFY");
                sr = sc.queryNE(30070, id, bookstart, bookend);
            List pl = (List)sr.getResult();
            super.put("PLACELIST", pl);
            if (pl.size() == 1) {
         	notifyObservers();
                placeChosen( ((NumberedString)pl.getFirst()).getNr()  );
		} else {
                super.remove("SELPLACE");
                super.remove("BOOKEELIST");
                removeBookee0();
                notifyObservers();
        }
    }
}
    /**
     * Builds display titles as "TYPE/PRODUCT NAME (NRINORG)". A missing type or product is left
     * out together with the slash, and with neither present only the name is used: type T, product
     * P, name N and number 7 give "T/P N (7)", and product P alone gives "P N". Each map must
     * carry _IBOOKEENR.
     */
    private List<NumberedString> convertBookeeList (List<Map<String, Object>> v) {
    	List<NumberedString> al = new ArrayList();
        for (Map<String, Object> m: v) {
            Integer nrinorg = (Integer)m.get("BOOKEENRINORG");
            Boolean usesrealbookeeFlag = (Boolean)m.get("USESREALBOOKEE") ;
            boolean usesrealbookee = usesrealbookeeFlag == null ? false : usesrealbookeeFlag.booleanValue() ;
            String bookeeproduct = (String)m.get("BOOKEEPRODUCT") ;
            String bookeetype = (String)m.get("BOOKEETYPE") ;
            String bookeename = (String)m.get("BOOKEENAME");
     	    String bookeetitel = (bookeetype == null && bookeeproduct == null ? "" :
                                 (bookeetype == null ? bookeeproduct : (bookeeproduct == null ? bookeetype : (usesrealbookee ? bookeetype + "/" + bookeeproduct : bookeetype + "/" + bookeeproduct ) )) + " ") +
                                 bookeename+	(nrinorg == null ? "" : " (" + nrinorg + ")");
    	    NumberedString nss = new NumberedString(((Integer)m.get("_IBOOKEENR")).intValue(), bookeetitel);
    	    al.add(nss);
    	}
    	// Order is alphabetical by displayed title, not by bookee number.
    	Collections.sort(al, (NumberedString nss1, NumberedString nss2) -> (nss1.getName().compareTo(nss2.getName())));
    	return al;
    }
    /**
     * The place's district is taken from the addnr of its entry in PLACELIST. A single bookee
     * fills slot 0. A NullPointerException, for example when the place is not in PLACELIST, ends
     * the method with SELPLACE already stored.
     */
    private void placeChosen(Integer id) {
        Integer id2 ;
        Integer sp = (Integer)super.get("SELPLACE");
        if (sc != null && !id.equals(sp)) {
            try {
                super.put("SELPLACE", id);
                super.put("SELDISTRICT", NumberedString.getNSfromListbyNSIdx((List)super.get("PLACELIST"), id).getAddnr() );
		sr = sc.queryNE(30100, id, bookstart, bookend);
                    List<NumberedString> bl = convertBookeeList((List)sr.getResult());
                    super.put("BOOKEELIST", bl);
                if (bl.size() == 1) {
             	    notifyObservers();
                    id2 = bl.getFirst().getNr() ;
                    putBookee0(id2);
                } else removeBookee0();
            } catch (NullPointerException e) {
                return;
            }
        }
    }
    /**
     * Setzt die Buchungswerte anhand des aktuellen BOOKINTV neu.
     */
    private void checkBookValues(Booking oldintv) {
        Booking newintv = (Booking) get("BOOKINTV");
        if (newintv != null)
            putBookValues(newintv.start, newintv.end);
    }

    /**
     * Setzt BOOKSTART, BOOKEND und BOOKINTV, ggf. am BookingModel von Bookee 0 ausgerichtet.
     * @param ds Gewünschter Buchungsstart
     * @param de Gewünschtes Buchungsende.
     */
    private void putBookValues(XDate ds, XDate de) {
        XDate dp = ds;
        // A start not before the end removes BOOKINTV, but BOOKSTART and BOOKEND are still stored
        // below.
        if (dp.equalsOrLaterThan(de))
            super.remove("BOOKINTV");
        else {
            BookingModel bm = (BookingModel)get("BM" + 0);
            Booking newintv ;
            // When there is a booking model and the mode is not INTERNAL, the start is snapped
            // down and the end snapped up to the model's grid, then validated. In enlarge mode the
            // requested start is put back, so only the end can change.
            if (bm == null || bookingmode == BookingMode.INTERNAL) newintv = new Booking(ds, de, 0);
            else {
                if (!enlargeonly) dp = bm.thisOrNextEarlier(dp);
                XDate ze = bm.thisOrNextLater(de);
                newintv = bm.validateBookingIfPossible(new Booking(dp, ze, 0));
                if (enlargeonly)
                    newintv.setStart(ds);
                else dp = XDate.immutable(newintv.getStart());
                de = XDate.immutable(newintv.getEnd());
            }
            super.put("BOOKINTV", newintv);
        }
        XDate olds = (XDate) super.get("BOOKSTART");
        XDate olde = (XDate) super.get("BOOKEND");
        // Written with super.put so the BOOKSTART and BOOKEND cases of put are not entered again.
        super.put("BOOKSTART", dp);
        super.put("BOOKEND", de);
        bookstart = dp;
        bookend = de;
    // maxd holds MINDATE. The bookee check below runs only outside enlarge mode, for an interval
    // starting at or after MINDATE and, if MAXDATE is set, ending at or before it.
    XDate maxd = (XDate) super.get("MINDATE") ;
    XDate lastdt = (XDate) super.get("MAXDATE");
    if (!enlargeonly && (de.equalsOrLaterThan(dp)
    && (bookstart.equalsOrLaterThan(maxd) && (lastdt == null || lastdt.equalsOrLaterThan(bookend))))) {
        Map<String, XDate>  oldnpctr = (Map<String, XDate>)get("NOPLACECHANGETR");
        if (oldnpctr != null) {
            XDate[] diffs = new XDate[4] ;
            diffs[0] = oldnpctr.get("BEFORESTART");
            diffs[1] = oldnpctr.get("AFTERSTART");
            diffs[2] = oldnpctr.get("BEFOREEND");
            diffs[3] = oldnpctr.get("AFTEREND");
            // Nur wenn das Intervall diese Grenzen verlässt, werden die Bookees neu geprüft.
            if ((diffs[0] != null ? diffs[0].laterThan(dp) : false) ||
                    (diffs[1] != null ? dp.laterThan(diffs[1]) : false) ||
                (diffs[2] != null ? diffs[2].laterThan(de) : false) ||
                    (diffs[3] != null ? de.laterThan(diffs[3]) : false)) {
                    // The order matters: the bookee choice is refreshed from the old and new
                    // intervals first, then the attributes and alternative types, and last the new
                    // no-change bounds for the new interval.
                    checkBookees(olds, olde, dp, de) ;
                    reloadApplicableAttributes();
                        setAltBTs(dp, de) ;
                        putNPCTR(dp, de) ;
            }
        } else
            putNPCTR(dp, de) ;
    }
    }
    /**
     * Holt die Bookee-Auswahl für ein geändertes Buchungsintervall neu vom Server.
     * @param olds alter Startwert.
     * @param olde alter Endwert.
     * @param sst neuer Startwert.
     * @param nde neuer Endwert.
     */
    private void checkBookees (XDate olds, XDate olde, XDate sst, XDate nde) {
        if (sc == null)
            return;
            if (olds != null && olde != null && olds.equalsXDate(sst) &&
                    olde.equalsXDate(nde))
            return;
        sr = sc.queryNE(30220, super.get("SELCITY"),  super.get("SELDISTRICT"),
			super.get("SELPLACE"), super.get("BOOKEE0"), districtchosen,
			olds, olde, sst, nde);
            // A reply that is not type 20 only shows its message in the footer. All lists stay as
            // they are.
            if (sr.getReplyType() != 20)
                footer.setText(sr.getMessageResult().toString()) ;
        else {
            Map<String, Object> bres = (Map<String, Object>)sr.getResult();
            if (bres.containsKey("CITYLIST")) {
		    super.put("CITYLIST", bres.get("CITYLIST"));
                if (bres.containsKey("CITY"))
			super.put("SELCITY", bres.get("CITY"));
                if (bres.containsKey("DISTRICTLIST")) {
                    super.put("DISTRICTLIST", bres.get("DISTRICTLIST"));
                    if (bres.containsKey("DISTRICT"))
				super.put("SELDISTRICT", bres.get("DISTRICT"));
                    if (bres.containsKey("PLACELIST")) {
                        super.put("PLACELIST", bres.get("PLACELIST"));
                        if (bres.containsKey("PLACE"))
       		                super.put("SELPLACE", bres.get("PLACE"));
                        if (bres.containsKey("BOOKEELIST")) {
                            super.put("BOOKEELIST", convertBookeeList((List<Map<String, Object>>)bres.get("BOOKEELIST")));
                            if (bres.containsKey("BOOKEE"))
		                        putBookee0((Integer)bres.get("BOOKEE"));
                            else removeBookee0();
                        } else {
                            removeBookee0();
                            super.remove("BOOKEELIST");
                        }
                    } else {
                            removeBookee0();
                            super.remove("BOOKEELIST");
                            super.remove("PLACELIST");
                    }
                } else {
                            removeBookee0();
                            super.remove("BOOKEELIST");
                            super.remove("PLACELIST");
                            super.remove("DISTRICTLIST");
                }
            } else {
                            removeBookee0();
                            super.remove("BOOKEELIST");
                            super.remove("PLACELIST");
                            super.remove("DISTRICTLIST");
                            super.remove("CITYLIST");
            }
	}
    }
    /**
     * Kontrolle, ob SHOWINTV das BOOKINTV noch ganz umfasst.
     * @param increase Darf das SHOWINTV gestreckt werden?
     */
    public void checkShowIntv(boolean increase) {
        Booking newintv = (Booking) get("BOOKINTV");
        Booking showintv = (Booking) get("SHOWINTV");
        if (newintv == null || showintv == null)
            return;
        if (newintv.start.equalsOrLaterThan(newintv.end)) {
            super.remove("SHOWINTV");
            super.remove("SHOWSTART");
            super.remove("SHOWEND");
            notifyObservers();
        } else if (increase && !showintv.contains(newintv) || newintv.contains(showintv))
            setStandardInterval(newintv.getStart(), newintv.getEnd());
        else {
            if (showintv.duration().asSeconds() / newintv.duration().asSeconds() > 19) {
                setStandardInterval(newintv.getStart(), newintv.getEnd());
            }
        }
    }
    /**
     * Joins the window with the booking. It returns null when there is no window or when the
     * stored BVINTV already covers the join, which means no reload is needed. Otherwise the join
     * is padded by three days on each side, shifted to start at MINDATE if needed, and stored. For
     * example, window day 10 to 12 with booking day 11 to 13 gives day 7 to 16.
     */
    private Booking calcBVIntv() {
        Booking sintv = (Booking) get("SHOWINTV");
	if (sintv == null)
		return null;
        Booking bvlintv = new Booking(sintv);
        Booking bookintv = (Booking) get("BOOKINTV");
        if (bookintv != null) {
            if (bvlintv.start.laterThan(bookintv.start))
                bvlintv.start.copyFrom(bookintv.start);
            if (bookintv.end.laterThan(bvlintv.end))
                bvlintv.end.copyFrom(bookintv.end);
        }
        Booking oldiintv = (Booking) get("BVINTV");
        if (oldiintv != null && oldiintv.contains(bvlintv))
            return null;
        // Drei Tage Puffer auf beiden Seiten
        bvlintv.start.sub(XDate.threedays);
        bvlintv.end.add(XDate.threedays);
        XDate ms = (XDate) get("MINDATE") ;
        if (ms != null && ms.laterThan(bvlintv.start)) {
            // Intervall so verschieben, dass es bei MINDATE beginnt
            EDate shift = XDate.immutable(ms).distance(bvlintv.start);
            bvlintv.start.add(shift);
            bvlintv.end.add(shift);
        }
        super.put("BVINTV", bvlintv);
        return bvlintv;
    }
    /**
     * Reloads the allocation model of every filled slot over the new window. Failed or empty slots
     * lose their AM and BV. The slot whose bookee equals OLDBOOKEE gets the old booking, in state
     * 1500, as its changing booking.
     */
    private void putBookingLists() {
        Booking bvlintv = calcBVIntv();
        if (bvlintv == null)
            return;
        int oldbo = 0;
        if (lookforoldbooking) {
            oldbooking = (Booking)get("OLDBOOKING") ;
            if (oldbooking != null) {
                oldbooking.setState(1500);
                oldbo = (Integer)get("OLDBOOKEE");
            }
        }
        for (int i = 0; i < aktmaxbookeenr; i++) {
            AllocationModel am ;
            Integer belem;
             belem = (Integer)get("BOOKEE" + i);
             am = null ;
            if (belem != null && sc != null) {
                sr = sc.queryNE(30130, belem, bvlintv.start, bvlintv.end);
                if (sr.type == 20)
                    am = (AllocationModel)sr.getResult();
            }
            if (am == null) {
				super.remove("BV" + i);
                super.remove("AM" + i);
            } else {
				if (belem.intValue() == oldbo) {
                    am.setChangingBooking(oldbooking);
                }
                super.put("AM" + i, am);
                putBookingList(i, am) ;
            }
        }
    }
    /**
     * Slot 0 shows only the selected real bookee's allocation when SELREALBOOKEE is 0 or more.
     * Other slots, and a value of -1, use the full allocation.
     */
    private void putBookingList(int i, AllocationModel am) {
        BookingList nbv ;
        if (i == 0 && (super.get("SELREALBOOKEE") instanceof Integer) && 
            ((Integer) super.get("SELREALBOOKEE")).intValue() > -1)
            nbv = am.getRestrictedAllocationModel(((Integer) get("SELREALBOOKEE")).intValue()).getCookedAllocation();
        else 
            nbv = am.getCookedAllocation();
        super.put("BV" + i, nbv);
    }
    /**
     * Uses the stored BVINTV when no reload window is computed. Only slots whose BOOKEE key has
     * changed are queried, and aess maps reply positions to slots. For example, if slots 0 and 3
     * changed, the request holds both bookees and reply entry 1 lands in slot 3. The reply list
     * must keep the request order.
     */
    private void putAllBookeeInfos() {
        Booking bvlintv = calcBVIntv();
        if (bvlintv == null)
            bvlintv = (Booking) get("BVINTV");
        if (bvlintv == null)
            return;
        Integer oldbo = null;
        if (lookforoldbooking) {
            oldbooking = (Booking)get("OLDBOOKING") ;
            if (oldbooking != null) {
                oldbooking.setState(1500);
                oldbo = (Integer)get("OLDBOOKEE");
            }
        }
        List oldbids = new ArrayList();
        int aess[] = new int[aktmaxbookeenr];
        int q = 0;
        for (int i = 0; i < aktmaxbookeenr; i++) {
            if (hasChanged("BOOKEE" + i)) {
                Integer belem = (Integer)get("BOOKEE" + i);
                if (belem != null && belem.intValue() >= 0) {
                    oldbids.add(belem);
                    aess[q] = i;
                    q++;
                }
            }
        }
        if (sc == null)
            return ;
            // If no slot changed but the interval did, slot 0 alone is refreshed.
            if (oldbids.size() == 0 && (hasChanged("BOOKEND") || (hasChanged("BOOKSTART")))) {
                Integer belem = (Integer)get("BOOKEE0");
                if (belem != null && belem.intValue() >= 0) {
                    oldbids.add(belem);
                    aess[0] = 0;
                        }
                }
        if (oldbids.size() == 0)
            return;
                if (sc == null)
            return;
        sr = sc.queryNE(30160, oldbids, get("BOOKSTART"), get("BOOKEND"),
							bvlintv.start, bvlintv.end);
        if (sr.type == 20) {
            List<Map<String, Object>>  myconv = (List<Map<String, Object>>)sr.getResult();
            for (int i = 0; i < myconv.size(); i++) {
                int usei = aess[i];
                Map<String, Object>  m = myconv.get(i);
                Map<String, Object> be = (Map<String, Object>)m.get("BOOKEEINFO");
                BookingModel bm = (BookingModel)m.get("BOOKINGMODEL");
                AllocationModel va = (AllocationModel)m.get("BOOKINGINFO");
                    if (va == null) {
                        super.remove("BV" + usei);
                        super.remove("AM" + usei);
                    } else {
                        if (oldbids.get(i).equals(oldbo)) {
                            va.setChangingBooking(oldbooking);
                    }
                        super.put("AM" + usei, va);
                        putBookingList(usei, va);
                    }
                if (be == null) {
                    super.remove("BOOKEEINFO" + usei);
                    super.remove("BEND" + usei);
                    super.remove("BSTA" + usei);
                } else {
                    super.put("BOOKEEINFO" + usei, be) ;
                    // The real bookee list is built only for slot 0, in INTERNAL or RETRO mode,
                    // when its info has USESREALBOOKEE set to TRUE. A single real bookee is
                    // selected automatically.
                    if ((bookingmode == BookingMode.INTERNAL || bookingmode == BookingMode.RETRO) && usei == 0 && (be.get("USESREALBOOKEE") instanceof Boolean) && ((Boolean)be.get("USESREALBOOKEE")).booleanValue()) {
                        List rb = getRealBookees() ;
                        super.remove ("SELREALBOOKEE") ;
                        super.put ("REALBOOKEELIST", rb) ;
                                notifyObservers();
                        if (rb.size() == 1)
                            putSelectedRealBookee(((NumberedString)rb.getFirst()).getNr());
                    } else {
                        super.remove ("REALBOOKEELIST") ;
                    }
                    // A missing buffer is stored as XDate.create(0, 0, 0, 0), so putBookPossi
                    // always finds a value for a slot with info.
                    super.put("BOOKINGBUFFER" + usei, Optional.ofNullable(be.get("BOOKINGBUFFER")).orElse(XDate.create(0, 0, 0, 0)));
                    XDate vs = (XDate)be.get("START");
                    if (vs == null)
			super.remove("BSTA" + usei);
                    else super.put("BSTA" + usei, vs);
                    vs = (XDate)be.get("END");
                    if (vs == null)
			super.remove("BEND" + usei);
				else super.put("BEND" + usei, vs);
				}
	    		if (bm == null) {
                    super.remove("BM" + usei);
    				} else {
                // Enlarge, admin change and RETRO allow the past. Otherwise, for slot 0, MINDATE
                // is replaced by the server date from query 30461, snapped down to that model's
                // grid.
                if (enlargeonly || adminchange || bookingmode == BookingMode.RETRO) {
                    bm.setPastAllowed(true) ;
                } else {
                    	bm.setPastAllowed(false) ;
                	if (usei == 0 && !enlargeonly) {
                            sr = sc.queryNE(30461);
                        if (sr.type == 20)
                        super.put("MINDATE", bm.thisOrNextEarlier((XDate)sr.getResult()));
                	}
                				}
            				super.put("BM" + usei, bm);
        				}
    				}
		}
    }

    /**
     * Returns an empty list for a reply that is not type 20. The titles use the same "TYPE/PRODUCT
     * NAME (NRINORG)" form as bookee titles.
     */
    private List<NumberedString> getRealBookees(){
         List<NumberedString> al = new ArrayList();
        sr = sc.queryNE(new ServerRequest(30105, get ("BOOKEE0") , get ("BOOKSTART") , get ("BOOKEND")));
         if (sr.getReplyType() != 20) {
            return al ;
         }
        List<Map<String, Object>> v = (List<Map<String, Object>>) sr.getResult();
        for (Map<String, Object> m: v) {
            Integer nrinorg = (Integer)m.get("NRINORG") ;
            String bookeeproduct = (String)m.get("BOOKEEPRODUCT") ;
            String bookeetitel = ((String)m.get("BOOKEETYPE")) + "/" + bookeeproduct + " " +
                                 (String)m.get("NAME") + (nrinorg == null ? "" : " (" + nrinorg + ")");
            NumberedString nss =  new NumberedString (((Integer)m.get("_IREALBOOKEENR")).intValue(), bookeetitel);
            al.add(nss);
    }
     return al ;
    }
    /**
     * Prüft die Buchbarkeit des aktuellen Buchungsintervalls für alle Bookees.
     */
    private void putBookPossis () {
        Booking bookintv = (Booking) get("BOOKINTV") ;
        Booking bvintv = (Booking) get("BVINTV") ;
        // Buchungslisten neu laden, falls BOOKINTV nicht mehr in BVINTV liegt
        if (bookintv != null && (bvintv == null || !bvintv.contains(bookintv)))
                putBookingLists();
        // The reload check above runs once, and then every slot is checked against the same
        // interval.
        for (int i = 0; i < aktmaxbookeenr; i++)
            putBookPossi(bookintv, i);

    }
    /**
     * Prüft die Buchbarkeit des aktuellen Buchungsintervalls für ein Bookee.
     * @param i Bookee-Index.
     */
    private void putBookPossi (int i) {
        Booking bookintv = (Booking) get("BOOKINTV") ;
        Booking bvintv = (Booking) get("BVINTV") ;
        // Buchungslisten neu laden, falls BOOKINTV nicht mehr in BVINTV liegt
        if (bookintv != null && (bvintv == null || !bvintv.contains(bookintv)))
        {
            putBookingLists();
        }
        putBookPossi(bookintv, i);
    }
    /**
     * Buchbarkeitsprüfung für ein Buchungsintervall; setzt BOOKPOSSI, TOOLONG und den Fußzeilentext.
     * @param i Bookee-Index.
     * @param bookinginterval zu prüfendes Buchungsintervall.
     */
    private void putBookPossi(Booking bookinginterval, int i) {
        BookingList currv;
        BookingModel bm;
        NumberedString nss;
	if (bookinginterval == null) {
		super.remove("BOOKPOSSI" + i);
		super.remove("TOOLONG" + i);
			if (i == 0)
        		footer.clearText();
			return;
	}
        try {
                currv = (BookingList)get("BV" + i);
            bm = (BookingModel)get("BM" + i);
            bm.setPastAllowed(bookingmode == BookingMode.RETRO || adminchange || enlargeonly);
                // Ein vorhandener Buchungspuffer wird an das Ende angehängt.
                if (currv.overlapsAny(Optional.ofNullable(get("BOOKINGBUFFER" + i)).map(o -> (XDate) o)
                        .map(d -> new EDateRange(bookinginterval.getStart(), bookinginterval.getEnd().builder().add(d).build()))
                        .orElse(bookinginterval))) {
                            if (bookingmode != BookingMode.INTERNAL || currv.overlapsAnyWithState(bookinginterval, 3300)) {
            			super.remove("BOOKPOSSI" + i);
                    if (i == 0)
                            footer.setText(RB.getString(rb, "bookingoverlaps"));
            			return;
                } else super.put ("BOOKPOSSI" + i, Boolean.TRUE) ;
        	}
            // MINDATE is enforced only in modes other than RETRO and INTERNAL and outside admin
            // change and enlarge. MAXDATE is always passed, and may be null.
            nss = bm.checkBooking(bookinginterval, maybooktoolong, (bookingmode == BookingMode.RETRO || bookingmode == BookingMode.INTERNAL || adminchange || enlargeonly ? null : (XDate)super.get("MINDATE")),
                                 (XDate)super.get("MAXDATE")) ;
            int nr = nss.getNr();
            if (nr == 30) {	// Buchungsintervall ist nicht buchbar
                super.remove("BOOKPOSSI" + i);
				if (i == 0)
                        footer.setText(nss.getName());
                return;
            }
	    	super.put("BOOKPOSSI" + i, Boolean.TRUE);
            if (nr == 20) {	// Buchungsintervall ist buchbar, aber zu lang
        	super.put("TOOLONG" + i, Boolean.TRUE);
		if (i == 0)
        		footer.setText(nss.getName());
                return;
            }
        	super.remove("TOOLONG" + i);
			if (i == 0)
				footer.clearText();
       		} catch (NullPointerException thr) {
          super.remove("BOOKPOSSI" + i);
        	super.remove("TOOLONG" + i);
			if (i == 0)
        		footer.clearText();
          }
   }
    /**
     * Needs sc to be set. It narrows the three-list model to the attributes the server allows for
     * the current range, and a reply that is not type 20 leaves the model as it is.
     */
    public void reloadApplicableAttributes() {
             sr = sc.queryNE(30390, get("BOOKSTART"), get("BOOKEND")) ;
            if (sr.getReplyType() == 20) {
                uwm.trimContent((List)sr.getResult()) ;
            }
    }
	@Override
	public void update(Observable par, Object retflag) {
            if (par != bcc)
                return ;
                if (bcc.hasChanged("SERVCONN"))
                    sc = (SessionConnector)bcc.get("SERVCONN");
		if (bcc.hasChanged("STATE")) {
		aktstate =  (Integer)bcc.get("STATE");
                // The mode flags, the slot count and lookforoldbooking all derive from the new
                // state; enlarge modes also count as looking for the old booking.
                enlargeonly = aktstate == FakedGuiClient.ENLARGENOWPAN || aktstate == FakedGuiClient.ENLARGENOWPANSINGLE || aktstate == FakedGuiClient.FORCEENLARGEPAN ;
                adminchange = aktstate == FakedGuiClient.BOOKPANADMINCHANGE ;
                aktmaxbookeenr = enlargeonly ? 1 : MAXBOOKEENR ;
                lookforoldbooking = aktstate == FakedGuiClient.BOOKPANCHANGE || aktstate == FakedGuiClient.BOOKPANCHANGEIMPOSSIBLE || enlargeonly || adminchange || aktstate == FakedGuiClient.CHANGEOWNERPAN || aktstate == FakedGuiClient.CHANGEKEYCARDPAN ;
                    if ((enlargeonly || lookforoldbooking || aktstate == FakedGuiClient.BOOKPANBOOK) && sc != null)
                        AsyncEventDispatcher.invokeLater(() -> {
                            ServerReply reply = sc.queryNE(30040) ;
                            EventQueue.invokeLater(() -> {
                                maybooktoolong = reply.type == 50 ;
                            });
                        }) ;
                    bttrsent = false ;
		}
		// Removing BVINTV forces putBookPossis to reload every allocation list before checking.
		if (bcc.getFlag("RELOADBOOKPOSSI")) {
			super.remove("BVINTV");
			putBookPossis();
		}
		if (bcc.getFlag(myinitflag)) {
			initState();
			setFlag(myinitflag);
		}
	}
        /**
         * Finds the slot whose bookee equals the map's _IBOOKEENR, or returns -1. A missing
         * number, or an empty slot reached during the scan, ends in the caught
         * NullPointerException and also gives -1.
         */
        private int getBCIndex(Map<String, Object> myb) {
            int bookeenr;
            try {
                bookeenr = ((Integer)myb.get("_IBOOKEENR")).intValue();
                for (int i = 0; i < aktmaxbookeenr; i++)
                    if (((Integer)get("BOOKEE" + i)).intValue() == bookeenr)
                    return i;
                return -1 ;
            } catch (NullPointerException e) {
                return -1 ;
            }
        }
    /**
     * Adds the pushed booking to the matching slot's allocation, rebuilds its list and rechecks
     * bookability. The return value tells the caller whether to notify observers.
     */
    public boolean bookingInserted(Map<String, Object> im) {
        int bci = getBCIndex(im) ;
        if (bci != -1) {
	        AllocationModel am = (AllocationModel)get("AM" + bci);
		am.addBooking(new Booking((XDate)im.get("START"), (XDate)im.get("END"),
                        ((Integer) im.get("BOOKINGSTATE")).intValue(), ((Integer) im.get("_IBOOKEENR")).intValue(),
                         ((Integer) im.get("_IREALBOOKEENR")).intValue(), null));
		putBookingList(bci, am);
			setChanged("AM" + bci);
		setChanged("BV" + bci);
			putBookPossi(bci);
		return true ;
		}
		return false ;
    }
        /**
         * The old version is removed from its bookee's slot and the new version added to its own,
         * which may be a different slot when the booking moved. Each side is skipped when its
         * bookee is in no slot.
         */
        public boolean bookingChanged(Map<String, Object> im) {
        int bci ;
        boolean anychange = false ;
        Map myb = (Map)im.get("OLD");
        Booking iob = new Booking((XDate)myb.get("START"), (XDate)myb.get("END"),
                         ((Integer) myb.get("BOOKINGSTATE")).intValue(), ((Integer) myb.get("_IBOOKEENR")).intValue(),
                         ((Integer) myb.get("_IREALBOOKEENR")).intValue(), null) ;
        Map newb = (Map)im.get("NEW");
        boolean finished = newb.get("ISFINISHED") instanceof Boolean ? ((Boolean)newb.get("ISFINISHED")).booleanValue() : false ;
        Booking newbooking = new Booking((XDate)newb.get("START"), (XDate)newb.get("END"),
                         ((Integer) newb.get("BOOKINGSTATE")).intValue(), ((Integer) newb.get("_IBOOKEENR")).intValue(),
                         ((Integer) newb.get("_IREALBOOKEENR")).intValue(), null) ;
        bci = getBCIndex(myb) ;
        if (bci != -1) {
            AllocationModel am = (AllocationModel)get("AM" + bci);
            am.removeBooking(iob);
            putBookingList(bci, am);
            setChanged("AM" + bci);
            setChanged("BV" + bci);
            putBookPossi(bci);
            anychange = true ;
        }
        bci = getBCIndex(newb) ;
        if (bci != -1) {
            // Beendete Buchungen werden nicht wieder eingefügt.
            if (newbooking.getState() >= 3200 && !finished) {
                AllocationModel am = (AllocationModel)get("AM" + bci);
                am.addBooking(newbooking);
                putBookingList(bci, am);
                putBookPossi(bci);
                setChanged("AM" + bci);
                setChanged("BV" + bci);
                anychange = true ;
            }
        }
        return anychange ;
}
	@Override
	public void handleFreeFloatingMessage(int messageType, Object content) {
                boolean anychange = false ;
		switch(messageType) {
		case 1030 :
                        anychange = bookingChanged((Map)content) ;
		break;
            case 1020 :
                anychange = bookingInserted((Map)content) ;
                break ;
            case 1000 : // vorläufige Buchung hinzufügen
                {
                    Map pb = (Map)content ;
		int bci = getBCIndex(pb) ;
		if (bci != -1) {
		    AllocationModel am = (AllocationModel)get("AM" + bci);
		    Booking iob = new Booking((XDate)pb.get("START"), (XDate)pb.get("END"),
                            3105, ((Integer) pb.get("_IBOOKEENR")).intValue(),
                            ((Integer) pb.get("_IREALBOOKEENR")).intValue(), null) ;
                            am.addPreliminaryBooking(iob);
		    putBookingList(bci, am);
				setChanged("AM" + bci);
			setChanged("BV" + bci);
		    	putBookPossi(bci);
                        anychange = true ;
		} break;
                }
            case 1010: { // vorläufige Buchung entfernen
		Map pb = (Map)content ;
		int bci = getBCIndex(pb) ;
		if (bci != -1) {
		    AllocationModel am = (AllocationModel)get("AM" + bci);
		    Booking iob = new Booking((XDate)pb.get("START"), (XDate)pb.get("END"),
                            3105, ((Integer) pb.get("_IBOOKEENR")).intValue(),
                            ((Integer) pb.get("_IREALBOOKEENR")).intValue(), null) ;
                            am.removePreliminaryBooking(iob);
		    putBookingList(bci, am);
				setChanged("AM" + bci);
			setChanged("BV" + bci);
			putBookPossi(bci);
                        anychange = true ;
		} break;
            }
			default :
		}
		if (anychange)
                    notifyObservers() ;
	}
	}
