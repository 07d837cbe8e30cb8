package de.wellenex.ebus.util.activerecord.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation marks values as values useful to present to the user.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Presentable
{

	/**
	 * a short helper text to tell the user what this value is for
	 */
	public String helperText() default "";

	/**
	 * priority of this value when presenting it
	 */
	public int priority() default 0;

	/**
	 * marks the field as editable 
	 */
	public boolean isEditable() default false;

}
