package biz.wellenex.quarterback.util;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * A formatter for parameterized messages using {@link MessageFormat}
 * extended by some simple, generic placeholders
 */
public final class MF {

    private MF() { }


    /**
     * Modifier kinds recognized after a '%' inside a {key%...} placeholder of format(String, Map).
     */
    private static enum Special { CARRIAGERETURN, BLANKBEFORE, BLANKAFTER };

    /**
     * Builds the fallback text returned instead of a formatted message. Each non-null argument is
     * appended as "|{i}:value" and keeps its own index. For example, what "a" with arguments ("x",
     * null, "z") gives "MF: a|{0}:x|{2}:z". With no class name and no non-null argument, the bare
     * message is returned without the "MF: " prefix.
     */
    private static String generatePlaceholder(String classname, String what,
            Object... arguments) {

        StringBuilder out = new StringBuilder();
        boolean usedarguments = false;

        if (classname != null && classname.length() > 0) {
            out.append(classname).append(": ");
            usedarguments = true;
        }

        out.append("MF: " + what);

        for (int i=0; i < arguments.length; i++) {
            if (arguments[i] == null) continue;
            out.append("|{" + i + "}:" + arguments[i]);
            usedarguments = true;
        }

        return usedarguments ? out.toString() : what;
    }


    /**
     *  formats a message using {@link MessageFormat} and creates placeholder
     * strings in case of any troubles
     */
    public static String format(
            final String message, final Object... arguments) {

        // A message without '{' has no MessageFormat placeholders, so it bypasses MessageFormat.
        // Single quotes in it therefore stay as written instead of being taken as MessageFormat
        // quoting. A null message throws NullPointerException here.
        if (message.indexOf('{') < 0) {
            return generatePlaceholder(null, message, arguments);
        }

        try {
            return MessageFormat.format(message, arguments);
        } catch (Exception exc) {
            return generatePlaceholder(
                    exc.getClass().getName(), message, arguments);
        }
    }


    /**
     *  calls
     * {@code format(RB.getString(resources, key), arguments)}
     */
    public static String format(final ResourceBundle resources,
            final String key,
            final Object... arguments) {

        return format(RB.getString(resources, key), arguments);
    }


    /**
     * calls {@code format(what.removeFirst().toString(), what)}
     */
    public static String format(
            final List<?> what) {

        // The first element is removed from the caller's list, so the list must be modifiable and
        // is changed by this call.
        if (what.size() > 0) {
            String pattern = what.getFirst().toString();
            what.removeFirst();
            // Resolves to format(String, List), so the remaining elements become {0}, {1}, ... in
            // list order.
            return format(pattern, what);

        } else {
            return "";
        }
    }


    /**
     * Copies the list elements into an array and
     * invokes {@code format(message, array)}.
     *
     * @param what the list of input values
     * @param skipFirst whether the first element of the list is to skip
     */
    public static String format(final String message,
            final List<?> what,
            final boolean skipFirst) {

        // With skipFirst the list must hold at least one element; otherwise the array size is
        // negative and NegativeArraySizeException is thrown.
        Object[] array = new Object[what.size() -
                ((skipFirst) ? 1 : 0)];
        Iterator<?> it = what.iterator();
        int cnt = 0;

        if (skipFirst && it.hasNext()) {
            it.next(); // skip
        }

        while (it.hasNext()) {
            // With skipFirst, list element 1 becomes argument {0}.
            array[cnt++] = it.next();
        }

        return format(message, array);
    }


    /**
     * calls {@code format(message, what, false)}
     *
     * @see format(String,List,boolean)
     */
    public static String format(final String message,
            final List<?> what) {

        return format(message, what, false);
    }


    /**
     * Invokes {@code format(RB.getString(resources, key), what)}.
     */
    public static String format(
            final ResourceBundle resources,
            final String key,
            final List<?> what) {

        return format(RB.getString(resources, key), what);
    }


    /**
     *  Formats messageTemplate using whatMap.
     * If key {@code k} occurs in message enclosed by braces, e.g.
     * {@code {k}}, the ouput contains the human readable representation
     * of {@code whatMap.get(k)}, missing values cause empty output strings
     * <p />
     * To output formated content type %sb (string with preceding blank), %se
     * (string with appending blank) or %n (append carriage return to value).
     * Blanks or carriage returns are only added if content is not emtpy
     */
    public static String format(
            final String messageTemplate,
            final Map<String, ?> whatMap) {

        // This variant does not use MessageFormat; it scans for {key} itself. Text outside braces
        // is copied verbatim, so quotes need no escaping, and a '}' with no '{' before it stays
        // literal.
        StringBuilder tmpPattern = new StringBuilder();
        int pos = 0;
        int preTestPos = messageTemplate.indexOf('{', pos);
        while (preTestPos > -1) {

            if (preTestPos > pos) {
                tmpPattern.append(messageTemplate.substring(pos, preTestPos));
            }

            // For an unclosed '{', pos jumps to the end, so the tail from that '{' onward is
            // dropped, e.g. "a {b" gives "a ".
            int endPos = messageTemplate.indexOf('}', preTestPos);
            if (endPos < 0) {
                pos = messageTemplate.length();
            } else {
                // The key is everything between '{' and the first following '}', so "{a{b}" looks
                // up "a{b".
                String key = messageTemplate.substring(preTestPos + 1, endPos);
                // Text from the first '%' on is the modifier list and not part of the lookup key:
                // "{name%sb}" looks up "name".
                boolean formatModifierAllowed = key.contains("%");
                Object keyValue = whatMap.get(
                        formatModifierAllowed ? key.substring(0, key.indexOf("%")) : key);
                String keyString = keyValue == null ? "" : keyValue.toString();
                // Modifiers apply only to non-empty values, so a missing or null value adds
                // neither a blank nor a line break.
                if (formatModifierAllowed && !keyString.equals("")) {
                    Special mod[] = getFormatModifier(key);
                    StringBuilder extendedValue = new StringBuilder();
                    extendedValue.append(keyString);
                    // Modifiers act in written order: "%n%se" yields "value\n " while "%se%n"
                    // yields "value \n".
                    for (Special v : mod) {
                        switch (v) {
                            case CARRIAGERETURN:
                                extendedValue.insert(
                                        extendedValue.length(), "\n"); break;
                            case BLANKBEFORE:
                                extendedValue.insert(
                                        0, " "); break;
                            case BLANKAFTER:
                                extendedValue.insert(
                                        extendedValue.length(), " "); break;
                        }
                    }
                    tmpPattern.append(extendedValue);
                } else {
                    tmpPattern.append(keyString);
                }

                pos = endPos + 1;
            }
            preTestPos = pos >= messageTemplate.length() ? -1 :
                    messageTemplate.indexOf('{', pos);
        }
        if (pos < messageTemplate.length()) {
            tmpPattern.append(messageTemplate.substring(pos));
        }

        return tmpPattern.toString();
    }


    /**
     * Calls {@code format(RB.getString(resources, key), whatMap)}
     *
     * @see #format(String,Map)
     */
    public static String format(
            final ResourceBundle resources,
            final String key,
            final Map<String, Object> whatMap) {

        return format(RB.getString(resources, key), whatMap);
    }


    /**
     * Collects the format modifiers (%n, %sb, %se) found in a placeholder.
     */
    private static Special[] getFormatModifier(String limited) {
        // Precondition: limited contains '%'. It is cut into segments that each start at a '%',
        // e.g. "x%sb%n" gives "%sb" and "%n". A segment must match exactly, so "%sbx" or "%N" adds
        // nothing.
        List<Special> modifiers = new LinkedList<>();
        int curPos = limited.indexOf("%");
        int nextPos;
        do {
            nextPos = limited.indexOf("%", curPos + 1);
            int endPos = nextPos == -1 ? limited.length() : nextPos;

            if (limited.substring(curPos, endPos).equals("%n")) {
                modifiers.add(Special.CARRIAGERETURN);
            }
            if (limited.substring(curPos, endPos).equals("%sb")) {
                modifiers.add(Special.BLANKBEFORE);
            }
            if (limited.substring(curPos, endPos).equals("%se")) {
                modifiers.add(Special.BLANKAFTER);
            }
            curPos = nextPos;
        } while (nextPos > -1);
        return modifiers.toArray(new Special[0]);
    }


    /**
     *  If key contains no '|', returns the resource for key.
     * Otherwise the key is split at '|': the first part names the pattern
     * and the others act as parameters, e.g. to be substituded in the pattern.
     * So a trick is possible like this:
     * there is a resource element for localization of messages which are
     * frequently used, most of which have the structure
     * <blockquote><pre>
     *     sos="{0}/{1} '{2}' (mahp: {3})"
     * <br />
     *     so="{0}/{1}" " " or: so="{0}|{1}"
     * </pre></blockquote>
     * So one can get the frequent message by invoking
     * {@code format(resources, "so|10|11")}.
     * If a resource element {@code key + ".tmpl"} exists,
     * it is used as pattern in preference to {@code key}.
     */
    public static String format(final ResourceBundle resources,
            String key) {

        // Without '|' the resource text is returned as is and is not run through MessageFormat.
        if (key.indexOf('|') < 0) {
            return RB.getString(resources, key);
        } else {
            // StringTokenizer skips empty tokens, so "so||11" passes only "11", as {0}. Parameters
            // are always Strings.
            StringTokenizer parts = new StringTokenizer(key, "|");
            key = parts.nextToken();
            final Object[] pars = new Object[parts.countTokens()];
            for (int i=0; i < pars.length; i++) {
                pars[i] = parts.nextToken();
            }
            try {
                // Plain getString is used here so that a missing ".tmpl" entry raises
                // MissingResourceException and falls through to the plain key.
                return format(resources.getString(key + ".tmpl"), pars);
            } catch (MissingResourceException me) {
                return format(RB.getString(resources, key), pars);
            }
        }
    }
}
