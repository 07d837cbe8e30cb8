package biz.wellenex.quarterback.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Base of Mappable classes that are built back from their map: helpers to read
 * values from a map and a builder for the map of toMap().
 */
public abstract class AbstractMappable implements Mappable {

	protected AbstractMappable() {
	}

	/**
	 * @param <T> the type expected
	 * @param map the map to read from
	 * @param key the key of the value
	 * @return the value under key, or null if there is none; not converted
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadFromMap(final Map<String, Object> map, final String key) {
		return (T) map.get(key);
	}

	/**
	 * @param <T> the type expected
	 * @param map the map to read from
	 * @param key the key of the value
	 * @param dflt returned if there is no value (or null) under key
	 * @return the value under key or dflt
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadFromMap(final Map<String, Object> map, final String key, final T dflt) {
		final Object value = map.get(key);
		return value == null ? dflt : (T) value;
	}

	/**
	 * Builds the map of toMap(), leaving out what loadFromMap gives back anyway
	 * (null values and values at their default).
	 */
	public static class MapBuilder {

		private final Map<String, Object> map = new LinkedHashMap<>();

		/**
		 * @param key the key
		 * @param value put under key unless null
		 * @return this, for chaining
		 */
		public MapBuilder putIfNotNull(final String key, final Object value) {
			if (value != null) {
				map.put(key, value);
			}
			return this;
		}

		/**
		 * @param key the key
		 * @param value put under key unless equal to dflt
		 * @param dflt the default value
		 * @return this, for chaining
		 */
		public MapBuilder putIfNotDefault(final String key, final Object value, final Object dflt) {
			if (!Objects.equals(value, dflt)) {
				map.put(key, value);
			}
			return this;
		}

		/**
		 * @return the map built
		 */
		public Map<String, Object> map() {
			return map;
		}
	}
}
