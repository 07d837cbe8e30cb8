package de.cyteria.quarterback.util.geo;

/**
 * Whether points on the boundary count is left to each implementation.
 */
public interface GeoArea {

    /**
     * Checks, if a coordinate is within the boundaries of this object
     *
     * @param coordinate should be in the area
     *
     * @return true, if given coordinate is within this area
     */
    boolean contains(GeoCoordinate coordinate);

}
