/*
 * Pairs an optional coordinate with an optional description map and flattens both into one new map
 * through toMap.
 */
package de.cyteria.quarterback.util.geo.coding;

import de.cyteria.quarterback.util.geo.GeoCoordinate;

import java.util.HashMap;
import java.util.Map;

public class PlaceMark {

    private final GeoCoordinate coordinates;
    private final Map<String, Object> descriptionmap;

    public PlaceMark(GeoCoordinate coordinates, Map<String, Object> descriptionmap) {
        this.coordinates = coordinates;
        this.descriptionmap = descriptionmap;
    }

    public GeoCoordinate getCoordinates() {
        return coordinates;
    }

    /**
     * Builds a fresh HashMap and skips either part when it is null. The coordinate's own map goes
     * under COORDINATES, replacing any description entry with that key.
     */
    public Map<String, Object> toMap() {

        Map<String, Object> map = new HashMap<>();

        if (this.descriptionmap != null) {
            map.putAll(this.descriptionmap);
        }

        if (this.coordinates != null) {
            map.put("COORDINATES", this.coordinates.toMap());
        }

        return map;
    }
}
