/*
 * Field of a dynamic table whose column name, type and chat symbols come from a static field,
 * while the access right is its own. Its key is the table prefix followed by the static field
 * name. It cannot be used in a where clause, adds nothing to a select, and offers a sign check for
 * the positive numeric types.
 */
package de.wellenex.ebus.util.datacore.framework;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

public class VirtualField extends AbstractDynamicField
{
    private final ChatSymbolHolder csh;

    private final CoreField.AccessRight acccessrights;

    private final StaticField staticfield;

    public VirtualField(DynamicTable table, CoreField.AccessRight acccessrights, StaticField staticfield, int origin)
    {
        super(table.getPrefix() + staticfield.getFieldName(), table, origin);
        this.staticfield = staticfield;
        this.acccessrights = acccessrights;
        this.csh = staticfield.getChatSymbols();
        this.origin = origin;
    }

    @Override
    public String inWhere()
    {
        throw new RuntimeException("Virtual Fields can't appear in a where");
    }

    @Override
    public String inSelect()
    {
        //just a place holder
        return null;
    }

    public String getDBColumnName()
    {
        return staticfield.getDBColumnName();
    }

    public CoreField.FieldType getFieldType()
    {
        return staticfield.getFieldType();
    }

    public ChatSymbolHolder getChatSymbols()
    {
        return csh;
    }

    public CoreField.AccessRight getAccessRight()
    {
        return acccessrights;
    }

    @Override
    public String toString()
    {
        String string = "DynField " + mapkey + "(" + getFieldType() + "), origin: " + originToString(origin);
        // The order is appended only when the ORIGIN_ORDER_BY bit is set in origin.
        if ((origin & ORIGIN_ORDER_BY) > 0)
            string += ", order: " + getOrder();
        return string;
    }

    /**
     * Negative values are invalid for the positive integer and long field types.
     */
    public boolean isValid(Object value)
    {
        // Only an Integer under POSITIVEINT or a Long under POSITIVELONG is checked. Integer -1
        // under POSITIVEINT is rejected, while any other pairing, such as Long -1 under
        // POSITIVEINT, returns true.
        if ((getFieldType() == CoreField.FieldType.POSITIVEINT && value instanceof Integer && ((Integer) value).intValue() < 0)
            || (getFieldType() == CoreField.FieldType.POSITIVELONG && value instanceof Long && (long) value < 0))
            return false;
        return true;
    }
}
