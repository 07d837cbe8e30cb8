/*
 * Shows a tree table of the bills and payments related to a set of selected nodes, and loads them
 * from the server as a chain of burst requests. The constructor builds the model helper and panel,
 * and continueInitDialog starts loadData, which splits the selected nodes into bill and payment
 * IDs and fetches them as roots. While isCollectingRootNodes is set, fetched rows are kept as
 * roots; after that they go to the helper as children. Each retriever's finishedCorrectly queues
 * the next step: root payments, then missing bills, then missing payments, and finally
 * loadHasFinished re-enables the frame.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.TalkingMap;

import com.sun.tsc.JTreeTable;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.PaymentBillRelationPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class PaymentBillRelationFrame extends AdminConnectionFrame {

	private final PaymentBillRelationModelHelper modelHelper;
	private final List<Map<String, Object>> rootNodes;
	private final List<Integer> rootBills, rootPayments;
	private final List<Map<String, Object>> collectedRootBills, collectedRootPayments;
	/**
	 * isCollectingRootNodes decides whether incoming rows are roots or children; the two
	 * gotMissing flags record that the helper's missing list was already read and requested, so
	 * each list is fetched at most once.
	 */
	private boolean isCollectingRootNodes, gotMissingBills, gotMissingPayments;

	public PaymentBillRelationFrame(TalkingMap<String, Object> mcmodel, JInternalFrame jif, List<Map<String, Object>> selectedNodes) {
		super(mcmodel, jif);

		setLayout(new BorderLayout());

		gotMissingBills = gotMissingPayments = false;
		rootBills = new ArrayList<>();
		rootPayments = new ArrayList<>();
		collectedRootBills = new ArrayList<>();
		collectedRootPayments = new ArrayList<>();

		// The helper falls back to its own bundle template when this property is null or blank.
		modelHelper = new PaymentBillRelationModelHelper(getProviderProperties().getProperty("accounting.typedescription.tmpl"));
		// Keeps the caller's list as is; it is only read later in loadData.
		rootNodes = selectedNodes;

		PaymentBillRelationPanel panel = new PaymentBillRelationPanel(modelHelper.getTableModel());
		getContentPane().add(panel, BorderLayout.CENTER);

		setupActions(panel.getTable());

	}

	private void setupActions(JTreeTable aTable) {

		// Opens a further relation frame for the selected rows, using the same connection model
		// and no internal frame; attachToDesktop must come before initDialog, which starts the
		// loading.
		AbstractAction showRelationsAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				TreePath[] selectedPaths = aTable.getTree().getSelectionPaths();
				if (selectedPaths == null || selectedPaths.length == 0) {
					return;
				}
				List<Map<String, Object>> nodeList = new ArrayList<>();
				for (int i = 0; i < selectedPaths.length; i++) {
					// Every tree node of this table is a row map, so the last path component can
					// be cast directly.
					nodeList.add((Map<String, Object>) selectedPaths[i].getLastPathComponent());
				}
				PaymentBillRelationFrame pbrf = new PaymentBillRelationFrame(mcmodel, null, nodeList);
				pbrf.attachToDesktop();
				pbrf.initDialog();

			}
		};

		JPopupMenu aPopup = new JPopupMenu();
		aPopup.add(new JMenuItem(TOM.makeAction(
				rb, "action.showRelationsAction",
				showRelationsAction)));

		// The popup trigger is checked on click, press and release because platforms differ in
		// which of these events reports it.
		aTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent me) {
				showPopup(me);
			}

			@Override
			public void mousePressed(MouseEvent me) {
				showPopup(me);
			}

			@Override
			public void mouseReleased(MouseEvent me) {
				showPopup(me);
			}

			private void showPopup(MouseEvent me) {
				// Selects the row under the pointer only if it is not already selected, so
				// right-clicking inside a multi-row selection keeps the whole selection for the
				// action.
				if (me.isPopupTrigger() && aTable.getRowCount() > 0) {
					// Ensure that the row gets selected when the popup occurs
					int row = aTable.rowAtPoint(me.getPoint());
					if (!aTable.isRowSelected(row)) {
						aTable.getSelectionModel().setSelectionInterval(row, row);
					}
					aPopup.show(aTable, me.getX(), me.getY());
				}
			}
		});

		JButton okBut = new JButton(new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		});

		TOM.makeJButton(rb, "action.okAction", okBut);
		JPanel panel = new JPanel();
		panel.add(okBut);
		getContentPane().add(panel, BorderLayout.SOUTH);
	}

	@Override
	public void continueInitDialog() {
		loadData();
	}

	private void loadData() {

		// Re-queues itself on the async dispatch thread, so the server requests below always run
		// there and not on the calling thread.
		if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
			AsyncEventDispatcher.invokeLater(() -> loadData());
			return;
		}

		// 6100: bills table, 6540: payments table
		for (Map<String, Object> node : rootNodes) {
			switch ((Integer) node.get("TABLETYPE")) {
				case 6100:
					rootBills.add((Integer) node.get("_NR"));
					break;
				case 6540:
					rootPayments.add((Integer) node.get("_NR"));
					break;
			}
		}

		// Set before the first request so that its rows are collected as roots rather than handed
		// to the helper as children.
		isCollectingRootNodes = true;

		// Bills are fetched first; the root payments are then requested from
		// BillListRetriever.finishedCorrectly, so this returns instead of starting both.
		if (rootBills.size() > 0) {
			SyncBurstReceiver.runSynchronously(sc, new BillListRetriever(rootBills));
			return;
		}
		if (rootPayments.size() > 0) {
			SyncBurstReceiver.runSynchronously(sc, new PaymentListRetriever(rootPayments));
			return;
		}

		// With no bill or payment roots, the frame is enabled at once and the helper never
		// receives root nodes.
		loadHasFinished();
	}

	private void loadHasFinished() {
		SwingUtilities.invokeLater(() -> {
			setEnabled(true);
		});
	}

	/**
	 * Fetches the bills for one list of IDs; a new instance is created for each request in the
	 * chain.
	 */
	private class BillListRetriever extends SyncBurstReceiver<Map<String, Object>> {

		private final List<Integer> billIDs;

		public BillListRetriever(List<Integer> billIDs) {
			this.billIDs = billIDs;
		}

		@Override
		public void handleBurstPart(List<Map<String, Object>> rdata) {
			if (isCollectingRootNodes) {
				collectedRootBills.addAll(rdata);
			} else {
				modelHelper.handleBills(rdata);
			}
		}

		@Override
		public ServerReply initBurst() {
			// Select the provider group, create the provider, then query the bills by ID
			sc.queryNE(235, Integer.valueOf(15));
			sc.queryNE(260);
			return sc.queryNE(93302, billIDs);
		}

		/**
		 * Example: roots are bills 10 and 11 and payment 5. This run sees payments pending, keeps
		 * the flag set and queues the payment fetch, which later hands over the roots. With bill
		 * roots only, the roots are handed over here and the missing lists are processed directly.
		 */
		@Override
		public void finishedCorrectly() {
			if (isCollectingRootNodes) {
				if (rootPayments.size() > 0) {
					// Queued rather than run inline, so the next burst starts only after this one
					// has returned.
					AsyncEventDispatcher.invokeLater(() -> {
						SyncBurstReceiver.runSynchronously(
								sc, new PaymentListRetriever(rootPayments));
					});
					return;
				}
				isCollectingRootNodes = false;
				modelHelper.setRootNodes(collectedRootBills, collectedRootPayments);
			}

			// The flag is set before the size check, so a later finishedCorrectly skips this step
			// even when nothing was missing.
			if (!gotMissingBills) {
				List<Integer> missingBills = modelHelper.getMissingBills();
				gotMissingBills = true;
				if (missingBills != null && missingBills.size() > 0) {
					AsyncEventDispatcher.invokeLater(() -> {
						SyncBurstReceiver.runSynchronously(
								sc, new BillListRetriever(missingBills));
					});
					return;
				}
			}

			if (!gotMissingPayments) {
				List<Integer> missingPayments = modelHelper.getMissingPayments();
				gotMissingPayments = true;
				if (missingPayments != null && missingPayments.size() > 0) {
					AsyncEventDispatcher.invokeLater(() -> {
						SyncBurstReceiver.runSynchronously(
								sc, new PaymentListRetriever(missingPayments));
					});
					return;
				}
			}

			// Reached once neither root collection nor any missing list is pending.
			loadHasFinished();

		}

	}

	private class PaymentListRetriever extends SyncBurstReceiver<Map<String, Object>> {

		private final List<Integer> paymentIDs;

		public PaymentListRetriever(List<Integer> paymentIDs) {
			this.paymentIDs = paymentIDs;
		}

		@Override
		public void handleBurstPart(List<Map<String, Object>> rdata) {
			if (isCollectingRootNodes) {
				collectedRootPayments.addAll(rdata);
			} else {
				modelHelper.handlePayments(rdata);
			}
		}

		@Override
		public ServerReply initBurst() {
			// Select the provider group, create the provider, then query the payments by ID
			sc.queryNE(235, Integer.valueOf(15));
			sc.queryNE(260);
			return sc.queryNE(93303, paymentIDs);
		}

		/**
		 * When collecting, this is always the last root fetch, so it hands over both root lists
		 * and starts the missing chain. Otherwise it is the missing-payments fetch, which is
		 * always the last step in the chain.
		 */
		@Override
		public void finishedCorrectly() {
			if (isCollectingRootNodes) {
				isCollectingRootNodes = false;
				modelHelper.setRootNodes(collectedRootBills, collectedRootPayments);

				if (!gotMissingBills) {
					List<Integer> missingBills = modelHelper.getMissingBills();
					gotMissingBills = true;
					if (missingBills != null && missingBills.size() > 0) {
						AsyncEventDispatcher.invokeLater(() -> {
							SyncBurstReceiver.runSynchronously(
									sc, new BillListRetriever(missingBills));
						});
						return;
					}
				}

				if (!gotMissingPayments) {
					List<Integer> missingPayments = modelHelper.getMissingPayments();
					gotMissingPayments = true;
					if (missingPayments != null && missingPayments.size() > 0) {
						AsyncEventDispatcher.invokeLater(() -> {
							SyncBurstReceiver.runSynchronously(
									sc, new PaymentListRetriever(missingPayments));
						});
						return;
					}
				}
			}

			loadHasFinished();

		}

	}

}
