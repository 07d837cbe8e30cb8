/*
 * Shows a side-by-side diff of two stored versions of one script or XML source. The constructor
 * wraps a DiffPresentationPanel and sets the title. initDiff fetches both versions from the server
 * on the async dispatch thread, then moves to the Swing thread to fill the panel or show an error
 * dialog, so it can be called from any thread.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.DiffPresentationPanel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ScriptAndXMLDiffFrame extends EBuSInternalFrame {

    private final DiffPresentationPanel diffpanel;
    /**
     * Checked two ways: the title uses "xml" only for XML, while the request number uses 57030
     * only for SCRIPT, so any other type gets 59020 and the "script" title.
     */
    private final ScriptVersionListFrame.ListType mytype;

    public ScriptAndXMLDiffFrame(final TalkingMap<String, Object> parameters,
            ScriptVersionListFrame.ListType type,
            String name) {
        super(parameters);
        mytype = type;
        add(BorderLayout.CENTER, diffpanel = new DiffPresentationPanel(true));
        diffpanel.addPropertyChangeListener("DPP_CLOSEPRESSED",
                event -> doDefaultCloseAction());
        // The type picks the title template key, and the entry name is formatted into it.
        setTitle(MF.format(
                RB.getString(rb, "frame.title." +
                        (mytype == ScriptVersionListFrame.ListType.XML ? "xml" : "script")), name));
    }

    public void initDiff(final int id, final int version1, final int version2) {

        // Re-enters itself on the async dispatch thread so the blocking query below never runs on
        // the caller's thread, such as the Swing event thread; this call returns at once.
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> initDiff(id, version1, version2));
            return;
        }
        final int requestnr = mytype == ScriptVersionListFrame.ListType.SCRIPT ? 57030 : 59020;
        // Both versions are requested in one queryNE call; below, index 0 is treated as version1
        // and index 1 as version2.
        final ServerReply[] replys = sc.queryNE(new ServerRequest[]{new ServerRequest(requestnr, id, version1),
                new ServerRequest(requestnr, id, version2)});

        SwingUtilities.
                invokeLater(() -> {
                    // The diff is shown only when both replies are present and of type 20.
                    // Otherwise the error text comes from the first failing result, from the only result,
                    // or from error.onperform when there is no reply.
                    if (replys.length == 2
                    && replys[0].getReplyType() == 20
                    && replys[1].getReplyType() == 20) {

                        // Each result is read as a map whose SOURCECODE entry holds that version's
                        // text.
                        final String code1 = (String) ((Map<String, Object>) replys[0].getResult()).get("SOURCECODE");
                        final String code2 = (String) ((Map<String, Object>) replys[1].getResult()).get("SOURCECODE");
                        // Each side is labelled with its version number through the
                        // diffwindow.tmpl template.
                        diffpanel.launchDiff(MF.format(RB.getString(rb, "diffwindow.tmpl"), version1), code1,
                                MF.format(RB.getString(rb, "diffwindow.tmpl"), version2), code2);
                    } else {
                        JOptionPane.showMessageDialog(QSwingUtilities.getFrameOf(diffpanel),
                                MF.format(RB.getString(rb, "dlg.load.loaderror.tmpl"),
                                        ServerMessages.generateMessage(replys.length == 0 ? "error.onperform"
                                                        : replys.length == 1 || replys[0].getReplyType() != 20 ? replys[0].getResult() : replys[1].getResult())),
                                RB.getString(rb, "dlg.load.loaderror.title"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                });

    }

}
