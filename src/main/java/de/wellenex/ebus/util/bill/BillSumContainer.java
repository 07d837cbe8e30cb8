package de.wellenex.ebus.util.bill;

import java.util.ArrayList;
import java.util.List;

/**
 * A named part of a bill (cost class, transaction, originator) that collects the sums the bill
 * XML lists for it.
 */
public abstract class BillSumContainer {

	private String				name;
	private final int			id;
	private final List<BillSum>	summae	= new ArrayList<>();

	public BillSumContainer(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void addSum(BillSum sum) {
		summae.add(sum);
	}

	/**
	 * The sums in the order they were added; the live list.
	 */
	public List<BillSum> getSummae() {
		return summae;
	}

	@Override
	public String toString() {
		return "name: " + name + ", id: " + id + ", sums: " + summae;
	}
}
