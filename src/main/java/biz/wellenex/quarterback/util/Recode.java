package biz.wellenex.quarterback.util;

public final class Recode {

    public static final int DOS = 1;
    public static final int CP850 = DOS;
    public static final int CP437 = DOS;

    public Recode() {
    }

    /**
     * Prints each char followed by its hexadecimal code, e.g. "a (61) ", then a line break; null
     * prints nothing.
     */
    public static void printString(final String s) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            final char aktchar = s.charAt(i);
            System.out.print(aktchar + " (" + Integer.toHexString(aktchar) + ") ");
        }
        System.out.println();
    }

    /**
     * A null string yields null and prints nothing.
     */
    public static String From(final int from, final String s) {
        if (s == null) {
            return null;
        }

        String res = s;

        switch (from) {
            case DOS:
                // No replacement produces a char that a later one replaces, so the order of the
                // chained calls does not change the result.
                res = res.replace('\u008E', '\u00C4').
                    replace('\u0099', '\u00D6').
                    replace('\u009A', '\u00DC').
                    replace('\u0084', '\u00E4').
                    replace('\u0094', '\u00F6').
                    replace('\u0081', '\u00FC').
                    replace('\u00E1', '\u00DF').
                    replace('\u001E', ' ');
        }
        printString(res);
        return res;
    }

    /**
     * Single-char form of the table in From; chars outside the table come back unchanged.
     */
    public static char FromDos(final char frm) {
        final char res;
        switch (frm) {
            case '\u008E':
                res='\u00C4';
                break;
            case '\u0099':
                res='\u00D6';
                break;
            case '\u009A':
                res='\u00DC';
                break;
            case '\u0084':
                res='\u00E4';
                break;
            case '\u0094':
                res='\u00F6';
                break;
            case '\u0081':
                res='\u00FC';
                break;
            case '\u00E1':
                res='\u00DF';
                break;
            case '\u001E':
                res=' ';
                break;
            default:
                res= frm;
                break;
        }
        return res;
    }

    public static String To(final int to, final String s) {
        if ( s == null ) return null;

        final String res;
        switch ( to ) {
            case DOS:
                res = s.replace('\u00C4', '\u008E').
                 replace('\u00D6', '\u0099').
                 replace('\u00DC', '\u009A').
                 replace('\u00E4', '\u0084').
                 replace('\u00F6', '\u0094').
                 replace('\u00FC', '\u0081').
                 replace('\u00DF', '\u00E1');
                break;
            default:
                res = s;
        }
    return res;
    }

    /**
     * Single-char form of To; unlisted chars come back unchanged.
     */
    public static char ToDos(final char frm) {
        final char res;
        switch (frm) {
            case '\u00C4':
                res = '\u008E';
                break;
            case '\u00D6':
                res = '\u0099';
                break;
            case '\u00DC':
                res = '\u009A';
                break;
            case '\u00E4':
                res = '\u0084';
                break;
            case '\u00F6':
                res = '\u0094';
                break;
            case '\u00FC':
                res = '\u0081';
                break;
            case '\u00DF':
                res = '\u00E1';
                break;
            default:
                res = frm;
                break;
        }
        return res;
    }
}
