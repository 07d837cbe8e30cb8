/*
 * Mutable bill line item carrying its amount, flags, VAT, cost class and the originators it
 * belongs to. BillTransaction groups these items, sorts them by their cost class usage flag and
 * sums them by VAT percentage. The cost centre is derived rather than set directly: each
 * originator setter overwrites it, so its value comes from whichever of the two setters ran last.
 * toMap and toString render the same fields, leaving out those still at their default.
 */
package de.wellenex.ebus.util.bill;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.ExplicitItemType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class BillItem {

	private int											id;
	private int											tableoforigin;

	private BillVAT									vat;
	private BillCostClass						costclass;
	private BillTransactionOriginator	originator;
	private BillTransaction					transaction;
	private String									name;
	private double									gross;
	private boolean									deleted;
	private boolean									clearing;
	private boolean									cancelled;
	private boolean									group;
	private int											nr;
	private XDate										date;
	/**
	 * Starts at zero; unlike gross, it is written to the map on every toMap call.
	 */
	private double									openvalue		= 0d;
	private int											vatnr;
	private int											vatvaluenr;
	private BillTransactionOriginator	voucherOriginator;
	private ExplicitItemType					itemType;
	/**
	 * Never null once either originator setter has run; it stays null on a fresh item until then.
	 */
	private String costCentre;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTableoforigin() {
		return tableoforigin;
	}

	public void setTableoforigin(int tableoforigin) {
		this.tableoforigin = tableoforigin;
	}

	public BillVAT getVat() {
		return vat;
	}

	public void setVat(BillVAT vat) {
		this.vat = vat;
	}

	public BillCostClass getCostclass() {
		return costclass;
	}

	public void setCostclass(BillCostClass costclass) {
		this.costclass = costclass;
	}

	public BillTransactionOriginator getOriginator() {
		return originator;
	}

	public void setOriginator(BillTransactionOriginator originator) {
		this.originator = originator;
		// A null originator, or one without a cost centre value, leaves the empty string here,
		// replacing any cost centre set earlier through setVoucherOriginator.
		costCentre = Optional.ofNullable(originator).map(BillTransactionOriginator::getCostCentre).orElse("");
	}

	public BillTransaction getTransaction() {
		return transaction;
	}

	public void setTransaction(BillTransaction transaction) {
		this.transaction = transaction;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getGross() {
		return gross;
	}

	public void setGross(double gross) {
		this.gross = gross;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isClearing() {
		return clearing;
	}

	public void setClearing(boolean clearing) {
		this.clearing = clearing;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public int getNr() {
		return nr;
	}

	public void setNr(int nr) {
		this.nr = nr;
	}

	public XDate getDate() {
		return date;
	}

	public void setDate(XDate date) {
		this.date = date;
	}

	public double getOpenValue() {
		return openvalue;
	}

	public void setOpenValue(double openvalue) {
		this.openvalue = openvalue;
	}

	public BillTransactionOriginator getVoucherOriginator() {
		return voucherOriginator;
	}

	public void setVoucherOriginator(BillTransactionOriginator voucherOriginator) {
		this.voucherOriginator = voucherOriginator;
		// Replaces the cost centre taken from setOriginator, so calling both setters in either
		// order decides which one wins.
		costCentre = Optional.ofNullable(voucherOriginator).map(BillTransactionOriginator::getCostCentre).orElse("");
	}

	public int getVatnr() {
		return vatnr;
	}

	public void setVatnr(int vatnr) {
		this.vatnr = vatnr;
	}

	public int getVatvaluenr() {
		return vatvaluenr;
	}

	public void setVatvaluenr(int vatvaluenr) {
		this.vatvaluenr = vatvaluenr;
	}

	public boolean isPrePayment() {
		// An unset item type counts as not a prepayment.
		return Optional.ofNullable(itemType).map(it -> it == ExplicitItemType.PREPAYMENT).orElse(false);
	}

	public void setItemType(ExplicitItemType itemType) {
		this.itemType = itemType;
	}

	public String getCostCentre() {
		return costCentre;
	}

	/**
	 * Creates a map from all non default values of this object.
	 *
	 * @return the map of the set values
	 */
	public Map<String, Object> toMap() {
		// ID, GROSS, NR and OPENVALUE are written on every call, while the other keys appear only
		// for non-null objects, a positive table of origin or a true flag. Cost centre, VAT
		// numbers and item type details beyond ITEMTYPE are not part of the map.
		Map<String, Object> map = new HashMap<>();
		map.put("ID", id);
		if (tableoforigin > 0) {
			map.put("TABLEOFORIGIN", tableoforigin);
		}
		if (vat != null) {
			map.put("VAT", vat);
		}
		if (costclass != null) {
			map.put("COSTCLASS", costclass);
		}
		if (originator != null) {
			map.put("ORIGINATOR", originator);
		}
		if (transaction != null) {
			map.put("TRANSACTION", transaction);
		}
		if (name != null) {
			map.put("NAME", name);
		}
		// Gross is narrowed to a Float here, while OPENVALUE keeps its double precision, so a
		// reader must expect a Float under GROSS and a Double under OPENVALUE.
		map.put("GROSS", (float) gross);
		if (deleted) {
			map.put("DELETED", Boolean.TRUE);
		}
		if (clearing) {
			map.put("CLEARING", Boolean.TRUE);
		}
		if (cancelled) {
			map.put("CANCELLED", Boolean.TRUE);
		}
		if (group) {
			map.put("GROUP", Boolean.TRUE);
		}
		map.put("NR", nr);
		if (date != null) {
			map.put("DATE", date);
		}
		map.put("OPENVALUE", openvalue);
		if (voucherOriginator != null) {
			map.put("VOUCHERORIGINATOR", voucherOriginator);
		}
		if (itemType != null) {
			map.put("ITEMTYPE", itemType);
		}
		return map;
	}

	@Override
	public String toString() {
		// Follows the same inclusion rules as toMap, but prints gross at full double precision.
		return "BillItem("
			+ id
			+ (tableoforigin > 0 ? ",TABLEOFORIGIN:" + tableoforigin : "")
			+ (vat != null ? ",VAT:" + vat : "")
			+ (costclass != null ? ",COSTCLASS:" + costclass : "")
			+ (originator != null ? ",ORIGINATOR:" + originator : "")
			+ (transaction != null ? ",TRANSACTION:" + transaction : "")
			+ (name != null ? ",NAME:" + name : "")
			+ ",GROSS:" + gross
			+ (deleted ? ",DELETED" : "")
			+ (clearing ? ",CLEARING" : "")
			+ (cancelled ? ",CANCELLED" : "")
			+ (group ? ",GROUP" : "")
			+ ",NR:" + nr
			+ (date != null ? ",DATE:" + date : "")
			+ ",OPENVALUE:" + openvalue
			+ (voucherOriginator != null ? ",VOUCHERORIGINATOR:" + voucherOriginator : "")
			+ (itemType != null ? ",ITEMTYPE:" + itemType : "")
			+ ")";
	}

}
