/*
 * Lets an admin open or close a booking's door lock through one of three back ends, chosen by the
 * ACCESSSYSTEMDEVICETYPE entry of the constructor map. Type 2500 goes through a device from a
 * connid lookup, 3000 through the booking's YOBOXNRINORG, and any other value through a CIS device
 * loaded from the server. loadCISAccessSystemData fills the device field that the send path needs
 * and enables the buttons. Each click then maps to a type-specific message code passed to
 * sendDoorLockCommand. Server queries run on AsyncEventDispatcher, and label, footer and button
 * changes are posted back to the Swing event thread.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.TableTypeHolder_E;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.Timer;

public class ControlDoorLockFrame extends CISBookingAdminFrame {

    /**
     * Device map from the default lookup (request 36070), read at send time for NRINORG, NAME,
     * _IORGNR and DEVICETYPE; it stays null until that lookup returns a non-null result.
     */
    private Map<String, Object> cisdevice;
    /**
     * Device map from the connid lookup (request 36072); while it is null, the 2500 send path
     * sends nothing.
     */
    private Map<String, Object> connidevice;
    private final JButton dooropenbutt;
    private final JButton doorclosebutt;
    private final JButton cancelbutton;
    /**
     * Selects the back end; it stays 0 when the constructor map lacks the key, so the default CIS
     * path is used, and a present value must be an Integer for the unboxing cast.
     */
    private int accesssystemdevicetype = 0;

    public ControlDoorLockFrame(TalkingMap<String, Object> mcmodel,
                                Map<String, Object> m) {
        super(mcmodel, m);

        if (m.containsKey("ACCESSSYSTEMDEVICETYPE")) {
            accesssystemdevicetype = (int) m.get("ACCESSSYSTEMDEVICETYPE");
        }
        // The assignments inside the call initialise the final button fields in the same
        // expression that adds them to the south area.
        addSouthButtons(dooropenbutt = TOM.makeJButton(rb, "button.dooropen"),
            doorclosebutt = TOM.makeJButton(rb, "button.doorclose"),
            cancelbutton = TOM.makeJButton(rb, "button.cancel"));

        dooropenbutt.addActionListener(ae -> {
            // Each device type has its own open code and close code, and only type 2500 also shows
            // the temporary progress text.
            switch (accesssystemdevicetype) {
                case 2500:
                    sendDoorLockCommand(122110);
                    showFakeProgress();
                    break;
                case 3000:
                    sendDoorLockCommand(71170);
                    break;
                default:
                    sendDoorLockCommand(36076);
            }
        });

        doorclosebutt.addActionListener(ae -> {
            switch (accesssystemdevicetype) {
                case 2500:
                    sendDoorLockCommand(122111);
                    showFakeProgress();
                    break;
                case 3000:
                    sendDoorLockCommand(71180);
                    break;
                default:
                    sendDoorLockCommand(36077);
            }
        });
        // Cancel only closes the frame through the parent's default close action and sends
        // nothing.
        cancelbutton.addActionListener(ae -> doDefaultCloseAction());
        pack();
        // Asks for PREPARE, which shows the prepare text with both buttons disabled.
        setState(PREPARE);
    }

    private void sendDoorLockCommand(int messagetypecode) {
        if (accesssystemdevicetype == 2500) {
            // Nothing is sent until the connid lookup has delivered a device.
            if (connidevice == null) {
                return;
            }
            //Send the command to 3rd party "connid" system
            AsyncEventDispatcher.invokeLater(() -> {
                request = messagetypecode;
                ServerReply reply = sc.queryNE(request,
                    connidevice.get("_IORGNR"),
                    connidevice.get("_INR")
                );
                EventQueue.invokeLater(() -> {
                    if (reply.getReplyType() != 20) {
                        footer.setText(ServerMessages.generateMessage(
                            reply.getResult()));
                    } else {
                        footer.setText("Befehl erfolgreich an die Schnittstelle übergeben.");
                    }
                }
                );
            }
            );
        } else if (accesssystemdevicetype == 3000) {
            // Without YOBOXNRINORG in the booking the 3000 path does nothing and shows no message.
            if (booking.containsKey("YOBOXNRINORG")) {
                AsyncEventDispatcher.invokeLater(() -> {
                    this.request = messagetypecode;

                    // Request ids of the 5020 messages seen so far, and the id returned by the
                    // query below once it is known. Both are guarded by seenids.
                    final Set<Integer> seenids = new HashSet<>();
                    // One-element arrays let the lambdas below share and change these values,
                    // since captured locals must be effectively final.
                    final Integer[] expectedid = new Integer[1];
                    // self holds the receiver so succeeded can unregister it, because a lambda
                    // cannot name itself inside its own initialiser.
                    final FreeFloatingReceiver[] self = new FreeFloatingReceiver[1];
                    // Shows the success text and stops listening, once the matching message is in.
                    final Runnable succeeded = () -> {
                        EventQueue.invokeLater(() -> {
                            infolabel.setText(RB.getString(rb, "infotext.yosisuccess"));
                        });
                        ffh.removeFreeFloatingReceiver(self[0]);
                    };

                    // Registered before the query so a 5020 message that arrives ahead of the
                    // reply is recorded, not lost. Example: message id 7 arrives first while
                    // expectedid is still null, so no match; the reply then returns 7, and the
                    // check after the query finds 7 in seenids and reports success.
                    FreeFloatingReceiver receiver = (mt, ffmessage) -> {
                        if (mt == 5020 && ffmessage instanceof Map map) {
                            if (map.get("REQUESTID") instanceof Integer rid) {
                                boolean matched;
                                synchronized (seenids) {
                                    seenids.add(rid);
                                    matched = rid.equals(expectedid[0]);
                                }
                                if (matched) {
                                    succeeded.run();
                                }
                            }
                        }
                    };
                    self[0] = receiver;

                    // Registration must come before the query, or a fast 5020 message could be
                    // missed.
                    ffh.addFreeFloatingReceiver(5020, receiver);

                    ServerReply reply = sc.queryNE(request,
                        booking.get("_IORGNR"),
                        booking.get("YOBOXNRINORG"),
                        TableTypeHolder_E.YOBOX
                    );
                    // Posted before expectedid is set, so the progress text always reaches the
                    // event queue ahead of the success text that succeeded posts.
                    EventQueue.invokeLater(() -> {
                        if (reply.getReplyType() != 20) {
                            infolabel.setText(MF.format(RB.getString(rb, "infotext.yosierror"),
                                RB.getString(rb, ServerMessages.generateMessage(
                                    reply.getResult()))));
                            // On failure the receiver is removed here; on success it stays
                            // registered until a matching 5020 message runs succeeded.
                            ffh.removeFreeFloatingReceiver(receiver);
                        } else {
                            infolabel.setText(RB.getString(rb, "infotext.yosiprogress"));
                        }
                    }
                    );
                    // This integer result is the request id that the 5020 message is matched
                    // against. A matching message that came before it is handled here.
                    if (reply.getReplyType() == 20 && reply.getResult() instanceof Integer replyid) {
                        // Because both checks take the seenids lock, a single matching message is
                        // noticed by exactly one of them, the receiver or this code.
                        boolean matched;
                        synchronized (seenids) {
                            this.requestid = replyid;
                            expectedid[0] = replyid;
                            matched = seenids.contains(replyid);
                        }
                        if (matched) {
                            succeeded.run();
                        }
                    }
                }
                );
            }
        } else {
            //Standard CISDEVICE system. Send command to the device
            //Extract the connector reference
            Object target = cisdevice.get("NRINORG");
            if (target == null || !(target instanceof Number) || ((Number) target).intValue() < 0) {
                target = cisdevice.get("NAME");
            }
            final Object finaltarget = target;
            // When both NRINORG and NAME are unusable, no command is sent and nothing is shown.
            if (finaltarget != null) {
                AsyncEventDispatcher.invokeLater(() -> {
                    // Registers this frame as the receiver for type 5000 messages before each
                    // query.
                    ffh.addFreeFloatingReceiver(5000, this);
                    this.request = messagetypecode;
                    ServerReply reply = sc.queryNE(request,
                        cisdevice.get("_IORGNR"),
                        cisdevice.get("DEVICETYPE"),
                        finaltarget
                    );
                    EventQueue.invokeLater(() -> {
                        if (reply.getReplyType() != 20) {
                            footer.setText(ServerMessages.generateMessage(
                                reply.getResult()));
                            // SERVERERROR has no case in setState, so it only disables both buttons
                            // and keeps the footer message.
                            setState(SERVERERROR);
                        }
                        // requestid takes the Integer REQUESTID of a map result, else -1; this
                        // runs after a failure too, so a failed send normally leaves -1.
                        this.requestid = reply.getResult() instanceof Map
                            && ((Map<?, ?>) reply.getResult()).get("REQUESTID") instanceof Integer ?
                            (int) ((Map<?, ?>) reply.getResult()).get("REQUESTID"):
                            -1;
                    }
                    );
                }
                );
            }
        }
    }

    @Override
    protected void loadCISAccessSystemData() {
        if (accesssystemdevicetype == 2500) {
            //Access to 3rd party connid system
            AsyncEventDispatcher.invokeLater(() -> {
                ServerReply reply = sc.queryNE(new ServerRequest(
                        36072,
                        booking.get("_IORGNR"),
                        booking.get("SEQINORG"))
                );
                EventQueue.invokeLater(() -> {
                    if (reply.getReplyType() != 20) {
                        footer.setText(ServerMessages.generateMessage(
                            reply.getResult()));
                        return;
                    }
                    // Failures have already returned, so only a successful result is cast; a null
                    // result leaves connidevice unchanged and shows nothing.
                    Map<String, Object> result = (Map<String, Object>) reply.getResult();
                    if (result != null) {
                        connidevice = result;
                    }
                }
                );
            }
            );
            infolabel.setText(booking.get("P_LOCATION") + ", " + booking.get(
                "P_REALBOOKEE"));
            cardlayout.show(mainpanel, "INFO");
            doorclosebutt.setEnabled(true);
            dooropenbutt.setEnabled(true);
        } else if (accesssystemdevicetype == 3000) {
            //Access to local YOBOX System
            infolabel.setText(booking.get("P_LOCATION") + ", " + booking.get(
                "P_REALBOOKEE"));
            cardlayout.show(mainpanel, "INFO");
            doorclosebutt.setEnabled(true);
            dooropenbutt.setEnabled(true);
        } else {
            // Default path: load the CIS device for the booking and let setState decide what the
            // buttons and label show.
            AsyncEventDispatcher.invokeLater(() -> {
                ServerReply reply = sc.queryNE(new ServerRequest(
                        36070, booking.get(
                        "_IORGNR"), booking.get("SEQINORG"))
                );
                EventQueue.invokeLater(() -> {
                    if (reply.getReplyType() != 20) {
                        footer.setText(ServerMessages.generateMessage(
                            reply.getResult()));
                        // A failed lookup goes to SERVERERROR, which leaves both buttons disabled.
                        setState(SERVERERROR);
                        return;
                    }
                    Map<String, Object> result = (Map<String, Object>) reply.getResult();
                    // A null result means no device is known for the booking, which NOCISDEVICEFOUND
                    // reports.
                    if (result != null) {
                        cisdevice = result;
                        setState(CISACCESSDATALOADED);
                    } else {
                        setState(NOCISDEVICEFOUND);
                    }
                }
                );
            }
            );
        }
    }

    @Override
    protected void setState(int state) {
        // Asking for the current state again does nothing, so the label and buttons keep their
        // values.
        if (state == this.state) {
            return;
        }
        // Both buttons start disabled. Only CISACCESSDATALOADED, CUCMSUCCESS, ICSSUCCESS and EVACSUCCESS enable them again. Any other
        // value, such as SERVERERROR, leaves them off and keeps the label text.
        doorclosebutt.setEnabled(false);
        dooropenbutt.setEnabled(false);
        switch (state) {
            case PREPARE:
                infolabel.setText(RB.getString(rb, "info.prepare"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case NOCISDEVICEFOUND:
                infolabel.setText(RB.getString(rb,
                    "infotext.nocisdevicefound"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case CISACCESSDATALOADED:
                infolabel.setText(" ");
                cardlayout.show(mainpanel, "INFO");
                doorclosebutt.setEnabled(true);
                dooropenbutt.setEnabled(true);
                break;
            // Progress states only set their text and leave both buttons disabled until a success
            // state follows.
            case CUCMPROGRESS:
                infolabel.setText(RB.getString(rb, "infotext.cucmprogress"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case CUCMSUCCESS:
                infolabel.setText(RB.getString(rb, "infotext.cucmsuccess"));
                cardlayout.show(mainpanel, "INFO");
                doorclosebutt.setEnabled(true);
                dooropenbutt.setEnabled(true);
                break;
            case CUCMERROR:
                // The message is formatted from cucmerrorcode and cucmerrortext, which this class
                // reads but never sets.
                infolabel.setText(MF.format(RB.getString(rb,
                    "infotext.cucmerror"), cucmerrorcode, cucmerrortext));
                cardlayout.show(mainpanel, "INFO");
                break;
            case ICSPROGRESS:
                infolabel.setText(RB.getString(rb, "infotext.icsprogress"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case ICSSUCCESS:
                infolabel.setText(RB.getString(rb, "infotext.icssuccess"));
                cardlayout.show(mainpanel, "INFO");
                doorclosebutt.setEnabled(true);
                dooropenbutt.setEnabled(true);
                break;
            case EVACPROGRESS:
                infolabel.setText(RB.getString(rb, "infotext.evacprogress"));
                cardlayout.show(mainpanel, "INFO");
                break;
            case EVACSUCCESS:
                infolabel.setText(RB.getString(rb, "infotext.evacsuccess"));
                cardlayout.show(mainpanel, "INFO");
                doorclosebutt.setEnabled(true);
                dooropenbutt.setEnabled(true);
                break;
        }
    }

    /**
     * Appends a bold notice under the current label text and restores the saved text after 6000 ms
     * with a Swing timer, whose action runs on the event thread; any label change made in between
     * is overwritten by that restore.
     */
    private void showFakeProgress() {
        // Text auf Originaltext
        final String text = infolabel.getText();
        infolabel.setText("<html>" + text + "<br><br>...... "
            + "<b>Befehl wird an die Schnittstelle übermittelt</b>"
            + " ......</html>");

        Timer timer = new Timer(6000, (ActionEvent e) -> {
            infolabel.setText(text);
        });
        // One run only; a repeating timer would reset the label every six seconds.
        timer.setRepeats(false);
        timer.start();
    }
}
