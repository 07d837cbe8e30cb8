/*
 * Asynchronous step that maps a JAXB query object to a future answer of the same type.
 */
package de.cyteria.quarterback.xml;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

@FunctionalInterface
public interface AsyncJAXBQueryHandler<T> extends Function<T, CompletableFuture<T>> {

}
