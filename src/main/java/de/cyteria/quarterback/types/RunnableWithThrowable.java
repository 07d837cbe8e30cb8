/*
 * An action with no arguments whose run may throw T.
 */
package de.cyteria.quarterback.types;

@FunctionalInterface
public interface RunnableWithThrowable<T extends Throwable> {

    void run() throws T;

}
