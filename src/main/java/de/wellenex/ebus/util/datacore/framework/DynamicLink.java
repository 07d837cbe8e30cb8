/*
 * Describes a join from a source table to a target table through a named field and renders it as a
 * LEFT JOIN on the target's own FROM clause used as a subquery. A forward link matches the
 * source's field against the target's nr, and a reverse link matches the source's nr against the
 * target's field. With lifetime checking, conditions on the target's start, end and deleted
 * columns are appended to the join.
 */
package de.wellenex.ebus.util.datacore.framework;

import biz.wellenex.quarterback.util.StringUtilities;

public class DynamicLink {

  private final boolean isReverse;

  private final DynamicTable sourcetable, targettable;
  private final String fieldName;

  public DynamicLink(DynamicTable sourcetable, DynamicTable targettable, boolean isReverse, String fieldName) {
    this.sourcetable = sourcetable;
    this.targettable = targettable;
    this.isReverse = isReverse;
    this.fieldName = fieldName;
  }

  public DynamicTable getSourceTable() {
    return this.sourcetable;
  }

  public DynamicTable getTargetTable() {
    return this.targettable;
  }

  @Override
  public String toString() {
    // The target table's description is nested below the link line through
    // StringUtilities.deepify.
    return "DynLink " + sourcetable.getName() + ":" + getFieldname() + " -> " + targettable.getName()
        + (isReverse ? "(REVERSE)" : "") + "\n" + StringUtilities.deepify(2, targettable.toString());
  }

  public String getFieldname() {
    return this.fieldName;
  }

  public String getFrom(boolean withlifetime, String ts, int innerindent) {
    String from = "";

    // The reverse case builds its subquery without indentation.
    if (isReverse) {
      // left join (select ...) on source.nr=target.<fieldName>
      from += "left join (" + targettable.getFromClause(false, withlifetime, 0) + ")";
      from += " on " + sourcetable.getAlias() + ".nr";
      from += "=" + targettable.getAlias() + "." + fieldName;
    }
    else {
      // left join (select ...) on source.<fieldName>=target.nr
      from += "left join (\n";
      from += DynamicTable.indent(innerindent + 1);
      from += targettable.getFromClause(false, withlifetime, innerindent + 1);
      from += "\n" + DynamicTable.indent(innerindent);
      from += ")";
      from += " on " + sourcetable.getAlias() + "." + fieldName;
      from += "=" + targettable.getAlias() + ".nr";
    }
    // restrict linked with lifetime condition
    if (withlifetime) {
      String condition = "";
      // ts is inserted as text, so it must already be a valid SQL literal or expression.
      if (targettable.hasStartAndEnd()) {
        condition = " AND (TX.STARTED IS NULL OR TX.STARTED<" + ts + ") AND (TX.ENDED IS NULL OR TX.ENDED>" + ts + ") ";
      }
      if (targettable.hasDeleted()) {
        condition += " AND TX.deleted=0 ";
      }
      from += condition.replace("TX", targettable.getAlias());
    }
    return from;
  }

  public boolean isReverse() {
    return isReverse;
  }

}
