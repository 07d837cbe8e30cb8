/*
 * Converts between JSON text and plain Java collections. jsonToMap parses a JSON object string and
 * recursively turns it into nested HashMaps, LinkedLists and boxed scalars, while mapToJSON
 * serializes a map back through JSONObject. Conversion errors surface as IllegalArgumentException
 * carrying an error key and the input text.
 */
package de.cyteria.json.adapter;

import de.cyteria.json.JSONArray;
import de.cyteria.json.JSONException;
import de.cyteria.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NativeTypesJSONAdapter {
	private final JSONToNativeAdapter jsontocon = new JSONToNativeAdapter();

	private static final class JSONToNativeAdapter {

		public Object jSONToObject(final Object pJSONContent) throws JSONException {
			// Scalars are returned as they are, while nested arrays and objects recurse, so
			// recursion depth follows the nesting depth of the JSON.
			if (pJSONContent instanceof Boolean || pJSONContent instanceof Number || pJSONContent instanceof String) {
				return pJSONContent;
			} else if (pJSONContent instanceof JSONArray) {
				return this.jSONArrayToObject((JSONArray) pJSONContent);
			} else if (pJSONContent instanceof JSONObject) {
				return this.jSONObjectToObject((JSONObject) pJSONContent);
			} else {
				throw new IllegalStateException("error.illegaldatainjson");
			}
		}


		private Object jSONArrayToObject(final JSONArray array) throws JSONException {
			final List<Object> jsonlist = new LinkedList<>();
			for (int i = 0; i < array.length(); i++) {
				// Nulls are checked before conversion and stored as Java null, so [1,null] becomes
				// a list holding 1 and null.
				jsonlist.add(array.isNull(i) ? null : this.jSONToObject(array.get(i)));
			}
			return jsonlist;
		}


		private Object jSONObjectToObject(final JSONObject object) throws JSONException {
			// A HashMap does not keep the key order of the source object.
			final Map<String, Object> jsonmap = new HashMap<>();
			final Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				final String key = keys.next();
				jsonmap.put(key, object.isNull(key) ? null : this.jSONToObject(object.get(key)));
			}
			return jsonmap;
		}
	}

	public String mapToJSON(final Map<String, Object> data) {
		return new JSONObject(data).toString();
	}


	public Map<String, Object> jsonToMap(final String jsondata) {
		try {
			final Object jsonobj = this.jsontocon.jSONToObject(new JSONObject(jsondata));
			if (jsonobj instanceof Map) {
				@SuppressWarnings("unchecked") final Map<String, Object> m = (Map<String, Object>) jsonobj;
				return m;
			}
			throw new IllegalArgumentException("error.noenclosingmapinjson|" + jsondata);
		}
		catch (final JSONException e) {
			// Parse and conversion failures are rethrown unchecked, with the raw input appended
			// after the pipe.
			throw new IllegalArgumentException("error.illegaljsondata|" + jsondata, e);
		}
	}

}
