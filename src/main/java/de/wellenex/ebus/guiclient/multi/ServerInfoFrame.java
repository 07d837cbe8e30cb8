/*
 * Shows a small frame with one text line for the server information and one line for each access
 * system entry found in the model, kept in the bottom-right corner of the desktop. When the model
 * reports a change to "ACCESSSYS" or "SERVERINFORMATION", propertyChange starts a 300 ms one-shot
 * timer whose action, setLabels, runs createStrings, putInLabels and moveOnDesktop in that order
 * on the event thread. createStrings also tracks one disconnection alert for CIS or GACSI through
 * alertname and lastalert, raising the frame at growing intervals. When that alert ends, a second
 * timer sends the frame back after four seconds. Closing the frame unregisters it from the model
 * and stops both timers.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.AccessSystemState;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * An internal frame for displaying Data from a ServerInformation packet.
 */
public final class ServerInfoFrame extends EBuSInternalFrame implements PropertyChangeListener {

    /**
     * This IF should be added to the lower right of the desktop. Therefore the
     * desktoppane must provide its size.
     * @param model the model (assumed to be for the ServerConnection Manager)
     */
    public ServerInfoFrame(TalkingMap<String, Object> model) {
        super(model);

        // The layout is GridBagLayout so that putInLabels can stack the labels using the shared
        // relemcenterC constraints.
        contentpane = (JPanel) getContentPane();
        contentpane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentpane.setLayout(new GridBagLayout());

        // Index i of lines is shown by label i; putInLabels keeps the two lists the same length.
        lines = new ArrayList<>();
        labels = new ArrayList<>();

        addInternalFrameListener(new InternalFrameAdapter() {

            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                // Without this, the model would keep the closed frame as a listener and keep
                // refreshing it.
                mcmodel.removePropertyChangeListener(ServerInfoFrame.this);
                // Updated, there is a delay, cancel this delay.
                updater.stop();
                // Stopping backmover keeps a pending toBack from acting on the closed frame.
                backmover.stop();
            }

        });

        mcmodel.addPropertyChangeListener(this);
        // Because a Swing Timer that is already running ignores start, change events that arrive
        // while it is pending are merged into a single refresh.
        updater = new Timer(300, e -> setLabels());
        updater.setRepeats(false);
        backmover = new Timer(4000, e -> {
            // alertname is checked again when the timer fires because a new alert may have started
            // during the four seconds.
            if (alertname == null) {
                // The alert is done and it isnt active any longer :
                // Move to back.
                toBack();
            }
        });
        backmover.setRepeats(false);
        // Runs before the frame is on a desktop, so moveOnDesktop returns early here;
        // attachToDesktop does the placement.
        setLabels();
    }

    public void initDialog() {
        // Nothing to do
    }

    /**
     * Add this IF to the given desktop and show it at the correct position.
     */
    @Override
    public void attachToDesktop() {
        // The model must already hold the desktop pane under "DESKTOP" when this is called.
        JDesktopPane destop = (JDesktopPane) mcmodel.get("DESKTOP");
        destop.add(this);
        setResizable(false);
        setClosable(true);
        setMaximizable(false);
        setIconifiable(true);
        // pack comes before moveOnDesktop because the corner position is computed from the frame's
        // width and height.
        pack();
        moveOnDesktop();
        setVisible(true);
        final ComponentAdapter resizer = new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent ce) {
                moveOnDesktop();
            }

        };
        // Keeps the frame in the corner whenever the desktop is resized; the listener is removed
        // on close.
        destop.addComponentListener(resizer);
        addInternalFrameListener(new InternalFrameAdapter() {

            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                destop.removeComponentListener(resizer);
            }

        });
    }

    /**
     * Builds the text lines from the server and access system information in
     * the model and raises the frame while a connection alert is active.
     *
     * The strings are available
     * in the lines field of this class after this method completes.
     */
    protected void createStrings() {
        // lines is rebuilt from scratch, and its first entry is always the server line.
        lines.clear();
        lines.add(getServerLabel((Map<String, Object>) mcmodel.get("SERVERINFORMATION")));

        List<Map<String, Object>> asdata = (List<Map<String, Object>>) mcmodel.get("ACCESSSYS");

        if (asdata != null) {
            for (Map<String, Object> as : asdata) {
                String asname = (String) as.get("NAME");

                // Only CIS and GACSI take part in alerts; every entry, including these two, still
                // gets its label below.
                if ("CIS".equals(asname) || "GACSI".equals(asname)) {

                    // Only one system is tracked at a time: the one named in alertname, or any
                    // qualifying one when no alert is active.
                    if (alertname == null || alertname.equals(as.get("NAME"))) {
                        XDate noconn = (XDate) as.get("NOCONNTIME");
                        // An alert applies once the time without connection is at least FIRSTALERT
                        // (two minutes).
                        if (noconn != null && noconn.equalsOrLaterThan(FIRSTALERT)) {
                            backmover.stop();
                            // from not-disconned to disconned state for this AS.
                            if (alertname == null) {
                                alertname = (String) as.get("NAME");
                            }
                            // check, if lastalert is before noconn
                            if (lastalert == null) {
                                // Example: at 2:00 the frame is raised and lastalert becomes 5:00;
                                // at 5:00 the loop moves it to 10:00 and raises the frame again.
                                lastalert = ALERTINTERVAL;
                                toFront();
                            } else if (noconn.equalsOrLaterThan(lastalert)) {
                                // The loop advances in five-minute steps past the current time, so
                                // a jump from 2:00 to 12:00 sets 15:00 and raises the frame only
                                // once.
                                while (noconn.equalsOrLaterThan(lastalert)) {
                                    lastalert = lastalert.builder().
                                            add(ALERTINTERVAL).build();
                                }
                                toFront();
                            }
                        } else if (alertname != null) {
                            lastalert = null;
                            alertname = null;
                            backmover.start(); // move back to back after running for a few seconds.
                        }

                    }
                }
                String label = getASLabel(as);
                if (label != null) {
                    lines.add(label);
                }
            }
        }
    }

    protected String makeString(final Object ver, final Object addon) {
        // Expects at least three integers. For example, [2, 1, 7] with addon "rc1" gives
        // "2.1.7-rc1". Any value that is not a List gives "".
        if (ver instanceof List) {
            @SuppressWarnings("unchecked")
            final List<Integer> value = (List<Integer>) ver;
            return value.get(0) + "." + value.get(1) + "." + value.get(2) + (addon != null ? "-" + addon : "");
        }
        return "";
    }

    protected String getServerLabel(final Map<String, Object> server) {
        if (server == null) {
            // A missing server map is shown as the no-connection text instead of version details.
            return RB.getString(rb, "srvlabel.noconn");
        }
        return MF.format(RB.getString(rb,
                "srvlabel.template"),
                makeString(server.get("VERSION"), server.get("ADDON")),
                makeString(server.get("PROTOCOLVERSION"), null),
                server.get("DESCRIPTION")
        );
    }

    protected String getASLabel(final Map<String, Object> as) {
        String asname = (String) as.get("NAME");

        // CONNI is handled separately and shows only its numeric state as translated text.
        if ("CONNI".equals(asname)) {
            return MF.format(RB.getString(rb,
                    "namelabel.CONNI.tmpl"),
                    AccessSystemState.instance.numericToI18N((int) as.get("STATE")));
        }

        final String asnamel = RB.getString(rb,
                "namelabel." + asname);

        final Map<String, Object> version = (Map<String, Object>) as.get("INFO");
        final Boolean errormark = (Boolean) as.get("UNKNOWN");
        final Boolean onlyadmin = (Boolean) as.get("ADMINONLY");
        XDate noconntime = (XDate) as.get("NOCONNTIME");

        // Returning null tells createStrings to add no line for this system.
        if (version == null && (errormark == null || !errormark) && noconntime == null) {
            return null;
        } else if (version != null) {
            final String format = RB.getString(rb,
                    (onlyadmin != null && onlyadmin) ? "aslabel.adminonly.template" : "aslabel.template");
            return MF.format(format,
                    asnamel,
                    makeString(version.get("VERSION"), version.get("ADDON")),
                    makeString(version.get("PROTOCOLVERSION"), null),
                    version.get("DESCRIPTION")
            );
        }
        if (noconntime != null) {
            // only display format, no seconds
            if (noconntime.laterThan(XDate.oneminute)) {
                noconntime = noconntime.builder().setSecond(0).build();
            }

            String key;
            // Example: 3:27 becomes 3:00, which falls between two and five minutes, so the key is
            // "aslabel.alert"; 5:00 or more gives "aslabel.redalert".
            if (noconntime.equalsOrLaterThan(XDate.fiveminutes)) {
                key = "aslabel.redalert";
            } else if (noconntime.equalsOrLaterThan(XDate.twominutes)) {
                key = "aslabel.alert";
            } else {
                key = "aslabel.shortnoconntime";
            }
            return MF.format(RB.getString(rb, key),
                    asnamel,
                    noconntime.getI18NDuration()
            );

        }
        // This is reached only when UNKNOWN is true and there is neither info nor a disconnection
        // time.
        return MF.format(RB.getString(rb,
                "aslabel.unknown"),
                asnamel
        );
    }

    /**
     * Reuses existing labels by index, creates the missing ones, and removes the surplus ones;
     * pack then fits the frame to the new text.
     */
    protected void putInLabels() {

        for (int index = 0; index < lines.size(); index++) {
            if (labels.size() <= index) {
                // must create this label
                final JLabel newone = new JLabel();
                contentpane.add(newone, relemcenterC);
                labels.add(newone);
            }
            labels.get(index).setText(lines.get(index));
        }
        // Removing from the end keeps the lower indices valid while the list shrinks.
        for (int index = labels.size() - 1; index >= lines.size(); index--) {
            contentpane.remove(labels.get(index));
            labels.remove(index);
        }
        pack();
    }

    protected void setLabels() {

        // Timer actions already run on the event thread; other callers are re-posted there because
        // Swing components must only be changed on that thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> setLabels());
            return;
        }

        createStrings();
        putInLabels();
        // This runs after putInLabels so that the position uses the size set by its pack.
        moveOnDesktop();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if (!SwingUtilities.isEventDispatchThread()) {
            // The event is re-posted so that timer and label handling stay on the event thread.
            SwingUtilities.invokeLater(() -> propertyChange(evt));
            return;
        }
        if ("ACCESSSYS".equals(evt.getPropertyName())
                || "SERVERINFORMATION".equals(evt.getPropertyName())) {

            updater.start();
        }

    }

    /**
     * Place this internal frame in the bottom right corner of the desktop pane.
     */
    protected void moveOnDesktop() {
        JDesktopPane dtp = getDesktopPane();
        // Returns early while the frame has not yet been added to a desktop.
        if (dtp == null) {
            return;
        }

        Dimension size = dtp.getSize();
        // Clamping to 0 keeps a frame that is larger than the desktop at the top-left edge rather
        // than at negative coordinates.
        int x = Math.max(size.width - getWidth(), 0);
        int y = Math.max(size.height - getHeight(), 0);

        dtp.getDesktopManager().setBoundsForFrame(this, x, y, getWidth(), getHeight());
    }

    private final Timer updater, backmover;
    /**
     * alertname names the system whose alert is active, or is null when there is no alert.
     */
    private String alertname = null;
    /**
     * lastalert is the disconnection time at which the frame is next raised; it is null outside an
     * alert.
     */
    private XDate lastalert;
    private static final XDate FIRSTALERT = XDate.twominutes;
    private static final XDate ALERTINTERVAL = XDate.fiveminutes; // 5 minutes

    private final JPanel contentpane;
    protected List<String> lines;
    protected List<JLabel> labels;
    /**
     * These constraints are shared by every label that putInLabels adds.
     */
    protected static final GridBagConstraints relemcenterC = GBC.makeGBC(
            0, 1, 2, null, GridBagConstraints.CENTER, 1, 0);

}
