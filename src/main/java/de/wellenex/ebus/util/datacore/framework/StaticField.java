/*
 * Immutable description of one column of a static table: its database column name, field type,
 * owning table type, map-key base, chat symbols and a deprecated flag.
 */
package de.wellenex.ebus.util.datacore.framework;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

import de.wellenex.ebus.util.TableTypeHolder;

/**
 * Static description of a DB column of a table: its column name, field type,
 * table type and the base of its map key.
 *
 */

public class StaticField {

   private final String dbcolumnname;
   private final CoreField.FieldType fieldtype;
   private final int tabletype;
   private final String mapkeybase;
   private final ChatSymbolHolder csh;
   /**
    *  True for deprecated fields
    */
   private final boolean deprecated;

   public StaticField(final int tabletype, final CoreField.FieldType fieldtype, final String dbcolumnname, final String mapkeybase, ChatSymbolHolder csh, final boolean deprecated) {
      this.dbcolumnname = dbcolumnname;
      this.fieldtype = fieldtype;
      this.tabletype = tabletype;
      this.mapkeybase = mapkeybase;
      this.deprecated = deprecated;
      this.csh = csh;
   }

   public StaticField(final int tabletype, final CoreField.FieldType fieldtype, final String dbcolumnname, final String mapkeybase, ChatSymbolHolder csh) {
      // Fields created through this constructor are not deprecated.
      this(tabletype, fieldtype, dbcolumnname, mapkeybase, csh, false);
   }

   public boolean isDeprecated() {
      return this.deprecated;
   }

   public String getDBColumnName() {
      return this.dbcolumnname;
   }

   public CoreField.FieldType getFieldType() {
      return this.fieldtype;
   }

   /**
    * Resolves the owning table through StaticTableDefinitions by type on each call instead of
    * holding a reference.
    */
   public StaticTable getTable() {
      return StaticTableDefinitions.getTable(tabletype);
   }

   /**
    * Returns the map-key base, not the database column name; DynamicTableGenerator matches
    * requested paths against this value ignoring case.
    */
   public String getFieldName() {
      return mapkeybase;
   }
   
   public ChatSymbolHolder getChatSymbols() {
      return csh;
   }

   @Override
   public String toString() {
      return "(StaticFieldImpl: colname: " + dbcolumnname + ", fieldtype: " + fieldtype + ", tabletype: " + TableTypeHolder.instance.numericToSymbol(this.tabletype) + ", mapkeybase: " + mapkeybase + ")";
   }

}
