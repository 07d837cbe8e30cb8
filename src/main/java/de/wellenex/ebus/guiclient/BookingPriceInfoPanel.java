/*
 * Price panel that fetches implicit billing data for the current booking reference with query
 * 36160 and adds it to ibdm. When caching is on, it also stores the list in the model under
 * IMPLICITBILLINGDATA. The query runs in an AsyncEventDispatcher task and the result is applied
 * with SwingUtilities.invokeLater.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class BookingPriceInfoPanel extends AbstractBookingPriceInfoPanel {

    public BookingPriceInfoPanel(boolean readwhenshown, boolean caching) {

        super(readwhenshown, caching, false);

        cachekey = "IMPLICITBILLINGDATA";
    }

    /**
     * Passes true for readwhenshown and false for caching.
     */
    public BookingPriceInfoPanel() {
        this(true, false);
    }

    public BookingPriceInfoPanel(boolean readwhenshown) {
        this(readwhenshown, false);
    }

    @Override
    protected void startGetBillingData(Map<String, Object> model) {

        if (!autoread) {
            return;
        }

        // what about billstates of simulations?
        if (model.containsKey("BILLSTATE")
                && (int) model.get("BILLSTATE") < 1400) {
            // A present BILLSTATE below 1400 skips the query (for example 1200), while a missing
            // BILLSTATE does not.
            return;
        }

        // Captures the reference at request time so the callback can compare it with the field's
        // value when the reply arrives.
        int bookingrefnr = this.bookingrefnr;

        AsyncEventDispatcher.invokeLater(() -> {
            ServerReply sr = sc.queryNE(
                    36160,
                    Integer.valueOf(bookingrefnr));

            SwingUtilities.invokeLater(() -> {
                if (sr.getReplyType() == 20) {

                    List al = (List) sr.getResult();

                    // Drops a reply for a booking reference that is no longer current, so a slow
                    // answer cannot overwrite newer data.
                    if (bookingrefnr != this.bookingrefnr) {
                        return;
                    }

                    ibdm.addImplicitBillingData(al);

                    if (caching) {
                        model.put(cachekey, al);
                    }

                } else {
                    // On failure the reply result is passed as a key to RB.getString and shown in
                    // the footer.
                    footer.setText(RB.getString(rb,
                            sr.getResult().toString()));
                }

                // Runs after both success and failure, but not when a stale reply was dropped
                // above.
                printFullPrice();
            });
        });
    }

}
