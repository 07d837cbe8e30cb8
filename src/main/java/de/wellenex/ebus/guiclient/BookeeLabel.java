/*
 * Shows the booking info stored in the controllable under BOOKEEINFO plus an extension as one line
 * of text: "city/district, place", followed by a bookee description when one can be built.
 * setControllable registers the label as an observer and fills it at once; update refills it only
 * when that key changed.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;

import java.util.Map;
import java.util.Observable;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Zeigt Buchungsstellendaten als Label an.
 */
public class BookeeLabel extends JLabel implements Controller {
    String myext;
    BookingControllable myco;

    /** Konstruktor. 
     *  @param myext Extension, mit dem der BookeeInfo-String eingeholt wird.
     */

    public BookeeLabel (final String myext)  {
        super ();
        this.myext = myext;
        // Placeholder until a controllable supplies data.
        setText (".");
    }   // end constructor

    public BookeeLabel ()   {
        // An empty extension reads the plain BOOKEEINFO key.
        this ("");
    }   // end constructor

    /**
     * Needs myco to be set; the shown callers run only after setControllable assigns it.
     */
    protected void setMyText ()  {
        Map<String, Object> bi = (Map<String, Object>) 
            myco.get ("BOOKEEINFO" + myext);
        String string2compute;
        if (bi != null)   {
            final String bp = (String) bi.get ("BOOKEEPRODUCT");
            final String bt = (String) bi.get ("BOOKEETYPE");
            final Boolean rbb = (Boolean) bi.get ("USESREALBOOKEE");
            // The flag sum picks the description. For example, a real bookee with product "P" and
            // no type gives 1+2=3 and just "P"; a sum of 0 falls to default and adds no
            // description.
            string2compute = (String) bi.get ("BOOKEENAME");

            // Bit 1: echte Buchungsstelle, Bit 2: Produkt, Bit 4: Typ
            switch (((rbb != null) && rbb.booleanValue () ? 1 : 0) +
                    ((bp != null) ? 2 : 0) +
                    ((bt  != null) ? 4 : 0)) {

                case 1:     string2compute = string2compute;
                            break;
                case 2:     string2compute = bp + " (" + string2compute + ")";
                            break;
                case 3:     string2compute = bp;
                            break;
                case 4:     string2compute = bt + " (" + string2compute + ")";
                            break;
                case 5:     string2compute = bt;
                            break;
                case 6:     string2compute = bp + " (" + bt + " " + string2compute + ")";
                            break;
                case 7:     string2compute = bp + "(" + bt + ")";
                            break;
                default:    string2compute = null;
            }   // end switch
        } else string2compute = null;
        // Missing info shows "---". Otherwise city A, district B, place C and description D give
        // "A/B, C, D".
        final String bookeehuman = bi == null ? "---" : 
            (String) bi.get ("CITY") + '/' + (String) bi.get ("DISTRICT") + ", " + 
            (String) bi.get ("PLACE") + (string2compute == null ? "" : ", " + string2compute);

        // The text is set on the Swing thread, so setMyText may run on whatever thread delivers
        // the update.
        SwingUtilities.invokeLater (() -> setText (bookeehuman));

    }   // end setMyText

    public void setControllable (Controllable co)  {
        myco = (BookingControllable) co;
        myco.addObserver (this);
        setMyText ();
    }   // endmethod setControllable

    public void update (Observable o, Object arg)  {
        if ((myco == o) && myco.hasChanged ("BOOKEEINFO" + myext)) setMyText ();
    }   // end method update

}   // end class
