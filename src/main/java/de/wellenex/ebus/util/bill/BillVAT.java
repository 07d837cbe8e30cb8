/*
 * VAT rate with a running gross amount whose net share is recomputed from the percentage on every
 * change; clone and compareTo support copying and ordering by rate.
 */
package de.wellenex.ebus.util.bill;

import de.wellenex.ebus.util.CommonFormatters;

public class BillVAT implements Cloneable, Comparable<BillVAT> {

	private int		id;
	private double	gross;
	private double	net;
	private double	percentage;

	private BillVAT() {
	}

	public BillVAT(int id, double percentage, double initial) {
		this.id = id;
		this.percentage = percentage;
		this.gross = initial;
		// Net is derived from gross: 119 at 19 percent gives 119 / 1.19 = 100, so getAbsoluteVAT
		// returns 19.
		this.net = getNet(gross);
	}

	@Override
	public Object clone() {
		BillVAT back = new BillVAT();
		back.id = this.id;
		back.gross = this.gross;
		back.net = this.net;
		back.percentage = this.percentage;
		return back;
	}

	public int getID() {
		return id;
	}

	public void addGross(double grossaddition) {
		gross += grossaddition;
		// Net is recomputed from the new total rather than adjusted by the added share, keeping
		// both values in step.
		net = getNet(gross);
	}

	public double getPercentage() {
		return percentage;
	}

	public double getGross() {
		return gross;
	}

	public double getNet() {
		return net;
	}

	public double getAbsoluteVAT() {
		return gross - net;
	}

	public double getNet(double brutto) {
		return brutto / (1 + percentage / 100.0);
	}

	public double getAbsoluteVAT(double brutto) {
		return brutto - getNet(brutto);
	}

	@Override
	public String toString() {
		return "<BillVAT: percentage: " + CommonFormatters.format(5, percentage) + ", gross: " + CommonFormatters.format(2, gross) + ">";
	}

	@Override
	public int compareTo(BillVAT t) {
		// The rate difference is scaled by 100 and cast to int: 19 against 7 gives 1200, a
		// positive result placing 19 after 7.
		return (int) ((percentage - t.percentage) * 100.0d);
	}
}
