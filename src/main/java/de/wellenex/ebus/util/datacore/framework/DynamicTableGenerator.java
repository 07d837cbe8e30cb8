package de.wellenex.ebus.util.datacore.framework;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Receives a list of DB-fields, determines how to get these from the DB and
 * generates query fragments accordingly.
 *
 * There are two general types of fields used here: - DB-Fields in the DB (these
 * are declared in the de.wellenex.ebus.util.datacore package) - Fields in the
 * query-result (these are abstracted by DynamicTable and are a set of fields in
 * a "hierarchical relationship")
 *
 */
public class DynamicTableGenerator {

   public static final String KEY = "DYNAMICTABLEGENERATOR";

   /**
    * Limits the add-prop lookup to this organisation.
    */
   private final int orgnr;
   public DynamicTable root;
   private int currentnum; //Used to get a new distinct alias
   private final ConnectionProvider srp;

   /**
    * Generates a new record (consisting of filed from a query). Its fields get
    * a new local table alias (from "t0" to "t" + currentnum). Parsing of prefix
    * and alias when querying is dependent from this alias.
    *
    * Queries with the same DynamicTableGenerator will use the same table alias
    * for their respective main tables.
    *
    * If a field is a reference to a foreign table we will add a
    * recursively-defined subrecord for its fields which will recieve its own
    * table alias.
    *
    * @param srp
    * @param orgnr
    * @param tabletype The main table of our generated query (has tablealias
    * = "t0")
    */
   public DynamicTableGenerator(ConnectionProvider srp, int orgnr, int tabletype) {
      this.orgnr = orgnr;
      this.currentnum = 0;
      this.srp = srp;

      // This is the first call to next(), so the root always gets alias t0.
      this.root = new DynamicTable(null, StaticTableDefinitions.getTable(tabletype), this.next());
   }

   /**
    *
    * @param fieldmappings
    * @param origin Set of the origins of the fields
    */
   public void addFields(final Set<String> fieldmappings, final int origin) {
      for (final String fm : fieldmappings) {
         this.addFieldToDynamicTable(this.root, fm, origin);
      }
   }

   /**
    *
    *
    * @param fieldmapping dot-separated field, e.g. "town.country.name"
    * @param origin
    */
   public void addField(final String fieldmapping, final int origin) {
      this.addFieldToDynamicTable(this.root, fieldmapping, origin);
   }

   public DynamicTable generatedTable() {
      return this.root;
   }

   /**
    *
    * ORIGIN_XXXXX-Fields can be ored together to indicate that this field
    * will be used in several places (in a SQL query in this context)
    *
    * @param dt
    * @param fieldpath
    * @param origin
    */
   private void addFieldToDynamicTable(DynamicTable dt, final String fieldpath, final int origin) {
      // Resolution order is: static field of this table, then an add-prop from the database, then
      // forward links, then back links. A path that matches none of them adds nothing.
      final StaticTable st = dt.getStatictable();

      for (final StaticField f : st.getFields()) {
         if (f.getFieldName().equalsIgnoreCase(fieldpath)) {
            // An existing field with this key keeps its instance and only gains the new origin
            // bits.
            final AbstractDynamicField dynfield = dt.getFieldNamed(dt.getPrefix() + f.getFieldName());

            if (f.getFieldType() == CoreField.FieldType.VIRTUAL) {
               if (dynfield != null) {
                  dynfield.addOrigin(origin);
               } else {
                  dt.addVirtual(new VirtualField(dt, CoreField.AccessRight.READWRITE, f, origin));
               }
            } else if (f.getFieldType() == CoreField.FieldType.ATTRIBUTE) {
               if (dynfield != null) {
                  dynfield.addOrigin(origin);
               } else {
                  dt.addAttribute(new AttributeField(dt, CoreField.AccessRight.READWRITE, f, origin));
               }
            } else {
               if (dynfield != null) {
                  dynfield.addOrigin(origin);
               } else {
                  dt.addField(new DynamicField(dt, CoreField.AccessRight.READWRITE, f, origin));
               }
            }
            return;
         }
      }

      //Not initially declared at the backing table:
      final AddPropField apf = this.getAddPropField(dt, dt.getAlias(), fieldpath, dt.getPrefix(), origin);
      if (apf != null) {
         final AbstractDynamicField existingADF = dt.getFieldNamed(apf.mapkey);
         if (existingADF != null) {
            existingADF.addOrigin(origin);
         } else {
            dt.addAddPropField(apf);
         }
         return;
      }

      for (StaticLink sl : st.getLinks()) {
         // Case-sensitive, and link field names are upper case, so "TOWN.name" matches and
         // "town.name" does not. Every matching link is followed, not just the first.
         if (fieldpath.startsWith(sl.getFieldName() + ".")) {
            // Drops the first segment, so "TOWN.COUNTRY.NAME" continues as "COUNTRY.NAME" in the
            // linked table.
            final String remainder = fieldpath.substring(fieldpath.indexOf(".") + 1);

            DynamicTable contTable = null;
            // Reuses the joined table, so all paths through the same link share one alias.
            for (final DynamicLink dl : dt.getLinks()) {
               if (dl.getFieldname().equals(sl.getFieldName())) {
                  contTable = dl.getTargetTable();
               }
            }
            if (contTable == null) {
               contTable = new DynamicTable(dt, sl.getTargetTable(), this.next());
               dt.addLink(new DynamicLink(dt, contTable, false, sl.getFieldName()));
            }

            this.addFieldToDynamicTable(contTable, remainder, origin);
         }
      }

      //Recursively search for matching BACKLINK/One-to-Many
      for (StaticTable potentialSource : StaticTableDefinitions.getAllTables().values()) {
         for (StaticLink sl : potentialSource.getLinks()) {
            if (sl.getTargetTable() == st) {
               if (fieldpath.startsWith(sl.getSourceTable().getName() + ".")) {
                  // A back link qualifies only when its field name equals this table's name and
                  // the path starts with the source table's name.
                  if (st.getName().equals(sl.getFieldName())) {
                     DynamicTable contTable = null;
                     for (DynamicLink dl : dt.getLinks()) {
                        DynamicTable tt = dl.getTargetTable();
                        // Reuse goes by table type, so two back links from the same source type
                        // share one table.
                        if (tt.getTableType() == sl.getSourceTable().getTableType()) {
                           contTable = tt;
                        }
                     }
                     if (contTable == null) {
                        contTable = new DynamicTable(dt, sl.getSourceTable(), this.next());
                        dt.addLink(new DynamicLink(dt, contTable, true, sl.getFieldName()));
                     }

                     final String remainder = fieldpath.substring(fieldpath.indexOf(".") + 1);
                     this.addFieldToDynamicTable(contTable, remainder, origin);

                     return;
                  }
               }
            }
         }
      }
   }

   /**
    * The prefixed path leads from the root back to this same table, because existing links are
    * reused.
    */
   public void addMissingNRs() {
      this.root.iterateOnEveryTable((dt) -> {
         if (!dt.hasNR()) {
            this.addField(dt.getPrefix() + "NR", DynamicField.ORIGIN_SELECT);
         }
      });
   }

   private AddPropField getAddPropField(DynamicTable dt, String currentTableAlias, String fieldname, String prefix, final int origin) {
      // quote the name so it cannot break out of the SQL string literal
      final String quotedname = fieldname.replace("\\", "\\\\").replace("'", "''");
      // queryFirst yields no row when the name is unknown, deleted or belongs to another org or
      // table type; in that case this returns null. On the root the map key is the bare name;
      // elsewhere it is prefixed, for example "TOWN." plus the name.
      return this.srp.queryFirst("select nr, name, aType, category, label from addproptype "
            + "where orgnr=" + this.orgnr + " and aTable=" + dt.getTableType() + " and deleted=0 and name='" + quotedname + "'", (ResultSet rs) -> new AddPropField(rs.getInt(1), rs.getString(2), prefix.equals("") ? rs.getString(2) : prefix + rs.getString(2), dt, rs.getInt(3), rs.getInt(4), currentTableAlias, rs.getString(5), origin)).orElse(null);
   }

   /**
    * Yields t0, t1, t2 and so on. Every call consumes a number, which keeps aliases distinct
    * within one generator.
    */
   public String next() {
      return "t" + this.currentnum++;
   }

}
