/*
 * Describes one database table as an integer table type plus sets of link and field definitions. A
 * subclass builds itself by creating fields and links with the mk helpers, which stamp each with
 * this table's type, registers them through the chaining addField and addLink calls, and then
 * calls finishInit to freeze both sets. Readers use getFields, getLinks and getField afterwards.
 * Any add after finishInit fails, because the sets are unmodifiable from then on.
 */
package de.wellenex.ebus.util.datacore.framework;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

import de.wellenex.ebus.util.TableTypeHolder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class StaticTable
{
    private final int tabletype;
    /**
     * Replaced by an unmodifiable view in finishInit, so it cannot be final; being a HashSet, a
     * link equal to one already added is kept only once.
     */
    private Set<StaticLink> links;
    private Set<StaticField> fields;

    private boolean isCrossTable;

    protected StaticTable(final int tabletype)
    {
        this.tabletype = tabletype;
        this.links = new HashSet<StaticLink>();
        this.fields = new HashSet<StaticField>();
    }

    public boolean isCrossTable()
    {
        return isCrossTable;
    }

    public String getName()
    {
        return TableTypeHolder.instance.numericToSymbol(tabletype);
    }

    /**
     * Returns this so calls can be chained; it must run before finishInit, because afterwards the
     * add throws UnsupportedOperationException.
     */
    protected StaticTable addLink(StaticLink... someLinks)
    {
        for (StaticLink link : someLinks)
        {
            links.add(link);
        }
        return this;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    protected StaticTable addField(StaticField... someFields)
    {
        for (StaticField field : someFields)
        {
            fields.add(field);
        }
        return this;
    }

    /**
     * Makes the links and fields of this table read-only.
     */
    protected StaticTable finishInit()
    {
        links = Collections.unmodifiableSet(links);
        fields = Collections.unmodifiableSet(fields);
        return this;
    }

    protected StaticField mkField(String fieldName, String dbColumnName, CoreField.FieldType fieldType, ChatSymbolHolder csh)
    {
        return new StaticField(tabletype, fieldType, fieldName, dbColumnName, csh);
    }

    /**
     * Creates a symbol field; the field name is the lower case and the database
     * column name the upper case form of the given name.
     */
    protected StaticField mkField(String fieldName, ChatSymbolHolder csh)
    {
        return new StaticField(tabletype, CoreField.FieldType.SYMBOL, fieldName.toLowerCase(), fieldName.toUpperCase(), csh);
    }

    /**
     * For example, name "Price" gives field name "price" and column "PRICE", with no chat symbols.
     */
    protected StaticField mkField(String name, CoreField.FieldType fieldType)
    {
        return new StaticField(tabletype, fieldType, name.toLowerCase(), name.toUpperCase(), null);
    }

    protected StaticField mkDeprecatedField(String name, CoreField.FieldType fieldType)
    {
        return new StaticField(tabletype, fieldType, name.toLowerCase(), name.toUpperCase(), null, true);
    }

    /**
     * Uses the given field name and passes false for makeComplexOwn, whereas the int-only overload
     * passes true and takes the name from StaticTableDefinitions.
     */
    protected StaticLink mkLink(String fieldName, int table)
    {
        return new StaticLink(tabletype, table, fieldName, false);
    }

    protected StaticLink mkLink(int table, boolean makeComplexOwn)
    {
        return new StaticLink(tabletype, table, StaticTableDefinitions.getTableName(table), makeComplexOwn);
    }

    protected StaticLink mkLink(int table)
    {
        return new StaticLink(tabletype, table, StaticTableDefinitions.getTableName(table), true);
    }

    public int getTableType()
    {
        return tabletype;
    }

    public Collection<StaticLink> getLinks()
    {
        return links;
    }

    public Collection<StaticField> getFields()
    {
        return fields;
    }

    /**
     * Linear scan with an exact, case-sensitive match that returns null when nothing matches.
     * Fields made by the lower-casing helpers are found only by their lower case name, so a field
     * created from "Price" is missed by "Price" and found by "price".
     */
    public StaticField getField(String name)
    {
        for (StaticField field : getFields())
            if (field.getFieldName().equals(name))
                return field;
        return null;
    }

}
