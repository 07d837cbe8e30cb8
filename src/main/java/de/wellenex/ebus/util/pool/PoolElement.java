/*
 * Holds a pool element: a number, a name, a start date, an end date that may be absent, and an
 * optional current coordinate. All fields are final, and toGJSAMap and the map constructor convert
 * an element to and from a map with short keys, where absent values are left out.
 */
package de.wellenex.ebus.util.pool;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.util.geo.GeoCoordinate;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class PoolElement {

    private final int nr;
    private final String name;
    private final XDate started, ended;
    
    private final GeoCoordinate currentGeoCoordinate;

    public PoolElement(final int nr, final String name, final XDate started, final XDate ended, final GeoCoordinate currentGeoCoordinate) {
        this.nr = nr;
        this.name = name;
        this.started = started;
        this.ended = ended;
        this.currentGeoCoordinate = currentGeoCoordinate;
    }

    /**
     * "NR" must be present, or unboxing it fails; a missing "E" or "GC" becomes null, which
     * matches what toGJSAMap leaves out.
     */
    public PoolElement(final Map<String, Object> map) {
        this.nr = (Integer) map.get("NR");
        this.name = (String) map.get("NAME");
        this.started = (XDate) map.get("S");
        this.ended = (XDate) map.get("E");
        this.currentGeoCoordinate = (GeoCoordinate) map.get("GC");
    }

    /**
     * "S" is always written, even when it is null, while a null end or coordinate is left out.
     */
    public Map<String, Object> toGJSAMap() {
        final Map<String, Object> map = new HashMap<>();
        map.put("NR", this.nr);
        map.put("NAME", this.name);
        map.put("S", this.started);
        if (this.ended != null) {
            map.put("E", this.ended);
        }
        if (this.currentGeoCoordinate != null) {
            map.put("GC", this.currentGeoCoordinate);
        }
        return map;
    }

    public int getNr() {
        return this.nr;
    }

    public String getName() {
        return this.name;
    }

    public XDate getStarted() {
        return this.started;
    }

    /**
     * For example, an element with no end asked with today's date returns today's date; an element
     * that has an end returns that end.
     */
    public XDate getEnded(final XDate temporaryEnd) {
        return (this.ended == null) ? temporaryEnd : this.ended;
    }

    public Optional<GeoCoordinate> getCurrentGeoCoordinate() {
        return Optional.ofNullable(this.currentGeoCoordinate);
    }

    @Override
    public boolean equals(final Object o) {
        // All five fields are compared null-aware, the coordinate included.
        if (o instanceof PoolElement) {
            final PoolElement other = (PoolElement) o;
            return this.nr == other.nr
                    && EqualityUtilities.equals(this.name, other.name)
                    && EqualityUtilities.equals(this.started, other.started)
                    && EqualityUtilities.equals(this.ended, other.ended)
                    && EqualityUtilities.equals(this.currentGeoCoordinate, other.currentGeoCoordinate);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Leaves out the coordinate, but elements that are equal still share the four hashed
        // fields, so their hashes stay equal.
        return this.nr
                ^ Objects.hashCode(this.name)
                ^ Objects.hashCode(this.started)
                ^ Objects.hashCode(this.ended);
    }

    @Override
    public String toString() {
        return "{PoolElement, "
                + "nr: " + this.nr + ", name: " + this.name
                + ", started: " + this.started + ", ended: " + this.ended
                + ", currentGeoCoordinate: " + this.currentGeoCoordinate
                + "}";
    }
}
