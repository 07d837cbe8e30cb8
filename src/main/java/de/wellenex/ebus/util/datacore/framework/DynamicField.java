/*
 * Concrete query field backed by a static field definition. It renders as alias.column in WHERE
 * and as alias.column AS an escaped map key in SELECT. It also carries the field's access right
 * and chat symbols. isValid offers a sign check for the positive numeric types.
 */
package de.wellenex.ebus.util.datacore.framework;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

public class DynamicField extends AbstractDynamicField {

  private final ChatSymbolHolder csh;
  private final CoreField.AccessRight accessright;
  private final StaticField staticfield;

  public DynamicField(DynamicTable dyntable, CoreField.AccessRight accessright, StaticField field, int origin) {
    super(dyntable.getPrefix() + field.getFieldName(), dyntable, origin);
    this.staticfield = field;
    this.accessright = accessright;
    // The chat symbols are read once at construction and cached.
    this.csh = staticfield.getChatSymbols();
    this.origin = origin;
  }

  @Override
  public String inWhere() {
    return table.getAlias() + "." + getDBColumnName();
  }

  @Override
  public String inSelect() {
    // Dots in prefix plus field name become dollar signs to form the column alias; the replacement
    // "\\$" stands for a literal dollar sign. Example: prefix "order.customer." and field "name"
    // give alias "order$customer$name".
    return table.getAlias() + "." + getDBColumnName() + " AS "
        + (table.getPrefix() + staticfield.getFieldName()).replaceAll("\\.", "\\$");
  }

  public String getDBColumnName() {
    return staticfield.getDBColumnName();
  }

  public CoreField.FieldType getFieldType() {
    return staticfield.getFieldType();
  }

  public ChatSymbolHolder getChatSymbols() {
    return csh;
  }

  public CoreField.AccessRight getAccessRight() {
    return accessright;
  }

  @Override
  public String toString() {
    String info = "DynField " + mapkey + "(" + getFieldType() + "), origin: " + originToString(origin) + ", inWhere: "
        + inWhere() + ", inSelect: " + inSelect();
    if ((origin & ORIGIN_ORDER_BY) > 0) {
      info += ", order: " + getOrder();
    }
    return info;
  }

  public boolean isValid(Object o) {
    // Only Integer values are checked for POSITIVEINT and only Long values for POSITIVELONG; any
    // other value, including null, passes. Example: POSITIVEINT with -3 gives false, with 0 true.
    if (getFieldType() == CoreField.FieldType.POSITIVEINT && o instanceof Integer && (int) o < 0 || getFieldType() == CoreField.FieldType.POSITIVELONG && o instanceof Long && (long) o < 0) {
      return false;
    }
    return true;
  }

}
