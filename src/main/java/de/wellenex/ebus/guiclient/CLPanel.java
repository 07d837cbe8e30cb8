/*
 * Command-line card. Text typed into the entry field is parsed in BOSCAP notation into a request
 * envelope and checked against a list of forbidden command numbers. It is then echoed into the log
 * with a > prefix and, when sc is set, sent asynchronously, with the reply logged under a <
 * prefix. Parse errors and forbidden commands are not sent; they are logged with the typed text
 * and shown in the footer instead. Showing the card clears the entry field and gives it focus.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.LogPanel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.RB;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class CLPanel extends EBuSCardPanel implements Controller {

    private final LogPanel lp;
    private final JTextField enterline;

    public CLPanel() {

        lp = new LogPanel();

        enterline = new JTextField();

        // The two constraint sets differ only in their last argument: 1 for the log and 0 for the
        // entry line.
        GridBagConstraints lpgbc = GBC.makeGBC(
                GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, 0, 1, 1, 0,
                GridBagConstraints.NONE, null,
                GridBagConstraints.CENTER, 1, 1);

        GridBagConstraints enterlinegbc = GBC.makeGBC(
                GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE, 0, 1, 1, 0,
                GridBagConstraints.NONE, null,
                GridBagConstraints.CENTER, 1, 0);

        GridBagLayout gbl = new GridBagLayout();

        JPanel mypanel = new JPanel();

        mypanel.setLayout(gbl);

        mypanel.add(lp, lpgbc);
        mypanel.add(enterline, enterlinegbc);

        setLayout(new BorderLayout());
        add("Center", mypanel);

        enterline.addActionListener((ActionEvent a) -> {
            handleCommand();
        });

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent go) {
                enterline.setText("");
                enterline.requestFocus();
            }
        });
    }

    /**
     * Command numbers that handleCommand rejects; addForbidden keeps duplicates out.
     */
    private List<Integer> forbidden = new ArrayList<>();

    public void addForbidden(int command) {

        Integer cmdI = command;

        if (!forbidden.contains(cmdI)) {
            forbidden.add(cmdI);
        }
    }

    public void removeForbidden(int command) {

        // cmdI is an Integer, so List.remove(Object) removes the value itself; passing the int
        // would instead remove the element at that index.
        Integer cmdI = command;

        if (forbidden.contains(cmdI)) {
            forbidden.remove(cmdI);
        }
    }

    public void clearForbidden() {
        // Replaces the list with a new empty one rather than emptying the old one.
        forbidden = new ArrayList<>();
    }

    public void handleCommand() {

        footer.clearText();

        Document doc = enterline.getDocument();

        try {
            String commandtext = doc.getText(0, doc.getLength());
            // An empty line does nothing. Otherwise the field is cleared before parsing, so even
            // text that is later rejected disappears from it.
            if (commandtext.length() == 0) {
                return;
            } else {
                enterline.setText("");
            }

            ServerEnvelope reqse = GJSACore.nativeToRequestEnvelope(commandtext,
                    StringRepresentationFormat.BOSCAP);

            List l = reqse.getRequests();
            if (l.size() == 0) {
                return;
            }

            // A lone request with command -1 is treated as an error, and its first parameter
            // becomes the error text.
            if (l.size() == 1) {
                ServerRequest sqe = (ServerRequest) l.getFirst();
                if (sqe.getCommand() == -1) {
                    throw new CmdException(commandtext, (String) sqe.getParam(0));
                }
            }

            // One forbidden request rejects the whole envelope, so nothing is sent. For example,
            // with 20 forbidden, an input whose second request is 20 is refused entirely.
            if (forbidden != null && forbidden.size() > 0) {
                for (Object aL : l) {
                    Integer commandI = ((ServerRequest) aL).getCommand();
                    if (forbidden.contains(commandI)) {
                        throw new CmdException(commandtext, RB.getString(rb,
                                "error.forbidden"));
                    }
                }
            }

            // Echoes the envelope converted back to BOSCAP, not the raw typed text.
            lp.appendLine("> "
                    + GJSACore.requestEnvelopeToNative(reqse,
                    StringRepresentationFormat.BOSCAP));

            // Envelope asynchron senden und Antwort protokollieren
            if (sc != null) {
                // The envelope is sent inside AsyncEventDispatcher.invoke, and the reply line is
                // appended from that task.
                AsyncEventDispatcher.invoke((event) -> {

                    ServerEnvelope replyse = sc.queryNE(reqse);

                    lp.appendLine("< "
                            + GJSACore.replyEnvelopeToNative(replyse,
                            StringRepresentationFormat.BOSCAP));

                });
            }
        } catch (BadLocationException blex) {
            footer.setText(blex.toString());
        } catch (CmdException cmdex) {

            // Logs the original typed text followed by the error line, and shows the same error in
            // the footer.
            String errtext = RB.getString(rb, "label.error") + " "
                    + cmdex.getErrString();

            lp.appendLine("> " + cmdex.getCmdString() + "\n" + errtext);
            footer.setText(errtext);
        }
    }

    /**
     * Carries the typed command text and the error text to the catch in handleCommand.
     */
    private static class CmdException extends Exception {

        String cmdstri = null;
        String errstri = null;

        public CmdException() {
        }

        public CmdException(String cmdstri, String errstri) {
            this();
            this.cmdstri = cmdstri;
            this.errstri = errstri;
        }

        public String getCmdString() {
            return cmdstri;
        }

        public String getErrString() {
            return errstri;
        }
    }

    /**
     * Clears the list first, so earlier entries are dropped, then forbids 20, 10, 200, 210 and
     * 220.
     */
    public void setStandardForbidden() {

        clearForbidden();

        addForbidden(20);
        addForbidden(10);
        addForbidden(200);
        addForbidden(210);
        addForbidden(220);
    }
}
