/*
 * Builds the tree-table model for the relation view. setRootNodes decorates the bill and payment
 * rows with display columns and indexes them, bills first. It reads each row's RELATEDBILLS and
 * RELATEDPAYMENTS ID arrays: a reference to another root becomes a child link between roots, and a
 * reference to any other ID is recorded as missing, together with the roots that point to it. The
 * caller fetches the missing rows and passes them to handleBills or handlePayments, which attach
 * each row under every root that referred to it.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.misc.MapListTreeTableModel;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.BillTypes;
import de.wellenex.ebus.util.CommonFormatters;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class PaymentBillRelationModelHelper {

	/**
	 * TreeTableModel to add tree nodes to.
	 */
	private final MapListTreeTableModel tableModel;

	/**
	 * All root nodes of the TableModel by index.
	 */
	private Map<Integer, Map<String, Object>> rootNodes;

	/**
	 * Map<NR (Bill), List<Integer (index of referring root node)>>
	 */
	private Map<Integer, List<Integer>> billReferences;

	/**
	 * Map<NR (Payment), List<Integer (index of referring root node)>>
	 */
	private Map<Integer, List<Integer>> paymentReferences;

	/**
	 * Map<NR, Index> for all Bills the table model is constructed for.
	 */
	private Map<Integer, Integer> billRootNodes;

	/**
	 * Map<NR, Index> for all Payments the table model is constructed for.
	 */
	private Map<Integer, Integer> paymentRootNodes;

	/**
	 * Filled by setRootNodes with IDs that are referenced but not among the roots, without
	 * duplicates; they are null before that call.
	 */
	private List<Integer> missingBills, missingPayments;

	/**
	 * MessageFormat pattern: argument 0 is the localized bill type and argument 1 is the bill's
	 * NUMBERSTRING.
	 */
	private String descriptionTemplate;

	public PaymentBillRelationModelHelper(String descriptionTemplate) {

		ResourceBundle rb = RB.getBundle(this);

		tableModel = new MapListTreeTableModel(
				rb, "PBR_", new String[]{
					"PBR_DESCRIPTION", "PBR_VALUE", "PBR_OPENVALUE", "PBR_DATE", "CANCELED"
				});

		this.descriptionTemplate = descriptionTemplate;
		if (this.descriptionTemplate == null || this.descriptionTemplate.trim().length() == 0) {
			this.descriptionTemplate = RB.getString(rb, "relation.description.tmpl");
		}

	}

	public MapListTreeTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Example: bills with NR 10 and 11 get indexes 0 and 1, and payment NR 5 gets index 2. If the
	 * payment's RELATEDBILLS holds 10 and 99, ref4rootB becomes {0:[2]} and billReferences
	 * {99:[2]}, and missingBills becomes [99]. Bill 10 is then added as a child of payment 5.
	 */
	public void setRootNodes(List<Map<String, Object>> billNodes, List<Map<String, Object>> paymentNodes) {

		rootNodes = new HashMap<>();
		billRootNodes = new HashMap<>();
		paymentRootNodes = new HashMap<>();

		List<Map<String, Object>> nodeMaps = new ArrayList<>();

		int cIndex = 0;
		Map<String, Object> node;

		for (Map<String, Object> row : billNodes) {
			node = createEntryFromBillMap(row);
			rootNodes.put(cIndex, node);
			// If two rows share an NR, the later index wins here, although both rows stay roots.
			billRootNodes.put((Integer) node.get("_NR"), cIndex);
			nodeMaps.add(node);
			cIndex++;
		}
		for (Map<String, Object> row : paymentNodes) {
			node = createEntryFromPaymentMap(row);
			rootNodes.put(cIndex, node);
			paymentRootNodes.put((Integer) node.get("_NR"), cIndex);
			nodeMaps.add(node);
			cIndex++;
		}

		missingBills = new ArrayList<>();
		missingPayments = new ArrayList<>();

		billReferences = new HashMap<>();
		paymentReferences = new HashMap<>();

		Map<Integer, List<Integer>> ref4rootB = new HashMap<>();
		Map<Integer, List<Integer>> ref4rootP = new HashMap<>();

		handleNodeReferences(missingBills, billReferences, ref4rootB, "RELATEDBILLS", billRootNodes);
		handleNodeReferences(missingPayments, paymentReferences, ref4rootP, "RELATEDPAYMENTS", paymentRootNodes);

		// Roots must be in the model before addRootChildren attaches children to them.
		tableModel.setRootChildren(nodeMaps);
		addRootChildren(ref4rootB);
		addRootChildren(ref4rootP);

	}

	public List<Integer> getMissingBills() {
		return missingBills;
	}

	public List<Integer> getMissingPayments() {
		return missingPayments;
	}

	/**
	 * Scans every root, bills and payments alike, for refKey. Targets that are roots are keyed by
	 * their index in rootRefs; other targets are keyed by ID in references. In both maps the value
	 * is the list of referring root indexes.
	 */
	private void handleNodeReferences(
			List<Integer> missing, Map<Integer, List<Integer>> references,
			Map<Integer, List<Integer>> rootRefs, String refKey, Map<Integer, Integer> rootsByNR) {

		QuickIntArray refs;
		for (Integer nodeIndex : rootNodes.keySet()) {
			if ((refs = (QuickIntArray) rootNodes.get(nodeIndex).get(refKey)) == null) {
				continue;
			}
			List<Integer> refList = refs.asList();
			for (Integer refBillID : refList) {
				// missing is deduplicated, but references may list the same root twice if its
				// array repeats an ID.
				if (!rootsByNR.containsKey(refBillID) && !missing.contains(refBillID)) {
					missing.add(refBillID);
				}
				if (rootsByNR.containsKey(refBillID)) {
					addIDToMap(nodeIndex, rootsByNR.get(refBillID), rootRefs);
				} else {
					addIDToMap(nodeIndex, refBillID, references);
				}
			}
		}
	}

	/**
	 * Appends nodeIndex to the list under refIndex, creating the list on first use.
	 */
	private void addIDToMap(Integer nodeIndex, Integer refIndex, Map<Integer, List<Integer>> refMap) {
		if (!refMap.containsKey(refIndex)) {
			List<Integer> refList = new ArrayList<>();
			refList.add(nodeIndex);
			refMap.put(refIndex, refList);
		} else {
			refMap.get(refIndex).add(nodeIndex);
		}
	}

	/**
	 * Each referenced root is added separately, as a one-element list, under every root that
	 * refers to it, so the same row map can appear under several parents.
	 */
	private void addRootChildren(Map<Integer, List<Integer>> rootRefs) {
		for (Integer refPos : rootRefs.keySet()) {
			for (Integer refedNodePos : rootRefs.get(refPos)) {
				List<Map<String, Object>> children = new ArrayList<>();
				children.add(rootNodes.get(refPos));
				tableModel.addChildren(rootNodes.get(refedNodePos), children);
			}
		}
	}

	public void handleBills(List<Map<String, Object>> rdata) {
		addFoundNodes(rdata, billReferences, 6100);
	}

	public void handlePayments(List<Map<String, Object>> rdata) {
		addFoundNodes(rdata, paymentReferences, 6540);
	}

	/**
	 * The work is posted to the Swing thread because it changes the tree-table model; rows from
	 * any table other than the two handled ones are skipped.
	 */
	private void addFoundNodes(List<Map<String, Object>> rdata,
			Map<Integer, List<Integer>> referenceMap, int tableToHandle) {

		SwingUtilities.invokeLater(() -> {
			Map<String, Object> newNode;
			for (Map<String, Object> row : rdata) {

				newNode = null;
				switch (tableToHandle) {
					case 6100:
						newNode = createEntryFromBillMap(row);
						break;
					case 6540:
						newNode = createEntryFromPaymentMap(row);
						break;
				}
				if (newNode == null) {
					continue;
				}

				// Finds every root that referenced this ID, as recorded by handleNodeReferences.
				List<Integer> referingList = referenceMap.get((Integer) newNode.get("_NR"));
				for (Integer refIndex : referingList) {
					List<Map<String, Object>> newNodeAsList = new ArrayList<>();
					newNodeAsList.add(newNode);
					tableModel.addChildren(rootNodes.get(refIndex), newNodeAsList);
				}
			}
		});
	}

	/**
	 * Decorates the row in place and returns the same map. If any step throws, for example because
	 * of a missing field, the exception is swallowed and the columns after that step stay unset.
	 */
	private Map<String, Object> createEntryFromBillMap(Map<String, Object> row) {
		try {
			row.put("PBR_DESCRIPTION",
					MessageFormat.format(
							descriptionTemplate,
							BillTypes.instance.numericToI18N((int) row.get("TYPE")),
							row.get("NUMBERSTRING")));
			// The VALUE is formatted with the price formatter, then a space and the CURRENCY are
			// appended; the open value below uses BALANCE.
			row.put("PBR_VALUE",
					CommonFormatters.getPriceFormatter().format(row.get("VALUE")) + " "
					+ row.get("CURRENCY"));
			row.put("PBR_OPENVALUE",
					CommonFormatters.getPriceFormatter().format(row.get("BALANCE")) + " "
					+ row.get("CURRENCY"));
			row.put("PBR_DATE", ((XDate) row.get("DATE")).getI18NDMY(false));
		} catch (Exception ex) {
		}

		return row;
	}

	/**
	 * Unlike the bill variant, this one has no exception guard. The description is the payment's
	 * COMMENT, and the open value comes from OPENVALUE.
	 */
	private Map<String, Object> createEntryFromPaymentMap(Map<String, Object> row) {
		row.put("PBR_DESCRIPTION", row.get("COMMENT"));
		row.put("PBR_VALUE",
				CommonFormatters.getPriceFormatter().format(row.get("VALUE")) + " "
				+ row.get("CURRENCY"));
		row.put("PBR_OPENVALUE",
				CommonFormatters.getPriceFormatter().format(row.get("OPENVALUE")) + " "
				+ row.get("CURRENCY"));
		row.put("PBR_DATE", ((XDate) row.get("DATE")).getI18NDMY(false));
		return row;
	}

}
