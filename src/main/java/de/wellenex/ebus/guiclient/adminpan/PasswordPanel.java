/*
 * Admin window for picking one person and editing that person's computer password (typed twice),
 * telephone password and voice PIN, plus a time-zone row and three booking checkboxes. When the
 * person chooser fires a "selection" change, handleSelectedPerson queries the server off the event
 * thread and then fills the widgets on the EDT, keeping the loaded values in origpasswds so each
 * row's reset button can restore them. Each row's take button sends that row's value with the
 * command at the same index in srvcmd, and each checkbox toggle sends one of two commands. Editing
 * a row enables its take and reset buttons through MyDocumentListener. continueInitDialog needs
 * the session connector sc: it hands it to the chooser, clears every widget and decides which rows
 * are visible.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.PersonChoser;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.MemberObject;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PasswordPanel extends AdminConnectionFrame {

    /**
     * Row keys, used both as resource-key prefixes and as the index that ties together thelabel,
     * thefield, setbutt, resetbutt, srvcmd and origpasswds.
     */
    private final static String[] rowname = new String[]{"comppasswd", "telpasswd", "login", "voicepin", "comppasswdtz"};
    private final static int LINESCOUNT = rowname.length;

    private final JLabel[] thelabel;
    private final JTextField[] thefield;
    private final JButton[] setbutt, resetbutt;
    /**
     * Server command per row, aligned with rowname, so take on row 3 sends 70022 with the person
     * number and the row's value.
     */
    private final static int[] srvcmd = new int[]{70010, 70020, 70040, 70022, 100};
    /**
     * The password, telephone, voice-PIN and time-zone rows have special handling and are
     * addressed by these indices; the remaining index 2 is the row hidden in the constructor.
     */
    private final static int cpidx = 0;
    private final static int tpidx = 1;
    private final static int vpidx = 3;
    private final static int tzidx = 4;

    private final JLabel cpl2;
    private final JTextField cpw2;
    private final JLabel cpset;

    /**
     * Time-zone editor; the time-zone row uses this combo instead of its thefield entry, which is
     * created but never placed in the layout.
     */
    private JComboBox<Object> thetz;

    private final JCheckBox selfbookcb;
    private final JCheckBox anonbookcb;
    private final JCheckBox replacementbookcb;

    private final PersonChoser pc;
    /**
     * Number of the person chosen in pc, or null when nothing valid is selected; every server
     * query sends it.
     */
    private Integer selectedperson;
    /**
     * Values last loaded from or sent to the server, index-aligned with rowname, and read back by
     * the reset buttons; it stays null until a person has been loaded.
     */
    private String[] origpasswds;
    /**
     * Combo entry shown when the stored time zone is the empty string.
     */
    private final String notzid;

    public PasswordPanel(final TalkingMap<String, Object> mcmodel) {

        super(mcmodel);
        pc = new PersonChoser(0xbFE0);

        thelabel = new JLabel[LINESCOUNT];
        thefield = new JTextField[LINESCOUNT];
        setbutt = new JButton[LINESCOUNT];
        resetbutt = new JButton[LINESCOUNT];

        for (int i = 0; i < LINESCOUNT; i++) {

            // Only the computer-password row masks its input; the listener later casts this entry
            // back to JPasswordField.
            thefield[i] = i == cpidx ? new JPasswordField(50) : new JTextField(50);

            // The time-zone label is linked to the combo, which is created right here inside the
            // call and assigned to thetz.
            if (i == tzidx) {
                thelabel[i] = TOM.makeLinkedJLabel(rb, rowname[i] + ".label", thetz = new JComboBox<>());
            } else {
                thelabel[i] = TOM.makeLinkedJLabel(rb, rowname[i] + ".label", thefield[i]);
            }

            setbutt[i] = TOM.makeJButton(rb, "takebutton.label");
            // content & action command stimmen auf jeden Fall immer überein
            setbutt[i].setActionCommand(Integer.toString(i));

            resetbutt[i] = TOM.makeJButton(rb, "resetbutton.label");
            resetbutt[i].setActionCommand(Integer.toString(i));

            // Buttons start disabled and are enabled only by an edit in their row.
            setbutt[i].setEnabled(false);
            resetbutt[i].setEnabled(false);
        }

        // Confirmation field for the computer password; the take listener casts it to
        // JPasswordField, so it must stay one.
        cpw2 = new JPasswordField(50);
        cpl2 = TOM.makeLinkedJLabel(rb, "comppasswdrepeat.label", cpw2);
        cpset = TOM.makeJLabel(rb, "passwordset.label");

        notzid = RB.getString(rb, "notzid.label");

//====================================================================
//	 Bauen der Seite
//====================================================================                
        Insets ins = new Insets(1, 10, 1, 10);
        GridBagConstraints gbclabel = GBC.makeGBC(-1, -1, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0, null, GridBagConstraints.WEST, 0, 0);
        GridBagConstraints gbcpc = GBC.makeGBC(-1, -1, 0, 1, GridBagConstraints.BOTH, 0, 0, null, GridBagConstraints.CENTER, 1, 1);
        GridBagConstraints gbcsep = GBC.makeGBC(-1, -1, 0, 1, GridBagConstraints.HORIZONTAL, 0, 0, ins, GridBagConstraints.CENTER, 1, 0);
        GridBagConstraints gbcfield = GBC.makeGBC(-1, -1, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0, null, GridBagConstraints.WEST, 1, 0);
        GridBagConstraints gbcbox = GBC.makeGBC(-1, -1, 0, 1, GridBagConstraints.HORIZONTAL, 0, 0, null, GridBagConstraints.WEST, 1, 0);
        GridBagConstraints gbcsetbt = GBC.makeGBC(-1, -1, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0, null, GridBagConstraints.CENTER, 0, 0);
        GridBagConstraints gbcresetbt = GBC.makeGBC(-1, -1, 0, 1, GridBagConstraints.HORIZONTAL, 0, 0, null, GridBagConstraints.CENTER, 0, 0);

        JPanel jp = (JPanel) getContentPane();
        jp.setLayout(GBC.gbl);
        jp.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        jp.add(pc, gbcpc);
        jp.add(new JSeparator(), gbcsep);

        // Rows are added in this order, so with {2, 0, 1, 3, 4} the hidden row 2 comes first, then
        // computer password, telephone password, voice PIN and time zone.
        final int[] disporder = new int[]{2, 0, 1, 3, 4};
        thelabel[2].setVisible(false);
        thefield[2].setVisible(false);
        setbutt[2].setVisible(false);
        resetbutt[2].setVisible(false);

        for (int i = 0; i < LINESCOUNT; i++) {

            jp.add(thelabel[disporder[i]], gbclabel);

            // The password row packs the "already set" label, both password fields and the repeat
            // label into one horizontal box so they share a single grid cell.
            switch (disporder[i]) {
                case cpidx:
                    Box bf = Box.createHorizontalBox();
                    bf.add(cpset);
                    bf.add(thefield[disporder[i]]);
                    bf.add(cpl2);
                    bf.add(cpw2);

                    jp.add(bf, gbcfield);
                    break;
                case tzidx:
                    jp.add(thetz, gbcfield);
                    break;
                default:
                    jp.add(thefield[disporder[i]], gbcfield);
                    break;
            }

            jp.add(setbutt[disporder[i]], gbcsetbt);
            jp.add(resetbutt[disporder[i]], gbcresetbt);
        }

        selfbookcb = new JCheckBox();
        QSwingUtilities.addLabelAndElementToPanel(jp, rb, "inetcb.label", selfbookcb, gbclabel, gbcbox);
        anonbookcb = new JCheckBox();
        QSwingUtilities.addLabelAndElementToPanel(jp, rb, "anonbookcb.label", anonbookcb, gbclabel, gbcbox);
        replacementbookcb = new JCheckBox();
        QSwingUtilities.addLabelAndElementToPanel(jp, rb, "replacementbookcb.label", replacementbookcb, gbclabel, gbcbox);

        HotkeyMaker.forContainer(this, (Hotkeys) mcmodel.get("HOTKEYMANAGER"), "PasswordPanel", null, null);

//====================================================================
//	 Listener definieren
//====================================================================
        ActionListener set_al = ae -> {

            // Until a session connector exists, clicks are ignored.
            if (sc == null) {
                return;
            }

            // The action command holds the row index, so one listener serves every take button.
            final int i = Integer.parseInt(ae.getActionCommand());
            final JButton jb = (JButton) ae.getSource();

            // For the computer password the typed text becomes origpasswds[0] before it is
            // compared, and a mismatch leaves both buttons enabled so the user can correct it.
            if (i == cpidx) {
                origpasswds[i] = new String(((JPasswordField) thefield[i]).getPassword());
                final String s = new String(((JPasswordField) cpw2).getPassword());

                if (origpasswds[i] == null || !origpasswds[i].equals(s)) {
                    footer.setText(RB.getString(rb, "error.passwdsdonotmatch"));
                    return;
                }
            } else if (i == tzidx) {
                // Sends the combo entry's text, which is notzid itself when that entry is
                // selected.
                origpasswds[i] = thetz.getSelectedItem().toString();
            } else {
                origpasswds[i] = thefield[i].getText();
            }

            // Buttons are disabled before the async query, so a second click cannot resend while
            // the request is running.
            jb.setEnabled(false);
            resetbutt[i].setEnabled(false);

            footer.clearText();

            // Serveranfrage ausserhalb des EDT
            AsyncEventDispatcher.invokeLater(() -> {
                
                // Runs outside the EDT; a reply type other than 20 opens an error dialog for any
                // row, while success opens a dialog only for the computer password and passes
                // silently for the other rows.
                final ServerReply sr
                        = sc.queryNE(srvcmd[i], selectedperson, origpasswds[i]);

                if (sr.type != 20) {
                    displayErrorMessage(
                            RB.getString(rb, "title.pwdchangefailed"),
                            ServerMessages.generateMessage(sr.getResult()));
                } else if (i == cpidx) {
                    displaySuccessMessage(
                            RB.getString(rb, "title.pwdsuccessfullychanged"),
                            RB.getString(rb, "msg.pwdsuccessfullychanged"));
                }
            });
        };

        // Restores a row from origpasswds; the password row has no stored value and is simply
        // emptied.
        ActionListener reset_al = ae -> {

            final int i = Integer.parseInt(ae.getActionCommand());
            final JButton jb = (JButton) ae.getSource();

            if (i == cpidx) {
                thefield[i].setText("");
                cpw2.setText("");
            } else if (i == tzidx) {
                // An empty stored time zone maps to notzid, matching how handleSelectedPerson
                // first selects the combo entry.
                thetz.setSelectedItem(origpasswds[i].length() == 0 ? notzid : origpasswds[i]);
            } else {
                thefield[i].setText(origpasswds[i]);
            }

            // Must come after the text is set, because setText and setSelectedItem fire the row
            // listener, which re-enables both buttons.
            setbutt[i].setEnabled(false);
            jb.setEnabled(false);
            footer.clearText();
        };

        for (int i = 0; i < LINESCOUNT; i++) {
            setbutt[i].addActionListener(set_al);
            resetbutt[i].addActionListener(reset_al);

            // Each row gets its own listener bound to its two buttons.
            MyDocumentListener dl = new MyDocumentListener(setbutt[i], resetbutt[i]);
            if (i == tzidx) {
                // The combo has no document, so its action events call doUpdate directly.
                thetz.addActionListener(ae -> dl.doUpdate());
            } else {
                thefield[i].getDocument().addDocumentListener(dl);
            }
        }

        // Each toggle sends the enable or disable command for the current person at once, and only
        // failures are reported, in the footer; the checkbox stays as toggled even when the server
        // refuses.
        selfbookcb.addActionListener(ae -> {

            final boolean isenabled = selfbookcb.isSelected();
            footer.clearText();

            AsyncEventDispatcher.invokeLater(() -> {
                // Checked sends 70080, unchecked sends 70090; the two other checkboxes follow the
                // same pattern with their own pairs.
                ServerReply sr2 = sc.queryNE(isenabled ? 70080 : 70090, selectedperson);

                if (sr2.getReplyType() != 20) {
                    footer.setText(ServerMessages.generateMessage(sr2.getResult()));
                }
            });

        });
        
        anonbookcb.addActionListener(ae -> {

            final boolean isenabled = anonbookcb.isSelected();
            footer.clearText();

            AsyncEventDispatcher.invokeLater(() -> {
                ServerReply sr2 = sc.queryNE(isenabled ? 70092 : 70094, selectedperson);

                if (sr2.getReplyType() != 20) {
                    footer.setText(ServerMessages.generateMessage(sr2.getResult()));
                }
            });

        });        
        
        replacementbookcb.addActionListener(ae -> {

            final boolean isenabled = replacementbookcb.isSelected();
            footer.clearText();

            AsyncEventDispatcher.invokeLater(() -> {
                ServerReply sr2 = sc.queryNE(isenabled ? 70096 : 70098, selectedperson);

                if (sr2.getReplyType() != 20) {
                    footer.setText(ServerMessages.generateMessage(sr2.getResult()));
                }
            });

        });        

        // Only "selection" events matter; a person counts as selected only when the new map holds
        // a non-null MEMBEROBJECT, and then its NR entry becomes selectedperson.
        pc.addPropertyChangeListener(pce -> {

            final String ph = pce.getPropertyName();

            if ("selection".equals(ph)) {

                // Cleared first so an empty or incomplete selection leaves no stale person number
                // behind.
                selectedperson = null;
                Map<String, Object> mh = (Map) pce.getNewValue();

                if (mh != null) {
                    MemberObject memberobject = (MemberObject) mh.get("MEMBEROBJECT");

                    if (memberobject != null) {
                        selectedperson = (Integer) mh.get("NR");
                    }
                }

                handleSelectedPerson();
            }
        });
    }

    /**
     * Called once a session connector is available. It probes two server commands synchronously
     * and then, on the EDT, clears the chooser, empties and disables every field, button and
     * checkbox, and shows the voice-PIN and telephone rows only when their probe replied with type
     * 50; the time-zone row and combo are always hidden here.
     */
    @Override    
    public void continueInitDialog() {

        pc.setSessionConnector(sc);

        final boolean ivp = sc.queryNE(70050).getReplyType() == 50;
        final boolean ivt = sc.queryNE(70055).getReplyType() == 50;

        SwingUtilities.invokeLater(() -> {
            pc.clear();
            
            for (int i = 0; i < LINESCOUNT; i++) {
                thefield[i].setEnabled(false);
                thefield[i].setEditable(false);
                thefield[i].setText("");

                setbutt[i].setEnabled(false);
                resetbutt[i].setEnabled(false);
            }

            thetz.setEnabled(false);

            cpw2.setEnabled(false);
            cpw2.setEditable(false);
            cpw2.setText("");
            cpset.setVisible(false);
            selfbookcb.setSelected(false);
            selfbookcb.setEnabled(false);
            anonbookcb.setSelected(false);
            anonbookcb.setEnabled(false);
            replacementbookcb.setSelected(false);
            replacementbookcb.setEnabled(false);
            
            thelabel[vpidx].setVisible(ivp);
            thefield[vpidx].setVisible(ivp);

            setbutt[vpidx].setVisible(ivp);
            resetbutt[vpidx].setVisible(ivp);

            thelabel[tpidx].setVisible(ivt);
            thefield[tpidx].setVisible(ivt);

            setbutt[tpidx].setVisible(ivt);
            resetbutt[tpidx].setVisible(ivt);

            thelabel[tzidx].setVisible(false);
            thefield[tzidx].setVisible(false);

            setbutt[tzidx].setVisible(false);
            resetbutt[tzidx].setVisible(false);

            thetz.setVisible(false);
        });
    }

    /**
     * Empties and disables everything when no person is selected; otherwise it loads the person's
     * values with command 70030 and the booking flags with command 22005 on a background thread,
     * then installs them on the EDT.
     */
    private void handleSelectedPerson() {

        if (selectedperson == null) {

            for (int i = 0; i < LINESCOUNT; i++) {
                thefield[i].setEnabled(false);
                thefield[i].setEditable(false);
                thefield[i].setText("");

                setbutt[i].setEnabled(false);
                resetbutt[i].setEnabled(false);
            }

            thetz.setEnabled(false);
            cpw2.setEnabled(false);
            cpw2.setEditable(false);
            cpw2.setText("");
            cpset.setVisible(false);
            selfbookcb.setSelected(false);
            selfbookcb.setEnabled(false);
            anonbookcb.setSelected(false);
            anonbookcb.setEnabled(false);
            replacementbookcb.setSelected(false);
            replacementbookcb.setEnabled(false);

            return;
        }

        // Serveranfragen ausserhalb des EDT
        AsyncEventDispatcher.invoke(eventdata -> {

            try {
                final ServerReply sr
                        = sc.query(70030, selectedperson);

                // A fresh array per load, so reset never restores values of a previously selected
                // person.
                origpasswds = new String[LINESCOUNT];

                boolean cpallreadyset = false;

                if (sr.type == 20) {

                    List l = (List) sr.getResult();

                    // Short replies are padded with empty strings so every row has a value; for
                    // example a three-entry list gets two trailing "" entries.
                    while (l.size() < LINESCOUNT) {
                        l.add("");
                    }

                    for (int i = 0; i < LINESCOUNT; i++) {
                        // The computer password is never shown, so its slot is always "" whatever
                        // the server sent.
                        origpasswds[i] = (i == cpidx) ? "" : (String) l.get(i);
                    }

                    // A trailing Boolean beyond the row values marks the computer password as
                    // already set; after padding, a short list ends in "" and the flag stays
                    // false.
                    if (l.size() > 0 && l.getLast() instanceof Boolean) {
                        cpallreadyset = (Boolean) l.getLast();
                    }
                } else {
                    for (int i = 0; i < LINESCOUNT; i++) {
                        origpasswds[i] = "";
                    }
                }

                boolean selfbook = false;
                boolean anonbook = false;
                boolean replacementbook = false;
                // Any reply type other than 20 leaves all three flags false.
                final ServerReply sr2 = sc.query(22005, selectedperson);

                if (sr2.getReplyType() == 20) {
                    Map m = (Map) sr2.getResult();

                    // Self booking is checked only when DISABLEDBOOKING is present and false,
                    // whereas the other two are checked only when their key is present and true.
                    selfbook = m.containsKey("DISABLEDBOOKING") && !(Boolean) m.get("DISABLEDBOOKING");
                    anonbook = m.containsKey("ANONYMOUSBOOKING") && (Boolean) m.get("ANONYMOUSBOOKING");                    
                    replacementbook = m.containsKey("REPLACEMENTBOOKING") && (Boolean) m.get("REPLACEMENTBOOKING");
                }

                // Effectively final copies are needed for use inside the EDT lambda.
                final boolean fcpallreadyset = cpallreadyset;
                final boolean fselfbook = selfbook;
                final boolean fanonbook = anonbook;
                final boolean freplacementbook = replacementbook;
                
                // installieren im EDT
                SwingUtilities.invokeLater(() -> {

                    // Setting texts and the combo item fires the row listeners, so the buttons are
                    // disabled again at the end of each pass to show an unchanged row.
                    for (int i = 0; i < LINESCOUNT; i++) {

                        switch (i) {
                            case cpidx:
                                thefield[i].setText("");
                                thefield[i].setEditable(true);
                                thefield[i].setEnabled(true);

                                cpw2.setText("");
                                cpw2.setEditable(true);
                                cpw2.setEnabled(true);

                                cpset.setVisible(fcpallreadyset);
                                break;
                            case tzidx:
                                thetz.setSelectedItem(origpasswds[i].length() == 0 ? notzid : origpasswds[i]);
                                thetz.setEnabled(true);
                                break;
                            default:
                                thefield[i].setText(origpasswds[i]);
                                thefield[i].setEditable(true);
                                thefield[i].setEnabled(true);
                                break;
                        }

                        setbutt[i].setEnabled(false);
                        resetbutt[i].setEnabled(false);
                    }

                    selfbookcb.setSelected(fselfbook);
                    selfbookcb.setEnabled(true);
                    
                    anonbookcb.setSelected(fanonbook);
                    anonbookcb.setEnabled(true);                    
                    
                    replacementbookcb.setSelected(freplacementbook);
                    replacementbookcb.setEnabled(true);

                });

            } catch (IOException ioe) {
                // Query failures are shown as text in the footer, and the widgets keep their
                // previous state.
                SwingUtilities.invokeLater(() -> footer.setText(ioe.toString()));
            }
        });
    }

    /**
     * Enables a row's take and reset buttons on any text insert or removal; it never disables
     * them, which is left to the take, reset and load code.
     */
    private static class MyDocumentListener implements DocumentListener {

        private final JButton setButton;
        private final JButton resetButton;

        public MyDocumentListener(final JButton setButton, final JButton resetButton) {
            super();
            this.setButton = setButton;
            this.resetButton = resetButton;
        }

        @Override
        public void insertUpdate(final DocumentEvent e) {
            doUpdate();
        }

        @Override
        public void removeUpdate(final DocumentEvent e) {
            doUpdate();
        }

        /**
         * Attribute-only changes do not count as an edit.
         */
        @Override
        public void changedUpdate(final DocumentEvent e) {
        }

        /**
         * Also called directly by the time-zone combo's action listener.
         */
        public void doUpdate() {
            setButton.setEnabled(true);
            resetButton.setEnabled(true);
        }
    }
}
