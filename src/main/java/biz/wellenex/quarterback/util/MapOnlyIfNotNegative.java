package biz.wellenex.quarterback.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation indicates that a boolean field/of a surrounding class factory,
 * method is registered in a map, only if the the boolean field/method is not {@code false}.
 *
 * @see MapAlsoIfNull
 **/
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface MapOnlyIfNotNegative {
}
