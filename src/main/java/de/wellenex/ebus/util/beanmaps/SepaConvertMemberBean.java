/*
 * Collects, for one member, the old-style bank data (bank code, account number, holder, direct
 * debit flag) next to the member's existing SEPA accounts and mandates, a suggested account, and
 * the results and detail texts of converting to IBAN and to a SEPA mandate. Every property is a
 * plain field with a getter and setter; nothing is derived or checked here, so whatever fills the
 * bean decides which parts are set.
 */
package de.wellenex.ebus.util.beanmaps;

import biz.wellenex.quarterback.util.SelfMappingBean;

import de.wellenex.ebus.util.IBANConvertResult;
import de.wellenex.ebus.util.SepaMandateConvertResult;

import java.util.List;

public class SepaConvertMemberBean extends SelfMappingBean {

	/**
	 * Numeric identifiers start at -1 to mark them unset, not 0.
	 */
	private int nr = -1;
	private int orgouternr = -1;
	private int orginorg = -1;
	/**
	 * Unlike the other strings this one starts empty, not null, so reading it before it is set
	 * gives "".
	 */
	private String alphinorg = "";
	private int nrinorg = -1;
	private int subnrinorg = -1;
	private String name = null;
	private String prename = null;
	private String supername = null;
	private String superprename = null;
	/**
	 * False until set, so a member whose flag was never filled counts as not using direct debit.
	 */
	private boolean directdebit = false;
	/**
	 * Bank code and account number are held as strings, which keeps leading zeros intact.
	 */
	private String bankcode = null;
	private String accountnumber = null;
	private String accountholder = null;

	/**
	 * Both lists are null until set and are kept by reference, so later changes to a passed list
	 * show through the getters.
	 */
	private List<MemberSepaAccount> membersepaaccounts = null;
	private List<SepaMandate> sepamandates = null;
	/**
	 * Null when no account has been suggested.
	 */
	private MemberSepaAccount suggestedmembersepaaccount = null;
	private IBANConvertResult convertresult = null;
	/**
	 * Has no initializer, so it is null by Java default, like convertresult.
	 */
	private SepaMandateConvertResult sepamandateconvertresult;
	/**
	 * Free-text details for each conversion, kept apart from the result values; both start null.
	 */
	private String convertdetails = null;
	private String sepamandateconvertdetails = null;

	public void setNr(int setto) {
		this.nr = setto;
	}

	public int getNr() {
		return nr;
	}

	public void setOrgOuterNr(int setto) {
		this.orgouternr = setto;
	}

	public int getOrgOuterNr() {
		return orgouternr;
	}

	public void setOrgInOrg(int setto) {
		this.orginorg = setto;
	}

	public int getOrgInOrg() {
		return orginorg;
	}

	public void setAlphInOrg(String setto) {
		this.alphinorg = setto;
	}

	public String getAlphInOrg() {
		return alphinorg;
	}

	public void setNrInOrg(int setto) {
		this.nrinorg = setto;
	}

	public int getNrInOrg() {
		return nrinorg;
	}

	public void setSubNrInOrg(int setto) {
		this.subnrinorg = setto;
	}

	public int getSubNrInOrg() {
		return subnrinorg;
	}

	public void setName(String setto) {
		this.name = setto;
	}

	public String getName() {
		return name;
	}

	public void setPrename(String setto) {
		this.prename = setto;
	}

	public String getPrename() {
		return prename;
	}

	public void setSuperName(String setto) {
		this.supername = setto;
	}

	public String getSuperName() {
		return supername;
	}

	public void setSuperPrename(String setto) {
		this.superprename = setto;
	}

	public String getSuperPrename() {
		return superprename;
	}

	public void setDirectDebit(boolean setto) {
		this.directdebit = setto;
	}

	public boolean isDirectDebit() {
		return directdebit;
	}

	public void setBankCode(String setto) {
		this.bankcode = setto;
	}

	public String getBankCode() {
		return bankcode;
	}

	public void setAccountNumber(String setto) {
		this.accountnumber = setto;
	}

	public String getAccountNumber() {
		return accountnumber;
	}

	public void setAccountHolder(String setto) {
		this.accountholder = setto;
	}

	public String getAccountHolder() {
		return accountholder;
	}

	public void setMemberSepaAccounts(List<MemberSepaAccount> setto) {
		this.membersepaaccounts = setto;
	}

	public List<MemberSepaAccount> getMemberSepaAccounts() {
		return membersepaaccounts;
	}

	public void setSepaMandates(List<SepaMandate> setto) {
		this.sepamandates = setto;
	}

	public List<SepaMandate> getSepaMandates() {
		return sepamandates;
	}

	public void setSuggestedMemberSepaAccount(MemberSepaAccount setto) {
		this.suggestedmembersepaaccount = setto;
	}

	public MemberSepaAccount getSuggestedMemberSepaAccount() {
		return suggestedmembersepaaccount;
	}

	public void setConvertResult(IBANConvertResult setto) {
		this.convertresult = setto;
	}

	public IBANConvertResult getConvertResult() {
		return convertresult;
	}

	public void setSepaMandateConvertResult(SepaMandateConvertResult setto) {
		this.sepamandateconvertresult = setto;
	}

	public SepaMandateConvertResult getSepaMandateConvertResult() {
		return this.sepamandateconvertresult;
	}

	public void setConvertDetails(String setto) {
		this.convertdetails = setto;
	}

	public String getConvertDetails() {
		return convertdetails;
	}

	public void setSepaMandateConvertDetails(String setto) {
		this.sepamandateconvertdetails = setto;
	}

	public String getSepaMandateConvertDetails() {
		return this.sepamandateconvertdetails;
	}

}
