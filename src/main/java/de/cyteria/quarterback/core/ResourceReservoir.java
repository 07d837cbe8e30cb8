/*
 * Keeps a pool of reusable resources for callers that each need one for a short time.
 * runOnResource and applyOnResource take a container from the queue, or build a new one through
 * resourceSupplier, run the callback, and hand the container back in a finally block.
 * releaseResource either queues the container again or drops it, closing it if it is
 * AutoCloseable; it drops it when the pool is closing, already full, or past its lifetime. An
 * optional scheduled task takes one queued resource per interval and releases it again, so expired
 * idle resources get dropped. close marks the pool closing and drains the queue through the same
 * release path.
 */
package de.cyteria.quarterback.core;

import java.lang.invoke.MethodHandles;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceReservoir<Resource> implements AutoCloseable {
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Pairs a resource with a fixed deadline taken at creation. Queueing and releasing never reset
     * the deadline, so it limits the total lifetime, not the idle time.
     */
    private class ResourceContainer {
        public final long timeout;
        public final Resource resource;

        public ResourceContainer() {
            resource = resourceSupplier.get();
            // Example: created at 1,000 ms with closeTimeoutMillis 500 gives timeout 1,500, and
            // isTimedOut is true from 1,501 on.
            timeout = System.currentTimeMillis() + closeTimeoutMillis;
        }

        public boolean isTimedOut() {
            return timeout < System.currentTimeMillis();
        }
    }

    private final String label;
    private final Queue<ResourceContainer> reservoir;
    private final int maxReservoirSize;
    private final long closeTimeoutMillis;
    private final long dropperIntervalMillis;
    private final Supplier<Resource> resourceSupplier;
    /**
     * Counts the queued containers, so the size check in releaseResource does not have to call
     * size() on the concurrent queue, which walks the whole queue.
     */
    private final AtomicInteger storedResources;
    private final AtomicInteger createdResources;
    private final AtomicReference<ScheduledFuture<?>> dropFuture;
    private final AtomicBoolean closing = new AtomicBoolean();

    public ResourceReservoir(String label, int maxReservoirSize, long closeTimeoutMillis, long dropperIntervalMillis, Supplier<Resource> resourceSupplier) {
        this.label = label;
        this.maxReservoirSize = maxReservoirSize;
        this.closeTimeoutMillis = closeTimeoutMillis;
        this.dropperIntervalMillis = dropperIntervalMillis;
        this.resourceSupplier = resourceSupplier;
        this.reservoir = new ConcurrentLinkedQueue<>();
        this.storedResources = new AtomicInteger();
        this.createdResources = new AtomicInteger();
        this.dropFuture = new AtomicReference<>();
    }

    public ResourceReservoir(String label, int maxReservoirSize, long closeTimeoutMillis, Supplier<Resource> resourceSupplier) {
        // Long.MAX_VALUE as the interval turns the drop task off; manageDropper checks for it and
        // does nothing.
        this(label, maxReservoirSize, closeTimeoutMillis, Long.MAX_VALUE, resourceSupplier);
    }

    /**
     * Takes the queue head and releases it: a timed-out resource is closed, while a live one goes
     * back to the tail. Successive ticks therefore rotate through the queue, looking at one
     * resource each time.
     */
    private void dropOneOnTimeout() {
        obtainResourceIfAvailable().ifPresent(this::releaseResource);
    }

    private Optional<ResourceContainer> obtainResourceIfAvailable() {
        // Once close has begun, callers fail here with IllegalStateException before their callback
        // runs.
        if (closing.get()) { throw new IllegalStateException("ResourceReservoir is closing or closed"); }
        return Optional.ofNullable(reservoir.poll()).map(container -> {
            storedResources.decrementAndGet();
            return container;
        });
    }

    private ResourceContainer obtainResource() {
        return obtainResourceIfAvailable().orElseGet(() -> {
            // createdResources counts every resource ever built and is used only for this log
            // line.
            logger.info("Resource reservoir \"" + label + "\": Created resource, generated in total: " + createdResources.incrementAndGet());
            return new ResourceContainer();
        });
    }

    private void manageDropper() {
        if (dropperIntervalMillis < Long.MAX_VALUE) {
            if (reservoir.isEmpty()) {
                // An empty queue leaves the task nothing to do, so it is cancelled and cleared. It
                // is scheduled again when a resource is next queued.
                ScheduledFuture<?> previousFuture = dropFuture.getAndSet(null);
                if (previousFuture != null) {
                    previousFuture.cancel(false);
                }
            } else if (dropFuture.get() == null) {
                ScheduledFuture<?> future = QExecutors.defaultScheduledDaemonExecutorService().scheduleAtFixedRate(
                        this::dropOneOnTimeout,
                        dropperIntervalMillis,
                        dropperIntervalMillis,
                        TimeUnit.MILLISECONDS);
                // Two threads can both see no task and each schedule one. Only the first
                // compareAndSet wins; the loser cancels its own, so at most one task stays
                // installed.
                if (! dropFuture.compareAndSet(null, future)) {
                    future.cancel(false);
                }
            }
        }
    }

    private void releaseResource(ResourceContainer container) {
        // Uses >= so a release never pushes the count past the limit: with maxReservoirSize 2 and
        // two queued, a third returned resource is closed.
        if (closing.get() || storedResources.get() >= maxReservoirSize || container.isTimedOut()) {
            if (container.resource instanceof AutoCloseable autoCloseable) {
                try {
                    autoCloseable.close();
                } catch (Exception e) {
                    logger.warn("Resource reservoir \"" + label + "\": While closing resource", e);
                }
            }
            logger.info("Resource reservoir \"" + label + "\": Dropped resource, stored resources now " + storedResources.get());
        } else {
            reservoir.add(container);
            storedResources.incrementAndGet();
        }
        // Runs after every release, so a queue that just became empty cancels the task and a queue
        // that just became non-empty starts one.
        manageDropper();
    }

    public void runOnResource(Consumer<Resource> consumer) {
        ResourceContainer container = obtainResource();
        try {
            consumer.accept(container.resource);
        } finally {
            releaseResource(container);
        }
    }

    public <T> T applyOnResource(Function<Resource, T> function) {
        ResourceContainer container = obtainResource();
        try {
            return function.apply(container.resource);
        } finally {
            releaseResource(container);
        }
    }

    @Override
    public void close() {
        if (closing.compareAndSet(false, true)) {
            // Each drained container goes through releaseResource, which sees closing set and
            // closes it. Resources in use at this moment are closed later, when their callers
            // release them.
            ResourceContainer container = reservoir.poll();
            while (container != null) {
                storedResources.decrementAndGet();
                releaseResource(container);
                container = reservoir.poll();
            }
        }
    }
}
