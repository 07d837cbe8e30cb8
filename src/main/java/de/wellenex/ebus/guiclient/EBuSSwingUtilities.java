/*
 * Renders bill data to a PDF in a background task and opens it with a configured external viewer
 * command. showPDFBill either reports a missing command at once or hands the work to
 * AsyncEventDispatcher, writes the PDF to a temporary file and substitutes its path into the
 * command. Progress and errors go to the optional MessageHandler, and the optional client callback
 * is passed on in both the early-return and the background path.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.bill.PDFBillCreator;
import de.wellenex.util.ExternalProcessRunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class EBuSSwingUtilities {
    private static final ResourceBundle rb = RB.getBundle(EBuSSwingUtilities.class);


    public interface MessageHandler {
        void handleMessage(String message);
    }

    /**
     * A null, empty or blank command stops before any bill data is read; the client callback is
     * still passed to QSwingUtilities.ensureEventThread in that case.
     */
    public static void showPDFBill(String reviewpdfprog, Map<String, Object> bdata, Runnable clienthandler, MessageHandler messagehandler, int providerNumber, boolean showblocked) {
        if (reviewpdfprog == null || reviewpdfprog.trim().length() == 0) {
            if (messagehandler != null) {
                messagehandler.handleMessage(RB.getString(rb, "error.showpdfnotconfigured"));
            }
            if (clienthandler != null) {
                QSwingUtilities.ensureEventThread(clienthandler);
            }
            return;
        }
        // If DOCS holds a map that itself has a DOCS key, the inner value replaces the outer one,
        // so the creator gets the nested documents map; this writes into the caller's map.
        final Map<String, Object> data = bdata;
        Map<String, Object> billdata = (Map<String, Object>) data.get("DOCS");
        if (billdata != null && billdata.containsKey("DOCS")) {
            data.put("DOCS", billdata.get("DOCS"));
        }
        // The finally block queues the client callback on the event thread even when PDF creation,
        // file writing or the viewer launch throws.
        AsyncEventDispatcher.invokeLater(() -> {
            try {
                Locale locale = (Locale) data.get("DEFAULTLOCALE");
                PDFBillCreator pdfbc = new PDFBillCreator();
                try {
                    byte[] bs = pdfbc.createPDFBill(providerNumber, (String) data.get("XML"),
                            (Properties) data.get("PROPS"),
                            (Map<Integer, Integer>) data.get("TCAPS"),
                            (Map<Integer, byte[]>) data.get("DOCS"),
                            locale != null ? locale : Locale.getDefault(), showblocked);
                    // The temp file is removed only at JVM exit, so the external viewer can still
                    // read it after this task ends.
                    File tf = File.createTempFile("ebl", ".pdf");
                    tf.deleteOnExit();
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tf))) {
                        bos.write(bs);
                    }
                    // The configured command acts as the format template, with the temp file's
                    // absolute path as its argument.
                    String call = MF.format(reviewpdfprog, tf.getAbsolutePath());
                    if (messagehandler != null)
                        messagehandler.handleMessage(MF.format(RB.getString(rb, "subprocess.showcall.tmpl"), call));
                    ExternalProcessRunner.exec(call);
                } catch (Exception e) {
                    if (messagehandler != null)
                        messagehandler.handleMessage(e.toString());
                }
            } finally {
                if (clienthandler != null)
                    SwingUtilities.invokeLater(clienthandler);
            }
        });
    }
}
