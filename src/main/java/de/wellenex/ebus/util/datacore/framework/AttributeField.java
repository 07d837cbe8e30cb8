/*
 * Field for an attribute column that may be selected or sorted but never filtered: inWhere throws
 * and inSelect contributes nothing. Its map key is the table prefix plus the field name, and its
 * column name and type come from the wrapped static field.
 */
package de.wellenex.ebus.util.datacore.framework;

public class AttributeField extends AbstractDynamicField {

  private final StaticField staticfield;

  public AttributeField(DynamicTable dyntable, CoreField.AccessRight accessright, StaticField field, int origin) {
    super(dyntable.getPrefix() + field.getFieldName(), dyntable, origin);
    this.staticfield = field;
    this.origin = origin;
  }

  @Override
  public String inWhere() {
    // Callers must keep this field out of WHERE; rendering it there fails with an unchecked
    // exception.
    throw new RuntimeException("Attribute Fields can't appear in a where");
  }

  @Override
  public String inSelect() {
    return null;
  }

  public String getDBColumnName() {
    return staticfield.getDBColumnName();
  }

  public CoreField.FieldType getFieldType() {
    return staticfield.getFieldType();
  }

  @Override
  public String toString() {
    return "Att Field " + mapkey + "(" + getFieldType() + "), origin: " + originToString(origin);

  }
}
