/*
 * Turns lists of bill, payment and item rows, each a map, into rows of one table model. Before
 * adding a row it writes a localized type, description, formatted value, open value and date into
 * the row's "OT_" keys. While doing so it keeps a running open balance, which getOpenValue
 * returns, and indexes bills and payments by their "_NR" number. getMissingBills and
 * getMissingPayments use those indexes to find referenced numbers that were never loaded, so the
 * handle methods must run first. Each query also records the numbers it reports, so a repeated
 * query does not report them again.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.CommonFormatters;
import de.wellenex.ebus.util.PaymentTransactionType;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class OpenTransactionsModelHelper {

	/**
	 * Placeholder stored into billMap or paymentMap under each number reported as missing, so
	 * later lookups treat that number as present.
	 */
	private final Map<String, Object> emptyMap = new HashMap<>();

	private final MapListTableModel tableModel;
	private final ResourceBundle rb;

	private final Map<Integer, Map<String, Object>> billMap
							   = new HashMap<>();
	private final Map<Integer, Map<String, Object>> paymentMap
							   = new HashMap<>();
	/**
	 * Accumulates over every handle call on this instance; nothing in the class resets it, so
	 * handing over the same list twice counts it twice.
	 */
	double openValue = 0;

	public OpenTransactionsModelHelper() {

		rb = RB.getBundle(this);

		// The handle methods fill the OT_ keys named here; CANCELED is displayed from whatever
		// value the incoming row map already holds.
		tableModel = new MapListTableModel(rb, // ResourceBundle
			   "OT_", // prefix for the keys in the map
			   new String[]{"OT_TYPE",
				   "OT_DESCRIPTION",
				   "OT_VALUE",
				   "OT_OPENVALUE",
				   "OT_DATE",
				   "CANCELED"});
	}

	public MapListTableModel getTableModel() {
		return tableModel;
	}

	public void handleBills(List<Map<String, Object>> bills) {
		for (final var b : bills) {
			// A later bill with the same number replaces this entry in billMap, but both rows
			// remain in the table.
			billMap.put((Integer) b.get("_NR"), b);

			final double openBillValue = (Double) b.get("BALANCE");
			// bill state 1900: closed bills are shown in parentheses and not summed up
			final boolean billClosed = (Integer) b.get("BILLSTATE") == 1900;

			b.put("OT_TYPE", rb.getString("transaction.type.bill"));
			b.put("OT_DESCRIPTION", b.get("NUMBERSTRING"));

			// If formatting or the date cast throws, the remaining OT_ keys stay unset, yet the
			// row is still added and summed below.
			try {
				// Worked example: a closed bill with currency EUR shows "(<formatted balance>
				// EUR)", while an open bill shows the same text without the parentheses.
				b.put("OT_OPENVALUE",
					  (billClosed ? "(" : "")
					  + CommonFormatters.getPriceFormatter().format(openBillValue)
					  + " "
					  + b.get("CURRENCY") + (billClosed ? ")" : ""));
				b.put("OT_VALUE",
					  CommonFormatters.getPriceFormatter().format(b.get("VALUE"))
					  + " " + b.get("CURRENCY"));
				b.put("OT_DATE", ((XDate) b.get("DATE")).getI18NDMY(false));
			} catch (Exception ex) {
			}

			tableModel.add(b);

			// Closed bills still appear in the table but add nothing to the open value.
			if (!billClosed) {
				openValue += openBillValue;
			}
		}
	}

	public void handlePayments(List<Map<String, Object>> payments) {
		for (final var p : payments) {
			paymentMap.put((Integer) p.get("_NR"), p);

			final double openPaymentValue = (Double) p.get("OPENVALUE");

			p.put("OT_TYPE",
				  PaymentTransactionType.instance
						  .numericToI18N((Integer) p.get("TRANSACTIONTYPE")));

			p.put("OT_OPENVALUE",
				  CommonFormatters.getPriceFormatter().format(openPaymentValue)
				  + " " + p.get("CURRENCY"));

			p.put("OT_VALUE",
				  CommonFormatters.getPriceFormatter().format(p.get("VALUE"))
				  + " " + p.get("CURRENCY"));

			p.put("OT_DESCRIPTION", p.get("COMMENT"));
			p.put("OT_DATE", ((XDate) p.get("DATE")).getI18NDMY(false));
			tableModel.add(p);

			// CANCELED must hold a non-null Boolean here; canceled payments are listed but not
			// summed.
			if (!((Boolean) p.get("CANCELED"))) {
				openValue += openPaymentValue;
			}
		}
	}

	public void handleItems(List<Map<String, Object>> items) {
		for (final var i : items) {

			final double itemValue = (Double) i.get("VALUE");

			i.put("OT_TYPE", rb.getString("transaction.type.item"));
			i.put("OT_OPENVALUE",
				  CommonFormatters.getPriceFormatter().format(itemValue)
				  + " " + i.get("CURRENCY"));
			i.put("OT_DESCRIPTION", i.get("COMMENT"));
			i.put("OT_DATE", ((XDate) i.get("INSERTED")).getI18NDMY(false)
			);
			tableModel.add(i);

			// Items are summed with their full VALUE and have no open/closed or canceled check,
			// unlike bills and payments.
			openValue += itemValue;
		}
	}

	/**
	 * Collects every number in the QuickIntArray under attribute, across all rows of m1, that is
	 * not a key of m2. For example, payments referencing bills 4 and 7 while billMap holds only 4
	 * yield {7}, and billMap then maps 7 to emptyMap.
	 */
	private Collection<Integer> getMissingEntries(Map<Integer, Map<String, Object>> m1,
			Map<Integer, Map<String, Object>> m2,
			String attribute) {
		final Set<Integer> missing = new HashSet<>();

		for (final var p : m1.values()) {

			final QuickIntArray a = (QuickIntArray) p.get(attribute);
			if (a != null) {
				for (final Integer i : a.asList()) {
					if (!m2.containsKey(i)) {
						missing.add(i);
					}
				}
			}
		}

		// Inserting only after the scan matters because m1 and m2 may be the same map, as in
		// getMissingBills, and changing a HashMap while iterating its values throws
		// ConcurrentModificationException.
		for (final var i : missing) {
			m2.put(i, emptyMap);
		}

		return missing;
	}

	public Collection<Integer> getMissingBills() {

		final Collection<Integer> missingByPayment =
				getMissingEntries(paymentMap, billMap, "RELATEDBILLS");
		// Bills that reference other bills. Numbers already found by the payment pass now sit in
		// billMap, so they are not found again. The emptyMap rows carry no RELATEDBILLS and
		// therefore add nothing.
		final Collection<Integer> missingByBill =
				getMissingEntries(billMap, billMap, "RELATEDBILLS");

		final Set<Integer> missingBills = new HashSet<>(missingByPayment);
		missingBills.addAll(missingByBill);

		return missingBills;
	}

	public Collection<Integer> getMissingPayments() {
		return getMissingEntries(billMap, paymentMap, "RELATEDPAYMENTS");
	}

	public double getOpenValue() {
		return openValue;
	}
}
