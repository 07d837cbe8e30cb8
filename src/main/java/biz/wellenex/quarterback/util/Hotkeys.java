/*
 * Assigns each entry of a label list a distinct single-character hotkey drawn from a string of
 * allowed keys. getHotkeys hashes the list together with the allowed keys and returns the cached
 * result for the caller's key when that hash is unchanged; otherwise computeHotkeys recomputes it.
 * computeHotkeys normalizes each label with reorderChars, so letters that start a word are tried
 * first, and then searches with computeRemainingHotkeys. It first tries to give every entry a key
 * within a call limit, and if that fails it runs a pass that may leave entries empty. The static
 * digest and the per-instance cache are shared mutable state with no synchronization.
 */
package biz.wellenex.quarterback.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

/**
 * Vergibt Hotkeys anhand von Strings.
 */
public class Hotkeys {

    /**
     * One static digest serves every instance; computeMD5 runs reset, update and digest on it as a
     * single sequence.
     */
    private static MessageDigest md;

    static {
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            md = null;
        }
    }

    // Zwischengespeicherte Hotkeys mit der Prüfsumme ihrer Eingaben
    private static class CacheContent {

        private String md5;
        private java.util.List<String> content;

        public CacheContent() {
        }

        public void setMD5(String m) {
            md5 = m;
        }

        public String getMD5() {
            return md5;
        }

        public void setContent(java.util.List<String> c) {
            content = c;
        }

        public java.util.List<String> getContent() {
            return content;
        }
    }

    /**
     * Holds one entry per caller-chosen key, and that entry is overwritten in place whenever its
     * hash changes.
     */
    private final Map<String, CacheContent> cache = new HashMap<>();

    private transient ResourceBundle rb;

    /**
     * Loads the bundle on first use only.
     */
    private ResourceBundle getRB() {
        if (rb == null) {
            rb = RB.getBundle(this);
        }
        return rb;
    }

    public String getDefaultAllowedKeys() {
        return getRB().getString("allowedkeys.default");
    }

    /**
     * Filtert erlaubte Zeichen, macht diese lowercase und ordnet sie um. Erst
     * Zeichen am Wortanfang, danach im Wort.
     *
     * @param s
     * @param allowedkeys
     * @return reorderierten String
     */
    private String reorderChars(String s, String allowedkeys) {

        if (s == null) {
            return null;
        }

        // Lowercasing happens before the allowedkeys lookup, so uppercase characters in
        // allowedkeys never match.
        s = s.toLowerCase();
        StringBuilder fromWordStart = new StringBuilder();
        StringBuilder inWord = new StringBuilder();

        boolean wordStart = true;
        for (int i = 0; i < s.length(); i++) {
            char z = s.charAt(i);

            if (Character.isWhitespace(z)) {
                wordStart = true;
                continue;
            }
            if (Character.isLetter(z) && allowedkeys.indexOf(z) >= 0) {

                if (wordStart) {
                    if (fromWordStart.indexOf(Character.toString(z)) < 0) {
                        fromWordStart.append(z);
                    }
                } else {
                    if (fromWordStart.indexOf(Character.toString(z)) < 0
                        && inWord.indexOf(Character.toString(z)) < 0) {
                        inWord.append(z);
                    }
                }

            }

            // Any non-whitespace character clears wordStart, even one that is skipped, so in
            // "e-mail" the m does not count as a word start.
            wordStart = false;
        }
        // Example "save as" with all letters allowed: fromWordStart is "sa" and inWord is "ave",
        // giving "saave". The a was added to inWord before it later began a word, which is why the
        // duplicate pass below is needed; it yields "save".
        fromWordStart.append(inWord);

        // Doppelte entfernen
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < fromWordStart.length(); i++) {
            if (result.indexOf(Character.toString(fromWordStart.charAt(i))) < 0) {
                result.append(fromWordStart.charAt(i));
            }
        }

        return result.toString();
    }

    /**
     * The entry count and each entry are hashed with a length prefix, a null entry with its own
     * marker, followed by allowedKeys. A null allowedKeys adds nothing.
     */
    private String computeMD5(List<String> newList, String allowedKeys) {

        // The length prefixes keep ["ab","c"] (hashed as "2:", "2:ab", "1:c") apart from
        // ["a","bc"] (hashed as "2:", "1:a", "2:bc").
        md.reset();
        md.update(Integer.toString(newList.size()).getBytes());
        md.update((byte) ':');
        for (String s : newList) {
            if (s != null) {
                byte[] b = s.getBytes();
                md.update(Integer.toString(b.length).getBytes());
                md.update((byte) ':');
                md.update(b);
            } else {
                md.update((byte) '-');
            }
        }
        if (allowedKeys != null) {
            md.update(allowedKeys.getBytes());
        }

        return QBase64.toBase64(md.digest());
    }

    public List<String> getHotkeys(String key, List<String> newList, String allowedKeys) {

        String md5 = computeMD5(newList, allowedKeys);

        CacheContent cc = cache.get(key);
        // On a hit the stored list object itself is returned, not a new list.
        if (cc != null && md5.equals(cc.getMD5())) {
            return cc.getContent();
        }
        // An existing entry with a stale hash is reused and both of its fields are overwritten
        // below.
        if (cc == null) {
            cc = new CacheContent();
            cache.put(key, cc);
        }

        List<String> hk = computeHotkeys(newList, allowedKeys);

        cc.setContent(hk);
        cc.setMD5(md5);

        return hk;
    }

    /**
     * Reduziert allowedkeys durch die verwendeten Hotkeys.
     */
    public String shrinkAllowed(List<?> hotkeys, String allowedkeys) {

        // For each single-character hotkey, the first occurrence in allowedkeys is removed; null,
        // "" and longer strings are ignored.
        StringBuilder sb = new StringBuilder(allowedkeys);

        for (String s : (List<String>) hotkeys) {
            if (s == null) {
                continue;
            }
            if (s.length() != 1) {
                continue;
            }

            int i = sb.indexOf(s);
            if (i < 0 || i >= sb.length()) {
                continue;
            }

            sb.deleteCharAt(i);
        }

        return sb.toString();
    }

    private List<String> computeHotkeys(List<String> newlist, String allowedkeys) {

        // Returning here also covers computeRemainingHotkeys, which calls getFirst and so needs at
        // least one entry.
        if (newlist.size() == 0) {
            return new LinkedList<>();
        }

        if (allowedkeys == null) {
            allowedkeys = getDefaultAllowedKeys();
        }

        List<String> newlist2 = new LinkedList<>();

        for (String z : newlist) {
            // Nur gültige Zeichen
            newlist2.add(z == null ? "" : reorderChars(z, allowedkeys));
        }

        List<String> result = null;

        // Erst mit Limit versuchen, für alle Einträge einen Hotkey zu finden,
        // sofern genug erlaubte Zeichen vorhanden sind
        if (allowedkeys.length() >= newlist.size()) {
            result = computeRemainingHotkeys(newlist2, allowedkeys, false, new FindCounter(20000));
        }

        if (result == null) {
            // The fallback has no counter, so it runs to completion and leaves "" wherever no key
            // is free.
            result = computeRemainingHotkeys(newlist2, allowedkeys, true, null);
        }

        return result;
    }

    private static class FindCounter {

        private int myvalue;
        private final int maxvalue;

        public FindCounter(int m) {
            maxvalue = m;
            myvalue = 0;
        }

        /**
         * @return true wenn myvalue-Wert den maxvalue überschreitet
         */
        public boolean incCounterOverrunsMaxValue() {
            myvalue++;
            // Returns true first on call number maxvalue + 1, for example the 20001st call.
            return maxvalue < myvalue;
        }
    }

    /**
     * Nur gültige Zeichen!
     *
     * @param findOne bei true werden Einträge ohne freien Hotkey mit "" belegt
     * @return null wenn keine Belegung gefunden oder das Limit überschritten wurde
     */
    private List<String> computeRemainingHotkeys(List<String> newlist, String allowedkeys, boolean findOne, FindCounter fc) {

        // One counter is passed through the whole recursion, so the limit covers the total number
        // of calls, not the depth.
        if (fc != null && fc.incCounterOverrunsMaxValue()) {
            return null;
        }

        String start = newlist.getFirst();

        List<String> remaining = newlist.subList(1, newlist.size());

        for (int c = 0; c < start.length(); c++) {
            char d = start.charAt(c);

            // allowedkeys loses each key once it is taken, so finding the character here ensures
            // it is still unused further up the chain.
            int i = allowedkeys.indexOf(d);

            if (i > -1) {
                if (remaining.size() <= 0) {
                    // keine Elemente übrig
                    List<String> keys = new LinkedList<>();
                    keys.add(Character.toString(d));
                    return keys;
                } else {
                    // übrige Elemente mit den restlichen Zeichen belegen
                    List<String> keys = computeRemainingHotkeys(remaining, allowedkeys.substring(0, i) + allowedkeys.substring(i + 1), findOne, fc);
                    // A null result means the rest could not be assigned with d taken, so the loop
                    // backtracks to this label's next character.
                    if (keys != null) {
                        keys.addFirst(Character.toString(d));
                        return keys;
                    }
                }

            }
        }

        // The entry gets "" and the rest keep the unchanged allowedkeys. Without a counter a
        // findOne call never returns null, so in that mode the first free character is kept
        // without backtracking.
        if (findOne) {
            List<String> keys;
            if (remaining.size() > 0) {
                keys = 
                    Optional.ofNullable(computeRemainingHotkeys(remaining, allowedkeys, true, fc)).orElseGet(LinkedList::new);
                
            } else {
                keys = new LinkedList<>();
            }
            keys.addFirst("");
            return keys;
        } else {
            return null;
        }

    }
}
