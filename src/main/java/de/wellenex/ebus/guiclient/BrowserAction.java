/*
 * Opens a web page through a login-token URL built for a given org number or the current one. fire
 * stores the ManagementCenter and its model and builds the URL with url() inside an
 * AsyncEventDispatcher task. Under Webswing the URI is opened with Desktop.browse. Otherwise the
 * SYSPROPS property ebus.client.browser is formatted with the URL and run as an external process.
 * Failures are reported in error dialogs posted with EventQueue.invokeLater. url() reads mc, so
 * fire must have run before it is called.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.util.ExternalProcessRunner;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.webswing.toolkit.api.WebswingUtil;

public class BrowserAction {
    private ManagementCenter mc;
    private Map<String, Object> themodel;
    private ResourceBundle rb;
    /**
     * A value of -1 means no explicit number, and url() then falls back to CURRENTPROVIDER. Once
     * the three-argument fire sets this field, the value stays for later calls of the two-argument
     * fire.
     */
    private int orgnr = -1;

    public BrowserAction() {
    }

    public void fire(ManagementCenter cc, String pagename, int orgnr) {
        this.orgnr = orgnr;
        fire(cc, pagename);
    }

    public void fire(ManagementCenter cc, String pagename) {

        mc = cc;
        themodel = mc.getModel();
        // These fields are refreshed on every call, so dialogs and url() use the ManagementCenter
        // of the latest call.
        rb = RB.getBundle(this);

        if (WebswingUtil.isWebswing()) {
            AsyncEventDispatcher.invokeLater(() ->
            {
                try {
                    // Failures in url() or in URI parsing reach the outer catch and show the
                    // generateurl dialog; a browse failure shows the openurl dialog instead.
                    URI uri = new URI(url(pagename));
                    EventQueue.invokeLater(() ->
                    {
                        try {
                            Desktop.getDesktop().browse(uri);
                        } catch (Exception ex) {
                            JOptionPane.showMessageDialog(this.mc,
                                    MF.format(rb, "error.openurl.text.tmpl", ex.getMessage()),
                                    RB.getString(rb, "error.openurl.title"),
                                    JOptionPane.ERROR_MESSAGE);
                            ex.printStackTrace();
                        }
                    });
                } catch (Exception ex) {
                    EventQueue.invokeLater(() ->
                    {
                        JOptionPane.showMessageDialog(this.mc,
                                MF.format(rb, "error.generateurl.text.tmpl", ex.getMessage()),
                                RB.getString(rb, "error.generateurl.title"),
                                JOptionPane.ERROR_MESSAGE);
                    });
                    ex.printStackTrace();
                }
            });
        } else {
            AsyncEventDispatcher.invokeLater(() ->
            {
                try {

                    String url = url(pagename);

                    // If SYSPROPS is absent, the failure thrown here ends in the browsercall error
                    // dialog through the catch below.
                    String browsercall = ((Properties) themodel.get("SYSPROPS")).getProperty("ebus.client.browser");

                    // A null or empty browser setting shows an error dialog and launches nothing.
                    if (browsercall == null || browsercall.length() == 0) {
                        EventQueue.invokeLater(() ->
                        {
                            JOptionPane.showMessageDialog(this.mc,
                                    RB.getString(rb, "error.browserdefine.text"),
                                    RB.getString(rb, "error.browserdefine.title"),
                                    JOptionPane.ERROR_MESSAGE);
                        });
                        return;
                    }

                    // browsercall is used as the pattern passed to MF.format together with the
                    // URL, and the result is run by ExternalProcessRunner.exec.
                    String command = MF.format(browsercall, url);

                    ExternalProcessRunner.exec(command);

                } catch (Exception ex) {
                    EventQueue.invokeLater(() ->
                    {
                        JOptionPane.showMessageDialog(this.mc,
                                MF.format(rb, "error.browsercall.text.tmpl", ex.getMessage()),
                                RB.getString(rb, "error.browsercall.title"),
                                JOptionPane.ERROR_MESSAGE);
                    });
                }
            });
        }
    }

    public String url(String pagename) throws Exception {

        Integer orgnrI;
        // orgnrI can still be null here if CURRENTPROVIDER is unset; it is then filled from
        // ADMINORGDATA further down.
        if (orgnr == -1) {
            orgnrI = (Integer) mc.getModel().get("CURRENTPROVIDER");
        } else {
            orgnrI = Integer.valueOf(orgnr);
        }

        Map am = (Map) mc.getModel().get("ADMINDATA");
        List l = (List) am.get("ADMINORGDATA");

        String server;

        // The catch also covers a missing SERVERINFORMATION map, so a missing map and a missing
        // PLAYSERVERURLBASE both end in the same IllegalStateException.
        try {
            server = (String) ((Map) mc.getModel().get("SERVERINFORMATION")).get("PLAYSERVERURLBASE");
        } catch (NullPointerException ex) {
            server = null;
        }
        if (server == null) {
            throw new IllegalStateException("error.noplayserverurlbase");
        }

        SessionConnector sc0 = (SessionConnector) mc.getModel().get("SESSION0");
        // Any reply type other than 20 from these queries aborts with an exception, which fire
        // turns into an error dialog.
        ServerReply sr = sc0.query(80);
        if (sr.getReplyType() != 20) {
            throw new Exception("Couldnt open session in browser action");
        }

        // try-with-resources closes the connector returned for request 20142, both once the URL is
        // built and when an exception is thrown.
        try (SessionConnector sc = (SessionConnector) sc0.queryOrBranchNE(new ServerEnvelope(new ServerRequest(20142)))) {

            // Without an explicit or current number, the nr of the first ADMINORGDATA entry is
            // used; with an empty list orgnrI stays null.
            if (orgnrI == null && l.size() > 0) {
                orgnrI = ((NumberedString) l.getFirst()).nr;
            }

            sr = sc.queryNE(22020, orgnrI);
            if (sr.getReplyType() != 20) {
                throw new Exception("Couldnt open dbadminconnective in browser action");
            }

            sr = sc.queryNE(20143);
            if (sr.getReplyType() != 20) {
                throw new Exception("Couldnt prepare login token in browser action");
            }

            String lt = (String) sr.getResult();

            // The page name is URL-encoded as UTF-8, so for example a b/c becomes a+b%2Fc, giving
            // server/nc/relogin_with_token/TOKEN/ORG/LOGIN?redirect=a+b%2Fc.
            String url = server + "/nc/relogin_with_token/" + lt + "/" + orgnrI + "/" + (String) am.get("ADMINLOGIN") + "?redirect=" + URLEncoder.encode(pagename, StandardCharsets.UTF_8);
            return url;
        }
    }
}
