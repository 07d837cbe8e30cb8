/*
 * Tests that the entry under a key in a Map differs from a fixed value, and renders the same test
 * as SQL. test() compares with Objects.equals, while the SQL compares against the value's string
 * form, or checks IS NOT NULL when the value is null. getMatches() returns no ids.
 */
package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;
import java.util.Objects;

public class NotEqualsExpr implements LogicExpr {

  private final Object key;
  /**
   * Not final because convertValues() and clone() may replace it.
   */
  private Object value;

  public NotEqualsExpr(final Object key, final Object value)
  {
    this.key = key;
    this.value = value;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    final NotEqualsExpr ne = (NotEqualsExpr) super.clone();
    if (this.value instanceof XDate)
    {
      // An XDate value is replaced in the copy by XDate.immutable of it; any other value stays
      // shared with the original.
      ne.value = XDate.immutable((XDate) this.value);
    }
    return ne;
  }

  @Override
  public boolean equals(final Object o)
  {
    if (o instanceof NotEqualsExpr)
    {
      final NotEqualsExpr n_o = (NotEqualsExpr) o;
      return EqualityUtilities.equals(this.key, n_o.key)
          && EqualityUtilities.equals(this.value, n_o.value);
    }
    else
    {
      return false;
    }
  }

  @Override
  public int hashCode()
  {
    return (this.key == null ? 139701031 : this.key.hashCode())
        ^ (this.value == null ? 1611701490 : this.value.hashCode());
  }

  @Override
  public boolean isReady()
  {
    return true;
  }

  @Override
  public boolean isTreeReady()
  {
    return true;
  }

  @Override
  public boolean test(final Object o)
  {
    final Object has = ((Map<?, ?>) o).get(this.key);
    // Objects.equals is type-strict: value "5" against an Integer 5 entry gives true. A missing
    // key counts as null, so with a null value only present, non-null entries pass.
    return !Objects.equals(has, this.value);
  }

  public Object getKey()
  {
    return this.key;
  }

  public Object getValue()
  {
    return this.value;
  }

  @Override
  public int[] getMatches(final ConnectionProvider cp,
      final Map<String, Object> table2fields, final UniverseGenerator gen)
  {
    // Returns no ids, whatever the universe holds.
    return new int[0];
  }

  @Override
  public String sqlString(final Map<String, Object> table2fields)
  {
    // A non-null value is quoted as a string literal, so 5 gives field<>'5'.
    if (this.value == null)
      return table2fields.get(this.key) + " IS NOT NULL";
    return table2fields.get(this.key) + "<>'"
        + DBAbstractor.escBinary(this.value.toString()) + "'";
  }

  @Override
  public Object[] getInternalVars()
  {
    return new Object[]
    { this.key, this.value };
  }

  @Override
  public void convertValues(final Converter c)
  {
    // The cast needs the converter to return a Comparable or null; any other result throws
    // ClassCastException.
    final Comparable<?> cval = (Comparable<?>) c.convert(this.value);
    // The field is reassigned only when the converter returns a different object.
    if (cval != this.value)
    {
      this.value = cval;
    }
  }

  @Override
  public String toString()
  {
    // Joins the key and value string forms, e.g. status<>5.
    return this.key + "<>" + this.value;
  }
}
