/*
 * Contract for a table field that has a column name, a type and chat symbols; the type parameter
 * ties the field to its table type.
 */
package de.wellenex.ebus.util.datacore.framework;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

public interface CoreField< T extends CoreTable< ?, ? > > {
    
    public String getDBColumnName();
    public FieldType getFieldType();
    
    public static enum AccessRight { NONE,READONLY,READWRITE }
    
    T getTable();

    public ChatSymbolHolder getChatSymbols();
    public enum FieldType { INT, POSITIVEINT, LONG, POSITIVELONG, STRING, BOOL, DOUBLE, DATE, SYMBOL, DYNAMICDATE, TIMESTAMP, ATTRIBUTE, VIRTUAL }
}
