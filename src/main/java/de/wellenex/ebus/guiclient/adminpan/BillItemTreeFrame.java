/*
 * Shows a set of bills as a tree table and lets the user cancel selected rows. When the dialog
 * continues its setup, a burst receiver loads each bill as an XML string from the server and
 * parses it into a bill model. It then asks the server which items and reminded bills are already
 * cancelled and builds the tree on the Swing thread. The popup action walks the captured
 * selection, collects item identifiers and a running gross sum in shared fields, and asks for
 * confirmation before sending the identifiers off the event thread. The per-item results are
 * written back into the parsed bills, and the tree is rebuilt from them.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.misc.MapListTreeTableModel;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import com.sun.tsc.JTreeTable;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.BillTypes;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.bill.BillCostClass;
import de.wellenex.ebus.util.bill.BillItem;
import de.wellenex.ebus.util.bill.BillModel;
import de.wellenex.ebus.util.bill.BillTransaction;
import de.wellenex.ebus.util.bill.BillTransactionOriginator;
import de.wellenex.ebus.util.bill.BillVAT;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class BillItemTreeFrame extends AdminConnectionFrame
{

	/**
	 * Shared by all frames; the static block fixes two fraction digits, so 3.5 renders as 3.50,
	 * with separators following the default locale.
	 */
	static private final NumberFormat currencyformatter = NumberFormat
			.getInstance();

	// Identifiers (NR, TABLEOFORIGIN, BILLNUMBER) of the items selected for cancellation.
	private final List<Map<String, Object>> tobecancelled;

	static
	{
		currencyformatter.setMinimumFractionDigits(2);
		currencyformatter.setMaximumFractionDigits(2);
	}

	private final MapListTreeTableModel mlttmodel;

	private final JPopupMenu popupmenu;

	/**
	 * Stays null when the factory cannot build a parser; the constructor then only shows a footer
	 * message.
	 */
	private SAXParser saxparser;

	private final List<Integer> bills;

	// Parsed bills the tree is generated from.
	private List<BillModel> xmlbills;

	private final JTreeTable tt;

	/**
	 * Selection as captured by the mouse listener when a popup may open; the cancel action reads
	 * it, not the live selection.
	 */
	private TreePath[] paths;

	/**
	 * Running gross of the items collected for cancellation, shown in the confirmation dialog;
	 * reset by the action and raised by cancelItem.
	 */
	private double sum = 0.;

	/**
	 * Set by generateTree from the first bill whose currency is not null; later bills never change
	 * it, and it labels the confirmation sum.
	 */
	private String currencyunit = null;

	// Table-of-origin marker used for transaction rows.
	private final static int TRANSACTION = -1;

	/**
	 * Chosen by organisation capability 2000; it picks the column set and whether totals add open
	 * value or gross.
	 */
	private final boolean accounting;

	public BillItemTreeFrame(TalkingMap<String, Object> mcmodel,
			List<Integer> selbills, AdminConnectionFrame parentframe)
	{
		super(mcmodel, parentframe);
		bills = selbills;

		tobecancelled = new ArrayList<>();

		try
		{
			// Turning off external general and parameter entities and external DTD loading keeps
			// parsing of the server's XML from resolving outside resources.
			final SAXParserFactory saxfactory = SAXParserFactory.newInstance();
			saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			saxparser = saxfactory.newSAXParser();
		}
		catch (ParserConfigurationException | SAXException ex)
		{
			ex.printStackTrace();
		}

		if (saxparser == null)
			footer.setText(RB.getString(rb,
					"parser cannot be created"));
		accounting = ((OrgCapabilities) admindata.get("ORGCAPABILITIES"))
				.hasCap(orgnr, 2000);

		// The accounting variant has eight columns, adding P_OPENVALUE before P_CANCELLED;
		// otherwise there are seven.
		final String[] columns;
		if (accounting)
			columns = new String[]
		{ "P_NAME", "TITLE", "P_ORIGINATOR", "NET", "VATPERCENTAGE",
						"P_GROSS", "P_OPENVALUE", "P_CANCELLED" };
		else
			columns = new String[]
		{ "P_NAME", "TITLE", "P_ORIGINATOR", "NET", "VATPERCENTAGE",
						"P_GROSS", "P_CANCELLED" };
		mlttmodel = new MapListTreeTableModel(rb, columns);
		tt = new JTreeTable(mlttmodel);
		// Hiding the root while showing root handles makes each bill a top-level expandable row.
		tt.getTree().setRootVisible(false);
		tt.getTree().setShowsRootHandles(true);
		// Discontiguous selection lets unrelated rows, such as items of different bills, be
		// cancelled in one go.
		tt.getTree().getSelectionModel()
				.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		mlttmodel.setTreeCellRendererForTreeTable(tt);
		getContentPane().add(new JScrollPane(tt));

		final AbstractAction cancellingaction = new AbstractAction(
				RB.getString(rb, "action.cancellation"))
		{

			@Override
			public void actionPerformed(final ActionEvent aev)

			{
				// Each run starts fresh; cancelItem skips identifiers already present, so a
				// transaction selected together with one of its items counts that item once.
				tobecancelled.clear();
				sum = 0.;

				for (int i = 0; i < paths.length; i++)
				{
					final Map<String, Object> sel = (Map<String, Object>) paths[i]
							.getLastPathComponent();
					// Rows without TABLEOFORIGIN contribute nothing and only set the footer
					// message.
					if (sel.containsKey("TABLEOFORIGIN"))
						cancelItem(sel);
					else
						footer.setText(RB.getString(rb, "text.wrongitem"));
				}

				popupmenu.setVisible(false);
				final int items = tobecancelled.size();
				// Anything but YES (0) aborts; for example, three items of 10, 20 and 5.5 show the
				// plural text and 35.50 with the currency unit.
				if (JOptionPane.showConfirmDialog(
						BillItemTreeFrame.this,
						MF.format(
								RB.getString(rb,
										"text.tocancel.tmpl"), items,
								RB.getString(rb,
										items > 1 ? "text.billitem.plur"
												: "text.billitem.sing"),
								currencyformatter.format(sum),
								currencyunit), RB.getString(
								rb, "title.tocancel"),
						JOptionPane.YES_NO_OPTION) != 0)
					return;

				footer.setText(MF.format(RB
						.getString(rb, "text.cancelstart.tmpl"), items));

				// Start dispatcher thread, call real accessor, collecting result
				AsyncEventDispatcher.invokeLater(() ->
				{
					ServerReply sr;
					try
					{
						// Results come back as a list that cancelledCheck matches to tobecancelled
						// by position, so the identifier order must stay unchanged until then.
						sr = sc.query(78650, tobecancelled);
					}
					catch (IOException ex)
					{
						// On an I/O failure only the stack trace is printed, and the footer keeps
						// the cancel-start text.
						ex.printStackTrace();
						return;
					}

					// Only reply type 20 is treated as success; any other type just sets the error
					// footer.
					if (sr.getReplyType() != 20)
						footer.setText(RB.getString(rb,
								"text.cancellingerror"));
					else

						SwingUtilities
								.invokeLater(() ->
								{
									footer.setText(RB
											.getString(rb,
													"text.cancellingover"));
									// Runs on the Swing thread because it rebuilds the tree model
									// and opens a dialog.
									cancelledCheck((List<Map<String, Object>>) sr
											.getResult());
								});
				});
			}

		};

		popupmenu = new JPopupMenu();
		popupmenu.add(cancellingaction);

		tt.addMouseListener(new MouseAdapter()
		{

			@Override
			public void mousePressed(final MouseEvent e)
			{
				checkPopup(e);
			}

			@Override
			public void mouseClicked(final MouseEvent e)
			{
				checkPopup(e);
			}

			@Override
			public void mouseReleased(final MouseEvent e)
			{
				checkPopup(e);
			}

			private void checkPopup(final MouseEvent e)
			{
				final JTree tree = tt.getTree();

				// Refreshed on press, click and release because the popup trigger fires on
				// different events depending on the platform.
				paths = tree.getSelectionPaths();

				// The menu opens only on a popup trigger, while the frame is enabled, when it is
				// not already showing, and when at least one row is selected.
				if (isEnabled() && e.isPopupTrigger()
						&& !popupmenu.isVisible()
						&& (paths != null && paths.length > 0))
					popupmenu.show(tt, e.getX(), e.getY());
			}
		});

		TableCellSizeAdjustor.adjustorForTable(tt, 7);
	}

	/**
	 * Collects the bill XML strings sent in bursts, then turns them into bill models with
	 * cancellation flags before the tree is built.
	 */
	private class BillItemRetriever extends SyncBurstReceiver<String>
	{

		private final List<Integer> wantedbills;
		private final List<String> receivedbillitems;

		public BillItemRetriever(List<Integer> biis)
		{
			wantedbills = biis;
			receivedbillitems = new ArrayList<>();
			footer.setText(RB.getString(rb,
					"loadingstart.msg"));
		}

		@Override
		public ServerReply initBurst()
		{
			// Two preparatory queries go out first, and their replies are ignored; only the reply
			// to the bill request decides how the burst starts.
			sc.queryNE(235, 1);

			sc.queryNE(260);

			return sc.queryNE(78525, wantedbills);
		}

		@Override
		public void handleBurstPart(List<String> part)
		{
			// Parts are appended in arrival order, and each string holds one bill.
			receivedbillitems.addAll(part);
		}

		/**
		 * A null message gives an empty dialog text; re-enabling undoes the disabling done in
		 * continueInitDialog.
		 */
		private void finishedWithAnyError(final String mess)
		{
			SwingUtilities.invokeLater(() ->
			{
				JOptionPane.showMessageDialog(BillItemTreeFrame.this,
						mess != null ? MF.format(RB
								.getString(rb, "errmsg.text.tmpl"), mess)
								: "", RB.getString(rb, "errmsg.title"),
								JOptionPane.ERROR_MESSAGE);

				setEnabled(true);
			});
		}

		@Override
		public void finishedCorrectly()
		{
			// This local list shadows the bills field and is what generateTree receives.
			final List<BillModel> bills = new ArrayList<>();

			for (String xmlbill : receivedbillitems)
			{
				final BillModel sbill = new BillModel(Locale.getDefault());

				byte[] mes = xmlbill.getBytes(StandardCharsets.UTF_8);

				try
				{
					// Only a bill whose parse succeeds is added to the list.
					saxparser.parse(new ByteArrayInputStream(mes), sbill.getSAXHandler());

					bills.add(sbill);
				}
				catch (IOException | SAXException ex1)
				{
					ex1.printStackTrace();
				}

				// Items of the bill grouped by table of origin, then by item number.
				final Map<Integer, Map<Integer, BillItem>> extantitems = new HashMap<>();

				for (BillItem bi : sbill.getItems().values())
				{
					Map<Integer, BillItem> rpositems = extantitems.get(bi.getTableoforigin());

					if (rpositems == null)
					{
						rpositems = new HashMap<>();
						extantitems.put(bi.getTableoforigin(), rpositems);
					}

					rpositems.put(bi.getNr(), bi);
				}

				// One query per table of origin: items (6010,1), (6010,2) and (6080,7) give one
				// query for 6010 with [1,2] and one for 6080 with [7].
				for (Integer wantedtable : extantitems.keySet())
				{
					QuickIntArray wanted = new QuickIntArray(extantitems
							.get(wantedtable).keySet());

					final ServerReply sr = sc.queryNE(
							78660,
							Integer.valueOf(wantedtable),
							wanted);

					if (sr.getReplyType() == 20)
					{

						final Map<Integer, BillItem> st = extantitems.get(wantedtable);

						// The reply lists the numbers of the already cancelled items.
						for (int nr : ((QuickIntArray) sr.getResult()).getContent())
							st.get(nr).setCancelled(true);
					}
				}

				// NR values of all reminded bills go out in one query; each returned number flags
				// the first reminded bill with that NR as CANCELLED.
				final QuickIntArray qia = new QuickIntArray();

				for (final Map<String, Object> rmap : sbill.getRemindedBills())
					qia.insert(Integer.parseInt(rmap.get("NR").toString()));

				if (qia.length() > 0)
				{
					final ServerReply sr = sc.queryNE(78670, qia);

					if (sr.getReplyType() == 20)
						for (int nr : ((QuickIntArray) sr.getResult()).getContent())
							for (Map<String, Object> rmap : sbill.getRemindedBills())
								if (Integer.parseInt(rmap.get("NR").toString()) == nr)
								{
									rmap.put("CANCELLED", Boolean.TRUE);
									break;
								}
				}
			}

			// The tree is built and the frame re-enabled on the Swing thread only after every bill
			// has been processed.
			SwingUtilities.invokeLater(() ->
			{
				footer.setText(RB.getString(rb,
						"text.nonerrorneous"));
				generateTree(bills, mlttmodel);
				setEnabled(true);
			});
		}

		@Override
		public void finishedByInterrupt()
		{
			finishedWithAnyError(RB.getString(rb,
					"errmsg.haltedonclient"));
		}

		@Override
		public void finishedWithError(ServerReply sr)
		{
			finishedWithAnyError(ServerMessages.generateMessage(sr.getResult()));
		}

		@Override
		public void finishedWithThrowable(Throwable t)
		{
			finishedWithAnyError(t.toString());
		}

	}

	@Override
	public void continueInitDialog()
	{
		// The frame stays disabled until the retriever finishes; every finishing path re-enables
		// it.
		SwingUtilities.invokeLater(() ->
		{
			setEnabled(false);
			sc.attachSyncBurstReceiver(new BillItemRetriever(bills));
		});
	}

	/**
	 * Keeps the bills in xmlbills for cancelItem and cancelledCheck, builds one report map per
	 * bill with its transaction and item maps, and then installs them in the model; cancelledCheck
	 * calls it again after clearing.
	 */
	private void generateTree(final List<BillModel> bills,
			MapListTreeTableModel mlttm)
	/* levels: 0: bill 1: transactions and reminded bills 2: items */
	{
		xmlbills = bills;
		final List<Map<String, Object>> reports = new ArrayList<>();

		// Index i in reports, itemsofreports and remindedbills always belongs to the same bill.
		int indexofreport = 0;
		final List<List<Map<String, Object>>> itemsofreports = new ArrayList<>();
		final List<List<Map<String, Object>>> remindedbills = new ArrayList<>();

		for (BillModel bill : bills)
		{
			final Map<String, Object> params = bill.getBillParameters();
			final Map<String, Object> report = new HashMap<>();
			// A missing BILLTYPE counts as 10, which gets the plain bill title; any other type
			// gets the reminder title with the type's name.
			int billtype = 10;
			if (params.containsKey("BILLTYPE"))
				billtype = BillTypes.instance.symbolToNumeric((String) params.get("BILLTYPE"));

			if (billtype == 10)
				report.put(
						"P_NAME",
						MF.format(
								RB.getString(rb, "text.bill.tmpl"),
								params.get("BILLNUMBER"),
								params.get("P_BILLDATE")));
			else
				report.put(
						"P_NAME",
						MF.format(rb, "text.reminder.tmpl",
								params.get("BILLNUMBER"),
								params.get("P_BILLDATE"),
								BillTypes.instance.numericToI18N(billtype)));

			report.put("P_ORIGINATOR", MF.format(RB
					.getString(rb, "text.billreceiver.tmpl"),
					params.get("EXTIDRECEIVER"), params.get("RECEIVERNAME")));
			report.put("BILLNUMBER", params.get("BILLNUMBER"));
			report.put("MEMBER", params.get("EXTIDRECEIVER"));
			// Bill rows carry 6100, which cancelItem expands into all items of that bill.
			report.put("TABLEOFORIGIN", 6100);
			reports.add(report);

			final String currency = (String) bill.getBillParameters()
					.get("CURRENCY");

			if (currencyunit == null)
				currencyunit = currency;

			final List<BillTransaction> billtrans = bill.getTransactions();

			// Sorts the transactions returned by the bill model by their natural order.
			Collections.sort(billtrans);

			final List<Map<String, Object>> transrepas = new ArrayList<>();

			// This local total shadows the field and holds the displayed total of this bill.
			double sum = 0.;
			boolean allcancelled = true;

			for (BillTransaction t : billtrans)
			{
				final BillTransactionOriginator btorig = t
						.evaluateOriginator();

				final Map<String, Object> tmap = new HashMap<>();

				tmap.put("P_NAME", t.isTrip()
						? MF.format(RB.getString(rb,
								"text.trip.tmpl"), RB.getString(
								rb, "text.trip"), t.getStart()
								.getI18NDate(false), t.getEnd()
								.getI18NDate(false))
						: RB.getString(rb, "text.nontrip"));
				tmap.put("TITLE", t.getName());

				if (btorig != null)
					tmap.put("P_ORIGINATOR", MF.format(
							RB.getString(rb,
									"text.billreceiver.tmpl"), btorig.getExtid(),
									btorig.getName()));

				tmap.put("BILLNUMBER", bill.getBillParameters()
						.get("BILLNUMBER"));
				tmap.put("TABLEOFORIGIN", TRANSACTION);

				double gross = 0.;

				double billopenvalue = 0.;

				boolean cancelledalways = true;

				final List<Map<String, Object>> items = new ArrayList<>();

				for (BillItem i : t.getItems())
				{
					final Map<String, Object> imap = i.toMap();

					// GROSS arrives as a Float and is stored back as a Double, so the later parse
					// and the sums work on the widened value.
					final double grosso = (Float) imap.get("GROSS");

					double openvalue = (Double) imap.get("OPENVALUE");

					imap.put("BILLNUMBER", tmap.get("BILLNUMBER"));
					imap.put("GROSS", grosso);
					imap.put("P_GROSS", MF.format(
							RB.getString(rb, "text.billgross.tmpl"),
							currencyformatter.format(grosso), currency));
					imap.put("P_OPENVALUE", MF.format(RB
							.getString(rb, "text.openvalue.tmpl"),
							currencyformatter.format(openvalue), currency));
					imap.put("P_NAME", imap.get("NAME"));
					imap.put("TITLE", ((BillCostClass) imap.get("COSTCLASS"))
							.getName());

					// Only the presence of the CANCELLED key counts, not its value.
					final boolean cancelled = imap.containsKey("CANCELLED");

					imap.put("P_CANCELLED", cancelled);

					// Both flags start true, so a transaction without items shows as cancelled.
					cancelledalways = cancelledalways && cancelled;
					allcancelled = allcancelled && cancelled;

					// Without VAT the percentage column shows the clearing text and NET stays
					// unset.
					if (!imap.containsKey("VAT"))
						imap.put("VATPERCENTAGE",
								RB.getString(rb, "text.clearing"));
					else
					{
						final double vatper = ((BillVAT) imap.get("VAT"))
								.getPercentage();

						imap.put(
								"VATPERCENTAGE",
								MF.format(
										RB.getString(rb,
												"text.vat.tmpl"),
										vatper));
						// Net is derived from gross: 119.00 at 19 % gives 119 / 1.19 = 100.00.
						imap.put(
								"NET",
								MF
										.format(RB.getString(rb,
												"text.billgross.tmpl"),
												currencyformatter.format(grosso
														/ (1 + vatper / 100.)),
												currency));
					}

					final BillTransactionOriginator btorigi = (BillTransactionOriginator) imap
							.get("ORIGINATOR");

					if (btorigi != null)
						imap.put("P_ORIGINATOR", MF.format(
								RB.getString(rb,
										"text.billreceiver.tmpl"),
										btorigi.getExtid(), btorigi.getName()));

					gross = gross
							+ Double
									.parseDouble(imap.get("GROSS")
											.toString());

					billopenvalue += openvalue;

					items.add(imap);
				}

				tmap.put("ITEMS", items);
				tmap.put("GROSS", gross);
				tmap.put(
						"P_GROSS",
						MF.format(
								RB.getString(rb, "text.billgross.tmpl"),
								currencyformatter.format(gross),
								currency));
				tmap.put("P_OPENVALUE", MF.format(RB
						.getString(rb, "text.openvalue.tmpl"),
						currencyformatter.format(billopenvalue), currency));

				tmap.put("P_CANCELLED", cancelledalways);

				transrepas.add(tmap);

				// With accounting, the bill total adds open values; otherwise it adds gross.
				if (accounting)
					sum += billopenvalue;
				else
					sum += gross;
			}

			itemsofreports.add(transrepas);

			final List<Map<String, Object>> rbilleds = bill
					.getRemindedBills();

			// Orders reminded bills by DATE; if a comparison throws, for example when a date is
			// missing, the pair counts as equal.
			Collections.sort(rbilleds, (bi1, bi2) ->
			{
				int dresult = 0;
				try
				{
					dresult = ((XDate) bi1.get("DATE")).compareTo((XDate) bi2
							.get("DATE"));
				}
				catch (Exception ex)
				{
				}

				return dresult;
			});

			for (final Map<String, Object> rbill : rbilleds)
			{
				// A reminded bill's balance is added to the total in both modes.
				sum = sum + (Double) rbill.get("BALANCE");

				rbill.put("P_OPENVALUE", MF.format(RB
						.getString(rb, "text.openvalue.tmpl"),
						currencyformatter.format(rbill.get("BALANCE")),
						currency));
				rbill.put("GROSS", rbill.get("VALUE"));
				rbill.put("P_GROSS",
						MF.format(RB.getString(rb,
								"text.billgross.tmpl"),
								currencyformatter.format(rbill.get("VALUE")),
								currency));
				rbill.put(
						"P_NAME",
						MF.format(
								rb,
								"text.remindedbill.tmpl", rbill.get("NAME"),
										((XDate) rbill.get("DATE")).getI18NDMY(false)));

				if (rbill.containsKey("CANCELLED"))
					rbill.put("P_CANCELLED", rbill.get("CANCELLED"));
			}

			remindedbills.add(rbilleds);

			// A bill counts as cancelled only when all its transaction items are cancelled and it
			// has no reminded bills.
			final boolean allcanc = allcancelled
					&& rbilleds.size() == 0;

			// Example: open values of 30 and 12.5 plus a reminded balance of 7.5 show 50.00 in the
			// accounting column.
			if (accounting)
				reports
						.get(indexofreport)
						.put(
								"P_OPENVALUE",
								MF
										.format(RB.getString(rb,
												"text.openvalue.tmpl"),
												currencyformatter.format(sum),
												currency));
			else
				reports
						.get(indexofreport)
						.put(
								"P_GROSS",
								MF
										.format(RB.getString(rb,
												"text.billgross.tmpl"),
												currencyformatter.format(sum),
												currency));
			reports.get(indexofreport)
					.put("P_CANCELLED", allcanc);

			indexofreport++;
		}

		// Bills become roots first; each then gets its transactions as children, each transaction
		// gets its ITEMS, and reminded bills are appended after the transactions.
		mlttm.addRootChildren(reports);

		indexofreport = 0;

		for (Map<String, Object> report : reports)
		{
			final List<Map<String, Object>> trans = itemsofreports
					.get(indexofreport);

			mlttm.setChildren(report, trans);
			for (Map<String, Object> tr : trans)
				mlttm.setChildren(tr, (List<Map<String, Object>>) tr.get("ITEMS"));
			mlttm.addChildren(report, remindedbills.get(indexofreport));

			indexofreport++;
		}
	}

	// Collects the identifiers of all items below the selected row and adds up their gross.
	private void cancelItem(final Map<String, Object> sel)
	{
		final int tableoforigin = Integer.parseInt(sel.get("TABLEOFORIGIN")
				.toString());
		final int billnumber = Integer.parseInt(sel.get("BILLNUMBER")
				.toString());

		switch (tableoforigin)
		{
		// A transaction row (−1) stands for all of its items.
		case TRANSACTION:
			for (Map<String, Object> item : (List<Map<String, Object>>) sel
					.get("ITEMS"))
			{
				Map<String, Object> idcancel = makeIdentifier(item);
				if (!tobecancelled.contains(idcancel))
				{
					tobecancelled.add(idcancel);
					sum += Double.parseDouble(item.get("GROSS").toString());
				}
			}
			break;

		// Item rows from these three tables are added directly; any other table of origin adds
		// nothing.
		case 6010:
		case 6080:
		case 6090:
			Map<String, Object> idcancel = makeIdentifier(sel);
			if (!tobecancelled.contains(idcancel))
			{
				tobecancelled.add(idcancel);
				sum += Double.parseDouble(sel.get("GROSS").toString());
			}
			break;

		// A bill row is matched to the parsed bill by number, and all of its items are added; the
		// labelled break stops at the first match.
		case 6100:

			search: for (BillModel bill : xmlbills)
				if (Integer.parseInt((String) bill.getBillParameters().get(
						"BILLNUMBER")) == billnumber)
				{

					for (Integer nrbi : bill.getItems().keySet())
					{
						BillItem bi = bill.getItems().get(nrbi);
						Map<String, Object> bimap = bi.toMap();
						bimap.put("BILLNUMBER", bill.getBillParameters().get("BILLNUMBER"));
						idcancel = makeIdentifier(bimap);

						if (!tobecancelled.contains(idcancel))
						{
							tobecancelled.add(idcancel);
							sum += Double.parseDouble(bimap.get("GROSS").toString());
						}
					}

					break search;
				}
			break;
		}
	}

	// Marks the items as cancelled or not depending on the server's result, rebuilds the tree and reports the counts.
	private void cancelledCheck(List<Map<String, Object>> cancellings)
	{
		// Result 40 counts as marked and result 20 as cancelled, both marking the item cancelled;
		// any other number counts as refused and unmarks it, and non-numbers as noresult.
		int marked = 0, cancelled = 0, refused = 0, noresult = 0;

		// Result i belongs to identifier i in tobecancelled.
		for (int i = 0; i < cancellings.size(); i++)
		{
			final Object cancelling = cancellings.get(i);
			boolean newcanc = false;

			if (cancelling instanceof Number)
			{
				final int nr = ((Number) cancelling).intValue();

				newcanc = true;
				if (nr == 40)
					marked++;
				else if (nr == 20)
					cancelled++;
				else
				{
					refused++;
					newcanc = false;
				}

				Map<String, Object> identifier = tobecancelled.get(i);

				for (BillModel bill : xmlbills)
					if (bill.getBillParameters().get("BILLNUMBER").toString()
							.equals(identifier.get("BILLNUMBER").toString()))
						for (BillItem bi : bill.getItems().values())
						{
							// Updates the BillItem objects held in xmlbills, so the rebuild shows
							// the new state; refused items are explicitly unmarked.
							if (bi.getNr() == (int) identifier.get("NR")
									&& bi.getTableoforigin() == (int) identifier.get("TABLEOFORIGIN"))
								bi.setCancelled(newcanc);
						}
			}
			else
				noresult++;
		}

		// The model is cleared first because generateTree adds root children rather than replacing
		// them.
		mlttmodel.clearAll();

		generateTree(xmlbills, mlttmodel);

		// The total is the number of results; for example, five results could be 1 marked, 2
		// cancelled, 1 refused and 1 without a result.
		JOptionPane.showMessageDialog(this,
				MF.format(
						RB.getString(rb, "text.cancelend.tmpl"),
						cancellings.size(), marked, cancelled, refused, noresult),
				RB.getString(rb, "text.cancelendtitle"),
				JOptionPane.INFORMATION_MESSAGE);

	}

	/**
	 * NR and TABLEOFORIGIN are parsed to Integer, so "5" and 5 give equal identifiers and
	 * contains() finds duplicates; BILLNUMBER is copied unchanged.
	 */
	private Map<String, Object> makeIdentifier(Map<String, Object> source)
	{
		Map<String, Object> identifier = new HashMap();
		identifier.put("NR", Integer.parseInt(source.get("NR").toString()));
		identifier.put("TABLEOFORIGIN",
				Integer.parseInt(source.get("TABLEOFORIGIN").toString()));
		identifier.put("BILLNUMBER", source.get("BILLNUMBER"));
		return identifier;
	}
}
