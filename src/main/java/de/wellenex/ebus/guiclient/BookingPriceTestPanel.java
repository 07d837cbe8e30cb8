/*
 * Price test panel that reads the _IORGNR and SEQINORG values from the model and issues two
 * queries in one asynchronous task: 79060 with an info flag, and 79070 for a protocol. Results are
 * applied with SwingUtilities.invokeLater. The billing list goes to ibdm, and the protocol lines
 * go to pricetestlogpane. When caching is on, each is stored in the model under cachekey and under
 * cachekey plus _PROTOCOL.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class BookingPriceTestPanel extends AbstractBookingPriceInfoPanel {

    public BookingPriceTestPanel(boolean readwhenshown, boolean caching) {
        super(readwhenshown, caching, true);

        cachekey = "IMPLICITBILLINGTESTDATA";
    }

    @Override
    protected void startGetBillingData(Map<String, Object> model) {

        Integer orgnr = (Integer) model.get("_IORGNR");
        Integer seqnrinorg = (Integer) model.get("SEQINORG");

        // Captured so the callback can discard results for a booking reference that is no longer
        // current.
        int bookingrefnr = this.bookingrefnr;

        AsyncEventDispatcher.invokeLater(() -> {

            // Both queries run back to back in the same task; the second starts only after the
            // first call has returned.
            ServerReply sr = sc.queryNE(79060,
                    orgnr, seqnrinorg,
                    Integer.valueOf(0),
                    new HashMap<String, Object>() {
                        {
                            // Double-brace initialisation: an anonymous HashMap subclass whose
                            // initialiser puts info set to true.
                            put("info", true);
                        }
                    });

            ServerReply srprotocol = sc.queryNE(79070,
                    orgnr);

            SwingUtilities.invokeLater(() -> {
                if (sr.getReplyType() == 20) {

                    List al = (List) sr.getResult();

                    // This early return also skips the protocol handling and printFullPrice below,
                    // not just the billing list.
                    if (bookingrefnr != this.bookingrefnr) {
                        return;
                    }

                    ibdm.addImplicitBillingData(al);

                    if (caching) {
                        model.put(cachekey, al);
                    }

                } else {
                    footer.setText(RB.getString(
                            rb,
                            sr.getResult().toString()));

                }

                if (srprotocol.getReplyType() == 20) {

                    List logal = (List) srprotocol.getResult();
                    if (caching) {
                        // With the cachekey set in the constructor, this key becomes
                        // IMPLICITBILLINGTESTDATA_PROTOCOL.
                        model.put(cachekey + "_PROTOCOL", logal);
                    }

                    // Without a log pane the protocol is only cached, not shown.
                    if (pricetestlogpane != null) {
                        for (Object o : logal) {
                            pricetestlogpane.appendLine(o.toString());
                        }
                    }
                } else {
                    // On failure the protocol result text itself is written as a single log line.
                    if (pricetestlogpane != null) {
                        pricetestlogpane.appendLine(
                                srprotocol.getResult().toString());
                    }
                }

                // Runs whatever the two reply types were, unless the stale-reference return above
                // was taken.
                printFullPrice();
            });
        });
    }
}
