package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.AdminPwdUtility;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.ProviderInformation;
import de.wellenex.ebus.util.RightGroup;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TaskQueueToAdminSymbols;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The inner panel classes are non-static, so they read and write this frame's fields directly;
 * adminnr and orgnr, used throughout, are inherited rather than declared here.
 */
public final class RightPanel extends AdminConnectionFrame
{
  /**
   * Column positions in each task queue's row of radio buttons: position 0 means no access, and
   * positions 1 to 5 stand for the queue states 10, 20, 30, 40 and 50 that setData reads and
   * storeData writes, so state 30 maps to SEARCHIDX 3 and back.
   */
  private static final int NONEIDX=0, WATCHIDX=1, EDITIDX=2, SEARCHIDX=3, INFOIDX=4, ALERTIDX=5;

  /**
   * Property names fired by AdminSelectPanel and handled in the constructor; only LOADADMIN
   * carries a value, the admin number as the new value.
   */
  private static final String NOADMIN = "NOADMIN", LOADADMIN = "LOADADMIN", NEWADMIN = "NEWADMIN";

  /**
   * Every RightGroup in enum order; position i here is also the position of checkbox i in
   * EditRightPanel.rightbox, so allrights.indexOf(group) is how the code finds a group's checkbox.
   */
  private static final List<RightGroup> allrights = List.of (RightGroup.values ());

  private final AdminSelectPanel asp;
  private final JTabbedPane editpanelspane;
  private final EditRightPanel erp;
  private final PersonEditPanel pep;
  private final AuthEditPanel aep;
  private final TaskQueuePanel tqp;
  private final JSplitPane mainpanel;

  /**
   * True from the create-admin click until the creation reply arrives; while set, table selections
   * are ignored and "person" events from the base data tab are sent with 62130 instead of 62170.
   */
  private boolean newadminmode;

  /**
   * Organisations offered as home organisations; AuthEditPanel only loads them into its combo when
   * adminrights reports a global admin.
   */
  private final List<NumberedString> adminorgs;
  /**
   * Filled only by a successful loadDistributionChannels and then copied into the task queue tab's
   * channel combo.
   */
  private List<NumberedString> distributionChannelsOfOrga;
  /**
   * Combo models shared with EditRightPanel's two combos. Each starts with an entry numbered -1
   * meaning no template or master; GUI2NSIdx turns a combo row into an entry number and NS2GUIIdx
   * the reverse, with a negative result when the number is absent.
   */
  private final NumberedStringComboBoxModel templateadmins, masteradmins;
  /**
   * Backs the inherited-admins list on the rights tab; setInheritedAdmins refills it and
   * unbindInheritedAdmin removes single entries.
   */
  private final NumberedStringListModel inheritedadmins;
  /**
   * foreignTemplate is the number of a template admin added to templateadmins only because the
   * displayed admin uses it and it was not in the loaded list, or -1 when there is none;
   * adminhomeorg is the displayed admin's home organisation, compared with orgnr to decide which
   * tabs and boxes are editable.
   */
  private int foreignTemplate, adminhomeorg;
  /**
   * Null when the last admin reply had no DISTRIBUTIONCHANNEL entry; the channel combo then shows
   * no selection and any pick counts as a change.
   */
  private Integer adminDistributionChannel;

  /**
   * Taken from ADMINDATA and consulted for what may be edited: mayChange and the template and
   * master checks on the rights tab, the TASKSADMIN test before queues are loaded, and
   * isGlobalAdmin for the home organisation row.
   */
  private final RightHandler adminrights;
  /**
   * Capability lookups by organisation and number; they decide which rights boxes are placed and
   * whether task queues are loaded, and every RightHandler received is given this object before
   * use.
   */
  private final OrgCapabilities orgcaps;

  public RightPanel (TalkingMap<String, Object> mcmodel)
  {
    super (mcmodel);

    // The ADMINDATA entry must be present and hold ADMINRIGHTS, ORGCAPABILITIES and ADMINORGDATA;
    // a missing ADMINDATA fails with a NullPointerException on the next line.
    Map<String, Object> extradata = (Map<String, Object>) this.mcmodel.get ("ADMINDATA");
    adminrights = (RightHandler) extradata.get ("ADMINRIGHTS");
    orgcaps = (OrgCapabilities) extradata.get ("ORGCAPABILITIES");
    // Done before any panel is built, because EditRightPanel's constructor and later rights checks
    // depend on adminrights and orgcaps being linked.
    adminrights.setOrgCapabilities (orgcaps);
    adminorgs = (List<NumberedString>) extradata.get ("ADMINORGDATA");

    setLayout (new BorderLayout ());

    // The shared models must exist before the tab panels are constructed below, since
    // EditRightPanel binds its combos and list to them in its constructor; creating them later
    // would leave those components on null models.
    templateadmins = new NumberedStringComboBoxModel ();
    masteradmins = new NumberedStringComboBoxModel ();
    inheritedadmins = new NumberedStringListModel ();
    // No foreign template entry exists yet.
    foreignTemplate = -1;
    asp = new AdminSelectPanel ();
    editpanelspane = new JTabbedPane (JTabbedPane.TOP);
    // Tabs are later found with indexOfComponent rather than fixed positions, so reordering these
    // four calls does not break the enable and select logic.
    TOM.addTabbedPane (rb, editpanelspane, pep = new PersonEditPanel (), "tab.basedatapanel");
    TOM.addTabbedPane (rb, editpanelspane, erp = new EditRightPanel (), "tab.rightpanel");
    TOM.addTabbedPane (rb, editpanelspane, aep = new AuthEditPanel (), "tab.authpanel");
    TOM.addTabbedPane (rb, editpanelspane, tqp = new TaskQueuePanel (), "tab.taskqueuepanel");
    JPanel innerpanel = new JPanel (new BorderLayout ());
    innerpanel.add ("Center", editpanelspane);
    mainpanel = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, asp, innerpanel);
    add ("Center", mainpanel);

    // Reacts to the select panel: NEWADMIN opens an empty base data form, LOADADMIN fetches one
    // admin, NOADMIN hides the edit tabs.
    asp.addPropertyChangeListener (pce ->
    {
      if (NEWADMIN.equals (pce.getPropertyName ()))
      {
        // A new admin has no number yet, so only the base data tab can be used; the other three
        // stay disabled until the creation reply is presented.
        newadminmode = true;

        editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (tqp), false);
        editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (erp), false);
        editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (aep), false);
        editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (pep), true);
        editpanelspane.setSelectedIndex (editpanelspane.indexOfComponent (pep));

        pep.setEmpty ();
        editpanelspane.setVisible (true);
      }
      else if (LOADADMIN.equals (pce.getPropertyName ()))
      {
        // The select panel has already set adminnr before firing; the query with 62120 runs off
        // the event thread, and on reply type 20 the result map is presented, otherwise the
        // reply's text goes to the footer.
        final int loadnr = (Integer) pce.getNewValue ();
        AsyncEventDispatcher.invokeLater (() ->
        {
          ServerReply sr = sc.queryNE (62120, loadnr);
          SwingUtilities.invokeLater (() ->
          {
            if (sr.getReplyType () != 20)
              footer.setText (sr.toString ());
            else
            {
              presentServerAdminData ((Map<String, Object>) sr.getResult ());
              footer.clearText ();
            }
          });
        });
      }
      else if (NOADMIN.equals (pce.getPropertyName ()))
        editpanelspane.setVisible (false);

    });

    // The base data tab reports an edited person as a map under the property "person"; the same
    // event either creates a new admin or updates the current one, depending on newadminmode.
    pep.addPropertyChangeListener (pce ->
    {
      if ("person".equals (pce.getPropertyName ()))
      {
        final Map<String, Object> newpersonmap = (Map<String, Object>) pce.getNewValue ();
        AsyncEventDispatcher.invokeLater (() ->
        {
          // Creation path: on reply type 20 the result holds a BASE map whose NR becomes adminnr,
          // the table is reduced to that one row, the mode ends, the full reply is presented, and
          // the rights tab is selected if presenting it enabled that tab, which happens only when
          // the reply has RIGHTS.
          if (newadminmode)
          {
            ServerReply sr = sc.queryNE (62130, newpersonmap);
            if (sr.getReplyType () == 20)
              SwingUtilities.invokeLater (() ->
              {
                Map<String, Object> basedata = (Map<String, Object>) ((Map<String, Object>) sr.getResult ()).get ("BASE");
                adminnr = (Integer) basedata.get ("NR");
                asp.addNewAdmin (basedata);
                newadminmode = false;
                presentServerAdminData ((Map<String, Object>) sr.getResult ());
                if (editpanelspane.isEnabledAt (editpanelspane.indexOfComponent (erp)))
                  editpanelspane.setSelectedIndex (editpanelspane.indexOfComponent (erp));
              });
            else
              SwingUtilities.invokeLater (() -> footer.setText (ServerMessages.generateMessage (sr.getResult ())));
          }
          else
          {
            // Update path for an existing admin: a successful reply's result is fed back into the
            // base data form, so it shows what was stored.
            ServerReply sr = sc.queryNE (62170, newpersonmap);
            if (sr.getReplyType () == 20)
              SwingUtilities.invokeLater (() -> pep.setData ((Map<String, Object>) sr.getResult ()));
            else
              SwingUtilities.invokeLater (() -> footer.setText (ServerMessages.generateMessage (sr.getResult ())));
          }
        });
      }
    });

    // The select panel stays disabled until continueInitDialog's loading chain ends, and the edit
    // tabs stay hidden until an admin is chosen or created.
    asp.setEnabled (false);
    editpanelspane.setVisible (false);

    mainpanel.setVisible (true);
    newadminmode = false;

    // Both initScreen calls rely on adminrights and adminorgs, which were read at the top of the
    // constructor.
    aep.initScreen ();
    tqp.initScreen ();
  }

  /**
   * Each loader receives the next step as its Runnable, so loading is strictly sequential and the
   * select panel is enabled last. The chain passes to the next step only through each loader's
   * completion path; for template admins and task queues an interrupted burst runs no follow-up,
   * so the select panel then stays disabled.
   */
  @Override
  public void continueInitDialog ()
  {
    loadTemplateAdmins (() ->
      loadMasterAdmins (() ->
      loadTaskQueues (() ->
      loadDistributionChannels (() ->
      EventQueue.invokeLater (() -> asp.setEnabled (true))))));
  }

  /**
   * Saves the split position under "mainsplit" besides what the superclass stores.
   */
  @Override
  protected void storeProperties ()
  {
    super.storeProperties ();
    myproperties.setProperty ("mainsplit", Integer.toString (mainpanel.getDividerLocation ()));
  }

  /**
   * Any exception here, including a missing "mainsplit" property (parseInt of null throws
   * NumberFormatException) or one from the superclass, falls back to placing the divider at 60
   * percent of the width.
   */
  @Override
  protected void loadProperties ()
  {
    try
    {
      super.loadProperties ();
      mainpanel.setDividerLocation (Integer.parseInt (myproperties.getProperty ("mainsplit")));
    }
    catch (Exception ex)
    {
      mainpanel.setDividerLocation (0.6);
    }
  }

  /**
   * The model lookup may find nothing when the list was reloaded meanwhile; foreignTemplate is
   * reset to -1 in either case.
   */
  private void removeForeignTemplate ()
  {
    int olddupidx = templateadmins.NS2GUIIdx (foreignTemplate);
    if (olddupidx > -1)
      templateadmins.remove (olddupidx);
    foreignTemplate = -1;
  }

  /**
   * Distributes one admin reply over the tabs by its keys RIGHTS, BASE, AUTH and TASKQUEUES,
   * disabling each tab whose section is missing. RIGHTS is handled first because it sets
   * adminhomeorg, which the BASE and AUTH sections compare with orgnr; when RIGHTS is absent
   * adminhomeorg keeps the previously shown admin's value.
   */
  private void presentServerAdminData (Map<String, Object> admindata)
  {
    RightHandler adminrh = (RightHandler) admindata.get ("RIGHTS");
    if (adminrh == null)
    {
      if ((foreignTemplate != -1))
        removeForeignTemplate ();
      editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (erp), false);
    }
    else
    {
      adminrh.setOrgCapabilities (orgcaps);
      // Keeps the template combo able to show this admin's template. Example: the admin uses
      // template 17, which is not in the list, so (17, TEMPLATE_NAME) is appended and
      // foreignTemplate becomes 17; a following admin with template -1 removes that entry again,
      // while one that also uses 17 changes nothing. TEMPLATE_NAME must be present whenever the
      // template is not already listed.
      if (adminrh.getTemplateAdmin () != foreignTemplate)
      {
        if (foreignTemplate != -1)
          removeForeignTemplate ();
        if (adminrh.getTemplateAdmin () != -1
            && !templateadmins.containsNSIdx (adminrh.getTemplateAdmin ()))
        {
          templateadmins.add (new NumberedString (adminrh.getTemplateAdmin (), admindata.get ("TEMPLATE_NAME").toString ()));
          foreignTemplate = adminrh.getTemplateAdmin ();
        }
      }
      // The foreign entry is added before setRights, because setRights selects the combo row for
      // the handler's template and would fall back to row 0 if the entry were missing.
      editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (erp), true);
      erp.setRights (adminrh);
      erp.setInheritedAdmins ((List<Map<String, Object>>) admindata.get ("HEIRS"));
      // Both values feed later checks: adminhomeorg decides editability and the task queue tab
      // reads adminDistributionChannel in its setData.
      adminhomeorg = adminrh.getHomeOrg ();
      adminDistributionChannel = (Integer) admindata.get ("DISTRIBUTIONCHANNEL");
      // The first block of rights, the combos and the inherited list are editable only for admins
      // whose home organisation is the current organisation.
      erp.enableSystemRights (adminhomeorg == orgnr);
    }

    Map<String, Object> basedata = (Map<String, Object>) admindata.get ("BASE");
    if (basedata == null)
      editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (pep), false);
    else
    {
      // Data is loaded into the base data and auth tabs even when they are disabled for an admin
      // from another home organisation.
      editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (pep), adminhomeorg == orgnr);
      pep.setData (basedata);
    }

    Map<String, Object> logindata = (Map<String, Object>) admindata.get ("AUTH");
    if (logindata == null)
      editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (aep), false);
    else
    {
      editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (aep), adminhomeorg == orgnr);
      aep.setData (logindata);
    }

    QuickIntArray adminqueues = (QuickIntArray) admindata.get ("TASKQUEUES");
    if (adminqueues == null)
      editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (tqp), false);
    else
    {
      editpanelspane.setEnabledAt (editpanelspane.indexOfComponent (tqp), true);
      tqp.setData (adminqueues);
    }

    QSwingUtilities.adjustTabbedPaneSelection (editpanelspane);

    editpanelspane.setVisible (true);
  }

  /**
   * Builds the minimal map the person table needs from a number and name; with no PRENAME key,
   * prepareMap's S_NAME becomes just the upper-cased name.
   */
  private Map<String, Object> convertNumberedStringToMap (NumberedString ns)
  {
    // converts NumberedString to a map for further preparation to be used with the PT model.
    Map<String, Object> map = new HashMap<> ();
    map.put ("NR", ns.getNr ());
    map.put ("NAME", ns.getName ());
    map.put ("P_NAME", ns.getName ());
    return map;
  }

  /**
   * NR must be an Integer; the display name joins NAME, PRENAME and ABBREV in by-name order.
   */
  private NumberedString convertMapToNumberedString (Map<String, Object> map)
  {
    return new NumberedString ((Integer) map.get ("NR"), NameUtilities.combineNamePrenameAndAddinfo (NameUtilities.Order.BYNAME, (String) map.get ("NAME"), (String) map.get ("PRENAME"), (String) map.get ("ABBREV")));
  }

  /**
   * Turns burst maps into combo entries for the template and master models.
   */
  private List<NumberedString> ensureNumberedStringList (List<Map<String, Object>> mapListOfNumberedStrings)
  {
    List<NumberedString> retval = new ArrayList<> (mapListOfNumberedStrings.size ());
    for (Map<String, Object> map : mapListOfNumberedStrings)
      retval.add (convertMapToNumberedString (map));
    return retval;
  }

  /**
   * Adds display (P_) and sort (S_) keys to the given map in place and returns that same map. NAME
   * must be a non-null String; for NAME "Ab" and PRENAME "Cd", S_NAME is "ABCD". Template admins
   * get P_NAME wrapped with the "bracketed.tmpl" pattern plus template name keys, which need
   * TEMPLATENAME. A LOGIN shows plainly only when ISLOGIN is true and is bracketed otherwise;
   * without a LOGIN, an ISLOGIN of true shows the "loginrequired.warn" text instead.
   */
  private Map<String, Object> prepareMap (Map<String, Object> m)
  {
    m.put ("P_NAME", NameUtilities.combineNameAndPrename (NameUtilities.Order.BYNAME, (String) m.get ("NAME"), (String) m.get ("PRENAME")));
    m.put ("S_NAME", ((String) m.get ("NAME")).toUpperCase () + (m.containsKey ("PRENAME") ? ((String) m.get ("PRENAME")).toUpperCase () : ""));
    if (m.containsKey ("ISTEMPLATE") && (Boolean) m.get ("ISTEMPLATE"))
    {
      m.put ("P_NAME", MF.format (RB.getString (rb, "bracketed.tmpl"), m.get ("P_NAME")));
      m.put ("P_TEMPLATENAME", NameUtilities.combineNameAndPrename (NameUtilities.Order.BYNAME, (String) m.get ("TEMPLATENAME"), (String) m.get ("TEMPLATEPRENAME")));
      m.put ("S_TEMPLATENAME", ((String) m.get ("TEMPLATENAME")).toUpperCase () + (m.containsKey ("TEMPLATEPRENAME") ? ((String) m.get ("TEMPLATEPRENAME")).toUpperCase () : ""));
    }
    if (m.containsKey ("LOGIN"))
    {
      m.put ("P_LOGIN", m.containsKey ("ISLOGIN") && (Boolean) m.get ("ISLOGIN") ? m.get ("LOGIN") : MF.format (RB.getString (rb, "bracketed.tmpl"), m.get ("LOGIN")));
      m.put ("S_LOGIN", ((String) m.get ("LOGIN")).toUpperCase ());
    }
    else if (m.containsKey ("ISLOGIN") && (Boolean) m.get ("ISLOGIN"))
      m.put ("P_LOGIN", RB.getString (rb, "loginrequired.warn"));

    return m;
  }

  /**
   * Entries that are neither NumberedString nor Map are skipped silently, so the result can be
   * shorter than the input.
   */
  private List<Map<String, Object>> ensureMapList (List<Object> mapListOrListOfNumberedStrings)
  {
    // in any case we want to return a List of Maps prepared to be used with the person table model.
    List<Map<String, Object>> retval = new ArrayList<> (mapListOrListOfNumberedStrings.size ());
    for (Object o : mapListOrListOfNumberedStrings)
    {
      if (o instanceof NumberedString)
        retval.add (prepareMap (convertNumberedStringToMap ((NumberedString) o)));
      else if (o instanceof Map)
        retval.add (prepareMap ((Map<String, Object>) o));
    }
    return retval;
  }


  // initially load templateadmins needs to be loaded
  private void loadTemplateAdmins (Runnable afterloading)
  {
    templateadmins.clear ();
    templateadmins.add (new NumberedString (-1, RB.getString (rb, "label.notemplateadmin")));
    sc.attachSyncBurstReceiver (new SyncBurstReceiver<Map<String, Object>>()
    {
      @Override
      public ServerReply initBurst ()
      {
        sc.queryNE (235, 15);
        sc.queryNE (260);
        return sc.queryNE (62200);
      }

      @Override
      public void handleBurstPart (List<Map<String, Object>> burstpart)
      {
        SwingUtilities.invokeLater (() -> templateadmins.addContent (ensureNumberedStringList (burstpart)));
      }

      @Override
      public void finishedByInterrupt ()
      {
        SwingUtilities.invokeLater (() ->
        {
          templateadmins.clear ();
          templateadmins.add (new NumberedString (-1, RB.getString (rb, "label.errortemplateadmin")));
        });
      }

      @Override
      public void finishedCorrectly ()
      {
        if (afterloading != null)
          SwingUtilities.invokeLater (afterloading);
      }
    });
  }

  /**
   * Same stream as for template admins but with 62230. Unlike that loader, afterloading also runs
   * after an interrupt and after finishedWithError, so the continueInitDialog chain proceeds even
   * when the master list could not be loaded.
   */
  private void loadMasterAdmins (Runnable afterloading)
  {
    masteradmins.clear ();
    masteradmins.add (new NumberedString (-1, RB.getString (rb, "label.nomasteradmin")));
    sc.attachSyncBurstReceiver (new SyncBurstReceiver<Map<String, Object>>()
    {
      @Override
      public ServerReply initBurst ()
      {
        sc.queryNE (235, 15);
        sc.queryNE (260);
        return sc.queryNE (62230);
      }

      @Override
      public void handleBurstPart (List<Map<String, Object>> burstpart)
      {
        SwingUtilities.invokeLater (() -> masteradmins.addContent (ensureNumberedStringList (burstpart)));
      }

      @Override
      public void finishedByInterrupt ()
      {
        SwingUtilities.invokeLater (() ->
        {
          masteradmins.clear ();
          masteradmins.add (new NumberedString (-1, RB.getString (rb, "label.errormasteradmin")));
          if (afterloading != null)
            afterloading.run ();
        });
      }

      @Override
      public void finishedCorrectly ()
      {
        if (afterloading != null)
          SwingUtilities.invokeLater (afterloading);
      }

      @Override
      public void finishedWithError (ServerReply topreply)
      {
        if (afterloading != null)
          SwingUtilities.invokeLater (afterloading);
      }
    });
  }

  /**
   * Task queues are loaded only when the organisation has capability 1570 and adminrights holds
   * TASKSADMIN for orgnr; otherwise afterloading runs at once on the calling thread and the queue
   * tab never gets rows, so its setData only updates buttons.
   */
  private void loadTaskQueues (Runnable afterloading)
  {
    if (!orgcaps.hasCap (orgnr, 1570) || !adminrights.hasRight (orgnr, RightSingle.TASKSADMIN))
    {
      if (afterloading != null)
        afterloading.run ();
      return;
    }
    // simple query for all possible taskqueues
    List<NumberedString> allqueues = new LinkedList<> ();
    // Parts are collected into allqueues without switching threads and handed to the tab in one
    // step on a correct finish; an interrupt does nothing, so neither the rows nor afterloading
    // are set up.
    sc.attachSyncBurstReceiver (new SyncBurstReceiver<NumberedString>()
    {
      @Override
      public ServerReply initBurst ()
      {
        sc.queryNE (235, 15);
        sc.queryNE (260);
        return sc.queryNE (82020);
      }

      @Override
      public void handleBurstPart (List<NumberedString> burstpart)
      {
        allqueues.addAll (burstpart);
      }

      @Override
      public void finishedByInterrupt ()
      {
      }

      @Override
      public void finishedCorrectly ()
      {
        SwingUtilities.invokeLater (() ->
        {
          tqp.setTaskQueues (allqueues);
          if (afterloading != null)
            afterloading.run ();
        });
      }
    });
  }

  /**
   * Single query with 62260; on reply type 20 the result list is stored and copied into the
   * channel combo, otherwise the reply text is shown. afterloading runs in both cases, so the
   * chain always reaches its last step.
   */
  private void loadDistributionChannels (Runnable afterloading)
  {
    AsyncEventDispatcher.invokeLater (() ->
    {
      ServerReply sr = sc.queryNE (62260);
      SwingUtilities.invokeLater (() ->
      {
        if (sr.getReplyType () != 20)
          footer.setText (sr.toString ());
        else
        {
          distributionChannelsOfOrga = (List<NumberedString>) sr.getResult ();
          tqp.setDistributionChannels ();
          footer.clearText ();
        }
        if (afterloading != null)
          afterloading.run ();
      });
    });
  }

  /**
   * Shows an admin chosen by number from the inherited-admins popup. A negative number shows
   * "error.indexfailure" without querying. With new_xload true, the table is first reduced to the
   * loaded admin's row so the selection on the left matches what the tabs show.
   */
  private void displayAdminData (int n, boolean new_xload)
  {
    adminnr = n;
    if (adminnr >= 0)
    {
      AsyncEventDispatcher.invokeLater (() ->
      {
        ServerReply sr = sc.queryNE (62120, adminnr);
        SwingUtilities.invokeLater (() ->
        {
          if (sr.getReplyType () != 20)
            footer.setText (sr.toString ());
          else
          {
            Map<String, Object> admindata = (Map<String, Object>) sr.getResult ();
            if (new_xload)
              asp.addNewAdmin ((Map<String, Object>) admindata.get ("BASE"));
            presentServerAdminData (admindata);
            footer.clearText ();
          }
        });
      });
    }
    else
      footer.setText (RB.getString (rb, "error.indexfailure"));
  }

  /**
   * Sends 62210 with the inherited admin's number and -1; only on reply type 20 is the entry
   * removed from the list, looked up again by number because the list may have changed while the
   * query ran.
   */
  private void unbindInheritedAdmin (int inh_nr)
  {
    AsyncEventDispatcher.invokeLater (() ->
    {
      ServerReply sr = sc.queryNE (62210, inh_nr, -1);
      SwingUtilities.invokeLater (() ->
      {
        if (sr.getReplyType () != 20)
          footer.setText (sr.toString ());
        else
        {
          int inhidx = inheritedadmins.NS2GUIIdx (inh_nr);
          if (inhidx < 0)
            return;
          inheritedadmins.remove (inhidx);
          footer.clearText ();
        }
      });
    });
  }

  // Hier sind nun alle Klassen, die in der Klasse RightPanel
  // einen Platz gefunden haben

  private class AdminSelectPanel extends JPanel
  {
    private final JTable persontable;
    private final MapListTableModel persontablemodel;
    private final JTextField personsearchfield;

    private final JButton currentadminsbutt, ownpersonsbutt, foreignadminsbutt, ownmembersbutt, createadminbutt;

    public AdminSelectPanel ()
    {
      setLayout (GBC.gbl);
      // The table reads these map keys from each row, which prepareMap fills for every row added.
      persontable = new JTable (persontablemodel = new MapListTableModel (rb, "PT.", new String[]
        {
          "P_NAME", "P_LOGIN", "ABBREV", "P_TEMPLATENAME", "ISFOREIGN", "ISTECHNICAL", "ISMASTER"
        }));
      personsearchfield = new JTextField (20);
      currentadminsbutt = TOM.makeJButton (rb, "butt.currentadmins");
      ownpersonsbutt = TOM.makeJButton (rb, "butt.ownpersons");
      foreignadminsbutt = TOM.makeJButton (rb, "butt.foreignadmins");
      ownmembersbutt = TOM.makeJButton (rb, "butt.ownmembers");
      createadminbutt = TOM.makeJButton (rb, "butt.createadmin");

      foreignTemplate = -1;

      add (TOM.makeLinkedJLabel (rb, "label.personlist", persontable), GBC.relemC);
      add (new JScrollPane (persontable), GBC.expandingtableC);
      add (new JSeparator (), GBC.separatorHC);
      add (TOM.makeLinkedJLabel (rb, "label.personsearchfield", personsearchfield), GBC.relemC);
      add (personsearchfield, GBC.rhorizelemC);
      add (currentadminsbutt, GBC.rhorizelemC);
      add (ownpersonsbutt, GBC.rhorizelemC);
      add (ownmembersbutt, GBC.rhorizelemC);
      add (foreignadminsbutt, GBC.rhorizelemC);
      add (new JSeparator (), GBC.separatorHC);
      add (createadminbutt, GBC.rhorizelemC);

      TableCellSizeAdjustor.adjustorForTable (persontable);
      MapListTableSorter.addTo (persontable, "S_NAME");

      // Shared handler for the four list buttons: it leaves new-admin mode, empties the table,
      // hides the edit tabs through NOADMIN, then maps the action command to a query: current
      // admins 62110, own persons 62140, own members 62150, foreign admins 62160, each with the
      // search text as constraint. The commands are compared with the buttons' resource keys, so
      // the button factory must use the key as action command.
      ActionListener al = ae ->
      {
        newadminmode = false;
        clearPersonTable ();
        firePropertyChange (NOADMIN, null, null);
        String cmd = ae.getActionCommand ();
        if ("butt.currentadmins".equals (cmd))
          sc.attachSyncBurstReceiver (new PersonListFiller (62110, personsearchfield.getText ()));
        else if ("butt.ownpersons".equals (cmd))
          sc.attachSyncBurstReceiver (new PersonListFiller (62140, personsearchfield.getText ()));
        else if ("butt.ownmembers".equals (cmd))
          sc.attachSyncBurstReceiver (new PersonListFiller (62150, personsearchfield.getText ()));
        else if ("butt.foreignadmins".equals (cmd))
          sc.attachSyncBurstReceiver (new PersonListFiller (62160, personsearchfield.getText ()));
      };

      currentadminsbutt.addActionListener (al);
      ownpersonsbutt.addActionListener (al);
      foreignadminsbutt.addActionListener (al);
      ownmembersbutt.addActionListener (al);

      // Does not set newadminmode itself; the outer NEWADMIN handler sets it.
      createadminbutt.addActionListener (ae ->
      {
        clearPersonTable ();
        firePropertyChange (NEWADMIN, null, null);
      });

      // Skips adjusting events and new-admin mode, then takes NR from the selected row's map; NR
      // must be an Integer. The old value -1 differs from any non-negative admin number, so
      // LOADADMIN fires even when the same admin is chosen again, because a property change is
      // suppressed only when old and new values are equal.
      persontable.getSelectionModel ().addListSelectionListener (lse ->
      {
        if (lse.getValueIsAdjusting () || newadminmode)
          return;
        int sri = persontable.getSelectedRow ();
        if (sri >= 0)
        {
          adminnr = (Integer) ((Map<?, ?>) persontablemodel.getData ().get (sri)).get ("NR");
          if (adminnr >= 0)
            firePropertyChange (LOADADMIN, -1, adminnr);
          else
            footer.setText (RB.getString (rb, "error.indexfailure"));
        }
      });
    }

    /**
     * The passed map is modified in place by prepareMap and then becomes the table's only row.
     */
    public void addNewAdmin (Map<String, Object> adminbase)
    {
      clearPersonTable ();
      persontablemodel.add (prepareMap (adminbase));
    }

    private void clearPersonTable ()
    {
      persontablemodel.clear ();
      persontable.clearSelection ();
    }

    /**
     * JPanel.setEnabled does not pass to child components, so the five buttons are switched
     * explicitly; the table and search field stay usable.
     */
    @Override
    public void setEnabled (boolean val)
    {
      super.setEnabled (val);
      currentadminsbutt.setEnabled (val);
      ownpersonsbutt.setEnabled (val);
      foreignadminsbutt.setEnabled (val);
      ownmembersbutt.setEnabled (val);
      createadminbutt.setEnabled (val);
    }

    /**
     * One receiver per button press; the command and the search text are fixed at click time.
     * Parts may mix NumberedString and map entries, which ensureMapList normalises before they are
     * appended on the event thread; an interrupt empties the table.
     */
    private class PersonListFiller extends SyncBurstReceiver<Object>
    {
      private final int srvcmd;
      private final String searchconstraint;

      public PersonListFiller (int srvcmd, String searchconstraint)
      {
        this.srvcmd = srvcmd;
        this.searchconstraint = searchconstraint;
      }

      @Override
      public ServerReply initBurst ()
      {
        sc.queryNE (235, 15);
        sc.queryNE (260);
        return sc.queryNE (srvcmd, searchconstraint);
      }

      @Override
      public void handleBurstPart (List<Object> burst_part)
      {
        SwingUtilities.invokeLater (() -> persontablemodel.add (ensureMapList (burst_part)));
      }

      @Override
      public void finishedByInterrupt ()
      {
        SwingUtilities.invokeLater (AdminSelectPanel.this::clearPersonTable);
      }
    }
  }

  /**
   * Rights tab. It edits righthandler, a copy of the loaded origrighthandler, through one checkbox
   * per RightGroup, plus the template and master combos and the inherited-admins list; store and
   * retract are enabled only while the copy differs from the original.
   */
  private class EditRightPanel extends JPanel
  {
    /**
     * Indexed like allrights, so rightbox[i] shows allrights.get(i).
     */
    private final JCheckBox[] rightbox;
    /**
     * Components in display order with section labels and separators; checkVisibilities walks this
     * list to hide headings of sections that have no visible entries.
     */
    private final List<Component> compo;
    private final JButton storebutt, retractbutt;
    private final JComboBox<String> templateadmincmb;
    private final JPanel templateadminbox;
    private final JComboBox<String> masteradmincmb;
    private final JPanel masteradminbox;
    private final JPanel inheritedAdminsBox;
    private final JList<String> inheritedAdminsList;
    private final JPopupMenu listMenu;
    /**
     * origrighthandler is the state last received; righthandler is the working copy that the boxes
     * and combos change.
     */
    private RightHandler origrighthandler, righthandler;

    public EditRightPanel ()
    {
      super (new BorderLayout ());

      ResourceBundle rgbundle = RB.getBundle (RightGroup.class);
      // Every group gets a checkbox with a listener, but only those added to compo below are
      // placed in the panel.
      rightbox = new JCheckBox[allrights.size ()];
      for (int i = 0; i < rightbox.length; i++)
        rightbox[i] = TOM.makeJCheckBox (rgbundle, allrights.get (i).toString ());

      // template admin selection
      templateadmincmb = new JComboBox<> ();
      templateadmincmb.setModel (templateadmins);
      templateadminbox = new JPanel (new BorderLayout (5, 0));
      templateadminbox.add ("West", TOM.makeLinkedJLabel (rb, "label.admincmb", templateadmincmb));
      templateadminbox.add ("Center", templateadmincmb);

      // master admin selection
      masteradmincmb = new JComboBox<> ();
      masteradmincmb.setModel (masteradmins);
      masteradminbox = new JPanel (new BorderLayout (5, 0));
      masteradminbox.add ("West", TOM.makeLinkedJLabel (rb, "label.mastercmb", masteradmincmb));
      masteradminbox.add ("Center", masteradmincmb);

      // inherited admins listbox
      inheritedAdminsList = new JList<> ();
      inheritedAdminsList.setModel (inheritedadmins);
      inheritedAdminsBox = new JPanel (new BorderLayout (5, 0));
      inheritedAdminsBox.add ("North", TOM.makeLinkedJLabel (rb, "label.inheritancelist", inheritedAdminsList));
      inheritedAdminsBox.add ("Center", new JScrollPane (inheritedAdminsList));
      inheritedAdminsList.setVisibleRowCount (4);
      // The inherited list is kept sorted by name rather than by insertion order.
      inheritedadmins.setSorting (true);
      inheritedadmins.setSortByName (true);

      compo = new ArrayList<> ();

      // some fields need special locations.
      compo.add (TOM.makeJLabel (rb, "label.globalrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.LOGIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.GLOBALADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.TECHNICALADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CARMABASEINFORMATION)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CARMAAPIDOC)]);
      compo.add (templateadminbox);
      compo.add (masteradminbox);
      compo.add (rightbox[allrights.indexOf (RightGroup.TEMPLATEADMIN)]);
      compo.add (inheritedAdminsBox);
      compo.add (rightbox[allrights.indexOf (RightGroup.MASTERADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.FOREIGNADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.BANKCODEUPLOAD)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.PWDCHANGEDENIED)]);

      // the rest is another heading and more rights
      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.bookingrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.NORMALBOOK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.RESTRICTEDALLBOOK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.RESTRICTEDCROSSBOOK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ADMINBOOK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ADDADMINBOOK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.RETROBOOK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.INTERNALBOOK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.REMOTESYSTEMBOOK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.STANDARDCOSTFREE)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.COSTFREEADJUST)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.COSTFREEADJUSTWITHPOPUP)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.VIEWPWD)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.VIEWBOOK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EXPORTBOOK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITTRIPDATA)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CHANGEBOOKINGMEMBER)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ACCESSAUTHORISATION)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.REMOVEPRELIMBOOKING)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.OVERRIDEBOOKINGASSTATE)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.SWITCHTOINTERNAL)]);

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.basedatarights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTPLACE)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTBOOKEE)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITATTRIBUTES)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTMEMBER)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTCANCELLEDMEMBER)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.COPYMEMBER)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITKEYCARD)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITGASOLINECARD)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTSUBSCRIPTION)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTREMARK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTFIXCOSTS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CROSSUSAGE)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ORGREMARKEDIT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EXPORTBASE)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CSVIMPORT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITMESSAGES)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTBOOKINGINTERIM)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITADDPROPS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITADDPROPSMEM)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITCATEGORIES)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.HISTORY)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITDIALOGS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITBASEDATAFILTERS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.USEBASEDATAFILTERS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.REFUELMANAGEMENT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITPHRASES)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ACCESSROLANDINTERFACE)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.VIEWGPSDATA)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EXPORTXML)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTXML)]);
      // Capability checks against orgnr are made once while the panel is built, so the set of
      // placed boxes reflects orgcaps at construction only.
      if (orgcaps.hasCap (orgnr, 3300))
      {
        compo.add (rightbox[allrights.indexOf (RightGroup.REQUESTCREDITRATING)]);
        compo.add (rightbox[allrights.indexOf (RightGroup.VIEWCREDITRATING)]);
      }

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.pricingrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.PRICINGADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.PRICINGRUNNER)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.PRICINGFINISHER)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.PRICINGTESTER)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.PRICINGJYTHON)]);

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.scriptrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITRIDECOSTSCRIPT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITBILLCOSTSCRIPT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITFIXCOSTSCRIPT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITSERVERCALLABLESCRIPT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITSERVERBACKGROUNDSCRIPT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITSERVEREVENTSCRIPT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ASSIGNSERVERBACKGROUNDSCRIPT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EXECUTESERVERSCRIPT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ASSIGNEVENTTOSCRIPT)]);

      compo.add (new JSeparator ());

      compo.add (TOM.makeJLabel (rb, "label.statisticsrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.BASESTATISTICS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.PHONEBILLEVALUATION)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CUCMPHONEBILLEVALUATION)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.INVOICEGENERATION)]);
      if (orgcaps.hasCap (orgnr, 1750))
      {
        compo.add (rightbox[allrights.indexOf (RightGroup.MANAGEMENTREPORTS)]);
        compo.add (rightbox[allrights.indexOf (RightGroup.TECHNICALREPORTS)]);
      }

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.memberpwdrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.SETPWD)]);

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.taskrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.TASKSADMIN)]);

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.mailingrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.USERMAILING)]);

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.accesssystemrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.CISADMINQUERY)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.QUERYVEHICLEGPS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.QUERYVEHICLEGPSRESTRICTED)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CISREMOTEACCESS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONNIREMOTEACCESS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.SHAREWIZARDREMOTEACCESS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ORPHANEDTRIPDATA)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ACCSYSMESSAGES)]);
      if (orgcaps.hasCap (orgnr, 1920))
      {
        compo.add (rightbox[allrights.indexOf (RightGroup.YOBOXADMINACCESS)]);
        compo.add (rightbox[allrights.indexOf (RightGroup.SHAREWIZARDEXTENDEDACCESS)]);
      }
      // Without provider information a default ProviderInformation instance decides, so the box is
      // placed only when that default reports true.
      if (orgcaps.getProviderInformation (orgnr).orElseGet (ProviderInformation::new).isPironex ())
        compo.add (rightbox[allrights.indexOf (RightGroup.PIRONEXADMINACCESS)]);
      if (orgcaps.hasCap (orgnr, 1930))
        compo.add (rightbox[allrights.indexOf (RightGroup.FALLBACKASADMINACCESS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.VACADMINISTRATION)]);

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.configrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFGENERAL)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFBANKEXPORT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFACCOUNTEXPORT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFINVOICEBASICS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFINVOICEPAPERS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFACCOUNTING)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFBOOKINGMAIL)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFTASKDIALOGS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFROLAND)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFCONNI)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFCIS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFEWI2)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EMOBILE)]);

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.rightsrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.ADMINADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.MYTOOWNADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ANYTOOWNADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.MYTOFOREIGNADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ANYTOFOREIGNADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.MYTOOWNINFOREIGNADMIN)]);

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.adminsurveillancerights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.SURVEYADMINLOGINSUM)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.SURVEYADMINBOOKINGSUM)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.SURVEYORGBOOKINGADMINSUM)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.SURVEYADMINLOGINDETAILS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.SURVEYADMINBOOKINGDETAILS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.SURVEYORGBOOKINGADMINDETAILS)]);

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.accountingrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.ACCOUNTINGADMIN)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ENTERPAYMENT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CREATEDUNNING)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ALLOCATEBILLTOACCOUNT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTPAYMENT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.VIEWCREDITCARDNOTIFICATIONS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTWINLINE)]);
      if (orgcaps.hasCap (orgnr, 9300))
        compo.add (rightbox[allrights.indexOf (RightGroup.VIEWLOGPAY)]);

      compo.add (new JSeparator ());
      compo.add (TOM.makeJLabel (rb, "label.ewcrights"));
      compo.add (rightbox[allrights.indexOf (RightGroup.VERIFYCLIENT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.COMMITCLIENT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.MEMBERDISMISS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CREATEMEMBER)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.DRCOCOS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.DRSHAREWIZARD)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.MANAGEMEMBERPRODUCTS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.VIEWDAMAGES)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.TRAFFICTICKET)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.PLAYXMLEDITOR)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.IMPORTTAXIBILLITEMS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.VIEWTAXIBILLITEMS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.EDITGROOVYSCRIPTS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.MANAGESERVICEACCOUNTS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CREATEGOOGLESERVICEACCOUNTS)]);
      if (orgcaps.hasCap (orgnr, 4250))
        compo.add (rightbox[allrights.indexOf (RightGroup.CREATEGOOGLESERVICECONNECTIONS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.PASSWORDTEMPLATE)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.MANAGEPUBLICENDPOINTS)]);
      if (orgcaps.hasCap (orgnr, 5000))
        compo.add (rightbox[allrights.indexOf (RightGroup.CONFIGUREOKW)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CONFIGUREOKWCSS)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.DRIVERLICENCECHECK)]);
      if (orgcaps.hasCap (orgnr, 9560))
        compo.add (rightbox[allrights.indexOf (RightGroup.DRIVERLICENCEMANUALCHECK)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.CALLPARKING)]);
      if (orgcaps.hasCap (orgnr, 4000))
        compo.add (rightbox[allrights.indexOf (RightGroup.BUZETOOL)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.MANAGEMEMBERTEMPLATES)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.MANAGEDAMAGETEMPLATES)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.ATTENDANCEMANAGEMENT)]);
      compo.add (rightbox[allrights.indexOf (RightGroup.MEMBERRELATEDDOCUMENTS)]);
      if (orgcaps.hasCap (orgnr, 7500))
      {
        compo.add (rightbox[allrights.indexOf (RightGroup.EDITFUELCARD)]);
        compo.add (rightbox[allrights.indexOf (RightGroup.EDITREALBOOKEE)]);
      }
      if (orgcaps.hasCap (orgnr, 9200))
      {
        compo.add (rightbox[allrights.indexOf (RightGroup.MANAGEOMNIBUSPROVIDERS)]);
        compo.add (rightbox[allrights.indexOf (RightGroup.MANAGEIMPORTEDBILLS)]);
      }
      if (orgcaps.hasCap (orgnr, 9550))
        compo.add (rightbox[allrights.indexOf (RightGroup.BOOKINGWIZARD)]);
      if (orgcaps.hasCap (orgnr, 9600) || orgcaps.hasCap (orgnr, 9650))
        compo.add (rightbox[allrights.indexOf (RightGroup.AUTOMATEDDOCUMENTCHECK)]);
      if (orgcaps.hasCap (orgnr, 10250))
        compo.add (rightbox[allrights.indexOf (RightGroup.HANDLESUPPORTREQUESTS)]);

      // Checkboxes and separators get fixed GBC constraints; labels and the selector panels use
      // this gbc.
      GridBagConstraints gbc = GBC.makeGBC (0, 1, 2, new Insets (3, 10, 3, 5), 10, 0, 0);
      JPanel inner = new JPanel (GBC.gbl);
      for (Component c : compo)
        inner.add (c, (c instanceof JCheckBox ? GBC.relemC : (c instanceof JSeparator ? GBC.separatorHC : gbc)));
      add ("Center", new JScrollPane (inner));

      add ("South", QSwingUtilities.createDefaultHorizontalBox (3, 3, retractbutt = TOM.makeJButton (
        rb, "button.retract"), storebutt = TOM.makeJButton (rb, "button.store")));

      // GLOBALADMIN and TEMPLATEADMIN get the subclass listener, which after updating the handler
      // re-reads every box from it, so any other groups the handler changes along with these
      // become visible.
      for (int i = 0; i < rightbox.length; i++)
        rightbox[i].addActionListener (allrights.get (i) != RightGroup.GLOBALADMIN && allrights.get (i) != RightGroup.TEMPLATEADMIN ? new RightBoxListener (allrights.get (i)) : new GlobalAdminRightBoxListener (allrights.get (i)));

      // Ignored until an admin's rights are loaded. JComboBox.setSelectedIndex also fires an
      // action event, so when loadBoxesFromHandler selects the handler's own template the numbers
      // match and nothing changes; only a real user change updates the handler.
      templateadmincmb.addActionListener (ae ->
      {
        if (righthandler != null)
        {
          int newts = templateadmins.GUI2NSIdx (templateadmincmb.getSelectedIndex ());
          if (newts != righthandler.getTemplateAdmin ())
          {
            righthandler.setTemplateAdmin (newts);
            checkStoreButt ();
            checkVisibilities ();
          }
        }
      });

      // Same guard and update as the template combo, for the master admin.
      masteradmincmb.addActionListener (ae ->
      {
        if (righthandler != null)
        {
          int newms = masteradmins.GUI2NSIdx (masteradmincmb.getSelectedIndex ());
          if (newms != righthandler.getMasterAdmin ())
          {
            righthandler.setMasterAdmin (newms);
            checkStoreButt ();
            checkVisibilities ();
          }
        }
      });

      // Throws away the working copy and rebuilds it from origrighthandler.
      retractbutt.addActionListener (ae -> loadRightsInBoxes ());

      // Combo values and before and after flags are read on the event thread before the background
      // task. There, 62210 sets a changed template or, when the TEMPLATEADMIN group was newly
      // granted, is sent with -1; 62240 does the same for the master; 62010 then stores the
      // rights. On failure the boxes revert to the original; on success the returned handler
      // becomes the new original.
      storebutt.addActionListener (ae ->
      {
        final int tempIdx = templateadmins.GUI2NSIdx (templateadmincmb.getSelectedIndex ());
        final boolean templateRightBefore = origrighthandler != null && origrighthandler.hasRightGroup (RightGroup.TEMPLATEADMIN);
        final boolean templateRightNow = righthandler != null && righthandler.hasRightGroup (RightGroup.TEMPLATEADMIN);
        final int mastIdx = masteradmins.GUI2NSIdx (masteradmincmb.getSelectedIndex ());
        final boolean masterRightBefore = origrighthandler != null && origrighthandler.hasRightGroup (RightGroup.MASTERADMIN);
        final boolean masterRightNow = righthandler != null && righthandler.hasRightGroup (RightGroup.MASTERADMIN);
        // if template admin has changed, first set the template admin
        AsyncEventDispatcher.invokeLater (() ->
        {
          if ((origrighthandler == null && tempIdx > -1) || tempIdx != origrighthandler.getTemplateAdmin ())
            sc.queryNE (62210, righthandler, tempIdx);
          else if (templateRightNow && !templateRightBefore)
            // come to think of this, maybe we can omit this as right groups are stored in a set?
            sc.queryNE (62210, righthandler, -1);
          if ((origrighthandler == null && mastIdx > -1) || mastIdx != origrighthandler.getMasterAdmin ())
            sc.queryNE (62240, righthandler, mastIdx);
          else if (masterRightNow && !masterRightBefore)
            // same thing here - is this really necessary?
            sc.queryNE (62240, righthandler, -1);
          // after the dust has settled, we still need to store the rights
          ServerReply sr = sc.queryNE (62010, righthandler);
          SwingUtilities.invokeLater (() ->
          {
            if (sr.getReplyType () != 20)
            {
              footer.setText (sr.toString ());
              loadRightsInBoxes ();
            }
            else
            {
              setRights ((RightHandler) sr.getResult ());
              // origrighthandler is already the returned handler here. If TEMPLATEADMIN or
              // MASTERADMIN membership changed compared with before, for example the box was just
              // granted, both admin lists are reloaded in sequence and the boxes are then
              // re-selected against the refreshed combos.
              if (origrighthandler != null && ((origrighthandler.hasRightGroup (RightGroup.TEMPLATEADMIN) ^ templateRightBefore) || (origrighthandler.hasRightGroup (RightGroup.MASTERADMIN) ^ masterRightBefore)))
                loadTemplateAdmins ( ()-> loadMasterAdmins (() ->
                {
                  loadBoxesFromHandler ();
                  checkVisibilities ();
                }));
            }
          });
        });
      });

      // Popup actions for the inherited-admins list: show the selected admin, which replaces the
      // table with that admin's row, or unbind it.
      listMenu = new JPopupMenu (RB.getString (rb, "listMenu.label"));
      listMenu.add (TOM.makeAction (rb, "showAdmin.action", new AbstractAction ()
      {
        @Override
        public void actionPerformed (ActionEvent ae)
        {
          displayAdminData (inheritedadmins.GUI2NSIdx (inheritedAdminsList.getSelectedIndex ()), true);
        }

      }));
      listMenu.add (TOM.makeAction (rb, "unbindAdmin.action", new AbstractAction ()
      {
        @Override
        public void actionPerformed (ActionEvent ae)
        {
          unbindInheritedAdmin (inheritedadmins.GUI2NSIdx (inheritedAdminsList.getSelectedIndex ()));
        }

      }));
      inheritedAdminsList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
      inheritedAdminsList.addMouseListener (new MouseAdapter ()
      {
        @Override
        public void mouseClicked (MouseEvent me)
        {
          checkPopup (me);
        }

        @Override
        public void mousePressed (MouseEvent me)
        {
          checkPopup (me);
        }

        @Override
        public void mouseReleased (MouseEvent me)
        {
          checkPopup (me);
        }

        // Invoked for click, press and release because MouseEvent.isPopupTrigger is true on
        // different events depending on the platform. The row under the pointer is selected first
        // so the actions act on it; the menu opens only while the list is enabled, which
        // enableSystemRights controls.
        private void checkPopup (MouseEvent me)
        {
          int idx = inheritedAdminsList.locationToIndex (me.getPoint ());
          if (idx < 0)
            return;
          if (!inheritedAdminsList.isSelectedIndex (idx))
            inheritedAdminsList.setSelectedIndex (idx);
          if (inheritedAdminsList.isEnabled () && me.isPopupTrigger ())
            listMenu.show (inheritedAdminsList, me.getX (), me.getY ());
        }

      });
    }

    /**
     * Global groups are read with organisation -1 and all others with orgnr. A template or master
     * number missing from its combo model selects row 0, the -1 entry, until the lists are
     * reloaded.
     */
    private void loadBoxesFromHandler ()
    {
      for (int i = 0; i < allrights.size (); i++)
        rightbox[i].setSelected (righthandler.hasRightGroup (RightHandler.isGlobalRightGroup (allrights.get (i)) ? -1 : orgnr, allrights.get (i)));
      int tci = templateadmins.NS2GUIIdx (righthandler.getTemplateAdmin ());
      if (tci < 0)
        tci = 0; // if the template admin needs to be reloaded, so can the comboBox again
      templateadmincmb.setSelectedIndex (tci);
      int mci = masteradmins.NS2GUIIdx (righthandler.getMasterAdmin ());
      if (mci < 0)
        mci = 0; // same here as template admin
      masteradmincmb.setSelectedIndex (mci);
    }

    /**
     * With no original handler the boxes keep their state but both buttons are disabled.
     */
    public void loadRightsInBoxes ()
    {
      if (origrighthandler != null)
      {
        righthandler = new RightHandler (origrighthandler);
        loadBoxesFromHandler ();
      }
      retractbutt.setEnabled (false);
      storebutt.setEnabled (false);
      checkVisibilities ();
    }

    public void setRights (RightHandler rh)
    {
      origrighthandler = rh;
      loadRightsInBoxes ();
    }

    /**
     * Only the first section's boxes, the combos and the inherited list are switched; every other
     * box keeps its enabled state.
     */
    public void enableSystemRights (boolean enableThem)
    {
      rightbox[allrights.indexOf (RightGroup.LOGIN)].setEnabled (enableThem);
      rightbox[allrights.indexOf (RightGroup.GLOBALADMIN)].setEnabled (enableThem);
      templateadmincmb.setEnabled (enableThem);
      masteradmincmb.setEnabled (enableThem);
      rightbox[allrights.indexOf (RightGroup.TEMPLATEADMIN)].setEnabled (enableThem);
      inheritedAdminsList.setEnabled (enableThem);
      rightbox[allrights.indexOf (RightGroup.MASTERADMIN)].setEnabled (enableThem);
      rightbox[allrights.indexOf (RightGroup.FOREIGNADMIN)].setEnabled (enableThem);
      rightbox[allrights.indexOf (RightGroup.BANKCODEUPLOAD)].setEnabled (enableThem);
      rightbox[allrights.indexOf (RightGroup.PWDCHANGEDENIED)].setEnabled (enableThem);
    }


    /**
     * Each entry needs NR as Integer and ADMIN; a null list simply leaves the model empty.
     */
    private void setInheritedAdmins (List<Map<String, Object>> inherited)
    {
      inheritedadmins.clear ();
      if (inherited == null)
        return;// explicitly allowed to be null (cp. template admin not set)
      for (Map<String, Object> oad : inherited)
        inheritedadmins.add (new NumberedString ((Integer) oad.get ("NR"), oad.get ("ADMIN").toString ()));
    }

    /**
     * Boxes are compared with origrighthandler rather than the working copy, so a box ticked and
     * then unticked again disables both buttons; boxes hidden by checkVisibilities are compared as
     * well. If no box differs, the template and master numbers decide.
     */
    private void checkStoreButt ()
    {
      if (righthandler != null)
      {
        for (int i = 0; i < allrights.size (); i++)
        {
          if (rightbox[i].isSelected () ^ origrighthandler.hasRightGroup (RightHandler.isGlobalRightGroup (allrights.get (i)) ? -1 : orgnr, allrights.get (i)))
          {
            retractbutt.setEnabled (true);
            storebutt.setEnabled (true);
            return;
          }
        }
        if (righthandler.getTemplateAdmin () != origrighthandler.getTemplateAdmin ()
            || righthandler.getMasterAdmin () != origrighthandler.getMasterAdmin ())
        {
          retractbutt.setEnabled (true);
          storebutt.setEnabled (true);
          return;
        }
      }
      retractbutt.setEnabled (false);
      storebutt.setEnabled (false);
    }

    /**
     * A box is shown only when adminrights.mayChange allows it and, once a template is set, only
     * LOGIN and PWDCHANGEDENIED remain; TEMPLATEADMIN hides while a template is set and
     * MASTERADMIN while a master is set. Example: template 17 set means at most those two boxes
     * show. The template selector shows unless the admin is itself a template admin, and only if a
     * template is set or may be changed; the master selector follows the same rule.
     */
    private void checkVisibilities ()
    {
      final boolean tmplVis = righthandler.getTemplateAdmin () > -1;
      final boolean masVis = righthandler.getMasterAdmin () > -1;
      for (int i2 = 0; i2 < rightbox.length; i2++)
        rightbox[i2].setVisible (((adminrights.mayChange (righthandler, orgnr, allrights.get (i2)))
                                  && (!tmplVis || allrights.get (i2) == RightGroup.LOGIN || allrights.get (i2) == RightGroup.PWDCHANGEDENIED) // for template admins, only display rights to overwrite
                                  && (allrights.get (i2) != RightGroup.TEMPLATEADMIN || !tmplVis)
                                  && (allrights.get (i2) != RightGroup.MASTERADMIN || !masVis)));
      templateadminbox.setVisible ((tmplVis || adminrights.mayChangeTemplateAdmin (righthandler)) && !righthandler.hasRightGroup (RightGroup.TEMPLATEADMIN)); // no template admin of another template admin possible
      masteradminbox.setVisible ((masVis || adminrights.mayChangeMasterAdmin (righthandler)) && !righthandler.hasRightGroup (RightGroup.MASTERADMIN)); // no master admin of another master admin possible
      inheritedAdminsBox.setVisible (righthandler.hasRightGroup (RightGroup.TEMPLATEADMIN));
      // make separators visible only if there is something to separate - so remove redundant separators.
      boolean notsep = false;
      boolean first = false;
      for (int i = compo.size () - 1; i >= 0; i--)
      {
        Component c = compo.get (i);
        if (c instanceof JCheckBox || c instanceof JPanel)
        {
          if (!first)
          {
            first = true;
            notsep = false;
          }
          notsep = notsep || c.isVisible ();
        }
        else
        {
          if (first)
            first = false;
          c.setVisible (notsep);
        }
      }
    }

    /**
     * Writes the box's state into the working copy under organisation -1 for global groups and
     * orgnr otherwise, then refreshes the buttons and visibility.
     */
    private class RightBoxListener implements ActionListener
    {
      protected RightGroup myright;
      protected boolean globalright;

      public RightBoxListener (RightGroup myright)
      {
        this.myright = myright;
        globalright = RightHandler.isGlobalRightGroup (this.myright);
      }

      @Override
      public void actionPerformed (ActionEvent ae)
      {
        righthandler.setRightGroup (globalright ? -1 : orgnr, myright, ((JCheckBox) ae.getSource ()).isSelected ());
        checkStoreButt ();
        checkVisibilities ();
      }
    }

    private class GlobalAdminRightBoxListener extends RightBoxListener
    {
      public GlobalAdminRightBoxListener (RightGroup myright)
      {
        super (myright);
      }

      @Override
      public void actionPerformed (ActionEvent ae)
      {
        super.actionPerformed (ae);
        loadBoxesFromHandler ();
        checkVisibilities ();
      }
    }
  }

  /**
   * Login, password and home organisation tab for the admin numbered adminnr; each store button
   * sends its own query and updates only its own row.
   */
  private class AuthEditPanel extends JPanel
  {
    private final JTextField loginfield, pw1field, pw2field;
    private final JButton loginchange, loginsuggest, logindel, pwchange, pwdel;
    private final JComboBox<String> homeorgcmb;
    private final NumberedStringComboBoxModel homeorgmodel;
    private final JButton homeorgchange;
    private final JPanel homeorgemptypanel;
    private String origlogin;
    private boolean pwset;

    public AuthEditPanel ()
    {
      loginfield = new JTextField (30);
      // A minimum of half the preferred width lets the GridBag layout shrink the fields instead of
      // collapsing them.
      loginfield.setMinimumSize (new Dimension (loginfield.getPreferredSize ().width / 2, loginfield.getPreferredSize ().height));
      pw1field = new JPasswordField (20);
      pw1field.setMinimumSize (new Dimension (pw1field.getPreferredSize ().width / 2, pw1field.getPreferredSize ().height));
      pw2field = new JPasswordField (20);
      pw2field.setMinimumSize (new Dimension (pw2field.getPreferredSize ().width / 2, pw2field.getPreferredSize ().height));

      JPanel center = new JPanel (GBC.gbl);
      QSwingUtilities.addLabelAndElementToPanel (center, rb, "label.login", loginfield, GBC.elemC, GBC.horizelemC);
      center.add (loginchange = TOM.makeJButton (rb, "button.store"), GBC.elemC);
      center.add (loginsuggest = TOM.makeJButton (rb, "button.suggest"), GBC.elemC);
      center.add (logindel = TOM.makeJButton (rb, "button.delete"), GBC.relemC);
      QSwingUtilities.addLabelAndElementToPanel (center, rb, "label.pw1", pw1field, GBC.elemC, GBC.horizelemC);
      center.add (new JPanel (), GBC.elemC);
      center.add (new JPanel (), GBC.relemC);
      QSwingUtilities.addLabelAndElementToPanel (center, rb, "label.pw2", pw2field, GBC.elemC, GBC.horizelemC);
      center.add (pwchange = TOM.makeJButton (rb, "button.store"), GBC.elemC);
      center.add (pwdel = TOM.makeJButton (rb, "button.delete"), GBC.relemC);
      QSwingUtilities.addLabelAndElementToPanel (center, rb, "label.homeorg", homeorgcmb = new JComboBox (homeorgmodel = new NumberedStringComboBoxModel ()), GBC.elemC, GBC.horizelemC);
      center.add (homeorgchange = TOM.makeJButton (rb, "button.store"), GBC.elemC);
      center.add (homeorgemptypanel = new JPanel (), GBC.relemC);

      setLayout (new BorderLayout ());
      add ("Center", center);

      // Store is enabled only while the text differs from origlogin; any edit also swaps the
      // suggest button back to store.
      loginfield.getDocument ().addDocumentListener (new DocumentListener ()
      {
        @Override
        public void insertUpdate (DocumentEvent de)
        {
          doUpdate ();
        }

        @Override
        public void removeUpdate (DocumentEvent de)
        {
          doUpdate ();
        }

        @Override
        public void changedUpdate (DocumentEvent de)
        {
        }

        private void doUpdate ()
        {
          loginchange.setEnabled (!loginfield.getText ().equals (origlogin));
          loginsuggest.setVisible (false);
          loginchange.setVisible (true);
        }

      });

      // Shared by both password fields. Differing or empty input disables store silently. With no
      // login text the password needs at least six characters, so matching "abc" shows the
      // six-character error; with a login it must pass AdminPwdUtility.isValidAdminPwd. Only when
      // these pass is store enabled.
      DocumentListener pwdl = new DocumentListener ()
      {
        @Override
        public void insertUpdate (DocumentEvent de)
        {
          doUpdate ();
        }

        @Override
        public void removeUpdate (DocumentEvent de)
        {
          doUpdate ();
        }

        @Override
        public void changedUpdate (DocumentEvent de)
        {
        }

        private void doUpdate ()
        {
          String pwd = pw1field.getText ();
          if (!pwd.equals (pw2field.getText ()) || "".equals (pwd))
          {
            footer.clearText ();
            pwchange.setEnabled (false);
            return;
          }
          else
          {
            boolean haslogin = loginfield.getText () != null && loginfield.getText ().trim ().length () > 0;
            if (!haslogin && pwd.length () < 6)
            {
              displayErrorMessage (RB.getString (rb, "title.pwderror"), RB.getString (rb, "error.sixcharmin"));
              pwchange.setEnabled (false);
              return;
            }
            if (!haslogin || AdminPwdUtility.isValidAdminPwd (pwd))
              footer.clearText ();
            else
            {
              displayErrorMessage (RB.getString (rb, "title.pwderror"), RB.getString (rb, "error.invalidadminpassword"));
              pwchange.setEnabled (false);
              return;
            }
          }
          pwchange.setEnabled (true);
        }
      };

      pw1field.getDocument ().addDocumentListener (pwdl);
      pw2field.getDocument ().addDocumentListener (pwdl);

      // Sends 62180 with adminnr and the typed login; on success the returned login, which is what
      // was stored, becomes origlogin. setText fires the document listener, so the store button is
      // disabled after it. A type 40 reply starting with "deny.loginnotunique" swaps store for
      // suggest.
      loginchange.addActionListener (ae ->
      {
        String newlogin = loginfield.getText ();
        AsyncEventDispatcher.invokeLater (() ->
        {
          ServerReply sr = sc.queryNE (62180, adminnr, newlogin);
          SwingUtilities.invokeLater (() ->
          {
            if (sr.getReplyType () == 20)
            {
              footer.clearText ();
              origlogin = (String) sr.getResult ();
              loginfield.setText (origlogin);
              loginchange.setEnabled (false);
              logindel.setEnabled (true);
            }
            else
            {
              footer.setText (ServerMessages.generateMessage (sr.getResult ()));
              if (sr.getReplyType () == 40 && ((String) sr.getResult ()).startsWith ("deny.loginnotunique"))
              {
                loginchange.setVisible (false);
                loginsuggest.setVisible (true);
              }
            }
          });
        });
      });

      // Sends 62220 with the typed login; a successful result replaces the field text, which
      // through the document listener enables store when it differs. Either way suggest is hidden
      // and re-enabled and store shown again.
      loginsuggest.addActionListener (ae ->
      {
        String newlogin = loginfield.getText ();
        loginsuggest.setEnabled (false);
        AsyncEventDispatcher.invokeLater (() ->
        {
          ServerReply sr = sc.queryNE (62220, newlogin);
          SwingUtilities.invokeLater (() ->
          {
            if (sr.getReplyType () == 20)
            {
              loginfield.setText ((String) sr.getResult ());
            }
            else
              footer.setText (ServerMessages.generateMessage (sr.getResult ()));

            loginsuggest.setVisible (false);
            loginsuggest.setEnabled (true);
            loginchange.setVisible (true);
          });
        });
      });

      // 62180 with a null login removes the login; the field is cleared before both buttons are
      // disabled, as setText would otherwise re-enable store.
      logindel.addActionListener (ae -> AsyncEventDispatcher.invokeLater (() ->
      {
        ServerReply sr = sc.queryNE (62180, adminnr, null);
        SwingUtilities.invokeLater (() ->
        {
          if (sr.getReplyType () == 20)
          {
            footer.setText (RB.getString (rb, "info.nologinwithoutlogin"));
            origlogin = null;
            loginfield.setText ("");
            loginchange.setEnabled (false);
            logindel.setEnabled (false);
          }
          else
            footer.setText (ServerMessages.generateMessage (sr.getResult ()));
        });
      }));

      // Sends 15150 with adminnr and the password; clearing the fields on success also triggers
      // the document listener, and pwset and the delete button record that a password exists.
      pwchange.addActionListener (ae ->
      {
        String pwd = pw1field.getText ();
        AsyncEventDispatcher.invokeLater (() ->
        {
          ServerReply sr = sc.queryNE (15150, adminnr, pwd);
          SwingUtilities.invokeLater (() ->
          {
            if (sr.getReplyType () == 20)
            {
              pw1field.setText ("");
              pw2field.setText ("");
              footer.clearText ();
              pwset = true;
              pwchange.setEnabled (false);
              pwdel.setEnabled (true);
              displaySuccessMessage (RB.getString (rb, "title.pwdsuccessfullyset"), RB.getString (rb, "msg.pwdsuccessfullyset"));
            }
            else
              displayErrorMessage (RB.getString (rb, "title.pwdchangefailed"), ServerMessages.generateMessage (sr.getResult ()));
          });
        });
      });

      // 15150 with only adminnr removes the password and resets pwset.
      pwdel.addActionListener (ae -> AsyncEventDispatcher.invokeLater (() ->
      {
        ServerReply sr = sc.queryNE (15150, adminnr);
        SwingUtilities.invokeLater (() ->
        {
          if (sr.getReplyType () == 20)
          {
            pw1field.setText ("");
            pw2field.setText ("");
            pwset = false;
            pwchange.setEnabled (false);
            pwdel.setEnabled (false);
            displaySuccessMessage (RB.getString (rb, "title.pwdsuccessfullyset"), RB.getString (rb, "info.nologinwithoutpassword"));
          }
          else
            displayErrorMessage (RB.getString (rb, "title.pwdchangefailed"), ServerMessages.generateMessage (sr.getResult ()));
        });
      }));

      // No selection or an unchanged organisation sends nothing. A RightHandler for adminnr
      // carrying only the new home organisation goes with 62190, and the organisation in the
      // returned handler becomes the shared adminhomeorg.
      homeorgchange.addActionListener (ae ->
      {
        int newhoi = homeorgcmb.getSelectedIndex ();
        if (newhoi < 0 || homeorgmodel.GUI2NSIdx (newhoi) == adminhomeorg)
          return;
        RightHandler new_ho_rh = new RightHandler (adminnr);
        new_ho_rh.setHomeOrg (homeorgmodel.GUI2NSIdx (newhoi));
        AsyncEventDispatcher.invokeLater (() ->
        {
          ServerReply sr = sc.queryNE (62190, new_ho_rh);
          SwingUtilities.invokeLater (() ->
          {
            if (sr.getReplyType () == 20)
            {
              adminhomeorg = ((RightHandler) sr.getResult ()).getHomeOrg ();
              homeorgcmb.setSelectedIndex (homeorgmodel.NS2GUIIdx (adminhomeorg));
              homeorgchange.setEnabled (false);
            }
            else
              footer.setText (ServerMessages.generateMessage (sr.getResult ()));
          });
        });
      });

      // Store is enabled only for a selection whose number differs from adminhomeorg.
      homeorgcmb.addActionListener (ae ->
      {
        int newhoi = homeorgcmb.getSelectedIndex ();
        homeorgchange.setEnabled (newhoi >= 0 && (homeorgmodel.GUI2NSIdx (newhoi) != adminhomeorg));
      });
    }

    /**
     * The home organisation row appears only for global admins, and only then is its model filled
     * from adminorgs.
     */
    public void initScreen ()
    {
      boolean isganyadm = adminrights.isGlobalAdmin ();
      homeorgcmb.setVisible (isganyadm);
      homeorgchange.setVisible (isganyadm);
      homeorgemptypanel.setVisible (isganyadm);

      if (isganyadm)
        homeorgmodel.setContent (adminorgs);

      loginsuggest.setVisible (false);
      loginchange.setVisible (true);
    }

    /**
     * Reads LOGIN and PWSET from the auth map. The home organisation selection uses adminhomeorg,
     * which presentServerAdminData sets from RIGHTS before it calls this; selecting fires the
     * combo listener, so the store button is disabled afterwards.
     */
    public void setData (Map<String, Object> authdata)
    {
      if (authdata.containsKey ("LOGIN"))
      {
        origlogin = (String) authdata.get ("LOGIN");
        loginfield.setText (origlogin);
        loginchange.setEnabled (false);
        logindel.setEnabled (true);
      }
      else
      {
        origlogin = null;
        loginfield.setText ("");
        loginchange.setEnabled (false);
        logindel.setEnabled (false);
      }

      if (authdata.containsKey ("PWSET"))
        pwset = (Boolean) authdata.get ("PWSET");
      else
        pwset = false;

      pwchange.setEnabled (false);
      pwdel.setEnabled (pwset);

      if (homeorgcmb.isVisible ())
      {
        homeorgcmb.setSelectedIndex (homeorgmodel.NS2GUIIdx (adminhomeorg));
        homeorgchange.setEnabled (false);
      }
    }

  }

  /**
   * Task queue tab: one row per queue with a name and six radio buttons from no access through the
   * five states, store and retract buttons, and a distribution channel selector with its own store
   * button.
   */
  private class TaskQueuePanel extends JPanel
  {
    /**
     * Maps a queue number to its row index, the reverse of queueindex.
     */
    private final Map<Integer, Integer> references;
    /**
     * Row index to queue number, used when storeData writes pairs.
     */
    private int[] queueindex;
    private JRadioButton[][] queuestate;
    /**
     * For each row, the button that was selected at the last setData or successful store;
     * doRetract reselects these and checkButtons compares against them.
     */
    private JRadioButton[] retractstate;
    private final JButton storebutt, retractbutt;
    private final JPanel statestage;
    /**
     * One listener shared by all radio buttons; it is removed from the old buttons whenever the
     * rows are rebuilt.
     */
    private final ActionListener rbal;
    private final JPanel distributionChannelEmptyPanel;
    private final JButton distributionChannelChange;
    private final NumberedStringComboBoxModel distributionChannelModel;
    private final JComboBox<String> distributionChannelCmb;

    public TaskQueuePanel ()
    {
      JPanel buttpanel = new JPanel ();
      buttpanel.setLayout (new FlowLayout (FlowLayout.CENTER, 5, 5));
      buttpanel.add (retractbutt = TOM.makeJButton (rb, "button.retract"));
      buttpanel.add (storebutt = TOM.makeJButton (rb, "button.store"));
      
      JPanel distributionChannelPanel = new JPanel ();
      QSwingUtilities.addLabelAndElementToPanel (distributionChannelPanel, rb, "label.distributionchannel", distributionChannelCmb = new JComboBox (distributionChannelModel = new NumberedStringComboBoxModel ()), GBC.elemC, GBC.horizelemC);
      distributionChannelPanel.add (distributionChannelChange = TOM.makeJButton (rb, "button.store"), GBC.elemC);
      distributionChannelPanel.add (distributionChannelEmptyPanel = new JPanel (), GBC.relemC);
      
      JPanel mypanel = new JPanel ();
      mypanel.setLayout (new BorderLayout ());
      mypanel.add ("Center", new JScrollPane (statestage = new JPanel (GBC.gbl)));
      mypanel.add ("South", buttpanel);

      setLayout (new BorderLayout ());
      add ("Center", mypanel);
      add ("South", distributionChannelPanel);
      
      retractbutt.addActionListener (ae -> doRetract ());
      storebutt.addActionListener (ae -> storeData ());
      rbal = ae -> checkButtons ();
      references = new HashMap<> ();
      
      // Skips when nothing is selected or the choice equals the stored channel; with no stored
      // channel any choice is sent. On success 62250 with adminnr and the channel number makes the
      // choice the stored adminDistributionChannel.
      distributionChannelChange.addActionListener (ae ->
      {        
        int newdh = distributionChannelCmb.getSelectedIndex ();
        int dhToSave = distributionChannelModel.GUI2NSIdx (newdh);
        if (newdh < 0 || adminDistributionChannel != null && dhToSave == adminDistributionChannel)
          return;
        
        AsyncEventDispatcher.invokeLater (() ->
        {
          ServerReply sr = sc.queryNE (62250, adminnr, dhToSave);
          SwingUtilities.invokeLater (() ->
          {
            if (sr.getReplyType () == 20)
            {
              adminDistributionChannel = dhToSave;
              distributionChannelCmb.setSelectedIndex (distributionChannelModel.NS2GUIIdx (adminDistributionChannel));              
              distributionChannelChange.setEnabled (false);
            }
            else
              footer.setText (ServerMessages.generateMessage (sr.getResult ()));
          });
        });
      });

      // Store is enabled only for a selection that differs from the stored channel or when none is
      // stored.
      distributionChannelCmb.addActionListener (ae ->
      {
        int newdh = distributionChannelCmb.getSelectedIndex ();
        distributionChannelChange.setEnabled (newdh >= 0 && (adminDistributionChannel == null || distributionChannelModel.GUI2NSIdx (newdh) != adminDistributionChannel));
      });
    }

    public void initScreen ()
    {
    }
    
    /**
     * Called only after a successful channel load, so the list is the reply's result.
     */
    protected void setDistributionChannels ()
    {
      distributionChannelModel.setContent (distributionChannelsOfOrga);
      distributionChannelEmptyPanel.setVisible (true);
    }
    
    /**
     * Rebuilds all rows from scratch. Example: queues (7,"A") and (9,"B") give queueindex {7, 9}
     * and references 7 to 0 and 9 to 1; each row's six buttons share one ButtonGroup, so exactly
     * one can be selected.
     */
    public void setTaskQueues (List<NumberedString> queues)
    {
      references.clear ();
      statestage.removeAll ();
      if (queuestate != null)
        for (JRadioButton[] bg : queuestate)
          for (JRadioButton rb1 : bg)
            rb1.removeActionListener (rbal);
      queueindex = new int[queues.size ()];
      queuestate = new JRadioButton[queues.size ()][];
      ButtonGroup[] bg = new ButtonGroup[queues.size ()];
      for (int i = 0; i < queues.size (); i++)
      {
        NumberedString ns = queues.get (i);
        queueindex[i] = ns.nr;
        references.put (ns.nr, i);
        bg[i] = new ButtonGroup ();
        // Button labels for states 10 to 50 come from TaskQueueToAdminSymbols in the same order as
        // WATCHIDX to ALERTIDX; the last button of each row uses relemC to end the GridBag row.
        queuestate[i] = new JRadioButton[]
        {
          new JRadioButton (RB.getString (rb, "queuestate.none")),
          new JRadioButton (TaskQueueToAdminSymbols.instance.numericToI18N (10)),
          new JRadioButton (TaskQueueToAdminSymbols.instance.numericToI18N (20)),
          new JRadioButton (TaskQueueToAdminSymbols.instance.numericToI18N (30)),
          new JRadioButton (TaskQueueToAdminSymbols.instance.numericToI18N (40)),
          new JRadioButton (TaskQueueToAdminSymbols.instance.numericToI18N (50))
        };
        statestage.add (new JLabel (ns.name), GBC.elemC);
        for (int j = 0; j < queuestate[i].length; j++)
        {
          bg[i].add (queuestate[i][j]);
          statestage.add (queuestate[i][j], j == queuestate[i].length - 1 ? GBC.relemC : GBC.elemC);
          queuestate[i][j].addActionListener (rbal);
        }
      }
      statestage.revalidate ();
    }

    /**
     * qsdata holds pairs of queue number and state. Every row is first reset to no access; then,
     * for example, the pair 9, 30 selects SEARCHIDX in row 1. A state outside 10 to 50 leaves the
     * row at no access. After that the current selection becomes the retract baseline and the
     * channel combo shows the stored channel, or no selection when it is null.
     */
    public void setData (QuickIntArray qsdata)
    {
      if (queuestate == null)
      {
        checkButtons ();
        return; // no access to the taskqueues at all
      }
      for (JRadioButton[] bg : queuestate)
        bg[NONEIDX].setSelected (true);
      for (int i = 0; i < qsdata.length (); i += 2)
        try
        {
          // An unknown queue number makes references.get return null, and unboxing it throws the
          // NullPointerException caught below.
          int taskq = references.get (qsdata.get (i));
          switch (qsdata.get (i + 1))
          {
            case 10 -> queuestate[taskq][WATCHIDX].setSelected (true);
            case 20 -> queuestate[taskq][EDITIDX].setSelected (true);
            case 30 -> queuestate[taskq][SEARCHIDX].setSelected (true);
            case 40 -> queuestate[taskq][INFOIDX].setSelected (true);
            case 50 -> queuestate[taskq][ALERTIDX].setSelected (true);
          }
        }
        catch (NullPointerException npe)
        {
        } // this should never happen, but if it will, just ignore that task queue
      initRetract ();
      checkButtons ();
      if (adminDistributionChannel != null)
        distributionChannelCmb.setSelectedIndex (distributionChannelModel.NS2GUIIdx (adminDistributionChannel));
      else
        distributionChannelCmb.setSelectedIndex (-1);
    }

    /**
     * The baseline defaults to the no-access button and is otherwise the first selected state
     * button; the array is reallocated only when the number of rows changes.
     */
    private void initRetract ()
    {
      if (retractstate == null || retractstate.length != queuestate.length)
      {
        retractstate = new JRadioButton[queuestate.length];
      }
      for (int i = 0; i < retractstate.length; i++)
      {
        retractstate[i] = queuestate[i][NONEIDX];
        for (int j = 1; j < queuestate[i].length; j++)
          if (queuestate[i][j].isSelected ())
          {
            retractstate[i] = queuestate[i][j];
            break;
          }
      }
    }

    /**
     * Selecting a baseline button deselects the rest of its row through the ButtonGroup.
     */
    private void doRetract ()
    {
      if (retractstate != null)
        for (JRadioButton rs : retractstate)
          rs.setSelected (true);
    }

    /**
     * Both buttons are enabled as soon as any row's baseline button is no longer selected.
     */
    private void checkButtons ()
    {
      if (retractstate != null)
        for (JRadioButton ts : retractstate)
          if (!ts.isSelected ())
          {
            retractbutt.setEnabled (true);
            storebutt.setEnabled (true);
            return;
          }
      retractbutt.setEnabled (false);
      storebutt.setEnabled (false);
    }

    /**
     * Only rows with a state are written, as queue number then state, so a row at no access is
     * omitted: row 0 at none and queue 9 at EDITIDX give just 9, 20. The pairs go with 82040 and
     * adminnr; on success the current selection becomes the new baseline, and on failure the reply
     * text is shown and the baseline stays.
     */
    private void storeData ()
    {
      QuickIntArray qia = new QuickIntArray (false, false);
      for (int i = 0; i < queuestate.length; i++)
      {
        if (queuestate[i][WATCHIDX].isSelected ())
        {
          qia.insert (queueindex[i]);
          qia.insert (10);
        }
        else if (queuestate[i][EDITIDX].isSelected ())
        {
          qia.insert (queueindex[i]);
          qia.insert (20);
        }
        else if (queuestate[i][SEARCHIDX].isSelected ())
        {
          qia.insert (queueindex[i]);
          qia.insert (30);
        }
        else if (queuestate[i][INFOIDX].isSelected ())
        {
          qia.insert (queueindex[i]);
          qia.insert (40);
        }
        else if (queuestate[i][ALERTIDX].isSelected ())
        {
          qia.insert (queueindex[i]);
          qia.insert (50);
        }
      }
      AsyncEventDispatcher.invokeLater (() ->
      {
        ServerReply sr = sc.queryNE (82040, adminnr, qia);
        if (sr.getReplyType () != 20)
        {
          SwingUtilities.invokeLater (() -> footer.setText (ServerMessages.generateMessage (sr.getResult ())));
          return;
        }
        SwingUtilities.invokeLater (() ->
        {
          initRetract ();
          checkButtons ();
        });
      });
    }
  }
}
