/*
 * Base for a field used in a dynamically built query, keyed by a dotted map key and tied to its
 * table. Origins are bit flags for the clauses that use the field. A static counter shared by all
 * instances stamps each field with a sequence number. The stamp is renewed when ORDER BY use is
 * added, so sorting by getOrder follows the order in which ORDER BY was requested. Subclasses
 * decide how the field is rendered in WHERE and SELECT.
 */
package de.wellenex.ebus.util.datacore.framework;

public abstract class AbstractDynamicField {
  protected final String mapkey;
  protected int origin;
  /**
   * The flag values are powers of two so they can be OR-combined.
   */
  public static int ORIGIN_ANY = 0;
  public static int ORIGIN_SELECT = 1;
  public static int ORIGIN_WHERE = 2;
  public static int ORIGIN_ORDER_BY = 4;

  /**
   * Increments before assigning, so the first stamp handed out is 1.
   */
  private static int _order = 0;
  private int order;

  protected final DynamicTable table;

  public AbstractDynamicField(String mapkey, DynamicTable table, int origin) {
    this.mapkey = mapkey;
    this.table = table;
    this.origin = origin;
    this.order = ++_order;
  }

  /**
   * Renders the given flags, not this.origin. Example: 5 gives "SELECT,ORDER BY" and 0 gives an
   * empty string.
   */
  public String originToString(int origin) {
    String originstext = "";
    if ((origin & 1) == 1) {
      originstext = originstext + ",SELECT";
    }
    if ((origin & 2) == 2) {
      originstext = originstext + ",WHERE";
    }
    if ((origin & 4) == 4) {
      originstext = originstext + ",ORDER BY";
    }
    // Each part is prefixed with a comma, so only the leading one has to be removed.
    if (originstext.startsWith(",")) {
      originstext = originstext.substring(1);
    }
    return originstext;
  }

  public DynamicTable getTable() {
    return table;
  }

  public void addOrigin(int addedOrigins) {
    this.origin |= addedOrigins;
    // Adding other flags keeps the existing stamp; adding ORDER BY moves the field behind every
    // field stamped so far.
    if ((addedOrigins & ORIGIN_ORDER_BY) > 0) {
      this.order = ++_order;
    }
  }

  public int getOrigin() {
    return this.origin;
  }

  public String getMapKey() {
    return mapkey;
  }

  public int getOrder() {
    return order;
  }


  public boolean originsIn(int origin) {
    // True if any of the given flags is set, not only when all of them are.
    return (this.origin & origin) > 0;
  }

  /**
   * returns mapkey of NR
   */
  public String getMapKeyForAssociatedNR() {
    // Example: "a.b.c" gives "a.b.NR"; a key without dots gives just "NR".
    String[] split = this.mapkey.split("\\.");

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < split.length - 1; i++) {
      sb.append(split[i] + ".");
    }
    sb.append("NR");
    return sb.toString();
  }

  public abstract String inWhere();

  public abstract String inSelect();

}
