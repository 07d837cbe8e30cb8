/*
 * Describes a link from a source table type to a target table type through a named field, with
 * both tables resolved by type when asked for.
 */
package de.wellenex.ebus.util.datacore.framework;

/**
 * Contains the information about the one-many-relationship between tables. First and second table of the
 * constructor are always "source" -> "target"
 *
 */
public class StaticLink {
   private final String fieldname;
   private final boolean mandatory;
   private final int sourcetabletype;
   private final int targettabletype;

   protected StaticLink(final int sourcetabletype, final int targettabletype, String fieldname, final boolean mandatory) {
      // Stored lower-case and returned upper-case by getFieldName, so the case of the input never
      // matters.
      this.fieldname=fieldname.toLowerCase();
      this.mandatory=mandatory;
      this.sourcetabletype=sourcetabletype;
      this.targettabletype=targettabletype;
   }

   public String getFieldName() {
	   return fieldname.toUpperCase();
   }

   public boolean isMandatory() {
      return this.mandatory;
   }
   public StaticTable getSourceTable() {
      return StaticTableDefinitions.getTable(this.sourcetabletype);
   }
   public StaticTable getTargetTable() {
      return StaticTableDefinitions.getTable(this.targettabletype);
   }

   @Override
   public String toString() {
      return this.getSourceTable().getName() + "->" + this.getTargetTable().getName() + " " + this.getFieldName();
   }

   /**
    * True when both links join the same two table types in either direction; the field name and
    * the mandatory flag are not compared.
    */
   public boolean equalsIgnoringOrder(final StaticLink otherLink) {
      final int othersst = otherLink.getSourceTable().getTableType();
      final int otherstt = otherLink.getTargetTable().getTableType();
      return this.sourcetabletype == othersst && this.targettabletype == otherstt || this.sourcetabletype == otherstt && this.targettabletype == othersst;
   }
}
