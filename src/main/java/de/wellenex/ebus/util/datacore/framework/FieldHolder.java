/*
 * Carries the UI description of one field (table type, name, label, type, access right,
 * filter-only flag, order and allowed values) and converts to and from a string-keyed map through
 * toMap and the map constructor. Both directions use the same private key constants, so they must
 * stay in step. The values list is copied on construction but handed out live by getValues and
 * toMap.
 */
package de.wellenex.ebus.util.datacore.framework;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.Mappable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 *
 * Used to hold UI-information about fields for the rest-interface, e.g. label,
 * possibleValues, type, accessRight
 *
 * @param <T>
 */
public class FieldHolder<T> implements Mappable {

   /**
    * Map keys written by toMap and read by the map constructor.
    */
   private static final String TABLE = "TABLE";
   private static final String NAME = "NAME";
   private static final String FIELDTYPE = "FIELDTYPE";
   private static final String ACCESSRIGHT = "ACCESSRIGHT";
   private static final String LABEL = "LABEL";
   private static final String VALUES = "VALUES";
   private static final String ONLYFORFILTER = "ONLYFORFILTER";
   private static final String ORDER = "ORDER";

   private final int table;
   private final String name;
   private String label;
   private final CoreField.FieldType type;
   private final CoreField.AccessRight accessright;
   private boolean onlyforfilter;
   private final int order;

   private final List<T> values;

   /**
    * Substitutes "flabel" for a null label; only the shorter constructor leaves the label null and
    * onlyforfilter false.
    */
   public FieldHolder(final int table, final String name, final CoreField.FieldType type, final CoreField.AccessRight ar, final String label, final List<T> values, final boolean onlyforfilter, final int order) {
      this(table, name, type, ar, values, order);

      if (label != null) {
         this.label = label;
      } else {
         this.label = "flabel";
      }

      this.onlyforfilter = onlyforfilter;
   }

   /**
    *
    *
    * @param table
    * @param name A fieldname derived from the DBfieldname
    * @param type
    * @param ar
    * @param values
    * @param order
    */
   public FieldHolder(final int table, final String name, final CoreField.FieldType type, final CoreField.AccessRight ar, final List<T> values, final int order) {
      this.table = table;
      // A null name becomes "fname"; a null values list gives an empty list.
      if (name != null) {
         this.name = name;
      } else {
         this.name = "fname";
      }
      this.type = type;
      this.accessright = ar;
      // Copies into a new list, so later changes to the caller's list do not show here.
      this.values = new LinkedList<>();
      if (values != null) {
         this.values.addAll(values);
      }
      this.order = order;
   }

   /**
    * TABLE, ONLYFORFILTER and ORDER must be present and non-null, or unboxing throws
    * NullPointerException; a value of the wrong type throws ClassCastException.
    */
   public FieldHolder(final Map<String, Object> m) {
      this(((Integer) m.get(FieldHolder.TABLE)).intValue(),
            (String) m.get(FieldHolder.NAME),
            (CoreField.FieldType) m.get(FieldHolder.FIELDTYPE),
            (CoreField.AccessRight) m.get(FieldHolder.ACCESSRIGHT),
            (String) m.get(FieldHolder.LABEL),
            (List) m.get(FieldHolder.VALUES),
            ((Boolean) m.get(FieldHolder.ONLYFORFILTER)).booleanValue(),
            ((Integer) m.get(FieldHolder.ORDER)).intValue());
   }

   public int getTable() {
      return this.table;
   }

   public String getName() {
      return this.name;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getLabel() {
      return this.label;
   }

   public CoreField.FieldType getType() {
      return this.type;
   }

   public CoreField.AccessRight getAccessright() {
      return this.accessright;
   }

   public boolean isOnlyForFilter() {
      return this.onlyforfilter;
   }

   public List<T> getValues() {
      return this.values;
   }

   @Override
   public String toString() {
      return this.table + "/" + this.label + "/" + this.name + "/" + this.type + "/" + this.accessright + "/order:" + this.order;
   }

   @Override
   public boolean equals(final Object o) {
      // A null argument or one that is not a FieldHolder raises an exception inside the try, which
      // yields false.
      try {
         final FieldHolder other = (FieldHolder) o;
         return this.table == other.table
               && EqualityUtilities.equals(this.name, other.name)
               && EqualityUtilities.equals(this.label, other.label)
               && EqualityUtilities.equals(this.type, other.type)
               && EqualityUtilities.equals(this.accessright, other.accessright)
               && this.order == other.order
               && this.onlyforfilter == other.onlyforfilter
               && EqualityUtilities.equalsLazyCollections(this.values, other.values);
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Hashes a subset of the fields compared by equals, leaving out label and values, so equal
      // holders still share a hash code.
      return Objects.hash(this.table, this.name, this.type, this.accessright, this.order, this.onlyforfilter);
   }

   @Override
   public Map<String, Object> toMap() {
      // Anonymous HashMap subclass filled in an instance initializer; the VALUES entry is this
      // holder's own list, not a copy.
      return new HashMap<>() {
         {
            this.put(FieldHolder.ORDER, order);
            this.put(FieldHolder.TABLE, table);
            this.put(FieldHolder.NAME, name);
            this.put(FieldHolder.FIELDTYPE, type);
            this.put(FieldHolder.ACCESSRIGHT, accessright);
            this.put(FieldHolder.LABEL, label);
            this.put(FieldHolder.VALUES, values);
            this.put(FieldHolder.ONLYFORFILTER, onlyforfilter);
         }
      };
   }
}
