/*
 * Holds one SEPA account of a member: numbers, IBAN, BIC, account holder, the period it is in use
 * and insert and change stamps, each with a plain getter and setter. Values are stored as given,
 * with no check of the IBAN or the dates.
 */
package de.wellenex.ebus.util.beanmaps;

import biz.wellenex.quarterback.util.SelfMappingBean;
import biz.wellenex.quarterback.util.XDate;

/**
 * Mapped bean holding the data of a member's SEPA account.
 */
public class MemberSepaAccount extends SelfMappingBean {

	/**
	 * The int fields start at -1, so a bean whose numbers were never set reports -1 rather than 0;
	 * member holds the owner's number as an int, not an object.
	 */
	private int nr = -1;
	private int nrinorg = -1;
	private int member = -1;
	private String iban = null;
	private String bic = null;
	/**
	 * Dates and strings stay null until set.
	 */
	private XDate started = null;
	private XDate ended = null;
	private String accountholder = null;
	private XDate inserted = null;
	private XDate changed = null;

	public void setNr(int setto) {
		this.nr = setto;
	}

	public int getNr() {
		return nr;
	}

	public void setNrInOrg(int setto) {
		this.nrinorg = setto;
	}

	public int getNrInOrg() {
		return nrinorg;
	}

	public void setMember(int setto) {
		this.member = setto;
	}

	public int getMember() {
		return member;
	}

	public void setIBAN(String setto) {
		this.iban = setto;
	}

	public String getIBAN() {
		return iban;
	}

	public void setBIC(String setto) {
		this.bic = setto;
	}

	public String getBIC() {
		return bic;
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

	public void setAccountHolder(String setto) {
		this.accountholder = setto;
	}

	public String getAccountHolder() {
		return accountholder;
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
