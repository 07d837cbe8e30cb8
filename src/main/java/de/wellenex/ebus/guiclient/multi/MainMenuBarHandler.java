/*
 * Builds the application's main menu bar from a tree of menu elements and rebuilds it whenever the
 * shared model map or the set of desktop frames changes. An anonymous EBuSOperationUniverse
 * answers the elements' visibility and enablement questions from the model map and from three
 * cached admin fields, which propertyChange refreshes whenever ADMINDATA changes. On that change
 * the handler also picks the current provider, can click a preset menu item and replay a scripted
 * dialog automation, and can open a preset dialog. ProviderMenuMenuElement wraps the base data,
 * customer, billing, task and config menus and adds an organization selector beside them.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.swing.DynamicMenuBar;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.QSwingAutomator;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.ebus.actions.AllRightsExpr;
import de.cyteria.ebus.actions.CapsExpr;
import de.cyteria.ebus.actions.IsWebswingExpr;
import de.cyteria.ebus.actions.LoggedInExpr;
import de.cyteria.ebus.actions.ProvDep;
import de.cyteria.ebus.util.EBuSOperationUniverse;
import de.cyteria.ebus.util.EMCAction;
import de.cyteria.ebus.version.EBuSVersion;
import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.functional.VisibleAndEnabled;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TableTypeHolder_E;
import de.wellenex.ebus.util.TaskQueueHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.webswing.toolkit.api.WebswingUtil;

public class MainMenuBarHandler
        extends DynamicMenuBar<EBuSOperationUniverse>
        implements PropertyChangeListener {

  /**
   * Sentinel that marks orgnrcache as not yet computed. It is kept apart from -1, which _getOrgNr
   * returns when no provider is selected.
   */
  private static final int EMPTYCACHE = -2;

  private final ManagementCenter mc;
  /**
   * Shared model map taken from mc. Every model key read or written in this class (ADMINDATA,
   * PRESETS, CURRENTPROVIDER, DESKTOP, FOOTER, ...) goes through it.
   */
  private final Map<String, Object> themodel;
  private final MainMenuBarActions actions;
  /**
   * The next three fields are filled from ADMINDATA in propertyChange and set back to null when
   * ADMINDATA becomes null. Until then the universe reports null for them.
   */
  private OrgCapabilities orgcaps;
  private RightHandler adminrights;
  private TaskQueueHandler taskqueues;
  /**
   * Single universe instance that is passed to every build and checkEnabled call from this class.
   */
  private final EBuSOperationUniverse universe;

  /**
   * The handler registers as a model listener before reading the model, so it also receives
   * ADMINDATA or CURRENTPROVIDER changes that fire while the rest of the constructor runs.
   */
  public MainMenuBarHandler(final ManagementCenter mc) {
    this.mc = mc;
    this.mc.addModelPropertyChangeListener(this);
    this.themodel = this.mc.getModel();
    // The universe holds no state of its own. Each query reads themodel or the outer cached fields
    // at call time, so it sees later changes without being recreated.
    universe = new EBuSOperationUniverse() {
      @Override
      public TaskQueueHandler taskQueues() {
        return taskqueues;
      }

      @Override
      public boolean sessionZeroAvailable() {
        return themodel.containsKey("SESSION0");
      }

      @Override
      public boolean serverConnectorAvailable() {
        return themodel.containsKey("SSC");
      }

      @Override
      public OrgCapabilities orgCaps() {
        return orgcaps;
      }

      @Override
      public boolean loginFrameShown() {
        return themodel.containsKey( "LOGINFRAMESHOWN" ) && (Boolean) themodel.get( "LOGINFRAMESHOWN" );
      }

      @Override
      public boolean isWebswing() {
        return WebswingUtil.isWebswing();
      }

      @Override
      public int getOrgNr() {
        // Goes through the per-build cache rather than reading the model, because menu elements
        // may ask for the org number many times during one rebuild.
        return _getOrgNr();
      }

      @Override
      public RightHandler adminRights() {
        return adminrights;
      }

      @Override
      public boolean isLoggedIn() {
        // Logged in needs both SESSION0 and ADMINDATA, and SINGLESESSION must be absent or false.
        // For example, SESSION0 and ADMINDATA present with SINGLESESSION=true gives false.
        return themodel.containsKey("SESSION0") && themodel.containsKey("ADMINDATA") && (!themodel.containsKey("SINGLESESSION") || !(boolean) themodel.get("SINGLESESSION"));
      }

      @Override
      public boolean hasAnyAccessSystems() {
        // True as soon as one access-system entry lacks a NOCONNTIME key. A missing list, or a
        // list whose entries all carry NOCONNTIME, gives false.
        final List accsyslist = (List) themodel.get("ACCESSSYS");

        if (accsyslist != null) {
          for (final Object a : accsyslist) {
            if (!((Map) a).containsKey("NOCONNTIME")) {
              return true;
            }
          }

        }

        return false;
      }

    };
    this.actions = this.mc.mainMenuBarActions;
    ((JDesktopPane) themodel.get("DESKTOP")).addContainerListener(new ContainerListener() {

      // Frames get a title listener, so a later title change reaches propertyChange and rebuilds
      // the menus that list frames.
      @Override
      public void componentAdded(final ContainerEvent event) {
        if (event.getChild() instanceof JInternalFrame) {
          ((JInternalFrame) event.getChild()).addPropertyChangeListener("title", MainMenuBarHandler.this);
        }
        build(universe);
      }

      @Override
      public void componentRemoved(final ContainerEvent event) {
        // Removes the title listener added in componentAdded, so a closed frame no longer triggers
        // rebuilds.
        if (event.getChild() instanceof JInternalFrame) {
          ((JInternalFrame) event.getChild()).removePropertyChangeListener("title", MainMenuBarHandler.this);
        }
        build(universe);
      }

    });
    // The bar is hidden when the client runs embedded in Webswing.
    setVisible(!WebswingHelper.isWebswingEmbedded());

  }

  /**
   * Pairs the EMCAction's visibleAndEnabled rule with the Action that actions supplies for it.
   */
  private MenuElement<EBuSOperationUniverse> ame(final EMCAction emcact) {
    return new ActionMenuElement<>(emcact.visibleAndEnabled, actions.getAction(emcact));
  }

  /**
   * Declares the menu tree handed to the superclass. ProviderMenuMenuElement wraps the five menus
   * from basedata through config, so those menus and the organization selector appear or disappear
   * together. The final entry carries the version label with an IsWebswingExpr condition.
   */
  @Override
  protected MenuElement<EBuSOperationUniverse>[] getMenuDefinition() {

    return new MenuElement[]{
      new SimpleMenuMenuElement<>(rb, "menu.ebus",
              ame(EMCAction.DISCONNECT),
              ame(EMCAction.NEWINSTANCE),
              ame(EMCAction.CONNECT),
              ame(EMCAction.MEMBERCONNECT),
              new SeparatorMenuElement(),
              ame(EMCAction.WEBCLIENT),
              ame(EMCAction.SETLOCALE),
              ame(EMCAction.SETTINGS),
              new SeparatorMenuElement(),
              ame(EMCAction.EXITPROGRAM)),
      new SimpleMenuMenuElement<>(rb, "menu.infosettings",
              ame(EMCAction.STATISTICS),
              ame(EMCAction.SERVERINFO),
              ame(EMCAction.ACCSYS),
              ame(EMCAction.BANKCODETEST),
              new SeparatorMenuElement(),
              ame(EMCAction.OWNPW),
              ame(EMCAction.PROVIDER),
              ame(EMCAction.COMMANDLINE),
              ame(EMCAction.GLOBALMESSAGES),
              ame(EMCAction.GACSICOCOSCUCMEDIT),
              ame(EMCAction.CRONSCHEDULE),
              ame(EMCAction.CUCMINFO),
              ame(EMCAction.ORGTOCUCM),
              ame(EMCAction.PHONEBILLEVAL),
              ame(EMCAction.PHONEBILLEVAL2),
              ame(EMCAction.UPLOADBANKCODES)),
      new SimpleMenuMenuElement<>(rb, "menu.book",
              ame(EMCAction.BOOK),
              ame(EMCAction.VIEWBOOK),
              ame(EMCAction.BOOKLIST)),
      new ProviderMenuMenuElement(
      new SimpleMenuMenuElement<>(rb, "menu.basedata",
              ame(EMCAction.BKGROUP),
              new ConfigurablePlaceFrameMenuItem(),
              ame(EMCAction.PLACE),
              new ConfigurableBookeeFrameMenuItem(),
              ame(EMCAction.BOOKEE),
              new ConfigurableRealBookeeFrameMenuItem(),
              ame(EMCAction.REALBOOKEE),
              ame(EMCAction.ACCSYSBASE),
              ame(EMCAction.GASOLINE),
              new SeparatorMenuElement(),
              ame(EMCAction.ALTBOOKEETYPE),
              ame(EMCAction.ATTRIB),
              ame(EMCAction.REMARK),
              new SeparatorMenuElement(),
              ame(EMCAction.CSV)),
      new SimpleMenuMenuElement<>(rb, "menu.customer",
              new ConfigurableMemberFrameMenuItem(),
              ame(EMCAction.MEMBER),
              ame(EMCAction.MEMBERDISMISS),
              ame(EMCAction.MEMBERBLOCK),
              ame(EMCAction.MEMBERLIMIT),
              ame(EMCAction.PASSWORDS),
              ame(EMCAction.SUBSCR),
              ame(EMCAction.MEMPG),
              ame(EMCAction.KEYCARDBASE),
              ame(EMCAction.MEMBERFORKEYCARD),
              ame(EMCAction.SEPACONVERT),
              ame(EMCAction.SCHUFA),
              new SeparatorMenuElement(),
              ame(EMCAction.MAILEDIT),
              ame(EMCAction.MESSAGE)),
      new SimpleMenuMenuElement<>(rb, "menu.billing",
              ame(EMCAction.TRIPDATA),
              ame(EMCAction.FUELCHARGE),
              ame(EMCAction.FUELCHARGEREFUND),
              ame(EMCAction.FUELCHARGEINVOICE),
              new SeparatorMenuElement(),
              ame(EMCAction.PRICINGRUNNER),
              ame(EMCAction.BILLGATHERER),
              ame(EMCAction.BILLFINISH),
              ame(EMCAction.BANKEXPORT),
              ame(EMCAction.ACCOUNTINGEXPORT),
              ame(EMCAction.CREDITCARDEXPORT),
              ame(EMCAction.EXTERNALPAYMENTEXPORT),
              new SeparatorMenuElement(),
              ame(EMCAction.PRICERUN),
              ame(EMCAction.PRICERUNEWC),
              ame(EMCAction.LETTERPAPERCONFIG),
              ame(EMCAction.PRICINGTEST),
              new SeparatorMenuElement(),
              ame(EMCAction.FIXCOSTEDIT),
              ame(EMCAction.FIXCOSTITEM)),
      new SimpleMenuMenuElement<>(rb, "menu.task",
              ame(EMCAction.NEWTASK),
              ame(EMCAction.EDITTASKS),
              new SeparatorMenuElement(),
              ame(EMCAction.QUEUE),
              ame(EMCAction.TASKTYPES),
              ame(EMCAction.TASKMESSAGE)),
      new SimpleMenuMenuElement<>(rb, "menu.config",
              ame(EMCAction.BILLPROPERTIESCONFIG),
              ame(EMCAction.RIGHT),
              ame(EMCAction.PROVIDERMESSAGES),
              ame(EMCAction.ADMINSURVEILLANCE),
              new SeparatorMenuElement(),
              ame(EMCAction.CATEGORY),
              ame(EMCAction.ADDPROP),
              ame(EMCAction.DIACONF),
              ame(EMCAction.FILTER),
              ame(EMCAction.PHRASESCONF),
              ame(EMCAction.FUELMAP),
              new SeparatorMenuElement(),
              ame(EMCAction.CROSSUSAGEEXPORT),
              ame(EMCAction.CROSS),
              ame(EMCAction.CROSSUSAGEBOOKEETYPE),
              ame(EMCAction.CROSSUSAGECOSTTYPE),
              ame(EMCAction.ORPHANEDTRIPDATA),
              new SeparatorMenuElement(),
              ame(EMCAction.XMLEDIT),
              ame(EMCAction.SCRIPTEDIT),
              ame(EMCAction.DEFAULTSCRIPT),
              ame(EMCAction.SCRIPTEXECUTE),
              ame(EMCAction.ASSIGNSCRIPTTOEVENT),
              new SeparatorMenuElement(),
              ame(EMCAction.REPORTING),
              ame(EMCAction.PROMOTIONCODES))),
      new FrameListMenuElement(),
      new SimpleMenuMenuElement<>(rb, "menu.help",
              ame(EMCAction.SHOWHELP),
              ame(EMCAction.SYSINFO),
              ame(EMCAction.SHOWINFO),
              ame(EMCAction.SHOWWEBSWINGINFO)),
      new SimpleMenuMenuElement<>(rb, true, "v" + EBuSVersion.getVersionString(),
              new IsWebswingExpr())};
  }

  /**
   * Clears the org-number cache before rebuilding, so the rebuild sees a provider change made
   * since the last pass instead of a stale number.
   */
  @Override
  public void build(final EBuSOperationUniverse universe) {
    orgnrcache = EMPTYCACHE;
    super.build(universe);
  }

  /**
   * Same cache reset as build, for refreshes that only re-check enablement.
   */
  @Override
  public void checkEnabled(final EBuSOperationUniverse universe) {
    orgnrcache = EMPTYCACHE;
    super.checkEnabled(universe);
  }

  /**
   * Holds EMPTYCACHE (not computed), -1 (no provider), or the current provider number.
   */
  private int orgnrcache = EMPTYCACHE;

  /**
   * Reads CURRENTPROVIDER only while ADMINDATA is present, so a provider left in the model after
   * logout counts as none. For example, ADMINDATA present and CURRENTPROVIDER=17 gives 17 until
   * the next reset; ADMINDATA absent gives -1.
   */
  private int _getOrgNr() {
    if (orgnrcache == EMPTYCACHE) {
      final Integer r = themodel.containsKey("ADMINDATA") ? (Integer) themodel.get("CURRENTPROVIDER") : null;
      orgnrcache = r == null ? -1 : r;
    }

    return orgnrcache;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent pe) {
    // Model changes can arrive from other threads, and the menu is rebuilt here, so all handling
    // runs on the event thread.
    QSwingUtilities.ensureEventThread(() -> {
      // Frame events and title changes only need a rebuild and return early, skipping the
      // model-key handling below.
      if ((pe.getSource() instanceof JInternalFrame) || ("title".equals(pe.getPropertyName()))) {
        build(universe);
        return;
      }

      // These model keys affect only visibility or enablement, so a rebuild is enough.
      if ("ACCESSSYS".equals(pe.getPropertyName()) || "SESSION0".equals(pe.getPropertyName()) || "LOGINFRAMESHOWN".equals(pe.getPropertyName()) || "WINDOWMENUACTIONSCHANGED".equals(pe.getPropertyName())) {
        build(universe);
      }

      // ADMINDATA change: refresh the cached admin state, choose a provider, rebuild, then apply
      // the autofunction and dialog presets, in that order.
      if ("ADMINDATA".equals(pe.getPropertyName())) {
        final Map admindata = (Map) themodel.get("ADMINDATA");

        // ADMINDATA became null, so the cached admin state is dropped together with it.
        if (admindata == null) {
          orgcaps = null;
          adminrights = null;
          taskqueues = null;
        } else {
          orgcaps = (OrgCapabilities) admindata.get("ORGCAPABILITIES");
          adminrights = (RightHandler) admindata.get("ADMINRIGHTS");
          taskqueues = (TaskQueueHandler) admindata.get("TASKQUEUES");
          // An empty handler stands in when the admin data carries no task queues, so taskQueues()
          // is non-null while admin data is present.
          if (taskqueues == null) {
            taskqueues = new TaskQueueHandler(0, new LinkedList());
          }
          final List orglist = (List) admindata.get("FULLADMINORGDATA");

          if (orglist != null) {
            themodel.put("MULTIPLEPROVIDERS", (orglist.size() > 1) ? Boolean.TRUE : Boolean.FALSE);

            // With exactly one organization it becomes the current provider directly.
            if (orglist.size() == 1) {
              themodel.put("CURRENTPROVIDER", ((Map) orglist.getFirst()).get("NR"));
            } else {
              // Provider choice order: the PRESETS PROVIDER entry, replaced by an ORGOUTERNR (from
              // WebswingHelper under Webswing, otherwise from PRESETS), then the
              // ebus.client.standardprovider property if the value is still negative. For example,
              // PROVIDER=3 with ORGOUTERNR=12 picks 12. If nothing is found, CURRENTPROVIDER is
              // left unchanged.
              try {
                int standardprovider = -1;

                try {
                  // A missing PRESETS map or PROVIDER entry throws here, and the exception is
                  // swallowed, leaving -1.
                  standardprovider = (Integer) ((Map) themodel.get("PRESETS")).get("PROVIDER");
                } catch (final Exception ex) {
                }

                final Integer orgouternr = WebswingUtil.isWebswing() ? WebswingHelper.orgOuterNr.get().orElse(null) : (themodel.get("PRESETS") == null ? null : (Integer) ((Map) themodel.get("PRESETS")).get("ORGOUTERNR"));

                if (orgouternr != null) {
                  standardprovider = orgouternr;
                }

                if (standardprovider < 0) {
                  standardprovider = Integer.parseInt(mc.getProperty("ebus.client.standardprovider", "-1"));
                }

                // The chosen value is compared against OUTERNR, but the matching entry's NR is
                // stored. The first match wins, and no match leaves CURRENTPROVIDER unchanged.
                if (standardprovider > 0) {
                  for (final Object o : orglist) {
                    final Map m = (Map) o;

                    if (standardprovider == (Integer) m.get("OUTERNR")) {
                      themodel.put("CURRENTPROVIDER", m.get("NR"));
                      break;
                    }
                  }
                }
              } catch (final NullPointerException | NumberFormatException ex) {
              }
            }
          }
        }
        // Rebuilding after the provider is settled makes sure the autofunction search below runs
        // against menus for the chosen provider.
        build(universe);

        try {
          // AUTOFUNCTION names a menu item by its text or by its Action NAME; see findMenuItem.
          final String af = (String) ((Map) themodel.get("PRESETS")).get("AUTOFUNCTION");

          if ((af != null) && (af.length() > 0)) {
            // The click is deferred to a later event-queue turn, after this handler returns.
            EventQueue.invokeLater(() -> {
              final JMenuItem mi = findMenuItem(this, af);

              if (mi != null) {
                mi.doClick();
                final List adl = (List) ((Map) themodel.get("PRESETS")).get("AUTODIALOG");

                if ((adl != null) && (adl.size() > 0)) {
                  final Integer ap = (Integer) ((Map) themodel.get("PRESETS")).get("AUTOPAUSE");
                  // Automation gets 10 retries to find a dialog frame. The pause between steps
                  // defaults to 500 ms when AUTOPAUSE is missing or below 1; for example,
                  // AUTOPAUSE=0 gives 500.
                  initAutomation(10, adl.iterator(), (ap == null || ap < 1) ? 500 : ap);
                }
              } else {
                ((JLabeller) themodel.get("FOOTER")).setText(MF.format(RB.getString(rb, "error.autofunction.tmpl"), af));
              }
            });
          }
        } catch (final Exception ex) {
          // Covers a missing PRESETS map or an entry of the wrong type; the preset is then
          // skipped.
          ex.printStackTrace();
        }

        // The dialog preset comes from WebswingHelper under Webswing, otherwise from PRESETS.
        final String dialog = WebswingUtil.isWebswing() ? WebswingHelper.dialog.get().orElse(null) : (themodel.get("PRESETS") == null ? null : (String) ((Map) themodel.get("PRESETS")).get("DIALOG"));

        if (dialog != null) {
          final String param = WebswingUtil.isWebswing() ? WebswingHelper.dialogparameter.get().orElse(null) : (String) ((Map) themodel.get("PRESETS")).get("DIALOGPARAMETER");

          // With a parameter, a configurable base-data frame is opened by its config number.
          // Without one, a menu element whose key equals the dialog name is clicked.
          if (StringUtilities.hasContent(param)) {

            // Names that are not TableTypeHolder_E constants map to _UNKNOWN and do nothing.
            switch (Catcher.recover(() -> TableTypeHolder_E.valueOf(dialog), TableTypeHolder_E._UNKNOWN)) {
              case MEMBER:
              case PLACE:
              case BOOKEE:
              case REALBOOKEE:
                if (admindata != null) {
                  // A non-numeric parameter becomes -1, which matches only a config numbered -1.
                  final int cnr = Catcher.recover(() -> Integer.parseInt(param), -1);

                  orgloop:
                  for (final Object ado : (List) admindata.get("FULLADMINORGDATA")) {
                    final Map ad = (Map) ado;

                    // Only the current organization's DIALOGCONFIG is searched. The first entry
                    // whose nr equals the parameter opens, and the labelled break leaves both
                    // loops.
                    if (((Number) ad.get("NR")).intValue() == universe.getOrgNr()) {
                      final List dialogconfig = (List) ad.get("DIALOGCONFIG");
                      if (dialogconfig != null) {
                        for (final NumberedString ns : (List<NumberedString>) dialogconfig) {
                          if (ns.nr == cnr) {
                            new OpenConfigurableBaseDataFrameAction(ns).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
                            break orgloop;
                          }
                        }
                      }
                    }
                  }
                }
                break;
              default:
                break;
            }

          } else {
            // Clicks only the first action element whose key equals the dialog name; no match does
            // nothing.
            actionMenuElements().filter(me -> dialog.equals(me.getKey().orElse(null))).findFirst().ifPresent(MenuElement::doClick);
          }
        }
      }

      // build resets the org-number cache, so provider-dependent elements pick up the new
      // CURRENTPROVIDER.
      if ("CURRENTPROVIDER".equals(pe.getPropertyName())) {
        build(universe);
      }

    });
  }

  /**
   * Waits for the first desktop frame to have a non-empty title before replaying steps. Each
   * attempt hops to AsyncEventDispatcher and then back to the event queue. With i=10 there are up
   * to 11 checks before the footer error is shown.
   */
  private void initAutomation(final int i, final Iterator<String> it, final int waitmillis) {
    ((JLabeller) themodel.get("FOOTER")).clearText();

    AsyncEventDispatcher.invokeLater(() -> {
      EventQueue.invokeLater(() -> {
        final JInternalFrame[] jifs = ((JDesktopPane) themodel.get("DESKTOP")).getAllFrames();

        if ((jifs != null) && (jifs.length > 0) && (jifs[0].getTitle() != null) && (jifs[0].getTitle().length() > 0)) {
          AsyncEventDispatcher.invokeLater(new Runnable() {
            @Override
            public void run() {
              // The pause waits on the Runnable's own monitor on the async dispatcher, so the
              // event thread stays free. Automation then starts on the event thread at step 1.
              synchronized (this) {
                Catcher.wrap(() -> wait(waitmillis));
              }
              EventQueue.invokeLater(() -> runAutomation(new QSwingAutomator(jifs[0]), it, waitmillis, 1));
            }
          });
        } else {
          if (i > 0) {
            initAutomation(i - 1, it, waitmillis);
          } else {
            ((JLabeller) themodel.get("FOOTER")).setText(RB.getString(rb, "error.autodialoginit"));
          }
        }
      });
    });
  }

  /**
   * Each entry reads path@count/text, split at the first slash and the first @. For example,
   * "save@2/Hello" gives path "save", count 2 and text "Hello"; "save" alone gives count 1 and
   * empty text. The caller only starts this with a non-empty iterator.
   */
  private void runAutomation(final QSwingAutomator automator, final Iterator<String> it, final int waitmillis, int step) {
    boolean smp = false;
    final String[] pa = it.next().split("/", 2);

    if (pa.length > 0) {
      final String[] stp = pa[0].split("@", 2);
      final String path = (stp.length > 0) ? stp[0] : "";
      final int count = (stp.length > 1) ? Integer.parseInt(stp[1]) : 1;
      final String text = pa.length > 1 ? pa[1] : "";

      if (path.length() > 0) {
        // A failed step ends the chain. The footer reports the path, count and current step
        // number.
        if (!automator.automate(path, count, text)) {
          ((JLabeller) themodel.get("FOOTER")).setText(MF.format(RB.getString(rb, "error.autodialogstep.tmpl"), path, count, step));
          return;
        } else {
          smp = true;
        }
      }
    }

    // The step counter advances only after a non-empty path succeeded; the copy is final so the
    // lambda below can use it.
    final boolean incstep = smp;

    // The next step runs after waitmillis, paused off the event thread as in initAutomation.
    if (it.hasNext()) {
      AsyncEventDispatcher.invokeLater(new Runnable() {
        @Override
        public void run() {
          synchronized (this) {
            Catcher.wrap(() -> wait(waitmillis));
          }
          EventQueue.invokeLater(() -> runAutomation(automator, it, waitmillis, incstep ? step + 1 : step));
        }
      });
    } else {
      ((JLabeller) themodel.get("FOOTER")).setText(MF.format(RB.getString(rb, "info.autodialogfinish.tmpl"), step));
    }
  }

  /**
   * Depth-first search in menu order that returns the first item whose text or Action NAME equals
   * the text. A JMenu is also a JMenuItem, but the JMenu branch is tested first, so submenus are
   * searched and never returned themselves.
   */
  private JMenuItem findMenuItem(final Component c, final String text) {
    if (c instanceof JMenu) {
      for (int i = 0; i < ((JMenu) c).getMenuComponentCount(); i++) {
        final JMenuItem mi = findMenuItem(((JMenu) c).getMenuComponent(i), text);
        if (mi != null) {
          return mi;
        }
      }
    } else if (c instanceof JMenuBar) {
      for (int i = 0; i < ((JMenuBar) c).getMenuCount(); i++) {
        final JMenuItem mi = findMenuItem(((JMenuBar) c).getMenu(i), text);
        if (mi != null) {
          return mi;
        }
      }
    } else if (c instanceof JMenuItem) {
      if (text.equals(((JMenuItem) c).getText())
              || (((JMenuItem) c).getAction() != null && text.equals(((JMenuItem) c).getAction().getValue(Action.NAME)))) {
        return (JMenuItem) c;
      }
    }
    return null;
  }

  /**
   * Opens an internal frame: the NumberedString's addnr is the frame symbol, its nr the config
   * number, and its name the frame title.
   */
  private class OpenConfigurableBaseDataFrameAction extends AbstractAction {

    private final int framesymbol;
    private final int confignr;

    public OpenConfigurableBaseDataFrameAction(final NumberedString ns) {
      super(ns.getName());
      this.framesymbol = ns.addnr;
      this.confignr = ns.getNr();
    }

    @Override
    public void actionPerformed(final ActionEvent actionevent) {
      mc.openInternalFrame(framesymbol, confignr, (String) getValue(Action.NAME));
    }
  };

  /**
   * Submenu listing the current organization's dialog configs whose addnr equals tabletype. Each
   * entry opens its frame.
   */
  private abstract class ConfigurableFrameMenuItem extends SubMenuMenuElement {

    private final int tabletype;

    protected ConfigurableFrameMenuItem(final int ttype, final String nk, final VisibleAndEnabled<EBuSOperationUniverse> auxvae) {
      super(nk, auxvae);
      this.tabletype = ttype;
    }

    @Override
    protected void fillSubMenu(final EBuSOperationUniverse eous) {
      final Map admindata = (Map) themodel.get("ADMINDATA");

      if (admindata != null) {
        for (final Object ado : (List) admindata.get("FULLADMINORGDATA")) {
          final Map ad = (Map) ado;

          if (((Number) ad.get("NR")).intValue() == eous.getOrgNr()) {
            final List dialogconfig = (List) ad.get("DIALOGCONFIG");
            if (dialogconfig != null) {
              for (final NumberedString ns : (List<NumberedString>) dialogconfig) {
                if (ns.addnr == this.tabletype) {
                  // Enablement is checked once per matching entry. When it fails nothing is added,
                  // and the submenu stays disabled because it is empty.
                  if (vae.isEnabled(eous)) {
                    submenu.add(new JMenuItem(new OpenConfigurableBaseDataFrameAction(ns)));
                  }
                }
              }
            }
          }
        }
      }

    }

  }

  /**
   * Table type 1060 with key action.placeframe. Its condition needs LoggedInExpr, the CapsExpr,
   * and one of the two AllRightsExpr sets.
   */
  private class ConfigurablePlaceFrameMenuItem extends ConfigurableFrameMenuItem {

    public ConfigurablePlaceFrameMenuItem() {
      super(1060, "action.placeframe", new LoggedInExpr().and(new CapsExpr(ProvDep.PROVDEPEND, 1080)
              .and(new AllRightsExpr(RightSingle.IMPORTPLACE, RightSingle.EDITADDPROPS, RightSingle.EDITCATEGORIES)
                      .or(new AllRightsExpr(RightSingle.IMPORTPLACE, RightSingle.EDITBASEDATAFILTERS)))));
    }

  }

  /**
   * Same shape as the place variant with table type 1030 and the IMPORTBOOKEE rights.
   */
  private class ConfigurableBookeeFrameMenuItem extends ConfigurableFrameMenuItem {

    public ConfigurableBookeeFrameMenuItem() {
      super(1030, "action.bookeeframe", new LoggedInExpr().and(new CapsExpr(ProvDep.PROVDEPEND, 1080)
              .and(new AllRightsExpr(RightSingle.IMPORTBOOKEE, RightSingle.EDITADDPROPS, RightSingle.EDITCATEGORIES)
                      .or(new AllRightsExpr(RightSingle.IMPORTBOOKEE, RightSingle.EDITBASEDATAFILTERS)))));
    }

  }

  /**
   * Uses the same rights as the bookee variant but table type 1150.
   */
  private class ConfigurableRealBookeeFrameMenuItem extends ConfigurableFrameMenuItem {

    public ConfigurableRealBookeeFrameMenuItem() {
      super(1150, "action.realbookeeframe", new LoggedInExpr().and(new CapsExpr(ProvDep.PROVDEPEND, 1080)
              .and(new AllRightsExpr(RightSingle.IMPORTBOOKEE, RightSingle.EDITADDPROPS, RightSingle.EDITCATEGORIES)
                      .or(new AllRightsExpr(RightSingle.IMPORTBOOKEE, RightSingle.EDITBASEDATAFILTERS)))));
    }

  }

  /**
   * Table type 1090. Unlike the other three variants, its condition has no LoggedInExpr and uses
   * EDITADDPROPSMEM.
   */
  private class ConfigurableMemberFrameMenuItem extends ConfigurableFrameMenuItem {

    public ConfigurableMemberFrameMenuItem() {
      super(1090, "action.memberframe",
              new CapsExpr(ProvDep.PROVDEPEND, 1080)
                      .and(new AllRightsExpr(RightSingle.IMPORTMEMBER, RightSingle.EDITADDPROPSMEM, RightSingle.EDITCATEGORIES).or(new AllRightsExpr(RightSingle.IMPORTMEMBER, RightSingle.EDITBASEDATAFILTERS))));
    }

  }

  /**
   * The JMenu is created once and reused. Its contents are cleared and refilled on every
   * checkEnabled while the element is showing.
   */
  private abstract class SubMenuMenuElement
          implements MenuElement<EBuSOperationUniverse> {

    private final Component[] retval;
    private boolean active;
    private final String namekey;
    protected JMenu submenu;
    protected VisibleAndEnabled<EBuSOperationUniverse> vae;

    protected SubMenuMenuElement(final String auxnamekey, final VisibleAndEnabled<EBuSOperationUniverse> auxvae) {
      this.namekey = auxnamekey;
      this.vae = auxvae;
      this.retval = new JComponent[]{
        submenu = TOM.makeJMenu(rb, this.namekey)};
    }

    @Override
    public Component[] getElements(final EBuSOperationUniverse eous) {
      // active is reset first, so an element hidden in this build skips refilling in later
      // checkEnabled calls.
      active = false;
      if (!vae.isVisible(eous)) {
        return null;
      }

      active = true;
      checkEnabled(eous);
      return retval;
    }

    @Override
    public void checkEnabled(final EBuSOperationUniverse eous) {
      if (!active) {
        return;
      }

      submenu.removeAll();

      // With no provider (-1) the submenu stays empty and is disabled below.
      if (eous.getOrgNr() != -1) {
        fillSubMenu(eous);
      }

      HotkeyMaker.forMenu(
              submenu,
              hotkeymanager,
              this.namekey,
              null);
      // The submenu is enabled only when at least one entry was added.
      submenu.setEnabled(submenu.getMenuComponentCount() > 0);
    }

    protected abstract void fillSubMenu(EBuSOperationUniverse eous);
  };

  /**
   * Window menu filled by the desktop frame selector on each build. It is shown only when more
   * than one component ends up in it.
   */
  private class FrameListMenuElement
          implements MenuElement<EBuSOperationUniverse> {

    private final Component[] retval;
    private final JMenu framemenu;

    public FrameListMenuElement() {
      this.retval = new Component[]{this.framemenu = TOM.makeJMenu(rb, "menu.window")};
    }

    @Override
    public Component[] getElements(final EBuSOperationUniverse eous) {
      mc.getDesktopFrameSelector().populateJMenu(framemenu);
      return (framemenu.getMenuComponentCount() > 1) ? retval : null;
    }

  }

  /**
   * Selecting a provider clears the org-number cache before writing the new NR into
   * CURRENTPROVIDER, so a following lookup reads the new value.
   */
  private class ProviderInMenuAction extends AbstractAction {

    private final Integer myid;

    public ProviderInMenuAction(final NumberedString ns) {
      super(ns.getName());
      this.myid = ns.getNr();
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
      orgnrcache = EMPTYCACHE;
      themodel.put("CURRENTPROVIDER", myid);
    }
  }

  private class ProviderMenuMenuElement
          implements MenuElement<EBuSOperationUniverse> {

    private JMenu providermenu;
    /**
     * Counts every provider put into the selector, whatever its server state. getElements uses it
     * to decide whether the selector is worth showing.
     */
    private int providermenuitemcount;
    private final MenuElement<EBuSOperationUniverse>[] subelements;

    public ProviderMenuMenuElement(final MenuElement<EBuSOperationUniverse>... subelements) {
      this.subelements = subelements;
    }

    /**
     * Caps the separator's maximum width at its preferred width, so it stays narrow in the menu
     * bar instead of stretching.
     */
    private JSeparator createSeperator() {
      final JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
      sep.setMaximumSize(new Dimension(sep.getPreferredSize().width, sep.getMaximumSize().height));

      return sep;
    }

    /**
     * Relabels the selector with the current organization's NAME and clears its ResID client
     * property. It then forwards checkEnabled to every wrapped element, including when no selector
     * was built.
     */
    @Override
    public void checkEnabled(final EBuSOperationUniverse eous) {
      if (providermenu != null) {
        final int onr = eous.getOrgNr();

        for (final Object ado : (List) ((Map) themodel.get("ADMINDATA")).get("FULLADMINORGDATA")) {
          final Map de = (Map) ado;

          if ((Integer) de.get("NR") == onr) {
            providermenu.setText((String) de.get("NAME"));
            providermenu.putClientProperty("ResID", null);
            break;
          }
        }

        providermenu.setIcon(ResourceLoader.getIcon("smallarrowright.png"));
      }
      for (final MenuElement me : subelements) {
        me.checkEnabled(eous);
      }
    }

    private JMenu lowLevelCreateProviderMenu(final String key) {
      final JMenu jm = TOM.makeJMenu(rb, key);
      jm.setHorizontalTextPosition(SwingConstants.LEFT);
      jm.setIconTextGap(8);
      return jm;
    }

    /**
     * Sorts providers into SERVERSTATE 5, 6 and 7 submenus; all other states are grouped by
     * trimmed GROUPNAME. Item labels follow NAME (OUTERNR/ABBREV): for example, "City", 42 and
     * "ab" give "City (42/AB)".
     */
    private void createProviderMenuBody(final List<Map<String, Object>> providerlist) {
      providermenu = lowLevelCreateProviderMenu("menu.organization");

      providermenuitemcount = 0;
      JMenu remotemenu = lowLevelCreateProviderMenu("menu.remoteproviders");
      JMenu adminmenu = lowLevelCreateProviderMenu("menu.adminproviders");
      JMenu boardmenu = lowLevelCreateProviderMenu("menu.inactiveproviders");
      final Map<String, List<JMenuItem>> grouptree = new TreeMap<>();
      final List<JMenuItem> grouplessitems = new LinkedList<>();

      for (final Map i : providerlist) {
        final int nr = (Integer) i.get("NR");
        final String abbrev = (String) i.get("ABBREV");
        final String mtxt = (String) i.get("NAME") + " (" + i.get("OUTERNR") + (((abbrev != null) && (abbrev.length() > 0)) ? ("/" + abbrev.toUpperCase()) : "") + ")";
        final NumberedString ns = new NumberedString(nr, mtxt, (Integer) i.get("OUTERNR"));
        final ProviderInMenuAction pima = new ProviderInMenuAction(ns);
        final JMenuItem item = new JMenuItem(pima);

        // A missing or non-integer SERVERSTATE falls back to 1 and takes the default branch.
        int sstate = 1;

        try {
          sstate = (Integer) i.get("SERVERSTATE");
        } catch (final Exception ex) {
        }

        switch (sstate) {
          case 5:
            remotemenu.add(item);
            break;
          case 6:
            adminmenu.add(item);
            break;
          case 7:
            boardmenu.add(item);
            break;
          default:
            final String groupname = (i.containsKey("GROUPNAME") && i.get("GROUPNAME") != null) ? ((String) i.get("GROUPNAME")).trim() : "";
            List<JMenuItem> group = grouptree.get(groupname);

            if (group == null) {
              grouptree.put(groupname, group = new LinkedList<>());

            }
            group.add(item);
            // Each default-state item goes both into its group and into the flat list. The flat
            // list decides between grouped and flat layout.
            grouplessitems.add(item);
            break;
        }

        ++providermenuitemcount;
      }

      // More than 10 default-state items switches to grouped layout. TreeMap keeps group names
      // sorted, so ungrouped items come first, directly in the menu. Example: 3 ungrouped and 9 in
      // "North" give the 3 items, a separator, then the North submenu.
      if (grouplessitems.size() > 10) {
        for (final String gn : grouptree.keySet()) {
          if (gn.length() == 0) {
            for (final JMenuItem g : grouptree.get(gn)) {
              providermenu.add(g);
            }
            continue;
          }

          final JMenu groupmenu = lowLevelCreateProviderMenu(gn);

          for (final JMenuItem g : grouptree.get(gn)) {
            groupmenu.add(g);
          }

          if (providermenu.getMenuComponentCount() > 0) {
            providermenu.addSeparator();
          }
          providermenu.add(groupmenu);
        }
      } else {
        // At most 10 items are listed flat. With none, the first non-empty special submenu becomes
        // the selector itself. The swap leaves the empty original in that variable, so it is not
        // appended below.
        if (grouplessitems.size() > 0) {
          for (final JMenuItem item : grouplessitems) {
            providermenu.add(item);
          }
        } else if (remotemenu.getMenuComponentCount() > 0) {
          final JMenu tmp = providermenu;
          providermenu = remotemenu;
          remotemenu = tmp;
        } else if (adminmenu.getMenuComponentCount() > 0) {
          final JMenu tmp = providermenu;
          providermenu = adminmenu;
          adminmenu = tmp;
        } else if (boardmenu.getMenuComponentCount() > 0) {
          final JMenu tmp = providermenu;
          providermenu = boardmenu;
          boardmenu = tmp;
        }
      }

      // A separator goes before the special submenus when remote entries follow normal ones, or
      // when admin or inactive entries exist.
      if (((providermenu.getMenuComponentCount() > 0) && (remotemenu.getMenuComponentCount() > 0)) || (adminmenu.getMenuComponentCount() > 0) || (boardmenu.getMenuComponentCount() > 0)) {
        providermenu.addSeparator();
      }

      if (remotemenu.getMenuComponentCount() > 0) {
        providermenu.add(remotemenu);
      }

      if (adminmenu.getMenuComponentCount() > 0) {
        providermenu.add(adminmenu);
      }

      if (boardmenu.getMenuComponentCount() > 0) {
        providermenu.add(boardmenu);
      }

    }

    @Override
    public Component[] getElements(final EBuSOperationUniverse eous) {
      // providermenu is reset, so checkEnabled skips relabeling when this method returns early.
      providermenu = null;
      //build provider menu

      final Map admindata = (Map) themodel.get("ADMINDATA");

      if (admindata == null) {
        return null;
      }

      final List<Map<String, Object>> providerlist = (List) admindata.get("FULLADMINORGDATA");

      if (providerlist == null) {
        return null;
      }

      // Collects the wrapped menus' components; when none are visible, the selector is not shown
      // either.
      final List elements = new LinkedList();

      for (final MenuElement me : subelements) {
        final Component[] c = me.getElements(eous);

        if (c != null) {
          Collections.addAll(elements, c);
        }
      }

      if (elements.isEmpty()) {
        return null;
      }

      createProviderMenuBody(providerlist);

      Component[] retval;

      // With no provider selected, the wrapped menus are replaced by the selector alone, framed by
      // two separators.
      if (eous.getOrgNr() == -1) {
        elements.clear();
        elements.add(createSeperator());
        elements.add(providermenu);
        elements.add(createSeperator());
        retval = (Component[]) elements.toArray(new Component[elements.size()]);
      } else {
        if (providermenuitemcount > 1) {
          // The two addFirst calls give the order separator, selector, wrapped menus, separator.
          // This happens only with more than one provider; checkEnabled then labels the selector
          // with the current organization.
          elements.addFirst(providermenu);
          elements.addFirst(createSeperator());
          elements.add(createSeperator());
          checkEnabled(eous);
        }
        retval = (Component[]) elements.toArray(new Component[elements.size()]);
      }
      return retval;
    }

    /**
     * Exposes the wrapped elements' action elements through flatMap, so key lookups reach menus
     * nested inside this element.
     */
    @Override
    public Stream<MenuElement<EBuSOperationUniverse>> actionMenuElements() {
      return Stream.of(subelements).flatMap(MenuElement::actionMenuElements);
    }

  }

}
