/*
 * Abstract frame for viewing and editing a CIS device's configuration through a property editor
 * supplied by subclasses. The editor is shown on a "PROP" card with the data's change date above
 * it. Subclasses implement doReloadData(boolean) and sendData(boolean), which can delegate to the
 * final doReloadData(int, boolean) and sendData(int, boolean) with their request codes. The
 * constructor settles on NODATA or PROPEDITINITERROR and continueInitDialog triggers the first
 * load. An accepted query moves the frame to DATALOADING, setLoadedData fills the editor, and
 * setState enables buttons and switches cards per state. Status code 11 schedules a fresh load
 * through handleCucmSuccess.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.CISCommunicationSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public abstract class CISDeviceDataEditFrame extends AbstractCISDeviceDataFrame {

    /**
     * Extra state entered when no property editor could be created.
     */
    static final int PROPEDITINITERROR = 100;
    private static final Color WARNING_COLOUR = Color.RED;
    /**
     * Age limit that setLoadedData subtracts from the current time. Timestamps earlier than the
     * result are highlighted.
     */
    private static final XDate MAX_VALIDITY = XDate.create(14, 0, 0, 0);
    protected List<Integer> SENDREQUESTS;
    /**
     * Stays null when createPropertyEditor throws. The initial load and sending are then skipped.
     */
    private PropertyEditor proped;
    private final JButton loadignorecache;
    private final JButton sendbutt;
    private final JButton sendignorecache;
    private final JButton cancelbutt;
    private final JTextField dateField = new JTextField(15);
    private final Color defaultBackground;

    public CISDeviceDataEditFrame(TalkingMap<String, Object> mcmodel,
                                  JInternalFrame parentFrame, Map<String, Object> model, int tabletype) {
        super(mcmodel, parentFrame, model, tabletype);
        dateField.setEditable(false);
        dateField.setHorizontalAlignment(SwingConstants.CENTER);
        // A failing editor factory is only printed, so the frame still opens and shows the error
        // card instead of the editor.
        try {
            proped = createPropertyEditor();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        JPanel editor = new JPanel(new BorderLayout());
        JPanel changePanel = new JPanel();
        changePanel.add(new JLabel(RB.getString(rb, "changedate.label")));
        changePanel.add(dateField);
        editor.add(BorderLayout.NORTH, changePanel);
        if (proped != null) {
            editor.add(BorderLayout.CENTER, proped.getComponent());
        }
        mainpanel.add("PROP", editor);
        addSouthButtons(loadignorecache = TOM.makeJButton(rb, "button.loadignorecache"),
                sendignorecache = TOM.makeJButton(rb, "button.sendignorecache"),
                sendbutt = TOM.makeJButton(rb, "button.send"),
                cancelbutt = TOM.makeJButton(rb, "button.cancel"));
        // Each button asks for confirmation, naming the configuration and the device. The two
        // ignore-cache buttons pass true, the plain send passes false.
        loadignorecache.addActionListener((ae) -> {
            if (JOptionPane.showConfirmDialog(CISDeviceDataEditFrame.this,
                    MF.format(RB.getString(rb, "loadignorecache.msg.tmpl"), RB.getString(rb, "name." + configname), devicename), RB.getString(rb, "loadignorecache.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                doReloadData(true);
            }
        });
        sendbutt.addActionListener((ae) -> {
            if (JOptionPane.showConfirmDialog(CISDeviceDataEditFrame.this,
                    MF.format(RB.getString(rb, "senddata.msg.tmpl"), RB.getString(rb, "name." + configname), devicename), RB.getString(rb, "senddata.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                sendData(false);
            }
        });
        sendignorecache.addActionListener((ae) -> {
            if (JOptionPane.showConfirmDialog(CISDeviceDataEditFrame.this,
                    MF.format(RB.getString(rb, "sendignorecache.msg.tmpl"), RB.getString(rb, "name." + configname), devicename), RB.getString(rb, "sendignorecache.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                sendData(true);
            }
        });
        cancelbutt.addActionListener((ae) -> doDefaultCloseAction());
        // Kept so setLoadedData can restore the normal colour after a warning.
        defaultBackground = dateField.getBackground();
        // This first setState call also applies the initial button states.
        setState(proped != null ? NODATA : PROPEDITINITERROR);
    }

    @Override
    public void continueInitDialog() {
        // Without an editor nothing is loaded, so the frame stays in PROPEDITINITERROR.
        if (proped != null) {
            doReloadData(false);
        }
    }

    /**
     * Runs on the async dispatch thread. A call from any other thread re-queues itself there and
     * returns at once.
     */
    protected final void doReloadData(final int request, final boolean ignorecache) {
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> doReloadData(request, ignorecache));
            return;
        }
        ffh.addFreeFloatingReceiver(5000, this);
        // The last argument is true only while the frame is still in state NODATA, which is the
        // initial prepare state.
        ServerReply reply = sc.queryNE(request, deviceid, ignorecache, devicetabletype, NODATA == state);
        // On failure the receiver is removed and SERVERERROR re-enables only the load-ignoring-cache
        // button.
        if (reply.getReplyType() != 20) {
            footer.setText(ServerMessages.generateMessage(reply.getResult()));
            ffh.removeFreeFloatingReceiver(this);
            setState(SERVERERROR);
            return;
        }
        // A reply whose result is not a map leaves requestid unchanged, so later messages are
        // matched against the previous request.
        if (reply.getResult() instanceof Map) {
            requestid = (Integer) ((Map) reply.getResult()).get("REQUESTID");
        }
        setState(DATALOADING);
    }

    protected final void sendData(final int request, final boolean ignorecache) {
        if (proped == null) {
            return;
        }
        // The editor is read on the calling thread before the query is queued, so the values sent
        // are those present when the user confirmed.
        final Map properties = proped.getProperties();
        // The state stays unchanged when the server accepts the send. Only a failed reply switches
        // to SERVERERROR.
        AsyncEventDispatcher.invokeLater(() -> {
            ServerReply reply = sc.queryNE(request, deviceid, properties, ignorecache, devicetabletype);
            if (reply.getReplyType() != 20) {
                footer.setText(ServerMessages.generateMessage(reply.getResult()));
                setState(SERVERERROR);
            }
            if (reply.getResult() instanceof Map) {
                requestid = (Integer) ((Map) reply.getResult()).get("REQUESTID");
            }
        });
    }

    @Override
    protected void setState(int newstate) {
        // Repeating the current state does nothing. This also stops CUCMSUCCESS, ICSSUCCESS and EVACSUCCESS from
        // triggering a second reload.
        if (newstate == state) {
            return;
        }
        state = newstate;
        // All action buttons start disabled and cancel is always enabled. Only DATALOADED enables
        // all three, and SERVERERROR enables only load-ignoring-cache. States not listed below leave the
        // buttons disabled and the card unchanged.
        loadignorecache.setEnabled(false);
        sendbutt.setEnabled(false);
        sendignorecache.setEnabled(false);
        cancelbutt.setEnabled(true);
        switch (state) {
            case NODATA:
                infolabel.setText(RB.getString(rb, "info.prepare"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case DATALOADING:
                infolabel.setText(RB.getString(rb, "info.dataload"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case DATALOADED:
                loadignorecache.setEnabled(true);
                sendbutt.setEnabled(true);
                sendignorecache.setEnabled(true);
                cardlayout.show(mainpanel, "PROP");
                break;
            case CUCMPROGRESS:
                infolabel.setText(RB.getString(rb, "infotext.cucmprogress"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case CUCMSUCCESS:
                infolabel.setText(RB.getString(rb, "infotext.cucmsuccess"));
                cardlayout.show(mainpanel, "INFO");
                // CUCMSUCCESS, ICSSUCCESS and EVACSUCCESS show their message and immediately start a fresh load.
                doReloadData(false);
                break;
            case CUCMERROR:
                infolabel.setText(MF.format(RB.getString(rb, "infotext.cucmerror"), cucmerrorcode, cucmerrortext));
                cardlayout.show(mainpanel, "INFO");
                break;
            case SERVERERROR:
                loadignorecache.setEnabled(true);
                break;
            case ICSPROGRESS:
                infolabel.setText(RB.getString(rb, "infotext.icsprogress"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case ICSSUCCESS:
                infolabel.setText(RB.getString(rb, "infotext.icssuccess"));
                cardlayout.show(mainpanel, "INFO");
                doReloadData(false);
                break;
            case PROPEDITINITERROR:
                infolabel.setText(RB.getString(rb, "error.propedinit"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case EVACSUCCESS:
                infolabel.setText(RB.getString(rb, "infotext.evacsuccess"));
                cardlayout.show(mainpanel, "INFO");
                doReloadData(false);
                break;
            case EVACPROGRESS:
                infolabel.setText(RB.getString(rb, "infotext.evacprogress"));
                cardlayout.show(mainpanel, "INFO");
                break;
        }
    }

    @Override
    protected void setCucmState(Map<String, Object> map) {
        // Example: STATE 11 schedules a reload through handleCucmSuccess instead of entering
        // CUCMSUCCESS. 353 and 1310 are dropped, so ICSSUCCESS and EVACSUCCESS are not reached
        // through this path. STATE 10 or any error code goes to the inherited mapping.
        switch (map.containsKey("STATE") ? (Integer) map.get("STATE") : -1) {
            case 11: // Ablauf erfolgreich, neu laden
                handleCucmSuccess();
                break;
            case 353:
            case 1310:
                break; //ignore
            default:
                super.setCucmState(map);
                break;
        }
    }

    @Override
    protected void setLoadedData(Object ld) {
        if (ld instanceof Map) {
            // The whole loaded map, _TIMESTAMP entry included, is passed to the editor.
            proped.setProperties((Map) ld);

            XDate xd = (XDate) ((Map) ld).get("_TIMESTAMP");
            // Without _TIMESTAMP the date field is emptied.
            dateField.setText(xd != null ? xd.getI18NDate(false) : "");
            // data older than MAX_VALIDITY (or without timestamp) is highlighted
            if (xd == null || XDate.now().builder().sub(MAX_VALIDITY).build().laterThan(xd)) {
                dateField.setBackground(WARNING_COLOUR);
            } else {
                dateField.setBackground(defaultBackground);
            }
        }
    }

    protected abstract PropertyEditor createPropertyEditor() throws Exception;

    /**
     * Called with true by the send-ignoring-cache button and with false by the plain send button.
     */
    protected abstract void sendData(boolean unitimmediate);

    /**
     * Called with true by the load-ignoring-cache button, and with false for the initial load,
     * after status code 11 and in the three success states.
     */
    protected abstract void doReloadData(boolean unitimmediate);

    /**
     * Wait in milliseconds before the reload that follows status 11 when COMMSYS maps to 2000.
     * Subclasses may override it.
     */
    protected int getTimeoutForSMSRequest() {
        return 15000;
    }

    /**
     * Moves to the async dispatch thread, optionally sleeps, then reloads. The sleep lasts
     * getTimeoutForSMSRequest and applies only when COMMSYS is present and maps to 2000. An
     * exception during the sleep just ends the wait early and the reload still follows.
     */
    private void handleCucmSuccess() {
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> {
                // check which system is configured
                if (localdevicedata.containsKey("COMMSYS") &&
                    CISCommunicationSystem.instance.symbolToNumeric(localdevicedata.get("COMMSYS").toString()) == 2000) {
                    try {
                        Thread.sleep(getTimeoutForSMSRequest());
                    } catch (Exception ex) {
                    }
                }
                doReloadData(false);
            });
            return;
        }
    }

    /**
     * Lets the frame work with any editor that can export and import a property map and supply its
     * Swing component.
     */
    protected interface PropertyEditor {

        Map<String, Object> getProperties();

        void setProperties(Map<String, Object> propm);

        Component getComponent();
    }

    /**
     * Adapts PropertiesEditorXML to PropertyEditor. The XML editor itself is the displayed
     * component.
     */
    protected static class PropertiesEditorXMLWrapper implements PropertyEditor {

        private final PropertiesEditorXML editor;

        protected PropertiesEditorXMLWrapper(PropertiesEditorXML editor) {
            this.editor = editor;
        }

        @Override
        public Map<String, Object> getProperties() {
            return editor.getPropertiesAsMap();
        }

        @Override
        public void setProperties(Map<String, Object> propm) {
            editor.setProperties(propm, false);
        }

        @Override
        public Component getComponent() {
            return editor;
        }
    }
}
