/*
 * Changes the bill state of the bookings returned by getHandleBookings, calling sendStateChange
 * for each one that qualifies and writing the result back into its booking map. actionPerformed
 * takes one snapshot of the bookings into handlebookings and asks for confirmation when there is
 * more than one. A single booking is handled directly; several open a ProgressDialog, and opening
 * it starts the loop on the async dispatch thread. changeBookingState posts progress back to the
 * Swing event thread, and stopoperation ends the loop after the current booking. Once the loop
 * ends, the dialog is disposed and fireDataChange runs once.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.BillingStates;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/** An Action that changes the billstate of a set of bookings.
 * For more than one booking it asks for confirmation and shows a progress dialog.
 * Only bookings in certain source states are changed.
 */
public abstract class BookingBillStateChangeAction
        extends AbstractAction
{
    /**
     * Target bill state that changeBookingState tests against the allowed source states.
     */
    private final int targetstate;
    /**
     * Set by the cancel button or by closing the dialog, and read by the loop after each booking;
     * actionPerformed clears it before each multi-booking run.
     */
    private boolean stopoperation;
    /**
     * Created anew for each multi-booking run; changeBookingState uses it to advance the bar.
     */
    private ProgressDialog progressdialog;
    /**
     * Snapshot taken in actionPerformed; the indices passed to changeBookingState refer to this
     * array.
     */
    private Map<String, Object>[] handlebookings;
    private final Component anchor;
    private final ResourceBundle rb;
    /**
     * Boxed copy of targetstate for subclasses.
     */
    protected Integer itargetstate;

    /** Sends state change command to the server.
     * @return reply */
    protected abstract ServerReply sendStateChange(Integer orgNr,
                                                                   Integer seqInOrg);

    /** Prepares a booking map after its bill state has been changed.
     * @param map the booking */
    protected abstract void prepareBookingMap(Map<String, Object> map);

    /** Notifies about changed data.
     */
    protected abstract void fireDataChange();

    /** Returns the bookings to handle.
     * @return bookings
     */
    protected abstract Map<String, Object>[] getHandleBookings();

    private class ProgressDialog
            extends JDialog
    {
        private final JProgressBar pb;
        private final JButton cancelbutton;

        public ProgressDialog()
        {
            super(QSwingUtilities.getOutermostFrameOf(anchor),
                  RB.getString(rb, "title.billstateprogressdialog"));

            final Container contentpane = getContentPane();

            JLabel l = TOM.makeJLabel(rb, "label.billstateprogressdialog");
            l.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            contentpane.add(BorderLayout.NORTH, l);

            pb = new JProgressBar();
            pb.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            contentpane.add(BorderLayout.CENTER, pb);

            contentpane.add(BorderLayout.SOUTH,
                            QSwingUtilities.createDefaultHorizontalBox(3, 3,
                                                       cancelbutton = TOM.makeJButton(rb,
                                                                                  "button.cancelbillstatechange")));
            // The cancel button disables itself so it is pressed only once; the booking being
            // processed still finishes before the loop sees the flag.
            cancelbutton.addActionListener(ev ->
            {
                cancelbutton.setEnabled(false);
                stopoperation = true;
            });

            addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowOpened(WindowEvent ev)
                {
                    // The loop runs off the event thread so the dialog can repaint between
                    // bookings. Since it already runs on the async thread, changeBookingState does
                    // its work inline rather than posting it again.
                    AsyncEventDispatcher.invokeLater(() ->
                    {
                        boolean thread = true;
                        for (int i = 0; i < handlebookings.length; i++)
                        {
                            changeBookingState(i, thread);
                            if (stopoperation)
                                break;
                        }
                        // The event queue is FIFO, so every progress update posted during the loop
                        // runs before the dialog is disposed and the data change is fired.
                        EventQueue.invokeLater(() ->
                        {
                            progressdialog.dispose();
                            fireDataChange();
                        });
                    });
                }

                @Override
                public void windowClosed(WindowEvent ev)
                {
                    // Closing the window also stops the loop. The dispose after the loop fires
                    // this as well, which is why actionPerformed resets the flag for the next run.
                    stopoperation = true;
                }
            });
            setResizable(false);
            pack();
        }

        /** Initialize for a new progress-run.
         * @param max
         */
        public void init(final int max)
        {
            // The bar runs from 0 to max, and each booking sets index + 1, so a full run of 5
            // bookings ends at 5.
            cancelbutton.setEnabled(true);
            pb.setMaximum(max);
            pb.setValue(0);
        }

        /** Sets the progress bar.
         * @param val
         */
        public void setValue(final int val)
        {
            pb.setValue(val);
        }
    }

    public BookingBillStateChangeAction(int targetstate,
                                        Component anchor)
    {
        this.targetstate = targetstate;
        this.itargetstate = this.targetstate;
        this.anchor = anchor;
        rb = RB.getBundle(this);

    }

    /**
     * When called off the async dispatch thread, as in the single-booking path from
     * actionPerformed, it posts itself to that thread and returns at once.
     */
    private void changeBookingState(final int index,
                                    final boolean thread)
    {
        if (!AsyncEventDispatcher.isAsyncDispatchThread())
        {
            AsyncEventDispatcher.invokeLater(() ->
            {
                changeBookingState(index, thread);
            });
            return;
        }

        Map booking = handlebookings[index];

        // Unboxing means every booking needs an Integer BILLSTATE; a missing value throws
        // NullPointerException here.
        final int billstate = (Integer) booking.get("BILLSTATE");

        // Only certain source states may be changed into the target state
        if ((targetstate == 1250 && (billstate == 1300 || billstate == 1400)) ||
            (targetstate == 1300 && (billstate == 1250 || billstate == 1100)))
        {
            // Reached only for allowed pairs: target 1250 from 1300 or 1400, and target 1300 from
            // 1250 or 1100. Any other target changes nothing. For example, target 1300 with bill
            // state 1400 is skipped but still advances the bar.
            final Integer orgnr = (Integer) booking.get("_IORGNR");
            final Integer seqinorg = (Integer) booking.get("SEQINORG");

            final ServerReply reply =
                    sendStateChange(orgnr, seqinorg);

            // Only reply type 20 updates the map. An Integer result becomes the new bill state,
            // otherwise the target is assumed; PRICE is reset to 0.0.
            if (reply.getReplyType() == 20)
            {
                if (reply.getResult() instanceof Integer)
                    booking.put("BILLSTATE", reply.getResult());
                else
                    booking.put("BILLSTATE", targetstate);
                booking.put("PRICE", 0.);

                prepareBookingMap(booking);

                EventQueue.invokeLater(() ->
                {
                    // In a run only the bar moves, and fireDataChange waits for the end. A single
                    // booking fires the data change itself.
                    if (thread)
                    {
                        progressdialog.setValue(index + 1);
                    } else
                    {
                        fireDataChange();
                    }
                });
                return;
            }
        }

        // Skipped or unsuccessful bookings still advance the bar in a run; in single mode nothing
        // is posted and no data change is fired.
        if (thread)
        {
            EventQueue.invokeLater(() ->
            {
                progressdialog.setValue(index + 1);
            });
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        int confirmanswer;

        handlebookings = getHandleBookings();

        if (handlebookings == null || handlebookings.length == 0)
            return;

        // Confirmation is asked only when there are several bookings.
        if (handlebookings.length > 1)
        {
            confirmanswer = JOptionPane.showConfirmDialog(anchor,
                                                          MF.format(RB.getString(rb,
                                                                                            "msg.billstatechangeconfirm." +
                                                                                            BillingStates.instance.numericToSymbol(targetstate) +
                                                                                            (handlebookings.length == 1 ? ".single" :
                                                                                            "")),
                                                                                  handlebookings.length,
                                                                                  ""),
                                                          RB.getString(rb,
                                                                    "title.billstatechangeconfirm"),
                                                          JOptionPane.YES_NO_OPTION);

            // Only YES proceeds. Closing the confirmation without an answer yields CLOSED_OPTION and
            // the change is not made.
            if (confirmanswer != JOptionPane.YES_OPTION)
                return;
        }
        if (handlebookings.length == 1)
        {
            changeBookingState(0, false);
            return;
        }

        // Cleared here because closing the previous run's dialog left it set.
        stopoperation = false;

        progressdialog = new ProgressDialog();
        progressdialog.init(handlebookings.length);
        QSwingUtilities.showWindow(progressdialog);
    }
}
