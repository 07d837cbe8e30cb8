/*
 * Concrete booking panel for bookings in impossible states, sorted by ENDUTC and then STARTUTC,
 * with each row coloured by an impossible-state evaluator. Pushed messages for two symbols carry
 * the changed booking under NEW, which is merged into the model along with whether its state is
 * impossible. The table cleaner runs on each timer tick. It drops expired bookings, drops bookings
 * that have left the impossible states once a 20 s grace time has passed, and recolours the rest
 * before the title count is updated.
 */
package de.wellenex.ebus.guiclient.bookingtables;

import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.ColoredBackgroundTableCellRenderer;
import biz.wellenex.quarterback.swing.MapListTableModelIterator;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.swing.BookingColorizer;
import de.wellenex.ebus.guiclient.swing.BookingModelHelper;
import de.wellenex.ebus.util.BookingEvaluator;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.Map;

public class NextImpossibleBookingTablePanel extends LivingBookingTablePanel {

    /**
     * One instance colours rows for the model and is used again by the cleaner to recolour rows on
     * each tick.
     */
    private final ImpossibleColorizerAndComparator ascac = new ImpossibleColorizerAndComparator();

    public NextImpossibleBookingTablePanel(
            TalkingMap<String, Object> workspacesettings) {
        super(workspacesettings);
        btm.setBookingColorizer(ascac);
        ColoredBackgroundTableCellRenderer.equip(bookingtable, btm.getColorizingCellRenderer());
        // Sort keys match the comparator's ENDUTC then STARTUTC order.
        MapListTableSorter.addTo(bookingtable, new String[]{"ENDUTC", "STARTUTC"});
    }

    @Override
    protected ServerRequest createRebuildServerRequest() {
        return new ServerRequest(37020);
    }

    @Override
    protected int getBookingModelHeaderScheme() {
        return BookingModelHelper.IMPOSSIBLE;
    }

    @Override
    public int[] getFreeFloatingMessageSymbols() {
        return new int[]{1030, 1040};
    }

    @Override
    protected void doHandleFreeFloatingMessage(int symbol, Object data) {
        switch (symbol) {
            case 1030, 1040:
                // The payload must be a map with a NEW booking map; a missing BOOKINGSTATE throws
                // a NullPointerException when it is unboxed.
                Map<String, Object> newbooking = (Map<String, Object>) ((Map<String, Object>) data).get("NEW");
                btm.updateBooking(newbooking,
                        BookingEvaluator.impossiblestates.contains(((Integer) newbooking.get("BOOKINGSTATE")).intValue()));
                countProblemsOnTitle();
                break;
        }
    }

    @Override
    protected ActionListener createTableCleaner() {
        // Runs on the Swing timer, so it works on the event dispatch thread like the message
        // handler.
        return ev -> {

            long now = System.currentTimeMillis();

            for (MapListTableModelIterator<String, Object, Map<String, Object>> it = btm.iterator();
                    it.hasNext();) {
                Map<String, Object> booking = it.next();
                int bs = (int) booking.get("BOOKINGSTATE");

                // remove bookings that have expired
                if (now > (long) booking.get("ENDUTC")) {
                    it.remove();
                    continue;
                }

                // Example: a booking leaves the impossible states at time T. The first tick sets
                // _REMOVETIME to T+20000, and with ticks 3000 ms apart it is removed at the first
                // tick at or after that time, about 21 s later.
                if (!BookingEvaluator.impossiblestates.contains(bs)) {
                    Long _removetime = (Long) booking.get("_REMOVETIME");
                    if (_removetime == null) {
                        booking.put("_REMOVETIME", now + 20000l);
                    } else if (now >= _removetime) {
                        it.remove();
                        continue;
                    }
                }

                // The colour is recomputed each tick, but it.set is called only when BGCOLOR
                // changed, so unchanged rows cause no model update.
                Color oldbg = (Color) booking.get("BGCOLOR");
                booking = ascac.insertBackgroundColor(booking);
                if (!EqualityUtilities.equals(oldbg, (Color) booking.get("BGCOLOR"))) {
                    it.set(booking); // updates the color only.
                }
            }
            countProblemsOnTitle();
        };
    }

    private static class ImpossibleColorizerAndComparator
            implements BookingColorizer, Comparator<Map<String, Object>> {

        private final MapComparator<String, Object> mymc = new MapComparator<>(new String[]{
            "ENDUTC",
            "STARTUTC"});
        private final BookingEvaluator evaluator = BookingEvaluator.forType(BookingEvaluator.Type.IMPOSSIBLESTATE);

        /**
         * Mutates and returns the same map: OK gives green, INFO yellow, WARNING orange and ERROR
         * red. UNKNOWN removes BGCOLOR, which the title count treats as a problem.
         */
        @Override
        public Map<String, Object> insertBackgroundColor(Map<String, Object> booking) {

            switch (evaluator.evaluate(booking)) {
                case OK:
                    booking.put("BGCOLOR", Color.green);
                    break;
                case INFO:
                    booking.put("BGCOLOR", Color.yellow);
                    break;
                case WARNING:
                    booking.put("BGCOLOR", Color.orange);
                    break;
                case ERROR:
                    booking.put("BGCOLOR", Color.red);
                    break;
                case UNKNOWN:
                    booking.remove("BGCOLOR");
                    break;
            }
            return booking;
        }

        @Override
        public int compare(Map<String, Object> booking1, Map<String, Object> booking2) {
            return mymc.compare(booking1, booking2);
        }

    }
}
