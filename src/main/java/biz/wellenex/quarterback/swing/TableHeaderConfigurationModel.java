package biz.wellenex.quarterback.swing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Order and visibility of the columns of a table. The configuration is the list of all column
 * keys in display order; hidden columns carry a leading '-'. As a string (to be stored in
 * properties) the entries are separated by commas.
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
        configuration = allkeys.clone();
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
     * left out; a null or empty string changes nothing.
     */
    public void putConfiguration(String s) {
        if (s == null || s.trim().isEmpty()) {
            return;
        }
        List<String> n = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String e : s.split(",")) {
            e = e.trim();
            String key = isHidden(e) ? e.substring(HIDDEN.length()) : e;
            if (allkeys.contains(key) && !seen.contains(key)) {
                seen.add(key);
                n.add(e);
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
        return isHidden(entry) ? entry.substring(HIDDEN.length()) : entry;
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
                r.add(e);
            }
        }
        return r.toArray(new String[r.size()]);
    }

    public boolean isVisible(String key) {
        return Arrays.asList(configuration).contains(key);
    }

    /**
     * Show or hide a column.
     */
    public void setVisible(String key, boolean visible) {
        String[] n = configuration.clone();
        for (int i = 0; i < n.length; i++) {
            if (keyOf(n[i]).equals(key)) {
                n[i] = visible ? key : HIDDEN + key;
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
                n[i] = visiblekeys[v++];
            }
        }
        if (!Arrays.equals(n, configuration)) {
            setConfiguration(n);
        }
    }
}
