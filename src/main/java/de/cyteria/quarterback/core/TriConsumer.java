package de.cyteria.quarterback.core;

/**
 * Three-argument counterpart of BiConsumer.
 */
@FunctionalInterface
public interface TriConsumer<A, B, C> {
    void accept(A a, B b, C c);
}
