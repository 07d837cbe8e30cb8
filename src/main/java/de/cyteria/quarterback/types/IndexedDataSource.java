package de.cyteria.quarterback.types;

/**
 * An IndexedDataSource is intended to be a data-source with random access by an index.
 * One known example: ResultSet of java.sql
 *
 * @param <IndexedSource> type of indexed data-source
 * @param <Target> aim type
 * @param <SomeException> type of Exception, which may be thrown
 */
public interface IndexedDataSource <IndexedSource, Target, SomeException extends Throwable>
        extends BiFunctionWithThrowable<IndexedSource, Integer, Target, SomeException> {

    /**
     * Returns first value from source. Some strategies with IndexedDataSources
     * use consecutive values for serialisation.
     *
     * @return a Function to produce first value from source
     */
    default FunctionWithThrowable<IndexedSource, Target, SomeException> first() {
        // Index 1 is the first position, as with JDBC ResultSet columns, which count from 1 rather
        // than 0.
        return source -> apply(source, 1);
    }

}
