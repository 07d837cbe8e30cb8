package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import java.awt.EventQueue;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * EBuS-Client: Fernzugriff auf die Keycard-Daten eines Bookings. Die Klasse
 * bietet Buttons zum Absenden, zum An- und Abmelden (Conni) und zum Abbrechen
 * an. Der Absende-Button ist nur aktiv, wenn eine gültige PIN eingegeben ist.
 */
public class RemoteKeyCardAccessFrame extends CISBookingAdminFrame {

    /**
     * Stays null until a load reply arrives. Every send method returns early while it is null, so
     * sending is refused before loading has finished.
     */
    private Map<String, Object> keycard; //Daten der Keycard
    private final JButton sendbutt;
    private final JButton cancelbutton;
    private final JButton logonandopenbutton;
    private final JButton logoffandclosebutton;
    private final KeyCardPanel keycardpanel;
    /**
     * Stays 0 unless params carry ACCESSSYSTEMDEVICETYPE. Any value other than 2500 selects the
     * non-Conni load path.
     */
    private int accesssystemdevicetype = 0;//Typ des Zugangssystems
    private Timer fakeprogresstimer; //Timer der laufenden Fortschrittsanzeige

    /**
     * Erzeugt das Fenster. Abgesendet wird auf Basis der Booking Informationen
     * (params).
     *
     * @param mcmodel Parameter des Fensters
     * @param params weitere Parameter, u.a. ACCESSSYSTEMDEVICETYPE
     */
    public RemoteKeyCardAccessFrame(TalkingMap<String, Object> mcmodel, Map<String, Object> params) {
        super(mcmodel, params);
        keycardpanel = new KeyCardPanel();
        mainpanel.add("KEYCARD", keycardpanel);
        if (params.containsKey("ACCESSSYSTEMDEVICETYPE")) {
            // The value must be an Integer. Any other type throws ClassCastException here, and a
            // null value fails on unboxing.
            accesssystemdevicetype = (Integer) params.get("ACCESSSYSTEMDEVICETYPE");
        }

        addSouthButtons(sendbutt = TOM.makeJButton(rb, "button.sendbutton"),
                logonandopenbutton = TOM.makeJButton(rb, "button.logonandopen"),
                logoffandclosebutton = TOM.makeJButton(rb, "button.logoffandclose"),
                cancelbutton = TOM.makeJButton(rb, "button.cancel"));
        // Both Conni buttons stay disabled until loadCISAccessSystemData takes the Conni path.
        logonandopenbutton.setEnabled(false);
        logoffandclosebutton.setEnabled(false);

        // The send button follows PIN validity. The event only fires when validity flips, and
        // setState disables the button on every state change.
        keycardpanel.addPropertyChangeListener("ciscardvalid", event -> sendbutt.setEnabled((boolean) event.getNewValue()));
        sendbutt.addActionListener(event -> sendremoteaccess());
        cancelbutton.addActionListener(event -> {
            doDefaultCloseAction();
        });
        logonandopenbutton.addActionListener(event -> {
            sendConniLogOnAndOpen();
            // The progress text is shown as soon as the request is queued, not when the reply
            // arrives. It is reverted after 6 s whatever the outcome.
            showFakeProgress();
        });
        logoffandclosebutton.addActionListener(event -> {
            sendConniLogOffAndClose();
            showFakeProgress();
        });
        pack();
        setState(PREPARE);
    }

    /**
     * Den LogOff-und-Close Befehl für Conni senden
     */
    private void sendConniLogOffAndClose() {

        if (keycard == null) {
            return;
        }
        // The query runs on the async dispatcher, off the Swing thread. The footer is updated back
        // on the event queue.
        AsyncEventDispatcher.invokeLater(() -> {
            request = 122113;
            // Log-off identifies the keycard by _IORGNR and _INR only. Log-on also sends SEQINORG.
            final ServerReply reply = sc.queryNE(request, keycard.get("_IORGNR"), keycard.get("_INR"));
            EventQueue.invokeLater(() -> {
                // Reply type 20 is the only one treated as success. Any other type shows the
                // server message.
                if (reply.getReplyType() != 20) {
                    footer.setText(ServerMessages.
                            generateMessage(reply.getResult()));
                } else {
                    footer.setText("Befehl erfolgreich an die Schnittstelle übergeben.");
                }

            });
        });
    }

    /**
     * Den LogOn-und-Open Befehl für Conni senden
     */
    private void sendConniLogOnAndOpen() {
        if (keycard == null) {
            return;
        }

        AsyncEventDispatcher.invokeLater(() -> {
            request = 122112;
            final ServerReply reply = sc.queryNE(request, keycard.get("_IORGNR"), keycard.get("_INR"), keycard.get("SEQINORG"));
            EventQueue.invokeLater(() -> {
                if (reply.getReplyType() != 20) {
                    footer.setText(ServerMessages.
                            generateMessage(reply.getResult()));
                } else {
                    footer.setText("Befehl erfolgreich an die Schnittstelle übergeben.");
                }

            });
        });
    }

    /**
     * Lädt die Keycard Daten. (Request: 36072 für Conni, sonst 36071)
     */
    @Override
    protected void loadCISAccessSystemData() {

        // Cleared first, so sends are refused until the reply for this load has arrived.
        keycard = null;
        if (accesssystemdevicetype == 2500) { //ist Conni

            // On the Conni path the INFO card shows location and bookee instead of card data. The
            // Conni buttons are enabled before the reply arrives. Clicks until then only show the
            // progress text, because keycard is still null.
            AsyncEventDispatcher.invokeLater(() -> {
                final ServerReply reply = sc.queryNE(new ServerRequest(36072, booking.get("_IORGNR"),
                        booking.get("SEQINORG")));
                EventQueue.invokeLater(() -> {

                    if (reply.getReplyType() != 20) {
                        footer.setText(ServerMessages.
                                generateMessage(reply.getResult()));
                    } else {
                        @SuppressWarnings("unchecked")
                        final Map<String, Object> result = (Map<String, Object>) reply.getResult();
                        // Only a null result is rejected, so an empty map is accepted. A failed
                        // reply leaves keycard null and the state unchanged.
                        if (result != null) {
                            keycard = result;

                        }
                    }
                });
            });
            infolabel.setText(booking.get("P_LOCATION") +", "+booking.get("P_REALBOOKEE"));
            cardlayout.show(mainpanel, "INFO");
            logonandopenbutton.setEnabled(true);
            logoffandclosebutton.setEnabled(true);
            return;
        }

        // Non-Conni path: a failure gives SERVERERROR, an empty or null result gives NOCISKEYCARDFOUND,
        // and anything else gives CISACCESSDATALOADED, which shows the card data.
        AsyncEventDispatcher.invokeLater(() -> {
            final ServerReply reply = sc.queryNE(new ServerRequest(36071, booking.get("_IORGNR"),
                    booking.get("SEQINORG")));
            EventQueue.invokeLater(() -> {
                if (reply.getReplyType() != 20) {
                    footer.setText(ServerMessages.
                            generateMessage(reply.getResult()));
                    setState(SERVERERROR);
                } else {
                    @SuppressWarnings("unchecked")
                    final Map<String, Object> result = (Map<String, Object>) reply.getResult();
                    keycard = result;
                    // evt. prüfen, ob Felder gefüllt sind....
                    if (keycard == null || keycard.isEmpty()) {
                        setState(NOCISKEYCARDFOUND);
                        return;
                    }
                    setState(CISACCESSDATALOADED);
                }
            });
        });
    }

    /**
     * Sendet die Daten zum Anmelden. Registriert sich zuvor für 5000ms als
     * Empfänger freier Nachrichten. (Request: 36075)
     */
    private void sendremoteaccess() {

        if (keycard == null) {
            return;
        }

        AsyncEventDispatcher.invokeLater(() -> {
            // Registered before the query is sent, so free messages arriving while it runs already
            // reach this frame. The registration lasts 5000 ms.
            ffh.addFreeFloatingReceiver(5000, this);
            request = 36075;
            final ServerReply reply = sc.queryNE(request, booking.get("_IORGNR"), booking.
                    get("SEQINORG"),keycardpanel.getCardPin());
            EventQueue.invokeLater(() -> {
                if (reply.getReplyType() != 20) {
                    footer.setText(ServerMessages.
                            generateMessage(reply.getResult()));
                    setState(SERVERERROR);
                }
                // Runs after failed replies too. requestid is -1 unless the result is a Map
                // holding an Integer REQUESTID.
                requestid = (reply.getResult() instanceof Map
                        && ((Map) reply.getResult()).get("REQUESTID") instanceof Integer)
                ? (Integer) ((Map) reply.getResult()).get("REQUESTID")
                : -1;
            });
        });
    }

    /**
     * Setzt den Anzuzeigenden Screen nach Status
     *
     * @param newstate der neue Status
     */
    @Override
    protected void setState(int newstate) {

        // Repeating the current state does nothing, so the send button keeps its enabled state.
        if (newstate == state) {
            return;
        }
        // Every real state change disables send. Only a later ciscardvalid change to true enables
        // it again.
        sendbutt.setEnabled(false);
        // CISACCESSDATALOADED, CUCMSUCCESS, ICSSUCCESS and EVACSUCCESS refill the panel from keycard and show the KEYCARD card. The
        // others show INFO text. SERVERERROR and unknown states change nothing beyond disabling send.
        switch (newstate) {

            case NOCISKEYCARDFOUND -> {
                infolabel.setText(RB.getString(rb, "infotext.nociskeycardfound"));
                cardlayout.show(mainpanel, "INFO");
            }
            case SERVERERROR -> sendbutt.setEnabled(false);

            case CUCMPROGRESS -> {
                infolabel.setText(RB.getString(rb, "infotext.cucmprogress"));
                cardlayout.show(mainpanel, "INFO");
            }
            case CUCMSUCCESS -> {
                footer.setText(RB.getString(rb, "infotext.keycarddatasend"));
                keycardpanel.showCardData();
                cardlayout.show(mainpanel, "KEYCARD");
            }
            case ICSSUCCESS, EVACSUCCESS -> {
                footer.setText(RB.getString(rb, "infotext.keycarddatasend"));
                keycardpanel.showCardData();
                cardlayout.show(mainpanel, "KEYCARD");
            }
            case EVACPROGRESS -> {
                infolabel.setText(RB.getString(rb, "infotext.evacprogress"));
                cardlayout.show(mainpanel, "INFO");
            }
            case CISACCESSDATALOADED -> {
                keycardpanel.showCardData();
                cardlayout.show(mainpanel, "KEYCARD");
            }
            case ICSPROGRESS -> {
                infolabel.setText(RB.getString(rb, "infotext.icsprogress"));
                cardlayout.show(mainpanel, "INFO");
            }
            case PREPARE -> {
                infolabel.setText(RB.getString(rb, "info.prepare"));
                cardlayout.show(mainpanel, "INFO");
            }
            case CUCMERROR -> {
                // cucmerrorcode and cucmerrortext must be set before switching to CUCMERROR.
                infolabel.setText(MF.format(RB.getString(rb, "infotext.cucmerror"), cucmerrorcode,
                        cucmerrortext));
                cardlayout.show(mainpanel, "INFO");
            }
            case NOCISDEVICEFOUND -> {
                infolabel.setText(RB.getString(rb, "infotext.nocisdevicefound"));
                cardlayout.show(mainpanel, "INFO");
            }
            default -> {
                //>> do nothing
            }
        }
    }

    /**
     * Paneel, um die Daten der Keycard darzustellen. Das Paneel enthält
     * CustomerId, Kundenerweiterung, Organisationsnummer und die PIN der Karte
     */
    private class KeyCardPanel extends JPanel {

        private final NumericTextField ciscustomeridfield;//Die CISCUSTID
        private final NumericTextField cisorgnrfield;//CISORGNR
        private final JTextField cistextfield;//Text für die CISCUSTID
        private final JTextField ciscardpinfield; // Die vierstellige PIN der Karte
        /**
         * Starts false, so the first valid PIN fires a change from false to true.
         */
        private boolean iscardpinvalid;

        /**
         * Konstruiert das Paneel
         */
        public KeyCardPanel() {
            super(GBC.gbl);
            setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    RB.getString(rb, "title.keycard")));
            QSwingUtilities.addLabelAndElementToPanel(this,
                    RB.getString(rb, "label.ciscustomerid"),
                    ciscustomeridfield = new NumericTextField(12, false, false),
                    GBC.elemC, GBC.elemC);
            // Only the PIN field is editable. The other three fields just display keycard values.
            ciscustomeridfield.setEditable(false);
            ciscustomeridfield.setMinimumSize(ciscustomeridfield.getPreferredSize());

            QSwingUtilities.addLabelAndElementToPanel(this,
                    RB.getString(rb, "label.ciscustomerext"),
                    cistextfield = new JTextField(2),
                    GBC.elemC, GBC.relemC);
            cistextfield.setEditable(false);
            cistextfield.setMinimumSize(cistextfield.getPreferredSize());

            QSwingUtilities.addLabelAndElementToPanel(this,
                    RB.getString(rb, "label.cisorgnr"),
                    cisorgnrfield = new NumericTextField(12, false, false),
                    GBC.elemC, GBC.relemC);
            cisorgnrfield.setEditable(false);
            cisorgnrfield.setMinimumSize(cisorgnrfield.getPreferredSize());

            QSwingUtilities.addLabelAndElementToPanel(this,
                    RB.getString(rb, "label.ciscardpin"),
                    ciscardpinfield = new JTextField(12),
                    GBC.elemC, GBC.relemC);
            ciscardpinfield.setMinimumSize(ciscardpinfield.getPreferredSize());
            // Every edit of the PIN revalidates it.
            ciscardpinfield.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent e) {
                    checkCardPin();
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    checkCardPin();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    checkCardPin();
                }
            });
        }

        /**
         * Zeigt die aktuellen Werte im Paneel an
         */
        public void showCardData() {

            // Requires a non-null keycard holding an integer CISORGNR. The PIN can only be edited
            // when this number is at least 1.
            final boolean adressvalid
                    = (int) keycard.get("CISORGNR") >= 1;
            if (keycard.containsKey("CISCUSTID") && keycard.get("CISCUSTID") instanceof Number) {
                ciscustomeridfield.setText(String.valueOf(keycard.get("CISCUSTID")));
            }
            if (keycard.containsKey("CISORGNR") && keycard.get("CISORGNR") instanceof Integer) {
                cisorgnrfield.setInt((Integer) keycard.get("CISORGNR"));
            }

            // A key missing from keycard leaves that field's previous text in place.
            if (keycard.containsKey("CISTEXT")) {
                cistextfield.setText((String) keycard.get("CISTEXT"));
            }
            if (keycard.containsKey("KEYCARDPIN")) {
                ciscardpinfield.setText((String) keycard.get("KEYCARDPIN"));
            }

            // When CISORGNR is below 1 the PIN is not rechecked, so the earlier validity stays.
            ciscardpinfield.setEnabled(adressvalid);
            if (adressvalid) {
                checkCardPin();
            }

        }

        /**
         * Liefert, ob die vierstellige Pin gültig ist.
         *
         * @return true, wenn die PIN gültig ist
         */
        public boolean isPinValid() {
            return iscardpinvalid;
        }

        /**
         * Liefert die vierstellige PIN
         *
         * @return Die PIN der Karte
         */
        public String getCardPin() {
            return ciscardpinfield.getText();
        }

        /**
         * Prüft die eingegebene Cardpin. Diese MUSS eine Ziffernfolge mit
         * einer Länge von 4 sein. Sobald das zu einer Änderung der
         * Gültigkeit führt, wird die Property "ciscardvalid" gefeuert
         */
        private void checkCardPin() {

            final boolean oldvalid = isPinValid();
            final String pin = ciscardpinfield.getText();
            // Exactly four characters, all digits. For example, "0815" is valid while "12a4" and
            // "123" are not. Character.isDigit also accepts non-ASCII digits.
            if (pin.length() == 4) {
                for (int i = 0; i < pin.length(); i++) {
                    if (!Character.isDigit(pin.charAt(i))) {
                        iscardpinvalid = false;
                        break;
                    }
                    iscardpinvalid = true;
                }
            } else {
                iscardpinvalid = false;

            }
            if (oldvalid != iscardpinvalid) {
                firePropertyChange("ciscardvalid", oldvalid, iscardpinvalid);
            }
        }

    }

    /**
     * Zeigt nach einem Absenden einen Fortschrittstext an und stellt nach
     * 6 Sek. den vorherigen Text wieder her
     */
    private void showFakeProgress() {

        // The timer is single-shot and restores exactly this text after 6000 ms. A second call
        // within those 6 s restarts the running timer, which keeps the original text.
        if (fakeprogresstimer != null && fakeprogresstimer.isRunning()) {
            fakeprogresstimer.restart();
            return;
        }
        final String oldtext = infolabel.getText();
        infolabel.setText("<html>" + oldtext + "<br><br>...... <b>Befehl wird an die Schnittstelle übermittelt</b> ......</html>");
        final Timer timer = new Timer(6000, ae -> infolabel.setText(oldtext));
        timer.setRepeats(false);
        fakeprogresstimer = timer;
        timer.start();
    }
}
