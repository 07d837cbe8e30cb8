/*
 * Runtime-visible ObjectName string on an MBean class or interface, or a parameter's display name.
 */
package de.cyteria.jmxx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.PARAMETER })
public @interface JmxName
{
	String value ();	
}
