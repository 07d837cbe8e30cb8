/*
 * Keeps one static lookup from an integer code to an array of subtype codes, built once when the
 * class loads.
 */
package de.wellenex.ebus.util.scripting;

import java.util.HashMap;
import java.util.Map;

public class ScriptUtilities {

    /**
     * Filled by an instance initializer of an anonymous HashMap subclass. The map and its arrays
     * stay mutable, so a change made by one caller is seen by every other user.
     */
    public static final Map<Integer, int[]> SUBTYPERELATIONS = new HashMap<Integer, int[]>() {
        {
            put(10, new int[]{2000, 2010}); //Bus
            put(80, new int[]{100, 200, 400, 300}); //Duplikation
            put(40, new int[]{-1, 10200, 10100}); //Faktura 2
            put(60, new int[]{-1, 10200, 10100}); //Faktura 2
            put(50, new int[]{-1, 10200, 10100}); //Faktura 2

            put(30, new int[]{-1}); //nur auflösen
            put(90, new int[]{100, 200, 400, 300}); //Duplikation
            put(100, new int[]{-1}); //Fehler
            put(110, new int[]{-1, 11000, 11010}); //Sperrungen
            put(120, new int[]{-1}); //nur auflösen
            put(140, new int[]{-1}); //geringer Aufwand

        }
    };

}
