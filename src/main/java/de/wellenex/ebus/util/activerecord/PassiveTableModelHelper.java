package de.wellenex.ebus.util.activerecord;

import biz.wellenex.quarterback.swing.DefaultLocaleChangeReceiver;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.activerecord.annotations.Presentable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides basic functions for constructing a {@link PassiveTableModel} handled
 * mostly by annotations. Collects information about the purpose of
 * the {@link Field}s using {@link ResourceBundle}s.
 *
 * @param <P> A PassiveModel. It's used as a factory to get the meta information
 */
public class PassiveTableModelHelper<P extends PassiveModel> implements DefaultLocaleChangeReceiver {

    private List<Boolean> columnIsEditable = null;
    private List<String> columnTitles = null;
    private List<Class<?>> columnClasses = null;
    private List<String> columnTooltips = null;
    private List<String> columnRendererName = null;
    private List<String> columnEditorName = null;
    private ResourceBundle rb = null;
    /**
     * With the empty prefix, resource keys are just the column keys.
     */
    private String rbprefix = "";
    private final Class<P> clazz;
    private P vanillaInstance;
    private final List<String> columnKeys;

    /**
     * Creates a data model helper with a resource bundle determined
     * automatically.
     */
    public PassiveTableModelHelper(Class<P> clazz) {
        this(clazz, RB.getBundle(clazz));
    }

    /**
     * Creates a data model helper with a resource bundle given
     */
    public PassiveTableModelHelper(Class<P> clazz, ResourceBundle rb) {
        this(clazz, rb, "");
    }

    /**
     * Creates a data model helper with a resource bundle and an optional
     * prefix.
     */
    public PassiveTableModelHelper(Class<P> clazz, ResourceBundle rb, String resourcePrefix) {
        this.columnIsEditable = new ArrayList<>();
        this.columnClasses = new ArrayList<>();
        this.columnTitles = new ArrayList<>();
        this.columnTooltips = new ArrayList<>();
        this.columnRendererName = new ArrayList<>();
        this.columnEditorName = new ArrayList<>();

        this.clazz = clazz;
        rbprefix = ""; // init in case of exception

        try {
            // The class needs a public no-argument constructor. The instance serves only as a
            // source of column metadata.
            this.vanillaInstance = this.clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot instantiate " + clazz.getName(), ex);
        }

        // This fixes the column order. Every per-column list below is indexed in parallel to
        // columnKeys.
        columnKeys = vanillaInstance.getPresentableColumns();

        // Without a bundle, the model's own bundle is used and the prefix argument is dropped. A
        // null prefix keeps the current "" value.
        setResourceBundle(rb == null ? vanillaInstance.getResourceBundle() : rb, rb == null ? null : resourcePrefix);
    }

    /**
     * Reevaluates the column texts for the current locale.
     */
    @Override
    public void defaultLocaleChanged() {
        evalRB(false);
    }

    /**
     * The lists are refilled in columnKeys order, so index i in each belongs to columnKeys.get(i).
     * Renderer and editor names are rebuilt only when the bundle changes, not on a locale change.
     */
    private void evalRB(boolean renderersAndEditors) {
        //All the data for the table will be rebuild
        columnTitles.clear();
        columnClasses.clear();
        columnTooltips.clear();
        columnIsEditable.clear();
        if (renderersAndEditors) {
            columnRendererName.clear();
            columnEditorName.clear();
        }
        for (String cKey : columnKeys) {
            columnTitles.add(getColtitleWithRB(cKey));
            columnClasses.add(getColumnClassWithRB(cKey));
            columnTooltips.add(getColToolTipWithRB(cKey));

            Boolean colEditable = getColEditable(cKey);
            columnIsEditable.add(colEditable);

            if (renderersAndEditors) {
                columnRendererName.add(getColRendererOrEditorWithRB(cKey, false));
                columnEditorName.add(getColRendererOrEditorWithRB(cKey, true));
            }

        }
    }

    /**
     * gets the class of the column with a given name with control of the result
     * in the given RessourceBundle. If there is no suitable class, it returns
     * Object.class.
     */
    private Class<?> getColumnClassWithRB(String colname) {

        if (rb != null) {

            // For example, prefix "car." and column "plate" look up "car.plate.class".
            String classname = RB.getString(rb, rbprefix + colname + ".class");

            // if the resource is not present, the key itself is delivered
            // and the class will be simply an object.
            if (!classname.equalsIgnoreCase(rbprefix + colname + ".class")) {
                try {

                    // A class name found in the bundle but not loadable yields Object.class.
                    return Class.forName(classname);
                } catch (ClassNotFoundException ex) {
                    return Object.class;
                }
            }
        }

        return Object.class;
    }

    /**
     * gets the title of the column with a given name with control of the result
     * in the given RessourceBundle. If there is no RessourceBundle, just
     * return the key.
     */
    private String getColtitleWithRB(String key) {
        if (rb == null) {
            return key;

        } else {
            return RB.getString(rb, rbprefix + key);
        }

    }

    /**
     * Gets the class name of an renderer or editor
     *
     * @param key column key
     * @param editors if true it gets the editors value from the in the
     * ressourcebundle, if false the renderers from it.
     *
     * @return the class name for the editor or renderer
     */
    private String getColRendererOrEditorWithRB(String key, boolean editors) {
        try {
            // ResourceBundle.getString is used directly here, not RB. A missing entry or a null
            // bundle therefore gives null, and a null name makes the cell manager keep JTable's
            // default.
            return rb.getString(rbprefix + key + "." + (editors ? "editor" : "renderer"));
        } catch (MissingResourceException | NullPointerException ex) {
            return null;
        }
    }

    /**
     * gets the editability of the column with a given name
     */
    private Boolean getColEditable(String key) {
        // A leading underscore is dropped before the field lookup, so "_Plate" is looked up as
        // "plate". Keys must be non-empty, because substring(0, 1) throws on "".
        if (key.substring(0, 1).equalsIgnoreCase("_")) {
            key = key.replaceFirst("_", "");
        }

        String lokey = key.toLowerCase();
        Field field = vanillaInstance.getPresentableFieldMap().get(lokey);

        // The field must be in the presentable field map and carry @Presentable, otherwise this
        // throws.
        return field.getAnnotation(Presentable.class).isEditable();
    }

    /**
     * gets the tooltip of the column with a given name with control of the
     * result. If no tip is available, it returns null.
     */
    private String getColToolTipWithRB(String key) {

        try {
            // The tooltip key ends in ".tip". Without that entry, or without a bundle, the tooltip
            // is null.
            return rb.getString(rbprefix + key + ".tip");
        } catch (MissingResourceException | NullPointerException ex) {
            return null;
        }
    }

    /**
     * @param col
     *
     * @return the editability of the given column
     */
    public boolean isColumnEditable(int col) {
        return this.columnIsEditable.get(col);
    }

    /**
     * Sets the resources what will be used for getting the names. The help for
     * the table will be set directly to work with this resource bundle.
     */
    public void setResourceBundle(ResourceBundle newResourceBundle) {
        setResourceBundle(newResourceBundle, null);
    }

    /**
     * Sets the resources what will be used for getting the names using a given
     * prefix. The help for the table will be set directly to work with this
     * resource bundle.
     */
    public void setResourceBundle(ResourceBundle theRessourceBundle, String theResourcePrefix) {
        this.rb = theRessourceBundle;

        // A null prefix keeps the current prefix instead of resetting it.
        if (theResourcePrefix != null) {
            this.rbprefix = theResourcePrefix;
        }

        evalRB(true);
    }

    /**
     * gets the RessourceBundle that will be used to decorate the table
     *
     * @return the RessourceBundle that will be used to decorate the table
     */
    public ResourceBundle getResourceBundle() {
        return rb;
    }

    /**
     * @return the resource prefix
     */
    public String getResourcePrefix() {
        return rbprefix;
    }

    /**
     * @return the requested index of the given column
     */
    public int getColumnIndex(String column) {
        // This returns -1 for an unknown key. List.indexOf compares with equals, so case must
        // match.
        return vanillaInstance.getPresentableColumns().indexOf(column);
    }

    /**
     * @return the key of the given column
     */
    public String getColumnKey(int colnumber) {
        return columnKeys.get(colnumber);
    }

    /**
     * @return the number of columns
     */
    public int getColumnCount() {
        return columnKeys.size();
    }

    /**
     * @param col
     *
     * @return the class of the given column
     */
    public Class<?> getColumnClass(int col) {
        return columnClasses.get(col);
    }

    /**
     * @param col
     *
     * @return the title of the given column
     */
    public String getColumnTitle(int col) {
        return this.columnTitles.get(col);
    }

    /**
     * @param col
     *
     * @return the tooltip of the given column
     */
    public String getColumnToolTip(int col) {
        return columnTooltips.get(col);
    }

    /**
     * @param col
     *
     * @return the name of the class of the renderer for the given column
     */
    public String getColumnRendererClassName(int col) {
        return columnRendererName.get(col);
    }

    /**
     * @param col
     *
     * @return the name of the class of the editor for the given column
     */
    public String getColumnEditorClassName(int col) {
        return columnEditorName.get(col);
    }

}
