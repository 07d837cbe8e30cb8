/*
 * Internal frame that shows a map image for one GPS position through a
 * DynamicMapPresentationPanel, with buttons to zoom, reload, open an external viewer and close.
 * The constructor reads the provider number, admin data and system properties from mcmodel to
 * build the title and settings, then wires the buttons. Loading starts only in attachToDesktop.
 * The panel's ImageLoadListener callbacks enable and disable the zoom and reload buttons around
 * each load.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;

public class DynamicMapPresentationFrame extends EBuSInternalFrame
{
    private final XDate gpsdate;

    private final double latitude;
    private final double longitude;

    String mapQuestKey;

    private final DynamicMapPresentationPanel gpp;

    public DynamicMapPresentationFrame( TalkingMap<String, Object> tm, String fleetname, double lat, double lng, XDate gpsdate, int defaultzoom )
    {
        super(tm);

        this.latitude = lat;
        this.longitude = lng;
        this.gpsdate = gpsdate;

        Integer itmp;
        // An OVERRIDEPROVIDER entry takes precedence over CURRENTPROVIDER and is removed, so it
        // affects only this frame.
        if (mcmodel.containsKey("OVERRIDEPROVIDER"))
        {
            itmp = (Integer) mcmodel.get("OVERRIDEPROVIDER");
            mcmodel.remove("OVERRIDEPROVIDER");
        } else
        {
            itmp = (Integer) mcmodel.get("CURRENTPROVIDER");
        }

        // With no provider number, -1 matches no organisation and orgname stays null in the title.
        int currentp = (itmp == null ? -1 : itmp);

        // ADMINDATA and its ADMINORGDATA list must be present; both are dereferenced without
        // checks.
        Map<String, Object> mapadmindata = (Map<String, Object>) this.mcmodel.get("ADMINDATA");

        this.mapQuestKey = (String) mapadmindata.get("MAPQUESTKEY");

        List<NumberedString> l = (List<NumberedString>) mapadmindata.get("ADMINORGDATA");
        String orgname = null;
        for (NumberedString ns : l)
        {
            if (ns.getNr() == currentp)
            {
                orgname = ns.getName();
                break;
            }
        }

        super.setTitle(RB.getString(rb, "frame.title") + " " + MF.format(RB.getString(rb, "frametitle.tmpl"), fleetname, orgname)); //NOI18N

        final JButton zoomin = TOM.makeJButton(this.rb, "btn.zoomIn"); //NOI18N
        final JButton zoomout = TOM.makeJButton(this.rb, "btn.zoomOut"); //NOI18N
        final JButton reload = TOM.makeJButton(this.rb, "btn.reload"); //NOI18N

        JButton showexternal = TOM.makeJButton(this.rb, "btn.showexternal");

        // SYSPROPS must hold a Properties object; the viewer template may be absent.
        final String externalcall = ((Properties) this.mcmodel.get("SYSPROPS")).getProperty("ebus.client.geocoordviewer");

        // Enabled only when the template contains both {LAT} and {LONG}, in either order; "viewer
        // {LAT},{LONG}" qualifies, while "viewer {LAT}" does not.
        showexternal.setEnabled(externalcall != null && externalcall.matches(".*\\{LAT\\}.*.*\\{LONG\\}.*|.*\\{LONG\\}.*.*\\{LAT\\}.*"));

        final JButton closebtn = TOM.makeJButton(this.rb, "btn.close"); //NOI18N

        this.add(QSwingUtilities.createDefaultHorizontalBox(3, 3, zoomin, zoomout, reload, showexternal, closebtn), BorderLayout.SOUTH);

        // These listeners use gpp, which is assigned further down; that works because they run
        // only after construction has finished.
        zoomin.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed( ActionEvent e )
            {
                gpp.zoomIn();
            }
        });

        zoomout.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed( ActionEvent e )
            {
                gpp.zoomOut();
            }
        });

        closebtn.addActionListener(( ActionEvent e ) -> doDefaultCloseAction());

        showexternal.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed( ActionEvent e )
            {
                gpp.openExternalApplication(externalcall);
            }
        });

        reload.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed( ActionEvent e )
            {
                // Reload goes through setData, which requests the default zoom again, so it also
                // resets any zoom changes.
                gpp.setData(latitude, longitude, gpsdate);
            }
        });

        this.gpp = new DynamicMapPresentationPanel(rb, defaultzoom, new DynamicMapPresentationPanel.ImageLoadListener()
        {

            // Zoom and reload stay disabled while an image loads, so the user cannot queue further
            // requests from the frame.
            @Override
            public void beforeLoad()
            {
                zoomout.setEnabled(false);
                zoomin.setEnabled(false);
                reload.setEnabled(false);
            }

            @Override
            public void afterLoad()
            {
                zoomout.setEnabled(true);
                zoomin.setEnabled(true);
                reload.setEnabled(true);
            }

            // After an error, only reload is re-enabled so the user can retry; zooming an image
            // that never loaded stays off.
            @Override
            public void onError( Throwable t )
            {
                zoomout.setEnabled(false);
                zoomin.setEnabled(false);
                reload.setEnabled(true);
            }
        }, this.mapQuestKey);

        this.add(this.gpp, BorderLayout.CENTER);
    }


    @Override
    public void attachToDesktop()
    {
        // The first map request is issued here, with the coordinates given to the constructor,
        // before the frame is shown.
        this.gpp.setData(this.latitude, this.longitude, this.gpsdate);
        super.attachToDesktop();
    }
}
