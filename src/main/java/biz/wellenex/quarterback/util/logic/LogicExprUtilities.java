package biz.wellenex.quarterback.util.logic;

public final class LogicExprUtilities {

  private LogicExprUtilities()
  {
  }

  /**
   * Creates a clone of a LogicExpr.
   * Bringt eine RuntimeException, wenn das Klonen nicht funktioniert hat.
   * @param le the referenced logic, may be null
   * @return an identical clone
   * @throws RuntimeException layered parent of CloneNotSupportedException
   */
  public static LogicExpr cloneLogicExpr(final LogicExpr le)
  {
    if (le == null)
    {
      return null;
    }
    else
    {
      try
      {
        // How deep the copy goes depends on each clone. NOTExpr clones its child, while
        // expressions using plain super.clone share their field references.
        return (LogicExpr) le.clone();
      }
      catch (final CloneNotSupportedException ex)
      {
        // The checked exception is wrapped, so callers need no throws clause.
        throw new RuntimeException("error.logicexprnotcloneable", ex);
      }
    }
  }

  /**
   * Combines two expressions into an ANDExpr.
   * Does not clone.
   *
   * @param orig first expression
   * @param andified expression
   * @return an expr that is only valid if both exprs are valid
   */
  public static LogicExpr andify2(final LogicExpr orig,
      final LogicExpr andified)
  {
    if (orig == null)
    {
      return andified;
    }
    if (andified == null)
    {
      return orig;
    }
    // An ANDExpr argument is modified in place and returned, not copied. Its expression list
    // grows.
    if (orig instanceof ANDExpr)
    {
      if (andified instanceof ANDExpr)
      {
        ((ANDExpr) orig).getExpressions()
            .addAll(((ANDExpr) andified).getExpressions());
        return orig;
      }
      else
      {
        ((ANDExpr) orig).getExpressions().add(andified);
        return orig;
      }
    }
    if (andified instanceof ANDExpr)
    {
      ((ANDExpr) andified).getExpressions().add(orig);
      return andified;
    }
    return new ANDExpr(orig, andified);
  }

  /**
   *
   * @param adescs the expressions to be andified
   * @return an expression that is valid if all given expressions are valid
   */
  public static LogicExpr andify(final LogicExpr... adescs)
  {
    // Null entries are skipped. A null or empty array, or one holding only nulls, yields null.
    LogicExpr orig = null;
    if (adescs != null)
    {
      for (final LogicExpr adesc : adescs)
      {
        // The first ANDExpr met collects every later expression, so that argument is changed in
        // place.
        orig = LogicExprUtilities.andify2(orig, adesc);
      }
    }
    return orig;
  }
}
