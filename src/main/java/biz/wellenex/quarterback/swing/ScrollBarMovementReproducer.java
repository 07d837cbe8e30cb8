package biz.wellenex.quarterback.swing;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

/**
 * Makes scroll panes move together: scrolling one scrolls the other to the same position.
 */
public final class ScrollBarMovementReproducer {

    private ScrollBarMovementReproducer() {
    }

    /**
     * Link the horizontal and the vertical scroll bars of two scroll panes.
     */
    public static void linkScrollPanes(JScrollPane a, JScrollPane b) {
        link(a.getVerticalScrollBar().getModel(), b.getVerticalScrollBar().getModel());
        link(a.getHorizontalScrollBar().getModel(), b.getHorizontalScrollBar().getModel());
    }

    private static void link(final BoundedRangeModel a, final BoundedRangeModel b) {
        final boolean[] busy = {false};
        ChangeListener copy = e -> {
            if (busy[0]) {
                return;
            }
            busy[0] = true;
            try {
                BoundedRangeModel from = e.getSource() == a ? a : b, to = from == a ? b : a;
                to.setValue(from.getValue());
            } finally {
                busy[0] = false;
            }
        };
        a.addChangeListener(copy);
        b.addChangeListener(copy);
    }
}
