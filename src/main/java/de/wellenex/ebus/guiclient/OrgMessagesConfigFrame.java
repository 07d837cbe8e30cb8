/*
 * Builds a tabbed editor of organisation message flags from the replies to three init queries. The
 * first reply lists which flag numbers exist, flags found in the second get -1 instead of orgnr,
 * and the third carries rule change events. For each group in flags, only existing flags get a
 * MessageFlagsChoser. All choosers are linked into one chain whose head, firstmfc, serves as both
 * the data-incubation and the event chooser and receives every rule change event. Groups with no
 * existing flag get no tab.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.adminpan.AbstractMessagesConfigFrame;
import de.wellenex.ebus.guiclient.swing.MessageFlagsChoser;
import de.wellenex.ebus.util.MessageTypeSymbols;
import de.wellenex.ebus.util.RuleChangeEvent;

import java.awt.Component;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class OrgMessagesConfigFrame extends AbstractMessagesConfigFrame
{

    // message flags, one group per tab in tablabels
    private static final int [] [] flags = new int [] [] {
        { 10, 12, 13,
          180, 50, 20, 250,
          3020,
          3000, 3010,
          260,
          270,
          4000, 3100, 280, 4100, 4200,
          4250, 4300,
          4400, 4600,
          4610, 
          },
                                        
        { 72, 42, 160, 170, 230,
          240, 210, 220, },
                                     
        { 74, 44, 1000, 1020, 1040, 1055},
                                     
        { 2001, 2006, 2010, 2005, 2007,
          2008, 2011, 2050, 2060,
          2002, 2009, 2015, 2070, 
          2016, 2080, 2020, 2021, 2090,
          2100},
                                     
        { 4500, 4510, 4520, 4530, 4540, }
                                     
    };

    /**
     * tablabels[i] names the tab for flags[i], so both arrays must keep the same length and order.
     */
    private static final String [] tablabels = new String [] {
        "tab.general", "tab.conni", "tab.gacsi", "tab.vehicle", "tab.vac"
    };

    /**
     * Head of the chooser chain; it stays null when no listed flag exists.
     */
    private MessageFlagsChoser firstmfc;

    public OrgMessagesConfigFrame (TalkingMap<String, Object> config)
    {
        super (config);
    }

    @Override
    protected MessageFlagsChoser getDataIncubationMFC ()
    {
        return firstmfc;
    }

    @Override
    protected MessageFlagsChoser getEventMFC ()
    {
        return firstmfc;
    }

    @Override
    protected ServerRequest [] getInitCommands ()
    {
        // generateMainComponent expects three replies: srs[0] and srs[1] as QuickIntArray and
        // srs[2] as a list of RuleChangeEvent.
        return new ServerRequest []
            {
                new ServerRequest (84000),
                new ServerRequest (84005),
                new ServerRequest (84010)
            };
    }

    @Override
    protected Component generateMainComponent (ServerReply [] srs)
    {
        // All three replies must have type 20; otherwise no editor is built.
        if (srs.length >= 3 &&
            srs[0].getReplyType () == 20 &&
            srs[1].getReplyType () == 20 &&
            srs[2].getReplyType () == 20)
        {
            JTabbedPane jtp = null;

            // Resets the head, so each call builds a fresh chain.
            final MessageFlagsChoser mfc1 = this.firstmfc = null;

            final QuickIntArray existingflags = 
                                   (QuickIntArray) srs[0].getResult ();

            final QuickIntArray individualflags =
                                   (QuickIntArray) srs[1].getResult ();
            
            MessageFlagsChoser mfc = mfc1;
            
            for (int i = 0; i < flags.length; i++)
            {
                final int [] currentlevelflags = flags [i];
                final int ncurrentlevelflags = currentlevelflags.length;

                JPanel jp = null;

                for (int j = 0; j < ncurrentlevelflags; j++)
                {
                    if (existingflags.contains (currentlevelflags [j]))
                    {
                        // Example: if flag 260 exists and is in individualflags, its chooser is
                        // created with -1; if it exists but is not in individualflags, it is
                        // created with orgnr.
                        final MessageFlagsChoser nextmfc = 
                                new MessageFlagsChoser
                                    (MFCLAYOUT, false, currentlevelflags [j], 
                                     individualflags.contains (currentlevelflags [j]) ?
                                        -1 : orgnr, -1, true);
                        
                        if (firstmfc == null)
                        {
                            firstmfc = nextmfc;
                        }
                        
                        // The first chooser starts the chain; each later one is passed to setNext
                        // on mfc, and the return value becomes the new mfc.
                        mfc = mfc == null ? nextmfc : mfc.setNext (nextmfc);
                        if (jp == null)
                        {
                            jp = new JPanel (GBC.gbl);
                        }

                        QSwingUtilities.addLabelAndElementToPanel
                            (jp, MessageTypeSymbols.instance.
                                    numericToI18N (currentlevelflags [j]), nextmfc,
                             GBC.elemC, GBC.relemC);
                    }
                }

                // Example: the tab.vac group holds 4500 to 4540; if none of them exist, no panel
                // and no tab are made. If no group qualifies, jtp stays null and null is returned.
                if (jp != null)
                {
                    if (jtp == null)
                    {
                        jtp = new JTabbedPane ();
                    }

                    TOM.addTabbedPane (rb, jtp, new JScrollPane (jp), 
                                       tablabels [i]);
                }
            }
            
            // Rule change events are applied only through the head of the chain, one after another
            // in reply order.
            if (firstmfc != null)
            {
                List <RuleChangeEvent> rcs =
                  (List <RuleChangeEvent>) srs [2].getResult ();

                for (RuleChangeEvent rce : rcs)
                {
                    firstmfc.setContent (rce);
                }
            }

            return jtp;
        }
        else if (srs.length > 0)
        {
            // On failure the footer shows the message generated from the last reply's result.
            footer.setText (ServerMessages.generateMessage (srs[srs.length -1].getResult ()));
        }
        else
        {
            // An empty reply array gets the error.dataquery string in the footer.
            footer.setText (RB.getString (rb, "error.dataquery"));
        }
        
        return null;
    }
    
    @Override
    protected int getSetCommand ()
    {
        // Command number the base frame uses as the set command for this editor.
        return 84020;
    }
}
