/*
 * Shows a row of buttons that move and widen a booking time line by writing values into the shared
 * model `myco`. Every button click goes through one listener to an async handler. The handler
 * reads `SHOWSTART`, `SHOWEND`, `BOOKSTART`, `BOOKEND` or `MINDATE`, computes a new value, puts it
 * back and calls `notifyObservers`. The panel also observes the model: `setControllable` and
 * `update` re-enable buttons from the current values, and `checkPoolInfoButton` decides whether
 * the pool toggle can be used.
 */
package de.wellenex.ebus.guiclient.bookingpan;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.AsyncEventHandler;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.BookingControllable;
import de.wellenex.ebus.guiclient.EBuSCardPanel;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.pool.AllocationModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class TimeLineButtons extends EBuSCardPanel implements Controller {

    /**
     * These buttons move `SHOWSTART` earlier by one week, by one day, or back to midnight of its
     * own day, never earlier than `MINDATE`.
     */
    private final JButton m7d, m24, mday;
    /**
     * These buttons set `SHOWINTV` to a six-hour window around `BOOKSTART` or `BOOKEND`, or
     * restore the standard interval.
     */
    private final JButton bzoom, ezoom, norm;
    /**
     * These buttons move `SHOWEND` later by one day, by one week, or up to the next midnight.
     */
    private final JButton p24, pday, p7d;
    /**
     * Mirrors the `SHOWPOOL` flag and writes it back on each click.
     */
    private final JToggleButton poolinf;
    /**
     * Shared by every button and assigned before any `makeButton` call, so no button gets a null
     * listener.
     */
    private final ActionListener buttonal;

    public TimeLineButtons() {
        setAutoShowTitle(false);

        GridBagConstraints gbc1;
        {
            // Differs from `gbc0` only in the tenth argument and is used for the two empty filler
            // panels that split the buttons into three groups.
            gbc1 = GBC.makeGBC(-1, -1, 1, 1, 1, 0, 0, null, 10,
                    1, 0);
        }

        GridBagConstraints gbc0;
        {
            gbc0 = GBC.makeGBC(-1, -1, 1, 1, 1, 0, 0, null, 10,
                    0, 0);
        }

        GridBagConstraints gbcl;
        {
            // constraints for the last button in the row
            gbcl = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0, null, 10,
                    0, 0);
        }

        // Each branch returns early when its source date is missing, so nothing is written and
        // observers are not notified.
        AsyncEventHandler abh = new AsyncEventHandler() {
            @Override
            public void handleAsyncEvent(EventObject e) {
                // Clicks before `setControllable` has supplied a model are ignored.
                if (myco == null) {
                    return;
                }
                Object s = e.getSource();
                XDate n, eh;
                EDate zs, ze;
                Booking bo;

                if (s == m7d) {
                    n = (XDate) myco.get("SHOWSTART");
                    if (n == null) {
                        return;
                    }
                    // Example: a `SHOWSTART` of the 10th at 08:00 becomes the 3rd at 08:00. If
                    // `MINDATE` is the 5th, `SHOWSTART` is clamped to the 5th instead.
                    n = n.builder().sub(XDate.oneweek).build();
                    eh = (XDate) myco.get("MINDATE");
                    if (eh != null && eh.laterThan(n)) {
                        myco.put("SHOWSTART", eh);
                    } else {
                        myco.put("SHOWSTART", n);
                    }

                } else if (s == m24) {
                    n = (XDate) myco.get("SHOWSTART");
                    if (n == null) {
                        return;
                    }
                    n = n.builder().sub(XDate.oneday).build();
                    eh = (XDate) myco.get("MINDATE");
                    if (eh != null && eh.laterThan(n)) {
                        myco.put("SHOWSTART", eh);
                    } else {
                        myco.put("SHOWSTART", n);
                    }

                } else if (s == mday) {
                    n = (XDate) myco.get("SHOWSTART");
                    if (n == null) {
                        return;
                    }
                    // Truncates to midnight of the same day, so 14:30 becomes 00:00. It is still
                    // clamped to `MINDATE` if that is later.
                    n = n.builder().setHMS(0, 0, 0).build();
                    eh = (XDate) myco.get("MINDATE");
                    if (eh != null && eh.laterThan(n)) {
                        myco.put("SHOWSTART", eh);
                    } else {
                        myco.put("SHOWSTART", n);
                    }

                } else if (s == bzoom) {
                    n = (XDate) myco.get("BOOKSTART");
                    if (n == null) {
                        return;
                    }
                    // A `BOOKSTART` of 12:00 gives a shown interval from 09:00 to 15:00.
                    zs = n.builder().sub(XDate.threehours).build();
                    ze = n.builder().add(XDate.threehours).build();
                    bo = new Booking(zs, ze);
                    myco.put("SHOWINTV", bo);

                } else if (s == norm) {
                    ((BookingControllable) myco).setStandardInterval();

                } else if (s == ezoom) {
                    n = (XDate) myco.get("BOOKEND");
                    if (n == null) {
                        return;
                    }
                    zs = n.builder().sub(XDate.threehours).build();
                    ze = n.builder().add(XDate.threehours).build();
                    bo = new Booking(zs, ze);
                    myco.put("SHOWINTV", bo);

                } else if (s == pday) {
                    n = (XDate) myco.get("SHOWEND");
                    if (n == null) {
                        return;
                    }
                    // When `SHOWEND` is already at midnight there is no later boundary to snap to,
                    // so the click does nothing.
                    if (n.getHour() == 0 && n.getMinute() == 0
                            && n.getSecond() == 0) {
                        return;
                    }
                    // A `SHOWEND` of 17:20 on the 4th becomes 00:00 on the 5th.
                    n = n.builder().setHour(0).setMinute(0).
                            setSecond(0).add(XDate.oneday).build();
                    myco.put("SHOWEND", n);

                } else if (s == p24) {
                    n = (XDate) myco.get("SHOWEND");
                    if (n == null) {
                        return;
                    }
                    myco.put("SHOWEND", n.builder().
                            add(XDate.oneday).
                            build());

                } else if (s == p7d) {
                    n = (XDate) myco.get("SHOWEND");
                    if (n == null) {
                        return;
                    }
                    myco.put("SHOWEND", n.builder().
                            add(XDate.oneweek).
                            build());

                } else if (s == poolinf) {
                    // Stores the new toggle state; `update` reads it back through `SHOWPOOL`.
                    myco.put("SHOWPOOL", poolinf.isSelected());

                }

                // Reached after every branch that did not return, including a source that matched
                // no branch. This triggers `update` on the observers.
                myco.notifyObservers();
            }
        };

        buttonal = (e) -> {
            // The event is not handled here directly; it is handed to the dispatcher together with
            // `abh`.
            AsyncEventDispatcher.invokeIfSleeping(e, abh);
        };

        setLayout(new GridBagLayout());
        add(m7d = makeButton("m7d"), gbc0);
        add(m24 = makeButton("m24"), gbc0);
        add(mday = makeButton("mday"), gbc0);
        add(new JPanel(), gbc1);
        add(bzoom = makeButton("bzoom"), gbc0);
        add(norm = makeButton("norm"), gbc0);
        add(ezoom = makeButton("ezoom"), gbc0);
        // Built through the generic factory rather than `makeButton`, so the listener is attached
        // on the next line by hand.
        add(poolinf = TOM.makeAnyButton(rb,
                "butt.poolinf", new JToggleButton()),
                gbc0);
        poolinf.addActionListener(buttonal);
        add(new JPanel(), gbc1);
        add(pday = makeButton("pday"), gbc0);
        add(p24 = makeButton("p24"), gbc0);
        add(p7d = makeButton("p7d"), gbcl);
        // Starts disabled until `checkPoolInfoButton` finds a model that qualifies.
        poolinf.setEnabled(false);
    }

    private JButton makeButton(String k) {
        // The resource key is `butt.` plus the given key, so `pday` reads `butt.pday` from `rb`.
        JButton b = TOM.makeJButton(rb, "butt." + k);
        b.addActionListener(buttonal);
        return b;
    }

    @Override
    public void setControllable(Controllable co) {
        super.setControllable(co);
        XDate t1, t2, ot;

        // `m7d` and `m24` need `SHOWSTART` to be at least a week or a day away from `MINDATE`.
        // `mday` needs `SHOWSTART` after `MINDATE` and not already at midnight.
        t1 = (XDate) myco.get("SHOWSTART");
        t2 = (XDate) myco.get("MINDATE");
        if (t1 != null && t2 != null) {
            m7d.setEnabled(XDate.immutable(t1).distance(t2).equalsOrLaterThan(
                    XDate.oneweek));

            m24.setEnabled(XDate.immutable(t1).distance(t2).equalsOrLaterThan(
                    XDate.oneday));

            mday.setEnabled(t1.laterThan(t2)
                    && !(t1.getHour() == 0 && t1.getMinute() == 0 && t1.
                    getSecond() == 0));
        } else {
            m7d.setEnabled(false);
            m24.setEnabled(false);
            mday.setEnabled(false);
        }

        ot = (XDate) myco.get("SHOWEND");
        // Disabled when `SHOWEND` is missing or already at midnight, matching the cases the
        // handler ignores.
        pday.setEnabled(ot != null ? !(ot.getHour() == 0 && ot.getMinute() == 0 && ot.
                getSecond() == 0) : false);
        checkPoolInfoButton();
    }

    private void checkPoolInfoButton() {
        XDate t1, t2;
        t1 = (XDate) myco.get("SHOWSTART");
        t2 = (XDate) myco.get("SHOWEND");
        Integer i = (Integer) myco.get("BOOKEE0");
        AllocationModel am = (AllocationModel) myco.get("AM0");
        // Enabled only with a non-empty range (`SHOWSTART` before `SHOWEND`), a `BOOKEE0` value,
        // and an allocation model with at least two elements.
        poolinf.setEnabled(t1 != null && t2 != null && !t1.
                equalsOrLaterThan(t2)
                  && i != null && am != null && am.getElementCount() >= 2);
        if (poolinf.isEnabled()) {
            Boolean b = (Boolean) myco.get("SHOWPOOL");
            // A missing `SHOWPOOL` counts as unselected. A disabled toggle is always cleared so it
            // cannot show a stale state.
            poolinf.setSelected(b != null && b);
        } else {
            poolinf.setSelected(false);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        // Only changes of this panel's own model are acted on.
        if (myco == o) {
            XDate t1, t2, ot;

            if (myco.hasChanged("SHOWPOOL")) {
                poolinf.setSelected(poolinf.isEnabled()
                        && (Boolean) myco.get("SHOWPOOL"));
            }

            // Repeats the enabling rules from `setControllable`, but only for the keys that
            // changed. Both branches recheck the pool toggle, because its range test uses
            // `SHOWSTART` and `SHOWEND`.
            if (myco.hasChanged("SHOWSTART") || myco.hasChanged("MINDATE")) {
                t1 = (XDate) myco.get("SHOWSTART");
                t2 = (XDate) myco.get("MINDATE");
                if (t1 != null && t2 != null) {
                    m7d.setEnabled(XDate.immutable(t1).
                            distance(t2).equalsOrLaterThan(XDate.oneweek));

                    m24.setEnabled(XDate.immutable(t1).
                            distance(t2).equalsOrLaterThan(XDate.oneday));

                    mday.setEnabled(t1.laterThan(t2) && !(t1.getHour() == 0
                                    && t1.getMinute() == 0
                                    && t1.getSecond() == 0));
                } else {
                    m7d.setEnabled(false);
                    m24.setEnabled(false);
                    mday.setEnabled(false);
                }
                checkPoolInfoButton();
            }
            if (myco.hasChanged("SHOWEND")) {
                ot = (XDate) myco.get("SHOWEND");
                pday.setEnabled(ot != null ? !(ot.getHour() == 0
                                && ot.getMinute() == 0
                                && ot.getSecond() == 0) : false);
                checkPoolInfoButton();
            }
            // `BOOKEE0` is one of the pool toggle's preconditions, so a change to it alone also
            // triggers the recheck.
            if (myco.hasChanged("BOOKEE0")) {
                checkPoolInfoButton();
            }
        }
    }
}
