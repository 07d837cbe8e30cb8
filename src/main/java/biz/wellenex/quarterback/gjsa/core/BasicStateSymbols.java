package biz.wellenex.quarterback.gjsa.core;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * The server states of the GJSA framework itself; state 1 is the root state, 2 the server administration.
 * Names travel on the wire, so client and server must register the same holder.
 */
public final class BasicStateSymbols extends ChatSymbolHolder {

    public final static int ROOT = 1;

    public final static int SERVERADMIN = 2;

    /**
     * Maps an exact, case-sensitive name to its number; null and unknown names give -1.
     */
    @Override
    public int symbolToNumeric(String s) {
        if (s == null)
            return -1;
        switch (s) {
            case "ROOT": return ROOT;
            case "SERVERADMIN": return SERVERADMIN;
            default: return -1;
        }
    }

    /**
     * Reverse of symbolToNumeric; unknown numbers give null.
     */
    @Override
    public String numericToSymbol(int i) {
        switch (i) {
            case ROOT:   return "ROOT";
            case SERVERADMIN:   return "SERVERADMIN";
            default:   return null;
        }
    }

    @Override
    public String getSymbolSetName() {
        return "BasicStateSymbols";
    }

    @Override
    public int[] getSymbolSetVersion() {
        return new int[]{1, 0, 0};
    }

    /**
     * All instances are equal, so registering a second one is refused by the symbol lists.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BasicStateSymbols;
    }

    @Override
    public int hashCode() {
        return BasicStateSymbols.class.hashCode();
    }

} // BasicStateSymbols
