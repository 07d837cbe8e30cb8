/*
 * Holds the framework's fixed reply codes as int constants and translates between each code and
 * its exact name in both directions through two switches that must stay in step. The holder also
 * reports a set name and version, and its equals and hashCode make every instance interchangeable.
 */
package biz.wellenex.quarterback.gjsa.core;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * The reply types of the GJSA framework itself (below 1000).
 * Names travel on the wire, so client and server must register the same holder.
 */
public final class BasicReplySymbols extends ChatSymbolHolder {

    /**
     * The codes have gaps (55 sits between 50 and 60, and 192 to 194 follow 190), so a new
     * constant must be added to both switches below; otherwise its name maps to -1 or its number
     * maps to null.
     */
    public final static int QUIT           = 10;
    public final static int OK             = 20;
    public final static int ACCEPTED       = 30;
    public final static int REJECTED       = 40;
    public final static int YES            = 50;
    public final static int DELAYED        = 55;
    public final static int NO             = 60;
    public final static int ERROR          = 70;
    public final static int POSITIVE       = 75;
    public final static int IOERROR        = 90;
    public final static int FAILURE        = 100;
    public final static int BURSTPART      = 140;
    public final static int BURSTEND       = 150;
    public final static int TIMETOKILL     = 190;
    public final static int COUNTDOWN      = 192;
    public final static int COUNTDOWNSTOP  = 193;
    public final static int COUNTDOWNSTART = 194;
    public final static int PIGGYBACK      = 300;

    /**
     * Maps an exact, case-sensitive name to its number; null and unknown names give -1.
     */
    @Override
    public int symbolToNumeric(String s) {
        // A switch on a null String throws NullPointerException, so null has to be turned away
        // before the switch.
        if (s == null)
            return -1;
        // A String switch compares with equals, so "COUNTDOWN" gives 192 while "countdown" falls
        // through to -1.
        switch (s) {
            case "QUIT":           return QUIT;
            case "OK":             return OK;
            case "ACCEPTED":       return ACCEPTED;
            case "REJECTED":       return REJECTED;
            case "YES":            return YES;
            case "DELAYED":        return DELAYED;
            case "NO":             return NO;
            case "ERROR":          return ERROR;
            case "POSITIVE":       return POSITIVE;
            case "IOERROR":        return IOERROR;
            case "FAILURE":        return FAILURE;
            case "BURSTPART":      return BURSTPART;
            case "BURSTEND":       return BURSTEND;
            case "TIMETOKILL":     return TIMETOKILL;
            case "COUNTDOWN":      return COUNTDOWN;
            case "COUNTDOWNSTOP":  return COUNTDOWNSTOP;
            case "COUNTDOWNSTART": return COUNTDOWNSTART;
            case "PIGGYBACK":      return PIGGYBACK;
            // -1 is not one of the codes, so callers can tell an unknown name from a real one.
            default:          return -1;
        }
    }

    /**
     * Reverse of symbolToNumeric; unknown numbers give null.
     */
    @Override
    public String numericToSymbol(int i) {
        // For example, 193 gives "COUNTDOWNSTOP", and 56, which lies in a gap, gives null.
        switch (i) {
            case QUIT:             return "QUIT";
            case OK:               return "OK";
            case ACCEPTED:         return "ACCEPTED";
            case REJECTED:         return "REJECTED";
            case YES:              return "YES";
            case DELAYED:          return "DELAYED";
            case NO:               return "NO";
            case ERROR:            return "ERROR";
            case POSITIVE:         return "POSITIVE";
            case IOERROR:          return "IOERROR";
            case FAILURE:          return "FAILURE";
            case BURSTPART:        return "BURSTPART";
            case BURSTEND:         return "BURSTEND";
            case TIMETOKILL:       return "TIMETOKILL";
            case COUNTDOWN:        return "COUNTDOWN";
            case COUNTDOWNSTOP:    return "COUNTDOWNSTOP";
            case COUNTDOWNSTART:   return "COUNTDOWNSTART";
            case PIGGYBACK:        return "PIGGYBACK";
            default:            return null;
        }
    }

    @Override
    public String getSymbolSetName() {
        return "BasicReplySymbols";
    }

    @Override
    public int[] getSymbolSetVersion() {
        // A new array is built on each call, so a caller that changes the returned array does not
        // change what later callers get.
        return new int[]{1, 0, 0};
    }

    /**
     * All instances are equal, so registering a second one is refused by the symbol lists.
     */
    @Override
    public boolean equals(Object o) {
        // Since instanceof also accepts subclasses, any subclass instance counts as equal too.
        return o instanceof BasicReplySymbols;
    }

    @Override
    public int hashCode() {
        // The hash comes from the class object, so all instances hash alike, as equals requires.
        return BasicReplySymbols.class.hashCode();
    }

} // BasicReplySymbols
