/*
 * Mutable, map-convertible description of a table: its number, name and label, a list of field
 * holders, a list of nested table holders, and for each nested table a list of row maps keyed by
 * that table's number. The full constructor builds on the two-argument one, which creates the
 * empty collections, and then copies in whichever collections it gets that are not null. toMap and
 * the map constructor form a round trip over the same keys, and the map constructor copies the
 * lists back in through the full constructor.
 */
package de.wellenex.ebus.util.datacore.framework;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.Mappable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TableHolder implements Mappable
{
    private static final String ID = "ID";
    private static final String NAME = "NAME";
    private static final String LABEL = "LABEL";
    private static final String FIELDS = "FIELDS";
    private static final String TABLES = "TABLES";
    private static final String TABLESDATA = "TABLESDATA";
    private static final String ISCROSSTABLE = "ISCROSSTABLE";
    private final int table;
    private final String name;
    private String label;
    private final List<FieldHolder<?>> fields;
    private final List<TableHolder> tables;
    private boolean iscrosstable;

    /**
     * Keyed by the nested holder's table number rather than the holder itself, so two holders with
     * the same number share one entry.
     */
    private final Map<Integer, List<Map<String, Object>>> tablesData;

    public TableHolder(int table, String name, String label, List<FieldHolder<?>> fields, List<TableHolder> tables, Map<Integer, List<Map<String, Object>>> tablesData, boolean iscrosstable)
    {
        this(table, name);
        // A null label or name is replaced by a fixed default instead of being stored.
        if (label != null)
            this.label = label;
        else
            this.label = "tlabel";
        if (fields != null)
            this.fields.addAll(fields);
        if (tables != null)
            this.tables.addAll(tables);
        this.iscrosstable = iscrosstable;
        if (tablesData != null)
            this.tablesData.putAll(tablesData);
    }

    public TableHolder(int table, String name)
    {
        this.table = table;
        if (name != null)
            this.name = name;
        else
            this.name = "tname";
        this.tables = new LinkedList<>();
        this.fields = new LinkedList<>();
        this.tablesData = new HashMap<>();
    }

    @SuppressWarnings ("unchecked")
    public TableHolder(Map<String, Object> data)
    {
        // ID and ISCROSSTABLE must be present because they are unboxed; the other entries may be
        // absent, and the collections then stay empty.
        this(((Integer) data.get(ID)).intValue(), (String) data.get(NAME), (String) data.get(LABEL),
            (List<FieldHolder<?>>) data.get(FIELDS),
            (List<TableHolder>) data.get(TABLES),
            (Map<Integer, List<Map<String, Object>>>) data.get(TABLESDATA),
            ((Boolean) data.get(ISCROSSTABLE)).booleanValue());
    }

    /**
     * @return the table
     */
    public int getTable()
    {
        return table;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * @return the label
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * @return the fields
     */
    public List<FieldHolder<?>> getFields()
    {
        return fields;
    }

    /**
     * @return the tables
     */
    public List<TableHolder> getTables()
    {
        return tables;
    }

    public boolean isIscrosstable()
    {
        return iscrosstable;
    }

    public void addField(FieldHolder<?> field)
    {
        fields.add(field);
    }

    public void addTable(TableHolder crosstable)
    {
        tables.add(crosstable);
    }

    /**
     * Replaces any data stored earlier for a table with the same number.
     */
    public void addDataForTable(TableHolder crosstable, List<Map<String, Object>> data)
    {
        tablesData.put(crosstable.getTable(), data);
    }

    /**
     * Returns null when no data was added for that table number.
     */
    public List<Map<String, Object>> getDataForTable(TableHolder crosstable)
    {
        return tablesData.get(crosstable.getTable());
    }

    public Map<Integer, List<Map<String, Object>>> getTablesData()
    {
        return tablesData;
    }

    @Override
    public String toString()
    {
        String tstring = "TH:" + table + "/NAME:" + name + "/LABEL:" + label + "/ISCROSSTABLE:" + iscrosstable + "\n";
        for (FieldHolder<?> field : fields)
            tstring += field + "\n";
        for (TableHolder crosstable : tables)
            tstring += "(" + crosstable.toString() + ")\n";
        return tstring;
    }

    @Override
    public int hashCode()
    {
        // Uses only the table number and the crosstable flag, and equals compares both, so equal
        // holders hash alike; table 7 as a crosstable gives 31*7+1 = 218.
        return 31 * table + (iscrosstable ? 1 : 0);
    }

    @Override
    public boolean equals(Object object)
    {
        try
        {
            // A null argument or one of another type throws here or on the field access below, and
            // the catch returns false.
            TableHolder otherholder = (TableHolder) object;
            return table == otherholder.table
                && EqualityUtilities.equals(name, otherholder.name)
                && EqualityUtilities.equals(label, otherholder.label)
                && EqualityUtilities.equalsLazyCollections(fields, otherholder.fields)
                && EqualityUtilities.equalsLazyCollections(tables, otherholder.tables)
                && EqualityUtilities.equalsLazyCollections(tablesData, otherholder.tablesData)
                && (iscrosstable == otherholder.iscrosstable)
                ;
        }
        catch (Exception exception)
        {
            return false;
        }
    }

    @Override
    public Map<String, Object> toMap()
    {
        // Puts the holder's own lists and map rather than copies, so changes made through the
        // returned map show up in this holder.
        return new HashMap<>()
            {
                {
                    put(ID, table);
                    put(NAME, name);
                    put(LABEL, label);
                    put(FIELDS, fields);
                    put(TABLES, tables);
                    put(TABLESDATA, tablesData);
                    put(ISCROSSTABLE, iscrosstable);
                }
            };
    }
}
