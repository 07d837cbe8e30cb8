/*
 * A key/value pair in final fields, readable either directly or through bean-style and
 * record-style accessors. It has value-based equals and hashCode, and a Collector that turns a
 * stream of pairs into a Map.
 */
package de.cyteria.quarterback.core;

import java.util.Map;
import java.util.Objects;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public class Param<K, V> {

    public final K key;
    public final V value;

    public K getKey () {
        return key;
    }

    public K key () {
        return key;
    }

    public V getValue () {
        return value;
    }

    public V value () {
        return value;
    }

    public Param (K key, V value) {
        this.key = key;
        this.value = value;
    }

    public static<A, B> Param<A, B> of (A key, B value) {
        return new Param<>(key, value);
    }

    @Override
    public String toString () {
        return key + "=" + value;
    }

    @Override
    public int hashCode () {
        return Objects.hash(key, value);
    }

    /**
     * Only key and value are compared, both through Objects.equals, so null keys or values are
     * handled and generic types are ignored.
     */
    @Override  
    public boolean equals (Object o) {
        if (this == o) {
            return true; 
        }
        if (o instanceof Param) {
            Param that = (Param)o;
            return Objects.equals(this.key, that.key) && Objects.equals(this.value, that.value); 
        } else {
            return false; 
        }
    }

    /**
     * Collectors.toMap throws IllegalStateException on a duplicate key and NullPointerException on
     * a null value.
     */
    public static <K, V> Collector<Param<K, V>, ?, Map<K, V>> collector() {
        return Collectors.toMap(Param::getKey, Param::getValue);
    }
}
