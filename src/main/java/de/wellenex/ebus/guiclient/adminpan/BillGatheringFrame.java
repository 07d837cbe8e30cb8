/*
 * Drives a window for a server-side bill gathering run: the user picks either a global bill-before
 * date or a filtered set of inputs (date, bill type, optional entity), loads per-category counts,
 * then starts, watches and stops a run. Server queries run on the AsyncEventDispatcher thread and
 * every widget change is posted back to the Swing event thread; methods that need the former
 * re-post themselves when called elsewhere. The mystate machine (PREPARE, CALCRUN,
 * WAITFORCALCSTOP, MUSTUPDATE) decides which buttons are live and whether the count table is
 * shown. curroverview keeps the inputs the last counts were loaded with, and checkForUpdate
 * compares the live inputs against it after each input event. continueInitDialog must run once
 * after construction, because the constructor leaves the frame disabled.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.LogPanel;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Catcher;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.multi.ServerDataStorage;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.guiclient.swing.EntityReferenceEditor;
import de.wellenex.ebus.util.EntityReference;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class BillGatheringFrame extends AdminConnectionFrame
{
  /**
   * The values are handed unchanged to the entity reference editor built in the constructor.
   */
  private static final int[] ALLOWEDENTITYTABVLES = new int[]{1090, 6030, 1030,
    1150, 1040, 1050, 1060};

  /**
   * The inputs match the loaded counts: Start is enabled and the table is visible.
   */
  private static final int PREPARE = 1;

  /**
   * A run has been started and the watch thread is polling.
   */
  private static final int CALCRUN = 3;

  /**
   * A stop was requested or polling has ended; every button is disabled until the final reply is
   * handled.
   */
  private static final int WAITFORCALCSTOP = 4;

  /**
   * The inputs differ from the loaded counts: the table is hidden and Start is disabled until
   * Apply reloads them.
   */
  private static final int MUSTUPDATE = 5;

  /**
   * Last global date the server confirmed, either read by getGlobalBillBefore or accepted in
   * setBillingBefore; it is used to restore the field and for the earlier-date check.
   */
  private XDate globalbillbefore;

  private final javax.swing.JLabel infolabel;

  private final de.wellenex.ebus.guiclient.swing.EBuSDateField globalbillbeforefield;

  private final de.wellenex.ebus.guiclient.swing.EBuSDateField filteredbillbeforefield;

  private final de.wellenex.ebus.guiclient.swing.EntityReferenceEditor entityreffield;

  /**
   * Holds three rows: 0 implicit, 1 explicit, 2 fixcost. The server results are written into them
   * by row index, so that order must not change.
   */
  private final MapListTableModel gatherinfomodel
          = new MapListTableModel(rb, "GI_", new String[]
          {
            "NAME", "COUNT", "HANDLED"
          });

    private final javax.swing.JButton applybutt;

    private final javax.swing.JButton startbutt;

    private final javax.swing.JButton stopbutt;

    /**
     * Written only by changeState and -1 until the first valid state arrives; checkForUpdate reads
     * it to ignore input events during a run.
     */
    private int mystate;

    private final biz.wellenex.quarterback.swing.LogPanel lp;

    private final javax.swing.ButtonGroup buttgrp;

    private final javax.swing.JRadioButton radio1;

    private final javax.swing.JRadioButton radio2;

    /**
     * Assigned only once the start query succeeds; until then the stop button does nothing.
     */
    private Thread calcwatchthread;

    private final javax.swing.JComboBox<String> billtypecmb;

    private final NumberedStringComboBoxModel billtypemodel;

    /**
     * Snapshot of the inputs behind the current counts, held under GLOBALDATA or FILTERDATA and
     * never both, which checkForUpdate uses to detect stale counts.
     */
    private final java.util.Map<String, Object> curroverview = new java.util.HashMap<>();

    private final javax.swing.JScrollPane sp;

    private final javax.swing.JTable gatheringinfotable;

  public BillGatheringFrame (TalkingMap<String, Object> mcmodel)
  {
    super (mcmodel);

    curroverview.put ("MODEL", gatherinfomodel);

    // Creates the three rows with HANDLED 0; COUNT stays unset until the first overview reply
    // arrives.
    for (int iu = 0; iu < 3; iu++)
    {
      gatherinfomodel.add (new java.util.HashMap ());
      gatherinfomodel.set (iu, "HANDLED", 0);
    }

    gatherinfomodel.set (0, "NAME", RB.getString (rb, "label.implicit"));
    gatherinfomodel.set (1, "NAME", RB.getString (rb, "label.explicit"));
    gatherinfomodel.set (2, "NAME", RB.getString (rb, "label.fixcost"));

    buttgrp = new javax.swing.ButtonGroup ();

    buttgrp.add (radio1 = new javax.swing.JRadioButton ());
    buttgrp.add (radio2 = new javax.swing.JRadioButton ());

    // Configure the contentpanel
    final javax.swing.JPanel contentpanel = new javax.swing.JPanel (GBC.gbl);

    final javax.swing.JPanel toppanel = new javax.swing.JPanel (GBC.gbl);

    final javax.swing.JPanel filterpanel = new javax.swing.JPanel (GBC.gbl);

    filterpanel.setBorder (javax.swing.BorderFactory.createTitledBorder (RB.
            getString (rb, "title.filterpanel")));

    javax.swing.JLabel ll = TOM.makeLinkedJLabel (rb, "label.global",
            radio1);
    filterpanel.add (radio1, GBC.elemC);
    filterpanel.add (ll, GBC.rhorizelemC);

    javax.swing.JPanel temppan = new javax.swing.JPanel (GBC.gbl);

    globalbillbeforefield = new EBuSDateField ();

    GridBagConstraints temppangbc = GBC.copy (GBC.rhorizelemC);
    temppangbc.insets = new Insets (1, 40, 1, 2);

    temppan.add (TOM.makeLinkedJLabel (rb, "billbefore.label",
            globalbillbeforefield), GBC.elemC);
    temppan.add (globalbillbeforefield, GBC.rhorizelemC);

    filterpanel.add (temppan, temppangbc);

    ll = TOM.makeLinkedJLabel (rb, "label.filtered", radio2);

    filterpanel.add (radio2, GBC.elemC);
    filterpanel.add (ll, GBC.rhorizelemC);

    temppan = new javax.swing.JPanel (GBC.gbl);

    billtypecmb = new JComboBox<> (billtypemodel =
            new NumberedStringComboBoxModel ());
    filteredbillbeforefield = new de.wellenex.ebus.guiclient.swing.EBuSDateField ();

    entityreffield = new EntityReferenceEditor (1, new biz.wellenex.quarterback.
            util.QuickIntArray (ALLOWEDENTITYTABVLES));

    temppan.add (TOM.makeLinkedJLabel (rb, "billbefore.label",
            filteredbillbeforefield), GBC.elemC);
    temppan.add (filteredbillbeforefield, GBC.rhorizelemC);
    temppan.add (TOM.makeLinkedJLabel (rb, "label.billtypebox", billtypecmb),
            GBC.elemC);
    temppan.add (billtypecmb, GBC.rhorizelemC);
    GridBagConstraints labelgbc = GBC.copy (GBC.relemC);
    labelgbc.anchor = GridBagConstraints.NORTHWEST;
    temppan.add (TOM.makeLinkedJLabel (
            RB.getString (rb, "label.entityreffield"), entityreffield),
            labelgbc);
    JPanel temppan2 = new JPanel (GBC.gbl);
    GridBagConstraints gbc = GBC.copy (GBC.expandingtableC);
    gbc.insets = new Insets (0, 0, 0, 0);
    temppan2.add (entityreffield, gbc);
    gbc.insets = new Insets (5, 0, 0, 0);
    temppan.add (temppan2, gbc);

    temppangbc = GBC.copy (GBC.expandingtableC);
    temppangbc.insets = new Insets (1, 40, 1, 2);
    filterpanel.add (temppan, temppangbc);

    toppanel.add (filterpanel, GBC.nonlastexpandingtableC);

    gbc = GBC.copy (GBC.expandingverticalC);
    gbc.gridwidth = GridBagConstraints.RELATIVE;

    applybutt = TOM.makeJButton (rb, "button.apply");
    // Each of these three calls reads the preferred height the line before it just set: with an
    // original height h, preferred becomes h-30, maximum h-60 and minimum h-90.
    applybutt.setPreferredSize (new Dimension (10, applybutt.getPreferredSize()
            .height - 30));
    applybutt.setMaximumSize (new Dimension (10, applybutt.getPreferredSize().
            height - 30));
    applybutt.setMinimumSize (new Dimension (10, applybutt.getPreferredSize().
            height - 30));
    toppanel.add (applybutt, gbc);

    final javax.swing.JPanel tablepanel = new javax.swing.JPanel (GBC.gbl);
    tablepanel.setBorder (javax.swing.BorderFactory.createTitledBorder (RB.
            getString (rb, "title.tablepanel")));

    infolabel = new javax.swing.JLabel (" ");
    infolabel.setBorder (javax.swing.BorderFactory.createEtchedBorder ());

    tablepanel.add (infolabel, GBC.rhorizelemC);

    sp = new javax.swing.JScrollPane (gatheringinfotable
            = new javax.swing.JTable (gatherinfomodel));
    tablepanel.add (sp, GBC.expandingtableC);
    toppanel.add (tablepanel, GBC.expandingtableC);
    contentpanel.add (toppanel, GBC.expandingtableC);

    TableCellSizeAdjustor.adjustorForTable (gatheringinfotable, 7);

    final javax.swing.Box buttbox = javax.swing.Box.createHorizontalBox ();
    buttbox.add (javax.swing.Box.createHorizontalGlue ());
    buttbox.add (startbutt = TOM.makeJButton (rb, "start.butt"));
    buttbox.add (stopbutt = TOM.makeJButton (rb, "stop.butt"));
    buttbox.add (javax.swing.Box.createHorizontalGlue ());

    contentpanel.add (buttbox, GBC.rhorizelemC);

    final javax.swing.JPanel lpenv = new javax.swing.JPanel (GBC.gbl);

    lp = new LogPanel ();
    lp.setBorder (javax.swing.BorderFactory.createTitledBorder (RB.getString (
            rb, "title.logpanel")));
    lpenv.add (lp, GBC.expandingtableC);

    final javax.swing.JSplitPane jsp
            = new javax.swing.JSplitPane (javax.swing.JSplitPane.VERTICAL_SPLIT);

    jsp.add (contentpanel);
    jsp.add (lpenv);

    getContentPane ().add (jsp);

    // The hotkey manager is optional; without it the frame gets no hotkey bindings.
    final Hotkeys hotkeys = (Hotkeys) mcmodel.get ("HOTKEYMANAGER");
    if (hotkeys != null)
    {
      HotkeyMaker.forContainer (this, hotkeys, "BillGatheringFrame", null, null);
    }

    // Any change to the entity or to either date re-runs the comparison against the loaded counts.
    final java.beans.PropertyChangeListener pcl = (java.beans.PropertyChangeEvent pce) ->
    {
      checkForUpdate ();
    };

    entityreffield.addPropertyChangeListener ("state", pcl);
    entityreffield.addPropertyChangeListener ("rowindexitem", pcl);
    globalbillbeforefield.addPropertyChangeListener ("date", pcl);
    filteredbillbeforefield.addPropertyChangeListener ("date", pcl);

    billtypecmb.addItemListener ((java.awt.event.ItemEvent ie) ->
    {
      // A combo box change fires both DESELECTED and SELECTED events; reacting only to SELECTED
      // runs the check once per change.
      if (ie.getStateChange () == java.awt.event.ItemEvent.SELECTED)
      {
        checkForUpdate ();
      }
    });

    applybutt.addActionListener ((java.awt.event.ActionEvent e_) ->
    {
      // In global mode the new date first has to be stored on the server, and setBillingBefore
      // reloads the counts after that; filtered mode only reloads the counts for the current
      // filters.
      if (radio1.isSelected ())
      {
        setBillingBefore ();
      }
      else
      {
        getBillGatheringOverview (() -> setEnabled (true));
      }
    });

    startbutt.addActionListener ((java.awt.event.ActionEvent e_) ->
    {
      // Switching state first locks Start before the query goes out, so a second click cannot
      // start a second run.
      changeState (CALCRUN);

      lp.clearLines ();

      // The request map is built here on the Swing thread, where the fields are read, using the
      // same keys as getBillGatheringOverview. In global mode it carries only WITHDELIVERABLE.
      final java.util.Map<String, Object> b = new java.util.HashMap<> ();
      b.put ("WITHDELIVERABLE", Boolean.TRUE);

      if (radio2.isSelected ())
      {
        b.put ("BILLTYPE",
                ((NumberedStringComboBoxModel) billtypecmb.getModel ()).
                getNSSelectedIndex ());
        b.put ("BILLINGBEFORE", filteredbillbeforefield.getDate ());

        final var entity = entityreffield.getEntityReference ();
        if (entity != null)
        {
          b.put ("ENTITYREFERENCE", entity);
        }

      }

      AsyncEventDispatcher.invokeLater (() ->
      {
        final var sr = sc.queryNE (78080, b);
        // Only reply type 20 starts the polling thread; any other reply shows the server message
        // and returns to PREPARE.
        if (sr.getReplyType () == 20)
        {
          calcwatchthread = new CalcWatchThread ();
          calcwatchthread.start ();
        }
        else
        {
          footer.setText (ServerMessages.generateMessage (sr.getResult ()));
          changeState (PREPARE);
        }
      });
    });

    stopbutt.addActionListener ((java.awt.event.ActionEvent e_) ->
    {
      if (calcwatchthread == null)
      {
        return;
      }

      // On reply type 20 the frame stays in WAITFORCALCSTOP until the watch thread's final query
      // sets PREPARE; any other reply restores PREPARE at once.
      changeState (WAITFORCALCSTOP);

      AsyncEventDispatcher.invokeLater (() ->
      {
        if (sc.queryNE (78090).getReplyType ()
                != 20)
        {
          SwingUtilities.invokeLater (() ->
          {
            changeState (PREPARE);
          });
        }
      });
    });

    ItemListener rad_il = (java.awt.event.ItemEvent ie) ->
    {
      if (ie.getStateChange () == ItemEvent.SELECTED)
      {
        // On switching to filtered mode the global date is copied into the filtered date, if one
        // is set, so the filter starts from the same cut-off.
        if (radio2.isSelected ())
        {
          if (globalbillbeforefield.getDate () != null)
          {
            filteredbillbeforefield.setDate (globalbillbeforefield.getDate ());
          }
        }
        enableInputFields ();
        checkForUpdate ();
      }
      if (ie.getStateChange () == ItemEvent.DESELECTED)
      {
      }
    };

    radio1.addItemListener (rad_il);
    radio2.addItemListener (rad_il);

    // Selecting radio1 fires rad_il at once, and with curroverview still empty this sets
    // MUSTUPDATE. The frame then stays disabled until the initial overview reply enables it.
    mystate = -1;
    radio1.setSelected (true);
    setEnabled (false);
  }

  /**
   * The global date is editable only in global mode, and the other three inputs only in filtered
   * mode.
   */
  private void enableInputFields ()
  {
    entityreffield.setEnabled (radio2.isSelected ());
    globalbillbeforefield.setEnabled (radio1.isSelected ());
    filteredbillbeforefield.setEnabled (radio2.isSelected ());
    billtypecmb.setEnabled (radio2.isSelected ());
  }

  private void checkForUpdate ()
  {
    // Input events during a run or a pending stop are ignored here; the watch thread's final
    // handler runs this check again afterwards.
    if (mystate == CALCRUN || mystate == WAITFORCALCSTOP)
    {
      return;
    }

    if (radio1.isSelected ())
    {
      // No snapshot for this mode means the counts were loaded under the other mode or never
      // loaded, so they must be reloaded.
      if (!curroverview.containsKey ("GLOBALDATA"))
      {
        changeState (MUSTUPDATE);
        return;
      }

      if (!((XDate) ((java.util.Map) curroverview.get ("GLOBALDATA")).get (
              "BILLINGBEFORE")).equalsXDate (globalbillbeforefield.getDate ()))
      {
        changeState (MUSTUPDATE);
      }
      else
      {
        changeState (PREPARE);
      }
    }
    else if (radio2.isSelected ())
    {
      if (!curroverview.containsKey ("FILTERDATA"))
      {
        changeState (MUSTUPDATE);
        return;
      }

      final java.util.Map map = (java.util.Map) curroverview.get ("FILTERDATA");

      final EntityReference entity = entityreffield.getEntityReference ();
      // Any difference marks the counts stale: the date, the bill type, an entity set now but not
      // saved or the reverse, or a different entity. For example, if the counts were loaded with
      // an entity and the field was cleared, the fourth condition selects MUSTUPDATE.
      if (!((XDate) map.get ("BILLINGBEFORE")).equalsXDate (
              filteredbillbeforefield.getDate ()) ||
              (Integer) map.get ("BILLTYPE") != ((NumberedStringComboBoxModel) billtypecmb.
              getModel ()).getNSSelectedIndex () ||
              (entity == null && map.containsKey ("ENTITYREFERENCE")) ||
              (entity != null && !map.containsKey ("ENTITYREFERENCE")) ||
              (entity != null && !entity.equals (map.get ("ENTITYREFERENCE"))))
      {
        changeState (MUSTUPDATE);
      }
      else
      {
        changeState (PREPARE);
      }

    }
  }

  @Override
  public void setEnabled (boolean newstate)
  {
    // Disabling the frame does not cascade to its child components, so the two radio buttons are
    // switched here as well.
    super.setEnabled (newstate);
    radio1.setEnabled (newstate);
    radio2.setEnabled (newstate);
  }

  private void setBillingBefore ()
  {
    // Re-posts itself so that the confirmation dialog and the query below run on the async
    // dispatch thread.
    if (!AsyncEventDispatcher.isAsyncDispatchThread ())
    {
      AsyncEventDispatcher.invokeLater (() ->
      {
        setBillingBefore ();
      });
      return;
    }

    final XDate nd = globalbillbeforefield.getDate ();

    // Asks for confirmation only when both dates exist and the new one is earlier than the
    // confirmed one; answering No puts the confirmed date back and sends nothing. For example,
    // with 31.03 confirmed, entering 28.02 makes laterThan true, so the dialog appears.
    if (globalbillbefore != null && nd != null && globalbillbefore.laterThan (
            nd) &&
            JOptionPane.showConfirmDialog (BillGatheringFrame.this,
                    RB.getString (rb, "earlierbillbefore.text"),
                    RB.getString (rb, "earlierbillbefore.title"),
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    {
      globalbillbeforefield.setDate (globalbillbefore);
      return;
    }

    // On reply type 20 the date is stored and the counts reloaded; otherwise the message is shown
    // and the field reverts. Either way HANDLED is zeroed afterwards.
    AsyncEventDispatcher.invokeLater (() ->
    {
      final var sr = sc.queryNE (78140,
              nd);
      if (sr.getReplyType () == 20)
      {
        globalbillbefore = nd;
        getBillGatheringOverview (() -> setEnabled (true));
      }
      else
      {
        SwingUtilities.invokeLater (() ->
        {
          footer.setText (ServerMessages.generateMessage (sr.getResult ()));
          globalbillbeforefield.setDate (globalbillbefore);
        });
      }

      SwingUtilities.invokeLater (() ->
      {
        clearInfoModel (new String[]
        {
          "HANDLED"
        });
      });
    });
  }

  private void getGlobalBillBefore ()
  {
    // Dieser Aufruf könnte noch einmal verschachtelt auftreten,
    // abfangen

    if (!AsyncEventDispatcher.isAsyncDispatchThread ())
    {
      AsyncEventDispatcher.invokeLater (() ->
      {
        getGlobalBillBefore ();
      });
      return;
    }

    // On failure the state becomes MUSTUPDATE, so Apply is offered again; on success the field
    // shows the stored date and the state becomes PREPARE.
    var sr = sc.queryNE (78130);
    SwingUtilities.invokeLater (() ->
    {
      if (sr.getReplyType () != 20)
      {
        footer.setText (ServerMessages.generateMessage (sr.getResult ()));
        changeState (MUSTUPDATE);
        return;
      }

      globalbillbefore = (XDate) sr.getResult ();

      globalbillbeforefield.setDate (globalbillbefore);
      changeState (PREPARE);
    });
  }

  /**
   * Sets each named column to 0 in all three rows; an empty array changes nothing.
   */
  private void clearInfoModel (String[] w)
  {
    for (int i = 0; i < w.length; i++)
    {
      for (int u = 0; u < 3; u++)
      {
        gatherinfomodel.set (u, w[i], 0);
      }
    }
  }

  /**
   * Clears COUNT and HANDLED and then asks the server for the counts under the current inputs. The
   * filters are sent only in filtered mode, and the entity only when one is set. whendone runs on
   * both success and failure, so callers can re-enable the frame either way.
   */
  private void getBillGatheringOverview (Runnable whendone)
  {
    if (!AsyncEventDispatcher.isAsyncDispatchThread ())
    {
      AsyncEventDispatcher.invokeLater (() ->
      {
        getBillGatheringOverview (whendone);
      });
      return;
    }

    // The input fields are read here on the async thread, and the keys match the start request, so
    // the counts describe the run Start would launch.
    final java.util.Map<String, Object> en = new java.util.HashMap<> ();

    en.put ("WITHDELIVERABLE", Boolean.TRUE);

    if (radio2.isSelected ())
    {
      en.put ("BILLTYPE",
              ((NumberedStringComboBoxModel) billtypecmb.getModel ()).
              getNSSelectedIndex ());
      en.put ("BILLINGBEFORE", filteredbillbeforefield.getDate ());

      final EntityReference entity = entityreffield.getEntityReference ();
      if (entity != null)
      {
        en.put ("ENTITYREFERENCE", entity);
      }
    }

    // Posted before the query, so the old numbers are cleared while the reply is pending.
    SwingUtilities.invokeLater (() ->
    {
      clearInfoModel (new String[]
      {
        "COUNT", "HANDLED"
      });
    });

    final var sr = sc.queryNE (78120, en);

    SwingUtilities.invokeLater (() ->
    {
      if (sr.getReplyType () != 20)
      {
        footer.setText (ServerMessages.generateMessage (sr.getResult ()));
        if (whendone != null)
        {
          whendone.run ();
        }
        return;
      }

      footer.clearText ();

      final java.util.Map map = (java.util.Map) sr.getResult ();
      gatherinfomodel.set (0, "COUNT", map.get ("IMPLICITCOUNT"));
      gatherinfomodel.set (1, "COUNT", map.get ("EXPLICITCOUNT"));
      gatherinfomodel.set (2, "COUNT", map.get ("FIXCOSTCOUNT"));

      gatherinfomodel.set (0, "HANDLED", 0);
      gatherinfomodel.set (1, "HANDLED", 0);
      gatherinfomodel.set (2, "HANDLED", 0);

      // Save state for later changed input
      if (radio1.isSelected ())
      {
        // One mode's snapshot replaces the other's, so checkForUpdate finds a key only for the
        // mode the counts were loaded in.
        final java.util.Map h = new java.util.HashMap ();
        h.put ("BILLINGBEFORE",
                XDate.independent (globalbillbeforefield.getDate ()));
        curroverview.put ("GLOBALDATA", h);
        curroverview.remove ("FILTERDATA");
      }

      if (radio2.isSelected ())
      {
        final java.util.Map h = new java.util.HashMap ();
        h.put ("BILLINGBEFORE",
                XDate.independent (filteredbillbeforefield.getDate ()));
        h.put ("BILLTYPE",
                ((NumberedStringComboBoxModel) billtypecmb.getModel ()).
                getNSSelectedIndex ());

        final EntityReference entity = entityreffield.getEntityReference ();
        if (entity != null)
        {
          h.put ("ENTITYREFERENCE", new EntityReference (entity));
        }
        curroverview.put ("FILTERDATA", h);
        curroverview.remove ("GLOBALDATA");
      }

      // Set before whendone runs, so a caller that enables the frame finds the buttons already in
      // PREPARE.
      changeState (PREPARE);

      if (whendone != null)
      {
        whendone.run ();
      }
    });
  }

  private void changeState (final int newstate)
  {
    // Re-posts itself onto the Swing thread, because every branch changes widgets.
    if (!SwingUtilities.isEventDispatchThread ())
    {
      SwingUtilities.invokeLater (() ->
      {
        changeState (newstate);
      });
      return;
    }

    // Starts as the requested state; the default branch swaps in the current one, so an unknown
    // value leaves mystate unchanged.
    int o = newstate;

    final StringBuffer sb = new StringBuffer ("");

    switch (newstate)
    {
      case PREPARE:
        // Both modes tolerate a null date and show an empty string.
        sb.append (MF.format (RB.getString (rb, "info.time.text"),
                radio2.isSelected () ?
                (filteredbillbeforefield.getDate () != null ?
                 filteredbillbeforefield.getDate ()
                         .getI18NDate (false) : "") :
                (globalbillbeforefield.getDate () != null ?
                 globalbillbeforefield.getDate ().getI18NDate (false) : "")));
        // Filtered mode appends the selected bill type, and then the entity's description when an
        // entity is set, each after a slash.
        if (radio2.isSelected ())
        {
          sb.append ("/" + billtypecmb.getSelectedItem ());
          sb.append (entityreffield.getEntityReference () != null ?
                  "/" + entityreffield.getExternalDescription () :
                  "");
        }
        // Pins the label to the scroll pane's preferred width at its current height, so a long
        // text does not resize it; the full text remains in the tooltip.
        infolabel.setMaximumSize (new Dimension (sp.getPreferredSize().width,
                infolabel.getSize().height));
        infolabel.setPreferredSize (new Dimension (sp.getPreferredSize().width,
                infolabel.getSize().height));
        infolabel.setMinimumSize (new Dimension (sp.getPreferredSize().width,
                infolabel.getSize().height));

        infolabel.setText (sb.toString ());
        infolabel.setToolTipText (sb.toString ());

        gatheringinfotable.setVisible (true);

        applybutt.setEnabled (false);
        startbutt.setEnabled (true);
        stopbutt.setEnabled (false);

        break;

      case CALCRUN:
        // Of the inputs only the global date is locked here; Apply keeps whatever state it had.
        globalbillbeforefield.setEnabled (false);
        startbutt.setEnabled (false);
        stopbutt.setEnabled (true);
        break;

      case WAITFORCALCSTOP:
        globalbillbeforefield.setEnabled (false);
        applybutt.setEnabled (false);
        startbutt.setEnabled (false);
        stopbutt.setEnabled (false);
        break;

      case MUSTUPDATE:
        infolabel.setText (" ");
        infolabel.setToolTipText (sb.toString ());

        gatheringinfotable.setVisible (false);

        // Apply is offered only when the date of the active mode is valid.
        applybutt.setEnabled (radio1.isSelected () ?
                globalbillbeforefield.isValiDate () :
                filteredbillbeforefield.isValiDate ());
        startbutt.setEnabled (false);

        break;

      default:
        o = mystate;
        break;
    }

    mystate = o;
  }

  private void showBillStatistics (java.util.Map<String, Object> resmap)
  {
    // A reply without BILLTYPES leaves the log as it is; otherwise the log is cleared, so each
    // poll replaces the previous lines.
    if (!resmap.containsKey ("BILLTYPES"))
    {
      return;
    }

    lp.clearLines ();

    final java.util.List<java.util.Map<String, Object>> l;
    final java.util.Iterator<java.util.Map<String, Object>> it;

    for (it = (l =
            (java.util.List<java.util.Map<String, Object>>) resmap.get (
                    "BILLTYPES")).iterator ();
            it.hasNext ();)
    {
      final Map billmap = it.next ();

      // Each entry of the BILLTYPES list is a map that fills the placeholders of the
      // billstatistics.tmpl template and becomes one log line.
      lp.appendLine (MF.format (RB.getString (rb, "billstatistics.tmpl"),
              billmap));
    }
  }

  @Override
  public void continueInitDialog ()
  {
    // The editor receives its environment before any of the queries below can read an entity from
    // it.
    entityreffield.setEnvironment (orgnr, sc, (ServerDataStorage) mcmodel.get (
            "SERVERDATASTORAGE"));

    fillBillTypeModel ();

    getGlobalBillBefore ();

    // The frame becomes enabled only when this overview reply arrives, whether it succeeds or
    // fails.
    getBillGatheringOverview (() -> setEnabled (true));
  }

  private void fillBillTypeModel ()
  {
    // The -1 entry is added first, so index 0 selected later shows it; its number is what the
    // BILLTYPE key carries when it is chosen.
    billtypemodel.add (new NumberedString (-1, RB.getString (rb, "billtype.all")));

    // Runs on the calling thread, because unlike the other loaders this method does not re-post
    // itself.
    var sr = sc.queryNE (78150);

    SwingUtilities.invokeLater (() ->
    {
      if (sr.getReplyType () != 20)
      {
        footer.setText (ServerMessages.generateMessage (sr.getResult ()));
        return;
      }

      for (java.util.Iterator it = ((java.util.List) sr.getResult ()).iterator ();
              it.hasNext ();)
      {
        final java.util.Map map = (java.util.Map) it.next ();
        // Each reply entry must carry an Integer NRINORG and a non-null NAME, or building the
        // entry fails.
        billtypemodel.add (new NumberedString ((Integer) map.get ("NRINORG"),
                map.get ("NAME").toString ()));
      }

      billtypecmb.setSelectedIndex (0);
    });
  }

  /**
   * Polls progress every two seconds until a progress query returns a reply type other than 20,
   * then makes one closing query and returns the frame to PREPARE.
   */
  private class CalcWatchThread extends Thread
  {
    /**
     * Volatile because the Swing thread clears it while this thread reads it in the loop
     * condition.
     */
    private volatile boolean continueloop;

    @Override
    public void run ()
    {
      continueloop = true;
      while (continueloop)
      {
        // wait needs the object's monitor, so the two-second pause runs inside a block
        // synchronized on this thread object.
        synchronized (this)
        {
          Catcher.wrap (() ->
          {
            wait (2000);
          });
        }

        // Each pass only posts the query and goes on without waiting for its reply, so the loop
        // sees the cleared flag only after a later wait.
        AsyncEventDispatcher.invokeLater (() ->
        {
          var sr = sc.queryNE (78100);

          SwingUtilities.invokeLater (() ->
          {
            if (sr.getReplyType () == 20)
            {
              final java.util.Map<String, Object> map = (java.util.Map<String, Object>) sr.
                      getResult ();

              gatherinfomodel.set (0, "HANDLED", map.get ("IMPLICITHANDLED"));
              gatherinfomodel.set (1, "HANDLED", map.get ("EXPLICITHANDLED"));
              gatherinfomodel.set (2, "HANDLED", map.get ("FIXCOSTHANDLED"));

              showBillStatistics (map);
            }
            else
            {
              continueloop = false;
            }
          });
        });
      }

      // Once polling ends, one last query supplies both COUNT and HANDLED plus an optional
      // protocol text. PREPARE is restored whatever that reply is, and the inputs are then checked
      // against the overview again.
      changeState (WAITFORCALCSTOP);
      AsyncEventDispatcher.invokeLater (() ->
      {
        var sr = sc.queryNE (78110);

        SwingUtilities.invokeLater (() ->
        {
          if (sr.getReplyType () == 20)
          {
            final java.util.Map<String, Object> map = (java.util.Map<String, Object>) sr.
                    getResult ();

            gatherinfomodel.set (0, "HANDLED", map.get ("IMPLICITHANDLED"));
            gatherinfomodel.set (1, "HANDLED", map.get ("EXPLICITHANDLED"));
            gatherinfomodel.set (2, "HANDLED", map.get ("FIXCOSTHANDLED"));

            gatherinfomodel.set (0, "COUNT", map.get ("IMPLICITCOUNT"));
            gatherinfomodel.set (1, "COUNT", map.get ("EXPLICITCOUNT"));
            gatherinfomodel.set (2, "COUNT", map.get ("FIXCOSTCOUNT"));

            showBillStatistics (map);

            final String protocol = (String) map.get ("PROTOCOL");

            if (protocol != null && protocol.length () > 0)
            {
              lp.appendLine (protocol);
            }
          }
          else
          {
            footer.setText (ServerMessages.generateMessage (sr.getResult ()));
          }

          changeState (PREPARE);
          // checkForUpdate ignored input changes while the run was active, so the comparison is
          // repeated now that the state is PREPARE again.
          checkForUpdate ();
        });
      });
    }
  }

}
