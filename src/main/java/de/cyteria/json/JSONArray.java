package de.cyteria.json;

/**
 * JSON array; hands the work on to {@link org.json.JSONArray}. Nested objects and arrays come
 * back as {@link JSONObject} and {@link JSONArray} of this package.
 */
public class JSONArray {

	private final org.json.JSONArray json;

	JSONArray(final org.json.JSONArray json) {
		this.json = json;
	}

	public int length() {
		return json.length();
	}

	/**
	 * Boolean, Number, String, {@link JSONObject}, {@link JSONArray} or {@link org.json.JSONObject#NULL}.
	 */
	public Object get(final int index) throws JSONException {
		try {
			return JSONObject.wrap(json.get(index));
		} catch (final org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * True for an index out of range and for JSON null.
	 */
	public boolean isNull(final int index) {
		return json.isNull(index);
	}

	public JSONObject getJSONObject(final int index) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(index));
		} catch (final org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(final int index) throws JSONException {
		try {
			return json.getString(index);
		} catch (final org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
