package de.wellenex.ebus.util.activerecord;

import biz.wellenex.quarterback.swing.DefaultLocaleChangeReceiver;
import biz.wellenex.quarterback.util.RB;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Presents {@link PassiveModel} Objects in a {@link javax.swing.table.TableModel}.
 *
 * @param <P> a passive model
 */
public class PassiveTableModel<P extends PassiveModel> extends AbstractTableModel implements DefaultLocaleChangeReceiver {

    /**
     * This stays null until the first init or add. getRowCount treats null as empty.
     */
    private List<P> thedata = null;
    private PassiveTableModelHelper<P> ptmh = null;

    /**
     * Creates a table model with a resource bundle determined automatically.
     */
    public PassiveTableModel(Class<P> clazz) {
        this(clazz, RB.getBundle(clazz));
    }

    /**
     * Creates a table model with a resource bundle given
     */
    public PassiveTableModel(Class<P> clazz, ResourceBundle rb) {
        this(clazz, rb, null);
    }

    /**
     * Creates a table model with a resource bundle given
     */
    public PassiveTableModel(Class<P> clazz, ResourceBundle rb, String resourcePrefix) {
        this.ptmh = new PassiveTableModelHelper<P>(clazz, rb, resourcePrefix);
    }

    /**
     * Appends new rows of data at a given position. This (non standard) version
     * of the add(...) method takes an integer to denote the position that will
     * be used to let the new data start.
     *
     * @param where the position for the new data to start
     * @param moreData additional data to be inserted
     */
    public void add(int where, List<P> moreData) {
        if (null == this.thedata) {
            init(moreData);

        } else {
            int oldSize = this.thedata.size();
            int start = where == -1 ? oldSize : where;
            // -1 means append. Any other position must lie within 0..size, or addAll throws.
            this.thedata.addAll(start, moreData);

            this.finishInsertion(start, start + moreData.size() - 1, false);
        }

    }

    /**
     * Appends a row of data at a given position. This (non standard) version of
     * the add(...) method takes an integer to denote the position that will be
     * used to insert the new data.
     *
     * @param where the position for the new data to be inserted.
     * @param rowData Data to be inserted
     */
    public void add(int where, P rowData) {
        // When thedata is null, init copies this fixed-size Arrays.asList list because it is not a
        // java.util.ArrayList. Later adds therefore still work.
        add(where, Arrays.asList(rowData));
    }

    /**
     * Appends new rows of data at the end of the table.
     *
     * @param moreData additional data to be added to the table
     */
    public void add(List<P> moreData) {
        add(-1, moreData);
    }

    /**
     * Appends a row of data to the end of the table.
     *
     * @param rowData Data to be added to the table
     */
    public void add(P rowData) {
        add(-1, rowData);
    }

    /**
     * Clears this model
     */
    public void clear() {
        if (this.thedata != null) {
            this.thedata.clear();
        }
        // The list is reset to null so the next add goes through init again.
        this.thedata = null;
        fireTableDataChanged();
    }

    /**
     * Fires again the complete table.
     */
    @Override
    public void defaultLocaleChanged() {
        ptmh.defaultLocaleChanged();

        // Titles may change with the locale, so a structure change is fired.
        // PassiveTableCellManager then reassigns renderers and editors.
        fireTableStructureChanged();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        try {
            // The class is taken from the value in row 0. An empty table, a null value or a failed
            // lookup yields String.class.
            return getValueAt(0, columnIndex).getClass();
        } catch (Exception ex) {
            return String.class;
        }

    }

    @Override
    public int getColumnCount() {
        return ptmh.getColumnCount();
    }

    /**
     * @return the requested index of a column with the given name
     */
    public int getColumnIndex(String columnKey) {
        return ptmh.getColumnIndex(columnKey);
    }

    /**
     * @return the class name of the renderer for the given column
     */
    public String getColumnRendererClassName(int colIndex) {
        return ptmh.getColumnRendererClassName(colIndex);
    }

    /**
     * @return the class name of the editor for the given column
     */
    public String getColumnEditorClassName(int colIndex) {
        return ptmh.getColumnEditorClassName(colIndex);
    }

    /**
     * @return the key of the given column
     */
    public String getColumnKey(int colIndex) {
        return ptmh.getColumnKey(colIndex);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return ptmh.getColumnTitle(columnIndex);
    }

    /**
     * @return the tooltip of the given column
     */
    public String getColumnToolTip(int colIndex) {
        return ptmh.getColumnToolTip(colIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return ptmh.isColumnEditable(columnIndex);
    }

    /**
     * List of rows of data. This may be a direct reference to the internal data
     * structures of the TableModel - you must not modify it.
     */
    public List<P> getData() {
        return thedata;
    }

    public PassiveTableModelHelper<P> getModelHelper() {
        return ptmh;
    }

    public ResourceBundle getResourceBundle() {

        return ptmh.getResourceBundle();
    }

    public String getResourcePrefix() {

        return ptmh.getResourcePrefix();
    }

    @Override
    public int getRowCount() {
        return this.thedata != null ? this.thedata.size() : 0;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        String colName = getColumnKey(columnIndex);

        // Field values are looked up by the lower-cased column key.
        return this.thedata.get(rowIndex).getFieldValue(colName.toLowerCase());
    }

    /**
     * Replaces the data of this table.
     */
    public void init(List<P> theData) {
        // An ArrayList is kept by reference, so the caller's changes to it fire no events. Any
        // other list is copied so that add and remove are supported.
        this.thedata = (theData instanceof ArrayList) ? theData : new ArrayList<>(theData);
        this.finishInsertion(-1, -1, false);
    }

    /**
     * Removes the Object at position wantedRowIndex.
     */
    public P remove(int wantedRowIndex) {
        PassiveModel remObject = this.thedata.remove(wantedRowIndex);

        // Removing the last row fires a full data change. Any other removal fires rows-deleted for
        // that single index.
        if (wantedRowIndex >= this.thedata.size()) {
            fireTableDataChanged();
        } else {
            fireTableRowsDeleted(wantedRowIndex, wantedRowIndex);

        }
        return (P) remObject;
    }

    public void set(int where, P rowData) {
        this.thedata.set(where, rowData);
        // The replaced row is reported as updated, not inserted.
        this.finishInsertion(where, where, true);
    }

    /**
     * Sets the helper for the table.
     */
    public void setModelHelper(PassiveTableModelHelper<P> newValue) {
        // No event is fired here. Listeners see the helper's columns only after the next structure
        // change.
        this.ptmh = newValue;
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

        ptmh.setResourceBundle(theRessourceBundle, theResourcePrefix);
        fireTableStructureChanged();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // sets the value in the underlying matrix
        try {
            PassiveModel modelo = this.thedata.get(rowIndex);
            // The field is found by the lower-cased column key. Any listed failure leaves the
            // value unchanged and fires no update.
            modelo.setValueForField(modelo.getActiveFieldMap().get(getColumnKey(columnIndex).toLowerCase()), aValue);

            fireTableCellUpdated(rowIndex, columnIndex);
        } catch (NullPointerException
                | InvocationTargetException | IllegalAccessException
                | IllegalArgumentException | IndexOutOfBoundsException ex) {

        }

    }

    /**
     * Fires rows inserted, if the parameters don't make sense, does the slow
     * thing: tableDataChanged()
     */
    protected void finishInsertion(int firstRow, int lastRow, boolean updatePurpose) {
        // Negative indexes or an empty range fall back to a full data change. init passes -1, -1
        // to get exactly that.
        if (0 <= firstRow && firstRow <= lastRow) {
            if (updatePurpose) {
                fireTableRowsUpdated(firstRow, lastRow);
            } else {
                fireTableRowsInserted(firstRow, lastRow);
            }
        } else {
            fireTableDataChanged();
        }
    }

}
