/*
 * Field for an attribute list that takes part in a query but never in WHERE and adds no SELECT
 * column. Unlike AttributeField, it keeps no reference to the static field and uses it only to
 * build the map key.
 */
package de.wellenex.ebus.util.datacore.framework;

public class AttributeListField extends AbstractDynamicField {

  public AttributeListField(DynamicTable dyntable, CoreField.AccessRight accessright, StaticField field, int origin) {
    super(dyntable.getPrefix() + field.getFieldName(), dyntable, origin);
    this.origin = origin;
  }

  @Override
  public String inWhere() {
    throw new RuntimeException("Attributelists can't appear in a where");
  }

  @Override
  public String inSelect() {
    return null;
  }

  @Override
  public String toString() {
    String info = "DynField " + mapkey + " origin: " + originToString(origin) + ", inWhere: not allowed"
        + ", inSelect: " + inSelect();
    // The order stamp is shown only when the field is used for sorting.
    if ((origin & ORIGIN_ORDER_BY) > 0) {
      info += ", order: " + getOrder();
    }
    return info;
  }

}
