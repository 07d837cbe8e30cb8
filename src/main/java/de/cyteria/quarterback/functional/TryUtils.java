/*
 * Pulls the failure out of a Try: getException captures it through onFailure and checks its type,
 * getThrowable accepts any Throwable, and the two map methods wrap the same outcome in a Try. A
 * successful input or a failure of another type then becomes a failed Try instead of a thrown
 * exception.
 */
package de.cyteria.quarterback.functional;

import com.jasongoodwin.monads.Try;

import java.util.concurrent.atomic.AtomicReference;

public class TryUtils {
  private TryUtils() {
    // Utility Class
  }

  public static <E extends Throwable> E getException(Try<?> aTry, Class<E> throwableClass) {
    AtomicReference<Throwable> exceptionReference = new AtomicReference<>();
    aTry.onFailure(exceptionReference::set);

    if (exceptionReference.get() == null) {
      throw new IllegalStateException("No exception occurred");
    }

    if (throwableClass.isInstance(exceptionReference.get())) {
      @SuppressWarnings("unchecked")
      E ret = (E) exceptionReference.get();
      return ret;
    }

    throw new IllegalArgumentException("expected " + throwableClass.getName() + ", got " + exceptionReference.get().getClass().getName(), exceptionReference.get());
  }

  public static Throwable getThrowable(Try<?> aTry) {
    return getException(aTry, Throwable.class);
  }

  public static <E extends Throwable> Try<E> mapException(Try<?> aTry, Class<E> throwableClass) {
    try {
      return Try.successful(getException(aTry, throwableClass));
    } catch (IllegalStateException | IllegalArgumentException e) {
      return Try.failure(e);
    }
  }

  public static Try<Throwable> mapThrowable(Try<?> aTry) {
    try {
      return Try.successful(getThrowable(aTry));
    } catch (IllegalStateException e) {
      return Try.failure(e);
    }
  }
}
