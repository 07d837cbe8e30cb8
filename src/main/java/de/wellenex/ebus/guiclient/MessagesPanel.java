/*
 * Builds an admin window that lists received messages on the left and, on the right, either shows
 * the selected message or a form for writing a new one, switched through a card layout. Each of
 * the four filter buttons attaches a MessageRetriever. The retriever stores a display type, clears
 * allMessages and refills it on the event thread from server bursts, while the table model reads
 * allMessages and displayMessageType directly. Entering a recipient starts a lookup off the event
 * thread that sets messageType, messageRecipient and recipientName, and the send action later
 * passes these to the server. Deleting a message sends its number and, on success, reloads the
 * list with the current display type.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ParserException;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.MemberNumberParser;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.Message;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * This class displays a panel for showing and writing messages.
 */ 
public class MessagesPanel extends AdminConnectionFrame
{

    /**
     * Loads messages with display type 4, the only type whose table column 1 is headed with the
     * tableheader.from string.
     */
    private final JButton allMessagesButton;
    
    /**
     * Loads messages with display type 1, whose rows show the organisation name in column 1.
     */
    private final JButton orgMessagesButton;
    
    /**
     * Loads messages with display type 3.
     */
    private final JButton subMemberMessagesButton;
    
    /**
     * Loads messages with display type 2.
     */
    private final JButton memberMessagesButton;
    
    /**
     * Clears the writing form and switches the right side to the writeMsg card.
     */
    private final JButton writeMessageButton;
    
    
    /**
     * Enabled or disabled by updateRecipientNameLabel: disabled while messageType is 101 or 102,
     * enabled for every other value.
     */
    private final JButton sendMessageButton;
    
    /**
     * Enabled only while a table row is selected; a click disables it at once, before the delete
     * request runs.
     */
    private final JButton deleteMessageButton;

    
    /**
     * Shows recipientName followed by a suffix chosen from messageType, both set by
     * updateRecipientNameLabel.
     */
    private final JLabel recipientNameLabel;
    
    /**
     * Valid-to date of the selected message, emptied when nothing is selected.
     */
    private final JLabel validToLabel;
    
    /**
     * Sender numbers of the selected message, nrinorg and subnrinorg joined by one space.
     */
    private final JLabel senderNrLabel;
    
    
    /** the message type */
    private int messageType = 1;
    
    /** 
     * Determines the type of messages to display.
     */
    private int displayMessageType;
    
    /**
     * All received messages. 
     */
    private final List<Message> allMessages = new ArrayList<> ();
       
    /** model for message table */
    private final MessageTableModel messageTableModel;

    /** Table for message headers. */
    private final JTable messageHeaderTable;
    
    /** selected row */
    private int selectedRow;
    
    /** recipient text field */
    private final JTextField recipientText;
    
    /** subject text field */
    private final JTextField subjectText;
    
    /** valid-to date of a new message */
    private final EBuSDateField validToDateField;
        
        
    /** text area for the text of a new message */
    private final JTextArea textTextArea;
            
    /** recipient of a new message */
    private Object messageRecipient;
    
    /** name of recipient */
    private String recipientName;
    
    /**
     * Read-only view of the selected message's text; its contents depend only on the table
     * selection.
     */
    private final JTextArea messageTextArea;
        
    /**
     * Switches rightPanel between the "showMsg" card (message view) and the "writeMsg" card (new
     * message form).
     */
    private final CardLayout rightPanelLayout;
    
    private final JPanel rightPanel;
       
    /** 
     * Generates a new messagesPanel.
     */
    public MessagesPanel (TalkingMap<String, Object> config)
    {
        super (config);
             
        JPanel content = new JPanel (GBC.gbl);
        
        // ----- LEFT SIDE ---------------------------
        
        messageTableModel = new MessageTableModel ();
        // The selected view row is used directly as an index into allMessages, both by the
        // selection listener below and by the delete action.
        messageHeaderTable = new JTable (messageTableModel);
        // Single selection, so the detail view and the delete action always refer to exactly one
        // message.
        messageHeaderTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        messageHeaderTable.setColumnSelectionAllowed (false);
        messageHeaderTable.setRowSelectionAllowed (true);
        TableCellSizeAdjustor.adjustorForTable (messageHeaderTable);
        
        messageHeaderTable.getSelectionModel ().addListSelectionListener (
                    new ListSelectionListener ()
                    {
                        @Override
                        public void valueChanged (ListSelectionEvent lse)
                        {
                            // Events fired while the selection is still being adjusted are
                            // skipped, so the detail fields update once per final selection.
                            if (lse.getValueIsAdjusting ()) return;

                            // Stored for the delete action; it becomes -1 whenever the selection
                            // is cleared, for example when a retriever empties allMessages.
                            selectedRow = messageHeaderTable.getSelectedRow ();
                            if (selectedRow == -1)
                            {
                                // nothing selected
                                messageTextArea.setText ("");
                                validToLabel.setText ("");
                                senderNrLabel.setText ("");
                                deleteMessageButton.setEnabled (false);
                            }
                            else
                            {
                                deleteMessageButton.setEnabled (true);
                                // Example: nrinorg "12" and subnrinorg "3" are shown as "12 3".
                                senderNrLabel.setText (allMessages.get (
                                                messageHeaderTable.getSelectedRow ()).nrinorg
                                                + " " +
                                                allMessages.get (
                                                messageHeaderTable.getSelectedRow ()).subnrinorg);
                                messageTextArea.setText (allMessages.get (
                                                messageHeaderTable.getSelectedRow ()).text);
                                validToLabel.setText (allMessages.get (
                                                messageHeaderTable.getSelectedRow ()).validTo.getI18NDate (false));
                            }

                            messageTextArea.repaint ();
                            validToLabel.repaint ();
                            senderNrLabel.repaint ();
                        }
                    });

        // The shared listener al further down tells these buttons apart by comparing the action
        // command with these same keys.
        allMessagesButton = TOM.makeJButton (rb, "button.allmessages");
        orgMessagesButton = TOM.makeJButton (rb, "button.orgmessages");
        subMemberMessagesButton = TOM.makeJButton (rb, "button.submembermessages");
        memberMessagesButton = TOM.makeJButton (rb, "button.membermessages");
        writeMessageButton = TOM.makeJButton (rb, "button.writemessage");
        
        content.add (TOM.makeJLabel (rb, "label.messageheaders"), GBC.relemC);
        content.add (new JScrollPane (messageHeaderTable), GBC.expandingtableC);
        content.add (new JSeparator (), GBC.separatorHC);

        content.add (allMessagesButton, GBC.rhorizelemC);
        content.add (orgMessagesButton, GBC.rhorizelemC);
        content.add (subMemberMessagesButton, GBC.rhorizelemC);
        content.add (memberMessagesButton, GBC.rhorizelemC);
        content.add (writeMessageButton, GBC.rhorizelemC);

        content.add (new JSeparator (), GBC.separatorHC);

        
        // ----- RIGHT SIDE ---------------------------

        JPanel messagePanel = new JPanel (GBC.gbl);

        QSwingUtilities.addLabelAndElementToPanel (messagePanel, rb,
                                 "label.validto",
                                  validToLabel = new JLabel (" "),
                                  GBC.elemC, GBC.rhorizelemC);

        QSwingUtilities.addLabelAndElementToPanel (messagePanel, rb,
                                  "label.senderNr",
                                  senderNrLabel = new JLabel (" "),
                                  GBC.elemC, GBC.rhorizelemC);
        
        QSwingUtilities.addLabelAndElementToPanel (messagePanel, rb,
                                  "label.messagetext",
                                  new JScrollPane (messageTextArea =
                                                       new JTextArea (40, 40)),
                                  GBC.rhorizelemC, GBC.expandingtableC);
        // Wraps long lines at word boundaries; it is not editable because it only shows received
        // text.
        messageTextArea.setLineWrap (true);
        messageTextArea.setWrapStyleWord (true);
        messageTextArea.setEditable (false);

        
        // The delete button sits under the message view, so it is only reachable while the showMsg
        // card is visible.
        messagePanel.add (QSwingUtilities.createDefaultHorizontalBox (3, 3,
                              deleteMessageButton = TOM.makeJButton (rb, "button.deletemessage")),
                          GBC.rhorizelemC);

        
        // ----- MESSAGE WRITING ---------------------------
        
        JPanel writeMessagesPanel = new JPanel (GBC.gbl);
        
        writeMessagesPanel.add (TOM.makeJLabel (rb, "label.writenewmessage"),
                                GBC.relemC);
        writeMessagesPanel.add (new JSeparator (), GBC.separatorHC);

        QSwingUtilities.addLabelAndElementToPanel (writeMessagesPanel,
                                                   rb,
                                                   "label.recipient",
                                                   recipientText =
                                                       new JTextField (5),
                                                   GBC.elemC, GBC.elemC);
        // Keeps the 5-column recipient field from shrinking below its preferred width.
        setJComponentFixed (recipientText);
        recipientText.setToolTipText (RB.getString (rb, "label.recipient.tip"));
        
        // Starts empty; continueInitDialog and updateRecipientNameLabel fill it later.
        writeMessagesPanel.add (recipientNameLabel =
                                    TOM.makeJLabel (rb, ""), 
                                GBC.rhorizelemC);
                 
        QSwingUtilities.addLabelAndElementToPanel (writeMessagesPanel,
                                                   rb,
                                                   "label.subject",
                                                   subjectText =
                                                       new JTextField (40),
                                                   GBC.elemC, GBC.rhorizelemC);
        
        
        QSwingUtilities.addLabelAndElementToPanel (writeMessagesPanel,
                                                   rb,
                                                   "label.validto",
                                                   validToDateField =
                                                       new EBuSDateField (),
                                                   GBC.elemC, GBC.relemC);
                        
        QSwingUtilities.addLabelAndElementToPanel (writeMessagesPanel, 
                                                  rb,
                                                  "label.text",
                                                  new JScrollPane (textTextArea = 
                                                      new JTextArea (25, 40)),
                                                GBC.rhorizelemC,
                                                GBC.expandingtableC);
        // Wraps typed text at word boundaries inside the 40-column area.
        textTextArea.setLineWrap (true);
        textTextArea.setWrapStyleWord (true);

        writeMessagesPanel.add
            (QSwingUtilities.createDefaultHorizontalBox (3, 3, 
                                 sendMessageButton =
                                 TOM.makeJButton (rb, "button.sendmessage")),
             GBC.rhorizelemC);

        
        
        // ----- CARD LAYOUT RIGHT SIDE ---------------------------

        rightPanelLayout = new CardLayout ();
        rightPanel = new JPanel (rightPanelLayout);

        // put the panels into cards
        
        rightPanel.add ("showMsg", messagePanel);
        rightPanel.add ("writeMsg", writeMessagesPanel);
        
        // The message view is the card shown first; only the write button switches to the form.
        rightPanelLayout.show (rightPanel, "showMsg");

        // Puts the list and buttons on the left and the card panel on the right, side by side.
        JSplitPane sharingPanel =
            new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, content, rightPanel);

        
        // ----- MAIN PANEL ---------------------------
        
        JPanel jp = (JPanel) getContentPane ();
        jp.setLayout (new BorderLayout ());

        jp.add (BorderLayout.CENTER, sharingPanel);


        // -----  LISTENERS ---------------------------
        
        // recipient entered
        recipientText.addActionListener (e ->
            {
                
                // check recipient
                final String reci = recipientText.getText ();
                
                // An empty recipient field means the message goes to the organisation: messageType
                // 1 and no recipient object. The label is refreshed at once without any server
                // query.
                if (reci.equals (""))
                {
                    messageType = 1; // default
                    messageRecipient = null; 
                    updateRecipientNameLabel ();
                    return;
                }
                
                
                // The lookup runs off the event thread; reci was read from the text field on the
                // event thread before this point.
                AsyncEventDispatcher.invokeLater (() ->
                {
                    String err = "";
                    
                    MemberNumberParser mnp = new MemberNumberParser (false, false);
                    
                    try
                    {
                        // Input that cannot be parsed throws ParserException, which is caught
                        // below and marks the recipient as unknown (101).
                        mnp.parseNumber (reci);
                        
                        // Each candidate member for orgouternr is queried in turn, and the first
                        // one that returns a row wins and ends the loop. Otherwise messageType
                        // holds the outcome for the last candidate. If the parser yields no
                        // candidates at all, messageType keeps its previous value.
                        for (MemberObject mo : mnp.getMemberObjects (orgouternr))
                        {
                            // err is reset for each candidate, so only a failing reply for the
                            // last candidate tried reaches the footer.
                            err = "";
                            
                            final ServerReply sr = 
                                 sc.queryNE (49140, mo);
                            

                            if (sr.getReplyType () == 20)
                            {
                                final List <Map<String, Object>> results =
                                  (List <Map<String, Object>>) sr.getResult ();

                                if (results.size () > 0)
                                {
                                    // Only the first row of the result is used for the name and
                                    // type.
                                    final Map <String, Object> md = 
                                              results.getFirst ();

                                    recipientName = 
                                           md.get ("PRENAME") + " " +
                                           md.get ("NAME");
                                    messageRecipient = mo;

                                    // Example: a row with SUBNRINORG 0 gives type 3, shown with
                                    // the label.tosubmember suffix; any other value gives type 2,
                                    // shown with the label.tomember suffix.
                                    if ((Integer) md.get ("SUBNRINORG") == 0)
                                    {
                                        messageType = 3;
                                    }
                                    else
                                    {
                                        messageType = 2;
                                    }

                                    break;
                                }
                                else
                                {
                                    // The query worked but found no member for this candidate, so
                                    // it is marked unknown (101); this disables the send button
                                    // unless a later candidate matches.
                                    messageType = 101;
                                }
                            }
                            else
                            {
                                // A reply type other than 20 gives 102 and keeps the generated
                                // server message for the footer.
                                messageType = 102;
                                err = ServerMessages.generateMessage (
                                                     sr.getResult ());
                            }
                        }
                    }
                    catch (ParserException pe)
                    {
                        messageType = 101;
                    }
                    
                    // An effectively final copy is needed because the lambda below cannot capture
                    // the reassigned err.
                    final String errText = err;
                    // The label and footer are Swing components, so they are updated back on the
                    // event thread.
                    SwingUtilities.invokeLater (() ->
                    {
                        updateRecipientNameLabel ();

                        // After a successful lookup err is still empty, so the footer text is
                        // replaced with an empty string.
                        footer.setText (errText == null ?
                                            RB.
                                                 getString (rb, "error.unspecified") :
                                             errText);
                    });
                });
            });
        
        // send message
        sendMessageButton.addActionListener (e -> 
            {
                // The form values are read on the event thread before the request starts;
                // messageType and messageRecipient, however, are read when the request actually
                // runs.
                final String subject = subjectText.getText ();
                final String messageText = textTextArea.getText ();
                final XDate validTo = validToDateField.getDate ();

                AsyncEventDispatcher.invokeLater (() ->
                {
                    // The arguments go in this order: type, recipient (null when sending to the
                    // organisation), subject, text, valid-to date.
                    final ServerReply sr = 
                        sc.queryNE (73020, messageType, 
                                           messageRecipient,
                                           subject, messageText, validTo);

                    SwingUtilities.invokeLater (() ->
                    {
                        if (sr.getReplyType () == 20)
                        {
                            // On success the form is cleared, which also resets the recipient to
                            // the organisation and re-enables sending.
                            clearMessageForm ();
                            footer.setText (
                                RB.getString (rb, "info.messagesent"));
                        }
                        else
                        {
                            footer.setText (ServerMessages.generateMessage (
                                                sr.getResult ()));
                        }
                    });
                });
            });
        
        // delete Message
        deleteMessageButton.addActionListener (e ->
            {
                // Disabled at once so the same row cannot be deleted twice while the request is
                // pending; the selection listener enables it again when a row is chosen.
                deleteMessageButton.setEnabled (false);
                
                // The message number is captured on the event thread, because selectedRow and
                // allMessages may change before the request runs.
                final int msgnr = allMessages.get (selectedRow).nr;

                AsyncEventDispatcher.invokeLater (() ->
                {  
                    final ServerReply sr =
                        sc.queryNE (73010, msgnr);

                    SwingUtilities.invokeLater (() ->
                    {
                        if (sr.getReplyType () == 20)
                        {
                            // The no-argument retriever keeps the current displayMessageType, so
                            // the list reloads with the same filter. Emptying the list also clears
                            // the table selection.
                            sc.attachSyncBurstReceiver (new MessageRetriever ());
                            messageTextArea.setText ("");
                            footer.setText (RB.
                                                getString (rb, "info.messagedeleted"));
                        }
                        else
                        {
                            footer.setText (ServerMessages.generateMessage (
                                                sr.getResult ()));
                        }
                    });
                });
            });

        
        // handle button clicks for allMessages, orgMessages, subMemberMessages, 
        // memberMessages, and writeMessages.
        ActionListener al = (ActionEvent ae) ->
        {
            // One listener serves all five buttons and branches on the action command; exactly one
            // branch matches each click.
            final String command = ae.getActionCommand ();
            
            // AllMessagesButton
            if ("button.allmessages".equals (command))
            {
                // Example: the All button sets display type 4, so column 1 is headed with the
                // "from" string and shows sender names.
                sc.attachSyncBurstReceiver (new MessageRetriever (4));
                rightPanelLayout.show (rightPanel, "showMsg");
            }
            
            // OrgMessagesButton
            if ("button.orgmessages".equals (command))
            {
                sc.attachSyncBurstReceiver (new MessageRetriever (1));
                rightPanelLayout.show (rightPanel, "showMsg");
            }
            
            // SubMemberMessagesButton
            if ("button.submembermessages".equals (command))
            {
                sc.attachSyncBurstReceiver (new MessageRetriever (3));
                rightPanelLayout.show (rightPanel, "showMsg");
            }
            
            // MemberMessagesButton
            if ("button.membermessages".equals (command))
            {
                sc.attachSyncBurstReceiver (new MessageRetriever (2));
                rightPanelLayout.show (rightPanel, "showMsg");
            }
            
            // WriteMessagesButton
            if ("button.writemessage".equals (command))
            {
                // The form is cleared before the card switch, so the writer always starts with the
                // organisation as recipient and empty fields.
                clearMessageForm ();
                rightPanelLayout.show (rightPanel, "writeMsg");
            }
        };
                
        allMessagesButton.addActionListener (al);
        orgMessagesButton.addActionListener (al);
        subMemberMessagesButton.addActionListener (al);
        memberMessagesButton.addActionListener (al);
        writeMessageButton.addActionListener (al);
        
        sharingPanel.setVisible (true);
    }
    

    /**
     * Fetches the messages of the current display type into the message list.
     */   
    protected class MessageRetriever extends SyncBurstReceiver <Map<String, Object>>
    {
        
        /**
         * Keeps the current displayMessageType; used to reload after a delete. Clearing the list
         * and notifying the table removes old rows before the new burst arrives.
         */
        public MessageRetriever ()
        {
            allMessages.clear ();
            messageTableModel.fireTableDataChanged ();
        }

        public MessageRetriever (int displayMessageType)
        {
            // Sets the outer field that initBurst sends to the server and that the table model
            // uses for the column 1 header and cells.
            MessagesPanel.this.displayMessageType = displayMessageType;
            allMessages.clear ();
            messageTableModel.fireTableDataChanged ();
        }
    
        /**
         * Prepares the query and requests the messages of the current
         * display type.
         */
        @Override
        public ServerReply initBurst ()
        {
            // Two preparatory queries are sent first and their replies are ignored; only the reply
            // to the 73000 query, carrying the display type, is returned as the start of the
            // burst.
            sc.queryNE (235, 15);
            sc.queryNE (260);
            return sc.queryNE (73000, displayMessageType);
        }

        @Override
        public void handleBurstPart (List <Map <String, Object>> values)
        {
            // Each part is appended on the event thread. Together with the constructors, which are
            // only called from event-thread listeners, this means allMessages is only changed on
            // the thread that also reads it for the table.
            SwingUtilities.invokeLater (() ->
            {
                for (Map <String, Object> map : values)
                {
                    final Message mo = new Message ();
                
                    // Each row is expected to carry these keys with these types; the casts throw
                    // if a value has another type.
                    mo.nr = (Integer) map.get ("NR");
                    mo.preName = (String) map.get ("PRENAME");
                    mo.name = (String) map.get ("NAME");
                    mo.sent = (XDate) map.get ("SENT");
                    mo.validTo = (XDate) map.get ("VALIDTO");
                    mo.subject = (String) map.get ("SUBJECT");
                    mo.text = (String) map.get ("TEXT");
                    mo.nrinorg = (String) map.get ("NRINORG");
                    mo.subnrinorg = (String) map.get ("SUBNRINORG");

                    allMessages.add (mo);
                }
                
                // The structure change makes the table re-read its column names, since the column
                // 1 header depends on displayMessageType; the data change then redraws the rows.
                messageTableModel.fireTableStructureChanged ();
                messageTableModel.fireTableDataChanged ();
            });
        }

        @Override
        public void finishedByInterrupt ()
        {
            // After an interrupted burst the list is emptied, so no partial result stays on
            // screen.
            SwingUtilities.invokeLater (() ->
            {
                allMessages.clear ();
                messageTableModel.fireTableDataChanged ();
            });
        }
    }
   
    /**
     * Reset the recipient and message text form fields.
     */
    protected void clearMessageForm ()
    {
        recipientText.setText ("");
        validToDateField.invaliDate ();
        subjectText.setText ("");
        textTextArea.setText ("");

        // Resets the recipient to the organisation; updateRecipientNameLabel then shows the
        // organisation name and enables sending.
        messageType = 1;
        updateRecipientNameLabel ();
    }
    
    /**
     * Update the recipient name label text.
     */
    protected void updateRecipientNameLabel ()
    {
        // For types 2 and 3 recipientName keeps the value set by the recipient lookup; only the
        // suffix is added here.
        String additional = "";
        boolean buttonenabled = true;
        
        // Example: type 1 produces orgname followed by the label.toorg string in parentheses.
        if (messageType == 1)
        {
            recipientName = orgname;
            additional = " (" + RB.getString (rb, "label.toorg") + ")";
        }
        else if (messageType == 3)
        {
            additional = " (" + RB.getString (rb, "label.tosubmember") + ")";
        }
        else if (messageType == 2)
        {
            additional = " (" + RB.getString (rb, "label.tomember") + ")";
        }
        else if ((messageType == 101) ||
                 (messageType == 102))
        {
            // Types 101 and 102 disable sending and show the unknown-recipient string with no
            // suffix.
            buttonenabled = false;
            recipientName = RB.
                                    getString (rb, "label.unknownrecipient");
        }
            
        // Any other messageType, including 1, 2 and 3, leaves the send button enabled.
        sendMessageButton.setEnabled (buttonenabled);

        recipientNameLabel.setText (
            recipientName + additional);
    }
    
    
    /**
    * Table model for the messages.
    */
    protected class MessageTableModel extends AbstractTableModel
    {
        @Override
        public int getColumnCount ()
        {
            // The three columns are sent date, sender or recipient name, and subject.
            return 3;
        }

        @Override
        public int getRowCount ()
        {
            return allMessages == null ? 0 : allMessages.size ();
        }

        @Override
        public String getColumnName (int i)
        {
            switch (i)
            {
            case 0:
                return (RB.getString (rb, "tableheader.sent"));
            case 1:
                // Only display type 4 uses the "from" header; every other type uses "to".
                if (displayMessageType == 4)
                return (RB.getString (rb, "tableheader.from"));
                else return (RB.getString (rb, "tableheader.to"));
            case 2:
                return (RB.getString (rb, "tableheader.subject"));
            default:
                return null;
            }
        }

        @Override
        public Object getValueAt (int r, int i)
        {
            switch (i)
            {
            case 0:
                return allMessages.get (r).sent.getI18NDate (false);
            case 1:
                // Organisation messages show the organisation name instead of the person stored in
                // the row.
                if (displayMessageType == 1)
                {
                    return orgname;
                }
                else
                {
                    return allMessages.get (r).preName + " " +
                           allMessages.get (r).name;
                }
            case 2:
                return allMessages.get (r).subject;
            default:
                return null;
            }
        }

        @Override
        public boolean isCellEditable (int r, int c)
        {
            // All cells are read-only; messages are only viewed or deleted here.
            return false;
        }
    }
    
    @Override
    public void continueInitDialog ()
    {
        // show the organisation as default recipient
        EventQueue.invokeLater (() ->
        {
            // Deferred to the event queue. With messageType still at its default of 1,
            // updateRecipientNameLabel builds the label from orgname and the label.toorg string,
            // and enables sending.
            recipientName = orgname + " (" +
                            RB.getString (rb, "label.toorg") + ")";
            updateRecipientNameLabel ();
        });
    }

    /**
     * Set a component to fixed size (no growing or shrinking in layout).
     * 
     * @param jc JComponent to set fixed.
     */
    protected void setJComponentFixed (final JComponent jc)
    {
        // Pins the minimum size to the preferred size, so the layout cannot shrink the component
        // below it.
        jc.setMinimumSize (
            new Dimension (jc.getPreferredSize ().width, 
                           jc.getPreferredSize ().height));
    }
        
}
