package de.cyteria.json;

/**
 * Thrown for malformed JSON text and for missing or mistyped values; carries the
 * {@link org.json.JSONException} that org.json reported as cause.
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(final org.json.JSONException cause) {
		super(cause.getMessage(), cause);
	}
}
