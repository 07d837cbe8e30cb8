package biz.wellenex.quarterback.gjsaserver;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meant to mark a [List] argument that it is allowable to pass a
 * single item of the List’s element type instead, which will be
 * wrapped in an immutable list.
 *
 * If the item is a not allowed type, a ClassCastException will be
 * thrown immediately.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface WrapSingleton {
    /**
     * Element types a single item may have; the default Object admits any item, anything else
     * fails with ClassCastException.
     */
    Class<?>[] allowed() default Object.class;
}
