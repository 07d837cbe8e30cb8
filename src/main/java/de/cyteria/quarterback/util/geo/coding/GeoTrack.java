package de.cyteria.quarterback.util.geo.coding;

import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.cyteria.quarterback.util.geo.GeoDistancer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple Representation of a sequence of  {@link GeoCoordinate}s
 * with an ID and a name
 */
public class GeoTrack {
    private final int id;
    private final String name;
    private final List<GeoCoordinate> trackpoints;

    /**
     * Creates a  new GeoTrack
     * @param id Id of the track
     * @param name Name of the track
     * @param points The ordered list of GeoCoordinates describing the track
     */
    public GeoTrack(int id, String name, GeoCoordinate... points) {
        this.id = id;
        this.name = name;
        // Copies the given points, so later changes to the caller's array do not reach the track.
        // A null array throws NullPointerException.
        this.trackpoints = new ArrayList<>(Arrays.asList(points));
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void addTrackPoint(GeoCoordinate trackpoint) {
        this.trackpoints.add(trackpoint);
    }

    public GeoCoordinate [] getTrackPoints(){
        // Returns a new array on each call, so changing it does not change the track.
        return  trackpoints.toArray(GeoCoordinate[]::new);
    }
     /**
     * Calculates the length of the point list as the sum of the
     * distances between consecutive points.
     * Returns 0 if there are less than two coordinates
     * @param geodesicsp GeoDistancer (not used)
     * @return Distance of all points in meters
     */
    public double computeDistance(final GeoDistancer geodesicsp ) {
        double distance = 0;
        // A track with fewer than two points has length 0.
        if (this.trackpoints.size()<2) return distance;

        GeoCoordinate lastpoint = trackpoints.getFirst();
        // Sums the legs between consecutive points. Points A, B, C give d(A,B) + d(B,C); there is
        // no closing leg from C back to A.
        for (int i = 1; i < this.trackpoints.size(); i++){
            GeoCoordinate newpoint = trackpoints.get(i);
             distance += lastpoint.distanceInMeters(newpoint);
             lastpoint = newpoint;
        }
        return  distance;
    }
}
