/*
 * Base internal frame for administering a booking's CIS device: it opens a session, receives
 * asynchronous server status messages and turns them into UI states that subclasses render. The
 * constructor takes the message handler from the model and builds a card-layout main panel with an
 * "INFO" card. initDialog opens the session and passes loadCISAccessSystemData as its callback.
 * Incoming messages go through handleFreeFloatingMessage, which keeps only those whose RESPONSEID
 * equals requestid. On the event thread, setCucmState then maps the reported status code to one of
 * the state constants and calls the abstract setState. doDefaultCloseAction unregisters the frame
 * from the message handler.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.SessionedInternalFrame;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class CISBookingAdminFrame extends SessionedInternalFrame implements FreeFloatingReceiver {

    protected final int mymessage = 5000;

    protected static final int PREPARE = 0;
    protected static final int NOCISDEVICEFOUND = 10;
    protected static final int NOCISKEYCARDFOUND = 15;
    protected static final int CISACCESSDATALOADED = 20;
    protected static final int CUCMPROGRESS = 30;
    protected static final int CUCMSUCCESS = 40;
    protected static final int CUCMERROR = 50;
    protected static final int SERVERERROR = 60;
    protected static final int ICSPROGRESS = 70;
    protected static final int ICSSUCCESS = 80;
    protected static final int EVACPROGRESS = 90;
    protected static final int EVACSUCCESS = 100;
    /**
     * Holds the REQUESTID of the last request sent and is -1 until a reply supplies one. Only
     * messages carrying the same RESPONSEID are processed.
     */
    protected int requestid = -1;
    /**
     * The error code and text are filled by the default branch of setCucmState just before it
     * switches to CUCMERROR, so setState can display them.
     */
    protected int cucmerrorcode;
    protected String cucmerrortext;
    protected Map<String, Object> booking;
    protected FreeFloatingHandler ffh;
    protected CardLayout cardlayout;
    /**
     * Current UI state. -1 matches no constant, so a setState that skips repeated states still
     * applies its first call.
     */
    protected int state = -1;
    protected int request;
    protected JLabel infolabel;
    protected JPanel mainpanel;

    public CISBookingAdminFrame(TalkingMap<String, Object> mcmodel,
                                Map<String, Object> booking) {
        super(mcmodel);
        this.booking = booking;
        // The title uses REALBOOKEENAME when the booking has that key, otherwise BOOKEENAME.
        setTitle(MF.format(RB.getString(rb, "frame.title"), this.booking.containsKey("REALBOOKEENAME") ? this.booking.get("REALBOOKEENAME") : this.booking.get("BOOKEENAME")));
        ffh = (FreeFloatingHandler) mcmodel.get("FREEFLOATINGHANDLER");
        // The "INFO" card holds infolabel. Further cards are added to mainpanel and selected
        // through cardlayout by name.
        mainpanel = new JPanel(cardlayout = new CardLayout());
        mainpanel.add("INFO", infolabel = new JLabel("", SwingConstants.CENTER));
        getContentPane().add("Center", mainpanel);
    }

    protected void addSouthButtons(JButton... buttons) {
        getContentPane().add("South", QSwingUtilities.createDefaultHorizontalBox(3, 3, buttons));
    }

    @Override
    public void initDialog() {
        openSession(new ServerRequest(22010), true, () -> loadCISAccessSystemData());
    }

    @Override
    public void doDefaultCloseAction() {
        super.doDefaultCloseAction();
        // Unregistering stops status messages from reaching the closed frame.
        ffh.removeFreeFloatingReceiver(this);
    }

    protected void setCucmState(Map<String, Object> map) {
        // A missing STATE counts as -1 and ends in the error branch. Example: STATE 352 gives
        // ICSPROGRESS, 353 gives ICSSUCCESS, and 12 falls through to the default branch and yields
        // CUCMERROR.
        switch (map.containsKey("STATE") ? (Integer) map.get("STATE") : -1) {
            case 10:
                setState(CUCMPROGRESS);
                break;
            case 11:
                setState(CUCMSUCCESS);
                break;
            case 350:
            case 351:
            case 352:
            case 354:
            case 355:
            case 356:
            case 357:
            case 358:
            case 359:
            case 360:
                setState(ICSPROGRESS);
                break;
            case 353:
                setState(ICSSUCCESS);
                break;
            case 1300:
                setState(EVACPROGRESS);
                break;
            case 1310:
                setState(EVACSUCCESS);
                break;
            default:
                // Missing error details fall back to -1 and "???" so the error message can still
                // be formatted.
                cucmerrorcode = map.containsKey("ERRORCODE") ? (Integer) map.get("ERRORCODE") : -1;
                cucmerrortext = map.containsKey("ERRORTEXT") ? (String) map.get("ERRORTEXT") : "???";
                setState(CUCMERROR);
                break;
        }
    }

    @Override
    public void handleFreeFloatingMessage(int type, Object message) {
        // Messages that are not maps, lack an Integer RESPONSEID or answer a different request are
        // dropped silently.
        if (!((message instanceof Map))) {
            return;
        }
        @SuppressWarnings("unchecked")
        final Map<String, Object> map = (Map) message;
        if (!(map.get("RESPONSEID") instanceof Integer)) {
            return;
        }
        if (requestid != ((Integer) map.get("RESPONSEID")).intValue()) {
            return;
        }
        // The state change touches Swing components, so it is queued onto the event dispatch
        // thread. A message without STATUS is accepted but changes nothing.
        EventQueue.invokeLater(() -> {
            if (map.containsKey("STATUS")) {
                setCucmState((Map) map.get("STATUS"));
            }
        });
    }

    /**
     * Applies a state constant to the UI. It is called from setCucmState on the event thread.
     */
    protected abstract void setState(int state);

    protected abstract void loadCISAccessSystemData();
}
