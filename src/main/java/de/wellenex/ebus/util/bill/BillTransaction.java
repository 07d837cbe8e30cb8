/*
 * Bill transaction that collects BillItems, counts how often each originator appears among them
 * and derives sums from them. Callers add items, then call sort, which orders items by cost class
 * usage flag bits and marks the list sorted; evaluateSummarizable works only after that and fills
 * the time, distance and total lists and the per-VAT sums. Adding an item clears the sorted mark
 * again. The copy methods build a new transaction from a subset of the same item objects, and
 * equality and hashing rest on the ID alone.
 */
package de.wellenex.ebus.util.bill;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public class BillTransaction extends BillSumContainer implements Comparable<Object> {

	private final XDate							start;
	private final XDate							end;
	private final XDate							usestart;
	private final XDate							useend;
	private final int								mileage;
	private final List<Map<String, Object>>	remarks;
	private final List<Map<String, Object>>	addprops;
	private final Map<BillTransactionOriginator, Integer> originators;
	private final List<BillItem>												transactionitems;
	private final String														extId;
	private final boolean														trip;
	private boolean																	sorted	= false;
	private final String														keycardname;
	private final Integer														co2emission;
	/**
	 * The three sum lists are filled only by evaluateSummarizable and are never emptied in this
	 * class.
	 */
	private final List<BillItem>										totalsum	= new ArrayList<>();
	private final List<BillItem>										timesum		= new ArrayList<>();
	private final List<BillItem>										distsum		= new ArrayList<>();
	/**
	 * A TreeMap here keeps VAT percentages in ascending order, with the clearing key of positive
	 * infinity last.
	 */
	private final Map<Double, Double>								sumbyvat;

	public BillTransaction(String name, XDate start, XDate end, int mileage, int id, String extId, List<Map<String, Object>> remarks, XDate usestart, XDate useend, String keycardname, Integer co2emission) {
		super(name, id);
		// A trip needs both dates and a mileage of zero or more, or exactly -2; for example
		// mileage -1 with both dates set is not a trip, and neither is any mileage when a date is
		// null.
		trip = end != null && start != null && (mileage > -1 || mileage == -2);
		this.end = end;
		this.start = start;
		this.mileage = mileage;
		// The given list is copied, so later addRemark calls do not touch the caller's list.
		this.remarks = remarks == null ? new ArrayList<>() : new ArrayList<>(remarks);
		originators = new HashMap<>();
		transactionitems = new ArrayList<>();
		sumbyvat = new TreeMap<>();
		addprops = new ArrayList<>();
		this.extId = extId;
		this.usestart = usestart;
		this.useend = useend;
		this.keycardname = keycardname;
		this.co2emission = co2emission;
	}

	public BillTransaction(String name, XDate start, XDate end, int mileage, int id, String extid, XDate usestart, XDate useend, String keycardname, Integer co2emission) {
		this(name, start, end, mileage, id, extid, null, usestart, useend, keycardname, co2emission);
	}

	/**
	 * Shares remarks and addprops with the source; the originator counts start empty, so addItem on
	 * the copy leaves the source's counts alone. Items and sums start empty, and sumbyvat is a HashMap,
	 * so its keys are not ordered by percentage.
	 */
	private BillTransaction(BillTransaction other) {
		super(other.getName(), other.getId());
		start = other.start;
		end = other.end;
		mileage = other.mileage;
		remarks = other.remarks;
		addprops = other.addprops;
		originators = new HashMap<>();
		trip = other.trip;
		extId = other.extId;
		usestart = other.usestart;
		useend = other.useend;
		keycardname = other.keycardname;
		co2emission = other.co2emission;

		sorted = false;

		sumbyvat = new HashMap<>();
		transactionitems = new LinkedList<>();
	}

	public List<Map<String, Object>> getRemarks() {
		return remarks;
	}

	public List<Map<String, Object>> getAddprops() {
		return addprops;
	}

	public XDate getStart() {
		return start;
	}

	public XDate getEnd() {
		return end;
	}

	public XDate getUseStart() {
		return usestart;
	}

	public XDate getUseEnd() {
		return useend;
	}

	public int getMileage() {
		return mileage;
	}

	public Integer getCo2emission() {
		return co2emission;
	}

	public Map<BillTransactionOriginator, Integer> getOriginators() {
		return originators;
	}

	public List<BillItem> getItems() {
		return transactionitems;
	}

	public String getKeycardname() {
		return keycardname;
	}

	public String getExtId() {
		return extId;
	}

	public void addRemark(Map<String, Object> remark) {
		remarks.add(remark);
	}

	public void addAddprop(Map<String, Object> addprop) {
		addprops.add(addprop);
	}

	public void addItem(BillItem item) {
		transactionitems.add(item);
		BillTransactionOriginator to = item.getOriginator();
		// A null originator is counted under its own null key, which the HashMap allows.
		originators.put(to, originators.containsKey(to) ? originators.get(to) + 1 : 1);
		// Any new item invalidates the order, so evaluateSummarizable stays a no-op until sort
		// runs again.
		sorted = false;
	}

	/**
	 * Returns the originator with the most items, or null when none were added. Because only a
	 * strictly higher count replaces the current pick, ties go to whichever key the HashMap
	 * iterates first; with counts {A=2, B=2, C=1} either A or B may be returned.
	 */
	public BillTransactionOriginator evaluateOriginator() {
		BillTransactionOriginator back = null;
		if (originators.size() == 0) {
			return back;
		}
		int number = 0;
		for (BillTransactionOriginator key : originators.keySet()) {
			int value = originators.get(key);
			if (value > number) {
				number = value;
				back = key;
			}
		}
		return back;
	}

	public boolean isTrip() {
		return trip;
	}

	public boolean toBePrinted() {
		for (BillItem i : transactionitems) {
			// Amounts below a tenth of a cent in either sign count as zero, so a transaction whose
			// items are all such amounts is not printed.
			if (Math.abs(i.getGross()) >= 0.001) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Assigns each item to at most one category, checking bit 32 before 64 before 128; an item
	 * with flags 96 thus lands in timesum and totalsum but not distsum, and items with none of the
	 * bits are ignored. Results are appended to the existing lists and map.
	 */
	public void evaluateSummarizable() {
		if (!sorted) {
			return;
		}
		for (BillItem i : transactionitems) {
			int usageflag = i.getCostclass().getUsageflag();
			if ((usageflag & 32) > 0) {
				timesum.add(i);
				totalsum.add(i);
			} else if ((usageflag & 64) > 0) {
				distsum.add(i);
				totalsum.add(i);
			} else if ((usageflag & 128) > 0) {
				totalsum.add(i);
			}
		}
		if (totalsum.size() > 0) {
			for (BillItem current : totalsum) {
				double d = current.getGross();
				// Clearing items and items without VAT share the positive infinity key; for
				// example items of 10 and 5 at 19 percent plus a clearing item of 3 give
				// {19.0=15.0, Infinity=3.0}.
				Double key = current.isClearing() ? Double.POSITIVE_INFINITY : Optional.ofNullable(current.getVat()).map(BillVAT::getPercentage).orElse(Double.POSITIVE_INFINITY);
				sumbyvat.put(key, sumbyvat.containsKey(key) ? sumbyvat.get(key) + d : d);
			}
		}
	}

	public Map<Double, Double> getSumByVAT() {
		return sumbyvat;
	}

	/**
	 * Orders items so that bit 32 cost classes come first, then bit 64, then bit 128, then the
	 * rest; within a group they are ordered by the sort string of cost class name plus item name,
	 * with null strings first. For example an item flagged 64 precedes one flagged 128 regardless
	 * of names.
	 */
	public void sort() {
		if (transactionitems != null && !sorted) {
			Collections.sort(transactionitems, (o1, o2) -> {
				final BillItem b1 = o1;
				final BillItem b2 = o2;
				final int usg1 = b1.getCostclass().getUsageflag();
				final int usg2 = b2.getCostclass().getUsageflag();
				final String sort1 = DBAbstractor.makeSortString(b1.getCostclass().getName() + b1.getName());
				final String sort2 = DBAbstractor.makeSortString(b2.getCostclass().getName() + b2.getName());
				if ((usg1 & 32) > 0 && (usg2 & 32) == 0) {
					return -1;
				} else if ((usg1 & 32) == 0 && (usg2 & 32) > 0) {
					return 1;
				} else if ((usg1 & 64) > 0 && (usg2 & 64) == 0) {
					return -1;
				} else if ((usg1 & 64) == 0 && (usg2 & 64) > 0) {
					return 1;
				} else if ((usg1 & 128) > 0 && (usg2 & 128) == 0) {
					return -1;
				} else if ((usg1 & 128) == 0 && (usg2 & 128) > 0) {
					return 1;
				} else {
					return sort1 == null ? sort2 == null ? 0 : -1 : sort2 == null ? 1 : sort1.compareTo(sort2);
				}
			});
			sorted = true;
		}
	}

	/**
	 * Treats null as smaller than any value, so two nulls compare equal.
	 */
	private int compareWithNull(Comparable c1, Comparable c2) {
		return c1 == null
			? c2 == null ? 0 : -1
			: c2 == null
				? 1
				: c1.compareTo(c2);
	}

	@Override
	public int compareTo(Object t) {
		if (t instanceof BillTransaction) {
			BillTransaction bt = (BillTransaction) t;
			if (isTrip() ^ bt.isTrip()) {
				return isTrip() ? 1 : -1;
			} else {
				return isTrip() ? compareWithNull(getStart(), bt.getStart()) : compareWithNull(getName(), bt.getName());
			}
		} else {
			throw new IllegalArgumentException("error.onlytobilltransaction");
		}
	}

	/**
	 * Sums gross per BillVAT object; since BillVAT does not override equals or hashCode, two
	 * distinct VAT objects with the same percentage form separate keys. Both checks must pass
	 * before any item is touched.
	 */
	public Map<BillVAT, Double> evaluateTripCostsByVat() throws IllegalStateException {
		if (!isTrip()) {
			throw new IllegalStateException("This transaction isn't a trip!");
		}
		if (transactionitems == null || transactionitems.size() == 0) {
			throw new IllegalStateException("This transaction has no cost items set!");
		}
		Map<BillVAT, Double> back = new HashMap<>();
		for (BillItem current : transactionitems) {
			BillVAT vat = current.getVat();
			double brutto = current.getGross();
			// The running sum is kept in double precision. A null VAT is kept as its own
			// key.
			back.put(vat, back.containsKey(vat) ? back.get(vat) + brutto : brutto);
			// Every item summed here is flagged as grouped, a side effect that shows up in the
			// items' toMap and toString.
			current.setGroup(true);
		}
		return back;
	}

	public BillTransaction copyForOwnerAndOriginator(DebtClaimOwner debtclaimowner, BillTransactionOriginator originator) {
		BillTransaction returner = new BillTransaction(this);
		// Owner and originator are matched by identity; a null originator keeps items of every
		// originator. The copy holds the same BillItem objects, so changing an item through the
		// copy changes it in this transaction too, while addItem rebuilds the originator counts
		// for the copy only.
		getItems().stream().filter(i -> i.getCostclass().getDebtClaimOwner() == debtclaimowner).filter(i -> originator != null ? i.getOriginator() == originator : true).forEach(i -> returner.addItem(i));
		return returner;
	}

	public BillTransaction copyForCostCentre(String costcentre) {
		BillTransaction returner = new BillTransaction(this);
		// Keeps items whose cost centre equals the given one; because item cost centres default to
		// the empty string, passing an empty string selects items whose originators gave none.
		getItems().stream().filter(i -> EqualityUtilities.equals(costcentre, i.getCostCentre())).forEach(i -> returner.addItem(i));
		return returner;
	}

	@Override
	public boolean equals(Object obj) {
		// Two transactions with the same ID are equal even when their items differ, which keeps
		// equals consistent with hashCode returning the ID.
		return (obj instanceof BillTransaction) && ((BillTransaction) obj).getId() == getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}

}
