/*
 * Paints a horizontal time axis for a TimeLine component and lets the user drag on it. The top
 * rows hold date and time labels with vertical tick lines. The band between highline and midline
 * shows other bookings, optionally one row per pool resource. The band between midline and lowline
 * shows the component's own booking. prepareDrawingPoints derives the pixel-per-second scale from
 * the current width and the shown interval, and both paint and the drag handlers depend on that
 * scale. mousePressed picks a drag mode from the hit zone, mouseDragged moves the shown interval
 * or the booking, and mouseReleased calls the matching timeline method and resets the mode. paint
 * records hover rectangles that mouseMoved searches to set tooltip text.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.pool.AllocationModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * UI for Component TimeLine.
 */
public class BasicTimeLineUI extends TimeLineUI implements MouseListener, MouseMotionListener, ComponentListener {

    /**
     * Set by installUI and cleared by uninstallUI; almost every method dereferences it without a
     * null check.
     */
    private TimeLine timeline; // welche Komponente
    private int labelheight = 0; // Hoehe der Uhrzeitlabels in Pixel
    /**
     * Computed in initFont; it drives the minimum and preferred widths and the minimum time
     * spacing tll between tick labels.
     */
    private int timelabellength = 0; // Minimale Laenge der Uhhreitlabels in
    // Pixel
    private XDate tll = null; // Elementintervall, das mindestens timelabellength
    // braucht
    private int datey; // y-Position der Datumsanzeige
    /**
     * Baseline of the time labels; mousePressed also uses it as the limit of the label zone that
     * drags the shown interval.
     */
    private int timey; // y-Position der Uhrzeitanzeige
    /**
     * Top of the other-bookings band; pool rows start at this y.
     */
    private int highline; // obere horizontale Linie
    private int midline; // mittlere horizontale Linie (fuer Booking)
    private int lowline; // untere horizontale Linie (fuer Booking)
    private int myheight = 0; // Gesamthoehe der Komponente in Pixel
    /**
     * Updated only in paint when the own booking is visible, so hit tests in mousePressed use the
     * pixel edges from the last paint.
     */
    private int startbookingx; // x-Anfang der Bookingzeit in Pixel absolut
    private int endbookingx; // x-Ende der Bookingzeit in Pixel absolut
    /**
     * Stays 0 until prepareDrawingPoints runs with a positive width; secperpix is its reciprocal.
     */
    private double pixpersec = 0; // Pixel/Sekunde
    private double secperpix = 0; // Sekunden/Pixel
    /**
     * Raw event x; mousePressed compares it against the booking edge pixels.
     */
    private int dragstartx = 0; // Startposition in Pixeln fuer drag-Operationen
    private int dragmode = DRAGNONE; // Modus fuer den Umgang mit einem
    // drag-Ereignis
    private XDate anystart = XDate.now(); // temporaere Intervallgrenze
    private XDate anyend = anystart; // temporaere Intervallgrenze
    private XDate anylength = anystart; // temporaere Intervallgroesse
    /**
     * Snapshot taken at press time of either the shown interval start or the booking start; each
     * drag event offsets from this snapshot, so offsets do not accumulate.
     */
    private XDate dragitemstart = anystart; // zum Stich des Zeitintervalls
    // bzw. der Buchungszeit
    private XDate showstart = anystart; // zum Stich des Zeitintervalls der
    // Buchungszeit
    private XDate dragitemend = anystart; // zum Stich der Buchungszeit
    /**
     * Null until computed or when getPoints threw a NullPointerException; paint draws no grid or
     * labels while it is null.
     */
    private List<XDate> drawingpoints; // die Zeitintervallgrenzen, zu denen
    // markiert zu zeichnen ist.
    private int[] poollines; // die vertikale Pixelposition der Poolzeilen (so
    // viele, wie Elemente im AllocationModel)
    private FontMetrics fontmetrics; // Metrik fuer passende Schriftgroesse
    private Color inactforecol; // inaktive Vordergrundfarbe
    private ResourceBundle rb; // zugehoerige ResourceBundle
    /**
     * Rebuilt by every paintOtherBookings call and searched by mouseMoved; coordinates exclude the
     * insets.
     */
    private final Set<ToolTipDataStorage> tooltips = new HashSet<>();
    // Modus fuers Verschieben von Zeitintervall oder Buchungszeit
    private final static int DRAGNONE = 0; // keine Aktion
    private final static int DRAGTIME = 1; // Zeitintervall verschieben
    private final static int DRAGBOOKING = 2; // Buchungszeit verschieben
    private final static int DRAGSTARTBOOKING = 3; // Anfang der Buchungszeit
    // verschieben
    private final static int DRAGENDBOOKING = 4; // Ende der Buchungszeit
    // verschieben
    private final static int DRAGCATCHAREA = 2; // Trefferbereich fuer Drag
    // Objekte

    private static final java.awt.Color abocolor = new java.awt.Color(90, 90, 255); // TODO:
    // bundle
    private static final java.awt.Color blockingabocolor = new java.awt.Color(255, 192, 128); // TODO:
    // bundle
    private static final int minpoollineheight = 4;

    /**
     * Hover area of one painted booking in inset-free coordinates; the tooltip text is built
     * lazily on the first getToolTip call and then cached.
     */
    private class ToolTipDataStorage extends Rectangle {

        private String tooltip;
        private final Booking booking;

        public ToolTipDataStorage(int x, int y, int w, int h, Booking b) {
            super(x, y, w, h);

            booking = b;
        }

        public String getToolTip() {
            // New instances are created on every repaint of the band, so this cache lasts only
            // until the next paint.
            if (tooltip == null) {
                MemberObject mo = booking.getMemberObject();
                // Without a member object the template gets only start and end; otherwise the
                // member's formatted value and the name, prename first, are added.
                if (mo == null) {
                    tooltip = MF.format(
                            RB.getString(rb, "tooltip.rangetmpl"),
                            booking.getStart().getI18NDate(true),
                            booking.getEnd().getI18NDate(true));
                }
                else {
                    tooltip = MF.format(
                            RB.getString(rb, "tooltip.rangeandmembertmpl"),
                            booking.getStart().getI18NDate(true),
                            booking.getEnd().getI18NDate(true),
                            mo.formatted(),
                            NameUtilities.combineNameAndPrename(NameUtilities.Order.BYPRENAME,
                                    booking.getMemberName(),
                                    booking.getMemberPrename()));
                }
            }
            return tooltip;
        }
    }

    public BasicTimeLineUI() {
    }

    /**
     * Create UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicTimeLineUI();
    }

    /**
     * Install the under ui to comp
     */
    @Override
    public void installUI(JComponent c) {
        // The cast fails with ClassCastException for any other component. rb must be set before
        // initFont, which reads the width template from it.
        timeline = (TimeLine) c;
        rb = timeline.getRB();
        c.addMouseListener(this);
        c.addMouseMotionListener(this);
        c.addComponentListener(this);
        LookAndFeel.installColorsAndFont(timeline,
                "TimeLine.background",
                "TimeLine.foreground",
                "TimeLine.font");
        // Used only for the inactive drawing in paint; it may be null if the key is undefined.
        inactforecol = (Color) UIManager.get("TimeLine.inactiveForeground");
        // Runs after the font is installed because it measures the component's font; it also
        // computes the vertical layout, so sizes are valid before the first layout pass.
        initFont();
        // Registration lets Swing show the text that mouseMoved sets with setToolTipText.
        ToolTipManager.sharedInstance().registerComponent(timeline);
    }

    /**
     * Uninstall the UI from comp
     */
    @Override
    public void uninstallUI(JComponent c) {
        // Removes the three listeners that installUI added.
        c.removeComponentListener(this);
        c.removeMouseMotionListener(this);
        c.removeMouseListener(this);
        timeline = null;
    }

    /**
     * Familie, Style, Size
     */
    private void initFont() {
        //
        fontmetrics = timeline.getFontMetrics(timeline.getFont());
        // Every vertical position derives from labelheight. timelabellength is the template width
        // plus a quarter: a 40-pixel template gives 50.
        labelheight = fontmetrics.getHeight();
        timelabellength = fontmetrics.stringWidth(rb.getString("timewidthtemplate")) * 5 / 4; // Dunkelziffer:
        // nicht
        // quadratisch,
        // vielleicht
        // nicht
        // genau
        // mittig
        //
        initVerticalPositions();
    }

    /**
     * Lays out the rows top to bottom. Example with date shown and labelheight 16: datey 16,
     * myheight 7*16/2+6 = 62, timey 32, highline 34, lowline 61, midline (34+61)/2 = 47. With 3
     * pool elements, perpool = 13/3 = 4, which is not below the minimum, so rows start at 34, 38
     * and 42.
     */
    private void initVerticalPositions() {
        //
        poollines = new int[timeline.isShowPoolInfo() && (timeline.getAllocationModel() != null) ? timeline.getAllocationModel().getElementCount() : 0];
        //
        if (timeline.isShowDate()) {
            datey = labelheight;
            myheight = 7 * labelheight / 2 + 6; // TODO: evtl. bundle
        }
        else {
            datey = 0;
            myheight = 5 * labelheight / 2 + 6; // TODO: evtl. bundle
        }

        timey = datey + labelheight;
        this.highline = timey + 2;
        lowline = myheight - 1;
        midline = (this.highline + lowline) / 2;

        // Pool
        if (poollines.length > 0) {
            // Integer division; leftover pixels go to the last row, which extends down to midline.
            int perpool = (midline - this.highline) / poollines.length;
            if (perpool < minpoollineheight) {
                perpool = minpoollineheight;
                // Grows the component so each row gets the minimum height. Example: 5 elements in
                // 13 pixels gives perpool 2, raised to 4, and enlarge = 20 - 13 = 7, so myheight
                // becomes 69, midline 54 and lowline 68. The booking band keeps its height.
                int enlarge = perpool * poollines.length - (midline - this.highline);
                myheight += enlarge;
                midline += enlarge;
                lowline += enlarge;
            }
            int y = this.highline;
            for (int i = 0; i < poollines.length; i++) {
                poollines[i] = y;
                y += perpool;
            }
        }
    }

    /**
     * Minimale Groesse
     */
    @Override
    public Dimension getMinimumSize(JComponent c) {
        // The minimum leaves room for two time labels and the preferred size for five. The height
        // is always myheight, so layouts cannot stretch the component vertically.
        return new Dimension(2 * timelabellength, myheight);
    }

    /**
     * Bevorzugte Groesse
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        return new Dimension(5 * timelabellength, myheight);
    }

    /**
     * Maximale Groesse
     */
    @Override
    public Dimension getMaximumSize(JComponent c) {
        // Width is unbounded but height stays fixed at the computed layout height.
        return new Dimension(Integer.MAX_VALUE, myheight);
    }

    /**
     * Maustaste wird geklickt
     */
    @Override
    public void mousePressed(MouseEvent e) {
        //
        if (timeline.isShowable() == false) {
            // On a timeline that is not showable no drag starts and dragmode is left unchanged.
            return; // ================>
        }
        //
        int y = e.getY() - timeline.getInsets().top;
        dragstartx = e.getX(); // x-Position im Ereignis [0, xneu]
        // A press at or above the time baseline drags the shown interval. prepareDrawingPoints
        // first refreshes secperpix for the current width.
        if (y <= timey) {
            dragmode = DRAGTIME; // Zeit- d.h. Intervallverschiebung
            //
            prepareDrawingPoints(); // fuer Drawing Performance
            //
            dragitemstart = timeline.getShowStart();
            dragitemend = timeline.getShowEnd();
            //
            timeline.setDragging(true);
        }
        else {
            // TODO: ev. bundle
            if ((y > midline) && (y < lowline)) // In der BookingZone
            {
                // Only presses strictly inside the own-booking band, with a valid booking, can
                // start a booking drag.
                if (timeline.isValidBooking()) {
                    // The start edge is tested first, so when both edges lie within the catch area
                    // the start edge wins unless enlargeOnly is set. With enlargeOnly only the end
                    // edge can be dragged.
                    if ((Math.abs(dragstartx - startbookingx) < DRAGCATCHAREA) && (timeline.isEnlargeOnly() == false)) {
                        dragmode = DRAGSTARTBOOKING;
                    }
                    else if (Math.abs(dragstartx - endbookingx) < DRAGCATCHAREA) // Nicht
                    // nach
                    // enlargeOnly
                    // pr\u00fcfen -
                    // w\u00e4re nicht
                    // einzuhalten
                    {
                        dragmode = DRAGENDBOOKING;
                    }
                    else if ((dragstartx > startbookingx) && (dragstartx < endbookingx) && (timeline.isEnlargeOnly() == false)) {
                        dragmode = DRAGBOOKING;
                    }
                    //
                    if (dragmode != DRAGNONE) {
                        // Reached only when a booking mode was chosen; a press elsewhere in the
                        // band starts nothing. anylength keeps the booking's duration for
                        // DRAGBOOKING, and showstart anchors the absolute edge drags.
                        dragitemstart = timeline.getBookStart();
                        dragitemend = timeline.getBookEnd();
                        anylength = XDate.independent(dragitemstart).distance(dragitemend);
                        //
                        showstart = timeline.getShowStart();
                        //
                        timeline.setDragging(true);
                    }
                }
            }
        }
    }

    /**
     * Maustaste wird losgelassen
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // The mode that was active during the drag decides which timeline call finishes it.
        if (dragmode == DRAGTIME) {
            timeline.distribShowintv();
        }
        if (dragmode == DRAGSTARTBOOKING || dragmode == DRAGENDBOOKING || dragmode == DRAGBOOKING) {
            timeline.getBookIntv();
        }
        // Resetting the mode makes later drag events ignored until the next press.
        dragmode = DRAGNONE;
        //
        timeline.setDragging(false);
        //
        timeline.repaint();
    }

    /**
     * Maustaset wird gedrueckt
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Maus kommt in Raum der Komponente
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Maus verlaesst Raum der Komponenet
     */
    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Maustaste wird gedrueckt geschoben
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        // A NullPointerException during any step ends the drag by resetting the mode; the
        // following release still clears the dragging flag.
        try {
            int x = e.getX();

            switch (dragmode) {
                // The offset is (dragstartx - x) * secperpix, truncated. Dragging right gives a
                // negative offset, so the content follows the mouse. Example: secperpix 36 and 10
                // pixels to the right gives -360 s, shifting both bounds 6 minutes earlier.
                case DRAGTIME:
                    //
                    int delta = (Double.valueOf((dragstartx - x) * secperpix)).intValue();
                    anystart = dragitemstart.builder().addSeconds(delta).build();
                    anyend = dragitemend.builder().addSeconds(delta).build();
                    timeline.setInterval(anystart, anyend);
                    // Tick points are recomputed for the new interval without the label-spacing
                    // argument used by prepareDrawingPoints.
                    drawingpoints = timeline.getBPSeq().getPoints(timeline.getShowStart(), timeline.getShowEnd());
                    //
                    timeline.repaint();
                    break; // ================>

                // The offset has the opposite sign, so the booking moves with the mouse. The start
                // snaps via thisOrNextEarlier, and if the snapped start equals the current one
                // nothing is set or repainted. The end is the snapped start plus the stored
                // duration, then snapped again.
                case DRAGBOOKING:
                    // TODO: feineres Zeitmanagement erlauben, wenn Maus
                    // nur minimal verschoben

                    delta = (Double.valueOf((x - dragstartx) * secperpix)).intValue();
                    anystart = dragitemstart.builder().addSeconds(delta).build();
                    anystart = timeline.getBookingModel().thisOrNextEarlier(anystart);
                    if (anystart.equalsXDate(timeline.getBookStart()) == false) {
                        anyend = anystart.builder().add(anylength).build();
                        anyend = timeline.getBookingModel().thisOrNextEarlier(anyend);
                        timeline.setBooking(anystart, anyend);
                        timeline.distribBooking();
                        // Maximal das Intervall neu ziechnen
                        timeline.repaint(0, midline, Integer.MAX_VALUE, lowline);
                    }

                    break; // ================>

                // An absolute position: x * secperpix seconds after the shown start taken at press
                // time. It applies only while the mouse is left of the current end pixel, so the
                // start cannot pass the end.
                case DRAGSTARTBOOKING:
                    if (x < endbookingx) {
                        delta = (Double.valueOf(x * secperpix)).intValue();
                        anystart = showstart.builder().addSeconds(delta).build();
                        anystart = timeline.getBookingModel().thisOrNextEarlier(anystart);
                        if (anystart.equalsXDate(timeline.getBookStart()) == false) {
                            timeline.setBookStart(anystart);
                            timeline.distribBooking();
                            // Maximal das Intervall neu zeichnen
                            timeline.repaint(0, midline, Integer.MAX_VALUE, lowline);
                        }
                    }
                    break; // ================>

                case DRAGENDBOOKING:
                    // Mirrors the start-edge case: it applies only right of the start pixel, and
                    // the snapped end is set only when it changed.
                    if (x > startbookingx) {
                        delta = (Double.valueOf(x * secperpix)).intValue();
                        anyend = showstart.builder().addSeconds(delta).build();
                        anyend = timeline.getBookingModel().thisOrNextEarlier(anyend);
                        if (anyend.equalsXDate(timeline.getBookEnd()) == false) {
                            timeline.setBookEnd(anyend);
                            timeline.distribBooking();
                            // Maximal das Intervall neu zeichnen
                            timeline.repaint(0, midline, Integer.MAX_VALUE, lowline);
                        }
                    }
                    break; // ================>

                // DRAGNONE: presses outside the drag zones produce no action.
                default:
            } // switch()

        } // try
        catch (NullPointerException npe) {
            dragmode = DRAGNONE;
        }
    }

    /**
     * Maus wird bewegt
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        // Both coordinates subtract the insets to match the tooltip rectangles, which are recorded
        // under paint's inset translation.
        boolean found = false;
        int x = e.getX() - timeline.getInsets().left;
        int y = e.getY() - timeline.getInsets().top;

        search:
        if (y > highline && y < midline) {
            for (ToolTipDataStorage tds : tooltips) {
                if (tds.contains(x, y)) {
                    String tooltip = tds.getToolTip();
                    timeline.setToolTipText(tooltip);
                    // The footer gets the same text and is not cleared when the mouse leaves all
                    // rectangles.
                    timeline.getFooter().setText(tooltip);
                    found = true;
                    break search;
                }
            }
        }

        if (!found) {
            // Null removes the tooltip outside booking rectangles.
            timeline.setToolTipText(null);
        }
    }

    /**
     * Komponente aendert ihre Groesse
     */
    @Override
    public void componentResized(ComponentEvent e) {
        // A new width changes the pixel scale and the tick spacing, so both are recomputed.
        prepareDrawingPoints();
    }

    /**
     * Komponente wird versteckt
     */
    @Override
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Komponente wird versetzt
     */
    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Komponente wird angezeigt
     */
    @Override
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Alle Einmaligkeiten bei der Anzeige
     */
    public void prepareDrawingPoints() {
        //
        int width = timeline.getSize().width;

        // Example: width 600 and a 6-hour shown interval of 21600 s give pixpersec 1/36 and
        // secperpix 36. With timelabellength 50, tll is 1800 s, the smallest tick spacing at which
        // labels fit. A zero-length interval makes the double division infinite instead of
        // throwing.
        if (width > 0) // Niemals durch 0 teilen
        {
            pixpersec = (Integer.valueOf(width)).doubleValue() / (timeline.getShowEndSec() - timeline.getShowStartSec());
            secperpix = 1 / pixpersec;
            //
            tll = XDate.create((Float.valueOf((float) (timelabellength * secperpix))).intValue());
            // A NullPointerException here leaves drawingpoints null, so paint skips the grid.
            try {
                drawingpoints = timeline.getBPSeq().getPoints(timeline.getShowStart(), timeline.getShowEnd(), tll);
            }
            catch (NullPointerException npe) {
                drawingpoints = null;
            }
        }
    }

    /**
     * berechnet Start- und Endpixel eines Zeitbereichs
     *
     * @param start
     * @param end
     * @return start- und Endpixel, die dazugehoeren, oder null, wenn der
     *         Bereich nicht sichtbar ist
     */
    private int[] calcStartEndPixel(XDate start, XDate end) {
        //
        long s = start.asSeconds();
        long e = end.asSeconds();

        // Clamps the range to the shown interval. Example with the interval at 0..3600 s and
        // pixpersec 0.1: range 1800..5000 becomes 1800..3600, giving pixels 180 and 360. Range
        // 3700..4000 clamps to an end of 3600, which is at or before its start, so null is
        // returned, as for any zero-length range.
        long tsst = timeline.getShowStartSec();
        long tsen = timeline.getShowEndSec();

        if (s < tsst) {
            s = tsst;
        }
        if (e > tsen) {
            e = tsen;
        }

        if ((e <= s) || (s > tsen) || (e < tsst)) {
            return null; // ================>
        }

        //
        int[] pix = new int[2];

        pix[0] = Double.valueOf((s - tsst) * pixpersec).intValue();
        pix[1] = Double.valueOf((e - tsst) * pixpersec).intValue();
        // Keeps sub-pixel ranges visible as one pixel wide.
        if ((pix[1] - pix[0]) < 1) {
            pix[1] = pix[0] + 1; // Wenigstens 1 Pixel malen
        }

        //
        return pix;
    }

    /**
     * Fills the whole band from y1 to y2 and returns the pixel span so callers can record edges or
     * hover areas; nothing is drawn when the range is out of view.
     */
    private int[] paintTimeRange(Graphics g, XDate start, XDate end, Color c, int y1, int y2) {
        //
        int[] pix = calcStartEndPixel(start, end); // int[2] w/ start, end
        // or null

        if (pix != null) {
            int l = pix[1] - pix[0];

            //
            g.setColor(c);
            g.fillRect(pix[0], y1, l, y2 - y1);
            //
        }
        return pix;
    }

    /**
     * When check is true, the allocation is drawn in one band. Otherwise raw bookings are drawn,
     * and each distinct getRealBookee value gets its own pool row in order of first appearance. In
     * both cases two passes run: bookings whose state is in before are drawn first, then all
     * others on top. State 3230 is never drawn.
     */
    private void paintOtherBookings(boolean check, Graphics g, boolean tooltip) {

        // Cleared before the null-model return, so stale hover areas disappear when there is no
        // model.
        tooltips.clear();

        //
        AllocationModel alm = timeline.getAllocationModel();
        if (alm == null) {
            return; // =================>
        }
        java.util.Set<Booking> bookings;

        ///
        int poolindx = 0;
        Map<Integer, Integer> resource2linenumber = new HashMap<>();

        // 2 Durchgaenge: zunaechst die Buchungen mit den Zustaenden aus
        // "before" malen, danach alle uebrigen

        /**
         *************** Deneys - evtl. deprecated
         */
        bookings = check == true ? alm.getAllocation() : alm.getRawBookings(timeline.isForBlocking());
        int ylinetop = highline, ylinebottom = midline;
        // Membership in this set decides which pass draws a booking.
        QuickIntArray before = new QuickIntArray(true, true, 3210, 3260);

        for (int which = 0; which < 2; which++) {
            for (Booking bo : bookings) {
                try {
                    if (bo.getState() != 3230) {

                        if ((which == 0 && before.contains(bo.getState()))
                                || (which == 1 && !before.contains(bo.getState()))) {
                            // mehrere Zeilen am Pool?
                            if (!check) {
                                // In row mode bookings with a negative bookee are skipped
                                // entirely.
                                if (bo.getRealBookee() < 0) {
                                    continue; // falsche Buchungsbedeutung
                                }

                                Integer ilindx = resource2linenumber.get(bo.getRealBookee());
                                if (ilindx == null) {
                                    ilindx = poolindx++;
                                    resource2linenumber.put(bo.getRealBookee(), ilindx);
                                }
                                ylinetop = poollines[ilindx];
                                // A row ends at the next row's top; the last row ends at midline.
                                ylinebottom = (ilindx + 1) < poollines.length ? poollines[ilindx + 1] : midline;
                            }

                            int[] pixels = paintTimeRange(g, bo.getStart(), bo.getEnd(), getColorForBookingState(bo.getState()), ylinetop, ylinebottom);

                            // Tooltip feststellen und speichern
                            if (pixels != null && tooltip) {
                                tooltips.add(new ToolTipDataStorage(pixels[0], ylinetop, pixels[1] - pixels[0],
                                        ylinebottom - ylinetop, bo));
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failing booking is logged and skipped while the loop continues with the
                    // rest.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps state codes to fill colors; any code not listed is drawn black.
     */
    private Color getColorForBookingState(int bookingState) {
        switch (bookingState) {
            case 3100:
            case 3105:
            case 3110:
            case 3115:
                return Color.yellow;
            case 3210:
                return Color.orange;
            case 3200:
            case 3270:
                return Color.blue;
            case 3300:
                return Color.cyan;
            case 1500:
                return Color.magenta;
            case 3250:
                return abocolor;
            case 3260:
                return blockingabocolor;
            default:
                return Color.black;
        }
    }

    /**
     * The inset translation makes all drawing use inner coordinates and is undone at the end.
     * Layout and scale are recomputed on every paint before any drawing.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // TODO: Vor paint ist immer automatisch ein translate zu machen
        // 0/0 ist der Raum der Komponente

        Insets insets = c.getInsets();
        g.translate(insets.left, insets.top);

        int usablewidth = c.getWidth() - insets.left - insets.right;
        initVerticalPositions(); // a change in the number of elements in the
        // allocation model may have to redraw the
        // lines
        try {
            if (timeline.isShowable()) {
                prepareDrawingPoints(); // fuer Drawing Performance calculating
                // some values acc. to the width of the
                // num of drawings.
                //
                // Eigene Buchungen immer im Vordergrund (daher mit check)
                //
                if (timeline.isValidBooking()) // Falls "eigene" Buchungen hat
                {
                    // Buchungszeit in Gruen, wenn moeglich (Orange bei zu
                    // langer Buchung), sonst Rot
                    int[] pix = paintTimeRange(g, timeline.getBookStart(), timeline.getBookEnd(), timeline.isPossible() ? timeline.mayBookTooLong() ? Color.orange : Color.green : Color.red, midline, lowline);
                    // A nonzero buffer duration is drawn in cyan directly after the booking end in
                    // the same band.
                    if (! timeline.getBookingBufferDuration().toDuration().isZero()) {
                        paintTimeRange(g, timeline.getBookEnd(),
                                timeline.getBookEnd().builder().add(timeline.getBookingBufferDuration()).build(),
                                Color.cyan, midline, lowline); // painting a buffer
                    }

                    // The edge pixels update only when the booking is visible; otherwise the
                    // previous values stay for hit tests.
                    if (pix != null) {
                        startbookingx = pix[0];
                        endbookingx = pix[1];
                    }
                }

                // Deneys immer dominant
                //
                Rectangle clip = g.getClipBounds(); // Check wegen performance
                // Other bookings, and with them the tooltip rectangles, are redrawn only when the
                // clip overlaps their band. Repaints limited to the booking band during drags
                // leave them unchanged.
                if ((clip.y < midline) && ((clip.y + clip.height) > highline)) {
                    paintOtherBookings(timeline.isShowPoolInfo() == false, g, true);
                }

                // Zeitlinien
                if (drawingpoints != null) {
                    // day holds the day count of the last dated tick, so a date label appears only
                    // where the day changes, starting with the first tick.
                    int day = 0;
                    int pix;
                    String s;
                    int daysm1600;

                    //
                    g.setColor(timeline.getForeground());
                    // pool lines

                    if (timeline.isShowPoolInfo() && (poollines.length > 1)) {
                        // do not draw the first pool line because it is either
                        // the high of low grid
                        for (int i = 1; i < poollines.length; i++) {
                            // The first pool row starts at highline, which is drawn anyway, so row
                            // boundaries start at index 1.
                            g.drawLine(0, poollines[i], usablewidth, poollines[i]);
                        }
                    }
                    g.drawLine(0, highline, usablewidth, highline);
                    g.drawLine(0, midline, usablewidth, midline);
                    g.drawLine(0, lowline, usablewidth, lowline);

                    for (XDate xd : drawingpoints) {
                        // Same scale as calcStartEndPixel, so ticks line up with the booking
                        // fills.
                        pix = Double.valueOf((xd.asSeconds() - timeline.getShowStartSec()) * pixpersec).intValue();
                        //
                        g.drawLine(pix, highline, pix, lowline);
                        s = xd.getHM();
                        // A label is skipped when it would extend past the right edge.
                        if ((pix + fontmetrics.stringWidth(s)) < usablewidth) {
                            g.drawString(s, pix, timey);
                        }
                        daysm1600 = xd.daysFrom1600();
                        if (timeline.isShowDate() && daysm1600 != day) {
                            day = daysm1600;
                            s = xd.getDM();
                            if ((pix + fontmetrics.stringWidth(s)) < usablewidth) {
                                g.drawString(s, pix, datey);
                            }
                        }
                    }
                }
            }
            else {
                // Das ist der Standardmodus ohne gesetzte Zeiten
                // Die einfache Timeline ohne UNterst'\u00fctzungsfunktionen

                g.setColor(inactforecol);
                // Without showable times only the three band lines are drawn, in the inactive
                // color.
                g.drawLine(0, highline, usablewidth, highline);
                g.drawLine(0, midline, usablewidth, midline);
                g.drawLine(0, lowline, usablewidth, lowline);
            } // inactive
            // timeline
        }
        catch (NullPointerException npe) {
        } // TODO: richtig abpr\u00fcfen
        // The reverse translation also runs after the caught NullPointerException, so the Graphics
        // leaves paint with its original origin.
        g.translate(- insets.left, - insets.top);
    }
}
