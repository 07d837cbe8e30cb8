package de.cyteria.quarterback.tuple;

//TODO Flesh out QTuple for better interoperability

/**
 * Common interface for all classes representing a tuple of objects.
 */
public interface QTuple {
    
    /**
     * @return The cardinality (number of values contained) in this {@link QTuple}.
     */
    int cardinality();
    
}
