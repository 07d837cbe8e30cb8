/*
 * Lets a provider edit mailings, choose their receivers through a member filter, send or stop them
 * and watch their sending state. Mailings are loaded as a burst after the session is ready, and
 * their names fill the combo with the list index as number, so combo index and list index match.
 * The current mailing is a shared map: the fields edit it in place on save, and its ATTACHMENT
 * list is the same list shown in the attachment view. Every server request runs on the
 * AsyncEventDispatcher and its result is put into the footer or labels on the event thread. All
 * actions except save need a mailing that has NRINORG.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Edits the mailings of the provider (table MAILING), prepares one of them for the members chosen
 * by a member filter tree, sends it and shows its sending state. Attachments are uploaded through
 * {@link MailAttachmentFrame}.
 */
public class MemberMailingFrame extends FilteredServiceFrame
{

    /**
     * Rows in the order the burst delivered them; showMailing relies on index i here being the
     * combo entry numbered i.
     */
    private final List<Map<String, Object>> mailings = new ArrayList<>();
    private final JComboBox<String> mailingcombo = new JComboBox<>();
    private final NumberedStringComboBoxModel mailingmodel = new NumberedStringComboBoxModel();
    private final JTextField namefield = new JTextField(30);
    private final JTextField subjectfield = new JTextField(30);
    private final JTextArea textarea = new JTextArea(12, 50);
    private final JList<String> attachmentlist = new JList<>(new NumberedStringListModel());
    private final JButton newbutt, savebutt, attachbutt, removebutt, preparebutt, statebutt;
    private final JLabel statelabel = new JLabel(" ");
    /**
     * Either a row of mailings, a fresh map from New, or null; save writes the fields into it in
     * place.
     */
    private Map<String, Object> currentmailing;

    public MemberMailingFrame(TalkingMap<String, Object> model)
    {
        this(model, null);
    }

    public MemberMailingFrame(TalkingMap<String, Object> model, DataModelFactory dmf)
    {
        super(model, dmf);
        // Assigned right after super.
        callingframetype = 1090;
        mailingcombo.setModel(mailingmodel);

        JPanel top = new JPanel(GBC.gbl);
        top.add(TOM.makeLinkedJLabel(rb, "label.mailing", mailingcombo), GBC.elemC);
        top.add(mailingcombo, GBC.horizelemC);
        top.add(newbutt = TOM.makeJButton(rb, "button.new"), GBC.relemC);
        top.add(TOM.makeLinkedJLabel(rb, "label.name", namefield), GBC.elemC);
        top.add(namefield, GBC.rhorizelemC);
        top.add(TOM.makeLinkedJLabel(rb, "label.subject", subjectfield), GBC.elemC);
        top.add(subjectfield, GBC.rhorizelemC);

        JPanel attachpanel = new JPanel(new BorderLayout());
        attachpanel.add(TOM.makeJLabel(rb, "label.attachments"), BorderLayout.NORTH);
        attachpanel.add(new JScrollPane(attachmentlist), BorderLayout.CENTER);
        JPanel attachbuttons = new JPanel();
        attachbuttons.add(attachbutt = TOM.makeJButton(rb, "button.attach"));
        attachbuttons.add(removebutt = TOM.makeJButton(rb, "button.removeattachment"));
        attachpanel.add(attachbuttons, BorderLayout.SOUTH);

        JPanel center = new JPanel(new BorderLayout());
        center.add(new JScrollPane(textarea), BorderLayout.CENTER);
        center.add(attachpanel, BorderLayout.EAST);

        JPanel bottom = new JPanel(GBC.gbl);
        bottom.add(TOM.makeLinkedJLabel(rb, "label.filter", filtercombo), GBC.elemC);
        bottom.add(filtercombo, GBC.horizelemC);
        bottom.add(savebutt = TOM.makeJButton(rb, "button.save"), GBC.elemC);
        bottom.add(preparebutt = TOM.makeJButton(rb, "button.prepare"), GBC.elemC);
        bottom.add(startbutt = TOM.makeJButton(rb, "button.start"), GBC.elemC);
        bottom.add(stopbutt = TOM.makeJButton(rb, "button.stop"), GBC.elemC);
        bottom.add(statebutt = TOM.makeJButton(rb, "button.state"), GBC.relemC);
        bottom.add(TOM.makeLinkedJLabel(rb, "label.state", statelabel), GBC.elemC);
        bottom.add(statelabel, GBC.rhorizelemC);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);

        // Setting the selection to -1 also fires this listener; showMailing ignores -1, so the
        // current mailing stays as it was.
        mailingcombo.addActionListener(ae -> showMailing(mailingcombo.getSelectedIndex()));
        newbutt.addActionListener(ae -> {
            Map<String, Object> m = new HashMap<>();
            // The fresh map has an attachment list but no NRINORG, so all buttons except save stay
            // disabled until it is saved and reloaded.
            m.put("ATTACHMENT", new ArrayList<NumberedString>());
            setCurrentMailing(m);
            // Clears the combo after the new map is made current; the resulting -1 event leaves
            // that map in place.
            mailingcombo.setSelectedIndex(-1);
        });
        savebutt.addActionListener(ae -> saveMailing());
        attachbutt.addActionListener(ae -> new MailAttachmentFrame(this, currentmailing));
        removebutt.addActionListener(ae -> removeAttachment());
        preparebutt.addActionListener(ae -> prepareMailing());
        startbutt.addActionListener(ae -> sendCommand(46400, true));
        stopbutt.addActionListener(ae -> sendCommand(46410, false));
        statebutt.addActionListener(ae -> showState());
        // Stays disabled until the first load of mailings has finished.
        setEnabled(false);
    }

    /** The list that shows the attachments of the current mailing. */
    public JList<String> getAttachmentContainer()
    {
        return attachmentlist;
    }

    @Override
    protected void continueInitDialogSpecials()
    {
        loadMailings();
    }

    private void loadMailings()
    {
        final List<Map<String, Object>> loaded = new ArrayList<>();
        // Parts collect in the local list and replace mailings only on finishedCorrectly, so a
        // failed load keeps the previous list and combo.
        sc.attachSyncBurstReceiver(new SyncBurstReceiver<Map<String, Object>>()
        {
            @Override
            public ServerReply initBurst()
            {
                // The three requests go out as one envelope; only the reply to the last one starts
                // the burst.
                return sc.queryNE(new ServerEnvelope(new ServerRequest[]
                {
                    new ServerRequest(235, Integer.valueOf(50)),
                    new ServerRequest(260),
                    new ServerRequest(46350)
                })).getLastReply();
            }

            @Override
            public void handleBurstPart(List<Map<String, Object>> part)
            {
                loaded.addAll(part);
            }

            @Override
            public void finishedCorrectly()
            {
                SwingUtilities.invokeLater(() -> {
                    mailings.clear();
                    mailings.addAll(loaded);
                    List<NumberedString> names = new ArrayList<>();
                    for (int i = 0; i < mailings.size(); i++)
                        names.add(new NumberedString(i, (String) mailings.get(i).get("NAME")));
                    mailingmodel.setContent(names);
                    // Every reload clears the selection and the current mailing, so even a
                    // just-saved mailing must be chosen again.
                    mailingcombo.setSelectedIndex(-1);
                    setCurrentMailing(null);
                    pack();
                    setEnabled(true);
                });
            }

            @Override
            public void finishedWithError(ServerReply sr)
            {
                footer.setText(ServerMessages.generateMessage(sr.getResult()));
            }
        });
    }

    private void showMailing(int idx)
    {
        // The range check lets -1 from a cleared selection pass without changing anything.
        if (idx >= 0 && idx < mailings.size())
            setCurrentMailing(mailings.get(idx));
    }

    private void setCurrentMailing(Map<String, Object> mailing)
    {
        currentmailing = mailing;
        namefield.setText(mailing == null ? "" : (String) mailing.get("NAME"));
        subjectfield.setText(mailing == null ? "" : (String) mailing.get("SUBJECT"));
        textarea.setText(mailing == null ? "" : (String) mailing.get("TEXT"));
        // Rows from the server may lack the key; putting the list into the map lets the view,
        // MailAttachmentFrame and removeAttachment share one list.
        if (mailing != null && mailing.get("ATTACHMENT") == null)
            mailing.put("ATTACHMENT", new ArrayList<NumberedString>());
        ((NumberedStringListModel) attachmentlist.getModel()).setContent(
                mailing == null ? new ArrayList<>() : (List<NumberedString>) mailing.get("ATTACHMENT"));
        // NRINORG is the one condition for all six buttons; a mailing made with New lacks it.
        attachbutt.setEnabled(mailing != null && mailing.get("NRINORG") != null);
        removebutt.setEnabled(mailing != null && mailing.get("NRINORG") != null);
        startbutt.setEnabled(mailing != null && mailing.get("NRINORG") != null);
        stopbutt.setEnabled(mailing != null && mailing.get("NRINORG") != null);
        preparebutt.setEnabled(mailing != null && mailing.get("NRINORG") != null);
        statebutt.setEnabled(mailing != null && mailing.get("NRINORG") != null);
        statelabel.setText(" ");
        // The state is fetched only for a mailing with NRINORG and off the event thread.
        if (mailing != null && mailing.get("NRINORG") != null)
            AsyncEventDispatcher.invokeLater(this::showState);
    }

    /** The number of the chosen member filter, or null for all members. */
    private Integer selectedFilter()
    {
        // Index 0 stands for no filter and gives null; e.g. index 2 gives the number of the third
        // combo entry.
        return filtercombo.getSelectedIndex() > 0
                ? Integer.valueOf(((NumberedStringComboBoxModel) filtercombo.getModel()).getContent().get(filtercombo.getSelectedIndex()).getNr())
                : null;
    }

    /** Chooses the receivers of the current mailing by the member filter (46405). */
    private void prepareMailing()
    {
        if (currentmailing == null)
            return;
        // Captured on the event thread so a later change of selection does not change the mailing
        // the worker sends.
        final Map<String, Object> mailing = currentmailing;
        final Integer filter = selectedFilter();
        AsyncEventDispatcher.invokeLater(() -> {
            final ServerReply sr = sc.queryNE(46405, mailing, filter);
            // On reply type 20 the result is fed into the prepared template; any other reply shows
            // the server's message.
            SwingUtilities.invokeLater(() -> footer.setText(sr.getReplyType() == 20
                    ? MF.format(rb, "message.prepared.tmpl", sr.getResult())
                    : ServerMessages.generateMessage(sr.getResult())));
            // Called on the worker thread, so showState queries directly instead of rescheduling.
            showState();
        });
    }

    /** Shows the sending state of the current mailing (46421). */
    private void showState()
    {
        if (currentmailing == null)
            return;
        final Map<String, Object> mailing = currentmailing;
        // From the event thread (button or selection) the call reschedules itself on the
        // dispatcher so queryNE never blocks Swing; from the worker it runs inline.
        if (SwingUtilities.isEventDispatchThread())
        {
            AsyncEventDispatcher.invokeLater(this::showState);
            return;
        }
        final ServerReply sr = sc.queryNE(46421, mailing);
        SwingUtilities.invokeLater(() -> {
            if (sr.getReplyType() != 20)
            {
                footer.setText(ServerMessages.generateMessage(sr.getResult()));
                return;
            }
            final Map<String, Object> state = (Map<String, Object>) sr.getResult();
            // The state text comes from the key "state." plus STATE, e.g. STATE 2 looks up
            // state.2, followed by the three counters.
            statelabel.setText(MF.format(rb, "label.state.tmpl", RB.getString(rb, "state." + state.get("STATE")),
                    state.get("RECEIVERS"), state.get("SENT"), state.get("NOADDRESS")));
        });
    }

    private void saveMailing()
    {
        if (currentmailing == null)
            return;
        // The edits go into the current map before the copy, so the map keeps them even if the
        // save is refused.
        currentmailing.put("NAME", namefield.getText());
        currentmailing.put("SUBJECT", subjectfield.getText());
        currentmailing.put("TEXT", textarea.getText());
        final Map<String, Object> row = new HashMap<>(currentmailing);
        // ATTACHMENT is dropped from the copy only; attachments change through their own requests.
        row.remove("ATTACHMENT");
        AsyncEventDispatcher.invokeLater(() -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(row);
            final ServerReply sr = sc.queryNE(46360, rows);
            SwingUtilities.invokeLater(() -> {
                if (sr.getReplyType() == 20)
                {
                    footer.setText(RB.getString(rb, "message.saved"));
                    // The reload runs on the dispatcher and clears the selection when it finishes.
                    AsyncEventDispatcher.invokeLater(this::loadMailings);
                }
                else
                    footer.setText(ServerMessages.generateMessage(sr.getResult()));
            });
        });
    }

    private void removeAttachment()
    {
        final int idx = attachmentlist.getSelectedIndex();
        if (currentmailing == null || idx < 0)
            return;
        // The selected index addresses this list because the list model shows this same list in
        // its order.
        final List<NumberedString> al = (List<NumberedString>) currentmailing.get("ATTACHMENT");
        final NumberedString attachment = al.get(idx);
        final Map<String, Object> mailing = currentmailing;
        AsyncEventDispatcher.invokeLater(() -> {
            final ServerReply sr = sc.queryNE(46395, mailing, attachment);
            SwingUtilities.invokeLater(() -> {
                if (sr.getReplyType() == 20)
                {
                    // The attachment leaves the local list only after the server answered 20.
                    al.remove(attachment);
                    ((NumberedStringListModel) attachmentlist.getModel()).setContent(al);
                }
                else
                    footer.setText(ServerMessages.generateMessage(sr.getResult()));
            });
        });
    }

    /** Sends the mailing to the filtered members (46400) or abandons it (46410). */
    private void sendCommand(final int command, final boolean withfilter)
    {
        if (currentmailing == null)
            return;
        final Map<String, Object> mailing = currentmailing;
        // The filter is read on the event thread before the switch; the stop command sends none.
        final Integer filter = withfilter ? selectedFilter() : null;
        AsyncEventDispatcher.invokeLater(() -> {
            final ServerReply sr = withfilter
                    ? sc.queryNE(command, mailing, filter)
                    : sc.queryNE(command, mailing);
            SwingUtilities.invokeLater(() -> footer.setText(sr.getReplyType() == 20
                    ? RB.getString(rb, withfilter ? "message.sent" : "message.stopped")
                    : ServerMessages.generateMessage(sr.getResult())));
            // The state is refreshed after send and stop alike, whatever the reply.
            showState();
        });
    }
}
