package biz.wellenex.quarterback.gjsaserver;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime so the marker and its options can be read reflectively from methods. Only
 * methods may carry it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface GJSACommand {
	/** This option marks a command as such that may be gobbled together
	 * with the subsequent one by the gobbling reader
	 */
	boolean burstable() default false;
	/** Boolean methods signalling success or failure via boolean value will want to have
	 * true or false chosen for the reply instead of a static reply
	 */
	boolean yesNoReply() default false;
	/** Select the reply code sent after a successful execution */
	int successReply() default 20;
}
