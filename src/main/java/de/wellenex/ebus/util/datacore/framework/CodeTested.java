/*
 * Marker annotation without members, retained at runtime so it can be read by reflection.
 */
package de.wellenex.ebus.util.datacore.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CodeTested {
}
