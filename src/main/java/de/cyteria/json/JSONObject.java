package de.cyteria.json;

import java.util.Iterator;
import java.util.Map;

/**
 * JSON object; hands the work on to {@link org.json.JSONObject}. Nested objects and arrays come
 * back as {@link JSONObject} and {@link JSONArray} of this package.
 */
public class JSONObject {

	private final org.json.JSONObject json;

	JSONObject(final org.json.JSONObject json) {
		this.json = json;
	}

	/**
	 * Nested maps and collections become nested objects and arrays.
	 */
	public JSONObject(final Map<String, Object> map) {
		this(new org.json.JSONObject(map));
	}

	public JSONObject(final String source) throws JSONException {
		try {
			this.json = new org.json.JSONObject(source);
		} catch (final org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Boolean, Number, String, {@link JSONObject}, {@link JSONArray} or {@link org.json.JSONObject#NULL}.
	 */
	public Object get(final String key) throws JSONException {
		try {
			return wrap(json.get(key));
		} catch (final org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(final String key) throws JSONException {
		try {
			return new JSONArray(json.getJSONArray(key));
		} catch (final org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * True for a missing key and for JSON null.
	 */
	public boolean isNull(final String key) {
		return json.isNull(key);
	}

	public Iterator<String> keys() {
		return json.keys();
	}

	@Override
	public String toString() {
		return json.toString();
	}

	static Object wrap(final Object value) {
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		if (value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray) value);
		}
		return value;
	}
}
