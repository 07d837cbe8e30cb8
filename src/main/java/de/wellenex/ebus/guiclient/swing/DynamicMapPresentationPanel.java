/*
 * Panel that fetches a map image for a coordinate and zoom level from a geocoder and shows it
 * under a label with the position timestamp. A CardLayout switches among a LOAD, a MAP and an
 * ERROR card. Each request clamps the zoom, creates the geocoder on first use, notifies the
 * optional listener, shows LOAD and starts a new loader thread. The thread fetches the image off
 * the event thread and hands the result back only if it is still the latest loader, so results
 * from older requests are dropped. openExternalApplication fills a {LAT}/{LONG} template with the
 * current coordinates and runs it.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.util.geo.coding.GeoCoder;
import de.cyteria.quarterback.util.geo.coding.GeoCoderFactory;
import de.wellenex.util.ExternalProcessRunner;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.Image;
import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;

public class DynamicMapPresentationPanel extends JPanel
{
    /**
     * Requested zoom levels are clamped to the range 0 to 18.
     */
    private final int maxzoom = 18;

    private final ImageLoadListener ill;

    private final ResourceBundle rb;

    private final JLabel maplabel;
    private final JLabel explainLabel;

    private final int defaultzoom;

    private GeoCoder geocoder = null;

    /**
     * Stays -1 until the first request, so zoomIn before setData asks for level 0 after clamping.
     */
    private int zoomLvl = -1;

    private XDate gpsdate;
    private double latitude;
    private double longitude;

    private final CardLayout cardlayout = new CardLayout();
    private final JLabel errorlabel;
    private final JPanel mainpanel = new JPanel(cardlayout);

    /**
     * Most recently started loader; each loader compares itself with this field before publishing
     * a result.
     */
    private Thread loaderthread;

    public interface ImageLoadListener
    {
        public void beforeLoad();

        public void afterLoad();

        public void onError( Throwable t );
    }

    private final String mapQuestKey;

    public DynamicMapPresentationPanel( ResourceBundle rb, int defzoomlevel )
    {
        // Without a listener or key, loads run with no button callbacks.
        this(rb, defzoomlevel, null, null);
    }

    public DynamicMapPresentationPanel( ResourceBundle rb, int defzoomlevel, ImageLoadListener ill, String mapQuestKey )
    {
        super(new BorderLayout());

        this.rb = rb;
        this.ill = ill;

        this.defaultzoom = defzoomlevel;

        this.explainLabel = new JLabel();
        this.explainLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.explainLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        this.add(this.explainLabel, BorderLayout.NORTH);

        this.maplabel = new JLabel();
        this.maplabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.maplabel.setBorder(new CompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        this.mainpanel.add("MAP", this.maplabel);

        JLabel waitlabel = new JLabel(this.rb.getString("label.loading.geocoodinateimage"));
        waitlabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.mainpanel.add("LOAD", waitlabel);

        this.errorlabel = new JLabel();
        this.errorlabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.mainpanel.add("ERROR", this.errorlabel);

        this.add(this.mainpanel, BorderLayout.CENTER);

        // LOAD stays visible until the first image or error arrives.
        this.cardlayout.show(this.mainpanel, "LOAD");

        this.mapQuestKey = mapQuestKey;
    }

    public void zoomIn()
    {
        requestNewMap(zoomLvl + 1, latitude, longitude);
    }

    public void zoomOut()
    {
        requestNewMap(zoomLvl - 1, latitude, longitude);
    }

    public void setData( double latitude, double longitude, XDate gpsdate )
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.gpsdate = gpsdate;
        // A single space is shown when there is no timestamp.
        this.explainLabel.setText(this.gpsdate != null ? MF.format(rb, "positiontimestamp.tmpl", this.gpsdate.getI18NDate(false)) : " ");

        requestNewMap(this.defaultzoom, this.latitude, this.longitude);
    }

    private void requestNewMap( int zoomLevel, double latitude, double longitude )
    {
        // Clamping keeps zoom in range: zoomIn at 18 requests 19 and stays at 18, and zoomOut at 0
        // stays at 0.
        this.zoomLvl = Math.min(maxzoom, Math.max(0, zoomLevel));

        this.latitude = latitude;
        this.longitude = longitude;
        if (geocoder == null)
        {
            // Created once, with the OpenStreetMap coder and the key passed in, and reused for
            // every later request.
            geocoder = GeoCoderFactory.getDefaultFactory().createGeoCoder(GeoCoderFactory.Coder.OPENSTREETMAP, this.mapQuestKey);
        }

        if (ill != null)
        {
            ill.beforeLoad();
        }

        cardlayout.show(this.mainpanel, "LOAD");

        // A previous loader is not stopped; it runs to completion, and the check in run discards
        // its result.
        this.loaderthread = new GEOCoordinateImageLoader();
        this.loaderthread.start();
    }

    private class GEOCoordinateImageLoader extends Thread
    {

        public GEOCoordinateImageLoader()
        {
            super(GEOCoordinateImageLoader.class.getSimpleName());
        }

        @Override
        public void run()
        {
            try
            {
                // This runs on the loader thread and reads the shared coordinate and zoom fields
                // when it starts.
                Image img = geocoder.getCoordinateImage(latitude, longitude, zoomLvl);

                // Only the latest request may update the display, so a slow earlier fetch cannot
                // overwrite a newer map.
                if (Objects.equals(GEOCoordinateImageLoader.this, loaderthread) )
                {
                    // Swing components are updated on the event dispatch thread, with afterLoad
                    // called before the MAP card is shown.
                    EventQueue.invokeLater(() ->
                    {
                        maplabel.setIcon(new ImageIcon(img));
                        if (ill != null)
                        {
                            ill.afterLoad();
                        }
                        cardlayout.show(mainpanel, "MAP");
                    });
                }

            } catch (Exception ex)
            {
                ex.printStackTrace();

                // Errors from superseded loaders are printed but not shown.
                if (Objects.equals(GEOCoordinateImageLoader.this, loaderthread) )
                {
                    EventQueue.invokeLater(() ->
                    {
                        if (ill != null)
                        {
                            ill.onError(ex);
                        }
                        errorlabel.setText(ex.getMessage());
                        cardlayout.show(mainpanel, "ERROR");
                    });
                }
            }
        }
    }

    public void openExternalApplication( String externalApplicationCall )
    {
        // The template is filled from a map whose LAT and LONG entries hold the current
        // coordinates, matching the placeholders the frame checks for.
        String callProto = MF.format(externalApplicationCall, new HashMap<String, Object>()
        {
            {
                put("LAT", latitude);
                put("LONG", longitude);
            }
        });
        try
        {
            ExternalProcessRunner.exec(callProto);
        } catch (IOException ex)
        {
            // A failure to start the process is reported in an error dialog rather than passed to
            // the caller.
            JOptionPane.showMessageDialog(this, MF.format(RB.getString(rb, "error.execcall.text.tmpl"), ex.getMessage()), RB.getString(rb, "error.execcall.title"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

}
