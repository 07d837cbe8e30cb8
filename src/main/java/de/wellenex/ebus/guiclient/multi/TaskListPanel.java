/*
 * Shows a Swing panel with a task table above a history table and, when built with the binding
 * feature, a bindings table, all held in two nested vertical split panes. The task list is filled
 * in bursts by a SyncBurstReceiver attached to the stored SessionConnector, and is then kept
 * current by pushed server messages that are tested against the last constraint expression.
 * Selecting a task queries its history and bindings on the AsyncEventDispatcher thread, installs
 * the results on the Swing event thread and marks the task as read. initServerConnector must run
 * before any load, because every server call goes through the connector it stores.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.MapListTableCellManager;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.MultiLineTableRenderer;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.wellenex.ebus.guiclient.ActionExecutor;
import de.wellenex.ebus.guiclient.swing.EntityReferenceEditor;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.TaskBinding;
import de.wellenex.ebus.util.TaskIncreasePriorityIntervalSymbols;
import de.wellenex.ebus.util.TaskPrioritySymbols;
import de.wellenex.ebus.util.TaskPropertySymbols;
import de.wellenex.ebus.util.TaskQueueHandler;
import de.wellenex.ebus.util.TaskResubmissionIntervalSymbols;
import de.wellenex.ebus.util.TaskResubmissionStates;
import de.wellenex.ebus.util.TaskStatusSymbols;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * This panel handles list and setting of tasks plus data at the details of one
 * task.
 */
public class TaskListPanel
        extends JPanel {

  /**
   * Column keys of the task table, in display order; each names an entry of the row maps, and
   * every one except NRINORG and TITLE is filled in by handleTaskListEntry.
   */
  private static final String[] tasklistheader =
  {
    "NRINORG",
    "QUEUENAME",
    "STATE_P",
    "CREATOR_P",
    "OWNER_P",
    "PRIORITY_P",
    "INSERTED_P",
    "CHANGED_P",
    "TITLE",
    "TYPE_P"
  };

  /**
   * Column keys of the history table; INSERTED_P, PROPERTY_P and VALUE_P are derived by
   * handleTaskHistoryListEntry, while CREATORNAME comes straight from the server row.
   */
  private static final String[] taskhistorylistheader =
  {
    "INSERTED_P",
    "CREATORNAME",
    "PROPERTY_P",
    "VALUE_P"
  };

  /**
   * Column keys of the bindings table; handleTaskBindingsListEntry builds all of them from a
   * TaskBinding, and REMOVED_P and REMOVERNAME stay absent for bindings with no remover.
   */
  private static final String[] taskbindingslistheader =
  {
    "TABLETYPE_P",
    "DESCRIPTION",
    "INSERTED_P",
    "INSERTERNAME",
    "REMOVED_P",
    "REMOVERNAME"
  };

  /**
   * Bundle against which the description template of each binding is formatted.
   */
  private final ResourceBundle entityreferencerb;

  private final MapListTableModel taskmodel;
  private final MapListTableModel taskhistorymodel;
  private final MapListTableModel taskbindingsmodel;
  private final JPanel listpanel;
  private final JPanel detailpanel;
  /**
   * Stays null when the panel is built without the binding feature, as do the binding buttons, the
   * checkbox and the bindings header model; code that touches them first checks that flag or tests
   * for null.
   */
  private JPanel bindingspanel;
  private final JTable tasktable;
  private final JTable taskhistorytable;
  private final JTable taskbindingstable;
  private final TableHeaderConfigurationModel tasktableheadermodel;
  private final TableHeaderConfigurationModel taskhistorytableheadermodel;
  private TableHeaderConfigurationModel taskbindingstableheadermodel;

  private final JButton changebutt;
  private JButton addbindingbutt;
  private JButton removebindingbutt;

  private final TaskQueueHandler taskqueues;

  private final TalkingMap<String, Object> mcmodel;
  private final ResourceBundle rb;

  /**
   * Number (_NR) of the task whose history is shown, or -1 when none is shown; loadTask returns
   * early when asked for this same task again.
   */
  private int lastloadedtask;
  /**
   * Set only by initServerConnector; every query in this panel uses it.
   */
  private SessionConnector sc;

  private final EBuSInternalFrame myframe;
  private final JSplitPane updownsplit;
  private final JSplitPane downdownersplit;

  /**
   * Filter from the last loadTaskList call; updateTaskList reuses it, and pushed task messages are
   * tested against it, with null accepting every task.
   */
  private LogicExpr taskconstraintexpr;

  private final TableCellRenderer standardrenderer;

  /**
   * True while a pushed message is changing the task model, and during construction, so that the
   * selection listener ignores the selection events those changes cause.
   */
  private boolean tasklistinchange;

  /**
   * Non-null while a burst load runs and cleared by doFinish on the event thread; loadTaskList and
   * updateTaskList do nothing while it is set.
   */
  private TaskListBurstReceiver tasklistburstreceiver;

  private JCheckBox withdeletedbindingscb;
  /**
   * Mirror of the checkbox state, sent with each bindings query.
   */
  private boolean withdeletedbindings;

  /**
   * Task type number to name, built once the server data is available; it is null until then, and
   * handleTaskListEntry tolerates that.
   */
  private Map<Integer, String> tasktypes;

  public TaskListPanel(EBuSInternalFrame myframe, boolean withtaskvophase) {
    super();

    this.myframe = myframe;
    this.rb = RB.getBundle(this);
    this.entityreferencerb = RB.getBundle(EntityReference.class);

    this.mcmodel = this.myframe.getModel();

    // One shared renderer for all plain columns of the three tables; it switches the font to bold
    // for rows flagged _NEW.
    standardrenderer = new BoldTextCellRendererFilter(new DefaultTableCellRenderer());

    taskmodel = new MapListTableModel(this.rb, "TT_", tasklistheader);
    this.tasktable = new JTable(taskmodel);

    taskhistorymodel = new MapListTableModel(rb, "TH_", taskhistorylistheader);
    taskhistorytable = new JTable(taskhistorymodel);

    taskbindingsmodel = new MapListTableModel(rb, "TB_", taskbindingslistheader);
    taskbindingstable = new JTable(taskbindingsmodel);

    {
      // Button row below the history table, with glue on both sides to centre the change button.
      Box b = Box.createHorizontalBox();
      b.add(Box.createGlue());
      b.add(changebutt = TOM.makeJButton(rb, "button.change"));
      b.add(Box.createGlue());

      listpanel = new JPanel(new BorderLayout());
      detailpanel = new JPanel(new BorderLayout());
      listpanel.add("Center", new JScrollPane(tasktable));
      detailpanel.add("Center", new JScrollPane(taskhistorytable));
      detailpanel.add("South", b);

      // The binding buttons start disabled; the selection listeners enable them once a task or a
      // binding row is selected.
      if (withtaskvophase) {
        Box vophasenbuttonbox = Box.createHorizontalBox();
        vophasenbuttonbox.add(Box.createGlue());
        vophasenbuttonbox.add(addbindingbutt = TOM.makeJButton(rb, "button.addbinding"));
        addbindingbutt.setEnabled(false);
        vophasenbuttonbox.add(removebindingbutt = TOM.makeJButton(rb, "button.removebinding"));
        removebindingbutt.setEnabled(false);
        vophasenbuttonbox.add(Box.createGlue());

        vophasenbuttonbox.add(withdeletedbindingscb =
                TOM.makeJCheckBox(rb, "checkbox.withdeletedbindings"));

        bindingspanel = new JPanel(new BorderLayout());
        bindingspanel.add("Center", new JScrollPane(taskbindingstable));
        bindingspanel.add("South", vophasenbuttonbox);
      }
    }

    setLayout(new BorderLayout());
    {
      // The outer split puts the task list over the lower split, which holds the history over the
      // bindings; without the binding feature the lower split's bottom is null.
      add("Center", updownsplit = 
              new JSplitPane(JSplitPane.VERTICAL_SPLIT, listpanel, 
                      downdownersplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                              detailpanel, bindingspanel)));
    }

    // Queue handler taken from the ADMINDATA map of the frame model; handleTaskListEntry uses it
    // to resolve queue names that a row lacks.
    taskqueues = (TaskQueueHandler) ((Map<String, ?>) mcmodel.get("ADMINDATA")).get("TASKQUEUES");

    {
      MapListTableCellManager ma = new MapListTableCellManager();

      // TITLE gets a multi-line bold-aware renderer, since titles can be long; every other column
      // uses the shared renderer.
      for (int j = tasklistheader.length - 1; j >= 0; j--) {
        String s = tasklistheader[j];
        ma.addRenderer(s, "TITLE".equals(s)
                ? new BoldTextMultilineRenderer() : standardrenderer);
      }

      ma.addTo(tasktable);
    }

    TableHeaderConfigurator.addTo(tasktable, tasktableheadermodel =
            new TableHeaderConfigurationModel(tasklistheader));
    MapListTableSorter.addTo(tasktable, "NRINORG");
    TableCellSizeAdjustor.adjustorForTable(tasktable, 1);

    {
      MapListTableCellManager ma = new MapListTableCellManager();

      for (int j = taskhistorylistheader.length - 1; j >= 0; j--) {
        String s = taskhistorylistheader[j];
        ma.addRenderer(s,
                "VALUE_P".equals(s)
                ? new BoldTextMultilineRenderer() : standardrenderer);
      }

      ma.addTo(taskhistorytable);
    }

    TableHeaderConfigurator.addTo(taskhistorytable, taskhistorytableheadermodel =
            new TableHeaderConfigurationModel(taskhistorylistheader));
    // The history sorter is given the raw INSERTED and PROPERTY fields rather than the displayed
    // _P texts.
    MapListTableSorter.addTo(taskhistorytable, new String[]{"INSERTED", "PROPERTY"});
    TableCellSizeAdjustor.adjustorForTable(taskhistorytable, 1);

    if (withtaskvophase) {
      MapListTableCellManager ma = new MapListTableCellManager();

      for (int j = taskbindingslistheader.length - 1; j >= 0; j--) {
        String s = taskbindingslistheader[j];
        ma.addRenderer(s,
                "DESCRIPTION".equals(s)
                ? new BoldTextMultilineRenderer() : standardrenderer);
      }
      ma.addTo(taskbindingstable);
      TableHeaderConfigurator.addTo(taskbindingstable, taskbindingstableheadermodel =
              new TableHeaderConfigurationModel(taskbindingslistheader));
      MapListTableSorter.addTo(taskbindingstable, new String[]{"TABLETYPE_P", "DESCRIPTION"});
      TableCellSizeAdjustor.adjustorForTable(taskbindingstable, 1);
    }

    // When not suppressed by tasklistinchange, enables adding a binding only while a task is
    // selected, and loads that row's history, or clears both detail tables when nothing is
    // selected.
    tasktable.getSelectionModel().addListSelectionListener(ev ->
    {
      if (tasklistinchange) {
        return;
      }

      int i = tasktable.getSelectedRow();

      if (addbindingbutt != null) {
        addbindingbutt.setEnabled(i > -1);
      }

      if (i < 0) {
        loadTask(-1);
      } else {
        loadTask(i);
      }
    });

    // Opens an edit frame through the FRAMEFACTORY entry of the model for the selected row's map;
    // when that frame reports a new or changed task, the list is reloaded with the current filter
    // and the event is passed on to this panel's listeners.
    changebutt.addActionListener(a -> {
      int i = tasktable.getSelectedRow();

      if (i > -1) {
        Map<String, Object> e = taskmodel.getData().get(i);
        TaskEditFrame fr =
                ((ManagementCenter) mcmodel.get("FRAMEFACTORY"))
                .openTaskFrame(myframe);

        fr.initDialog(e);
        fr.addPropertyChangeListener("taskneworchanged", ev -> {
          updateTaskList();
          TaskListPanel.this.firePropertyChange("taskneworchanged", null,
                  ev.getNewValue());
        });
      }
    });

    if (withtaskvophase) {
      // The reference chosen in the dialog is sent with the task number under request code 83090
      // on the async dispatcher thread, and the bindings of the row index taken at click time are
      // reloaded only when the reply type is 20.
      addbindingbutt.addActionListener(a ->
      {
        int i = tasktable.getSelectedRow();

        if (i > -1) {
          Map<String, Object> e = taskmodel.getData().get(i);
          Integer idtask = (Integer) (e.get("_NR"));

          EntityReferenceEditor.showDialog(this, null, (Integer) mcmodel.get("CURRENTPROVIDER"), sc,
                  (ServerDataStorage) mcmodel.get("SERVERDATASTORAGE"), b ->
                  AsyncEventDispatcher.invokeLater(() ->
                  {
                    if (sc.queryNE(83090, idtask, b).getReplyType() == 20) {
                      loadTaskBindings(i);
                    }
                  }));
        }
      });

      // Needs both a selected task and a selected binding row, then asks for confirmation, showing
      // the binding's table type and description in the message.
      removebindingbutt.addActionListener(e ->
      {
        int i = tasktable.getSelectedRow();

        if (i > -1) {
          Map<String, Object> w = taskmodel.getData().get(i);
          Integer idtask = (Integer) (w.get("_NR"));

          int i2 = taskbindingstable.getSelectedRow();

          if (i2 < 0) {
            return;
          }

          Map<String, Object> e2 = taskbindingsmodel.getData().get(i2);

          // The _TB entry holds the TaskBinding stored by handleTaskBindingsListEntry, and it is
          // sent to the server as the reference to remove.
          EntityReference ebref = (EntityReference) (e2.get("_TB"));

          if (JOptionPane.showConfirmDialog(this,
                  MF.format(RB.getString(rb, "msg.removebinding.tmpl"),
                          e2.get("TABLETYPE_P"), e2.get("DESCRIPTION")),
                  RB.getString(rb, "title.removebinding"),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
          }

          // The server call runs on the async dispatcher thread; on a reply type other than 20,
          // the error text is built from the reply and shown on the event thread.
          AsyncEventDispatcher.invokeLater(() ->
          {
            ServerReply reply = sc.queryNE(83100, idtask, ebref);

            if (reply.getReplyType() == 20) {
              loadTaskBindings(i);
            } else {
              EventQueue.invokeLater(() -> JOptionPane.showMessageDialog(this,
                      ServerMessages.generateMessage(reply.getResult()),
                      RB.getString(rb, "title.error"),
                      JOptionPane.ERROR_MESSAGE));
            }
          });
        }
      });

      // Removing is possible only while a binding row is selected.
      taskbindingstable.getSelectionModel().addListSelectionListener(l -> removebindingbutt.setEnabled(taskbindingstable.getSelectedRow() > -1));

      // Toggling the checkbox reloads the bindings of the selected task at once, so the new
      // setting takes effect without a reselection.
      withdeletedbindingscb.addActionListener(e ->
      {
        withdeletedbindings = withdeletedbindingscb.isSelected();

        int i = tasktable.getSelectedRow();

        if (i > -1) {
          loadTaskBindings(i);
        }
      });
    }

    // Registers this panel for the two pushed task message codes; each payload is a task row map.
    this.myframe.ffhs.addFreeFloatingReceiver(
            new int[]
            {
              3400,
              3410
            },
            new FreeFloatingReceiver() {
      @Override
      public void handleFreeFloatingMessage(int nr, Object obj) {
        // Reposts itself onto the event thread, so the task model is only changed there.
        if (!SwingUtilities.isEventDispatchThread()) {
          SwingUtilities.invokeLater(() -> handleFreeFloatingMessage(nr, obj));
          return;
        }

        // Payloads that are not maps are ignored.
        if (!(obj instanceof Map)) {
          return;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> m = (Map<String, Object>) obj;

        xevt:
        {
          boolean isfit;

          if (taskconstraintexpr == null) {
            isfit = true;
          } else {
            isfit = taskconstraintexpr.test(m);
          }

          // Set before the model changes, so the selection events they fire do not start a history
          // load.
          tasklistinchange = true;

          try {
            // 3400 adds a matching task. 3410 replaces the row with the same "_NR", or removes it
            // if it no longer matches; a matching task without a row is added.
            if (nr == 3400) {
              if (isfit) {
                taskmodel.add(handleTaskListEntry(m));
              }
            } else if (nr == 3410) {
              for (int i = 0; i < taskmodel.getRowCount(); i++) {
                Map<String, Object> e = taskmodel.getData().get(i);

                // Rows are matched by _NR with equals, so every row in the model must carry a
                // non-null _NR.
                if (e.get("_NR").equals(((Map<?, ?>) obj).get("_NR"))) {
                  if (isfit) {
                    // The pushed map lacks the client-side read time, so LASTREAD is carried over
                    // from the old row to keep bold marking correct.
                    if (e.containsKey("LASTREAD") && !m.containsKey("LASTREAD")) {
                      m.put("LASTREAD", e.get("LASTREAD"));
                    }

                    // Auto-sorting is off so the positions stay fixed: replacing row 4 inserts the
                    // new map at 4, which shifts the old one to 5, and removing 5 drops it.
                    taskmodel.setAutoSorting(false);
                    taskmodel.add(i, handleTaskListEntry(m));
                    taskmodel.remove(i + 1);
                    taskmodel.setAutoSorting(true);
                  } else {
                    taskmodel.remove(i);
                  }

                  // When the changed row is the selected one, lastloadedtask is reset so loadTask
                  // does not skip the reload of the task it already shows, or the details are
                  // cleared when the task no longer matches.
                  if (tasktable.getSelectedRow() == i) {
                    if (isfit) {
                      lastloadedtask = -1;
                      loadTask(i);
                    } else {
                      loadTask(-1);
                    }
                  }

                  break xevt;
                }
              }

              // Reached only when no row had the same _NR, because a match leaves the whole block
              // through the label.
              if (isfit) {
                taskmodel.add(handleTaskListEntry(m));
              }
            }
          } finally {
            // Cleared on a later turn of the event queue rather than here.
            SwingUtilities.invokeLater(() -> tasklistinchange = false);
          }
        } // xevt
      }
    });

    // Forwards a header configuration change as a property change named after its table, so the
    // configuration of each table can be saved separately.
    PropertyChangeListener headerchangelistener = ev -> {
      if ("currentConfiguration".equals(ev.getPropertyName())) {
        if (tasktableheadermodel == ev.getSource()) {
          firePropertyChange("tasktablehead", null,
                  tasktableheadermodel.getConfiguration());
        } else if (taskhistorytableheadermodel == ev.getSource()) {
          firePropertyChange("taskhistorytablehead", null,
                  taskhistorytableheadermodel.getConfiguration());
        } else if (taskbindingstableheadermodel == ev.getSource()) {
          firePropertyChange("taskbindingstablehead", null,
                  taskbindingstableheadermodel.getConfiguration());
        }
      }
    };

    {
      tasktableheadermodel.addPropertyChangeListener(headerchangelistener);
      taskhistorytableheadermodel.addPropertyChangeListener(headerchangelistener);

      if (taskbindingstableheadermodel != null) {
        taskbindingstableheadermodel.addPropertyChangeListener(headerchangelistener);
      }
    }

    {
      // Popup menu on history rows; isPopupTrigger is checked on both press and release because
      // platforms differ in which of the two events triggers a popup.
      taskhistorytable.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent me2) {
          processMouse(me2);
        }

        @Override
        public void mousePressed(MouseEvent me2) {
          processMouse(me2);
        }

        private void processMouse(MouseEvent me2) {
          if (!me2.isPopupTrigger()) {
            return;
          }

          int row = taskhistorytable.rowAtPoint(me2.getPoint());

          if (row < 0) {
            return;
          }

          Map<String, Object> data = taskhistorymodel.getData().get(row);

          // Only rows whose PROPERTY is 190 offer actions, and each history row must carry a
          // non-null PROPERTY for this test.
          if (!data.get("PROPERTY").equals(190)) {
            return;
          }

          // ActionExecutor parses the row's VALUE text into requests, and each request becomes a
          // menu item; an exception from running one is shown as an error dialog.
          ActionExecutor ae = new ActionExecutor();
          if (!ae.isAvailable()) {
            return;
          }

          List<ActionExecutor.ActionRequest> invocs =
                  ae.extractRequest(data.get("VALUE").toString());

          if (invocs == null || invocs.size() == 0) {
            return;
          }

          JPopupMenu pop = new JPopupMenu();

          for (ActionExecutor.ActionRequest rq : invocs) {
            pop.add(new AbstractAction(rq.toString()) {
              @Override
              public void actionPerformed(ActionEvent e2) {
                try {
                  ae.executeAction(rq);
                } catch (Exception e) {
                  JOptionPane.showMessageDialog(TaskListPanel.this, e.getMessage(),
                          RB.getString(rb, "title.error"),
                          JOptionPane.ERROR_MESSAGE);
                }
              }
            });
          }

          // The row under the pointer is selected first, so the selection matches the row the menu
          // was opened for.
          taskhistorytable.setRowSelectionInterval(row, row);

          pop.show(taskhistorytable, me2.getX(), me2.getY());
        }
      });
    }

    // Clears the flag once construction is done, so selection changes from then on load task
    // details.
    tasklistinchange = false;
  }

  /**
   * Saves both divider positions in pixels under split2 and split3, the keys loadProperties reads
   * back.
   */
  public void storeProperties(Properties p) {
    p.setProperty("split2", Integer.toString(updownsplit.getDividerLocation()));
    p.setProperty("split3",
            Integer.toString(downdownersplit.getDividerLocation()));
  }

  /**
   * A missing or non-numeric value, which includes parseInt of null, falls back to a 0.7
   * proportion for the lower split and to 80 pixels for the upper one.
   */
  public void loadProperties(Properties p) {
    try {
      String s = p.getProperty("split3");
      int i = Integer.parseInt(s);

      downdownersplit.setDividerLocation(i);
    } catch (Exception ex) {
      downdownersplit.setDividerLocation(0.7d);
    }

    try {
      String s = p.getProperty("split2");
      int i = Integer.parseInt(s);

      updownsplit.setDividerLocation(i);
    } catch (Exception ex) {
      updownsplit.setDividerLocation(80);
    }
  }

  /**
   * Adds display values to a server task map in place and returns the same map. PRIORITY and STATE
   * must be Integers, an existing QUEUENAME is kept, and logins are preferred over names for owner
   * and creator. A missing INSERTED or CHANGED date leaves its display key unset; an unknown type
   * stores null as TYPE_P, and when tasktypes is still null TYPE_P is left as it was.
   */
  private Map<String, Object> handleTaskListEntry(Map<String, Object> e) {
    e.put("PRIORITY_P", TaskPrioritySymbols.instance.numericToI18N((Integer) (e.get("PRIORITY"))));
    e.put("STATE_P", TaskStatusSymbols.instance.numericToI18N((Integer) (e.get("STATE"))));

    if (!e.containsKey("QUEUENAME")) {
      e.put("QUEUENAME", taskqueues.getQueueName((Integer) e.get("QUEUE")));
    }

    e.put("OWNER_P", e.containsKey("OWNERLOGIN") ? e.get("OWNERLOGIN")
            : e.get("OWNERNAME"));
    e.put("CREATOR_P", e.containsKey("CREATORLOGIN") ? e.get("CREATORLOGIN")
            : e.get("CREATORNAME"));

    try {
      e.put("INSERTED_P",
              ((XDate) (e.get("INSERTED"))).getI18NDate(false));
    } catch (NullPointerException ex) {
    }

    try {
      e.put("CHANGED_P", ((XDate) (e.get("CHANGED"))).getI18NDate(false));
    } catch (NullPointerException ex) {
    }

    try {
      e.put("TYPE_P", tasktypes.get(e.get("TYPE")));
    } catch (Exception ex) {
    }

    return e;
  }

  public void clearTaskList() {
    taskmodel.clear();
  }

  /**
   * Decorates every map first and then adds the whole list to the model in a single call.
   */
  private void addToTaskList(List<Map<String, Object>> l) {
    for (Map<String, Object> e : l) {
      handleTaskListEntry(e);
    }

    taskmodel.add(l);
  }

  /**
   * Clears the detail tables once a burst ends, because the task list was rebuilt.
   */
  private void finishTaskListAddition() {
    loadTask(-1);
  }

  /**
   * Adds display values to a history row in place. INSERTED must be present, and the row is
   * flagged _NEW when no read time is known or the entry is later than it. VALUE_P is chosen by
   * the PROPERTY code, where each listed code selects a resource template, and both 190 and
   * unlisted codes show the raw VALUE text.
   */
  private void handleTaskHistoryListEntry(Map<String, Object> e, XDate lastread) {
    XDate xd = (XDate) (e.get("INSERTED"));

    e.put("INSERTED_P", xd.getI18NDate(false));

    if (lastread == null || xd.laterThan(lastread)) {
      e.put("_NEW", Boolean.TRUE);
    }

    int i = (Integer) (e.get("PROPERTY"));

    e.put("PROPERTY_P", TaskPropertySymbols.instance.numericToI18N(i));

    String res;

    switch (i) {
      case 190:
        res = e.get("VALUE").toString();
        break;

      case 10:
        // MF.format here receives the template key and its argument joined by '|'.
        res = MF.format(rb, "taskhistory.ownersetto" + "|" + e.get(
                "OWNERNAME"));
        break;

      case 20:
        res = MF.format(rb, "taskhistory.statesetto" + "|" + TaskStatusSymbols.instance.numericToI18N((Integer) (
                e.get("VALUE"))));
        break;

      case 30:
        res = MF.format(rb, "taskhistory.priosetto" + "|" + TaskPrioritySymbols.instance.numericToI18N((Integer) (
                e.get("VALUE"))));
        break;

      case 40:
        res = MF.format(rb, "taskhistory.queuesetto" + "|" + e.get(
                "QUEUENAME"));
        break;

      // A null TYPENAME is shown with the unset-type text.
      case 230:
        Object typn = e.get("TYPENAME");

        if (typn == null) {
          typn = RB.getString(rb, "tasktype.unset");
        }

        res = MF.format(rb, "taskhistory.typesetto" + "|" + typn);
        break;

      // The template key ends with the symbol of the resubmission state, and it receives six
      // arguments: date, interval, priority, priority interval, and two 1 or 0 flags telling
      // whether priority and priority interval are present; absent values become empty strings.
      case 240:
        res = MessageFormat.format(RB.getString(rb,
                "taskhistory.resubmissionsetto." + TaskResubmissionStates.instance.numericToSymbol((Integer) (e.get("VALUE")))),
                e.get("RESUBMISSIONDATE") != null
                ? ((XDate) (e.get("RESUBMISSIONDATE"))).getI18NDMY(false) : "",
                e.get("RESUBMISSIONINTERVAL") != null
                ? TaskResubmissionIntervalSymbols.instance.numericToI18N((Integer) (e.get(
                                        "RESUBMISSIONINTERVAL")))
                : "",
                e.get("RESUBMISSIONPRIORITY") != null
                ? TaskPrioritySymbols.instance.numericToI18N((Integer) (e.get(
                                        "RESUBMISSIONPRIORITY")))
                : "",
                e.get("RESUBMISSIONPRIORITYINTERVAL") != null
                ? TaskIncreasePriorityIntervalSymbols.instance.numericToI18N((Integer) (e.get(
                                        "RESUBMISSIONPRIORITYINTERVAL")))
                : "",
                e.get("RESUBMISSIONPRIORITY") != null ? 1 : 0,
                e.get("RESUBMISSIONPRIORITYINTERVAL") != null ? 1 : 0);
        break;

      default:
        res = e.get("VALUE").toString();
    }

    e.put("VALUE_P", res);
  }

  /**
   * Builds a bindings row from a TaskBinding. The remover name and the removal date are set only
   * for a non-empty remover name, and the date only when non-null as well. _NEW follows the same
   * rule as history rows, and _TB keeps the binding for the remove action.
   */
  private Map<String, Object> handleTaskBindingsListEntry(TaskBinding tb, XDate lastread) {
    Map<String, Object> e = new HashMap<>();

    XDate xd = tb.getInserted();

    e.put("INSERTED_P", xd.getI18NDate(false));

    {
      String n = tb.getInserterName();

      if (n != null && n.length() > 0) {
        e.put("INSERTERNAME", n);
      }
    }

    if (lastread == null || xd.laterThan(lastread)) {
      e.put("_NEW", Boolean.TRUE);
    }

    {
      String n = tb.getRemoverName();

      if (n != null && n.length() > 0) {
        e.put("REMOVERNAME", n);

        XDate d = tb.getRemoved();

        if (d != null) {
          e.put("REMOVED_P", d.getI18NDate(false));
        }
      }
    }

    e.put("TABLETYPE_P",
            TableTypeHolder.instance.numericToI18N(tb.getTableType(), "single"));
    e.put("DESCRIPTION",
            MF.format(entityreferencerb, tb.getDescription()));
    e.put("_TB", tb);

    return e;
  }

  /**
   * init replaces the whole history table content instead of appending to it.
   */
  private void setTaskHistoryList(List<Map<String, Object>> l, XDate lastread) {
    for (Map<String, Object> e : l) {
      handleTaskHistoryListEntry(e, lastread);
    }

    taskhistorymodel.init(l);
  }

  private void setTaskBindingsList(List<TaskBinding> l, XDate lastread) {
    List<Map<String, Object>> res = new ArrayList<>(l.size());

    for (TaskBinding tb : l) {
      res.add(handleTaskBindingsListEntry(tb, lastread));
    }

    taskbindingsmodel.init(res);
  }

  /**
   * A null argument leaves that table's header configuration unchanged; the bindings table header
   * is not set here.
   */
  public void setTableHeaders(String tt, String th) {
    if (tt != null) {
      tasktableheadermodel.putConfiguration(tt);
    }

    if (th != null) {
      taskhistorytableheadermodel.putConfiguration(th);
    }
  }

  /**
   * Runs one burst load of the task list. initBurst clears the list on the event thread and
   * announces loading, sends two setup queries, then sends the list query with the filter and
   * returns its reply to start the burst. Every received part is appended on the event thread, and
   * all four endings go through doFinish.
   */
  private class TaskListBurstReceiver
          extends SyncBurstReceiver<Map<String, Object>> {

    private final LogicExpr lex;

    public TaskListBurstReceiver(LogicExpr lex) {
      super();
      this.lex = lex;
    }

    @Override
    public ServerReply initBurst() {
      EventQueue.invokeLater(() -> {
        clearTaskList();
        TaskListPanel.this.firePropertyChange("taskloading", false, true);
      });

      // The replies of this query and the next one are not used; only the reply to the 83030 query
      // is returned.
      sc.queryNE(235, 50);

      sc.queryNE(260);

      return sc.queryNE(83030, lex);
    }

    @Override
    public void handleBurstPart(List<Map<String, Object>> frags) {
      EventQueue.invokeLater(() -> {
        addToTaskList(frags);
      });
    }

    @Override
    public void finishedCorrectly() {
      doFinish();
    }

    @Override
    public void finishedByInterrupt() {
      doFinish();
    }

    @Override
    public void finishedWithError(ServerReply sr) {
      doFinish();
    }

    @Override
    public void finishedWithThrowable(Throwable e) {
      doFinish();
    }

    /**
     * Clears the details, announces the end of loading and releases the receiver, all on the event
     * thread, so a new load can only start after this posted runnable has run.
     */
    private void doFinish() {
      EventQueue.invokeLater(() -> {
        finishTaskListAddition();
        TaskListPanel.this.firePropertyChange("taskloading", true, false);

        tasklistburstreceiver = null;
      });
    }
  }

  /**
   * While a load is still running the call is ignored entirely, and the new filter is then not
   * stored either.
   */
  public void loadTaskList(LogicExpr lex) {
    if (tasklistburstreceiver != null) {
      return;
    }

    final SessionConnector scf = sc;

    taskconstraintexpr = lex;

    scf.attachSyncBurstReceiver(tasklistburstreceiver = new TaskListBurstReceiver(taskconstraintexpr));
  }

  /**
   * Reloads with the stored filter; it is ignored while a load is running.
   */
  public void updateTaskList() {
    if (tasklistburstreceiver != null) {
      return;
    }

    sc.attachSyncBurstReceiver(tasklistburstreceiver = new TaskListBurstReceiver(taskconstraintexpr));
  }

  /**
   * Does nothing when no load is running, because the NullPointerException from a null receiver is
   * caught.
   */
  public void stopLoadingTaskList() {
    try {
      tasklistburstreceiver.stopHandleBurstPart();
    } catch (NullPointerException e) {

    }
  }

  public int getTaskCount() {
    return taskmodel.getRowCount();
  }

  /**
   * Moves itself onto the async dispatcher thread, then stores the connector and sends request
   * 83050. When both the server data storage and a current provider are present, the task type map
   * is rebuilt once that data is available, with -1 mapped to the unset-type text. postdisplayTask
   * runs on the event thread when requested, otherwise directly on the async thread.
   */
  public void initServerConnector(SessionConnector sc, final boolean eventdispatchthread,
          Runnable postdisplayTask) {
    if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
      AsyncEventDispatcher.invokeLater(() -> {
        initServerConnector(sc, eventdispatchthread, postdisplayTask);
      });
      return;
    }

    this.sc = sc;
    sc.queryNE(83050);

    ServerDataStorage sds = (ServerDataStorage) mcmodel.get("SERVERDATASTORAGE");

    if (sds != null && mcmodel.get("CURRENTPROVIDER") != null) {
      final Object tthandle = sds.getKeyHandle((Integer) (mcmodel.get(
                      "CURRENTPROVIDER")),
              82100);

      sds.ensureAvailability(sc, tthandle, () -> {
        tasktypes = new HashMap<Integer, String>();
        tasktypes.put(-1, RB.getString(rb, "tasktype.unset"));

        @SuppressWarnings("unchecked")
        List<NumberedString> ldb = (List<NumberedString>) (sds.get(tthandle));

        for (NumberedString ns : ldb) {
          tasktypes.put(ns.nr, ns.name);
        }
      });
    }

    if (postdisplayTask != null) {
      if (eventdispatchthread) {
        SwingUtilities.invokeLater(postdisplayTask);
      } else {
        postdisplayTask.run();
      }
    }
  }

  /**
   * An index of -1 clears both detail tables. Otherwise the history is queried on the async thread
   * and the bindings are loaded from there too; on reply type 20 the history is installed on the
   * event thread. The row is then marked read: _NEW is removed, LASTREAD is set to now and the row
   * is repainted.
   */
  private void loadTask(final int taskplace) {
    if (taskplace == -1) {
      taskhistorymodel.clear();
      taskbindingsmodel.clear();
      lastloadedtask = -1;
      return;
    }

    final Map<String, Object> m = taskmodel.getData().get(taskplace);

    final int nr = (Integer) (m.get("_NR"));

    // Read before the query, so the history is marked against the previous visit: with LASTREAD at
    // 10:00, an entry from 11:00 is bold and one from 09:00 is not.
    XDate xd = (XDate) (m.get("LASTREAD"));

    // Reselecting the task already shown sends no query.
    if (lastloadedtask == nr) {
      return;
    }

    AsyncEventDispatcher.invokeLater(() ->
    {
      ServerReply sr =
              sc.queryNE(83040, nr);

      if (sr.getReplyType() == 20) {
        loadTaskBindings(taskplace);
      }

      SwingUtilities.invokeLater(() -> {
        if (sr.getReplyType() == 20) {
          @SuppressWarnings("unchecked")
          List<Map<String, Object>> ll = (List<Map<String, Object>>) (sr.
                  getResult());

          setTaskHistoryList(ll, xd);
          lastloadedtask = nr;

          m.remove("_NEW");
          m.put("LASTREAD", XDate.now());
          taskmodel.fireTableRowsUpdated(taskplace, taskplace);
        }
      });
    });
  }

  /**
   * Ensures it runs on the async thread, queries the bindings of the task at that row with the
   * deleted-bindings flag, and installs them on the event thread only when the reply type is 20.
   */
  private void loadTaskBindings(final int taskplace) {
    if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
      AsyncEventDispatcher.invokeLater(() -> {
        loadTaskBindings(taskplace);
      });
      return;
    }

    final Map<String, Object> m = taskmodel.getData().get(taskplace);

    final int nr = (Integer) (m.get("_NR"));

    XDate xd = (XDate) (m.get("LASTREAD"));

    ServerReply sr =
            sc.queryNE(83110, nr,
                    withdeletedbindings);

    SwingUtilities.invokeLater(() -> {
      if (sr.getReplyType() == 20) {
        @SuppressWarnings("unchecked")
        List<TaskBinding> ll = (List<TaskBinding>) (sr.
                getResult());

        setTaskBindingsList(ll, xd);
      }
    });
  }

  /**
   * Wraps another renderer and sets bold text for rows whose model map has _NEW true, and plain
   * text otherwise; a row without _NEW fails the unboxing with a NullPointerException that is
   * caught, so it renders plain. The font is replaced only when the style actually changes, and
   * bold must also be cleared explicitly because DefaultTableCellRenderer reuses one component for
   * every cell.
   */
  private static class BoldTextCellRendererFilter
          implements TableCellRenderer {

    private final TableCellRenderer filtered;

    public BoldTextCellRendererFilter(TableCellRenderer filtered) {
      super();
      this.filtered = filtered;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
      Component c =
              filtered.getTableCellRendererComponent(table, value, isSelected,
                      hasFocus, row, column);

      boolean isnew = false;

      try {
        isnew =
                (Boolean) (((MapListTableModel) table.getModel()).getData().get(
                                row)).get("_NEW");
      } catch (NullPointerException ex) {
      }

      Font f = c.getFont();

      int newstyle;

      if (isnew) {
        newstyle = f.getStyle() | Font.BOLD;
      } else {
        newstyle = f.getStyle() & ~(Font.BOLD);
      }

      if (newstyle != f.getStyle()) {
        c.setFont(new Font(f.getName(), newstyle, f.getSize()));
      }

      return c;
    }
  }

  /**
   * Applies the same _NEW bold rule as the filter above, but changes its own font before
   * delegating, because this renderer is itself the component returned.
   */
  private static class BoldTextMultilineRenderer
          extends MultiLineTableRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
      boolean isnew = false;

      try {
        isnew =
                (Boolean) (((MapListTableModel) table.getModel()).getData().get(
                                row)).get("_NEW");
      } catch (NullPointerException ex) {
      }

      Font f = getFont();

      int newstyle;

      if (isnew) {
        newstyle = f.getStyle() | Font.BOLD;
      } else {
        newstyle = f.getStyle() & ~(Font.BOLD);
      }

      if (newstyle != f.getStyle()) {
        setFont(new Font(f.getName(), newstyle, f.getSize()));
      }

      return super.getTableCellRendererComponent(table, value, isSelected,
              hasFocus, row, column);
    }
  }
}
