/*
 * Lists a provider's accounting export periods fetched from the server and lets the user search
 * them, optionally only the last three months, open a new period, change its time range or
 * comment, close it, and download a file export, a debitor export or a script-formatted export.
 * Server maps pass through handleAccountingExportMap, which adds the display keys prefixed P_, and
 * then go into the table model; handleUpdate later replaces a row by its _NR. Server calls run on
 * AsyncEventDispatcher and their results are applied on the Swing event thread. The frame starts
 * disabled and is enabled by continueInitDialog once the sender list has been loaded. The
 * opennewallowed flag, the running retriever bxt and the last exporter efde are shared across
 * these paths.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.DateField;
import biz.wellenex.quarterback.swing.FileSelectionField;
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

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.core.Maps;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.multi.WebswingHelper;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public final class BillAccountingExportFrame extends AdminConnectionFrame
{
	/**
	 * Shared formatter for the P_VALUE column; the static block fixes it to two fraction digits,
	 * so 12.5 is shown as 12.50, with the default locale's separators.
	 */
	private static final NumberFormat priceformatter = NumberFormat.getInstance();
	private final javax.swing.JButton searchbutt;
	private final javax.swing.JButton stopsearchbutt;
	private final javax.swing.JButton debitorexportbutt;
	private final javax.swing.Action opena;
	private final javax.swing.Action closea;
	private final javax.swing.Action changetimea;
	private final javax.swing.Action geta;
	private final javax.swing.Action editcommenta;
	private final MapListTableModel accountingexportmodel;
	private final javax.swing.JTable accountingexporttable;
	private final javax.swing.JPopupMenu tablecontextmenu;
	private final FileSelectionField accountingexportdir;
	/**
	 * Retriever of the running search; the search button only starts a new one while this is null,
	 * and anyFinish resets it to null on every end path.
	 */
	private AccountingExportListRetriever bxt;
	private final NumberedStringComboBoxModel sendercbm;
	private final javax.swing.JComboBox<String> sendercb;
	private final EBuSDateField startdatefield;
	private final EBuSDateField enddatefield;
	private final javax.swing.JTextField commentfield;
	/**
	 * Created only when the provider property for specific item dates is true, so it may stay
	 * null; initParams checks for that before using it.
	 */
	private DateField specificDateField;
	private final javax.swing.JPanel dataeditpanel;
	/**
	 * Exporter of the last get or debitor export; each of those actions replaces it.
	 */
	private EBuSFrameDatevExporter efde;
	/**
	 * Gates the open action in the context menu. A search sets it true, any map without CLOSED
	 * that passes through handleAccountingExportMap sets it false, and closing an export
	 * recomputes it.
	 */
	private boolean opennewallowed;
	private final TableHeaderConfigurationModel headerconfigmodel;
	/**
	 * Script list from the second init reply; the script menu is enabled only when this list holds
	 * at least one entry.
	 */
	private List<NumberedString> formattingscripts;
	private final JMenu getformatted;
	private final JCheckBox last3MonthsOnly;

	static {
		priceformatter.setMinimumFractionDigits(2);
		priceformatter.setMaximumFractionDigits(2);
	}

	/**
	 * Builds the columns, layout, actions and context menu. The debitor export button stays
	 * visible only when the provider's export format property is 30; a missing property defaults
	 * to 10 and hides it.
	 */
	public BillAccountingExportFrame(TalkingMap<String, Object> mcmodel) {
		super(mcmodel);
		opennewallowed = false;

		boolean usespecificdates = false;
		// Finds the current provider in the admin data and reads its specific-item-date flag. The
		// loop stops at the first matching NR, and any exception from missing keys or wrong types
		// leaves the flag false.
		try {
			final Integer currentProvider = (Integer) mcmodel.get("CURRENTPROVIDER");
			for (final Map m : (List<Map>) ((Map) mcmodel.get("ADMINDATA")).get("FULLADMINORGDATA")) {
				if (!m.get("NR").equals(currentProvider))
					continue;
				final Map pprop = (Map) m.get("PROVIDERPROPERTIES");
				if (pprop.containsKey("provider.datev.specificitemdate"))
					usespecificdates = Boolean.parseBoolean(pprop.get("provider.datev.specificitemdate").toString());
				break;
			}
		}
		catch (final Exception e) {
		}

		// Column keys; those prefixed P_ are filled in by handleAccountingExportMap. The
		// P_USEDDATE column exists only with specific dates, which gives ten columns instead of
		// nine.
		final List<String> fields = new LinkedList<>();
		fields.add("NRINORG");
		fields.add("INVOICEBANKACCOUNTNAME");
		fields.add("P_TIMERANGE");
		fields.add("P_OPENED");
		fields.add("P_CLOSED");
		fields.add("P_GENERATED");
		fields.add("COMMENT");
		fields.add("GENERATORNAME");
		if (usespecificdates)
			fields.add("P_USEDDATE");
		fields.add("BILLCOUNT");
		final String[] chfields = fields.toArray(new String[fields.size()]);
		accountingexportmodel = new MapListTableModel(rb, "BX_", chfields);

		final javax.swing.Box tofp_box =
				QSwingUtilities.createDefaultHorizontalBox(3, 3, searchbutt = TOM.makeJButton(rb, "search.butt"),
						stopsearchbutt = TOM.makeJButton(rb, "stopsearch.butt"),
						debitorexportbutt = TOM.makeJButton(rb, "debitorexport.butt"), javax.swing.Box.createHorizontalStrut(5),
						last3MonthsOnly = TOM.makeJCheckBox(rb, "last3monthsonly.cb"));

		final JPanel sp = new JPanel(GBC.gbl);
		QSwingUtilities.addLabelAndElementToPanel(sp, rb, "accountingexportdir.label",
				accountingexportdir = new FileSelectionField(50, true, null, null), GBC.elemC, GBC.rhorizelemC);

		// Under any Webswing mode the directory chooser is taken off the panel; the directory
		// check in the export actions runs only in standalone mode.
		if (WebswingHelper.isAnyWebswing()) {
			sp.remove(accountingexportdir);
		}

		final javax.swing.JPanel cp = (JPanel) getContentPane();
		cp.add(BorderLayout.NORTH, tofp_box);

		final JScrollPane scrollpane = new JScrollPane(accountingexporttable = new JTable(accountingexportmodel));
		cp.add(BorderLayout.CENTER, scrollpane);
		cp.add(BorderLayout.SOUTH, sp);

		// The header configuration is saved and restored under a key built from the class name in
		// storeProperties and loadProperties; the frame listens for its changes.
		TableHeaderConfigurator.addTo(accountingexporttable, headerconfigmodel =
				new TableHeaderConfigurationModel(chfields));
		headerconfigmodel.addPropertyChangeListener(this);
		TableCellSizeAdjustor.adjustorForTable(accountingexporttable, 7);
		MapListTableSorter.addTo(accountingexporttable);
		accountingexporttable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Override Button visibility according to current configuration
		if (Integer.parseInt(
				getProviderProperties().getProperty("provider.datev.exportformat", String.valueOf(10))) != 30)
			debitorexportbutt.setVisible(false);

		final Hotkeys h = (Hotkeys) mcmodel.get("HOTKEYMANAGER");
		if (h != null)
			HotkeyMaker.forContainer(BillAccountingExportFrame.this, h, "AccountingExportFrame", null, null);

		// data edit panel initialization
		dataeditpanel = new JPanel(GBC.gbl);
		// One panel serves the open, change-time and edit-comment dialogs; initParams fills it and
		// enables only the fields the chosen action may change.
		QSwingUtilities.addLabelAndElementToPanel(dataeditpanel, rb, "label.asksender",
				sendercb = new JComboBox(sendercbm = new NumberedStringComboBoxModel()), GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(dataeditpanel, rb, "label.startdate", startdatefield =
				new EBuSDateField(), GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(dataeditpanel, rb, "label.enddate", enddatefield = new EBuSDateField(),
				GBC.elemC, GBC.relemC);
		QSwingUtilities.addLabelAndElementToPanel(dataeditpanel, rb, "label.comment", commentfield = new JTextField(),
				GBC.elemC, GBC.rhorizelemC);
		if (usespecificdates)
			QSwingUtilities.addLabelAndElementToPanel(dataeditpanel, rb, "label.specificdate", specificDateField =
					new DateField(), GBC.elemC, GBC.rhorizelemC);
		// END data edit panel initialization

		searchbutt.addActionListener(e -> {
			// With the checkbox selected, the cut-off is now minus three months; otherwise null,
			// which sends no OPENEDAFTER filter. The retriever's constructor clears the table and
			// disables the frame before the receiver is attached.
			if (bxt == null)
				sc.attachSyncBurstReceiver(
						bxt = new AccountingExportListRetriever(last3MonthsOnly.isSelected() ? XDate.create().builder()
								.decMonth(true, 3).build() : null));
		});

		debitorexportbutt.addActionListener(e -> {
			// A null filename counts as empty. In standalone mode an empty path or a path that is
			// not a directory stops here with a footer message.
			final String dir = Optional.ofNullable(accountingexportdir.getFilename()).orElse("");
			if (WebswingHelper.isStandalone() && !new File(dir).isDirectory()) {
				footer.setText(RB.getString(rb, "savepathnotfound.msg"));
				return;
			}

			// Created anew for each debitor export, since a fetch may have replaced the exporter.
			efde = new EBuSFrameDatevExporter(BillAccountingExportFrame.this, getProviderProperties(), myproperties) {
				@Override
				protected void confirmExport() {
					AsyncEventDispatcher.invokeLater(() -> {
					});
				}
			};
			// A null result means the dialog was cancelled. Otherwise the frame is disabled and
			// the request, carrying the ONLYCHANGED option, is built lazily inside the supplier; 0
			// is passed where the get action passes the export's number.
			final Map options = efde.showDebitorOptionDialog();
			if (options != null) {
				setEnabled(false);
				AsyncEventDispatcher.invokeLater(() -> efde.doDelayedExport(
						() -> sc.retrieveByStringBurstMaker(new ServerRequest(79633, options
								.get("ONLYCHANGED"))), 0, dir));
			}
		});

		// The button is disabled at once, so a second click cannot repeat the stop request while
		// the retriever winds down.
		stopsearchbutt.addActionListener(e -> {
			stopsearchbutt.setEnabled(false);
			try {
				bxt.stopHandleBurstPart();
			}
			catch (final NullPointerException npe) {
			}
		});

		opena = TOM.makeAction(rb, "open.action", new AbstractAction() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent e) {
				doOpen();
			}
		});

		changetimea = TOM.makeAction(rb, "changetime.action", new AbstractAction() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent e) {
				// Needs a selected row. A row without SENDER uses -1, the same number as the
				// placeholder sender. Only params[1] and params[2], the new start and end dates,
				// are sent.
				final int sr = accountingexporttable.getSelectedRow();
				if (sr < 0)
					return;
				final Map m = (Map) accountingexportmodel.getData().get(sr);
				final Object[] params =
						initParams(changetimea, m.containsKey("SENDER") ? (Integer) m.get("SENDER") : -1, new XDate[]{
								(XDate) m.get("STARTDATE"), (XDate) m.get("ENDDATE")},
								m.get("COMMENT") instanceof String ? (String) m.get("COMMENT") : null,
								(XDate) m.get("USEDDATE"));
				if (params == null)
					return;
				final Integer nr = (Integer) m.get("_NR");
				AsyncEventDispatcher.invokeLater(() -> {
					final ServerReply sr2 = sc.queryNE(79615, nr, params[1], params[2]);
					SwingUtilities.invokeLater(() -> {
						// Reply type 20 is handled as success: the returned map is formatted and
						// replaces the row with the same _NR. Any other reply puts its server
						// message in the footer.
						if (sr2.getReplyType() == 20)
							handleUpdate(handleAccountingExportMap((Map<String, Object>) sr2.getResult()), false);
						else
							footer.setText(ServerMessages.generateMessage(sr2.getResult()));
					});
				});
			}
		});

		closea = TOM.makeAction(rb, "close.action", new AbstractAction() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent e) {
				final int sr = accountingexporttable.getSelectedRow();
				if (sr < 0)
					return;
				// Closing needs a yes in the confirmation dialog. The update is then handled with
				// closing set to true, so opennewallowed is recomputed over all rows.
				if (javax.swing.JOptionPane.showConfirmDialog(BillAccountingExportFrame.this,
						RB.getString(rb, "close.text"), RB.getString(rb, "close.title"),
						javax.swing.JOptionPane.YES_NO_OPTION) != javax.swing.JOptionPane.YES_OPTION)
					return;
				final Map m = (Map) accountingexportmodel.getData().get(sr);
				final Integer nr = (Integer) m.get("_NR");
				AsyncEventDispatcher.invokeLater(() -> {
					final ServerReply sr2 = sc.queryNE(79620, nr);
					SwingUtilities.invokeLater(() -> {
						if (sr2.getReplyType() == 20)
							handleUpdate(handleAccountingExportMap((Map<String, Object>) sr2.getResult()), true);
						else
							footer.setText(ServerMessages.generateMessage(sr2.getResult()));
					});
				});
			}
		});

		geta = TOM.makeAction(rb, "get.action", new AbstractAction() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent e) {
				// The export is identified by the row's NRINORG. The exporter's confirmExport
				// sends a follow-up query with that number off the event thread, and the export
				// request carries the parts option chosen in the dialog.
				final Integer c = (Integer) ((Map) accountingexportmodel.getData().get(accountingexporttable
						.getSelectedRow())).get("NRINORG");
				final String dir = Optional.ofNullable(accountingexportdir.getFilename()).orElse("");
				if (WebswingHelper.isStandalone() && !(new File(dir).isDirectory())) {
					footer.setText(RB.getString(rb, "savepathnotfound.msg"));
					return;
				}

				efde = new EBuSFrameDatevExporter(BillAccountingExportFrame.this, getProviderProperties(), myproperties) {
					@Override
					protected void confirmExport() {
						AsyncEventDispatcher.invokeLater(
								() -> BillAccountingExportFrame.this.sc.queryNE(79635, c));
					}
				};
				final Map options = efde.showOptionDialog();
				if (options != null) {
					BillAccountingExportFrame.this.setEnabled(false);
					AsyncEventDispatcher.invokeLater(() -> {
						footer.setText(MF.format(RB.getString(rb, "getaccount.msg.tmpl"), c));
						efde.doDelayedExport(() -> sc.retrieveByStringBurstMaker(new ServerRequest(
								79631, c, options.get("DATEVEXPORTPARTS"))), c, dir);
					});
				}
			}
		});

		editcommenta = TOM.makeAction(rb, "editcomment.action", new AbstractAction() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent e) {
				final int sr = accountingexporttable.getSelectedRow();
				if (sr < 0)
					return;
				final Map m = (Map) accountingexportmodel.getData().get(sr);
				final Object[] params =
						initParams(editcommenta, m.containsKey("SENDER") ? (Integer) m.get("SENDER") : -1, new XDate[]{
								(XDate) m.get("STARTDATE"), (XDate) m.get("ENDDATE")},
								m.get("COMMENT") instanceof String ? (String) m.get("COMMENT") : null,
								(XDate) m.get("USEDDATE"));
				if (params == null)
					return;
				final Integer nr = (Integer) m.get("_NR");
				AsyncEventDispatcher.invokeLater(() -> {
					// Only params[3] and params[4], the comment and the specific date, are sent;
					// the dates of the period are left unchanged.
					final ServerReply sr2 = sc.queryNE(79616, nr, params[3], params[4]);
					SwingUtilities.invokeLater(() -> {
						if (sr2.getReplyType() == 20)
							handleUpdate(handleAccountingExportMap((Map<String, Object>) sr2.getResult()), false);
						else
							footer.setText(ServerMessages.generateMessage(sr2.getResult()));
					});
				});
			}
		});

		// Filled by setFormattingScripts with one item per server script.
		getformatted = TOM.makeJMenu(rb, "getformatted.menu");

		// tablecontextmenu
		tablecontextmenu = new javax.swing.JPopupMenu(RB.getString(rb, "tablecontextmenu.label"));
		tablecontextmenu.add(opena);
		tablecontextmenu.add(changetimea);
		tablecontextmenu.add(editcommenta);
		tablecontextmenu.add(closea);
		tablecontextmenu.addSeparator();
		tablecontextmenu.add(geta);
		tablecontextmenu.addSeparator();
		tablecontextmenu.add(getformatted);

		// Popup triggers fire on press on some platforms and on release on others, so all three
		// mouse events are checked.
		final java.awt.event.MouseAdapter mouseHandler = new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(final java.awt.event.MouseEvent e) {
				checkPopup(e);
			}

			@Override
			public void mouseClicked(final java.awt.event.MouseEvent e) {
				checkPopup(e);
			}

			@Override
			public void mouseReleased(final java.awt.event.MouseEvent e) {
				checkPopup(e);
			}

			// Ignored while the frame is disabled. A popup on an unselected row selects it first,
			// and without a row no menu opens. Close is enabled only for open exports; get and the
			// script menu only for closed ones, and the script menu also needs at least one
			// script.
			private void checkPopup(final java.awt.event.MouseEvent e) {
				if (!isEnabled() || !e.isPopupTrigger())
					return;
				Map m = null;
				final int row = accountingexporttable.rowAtPoint(e.getPoint());
				if (!accountingexporttable.isRowSelected(row))
					accountingexporttable.getSelectionModel().setSelectionInterval(row, row);
				if (row > -1)
					m = (Map) accountingexportmodel.getData().get(row);
				if (m == null)
					return;
				opena.setEnabled(opennewallowed);
				closea.setEnabled(m.get("P_CLOSED") == null);
				geta.setEnabled(m.get("P_CLOSED") != null);
				getformatted.setEnabled(m.get("P_CLOSED") != null && formattingscripts != null && formattingscripts
						.size() > 0);

				tablecontextmenu.show(accountingexporttable, e.getX(), e.getY());
			}
		};
		accountingexporttable.addMouseListener(mouseHandler);
		scrollpane.addMouseListener(mouseHandler);

		// Stays disabled until continueInitDialog has loaded the senders.
		setEnabled(false);
		stopsearchbutt.setEnabled(false);
	}

	/**
	 * Shows the edit dialog with no sender, no dates and no comment, then sends all five
	 * parameters. A successful result is inserted as row 0 rather than going through handleUpdate,
	 * and since it has no CLOSED, formatting it turns opennewallowed off.
	 */
	private void doOpen() {
		accountingexporttable.clearSelection();

		final Object[] params = initParams(opena, -1, null, null, null);
		if (params == null)
			return;
		AsyncEventDispatcher.invokeLater(() -> {
			final ServerReply sr2 = sc.queryNE(79610, params[0], params[1], params[2],
					params[3], params[4]);
			SwingUtilities.invokeLater(() -> {
				if (sr2.getReplyType() == 20)
					accountingexportmodel.add(0, handleAccountingExportMap((Map<String, Object>) sr2.getResult()));
				else
					footer.setText(ServerMessages.generateMessage(sr2.getResult()));
			});
		});
	}

	/**
	 * Re-posts itself to the event thread when called from elsewhere. It replaces the row with the
	 * same _NR, or appends the map when no row matches. When not closing it stops at the first
	 * match. When closing it scans every row: with export A closed and B open, closing B with a
	 * reply that has CLOSED leaves allclosed true and allows opening a new export.
	 */
	private void handleUpdate(final Map<String, Object> map, final boolean closing) {
		if (map == null)
			return;
		if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
			javax.swing.SwingUtilities.invokeLater(() -> handleUpdate(map, closing));
			return;
		}
		boolean add = true;
		boolean allclosed = true;
		final List data = accountingexportmodel.getData();
		for (int i = 0; i < data.size(); i++) {
			final Map candidate = (Map) data.get(i);
			final Integer candidateid = (Integer) candidate.get("_NR");
			if (candidateid != null && candidateid.equals(map.get("_NR"))) {
				accountingexportmodel.set(i, map);
				add = false;
				if (!closing)
					break;
				if (map.get("P_CLOSED") == null)
					allclosed = false;
			}
			else {
				if (closing && candidate.get("P_CLOSED") == null)
					allclosed = false;
			}
		}
		if (closing)
			opennewallowed = allclosed;
		if (add)
			accountingexportmodel.add(map);
	}

	/**
	 * Also switches the search button, the directory field and the table; the stop button is
	 * handled separately by the search code.
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		searchbutt.setEnabled(enabled);
		accountingexportdir.setEnabled(enabled);
		accountingexporttable.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	protected void storeProperties() {
		super.storeProperties();
		myproperties.setProperty("accountingexportdir", accountingexportdir.getFilename());
		myproperties.setProperty("last3MonthsOnly", Boolean.toString(last3MonthsOnly.isSelected()));
		myproperties.setProperty(getClass().getName() + ".tableheaderconfig", headerconfigmodel.getConfiguration());
	}

	/**
	 * A missing property gives an empty filename.
	 */
	private void loadFilenameProperty(final String propname, final FileSelectionField field) {
		final String value = myproperties.getProperty(propname);
		field.setFilename(value == null ? "" : value);
	}

	@Override
	protected void loadProperties() {
		// A missing or unreadable checkbox value gives false, and a missing header configuration
		// keeps the current one.
		super.loadProperties();
		last3MonthsOnly.setSelected(Catcher.recover(() -> Boolean.parseBoolean(myproperties.getProperty("last3MonthsOnly")),
				false));
		loadFilenameProperty("accountingexportdir", accountingexportdir);
		headerconfigmodel.putConfiguration(myproperties.getProperty(getClass().getName() + ".tableheaderconfig",
				headerconfigmodel.getConfiguration()));
	}

	/**
	 * Sends both requests in one call on the caller's thread and applies the replies on the event
	 * thread. Senders come from NRINORG and NAME, and the scripts are read only when the first
	 * reply succeeded. With no senders, a placeholder numbered -1 is added, matching the -1 used
	 * for rows without SENDER, and only then is the frame enabled.
	 */
	@Override
	public void continueInitDialog() {
		final ServerReply[] replys =
				sc.queryNE(new ServerRequest[]{new ServerRequest(79640),
						new ServerRequest(79660)});
		javax.swing.SwingUtilities.invokeLater(() -> {
			if (replys[0].getReplyType() == 20) {
				for (final Map m : (List<Map>) replys[0].getResult())
					sendercbm.add(new NumberedString(((Integer) m.get("NRINORG")).intValue(), (m.get("NAME")).toString()));
				if (replys[1].getReplyType() == 20)
					setFormattingScripts((List<NumberedString>) replys[1].getResult());
			}
			if (sendercbm.getSize() == 0)
				sendercbm.add(new NumberedString(-1, RB.getString(rb, "sender.notavailablet")));
			setEnabled(true);
		});
	}

	/**
	 * Rebuilds the script menu; a null or empty list leaves it empty.
	 */
	private void setFormattingScripts(final List<NumberedString> formattingscripts) {
		this.formattingscripts = formattingscripts;
		getformatted.removeAll();
		if (this.formattingscripts == null || this.formattingscripts.size() == 0)
			return;
		for (final NumberedString i : formattingscripts) {
			getformatted.add(new JMenuItem(new ScriptFormatterAction(i)));
		}
	}

	/**
	 * Changes the given map in place and returns it. OPENED, STARTDATE and ENDDATE are cast to
	 * XDate without checks. A map without CLOSED turns opennewallowed off, so a single open export
	 * blocks opening another. P_TIMERANGE joins both dates with " - ", and P_VALUE fills the price
	 * template with the formatted value and CURRENCY.
	 */
	private Map<String, Object> handleAccountingExportMap(final Map<String, Object> m) {
		m.put("P_OPENED", ((XDate) m.get("OPENED")).getI18NDate(false));
		if (m.containsKey("CLOSED"))
			m.put("P_CLOSED", ((XDate) m.get("CLOSED")).getI18NDate(false));
		else {
			m.remove("P_CLOSED");
			opennewallowed = false;
		}
		if (m.containsKey("GENERATED"))
			m.put("P_GENERATED", ((XDate) m.get("GENERATED")).getI18NDate(false));
		else
			m.remove("P_GENERATED");

		if (m.containsKey("VALUE"))
			m.put("P_VALUE", MF.format(RB.getString(rb, "price.tmpl"), priceformatter.format(((Double) m.get("VALUE")).doubleValue()),
					m.get("CURRENCY")));
		else
			m.remove("P_VALUE");

		m.put("P_TIMERANGE",
				((XDate) m.get("STARTDATE")).getI18NDate(false) + " - " + ((XDate) m.get("ENDDATE")).getI18NDate(false));

		if (m.get("USEDDATE") != null)
			m.put("P_USEDDATE", ((XDate) m.get("USEDDATE")).getI18NDate(false));

		return m;
	}

	/**
	 * The action decides what may be edited: open allows every field, change-time only the dates,
	 * and edit-comment the comment and the specific date. The sender is picked by its number. The
	 * method returns null on cancel, on a missing date, or when start is not before end, so equal
	 * dates are rejected. Callers index the result as sender number, start, end, comment, specific
	 * date.
	 */
	private Object[] initParams(final javax.swing.Action a, final int sender, final XDate[] dates, final String comment,
			final XDate specificDate) {
		sendercb.setSelectedIndex(sendercbm.NS2GUIIdx(sender));
		sendercb.setEnabled(opena.equals(a));
		startdatefield.setEnabled(opena.equals(a) || changetimea.equals(a));
		enddatefield.setEnabled(opena.equals(a) || changetimea.equals(a));
		commentfield.setEnabled(opena.equals(a) || editcommenta.equals(a));
		if (specificDateField != null)
			specificDateField.setEnabled(opena.equals(a) || editcommenta.equals(a));
		String title = "";
		if (opena.equals(a))
			title = RB.getString(rb, "opennew.title");
		else if (changetimea.equals(a))
			title = RB.getString(rb, "dateedit.title");
		else if (editcommenta.equals(a))
			title = RB.getString(rb, "editcomment.title");

		if (dates != null) {
			startdatefield.setDate(dates[0]);
			enddatefield.setDate(dates[1]);
		}
		else {
			startdatefield.invaliDate();
			enddatefield.invaliDate();
		}
		if (comment != null)
			commentfield.setText(comment);
		else
			commentfield.setText("");
		if (specificDateField != null)
			specificDateField.setDate(specificDate);

		if (javax.swing.JOptionPane.showOptionDialog(QSwingUtilities.getOutermostFrameOf(this), dataeditpanel, title,
				javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE, null, null,
				null) != javax.swing.JOptionPane.OK_OPTION)
			return null;
		final XDate start = startdatefield.getDate();
		final XDate end = enddatefield.getDate();
		if (start == null || end == null || start.equalsOrLaterThan(end))
			return null;

		return new Object[]{sendercbm.GUI2NSIdx(sendercb.getSelectedIndex()), start, end, commentfield.getText(),
				specificDateField != null ? specificDateField.getDate() : null};
	}

	/// ////////
	/// Nested Internal Classes Follow
	/// ////////

	private class AccountingExportListRetriever extends SyncBurstReceiver<Map<String, Object>>
	{
		/**
		 * Null means no OPENEDAFTER filter in the list request.
		 */
		private final XDate since;

		/**
		 * Runs when the search starts. It clears the table, disables the frame, enables the stop
		 * button and sets opennewallowed true; any open export that arrives later turns the flag
		 * off again.
		 */
		public AccountingExportListRetriever(final XDate since) {
			this.since = since;
			accountingexportmodel.clear();
			BillAccountingExportFrame.this.setEnabled(false);
			stopsearchbutt.setEnabled(true);
			opennewallowed = true;
			footer.setText(RB.getString(rb, "loadingstart.msg"));
		}

		@Override
		public ServerReply initBurst() {
			sc.queryNE(235, 15);
			sc.queryNE(260);
			return sc.queryNE(79600, (since == null)
					? null
					: Maps.sOBuilder().put("OPENEDAFTER", since).build());
		}

		@Override
		public void handleBurstPart(final List<Map<String, Object>> maps) {
			javax.swing.SwingUtilities.invokeLater(() -> {
				for (final Map m : maps) {
					handleAccountingExportMap(m);
				}
				accountingexportmodel.add(maps);
				footer.setText(MF.format(RB.getString(rb, "loading.msg.tmpl"), accountingexportmodel.getRowCount()));
			});
		}

		/**
		 * Shared end of every path: a message opens an error dialog, while null shows the loaded
		 * count with a singular or plural key, "msg.row" for 1 and "msg.rows" otherwise. It then
		 * re-enables the frame, disables stop and clears bxt so a new search can start.
		 */
		private void anyFinish(final String message) {
			javax.swing.SwingUtilities.invokeLater(() -> {
				if (message != null)
					javax.swing.JOptionPane.showMessageDialog(BillAccountingExportFrame.this,
							MF.format(RB.getString(rb, "errmsg.text.tmpl"), message), RB.getString(rb, "errmsg.title"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
				else
					footer.setText(MF.format(RB.getString(rb, "loaded.msg.tmpl"), accountingexportmodel.getRowCount(),
							RB.getString(rb, "msg.row" + (accountingexportmodel.getRowCount() == 1 ? "" : "s"))));
				BillAccountingExportFrame.this.setEnabled(true);
				stopsearchbutt.setEnabled(false);
				bxt = null;
			});
		}

		@Override
		public void finishedCorrectly() {
			anyFinish(null);

			// If nothing was found and nothing is open, the dialog for a new export opens right
			// away.
			// Checked on the event thread, after the queued burst parts have been added.
			javax.swing.SwingUtilities.invokeLater(() -> {
				if ((accountingexportmodel.getData() == null || accountingexportmodel.getData().isEmpty()) && opennewallowed)
					doOpen();
			});
		}

		@Override
		public void finishedByInterrupt() {
			anyFinish(RB.getString(rb, "errmsg.haltedonclient"));
		}

		@Override
		public void finishedWithError(final ServerReply sr) {
			anyFinish(ServerMessages.generateMessage(sr.getResult()));
		}

		@Override
		public void finishedWithThrowable(final Throwable t) {
			anyFinish(t.toString());
		}
	}

	/**
	 * One menu item per server script, labelled with the script's name.
	 */
	private class ScriptFormatterAction extends AbstractAction
	{
		private final NumberedString scriptdef;

		public ScriptFormatterAction(final NumberedString ns) {
			super(ns.getName());
			scriptdef = ns;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Disables the frame and reads the selected row's NRINORG on the async thread. The
			// exporter's confirmExport does nothing; after the export, a query for that number
			// refreshes the row through handleUpdate, which moves the update onto the event
			// thread.
			BillAccountingExportFrame.this.setEnabled(false);
			footer.setText(MF.format(RB.getString(rb, "scriptformattedexport.started.tmpl"), scriptdef.getName()));
			AsyncEventDispatcher.invokeLater(() -> {
				final int sr = accountingexporttable.getSelectedRow();
				final int c = (Integer) ((Map) accountingexportmodel.getData().get(sr)).get("NRINORG");

				final EBuSFrameDatevExporter efe =
						new EBuSFrameDatevExporter(BillAccountingExportFrame.this, getProviderProperties(), myproperties) {
							@Override
							protected void confirmExport() {
							}
						};

				efe.getDelayedScriptFormattedExport(
						() -> sc.retrieveByStringBurstMaker(new ServerRequest(79770, c, scriptdef
								.getNr())), BillAccountingExportFrame.this, this::actionFinished, () -> {
							AsyncEventDispatcher.invokeLater(() -> {
								final ServerReply sr3 = sc.queryNE(79635, c);
								if (sr3.getReplyType() == 20)
									handleUpdate(handleAccountingExportMap((Map<String, Object>) sr3.getResult()), false);
							});
						});
			});
		}

		/**
		 * Re-posts itself to the event thread when called from elsewhere, then re-enables the
		 * frame and resets the footer.
		 */
		private void actionFinished() {
			if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
				javax.swing.SwingUtilities.invokeLater(this::actionFinished);
				return;
			}
			BillAccountingExportFrame.this.setEnabled(true);
			footer.setText(RB.getString(rb, " "));
		}
	};
}
