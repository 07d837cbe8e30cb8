package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Observable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Keyboard driven field for a date with time, drawn by a {@link DateFieldUI}. The order of day,
 * month and year, the separators and the 12 hour mode come from the bundle of the class for the
 * default locale.
 *
 * The field works as a state machine. Each part of the date can be selected (states 1 day, 4
 * month, 8 or 7 year, 12 hour, 17 minute, 19 am/pm); digits typed into a selected part go to the
 * private parts (pd, pm, py, ph, pmi) and move the caret on (states 2, 5, 9-11, 13, 18). When a
 * part is complete, the next part is selected. A typed separator (those the field shows) ends the
 * part typed into; where it cannot follow that part, the keys typed since the part was selected
 * are read from the part they fit, so a date typed as the field shows it gives that date wherever
 * the typing began. The private parts become the public date (<code>toPubDate</code>) after the
 * minutes, on leaving the field, or on Enter; an impossible date, or a year before 1600 (which
 * XDate cannot show), is refused with a beep.
 *
 * With a Controllable and a controllable object key set, the date is written to the Controllable
 * under that key and read back when it changes there.
 */
public class DateField extends JComponent implements Controller, KeyListener, FocusListener {

    private static final String uiClassID = "biz.wellenex.quarterback.swing.DateFieldUI";

    static {
        SwingClassLoader.loadClasses();
    }

    /**
     * How the year is entered: MANUAL with four digits, ELECTRIC with two digits that are
     * completed to the nearest matching year (up to four when the date is typed with separators).
     */
    public static enum YearMode {
        MANUAL, ELECTRIC
    }

    /**
     * The bundle with order, separators and labels.
     */
    protected ResourceBundle rb;

    /**
     * Order of the date parts, e.g. "DMY" or "MDY".
     */
    protected String dateformat;

    protected boolean ampmmode;

    /**
     * The public date, null if there is none.
     */
    protected XDate adate;

    protected int state;

    protected boolean showcaret;

    /**
     * The private parts while the date is being typed, -1 where nothing is known.
     */
    protected int py, pm, pd, ph, pmi;

    protected boolean pisam = true;

    protected boolean privdate, privtime;

    /**
     * States selected after the day, the month and the year are complete.
     */
    protected int afterdaystate, aftermonthstate, afteryearstate;

    protected Controllable myco;

    protected Toolkit tk = Toolkit.getDefaultToolkit();

    private String controllableobject;

    private boolean deleteable = false;

    private boolean electricyearmode = false;

    private int calendarpopupposition = 2;

    /**
     * The separator after each part in the order of the field (date parts, hour, minute), '\0'
     * where none follows.
     */
    private String separators;

    // keys typed since the part was selected at runstart, the private parts then, the state and date after them
    private final StringBuilder run = new StringBuilder();
    private int[] runparts;
    private int runstart, runstate;
    private XDate rundate;
    private boolean sepentry, replaying, minuteended;

    public DateField() {
        initLocalization();
        setFocusable(true);
        addKeyListener(this);
        addFocusListener(this);
        setInitState();
        updateUI();
    }

    /**
     * Read order, 12 hour mode and the follow-up states from the bundle of the default locale.
     */
    protected void initLocalization() {
        rb = RB.getBundle(this);
        dateformat = RB.getString(rb, "dateformat").toUpperCase();
        if (dateformat.length() < 3 || dateformat.indexOf('D') < 0 || dateformat.indexOf('M') < 0 || dateformat.indexOf('Y') < 0) {
            dateformat = "DMY";
        }
        ampmmode = Boolean.parseBoolean(RB.getString(rb, "ampmmode"));
        afterdaystate = followerOf('D');
        aftermonthstate = followerOf('M');
        afteryearstate = followerOf('Y');
        separators = sep("indatesep") + sep("indatesep") + sep("datetimesep") + sep("intimesep")
                + (ampmmode ? sep("ampmsep") : "\0");
    }

    // first character of a separator of the bundle, where an S stands for a space
    private String sep(String key) {
        return RB.getString(rb, key).replace('S', ' ').substring(0, 1);
    }

    // selection state of the part after the given one; 12 (the hour) after the last date part
    private int followerOf(char part) {
        int i = dateformat.indexOf(part);
        return i >= 2 ? 12 : selectionStateOf(dateformat.charAt(i + 1));
    }

    private int selectionStateOf(char part) {
        switch (part) {
            case 'D':
                return 1;
            case 'M':
                return 4;
            default:
                return getYearMode() == YearMode.MANUAL ? 8 : 7;
        }
    }

    @Override
    public void updateUI() {
        setUI(UIManager.getUI(this));
    }

    public void setUI(DateFieldUI ui) {
        super.setUI(ui);
    }

    @Override
    public String getUIClassID() {
        // subclasses may register a delegate under their own name
        String own = getClass().getName() + "UI";
        return UIManager.get(own) != null ? own : uiClassID;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (isEnabled()) {
            processKeyPressed(e.getKeyCode());
            repaint();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (isEnabled() && c != '\0' && separators.indexOf(c) >= 0) {
            typeKey(c);
            repaint();
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        showcaret = true;
        repaint();
    }

    /**
     * A permanent focus loss makes the typed parts the date.
     */
    @Override
    public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            toPubDate(true, true);
        }
        showcaret = false;
        repaint();
    }

    // ---- public interface

    /**
     * @return the date, null if there is none.
     */
    public XDate getDate() {
        return adate;
    }

    /**
     * @return the public date, also while other parts are being typed.
     */
    public XDate getUnfilteredDate() {
        return adate;
    }

    public void setDate(XDate d) {
        setDate(d, false);
    }

    /**
     * @param d the new date, null for none.
     * @param control true to pass the date on to the Controllable.
     */
    public void setDate(XDate d, boolean control) {
        XDate old = adate;
        adate = d;
        privdate = false;
        privtime = false;
        if (state != 0 && !isSelectionState(state)) {
            setInitState();
        }
        if (control) {
            controlControllable();
        }
        firePropertyChange("date", old, d);
        repaint();
    }

    /**
     * Remove the date.
     */
    public void invaliDate() {
        setDate(null);
        setInitState();
    }

    public boolean isValiDate() {
        return adate != null;
    }

    /**
     * @param b true if the Delete key may remove the date.
     */
    public void setDeleteable(boolean b) {
        deleteable = b;
    }

    public boolean isAMPMMode() {
        return ampmmode;
    }

    public void setElectricYearMode(boolean b) {
        electricyearmode = b;
        initLocalization();
        if (state == 7 || state == 8) {
            state = selectionStateOf('Y');
        }
    }

    public boolean getElectricYearMode() {
        return electricyearmode;
    }

    public YearMode getYearMode() {
        return electricyearmode ? YearMode.ELECTRIC : YearMode.MANUAL;
    }

    /**
     * @param pos where the calendar pops up: 8 above the field, anything else below it.
     */
    public void setCalendarPopupPosition(int pos) {
        calendarpopupposition = pos;
    }

    /**
     * @param key the key the date is kept under in the Controllable.
     */
    public void setControllableObject(String key) {
        controllableobject = key;
    }

    @Override
    public void setControllable(Controllable c) {
        if (myco != null) {
            myco.deleteObserver(this);
        }
        myco = c;
        if (myco != null) {
            myco.addObserver(this);
            if (controllableobject != null && myco.get(controllableobject) instanceof XDate) {
                setDate((XDate) myco.get(controllableobject));
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o == myco && controllableobject != null && myco.hasChanged(controllableobject)) {
            Object d = myco.get(controllableobject);
            if (d == null || d instanceof XDate) {
                if (d == null ? adate != null : !d.equals(adate)) {
                    setDate((XDate) d);
                }
            }
        }
    }

    /**
     * Pass the date to the Controllable and tell its observers.
     */
    protected void controlControllable() {
        if (myco != null && controllableobject != null) {
            myco.put(controllableobject, adate);
            myco.notifyObservers();
        }
        repaint();
    }

    // ---- state machine, also used by the UI delegate

    public int getState() {
        return state;
    }

    public void setState(int s) {
        state = s;
        run.setLength(0);
    }

    public boolean isShowCaret() {
        return showcaret;
    }

    public boolean isPrivDate() {
        return privdate;
    }

    public boolean isPrivTime() {
        return privtime;
    }

    public int getPrivDay() {
        return pd;
    }

    public int getPrivMonth() {
        return pm;
    }

    public int getPrivYear() {
        return py;
    }

    public int getPrivHour() {
        return ph;
    }

    public int getPrivMinute() {
        return pmi;
    }

    public boolean getPrivIsAM() {
        return pisam;
    }

    private static boolean isSelectionState(int s) {
        return s == 1 || s == 4 || s == 7 || s == 8 || s == 12 || s == 17 || s == 19;
    }

    /**
     * Select the first date part.
     */
    public void setInitState() {
        state = selectionStateOf(dateformat.charAt(0));
    }

    // copy the public date into the private parts, before typing
    private void toPrivDate() {
        if (privdate || privtime) {
            return;
        }
        if (adate != null) {
            pd = adate.getDay();
            pm = adate.getMonth();
            py = adate.getYear();
            ph = adate.getHour();
            pmi = adate.getMinute();
            pisam = ph < 12;
            if (ampmmode) {
                ph = ph % 12 == 0 ? 12 : ph % 12;
            }
        } else {
            pd = pm = py = ph = pmi = -1;
            pisam = true;
        }
        privdate = true;
        privtime = true;
    }

    /**
     * Make the private parts the public date.
     *
     * @param date take the private date parts.
     * @param time take the private time parts.
     * @return false if the parts give no possible date (then the parts are kept and the field
     * beeps); true otherwise.
     */
    public boolean toPubDate(boolean date, boolean time) {
        if (!privdate && !privtime) {
            return true;
        }
        int y = adate != null ? adate.getYear() : -1, m = adate != null ? adate.getMonth() : -1,
                d = adate != null ? adate.getDay() : -1;
        int h = adate != null ? adate.getHour() : 0, mi = adate != null ? adate.getMinute() : 0;
        if (date && privdate) {
            if (getElectricYearMode()) {
                // a two digit year that a separator did not end yet
                electrifyYear();
            }
            y = py;
            m = pm;
            d = pd;
        }
        if (time && privtime) {
            h = ph < 0 ? 0 : ph;
            mi = pmi < 0 ? 0 : pmi;
            if (ampmmode) {
                h = h % 12 + (pisam ? 0 : 12);
            }
        }
        if (y < 0 && m < 0 && d < 0) {
            // nothing typed: no date
            privdate = privtime = false;
            if (adate != null) {
                setDate(null, true);
            }
            return true;
        }
        XDate nd;
        try {
            if (y < 1600 || m < 0 || d < 0) {
                throw new NumberFormatException("incomplete date or a year XDate cannot show");
            }
            nd = XDate.create(y, m, d, h, mi, 0);
        } catch (RuntimeException e) {
            tk.beep();
            return false;
        }
        if (date) {
            privdate = false;
        }
        if (time) {
            privtime = false;
        }
        XDate old = adate;
        adate = nd;
        firePropertyChange("date", old, nd);
        controlControllable();
        return true;
    }

    /**
     * Complete a two digit year to the year nearest to today ending in these digits.
     */
    protected void electrifyYear() {
        if (privdate && py >= 0 && py < 100) {
            int now = XDate.create().getYear();
            int y = now - now % 100 + py;
            if (y > now + 50) {
                y -= 100;
            } else if (y <= now - 50) {
                y += 100;
            }
            py = y;
        }
    }

    /**
     * Select the given state after a date part is complete.
     */
    protected void processDateRight(int newstate) {
        if (getElectricYearMode()) {
            electrifyYear();
        }
        state = newstate;
    }

    /**
     * Handle a key code; digits, Backspace, Delete, Enter and A/P are known here.
     */
    protected void processKeyPressed(int keycode) {
        if (keycode >= KeyEvent.VK_0 && keycode <= KeyEvent.VK_9) {
            processDigit(keycode - KeyEvent.VK_0);
        } else if (keycode >= KeyEvent.VK_NUMPAD0 && keycode <= KeyEvent.VK_NUMPAD9) {
            processDigit(keycode - KeyEvent.VK_NUMPAD0);
        } else {
            switch (keycode) {
                case KeyEvent.VK_BACK_SPACE:
                    processBackspace();
                    break;
                case KeyEvent.VK_DELETE:
                    processDelete();
                    break;
                case KeyEvent.VK_ENTER:
                    toPubDate(true, true);
                    break;
                case KeyEvent.VK_A:
                    processAMPM(true, false);
                    break;
                case KeyEvent.VK_P:
                    processAMPM(false, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Type a digit into the current part.
     */
    protected void processDigit(int digit) {
        typeKey((char) ('0' + digit));
    }

    private void enterDigit(int digit) {
        if (state == 0) {
            setInitState();
        }
        toPrivDate();
        minuteended = false;
        switch (state) {
            case 1:
                pd = digit;
                if (digit > 3) {
                    processDateRight(afterdaystate);
                } else {
                    state = 2;
                }
                break;
            case 2:
            case 3:
                pd = pd * 10 + digit;
                processDateRight(afterdaystate);
                break;
            case 4:
                pm = digit;
                if (digit > 1) {
                    processDateRight(aftermonthstate);
                } else {
                    state = 5;
                }
                break;
            case 5:
            case 6:
                pm = pm * 10 + digit;
                processDateRight(aftermonthstate);
                break;
            case 7:
                // two digit year (11: one digit to go), up to four when typed with separators
                py = digit;
                state = sepentry ? 9 : 11;
                break;
            case 8:
                py = digit;
                state = 9;
                break;
            case 9:
            case 10:
                py = py * 10 + digit;
                state++;
                break;
            case 11:
                py = py * 10 + digit;
                processDateRight(afteryearstate);
                break;
            case 12:
                ph = digit;
                if (digit > (ampmmode ? 1 : 2)) {
                    state = 17;
                } else {
                    state = 13;
                }
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                ph = ph * 10 + digit;
                state = 17;
                break;
            case 17:
                pmi = digit;
                if (digit > 5) {
                    minutesComplete();
                } else {
                    state = 18;
                }
                break;
            case 18:
                pmi = pmi * 10 + digit;
                minutesComplete();
                break;
            default:
                if (!replaying) {
                    tk.beep();
                }
        }
    }

    private void minutesComplete() {
        state = ampmmode ? 19 : 17;
        minuteended = true;
        if (!ampmmode && !replaying) {
            toPubDate(true, true);
            // a run begun on the minute goes on: its keys may be a date typed from there
            if (partOf(runstart) != 4) {
                run.setLength(0);
            }
        }
    }

    /**
     * A digit or separator typed: kept with the keys typed since the part was selected (a new run
     * begins when the state or the date was changed otherwise, or the run took the date), then
     * processed.
     */
    private void typeKey(char c) {
        if (run.length() == 0 || state != runstate || adate != rundate) {
            if (state == 0) {
                setInitState();
            }
            toPrivDate();
            run.setLength(0);
            runparts = new int[] {pd, pm, py, ph, pmi};
            runstart = state;
            sepentry = minuteended = false;
        }
        run.append(c);
        if (c >= '0' && c <= '9') {
            enterDigit(c - '0');
        } else if (!processSeparator(c) && !replayWhereSeparatorsFit()) {
            run.setLength(run.length() - 1);
            replay(runstart);
            tk.beep();
        }
        runstate = state;
        rundate = adate;
    }

    /**
     * A separator ends the part typed into, or is the one after the part just completed.
     *
     * @return false if it cannot follow that part.
     */
    private boolean processSeparator(char c) {
        sepentry = true;
        int part = partOf(state);
        boolean typing = !isSelectionState(state);
        int ended = typing ? part : minuteended ? 4 : part - 1;
        minuteended = false;
        if (ended < 0 || ended >= separators.length() || separators.charAt(ended) != c) {
            return false;
        }
        if (typing) {
            if (part < 3) {
                processDateRight(followerOf(dateformat.charAt(part)));
            } else if (part == 3) {
                state = 17;
            } else {
                minutesComplete();
            }
        }
        return true;
    }

    // index of the part of a state in the order of the field: date parts 0-2, hour 3, minute 4, am/pm 5
    private int partOf(int s) {
        return s >= 19 ? 5 : s >= 17 ? 4 : s >= 12 ? 3 : dateformat.indexOf(s >= 7 ? 'Y' : s >= 4 ? 'M' : 'D');
    }

    // read the run from the first part (in the order of the field) where all its separators fit
    private boolean replayWhereSeparatorsFit() {
        for (int i = 0; i < 5; i++) {
            int start = i < 3 ? selectionStateOf(dateformat.charAt(i)) : i == 3 ? 12 : 17;
            if (replay(start)) {
                runstart = start;
                return true;
            }
        }
        return false;
    }

    // the parts as the run began, then the run's keys from the given state; false at a misfit separator
    private boolean replay(int start) {
        pd = runparts[0];
        pm = runparts[1];
        py = runparts[2];
        ph = runparts[3];
        pmi = runparts[4];
        privdate = privtime = true;
        state = start;
        sepentry = minuteended = false;
        replaying = true;
        try {
            for (int i = 0; i < run.length(); i++) {
                char c = run.charAt(i);
                if (c >= '0' && c <= '9') {
                    enterDigit(c - '0');
                } else if (!processSeparator(c)) {
                    return false;
                }
            }
            return true;
        } finally {
            replaying = false;
        }
    }

    /**
     * Set or toggle am/pm.
     *
     * @param am true for am, false for pm (if not toggling).
     * @param toggle true to switch between am and pm.
     */
    protected void processAMPM(boolean am, boolean toggle) {
        if (!ampmmode) {
            return;
        }
        toPrivDate();
        pisam = toggle ? !pisam : am;
        toPubDate(true, true);
    }

    /**
     * Remove the digits of the current part.
     */
    protected void processBackspace() {
        toPrivDate();
        switch (state) {
            case 1:
            case 2:
            case 3:
                pd = -1;
                state = 1;
                break;
            case 4:
            case 5:
            case 6:
                pm = -1;
                state = 4;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                py = -1;
                state = selectionStateOf('Y');
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                ph = -1;
                state = 12;
                break;
            case 17:
            case 18:
                pmi = -1;
                state = 17;
                break;
            default:
                tk.beep();
        }
    }

    /**
     * Remove the date if the field is deleteable, else beep.
     */
    protected void processDelete() {
        if (deleteable) {
            privdate = privtime = false;
            setDate(null, true);
            setInitState();
        } else {
            tk.beep();
        }
    }

    /**
     * Show a month calendar next to the field; a click on a day sets the date, keeping the time.
     */
    public void showCalendarPopup() {
        if (!isEnabled() || !isShowing()) {
            return;
        }
        toPubDate(true, true);
        final JPopupMenu popup = new JPopupMenu();
        final XDate base = adate != null ? adate : XDate.create();
        final int[] ym = {base.getYear(), base.getMonth()};
        final JPanel panel = new JPanel(new BorderLayout());
        final JLabel title = new JLabel("", SwingConstants.CENTER);
        final JPanel days = new JPanel(new GridLayout(0, 7));
        JButton prev = new JButton("<"), next = new JButton(">");
        prev.setMargin(new Insets(0, 2, 0, 2));
        next.setMargin(new Insets(0, 2, 0, 2));
        JPanel head = new JPanel(new BorderLayout());
        head.add(prev, BorderLayout.WEST);
        head.add(title, BorderLayout.CENTER);
        head.add(next, BorderLayout.EAST);
        panel.add(head, BorderLayout.NORTH);
        panel.add(days, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        final Runnable fill = new Runnable() {
            @Override
            public void run() {
                days.removeAll();
                title.setText(ym[1] + " / " + ym[0]);
                XDate first = XDate.create(ym[0], ym[1], 1, 0, 0, 0);
                String[] wd = XDate.allDaysOfWeek(true);
                for (String w : wd) {
                    days.add(new JLabel(w, SwingConstants.CENTER));
                }
                int offset = 0;
                while (!first.dayOfWeek(true).equals(wd[offset])) {
                    offset++;
                }
                for (int i = 0; i < offset; i++) {
                    days.add(new JLabel());
                }
                for (int d = 1; d <= 31; d++) {
                    final int day = d;
                    try {
                        XDate.create(ym[0], ym[1], d, 0, 0, 0);
                    } catch (RuntimeException e) {
                        break;
                    }
                    JButton b = new JButton(Integer.toString(d));
                    b.setMargin(new Insets(0, 1, 0, 1));
                    b.addActionListener(e -> {
                        popup.setVisible(false);
                        XDate t = adate;
                        setDate(XDate.create(ym[0], ym[1], day, t != null ? t.getHour() : 0, t != null ? t.getMinute() : 0, 0), true);
                    });
                    days.add(b);
                }
                popup.pack();
                days.revalidate();
                days.repaint();
            }
        };
        prev.addActionListener(e -> {
            if (--ym[1] < 1) {
                ym[1] = 12;
                ym[0]--;
            }
            fill.run();
        });
        next.addActionListener(e -> {
            if (++ym[1] > 12) {
                ym[1] = 1;
                ym[0]++;
            }
            fill.run();
        });
        popup.add(panel);
        fill.run();
        int y = calendarpopupposition == 8 ? -popup.getPreferredSize().height : getHeight();
        popup.show(this, 0, y);
    }
}
