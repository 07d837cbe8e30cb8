/*
 * Represents one node of a tree of joined tables for a generated SQL query: each node holds the
 * fields requested from its table and DynamicLink edges to child nodes, and each child keeps a
 * reference to its parent. Most query builders walk the whole tree through iterateOnEveryTable and
 * collect the fields whose origin bitmask matches select, where or order by. getFromClause hands
 * the join text for each link to the link itself. Field map keys are qualified by getPrefix, which
 * is built by walking from a node up to the root. Start and end filters compare against one
 * timestamp literal fixed when the node is created.
 */
package de.wellenex.ebus.util.datacore.framework;

import biz.wellenex.quarterback.util.StringUtilities;

import de.wellenex.ebus.util.TableTypeHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Models a table (or rather a record) of a generated query.
 *
 */
public class DynamicTable {

   /**
    * Hash sets, so adding an equal element twice keeps one copy and iteration order is not stable;
    * getSelect sorts its output so the SELECT list does not depend on that order.
    */
   private final Set<DynamicLink> links;
   private final Set<DynamicField> fields;
   private final Set<VirtualField> virtuals;
   private final Set<AttributeField> attributes;
   private final Set<AddPropField> addpropsfields;
   private final String alias;
   private final DynamicTable parent;
   private final StaticTable statictable;
   /**
    * Quoted SQL timestamp literal of the creation time in the JVM's default time zone; every
    * start/end filter built by this table compares against this same instant.
    */
   private final String now;

   /**
    * Creates a DynamicTable with a link to its parent-DynamicTable
    *
    * @param parent either null or the table the this DynamicTable is derived
    * from
    * @param statictable A reference to the static info about the DynamicTable
    * @param alias Used to distinguish different DynamicTable in different
    * DynamicTableGenerator-Objects even with the same underlying static table
    * an therefore with equivalent fields
    */
   public DynamicTable(final DynamicTable parent, final StaticTable statictable, final String alias) {
      this.parent = parent;
      this.now = "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "'";
      this.statictable = statictable;
      this.alias = alias;
      this.links = new HashSet<>();
      this.fields = new HashSet<>();
      this.virtuals = new HashSet<>();
      this.attributes = new HashSet<>();
      this.addpropsfields = new HashSet<>();
   }

   public StaticTable getStatictable() {
      return this.statictable;
   }

   public DynamicTable getParent() {
      return this.parent;
   }

   public String getName() {
      return TableTypeHolder.instance.numericToSymbol(this.getTableType());
   }

   public void addLink(DynamicLink link) {
      this.links.add(link);
   }

   public void addField(DynamicField field) {
      this.fields.add(field);
   }

   public void addVirtual(VirtualField field) {
      this.virtuals.add(field);
   }

   public void addAttribute(AttributeField field) {
      this.attributes.add(field);
   }

   public void addAddPropField(AddPropField field) {
      this.addpropsfields.add(field);
   }

   public int getTableType() {
      return this.statictable.getTableType();
   }

   public Collection<DynamicLink> getLinks() {
      return this.links;
   }

   public Collection<DynamicField> getFields() {
      return this.fields;
   }

   public Collection<VirtualField> getVirtuals() {
      return this.virtuals;
   }

   public Collection<AttributeField> getAttributes() {
      return this.attributes;
   }

   public Set<AddPropField> getAddPropFields() {
      return this.addpropsfields;
   }

   /**
    * Union of the four field kinds in a new set on each call, so adding to the result does not
    * change this table.
    */
   public Set<AbstractDynamicField> getAllFields() {
      final Set res = new HashSet<>();
      res.addAll(this.fields);
      res.addAll(this.virtuals);
      res.addAll(this.attributes);
      res.addAll(this.addpropsfields);

      return res;
   }

   public String getAlias() {
      return this.alias;
   }

   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder("DynTable " + this.getName() + "(" + this.alias + ")\n");
      for (AbstractDynamicField f : this.getAllFields()) {
         sb.append(StringUtilities.deepify(2, f.toString())).append("\n");
      }
      for (DynamicLink dl : this.links) {
         sb.append(StringUtilities.deepify(2, dl.toString())).append("\n");
      }
      // Drops the final newline appended by the loops; with no fields and no links it drops the
      // newline after the header.
      return sb.toString().substring(0, sb.length() - 1);
   }

   public String getPrefix() {
      if (this.parent == null) {
         return "";
      }
      // Recursion up to the root. If the root reaches a child through a link named TOWN, and that
      // child reaches this table through COUNTRY, the prefix is "TOWN.COUNTRY."; the root's prefix
      // is empty.
      return this.parent.getPrefix() + this.parent.fieldNamePointingToDynamicTable(this) + ".";
   }

   /**
    * Matches the child by identity. A reverse link yields the upper-cased name of the target
    * table, a forward link yields its field name; throws when dt is not a direct child of this
    * table.
    */
   private String fieldNamePointingToDynamicTable(DynamicTable dt) {
      for (DynamicLink dl : this.getLinks()) {
         if (dl.getTargetTable() == dt) {
            if (dl.isReverse()) {
               return dl.getTargetTable().getName().toUpperCase();
            } else {
               return dl.getFieldname();
            }
         }
      }
      throw new RuntimeException("Table " + dt.getName() + " is not referenced from parent");
   }

   public AbstractDynamicField getFieldNamed(final String mapkey) {
      for (AbstractDynamicField f : this.getAllFields()) {
         if (mapkey.equals(f.getMapKey())) {
            return f;
         }
      }
      return null;
   }

   /**
    * Visits tables parent-first in link order and returns the first match, so a field on this
    * table wins over one on a linked table; null if none matches.
    */
   public AbstractDynamicField getFieldNamedRec(final String mapkey) {
      final List<AbstractDynamicField> l = new ArrayList<>();
      this.iterateOnEveryTable(dt -> {
         if (dt.getFieldNamed(mapkey) != null) {
            l.add(dt.getFieldNamed(mapkey));
         }
      });
      if (l.size() == 0) {
         return null;
      }
      return l.getFirst();
   }

   /**
    * Treats the origin as a bitmask: a field whose origin shares any bit with the requested one
    * matches, so a field marked for both select and where is found by either query. Covers this
    * table and every linked table.
    */
   private Set<AbstractDynamicField> getFieldsWithOrigin(final int origin) {
      final Set<AbstractDynamicField> res = new HashSet<>();
      this.iterateOnEveryTable(dt -> {
         for (final AbstractDynamicField adf : dt.getAllFields()) {
            if ((adf.getOrigin() & origin) > 0) {
               res.add(adf);
            }
         }
      });
      return res;
   }

   /**
    * Same lookup as getFieldNamedRec, but depth-first and returning as soon as a match is found.
    */
   public AbstractDynamicField dynamicFieldForMapKey(String mapKey) {
      for (AbstractDynamicField f : this.getAllFields()) {
         if (f.getMapKey().equals(mapKey)) {
            return f;
         }
      }
      for (DynamicLink dl : this.getLinks()) {
         AbstractDynamicField answer = dl.getTargetTable().dynamicFieldForMapKey(mapKey);
         if (answer != null) {
            return answer;
         }
      }
      return null;
   }

   /**
    * Collects select expressions from the whole tree, skips fields whose inSelect is null, and
    * sorts them alphabetically so the output does not depend on hash-set order.
    */
   public String getSelect() {
      final Set<AbstractDynamicField> fs = this.getFieldsWithOrigin(AbstractDynamicField.ORIGIN_SELECT);
      final StringBuilder sb = new StringBuilder("");
      final List<String> inSelectList = new ArrayList<>();
      for (final AbstractDynamicField f : fs) {
         final String inSelect = f.inSelect();
         if (inSelect != null) {
            inSelectList.add(inSelect);
         }
      }
      Collections.sort(inSelectList);
      sb.append("SELECT");
      for (String inSelect : inSelectList) {
         sb.append("\n    " + inSelect + ",");
      }

      // Cuts the last character, which is the comma after the final expression.
      return sb.toString().substring(0, sb.length() - 1);
   }

   public String getFrom() {
      boolean innerjoinonly = false;
      // Leaves out attribute joins for the root and includes link joins.
      return "FROM\n" + indent(1) + this.getFromClause(false, !innerjoinonly, 1);
   }

   /**
    * Four spaces per level; zero or a negative level gives an empty string.
    */
   public static String indent(int level) {
      final StringBuilder result = new StringBuilder();
      while (level-- > 0) {
         result.append("    ");
      }
      return result.toString();
   }

   /**
    * Builds the FROM clause for this table, its attribute joins, its linked
    * tables and its additional properties.
    *
    */
   public String getFromClause(boolean attributes, boolean links, final int indent) {
      String result = this.getName().toLowerCase() + " " + this.getAlias();
      if (attributes) {
         // Table type 1150 uses link table and column names with the "real" infix; any other type
         // uses the plain names.
         String infix = this.getTableType() == 1150 ? "real" : "";
         // Joins only attributes valid at this table's creation time: started before it, and ended
         // after it or not ended.
         String A2BNUBBAttributeLink = " left join attributeto" + infix + "bookee A2B "
               + "on A2B." + infix + "bookee=DT.nr "
               + "LEFT JOIN attribute A on A2B.attribute=A.nr AND A2B.started < " + this.now
               + " AND (A2B.ended > " + this.now
               + " OR A2B.ended IS NULL)";
         // Replaces every "DT" in the template with this table's alias.
         result += A2BNUBBAttributeLink.replaceAll("DT", this.getAlias());
      }

      for (DynamicLink link : this.getLinks()) {
         // Each link builds its own join one level deeper and receives the shared timestamp
         // literal.
         result += "\n" + indent(indent + 1) + link.getFrom(links, this.now, indent + 1);
      }

      for (AddPropField apf : this.getAddPropFields()) {
         result += apf.getFrom();
      }
      return result;
   }

   public String getSort() {
      final Comparator<AbstractDynamicField> comparator = (o1, o2) -> o1.getOrder() - o2.getOrder();

      // The TreeSet compares only the order value, so two fields with the same order count as
      // equal and only the first one added is kept.
      final var found = this.getFieldsWithOrigin(AbstractDynamicField.ORIGIN_ORDER_BY).stream()
            .collect(Collectors.toCollection(() -> new TreeSet<>(comparator)));

      final var s = found.stream().map(AbstractDynamicField::inWhere).collect(Collectors.joining(","));
      if (s.isEmpty()) {
         // An empty result means no field in the tree carries the order-by origin.
         throw new IllegalStateException("No fields to sort. The fields are probably not declared at " +
               "StaticTableDefinitions for " + this.statictable.getName());
      }
      return "order by " + s;
   }

   public boolean hasDeleted() {
      // Reads the column list of the static definition for this type, so columns not requested in
      // this query still count; the name comparison ignores case.
      for (StaticField f : StaticTableDefinitions.getTable(this.getTableType()).getFields()) {
         if (f.getDBColumnName().equalsIgnoreCase("DELETED")) {
            return true;
         }
      }
      return false;
   }

   public boolean hasStartAndEnd() {
      boolean hasstarted = false;
      boolean hasended = false;
      for (StaticField f : StaticTableDefinitions.getTable(this.getTableType()).getFields()) {
         hasstarted |= f.getDBColumnName().equalsIgnoreCase("STARTED");
         hasended |= f.getDBColumnName().equalsIgnoreCase("ENDED");
      }
      // Both columns must exist; the loop reads every field instead of stopping early.
      return hasstarted & hasended;
   }

   /**
    * Maps each map key to its WHERE expression for every where-origin field in the tree; a
    * repeated map key keeps the value written last.
    */
   public Map<String, Object> whereReplacements() {
      final Map<String, Object> result = new HashMap<>();

      for (final AbstractDynamicField f : this.getFieldsWithOrigin(AbstractDynamicField.ORIGIN_WHERE)) {
         result.put(f.getMapKey(), f.inWhere());
      }

      return result;
   }

   /**
    * Pre-order walk: the callback sees this table before any table reached through its links.
    */
   public void iterateOnEveryTable(final DynamicTableIterator dynamicTableIterator) {
      dynamicTableIterator.next(this);
      for (final DynamicLink dlink : this.getLinks()) {
         dlink.getTargetTable().iterateOnEveryTable(dynamicTableIterator);
      }
   }

   /**
    * Returns only this table's own additional properties, not those of linked tables, and only
    * those marked for select.
    */
   public List<AddPropField> getLocalAddProps() {
      final List<AddPropField> result = new ArrayList<>();

      for (AddPropField f : this.addpropsfields) {
         if (f.originsIn(AbstractDynamicField.ORIGIN_SELECT)) {
            result.add(f);
         }
      }
      return result;
   }

   /**
    * Part of generated Where part: deleted for historized tables
    *
    */
   public String getCurrentOnlyWherePart() {
      // The conditions name alias t0, which DynamicTableGenerator gives its root table, whatever
      // this table's own alias is. Each part starts with "and" so it can be appended to an
      // existing WHERE clause.
      final StringBuilder sb = new StringBuilder();
      if (this.hasDeleted()) {
         sb.append(" and t0.deleted=0 ");
      }
      if (this.hasStartAndEnd()) {
         sb.append(" AND t0.started < " + this.now
               + " and (t0.ended > " + this.now
               + " OR t0.ended IS NULL)");
      }
      return sb.toString();
   }

   /**
    * Looks only at this table's own fields, using the prefixed key, e.g. "TOWN.NR" for a child
    * reached through TOWN; DynamicTableGenerator.addMissingNRs relies on this check before adding
    * an NR field.
    */
   public boolean hasNR() {
      return this.getFieldNamed(this.getPrefix() + "NR") != null;
   }
}
