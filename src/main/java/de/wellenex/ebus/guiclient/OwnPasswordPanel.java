/*
 * Builds a card for changing the user's passwords and stored mail addresses. Six rows each pair a
 * label and a field, and only rows with a nonzero srvcmd entry show a take button. Row 0 holds the
 * old password, which each password change sends along with the new value. One shared listener
 * checks a row, sends srvcmd[i] via sc.queryNE through AsyncEventDispatcher, and posts the outcome
 * back with SwingUtilities.invokeLater. Showing the card resets the rows, then three queries
 * decide which rows and whether the mail section are visible before the inner panel is shown
 * again.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class OwnPasswordPanel extends EBuSCardPanel {

    /**
     * Resource-key stems read by row index. Row 0 is the old password, rows 1 and 2 are an entry
     * pair checked against each other, rows 3 and 4 are another such pair, and row 5 is a single
     * value. Each stem plus ".label" gives the label text.
     */
    private final static String[] rowname = {
        "oldpw", "fcpw", "comppasswd",
        "fvp", "voicepin",
        "telpasswd"
    };

    /**
     * Server command per row, parallel to rowname. A 0 means the row gets no visible button and
     * only supplies input to another row, so only rows 2, 4 and 5 can trigger the shared listener.
     */
    private final static int[] srvcmd = {
        0, 0, 28000,
        0, 28020,
        28010
    };

    private final static int LINESCOUNT = rowname.length;

    /**
     * Rows 3 and 4 are shown or hidden together by the reply to query 70050, and row 5 by the
     * reply to 70055 (see componentShown).
     */
    private final static int vpidxa = 3,
            vpidxb = 4,
            tpidx = 5;

    private final JPanel panel;

    private final JLabel[] thelabel = new JLabel[LINESCOUNT];
    private final JTextField[] thefield = new JTextField[LINESCOUNT];
    private final JButton[] setbutt = new JButton[LINESCOUNT];

    private final JLabel mailtitle, maill, automaill;
    private final JTextField mailtf, automailtf;
    private final JButton mailbutt, automailbutt;

    /**
     * Mail values last loaded from or stored on the server. Each mail button is enabled only while
     * its field differs from these. They are written only inside Swing-thread runnables.
     */
    private String oldmail, oldautomail;

    public OwnPasswordPanel() {
        for (int i = 0; i < LINESCOUNT; i++) {
            // Only row 5 (index above 4) is a plain text field. Rows 0 to 4 are JPasswordField, so
            // their input is masked.
            thefield[i]
                    = (i > 4)
                            ? new JTextField(30)
                            : new JPasswordField(30);
            // Pinning the minimum size to the preferred size keeps the layout from collapsing the
            // field when space is short.
            thefield[i].setMinimumSize(thefield[i].getPreferredSize());
            thelabel[i]
                    = TOM.makeLinkedJLabel(rb, rowname[i] + ".label",
                            thefield[i]);
            setbutt[i] = TOM.makeJButton(rb, "takebutton.label");
            // The row index travels as the action command and is parsed back by the shared
            // listener, which uses it to pick the command, the field and the confirmation row.
            setbutt[i].setActionCommand("" + i);
        }

        panel = new JPanel();
        panel.setLayout(GBC.gbl);

        panel.add(TOM.makeJLabel(rb, "info.password"),
                GBC.separatorHC);

        for (int i = 0; i < LINESCOUNT; i++) {
            panel.add(thelabel[i], GBC.elemC);
            panel.add(thefield[i], GBC.elemC);
            // Rows without a command still get an empty JPanel in the last cell, so every row ends
            // with a relemC element and the rows stay aligned.
            panel.add((srvcmd[i] == 0) ? (new JPanel()) : (setbutt[i]),
                    GBC.relemC);
            if (i == 0) {
                panel.add(new JSeparator(), GBC.separatorHC);
            }
        }

        panel.add(mailtitle = TOM.makeJLabel(rb, "info.mail"),
                GBC.separatorHC);

        panel.add(maill = TOM.makeLinkedJLabel(rb, "mail.label",
                mailtf = new JTextField(30)), GBC.elemC);
        panel.add(mailtf, GBC.elemC);
        panel.add(mailbutt = TOM.makeJButton(rb, "takebutton.label"),
                GBC.relemC);

        panel.add(automaill =
                TOM.makeLinkedJLabel(rb, "automail.label",
                        automailtf = new JTextField(30)), GBC.elemC);
        panel.add(automailtf, GBC.elemC);
        panel.add(automailbutt = TOM.makeJButton(rb, "takebutton.label"),
                GBC.relemC);

        mailtf.setMinimumSize(mailtf.getPreferredSize());
        automailtf.setMinimumSize(automailtf.getPreferredSize());

        setLayout(new BorderLayout());
        add("Center", panel);

        // Shared by all six take buttons. It does nothing until both sc and myco are set. It stops
        // at the first failed check (old password empty, new value empty, pair mismatch) with an
        // error dialog and sends nothing.
        ActionListener alst = (ActionEvent ae) -> {
            if (sc == null || myco == null) {
                return;
            }

            final int i = Integer.parseInt(ae.getActionCommand());
            final JButton btn = (JButton) ae.getSource();
            final String oldpw = thefield[0].getText(),
                    newpw = thefield[i].getText();

            if (oldpw == null || oldpw.length() == 0) {
                displayErrorMessage(
                        RB.getString(rb, "title.oldpwdmustbegiven"),
                        RB.getString(rb, "error.oldpwdmustbegiven"));
                return;
            }

            if (newpw == null || newpw.length() == 0) {
                displayErrorMessage(
                        RB.getString(rb, "title.newpwdmustbegiven"),
                        RB.getString(rb, "error.newpwdmustbegiven"));
                return;
            }

            // Rows 2 and 4 are compared with the row above. For example, "1234" in row 3 and
            // "1243" in row 4 give the differ message and no request.
            if (i == 2 || i == 4) // check new passwords
            {
                final String newpw2
                        = thefield[i - 1].getText();
                if (newpw2 == null || !newpw2.equals(newpw)) {
                    displayErrorMessage(
                            RB.getString(rb,
                                    "title.newpasswordsdiffer"),
                            RB.getString(rb,
                                    "error.newpasswordsdiffer"));
                    return;
                }

            }

            // The button is turned off before dispatch, so a second click cannot resend while the
            // request is pending. After a failure it stays off until the field is edited and its
            // MyDocumentListener enables it again.
            btn.setEnabled(false);
            footer.clearText();

            AsyncEventDispatcher.invokeLater(() -> {

                final ServerReply sr
                = sc.queryNE(srvcmd[i], oldpw, newpw);

                SwingUtilities.invokeLater(() -> {
                    // Reply type 20 is the only outcome treated as success. Any other type shows
                    // the server's result text through ServerMessages.
                    if (sr.type == 20) {
                        thefield[i].setText("");
                        setbutt[i].setEnabled(false);

                        // On success the paired entry field is cleared too. Only a row-2 change
                        // also clears the old password, so rows 4 and 5 leave it for further
                        // changes.
                        if (i == 2 || i == 4) {
                            thefield[i - 1].setText("");
                        }

                        if (i == 2) {
                            thefield[0].setText("");
                        }

                        displaySuccessMessage(
                                RB.getString(rb, "title.pwdsuccessfullychanged"),
                                RB.getString(rb, "msg.pwdsuccessfullychanged"));
                    } else {
                        displayErrorMessage(
                                RB.getString(rb, "title.pwdchangefailed"),
                                ServerMessages.generateMessage(sr.getResult()));
                    }

                });

            });

        };

        // Each field enables its own row's button on any insert or removal, even when the field
        // becomes empty. Emptiness is checked only when the button is pressed.
        for (int i = 0; i < LINESCOUNT; i++) {
            setbutt[i].addActionListener(alst);
            thefield[i]
                    .getDocument().addDocumentListener(new MyDocumentListener(setbutt[i]));

        }

        // Uses an override that compares the field with the stored value, so typing the original
        // address back disables the button again.
        mailtf.getDocument().addDocumentListener(
                new MyDocumentListener(mailbutt) {

            @Override
            protected boolean enableButton() {
                return !mailtf.getText().equals(oldmail);
            }
        });

        // Sends command 28030 with this address in the first value slot and null in the second.
        // The automatic-mail button below swaps the slots and uses tmpl.automailstore for
        // failures.
        mailbutt.addActionListener((ActionEvent ae) -> {

            final String mail = mailtf.getText();

            AsyncEventDispatcher.invokeLater(() -> {

                final ServerReply sr
                = sc.queryNE(28030, mail, null);

                // On failure the footer shows the tmpl.mailstore template filled with the server
                // message. On success oldmail becomes the sent value and the button is recomputed,
                // so it stays on only if the text changed meanwhile.
                if (sr.getReplyType() != 20) {
                    footer.setText(MF.format(
                            RB.getString(rb, "tmpl.mailstore"),
                            ServerMessages.generateMessage(sr.getResult())));
                } else {
                    SwingUtilities.invokeLater(() -> {
                        oldmail = mail;
                        mailbutt.setEnabled(
                                !mailtf.getText().equals(oldmail));
                    });
                }
            });
        });

        automailtf.getDocument().addDocumentListener(
                new MyDocumentListener(automailbutt) {

            @Override
            protected boolean enableButton() {
                return !automailtf.getText().equals(oldautomail);
            }
        });

        automailbutt.addActionListener((ActionEvent ae) -> {

            final String mail = automailtf.getText();

            AsyncEventDispatcher.invokeLater(() -> {

                final ServerReply sr
                = sc.queryNE(28030, null, mail);

                if (sr.getReplyType() != 20) {
                    footer.setText(MF.format(
                            RB.getString(rb, "tmpl.automailstore"),
                            ServerMessages.generateMessage(sr.getResult())));
                } else {
                    SwingUtilities.invokeLater(() -> {
                        oldautomail = mail;
                        automailbutt.setEnabled(
                                !automailtf.getText().equals(oldautomail));
                    });
                }

            });
        });

        addComponentListener(
                new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent evt) {
                // Hiding the inner panel makes the next showing start hidden until the visibility
                // queries have answered.
                panel.setVisible(false);

                footer.clearText();
            }

            @Override
            public void componentShown(ComponentEvent evt) {
                // Each showing starts from empty, editable rows with all take buttons off. setText
                // fires the document listeners, which enable the buttons, so they must be disabled
                // after it.
                for (int i = 0; i < LINESCOUNT; i++) {
                    thefield[i].setEnabled(true);
                    thefield[i].setEditable(true);

                    thefield[i].setText("");
                    setbutt[i].setEnabled(false);
                }

                AsyncEventDispatcher.invokeLater(() -> {

                    // Without sc no query runs and the inner panel is not made visible again by
                    // this path.
                    if (sc != null) {
                        {
                            final boolean vp_p
                            = sc.queryNE(70050)
                            .getReplyType() == 50;

                            final boolean tp_p
                            = sc.queryNE(70055)
                            .getReplyType() == 50;

                            // A reply of type 20 to 28040 carries a map of mail addresses. Any
                            // other reply leaves mails null, which hides the whole mail section.
                            final ServerReply sr
                            = sc.queryNE(28040); // mails
                            final Map<String, String> mails
                            = (20 == sr.getReplyType())
                                    ? (Map<String, String>) sr.getResult()
                                    : null;
                            SwingUtilities.invokeLater(()
                                    -> {
                                thelabel[vpidxa].setVisible(vp_p);
                                thefield[vpidxa].setVisible(vp_p);
                                setbutt[vpidxa].setVisible(vp_p);
                                thelabel[vpidxb].setVisible(vp_p);
                                thefield[vpidxb].setVisible(vp_p);
                                setbutt[vpidxb].setVisible(vp_p);

                                thelabel[tpidx].setVisible(tp_p);
                                thefield[tpidx].setVisible(tp_p);
                                setbutt[tpidx].setVisible(tp_p);

                                if (mails == null) {
                                    mailtitle.setVisible(false);
                                    maill.setVisible(false);
                                    mailtf.setVisible(false);
                                    mailbutt.setVisible(false);
                                    automaill.setVisible(false);
                                    automailtf.setVisible(false);
                                    automailbutt.setVisible(false);
                                } else {
                                    mailtitle.setVisible(true);
                                    maill.setVisible(true);
                                    mailtf.setVisible(true);
                                    mailbutt.setVisible(true);
                                    automaill.setVisible(true);
                                    automailtf.setVisible(true);
                                    automailbutt.setVisible(true);

                                    mailbutt.setEnabled(false);
                                    automailbutt.setEnabled(false);

                                    // Missing MAIL or AUTOMAIL entries become "", so an empty
                                    // field equals the stored value and its button stays off
                                    // instead of being compared with null.
                                    oldmail = mails.get("MAIL");
                                    if (oldmail == null) {
                                        oldmail = "";
                                    }
                                    oldautomail = mails.get("AUTOMAIL");
                                    if (oldautomail == null) {
                                        oldautomail = "";
                                    }
                                    mailtf.setText(oldmail);
                                    automailtf.setText(oldautomail);

                                    // Setting the texts fires the overridden listeners. Disabling
                                    // again afterwards leaves both buttons off once the fields
                                    // hold the stored values.
                                    mailbutt.setEnabled(false);
                                    automailbutt.setEnabled(false);
                                }

                                // The panel appears only after each row's visibility has been set.
                                panel.setVisible(true);

                            });

                        }
                    }

                });

            }
        });
    }

    /**
     * Drives a button from text edits. enableButton is the hook the mail fields override, and the
     * base version always answers true.
     */
    private static class MyDocumentListener implements
            DocumentListener {

        JButton button;

        public MyDocumentListener(final JButton button) {
            this.button = button;
        }

        @Override
        public void insertUpdate(final DocumentEvent ev) {
            doUpdate();
        }

        @Override
        public void removeUpdate(final DocumentEvent ev) {
            doUpdate();
        }

        /**
         * Attribute changes are ignored, so only text inserts and removals update the button.
         */
        @Override
        public void changedUpdate(final DocumentEvent ev) {
        }

        public void doUpdate() {
            button.setEnabled(enableButton());
        }

        protected boolean enableButton() {
            return true;
        }
    }

}
