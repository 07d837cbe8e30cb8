package biz.wellenex.quarterback.swing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Order and visibility of the columns of a table. The configuration is the list of all column
 * keys in display order; hidden columns carry a leading '-'. As a string (to be stored in
 * properties) the entries are separated by commas. In an entry a backslash takes the next
 * character as it is: it stands before a backslash or comma of a key and before the '-' that
 * begins a shown key, so that any key comes back as it was stored.
 *
 * Every change fires the property "configuration".
 */
public class TableHeaderConfigurationModel {

    public static final String HIDDEN = "-";

    private final List<String> allkeys;

    private String[] configuration;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * @param allkeys all column keys; all are shown, in this order.
     */
    public TableHeaderConfigurationModel(String[] allkeys) {
        this.allkeys = new ArrayList<>(Arrays.asList(allkeys));
        configuration = new String[allkeys.length];
        for (int i = 0; i < allkeys.length; i++) {
            configuration[i] = entry(allkeys[i], true);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    /**
     * @return all entries in display order, hidden ones with a leading '-'.
     */
    public String[] getCurrentConfiguration() {
        return configuration.clone();
    }

    /**
     * @return the configuration as comma separated string.
     */
    public String getConfiguration() {
        return String.join(",", configuration);
    }

    /**
     * Take a configuration given as comma separated string. Entries naming no known column are
     * left out; known columns the string does not name follow hidden (shown if it names none); a
     * null or empty string changes nothing. A layout stored before keys were escaped
     * wrote a shown key "-K" as it is: where the entry "-K" is a key and "K" stands as well, it is
     * the shown key "-K".
     */
    public void putConfiguration(String s) {
        if (s == null || s.trim().isEmpty()) {
            return;
        }
        List<String> entries = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ',') {
                entries.add(b.toString());
                b.setLength(0);
                continue;
            }
            b.append(c);
            if (c == '\\' && i + 1 < s.length()) {
                b.append(s.charAt(++i));
            }
        }
        entries.add(b.toString());
        List<String> n = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String e : entries) {
            boolean old = allkeys.contains(e) && isHidden(e) && entries.contains(e.substring(HIDDEN.length()));
            String key = old ? e : keyOf(e);
            if (allkeys.contains(key) && !seen.contains(key)) {
                seen.add(key);
                n.add(entry(key, old || !isHidden(e)));
            }
        }
        for (String key : allkeys) {
            if (!seen.contains(key)) {
                n.add(entry(key, seen.isEmpty()));
            }
        }
        setConfiguration(n.toArray(new String[n.size()]));
    }

    private void setConfiguration(String[] n) {
        String old = getConfiguration();
        configuration = n;
        pcs.firePropertyChange("configuration", old, getConfiguration());
    }

    private static boolean isHidden(String entry) {
        return entry.startsWith(HIDDEN);
    }

    private static String keyOf(String entry) {
        return (isHidden(entry) ? entry.substring(HIDDEN.length()) : entry).replaceAll("(?s)\\\\(.)", "$1");
    }

    // the entry of a key as stored: escaped, and marked if hidden
    private static String entry(String key, boolean visible) {
        String e = key.replaceAll("[\\\\,]", "\\\\$0");
        return visible ? e.replaceFirst("^" + HIDDEN, "\\\\" + HIDDEN) : HIDDEN + e;
    }

    /**
     * @return all column keys of the configuration, in display order, without hidden marks.
     */
    public String[] getAllKeys() {
        String[] r = new String[configuration.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = keyOf(configuration[i]);
        }
        return r;
    }

    /**
     * @return the keys of the shown columns in display order.
     */
    public String[] getVisibleKeys() {
        List<String> r = new ArrayList<>();
        for (String e : configuration) {
            if (!isHidden(e)) {
                r.add(keyOf(e));
            }
        }
        return r.toArray(new String[r.size()]);
    }

    public boolean isVisible(String key) {
        return Arrays.asList(configuration).contains(entry(key, true));
    }

    /**
     * Show or hide a column.
     */
    public void setVisible(String key, boolean visible) {
        String[] n = configuration.clone();
        for (int i = 0; i < n.length; i++) {
            if (keyOf(n[i]).equals(key)) {
                n[i] = entry(key, visible);
            }
        }
        setConfiguration(n);
    }

    /**
     * Put the shown columns into the given order; hidden columns keep their places.
     */
    public void setVisibleOrder(String[] visiblekeys) {
        String[] n = configuration.clone();
        int v = 0;
        for (int i = 0; i < n.length && v < visiblekeys.length; i++) {
            if (!isHidden(n[i])) {
                n[i] = entry(visiblekeys[v++], true);
            }
        }
        if (!Arrays.equals(n, configuration)) {
            setConfiguration(n);
        }
    }
}
