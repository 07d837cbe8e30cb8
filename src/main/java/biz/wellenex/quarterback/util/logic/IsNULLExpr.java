/*
 * Tests whether the entry under a key in a Map is null, or with negate whether it is not, and
 * renders the matching SQL null check. The checkempty flag only affects the SQL, where it adds a
 * comparison with the empty string.
 */
package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.EqualityUtilities;

import java.util.Map;
import java.util.Objects;

public class IsNULLExpr extends AbstractLogicExpr
{
  private final Object key;
  final boolean negate;
  /**
   * Read only by sqlString(); test() ignores it.
   */
  final boolean checkempty;

  public IsNULLExpr(final Object key, final boolean negate, final boolean checkempty)
  {
    super();
    this.key = key;
    this.negate = negate;
    this.checkempty = checkempty;
  }

  public IsNULLExpr(final Object key, final boolean negate)
  {
    this (key, negate, false);
  }

  public IsNULLExpr(final Object table)
  {
    this (table, false);
  }

  @Override
  public boolean test(final Object o)
  {
    final Object has = ((Map<?, ?>) o).get(key);
    final boolean test = (has == null);
    // Without negate, a missing or null entry gives true; with negate it gives false.
    return this.negate == !test;
  }

  @Override
  public String sqlString(final Map<String, Object> fields)
  {
    // checkempty adds the empty-string case: negate false gives f is null or f='', negate true
    // gives f is not null and f!=''.
    return fields.get(this.key).toString() + " is" + (this.negate ? " not" : "")
        + " null" + (this.checkempty ? (this.negate ? " and " : " or ") +
            fields.get(this.key).toString() + (this.negate ? "!" : "") + "=''" : "");
  }

  @Override
  public Object[] getInternalVars()
  {
    return new Object[]
    { this.key, this.negate, this.checkempty };
  }

  @Override
  public boolean equals(final Object o)
  {
    if (o instanceof IsNULLExpr o_e)
    {
      return EqualityUtilities.equals(this.key, o_e.key) && (this.negate == o_e.negate)
          && (this.checkempty == o_e.checkempty);
    }
    else
    {
      return false;
    }
  }

  @Override
  public int hashCode()
  {
    return Objects.hashCode(this.key) ^ (this.negate ? -178059493 : -2099414487)
        ^ (this.checkempty ? -1026296507 : -1858738923);
  }
}
