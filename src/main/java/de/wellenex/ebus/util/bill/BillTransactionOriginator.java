/*
 * Originator of bill items, identified by name, ID and external ID and carrying a cost centre that
 * BillItem copies when it is assigned. Its ordering compares names numerically when both begin
 * with a positive number, otherwise alphabetically.
 */
package de.wellenex.ebus.util.bill;

import java.lang.invoke.MethodHandles;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BillTransactionOriginator extends BillSumContainer implements Comparable<Object> {

	private final static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private String		extid;
	private final String costCentre;

	public BillTransactionOriginator(String name, String extid, int id, String costCentre) {
		super(name, id);
		setExtid(extid);
		// Surrounding whitespace is trimmed and a null cost centre becomes the empty string, so
		// callers never see null here.
		this.costCentre = Optional.ofNullable(costCentre).map(String::trim).orElse("");
	}

	public String getExtid() {
		return extid;
	}

	public void setExtid(String extid) {
		this.extid = extid;
	}

	public String getCostCentre() {
		return costCentre;
	}

	private final static Pattern numberStart = Pattern.compile("^\\s*\\d+");

	/**
	 * Both names must start with digits after optional whitespace and both numbers must be
	 * positive to compare numerically: "9 Van" sorts before "10 Bus", whereas plain string order
	 * would put "10 Bus" first. A leading "0" or a number too large for an int falls back to
	 * string comparison; a non-originator argument throws ClassCastException from the cast.
	 */
	@Override
	public int compareTo(Object t) {
		final String ownName = getName();
		final String otherName = ((BillTransactionOriginator) t).getName();
		try {
			Matcher m1 = numberStart.matcher(ownName);
			if (m1.find()) {
				Matcher m2 = numberStart.matcher(otherName);
				if (m2.find()) {
					final String number1 = m1.group().trim();
					final String number2 = m2.group().trim();
					final Integer n1 = Integer.parseInt(number1);
					final Integer n2 = Integer.parseInt(number2);
					if (n1 > 0 && n2 > 0) {
						return n1.compareTo(n2);
					}
				}
			}
		} catch (NumberFormatException | IllegalStateException e) {
			logger.debug("Exception: {}", e);
		}
		return ownName.compareTo(otherName);
	}

	@Override
	public String toString() {
		return "<BillTransOrigi, " + super.toString() + ", extid: " + extid + ">";
	}

}
