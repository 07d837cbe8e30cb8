package de.cyteria.quarterback.core;

import java.lang.invoke.MethodHandles;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link Supplier} holding an {@link AutoCloseable} resource.
 * As long as {@link #get() } (or a synchronized version like {@link #synchronizedSupplier(java.util.function.Supplier) }) is
 * called by the users necessity, the returned resource is always the same object.
 * However, as soon as {@link #close() } is called explicitly, the resource is
 * closed and cleared. A successive call of {@link #get() } instantiates and returns
 * a new resource.
 *
 * Consider:
 * <pre>
 * // Memoizing: always the same connection
 * Connection conn = ConnectionSupplier.get();
 * Thread t = new Thread()
 * {
 *     public void run()
 *     {
 *         Statement st = ConnectionSupplier.get().createStatement();
 *         // ...
 *     }
 * };
 * // Repeating: new connection
 * ConnectionSupplier.close();
 * conn = ConnectionSupplier.get();
 * t.start();
 * </pre>
 *
 * <strong>No</strong> automatic closing is performed!
 *
 * @param <T> type of the supplied resource
 */
public class RepeatingResourceSupplier<T extends AutoCloseable> implements ResourceSupplier<T> {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private T resource;
    private final Supplier<T> resourcesupplier;

    public RepeatingResourceSupplier(Supplier<T> resourcesupplier) {
        this.resourcesupplier = resourcesupplier;
    }

    /**
     * Not thread-safe on its own; use synchronizedSupplier for shared use. Creates the resource
     * only when none is held.
     */
    @Override
    public T get() {
        if (this.resource == null) {
            this.resource = this.resourcesupplier.get();
        }
        return this.resource;
    }

    /**
     * The reference is cleared before closing, so the next get() creates a fresh resource even if
     * close() throws. Close failures are logged, not rethrown.
     */
    @Override
    public void close() {
        if (this.resource != null) {
            T itemtoclose = this.resource;
            this.resource = null;
            try {
                itemtoclose.close();
            } catch (Exception e) {
                logger.error("On closing repeating resource", e);
            }
        }
    }

    /**
     * Never creates a resource.
     */
    @Override
    public Optional<T> getIfOpened() {
        return Optional.ofNullable(this.resource);
    }

    /**
     * All three methods lock on the same delegate, so get and close cannot interleave.
     */
    public static <T extends AutoCloseable> ResourceSupplier<T> synchronizedSupplier(Supplier<T> resourcesupplier) {

        RepeatingResourceSupplier<T> delegate = new RepeatingResourceSupplier<>(resourcesupplier);

        return new ResourceSupplier<T>() {

            @Override
            public T get() {
                synchronized (delegate) {
                    return delegate.get();
                }
            }

            @Override
            public void close() {
                synchronized (delegate) {
                    delegate.close();
                }
            }

            @Override
            public Optional<T> getIfOpened() {
                synchronized (delegate) {
                    return delegate.getIfOpened();
                }
            }
        };
    }
}
