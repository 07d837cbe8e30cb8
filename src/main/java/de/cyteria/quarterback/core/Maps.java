/*
 * Static factories hand out fluent builders that fill a map obtained from a Supplier (HashMap or
 * ConcurrentHashMap by default) and return that same map from build(). BaseBuilder holds the map
 * and a built flag, and after build() any further put or a second build throws
 * IllegalStateException. The chainable put variants are default methods in MBInternalInterface.
 * They delegate to the builder's doPut/doPutAll and return me(), so each concrete builder keeps
 * its own type through the chain. MapBuilder can also hand back the result as an unmodifiable
 * view.
 */
package de.cyteria.quarterback.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class Maps {

    private Maps () {}

    public static<K, V> MapBuilder<K, V> builder () {
        return Maps.builder(HashMap::new);
    }

    public static MapBuilder<String, String> sSBuilder () {
        return Maps.builder(HashMap::new);
    }

    public static MapBuilder<String, Object> sOBuilder () {
        return Maps.builder(HashMap::new);
    }

    /**
     * supp.get() is called once, here. The builder fills and returns that very map instance, so
     * the supplier decides the map's type, ordering and concurrency.
     */
    public static<K, V> MapBuilder<K, V> builder (Supplier<Map<K, V>> supp) {
        return new MapBuilder<>(supp.get());
    }

    public static<K, V> ConcurrentMapBuilder<K, V> concurrentBuilder () {
        return Maps.concurrentBuilder(ConcurrentHashMap::new);
    }

    public static ConcurrentMapBuilder<String, String> sSConcurrentBuilder () {
        return Maps.concurrentBuilder(ConcurrentHashMap::new);
    }

    public static ConcurrentMapBuilder<String, Object> sOConcurrentBuilder () {
        return Maps.concurrentBuilder(ConcurrentHashMap::new);
    }

    public static<K, V> ConcurrentMapBuilder<K, V> concurrentBuilder (Supplier<ConcurrentMap<K, V>> supp) {
        return new ConcurrentMapBuilder<>(supp.get());
    }

    private abstract static class BaseBuilder<M extends Map<K, V>, K, V> {

        protected final M map;

        /**
         * Set by the first build(). From then on doPut, doPutAll and build all throw, so the
         * returned map can no longer be changed through this builder.
         */
        private boolean built = false;

        private BaseBuilder (M map) {
            this.map = map;
        }

        public void doPutAll (Map<K, V> xMap) {
            if (built) {
                throw new IllegalStateException("Map already built");
            }
            map.putAll(xMap);
        }

        public void doPut (K key, V value) {
            if (built) {
                throw new IllegalStateException("Map already built");
            }
            map.put(key, value);
        }


        public M build () {
            if (built) {
                throw new IllegalStateException("Map already built");
            }
            built = true;
            return map;
        }
    }

    public static class MapBuilder<K, V> extends BaseBuilder<Map<K, V>, K, V> implements MBInternalInterface<MapBuilder<K, V>, K, V> {

        private boolean unmodifiable;

        public MapBuilder (Map<K, V> map) {
            super(map);
        }

        @Override
        public MapBuilder<K, V> me () {
            return this;
        }

        public MapBuilder<K, V> unmodifiable (boolean unmodifiable) {
            this.unmodifiable = unmodifiable;
            return this;
        }

        public MapBuilder<K, V> unmodifiable () {
            this.unmodifiable(true);
            return this;
        }

        @Override
        public Map<K, V> build () {
            // super.build() runs exactly once in either branch, so the built check still guards
            // it. With unmodifiable set, the caller gets a read-only view wrapping the filled map.
            return unmodifiable ? Collections.unmodifiableMap(super.build()) : super.build();
        }
    }

    public static class ConcurrentMapBuilder<K, V> extends BaseBuilder<ConcurrentMap<K, V>, K, V> implements MBInternalInterface<ConcurrentMapBuilder<K, V>, K, V> {

        /**
         * Private, so only Maps.concurrentBuilder can create one, whereas MapBuilder's constructor
         * is public.
         */
        private ConcurrentMapBuilder (ConcurrentMap<K, V> map) {
            super(map);
        }

        @Override
        public ConcurrentMapBuilder<K, V> me () {
            return this;
        }
    }

    /**
     * me() lets the default methods return the concrete builder type, so calls like
     * put(...).unmodifiable() still compile on a MapBuilder.
     */
    public interface MBInternalInterface<Builder, K, V> {
        Builder me ();
        void doPut (K key, V value);
        void doPutAll (Map<K, V> map);

        default Builder put (final K key, final V value) {
            doPut(key, value);
            return me();
        }

        default Builder putAll (final Map<K, V> map) {
            doPutAll(map);
            return me();
        }

        /**
         * The predicate sees only the value. When it fails nothing is stored and the chain
         * continues, so putIf("a", 0, v -> v > 0) leaves the map unchanged.
         */
        default Builder putIf (final K key, final V value, final Predicate<V> predicate) {
            return predicate.test(value) ? put(key, value) : me();
        }

        default Builder putIfNotNull (final K key, final V value) {
            return putIf(key, value, Objects::nonNull);
        }

        /**
         * An empty Optional skips the key entirely rather than storing null. It goes through
         * doPut, so it still throws after build.
         */
        default Builder putIfPresent (final K key, final Optional<? extends V> value) {
            value.ifPresent(v -> doPut(key, v));
            return me();
        }
    }
}
