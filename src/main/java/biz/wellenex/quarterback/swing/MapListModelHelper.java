package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.RB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helper class for use by list and table models which encapsulates a list of
 * column names and some auxiliary data. Columns have keys, which can be
 * translated to user visible column names using a ResourceBundle.
 *
 * All column keys come with a boolean entry to mark whether the column is
 * editable or not. Using resource bundles, you can avoid to write every key in
 * the code: Only the .edit[SUFFIX] entries become needed. If a key is added to
 * a bundle before a MapListModelHelper is bound to it, it is not needed to
 * explicitly add it.
 *
 * The following entries are evaluated via the resource bundle, and optional:
 *
 * *.sortreplace: Allows to change the sort names silently.
 *
 * *.class: Fully qualified name of a class to use for typecast value renderings
 * and abstraction. It is loaded via Class.forName.
 *
 * *.renderer: Class name of a renderer object.
 *
 * *.editor: Class name of an editor object.
 *
 * *.tip: Tooltip text to use.
 *
 * The methods provided here correspond to those from AbstractTableModel and
 * AbstractListModel. Methods for aggregate changing need to be implemented
 * manually using methods which are similar to the normal <code>add</code>
 * family methods.
 *
 * <i>The implementation is not synchronized. Please synchronize content changes
 * yourself.</i>
 *
 * A model should construct an instance of this object. From time to time, the
 * model will check if a structure change has happened - most likely after the
 * amount of rows in increased as a result of a change event. Any change in the
 * structure requires the model to fire a fireStructureChanged event.
 *
 */
@SuppressWarnings("rawTypes")
public class MapListModelHelper
        implements DefaultLocaleChangeReceiver {

    /**
     * List of lists containing
     *
     * <ul> <li>list keys</li> <li>display names for use by components to show
     * the columns, list map values at correct positions</li> <li>map keys
     * accessing the values from a <code>Map&lt;String,
     * Object&gt;</code></li> <li>optional ToolTip texts for columns</li>
     * <li>optional Renderer class names</li> <li>optional Editor class
     * names</li> </ul>
     *
     * All maps are <code>ArrayList</code>s accessed synchronized on
     * <code>colentries</code>.
     */
    private int colcount;
    /**
     * These lists run in parallel: index i in each list describes the same column, and colcount
     * always equals their common size. Every method that adds or clears entries must touch all of
     * them together, or later index lookups pair values from different columns.
     */
    private final java.util.List<String> colentries;
    private final List<String> colname;
    private final List<Boolean> coledit;
    private final List<Object> colclasses;
    private final List<String> coltooltips;
    private final List<String> colsortreplaces;
    private final List<String> colrenderername;
    private final List<String> coleditorname;

    // Whether there is a column that has not yet got a valid class in colclasses.
    private boolean colclassincomplete;

    // evaluate the columns present on the first call?
    private boolean evaluatecolonset = true;

    // resource bundle and related variables
    private java.util.ResourceBundle rb = null;
    /**
     * Prefixed to every bundle lookup. With prefix "inv." and column key "amount", the class is
     * read from "inv.amount.class".
     */
    private String rbprefix = "";

    // dummy object. Used to distinguish between "not set yet" and "not set in rb"
    private final static Object CCDUMMY = new Object();

    // Marked as changed.
    private boolean structurechanged = false;

    // static replacements for the sort names of columns. Used first, if present.
    private final Map<String, String> staticsortreplacements = new HashMap<>();

    /**
     * Create an empty MapListModelHelper.
     *
     * Entry lists may be filled later using set***
     */
    public MapListModelHelper() {

        colcount = 0;
        colentries = new ArrayList<>();
        colname = new ArrayList<>();
        coledit = new ArrayList<>();
        colclasses = new ArrayList<>();
        coltooltips = new ArrayList<>();
        colsortreplaces = new ArrayList<>();
        colrenderername = new ArrayList<>();
        coleditorname = new ArrayList<>();
        colclassincomplete = false;

        structurechanged = false;
    }

    /**
     * Create a MapListModelHelper with empty initial header but with a resource
     * bundle.
     *
     * Entry lists may be filled later using set***
     *
     * @param alrb key values for column names and edit flags. The edit flag is
     * expected with ".edit" added (the default flag is false=read only). The
     * class of the lookup value may be specified via ".class".
     * @see #MapListModelHelper(java.util.ResourceBundle)
     */
    public MapListModelHelper(java.util.ResourceBundle alrb) {
        this();
        setResourceBundle(alrb);
    }

    /**
     * Create a MapListModelHelper with the given initial header.
     *
     * @param alcolentries key values for column names.
     * @see #MapListModelHelper(java.util.ResourceBundle)
     */
    public MapListModelHelper(String[] alcolentries) {
        this();
        setHeader(alcolentries);
    }

    /**
     * Create a MapListModelHelper with given initial header and with a resource
     * bundle.
     *
     * Entry lists may be filled later using set***
     *
     * @param alrb key values for column names and edit flags. The edit flag is
     * expected with ".edit" added (the default flag is false=read only). The
     * class of the lookup value may be specified via ".class".
     * @param alcolentries key values for column names. These get "encapsulated"
     * to the final values used in the table via the resource bundle. If a
     * resource bundle was already set before this call, it is not necessary to
     * add the full column names in here.
     *
     * @see #MapListModelHelper
     */
    public MapListModelHelper(java.util.ResourceBundle alrb, String[] alcolentries) {
        this();
        setResourceBundle(alrb);
        setHeader(alcolentries);
    }

    /**
     * Create a MapListModelHelper with given initial header and with a resource
     * bundle and a prefix for bundle entries.
     *
     * Entry lists may be filled later using set***
     *
     * @param alrb key values for column names and edit flags. The edit flag is
     * expected with ".edit" added (the default flag is false=read only). The
     * class of the lookup value may be specified via ".class".
     * @param alcolentries key values for column names. These get "encapsulated"
     * to the final values used in the table via the resource bundle. If a
     * resource bundle was already set before this call, it is not necessary to
     * add the full column names in here.
     * @param adrbprefix a string to prefix all bundle key lookups with.
     *
     * @see #MapListModelHelper
     */
    public MapListModelHelper(java.util.ResourceBundle alrb, String adrbprefix, String[] alcolentries) {
        this();
        // The bundle must be set before setHeader, so that the columns appended by setHeader
        // already take their names, edit flags and classes from it.
        setResourceBundle(alrb, adrbprefix);
        setHeader(alcolentries);
    }

    /**
     * Set a resource bundle to use when looking up column names. The columns
     * need to have same keys as the entries in the bundle. If a column is known
     * without bundle and a bundle is set, the lookup is still attempted to
     * occur. Thus if a bundle is set, column keys do not need not be plain
     * Strings any more, instead these can be anything that has a
     * <code>toString</code> method.
     *
     * @param alrb the resource bundle to use
     * @param adrbprefix a string to prefix all bundle key lookups with; null keeps the current one.
     * @see #MapListModelHelper(java.util.ResourceBundle)
     */
    public void setResourceBundle(java.util.ResourceBundle alrb, String adrbprefix) {
        rb = alrb;

        // A null prefix keeps the prefix set earlier, so setResourceBundle(rb) can swap the bundle
        // without losing the prefix.
        if (adrbprefix != null) {
            rbprefix = adrbprefix;
        }

        // Re-evaluates the columns that already exist against the new bundle. Columns appended
        // later read the bundle in appendNewKey.
        evalRB(true);
    }

    /**
     * Refreshes the cached per-column values from the current bundle. Edit flags and sort
     * replacements are never re-read here; they keep the values from when the column was appended.
     */
    private void evalRB(boolean structure) {
        int i = 0;

        // The lock is taken once per column, not around the whole loop, so the size is read again
        // on every pass.
        while (i < colentries.size()) {
            synchronized (colentries) {
                Object c = colentries.get(i);

                // Names are always re-evaluated; class, tooltip, renderer and editor only on structure changes.
                colname.set(i, getColnameWithRB(c));
                // When structure is set, a class missing from the bundle falls back to the CCDUMMY
                // placeholder. This also discards a class that handleNewMap had learned from the
                // data.
                if (structure) {
                    colclasses.set(i, getColclassWithRB(c, CCDUMMY));
                    if (!(colclasses.get(i) instanceof Class)) {
                        colclassincomplete = true;
                    }
                    coltooltips.set(i, getColToolTipWithRB(c));
                    colrenderername.set(i, getColRendererOrEditorWithRB(c, false));
                    coleditorname.set(i, getColRendererOrEditorWithRB(c, true));
                }
                // Only set when at least one column exists; with an empty header, changing the
                // bundle reports no structure change.
                structurechanged = true;
                i++;
            }
        } // while
    }

    /**
     * Set a resource bundle to use when looking up column names. The columns
     * need to have same keys as the entries in the bundle. If a column is known
     * without bundle and a bundle is set, the lookup is still attempted to
     * occur. Thus if a bundle is set, column keys do not need not be plain
     * Strings any more, instead these can be anything that has a
     * <code>toString</code> method.
     *
     * @param alrb the resource bundle to use
     * @see #MapListModelHelper(java.util.ResourceBundle)
     */
    public void setResourceBundle(java.util.ResourceBundle alrb) {
        setResourceBundle(alrb, null);
    }

    public java.util.ResourceBundle getResourceBundle() {
        return rb;
    }

    /**
     * get the resource bundle key prefix.
     *
     * @return the resource bundle key prefix.
     */
    public String getResourcePrefix() {
        return rbprefix;
    }

    /**
     * Set a static replacement value to override any resource bundle value for
     * sorting.
     *
     * @param key the column key name to set the sort replace for.
     * @param sortreplace a new sort replace string for this column. This list
     * is consulted before the resource bundle.
     */
    public void setStaticSortReplacement(String key, String sortreplace) {
        // Kept for columns appended later, which read this map in getColsortreplaceWithRB before
        // consulting the bundle.
        staticsortreplacements.put(key, sortreplace);

        // Updates columns already present, since their sort replacement was cached when they were
        // appended. This does not mark a structure change.
        for (int i = 0; i < colentries.size(); i++) {
            if (colentries.get(i).equals(key)) {
                colsortreplaces.set(i, sortreplace);
            }
        }
    }

    /**
     * Set a header for data keys. Passing null is equivalent to calling
     * clearHeader.
     *
     * @param alrb the column keys, or null to evaluate them from the data maps.
     */
    public void setHeader(String[] alrb) {
        // All parallel lists are cleared together so that the indices stay aligned.
        colcount = 0;

        colentries.clear();
        colname.clear();
        coledit.clear();
        colclasses.clear();
        colclassincomplete = false;
        colsortreplaces.clear();
        colrenderername.clear();
        coltooltips.clear();
        coleditorname.clear();

        structurechanged = true;

        // An explicit header fixes the column set. handleNewMap will then only fill in missing
        // classes and never add keys.
        if (alrb != null) {
            for (String s : alrb) {
                appendNewKey(s, CCDUMMY);
            }
            evaluatecolonset = false;
        } else {
            // No header: columns are collected from the keys of the data maps passed to
            // handleNewMap.
            evaluatecolonset = true;
        }
    }

    /**
     * Remove all column keys; they are evaluated from the next data maps.
     * Equivalent to setHeader(null).
     */
    public void clearHeader() {
        setHeader(null);
    }

    /**
     * Get the header set status.
     *
     * @return true if there is at least one column key.
     */
    public boolean isHeaderSet() {
        return (colentries != null && colentries.size() > 0);
    }

    /**
     * Mark a pending structure change as handled. Needed if you clear content
     * etc. The model helper class does not know what the underlying list model
     * will do when it is structured or where the protoype does have data. Thus
     * it can not assume if the due referesh is done already or will be done
     * soon. This resets the status to unset, which must be done using a call
     * for <code>fireStructureChanged</code>.
     */
    public void resetStructureChange() {
        structurechanged = false;
    }

    public boolean structureChanged() {
        return structurechanged;
    }

    /**
     * Check if an argument content map has new entries or completes an
     * incomplete column class, and add the new keys if needed.
     *
     * @param m the Map to check for key entries which need to be looked up.
     */
    public void handleNewMap(Map<String, Object> m) {
        // Nothing to learn from the data once the header is fixed and every column has a real
        // Class.
        if (!evaluatecolonset && !colclassincomplete) {
            return;
        }

        int ci;
        boolean mycolinc = false;

        // Columns are appended in the map's iteration order, so a HashMap gives no stable column
        // order.
        for (Map.Entry<String, Object> me : m.entrySet()) {

            String nn = me.getKey();

            try {
                // A null value throws here and the whole entry is skipped: its key is neither
                // added nor given a class until a map with a non-null value for it arrives.
                Class nnc = me.getValue().getClass();
                // When the key is new, it is appended with the value's class as the fallback. A
                // class found in the bundle still takes precedence.
                if (evaluatecolonset && !colentries.contains(nn)) {
                    appendNewKey(nn, nnc);
                }

                if (colclassincomplete) {
                    ci = colentries.indexOf(nn);
                    // Only placeholders are replaced. A class that is already known, from the
                    // bundle or from earlier data, is kept.
                    if (ci >= 0 && !(colclasses.get(ci) instanceof Class)) {
                        colclasses.set(ci, nnc);
                        mycolinc = true;
                        structurechanged = true;
                    }
                }
            } catch (NullPointerException npe) {
            }
        }
        // The full rescan runs only if this map actually filled in a class.
        if (mycolinc) {
            checkCCIncompl();
        }
    }

    private String getColnameWithRB(Object key) {
        // With no bundle, the key itself is the display name.
        String ks = key.toString();

        // Do I need to use a resource bundle to get this?
        return rb != null ? (RB.getString(rb, rbprefix + ks)) : ks;
    }

    private Object getColclassWithRB(Object key, Object defaultreturn) {
        String ks = key.toString();

        // Do I need to use a resource bundle to get this?
        try {
            // Returns defaultreturn when there is no bundle, when the ".class" entry is missing,
            // or when the named class cannot be loaded.
            return (rb == null ? defaultreturn : Class.forName(rb.getString(rbprefix + ks + ".class")));
        } catch (MissingResourceException | ClassNotFoundException mre) {
            return defaultreturn;
        }
    }

    private Boolean getColeditWithRB(Object key) {
        String ks = key.toString();

        // Do I need to use a resource bundle to get this?
        try {
            // Boolean.valueOf is true only for "true", ignoring case; any other text, such as
            // "yes", leaves the column read-only.
            return (rb == null ? Boolean.FALSE
                            : Boolean.valueOf(rb.getString(rbprefix + ks + ".edit")));
        } catch (MissingResourceException | NullPointerException mre) {
            return Boolean.FALSE;
        }
    }

    private String getColsortreplaceWithRB(Object key) {
        String ks = key.toString();

        // A static replacement wins over the bundle, even when no bundle is set.
        String tmp = staticsortreplacements.get(ks);

        // Do I need to use a resource bundle to get this?
        try {
            // With no static value and no bundle entry, the sort replacement is the column key
            // itself.
            return (tmp != null ? tmp : (rb == null ? ks : rb.getString(rbprefix + ks + ".sortreplace")));
        } catch (MissingResourceException | NullPointerException mre) {
            return ks;
        }
    }

    private String getColRendererOrEditorWithRB(Object key, boolean editor) {
        try {
            // With no bundle, rb is null; the exception is caught and null means "no
            // renderer/editor configured".
            return rb.getString(rbprefix + key + "." + (editor ? "editor" : "renderer"));
        } catch (Exception e) {
            return null;
        }
    }

    private String getColToolTipWithRB(Object key) {
        try {
            // Null both for a missing bundle and for a missing ".tip" entry.
            return rb.getString(rbprefix + key + ".tip");
        } catch (Exception e) {
            return null;
        }
    }

    // Either provide a class object or the object itself to store in the
    // meantime instead of a real class path.
    private void appendNewKey(String column, Object ocolclass) {
        // Adds one entry to each parallel list under one lock, so a reader holding the same lock
        // never sees the lists at different lengths.
        synchronized (colentries) {
            colentries.add(column);
            colname.add(getColnameWithRB(column));
            coledit.add(getColeditWithRB(column));
            colsortreplaces.add(getColsortreplaceWithRB(column));
            colrenderername.add(getColRendererOrEditorWithRB(column, false));
            coleditorname.add(getColRendererOrEditorWithRB(column, true));
            coltooltips.add(getColToolTipWithRB(column));

            // If there is a resource bundle, we check there to find the class.
            // If none is found, the given object is stored until a value's
            // class is known.
            Object tmp = getColclassWithRB(column, ocolclass);
            // Either a Class or the placeholder passed in. Any non-Class entry marks the column as
            // incomplete for handleNewMap.
            colclasses.add(tmp);
            if (!(tmp instanceof Class)) {
                colclassincomplete = true;
            }

            // Kept equal to colentries.size(); getColumnCount reads this counter, not the list.
            ++colcount;

            structurechanged = true;
        }
    }

    /* See if we have any more incomplete column entries in colclasses;
     if not, we are done and set colclassincomplete to false.
     */
    private void checkCCIncompl() {
        // If there are non-Class elements in the list, continue, else quit.
        int i = 0;
        // Stops at the first non-Class entry. Reaching the end means every column has a class.
        while (i < colclasses.size() && (colclasses.get(i) instanceof Class)) {
            ++i;
        }
        if (i >= colclasses.size()) {
            colclassincomplete = false;
        }
    }

    /**
     * Find the index for a given key in the list of keys. The implementation
     * for listmodel is exactly the same as for columns.
     *
     * @param key the key to find the entry for.
     * @return the index of the entry; -1 if not in list.
     */
    public int getColumnIndex(String key) {
        return colentries.indexOf(key);
    }

    /**
     * Get the key for the given index.
     *
     * @param index the index to get the key for
     * @return the key at the given position.
     */
    public String getColumnKey(int index) {
        return colentries.get(index);
    }

    /**
     * Get the number of columns the model is configured to export values for.
     *
     * @return the number of columns the model is configured to export values
     * for.
     */
    public int getColumnCount() {
        // Synchronized against colentries, like all changes of the column lists.
        int tmp;
        // Taken on the same lock as appendNewKey, so the count does not change while it is being
        // read.
        synchronized (colentries) {
            tmp = colcount;
        }
        return tmp;
    }

    /**
     * Get an entry from a map for the given list index, according to the list
     * keys held in this instance. If the map is null, the empty string is
     * returned. If the key is not contained in the map, null is returned.
     *
     * @param data the Map to get the object for the column to
     * @param column the index of the list entry to get the value for.
     * @return the value, null or ""
     **/
    public Object getColumnValue(Map<String, Object> data, int column) {
        Object tmp;
        try {
            // A null data map yields "" through the caught exception. A key that is missing from
            // the map yields null.
            tmp = data.get(colentries.get(column));
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            tmp = "";
        }
        return tmp;
    }

    /**
     * Set an entry in a Map for the given list index, according to the list
     * keys set using the constructor or setHeader. If the map is null, false
     * is returned.
     *
     * @param value the new value to put into the Map.
     * @param data the Map to store the object for the column to.
     * @param column the index of the list entry to set the value for.
     * @return false if the entry is not available. Or if the value does not
     * change.
     *
     **/
    public boolean setColumnValue(Object value, Map<String, Object> data, int column) {
        boolean ret = false;
        try {
            String colid = colentries.get(column);
            Object ov = data.get(colid);
            // Writes only when the value really changes: both null, or equal by equals(), leaves
            // the map untouched and returns false.
            if ((ov != null || value != null) && (ov == null || value == null || !value.equals(ov))) {
                data.put(colid, value);

                ret = true;
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Return an entry name managed by this list helper, according to the list
     * keys set using the constructor or setHeader.
     *
     * @param column the index of the list entry to get the name for.
     * @return the column name, in "??? (index)" form as a last
     * resort.
     */
    public String getColumnName(int column) {
        String tmp;
        try {
            tmp = colname.get(column);
        } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException e) {
            // For example, column 3 without a name gives "??? (3)".
            tmp = "??? (" + column + ")";
        }

        return tmp;
    }

    /**
     * Return the class stored with a given column. It is derived from the keys
     * of the map via the ZZZ.class location in the resource bundle. If there is
     * no bundle or no class, the class of the object
     * value stored in the map is passed on. If the column has no class yet,
     * the "apex class" java.lang.Object is returned.
     *
     * @param column the index of the list entry to get the class for.
     * @return the column class. Might be a wrong or approximate value. Do not
     * depend on the result for anything but display.
     *
     */
    public Class<?> getColumnClass(int column) {
        Class<?> tmp;
        try {
            // A column that still holds the placeholder fails the cast and is reported as
            // Object.class.
            tmp = (Class) colclasses.get(column);
        } catch (IndexOutOfBoundsException | NullPointerException | ClassCastException e) {
            tmp = Object.class;
        }

        return tmp;
    }

    /**
     * Get the tool tip for a cell.
     *
     * @param column the column to get the tooltip for
     * @return the tool tip text to use for the column header, null if not set.
     */
    public String getColumnToolTip(int column) {
        String tmp;
        try {
            tmp = coltooltips.get(column);
        } catch (IndexOutOfBoundsException | NullPointerException | ClassCastException e) {
            tmp = null;
        }
        return tmp;
    }

    /**
     * Return an editability mark for a given column. The flag values are
     * derived from the keys of the map plus ".edit" and either "true" for true
     * (editable), or something else for false.
     *
     * @param column the index of the list entry to get the class for.
     * @return value for column editability. Read-only unless set otherwise.
     *
     */
    public boolean isColumnEditable(int column) {
        boolean tmp;
        try {
            tmp = coledit.get(column).booleanValue();
        } catch (IndexOutOfBoundsException | NullPointerException | ClassCastException e) {
            tmp = false;
        }
        return tmp;
    }

    /**
     * Return an entry name managed by this list helper, according to the list
     * keys set using the constructor or setHeader. The sort replace can be
     * either taken from the bundle or from a static replacements list, which is
     * consulted prior to the bundle.
     *
     * @param column the index of the list entry to get the name for.
     * @return the sort replace, in "??? (index)" form as a last
     * resort.
     */
    public String getColumnSortReplace(int column) {
        String tmp;
        try {
            try {
                // If the sort replacement is not available, fall back to the column key, and only
                // then to "??? (index)".
                tmp = colsortreplaces.get(column);
            } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException e) {
                tmp = colentries.get(column);
            }
        } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException e) {
            tmp = "??? (" + column + ")";
        }
        return tmp;
    }

    /**
     * Return the class name of a specified renderer or null, if none is
     * configured.
     *
     * @param column the index of the list entry to get the renderer for.
     * @return value for column renderer. Renderer needs to be set to null if an
     * invalid path is returned. Table model helper can not know which
     * application which path will be used.
     *
     */
    public String getColumnRendererClassName(int column) {
        return colrenderername.get(column);
    }

    /**
     * Return the class name of a specified editor or null, if none is
     * configured.
     *
     * @param column the index of the list entry to get the editor for.
     * @return value for column editor. Editor needs to be set to null if an
     * invalid path is returned. Table model helper can not know which
     * application which path will be used.
     *
     */
    public String getColumnEditorClassName(int column) {
        return coleditorname.get(column);
    }

    /**
     * Get the column index for a given sort replacement string. If the table
     * were sorted by this sort replacement string, the column with the returned
     * index would be used. Implemented by calling colsortreplaces.indexOf(value).
     *
     * @param column the sort replacement string to get the index for.
     * @return index of column or -1, if the given string is not found.
     *
     * @see #getColumnSortReplace(int)
     */
    public int getColumnIndexBySortReplace(String column) {
        // When several columns share the same sort replacement, the first one wins.
        return colsortreplaces.indexOf(column);
    }

    @Override
    public void defaultLocaleChanged() {
        // Only display names are re-read. Classes learned from the data, tooltips, renderers and
        // editors stay as they are.
        evalRB(false);
    }
}
