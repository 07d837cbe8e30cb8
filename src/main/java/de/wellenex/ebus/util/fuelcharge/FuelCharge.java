/*
 * Holds one fuel-card transaction as a mutable record in which -1 and NaN mark values that were
 * not set. A record is filled from a map keyed by upper-case column names through loadMap, or
 * copied with the protected copy constructor. It is compared with a tolerance on its amounts,
 * checked with isValidForImporting, and turned back into a map with toMap.
 */
package de.wellenex.ebus.util.fuelcharge;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FuelCharge {

	/**
	 * -1 means no bookee; isValidForImporting rejects -1 here and in member, fueltype,
	 * gasolinecard and paytype.
	 */
	protected Integer bookee = -1;
	protected Integer bookingbookee;
	protected boolean isrealbookee;
	/**
	 * True when loadMap saw BOOKINGSEQINORG, or saw _IBOOKING with value -1.
	 */
	protected boolean bookingseqinorggiven = false;
	protected XDate thedate;
	protected XDate bookingstart;
	protected XDate bookingend;
	protected Integer fueltype = -1;
	protected String currency;
	protected String fuelstation;
	protected String remark;
	protected Integer paytype = -1;
	protected Integer gasolinecard = -1;
	protected Integer idx;
	/**
	 * NaN means not set; equals treats two NaN values as equal and toMap leaves them out.
	 */
	protected Double amount = Double.NaN;
	protected Double price = Double.NaN;
	protected Integer bookingseqinorg = -1;
	protected Integer member = -1;
	/**
	 * Null when absent; loadMap resets it to null unless the map holds an Integer under
	 * REFUNDCOSTTYPE.
	 */
	protected Integer refundCosttype = null;


	public XDate getThedate() {
		return thedate;
	}
	public void setThedate(XDate thedate) {
		this.thedate = thedate;
	}
	public int getFueltype() {
		return fueltype;
	}
	public void setFueltype(int fueltype) {
		this.fueltype = fueltype;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getFuelstation() {
		return fuelstation;
	}
	public void setFuelstation(String fuelstation) {
		this.fuelstation = fuelstation;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getPaytype() {
		return paytype;
	}
	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}
	public int getGasolinecard() {
		return gasolinecard;
	}
	public void setGasolinecard(int gasolinecard) {
		this.gasolinecard = gasolinecard;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public Integer getRefundCosttype() {
		return refundCosttype;
	}
	public void setRefundCosttype(Integer refundCosttype) {
		this.refundCosttype = refundCosttype;
	}

	/**
	 * idx is -1 here and nothing in this class changes it, so getInternalNumber returns -1 for
	 * these records.
	 */
	public FuelCharge() {
		idx = -1;
	}

	public FuelCharge(Map<String, String> er) {
		idx = -1;

		loadMap(er);
	}

	/**
	 * Copies the transaction data, but bookingseqinorggiven, bookingbookee, bookingstart,
	 * bookingend and idx are not copied and keep their field initial values.
	 */
	protected FuelCharge(FuelCharge other) {
		this.bookee = other.bookee;
		this.isrealbookee = other.isrealbookee;
		this.thedate = other.thedate;
		this.amount = other.amount;
		this.fueltype = other.fueltype;
		this.price = other.price;
		this.currency = other.currency;
		this.bookingseqinorg = other.bookingseqinorg;
		this.member = other.member;
		this.paytype = other.paytype;
		this.gasolinecard = other.gasolinecard;
		this.fuelstation = other.fuelstation;
		this.remark = other.remark;
		this.refundCosttype = other.refundCosttype;
	}

	@Override
	public boolean equals(Object o) {
		// Amounts and prices match within 0.001, so 10.0004 equals 10.0; NaN matches only NaN.
		// Dates are compared with equalsXDate and refundCosttype with EqualityUtilities.
		if (o instanceof FuelCharge p) {
			return Objects.equals(bookee, p.bookee) && isrealbookee == p.isrealbookee
					&& (thedate == null ? p.thedate == null : thedate.equalsXDate(p.thedate))
					&& (Double.isNaN(amount) ? Double.isNaN(p.amount)
							: Math.abs(amount - p.amount) < 0.001) && Objects.equals(fueltype, p.fueltype)
					&& (Double.isNaN(price) ? Double.isNaN(p.price)
							: Math.abs(price - p.price) < 0.001) 
					&& (currency == null ? p.currency == null : currency.equals(p.currency))
					&& (fuelstation == null ? p.fuelstation == null : fuelstation.equals(p.fuelstation))
					&& (remark == null ? p.remark == null : remark.equals(p.remark)) 
					&& Objects.equals(bookingseqinorg, p.bookingseqinorg)
					&& Objects.equals(member, p.member)
					&& Objects.equals(paytype, p.paytype) && Objects.equals(gasolinecard, p.gasolinecard)
					&& EqualityUtilities.equals(refundCosttype, p.refundCosttype);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Doubles, thedate and refundCosttype are left out because equals does not compare them
		// by plain equality.
		return Objects.hash(bookee, isrealbookee, fueltype, currency, fuelstation, remark,
				bookingseqinorg, member, paytype, gasolinecard);
	}

	/**
	 * Only keys present overwrite fields; refundCosttype and bookingbookee are always reset.
	 * Values are cast according to the key, so a value of the wrong type throws
	 * ClassCastException.
	 */
	protected void loadMap(Map<String, ?> params) {
		// _IREALBOOKEE takes precedence over _IBOOKEE and forces isrealbookee true; on the
		// _IBOOKEE path ISREALBOOKEE must hold a Boolean, since null cannot be unboxed.
		if(params.containsKey("_IREALBOOKEE"))
		{
			this.bookee = (Integer) params.get("_IREALBOOKEE");
			this.isrealbookee = true;
		}
		else if(params.containsKey("_IBOOKEE"))
		{
			this.bookee = (Integer) params.get("_IBOOKEE");
			this.isrealbookee = (Boolean) params.get("ISREALBOOKEE");
		}
		if (params.containsKey("THEDATE")) {
			this.thedate = (XDate) params.get("THEDATE"); 
		}
		if (params.containsKey("AMOUNT")) {
			this.amount = (Double) params.get("AMOUNT"); 
		}
		if (params.containsKey("FUELTYPE")) {
			this.fueltype = (Integer) params.get("FUELTYPE"); 
		}
		if (params.containsKey("PRICE")) {
			this.price = (Double) params.get("PRICE"); 
		}
		if (params.containsKey("CURRENCY")) {
			this.currency = (String) params.get("CURRENCY"); 
		}
		// Example: _IBOOKING 5 without BOOKINGSEQINORG leaves both bookingseqinorg and
		// bookingseqinorggiven as they were; _IBOOKING -1 marks the sequence as given with value
		// -1.
		if (params.containsKey("BOOKINGSEQINORG")) {
			this.bookingseqinorg = (Integer) params.get("BOOKINGSEQINORG"); 
			this.bookingseqinorggiven = true;
		} 
		else if(params.containsKey("_IBOOKING")) 
		{
			if(((Integer) params.get("_IBOOKING")) == -1)
			{
				this.bookingseqinorg = -1;
				this.bookingseqinorggiven = true;
			}
		}
		else
		{
			this.bookingseqinorggiven = false;
		}

		// The member is taken only from _IMEMBER; when it is absent, MEMBEROBJECT or MEMBERNRINORG
		// causes an IllegalArgumentException instead of being resolved.
		if (params.containsKey("_IMEMBER")) 
		{
			this.member = (Integer) params.get("_IMEMBER"); 
		} 
		else
		{
			if(params.containsKey("MEMBEROBJECT"))
			{
				throw new IllegalArgumentException("Was not expecting memberobject as input");
			}
			if(params.containsKey("MEMBERNRINORG"))
			{
				throw new IllegalArgumentException("Was not expecting membernrinorg as input");
			}
		}
		if (params.containsKey("PAYTYPE")) { 
			this.paytype = (Integer) params.get("PAYTYPE"); 
		}
		if (params.containsKey("_IGASOLINECARD")) 
		{
			this.gasolinecard = (Integer) params.get("_IGASOLINECARD"); 
		}
		if (params.containsKey("FUELSTATION")) {
			this.fuelstation = (String) params.get("FUELSTATION"); 
		}
		if (params.containsKey("REMARK")) { 
			this.remark = (String) params.get("REMARK"); 
		}
		// A REFUNDCOSTTYPE value that is not an Integer is treated as absent.
		if (params.containsKey("REFUNDCOSTTYPE") && params.get("REFUNDCOSTTYPE") instanceof Integer) 
		{
			this.refundCosttype = (Integer) params.get("REFUNDCOSTTYPE");
		}
		else
			this.refundCosttype = null;
		this.bookingbookee = -1;
	}

	/**
	 * Requires every field that -1, NaN or null can mark as unset; remark, fuelstation and
	 * refundCosttype are optional.
	 */
	public boolean isValidForImporting() {
		return this.bookee != -1 && this.member != -1 && this.fueltype != -1 && this.thedate != null
				&& this.currency != null && this.gasolinecard != -1 && this.paytype != -1 && !Double.isNaN(this.amount) && !Double.isNaN(this.price);
	}

	public int getInternalNumber() {
		return idx;
	}

	/**
	 * Gas card, date and isrealbookee are always written, with the date possibly null. The gas
	 * card uses the key GASOLINECARD, not the _IGASOLINECARD read by loadMap, and bookee, member
	 * and bookingseqinorg are not written.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> output = new HashMap<String, Object>();

		output.put("GASOLINECARD", this.getGasolinecard()); 
		output.put("THEDATE", this.getThedate()); 
		output.put("ISREALBOOKEE", this.isrealbookee);
		if (!Double.isNaN(this.amount)) {
			output.put("AMOUNT", this.getAmount()); 
		}
		if (this.paytype != null) {
			output.put("PAYTYPE", this.getPaytype());
		}
		if (this.currency != null) {
			output.put("CURRENCY", this.getCurrency());
		}
		if (this.fueltype != null) {
			output.put("FUELTYPE", this.getFueltype());
		}
		if (this.fuelstation != null) {
			output.put("FUELSTATION", this.getFuelstation());
		}
		if (!Double.isNaN(this.price)) {
			output.put("PRICE", this.getPrice());
		}
		if (this.remark != null) {
			output.put("REMARK", this.getRemark());
		}
		if (this.refundCosttype != null) { 
			output.put("REFUNDCOSTTYPE", this.refundCosttype);
		}

		return output;
	}
	public Integer getBookee() {
		return bookee;
	}
	public void setBookee(Integer bookee) {
		this.bookee = bookee;
	}
	public int getBookingseqinorg() {
		return bookingseqinorg;
	}
	public void setBookingseqinorg(int bookingseqinorg) {
		this.bookingseqinorg = bookingseqinorg;
	}
	public Boolean getIsrealbookee() {
		return isrealbookee;
	}
	public void setIsrealbookee(Boolean isrealbookee) {
		this.isrealbookee = isrealbookee;
	}
}
