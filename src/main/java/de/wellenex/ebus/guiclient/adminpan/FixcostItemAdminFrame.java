/*
 * Lists fixcost items fetched from the server for an optional payday range, and lets the user
 * remove selected items after confirming. A search builds a FixcostItemRetriever, which clears the
 * table and receives the items in parts. Each part is reformatted by handleBillMap into P_ display
 * fields and appended on the event thread. A removal starts a TableRunnerThread that walks the
 * selected rows off the event thread and queues every Swing change back onto it. The fields brt
 * and trt hold the running search and removal, which are null again once each job ends, and
 * runmode tells the stop button which of the two to halt.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StoppableThread;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

public final class FixcostItemAdminFrame extends AdminConnectionFrame {

    /**
     * Shared formatter that always prints exactly two fraction digits, so a VALUE of 12.5 becomes
     * 12.50, with the default locale's separators.
     */
    private static final NumberFormat priceformatter = NumberFormat.getInstance();

    static {
	FixcostItemAdminFrame.priceformatter.setMinimumFractionDigits(2);
	FixcostItemAdminFrame.priceformatter.setMaximumFractionDigits(2);
    }

    /**
     * Optional payday bounds for the search; both can be cleared, and a cleared field contributes
     * no bound.
     */
    private final EBuSDateField frompaydayfield, untilpaydayfield;
    private final JButton delbutt, searchbutt, stopsearchbutt;
    private final MapListTableModel itemmodel;
    private final JTable itemtable;
    private FixcostItemRetriever brt;
    private TableRunnerThread trt;
    /**
     * Holds LISTCREATION while a search was last started and REMOVEFIXCOSTITEM while a removal
     * runs; the stop button picks its stop path from it.
     */
    private int runmode;
    private final Action removeitema;
    /**
     * While true, selection changes do not recompute the action state, so the row-by-row selection
     * moves of a removal run do not toggle the remove action.
     */
    private boolean suppresstablechangeevents = false;
    private final static int LISTCREATION = 1, REMOVEFIXCOSTITEM = 2;
    private final JPopupMenu tablecontextmenu;

    /**
     * Runs one work mode over the rows selected when it is constructed. The constructor must run
     * on the event thread: it reads the selection, disables the frame and registers itself in trt,
     * which blocks a second start until the final event-thread task clears it.
     */
    private class TableRunnerThread extends StoppableThread {

	private final List<Map<String, Object>> data;
	private int[] selidxs;
	private final Comparator<Map<String, Object>> thecomparator;
	private boolean checkdeleted;
	private final int workmode;

	public TableRunnerThread(final int workmode) {
	    this.workmode = workmode;
	    this.selidxs = FixcostItemAdminFrame.this.itemtable.getSelectedRows();
	    this.data = FixcostItemAdminFrame.this.itemmodel.getData();
	    FixcostItemAdminFrame.this.setEnabled(false);
	    FixcostItemAdminFrame.this.stopsearchbutt.setEnabled(true);
	    this.thecomparator = FixcostItemAdminFrame.this.itemmodel.getConstrainingComparator();
	    // The model's constraining comparator is taken out for the run and put back only in the
	    // final event-thread task of run.
	    FixcostItemAdminFrame.this.itemmodel.setConstrainingComparator(null);
	    FixcostItemAdminFrame.this.trt = this;
	    FixcostItemAdminFrame.this.runmode = this.workmode;
	}

	private void removeFixcostItem(final int idx) {
	    final Map<String, Object> item = this.data.get(idx);
	    // ask the server to remove the item; on success the returned item replaces the row
	    final ServerReply sr = FixcostItemAdminFrame.this.sc.queryNE(79160, item.get("_NR"));
	    // Only a reply of type 20 changes the row; any other reply leaves the row as it was,
	    // without a message.
	    if (sr.getReplyType() == 20) {
		SwingUtilities.invokeLater(() -> FixcostItemAdminFrame.this.itemmodel.set(idx, handleBillMap((Map<String, Object>) sr.getResult())));
	    }
	}

	@Override
	public void run() {
	    // Queued before the selection moves below, and invokeLater runs tasks in order, so the
	    // flag is already set when those moves reach the table.
	    SwingUtilities.invokeLater(() -> FixcostItemAdminFrame.this.suppresstablechangeevents = true);
	    this.checkdeleted = false;
	    // shouldbestopped is checked before each row, so stopping finishes the current row and
	    // then skips the rest, while the closing task below still runs.
	    for (int ai = 0; ai < this.selidxs.length && !this.shouldbestopped; ai++) {
		final int rowindex = this.selidxs[ai];
		SwingUtilities.invokeLater(() -> {
		    FixcostItemAdminFrame.this.itemtable.getSelectionModel().setSelectionInterval(rowindex, rowindex);
		    // Scrolls to the row's top edge: for row 12 with a row height of 16, the rectangle
		    // starts at y = 192.
		    FixcostItemAdminFrame.this.itemtable.scrollRectToVisible(new Rectangle(0, rowindex * FixcostItemAdminFrame.this.itemtable.getRowHeight(), 20, FixcostItemAdminFrame.this.itemtable.getRowHeight()));
		});
		switch (this.workmode) {
		    case FixcostItemAdminFrame.REMOVEFIXCOSTITEM:
			removeFixcostItem(rowindex);
			this.checkdeleted = true;
			break;
		}
	    }
	    SwingUtilities.invokeLater(() -> {
		FixcostItemAdminFrame.this.itemtable.clearSelection();
		// Restores the original selection; the flag is cleared just before the last row is added,
		// so only that final change runs checkButtons once.
		for (int ai = 0; ai < TableRunnerThread.this.selidxs.length; ai++) {
		    if (ai == TableRunnerThread.this.selidxs.length - 1) {
			FixcostItemAdminFrame.this.suppresstablechangeevents = false;
		    }
		    FixcostItemAdminFrame.this.itemtable.addRowSelectionInterval(TableRunnerThread.this.selidxs[ai], TableRunnerThread.this.selidxs[ai]);
		}

		if (TableRunnerThread.this.checkdeleted) {
		    final List<Map<String, Object>> atl = FixcostItemAdminFrame.this.itemmodel.getData();
		    // Walks backwards so that removing a row marked _DELETED does not shift the indexes of
		    // rows still to be checked.
		    for (int ai = atl.size() - 1; ai >= 0; ai--) {
			if (atl.get(ai).containsKey("_DELETED")) {
			    FixcostItemAdminFrame.this.itemmodel.remove(ai);
			}
		    }
		    // Rows were removed, so the selection is read again for the scroll below.
		    TableRunnerThread.this.selidxs = FixcostItemAdminFrame.this.itemtable.getSelectedRows();
		}
		if (TableRunnerThread.this.selidxs.length > 0) {
		    FixcostItemAdminFrame.this.itemtable.scrollRectToVisible(new Rectangle(0, TableRunnerThread.this.selidxs[0] * FixcostItemAdminFrame.this.itemtable.getRowHeight(), 20, FixcostItemAdminFrame.this.itemtable.getRowHeight()));
		}
		FixcostItemAdminFrame.this.setEnabled(true);
		FixcostItemAdminFrame.this.stopsearchbutt.setEnabled(false);
		FixcostItemAdminFrame.this.itemmodel.setConstrainingComparator(this.thecomparator);
		FixcostItemAdminFrame.this.trt = null;
	    });
	}
    }

    /**
     * Starts a TableRunnerThread for its work mode unless one is already registered in trt;
     * otherwise the action does nothing.
     */
    private class TableRunnerAction extends AbstractAction {

	int workMode;

	public TableRunnerAction(final int workMode) {
	    this.workMode = workMode;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
	    if (FixcostItemAdminFrame.this.trt == null) {
		FixcostItemAdminFrame.this.trt = new TableRunnerThread(this.workMode);
		FixcostItemAdminFrame.this.trt.start();
	    }
	}
    }

    private class TableRunnerConfirmAction extends TableRunnerAction {

	private final String messageKey, titleKey;

	public TableRunnerConfirmAction(final int workMode, final String messageKey, final String titleKey) {
	    super(workMode);
	    this.messageKey = messageKey;
	    this.titleKey = titleKey;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
	    if (FixcostItemAdminFrame.this.trt == null) {
		// Any answer but yes, including closing the dialog, cancels before a thread is created.
		if (JOptionPane.showConfirmDialog(FixcostItemAdminFrame.this, RB.getString(FixcostItemAdminFrame.this.rb, this.messageKey), RB.getString(FixcostItemAdminFrame.this.rb, this.titleKey), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
		    return;
		}
		super.actionPerformed(e);
	    }
	}
    }

    /**
     * Streams fixcost items into the table for one search. The constructor touches Swing
     * components and must run on the event thread; it leaves out a null date bound, adds fixed
     * REMOVEDMODE and BILLSTATE values, empties the table and locks the frame.
     */
    private class FixcostItemRetriever extends SyncBurstReceiver<Map<String, Object>> {

	private final Map<String, Object> params = new HashMap<>();

	public FixcostItemRetriever(final XDate from, final XDate until) {
	    if (from != null) {
		this.params.put("START", from);
	    }
	    if (until != null) {
		this.params.put("END", until);
	    }
	    this.params.put("REMOVEDMODE", 10);
	    this.params.put("BILLSTATE", 1400);
	    FixcostItemAdminFrame.this.itemmodel.clear();
	    FixcostItemAdminFrame.this.setEnabled(false);
	    FixcostItemAdminFrame.this.stopsearchbutt.setEnabled(true);
	    FixcostItemAdminFrame.this.footer.setText(RB.getString(FixcostItemAdminFrame.this.rb, "loadingstart.msg"));
	}

	@Override
	public ServerReply initBurst() {
	    // The replies of these two preparatory queries are discarded; only the third reply is
	    // returned to start the burst.
	    sc.queryNE(235, 50);
	    sc.queryNE(260);
	    // fetch the fixcost items matching the parameters
	    return sc.queryNE(79150, this.params);
	}

	@Override
	public void handleBurstPart(final List<Map<String, Object>> data) {
	    // Formats each map in place, then appends the whole part; the footer shows the running row
	    // count.
	    SwingUtilities.invokeLater(() -> {
		data.forEach(ta -> {
		    handleBillMap(ta);
		});
		FixcostItemAdminFrame.this.itemmodel.add(data);
		FixcostItemAdminFrame.this.footer.setText(MF.format(RB.getString(FixcostItemAdminFrame.this.rb, "loading.msg.tmpl"), FixcostItemAdminFrame.this.itemmodel.getRowCount()));
	    });
	}

	/**
	 * Single end path for all four outcomes. An error opens a dialog and keeps the last loading
	 * text in the footer. Success shows the row count with msg.row for exactly one row and
	 * msg.rows otherwise, so 0 rows uses msg.rows. Both paths unlock the frame and clear brt, so a
	 * new search can start.
	 */
	private void anyFinish(final String errorsummary) {
	    SwingUtilities.invokeLater(() -> {
		if (errorsummary != null) {
		    JOptionPane.showMessageDialog(FixcostItemAdminFrame.this, MF.format(RB.getString(FixcostItemAdminFrame.this.rb, "errmsg.text.tmpl"), errorsummary), RB.getString(FixcostItemAdminFrame.this.rb, "errmsg.title"), JOptionPane.ERROR_MESSAGE);
		} else {
		    FixcostItemAdminFrame.this.footer.setText(MF.format(RB.getString(FixcostItemAdminFrame.this.rb, "loaded.msg.tmpl"), FixcostItemAdminFrame.this.itemmodel.getRowCount(), RB.getString(FixcostItemAdminFrame.this.rb, "msg.row" + (FixcostItemAdminFrame.this.itemmodel.getRowCount() != 1 ? "s" : ""))));
		}
		FixcostItemAdminFrame.this.setEnabled(true);
		FixcostItemAdminFrame.this.stopsearchbutt.setEnabled(false);
		FixcostItemAdminFrame.this.brt = null;
	    });
	}

	@Override
	public void finishedCorrectly() {
	    anyFinish(null);
	}

	@Override
	public void finishedWithError(final ServerReply sr) {
	    anyFinish(ServerMessages.generateMessage(sr.getResult()));
	}

	@Override
	public void finishedWithThrowable(final Throwable thr) {
	    anyFinish(thr.toString());
	}

	@Override
	public void finishedByInterrupt() {
	    anyFinish(RB.getString(FixcostItemAdminFrame.this.rb, "errmsg.haltedonclient"));
	}
    }

    public FixcostItemAdminFrame(final TalkingMap<String, Object> mc) {
	super(mc);
	// The P_ columns are the display strings that handleBillMap adds; the raw VALUE and date keys
	// are not shown.
	this.itemmodel = new MapListTableModel(FixcostItemAdminFrame.this.rb, "FT_", new String[] { "RULENAME", "INVOICEBANKACCOUNTNAME", "BILLTYPENAME", "RECEIVER", "RECEIVERNAME", "P_VALUE", "P_STARTED", "P_ENDED", "P_PRINTSTARTED", "P_PRINTENDED", "P_PAYDAY", "P_REMOVED", "REMOVERNAME", "COMMENT" });

	final JPanel uppanel = new JPanel(new GridLayout(0, 1));
	final Box tbox = Box.createHorizontalBox();
	tbox.setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 2));
	tbox.add(Box.createHorizontalGlue());

	tbox.add(TOM.makeLinkedJLabel(this.rb, "frompaydayfield.label", (this.frompaydayfield = new EBuSDateField())));
	tbox.add(this.frompaydayfield);
	this.frompaydayfield.setDeleteable(true);
	tbox.add(Box.createHorizontalStrut(3));
	tbox.add(TOM.makeLinkedJLabel(this.rb, "untilpaydayfield.label", (this.untilpaydayfield = new EBuSDateField())));
	tbox.add(this.untilpaydayfield);
	this.untilpaydayfield.setDeleteable(true);

	tbox.add(Box.createHorizontalGlue());
	tbox.add(this.delbutt = TOM.makeJButton(this.rb, "del.butt"));
	tbox.add(this.searchbutt = TOM.makeJButton(this.rb, "search.butt"));
	tbox.add(this.stopsearchbutt = TOM.makeJButton(this.rb, "stopsearch.butt"));
	uppanel.add(tbox);
	final JPanel mainpanel = (JPanel) getContentPane();
	mainpanel.add("North", uppanel);
	this.itemtable = new JTable(this.itemmodel);
	mainpanel.add("Center", new JScrollPane(this.itemtable));

	// Table columns get size adjustment and sorting support.
	TableCellSizeAdjustor.adjustorForTable(this.itemtable, 7);
	MapListTableSorter.addTo(this.itemtable);

	getRootPane().setDefaultButton(this.searchbutt);

	final Hotkeys hotkeys = (Hotkeys) this.mcmodel.get("HOTKEYMANAGER");
	if (hotkeys != null) {
	    HotkeyMaker.forContainer(this, hotkeys, "BillFinishingFrame", null, null);
	}

	this.searchbutt.addActionListener(ae -> {
	    // A second click while brt is set is ignored; runmode is set before the receiver is
	    // attached so the stop button already takes the search path.
	    if (this.brt == null) {
		FixcostItemAdminFrame.this.runmode = FixcostItemAdminFrame.LISTCREATION;
		sc.attachSyncBurstReceiver(
			this.brt = new FixcostItemRetriever(FixcostItemAdminFrame.this.frompaydayfield.getDate(), FixcostItemAdminFrame.this.untilpaydayfield.getDate()));
	    }
	});

	this.stopsearchbutt.addActionListener(ae -> {
	    // The button is disabled at once, so a second click cannot request another stop.
	    stopsearchbutt.setEnabled(false);
	    if (runmode == LISTCREATION) {
		try {
		    // A NullPointerException here means no search is attached any more, and it is
		    // swallowed.
		    this.brt.stopHandleBurstPart();
		} catch (final NullPointerException iex) {
		    //  keine Abfrage oder schon beendet
		}
	    } else {
		try {
		    trt.stopGracefully();
		} catch (final NullPointerException iex) {
		    iex.printStackTrace();
		}
	    }
	});

	this.delbutt.addActionListener(ae -> {
	    // Clears both bounds through invaliDate and enables the fields again, so the next search
	    // runs without a payday limit.
	    FixcostItemAdminFrame.this.frompaydayfield.invaliDate();
	    FixcostItemAdminFrame.this.untilpaydayfield.invaliDate();
	    checkEnabledInputFields(true);
	});

	// Removal asks for confirmation first and then runs as a REMOVEFIXCOSTITEM thread.
	this.removeitema = TOM.makeAction(this.rb, "removeitem.action", new TableRunnerConfirmAction(REMOVEFIXCOSTITEM, "removeitemaction.text", "removeitemaction.title"));

	this.tablecontextmenu = new JPopupMenu(RB.getString(this.rb, "tablecontextmenu.label")) {
	    @Override
	    public void setVisible(final boolean on) {
		super.setVisible(on);
		// Each time the menu closes, every leaf item is enabled again through enableMenuElement.
		if (!on) {
		    enableMenuElement(FixcostItemAdminFrame.this.tablecontextmenu.getSubElements(), true);
		}
	    }
	};
	this.tablecontextmenu.add(this.removeitema);
	this.itemtable.getSelectionModel().addListSelectionListener(ae -> {
	    if (this.suppresstablechangeevents) {
		return;
	    }
	    checkButtons(true);
	});

	this.itemtable.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mousePressed(final MouseEvent e) {
		checkPopup(e);
	    }

	    @Override
	    public void mouseClicked(final MouseEvent e) {
		checkPopup(e);
	    }

	    @Override
	    public void mouseReleased(final MouseEvent e) {
		checkPopup(e);
	    }

	    // Called from press, click and release because platforms differ in which of these events
	    // is the popup trigger. Right-clicking an unselected row replaces the selection with that
	    // row, while a row already selected keeps a multi-row selection for the removal.
	    private void checkPopup(final MouseEvent e) {
		if (FixcostItemAdminFrame.this.isEnabled() && e.isPopupTrigger() && FixcostItemAdminFrame.this.itemtable.getRowCount() > 0) {
		    final int visualindex = FixcostItemAdminFrame.this.itemtable.rowAtPoint(e.getPoint());
		    if (!FixcostItemAdminFrame.this.itemtable.isRowSelected(visualindex)) {
			FixcostItemAdminFrame.this.itemtable.getSelectionModel().setSelectionInterval(visualindex, visualindex);
		    }
		    FixcostItemAdminFrame.this.tablecontextmenu.show(FixcostItemAdminFrame.this.itemtable, e.getX(), e.getY());
		}
	    }
	});
	// The frame starts locked until continueInitDialog enables it.
	setEnabled(false);
	this.stopsearchbutt.setEnabled(false);
    }

    private void checkEnabledInputFields(final boolean set) {
	this.frompaydayfield.setEnabled(set);
	this.untilpaydayfield.setEnabled(set);
    }

    /**
     * Cascades one flag to the date fields, buttons, remove action and table before the frame
     * itself; both jobs use it to lock the UI while they run.
     */
    @Override
    public void setEnabled(final boolean set) {
	checkEnabledInputFields(set);
	this.delbutt.setEnabled(set);
	this.searchbutt.setEnabled(set);
	checkButtons(set);
	this.itemtable.setEnabled(set);
	super.setEnabled(set);
    }

    protected void checkButtons(final boolean onlyonstate) {
	// The remove action is enabled only when the flag is set, the table has rows and at least one
	// row is selected; with 5 rows and none selected it stays disabled.
	final boolean enabledwithrows = onlyonstate && this.itemmodel.getRowCount() > 0;

	this.removeitema.setEnabled(enabledwithrows && this.itemtable.getSelectedRowCount() > 0);
    }

    @Override
    public void continueInitDialog() {
	SwingUtilities.invokeLater(() -> {
	    setEnabled(true);
	});
    }

    /**
     * Adds display keys in place and returns the same map. VALUE and VAT must be Double and the
     * date keys XDate, or the casts fail; a missing key simply gets no P_ counterpart.
     */
    private Map<String, Object> handleBillMap(final Map<String, Object> billmap) {
	if (billmap.containsKey("VALUE")) {
	    billmap.put("P_VALUE", MF.format(RB.getString(this.rb, "price.tmpl"), priceformatter.format(((Double) billmap.get("VALUE")).doubleValue()), billmap.get("CURRENCY")));
	}
	if (billmap.containsKey("VAT")) {
	    billmap.put("P_VAT", MF.format(RB.getString(this.rb, "vat.tmpl"), priceformatter.format(((Double) billmap.get("VAT")).doubleValue()), "%"));
	}

	for (final String key : new String[] { "STARTED", "ENDED", "PRINTSTARTED", "PRINTENDED", "PAYDAY" }) {
	    if (billmap.containsKey(key)) {
		billmap.put("P_" + key, ((XDate) billmap.get(key)).getI18NDMY(false));
	    }
	}
	if (billmap.containsKey("REMOVED")) {
	    billmap.put("P_REMOVED", ((XDate) billmap.get("REMOVED")).getI18NDate(false));
	}
	return billmap;
    }

    /**
     * Recurses into submenus and sets the flag only on leaf components; the submenu components
     * themselves keep their state.
     */
    private void enableMenuElement(final MenuElement[] me, final boolean set) {
	for (int ai = 0; ai < me.length; ai++) {
	    if (me[ai].getSubElements().length > 0) {
		enableMenuElement(me[ai].getSubElements(), set);
	    } else {
		me[ai].getComponent().setEnabled(set);
	    }
	}
    }
}
