/*
 * Holds one SEPA mandate: its numbers and id, the member and invoice bank account it belongs to as
 * int numbers, its period of use, expiry and signature dates, and insert and change stamps. Each
 * field has a plain getter and setter with no checks.
 */
package de.wellenex.ebus.util.beanmaps;

import biz.wellenex.quarterback.util.SelfMappingBean;
import biz.wellenex.quarterback.util.XDate;

/**
 * Mapped bean holding the data of a SEPA mandate.
 */
public class SepaMandate extends SelfMappingBean {

	/**
	 * No initializers here: ints start at 0 and the id and dates at null, unlike
	 * MemberSepaAccount, whose numbers start at -1, so here a 0 can mean unset.
	 */
	private int nr;
	private int nrinorg;
	private String id;
	private int member;
	private int invoicebankaccount;
	private XDate started;
	private XDate ended;
	/**
	 * Expiry and signature dates are kept apart from the started and ended period; nothing in this
	 * class relates them.
	 */
	private XDate expirydate;
	private XDate dateofsignature;
	private XDate inserted;
	private XDate changed;

	public void setNr(int setto) {
		this.nr = setto;
	}

	public int getNr() {
		return nr;
	}

	public void setNrInOrg(int setto) {
		this.nrinorg = setto;
	}

	public int getNrinorg() {
		return nrinorg;
	}

	public void setId(String setto) {
		this.id = setto;
	}

	public String getId() {
		return id;
	}

	public void setMember(int setto) {
		this.member = setto;
	}

	public int getMember() {
		return member;
	}

	public void setInvoiceBankAccount(int setto) {
		this.invoicebankaccount = setto;
	}

	public int getInvoiceBankAccount() {
		return invoicebankaccount;
	}

	public void setStarted(XDate setto) {
		this.started = setto;
	}

	public XDate getStarted() {
		return started;
	}

	public void setEnded(XDate setto) {
		this.ended = setto;
	}

	public XDate getEnded() {
		return ended;
	}

	public void setExpiryDate(XDate setto) {
		this.expirydate = setto;
	}

	public XDate getExpiryDate() {
		return expirydate;
	}

	public void setDateOfSignature(XDate setto) {
		this.dateofsignature = setto;
	}

	public XDate getDateOfSignature() {
		return dateofsignature;
	}

	public void setInserted(XDate setto) {
		this.inserted = setto;
	}

	public XDate getInserted() {
		return inserted;
	}

	public void setChanged(XDate setto) {
		this.changed = setto;
	}

	public XDate getChanged() {
		return changed;
	}
}
