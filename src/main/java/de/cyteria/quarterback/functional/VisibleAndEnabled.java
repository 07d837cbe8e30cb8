package de.cyteria.quarterback.functional;

import java.util.function.Predicate;

/**
 * Depending on the current state of elements &ndash; represented by the Universe &ndash; an action might be visible and enabled.
 * <ul>
 * <li>It might be visible and disabled (constrained by some state information in the Universe).
 * <li>It might be enabled and invisible at the same time (derived from some other state information).
 * <li>It might be visible <b>and</b> enabled.
 * <li>In very rare cases, it might be invisible and disabled at the same time. This does not make much sense, but technically that is possible.
 * </ul>
 * Typically, if an action is enabled, it is also visible! The
 * <code>isEnabled</code> method is set as the default implementation of the
 * predicate's <code>test()</code> method and the <code>negate()</code> function can be described by: If it is not visible, it must be disabled.
 * <p>
 * Note that for example a {@link javax.swing.Action JavaSwing action} might be queried multiple times during its lifetime! Consequently, the
 * original {@link Universe} which was used
 * during the creation of the action is not sufficient to decide if an action is currently visible or enabled. Therefore, a `VisibleAndEnabled`-predicate
 * is always checked against the
 * current state of a container of some kind - which is also represented by the Universe. Be sure to always use that container reference instead of one
 * you stored at creation of the
 * Action!
 *
 * @param <Universe> Defines a type of container from which it can be decided if elements are checked.
 */
@FunctionalInterface
public interface VisibleAndEnabled<Universe> extends Predicate<Universe> {
  /**
   * The only abstract method. Enabled defaults to visible, so a lambda defines both.
   */
  boolean isVisible(Universe universe);

  default boolean isEnabled(Universe universe) {
    return isVisible(universe);
  }

  /**
   * Used as a Predicate, this answers the enabled state, not visibility.
   */
  @Override
  default boolean test(Universe universe) {
    return isEnabled(universe);
  }

  /**
   * Combines visibility and enablement separately. Because of short-circuiting, otherVAE is not
   * queried when the enclosed part is already false.
   */
  default VisibleAndEnabled<Universe> and(VisibleAndEnabled<Universe> otherVAE) {
    return new VisibleAndEnabledShell<>(this) {
      @Override
      public boolean isVisible(Universe universe) {
        return enclosed.isVisible(universe) && otherVAE.isVisible(universe);
      }

      @Override
      public boolean isEnabled(Universe universe) {
        return enclosed.isEnabled(universe) && otherVAE.isEnabled(universe);
      }
    };
  }

  /**
   * Same as and(), but either side suffices for each state.
   */
  default VisibleAndEnabled<Universe> or(VisibleAndEnabled<Universe> otherVAE) {
    return new VisibleAndEnabledShell<>(this) {
      @Override
      public boolean isVisible(Universe universe) {
        return enclosed.isVisible(universe) || otherVAE.isVisible(universe);
      }

      @Override
      public boolean isEnabled(Universe universe) {
        return enclosed.isEnabled(universe) || otherVAE.isEnabled(universe);
      }
    };
  }

  /**
   * Flips both states independently, so visible-but-disabled becomes invisible-but-enabled.
   */
  @Override
  default VisibleAndEnabled<Universe> negate() {
    return new VisibleAndEnabledShell<>(this) {
      @Override
      public boolean isVisible(Universe universe) {
        return !enclosed.isVisible(universe);
      }

      @Override
      public boolean isEnabled(Universe universe) {
        return !enclosed.isEnabled(universe);
      }
    };
  }

  /**
   * The predicate becomes visibility and, through the default, enablement too.
   */
  static <U> VisibleAndEnabled<U> ofPredicate(Predicate<U> predicate) {
    return predicate::test;
  }

  static <U> VisibleAndEnabled<U> always() {
    return universe -> true;
  }
}
