/*
 * Runs a server-side payment generation for one bank export and shows its progress. Apply sends
 * startcmd with the export row number. A reply of type 20 starts a GenerationWatchThread that
 * polls statecmd once a second and moves the progress bar on the event thread. Abort sends
 * stopcmd. The parent frame is disabled and cannot be iconified while this frame is open, and it
 * is restored on close. paymentcount is the shared baseline read by the progress updates and
 * raised when a run ends.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StoppableThread;
import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.quarterback.core.Catcher;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Frame for showing bank payment generation progress
 *
 */
public class PaymentGenerationFrame extends AdminConnectionFrame {

    private final JProgressBar progressbar;
    private final JButton applybut, abortbut, cancelbut;
    /**
     * Row number of the bank export identifying the current creation
     */
    private final int bankexport;
    /**
     * Watch thread of the current run; a new one is created each time apply gets a type 20 reply.
     */
    private StoppableThread gwt;
    private final Map<String, Object> datamap;
    /**
     * Payments already counted before the current run. Live progress is this plus the PAYMENTS of
     * each state reply. The watch thread raises it when a run ends and writes it back into
     * datamap.
     */
    private int paymentcount;
    /**
     * Command codes supplied by the creator and used for the start, stop and state queries.
     */
    private final int startcmd;
    private final int stopcmd;
    private final int statecmd;

    public PaymentGenerationFrame(TalkingMap<String, Object> aModel, Map<String, Object> description, EBuSInternalFrame aParent, int aStartcmd, int aStopcmd, int aStatecmd) {
        super(aModel);

        this.datamap = description;
        this.startcmd = aStartcmd;
        this.stopcmd = aStopcmd;
        this.statecmd = aStatecmd;

        // The description must hold "_NR" as an Integer, otherwise the constructor throws.
        bankexport = ((Integer) datamap.get("_NR")).intValue();

        setTitle(
                MF.format(
                        RB.getString(rb, "frame.title"),
                        datamap.get("NRINORG"),
                        getOrgName(orgnr)));
        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        JPanel centerpanel = new JPanel();
        centerpanel.setLayout(GBC.gbl);


        JPanel progresspanel = new JPanel();
        progresspanel.setLayout(GBC.gbl);

        // With PAYMENTCOUNT 40 and BILLCOUNT 100 the bar spans 40..100 and starts at 40, so it
        // shows only the payments still to be made.
        paymentcount = ((Integer) datamap.get("PAYMENTCOUNT")).intValue();
        progresspanel.add(TOM.makeJLabel(rb, "iformation.payment.creation"), GBC.expandingtableC);
        progresspanel.add(progressbar = new JProgressBar(paymentcount, ((Integer) datamap.get("BILLCOUNT")).intValue()), GBC.rhorizelemC);
        centerpanel.add(progresspanel, GBC.expandingtableC);

        contentPane.add("Center", centerpanel);

        JPanel buttpanel = new JPanel();
        buttpanel.setLayout(GBC.gbl);
        Box buttons = Box.createHorizontalBox();
        buttons.add(applybut = TOM.makeJButton(rb, "button.applybutton"));
        buttons.add(abortbut = TOM.makeJButton(rb, "button.abortbutton"));
        buttons.add(cancelbut = TOM.makeJButton(rb, "button.cancelbutton"));
        buttpanel.add(buttons, GBC.relemcenteredC);
        contentPane.add("South", buttpanel);

        // The server query runs off the event thread through AsyncEventDispatcher, and the button
        // changes return to it through EventQueue. Only reply type 20 starts watching; any other
        // reply leaves every button as it was.
        applybut.addActionListener(ae -> AsyncEventDispatcher.invokeLater(() -> {
            final ServerReply reply = sc.queryNE(startcmd, Integer.valueOf(bankexport));
            EventQueue.invokeLater(() -> {
                if (reply.getReplyType() == 20) {
                    gwt = new GenerationWatchThread();
                    gwt.start();
                    abortbut.setEnabled(true);
                    applybut.setEnabled(false);
                    cancelbut.setEnabled(false);
                }
            });
        }));

        // This stops the run on the server but not the watch thread, which ends once a later state
        // reply is not of type 20.
        abortbut.addActionListener(ae -> AsyncEventDispatcher.invokeLater(() -> {
            final ServerReply reply = sc.queryNE(stopcmd);
            EventQueue.invokeLater(() -> {
                if (reply.getReplyType() == 20) {
                    abortbut.setEnabled(false);
                    applybut.setEnabled(true);
                    cancelbut.setEnabled(true);
                }
            });
        }));

        cancelbut.addActionListener(ae -> PaymentGenerationFrame.this.dispose());

        // Closing the parent also closes this frame, and activating the disabled parent brings
        // this frame back to the front.
        final InternalFrameAdapter parentlistener = new InternalFrameAdapter() {

            @Override
            public void internalFrameClosing(InternalFrameEvent ife) {
                PaymentGenerationFrame.this.dispose();
            }

            @Override
            public void internalFrameActivated(InternalFrameEvent ife) {
                PaymentGenerationFrame.this.toFront();
            }
        };
        aParent.addInternalFrameListener(parentlistener);
        this.addInternalFrameListener(new InternalFrameAdapter() {

            @Override
            public void internalFrameClosed(InternalFrameEvent ife) {
                // Undoes the listener and the parent lock set at the end of the constructor.
                aParent.removeInternalFrameListener(parentlistener);

                aParent.setIconifiable(true);
                aParent.setEnabled(true);
            }
        });

        // Abort stays disabled until a run has been started.
        abortbut.setEnabled(false);
        aParent.setEnabled(false);
        aParent.setIconifiable(false);
        pack();
    }

    /**
     * Polls the generation state about once a second until stopped. Every exit path re-enables
     * apply and cancel unless the frame is disposed.
     */
    private class GenerationWatchThread extends StoppableThread {

        @Override
        public void run() {
            while (!shouldbestopped) {
                synchronized (this) {
                    // wait needs the monitor of this thread object, hence the synchronized block
                    // around the one-second pause.
                    Catcher.wrap(() -> wait(1000));
                }
                final ServerReply reply = sc.queryNE(statecmd);
                // Reply type 20 is a progress update: with paymentcount 40 and PAYMENTS 15 the bar
                // shows 55. A missing or mistyped value is swallowed, so polling goes on.
                if (reply.getReplyType() == 20) {
                    EventQueue.invokeLater(() -> {
                        try {
                            Map mapresult = (Map) reply.getResult();
                            progressbar.setValue(paymentcount + ((Integer) mapresult.get("PAYMENTS")).intValue());
                        } catch (Exception e) {
                        }
                    });
                } else if (reply.getReplyType() == 70) {
                    // Reply type 70 ends the run: its PAYMENTCOUNT is added to the baseline (40 +
                    // 15 = 55) and stored in datamap, so the next run starts from there.
                    final Map mapresult = (Map) reply.getResult();
                    try {
                        paymentcount += ((Integer) mapresult.get("PAYMENTCOUNT")).intValue();
                        progressbar.setValue(paymentcount);
                        datamap.put("PAYMENTCOUNT", paymentcount);
                    } catch (Exception e) {
                    }
                    // STATE 1 shows the protocol and closes the frame. STATE 3 shows the protocol
                    // and keeps the frame. Every other state just stops watching.
                    final int state = (Integer) mapresult.get("STATE");
                    if (state == 1) {
                        EventQueue.invokeLater(() -> {
                            handleResult(mapresult);
                            dispose();
                        });
                        // Calls the base version so the buttons of a frame about to be disposed
                        // are not re-enabled.
                        super.stopGracefully();
                    } else {
                        if (state == 3) {
                            EventQueue.invokeLater(() -> handleResult(mapresult));
                        }
                        stopGracefully();
                    }

                } else {
                    // Any other reply type ends polling.
                    stopGracefully();
                }
            }
        }

        /**
         * Besides setting the stop flag, this restores the idle button state on the event thread.
         */
        @Override
        public void stopGracefully() {
            super.stopGracefully();
            EventQueue.invokeLater(() -> {
                applybut.setEnabled(true);
                abortbut.setEnabled(false);
                cancelbut.setEnabled(true);
            });
        }
    }

    /**
     * Shows the PROTOCOL entry as an error dialog only when it is a non-empty string. A null
     * result or an empty protocol shows nothing.
     */
    protected void handleResult(Map<String, Object> result) {
        if (result != null) {
            if (result.get("PROTOCOL") != null && ((String) result.get("PROTOCOL")).length() > 0) {

                JOptionPane.showInternalMessageDialog(this, result.get("PROTOCOL"), RB.getString(rb, "errormsg.title"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * The frame keeps its packed preferred size and cannot be resized, iconified or maximized.
     */
    @Override
    public void continueInitDialog() {
        setResizable(false);
        setIconifiable(false);
        setMaximizable(false);
        setSize(getPreferredSize());
    }
}
