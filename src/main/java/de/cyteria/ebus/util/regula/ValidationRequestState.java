/*
 * Three states of a validation request, each labelled with its own constant name.
 */
package de.cyteria.ebus.util.regula;

public enum ValidationRequestState {

	IN_PROGRESS("IN_PROGRESS"),
	DONE("DONE"),
	FAILED("FAILED");

	public final String label;
	
	private ValidationRequestState(String label) {
		this.label = label;
	}
}
