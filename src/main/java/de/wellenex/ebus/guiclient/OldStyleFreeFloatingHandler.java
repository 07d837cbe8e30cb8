/*
 * Extends the base free-floating message handling: type 190 writes formatted text to an optional
 * footer unless running multi-session, and types 1000, 1010, 1020 and 1030 are passed on to every
 * registered BookingControllable. The base handler always sees a message first. The controllable
 * list is guarded by the instance lock, which is shared by add, remove and the dispatch loop.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.DefaultFreeFloatingHandler;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class OldStyleFreeFloatingHandler extends DefaultFreeFloatingHandler
{
    private final List <BookingControllable> bcs;
    
    private final ResourceBundle rb;
    
    private JLabeller footer;
 
    private final boolean ismultisession;
    
    public OldStyleFreeFloatingHandler (boolean ismultisession)
    {
        super ("OldstyleFFH");
                
        this.ismultisession = ismultisession;

        bcs = new ArrayList<> ();
        
        rb = RB.getBundle (this);
    }
    
    public OldStyleFreeFloatingHandler ()
    {
        this (false);
    }
    
    public synchronized void addBookingControllable (final BookingControllable bc)
    {
        // Duplicates are ignored, so each controllable receives each message only once.
        if (! bcs.contains (bc))
        {
            bcs.add (bc);
        }
    }
    
    public synchronized void removeBookingControllable (final BookingControllable bc)
    {
        bcs.remove (bc);
    }
    
    public void setFooter (final JLabeller footer)
    {
        this.footer = footer;
    }

    @Override
    protected void handleFreeFloatingMessage (int messageType, Object content)
    {
        super.handleFreeFloatingMessage (messageType, content);

        switch (messageType)
        {
        case 190:
            // In multi-session mode type 190 is left to the base handler only.
            if (ismultisession)
            {
                return;
            }

            // Without a footer set through setFooter, type 190 produces no visible text.
            if (footer != null)
            {
                footer.setText (MF.
                                       format (RB.
                                                       getString (rb, "timetokill.tmpl"), 
                                               content));
            }
            
            break;
            
        case 1000:
        case 1010:
        case 1020:
        case 1030:
            // The lock is held during dispatch, so add and remove wait until the loop has
            // finished.
            synchronized (this)
            {
                for (BookingControllable bc : bcs)
                {
                    bc.handleFreeFloatingMessage (messageType, content);
                }
            }
            break;
        }
    }
}
