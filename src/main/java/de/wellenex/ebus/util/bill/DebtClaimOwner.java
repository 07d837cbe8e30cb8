package de.wellenex.ebus.util.bill;

/**
 * The owner of the claims of some cost classes of a bill (e.g. a partner company billing its own
 * items on the bill), identified by its id. Ordered by id.
 */
public class DebtClaimOwner implements Comparable<DebtClaimOwner> {

	private final int		id;
	private final String	name;

	public DebtClaimOwner(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(DebtClaimOwner o) {
		return Integer.compare(id, o.id);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DebtClaimOwner && ((DebtClaimOwner) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "<DebtClaimOwner " + id + ": " + name + ">";
	}
}
