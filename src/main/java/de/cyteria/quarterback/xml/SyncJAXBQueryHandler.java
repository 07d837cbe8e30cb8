/*
 * Synchronous step that maps a JAXB query object directly to an answer of the same type.
 */
package de.cyteria.quarterback.xml;

import java.util.function.Function;

@FunctionalInterface
public interface SyncJAXBQueryHandler<T> extends Function<T, T> {

}
