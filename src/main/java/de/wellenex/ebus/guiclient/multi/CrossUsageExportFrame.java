/*
 * Admin window that starts exports on the server over the connection taken from
 * AdminConnectionFrame. The target-organisation combo starts with one placeholder entry, and
 * OrgReceiver, attached in continueInitDialog, appends the organisations the server sends. The
 * member export sends query 90000 and, if the server accepts it, starts an ExportWatchThread. That
 * thread polls query 90030 every second, writes the status to the footer and resets the buttons
 * through restoreState when the export ends. The abort button sends "STOP" under the same code.
 * The region export sends a single query 90040 and only reports its reply. Server calls run on
 * AsyncEventDispatcher, and every widget update is posted back to the Swing event thread.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StoppableThread;
import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.quarterback.core.Catcher;

import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CrossUsageExportFrame extends AdminConnectionFrame {
    
    private final JButton sendcustbutt;
    private final JButton abortcustbutt;
    private final JButton regioexportbutt;
    /**
     * Current export watcher; it is replaced on each accepted member export and stopped by
     * restoreState and dispose. It is written on the dispatcher thread and read on the event
     * thread.
     */
    private StoppableThread ewt;
    private final JComboBox<String> orgcombo;
    /**
     * Starts with a placeholder numbered -1 so the combo is never empty before the organisations
     * arrive; the handlers treat a negative index as no organisation chosen.
     */
    private final NumberedStringComboBoxModel nsm
            = new NumberedStringComboBoxModel(
                    new ArrayList(
                            Arrays.asList(
                                    new NumberedString(-1, RB.getString(rb,
                                                    "no_set_yet")))));
    
    final NumericTextField ntf=new NumericTextField(10, false);
    
    public CrossUsageExportFrame(TalkingMap<String, Object> map) {
        super(map);
        final JPanel contentpane=(JPanel)getContentPane();
        
        final GridBagLayout gridbag = new GridBagLayout();
        final JPanel menupanel = new JPanel(gridbag);
        menupanel.add(TOM.makeLinkedJLabel(rb,"text.membernr", ntf), GBC.elemC);
        menupanel.add(ntf, GBC.elemC);
        menupanel.add(sendcustbutt=TOM.makeJButton(rb, "export.butt"), GBC.elemC);
        menupanel.add(abortcustbutt=TOM.makeJButton(rb, "abortexport.butt"), GBC.relemC);
        menupanel.add(new JLabel(RB.getString(rb, "text.regionexport")), GBC.elemC);
        menupanel.add(new JLabel("          "), GBC.elemC);
        menupanel.add(regioexportbutt=TOM.makeJButton(rb, "export.butt"), GBC.elemC);
        menupanel.add(new JLabel(), GBC.relemC);
        QSwingUtilities.addLabelAndElementToPanel(menupanel,
                                                  rb,
                                                  "text.targetorg",
                                                  orgcombo=new JComboBox(nsm),
                                                  GBC.elemC,
                                                  GBC.relemC);
        
        contentpane.add("Center", menupanel);
        abortcustbutt.setEnabled(false);
        sendcustbutt.addActionListener((e)->{
            // Maps the combo position to the organisation index; a negative result stops here with
            // a footer hint, and no query is sent.
            final int i=nsm.GUI2NSIdx(orgcombo.getSelectedIndex());
            if(i<0){
                footer.setText(RB.getString(rb, "org_must_be_set"));
                return;
            }
            AsyncEventDispatcher.invokeLater(()->{
                try{
                    // Sends the member number and the organisation index. Reply type 20 is the
                    // only one taken as accepted, and only then is a watcher started, after any
                    // earlier one is stopped so that just one polls at a time.
                    final ServerReply reply=sc.query(90000, ntf.getInteger(), i);
                    if(reply.getReplyType()==20){
                        if(ewt!=null)ewt.stopGracefully();
                        ewt=new ExportWatchThread();
                        ewt.start();
                    }
                    SwingUtilities.invokeLater(()->{
                        // Only member number 0 switches the buttons to allow aborting; for any
                        // other number both buttons keep their state.
                        if(ntf.getInt()==0){
                            abortcustbutt.setEnabled(true);
                            sendcustbutt.setEnabled(false);
                        }
                        if(reply.getReplyType()==20){
                            footer.setText(RB.getString(rb, "export.ok"));
                        }else{
                            footer.setText(MF.format(RB.getString(rb, "export.error"), ServerMessages.generateMessage(reply.getResult())));
                        }
                    });
                }catch(IOException e1){
                    // On a connection failure no watcher starts and the footer shows the exception
                    // text.
                    e1.printStackTrace();
                    SwingUtilities.invokeLater(()->footer.setText(RB.getString(rb, "export.error")+" "+e1));
                }
            });
        });
        
        abortcustbutt.addActionListener((event)->{
            AsyncEventDispatcher.invokeLater(()->{
                try{
                    // The stop request reuses code 90000 with "STOP" in place of the member number
                    // and organisation; whatever the reply, restoreState then stops the watcher
                    // and resets the buttons.
                    final ServerReply reply=sc.query(90000, "STOP");
                    SwingUtilities.invokeLater(()->{
                        if(reply.getReplyType()==20){
                            footer.setText(RB.getString(rb, "export.stopped"));
                        }else{
                            footer.setText(RB.getString(rb, "export.error")+" "+reply.getMessageResult().toString());
                        }
                        restoreState();
                    });
                }catch(IOException e){
                    e.printStackTrace();
                    SwingUtilities.invokeLater(()->footer.setText(RB.getString(rb, "export.error")+" "+e));
                }
            });
        });
        
        regioexportbutt.addActionListener((e)->{
            // Unlike the member export, this reads the model's selected index directly instead of
            // mapping the combo position.
            final int i=nsm.getNSSelectedIndex();
            if(i<0){
                footer.setText(RB.getString(rb, "org_must_be_set"));
                return;
            }
            AsyncEventDispatcher.invokeLater(()->{
                try{
                    // One-shot request: success shows the reply's message result, and nothing is
                    // polled afterwards.
                    final ServerReply reply=sc.query(90040, i);
                    SwingUtilities.invokeLater(()->{
                        if(reply.getReplyType()==20){
                            footer.setText(RB.getString(rb, "export.ok")+": "+reply.getMessageResult());
                        }else{
                            footer.setText(RB.getString(rb, "export.error")+" "+reply.getMessageResult().toString());
                        }
                    });
                }catch(IOException e1){
                    e1.printStackTrace();
                    SwingUtilities.invokeLater(()->footer.setText(RB.getString(rb, "export.error")+" "+e1));
                }
            });
        });
    }

    @Override
    public void continueInitDialog() {
        // Loading of the organisation list starts here, not in the constructor; until it finishes,
        // only the placeholder is listed.
        sc.attachSyncBurstReceiver(new OrgReceiver());
    }

    /**
     * Always reached on the event thread, either from the abort reply or from a watcher poll; it
     * stops the current watcher and re-enables sending.
     */
    private void restoreState() {
        if(ewt!=null)ewt.stopGracefully();
        sendcustbutt.setEnabled(true);
        abortcustbutt.setEnabled(false);
    }
    
    @Override
    public void dispose() {
        // Stops the watcher so it does not keep polling the server after the window is closed.
        if(ewt!=null)ewt.stopGracefully();
        super.dispose();
    }
    
     
    private class ExportWatchThread extends StoppableThread {
        
        @Override
        public void run() {
            // Each round waits one second and then queues a status query; the query runs
            // asynchronously, so rounds do not wait for replies and a slow server can have several
            // polls pending.
            while(!shouldbestopped){
                synchronized(this){
                    // wait requires this thread object's monitor, hence the synchronized block
                    // around it.
                    Catcher.wrap(()->wait(1000));
                }
                AsyncEventDispatcher.invokeLater(()->{
                    final ServerReply reply=sc.queryNE(90030);
                    SwingUtilities.invokeLater(()->{
                        final Object result=reply.getResult();
                        // An Integer result ends the watch at once without changing the footer.
                        if(result instanceof Integer){
                            restoreState();
                        }
                        if(result instanceof Map)try{
                            final Map<String, Object> map=(Map)result; 
                            // A true EXPORTOVER resets the buttons, but the status is still shown.
                            // A missing key unboxes null, and the caught NullPointerException
                            // leaves the footer unchanged. For example, STATUS "x" with no REASON
                            // shows "STATUS: xREASON: null", with no separator.
                            if((Boolean)map.get("EXPORTOVER"))restoreState();
                            String s="STATUS: "+map.get("STATUS");
                            s+="REASON: "+map.get("REASON");
                            footer.setText(s);
                        }catch(NullPointerException e){}
                    });
                });
            }
        }
    }
    
    /**
     * Loads the organisation list as a burst; each part arrives as a list of maps holding "_NR"
     * and "NAME".
     */
    private class OrgReceiver extends SyncBurstReceiver<Map<String, Object>> {

        @Override
        public ServerReply initBurst() {
            // The replies to the first two queries are discarded; only the 90050 reply is returned
            // to start the burst.
            sc.queryNE(235, 15);
            sc.queryNE(260);
            return sc.queryNE(90050);
        }

        @Override
        public void finishedByInterrupt() {
            footer.setText(RB.getString(rb, "error.loadinterrupted"));
        }

        @Override
        public void finishedWithError(ServerReply reply) {
            // Error replies show the server message generated from the text of the result.
            footer.setText(biz.wellenex.quarterback.gjsa.core.ServerMessages.generateMessage(reply.getResult().toString()));
        }

        @Override
        public void finishedWithThrowable(Throwable t) {
            footer.setText(t.toString());
        }

        @Override
        public void handleBurstPart(List<Map<String, Object>> result) {
            // Appends on the event thread, in arrival order, after the placeholder; nothing is
            // cleared first, so each part only adds entries.
            SwingUtilities.invokeLater(()->result.forEach(map->{
                nsm.add(new NumberedString(((Integer)map.get("_NR")), (String)map.get("NAME")));
            }));
        }

    }
    
}
