/*
 * Lets the user pick a booking point by working down city, district, place and bookee lists. Each
 * list is a ControllingJList bound to keys of the controllable, and an optional real-bookee list
 * sits beside the bookee list. Selections flow into the controllable. update() watches the
 * selected place, bookee, real bookee and booking period, and for each that changed it asks the
 * server in the background whether remarks exist, then enables and tints the matching info button
 * on the Swing thread. Pressing an info button loads the remarks for the current selection and
 * opens them in a frame, and the map button loads a map of the selected place. The listeners read
 * myco and sc from the superclass, so they assume setControllable has run.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.legacy.swing.ControllingJList;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.ListKeyInputHandler;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.SimpleIndicator;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.swing.StaticMapPresentationFrame;
import de.wellenex.ebus.util.BookingMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** GUI-Element zum Auswählen einer Buchungsstelle */

public final class BookeeChoser extends EBuSPanel
                                implements Controller {

    /**
     * Warning tint for info buttons: it pushes the label background's red toward full and keeps a
     * third of its green and blue. For example, a background of (238,238,238) gives ((238+510)/3,
     * 238/3, 238/3) = (249, 79, 79).
     */
    private final static Color MIXT = new Color ((UIManager.getColor ("Label.background").getRed() + 510) / 3,
                                                 UIManager.getColor ("Label.background").getGreen() / 3,
                                                 UIManager.getColor ("Label.background").getBlue() / 3);
    /**
     * Action command that switches an InfoAL press into alerts-only mode; actionPerformed compares
     * it with equals.
     */
    private final static String ALERT = "%%ALERT%%";

    private final JLabel clb, dlb, plb, blb, rblb;
    private final JButton pinfbutt;
    /**
     * Not final because CombinedBookeeRealBookeePanel's constructor creates this button and
     * assigns it here; the same holds for rbinfbutt.
     */
    private JButton binfbutt;
    private JButton rbinfbutt;
    private final JButton pmapbutt;
    private final ControllingJList cl, dl, pl, bl, rbl;
    private final GridBagLayout mylayout;

    private final CombinedBookeeRealBookeePanel cbrbp;

    /** Konstruktor.
     */
    public BookeeChoser ()  {
        super();

        // Each list is tied to a list key, a selection key and further keys of the controllable.
        // The selection keys SELPLACE, BOOKEE0 and SELREALBOOKEE are the ones update() and InfoAL
        // read back.
        clb = TOM.makeLinkedJLabel (rb, "label.city", cl = new ControllingJList ("CITYLIST", "SELCITY", "CITYLM", "CITYRENOTIFY"));
        dlb = TOM.makeLinkedJLabel (rb, "label.district", dl = new ControllingJList ("DISTRICTLIST", "SELDISTRICT", "DISTRICTLM"));
        plb = TOM.makeLinkedJLabel (rb, "label.place", pl = new ControllingJList ("PLACELIST", "SELPLACE", "PLACELM"));
        blb = TOM.makeLinkedJLabel (rb, "label.bookee", bl = new ControllingJList ("BOOKEELIST", "BOOKEE0", "BOOKEELM"));
        rblb = TOM.makeLinkedJLabel (rb, "label.realbookee", rbl = new ControllingJList ("REALBOOKEELIST", "SELREALBOOKEE", "REALBOOKEELM"));

        // Each list gets its own NumberedStringListModel, so no two lists share entries.
        cl.setModel (new NumberedStringListModel ());
        dl.setModel (new NumberedStringListModel ());
        pl.setModel (new NumberedStringListModel ());
        bl.setModel (new NumberedStringListModel ());
        rbl.setModel (new NumberedStringListModel ());

        ListKeyInputHandler.bindToList (cl);
	ListKeyInputHandler.bindToList (dl);
	ListKeyInputHandler.bindToList (pl);
	ListKeyInputHandler.bindToList (bl);

        mylayout = new GridBagLayout ();
        setLayout (mylayout);
        GridBagConstraints gbc = GBC.makeGBC (GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                                0, 1, 1, 0, 0, null,
                                                GridBagConstraints.CENTER, 
                                                1, 1);

        // One row of four equal columns: city, district, place, and the combined
        // bookee/real-bookee panel. Only the place column gets its buttons here.
        JPanel slp = new JPanel ();
        slp.setLayout (new GridLayout (1, 4));
        JPanel cpanel = createOneListPanel (clb, cl, null, null);
        slp.add (cpanel);
        JPanel dpanel = createOneListPanel (dlb, dl, null, null);
        slp.add (dpanel);
        pinfbutt = TOM.makeJButton (rb, "button.placeinfo");
        pmapbutt = TOM.makeJButton (rb, "button.placemap");
        JPanel ppanel = createOneListPanel (plb, pl, pinfbutt, pmapbutt);
        slp.add (ppanel);
        // Building cbrbp also creates binfbutt and rbinfbutt, so this must stay before the
        // addActionListener calls below, which would otherwise hit null fields.
        cbrbp = new CombinedBookeeRealBookeePanel ();
        slp.add (cbrbp);
        add (slp, gbc);

        // Moves keyboard focus to the city list each time the panel is shown, so selection starts
        // at the top of the hierarchy.
        addComponentListener (new ComponentAdapter () {
                                  public void componentShown (ComponentEvent cce)   {
                                      cl.requestFocus ();
                                  }   // endmethod
                              }   // endclass
                             );   // endaddComponentListener

        // F5 to F8 move focus to the city, district, place and bookee lists from anywhere in the
        // focused window. The real-bookee list gets no key.
        registerKeyboardAction (new KeyAL (cl),
                                KeyStroke.getKeyStroke (KeyEvent.VK_F5, 0),
                                WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction (new KeyAL (dl),
                                KeyStroke.getKeyStroke (KeyEvent.VK_F6, 0),
                                WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction (new KeyAL (pl),
                                KeyStroke.getKeyStroke (KeyEvent.VK_F7, 0),
                                WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction (new KeyAL (bl),
                                KeyStroke.getKeyStroke (KeyEvent.VK_F8, 0),
                                WHEN_IN_FOCUSED_WINDOW);

        // Each InfoAL pairs the controllable key that holds the selected id with the query key the
        // id is sent under. For example, the id in SELPLACE is sent as PLACE.
        pinfbutt.addActionListener (new InfoAL ("SELPLACE", "PLACE", pinfbutt));
        binfbutt.addActionListener (new InfoAL ("BOOKEE0", "BOOKEE", binfbutt));
        rbinfbutt.addActionListener (new InfoAL ("SELREALBOOKEE", "REALBOOKEE", rbinfbutt));
        // The button disables itself at once, so a second click cannot start a second load. With
        // no selected place it stays disabled until update() sees a place change; otherwise the
        // completion callback re-enables it. The city and place captions come from the current
        // list selections.
        pmapbutt.addActionListener (ae -> {pmapbutt.setEnabled (false);
                                           Integer ficoid = (Integer) myco.get ("SELPLACE");
                                           if (ficoid == null) return;

                                           StaticMapPresentationFrame.loadCookedPlaceMap (this, 
                                                                                          sc,
                                                                                          ficoid,
                                                                                          500, 300,
                                                                                          cl.getSelectedValue().toString(),
                                                                                          pl.getSelectedValue().toString(),
                                                                                          null, 
                                                                                          () -> pmapbutt.setEnabled (true));
                                   }
                                   );
        // All four buttons start disabled; update() and checkInfoButton enable them once a
        // selection is known.
        pinfbutt.setEnabled (false);
        binfbutt.setEnabled (false);
        rbinfbutt.setEnabled (false);
        pmapbutt.setEnabled (false);
    }   // endconstructor

    /**
     * Stacks a label, an indicated list and up to two buttons. Two buttons share one GridBag row,
     * a single button sits alone at the bottom, and with rbutton1 null no button is added even if
     * rbutton2 is given.
     */
    private JPanel createOneListPanel (JLabel rlab, JList<?> rlist, 
                                       JButton rbutton1, JButton rbutton2)    {
        JPanel rjp = new JPanel ();
        rjp.setLayout (new BorderLayout ());
        rjp.add ("North", rlab);
        rjp.add ("Center", SimpleIndicator.createIndicatedJListPanel (rlist));
        if (rbutton1 != null)
            if (rbutton2 != null)   {
                JPanel buttpanel = new JPanel (GBC.gbl);
                buttpanel.add (rbutton1, GBC.horizelemC);
                buttpanel.add (rbutton2, GBC.relemC);
                rjp.add ("South", buttpanel);
            } else rjp.add ("South", rbutton1);
        return rjp;
    }   // endmethod

    /**
     * Focus action for the F-key bindings; it holds only the list to focus.
     */
    private static class KeyAL implements ActionListener {

        JList<?> focuslist;

        public KeyAL (JList<?> list)  {
            focuslist = list;
        }   // endconstructor
        public void actionPerformed (ActionEvent ae)  {
                focuslist.requestFocus ();
        }   // endmethod
    }   // endinnerclass

    /**
     * Asks the server in the background whether the item infoid has remarks in the booking period,
     * then sets rjb on the Swing thread. rjb is enabled only for reply type 20 with ALL above
     * zero, and tinted MIXT when WARNINGS is above zero. A null infoid skips the query and
     * disables rjb with the plain background.
     */
    protected void checkInfoButton (final Integer infoid,
                                    final JButton rjb,
                                    final String requesttype)  {

        // Wir checken die Messages asynchron.

        AsyncEventDispatcher.invokeLater (() -> {
                                              Map<String, Object> queryresult = null;
                                              boolean enabler = false;

                                              if (infoid != null)   {
                                                  Map<String, Object> thequery = new HashMap<String, Object> ();
                                                  thequery.put ("DETAILED", Boolean.TRUE);
                                                  thequery.put ("STARTED", myco.get ("BOOKSTART"));
                                                  thequery.put ("ENDED", myco.get ("BOOKEND"));
                                                  // The id travels as a one-element list under the
                                                  // request-type key.
                                                  List thelist = new ArrayList ();
                                                  thelist.add (infoid);
                                                  thequery.put (requesttype, thelist);
                                                  // Bookee queries also carry both AUTO flags, each
                                                  // true exactly when the controllable has no
                                                  // REALBOOKEELIST key.
                                                  if ("BOOKEE".equals (requesttype))   {
                                                      thequery.put ("AUTOREALBOOKEE", !myco.containsKey ("REALBOOKEELIST"));
                                                      thequery.put ("AUTOREALBOOKEENOPOOL", !myco.containsKey ("REALBOOKEELIST"));
                                                  }   // endif
                                                  thequery.put ("WITHBOOKINGMESSAGE", true);
                                                  ServerReply therply = sc.queryNE (49762, thequery);

                                                  // A result that is not a map is wrapped as ALL, with
                                                  // WARNINGS and ALERTS set to zero, so the later
                                                  // casts and the warning check find their keys.
                                                  if (therply.getResult () instanceof Map) queryresult = (Map<String, Object>) therply.getResult ();
                                                  else {
                                                      queryresult = new HashMap<String, Object> ();
                                                      queryresult.put ("ALL", therply.getResult ()); 
                                                      queryresult.put ("WARNINGS", 0);
                                                      queryresult.put ("ALERTS", 0);
                                                  }   // end if

                                                  // Only reply type 20 can enable the button. Other
                                                  // types leave enabler false, but the warning tint is
                                                  // still applied from queryresult.
                                                  if (therply.getReplyType () == 20)   {
                                                      enabler = (Integer) queryresult.get ("ALL") > 0;
                                                  }   // endif
                                              }   // end if

                                              // Effectively final copies for the Swing-thread
                                              // lambda.
                                              final boolean finalenabler = enabler;
                                              final Map<String, Object> finalqueryresult = queryresult;
                                              SwingUtilities.invokeLater (() -> {
                                                                              rjb.setEnabled (finalenabler);
                                                                              // The background is reset first, so an earlier
                                                                              // warning tint does not survive a null result.
                                                                              rjb.setBackground (UIManager.getColor ("Label.background"));
                                                                                if (finalqueryresult != null)   {
                                                                                    if ((Integer) finalqueryresult.get ("WARNINGS") > 0)   {
                                                                                        rjb.setBackground (MIXT);
                                                                                    }  else  rjb.setBackground (UIManager.getColor ("Label.background"));
                                                                                }   // endif
                                                                            }
                                                                         );   // endsinvokelater
                                          }   // endrun
                                         );   // endnwaasync
    }   // endmethod

    /**
     * Hands the same controllable to all five lists, so their selections land in the keys this
     * panel reads. It then sets the info buttons' visibility from STATICREMARKSAVAILABLE, where
     * null counts as false, and shows the real-bookee column only if REALBOOKEELIST exists.
     */
    public void setControllable (Controllable np) {
        super.setControllable (np);
        cl.setControllable (np);
        dl.setControllable (np);
        pl.setControllable (np);
        bl.setControllable (np);
        rbl.setControllable (np);
        Boolean sra = (Boolean) myco.get ("STATICREMARKSAVAILABLE");
        boolean remarkavail = (sra != null) && sra;
        pinfbutt.setVisible (remarkavail);
        binfbutt.setVisible (remarkavail);
        rbinfbutt.setVisible (remarkavail);
        cbrbp.showRealBookees (myco.containsKey ("REALBOOKEELIST"));
    }   // endmethod

    /**
     * Acts only on notifications from this panel's own controllable, collecting which info buttons
     * must be rechecked.
     */
    public void update (Observable mo, Object arg) {
        super.update (mo, arg);

        if (myco == mo) {
            boolean bookerchange = false;
            boolean placechange = false;
            boolean realbookerchange = false;
            // Re-evaluated on every notification, not only when a particular key changed.
            cbrbp.showRealBookees (myco.containsKey ("REALBOOKEELIST"));

            if (myco.hasChanged ("BOOKEE0")) bookerchange = true;
            if (myco.hasChanged ("SELPLACE")) placechange = true;
            if (myco.hasChanged ("SELREALBOOKEE")) realbookerchange = true;
            // Remark queries include BOOKSTART and BOOKEND, so a changed period rechecks both the
            // place and the bookee buttons; the real-bookee button is rechecked only on its own
            // selection change.
            if (myco.hasChanged ("BOOKSTART") || myco.hasChanged ("BOOKEND")) {
                bookerchange = true;
                placechange = true;
            }   // endif

            if (myco.hasChanged ("STATICREMARKSAVAILABLE")) {
                Boolean sra = (Boolean) myco.get ("STATICREMARKSAVAILABLE");
                boolean remarkavail = (sra != null) && sra;
                binfbutt.setVisible (remarkavail);
                rbinfbutt.setVisible (remarkavail);
                pinfbutt.setVisible (remarkavail);
            }   // endif

            // A place change also re-enables the map button.
            if (placechange)  {
                checkInfoButton ((Integer) myco.get ("SELPLACE"), pinfbutt, "PLACE");
                pmapbutt.setEnabled (true);
            }   // endif

            if (bookerchange)
                checkInfoButton ((Integer) myco.get ("BOOKEE0"), binfbutt, "BOOKEE");

            if (realbookerchange)
                checkInfoButton ((Integer) myco.get ("SELREALBOOKEE"), rbinfbutt, "REALBOOKEE");
        }   // endif
    }   // end method

   
    /**
     * Opens the remarks of the selected place, bookee or real bookee. propertyname is the
     * controllable key of the selected id, listname is the query key, and enablingbutton is passed
     * on to the remark frame.
     */
    private class InfoAL implements ActionListener {


        final private String propertyname;
        final private String listname;
        final private JButton enablingbutton;

        public InfoAL (final String propertyname,
                       final String listname,
                       final JButton enablingbutton)  {
            this.propertyname = propertyname;
            this.listname = listname;
            this.enablingbutton = enablingbutton;
        }   // end constructor

    public void actionPerformed (final ActionEvent ae) {
        Integer ficoid = (Integer) myco.get (propertyname);
        // With no selection, the pressed component is disabled and nothing is queried.
        if (ficoid == null) {((Component) ae.getSource ()).setEnabled (false);
                             return;
        }   // end if

        // Alerts-only mode adds ALARMLEVEL 2 to the query and switches the title template.
        final boolean onlyalerts = ae.getActionCommand ().equals (ALERT);
        AsyncEventDispatcher.invokeLater (() -> {
                                              Map<String, Object> thequery = new HashMap<String, Object> ();

                                              thequery.put ("STARTED", myco.get ("BOOKSTART"));
                                              thequery.put ("ENDED", myco.get ("BOOKEND"));
                                              List thelist = new ArrayList ();
                                              thelist.add (ficoid);
                                              thequery.put (listname, thelist);
                                              if ("BOOKEE".equals (listname))   {
                                                  thequery.put ("AUTOREALBOOKEE", !myco.containsKey ("REALBOOKEELIST"));
                                                  thequery.put ("AUTOREALBOOKEENOPOOL", !myco.containsKey ("REALBOOKEELIST"));
                                              }   // endif

                                              if (onlyalerts) thequery.put ("ALARMLEVEL", 2);
                                              thequery.put ("WITHBOOKINGMESSAGE", true);
                                              List<Map<String, Object>> alerts = null;
                                              // An IllegalStateException from loading is shown in
                                              // the footer on the Swing thread, and the press ends
                                              // without a frame.
                                              try {alerts = RemarkPresenter.loadRemarks (sc, thequery);
                                              } catch (IllegalStateException ise)   {
                                                  SwingUtilities.invokeLater (() -> footer.setText (ise.getMessage ()));
                                                  return;
                                              }   // endcatch

                                              // A null remark list means nothing is shown.
                                              if (alerts == null) return;
                                              if (onlyalerts)   {
                                                  Set<Integer> Nrs = new HashSet<Integer> ();
                                                  for (Map<String, Object> rthis : alerts) {
                                                      Integer rnr = (Integer) rthis.get ("_NR");
                                                      if (rnr != null) Nrs.add (rnr);
                                                  }   // end for

                                                  // In alerts-only mode nothing is shown when
                                                  // BOOKINGMODE is the Integer BookingMode.INTERNAL; a
                                                  // missing or non-Integer mode does not suppress the
                                                  // frame.
                                                  boolean noalertsmode = myco.get ("BOOKINGMODE") instanceof Integer 
                                                                         && ((Integer) myco.get ("BOOKINGMODE")) == BookingMode.INTERNAL;
                                                  if (noalertsmode) return;
                                              }   // endif

                                              final List<Map<String, Object>> finalalerts = alerts;
                                              SwingUtilities.invokeLater (() -> {
                                              // Runs on the Swing thread because it reads list
                                              // selections. The template is title.alerts.tmpl or
                                              // title.remarks.tmpl, filled with the selected entry
                                              // of the list matching the query key, checked in the
                                              // order BOOKEE, PLACE, REALBOOKEE.
                                              String title = MF.format (RB.getString (rb, "title." + (onlyalerts ? "alerts" : "remarks") + ".tmpl"),
                                                                        thequery.containsKey ("BOOKEE") ? bl.getSelectedValue ().toString () :
                                                                        thequery.containsKey ("PLACE") ? pl.getSelectedValue ().toString () :
                                                                        thequery.containsKey ("REALBOOKEE") ? rbl.getSelectedValue ().toString () : "");

                                              RemarkPresenter.showRemarkFrame ((Component) ae.getSource (), null, enablingbutton, true, title, finalalerts);
                                                                          }
                                                                         );   // endsinvokelater

                                          }   // end run
                                         );   // end async event dispatcher
        }   // end method

    }   // end innerclass

    /**
     * Stacks the bookee list and the real-bookee list in one column. The real-bookee part starts
     * hidden until showRealBookees(true) is called.
     */
    private class CombinedBookeeRealBookeePanel extends JPanel {

        final private JPanel bookeepanel;
        final private JPanel realbookeepanel;

        public CombinedBookeeRealBookeePanel ()   {
            super ();

            setLayout (GBC.gbl);

            // Creates and stores the outer binfbutt, so the outer constructor may use it only
            // after this constructor has run.
            bookeepanel = createOneListPanel (blb, bl, binfbutt = TOM.makeJButton (rb, "button.bookeeinfo"), null);
            add (bookeepanel, GBC.makeGBC (0, 1, 1, new Insets (0, 0, 0, 0),
                                           GridBagConstraints.CENTER, 1, 1));

            realbookeepanel = createOneListPanel (rblb, rbl, rbinfbutt = TOM.makeJButton (rb, "button.realbookeeinfo"), null);
            add (realbookeepanel, GBC.makeGBC (0, 1, 1, new Insets (0, 0, 0, 0),
                                               GridBagConstraints.CENTER, 1, 1));

            bookeepanel.setVisible (true);
            realbookeepanel.setVisible (false);
        }   // end constructor

        public void showRealBookees (boolean showrealbookees)   {
            realbookeepanel.setVisible (showrealbookees);
        }   // end method

    }   // end innerclass

}   // end class
