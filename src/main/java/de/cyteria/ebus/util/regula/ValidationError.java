/*
 * Outcome codes for a document check: one constant per kind of failure, plus NONE for success.
 * Each constant carries a label string identical to its constant name, so the label and name()
 * give the same text.
 */
package de.cyteria.ebus.util.regula;

public enum ValidationError {
	MISMATCH_PORTRAIT("MISMATCH_PORTRAIT"),
	MISSING_FACE("MISSING_FACE"),
	MISMATCH_DOC("MISMATCH_DOC"),
	QUALITY("QUALITY"),
	EXPIRED("EXPIRED"),
	DOCTYPE("DOCTYPE"),
	DOCTYPE_NOT_RECOGNIZED("DOCTYPE_NOT_RECOGNIZED"),
	MRZ("MRZ"),
	SECURITY("SECURITY"),
	TEXT("TEXT"),
  OTHER("OTHER"),
	QA_GLARE("QA_GLARE"),
	QA_FOCUS("QA_FOCUS"),
	QA_RESOLUTION("QA_RESOLUTION"),
	QA_COLORNESS("QA_COLORNESS"),
	QA_PERSPECTIVE("QA_PERSPECTIVE"),
	QA_BOUNDS("QA_BOUNDS"),
	QA_PORTRAIT("QA_PORTRAIT"),
	QA_BRIGHTNESS("QA_BRIGHTNESS"),
	QA_OCCLUSION("QA_OCCLUSION"),

	ADDRESS_RESOLUTION_FAILED("ADDRESS_RESOLUTION_FAILED"),
	ADDRESS_MISSING("ADDRESS_MISSING"),
	RESPONSE_INCOMPLETE("RESPONSE_INCOMPLETE"),
	NONE("NONE");  // die Prüfung war erfolgreich

	/**
	 * Set once from the constructor argument and read directly, since the field is public, final
	 * and has no getter.
	 */
	public final String label;
	
	private ValidationError(String label) {
		this.label = label;
	}
}
