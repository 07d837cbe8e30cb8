package de.cyteria.quarterback.util.geo.coding;

public class GeoCoderFactory {

    /**
     * Shared instance. The factory holds no state, so this and newInstance behave alike.
     */
    private static final GeoCoderFactory DEFAULTFACTORY = GeoCoderFactory.newInstance();

    public static GeoCoderFactory getDefaultFactory() {
        return DEFAULTFACTORY;
    }

    public static GeoCoderFactory newInstance() {
        return new GeoCoderFactory();
    }

    /** Enum to chose one specific implementation
     * {@link GeoCoder}
     */
    public enum Coder{
        /**
         * Implementation for Googles geocoding API
         */
        GOOGLE,
        /**
         * Implementation based on OpenStreetMap, see {@link OSMGeoCoder}
         */
        OPENSTREETMAP
    }

    /**
     * A null coder throws NullPointerException from the switch. The key is passed on unchanged. A
     * new Coder constant does not compile until it gets a case here.
     */
    public GeoCoder createGeoCoder(final Coder coder, final String key) {
        return switch(coder) {
            case GOOGLE -> new GoogleGeoCoder(key);
            case OPENSTREETMAP -> new OSMGeoCoder(key);
        };
    }

    
}
