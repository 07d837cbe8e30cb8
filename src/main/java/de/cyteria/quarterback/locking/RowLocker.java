/*
 * Lets a held set of row locks be released by try-with-resources.
 */
package de.cyteria.quarterback.locking;

public interface RowLocker extends AutoCloseable
{
    void close();
}
