/*
 * Supplies thread pools. A thread factory makes numbered daemon threads, two shared daemon pools
 * (cached and scheduled) are obtained through SupplierMemoizer wrappers, and a fluent builder
 * configures ThreadPoolExecutor. QCronManager schedules its jobs on the shared scheduled pool.
 */
package de.cyteria.quarterback.core;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public class QExecutors {

    private static class DaemonThreadFactoryShell implements ThreadFactory {

        private final String threadname;
        private final AtomicInteger threadcounter = new AtomicInteger();

        public DaemonThreadFactoryShell(String threadname) {
            this.threadname = threadname;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread n = new Thread(r);
            // Threads are named "name (0)", "name (1)" and so on per factory instance; as daemons
            // they do not keep the JVM running.
            n.setName(threadname + " (" + threadcounter.getAndIncrement() + ")");
            n.setDaemon(true);
            return n;
        }

    }

    public static ExecutorService newCachedThreadDaemonPool(String threadname) {
        return Executors.newCachedThreadPool(new DaemonThreadFactoryShell(threadname));
    }

    public static ScheduledExecutorService newScheduledDaemonExecutorService(int size, String threadname) {
        ScheduledThreadPoolExecutor scheduledpool = new ScheduledThreadPoolExecutor(size, new DaemonThreadFactoryShell(threadname));
        // Cancelled tasks leave the queue at once instead of waiting out their delay, which keeps
        // cancelled cron runs from piling up.
        scheduledpool.setRemoveOnCancelPolicy(true);
        return scheduledpool;
    }

    private static final Supplier<ExecutorService> STATIC_DAEMON_ES = new SupplierMemoizer<>(() -> QExecutors.newCachedThreadDaemonPool("StaticQExecutorsES"));
    /**
     * The core size equals the number of available processors, read when the pool is first
     * created.
     */
    private static final Supplier<ScheduledExecutorService> STATIC_DAEMON_SES = new SupplierMemoizer<>(() -> QExecutors.newScheduledDaemonExecutorService(Runtime.getRuntime().availableProcessors(), "StaticQExecutorsSES"));

    public static ExecutorService defaultThreadDaemonPool() {
        return STATIC_DAEMON_ES.get();
    }

    public static ScheduledExecutorService defaultScheduledDaemonExecutorService() {
        return STATIC_DAEMON_SES.get();
    }

    public static ThreadPoolBuilder threadPoolBuilder() {
        return new ThreadPoolBuilder();
    }

    public static class ThreadPoolBuilder {

        private String threadname = "unknown";
        private int corepoolsize = 0;
        private int maxpoolsize = Integer.MAX_VALUE;
        private long keeptime = 60;
        private TimeUnit timeunit = TimeUnit.SECONDS;
        private boolean daemonthreads = false;
        /**
         * When this stays null, build uses a SynchronousQueue, so the defaults (core 0, unbounded
         * maximum, 60 s keep-alive) match Executors.newCachedThreadPool.
         */
        private BlockingQueue<Runnable> workqueue;

        private ThreadPoolBuilder() {
        }

        public ThreadPoolBuilder withThreadName(String threadname) {
            this.threadname = threadname;
            return this;
        }

        public ThreadPoolBuilder withCorePoolSize(int corepoolsize) {
            this.corepoolsize = corepoolsize;
            return this;
        }

        public ThreadPoolBuilder withKeepTime(long time, TimeUnit timeunit) {
            this.keeptime = time;
            this.timeunit = timeunit;
            return this;
        }

        public ThreadPoolBuilder withDaemonThreads(boolean daemonthreads) {
            this.daemonthreads = daemonthreads;
            return this;
        }

        public ThreadPoolBuilder withMaxPoolSize(int maxpoolsize) {
            this.maxpoolsize = maxpoolsize;
            return this;
        }

        public ThreadPoolBuilder withWorkQueue(BlockingQueue<Runnable> workqueue) {
            this.workqueue = workqueue;
            return this;
        }

        public ThreadPoolBuilder withoutWorkQueue() {
            // A SynchronousQueue hands each task directly to a thread; once maxpoolsize threads
            // are busy, further tasks are rejected by the default policy with
            // RejectedExecutionException.
            return withWorkQueue(new SynchronousQueue<>());
        }

        public ThreadPoolBuilder withUnboundedWorkQueue() {
            // ThreadPoolExecutor starts threads beyond the core size only when the queue refuses a
            // task, which an unbounded queue never does; with the default core size of 0, a single
            // thread serves it.
            return withWorkQueue(new LinkedBlockingQueue<>());
        }

        public ThreadPoolBuilder withBoundedWorkQueue(int capacity) {
            return withWorkQueue(new ArrayBlockingQueue<>(capacity));
        }

        public ThreadPoolBuilder strictlyBounded(int max) {
            return withMaxPoolSize(max).withoutWorkQueue();
        }

        public ThreadPoolBuilder unboundedParallel() {
            return withMaxPoolSize(Integer.MAX_VALUE).withoutWorkQueue();
        }

        public ThreadPoolBuilder unboundedQueueing() {
            return withUnboundedWorkQueue();
        }

        public ThreadPoolBuilder jugglingParallelAndQueueing(int max, int capacity) {
            // Example with max 4, capacity 10 and core 0: the first task starts one thread, the
            // next tasks fill the queue up to 10, then threads grow to 4, and anything beyond 14
            // in flight is rejected.
            return withMaxPoolSize(max).withBoundedWorkQueue(capacity);
        }

        public ExecutorService build() {
            // The constructor throws IllegalArgumentException for a negative core size or keep
            // time, a maximum of zero or less, or a maximum below the core size.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(
                    this.corepoolsize, this.maxpoolsize, this.keeptime, this.timeunit, this.workqueue == null ? new SynchronousQueue() : this.workqueue, this.daemonthreads ? new DaemonThreadFactoryShell(this.threadname) : Executors.defaultThreadFactory());
            // A positive keep time lets idle core threads expire too; allowCoreThreadTimeOut
            // throws for a keep time of zero, hence the guard.
            if (this.keeptime > 0) {
                executor.allowCoreThreadTimeOut(true);
            }
            return executor;
        }

    }

}
