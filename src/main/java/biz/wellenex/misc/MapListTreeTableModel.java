/*
 * Supplies a JTreeTable with a tree whose nodes are Map objects, with each node's child list held
 * outside the maps themselves. stampMap writes an integer stamp into a node map under a reserved
 * key, and that stamp identifies the node. Child lists and per-node comparators are stored in hash
 * maps keyed by that stamp. Column names, classes and cell values are delegated to a
 * MapListModelHelper. Changes to children, headers and sort order fire a structure change for the
 * whole tree from the root.
 */
package biz.wellenex.misc;

import biz.wellenex.quarterback.swing.MapListModelHelper;
import biz.wellenex.quarterback.util.MapComparator;

import com.sun.tsc.AbstractTreeTableModel;
import com.sun.tsc.JTreeTable;
import com.sun.tsc.TreeTableModel;

import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class MapListTreeTableModel extends AbstractTreeTableModel
{

    /**
     * Reserved key under which each stamped node map carries its Integer stamp.
     */
    private static String mapkey = "_@$NR$@_";

    /**
     * Last stamp issued; stamps start at 1 and start there again after clearAll.
     */
    private int mapnr = 0;

    private final Map<String, Object> root;

    /**
     * Tree path holding only the root, passed with every fired event.
     */
    private final Object[] rootarray;

    /**
     * Child lists by parent stamp. The lists passed to setChildren are stored themselves, then
     * appended to and sorted in place.
     */
    private final Map<Object, List<Map<String, Object>>> chunk;

    /**
     * Per-node comparators by stamp; a node without one falls back to defaultcomparator.
     */
    private final Map<Object, Comparator<Map<String, Object>>> comparators;

    private Comparator<Map<String, Object>> defaultcomparator = null;

    private MapListModelHelper mapListModelHelper;

    public MapListTreeTableModel()
    {
        root = new HashMap<>();

        rootarray = new Object[]
        {
            root
        };

        chunk = new HashMap<>();

        comparators = new HashMap<>();

        mapListModelHelper = new MapListModelHelper();
    }

    public MapListTreeTableModel(ResourceBundle r)
    {
        this();

        mapListModelHelper.setResourceBundle(r);
    }

    public MapListTreeTableModel(String[] e)
    {
        this();

        mapListModelHelper.setHeader(e);
    }

    public MapListTreeTableModel(ResourceBundle r, String[] e)
    {
        this();

        mapListModelHelper.setResourceBundle(r);
        mapListModelHelper.setHeader(e);
    }

    public MapListTreeTableModel(ResourceBundle r, String p)
    {
        this();

        mapListModelHelper.setResourceBundle(r, p);
    }

    public MapListTreeTableModel(ResourceBundle r, String p, String[] e)
    {
        this();

        mapListModelHelper.setResourceBundle(r, p);
        mapListModelHelper.setHeader(e);
    }

    public void setResourceBundle(ResourceBundle r, String p)
    {
        mapListModelHelper.setResourceBundle(r, p);

        fireTreeStructureChanged(root, rootarray, null, null);
    }

    public void setResourceBundle(ResourceBundle r)
    {
        setResourceBundle(r, "");
    }

    public void setHeader(String[] e)
    {
        mapListModelHelper.setHeader(e);

        fireTreeStructureChanged(root, rootarray, null, null);
    }

    public MapListModelHelper getMapListModelHelper()
    {
        return mapListModelHelper;
    }

    public void setMapListModelHelper(MapListModelHelper m)
    {
        mapListModelHelper = m;
    }

    public void clearAll()
    {
        // Read before the maps are cleared, because the lookup needs the old stamp that root still
        // holds.
        Comparator<Map<String, Object>> rootcomparator =
                comparators.get(root.get(mapkey));

        chunk.clear();

        comparators.clear();

        // Clearing root also removes its stamp; it is stamped again below.
        root.clear();

        mapnr = 0;

        // The root keeps its comparator (the header sorter's) under its new stamp.
        setRootConstraintComparator(rootcomparator);

        fireTreeStructureChanged(root, rootarray, null, null);
    }

    public void setChildren(Map<String, Object> node, List<Map<String, Object>> children)
    {
        // The helper's structure-change state is reset, and then each new child is handed to it
        // before sorting.
        mapListModelHelper.resetStructureChange();

        // Stamping first gives the node the key under which its children and comparator are found.
        stampMap(node);

        for (Map<String, Object> child : children)

            mapListModelHelper.handleNewMap(child);

        // A NullPointerException thrown while sorting is dropped, and the children are stored in
        // whatever order the sort left them.
        try
        {
            Comparator<Map<String, Object>> mycomparator =
                    getConstraintComparator(node);

            if (mycomparator != null)

                Collections.sort(children, mycomparator);
        }
        catch (NullPointerException npe)
        {
        }
        // Replaces any earlier list for this node.
        chunk.
                put(node.get(mapkey), children);

        fireTreeStructureChanged(root, rootarray, null, null);
    }

    public void setRootChildren(List<Map<String, Object>> children)
    {
        setChildren(root, children);
    }

    public void addChildren(Map<String, Object> node, List<Map<String, Object>> children)
    {
        // An unstamped node yields a null key and finds no list, so it is handled by setChildren,
        // which stamps it.
        List<Map<String, Object>> myc = chunk.get(node.get(mapkey));

        if (myc == null)

            setChildren(node, children);
        else
        {
            mapListModelHelper.resetStructureChange();

            // New children are appended to the existing list and the whole list is sorted again,
            // so old and new children end up ordered together by the comparator.
            for (Map<String, Object> child : children)
            {
                mapListModelHelper.handleNewMap(child);
                myc.add(child);
            }
            try
            {
                Comparator<Map<String, Object>> ccomparator =
                        getConstraintComparator(node);

                if (ccomparator != null)

                    Collections.sort(myc, ccomparator);
            }

            catch (NullPointerException npe)
            {
            }
            fireTreeStructureChanged(root, rootarray, null, null);
        }
    }

    public void addRootChildren(List<Map<String, Object>> children)
    {
        addChildren(root, children);
    }

    public Object getChild(Object o, int index)
    {
        return getChildMap(o, index);
    }

    /**
     * Returns null rather than throwing for a non-map parent, for a parent without children, or
     * for an index outside 0 to size minus one.
     */
    public Map<String, Object> getChildMap(Object o, int index)
    {
        if (!(o instanceof Map))
            return null;
        try
        {
            return chunk.get(((Map) o).get(mapkey)).
                    get(index);
        }
        catch (NullPointerException npe)
        {
            return null;
        }
        catch (IndexOutOfBoundsException ioob)
        {
            return null;
        }
    }

    public int getChildCount(Object o)
    {
        if (!(o instanceof Map))
            return 0;

        // A node that was never given children reports 0.
        List myc = chunk.get(((Map) o).get(mapkey));

        return myc == null ? 0 : myc.size();
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
        System.out.println(
                "Oops! MapListTreeTableModel.valueForPathChanged() called!");
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        if (!(parent instanceof Map))
            return -1;

        List myc = chunk.get(((Map) parent).get(mapkey));

        // indexOf compares with equals, which for maps compares all entries, so of two children
        // with equal entries the first one's index is returned.
        return myc == null ? -1 : myc.indexOf(child);
    }

    public Object getRoot()
    {
        return root;
    }

    public int getColumnCount()
    {
        return mapListModelHelper.getColumnCount();
    }

    public String getColumnName(int i)
    {
        return mapListModelHelper.getColumnName(i);
    }

    public Class<?> getColumnClass(int i)
    {
        // Column 0 reports TreeTableModel.class, which JTreeTable uses to put the tree in that
        // column; the helper gives the classes of the other columns.
        return i == 0 ? TreeTableModel.class : mapListModelHelper.getColumnClass(i);
    }

    public Object getValueAt(Object node, int i)
    {
        return mapListModelHelper.getColumnValue((Map) node, i);
    }

    public int getColumnIndex(String key)
    {
        return mapListModelHelper.getColumnIndex(key);
    }

    public String getColumnKey(int columnindex)
    {
        return mapListModelHelper.getColumnKey(columnindex);
    }

    public String getSortReplaceKey(int columnindex)
    {
        return mapListModelHelper.getColumnSortReplace(columnindex);
    }

    public int getColumnIndexBySortReplace(String key)
    {
        return mapListModelHelper.getColumnIndexBySortReplace(key);
    }

    public void sortRootData()
    {
        if (root == null)
            return;

        // Uses the root's own comparator, else the default. With neither, it throws a
        // NullPointerException whose message is the key error.noconstrainingcomparator.
        Comparator<Map<String, Object>> pcom =
                comparators.get(root.get(mapkey));

        if (pcom == null)

            pcom = defaultcomparator;

        if (pcom == null)

            throw new NullPointerException("error.noconstrainingcomparator");

        // Nothing is sorted or fired when the root has no children yet.
        List<Map<String, Object>> myc = chunk.get(root.get(mapkey));

        if (myc != null)
        {
            Collections.sort(myc, pcom);

            fireTreeStructureChanged(root, rootarray, null, null);
        }
    }

    public void sortRootData(int column)
    {
        sortData(root, column);
    }

    public void sortRootData(String columnkey)
    {
        sortData(root, columnkey);
    }

    /**
     * Sorts by the column's sort-replace key through MapComparator. The node must already have a
     * child list, because a null list makes Collections.sort throw.
     */
    public void sortData(Map<String, Object> node, int column)
    {
        Collections.sort(chunk.get(node.get(mapkey)),
                new MapComparator(mapListModelHelper.getColumnSortReplace(column)));
        fireTreeStructureChanged(root, rootarray, null, null);
    }

    public void sortData(Map<String, Object> node, String columnkey)
    {
        // The key is first turned into a column index, so both overloads share the sort-replace
        // lookup.
        sortData(node, mapListModelHelper.getColumnIndex(columnkey));
    }

    public void setRootConstraintComparator(Comparator<Map<String, Object>> cmp)
    {
        setConstraintComparator(root, cmp);
    }

    public void setConstraintComparator(Map<String, Object> node,
            Comparator<Map<String, Object>> cmp)
    {
        // The node is stamped so the comparator can be filed under its key. Passing null removes
        // the node's comparator, so the default applies again.
        stampMap(node);

        if (cmp != null)

            comparators.put(node.get(mapkey), cmp);
        else
            comparators.remove(node.get(mapkey));
    }

    public void setDefaultConstraintComparator(Comparator<Map<String, Object>> cmp)
    {
        defaultcomparator = cmp;
    }

    protected Comparator<Map<String, Object>> getConstraintComparator(
            Map<String, Object> node)
    {
        Comparator<Map<String, Object>> pcom =
                comparators.get(node.get(mapkey));

        return pcom == null ? defaultcomparator : pcom;
    }

    public void setTreeCellRendererForTreeTable(JTreeTable ttab)
    {
        ttab.getTree().
                setCellRenderer(new TreeCellRendererForTreeTable(this));
    }

    public ResourceBundle getResourceBundle()
    {
        return mapListModelHelper.getResourceBundle();
    }

    public String getResourcePrefix()
    {
        return mapListModelHelper.getResourcePrefix();
    }

    /**
     * Renders the tree column with the column 0 text of each node. A null cell makes toString
     * throw a NullPointerException, which leaves the text empty.
     */
    public class TreeCellRendererForTreeTable
            extends DefaultTreeCellRenderer
    {

        private final MapListTreeTableModel owner;

        public TreeCellRendererForTreeTable(MapListTreeTableModel owner)
        {
            super();
            this.owner = owner;
        }

        public Component getTreeCellRendererComponent(
                JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus)
        {
            setEnabled(tree.isEnabled());
            try
            {
                setText(owner.getValueAt(value, 0).toString());
            }
            catch (NullPointerException npe)
            {
                setText("");
            }
            // The base renderer method is not called, so colour and the selected flag are set here
            // by hand.
            setForeground(sel ? getTextSelectionColor() : getTextNonSelectionColor());
            selected = sel;
            return this;
        }

    }

    /**
     * Does nothing for a map that already has a stamp, so a node keeps its stamp. Otherwise the
     * counter is raised before use, so after clearAll the root is stamped 1.
     */
    public void stampMap(Map<String, Object> m)
    {
        if (m.containsKey(mapkey))
            return;

        ++mapnr;
        m.put(mapkey, mapnr);
    }

    public void firedataChanged()
    {
        // Reports changed node values without a structure change, unlike the methods that change
        // children or sorting.
        fireTreeNodesChanged(root, rootarray, null, null);
    }

}// class MapListTreeTableModel
