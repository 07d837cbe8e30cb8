/*
 * Frame that requests a CIS device's current GPS position and shows it on a map. After
 * confirmation, sendGPSRequest registers for free-floating messages on the async dispatch thread.
 * It sends request 70300 with the table type and device id and records the reply's REQUESTID.
 * setLoadedData takes the GPSDATA map from the loaded data and hands it to DataPanel on the "DATA"
 * card. setState switches between that card and the "INFO" card. DataPanel wraps a map view whose
 * image-load callbacks enable and disable its zoom and reload buttons.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.swing.DynamicMapPresentationPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CISDeviceGPSPositionFrame extends AbstractCISDeviceDataFrame {

    /**
     * Read by DataPanel for the external viewer template, so it is assigned before datapanel is
     * created.
     */
    private final Properties sysprops;
    private final JButton cancelbutt;
    private final JButton loadbutton;

    private final DataPanel datapanel;
    private final String mapQuestKey;

    public CISDeviceGPSPositionFrame(TalkingMap<String, Object> mcmodel,
                                     JInternalFrame parentFrame, Properties sysprops, Map<String, Object> model, int tabletype) {
        super(mcmodel, parentFrame, model, tabletype);

        this.sysprops = sysprops;
        // The key comes from the model's ADMINDATA map and is passed to the map view when
        // DataPanel is built, which is why it is set first.
        mapQuestKey = (String) ((Map) mcmodel.get("ADMINDATA")).get("MAPQUESTKEY");

        mainpanel.add("DATA", datapanel = new DataPanel());

        addSouthButtons(loadbutton = TOM.makeJButton(rb, "button.load"),
                cancelbutt = TOM.makeJButton(rb, "button.cancel"));

        loadbutton.addActionListener(ae -> {
            if (JOptionPane.showConfirmDialog(CISDeviceGPSPositionFrame.this,
                    MF.format(RB.getString(rb, "sendgpsrequest.msg.tmpl"), RB.getString(rb, "name." + configname), devicename), RB.getString(rb, "sendgpsrequest.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                sendGPSRequest();
            }
        });
        cancelbutt.addActionListener(ae -> doDefaultCloseAction());

        // Starting in NODATA shows the prepare text with the load button enabled.
        setState(NODATA);

    }

    /**
     * Runs on the async dispatch thread. A call from elsewhere re-queues itself there and returns.
     */
    protected void sendGPSRequest() {
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> sendGPSRequest());
            return;
        }
        ffh.addFreeFloatingReceiver(5000, this);
        ServerReply reply = sc.queryNE(70300, devicetabletype, deviceid);
        // As in doReloadData, a failed reply returns here before requestid is set.
        if (reply.getReplyType() != 20) {
            footer.setText(ServerMessages.generateMessage(reply.getResult()));
            ffh.removeFreeFloatingReceiver(this);
            setState(SERVERERROR);
            return;
        }
        if (reply.getResult() instanceof Map) {
            requestid = (Integer) ((Map) reply.getResult()).get("REQUESTID");
        }
    }

    @Override
    protected void setState(int newstate) {
        if (newstate == state) {
            return;
        }
        state = newstate;
        // Only the load button is managed here. It is enabled again in NODATA, DATALOADED and SERVERERROR. Other
        // states leave it disabled and any unlisted state leaves the card unchanged.
        loadbutton.setEnabled(false);
        // An accepted request itself changes no state. The "DATA" card appears only once
        // DATALOADED is set.
        switch (state) {
            case NODATA:
                infolabel.setText(RB.getString(rb, "info.prepare"));
                cardlayout.show(mainpanel, "INFO");
                loadbutton.setEnabled(true);
                break;
            case DATALOADED:
                cardlayout.show(mainpanel, "DATA");
                loadbutton.setEnabled(true);
                break;
            case CUCMPROGRESS:
                infolabel.setText(RB.getString(rb, "infotext.cucmprogress"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case CUCMERROR:
                infolabel.setText(MF.format(RB.getString(rb, "infotext.cucmerror"), cucmerrorcode, cucmerrortext));
                cardlayout.show(mainpanel, "INFO");
                break;
            case SERVERERROR:
                loadbutton.setEnabled(true);
                break;
            case ICSPROGRESS:
                infolabel.setText(RB.getString(rb, "infotext.icsprogress"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case EVACPROGRESS:
                infolabel.setText(RB.getString(rb, "infotext.evacprogress"));
                cardlayout.show(mainpanel, "INFO");
                break;
        }
    }

    @Override
    protected void setLoadedData(Object ld) {
        if (ld instanceof Map) {
            // The position is expected in the nested GPSDATA map.
            Map map = (Map) ((Map) ld).get("GPSDATA");
            datapanel.displayGPSData(map);
        }
    }

    /**
     * Map view with zoom, reload and external-viewer buttons below it. It keeps the last GPS map
     * so reload can redraw it.
     */
    private class DataPanel extends JPanel {

        private Map<String, Object> data;
        private final DynamicMapPresentationPanel gpp;
        private final JButton zoomin;
        private final JButton zoomout;

        public DataPanel() {
            super(new BorderLayout());
            // Template for an external viewer. Its button is enabled only when the template
            // contains both {LAT} and {LONG}, in either order. Example:
            // "viewer?lat={LAT}&lon={LONG}" enables it, while a template with only {LAT}, or no
            // property at all, leaves it disabled.
            String externalcall = sysprops.getProperty("ebus.client.geocoordviewer");

            zoomin = TOM.makeJButton(rb, "btn.zoomin");
            zoomout = TOM.makeJButton(rb, "btn.zoomout");
            JButton reload = TOM.makeJButton(rb, "btn.reload");
            JButton ext = TOM.makeJButton(rb, "btn.showext");
            ext.setEnabled(externalcall != null
                    && (externalcall.matches(".*\\{LAT\\}.*.*\\{LONG\\}.*") || externalcall.matches(".*\\{LONG\\}.*.*\\{LAT\\}.*")));
            add(QSwingUtilities.createDefaultHorizontalBox(3, 3, zoomin, zoomout, reload, ext), BorderLayout.SOUTH);
            // The listeners read gpp only when clicked, after the constructor has assigned it
            // below.
            zoomin.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    gpp.zoomIn();
                }
            });
            zoomout.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    gpp.zoomOut();
                }
            });
            ext.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    gpp.openExternalApplication(externalcall);
                }
            });
            reload.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // Reload redraws from the map last given to displayGPSData.
                    gpp.setData((Double) data.get("LATITUDE"), (Double) data.get("LONGITUDE"), (XDate) data.get("GPSDATE"));
                }
            });
            // While an image loads, zoom and reload are disabled, and they are enabled again
            // afterwards. After an error only reload stays usable, so the position can be
            // requested again.
            gpp = new DynamicMapPresentationPanel(rb, 14, new DynamicMapPresentationPanel.ImageLoadListener() {

                @Override
                public void beforeLoad() {
                    zoomout.setEnabled(false);
                    zoomin.setEnabled(false);
                    reload.setEnabled(false);
                }

                @Override
                public void afterLoad() {
                    zoomout.setEnabled(true);
                    zoomin.setEnabled(true);
                    reload.setEnabled(true);
                }

                @Override
                public void onError(Throwable exc) {
                    zoomout.setEnabled(false);
                    zoomin.setEnabled(false);
                    reload.setEnabled(true);
                }
            }, mapQuestKey);
            add(gpp, BorderLayout.CENTER);
        }

        public void displayGPSData(Map<String, Object> data) {
            this.data = data;
            // Keeps the map for the reload button, then draws the position from LATITUDE,
            // LONGITUDE and GPSDATE.
            gpp.setData((Double) this.data.get("LATITUDE"), (Double) this.data.get("LONGITUDE"), (XDate) this.data.get("GPSDATE"));
        }
    }
}
