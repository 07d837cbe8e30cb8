/*
 * Two document types, each with a public label string equal to its constant name.
 */
package de.cyteria.ebus.util.regula;

public enum ValidationDocType {

	DRIVERS_LICENSE("DRIVERS_LICENSE"),
	IDENTITY_CARD("IDENTITY_CARD");

	public final String label;
	
	private ValidationDocType(String label) {
		this.label = label;
	}
}
