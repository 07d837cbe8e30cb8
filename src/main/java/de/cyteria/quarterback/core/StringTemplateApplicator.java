package de.cyteria.quarterback.core;

import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Purpose:
 *
 * Replace placeholders within a string template.
 *
 * Usage:
 *
 * StringTemplateApplicator.on(myText)
 *     .applyFirstIgnoreCase(
 *         "sportfisher",
 *         () -> "sportster")
 *     .applyFirstIgnoreCase(
 *         "montecarlo",
 *         myMontecarloObject::getDescription)
 *     .applyAll(
 *         "wingo",
 *         Wingo::getDescription)
 *     ...
 *     .get()
 *
 * The functions supplying strings are evaluated immediately and not lazily.
 *
 */
public class StringTemplateApplicator implements Supplier<String> {
    /**
     * Static factory, same as the constructor.
     */
    public final static StringTemplateApplicator on(String text) {
        return new StringTemplateApplicator(text);
    }

    private final StringBuilder sb;

    public StringTemplateApplicator(String text) {
        this.sb = new StringBuilder(text);
    }

    /**
     * Replaces up to n matches, each search starting after the text inserted by the previous
     * replacement, so a replacement that contains the search string is not matched again:
     * applyMax("x", "xy", 3) turns "x" into "xy".
     */
    private StringTemplateApplicator applyImpl(String search, Supplier<String> replace, int n, TriFunction<StringBuilder, String, Integer, Integer> finder) {
        int from = 0;
        // n of zero or less leaves the text unchanged.
        while (n-- > 0) {
            int pos = finder.apply(sb, search, from);
            if (pos > -1) {
                // The supplier is called once per match found and not at all when nothing matches.
                String replacement = replace.get();
                sb.replace(pos, pos + search.length(), replacement);
                from = pos + replacement.length();
            } else {
                // Stops at the first miss, so the remaining count is not spent searching.
                n = 0;
            }
        }
        return this;
    }

    public StringTemplateApplicator applyMax(String search, Supplier<String> replace, int max) {
        return applyImpl(search, replace, max, StringBuilder::indexOf);
    }

    public StringTemplateApplicator applyMax(String search, String replace, int max) {
        return applyMax(search, () -> replace, max);
    }

    public StringTemplateApplicator applyFirst(String search, Supplier<String> replace) {
        return applyMax(search, replace, 1);
    }

    public StringTemplateApplicator applyFirst(String search, String replace) {
        return applyMax(search, replace, 1);
    }

    public StringTemplateApplicator applyAll(String search, Supplier<String> replace) {
        return applyMax(search, replace, Integer.MAX_VALUE);
    }

    public StringTemplateApplicator applyAll(String search, String replace) {
        return applyMax(search, replace, Integer.MAX_VALUE);
    }

    public StringTemplateApplicator applyMaxIgnoreCase(String search, Supplier<String> replace, int max) {
        // Matches character by character, so a match has the length of the search string even
        // where upper-casing would change the length (as "ß" to "SS").
        Pattern pattern = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        return applyImpl(search, replace, max, (sb, s, from) -> {
            Matcher m = pattern.matcher(sb);
            return m.find(from) ? m.start() : -1;
        });
    }

    public StringTemplateApplicator applyMaxIgnoreCase(String search, String replace, int max) {
        return applyMaxIgnoreCase(search, () -> replace, max);
    }

    public StringTemplateApplicator applyFirstIgnoreCase(String search, Supplier<String> replace) {
        return applyMaxIgnoreCase(search, replace, 1);
    }

    public StringTemplateApplicator applyFirstIgnoreCase(String search, String replace) {
        return applyMaxIgnoreCase(search, replace, 1);
    }

    public StringTemplateApplicator applyAllIgnoreCase(String search, Supplier<String> replace) {
        return applyMaxIgnoreCase(search, replace, Integer.MAX_VALUE);
    }

    public StringTemplateApplicator applyAllIgnoreCase(String search, String replace) {
        return applyMaxIgnoreCase(search, replace, Integer.MAX_VALUE);
    }

    /**
     * Can be called repeatedly; later apply calls keep editing the same buffer.
     */
    public String get() {
        return sb.toString();
    }
}
