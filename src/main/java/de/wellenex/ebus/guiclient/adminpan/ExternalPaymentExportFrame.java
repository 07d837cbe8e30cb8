/*
 * Lists external payment export entries in an admin frame and lets the user open, close, reopen,
 * recomment and retime them through server queries. A search attaches an ExportListRetriever,
 * which clears the table, streams entry maps in bursts and re-enables the frame when it finishes.
 * Each single-entry action runs its query through AsyncEventDispatcher off the event thread, then
 * on the event thread either merges the returned map into the table by its "_NR" key or shows the
 * server message in the footer. Every map passes through handleExportMap so that the "P_" display
 * columns exist. The frame stays disabled until continueInitDialog has loaded the sender and
 * external system lists used by the shared parameter dialog in initParams.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.OrgCapabilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public final class ExternalPaymentExportFrame extends AdminConnectionFrame {

    /**
     * Shared two-decimal formatter for the VALUE amount, so that 12.5 is shown as 12.50, with the
     * locale's decimal separator.
     */
    private static final NumberFormat priceformatter = NumberFormat.getInstance();

    static {
	priceformatter.setMinimumFractionDigits(2);
	priceformatter.setMaximumFractionDigits(2);
    }

    private final JButton searchbutt;
    private final JButton stopsearchbutt;

    private final Action opena;
    private final Action closea;
    private final Action reopena;
    private final Action editcommenta;
    private final Action changetimea;

    private final MapListTableModel exportmodel;
    private final JTable exporttable;
    private final JPopupMenu tablecontextmenu;

    private ExportListRetriever listRetriever;

    private final NumberedStringComboBoxModel sendercbm;
    private final NumberedStringComboBoxModel externalcbm;
    private final JTextField commentfield;
    private final JComboBox<String> sendercb;
    private final JComboBox<String> externalcb;
    private final EBuSDateField startdatefield;
    private final EBuSDateField enddatefield;
    private final JPanel asksenderpanel;

    /**
     * Field initializers run after super(mcmodel), so the inherited mcmodel already holds the
     * "ADMINDATA" map here, and this cast requires it to carry an OrgCapabilities under
     * "ORGCAPABILITIES".
     */
    private final OrgCapabilities orgcaps = (OrgCapabilities) (((Map<String, Object>) mcmodel.get("ADMINDATA")).get("ORGCAPABILITIES"));

    private final TableHeaderConfigurationModel headerconfigmodel;

    @SuppressWarnings("LeakingThisInConstructor")
    public ExternalPaymentExportFrame(TalkingMap<String, Object> mcmodel) {
	super(mcmodel);

	// Organisations with capability 2000 get the extra ACCOUNTEDCOUNT column; both lists show the
	// "P_" keys that handleExportMap derives rather than the raw date and value entries.
	final String columns[] = orgcaps.hasCap(orgnr, 2000)
		? new String[]{"NRINORG", "INVOICEBANKACCOUNTNAME",
		    "P_OPENED", "P_CLOSED", "P_GENERATED",
		    "COMMENT", "GENERATORNAME",
		    "BILLCOUNT", "ACCOUNTEDCOUNT", "P_VALUE", "P_STARTDATE", "P_ENDDATE",
		    "EXTERNALSYSTEMNAME"}
		: new String[]{"NRINORG", "INVOICEBANKACCOUNTNAME",
		    "P_OPENED", "P_CLOSED", "P_GENERATED",
		    "COMMENT", "GENERATORNAME",
		    "BILLCOUNT", "P_VALUE", "P_STARTDATE", "P_ENDDATE",
		    "EXTERNALSYSTEMNAME"};

	exportmodel = new MapListTableModel(rb, "BX_", columns);

	//=================== Suchbutton
	Box searchbuttbox = Box.createHorizontalBox();
	searchbuttbox.add(Box.createHorizontalGlue());

	searchbuttbox.add(searchbutt = TOM.makeJButton(rb, "search.butt"));

	searchbuttbox.add(stopsearchbutt = TOM.makeJButton(rb, "stopsearch.butt"));

	searchbuttbox.add(Box.createHorizontalGlue());

	final JPanel gencontentpane = (JPanel) getContentPane();
	gencontentpane.add(BorderLayout.NORTH, searchbuttbox);

	final JScrollPane exportlistscrollpane;
	gencontentpane.add(BorderLayout.CENTER, exportlistscrollpane = new JScrollPane(exporttable = new JTable(exportmodel)));

	// The header configurator uses the same column array as the table model, and the frame listens
	// for its changes; storeProperties and loadProperties persist its configuration.
	TableHeaderConfigurator.addTo(exporttable, headerconfigmodel = new TableHeaderConfigurationModel(columns));
	headerconfigmodel.addPropertyChangeListener(this);
	TableCellSizeAdjustor.adjustorForTable(exporttable, 7);
	MapListTableSorter.addTo(exporttable);

	// Single selection matches the close and reopen actions, which refuse to run unless exactly
	// one row is selected.
	exporttable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	final Hotkeys hks;
	if ((hks = (Hotkeys) mcmodel.get("HOTKEYMANAGER")) != null) {

	    HotkeyMaker.forContainer(this, hks, "ExternalPaymentExportFrame", null, null);

	}

	searchbutt.addActionListener((ae) -> {

	    // While a retriever is set, further clicks are ignored; anyFinish resets the field to
	    // null, so only one list load runs at a time.
	    if (listRetriever == null) {
		sc.attachSyncBurstReceiver(listRetriever = new ExportListRetriever());
	    }

	});

	stopsearchbutt.addActionListener((e) -> {
	    // The button is disabled before stopping, so a second click cannot reach a retriever that
	    // anyFinish is about to clear.
	    stopsearchbutt.setEnabled(false);
	    try {
		listRetriever.stopHandleBurstPart();
	    } catch (NullPointerException ex) {
	    }
	});

	opena = TOM.makeAction(rb, "open.action", new AbstractAction() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		doOpen();
	    }

	});

	closea = TOM.makeAction(rb, "close.action", new AbstractAction() {

	    @Override
	    public void actionPerformed(ActionEvent e) {

		final int selrow;

		if ((selrow = exporttable.getSelectedRow()) < 0 || exporttable.getSelectedRowCount() != 1) {
		    return;
		}

		// The entry number is read on the event thread before dispatching, so a later change of
		// selection cannot alter which entry the query targets.
		final Object closenr = exportmodel.getData().get(selrow).get("_NR");

		AsyncEventDispatcher.invokeLater(() -> {
		    // This blocking query runs on the AsyncEventDispatcher thread; its reply is handed
		    // back to the event thread before any table model or footer access.
		    final ServerReply sr = sc.queryNE(131040,
			    closenr);

		    SwingUtilities.invokeLater(() -> {
			if (sr.getReplyType() == 20) {
			    final Map<String, Object> retval = handleExportMap((Map<String, Object>) sr.getResult());

			    final List<Map<String, Object>> l = exportmodel.getData();

			    boolean insertnew = true;
			    // Every row whose "_NR" equals the returned entry's number is replaced with the
			    // reformatted map; if none matches, the map is appended as a new row.
			    for (int i = 0; i < l.size(); i++) {
				final Integer nr = (Integer) l.get(i).get("_NR");
				if (nr != null && nr.equals(retval.get("_NR"))) {
				    exportmodel.set(i, retval);
				    insertnew = false;
				}
			    }

			    if (insertnew) {
				exportmodel.add(retval);
			    }

			} else {
			    ExternalPaymentExportFrame.this.footer.setText(ServerMessages.generateMessage(sr.getResult()));
			}
		    });

		});
	    }

	});

	reopena = TOM.makeAction(rb, "reopen.action", new AbstractAction() {

	    @Override
	    public void actionPerformed(ActionEvent e) {

		final int selrow;

		if ((selrow = exporttable.getSelectedRow()) < 0 || exporttable.getSelectedRowCount() != 1) {
		    return;
		}

		final Object reopennr = exportmodel.getData().get(selrow).get("_NR");

		AsyncEventDispatcher.invokeLater(() -> {
		    final ServerReply sr = sc.queryNE(131030,
			    reopennr);

		    SwingUtilities.invokeLater(() -> {
			if (sr.getReplyType() == 20) {
			    final Map<String, Object> retval = handleExportMap((Map<String, Object>) sr.getResult());

			    final List<Map<String, Object>> l = exportmodel.getData();

			    boolean insertnew = true;
			    for (int i = 0; i < l.size(); i++) {
				// Same merge as in the close action, but the loop stops at the first row with a
				// matching number.
				if (((Integer) l.get(i).get("_NR")).equals(retval.get("_NR"))) {
				    exportmodel.set(i, retval);
				    insertnew = false;
				    break;
				}
			    }

			    if (insertnew) {
				exportmodel.add(retval);
			    }

			} else {
			    ExternalPaymentExportFrame.this.footer.setText(ServerMessages.generateMessage(sr.getResult()));
			}
		    });
		});
	    }

	});

	editcommenta = TOM.makeAction(rb, "editcomment.action", new AbstractAction() {

	    @Override
	    public void actionPerformed(ActionEvent e) {

		final int selrow;

		// Unlike close and reopen, only a selected row is required here, not a selection count of
		// exactly one.
		if ((selrow = exporttable.getSelectedRow()) < 0) {
		    return;
		}

		final Map<String, Object> map = exportmodel.getData().get(selrow);

		// Missing SENDER or EXTERNALSYSTEM keys become -1 for preselection; the dialog enables
		// only the comment field for this action, and only res[4] is sent.
		final Object[] res = initParams(editcommenta,
			map.containsKey("SENDER") ? (Integer) map.get("SENDER") : -1,
			map.containsKey("EXTERNALSYSTEM") ? (Integer) map.get("EXTERNALSYSTEM") : -1,
			new XDate[]{(XDate) map.get("STARTDATE"), (XDate) map.get("ENDDATE")},
			map.get("COMMENT") instanceof String ? (String) map.get("COMMENT") : null);

		if (res == null) {
		    return;
		}

		final Integer entrynr = (Integer) map.get("_NR");

		AsyncEventDispatcher.invokeLater(() -> {

		    final ServerReply sr = sc.queryNE(131060,
			    entrynr, res[4]);

		    SwingUtilities.invokeLater(() -> {
			if (sr.getReplyType() == 20) {
			    final Map<String, Object> retval = handleExportMap((Map<String, Object>) sr.getResult());

			    final List<Map<String, Object>> l = exportmodel.getData();

			    boolean insertnew = true;
			    for (int i = 0; i < l.size(); i++) {
				if (((Integer) l.get(i).get("_NR")).equals(retval.get("_NR"))) {
				    exportmodel.set(i, retval);
				    insertnew = false;
				    break;
				}
			    }

			    if (insertnew) {
				exportmodel.add(retval);
			    }

			} else {
			    ExternalPaymentExportFrame.this.footer.setText(ServerMessages.generateMessage(sr.getResult()));
			}

		    });
		});
	    }

	});

	changetimea = TOM.makeAction(rb, "changetime.action", new AbstractAction() {

	    @Override
	    public void actionPerformed(ActionEvent e) {

		final int selrow;

		if ((selrow = exporttable.getSelectedRow()) < 0) {
		    return;
		}

		final Map<String, Object> map = exportmodel.getData().get(selrow);

		// For this action the dialog enables only the two date fields, and only the start and end
		// dates in res[2] and res[3] are sent with the entry number.
		final Object[] res = initParams(changetimea,
			map.containsKey("SENDER") ? (Integer) map.get("SENDER") : -1,
			map.containsKey("EXTERNALSYSTEM") ? (Integer) map.get("EXTERNALSYSTEM") : -1,
			new XDate[]{(XDate) map.get("STARTDATE"), (XDate) map.get("ENDDATE")},
			map.get("COMMENT") instanceof String ? (String) map.get("COMMENT") : null);

		if (res == null) {
		    return;
		}

		final Integer entrynr = (Integer) map.get("_NR");

		AsyncEventDispatcher.invokeLater(() -> {

		    final ServerReply sr = sc.queryNE(131070,
			    entrynr, res[2], res[3]);

		    SwingUtilities.invokeLater(() -> {
			if (sr.getReplyType() == 20) {
			    final Map<String, Object> retval = handleExportMap((Map<String, Object>) sr.getResult());

			    final List<Map<String, Object>> l = exportmodel.getData();

			    boolean insertnew = true;
			    for (int i = 0; i < l.size(); i++) {
				if (((Integer) l.get(i).get("_NR")).equals(retval.get("_NR"))) {
				    exportmodel.set(i, retval);
				    insertnew = false;
				    break;
				}
			    }

			    if (insertnew) {
				exportmodel.add(retval);
			    }

			} else {
			    ExternalPaymentExportFrame.this.footer.setText(ServerMessages.generateMessage(sr.getResult()));
			}
		    });
		});
	    }

	});

	tablecontextmenu = new JPopupMenu(RB.getString(rb, "tablecontextmenu.label"));

	tablecontextmenu.add(opena);
	tablecontextmenu.add(closea);
	tablecontextmenu.add(reopena);
	tablecontextmenu.add(editcommenta);
	tablecontextmenu.add(changetimea);

	final MouseAdapter mouseListener = new MouseAdapter() {
	    @Override
	    public void mousePressed(MouseEvent e) {
		checkPopup(e);
	    }

	    @Override
	    public void mouseClicked(MouseEvent e) {
		checkPopup(e);
	    }

	    @Override
	    public void mouseReleased(MouseEvent e) {
		checkPopup(e);
	    }

	    private void checkPopup(MouseEvent e) {

		// isEnabled resolves to the frame's own method, so no menu appears while a load keeps the
		// frame disabled.
		if (!isEnabled()) {
		    return;
		}

		if (e.isPopupTrigger()) {
		    // The row under the pointer becomes the selection when it is not already selected, so
		    // the actions work on the row that was clicked.
		    final int rownr = exporttable.rowAtPoint(e.getPoint());

		    if (!exporttable.isRowSelected(rownr)) {
			exporttable.getSelectionModel().setSelectionInterval(rownr, rownr);
		    }

		    Map<String, Object> map = null;
		    // A click outside any row gives -1, leaves map null and shows no menu.
		    if (rownr > -1) {
			map = exportmodel.getData().get(rownr);
		    }

		    if (map == null) {
			return;
		    }

		    opena.setEnabled(true);
		    // Reopen is offered only for a closed entry whose GENERATECOUNT is missing or zero;
		    // close only for an entry without P_CLOSED, which handleExportMap removes when CLOSED
		    // is absent.
		    reopena.setEnabled(map.get("P_CLOSED") != null
			    && (!map.containsKey("GENERATECOUNT") || (map.containsKey("GENERATECOUNT") && (Integer) map.get("GENERATECOUNT") == 0)));

		    closea.setEnabled(map.get("P_CLOSED") == null);

		    // Changing the period is offered only while the entry has no BILLCOUNT or a count of
		    // zero.
		    changetimea.setEnabled(map.get("BILLCOUNT") == null
			    || (Integer) map.get("BILLCOUNT") == 0);

		    tablecontextmenu.show(exporttable,
			    e.getX(), e.getY());
		}
	    }
	};

	// The listener also sits on the scroll pane so that clicks on the empty viewport area reach
	// checkPopup too.
	exporttable.addMouseListener(mouseListener);
	exportlistscrollpane.addMouseListener(mouseListener);

	//=================== dialogs ===================
	asksenderpanel = new JPanel(GBC.gbl);

	QSwingUtilities.addLabelAndElementToPanel(asksenderpanel, rb, "label.asksender",
		sendercb = new JComboBox(sendercbm = new NumberedStringComboBoxModel()), GBC.elemC, GBC.relemC);

	QSwingUtilities.addLabelAndElementToPanel(asksenderpanel, rb, "label.externalsystem",
		externalcb = new JComboBox(externalcbm = new NumberedStringComboBoxModel()), GBC.elemC, GBC.relemC);

	QSwingUtilities.addLabelAndElementToPanel(asksenderpanel, rb, "label.startdate",
		startdatefield = new EBuSDateField(), GBC.elemC, GBC.relemC);

	QSwingUtilities.addLabelAndElementToPanel(asksenderpanel, rb, "label.enddate",
		enddatefield = new EBuSDateField(), GBC.elemC, GBC.relemC);

	QSwingUtilities.addLabelAndElementToPanel(asksenderpanel, rb, "label.comment",
		commentfield = new JTextField(), GBC.elemC, GBC.rhorizelemC);

	//=================== Weiter ===================
	setEnabled(false);
	// With the frame disabled, search and table stay inactive until continueInitDialog finishes
	// loading the combo models and enables the frame.
	stopsearchbutt.setEnabled(false);

    }

    /**
     * Clears the selection and shows the dialog with no preselected sender or system, invalid
     * dates and an empty comment; on OK all five dialog values are sent, and the new entry is
     * inserted as row 0.
     */
    private void doOpen() {

	exporttable.clearSelection();

	final Object[] res = initParams(opena, -1, -1, null, null);

	if (res == null) {
	    return;
	}

	AsyncEventDispatcher.invokeLater(() -> {

	    final ServerReply sr = sc.queryNE(131020,
		    res[0], res[1], res[2], res[3], res[4]);

	    SwingUtilities.invokeLater(() -> {

		if (sr.getReplyType() == 20) {
		    exportmodel.add(0, handleExportMap((Map<String, Object>) sr.getResult()));

		} else {
		    ExternalPaymentExportFrame.this.footer.setText(ServerMessages.generateMessage(sr.getResult()));

		}

	    });
	});

    }

    @Override
    public void setEnabled(boolean newval) {
	searchbutt.setEnabled(newval);
	exporttable.setEnabled(newval);
	super.setEnabled(newval);
    }

    @Override
    protected void storeProperties() {
	super.storeProperties();
	myproperties.setProperty(getClass().getName() + ".tableheaderconfig", headerconfigmodel.getConfiguration());
    }

    @Override
    protected void loadProperties() {
	super.loadProperties();
	// The current header configuration is the default, so a missing stored property leaves the
	// columns unchanged.
	headerconfigmodel.putConfiguration(myproperties.getProperty(getClass().getName() + ".tableheaderconfig", headerconfigmodel.getConfiguration()));
    }

    @Override
    public void continueInitDialog() {
	//hole alle Sender

	final ServerReply sr[] = sc.queryNE(new ServerRequest[]{
	    new ServerRequest(79640),
	    new ServerRequest(132000)});

	SwingUtilities.invokeLater(() -> {

	    if (sr[0].getReplyType() == 20) {

		for (Map<String, Object> oe : (List<Map<String, Object>>) sr[0].getResult()) {
		    sendercbm.add(new NumberedString((Integer) oe.get("NRINORG"), oe.get("NAME").toString()));
		}
	    }

	    // An empty or failed sender reply leaves a single placeholder with number -1, so the
	    // dialog combo is never empty.
	    if (sendercbm.getSize() == 0) {
		sendercbm.add(new NumberedString(-1, RB.getString(rb, "sender.notavailablet")));
	    }

	    if (sr[1].getReplyType() == 20) {

		for (Map<String, Object> oe : (List<Map<String, Object>>) sr[1].getResult()) {
		    externalcbm.add(new NumberedString((Integer) oe.get("_NR"), oe.get("NAME").toString()));
		}
	    }

	    if (externalcbm.getSize() == 0) {
		externalcbm.add(new NumberedString(-1, RB.getString(rb, "external.notavailablet")));
	    }

	    setEnabled(true);
	});
    }

    /**
     * Fills the shared dialog panel for the given action, enabling sender and system only for
     * open, dates for open and change time, and the comment for open and edit comment. It returns
     * {sender number, system number, start, end, comment} on OK, or null on cancel, on a missing
     * date, or when start is not before end. A start equal to the end therefore yields null, and
     * nothing is sent.
     */
    private Object[] initParams(Action action,
	    int selectsenderusertnr, int selectexternalsystemnr, XDate[] dates,
	    String comment) {

	sendercb.setSelectedIndex(sendercbm.NS2GUIIdx(selectsenderusertnr));
	sendercb.setEnabled(action.equals(opena));

	externalcb.setSelectedIndex(externalcbm.NS2GUIIdx(selectexternalsystemnr));
	externalcb.setEnabled(action.equals(opena));

	startdatefield.setEnabled(action.equals(opena) || action.equals(changetimea));
	enddatefield.setEnabled(action.equals(opena) || action.equals(changetimea));

	commentfield.setEnabled(action.equals(opena) || action.equals(editcommenta));

	// Only open and edit comment set a title, so the change time dialog is shown with an empty
	// one.
	String title = "";

	if (action.equals(opena)) {
	    title = RB.getString(rb, "opennew.title");
	} else if (action.equals(editcommenta)) {
	    title = RB.getString(rb, "editcomment.title");
	}

	if (dates != null) {
	    startdatefield.setDate(dates[0]);
	    enddatefield.setDate(dates[1]);

	} else {
	    startdatefield.invaliDate();
	    enddatefield.invaliDate();
	}

	if (comment != null) {
	    commentfield.setText(comment);

	} else {
	    commentfield.setText("");
	}

	if (JOptionPane.showOptionDialog(QSwingUtilities.getOutermostFrameOf(this),
		asksenderpanel, title,
		JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {

	    final XDate start;
	    final XDate end;

	    if ((start = startdatefield.getDate()) == null || (end = enddatefield.getDate()) == null) {
		return null;
	    }

	    if (start.equalsOrLaterThan(end)) {
		return null;
	    }

	    // Combo indices are converted back to the models' numbers, which may be the -1 placeholder
	    // when no list was available.
	    return new Object[]{sendercbm.GUI2NSIdx(sendercb.getSelectedIndex()),
		externalcbm.GUI2NSIdx(externalcb.getSelectedIndex()),
		start, end,
		commentfield.getText()};
	}

	return null;
    }

    /**
     * Adds display strings to the given map in place and returns that same map. OPENED, STARTDATE
     * and ENDDATE must be present as XDate values, and VALUE, when present, must be a Double.
     */
    private Map<String, Object> handleExportMap(Map<String, Object> map) {

	map.put("P_OPENED", ((XDate) map.get("OPENED")).getI18NDate(false));

	if (map.containsKey("VALUE")) {
	    map.put("P_VALUE", MF.format(RB.getString(rb, "price.tmpl"),
		    priceformatter.format((Double) map.get("VALUE")),
		    map.get("CURRENCY")));

	} else {
	    // Removing derived keys when their source is absent keeps a reused map from showing an old
	    // formatted value.
	    map.remove("P_VALUE");
	}

	// Each optional date is formatted to its "P_" key, or that key is dropped; for example, an
	// entry without CLOSED loses P_CLOSED, which the popup then reads as open.
	for (String s : new String[]{"CLOSED", "GENERATED", "PAYMENTRUN"}) {
	    if (map.containsKey(s)) {
		map.put("P_" + s, ((XDate) map.get(s)).getI18NDate(false));
	    } else {
		map.remove("P_" + s);
	    }
	}

	map.put("P_STARTDATE", ((XDate) map.get("STARTDATE")).getI18NDate(false));
	map.put("P_ENDDATE", ((XDate) map.get("ENDDATE")).getI18NDate(false));

	return map;
    }

    private class ExportListRetriever extends SyncBurstReceiver<Map<String, Object>> {

	/**
	 * Runs on the event thread from the search button: it empties the table, disables the frame
	 * and enables only the stop button while loading.
	 */
	public ExportListRetriever() {
	    exportmodel.clear();
	    ExternalPaymentExportFrame.this
		    .setEnabled(false);
	    stopsearchbutt.setEnabled(true);

	    footer.setText(RB.getString(rb, "loadingstart.msg"));

	}

	@Override
	public ServerReply initBurst() {

	    // Two preliminary requests are sent and their replies discarded; only the reply to the
	    // third query is returned to start the burst.
	    sc.queryNE(235, Integer.valueOf(15));

	    sc.queryNE(260);

	    return sc.queryNE(131000);

	}

	@Override
	public void handleBurstPart(List<Map<String, Object>> o) {

	    // Each part is formatted and appended on the event thread, and the footer then shows the
	    // running row count.
	    SwingUtilities.invokeLater(() -> {
		for (Map<String, Object> a : o) {
		    handleExportMap(a);
		}

		exportmodel.add(o);

		footer.setText(MF.format(RB.getString(rb, "loading.msg.tmpl"), exportmodel.getRowCount()));
	    });

	}

	/**
	 * Shared end of every load outcome: an error dialog when a message is given, else a footer
	 * summary. In both cases the frame is re-enabled, the stop button disabled and listRetriever
	 * cleared, which allows a new search.
	 */
	private void anyFinish(final String error) {
	    SwingUtilities.invokeLater(() -> {
		if (error != null) {
		    JOptionPane.showMessageDialog(ExternalPaymentExportFrame.this,
			    MF.format(RB.getString(rb, "errmsg.text.tmpl"), error),
			    RB.getString(rb, "errmsg.title"), JOptionPane.ERROR_MESSAGE);
		} else {
		    footer.setText(MF.format(RB.getString(rb,
			    "loaded.msg.tmpl"), exportmodel.getRowCount(),
			    RB.getString(rb, "msg.row" + (exportmodel.getRowCount() != 1 ? "s" : ""))));
		}
		ExternalPaymentExportFrame.this.setEnabled(true);
		stopsearchbutt.setEnabled(false);
		listRetriever = null;
	    });
	}

	@Override
	public void finishedCorrectly() {
	    anyFinish(null);

	    // Posted after the task queued by anyFinish, so this runs once the frame is enabled again;
	    // an empty result opens the dialog for creating a first entry.
	    SwingUtilities.invokeLater(() -> {
		if (exportmodel.getData() == null || exportmodel.getData().isEmpty()) {
		    doOpen();
		}
	    });
	}

	@Override
	public void finishedByInterrupt() {
	    anyFinish(RB.getString(rb, "errmsg.haltedonclient"));
	}

	@Override
	public void finishedWithError(ServerReply sr) {
	    // The server's error reply is turned into readable text through ServerMessages before
	    // being shown.
	    anyFinish(ServerMessages.generateMessage(sr.getResult()));
	}

	@Override
	public void finishedWithThrowable(Throwable t) {
	    anyFinish(t.toString());
	}

    }
}
