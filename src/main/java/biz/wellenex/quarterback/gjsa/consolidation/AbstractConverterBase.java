package biz.wellenex.quarterback.gjsa.consolidation;

import biz.wellenex.quarterback.util.EqualityUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class providing basic functionality useful for implementing {@link ConverterBase}.
 */
public abstract class AbstractConverterBase<T> implements ConverterBase<T> {
   /**
    * Helper class for constructing a Map&lt;String,Object&gt; in an easy way.
    */
   public static class MapBuilder {
      /**
       * Adding a key that is already present replaces the earlier value, so the last add for a key
       * wins.
       */
      private final HashMap<String, Object> map = new HashMap<>();

      /**
       * Add an entry to the Map.
       *
       * @param key
       *           The key for the new entry.
       * @param value
       *           Its value.
       * @return Self, for method chaining.
       */
      public MapBuilder add(final String key, final Object value) {
         map.put(key, value);
         return this;
      }

      /**
       * Add an entry to the Map, but only if value is not null.
       *
       * @param key
       *           The key for the new entry.
       * @param value
       *           Its value.
       * @return Self, for method chaining.
       */
      public MapBuilder addIfNotNull(final String key, final Object value) {
         if (value != null) {
            map.put(key, value);
         }
         return this;
      }

      /**
       * Add an entry to the Map, but only if value is not empty (null isn't empty).
       *
       * @param key
       *           The key for the new entry.
       * @param value
       *           Its value.
       * @return Self, for method chaining.
       */
      public MapBuilder addIfNotEmpty(final String key, final String value) {
         // Both null and "" are left out; only strings with at least one character are stored.
         if (value != null && value.length() > 0) {
            map.put(key, value);
         }
         return this;
      }

      /**
       * Add an entry to the Map, but only if value differs from the default value.
       *
       * @param key
       *           The key for the new entry.
       * @param value
       *           Its value.
       * @param defaultvalue
       *           The default value ('value' is the same as this nothing is done).
       * @return Self, for method chaining.
       */
      public MapBuilder addIfNotDefault(final String key, final Object value, final Object defaultvalue) {
         // When value equals defaultvalue the key is left out entirely, so a reader must fall back
         // to the default itself when the key is missing.
         if (!EqualityUtilities.equals(value, defaultvalue)) {
            map.put(key, value);
         }
         return this;
      }

      /**
       * Add all elements of a Map to this MapBuilder.
       *
       * @param source
       *           The Map from which elements are acquired.
       * @param deconstructor
       *           The deconstructor to use for converting values.
       * @return Self, for method chaining.
       */
      public MapBuilder addAllIfNotNull(final Map<?, ?> source, final Deconstructor deconstructor) {
         // Keys are turned into strings with toString(), so source must not contain a null key.
         // Values whose deconstruction yields null are skipped.
         for (final Map.Entry<?, ?> entry : source.entrySet()) {
            addIfNotNull(entry.getKey().toString(), deconstructor.deconstruct(entry.getValue()));
         }
         return this;
      }

      /**
       * Drop the value and ignore this fact. This is useful if the method chaining is interrupted by a token, and the
       * token is not wated (e.g. because already acquired by other means).
       *
       * @param value
       *           Value to drop.
       * @return Self, for method chaining.
       */
      public MapBuilder drop(final @SuppressWarnings("unused") Object value) {
         // The argument is evaluated before this call, so a side effect such as consuming a parser
         // token still happens while its result is discarded.
         return this;
      }

      /**
       * Get the constructed Map.
       *
       * @return The map, filled with all the elements added.
       */
      public HashMap<String, Object> get() {
         // This is the builder's own map, not a copy, so later adds through this builder also show
         // up in it.
         return map;
      }
   };

   /**
    * Create a MapBuilder which is filled for basic glue classes (i.e. it sets the *C element to the id if this is
    * !=null).
    *
    * @return The pre-initialized MapBuilder.
    */
   protected MapBuilder map() {
      // "*C" carries the glue id. When getID() is null the builder starts empty, and subclasses
      // may still set "*C" themselves.
      return getID() == null ? new MapBuilder() : new MapBuilder().add("*C", getID());
   }

   /**
    * Get a value from the map, returning an alternative value, if the value isn't there or it's  null.
    *
    * @param map
    *           The map from which the value is requested.
    * @param key
    *           The key for the requested value.
    * @param alternative
    *           The alternative to return if key yields null.
    * @return the object
    */
   protected Object getWithAlternativeIfNull(final Map<String, Object> map, final String key, final Object alternative) {
      // An absent key and a key mapped to null are treated alike.
      final Object r = map.get(key);
      return r == null ? alternative : r;
   }

   /**
    * Get a value from the map, as string, returning an alternative value, if the value isn't there or it's  null.
    *
    * @param map
    *           The map from which the value is requested.
    * @param key
    *           The key for the requested value.
    * @param alternative
    *           The alternative to return if key yields null.
    * @return the string
    */
   protected String getWithAlternativeIfNull(final Map<String, Object> map, final String key, final String alternative) {
      // The value is cast, so a present non-String value throws ClassCastException instead of
      // yielding the alternative.
      final String r = (String) map.get(key);
      return r == null ? alternative : r;
   }

   /**
    * Convenience method for getting a string with {@link #getWithAlternativeIfNull getWithAlternativeIfNull(map, key,
    * "")}.
    *
    * @param map
    *           The map from which the value is requested.
    * @param key
    *           The key for the requested value.
    * @return the string
    */
   protected String getEmptyIfNull(final Map<String, Object> map, final String key) {
      // The same cast applies as above. Both a missing key and a null value give "".
      final String r = (String) map.get(key);
      return r == null ? "" : r;
   }
}
