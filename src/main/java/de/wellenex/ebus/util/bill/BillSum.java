package de.wellenex.ebus.util.bill;

import de.wellenex.ebus.util.CommonFormatters;

public class BillSum {

	private final BillVAT	billvat;
	private final double	gross;
	private final boolean	clearing;

	/**
	 * If billvat is null, this is clearing
	 *
	 * @param billvat the billvat of this BillSum
	 * @param brutto the gross of this BillSum
	 */
	public BillSum(BillVAT billvat, double brutto) {
		this.billvat = billvat;
		this.gross = brutto;
		// Clearing is derived only from a null VAT, so a sum that has a VAT is never clearing.
		clearing = this.billvat == null;
	}

	public boolean isClearing() {
		return clearing;
	}

	public BillVAT getBillVAT() {
		return billvat;
	}

	public double getGross() {
		return gross;
	}

	@Override
	public String toString() {
		return "<BillSum: gross: " + CommonFormatters.format(2, gross) + ", clearing: " + clearing + ", vat: " + billvat + ">";
	}
}
