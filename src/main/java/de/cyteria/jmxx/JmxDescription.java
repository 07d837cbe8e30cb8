/*
 * Runtime-visible description text that AnnotatedStandardMBean reads from MBean types, operation
 * or accessor methods, and parameters.
 */
package de.cyteria.jmxx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER })
public @interface JmxDescription
{
	String value ();	
}
