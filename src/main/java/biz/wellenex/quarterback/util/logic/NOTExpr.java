/*
 * Negates one child expression across all three evaluation forms: test() inverts the child's
 * result, sqlString() wraps its SQL in not (...), and getMatches() combines the universe with the
 * child's matches. The child may be set after construction. Until it is, isReady() reports false,
 * and test(), getMatches(), sqlString() and convertValues() would dereference null, so readiness
 * must hold before they are called.
 */
package biz.wellenex.quarterback.util.logic;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.QuickIntArray;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.Map;

public class NOTExpr implements LogicExpr {

  /**
   * Null until set by the constructor or setChild().
   */
  private LogicExpr child;

  /**
   * Creates NOTExpr without a child
   */
  public NOTExpr()
  {
    child = null;
  }

  public NOTExpr(final LogicExpr child)
  {
    super();
    this.child = child;
  }

  /**
   * Sets the child for the NOT expression
   *
   * @param le the child expression
   */
  public void setChild(final LogicExpr le)
  {
    this.child = le;
  }

  /**
   * Returns the child for the NOT expression
   *
   * @return the child expression
   */
  public LogicExpr getChild()
  {
    return this.child;
  }

  public boolean hasChild()
  {
    return this.child != null;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // Deep copy: the child is cloned as well, so convertValues() or changes to the copy's child do
    // not reach the original.
    final NOTExpr nexpr = (NOTExpr) super.clone();
    if (this.child != null)
    {
      nexpr.child = (LogicExpr) this.child.clone();
    }
    return nexpr;
  }

  @Override
  public boolean equals(final Object o)
  {
    if (o instanceof NOTExpr)
    {
      return EqualityUtilities.equals(this.child, ((NOTExpr) o).child);
    }
    else
    {
      return false;
    }
  }

  @Override
  public int hashCode()
  {
    // A missing child hashes to the constant alone; equal children give equal hashes, in line with
    // equals().
    return 0xf4823691 ^ (this.child == null ? 0 : this.child.hashCode());
  }

  @Override
  public boolean isReady()
  {
    return this.child != null; // wenn das Kind nicht existiert, kann man nichts machen
  }

  @Override
  public boolean isTreeReady()
  {
    // Unlike isReady(), this also asks the child about its own subtree.
    return this.child != null && this.child.isTreeReady();
  }

  @Override
  public boolean test(final Object o)
  {
    return !this.child.test(o);
  }

  @Override
  public int[] getMatches(final ConnectionProvider cp,
      final Map<String, Object> table2fields, final UniverseGenerator gen)
  {
    final QuickIntArray universe = new QuickIntArray(gen.generateUniverse());
    final QuickIntArray remain =
        new QuickIntArray(this.child.getMatches(cp, table2fields, gen));
    return universe.restWith(remain).getContent();
  }

  @Override
  public String sqlString(final Map<String, Object> table2fields)
  {
    // The parentheses keep the child's own operators, such as or, inside the negation.
    return "not (" + this.child.sqlString(table2fields) + ")";
  }

  @Override
  public Object[] getInternalVars()
  {
    return new Object[]
    { this.child };
  }

  @Override
  public void convertValues(final Converter c)
  {
    this.child.convertValues(c);
  }
}
