/*
 * Represents an additional property whose values live in a separate addprop table, joined onto the
 * owning table's rows once per property. getFrom emits that left join under a generated alias, and
 * inWhere reads the value column through the same alias, so both must build it identically. The
 * numeric property type decides the mapped field type. Only the SYMBOL type has its values
 * translated through the catvalue table.
 */
package de.wellenex.ebus.util.datacore.framework;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.wellenex.ebus.util.AddPropTypeSymbols;

public class AddPropField extends AbstractDynamicField {

  private final int nr;
  private final String name;
  private final int type;
  private final int category;
  private final String label;

  public AddPropField(int addpropnr, String name, String mapkey, DynamicTable table, int type, int category,
      String fieldInfo, String label, int origin) {
    super(mapkey, table, origin);
    this.nr = addpropnr;
    this.type = type;
    this.category = category;
    this.label = label;
    this.name = name;
  }

  /**
   * Type codes 1 and 3 both map to INT; any unknown code falls back to STRING.
   */
  public CoreField.FieldType toFieldType() {
    if (type == 4) {
      return CoreField.FieldType.BOOL;
    }
    else if (type == 5) {
      return CoreField.FieldType.DATE;
    }
    else if (type == 2) {
      return CoreField.FieldType.DOUBLE;
    }
    else if (type == 1) {
      return CoreField.FieldType.INT;
    }
    else if (type == 0) {
      return CoreField.FieldType.STRING;
    }
    else if (type == 3) {
      return CoreField.FieldType.INT;
    }
    else if (type == 7) {
      return CoreField.FieldType.SYMBOL;
    }
    else {
      return CoreField.FieldType.STRING;
    }
  }

  public int getNr() {
    return this.nr;
  }

  public int getType() {
    return type;
  }

  public int getCategory() {
    return category;
  }

  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    return "(AddPropField: type: " + AddPropTypeSymbols.instance.numericToSymbol(type) + ", mapkey: " + mapkey
        + ", category: " + category + ", origin: " + originToString(origin) + ", inWhere: " + inWhere() + ", inSelect: "
        + inSelect();
  }

  @Override
  public String inWhere() {
    // Example: table alias "t1" and name "due-date" give "addpropT1due_date.value", matching the
    // alias built in getFrom.
    return "addprop" + table.getAlias().toUpperCase() + escaped(name) + ".value";
  }

  /**
   * replaces every minus char by an underscore, as used in the generated alias names
   */
  public String escaped(String s) {
    return s.replaceAll("-", "_");
  }

  public String unescaped(String s) {
    // Every underscore becomes a minus, including underscores that were already in the name before
    // escaping.
    return s.replaceAll("_", "-");
  }

  @Override
  public String inSelect() {
    // Null means this field adds no column to the SELECT list.
    return null;
  }

  public String getFrom() {
    final String addpropname = "addprop" + table.getAlias().toUpperCase() + escaped(name);
    String from = "";
    from += " left join addprop " + addpropname;
    // Joins only addprop rows of this property type whose rowindex equals the owning row's nr; as
    // a left join, owners without a value stay in the result with a null value.
    from += " on " + addpropname + ".addproptype=" + nr;
    from += " and " + addpropname + ".rowindex=" + table.getAlias() + ".nr";
    return from;
  }

  public String convertValueWhenCombo(ConnectionProvider cp, String nrInOrg) {
    // Only type 7 (SYMBOL) properties are translated; other types and a null input are returned
    // unchanged.
    if (this.type == 7 && nrInOrg != null) {
      final long nrinorg;
      try {
        nrinorg = Long.parseLong(nrInOrg.trim());
      }
      catch (NumberFormatException e) {
        // Input that is not numeric is returned as given.
        return nrInOrg;
      }
      // Looks up the catvalue nr for this category and the parsed number; when no row matches, the
      // original string is returned.
      return cp.queryFirst("SELECT nr FROM catvalue WHERE category=" + category + " and nrinorg=" + nrinorg,
          x -> x.getString(1)).orElse(nrInOrg);
    }
    return nrInOrg;
  }

}
