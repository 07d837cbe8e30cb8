/*
 * Internal frame for watching and steering a cron scheduler over a server session. Once the
 * session opens, initDialog asks for the mode, default mode and priority, and loadTasksTable fills
 * the task table. Server calls run on the AsyncEventDispatcher thread, and their results are
 * applied on the Swing event thread. Two free-floating receivers push live updates: one merges
 * changes into a single task row, and the other moves the scheduler to a new state. handleTasksMap
 * derives the displayed P_ values and the NEXTRUN sort key for each task map.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.SessionedInternalFrame;
import de.wellenex.ebus.util.CronSchedulerState;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class CronSchedulerControlFrame extends SessionedInternalFrame {
    /**
     * Each row is a raw task map from the server; the shown columns are the P_ keys that
     * handleTasksMap adds to that map.
     */
    private final MapListTableModel tasksmodel;
    private final JTable taskstable;
    private final JPopupMenu tablepopupmenu;

    private final JButton stopbutt;
    private final JButton asyncstartbutt;
    private final JButton syncstartbutt;
    private final JButton refreshbutt;
    private final JTextField currentmode;
    private final JLabel defaultmode;
    private final JLabel currentpriority;

    public CronSchedulerControlFrame(TalkingMap<String, Object> mcmodel) {
	super(mcmodel);

	setLayout(new BorderLayout());

	tasksmodel = new MapListTableModel(rb, "TT_",
			new String[]{"NAME", "P_CLASS", "P_PREVRUN", "P_NEXTRUN"});
	add(BorderLayout.CENTER, new JScrollPane(taskstable = new JTable(tasksmodel)));
	TableCellSizeAdjustor.adjustorForTable(taskstable, 7);
	MapListTableSorter.addTo(taskstable, "NEXTRUN");
	taskstable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	tablepopupmenu = new JPopupMenu();
	tablepopupmenu.add(TOM.makeAction(rb, "action.runnow",
					  new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ev) {
			    // The row's map is read on the event thread before going async, so a later change
			    // of selection cannot change which task is run.
			    final Map<String, Object> map =
				    tasksmodel.getData().get(
				    taskstable.getSelectedRow());

			    AsyncEventDispatcher.invokeLater(() -> {
				final ServerReply sr =
					sc.queryNE(15440, map.get("CLASS"));

				SwingUtilities.invokeLater(() -> {
				    // The reply-type-20 branch reports the send; any other reply puts the server's
				    // message in the footer.
				    if (sr.getReplyType() == 20) {
					footer.setText(MF.format(rb, "msg.runsent",
								 map.get("NAME")));
				    } else {
					footer.setText(MF.format(rb, "msg.runproblem",
								 map.get("NAME"),
								 ServerMessages.generateMessage(sr.getResult())));
				    }
				});
			    });
			}
		    }));

	taskstable.addMouseListener(new MouseAdapter() {
		    @Override
		    public void mousePressed(MouseEvent me) {
			checkPopup(me);
		    }

		    @Override
		    public void mouseClicked(MouseEvent me) {
			checkPopup(me);
		    }

		    @Override
		    public void mouseReleased(MouseEvent me) {
			checkPopup(me);
		    }

		    // Swing delivers isPopupTrigger on press on some platforms and on release on others,
		    // so all three mouse events call this.
		    private void checkPopup(MouseEvent me) {
			if (me.isPopupTrigger() && taskstable.getRowCount() > 0) {
			    int row = taskstable.rowAtPoint(me.getPoint());
			    if (row < 0) {
				return;
			    }

			    // A right-click on an unselected row selects it first, so "run now" acts on the
			    // row under the cursor and not on an older selection; a click below the last row
			    // (row -1) shows no menu.
			    if (!taskstable.isRowSelected(row)) {
				taskstable.getSelectionModel().setSelectionInterval(row, row);
			    }

			    tablepopupmenu.show(taskstable, me.getX(), me.getY());
			}
		    }
		});

	final JPanel butts = new JPanel(GBC.gbl);

	QSwingUtilities.addLabelAndElementToPanel(butts, rb,
						  "label.currentmode",
						  currentmode = new JTextField(13),
						  GBC.elemC, GBC.elemC);

	QSwingUtilities.addLabelAndElementToPanel(butts, rb,
						  "label.defaultmode",
						  defaultmode = new JLabel(),
						  GBC.elemC, GBC.elemC);

	QSwingUtilities.addLabelAndElementToPanel(butts, rb,
						  "label.currentpriority",
						  currentpriority = new JLabel(),
						  GBC.elemC, GBC.elemC);

	butts.add(stopbutt = TOM.makeJButton(rb, "button.stop"), GBC.elemC);
	butts.add(asyncstartbutt = TOM.makeJButton(rb, "button.asyncstart"), GBC.elemC);
	butts.add(syncstartbutt = TOM.makeJButton(rb, "button.syncstart"), GBC.elemC);
	butts.add(new JPanel(), GBC.horizelemC);
	butts.add(refreshbutt = TOM.makeJButton(rb, "button.refresh"), GBC.elemC);
	butts.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	add(BorderLayout.SOUTH, butts);

	final Hotkeys hk = (Hotkeys) this.mcmodel.get("HOTKEYMANAGER");
	// Hotkeys are wired only when the shared model holds a manager.
	if (hk != null) {
	    HotkeyMaker.forContainer(this, hk,
				     "CronSchedulerControlFrame",
				     null, null);
	}

	// Stop sends no data, while both start buttons send the same request type and differ only in
	// the boolean argument. None of them changes button state here; that happens only in
	// setCronSchedulerState.
	stopbutt.addActionListener(new SingleCommandAL(15410));
	asyncstartbutt.addActionListener(new SingleCommandAL(15420, true));
	syncstartbutt.addActionListener(new SingleCommandAL(15420, false));
	currentmode.setEditable(false);
	refreshbutt.addActionListener((ActionEvent ev) -> loadTasksTable());

	ffhs.addFreeFloatingReceiver(3800,
				     new FreeFloatingReceiver() {
		    @Override
		    public void handleFreeFloatingMessage(int type, Object data) {
			// A call from another thread re-posts itself onto the event thread, so the table model
			// is only touched there.
			if (!SwingUtilities.isEventDispatchThread()) {
			    SwingUtilities.invokeLater(() -> {
				handleFreeFloatingMessage(type, data);
			    });
			} else {
			    if (!(data instanceof Map<?, ?>)) {
				return;
			    }

			    Map<String, Object> map = (Map<String, Object>) data;
			    // An update for a class not present in the table (row -1) is dropped.
			    final int row = getRowIdx((String) map.get("CLASS"));
			    if (row > -1) {
				final Map<String, Object> realmap = tasksmodel.getData().get(row);
				// Keys missing from the update are removed from the row, except PREVRUN, which
				// keeps its old value. For example, a task that finished running arrives without
				// RUNNING, so the flag is cleared.
				for (String key : new String[]{"PREVRUN", "NEXTRUN",
								    "PROBLEM", "RUNNING", "ABORTED"}) {
				    Object o = map.get(key);
				    if (o == null) {
					if (!"PREVRUN".equals(key)) {
					    realmap.remove(key);
					}
				    } else {
					realmap.put(key, o);
				    }
				}

				// The row is recomputed in place so that its display and sort keys reflect the
				// merged flags.
				tasksmodel.set(row, handleTasksMap(realmap));
			    }
			}
		    }
		});

	ffhs.addFreeFloatingReceiver(3900,
				     new FreeFloatingReceiver() {
		    @Override
		    public void handleFreeFloatingMessage(int type, Object data) {
			if (!SwingUtilities.isEventDispatchThread()) {
			    SwingUtilities.invokeLater(() -> {
				handleFreeFloatingMessage(type, data);
			    });
			} else {
			    if (!(data instanceof CronSchedulerState)) {
				return;
			    }

			    setCronSchedulerState((CronSchedulerState) data);
			}
		    }
		});
    }

    private String generateRunTime(final long lt) {
	return XDate.create(lt).getLogFormatDate();
    }

    /**
     * Linear search for the row whose CLASS equals cl; it returns -1 for a null class, no data or
     * no match.
     */
    private int getRowIdx(final String cl) {
	if (cl != null) {
	    final List<Map<String, Object>> data = tasksmodel.getData();

	    if (data != null) {
		int i = 0;
		for (Map<String, Object> map : data) {
		    if (cl.equals(map.get("CLASS"))) {
			return i;
		    }
		    i++;
		}
	    }
	}

	return -1;
    }

    /**
     * The map passed in is modified in place and returned, so callers get the same object back.
     */
    private Map<String, Object> handleTasksMap(Map<String, Object> origmap) {
	final Map<String, Object> map = origmap;
	if (!map.containsKey("PREVRUN")) {
	    map.put("PREVRUN", -1L);
	}

	// A missing PREVRUN defaults to -1L, so any negative value shows the "unknown" text instead of
	// a time.
	if ((Long) map.get("PREVRUN") < 0L) {
	    map.put("P_PREVRUN", RB.getString(rb, "task.unknown"));
	} else {
	    map.put("P_PREVRUN", generateRunTime((Long) map.get("PREVRUN")));
	}

	// The flags are checked in fixed precedence: PROBLEM, RUNNING, ABORTED, then NEXTRUN. Running
	// and aborted tasks get Long.MIN_VALUE, never-scheduled tasks Long.MAX_VALUE - 1 and problem
	// tasks Long.MAX_VALUE. In ascending NEXTRUN order, running and aborted tasks come first and
	// never-scheduled ones come just before problem ones.
	if (map.containsKey("PROBLEM")) {
	    map.put("P_NEXTRUN", RB.getString(rb, "task.problem"));
	    map.put("NEXTRUN", Long.MAX_VALUE);
	} else if (map.containsKey("RUNNING")) {
	    map.put("P_NEXTRUN", RB.getString(rb, "task.running"));
	    map.put("NEXTRUN", Long.MIN_VALUE);
	} else if (map.containsKey("ABORTED")) {
	    map.put("P_NEXTRUN", RB.getString(rb, "task.aborted"));
	    map.put("NEXTRUN", Long.MIN_VALUE);
	} else if (map.containsKey("NEXTRUN")) {
	    map.put("P_NEXTRUN", generateRunTime((Long) map.get("NEXTRUN")));
	} else {
	    map.put("P_NEXTRUN", RB.getString(rb, "task.never"));
	    map.put("NEXTRUN", Long.MAX_VALUE - 1);
	}

	if (map.containsKey("CLASS")) {
	    final String cls = (String) map.get("CLASS");
	    final int pos = cls.lastIndexOf('.');

	    // The text after the last dot is used: "a.b.Task" gives "Task". "Task" (no dot) and
	    // "Task." (dot at the end) are kept whole.
	    map.put("P_CLASS", ((pos > -1) && (pos < cls.length() - 1))
		    ? cls.substring(pos + 1) : cls);
	}

	return map;
    }

    private List<Map<String, Object>> handleTasksList(final List<Map<String, Object>> data) {
	for (final Map<String, Object> map : data) {
	    handleTasksMap(map);
	}

	return data;
    }

    private void loadTasksTable() {
	// Off the async thread it re-posts itself, so the blocking query always runs there. The model
	// is then cleared and refilled on the event thread.
	if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
	    AsyncEventDispatcher.invokeLater(() -> {
		loadTasksTable();
	    });

	} else {
	    final ServerReply sr;
	    sr = sc.queryNE(15430);
	    SwingUtilities.invokeLater(() -> {
		footer.clearText();

		tasksmodel.clear();
		if (sr.getReplyType() == 20) {
		    // Every map in the list is prepared by handleTasksMap before the model is initialised
		    // with it.
		    tasksmodel.init(handleTasksList((List<Map<String, Object>>) sr.getResult()));
		} else {
		    footer.setText(ServerMessages.generateMessage(sr.getResult()));
		}
	    });
	}
    }

    /**
     * Reset state, i.e. enable/disable buttons and so on.
     *
     * @param status New status of the CronScheduler as reported by the server.
     */
    private void setCronSchedulerState(final CronSchedulerState status) {
	if (!EventQueue.isDispatchThread()) {
	    EventQueue.invokeLater(() -> {
		setCronSchedulerState(status);
	    });

	} else {
	    currentmode.setText(RB.getString(rb, "css." + status.toString()));
	    // ASYNC, for example, enables stop and sync start and disables async start. HALTING
	    // disables stop and both starts. Refresh is disabled only for NONE.
	    stopbutt.setEnabled((status == CronSchedulerState.ASYNC)
		    || (status == CronSchedulerState.SYNC));
	    asyncstartbutt.setEnabled((status != CronSchedulerState.HALTING)
		    && (status != CronSchedulerState.ASYNC));
	    syncstartbutt.setEnabled((status != CronSchedulerState.HALTING)
		    && (status != CronSchedulerState.SYNC));
	    refreshbutt.setEnabled(status != CronSchedulerState.NONE);
	}
    }

    @Override
    public void initDialog() {
	setTitle(RB.getString(rb, "dialog.title"));

	// The four queries run one after another inside the session callback, and the first reply is
	// discarded. loadTasksTable either runs directly or re-posts itself, depending on the current
	// thread. The three replies are applied together afterwards on the event thread.
	openSession(22070,
		    false, () -> {
	    sc.queryNE(15450);
	    final ServerReply sr1 = sc.queryNE(15530);
	    final ServerReply sr2 = sc.queryNE(15520);
	    final ServerReply sr3 = sc.queryNE(15522);
	    loadTasksTable();
	    SwingUtilities.invokeLater(() -> {
		if (sr1.getReplyType() == 20) {
		    defaultmode.setText(RB.getString(rb, "css."
				+ (((CronSchedulerState) sr1.getResult()).toString())));
		} else {
		    defaultmode.setText(RB.getString(rb, "defaultmode.unknown"));
		}

		// The current state is applied only on the reply-type-20 branch; otherwise the buttons
		// keep their existing enablement.
		if (sr2.getReplyType() == 20) {
		    setCronSchedulerState((CronSchedulerState) sr2.getResult());
		}

		if (sr3.getReplyType() == 20) {
		    currentpriority.setText(Integer.toString((Integer) sr3.getResult()));
		} else {
		    currentpriority.setText(RB.getString(rb, "priority.unknown"));
		}
	    });
	});
    }

    /**
     * Sends one fixed request built once at construction. It clears the footer first, and shows
     * the server's message only when the reply type is not 20.
     */
    private class SingleCommandAL implements ActionListener {
	private final ServerRequest sq;

	public SingleCommandAL(final int type,
		final Object... data) {
	    sq = new ServerRequest(type, data);
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
	    if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
		AsyncEventDispatcher.invokeLater(() -> {
		    SwingUtilities.invokeLater(() -> footer.clearText());
		    final ServerReply sr = sc.queryNE(sq);
		    if (sr.getReplyType() != 20) {
			SwingUtilities.invokeLater(() -> footer.setText(
				ServerMessages.generateMessage(sr.getResult())));
		    }
		});
	    }
	}
    }
}
