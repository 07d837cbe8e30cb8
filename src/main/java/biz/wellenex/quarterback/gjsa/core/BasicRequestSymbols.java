/*
 * Defines the framework's request numbers and translates between each number and its wire name for
 * a ChatSymbolHolder. symbolToNumeric and numericToSymbol are mirror switches over the same
 * eighteen constants, so a name returned by numericToSymbol maps back to the same number. The set
 * name and version identify the holder, and equals and hashCode make every instance one and the
 * same value.
 */
package biz.wellenex.quarterback.gjsa.core;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * The request names and numbers of the GJSA framework itself (below 10000).
 * Names travel on the wire, so client and server must register the same holder.
 */
public final class BasicRequestSymbols extends ChatSymbolHolder {

    /**
     * QUIT is the command that ServerEnvelope.isClosingRequest looks for.
     */
    public final static int QUIT              = 10;
    public final static int LEAVESTATE        = 20;
    public final static int GETCONNECTIONINFO = 62;
    public final static int OPENSESSION       = 80;
    public final static int CLOSESESSION      = 85;
    public final static int NOP               = 100;
    public final static int SETCLIENTID       = 120;
    public final static int SETLOCALE         = 130;
    public final static int SETBURSTSIZE      = 200;
    public final static int SETSYNCBURSTSIZE  = 235;
    public final static int RESETBURST        = 250;
    public final static int BURSTNEXT         = 260;
    public final static int BURSTALL          = 290;
    public final static int CONTINUEBURST     = 310;
    public final static int SERVERADMINLOGIN  = 340;
    /**
     * The file transfer commands are 601 to 603. A new constant needs a case in both switches
     * below, or its name and number no longer round-trip.
     */
    public final static int FILEPART          = 601;
    public final static int FILECOMPLETE      = 602;
    public final static int FILEABORT         = 603;

    /**
     * Maps an exact, case-sensitive name to its number; null and unknown names give -1.
     */
    @Override
    public int symbolToNumeric(String s) {
        // The null check has to come before the switch, because switching on a null String throws
        // NullPointerException.
        if (s == null)
            return -1;
        switch (s) {
            case "QUIT":              return QUIT;
            case "LEAVESTATE":        return LEAVESTATE;
            case "GETCONNECTIONINFO": return GETCONNECTIONINFO;
            case "OPENSESSION":       return OPENSESSION;
            case "CLOSESESSION":      return CLOSESESSION;
            case "NOP":               return NOP;
            case "SETCLIENTID":       return SETCLIENTID;
            case "SETLOCALE":         return SETLOCALE;
            case "SETBURSTSIZE":      return SETBURSTSIZE;
            case "SETSYNCBURSTSIZE":  return SETSYNCBURSTSIZE;
            case "RESETBURST":        return RESETBURST;
            case "BURSTNEXT":         return BURSTNEXT;
            case "BURSTALL":          return BURSTALL;
            case "CONTINUEBURST":     return CONTINUEBURST;
            case "SERVERADMINLOGIN":  return SERVERADMINLOGIN;
            case "FILEPART":          return FILEPART;
            case "FILECOMPLETE":      return FILECOMPLETE;
            case "FILEABORT":         return FILEABORT;
            // -1 is not one of the constants, so it marks an unknown name.
            default:             return -1;
        }
    }

    /**
     * Reverse of symbolToNumeric; unknown numbers give null.
     */
    @Override
    public String numericToSymbol(int i) {
        // Switching on an int needs no null guard, and the compiler rejects two constants with the
        // same value as duplicate case labels.
        switch (i) {
            case QUIT:                return "QUIT";
            case LEAVESTATE:          return "LEAVESTATE";
            case GETCONNECTIONINFO:   return "GETCONNECTIONINFO";
            case OPENSESSION:         return "OPENSESSION";
            case CLOSESESSION:        return "CLOSESESSION";
            case NOP:                 return "NOP";
            case SETCLIENTID:         return "SETCLIENTID";
            case SETLOCALE:           return "SETLOCALE";
            case SETBURSTSIZE:        return "SETBURSTSIZE";
            case SETSYNCBURSTSIZE:    return "SETSYNCBURSTSIZE";
            case RESETBURST:          return "RESETBURST";
            case BURSTNEXT:           return "BURSTNEXT";
            case BURSTALL:            return "BURSTALL";
            case CONTINUEBURST:       return "CONTINUEBURST";
            case SERVERADMINLOGIN:    return "SERVERADMINLOGIN";
            case FILEPART:            return "FILEPART";
            case FILECOMPLETE:        return "FILECOMPLETE";
            case FILEABORT:           return "FILEABORT";
            // null, rather than a name, tells the caller that the number is not in this set.
            default:               return null;
        }
    }

    @Override
    public String getSymbolSetName() {
        return "BasicRequestSymbols";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A fresh array is built on each call, so a caller that changes it does not alter later
        // results.
        return new int[]{1, 0, 0};
    }

    /**
     * All instances are equal, so registering a second one is refused by the symbol lists.
     */
    @Override
    public boolean equals(Object o) {
        // State is ignored, so new BasicRequestSymbols().equals(new BasicRequestSymbols()) is
        // true.
        return o instanceof BasicRequestSymbols;
    }

    @Override
    public int hashCode() {
        // The hash comes from the class, matching equals: all equal instances share one hash code.
        return BasicRequestSymbols.class.hashCode();
    }

} // BasicRequestSymbols
