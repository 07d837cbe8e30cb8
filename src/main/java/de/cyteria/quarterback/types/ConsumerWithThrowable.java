/*
 * A one-input consumer whose accept may throw T.
 */
package de.cyteria.quarterback.types;

@FunctionalInterface
public interface ConsumerWithThrowable<I, T extends Throwable> {

    void accept(I input) throws T;

}
