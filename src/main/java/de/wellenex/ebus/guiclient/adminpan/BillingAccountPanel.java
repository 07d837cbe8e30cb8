/*
 * Shows one member's billing accounts in a Swing panel. A combo box picks the account, the upper
 * table lists that account's payments, and only for account type 10 two lower tables list debit
 * and credit bills. Data comes from the server in three steps off the event thread: a plain query
 * for the accounts, then a burst of payments, then a burst of bills. After the bills arrive, the
 * shared BillingAccountModelHelper rebuilds its sub-models on the event thread. Each table has a
 * popup menu whose actions are enabled from the clicked row, the user's rights and the winline
 * setting. Most actions send a numbered request whose reply goes through handleServerReply into
 * the same helper; setMCModel must run first, and setBaseDataObject before loadAvailableData.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.BrowserAction;
import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.guiclient.EBuSSwingUtilities;
import de.wellenex.ebus.guiclient.TaskCreationAction;
import de.wellenex.ebus.guiclient.multi.EnterPaymentPanel;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.guiclient.swing.BillingAccountModelHelper;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TaskCreationType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Relies on the inherited fields sc, mcmodel, orgnr, orgcaps, adminrights and footer and on
 * getProviderProperties. None of the widgets or actions exist until setMCModel has run
 * setupLayout.
 */
public class BillingAccountPanel extends EBuSPanel {

	/**
	 * Tells a shared routine which table and model to work on. IRRELEVANT is passed where no bill
	 * table applies; routines that switch on it to pick a table return early or yield -1 for it.
	 */
	public enum DataType {
		IRRELEVANT, PAYMENT, CREDIT, DEBIT
	}

	/**
	 * Tolerance for comparing double amounts: anything within 0.001 of zero counts as zero, and an
	 * amount must pass DELTA or -DELTA to count as positive or negative. For example an OPENVALUE
	 * of -0.0005 does not enable payout or transfer.
	 */
	public static final double DELTA = 0.001;
	/**
	 * Foreground for a positive account value; negative values use red and near-zero values the
	 * default colour.
	 */
	private static final Color BALANCE_GREEN = new Color(0x39773D);
	/**
	 * Fallback used only when the provider property invoice.currencyunit is not set.
	 */
	private final String DEFAULTCURRENCY = "EUR";

	/**
	 * Member record from setBaseDataObject, null until then; loadData does nothing while it is
	 * null. It is sent as MEMBER when loading, it is passed in deposit, payout, transfer and
	 * calculate requests, and createMemberRef reads its ORGINORG, ALPHINORG, NRINORG, SUBNRINORG
	 * and _INR keys.
	 */
	private Map<String, Object> basedata;

	private JTable paymentlisttable;
	private JTable debitbilllisttable, creditbilllisttable;
	private JLabel currencylabel;
	private JCheckBox withbalanced;
	private final ResourceBundle rb = RB.getBundle(this);

	private JButton newdepositbut;
	private JButton openValuesButton;
	private JButton calculateAccountButton, displayOpenItemsButton;
	private NumericTextField accountvaluefield;
	private JComboBox<String> accountcbox;
	private JSplitPane centerpanel;
	/**
	 * Set in setMCModel only after setupLayout, so currencylabel is first built with null text and
	 * then updated.
	 */
	private String currency;
	/**
	 * Holds the dialog panel of the latest enterNewPayment call; each call replaces it.
	 */
	private EnterPaymentPanel eppan;
	private JPopupMenu debittablemenu, credittablemenu, paymenttablemenu;
	private Action paydebita, paydebita2, paycredita, paycredita2, cancelpaya,
			showpaymentdetailsa, showcreditdetailsa, showdebitdetailsa, payouta, transfera, showcredititemsa,
			showdebititemsa, showpaymenttaska, showpaymenttasknewa, showdebittaska, showdebittasknewa, showcredittaska,
			showcredittasknewa, createpaymenttaska, createdebittaska, createcredittaska, showcreditpdfa, showdebitpdfa,
			createremindera, balancedebitwithcredita, writeoffdebita, writeoffcredita;
	/**
	 * Owns every table model, the account combo model and the value document. It is built inside
	 * setupLayout with withTasks, so it is replaced if setupLayout runs again.
	 */
	private BillingAccountModelHelper accountmodelhelper;
	/**
	 * dataloaded turns true only in the last step of loadData and false in clear. withTasks comes
	 * from orgcaps capability 1570 and must be set before setupLayout, which reads it to decide
	 * whether task actions and menu items exist.
	 */
	private boolean dataloaded, withTasks;
	/**
	 * At most one open-items frame at a time; the close listener set in showOpenBills resets this
	 * to null.
	 */
	private OpenTransactionsFrame openBillsView;
	/**
	 * Parsed from accounting.startdate in setBaseDataObject and sent as STARTDATE only when not
	 * null.
	 */
	private XDate startDate;

	/**
	 * Divider position saved when the bill tables are removed, so that restoring them puts the
	 * divider back where the user left it.
	 */
	private int dividerlocation;
	/**
	 * Container of both bill tables; handleAccountChange takes it out of the split pane for every
	 * account type except 10.
	 */
	private JPanel lowercenterp;

	/**
	 * Builds every widget, action and popup menu and wires their listeners. It runs once from
	 * setMCModel after withTasks is known. The combo and value field share the helper's models, so
	 * any change made by handleServerReply or loadData shows up here without further calls.
	 */
	private void setupLayout() {
		accountmodelhelper = new BillingAccountModelHelper(withTasks);

		setLayout(new BorderLayout());

		centerpanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		JPanel paymentpanel, billpanel;

		paymentpanel = new JPanel(GBC.gbl);
		JPanel topborder = new JPanel(GBC.gbl);
		topborder.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				RB.getString(rb, "title.accountpanel")));
		topborder.add(TOM.makeJLabel(rb, "label.accountname"), GBC.elemC);

		accountcbox = new JComboBox(accountmodelhelper.getAccountTypeModel());
		topborder.add(accountcbox, GBC.horizelemC);
		topborder.add(TOM.makeJLabel(rb, "label.accountvalue"), GBC.elemC);

		accountvaluefield = new NumericTextField(7, true, true, false, null);
		accountvaluefield.setDocument(accountmodelhelper.getValueDocument());
		accountvaluefield.setMinimumSize(accountvaluefield.getPreferredSize());
		accountvaluefield.setEditable(false);
		topborder.add(accountvaluefield, GBC.elemC);
		topborder.add(currencylabel = new JLabel(currency), GBC.relemC);

		add(topborder, BorderLayout.NORTH);
		JPanel paymentlistborder = new JPanel(GBC.gbl);
		paymentlistborder.setBorder(BorderFactory.createTitledBorder(RB.getString(rb, "title.paymentlist")));

		paymentlisttable = new JTable(accountmodelhelper.getPaymentListModel());
		JScrollPane tablep = new JScrollPane(paymentlisttable);
		paymentlistborder.add(tablep, GBC.expandingtableC);

		TableCellSizeAdjustor.adjustorForTable(paymentlisttable, 7);
		// Single selection keeps getSelectedRow and getSelectedRows pointing at the same row,
		// which the actions and check runners rely on.
		paymentlisttable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		MapListTableSorter.addTo(paymentlisttable);
		paymentpanel.add(paymentlistborder, GBC.expandingtableC);

		centerpanel.setTopComponent(paymentpanel);

		lowercenterp = new JPanel(GBC.gbl);
		billpanel = new JPanel(GBC.gbl);

		JScrollPane tablep2 = new JScrollPane(debitbilllisttable = new JTable(accountmodelhelper.getDebitBillListmodel()));
		tablep2.setBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), RB.getString(rb, "title.debittable")));
		debitbilllisttable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		MapListTableSorter.addTo(debitbilllisttable);
		TableCellSizeAdjustor.adjustorForTable(debitbilllisttable, 7);
		billpanel.add(tablep2, GBC.nonlastexpandingtableC);

		tablep2 = new JScrollPane(creditbilllisttable = new JTable(accountmodelhelper.getCreditBillListmodel()));
		tablep2.setBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), RB.getString(rb, "title.credittable")));
		creditbilllisttable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		MapListTableSorter.addTo(creditbilllisttable);
		TableCellSizeAdjustor.adjustorForTable(creditbilllisttable, 7);
		billpanel.add(tablep2, GBC.nonlastexpandingtableC);
		lowercenterp.add(billpanel, GBC.expandingtableC);

		centerpanel.setBottomComponent(lowercenterp);
		centerpanel.setResizeWeight(0.5);
		add(centerpanel, BorderLayout.CENTER);
		// Only a starting value; handleAccountChange overwrites it with the live position before
		// it removes the bills panel.
		dividerlocation = centerpanel.getDividerLocation();

		Box buttb = Box.createHorizontalBox();
		buttb.add(Box.createHorizontalStrut(10));
		buttb.add(newdepositbut = TOM.makeJButton(rb, "button.newdeposit"));

		buttb.add(Box.createHorizontalStrut(5));
		buttb.add(openValuesButton = TOM.makeJButton(rb, "button.showOpenValues"));
		buttb.add(Box.createHorizontalStrut(5));
		buttb.add(calculateAccountButton = TOM.makeJButton(rb, "button.calculateAccount"));

		// The open-items button is added only when provider.datev.exportformat parses to 30; the
		// default here is 40, so without the property the button is absent and
		// displayOpenItemsButton stays null, which the listener registration below checks.
		if (30 == Integer.parseInt(getProviderProperties().getProperty("provider.datev.exportformat", "" + 40))) {
			buttb.add(Box.createHorizontalStrut(5));
			buttb.add(displayOpenItemsButton = TOM.makeJButton(rb, "button.displayOpenItems"));
		}

		buttb.add(Box.createHorizontalGlue());
		buttb.add(withbalanced = new JCheckBox());
		buttb.add(TOM.makeLinkedJLabel(RB.getString(rb, "checkbox.withpaid"), withbalanced));

		// Picks the payment type from the event source: the new-deposit button gives 1000 and any
		// other source 2000. Only newdepositbut registers this listener.
		ActionListener newdepal = event -> enterNewPayment(event.getSource().equals(newdepositbut) ? 1000 : 2000);

		newdepositbut.addActionListener(newdepal);

		// The listener runs twice per click. On the event thread it disables the button and
		// re-dispatches itself through AsyncEventDispatcher. On the second call, off the event
		// thread, it sends request 93310 with the member data and selected account type, hands the
		// reply to handleServerReply and re-enables the button back on the event thread. The
		// button thus stays disabled for as long as the query runs.
		calculateAccountButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				if (SwingUtilities.isEventDispatchThread()) {
					calculateAccountButton.setEnabled(false);
					AsyncEventDispatcher.invokeLater(() -> actionPerformed(event));
				} else {
					handleServerReply(sc.queryNE(93310, basedata, accountmodelhelper.getSelectedAccountType()));
					SwingUtilities.invokeLater(() -> calculateAccountButton.setEnabled(true));
				}
			}
		});
		if (displayOpenItemsButton != null)
			displayOpenItemsButton.addActionListener(event -> {

				// Without _INR no member path can be built, so the click is ignored.
				if (!basedata.containsKey("_INR"))
					return;

				Frame outermostFrameOf = QSwingUtilities.getOutermostFrameOf(BillingAccountPanel.this);
				// The browser action needs a ManagementCenter; inside any other outer frame the
				// click does nothing.
				if (outermostFrameOf instanceof ManagementCenter)
					new BrowserAction().fire((ManagementCenter) outermostFrameOf,
							"/nc/members/" + basedata.get("_INR") + "/list_open_items", orgnr);
			});

		add(buttb, BorderLayout.SOUTH);

		cancelpaya = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				cancelSelectedPayment();
			}
		};
		showpaymentdetailsa = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showDetails(paymentlisttable, DataType.PAYMENT);
			}
		};
		payouta = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				enterNewPayment(2000);
			}
		};
		transfera = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				enterNewPayment(5000);
			}
		};
		// Task actions are built only with withTasks; otherwise they stay null, and every menu
		// entry and check runner that touches them is guarded by the same flag.
		if (withTasks) {
			showpaymenttaska = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					showPaymentTask();
				}
			};
			showpaymenttasknewa = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					showPaymentTaskNew();
				}
			};

			createpaymenttaska = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Binds the new task to the selected payment's _NR under entity type 6540, the
					// same type showPaymentTask and the cancellation task use.
					createTask(6540,
							(Integer) accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow()).get("_NR"),
							TaskCreationType.PAYMENT);
				}
			};
		}

		// The menu before so that actions can be abled and disabled
		final boolean winline = isWinline();
		// winline was read once just above, so every check runner keeps the value from layout time
		// even if provider properties change later.
		paymenttablemenu = new JPopupMenu();
		paymenttablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.cancelpayment", cancelpaya)));
		paymenttablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showpaymentdetails", showpaymentdetailsa)));
		paymenttablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.payout", payouta)));
		paymenttablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.transfer", transfera)));
		if (withTasks) {
			paymenttablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showpaymenttask", showpaymenttaska)));
			paymenttablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showpaymenttasknew", showpaymenttasknewa)));
			paymenttablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.createpaymenttask", createpaymenttaska)));
		}

		// Runs just before the menu shows, with the clicked row already selected. Cancel needs an
		// uncancelled payment and ACCOUNTINGADMIN; payout needs OPENVALUE below -DELTA and
		// ENTERPAYMENT; transfer needs the same negative open value and ACCOUNTINGADMIN; all four
		// are off under winline. For example OPENVALUE -25.0 with ENTERPAYMENT enables payout,
		// OPENVALUE 0.0 does not. The unboxing casts need CANCELED and OPENVALUE in every payment
		// row.
		makeContextMenu(paymentlisttable, paymenttablemenu, () -> {
			Map<String, Object> paymentdata = accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow());
			boolean iscanceled = (Boolean) paymentdata.get("CANCELED"),
					hasnegopenvalue = (Double) paymentdata.get("OPENVALUE") < -DELTA;

			cancelpaya.setEnabled(!winline && !iscanceled
					&& adminrights.hasRight(orgnr, RightSingle.ACCOUNTINGADMIN));
			showpaymentdetailsa.setEnabled(!winline && !iscanceled);
			payouta.setEnabled(!winline && hasnegopenvalue && !iscanceled
					&& adminrights.hasRight(orgnr, RightSingle.ENTERPAYMENT));
			transfera.setEnabled(!winline && hasnegopenvalue && !iscanceled
					&& adminrights.hasRight(orgnr, RightSingle.ACCOUNTINGADMIN));
			if (withTasks) {
				// RELATEDTASK and RELATEDPLAYTASK may be absent from a row; containsKey is checked
				// first so the Boolean unboxing only happens when the key exists.
				showpaymenttaska
						.setEnabled(paymentdata.containsKey("RELATEDTASK") && (Boolean) paymentdata.get("RELATEDTASK"));
				showpaymenttasknewa.setEnabled(
						paymentdata.containsKey("RELATEDPLAYTASK") && (Boolean) paymentdata.get("RELATEDPLAYTASK"));
			}
		});

		paydebita = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				enterNewPayment(4000);
			}
		};
		paydebita2 = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Pairs the payment row selected in the upper table with the selected debit bill,
				// both identified by NRINORG. The debit check runner enables this only when a
				// payment row is selected and its OPENVALUE is below -DELTA.
				payBillWithOpenPayment(
						(Integer) accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow()).get("NRINORG"),
						(Integer) accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow()).get("NRINORG"));
			}
		};
		showdebitdetailsa = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showDetails(debitbilllisttable, DataType.DEBIT);
			}
		};
		showdebititemsa = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showBillData(DataType.DEBIT);
			}
		};
		if (withTasks) {
			showdebittaska = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					showBillTask(DataType.DEBIT);
				}
			};
			showdebittasknewa = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					showBillTaskNew(DataType.DEBIT);
				}
			};
			createdebittaska = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					createBillTask(DataType.DEBIT);
				}
			};
		}
		showdebitpdfa = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showBillPDF(DataType.DEBIT);
			}
		};
		createremindera = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Uses the whole selected debit row as the reminder's source, since createReminder
				// reads RECEIVERNR and INVOICEBANKACCOUNT from it.
				createReminder(accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow()));
			}
		};
		balancedebitwithcredita = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				balanceDebitWithCredit();
			}
		};
		writeoffdebita = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				enterNewPayment(8000, DataType.DEBIT);
			}
		};

		debittablemenu = new JPopupMenu();
		debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.payinvoicewithnewpayment", paydebita)));
		debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.payinvoicewithopenpayment", paydebita2)));
		debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.balancedebitwithcredit", balancedebitwithcredita)));
		debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.writeoffdebit", writeoffdebita)));
		debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showdebitdetails", showdebitdetailsa)));
		debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showdebititems", showdebititemsa)));
		if (withTasks) {
			debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showdebittask", showdebittaska)));
			debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showdebittasknew", showdebittasknewa)));
			debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.createdebittask", createdebittaska)));

		}
		debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showdebitpdf", showdebitpdfa)));
		debittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.createreminder", createremindera)));

		// Bill state thresholds decide most entries: paying and balancing need BILLSTATE at most
		// 1900, write-off strictly below 1900, and a reminder only at 1700 or 1800. A bill in
		// state 1900 can still be paid or balanced but not written off.
		makeContextMenu(debitbilllisttable, debittablemenu, () -> {
			int billstate = (Integer) accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow())
					.get("BILLSTATE");
			paydebita.setEnabled(!winline && billstate <= 1900
					&& (adminrights.hasRight(orgnr, RightSingle.ENTERPAYMENT)));
			// The row check comes before getPaymentData, so with no payment row selected the &&
			// chain stops before the lookup runs.
			paydebita2.setEnabled(!winline
					&& billstate <= 1900
					&& paymentlisttable.getSelectedRow() > -1
					&& (Double) accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow())
							.get("OPENVALUE") < -DELTA
					&& (adminrights.hasRight(orgnr, RightSingle.ACCOUNTINGADMIN)));
			showdebitdetailsa.setEnabled(!winline);
			showdebititemsa.setEnabled(debitbilllisttable.getSelectedRow() > -1);
			if (withTasks) {
				showdebittaska.setEnabled(
						accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow()).containsKey("RELATEDTASK")
								&& (Boolean) accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow())
										.get("RELATEDTASK"));
				showdebittasknewa.setEnabled(accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow())
						.containsKey("RELATEDPLAYTASK")
						&& (Boolean) accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow())
								.get("RELATEDPLAYTASK"));
			}
			createremindera.setEnabled(
					!winline
							&& (adminrights.hasRight(orgnr, RightSingle.CREATEDUNNING))
							&& (billstate == 1800 || billstate == 1700));
			// Needs a debit BALANCE above DELTA and a selected credit row whose BALANCE is below
			// -DELTA; a debit of 50.0 against a credit of -20.0 qualifies, against a credit of 0.0
			// it does not. The credit row check short-circuits before getCreditBillData is read.
			balancedebitwithcredita.setEnabled(
					!winline
							&& billstate <= 1900
							&& ((Double) accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow())
									.get("BALANCE") > DELTA)
							&& creditbilllisttable.getSelectedRow() > -1
							&& ((Double) accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow())
							.get("BALANCE") < -DELTA));
			writeoffdebita.setEnabled(!winline && billstate < 1900
					&& (adminrights.hasRight(orgnr, RightSingle.ENTERPAYMENT)));
		});

		paycredita = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				enterNewPayment(3000);
			}
		};
		// Credit counterpart of paydebita2, pairing the selected payment's NRINORG with the
		// selected credit bill's NRINORG.
		paycredita2 = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				payBillWithOpenPayment(
						(Integer) accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow()).get("NRINORG"),
						(Integer) accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow())
								.get("NRINORG"));
			}
		};
		showcreditdetailsa = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showDetails(creditbilllisttable, DataType.CREDIT);
			}
		};
		showcredititemsa = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showBillData(DataType.CREDIT);
			}
		};
		if (withTasks) {
			showcredittaska = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					showBillTask(DataType.CREDIT);
				}
			};
			showcredittasknewa = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					showBillTaskNew(DataType.CREDIT);
				}
			};
			createcredittaska = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					createBillTask(DataType.CREDIT);
				}
			};
		}

		showcreditpdfa = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showBillPDF(DataType.CREDIT);
			}
		};
		writeoffcredita = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				enterNewPayment(8000, DataType.CREDIT);
			}
		};

		credittablemenu = new JPopupMenu();
		credittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.payinvoicewithnewpayment", paycredita)));
		credittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.payinvoicewithopenpayment", paycredita2)));
		credittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.writeoffcredit", writeoffcredita)));
		credittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showcreditdetails", showcreditdetailsa)));
		credittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showcredititems", showcredititemsa)));
		if (withTasks) {
			credittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showcredittask", showcredittaska)));
			credittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showcredittasknew", showcredittasknewa)));
			credittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.createcredittask", createcredittaska)));
		}
		credittablemenu.add(new JMenuItem(TOM.makeAction(rb, "action.showcreditpdf", showcreditpdfa)));

		makeContextMenu(creditbilllisttable, credittablemenu, () -> {
			int billstate = (Integer) accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow())
					.get("BILLSTATE");
			paycredita.setEnabled(!winline && billstate <= 1900
					&& (adminrights.hasRight(orgnr, RightSingle.ENTERPAYMENT)));
			// Opposite sign to the debit case: a credit can be settled from a payment only when
			// that payment's OPENVALUE is above DELTA.
			paycredita2.setEnabled(!winline && billstate <= 1900
					&& paymentlisttable.getSelectedRow() > -1
					&& (Double) accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow())
							.get("OPENVALUE") > DELTA
					&& (adminrights.hasRight(orgnr, RightSingle.ACCOUNTINGADMIN)));
			showcreditdetailsa.setEnabled(!winline);
			showcredititemsa.setEnabled(creditbilllisttable.getSelectedRow() > -1);
			if (withTasks) {
				showcredittaska.setEnabled(accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow())
						.containsKey("RELATEDTASK")
						&& (Boolean) accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow())
								.get("RELATEDTASK"));
				showcredittasknewa.setEnabled(accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow())
						.containsKey("RELATEDPLAYTASK")
						&& (Boolean) accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow())
								.get("RELATEDPLAYTASK"));
			}
			writeoffcredita.setEnabled(!winline && billstate < 1900
					&& (adminrights.hasRight(orgnr, RightSingle.ENTERPAYMENT)));
		});

		// Only switches the helper's filter; no server request is sent.
		withbalanced.addActionListener(event -> accountmodelhelper.showBalanced(withbalanced.isSelected()));

		// Item events come for both deselection and selection, so handleAccountChange may run
		// twice per change; it only reads the current selection, so repeated calls give the same
		// view.
		accountcbox.addItemListener(event -> {
			handleAccountChange();
		});

		openValuesButton.addActionListener(event -> {
			showOpenBills();
		});
	}

	/**
	 * Attaches one listener that opens popmenu on the popup trigger, which depending on the
	 * platform arrives on press, release or click, so all three handlers check it. Before showing,
	 * the row under the pointer becomes the selection unless it is already selected, and the
	 * optional checkrunner then sets each action's enabled state from that row. Tables without
	 * rows never show a menu.
	 */
	private void makeContextMenu(JTable table, JPopupMenu popmenu, Runnable checkrunner) {
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				checkPopup(event);
			}

			@Override
			public void mouseClicked(MouseEvent event) {
				checkPopup(event);
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				checkPopup(event);
			}

			private void checkPopup(MouseEvent event) {
				if (event.isPopupTrigger() && table.getRowCount() > 0) {

					int row = table.rowAtPoint(event.getPoint());

					if (!table.isRowSelected(row)) {
						table.getSelectionModel().setSelectionInterval(row, row);
					}

					if (checkrunner != null)
						checkrunner.run();

					popmenu.show(table, event.getX(), event.getY());
				}
			}
		});
	}

	@Override
	public void setMCModel(SessionConnector sc, TalkingMap<String, Object> mcmodel) {
		super.setMCModel(sc, mcmodel);

		withTasks = orgcaps.hasCap(orgnr, 1570);
		setupLayout();

		currency = getProviderProperties().getProperty("invoice.currencyunit", DEFAULTCURRENCY);
		currencylabel.setText(currency);
		// hide the buttons the user has no rights for
		if (!adminrights.hasRight(orgnr, RightSingle.ACCOUNTINGADMIN))
			calculateAccountButton.setVisible(false);
		if (!adminrights.hasRight(orgnr, RightSingle.ENTERPAYMENT))
			newdepositbut.setVisible(false);
	}

	/**
	 * Must be called before loadAvailableData. startDate is only overwritten when
	 * accounting.startdate is set, so a missing property keeps any earlier value.
	 */
	public void setBaseDataObject(Map<String, Object> data) {
		basedata = data;

		String startdatestring = getProviderProperties().getProperty("accounting.startdate");
		if (startdatestring != null)
			startDate = XDate.create(startdatestring);
	}

	/**
	 * Switches the view to the selected account type. Type 10 reattaches the bill tables with the
	 * saved divider and shows the deposit button to users with ENTERPAYMENT; any other type saves
	 * the divider if the bills panel is still attached, then removes it. A negative type means
	 * nothing is selected and changes nothing, not even the colour.
	 */
	private void handleAccountChange() {
		int selaccounttype = accountmodelhelper.getSelectedAccountType();

		if (selaccounttype < 0)
			return;

		if (selaccounttype == 10) {

			if (centerpanel.getBottomComponent() != lowercenterp) {
				centerpanel.setBottomComponent(lowercenterp);
				centerpanel.setDividerLocation(dividerlocation);
			}
			if (adminrights.hasRight(orgnr, RightSingle.ENTERPAYMENT)) {
				newdepositbut.setVisible(true);
			}
		} else {
			if (centerpanel.getBottomComponent() == lowercenterp)
				dividerlocation = centerpanel.getDividerLocation();
			centerpanel.remove(lowercenterp);
			// Only under winline do accounts other than type 10 hide the deposit button; otherwise
			// its visibility is left as it was.
			if (isWinline()) {
				newdepositbut.setVisible(false);
			}
		}
		checkValueColour();
	}

	/**
	 * Colours the shown account value by sign, for example 12.50 green, -3.00 red, and 0.0005 or
	 * no account with the default foreground.
	 */
	private void checkValueColour() {
		// a null or 0 value can be neglected
		BillingAccountModelHelper.BillingAccount temp = accountmodelhelper.getSelectedBillingAccount();
		accountvaluefield.setForeground(temp == null || Math.abs(temp.getValue()) <= DELTA ? null
				: temp.getValue() > 0 ? BALANCE_GREEN : Color.red);
	}

	/**
	 * Confirms and cancels the selected payment. An optional return fee can be charged and, when
	 * the payment has related bills and the user may create dunnings, a reminder can follow. The
	 * server request 93110 runs off the event thread; with withTasks a task bound to the payment
	 * and member is created as well. Finally the data is reloaded, and a reminder may open for the
	 * first related bill.
	 */
	private void cancelSelectedPayment() {
		if (paymentlisttable.getSelectedRow() < 0)
			return;
		final Map<String, Object> temp = accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow());
		final QuickIntArray rbills = (QuickIntArray) temp.get("RELATEDBILLS");

		// dunning only possible if has rights and payment refers to bills
		boolean pcrd = adminrights.hasRight(orgnr, RightSingle.CREATEDUNNING) && rbills != null && rbills.length() > 0;

		// A missing property gives -1, which keeps the fee section out of the dialog.
		String sctype = getProviderProperties().getProperty("accounting.retoure.costtype", "-1");
		int costtype = Integer.parseInt(sctype);

		// The fee section appears only for payments whose TYPE is 1300 and only when a cost type
		// is configured.
		boolean chargeableretoure = costtype != -1
				&& (temp.containsKey("TYPE") && (Integer) temp.get("TYPE") == 1300);

		// option indices of the "create dunning" and "cancel" buttons
		final int pcancel = pcrd ? 2 : 1,
				pnewdunning = pcrd ? 1 : -1;

		// payments resulting from a bill cancellation are not cancelled
		if (((Integer) temp.get("TRANSACTIONTYPE")).intValue() == 6000)
			return;

		JPanel comconp = new JPanel(new GridBagLayout());
		final JTextField taskcomtf;
		// The task comment comes from accounting.cancellation.defaultcomment or, when unset, the
		// resource template, and today's date fills its first placeholder.
		if (withTasks) {
			taskcomtf = new JTextField(15);
			String taskcom;
			taskcom = getProviderProperties().getProperty("accounting.cancellation.defaultcomment");
			if (taskcom == null) {
				taskcom = RB.getString(rb, "comment.cancel.payment.template");
			}

			taskcomtf.setText(MessageFormat.format(taskcom, XDate.now().getI18NDMY(false)));
		} else {
			taskcomtf = null;
		}
		comconp.add(new JLabel(RB.getString(rb, "msg.warning.cancelpayment")), GBC.relemC);
		comconp.add(new JLabel(RB.getString(rb, "label.cancellation.comment")), GBC.elemC);

		if (withTasks)
			comconp.add(taskcomtf, GBC.rhorizelemC);

		NumericTextField valueent = null;
		JTextField commentfield = null;
		// The fee field starts with accounting.retoure.defaultvalue and the fee comment with a
		// template whose first placeholder gets the payment's COMMENT and second today's date.
		if (chargeableretoure) {

			valueent = new NumericTextField(7, true);

			comconp.add(TOM.makeLinkedJLabel(rb, "label.payment.retoure", valueent), GBC.elemC);
			comconp.add(valueent, GBC.horizelemC);
			comconp.add(new JLabel(currency), GBC.relemC);

			valueent.setText(getProviderProperties().getProperty("accounting.retoure.defaultvalue"));

			commentfield = new JTextField(15);
			String retcom = getProviderProperties().getProperty("accounting.retoure.defaultcomment");
			if (retcom == null) {
				retcom = RB.getString(rb, "comment.retoure.template");
			}
			comconp.add(TOM.makeLinkedJLabel(rb, "label.retoure.comment", commentfield), GBC.elemC);
			comconp.add(commentfield, GBC.horizelemC);

			commentfield.setText(MessageFormat.format(retcom, temp.get("COMMENT"), XDate.now().getI18NDMY(false)));
		}
		String title = RB.getString(rb, "title.warning.cancelpayment");
		Object[] buttext;
		// With dunning the buttons are cancel payment, cancel and create dunning, abort, so
		// pnewdunning is 1 and pcancel 2; without it they are cancel payment and abort, pcancel is
		// 1 and pnewdunning is -1.
		if (pcrd) {
			buttext = new Object[3];
			buttext[0] = RB.getString(rb, "action.docancelpayment");
			buttext[pnewdunning] = RB.getString(rb, "action.docancelpaymentandcreatedunning");
			buttext[pcancel] = RB.getString(rb, "action.canceldocancel");
		} else {
			buttext = new Object[2];
			buttext[0] = RB.getString(rb, "action.docancelpayment");
			buttext[pcancel] = RB.getString(rb, "action.canceldocancel");
		}

		// pcancel is the initial value, so the button focused at first aborts.
		final int oprvalue = JOptionPane.showOptionDialog(BillingAccountPanel.this, comconp, title, JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE, null, buttext, pcancel);

		// -1 is the closed-dialog result; it returns here before the later pnewdunning comparison
		// could match it.
		if (oprvalue == pcancel || oprvalue == -1) {
			return;
		}

		// Stays empty unless a fee is charged; the server request then carries an empty map.
		final Map<String, Object> cdata = new HashMap<>(); // collects new payment data

		if (chargeableretoure) {
			double valueadd = valueent.getDouble();

			// A fee of zero or within DELTA of it leaves cdata empty, so the payment is cancelled
			// without a charge and the comment check below is skipped.
			if (costtype != -1 && Math.abs(valueadd) > DELTA) { // appropriate cost type found

				cdata.put("COSTTYPE", costtype);
				cdata.put("VALUE", valueadd);
				cdata.put("COMMENT", commentfield.getText());
				cdata.put("CURRENCY", currency);
			}
		}

		// A comment is required only when a fee is actually charged.
		if (chargeableretoure && cdata.size() > 0) {
			String comment = (String) cdata.get("COMMENT");

			if (comment == null || comment.trim().length() == 0) {
				JOptionPane.showMessageDialog(BillingAccountPanel.this, RB.getString(rb, "commentIsRequired.msg"),
						RB.getString(rb, "commentIsRequired.title"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// Everything after confirmation runs on the AsyncEventDispatcher; only the final reload or
		// reminder goes back to the event thread through SwingUtilities.invokeLater.
		AsyncEventDispatcher.invokeLater(() -> {

			ServerReply rep = sc.queryNE(new ServerRequest(93110, temp.get("NRINORG"), cdata));

			// Any reply type other than 20 counts as failure and ends the method before task
			// creation and reload.
			if (rep.getReplyType() != 20) {
				JOptionPane.showMessageDialog(BillingAccountPanel.this, RB.getString(rb, "msg.error.cancelPaymentFailed"),
						RB.getString(rb, "title.error.cancelPaymentFailed"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			if (withTasks) // only create task if this capability is present
			{
				// Asks request 83150 to turn the payment and member references into the task's
				// bindings; on failure the task is created with an empty binding list.
				List<EntityReference> relentrs = new ArrayList<>(2);
				relentrs.add(
						new EntityReference(6540, (Integer) temp.get("_NR")));
				relentrs.add(createMemberRef());

				rep = sc.queryNE(83150, relentrs);

				List<EntityReference> refns;

				if (rep.getReplyType() == 20) {
					refns = (List<EntityReference>) rep.getResult();
				} else {
					refns = new ArrayList<>();
				}

				Map<String, Object> taskdata = new HashMap<>();

				// rb.getString throws MissingResourceException for an unknown key, so the English
				// text is the fallback title.
				try {
					taskdata.put("TITLE", rb.getString("task.title.payment.cancellation"));
				} catch (MissingResourceException mre) {
					taskdata.put("TITLE", "cancellation of payment");
				}
				taskdata.put("STATE", 60);
				// OWNER, QUEUE and PRIORITY come from provider properties with defaults -1, -1 and
				// 30. A failed task creation only warns; the reload below still runs.
				taskdata.put("OWNER", Integer
						.parseInt(getProviderProperties().getProperty("paymenttask.taskqao.value", String.valueOf(-1))));
				taskdata.put("QUEUE", Integer
						.parseInt(getProviderProperties().getProperty("paymenttask.taskqao.key", String.valueOf(-1))));
				taskdata.put("PRIORITY", Integer
						.parseInt(getProviderProperties().getProperty("paymenttask.taskprios", String.valueOf(30))));
				taskdata.put("ENTRY", taskcomtf.getText());
				taskdata.put("MESSAGING", 0);
				taskdata.put("BINDINGS", refns);

				if (sc.queryNE(83010, taskdata).getReplyType() != 20) {
					JOptionPane.showMessageDialog(BillingAccountPanel.this, RB.getString(rb, "msg.error.createTaskFailed"),
							RB.getString(rb, "title.error.createTaskFailed"), JOptionPane.WARNING_MESSAGE);
				}
			}
			SwingUtilities.invokeLater(() -> {
				// Looks up the first related bill id in the debit list, then in the credit list.
				// The lookup happens before reloadAvailableData, which clears bills and payments;
				// the reminder opens only when a matching row was found.
				if (oprvalue == pnewdunning) // dunning should be installed
				{
					Map<String, Object> billdata = null;

					for (Map<String, Object> m : accountmodelhelper.getDebitBillListmodel().getData())
						if (((Integer) m.get("_NR")).intValue() == rbills.get(0)) {
							billdata = m;
							break;
						}

					if (billdata == null) {
						l2: for (Map<String, Object> m : accountmodelhelper.getCreditBillListmodel().getData())
							if (((Integer) m.get("_NR")).intValue() == rbills.get(0)) {
								billdata = m;
								break l2;
							}
					}
					reloadAvailableData();

					if (billdata == null)
						return;

					createReminder(billdata);
				} else
					reloadAvailableData();

			});
		});
	}

	/**
	 * Collects the maps behind the selected rows of the table for type and opens a
	 * PaymentBillRelationFrame on them. Nothing happens without a selection or for IRRELEVANT.
	 */
	private void showDetails(JTable srclt, DataType type) {
		int[] sels = srclt.getSelectedRows();

		if (sels.length == 0)
			return;

		MapListTableModel tablemod;

		switch (type) {
		case PAYMENT:
			tablemod = accountmodelhelper.getPaymentListModel();
			break;
		case CREDIT:
			tablemod = accountmodelhelper.getCreditBillListmodel();
			break;
		case DEBIT:
			tablemod = accountmodelhelper.getDebitBillListmodel();
			break;
		default:
			return;
		}

		List<Map<String, Object>> selections = new ArrayList<>();

		for (int i = 0; i < sels.length; i++)
			selections.add(tablemod.getData().get(sels[i]));

		PaymentBillRelationFrame prf = new PaymentBillRelationFrame(mcmodel, null, selections);

		prf.attachToDesktop();
		prf.initDialog();
	}

	/**
	 * Offsets the selected debit bill against the selected credit bill after asking for a comment.
	 * If either row lookup throws ArrayIndexOutOfBoundsException, the method ends without any
	 * dialog.
	 */
	private void balanceDebitWithCredit() {
		Map<String, Object> debitdata;
		Map<String, Object> creditdata;
		try {
			debitdata = accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow());
			creditdata = accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow());
		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}

		// The template comes from balancing.comment.notyetdefined, or the resource template when
		// that is missing or blank, and is filled with the debit and credit NUMBERSTRING.
		String input = getProviderProperties().getProperty("balancing.comment.notyetdefined");
		if (input == null || input.trim().length() == 0)
			input = RB.getString(rb, "comment.balance.bills.template");

		input = JOptionPane.showInputDialog(BillingAccountPanel.this, RB.getString(rb, "label.balancing.comment"),
				MF.format(input, debitdata.get("NUMBERSTRING"), creditdata.get("NUMBERSTRING")));

		// null means the user cancelled; a blank answer gives an error dialog and nothing is sent.
		if (input == null)
			return;

		if (input.trim().length() == 0) {
			JOptionPane.showMessageDialog(BillingAccountPanel.this, RB.getString(rb, "msg.error.balanceCommentMissing"),
					RB.getString(rb, "title.error.balanceCommentMissing"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		final String fcom = input;

		// Sends request 93150 with the debit NRINORG, the credit NRINORG and the comment, then
		// updates the models through handleServerReply.
		AsyncEventDispatcher.invokeLater(() -> {

			handleServerReply(sc.queryNE(new ServerRequest(93150, debitdata.get("NRINORG"),
					creditdata.get("NRINORG"), fcom)));
		});
	}

	/**
	 * Opens a BillItemTreeFrame for the _NR values of the selected rows of the credit or debit
	 * table; IRRELEVANT and PAYMENT do nothing.
	 */
	private void showBillData(DataType type) {
		MapListTableModel tablemod;
		JTable srclt;

		switch (type) {
		case CREDIT:
			srclt = creditbilllisttable;
			tablemod = accountmodelhelper.getCreditBillListmodel();
			break;
		case DEBIT:
			srclt = debitbilllisttable;
			tablemod = accountmodelhelper.getDebitBillListmodel();
			break;
		default:
			return;
		}

		List<Integer> selections = new ArrayList<>();
		int[] sels = srclt.getSelectedRows();

		for (int i = 0; i < sels.length; i++)
			selections.add((Integer) tablemod.getData().get(sels[i]).get("_NR"));

		// Writes orgnr into the shared mcmodel under OVERRIDEPROVIDER; the entry stays there after
		// the frame opens.
		mcmodel.put("OVERRIDEPROVIDER", orgnr);

		BillItemTreeFrame prf = new BillItemTreeFrame(mcmodel, selections, null);

		prf.attachToDesktop();
		prf.initDialog();
	}

	/**
	 * Opens the task list filtered by bill, for example bill id 4711 gives the path
	 * /nc/tasks/filter?bill=4711; -1 means no bill row could be read.
	 */
	private void showBillTaskNew(DataType type) {
		int[] selbillid = new int[] { getCurrentBillID(type) };

		if (selbillid[0] == -1)
			return;

		showTaskNew("bill=" + selbillid[0]);
	}

	/**
	 * Shows the tasks of the selected bill under entity type 6100.
	 */
	private void showBillTask(DataType type) {
		int[] selbillids = new int[] { getCurrentBillID(type) };

		if (selbillids[0] == -1)
			return;

		showTask(6100, selbillids[0]);
	}

	/**
	 * Needs a selected payment row; the filter becomes payment= followed by its _NR.
	 */
	private void showPaymentTaskNew() {
		Map<String, Object> temp = accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow());

		showTaskNew("payment=" + temp.get("_NR"));
	}

	/**
	 * Shows the tasks of the selected payment under entity type 6540.
	 */
	private void showPaymentTask() {
		Map<String, Object> temp = accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow());

		showTask(6540, (Integer) temp.get("_NR"));
	}

	/**
	 * Hops through the AsyncEventDispatcher and then back onto the event queue before opening the
	 * browser path; outside a ManagementCenter nothing happens.
	 */
	private void showTaskNew(String filter) {
		AsyncEventDispatcher.invokeLater(() -> EventQueue.invokeLater(() -> {
			Frame outermostFrameOf = QSwingUtilities.getOutermostFrameOf(BillingAccountPanel.this);

			if (outermostFrameOf instanceof ManagementCenter)
				new BrowserAction().fire((ManagementCenter) outermostFrameOf, "/nc/tasks/filter?" + filter, orgnr);
		}));

	}

	/**
	 * Opens a TaskDisplayFrame for one entity type and id.
	 */
	private void showTask(int entitytype, int entityid) {
		TaskDisplayFrame prf = new TaskDisplayFrame(mcmodel, entitytype, entityid);

		prf.attachToDesktop();
		prf.initDialog();
	}

	/**
	 * Creates a task under entity type 6100 for the selected bill; -1 from getCurrentBillID stops
	 * it.
	 */
	private void createBillTask(DataType type) {
		int[] selbillid = new int[] { getCurrentBillID(type) };

		if (selbillid[0] == -1)
			return;

		createTask(6100, selbillid[0], TaskCreationType.BILL);
	}

	/**
	 * Every new task is bound to two entities: the given one and the current member from
	 * createMemberRef.
	 */
	private void createTask(int entitytype, int entityid, TaskCreationType type) {
		List<EntityReference> entityrefs = new ArrayList<>();
		entityrefs.add(new EntityReference(entitytype, entityid));
		entityrefs.add(createMemberRef());

		new TaskCreationAction().fire(orgnr, BillingAccountPanel.this, entityrefs, type, true);
	}

	/**
	 * Requests the bill data with request 78510 for the selected bill and the value 30, off the
	 * event thread. On success it passes the result, the program named by the ManagementCenter
	 * property ebus.client.showpdf and a callback writing status text to footer to showPDFBill; a
	 * reply type other than 20 shows an error instead.
	 */
	private void showBillPDF(DataType type) {
		final int selbillid = getCurrentBillID(type);

		if (selbillid == -1)
			return;

		AsyncEventDispatcher.invokeLater(() -> {
			ServerReply sr = sc.queryNE(78510, selbillid, 30, null, null);

			if (sr.getReplyType() != 20) {
				JOptionPane.showMessageDialog(BillingAccountPanel.this, RB.getString(rb, "msg.error.retrievingBilldataFailed"),
						RB.getString(rb, "title.error.retrievingBilldataFailed"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			ManagementCenter mc = (ManagementCenter) mcmodel.get("MANAGEMENTCENTER");
			String pdfprog = mc.getProperty("ebus.client.showpdf");
			EBuSSwingUtilities.showPDFBill(pdfprog, (Map<String, Object>) sr.getMessageResult(), null, s -> footer.setText(s),
					30, false);
		});
	}

	/**
	 * Any exception while reading the selected row, including no selection, yields -1, and so do
	 * PAYMENT and IRRELEVANT; every caller treats -1 as nothing to do.
	 */
	private int getCurrentBillID(DataType type) {
		try {
			switch (type) {
			case CREDIT:
				return (Integer) accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow())
						.get("_NR");
			case DEBIT:
				return (Integer) accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow())
						.get("_NR");
			default:
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Opens a ReminderCreationFrame for the bill's RECEIVERNR and INVOICEBANKACCOUNT; whenever the
	 * frame reports changed bills, bills and payments are reloaded.
	 */
	private void createReminder(Map<String, Object> debitdata) {
		ReminderCreationFrame remcrf = new ReminderCreationFrame(mcmodel, sc,
				(Integer) debitdata.get("RECEIVERNR"),
				(Integer) debitdata.get("INVOICEBANKACCOUNT"), getProviderProperties());

		remcrf.addBillChangeListener((billnrs, billids) -> {
			reloadAvailableData();
		});
		remcrf.attachToDesktop();
	}

	/**
	 * Builds a reference of entity type 1090 to the member _INR, labelled with organisation part,
	 * alpha part or #, number and subnumber. For example ORGINORG K, empty ALPHINORG, NRINORG 123
	 * and SUBNRINORG 2 give "K # 123 2"; with SUBNRINORG -1 the label is "K # 123", while 0 is
	 * still appended.
	 */
	private EntityReference createMemberRef() {

		Object norgpart = basedata.get("ORGINORG"),
				balpha = basedata.get("ALPHINORG"),
				bnr = basedata.get("NRINORG"),
				bsubnr = basedata.get("SUBNRINORG");

		StringBuilder sb = new StringBuilder();

		// organisation specific part
		if (norgpart != null && norgpart.toString().length() > 0) {
			sb.append(norgpart);
			sb.append(" ");
		}

		// alpha part
		if (balpha != null && balpha.toString().length() > 0)

			sb.append(balpha);
		else
			sb.append("#");

		sb.append(" ");

		// numeric part
		sb.append(bnr);

		// subnumeric part, only if not negative
		if (bsubnr != null && bsubnr.toString().length() > 0 && Integer.parseInt(bsubnr.toString()) > -1) {
			sb.append(" ");
			sb.append(bsubnr);
		}

		return new EntityReference(1090, (Integer) basedata.get("_INR"),
				sb.toString());
	}

	/**
	 * Sends request 93120 with the open payment and the bill, both by NRINORG, off the event
	 * thread.
	 */
	private void payBillWithOpenPayment(int openpayid, int billid) {
		AsyncEventDispatcher
				.invokeLater(() -> handleServerReply(sc.queryNE(new ServerRequest(93120, openpayid, billid))));
	}

	private void enterNewPayment(int ptype) {
		enterNewPayment(ptype, DataType.IRRELEVANT);
	}

	/**
	 * Shows an EnterPaymentPanel prefilled from the selected rows and sends the entered payment
	 * with a command chosen by ptype. The result is read right after showWindow returns; a null
	 * result means nothing is sent. Payout and transfer also need a selected payment row, and the
	 * bill cases a selected bill row.
	 */
	private void enterNewPayment(int ptype, DataType type) {
		double defval = 0;
		String comment = "", titlestring = "";

		switch (ptype) {
		case 1000:
			titlestring = MF.format(RB.getString(rb, "title.paymentoption.accountdeposit"), accountcbox.getSelectedItem());
			break;
		case 2000:
			titlestring = MF.format(RB.getString(rb, "title.paymentoption.accountpayout"), accountcbox.getSelectedItem());
			break;
		case 3000:
			// The default amount is the absolute balance, so a credit BALANCE of -80.0 suggests
			// 80.0.
			defval = (Double) accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow())
					.get("BALANCE");
			defval = Math.abs(defval);
			comment = MF.format(
					getProviderProperties().getProperty("comment.paycredit.template", RB.getString(rb, "comment.paycredit.template")),
					accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow())
							.get("NUMBERSTRING"));

			break;
		case 4000:
			titlestring = MF.format(RB.getString(rb, "title.paymentoption.payinvoice"),
					accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow())
							.get("NUMBERSTRING"));
			defval = (Double) accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow())
					.get("BALANCE");
			defval = Math.abs(defval);

			comment = MF.format(getProviderProperties().getProperty("comment.payinvoice.template",
					RB.getString(rb, "comment.payinvoice.template")),
					accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow())
							.get("NUMBERSTRING"));
			break;
		case 5000:
			titlestring = MF.format(RB.getString(rb, "title.paymentoption.accounttransaction"), accountcbox.getSelectedItem());

			// no default comment without debit or credit bills as base

			defval = Math.abs(accountvaluefield.getDouble());
			break;

		case 8000:
			titlestring = MF.format(RB.getString(rb, "title.paymentoption.writeoff"), accountcbox.getSelectedItem());

			Map<String, Object> data;
			switch (type) {
			case CREDIT:
				data = accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow());
				break;
			case DEBIT:
				data = accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow());
				break;
			default:
				return;
			}

			comment = MF.format(RB.getString(rb, "comment.writeoff.template"), data.get("NUMBERSTRING"));

			// Write-off suggests the negated balance: BALANCE 40.0 gives -40.0 and BALANCE -15.0
			// gives 15.0.
			defval = -(Double) data.get("BALANCE");
			break;
		}

		// Read from invoice.prepayments, false when unset, and passed to the dialog panel.
		boolean vatrel = Boolean
				.parseBoolean(getProviderProperties().getProperty("invoice.prepayments", String.valueOf(false)));

		eppan = new EnterPaymentPanel(sc, ptype, defval, currency, comment, vatrel);

		// For payouts the cost types come from request 93130. If that fails, the user must confirm
		// to go on with an empty list; YES_OPTION and OK_OPTION share the value 0, so answering
		// yes continues. The maximum is the negated open value, so OPENVALUE -120.0 caps the
		// payout at 120.0.
		if (ptype == 2000) {
			ServerReply srep = sc.queryNE(new ServerRequest(93130));

			if (srep.getReplyType() != 20 && JOptionPane.showConfirmDialog(BillingAccountPanel.this,
					RB.getString(rb, "msg.error.nocosttype"), RB.getString(rb, "title.error.nocosttype"),
					JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION)
				return;

			List<Map<String, Object>> costdata = srep.getReplyType() == 20 ? (List<Map<String, Object>>) srep.getResult() : new ArrayList<>();

			List<NumberedString> costparamsx = new ArrayList<>(costdata.size());
			for (Map<String, Object> m : costdata)
				costparamsx.add(new NumberedString((Integer) m.get("_NR"),
						(String) m.get("NAME")));

			eppan.setAvailableCosttypes(costparamsx);

			Map<String, Object> paytempdata = accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow());

			eppan.setMaxAllowedValue(-(Double) paytempdata.get("OPENVALUE"));
		} else if (ptype == 5000) {
			// Transfer targets are all account types except the selected one; only the first entry
			// with its number is removed.
			List<NumberedString> paramlist = new ArrayList<>(accountmodelhelper.getAccountTypeModel().getContent());

			// remove currently selected value

			int cursel = accountmodelhelper.getSelectedAccountType();

			Iterator<NumberedString> it = paramlist.iterator();

			while (it.hasNext()) {
				if (it.next().getNr() == cursel) {
					it.remove();
					break;
				}
			}

			eppan.setDestinationAccounts(paramlist);

			Map<String, Object> paytempdata = accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow());

			eppan.setMaxAllowedValue(-(Double) paytempdata.get("OPENVALUE"));
		}

		Frame rootframe = QSwingUtilities.getOutermostFrameOf(BillingAccountPanel.this);

		QSwingUtilities.showWindow(eppan.getDialog(rootframe, titlestring));

		Map<String, Object> enteredpaymentdata = eppan.getEnteredPayment();
		if (enteredpaymentdata == null)
			return;

		ServerRequest request = new ServerRequest();

		switch (ptype) {
		case 1000:
			request.setCommand(93090);
			request.setParam(enteredpaymentdata, basedata, accountmodelhelper.getSelectedAccountType());
			break;
		case 2000:
			request.setCommand(93095);
			request.setParam(enteredpaymentdata, basedata, accountmodelhelper.getSelectedAccountType(),
					accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow()));
			break;

		case 3000:
			request.setCommand(93080);
			request.setParam(enteredpaymentdata,
					accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow()).get("NRINORG"));
			break;
		case 4000:
			// Both bill cases reuse 93080 and differ only in which table's NRINORG is sent.
			request.setCommand(93080); // no distinction required here
			request.setParam(enteredpaymentdata,
					accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow()).get("NRINORG"));
			break;
		case 5000:
			request.setCommand(93100);
			request.setParam(enteredpaymentdata, basedata, accountmodelhelper.getSelectedAccountType(),
					eppan.getDestinationAccount(),
					accountmodelhelper.getPaymentData(paymentlisttable.getSelectedRow()));
			break;
		case 8000:
			Map<String, Object> data;
			switch (type) {
			case CREDIT:
				data = accountmodelhelper.getCreditBillData(creditbilllisttable.getSelectedRow());
				break;
			case DEBIT:
				data = accountmodelhelper.getDebitBillData(debitbilllisttable.getSelectedRow());
				break;
			default:
				return;
			}

			request.setCommand(93080);

			// A write-off always sends the negated bill balance and the bill's currency, replacing
			// whatever amount the dialog returned.
			enteredpaymentdata.put("VALUE", -(Double) data.get("BALANCE"));
			enteredpaymentdata.put("CURRENCY", data.get("CURRENCY"));

			request.setParam(enteredpaymentdata, data.get("NRINORG"));
			break;
		}

		// The request is sent off the event thread; handleServerReply moves itself back onto it.
		AsyncEventDispatcher.invokeLater(() -> handleServerReply(sc.queryNE(request)));

	}

	/**
	 * Keeps a single open-items frame: a second call only brings the existing one to front, and
	 * the close listener clears the field so the next call builds a new one.
	 */
	private void showOpenBills() {
		if (openBillsView != null) {
			openBillsView.toFront();
			return;
		}

		openBillsView = new OpenTransactionsFrame(mcmodel, basedata, currency);

		openBillsView.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		openBillsView.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				openBillsView = null;
			}
		});

		openBillsView.attachToDesktop();
		openBillsView.initDialog();
	}

	/**
	 * Always hops to the event thread first. A reply type other than 20 shows the server's
	 * message; otherwise a Map result updates one account from its BILLINGACCOUNT, PAYMENTS and
	 * BILLS entries and a List result updates one account per element. The value colour is
	 * refreshed after either update.
	 */
	private void handleServerReply(ServerReply rep) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(() -> handleServerReply(rep));
			return;
		}

		if (rep.getReplyType() != 20) {
			JOptionPane.showMessageDialog(BillingAccountPanel.this, ServerMessages.generateMessage(rep.getResult()),
					RB.getString(rb, "title.error.serverreply"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		Object mainresult = rep.getResult();

		if (mainresult instanceof Map) {
			Map<String, Object> mainres = (Map<String, Object>) rep.getResult();

			accountmodelhelper.updateAccountData((Map<String, Object>) mainres.get("BILLINGACCOUNT"),
					(List<Map<String, Object>>) mainres.get("PAYMENTS"),
					(List<Map<String, Object>>) mainres.get("BILLS"));
		}
		if (mainresult instanceof List) {
			List<Map<String, Object>> reslist = (List<Map<String, Object>>) rep.getResult();

			for (Map<String, Object> m : reslist)
				accountmodelhelper.updateAccountData((Map<String, Object>) m.get("BILLINGACCOUNT"),
						(List<Map<String, Object>>) m.get("PAYMENTS"), (List<Map<String, Object>>) m.get("BILLS"));
		}

		checkValueColour();
	}

	/**
	 * Does nothing until setBaseDataObject. On the dispatcher it queries 93030 for the accounts,
	 * ignoring any exception so loading goes on, then runs the payment burst. Only its
	 * finishedCorrectly schedules the bill burst. The bill burst, ending correctly or with a
	 * server error, updates the sub-models on the event thread, reapplies the account view, sets
	 * dataloaded and runs finalp. After an interrupted or failed payment burst, finalp does not
	 * run.
	 */
	private void loadData(final Runnable finalp) {
		if (basedata == null) {
			return;
		}

		final Map<String, Object> baseparam = new HashMap<>();
		baseparam.put("MEMBER", basedata);

		if (startDate != null) {
			baseparam.put("STARTDATE", startDate);
		}

		AsyncEventDispatcher.invokeLater(() -> {
			try {
				ServerReply rep = sc.query(93030, baseparam);

				for (Map<String, Object> m : (List<Map<String, Object>>) rep.getResult())
					accountmodelhelper.addBillingAccount(m);

			} catch (Exception e)
			{
			}

			SyncBurstReceiver.runSynchronously(sc, new PaymentRetriever(baseparam,

										() -> {AsyncEventDispatcher.invokeLater(() -> {
											SyncBurstReceiver.runSynchronously(sc,
													new BillRetriever(baseparam, () -> {
														EventQueue.invokeLater(() -> {
														accountmodelhelper.updateSubModels();

														handleAccountChange();

														dataloaded = true;

														if (finalp != null)
														finalp.run();
													});
												}));
									});
						}));
		});
	}

	/**
	 * Full reset before loading: clear also resets dataloaded and the footer and disposes of any
	 * open-items frame.
	 */
	public void loadAvailableData(Runnable finalp) {
		clear();

		loadData(finalp);
	}

	/**
	 * Clears only bills and payments and loads with no final step; dataloaded, the footer and an
	 * open-items frame stay as they are.
	 */
	private void reloadAvailableData() {
		accountmodelhelper.clearBillsAndPayments();

		loadData(null);
	}

	/**
	 * True only after the bill step of the latest loadData finished; clear resets it.
	 */
	public boolean isAvailableDataLoaded() {
		return dataloaded;
	}

	public void clear() {
		dataloaded = false;
		accountmodelhelper.clear();

		if (footer != null)
			footer.setText(" ");

		if (openBillsView != null)
			openBillsView.dispose();
	}

	/**
	 * True only when provider.datev.exportformat parses to 30; with the property unset the default
	 * 10 gives false.
	 */
	private boolean isWinline() {
		return Integer.parseInt(
				getProviderProperties().getProperty("provider.datev.exportformat", String.valueOf(10))) == 30;
	}

	/**
	 * Feeds payment bursts into the helper, filing each row under its BILLINGACCOUNTTYPE.
	 * initBurst sends 235 with 15 and 260, ignoring their replies, then returns the reply to 93070
	 * as the start of the burst. Only a correct finish runs finalrunner; an interrupt does nothing
	 * and a throwable is printed.
	 */
	private class PaymentRetriever extends SyncBurstReceiver<Map<String, Object>> {

		private final Map<String, Object> params;
		private final Runnable finalrunner;

		public PaymentRetriever(Map<String, Object> params, Runnable finalrunner) {
			this.params = params;
			this.finalrunner = finalrunner;
		}

		@Override
		public void handleBurstPart(List<Map<String, Object>> data) {
			for (Map<String, Object> m : data)
				accountmodelhelper.addPaymentForAccount(m, (Integer) m.get("BILLINGACCOUNTTYPE"));
		}

		@Override
		public ServerReply initBurst() {
			sc.queryNE(235, 15);
			sc.queryNE(260);
			return sc.queryNE(93070, params);
		}

		@Override
		public void finishedCorrectly() {
			if (finalrunner != null)
				finalrunner.run();
		}

		@Override
		public void finishedByInterrupt() {
		}

		@Override
		public void finishedWithThrowable(Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Same pattern as PaymentRetriever for bills with request 93200, except that a server error
	 * also runs finalrunner after the inherited handling, so the last loading step still happens.
	 */
	private class BillRetriever extends SyncBurstReceiver<Map<String, Object>> {

		private final Map<String, Object> params;
		private final Runnable finalrunner;

		public BillRetriever(Map<String, Object> params, Runnable finalrunner) {
			this.params = params;
			this.finalrunner = finalrunner;
		}

		@Override
		public void handleBurstPart(List<Map<String, Object>> data) {
			for (Map<String, Object> m : data)
				accountmodelhelper.addBillForAccount(m, (Integer) m.get("BILLINGACCOUNTTYPE"));
		}

		@Override
		public ServerReply initBurst() {
			sc.queryNE(235, 15);
			sc.queryNE(260);

			return sc.queryNE(93200, params);
		}

		@Override
		public void finishedCorrectly() {
			if (finalrunner != null)
				finalrunner.run();
		}

		@Override
		public void finishedByInterrupt() {
		}

		@Override
		public void finishedWithThrowable(Throwable t) {
			t.printStackTrace();
		}

		@Override
		public void finishedWithError(ServerReply e) {
			super.finishedWithError(e);

			if (finalrunner != null)
				finalrunner.run();
		}
	}
}
