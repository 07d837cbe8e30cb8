/*
 * Prints a tree of nested maps to standard error, indenting each nested map five spaces deeper
 * than its parent. The public prettyPrint resets deadends and starts the private recursion at
 * indent 0. On its first visit each map value is added to deadends and labeled with its index; a
 * map seen again prints only its "#index" and is not descended into, which stops cycles. Non-map
 * values are rendered by formatAtom with a type prefix.
 */
package biz.wellenex.quarterback.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * allows to print maps containing other maps etc.
 **/
public class MapPrinter {

    /**
     * Maps already printed, in visit order; contains and indexOf use equals, so two distinct but
     * equal maps share one label.
     */
    private List<Object> deadends;

    /**
     *  Creates the necessary list of deadends (for recursions or cross
     * references) and calls {@code prettyPrint(m, 0, maxlength)}.
     * @param m the map to print
     * @param maxlength the max length of the printed strings
     * @see #prettyPrint(java.util.Map,int,int) 
     */
    public void prettyPrint(Map<?,?> m, int maxlength) {
        deadends = new ArrayList();
        prettyPrint(m, 0, maxlength);
    }

    /**
     * Cuts toString to maxlength characters plus "...", e.g. "abcdef" with maxlength 3 gives
     * "abc...", then adds a type prefix; strings are quoted instead.
     */
    private String formatAtom(Object ato, int maxlength) {
        String atos = ato.toString();
        if (atos.length() > maxlength) {
            atos = atos.substring(0, maxlength) + "...";
        }
        String type;
        if (ato instanceof String) {
            type = "\"" + atos + "\"";
        } else if (ato instanceof List) {
            type = "List " + atos;
        } else if (ato instanceof Map) {
            type = "Map " + atos;
        } else if (ato.getClass().isArray()) {
            type = "Array " + atos;
        } else if (ato instanceof QuickIntArray) {
            type = "QIA " + atos;
        } else if ((ato instanceof Boolean) ||
                (ato instanceof Integer) ||
                (ato instanceof Double) ||
                (ato instanceof Float) ||
                (ato instanceof Character)) {
            type = atos;
        } else {
            type = ato.getClass().getName() + " " + atos;
        }
        return type;
    }

    private void prettyPrint(Map<?,?> m, int indent, int maxlength) {
        for (Map.Entry<?,?> me : m.entrySet()) {
            Object o = me.getValue();
            if (o instanceof Map) {
                for (int sps = 0; sps < indent; sps++) {
                    System.err.print(" ");
                }
                System.err.print(me.getKey() + " => {");
                if (deadends.contains(o)) {
                    System.err.println(" #" + deadends.indexOf(o));
                } else {
                    deadends.add(o);
                    System.err.println(" #" + deadends.indexOf(o));
                    prettyPrint((Map<?,?>)o, indent + 5, maxlength);
                }
                for (int sps = 0; sps < indent; sps++) {
                    System.err.print(" ");
                }
                System.err.println("}");
            } else {
                for (int sps = 0; sps < indent; sps++) {
                    System.err.print(" ");
                }
                System.err.println(me.getKey() + " => " + formatAtom(o, maxlength));
            }
        }
    }
}
