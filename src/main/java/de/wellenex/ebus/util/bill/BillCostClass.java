/*
 * Cost class adding to the named, numbered base a usage flag, whose bits 32, 64 and 128
 * BillTransaction reads to order and sum items, plus a debt claim owner and a number.
 */
package de.wellenex.ebus.util.bill;

public class BillCostClass extends BillSumContainer {

	private int											usageflag		= 0;
	private final DebtClaimOwner	debtClaimOwner;
	private final Integer					nr;

	public BillCostClass(String name, int id, int usageflag, DebtClaimOwner debtClaimOwner, Integer nr) {
		super(name, id);
		this.usageflag = usageflag;
		this.debtClaimOwner = debtClaimOwner;
		this.nr = nr;
	}

	public int getUsageflag() {
		return usageflag;
	}

	public DebtClaimOwner getDebtClaimOwner() {
		return debtClaimOwner;
	}

	public Integer getNr() {
		return nr;
	}

}
