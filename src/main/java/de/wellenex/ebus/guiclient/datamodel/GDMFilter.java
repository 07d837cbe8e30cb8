/*
 * A filtered view over another GenericDataModel: it shows only the wrapped model's records whose
 * FRAMENAME + "_INR" value equals the current filter. The view shares the wrapped model's property
 * change support, resource bundle, session connector and loading properties, and hands loading,
 * saving, lookups and record conversion back to it. setAperture rebuilds the view: it scans the
 * wrapped rows, keeps the matching records and records each one's wrapped position in
 * filteredindices. Row-based calls turn a view row into a wrapped row through that list and turn a
 * column into a wrapped column by key. After a change they call setAperture again so the view
 * matches the wrapped data. setAperture must run before any row-based call, because
 * filteredindices stays null until it does.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.util.DataState;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Abstract. Nothing here assigns FRAMENAME, so setAperture and addNew do nothing until a subclass
 * sets it.
 */
public abstract class GDMFilter extends GenericDataModel {

    /**
     * The wrapped model. Every position stored in filteredindices is an index into its getData()
     * list.
     */
    public GenericDataModel themodel;
    /**
     * The value last passed to setAperture. It is null until then, and addNew returns null while
     * it is null.
     */
    protected Integer filter;
    protected String FRAMENAME = null;
    /**
     * Holds, for each view row, that record's index in themodel.getData(). It is null before the
     * first setAperture, so row-based methods would throw a NullPointerException.
     */
    protected List<Integer> filteredindices;
    /**
     * Key of a wrapped column that is hidden in this view. Only isCellEditable reads it here.
     */
    protected String removedcolumn = null;

    public GDMFilter(GenericDataModel gdm) {
        themodel = gdm;
        // Sharing pcs and exportmodifiers means listeners and loading properties added through
        // this view act on the same objects as the wrapped model.
        pcs = gdm.pcs;
        rb = themodel.rb;
        // Calls the superclass version directly, because this class's own setResourceBundle would
        // forward the bundle to themodel.
        super.setResourceBundle(rb);
        sc = gdm.sc;
        exportmodifiers = gdm.exportmodifiers;
        // A subclass override of init runs here, before that subclass's own field initializers
        // have run.
        init();
    }

    @Override
    protected void init() {
    }

    @Override
    public void setResourceBundle(ResourceBundle rb) {
        themodel.setResourceBundle(rb);
    }

    @Override
    public void setSessionConnector(SessionConnector sc) {
        themodel.setSessionConnector(sc);
    }

    @Override
    public void setOrgOuterNr(int orgouternr) {
        themodel.setOrgOuterNr(orgouternr);
        // Copies the value back from themodel, so this view reports whatever the wrapped model
        // stored.
        this.orgouternr = themodel.orgouternr;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    @Override
    public void putLoadingProperty(String key, Object value) {
        exportmodifiers.put(key, value);
    }

    @Override
    public void removeLoadingProperty(String key) {
        exportmodifiers.remove(key);
    }

    @Override
    public Object getLoadingProperty(String key) {
        return exportmodifiers.get(key);
    }

    @Override
    public void loadIfNeeded() {
        // Passes null, so no action runs after the load.
        themodel.loadIfNeeded(null);
    }

    @Override
    public void loadIfNeeded(Runnable postloadrunnable) {
        themodel.loadIfNeeded(postloadrunnable);
    }

    @Override
    public void loadForced() {
        themodel.loadForced();
    }

    @Override
    public boolean isLoaded() {
        return themodel.isLoaded();
    }

    @Override
    public void setLoaded(boolean value) {
        themodel.setLoaded(value);
    }

    @Override
    protected void load() {
        // Calls themodel.loadImpl directly. load(Runnable) instead goes through themodel.load,
        // which in models such as GasolineCardDataModel first loads dependent models.
        themodel.loadImpl(null);
    }

    @Override
    protected void load(Runnable postloadrunnable) {
        themodel.load(postloadrunnable);
    }

    @Override
    public void unload() {
        // Clears only this view's own lookup tables and rows. setLoaded forwards to themodel, so
        // the wrapped model is also marked as not loaded.
        namehash.clear();
        cookednamehash.clear();
        nrinorghash.clear();
        uniquehash.clear();
        clear();
        setLoaded(false);
    }

    @Override
    public void save() {
        // An empty view saves nothing. Otherwise only the wrapped rows in view are saved. Example:
        // filteredindices [2, 5, 9] calls themodel.save({2, 5, 9}).
        if (filteredindices == null || filteredindices.size() == 0) {
            return;
        }
        int[] indices = new int[filteredindices.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = filteredindices.get(i);
        }
        themodel.save(indices);
    }

    @Override
    public void save(int[] rows) {
        themodel.save(rows);
    }

    @Override
    protected void prepareSavingList(List<Map<String, Object>> tsl) {
        themodel.prepareSavingList(tsl);
    }

    @Override
    public void revoke(int[] rows) {
        // Maps view rows to wrapped rows. Each entry must be below filteredindices.size().
        // Example: rows {0, 2} with filteredindices [4, 7, 9] give {4, 9}.
        int[] newrows = new int[rows.length];
        for (int i = 0; i < newrows.length; i++) {
            newrows[i] = filteredindices.get(rows[i]);
        }
        themodel.revoke(newrows);
        // Revoking can change the wrapped records, so the view is rebuilt before the table is told
        // its data changed.
        if (filter != null) {
            setAperture(filter);
        }
        fireTableDataChanged();
        // With an old value of null, PropertyChangeSupport does not drop the event as unchanged.
        firePropertyChange("COLOR", null, getColor());
    }

    @Override
    public void revokeAll() {
        if (filteredindices == null || filteredindices.size() == 0) {
            return;
        }
        int[] indices = new int[filteredindices.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = filteredindices.get(i);
        }
        themodel.revoke(indices);
        if (filter != null) {
            setAperture(filter);
        }
        fireTableDataChanged();
        firePropertyChange("COLOR", null, getColor());
    }

    @Override
    public Map<String, Object> addNew() {
        Map<String, Object> nmap;
        // The new record is created by themodel with FRAMENAME and the current filter, so a view
        // without either cannot add.
        if (filter == null || FRAMENAME == null) {
            return null;
        }
        nmap = themodel.addNew(FRAMENAME, filter);
        if (filter != null) {
            // Rebuilding the view makes the new wrapped record appear if it matches the filter.
            setAperture(filter);
        }
        fireTableDataChanged();
        firePropertyChange("COLOR", DataState.OK, getColor());
        return nmap;
    }

    @Override
    public boolean isStored() {
        return themodel.isStored();
    }

    @Override
    public int[] storagePreventer() {
        return themodel.storagePreventer();
    }

    @Override
    public Map<String, Object> getMapByINr(Integer inr) {
        // Looks in the wrapped model's inrhash, so it finds any wrapped record, including ones
        // outside the filter.
        return themodel.inrhash.get(inr);
    }

    @Override
    public int getImportableCount() {
        return themodel.getImportableCount();
    }

    @Override
    public TableCellRenderer getRendererForForeignModel() {
        return themodel.getRendererForForeignModel();
    }

    @Override
    public TableCellEditor getEditorForForeignModel() {
        return themodel.getEditorForForeignModel();
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {
        return super.getStructureChangeRunnables(table);
    }

    @Override
    public void bindToTable(JTable table) {
        super.bindToTable(table);
    }

    /**
     * With a removed column, view columns at or after its index in the wrapped model move one to
     * the right. Example: removed column at wrapped index 3, view column 3 reads wrapped column 4.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        int ncolumn;
        if (removedcolumn != null) {
            ncolumn = column >= themodel.getColumnIndex(removedcolumn) ? column + 1 : column;
        } else {
            ncolumn = column;
        }
        // The view row is mapped to its wrapped row before the wrapped model decides.
        int irow = filteredindices.get(row);
        return themodel.isCellEditable(irow, ncolumn);
    }

    @Override
    public void pseudoSetValueAt(Object v, int row, int column) {
        int irow = filteredindices.get(row);
        // The column is matched by key, not by position. Example: view column 2 with key "NAME"
        // becomes whatever index "NAME" has in themodel.
        int fcolumn = themodel.getColumnIndex(getColumnKey(column));
        themodel.pseudoSetValueAt(v, irow, fcolumn);
        // The edited column may be the FRAMENAME + "_INR" column, so rebuilding the view can move
        // the row out of it.
        if (filter != null) {
            setAperture(filter);
        }
        fireTableCellUpdated(row, column);
        firePropertyChange("COLOR", DataState.OK, getColor());
    }

    @Override
    public void setValueAt(Object v, int row, int column) {
        int irow = filteredindices.get(row);
        int fcolumn = themodel.getColumnIndex(getColumnKey(column));
        // Reads the value before and after the edit. Events fire only if the wrapped model
        // actually holds a different value afterwards, for example when it did not reject the
        // input.
        Object savedvalue = themodel.getValueAt(irow, fcolumn);
        themodel.setValueAt(v, irow, fcolumn);
        Object currentvalue = themodel.getValueAt(irow, fcolumn);
        // Null before and after counts as no change, so no events fire.
        if (savedvalue == null && currentvalue == null) {
            return;
        }
        // A value that goes from null to non-null always counts as a change.
        if (savedvalue == null || !savedvalue.equals(themodel.getValueAt(irow, fcolumn))) {
            if (filter != null) {
                setAperture(filter);
            }
            fireTableCellUpdated(row, column);
            firePropertyChange("COLOR", DataState.OK, getColor());
        }
    }

    @Override
    protected void prepareLoadWithServer() {
        themodel.prepareLoadWithServer();
    }

    protected void prepareMap(Map<String, Object> map) {
        themodel.prepareMap(map, false);
    }

    @Override
    protected void cookName(Map<String, Object> rec) {
        themodel.cookName(rec);
    }

    @Override
    protected void internalizeOther(String value, Map<String, Object> rec) {
        themodel.internalizeOther(value, rec);
    }

    @Override
    protected void internalizeOtherPostByNrInOrg(String key, Map<String, Object> data, Map<String, Object> rec) {
        themodel.internalizeOtherPostByNrInOrg(key, data, rec);
    }

    @Override
    protected Map<String, Object> internalizeOtherByName(String key, Object value, Map<String, Object> data) {
        // Unlike the other conversion hooks, this looks in this view's own namehash, which unload
        // clears, not in themodel's.
        return namehash.get(value);
    }

    @Override
    protected void internalizeOtherPreWithOwnTable(String key, Map<String, Object> data, Map<String, Object> rec) {
        themodel.internalizeOtherPreWithOwnTable(key, data, rec);
    }

    @Override
    protected void internalizeOther(Map<String, Object> data) {
        themodel.internalizeOther(data);
    }

    @Override
    protected void externalizeOther(String key, Map<String, Object> tmpdata) {
        themodel.externalizeOther(key, tmpdata);
    }

    /**
     * Empty, so nothing happens at this step in the view.
     */
    @Override
    protected void externalizeOtherPostByName(String key, Map<String, Object> tmpdata, Map<String, Object> data) {
    }

    @Override
    protected void externalizeOther(Map<String, Object> tmpdata) {
        // Uses the empty key, and the two-argument version forwards the call to themodel.
        externalizeOther("", tmpdata);
    }

    /**
     * Both hooks are empty, so the view does no record conversion of its own.
     */
    @Override
    protected void internalize(Map<String, Object> data) {
    }

    @Override
    protected void externalize(Map<String, Object> data) {
    }

    @Override
    protected void updateForeignModels() {
        themodel.updateForeignModels();
    }

    @Override
    protected boolean checkConsistency(Map<String, Object> map) {
        return themodel.checkConsistency(map);
    }

    @Override
    protected String computeUniqueKey(Map<String, Object> rec, String nrinorgstring) {
        return themodel.computeUniqueKey(rec, nrinorgstring);
    }

    @Override
    protected String computeUniqueKey(Map<String, Object> rec) {
        return themodel.computeUniqueKey(rec);
    }

    @Override
    public void setInrhash(Map<Integer, Map<String, Object>> lh) {
        themodel.setInrhash(lh);
    }

    @Override
    public boolean isLoadedwithdeleted() {
        return themodel.isLoadedwithdeleted();
    }

    @Override
    public void setLoadedwithdeleted(boolean loadedwithdeleted) {
        themodel.setLoadedwithdeleted(loadedwithdeleted);
    }

    @Override
    public int getLoadingcounter() {
        return themodel.getLoadingcounter();
    }

    @Override
    public void setLoadingcounter(int loadingcounter) {
        themodel.setLoadingcounter(loadingcounter);
    }

    @Override
    public String[] getHeader() {
        // Returns this view's own tableheader field, not the wrapped model's header.
        return tableheader;
    }

    @Override
    public Map<String, Object> getInfoForHistory() {
        return themodel.getInfoForHistory();
    }

    @Override
    public Map<String, Object> getExternalizedMap(Map<String, Object> data) {
        return themodel.getExternalizedMap(data);
    }

    @Override
    public void setSynchro(boolean synchro) {
        themodel.setSynchro(synchro);
    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Fires on the shared pcs, so listeners added through the wrapped model also receive
        // events from the view.
        pcs.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void setAperture(Integer f) {
        // Without FRAMENAME this returns at once, leaving filter and filteredindices unchanged.
        if (FRAMENAME == null) {
            return;
        }
        List<Map<String, Object>> newdatalist = new ArrayList<>();
        this.filter = f;
        int irow = 0;
        // A fresh list on each call. irow counts every wrapped row, skipped ones included.
        // Example: wrapped FRAME_INR values 5, 7, 5 with f = 5 give [0, 2].
        filteredindices = new ArrayList<>();
        try {
            for (Map<String, Object> ldata : themodel.getData()) {
                // Records that lack the key or hold null never match. Matching uses equals, so a
                // stored Long 5 would not match an Integer 5.
                if (ldata.containsKey(FRAMENAME + "_INR")) {
                    if (ldata.get(FRAMENAME + "_INR") != null && ldata.get(FRAMENAME + "_INR").equals(f)) {
                        filteredindices.add(irow);
                        newdatalist.add(ldata);
                    }
                }
                irow++;
            }
        } catch (NullPointerException ex) {
            // Missing data is ignored; the view keeps what was collected so far
        }

        // Passes the matching records, in wrapped order, to init(List). That list lines up index
        // for index with filteredindices.
        init(newdatalist);
    }

    public Integer getFilter() {
        // Null until setAperture has run.
        return filter;
    }
}
