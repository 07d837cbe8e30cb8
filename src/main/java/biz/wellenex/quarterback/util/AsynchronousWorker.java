package biz.wellenex.quarterback.util;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Works off the items fed to it one after another, in the order fed, on an own daemon thread.
 * The thread is started with the first item. An exception thrown by work is passed to the
 * thread's uncaught exception handler, and the next item is worked off as usual.
 *
 * @param <T> the type of the items
 */
public abstract class AsynchronousWorker<T> {

	private final String threadname;

	private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<>();

	/** Items fed and not yet worked off completely, the one in work included. */
	private int pending = 0;

	private Thread thread;

	/**
	 * @param threadname the name of the worker thread
	 */
	public AsynchronousWorker(final String threadname) {
		this.threadname = threadname;
	}

	/**
	 * Called on the worker thread for each item fed, in the order fed.
	 *
	 * @param item the item
	 */
	protected abstract void work(T item);

	/**
	 * Queues item for work on the worker thread.
	 *
	 * @param item the item, not null
	 */
	public void feed(final T item) {
		synchronized (this) {
			pending++;
			if (thread == null) {
				thread = new Thread(this::loop, threadname);
				thread.setDaemon(true);
				thread.start();
			}
		}
		queue.add(item);
	}

	/**
	 * @return whether no item is waiting or in work
	 */
	public synchronized boolean empty() {
		return pending == 0;
	}

	/**
	 * @return whether the calling thread is the worker thread
	 */
	public synchronized boolean isWorkerThread() {
		return thread == Thread.currentThread();
	}

	private void loop() {
		while (true) {
			final T item;
			try {
				item = queue.take();
			} catch (InterruptedException ie) {
				continue;
			}
			try {
				work(item);
			} catch (RuntimeException | Error ex) {
				final Thread t = Thread.currentThread();
				t.getUncaughtExceptionHandler().uncaughtException(t, ex);
			} finally {
				synchronized (this) {
					pending--;
				}
			}
		}
	}
}
