package biz.wellenex.quarterback.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation indicates that a field/method is registered in a map,
 * even if its value is {@code null}.
 * @see MapOnlyIfNotNegative
 *
 **/
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface MapAlsoIfNull {
}
