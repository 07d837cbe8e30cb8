/*
 * Handles a button action that asks the server for a cost estimate for the selected bookee and
 * shows the result in an estimation dialog that is reused on later runs. The work moves between
 * threads. actionPerformed runs on the event thread and disables the controls. goServerCall runs
 * the first query on the async dispatch thread, the trip-length prompt runs on the Swing thread,
 * and the second query runs back on the async thread. goEvalServerReply then shows the result on
 * the event thread. setControllable must be called first, because it supplies the controllable,
 * session connector and model; until then actionPerformed returns at once.
 */
package de.wellenex.ebus.guiclient.bookingpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.BookingControllable;
import de.wellenex.ebus.guiclient.BookingPanel;
import de.wellenex.ebus.guiclient.BookingPriceEstimationPanel;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingConstraints;
import de.wellenex.ebus.util.beanmaps.BookingPriceEstimationData;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Observable;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CostEstimationActionListener implements ActionListener,
	Controller {

    /**
     * Key under which the implicit billing data goes into the estimated booking map; with the
     * suffix "_PROTOCOL" it also holds the estimation protocol, and it is passed to the panel's
     * constructor.
     */
    private final static String CACHEKEY = "ESTIMATEDDATA";

    private SessionConnector sc = null;
    private BookingControllable myco = null;

    private TalkingMap<String, Object> mcmodel;

    private BookingPanel bookpan = null;

    private Integer bookee;
    private Booking bkn;

    /**
     * Kept so that reenableEverything can re-enable the event's source from later callbacks on
     * other threads.
     */
    private ActionEvent e;
    private JComponent sourcecomponent;
    private Component dialoganchor;

    /**
     * Panel and dialog are created on the first successful estimate and reused by every later one.
     */
    private BookingPriceEstimationPanel bpipanel;
    private JDialog bpidialog;

    private final ResourceBundle rb
	    = RB.getBundle(this);

    public void actionPerformed(ActionEvent e) {
	if (myco == null || sc == null) {
	    return;
	}

	this.e = e;

	bookee = (Integer) myco.get("BOOKEE0");
	if (bookee == null) {
	    // No bookee selected, nothing to estimate
	    return;
	}
	bkn = (Booking) myco.get("BOOKINTV");

	sourcecomponent = (JComponent) this.e.getSource();
	dialoganchor = QSwingUtilities.getFrameOf(sourcecomponent);
	// The button and the booking panel buttons stay disabled until reenableEverything runs. That
	// happens when the trip-length prompt is cancelled or emptied, when no estimate is possible, or
	// after the estimate reply has been evaluated.
	sourcecomponent.setEnabled(false);
	if (bookpan != null) {
	    bookpan.disableButtons();
	}
	// The first runnable starts the server round trip and the second restores the controls;
	// AsyncEventDispatcher decides which of them runs.
	AsyncEventDispatcher.invokeIfSleeping(() -> goServerCall(null),
		() -> reenableEverything());
    }

    private void reenableEverything() {
	// Callers run on the async thread or the Swing thread, so the call is reposted to the event
	// thread before any component is touched.
	if (!EventQueue.isDispatchThread()) {
	    EventQueue.invokeLater(() -> reenableEverything());
	    return;
	}
	((JComponent) e.getSource()).setEnabled(true);
	if (bookpan != null) {
	    bookpan.enableButtons();
	}
    }

    private void goServerCall(BookingConstraints constraints) {
	// Keeps the blocking server queries off the event thread by re-queuing this call on the async
	// dispatcher.
	if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
	    AsyncEventDispatcher.invokeLater(() -> goServerCall(constraints));
	    return;
	}

	ServerReply sr = sc.queryNE(30740,
		bookee);
	// The prompt is offered only for reply type 20 with a result other than Boolean.FALSE, so a
	// null result also passes.
	if (sr.getReplyType() == 20 && !Boolean.FALSE.equals(
		sr.getResult())) {
	    SwingUtilities.invokeLater(() -> {
		int i = -1;
		// Asks until a non-negative integer is entered: "abc" leaves i at -1, "-3" parses but
		// fails the loop test, and "0" is accepted.
		while (i < 0) {
		    String s = JOptionPane.showInternalInputDialog(
			    dialoganchor, RB.getString(rb,
				    "triplength.msg"), RB.getString(rb,
				    "triplength.title"),
			    JOptionPane.QUESTION_MESSAGE);
		    // Null means the dialog was cancelled and empty means OK with no text; both abort the
		    // estimate.
		    if (s == null || s.length() == 0) {
			reenableEverything();
			return;
		    }
		    try {
			i = Integer.parseInt(s);
		    } catch (NumberFormatException nfe) {
			// not a number, ask again
		    }
		}
		// Effectively final copy of the trip length, needed for the lambda below.
		final int i1 = i;
		// The second query sends the bookee, booking interval and trip length from the async
		// thread, and its reply is handed on for display.
		AsyncEventDispatcher.invokeLater(() -> goEvalServerReply(i1,
			sc.queryNE(30750, bookee,
				bkn, i1)));
	    });
	} else {
	    SwingUtilities.invokeLater(() -> {
		JOptionPane.showMessageDialog(null,
			RB.getString(rb, "err.noestimate.msg"),
			RB.getString(rb,
				"err.noestimate.title"),
			JOptionPane.ERROR_MESSAGE);
		reenableEverything();
	    });
	}
    }

    private void goEvalServerReply(int i, ServerReply sr) {
	if (!EventQueue.isDispatchThread()) {
	    EventQueue.invokeLater(() -> goEvalServerReply(i, sr));
	    return;
	}
	try {
	    if (sr.getReplyType() == 20) {
		BookingPriceEstimationData bped = (BookingPriceEstimationData) sr.
			getResult();
		// The estimated booking map is amended in place with the cache entries before it is handed
		// to the panel.
		Map bookingmap = bped.getEstimatedBooking();
		if (bped.getImplicitBillingData() != null) {
		    bookingmap.put(CACHEKEY,
			    bped.getImplicitBillingData());
		}
		bookingmap.put(CACHEKEY + "_PROTOCOL",
			bped.getEstimationProtocol());

		// The first estimate builds the panel with the trip length; later ones only update the
		// trip length on it.
		if (bpipanel == null) {
		    bpipanel = new BookingPriceEstimationPanel(i, CACHEKEY);
		    bpipanel.setMCModel(sc, mcmodel);
		} else {
		    bpipanel.setTripLength(i);
		}
		bpipanel.initBooking(bookingmap);
		// The first dialog is packed and then enlarged by 300 by 100 pixels; later it is only made
		// visible again, so its current size stays.
		if (bpidialog == null) {
		    bpidialog = bpipanel.getDialog(QSwingUtilities.
			    getOutermostFrameOf(sourcecomponent));
		    bpidialog.pack();
		    bpidialog.setSize(bpidialog.getWidth() + 300,
			    bpidialog.getHeight() + 100);
		    QSwingUtilities.showWindow(bpidialog);
		} else {
		    bpidialog.setVisible(true);
		}
	    } else {
		// Any other reply type formats the reply's result into the error template.
		JOptionPane.showMessageDialog(dialoganchor,
			MF.format(
				rb,
				"estimationerror.tmpl",
				sr.getResult()),
			RB.getString(rb,
				"estimationerror.title"),
			JOptionPane.ERROR_MESSAGE);
	    }
	} finally {
	    // Runs even if the cast or the panel code throws, so the controls are enabled again in
	    // every case.
	    reenableEverything();
	}
    }

    public void setBookingPanel(BookingPanel bookpan) {
	this.bookpan = bookpan;
    }

    public void setControllable(Controllable myco) {
	// The controllable must be a BookingControllable, or the cast throws; the connector and model
	// are read from it once, here.
	this.myco = (BookingControllable) myco;
	this.myco.addObserver(this);

	sc = (SessionConnector) this.myco.get("SERVCONN");
	mcmodel = (TalkingMap) this.myco.get("MCMODEL");
    }

    public void update(Observable o, Object arg) {
    }
}
