/*
 * Base class that holds the wrapped predicate the and, or and negate combinators of
 * VisibleAndEnabled build on.
 */
package de.cyteria.quarterback.functional;

public abstract class VisibleAndEnabledShell<Universe> implements VisibleAndEnabled<Universe> {
  protected final VisibleAndEnabled<Universe> enclosed;

  public VisibleAndEnabledShell(VisibleAndEnabled<Universe> enclosed) {
    this.enclosed = enclosed;
  }
}
