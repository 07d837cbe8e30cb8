/*
 * Checks that BookingBillStateChangeAction sends no bill-state change when its confirmation dialog
 * is closed instead of answered. The action is subclassed to work on two fixed booking maps, to
 * count down a latch instead of contacting a server, and to do nothing when preparing maps or
 * firing data changes. A Swing Timer, started on the event thread just before the action runs,
 * sends a close event to each showing JDialog.
 */
package de.wellenex.ebus.guiclient.swing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import biz.wellenex.quarterback.gjsa.core.ServerReply;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class BookingBillStateChangeActionTest {

	private static Map<String, Object> booking(int seq) {
		final Map<String, Object> b = new HashMap<>();
		b.put("BILLSTATE", 1300);
		b.put("_IORGNR", 1);
		b.put("SEQINORG", seq);
		return b;
	}

	@Test
	void closingTheConfirmationChangesNoBooking() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Any call to sendStateChange counts this down, and the test passes only if it is still at
		// one after two seconds.
		final CountDownLatch sent = new CountDownLatch(1);
		@SuppressWarnings("unchecked")
		final Map<String, Object>[] bookings = new Map[] {booking(1), booking(2)};
		// An invisible frame whose content pane is the action's parent component; it is disposed
		// in the finally block.
		final JFrame anchor = new JFrame();
		final BookingBillStateChangeAction action = new BookingBillStateChangeAction(1250, anchor.getContentPane()) {
			@Override
			protected ServerReply sendStateChange(Integer orgNr, Integer seqInOrg) {
				sent.countDown();
				return new ServerReply(20, 1250);
			}

			@Override
			protected void prepareBookingMap(Map<String, Object> map) {
			}

			@Override
			protected void fireDataChange() {
			}

			@Override
			protected Map<String, Object>[] getHandleBookings() {
				return bookings;
			}
		};
		// the user closes the confirmation window instead of answering it
		final Timer closer = new Timer(100, e -> {
			// Fires on the event thread every 100 ms and sends WINDOW_CLOSING to each showing
			// JDialog, as a user closing the window would.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				closer.start();
				action.actionPerformed(null);
				closer.stop();
			});
			// The wait is bounded, so a send that never happens costs two seconds and fails
			// nothing.
			assertFalse(sent.await(2, TimeUnit.SECONDS), "bill state sent without consent");
		} finally {
			// Stops the timer again in case actionPerformed threw before its own stop, then
			// disposes the anchor on the event thread.
			SwingUtilities.invokeAndWait(() -> {
				closer.stop();
				anchor.dispose();
			});
		}
	}
}
