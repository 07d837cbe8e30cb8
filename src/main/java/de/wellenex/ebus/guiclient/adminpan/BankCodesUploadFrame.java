/*
 * Uploads a chosen text file of bank codes to the server for a locale picked in a combo box, then
 * reports the outcome in the frame footer. Pressing OK builds an UploadWorker, which opens the
 * file at once, and hands it to AsyncEventDispatcher. The worker runs off the Swing thread: it
 * sends the start request, streams the file in chunks of at most 4096 bytes, and then sends either
 * a finish or an abort query. All Swing changes go back through SwingUtilities.invokeLater. The
 * success callback receives the finish reply through ParametrizedRunnable, and the fail callback
 * only shows an error text.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.FileSelectionField;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.LocaleSelector;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.LocaleConverter;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StoppableRunnable;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class BankCodesUploadFrame extends AdminConnectionFrame {

    /**
     * Upper bound in bytes for each chunk sent with query 601; the last chunk may be shorter.
     */
    private static final int TRANSMISSIONCHUNK = 4096;
    private final JComboBox<Object> localecmb;
    /**
     * Read once at construction and used only to preselect an entry in the locale combo box.
     */
    private final Locale currentlocale = Locale.getDefault();
    private final FileSelectionField fileselectionfield;
    private final JButton okbutt, cancelbutt;

    public BankCodesUploadFrame(TalkingMap<String, Object> mcmodel) {
        super(mcmodel);
        JPanel contentpane = (JPanel) getContentPane();
        contentpane.setLayout(GBC.gbl);
        Box hori = Box.createHorizontalBox();
        hori.add(Box.createHorizontalGlue());

        // Builds the combo box from a copy of the model's AVAILABLELOCALES list, with the string
        // form of the default locale preselected.
        hori.add(localecmb = LocaleSelector.getComboBox(new ArrayList<>(
                (List) mcmodel.get("AVAILABLELOCALES")),
                LocaleConverter.localeToString(currentlocale)
        ));
        hori.add(Box.createHorizontalGlue());
        hori.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 8));
        contentpane.add(hori, GBC.rhorizelemcenteredC);
        contentpane.add(fileselectionfield = new FileSelectionField(50, false,
                "txt;TXT", RB.getString(rb, "file.filter")), GBC.rhorizelemcenteredC);

        Box hori2 = Box.createHorizontalBox();
        hori2.add(Box.createHorizontalGlue());
        hori2.add(okbutt = TOM.makeJButton(rb, "butt.ok"));
        hori2.add(cancelbutt = TOM.makeJButton(rb, "butt.cancel"));
        hori2.add(Box.createHorizontalGlue());
        hori2.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        contentpane.add(hori2, GBC.rhorizelemcenteredC);

        // Hotkeys are registered only when the model holds a hotkey manager; otherwise the frame
        // works without them.
        Hotkeys hk = (Hotkeys) mcmodel.get("HOTKEYMANAGER");
        if (hk != null) {
            HotkeyMaker.forContainer(this, hk, "BankCodesUploadFrame",
                    null, null);
        }

        // The UploadWorker constructor opens the file, so an unreadable or missing file throws
        // IOException here before any server request is made, and only the footer reports it.
        okbutt.addActionListener(e -> {
            try {
                // 83350 starts the bank codes upload for the selected locale
                AsyncEventDispatcher.invokeLater(new UploadWorker(
                        fileselectionfield.getFilename(),
                        new ServerRequest(83350,
                                LocaleConverter.stringToLocale(localecmb.getSelectedItem().toString())
                        ),
                        new ParametrizedRunnable() {
                    public void run(Object param) {
                        // A null reply, a non-ServerReply or reply type 20 counts as success and
                        // closes the frame; any other reply leaves the frame open and shows the
                        // reply's result text.
                        if (param == null || !(param instanceof ServerReply) || ((ServerReply)param).getReplyType()==20 ) {
                            footer.setText(RB.getString(rb, "message.successfulupload"));
                            dispose();
                        } else {
                            footer.setText(((ServerReply) param).getResult().toString());
                        }
                    }

                    // A plain run() passes null, which the branch above treats as success.
                    public void run() {
                        run(null);
                    }
                },
                        () -> footer.setText(RB.getString(rb, "error.whileupload"))
                ));
            } catch (IOException ioe) {
                footer.setText(RB.getString(rb, "error.onuploadstart"));
            }
        });
        cancelbutt.addActionListener((ae) -> dispose());
        setInitRequest(new ServerRequest(100));
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title, false);
    }

    @Override
    public void continueInitDialog() {
        // Packs and re-enables the frame on the Swing thread.
        SwingUtilities.invokeLater(() -> {
            pack();
            setEnabled(true);
        });
    }

    /**
     * Runs one upload with its own modal progress dialog; an instance reads its stream once and
     * closes it at the end of run().
     */
    private class UploadWorker implements StoppableRunnable {

        private final InputStream filestream;
        private final JDialog controlframe;
        private final JLabel descrl;
        private final JButton stopbutt;
        private final JProgressBar progressbar;
        /**
         * The byte count available right after opening, used as the denominator for the percent
         * shown.
         */
        private final int filesize;
        /**
         * Volatile because the stop button sets it on the Swing thread while run() reads it on the
         * worker thread.
         */
        private volatile boolean dostop;
        private final Runnable succrun, failrun;
        private final ServerRequest uploadstartrequest;

        public UploadWorker(String filename,
                ServerRequest startuploadrequest, Runnable succ, Runnable fail) throws IOException {
            this.succrun = succ;
            this.failrun = fail;
            this.uploadstartrequest = startuploadrequest;
            filestream = new BufferedInputStream(
                    new FileInputStream(filename));
            filesize = filestream.available();

            // The dialog is modal and owned by the frame stored in the model under FRAMEFACTORY.
            controlframe = new JDialog((JFrame) mcmodel.get("FRAMEFACTORY"),
                    RB.getString(rb, "title.uploadframe"),
                    true);
            JPanel contentpanel = (JPanel) controlframe.getContentPane();
            contentpanel.add("North", descrl = new JLabel(MF.format(RB.getString(rb, "label.upload.tmpl"), filename)));
            descrl.setBorder(BorderFactory.createEmptyBorder(8, 5, 0, 5));
            contentpanel.add("Center", progressbar = new JProgressBar(0, 100));
            Box botbox = Box.createHorizontalBox();
            botbox.add(Box.createHorizontalGlue());
            botbox.add(stopbutt = TOM.makeJButton(rb, "butt.upload.stop"));
            botbox.add(Box.createHorizontalGlue());
            contentpanel.add("South", botbox);
            progressbar.
                    setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
            progressbar.setMaximumSize(new Dimension(400, 40));
            botbox.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
            controlframe.pack();
            // Stopping only sets the flag, so the chunk in progress is still sent and the loop
            // ends before the next one.
            stopbutt.addActionListener((e) -> stopGracefully());
            dostop = false;
            progressbar.setValue(0);
        }

        @Override
        public void stopGracefully() {
            dostop = true;
        }

        public void run() {
            // The modal dialog is shown through invokeLater, so the worker thread starts sending
            // and is not blocked while the dialog is open.
            SwingUtilities.invokeLater(() -> QSwingUtilities.showWindow(
                    controlframe));
            int totalread = 0;
            try {
                // The loop tests only this start reply, which is never reassigned, so a type other
                // than 20 sends no chunks; the replies to 601 are not read.
                ServerReply reply = sc.queryNE(uploadstartrequest);
                while (reply.getReplyType() == 20
                        && !dostop && filestream.available() > 0) {

                    // For a 10000-byte file the chunks are 4096, 4096 and 1808 bytes.
                    byte[] chunk = new byte[Math.min(filestream.available(),
                            TRANSMISSIONCHUNK)];

                    filestream.read(chunk);
                    totalread += chunk.length;
                    // Integer percent: after the first 4096 bytes of 10000 it is 100*4096/10000 =
                    // 40. An empty file never enters the loop, so it never divides by zero.
                    int progress = 100 * totalread / filesize;
                    // The lambda captures the local copy, because totalread keeps changing.
                    SwingUtilities.invokeLater(() -> progressbar.setValue(
                            progress));
                    // 601 sends the next chunk of the file
                    sc.query(601, new Object[] {chunk});
                }
                // Finishing requires the stream to be fully read. A stop or a rejected start
                // leaves bytes unread and takes the abort path. An empty file reaches query 602
                // whatever the start reply was.
                if (filestream.available() == 0) {
                    // 602 finishes the upload
                    ServerReply freply = sc.query(
                            602);
                    // Disposing the dialog and calling the callback both run on the Swing thread.
                    // A ParametrizedRunnable gets the finish reply; any other Runnable is simply
                    // run.
                    SwingUtilities.invokeLater(() -> {
                        controlframe.dispose();
                        if (succrun != null) {
                            if (succrun instanceof ParametrizedRunnable) {
                                ((ParametrizedRunnable) succrun).run(freply);
                            } else {
                                succrun.run();
                            }
                        }
                    });
                } else {
                    failRun();
                }
            } catch (IOException ioex) {
                // An I/O error while reading or querying also sends the abort to the server.
                failRun();
            } finally {
                try {
                    // Closing in finally releases the file in every outcome, including the abort
                    // paths.
                    filestream.close();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * Sends the abort first on the worker thread, then disposes the dialog and runs the fail
         * callback on the Swing thread.
         */
        private void failRun() {
            // 603 aborts the upload on the server
            sc.queryNE(603);
            SwingUtilities.invokeLater(() -> {
                controlframe.dispose();
                if (failrun != null) {
                    failrun.run();
                }
            });
        }
    }

    /**
     * Lets the success callback receive the reply to the finish query instead of running with no
     * argument.
     */
    public static interface ParametrizedRunnable extends Runnable {

        void run(Object param);
    }
}
