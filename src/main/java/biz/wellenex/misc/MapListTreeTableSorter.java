/*
 * Connects header-click sorting from MapListTableSorter to a JTreeTable backed by
 * MapListTreeTableModel. Column key and index lookups are forwarded to that model, and sorting
 * acts on the root's children. rebindToModel moves the sorter's comparator from the model bound
 * before to the current one and sorts at once; until it has run, ttm is null. addTo builds a
 * sorter and registers it as mouse listener on the table header.
 */
package biz.wellenex.misc;

import biz.wellenex.quarterback.swing.MapListTableSorter;

import com.sun.tsc.JTreeTable;
import com.sun.tsc.TreeTableModelAdapter;

import java.awt.Component;

import javax.swing.table.JTableHeader;

public class MapListTreeTableSorter extends MapListTableSorter
{

    /**
     * Model unwrapped from the table's TreeTableModelAdapter; null until rebindToModel runs.
     */
    protected MapListTreeTableModel ttm;

    protected MapListTreeTableSorter()
    {
    }

    protected MapListTreeTableSorter(JTreeTable target)
    {
        this();
        setTable(target);
    }

    protected MapListTreeTableSorter(JTreeTable target, Object constraints)
    {
        this(target);
        setSortingConstraints(constraints);
    }

    protected MapListTreeTableSorter(JTreeTable target, Object constraints,
            Component dependenton)
    {
        this(target, constraints);
        if (dependenton != null)
        {
            ComponentBasedReconnector cbr = new ComponentBasedReconnector();
            dependenton.addComponentListener(cbr);
        }
    }

    protected String getColumnKey(int columnindex)
    {
        return ttm.getColumnKey(columnindex);
    }

    protected String getSortReplaceKey(int columnindex)
    {
        return ttm.getSortReplaceKey(columnindex);
    }

    protected int getColumnIndex(String n)
    {
        return ttm.getColumnIndex(n);
    }

    protected int getColumnIndexBySortReplace(String n)
    {
        return ttm.getColumnIndexBySortReplace(n);
    }

    protected void doSort()
    {
        // Sorts with the root comparator or the model default, and throws if neither is set.
        ttm.sortRootData();
    }

    protected void rebindToModel()
    {
        // The model bound before loses the root comparator, so it no longer sorts in this sorter's
        // order.
        if (ttm != null)
            ttm.setRootConstraintComparator(null);
        // The table model must be a TreeTableModelAdapter wrapping a MapListTreeTableModel;
        // otherwise the casts throw ClassCastException.
        ttm =
                (MapListTreeTableModel) ((TreeTableModelAdapter) jt.getModel())
                .
                getTreeTableModel();
        ttm.setRootConstraintComparator(mycomparator);
        doSort();
    }

    public static void addTo(JTreeTable target, Object constraints,
            Component dependenton)
    {
        target.setColumnSelectionAllowed(false);
        JTableHeader header = target.getTableHeader();
        MapListTreeTableSorter myinstance = new MapListTreeTableSorter(target,
                constraints, dependenton);
        header.addMouseListener(myinstance);
    } // addTo(JTreeTable, Object, Component)

    public static void addTo(JTreeTable target, Object constraints)
    {
        addTo(target, constraints, null);
    }

    public static void addTo(JTreeTable target)
    {
        addTo(target, null);
    }

}// class MapListTreeTableSorter
