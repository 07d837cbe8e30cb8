package biz.wellenex.quarterback.util;

import java.util.EventObject;

/**
 * Runs jobs (mostly server calls of the GUI) one after another, in the order given, on one
 * background thread, so that the Swing event thread is not blocked. Swing components must not be
 * changed from the jobs; they hand such changes back to the event thread.
 */
public final class AsyncEventDispatcher {

	private static final AsynchronousWorker<Runnable> WORKER =
			new AsynchronousWorker<>("AsyncEventDispatcher") {
				@Override
				protected void work(final Runnable job) {
					job.run();
				}
			};

	private AsyncEventDispatcher() {
	}

	/**
	 * Queues job to run on the dispatcher thread after all jobs queued before.
	 *
	 * @param job the job
	 */
	public static void invokeLater(final Runnable job) {
		WORKER.feed(job);
	}

	/**
	 * Queues handler to be called with e on the dispatcher thread.
	 *
	 * @param e the event passed to the handler, may be null
	 * @param handler the handler
	 */
	public static void invoke(final EventObject e, final AsyncEventHandler handler) {
		invokeLater(() -> handler.handleAsyncEvent(e));
	}

	/**
	 * Queues handler to be called without event (null) on the dispatcher thread.
	 *
	 * @param handler the handler
	 */
	public static void invoke(final AsyncEventHandler handler) {
		invoke(null, handler);
	}

	/**
	 * Runs job at once if called on the dispatcher thread, otherwise queues it there.
	 *
	 * @param job the job
	 */
	public static void ensure(final Runnable job) {
		if (isAsyncDispatchThread()) {
			job.run();
		} else {
			invokeLater(job);
		}
	}

	/**
	 * Queues job if the dispatcher is idle; otherwise job is dropped and otherwise is run at once
	 * on the calling thread (e.g. to enable again what was disabled for the job).
	 *
	 * @param job the job
	 * @param otherwise run instead of job if the dispatcher is busy, may be null
	 */
	public static void invokeIfSleeping(final Runnable job, final Runnable otherwise) {
		if (isSleeping()) {
			invokeLater(job);
		} else if (otherwise != null) {
			otherwise.run();
		}
	}

	/**
	 * Queues handler with e if the dispatcher is idle; otherwise e is dropped.
	 *
	 * @param e the event passed to the handler
	 * @param handler the handler
	 */
	public static void invokeIfSleeping(final EventObject e, final AsyncEventHandler handler) {
		invokeIfSleeping(() -> handler.handleAsyncEvent(e), null);
	}

	/**
	 * @return whether no job is waiting or running
	 */
	public static boolean isSleeping() {
		return WORKER.empty();
	}

	/**
	 * @return whether the calling thread is the dispatcher thread
	 */
	public static boolean isAsyncDispatchThread() {
		return WORKER.isWorkerThread();
	}
}
