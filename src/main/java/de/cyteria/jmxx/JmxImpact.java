/*
 * Runtime-visible impact on an operation method, reported in place of the reflected impact;
 * defaults to UNKNOWN.
 */
package de.cyteria.jmxx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JmxImpact
{
	JmxOperationImpact value () default JmxOperationImpact.UNKNOWN;	
}
