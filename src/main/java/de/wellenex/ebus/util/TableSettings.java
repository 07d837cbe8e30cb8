/*
 * Holds the display settings of a table: type, orgnr, template, hidden columns, column order,
 * column sizes and a latest flag. The settings round-trip through a string-keyed map: toMap writes
 * each field under its key constant, and the map constructor reads the fields back through the
 * full constructor. Null template or list arguments become empty values, so equals and hashCode
 * can dereference every field. Lists are stored as passed, not copied, so whoever holds them can
 * still change this object's contents.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.Mappable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TableSettings implements Mappable {

   private final static String TABLETYPE = "TABLETYPE";
   private final static String ORGNR = "ORGNR";
   private final static String TEMPLATE = "TEMPLATE";
   private final static String HIDDENCOLUMNS = "HIDDENCOLUMNS";
   private final static String COLUMNORDER = "COLUMNORDER";
   private final static String COLUMNSIZE = "COLUMNSIZE";
   private final static String LATEST = "LATEST";

   private final int tabletype;
   private final int orgnr;
   private final String template;
   private final List<String> hiddencolumns;
   private final List<String> columnorder;
   private final List<Integer> columnsize;
   private final boolean latest;

   /**
    * Both ints default to -1 and every list starts empty, so a default instance equals another
    * default instance.
    */
   public TableSettings() {
      tabletype = -1;
      orgnr = -1;
      template = "";
      // empty lists instead of null
      hiddencolumns = new LinkedList<>();
      columnorder = new LinkedList<>();
      columnsize = new LinkedList<>();
      latest = false;
   }

   public TableSettings(int tabletype, int orgnr, String template, List<String> hiddencolumns,
           List<String> columnorder, List<Integer> columnsize, boolean latest) {
      this.tabletype = tabletype;
      this.orgnr = orgnr;
      if (template != null) {
         this.template = template;
      } else {
         this.template = "";
      }
      this.hiddencolumns = (hiddencolumns != null) ? hiddencolumns : new LinkedList<>();
      this.columnorder = (columnorder != null) ? columnorder : new LinkedList<>();
      this.columnsize = (columnsize != null) ? columnsize : new LinkedList<>();
      this.latest = latest;
   }

   public TableSettings(Map<String, Object> map) {
      // Missing TABLETYPE, ORGNR or LATEST entries throw NullPointerException on unboxing, and
      // wrong value types throw ClassCastException. A missing template or list falls back to empty
      // in the delegated constructor. The list casts are unchecked, so element types are not
      // verified here.
      this(((Integer) map.get(TABLETYPE)).intValue(), ((Integer) map.get(ORGNR)).intValue(),
              (String) map.get(TEMPLATE),
              (List<String>) map.get(HIDDENCOLUMNS),
              (List<String>) map.get(COLUMNORDER),
              (List<Integer>) map.get(COLUMNSIZE),
              ((Boolean) map.get(LATEST))
      );
   }

   public int getTabletype() {
      return tabletype;
   }

   public int getOrgnr() {
      return orgnr;
   }

   public String getTemplate() {
      return template;
   }

   public List<String> getHiddencolumns() {
      return hiddencolumns;
   }

   public List<String> getColumnorder() {
      return columnorder;
   }

   public List<Integer> getColumnsize() {
      return columnsize;
   }

   public boolean isLatest() {
      return latest;
   }

   @Override
   public boolean equals(Object o) {
      // A null argument passes the cast and then throws on field access. Any other type throws
      // ClassCastException. Both are caught and reported as false.
      try {
         TableSettings other = (TableSettings) o;
         return tabletype == other.tabletype
                 && orgnr == other.orgnr
                 && template.equals(other.template)
                 && latest == other.latest
                 && hiddencolumns.equals(other.hiddencolumns)
                 && columnorder.equals(other.columnorder)
                 && columnsize.equals(other.columnsize);
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Hashes exactly the fields that equals compares, so equal objects get equal hashes.
      return Objects.hash(tabletype, orgnr, template, latest, hiddencolumns, columnorder, columnsize);
   }

   @Override
   public Map<String, Object> toMap() {
      // Builds an anonymous HashMap subclass filled in its instance initializer. The ints and
      // boolean are boxed, the lists are this object's own instances, and the map keeps a
      // reference to this TableSettings.
      return new HashMap<String, Object>() {
         {
            put(TABLETYPE, tabletype);
            put(ORGNR, orgnr);
            put(TEMPLATE, template);
            put(HIDDENCOLUMNS, hiddencolumns);
            put(COLUMNORDER, columnorder);
            put(COLUMNSIZE, columnsize);
            put(LATEST, latest);
         }
      };
   }
}
