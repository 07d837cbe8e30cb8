/*
 * Holds a nested checked GeoCodingException, which is a different type from the unchecked
 * GeoCodingException of this package.
 */
package de.cyteria.quarterback.util.geo.coding;

public class GeoCodingUtilities {

    public static class GeoCodingException  extends Exception{

        public GeoCodingException(String message) {
            super(message);
        }

        public GeoCodingException(String message, Throwable cause) {
            super(message, cause);
        }

    }


}
