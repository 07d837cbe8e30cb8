/*
 * Drives a client-side export of data that the server prepares. The option dialogs collect which
 * parts to request. A caller supplies a ServerReply, and doDelayedExport or
 * getDelayedScriptFormattedExport poll it off the event thread until it stops reporting type 55,
 * then hand it to doExport or handleScriptFormattedExport. doExport picks one of three writers by
 * the provider property provider.datev.exportformat, and each writer calls the subclass hook
 * confirmExport after writing. Both dialogs are created on first use, kept for reuse, and store
 * the chosen part mask in myproperties so later dialogs preselect it; exportSELF32 reads its
 * optional CSV target from the cached ExportOptionDialog.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.FileSelectionField;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.CSVWriter;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.QBase64;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Catcher;
import de.wellenex.datevexport.DatevExport;
import de.wellenex.ebus.guiclient.datev.SELFExportResult;
import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.guiclient.multi.WebswingHelper;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.JythonScriptSubTypes_E;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Basisklasse f√ºr Dialoge zum Datev-Export in EBuS-abgeleiteten Anwendungen.
 */
public abstract class EBuSFrameDatevExporter {

    /**
     * Bits OR'ed into every part mask that either dialog returns; the dialogs add bit 2 and 0x20
     * on top. Together the four give 1|4|8|16 = 29.
     */
    private static final int[] ESSENTIALDATRVEXPORTPARTS = {1, 4, 8, 16};

    /**
     * Source of all user-facing texts; exportSELF32 also calls rb.getString directly so it can
     * catch MissingResourceException for per-code error keys.
     */
    private final ResourceBundle rb;
    private final EBuSInternalFrame ebusiframe;
    /**
     * Provider settings: read for the export format and the CSV option, and passed on to the
     * DatevExport open calls.
     */
    private final Properties providerprops;
    /**
     * Per-user settings; only the key datevexportparts is read and written here, holding the last
     * confirmed part mask.
     */
    private final Properties myproperties;
    /**
     * Created by the first showOptionDialog call and reused; while it is null, exportSELF32 writes
     * no CSV copy of the debitors.
     */
    private ExportOptionDialog exportoptiondialog;
    private DebitorExportOptionDialog debitorexportoptiondialog;
    /**
     * When true, ExportOptionDialog shows a booking date field and its result map carries
     * BOOKINGDATE.
     */
    private final boolean withmanualbookingdate;

    /**
     * Delegates with withmanualbookingdate false, so the option dialog gets no booking date field.
     */
    public EBuSFrameDatevExporter(EBuSInternalFrame ebusiframe, Properties providerprops, Properties myproperties) {
        this(ebusiframe, providerprops, myproperties, false);
    }

    public EBuSFrameDatevExporter(EBuSInternalFrame ebusiframe, Properties providerprops, Properties myproperties, boolean withmanualbookingdate) {
        this.ebusiframe = ebusiframe;
        this.providerprops = providerprops;
        this.myproperties = myproperties;
        this.withmanualbookingdate = withmanualbookingdate;
        this.rb = RB.getBundle(this);
    }

    /**
     * Returns the dialog's parameter map, or null when it was not confirmed. The dialog is built
     * once, so the withmanualbookingdate choice and the preselection from myproperties are fixed
     * at the first call.
     */
    public Map<String, Object> showOptionDialog() {
        if (exportoptiondialog == null) {
            exportoptiondialog = new ExportOptionDialog(QSwingUtilities.getOutermostFrameOf(ebusiframe), RB.getString(rb, "exportdialog.title"), withmanualbookingdate);
        }
        return exportoptiondialog.showOptionDialog();
    }

    /**
     * Same build-once pattern for the debitor-only dialog; null means the dialog was not
     * confirmed.
     */
    public Map<String, Object> showDebitorOptionDialog() {
        if (debitorexportoptiondialog == null) {
            debitorexportoptiondialog = new DebitorExportOptionDialog(QSwingUtilities.getOutermostFrameOf(ebusiframe), RB.getString(rb, "exportdialog.title"));
        }
        return debitorexportoptiondialog.showOptionDialog();
    }

    /**
     * On the dispatcher thread, asks the supplier for a reply and, while it reports type 55 before
     * the deadline, asks again after a 5-second pause. Example: a server ready on the third call
     * causes two pauses. If the deadline passes while still 55, that last reply goes to doExport,
     * which shows it in the footer like any reply other than 20.
     */
    public void doDelayedExport(Supplier<ServerReply> reply, Integer exportdatanrforname, String exportdirectory) {
        AsyncEventDispatcher.ensure(() -> {
            // 20 * 60 * 1000 = 1,200,000 ms as an absolute deadline checked before each pause, so
            // the real wait can exceed it by one pause plus one supplier call.
            long timeout = System.currentTimeMillis() + 20 * 60 * 1000;
            boolean wasunready_r = false;
            // The reply sits in an AtomicReference because the lambdas given to ensureEventThread
            // may only capture effectively final variables; the boolean is never captured and
            // needs no wrapper.
            AtomicReference<ServerReply> reply_r = new AtomicReference<>(reply.get());

            // reply type 55: data not yet ready on the server, poll again
            while (reply_r.get().getReplyType() == 55 && System.currentTimeMillis() < timeout) {
                // Fades the frame and shows the waiting text once, on the first unready reply
                // only.
                if (!wasunready_r) {
                    wasunready_r = true;
                    QSwingUtilities.ensureEventThread(() -> {
                        ebusiframe.setFadeOut(true);
                        ebusiframe.getFooter().setText(RB.getString(rb, "datarequested.info"));
                    });
                }
                Catcher.waitGlobally(5000);
                // Each retry calls the supplier again, so the supplier must send a fresh request
                // on every call rather than return a stored reply.
                reply_r.set(reply.get());
            }

            // When the UI was faded, it is restored and the footer cleared on the event thread
            // before exporting; otherwise nothing was changed and doExport is called directly,
            // since it moves to the event thread itself.
            if (wasunready_r) {
                QSwingUtilities.ensureEventThread(() -> {
                    ebusiframe.setFadeOut(false);
                    ebusiframe.getFooter().clearText();
                    doExport(reply_r.get(), exportdatanrforname, exportdirectory);
                });
            } else {
                doExport(reply_r.get(), exportdatanrforname, exportdirectory);
            }
        });
    }

    /**
     * Runs entirely on the event thread and re-enables the frame on every path, including
     * failures. Only reply type 20 is processed; any other result is turned into a footer message.
     */
    public void doExport(ServerReply reply, Integer exportdatanrforname, String exportdirectory) {
        QSwingUtilities.ensureEventThread(() -> {
            ebusiframe.setEnabled(true);
            if (reply.getReplyType() != 20) {
                ebusiframe.getFooter().setText(ServerMessages.generateMessage(reply.getResult()));
                return;
            }

            // The writers below read different keys from this map: HEADER, DEBITORS and ITEMS, or
            // pairs of _CSV content and _FILENAME names.
            Map export = (Map) reply.getResult();

            List<String> warningmessages = (List) export.get("PROBLEMS");
            // Server warnings are listed in a scrollable text area. Any answer but Yes, including
            // closing the box, stops the export with a footer note. A missing or empty list skips
            // the question.
            if (warningmessages != null && warningmessages.size() > 0) {
                JTextArea ta = new JTextArea(15, 80);
                ta.append(RB.getString(rb, "datevproblem.header") + "\n");
                for (Object message : warningmessages) {
                    ta.append(ServerMessages.generateMessage(message) + "\n");
                }
                ta.append(RB.getString(rb, "datevproblem.footer"));
                if (JOptionPane.showConfirmDialog(ebusiframe, new JScrollPane(ta), RB.getString(rb, "datevproblem.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
                    ebusiframe.getFooter().setText(RB.getString(rb, "datevproblem.noexport"));
                    return;
                }
            }
            //Je nach gewunschtem Export eine andere Routine aufrufen
            ebusiframe.getFooter().setText(RB.getString(rb, "startdatevexport.msg"));
            // Defaults to 10 when the property is absent; a non-numeric value throws
            // NumberFormatException. 30 goes to exportWinlineFormat, 20 and 40 to
            // exportDatevFormat, and any other value to exportSELF32.
            final int exportformat = Integer.parseInt(providerprops.getProperty("provider.datev.exportformat", String.valueOf(10)));

            if (exportformat == 30) {
                exportWinlineFormat(export, exportdatanrforname, exportdirectory);
            } else if (exportformat == 20 || exportformat == 40) {
                exportDatevFormat(export, exportdatanrforname, exportdirectory);
            } else {
                // exportSELF32 writes straight into exportdirectory without a save dialog, so
                // outside standalone mode only an error text is shown.
                if (WebswingHelper.isStandalone()) {
                    exportSELF32(export, exportdatanrforname, exportdirectory);
                } else {
                    ebusiframe.getFooter().setText(RB.getString(rb, "error.exportformatnotsupported"));
                }
            }
        });
    }

    /**
     * Same polling as doDelayedExport but with a shorter deadline, for script-produced exports;
     * datevexporter is the parent frame for the dialogs that handleScriptFormattedExport shows.
     */
    public void getDelayedScriptFormattedExport(Supplier<ServerReply> reply, EBuSInternalFrame datevexporter, Runnable afterdownload, Runnable afterwriting) {
        AsyncEventDispatcher.ensure(() -> {
            // 10 * 60 * 1000 = 600,000 ms.
            long timeout = System.currentTimeMillis() + 10 * 60 * 1000;
            boolean wasunready_r = false;
            AtomicReference<ServerReply> reply_r = new AtomicReference<>(reply.get());

            // reply type 55: data not yet ready on the server, poll again
            while (reply_r.get().getReplyType() == 55 && System.currentTimeMillis() < timeout) {
                if (!wasunready_r) {
                    wasunready_r = true;
                    QSwingUtilities.ensureEventThread(() -> {
                        ebusiframe.setFadeOut(true);
                        ebusiframe.getFooter().setText(RB.getString(rb, "datarequested.info"));
                    });
                }
                Catcher.waitGlobally(5000);
                reply_r.set(reply.get());
            }

            // When faded, the frame is restored first on the event thread; otherwise
            // handleScriptFormattedExport runs on the dispatcher thread, which is why it defers
            // its file chooser with invokeLater.
            if (wasunready_r) {
                QSwingUtilities.ensureEventThread(() -> {
                    ebusiframe.setFadeOut(false);
                    ebusiframe.getFooter().clearText();
                    handleScriptFormattedExport(reply_r.get(), datevexporter, afterdownload, afterwriting);
                });
            } else {
                handleScriptFormattedExport(reply_r.get(), datevexporter, afterdownload, afterwriting);
            }
        });
    }

    /**
     * afterdownload must not be null: it runs once on each path shown here, after an error, after
     * empty content, and after the save dialog whether or not a file was saved. afterwriting runs
     * only after a successful write and may be null.
     */
    private void handleScriptFormattedExport(ServerReply reply, EBuSInternalFrame datevexporter, Runnable afterdownload, Runnable afterwriting) {

        // Any reply other than type 20 has its raw result formatted into the error template.
        if (reply.getReplyType() != 20) {
            JOptionPane.showMessageDialog(datevexporter, MF.format(RB.getString(rb, "errmsg.scriptexportfailed.tmpl"), reply.getResult()), RB.getString(rb, "errmsg.scriptexportfailed.title"), JOptionPane.ERROR_MESSAGE);
            afterdownload.run();
            return;
        }

        String content;
        JythonScriptSubTypes_E encoding;

        // CONTENT is Base64 text, decoded to bytes and read as UTF-8; TYPE selects the output
        // encoding. A missing key, a value of the wrong type or invalid Base64 ends in the catch,
        // which shows the exception message.
        try {
            Map exportmap = (Map) reply.getResult();
            content = new String(QBase64.toBinary((String) exportmap.get("CONTENT")), StandardCharsets.UTF_8);
            encoding = (JythonScriptSubTypes_E) exportmap.get("TYPE");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(datevexporter, MF.format(RB.getString(rb, "errmsg.scriptexportfailed.tmpl"), ex.getMessage()), RB.getString(rb, "errmsg.scriptexportfailed.title"), JOptionPane.ERROR_MESSAGE);
            afterdownload.run();
            return;
        }

        // Empty content writes no file and opens no chooser; only afterdownload runs.
        if (content.length() == 0) {
            afterdownload.run();
            return;
        }

        // Deferred to the event thread because this method may be running on the polling thread.
        SwingUtilities.invokeLater(() -> {
            JFileChooser fc = new JFileChooser();
            if (fc.showSaveDialog(datevexporter) == JFileChooser.APPROVE_OPTION) {
                try {
                    Charset charset;
                    // Re-encodes the UTF-8 text as UTF-8, ISO-8859-1, or the JVM default charset
                    // for any other TYPE. A null TYPE makes the switch throw NullPointerException,
                    // which the catch below reports as a save error.
                    switch (encoding) {
                        case ENCODING_UTF_8:
                            charset = StandardCharsets.UTF_8;
                            break;
                        case ENCODING_ISO_8859_1:
                            charset = StandardCharsets.ISO_8859_1;
                            break;
                        default:
                            charset = Charset.defaultCharset();
                    }
                    // try-with-resources closes the writer even when write fails; FileOutputStream
                    // overwrites an existing file without asking.
                    try (Writer w = new OutputStreamWriter(new FileOutputStream(fc.getSelectedFile()), charset)) {
                        w.write(content);
                    }
                    Optional.ofNullable(afterwriting).ifPresent(Runnable::run);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(datevexporter, RB.getString(rb, "errmsg.savingscriptexportfilefailed.tmpl"), RB.getString(rb, "errmsg.scriptexportfailed.title"), JOptionPane.ERROR_MESSAGE);
                }
            }
            afterdownload.run();
        });
    }

    /**
     * Writes through DatevExport in three stages, each run only while errorres is still 0:
     * optional debitor records, opening the voucher export, then one record per bill. Any
     * exception inside the try becomes error -1. Success shows the saved message and calls
     * confirmExport; failure builds a message from the recorded error details or a per-code bundle
     * key.
     */
    private void exportSELF32(Map<String, Object> export, Integer exportdatanrforname, String exportdirectory) {
        // HEADER must be present with these types; a missing map or a wrong type throws here,
        // before the try, so the exception leaves this method.
        Map header = (Map) export.get("HEADER");
        Integer datevclientnr = (Integer) header.get("datevclientnr");
        String datevdfv = (String) header.get("datevdfv");
        Integer datevconsultant = (Integer) header.get("datevconsultant");
        Integer datevid = (Integer) header.get("datevid");
        Integer bookingyear = (Integer) header.get("bookingyear");
        XDate bookingperiodstart = (XDate) header.get("bookingperiodstart");
        XDate bookingperiodend = (XDate) header.get("bookingperiodend");
        DatevExport dex = new DatevExport(datevclientnr, datevdfv, datevconsultant, datevid, true);
        int errorres = 0;
        try {
            if (export.containsKey("DEBITORS")) {
                // The CSV copy is only written when showOptionDialog has created the dialog. The debitor
                // CSV copy is written before the Datev debitor export is opened.
                if (exportoptiondialog != null && exportoptiondialog.withBaseDataCSVExport()) {
                    saveMapListToCSV(((List<Map<String, Object>>) export.get("DEBITORS")), exportoptiondialog.getCSVSaveFile());
                }
                // Writing stops at the first non-zero result, and that result also skips both
                // later stages.
                errorres = dex.openDebitorExport(exportdirectory, bookingyear, providerprops);
                if (errorres == 0) {
                    List debitors = (List) export.get("DEBITORS");
                    ebusiframe.getFooter().setText(MF.format(RB.getString(rb, "membercount.msg.tmpl"), debitors.size()));
                    for (Object obj : debitors) {
                        Map debitormap = (Map) obj;
                        if (errorres == 0) {
                            errorres = dex.writemember(debitormap);
                        } else {
                            break;
                        }
                    }
                }
            }

            // Also reached when no DEBITORS were sent; errorres is then still 0.
            if (errorres == 0) {
                errorres = dex.openVoucherExport(exportdatanrforname, exportdirectory, bookingyear, bookingperiodstart, bookingperiodend, providerprops);
            }

            if (errorres == 0) {
                List items = (List) export.get("ITEMS");
                // ITEMS is required once the voucher export is open; a missing list throws and is
                // turned into -1 below.
                ebusiframe.getFooter().setText(MF.format(RB.getString(rb, "billcount.msg.tmpl"), items.size()));
                for (Object obj : items) {
                    Map itemmap = (Map) obj;
                    errorres = dex.writebill(itemmap);
                    if (errorres != 0) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A -1 usually has no recorded error part, so its text comes from the key
            // dateverror.-1.msg or, if that is absent, the generic template.
            errorres = -1;
        }

        String msg;
        if (errorres == 0) {
            ebusiframe.getFooter().setText(MF.format(RB.getString(rb, "savemsg.tmpl"), exportdatanrforname, exportdirectory, "Datev"));
            JOptionPane.showMessageDialog(ebusiframe, MF.format(RB.getString(rb, "savemsg.tmpl"), exportdatanrforname, exportdirectory, "Datev"), RB.getString(rb, "savemsg.title"), JOptionPane.INFORMATION_MESSAGE);
            confirmExport();
        } else {
            // A non-zero error part means DatevExport recorded which part, item, key and value
            // failed, giving the extended template. Otherwise the code picks a key, e.g. errorres
            // 3 looks up dateverror.3.msg; a missing key falls back to the generic template with
            // the number.
            if (dex.getErrorPart() != 0) {
                msg = MF.format(RB.getString(rb, "dateverror.msg.extended.tmpl"), errorres, dex.getErrorPart(), dex.getErrorItem(), dex.getErrorKey(), dex.getErrorValue());
            } else {
                try {
                    msg = rb.getString("dateverror." + errorres + ".msg");
                } catch (MissingResourceException ex) {
                    msg = MF.format(RB.getString(rb, "dateverror.msg.tmpl"), errorres);
                }
            }
            ebusiframe.getFooter().setText(msg);
            JOptionPane.showMessageDialog(ebusiframe, msg, RB.getString(rb, "savemsg.title"), JOptionPane.INFORMATION_MESSAGE);
        }
        dex.close();
    }

    /**
     * Exports the booking data to the given directory or via save-dialog when
     * in webswing or, in case of it creating new datev-files.
     */
    private void exportDatevFormat(Map<String, Object> export, Integer exportdatanrforname, String exportdirectory) {

        // Prefers windows-1252. Charset.forName throws when the JVM lacks it, leaving null, and
        // the user may then accept ISO-8859-1. Only an explicit No ends the export; closing the
        // question box counts as going on.
        Charset charset = null;
        try {
            charset = Charset.forName("windows-1252");
        } catch (Exception ex) {
        }
        if (charset == null) {
            if (JOptionPane.showConfirmDialog(ebusiframe, RB.getString(rb, "nocp1252.msg"), RB.getString(rb, "nocp1252.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                return;
            }
            try {
                charset = StandardCharsets.ISO_8859_1;
            } catch (Exception ex) {
                // Sollte nicht passieren
            }
        }
        if (charset == null) {
            JOptionPane.showMessageDialog(ebusiframe, RB.getString(rb, "missingcharset.msg"), RB.getString(rb, "missingcharset.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        final SELFExportResult exportresult = new SELFExportResult();

        final File d1 = new File(exportdirectory);

        if (!d1.canWrite()) {
            exportresult.missingWritePermissionError(exportdirectory);
        }

        // Writes up to two files, debitors first, each only when its _CSV key exists. In
        // standalone mode the _FILENAME name is used inside exportdirectory; otherwise a save
        // dialog proposes that name, and cancelling skips only that file. The first write error
        // shows the exception and returns before confirmExport, so the debitor file may already be
        // on disk.
        for (String prefix : new String[]{"DEBITOR", "BOOKING"}) {
            if (export.containsKey(prefix + "_CSV")) {
                File f = null;
                if (WebswingHelper.isStandalone()) {
                    f = new File(exportdirectory, (String) export.get(prefix + "_FILENAME"));
                } else {
                    final JFileChooser filechooser = new JFileChooser();
                    filechooser.setSelectedFile(new File(d1, (String) export.get(prefix + "_FILENAME")));
                    if (filechooser.showSaveDialog(ebusiframe) == JFileChooser.APPROVE_OPTION) {
                        f = filechooser.getSelectedFile();
                    }
                }
                if (f != null) {
                    if (f.exists()) {
                    }
                    // PrintWriter swallows IO errors, so checkError is polled to turn a failed
                    // write into an IOException carrying the path; try-with-resources still closes
                    // the stream.
                    try (PrintWriter print = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), charset))) {
                        print.write((String) export.get(prefix + "_CSV"));
                        if (print.checkError()) {
                            throw new IOException(f.getPath());
                        }
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(ebusiframe, ex, RB.getString(rb, "csv.error.title"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
        }
        // Also reached when every save dialog was cancelled or no _CSV key was present.
        confirmExport();
        // The footer uses the .webswing template variant whenever isAnyWebswing is true, while the
        // popup appears only in standalone mode; both receive the number, the directory and a
        // format label.
        ebusiframe.getFooter().setText(MF.format(RB.getString(rb, "savemsg" + (WebswingHelper.isAnyWebswing() ? ".webswing" : "") + ".tmpl"), exportdatanrforname, exportdirectory, "Datev"));
        if (WebswingHelper.isStandalone()) {
            JOptionPane.showMessageDialog(ebusiframe, MF.format(RB.getString(rb, "savemsg.tmpl"), exportdatanrforname, exportdirectory, "Datev"), RB.getString(rb, "savemsg.title"), JOptionPane.INFORMATION_MESSAGE);
        }

    }

    /**
     * Exports the booking data to an newly created and numbered directory in
     * the given exportdirectory or via save-dialog when in webswing.
     */
    private void exportWinlineFormat(Map<String, Object> export, Integer exportdatanrforname, String exportdirectory) {

        // Same charset choice as exportDatevFormat: windows-1252, else ISO-8859-1 if the user does
        // not answer No.
        Charset charset = null;
        try {
            charset = Charset.forName("windows-1252");
        } catch (Exception ex) {
        }
        if (charset == null) {
            if (JOptionPane.showConfirmDialog(ebusiframe, RB.getString(rb, "nocp1252.msg"), RB.getString(rb, "nocp1252.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                return;
            }
            try {
                charset = StandardCharsets.ISO_8859_1;
            } catch (Exception ex) {
                // Sollte nicht passieren
            }
        }
        if (charset == null) {
            JOptionPane.showMessageDialog(ebusiframe, RB.getString(rb, "missingcharset.msg"), RB.getString(rb, "missingcharset.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Each run writes into a new subdirectory named by a 14-digit yyyyMMddHHmmss local time
        // stamp, so two runs in the same second share it. The mkdir result is ignored; a failure
        // only shows when the first file write fails. The directory is created even when save
        // dialogs are used.
        String subdir = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        final File d1 = new File(exportdirectory, subdir);
        if (!d1.exists()) {
            d1.mkdir();
        }

        // Up to five files in this order, with the same standalone or save-dialog choice and the
        // same stop-on-first-error handling as exportDatevFormat, but with paths and proposed
        // names inside the new subdirectory.
        for (String prefix : new String[]{"DATA", "DATA1", "DATASTAMM", "DEPOSITACCOUNT", "DEPOSIT"}) {
            if (export.containsKey(prefix + "_CSV")) {
                File f = null;
                if (WebswingHelper.isStandalone()) {
                    f = new File(d1.getAbsolutePath(), (String) export.get(prefix + "_FILENAME"));
                } else {
                    final JFileChooser filechooser = new JFileChooser();
                    filechooser.setSelectedFile(new File(d1, (String) export.get(prefix + "_FILENAME")));
                    if (filechooser.showSaveDialog(ebusiframe) == JFileChooser.APPROVE_OPTION) {
                        f = filechooser.getSelectedFile();
                    }
                }
                if (f != null) {
                    if (f.exists()) {
                    }//TODO fragen, ob ersetzt werden darf
                    try (PrintWriter print = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), charset))) {
                        print.write((String) export.get(prefix + "_CSV"));
                        if (print.checkError()) {
                            throw new IOException(f.getPath());
                        }
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(ebusiframe, ex, RB.getString(rb, "csv.error.title"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
        }
        confirmExport();
        // exportdatanrforname must not be null here, as it is unboxed for the comparison; 0 is
        // shown as an empty string. The subdirectory's absolute path is reported instead of
        // exportdirectory.
        ebusiframe.getFooter().setText(MF.format(RB.getString(rb, "savemsg" + (WebswingHelper.isAnyWebswing() ? ".webswing" : "") + ".tmpl"), exportdatanrforname == 0 ? "" : exportdatanrforname, d1.getAbsolutePath(), "Winline"));
        if (WebswingHelper.isStandalone()) {
            JOptionPane.showMessageDialog(ebusiframe, MF.format(RB.getString(rb, "savemsg.tmpl"), exportdatanrforname == 0 ? "" : exportdatanrforname, d1.getAbsolutePath(), "Winline"), RB.getString(rb, "savemsg.title"), JOptionPane.INFORMATION_MESSAGE);
        }

    }

    /**
     * Writes the rows as CSV with column types taken from the first row only: XDate, Boolean,
     * Integer, Float, any other Number, else string. Later rows are passed to putNextLine as they
     * are. An empty list returns before the file is touched; a null file returns silently.
     */
    private void saveMapListToCSV(List<Map<String, Object>> csvdata, File csvfile) {
        if (csvdata.size() < 1) {
            return;
        }
        try {
            // createNewFile creates a missing file, and an existing regular file is also accepted
            // and overwritten; a directory path is skipped without a message.
            if ((csvfile != null) && (csvfile.createNewFile() || csvfile.isFile())) {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(csvfile));
                CSVWriter writer = new CSVWriter();
                writer.setOutputStream(bos);
                try {

                // Column order follows the entry order of the first row's map.
                for (Map.Entry<String, Object> entry : csvdata.getFirst().entrySet()) {
                    String key = entry.getKey();
                    Object valueobj = entry.getValue();
                    if (valueobj instanceof XDate) {
                        writer.setKeyValues(key, CSVWriter.DATE, null, false, true);
                    } else if (valueobj instanceof Boolean) {
                        writer.setKeyValues(key, CSVWriter.BOOL, null, false, true);
                    } else if (valueobj instanceof Integer) {
                        writer.setKeyValues(key, CSVWriter.INT, null, false, true);
                    } else if (valueobj instanceof Float) {
                        writer.setKeyValues(key, CSVWriter.FLOAT, null, false, true);
                    } else if (valueobj instanceof Number) {
                        writer.setKeyValues(key, CSVWriter.STRINT, null, false, true);
                    } else {
                        writer.setKeyValues(key, CSVWriter.STRING, null, false, true);
                    }
                }
                for (Map<String, Object> csvmap : csvdata) {
                    writer.putNextLine(csvmap);
                }
                } finally {
                    writer.close();
                }
            }

        } catch (IOException | SecurityException ex) {
            // Only IO and security errors are shown here, as an information dialog; other
            // exceptions reach exportSELF32's catch and become error -1.
            JOptionPane.showMessageDialog(ebusiframe, ex, RB.getString(rb, "csv.error.title"), JOptionPane.INFORMATION_MESSAGE);
        }
    };

    /**
     * Called after writing in each of the three export paths, from inside doExport's
     * ensureEventThread block.
     */
    protected abstract void confirmExport();

    /**
     * Modal dialog that yields the part mask and an optional booking date; the buttons decide
     * whether a result is returned.
     */
    private class ExportOptionDialog extends JDialog {

        private final JPanel optionpanel;
        private final JRadioButton nodebitors;
        private final JRadioButton allbilldebitors;
        private final JRadioButton allactivedebitors;
        private final JButton submitbutt;
        private final JButton abortbutt;
        private EBuSDateField bookingdatefield;
        private FileSelectionField csvfilefield;
        /**
         * Set by whichever button closed the dialog; showOptionDialog reads it after showWindow
         * returns.
         */
        private boolean submit;

        public ExportOptionDialog(Frame owner, String title, boolean withmanualbookingdate) {
            super(owner, title);
            setModal(true);

            this.optionpanel = new JPanel(GBC.gbl);

            final ButtonGroup tasktypegroup = new ButtonGroup();
            tasktypegroup.add(nodebitors = new JRadioButton());
            tasktypegroup.add(allbilldebitors = new JRadioButton());
            tasktypegroup.add(allactivedebitors = new JRadioButton());

            if (withmanualbookingdate) {
                optionpanel.add(TOM.makeJLabel(rb, "label.bookingdate"), GBC.elemC);
                // Preset to the current date with the time cleared to 00:00:00.
                final EDate requestdate = XDate.now().builder().setHMS(0, 0, 0).build();
                optionpanel.add(bookingdatefield = new EBuSDateField(), GBC.relemC);
                bookingdatefield.setDate(requestdate);
                optionpanel.add(new JSeparator(), GBC.separatorHC);
            }

            optionpanel.add(nodebitors, GBC.elemC);
            optionpanel.add(TOM.makeLinkedJLabel(rb, "label.nodebitors", nodebitors), GBC.relemC);
            optionpanel.add(allbilldebitors, GBC.elemC);
            optionpanel.add(TOM.makeLinkedJLabel(rb, "label.allbilldebitors", allbilldebitors), GBC.relemC);
            optionpanel.add(allactivedebitors, GBC.elemC);
            optionpanel.add(TOM.makeLinkedJLabel(rb, "label.allactivedebitors", allactivedebitors), GBC.relemC);

            JPanel insetpan = new JPanel(new BorderLayout());
            insetpan.add("Center", optionpanel);

            // The CSV file row is added only when provider.datev.addcsvexport is true and the
            // export format is 10, also the default, which doExport sends to exportSELF32, the
            // only reader of this field.
            if (Boolean.parseBoolean(providerprops.getProperty("provider.datev.addcsvexport", "false"))
                    && Integer.parseInt(providerprops.getProperty("provider.datev.exportformat", String.valueOf(10))) == 10) {
                optionpanel.add(new JSeparator(), GBC.separatorHC);
                // Any radio button click enables the file field unless no debitors is selected;
                // the listener reads csvfilefield at click time, after it has been assigned below.
                final Enumeration<AbstractButton> buttonenum = tasktypegroup.getElements();
                while (buttonenum.hasMoreElements()) {
                    buttonenum.nextElement().addActionListener(ev -> {
                        csvfilefield.setEnabled(!nodebitors.isSelected());
                    });
                }

                csvfilefield = new FileSelectionField(null, 10, JFileChooser.FILES_ONLY, false, null, null);
                csvfilefield.setFileChooserTitle(RB.getString(rb, "title.saveascsv"));

                optionpanel.add(TOM.makeLinkedJLabel(RB.getString(rb, "label.csvexportfilename"), csvfilefield), GBC.elemC);
                optionpanel.add(csvfilefield, GBC.relemC);

            }

            // Preselects from the saved mask: 0x20 wins over 2, and neither bit, as with the
            // default 0, selects no debitors. Example: a saved 63 has 0x20 set and selects all
            // active debitors. A non-numeric value throws NumberFormatException here.
            int myexportparts = Integer.parseInt(myproperties.getProperty("datevexportparts", "0"));
            if ((myexportparts & 0x20) != 0) {
                allactivedebitors.setSelected(true);
            } else if ((myexportparts & 2) != 0) {
                allbilldebitors.setSelected(true);
            } else {
                nodebitors.setSelected(true);
            }

            getContentPane().add("Center", insetpan);

            final Box horibox = Box.createHorizontalBox();
            horibox.add(Box.createHorizontalGlue());
            horibox.add(submitbutt = TOM.makeJButton(rb, "confirmoptions.button"));
            horibox.add(Box.createHorizontalStrut(1));
            horibox.add(abortbutt = TOM.makeJButton(rb, "abort.button"));
            horibox.add(Box.createHorizontalGlue());
            getContentPane().add("South", horibox);

            // One listener serves both buttons; submit is true only when the confirm button fired.
            ActionListener abl = (ActionEvent e) -> {
                submit = e.getSource().equals(submitbutt);
                dispose();
            };
            submitbutt.addActionListener(abl);
            abortbutt.addActionListener(abl);
            pack();
            // Adds 200 pixels of width and 40 of height to the packed size.
            setSize(new Dimension(this.getWidth() + 200, this.getHeight() + 40));
        }

        /**
         * Base bits 29, plus 2 for either debitor option, plus 0x20 only for active debitors: no
         * debitors gives 29, bill debitors 31, active debitors 63.
         */
        private int getExportParts() {
            int exportparts = 0;
            for (int part : ESSENTIALDATRVEXPORTPARTS) {
                exportparts |= part;
            }

            if (allbilldebitors.isSelected() || allactivedebitors.isSelected()) {
                exportparts |= 2;
            }
            if (allactivedebitors.isSelected()) {
                exportparts |= 0x20;
            }

            return exportparts;
        }

        /**
         * True only when the CSV row exists, is enabled and holds a non-empty name; exportSELF32
         * checks this before writing the CSV copy.
         */
        public boolean withBaseDataCSVExport() {
            return csvfilefield != null && csvfilefield.isEnabled() && csvfilefield.getFilename() != null && csvfilefield.getFilename().length() > 0;
        }

        public File getCSVSaveFile() {
            return withBaseDataCSVExport() ? new File(csvfilefield.getFilename()) : null;
        }

        /**
         * Returns null unless confirmed; on confirm the map holds DATEVEXPORTPARTS and, when the
         * date field exists, BOOKINGDATE, and the mask is saved for later preselection.
         */
        public Map<String, Object> showOptionDialog() {
            QSwingUtilities.showWindow(this);
            Map<String, Object> par = null;
            if (submit) {
                par = new HashMap<>();
                final Integer datevexportparts = getExportParts();
                par.put("DATEVEXPORTPARTS", datevexportparts);
                if (bookingdatefield != null) {
                    par.put("BOOKINGDATE", bookingdatefield.getDate());
                }

                myproperties.setProperty("datevexportparts", datevexportparts.toString());
            }
            return par;
        }
    }

    /**
     * Debitor-only variant: always requests bit 2 and lets the user choose between changed
     * debitors and all debitors.
     */
    private class DebitorExportOptionDialog extends JDialog {

        private final JPanel optionpanel;
        private final JRadioButton allchangeddebitors;
        private final JRadioButton alldebitors;
        private final JButton submitbutt;
        private final JButton abortbutt;
        private boolean submit;

        /**
         * Neither radio button is preselected, so ONLYCHANGED stays false unless the user picks
         * the changed-debitors option.
         */
        public DebitorExportOptionDialog(Frame owner, String title) {
            super(owner, title);
            setModal(true);

            this.optionpanel = new JPanel(GBC.gbl);

            final ButtonGroup tasktypegroup = new ButtonGroup();
            tasktypegroup.add(allchangeddebitors = new JRadioButton());
            tasktypegroup.add(alldebitors = new JRadioButton());

            optionpanel.add(allchangeddebitors, GBC.elemC);
            optionpanel.add(TOM.makeLinkedJLabel(rb, "label.allchangeddebitors", allchangeddebitors), GBC.relemC);
            optionpanel.add(alldebitors, GBC.elemC);
            optionpanel.add(TOM.makeLinkedJLabel(rb, "label.alldebitors", alldebitors), GBC.relemC);

            JPanel insetpan = new JPanel(new BorderLayout());
            insetpan.add("Center", optionpanel);

            getContentPane().add("Center", insetpan);

            final Box horibox = Box.createHorizontalBox();
            horibox.add(Box.createHorizontalGlue());
            horibox.add(submitbutt = TOM.makeJButton(rb, "confirmoptions.button"));
            horibox.add(Box.createHorizontalStrut(1));
            horibox.add(abortbutt = TOM.makeJButton(rb, "abort.button"));
            horibox.add(Box.createHorizontalGlue());
            getContentPane().add("South", horibox);

            ActionListener abl = (ActionEvent e) -> {
                submit = e.getSource().equals(submitbutt);
                dispose();
            };
            submitbutt.addActionListener(abl);
            abortbutt.addActionListener(abl);
            pack();
            setSize(new Dimension(this.getWidth() + 200, this.getHeight() + 40));
        }

        /**
         * Always returns 29 | 2 = 31.
         */
        private int getExportParts() {
            int exportparts = 0;
            for (int part : ESSENTIALDATRVEXPORTPARTS) {
                exportparts |= part;
            }

            exportparts |= 2;
            return exportparts;
        }

        /**
         * On confirm the saved mask 31 has no 0x20 bit, so an ExportOptionDialog built later
         * preselects bill debitors; an already built one keeps its selection.
         */
        public Map<String, Object> showOptionDialog() {
            QSwingUtilities.showWindow(this);
            Map<String, Object> par = null;
            if (submit) {
                par = new HashMap<>();
                final Integer datevexportparts = getExportParts();
                par.put("DATEVEXPORTPARTS", datevexportparts);
                par.put("ONLYCHANGED", allchangeddebitors.isSelected());
                myproperties.setProperty("datevexportparts", datevexportparts.toString());
            }
            return par;
        }
    }
}
