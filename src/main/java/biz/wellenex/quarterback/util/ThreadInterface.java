package biz.wellenex.quarterback.util;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Interface that allows thread safe access of one producing and one consuming
 * thread to some kind of object stream.
 *
 */
public class ThreadInterface<T> implements ThreadInterfaceDrain<T>,
												ThreadInterfaceSource<T>
{
	public static final String CLOSEDINTERFACEMSG =
			"consuming from a closed ThreadInterface.";

	/**
	 * Thrown when consuming from a closed ThreadInterface that has no remaining
	 * objects.
	 */
	@SuppressWarnings("serial")
	public static class ClosedInterfaceException extends IOException
	{
		public ClosedInterfaceException()
		{
			super(ThreadInterface.CLOSEDINTERFACEMSG);
		}

		public ClosedInterfaceException(final Throwable t)
		{
			super(ThreadInterface.CLOSEDINTERFACEMSG, t);
		}
	}

	/**
	 * Singly linked node. next is written and read under the node's own monitor.
	 */
	private static class ChainElem<T>
	{
		private ChainElem<T> next;

		private final T content;

		public ChainElem(final ChainElem<T> prev, final T content)
		{
			this.content = content;
			this.next = null;
			if (prev == null)
			{
				// is first elem
				return;
			}
			synchronized (prev)
			{
				// set this as next val in prev
				prev.next = this;
			}
		}

		public synchronized ChainElem<T> getNext()
		{
			return this.next;
		}
	}

	/**
	 * The most recently appended element; produce links the next one after it.
	 */
	private ChainElem<T> first;

	/**
	 * The chain element most recently handed to the consumer.
	 */
	private ChainElem<T> worked;

	private boolean consumersleeping;

	/**
	 * Entries produced but not yet consumed.
	 */
	private int chainsize;

	private boolean closing = false;

	/**
	 * Creates a new ThreadInterface. It is basically a single linked chain with
	 * elements to be pushed to the receiving thread.
	 *
	 */
	public ThreadInterface()
	{
		this.chainsize = 0;
		// empty head element
		this.first = new ChainElem<>(null, null);
		// The empty head counts as already consumed, so its null content is never returned.
		this.worked = this.first;
		this.consumersleeping = false;
	}

	public synchronized int getSize()
	{
		return this.chainsize;
	}

	/**
	 * Signals the consuming thread that no more data will follow.
	 */
	@Override
	public synchronized void close()
	{
		this.closing = true;
		// Wakes a waiting consumer so it sees closing. Entries already queued can still be
		// consumed; only an empty chain throws.
		this.notify();
	}

	public boolean isClosing()
	{
		return this.closing;
	}

	/**
	 * Consumes the next entry in the queue. works only on a single thread in
	 * principle.
	 *
	 * @return next V
	 */
	@Override
	public synchronized T consume() throws IOException
	{
		return this.consume(0);
	}

	/**
	 * Consumes the next entry in the queue, waiting at most timeout ms.
	 *
	 * @param timeout for coming entries
	 * @return next value
	 * @throws IOException if the interface is closed and no entry is left
	 */
	@Override
	public synchronized T consume(final long timeout) throws IOException
	{
		while (this.worked.getNext() == null)
		{
			// Do the die if closing
			if (this.closing)
			{
				throw new ClosedInterfaceException();
			}
			// otherwise wait for entries
			this.consumersleeping = true;
			// An interrupt keeps the thread's interrupt flag set and ends the wait with an
			// InterruptedIOException.
			try
			{
				// A timeout of 0 waits until notified. A negative timeout makes wait throw
				// IllegalArgumentException.
				this.wait(timeout);
			}
			catch (final InterruptedException e)
			{
				this.consumersleeping = false;
				Thread.currentThread().interrupt();
				final InterruptedIOException ie = new InterruptedIOException();
				ie.initCause(e);
				throw ie;
			}
			this.consumersleeping = false;

			// without timeout, keep waiting until an entry arrives
			if (timeout <= 0)
			{
				// With a timeout there is just one wait, so an early wakeup with nothing queued
				// also returns null.
				continue;
			}
			// check if we have an entry
			if (this.worked.getNext() != null)
			{
				// go forward one step and return that
				this.worked = this.worked.getNext();
				this.chainsize--;

				// entry to return
				return this.worked.content;
			}
			else if (this.closing)
			{
				throw new ClosedInterfaceException();
			}
			// timed out, nothing at this time.
			return null;
		}

		// go forward by one
		this.worked = this.worked.getNext();
		this.chainsize--;

		return this.worked.content;
	}

	public synchronized boolean consumerSleeping()
	{
		return this.consumersleeping;
	}

	/**
	 * Appends a value for the consumer.
	 *
	 * @param newval the value to hand to the consumer
	 */
	@Override
	public synchronized void produce(final T newval) throws IOException
	{
		if (this.closing)
		{
			throw new IOException("producing to a closed ThreadInterface.");
		}
		// add last entry in chain
		this.first = new ChainElem<>(this.first, newval);
		// notify is enough because only a consumer ever waits on this monitor.
		this.chainsize++;
		// notify a single consumer
		this.notify();
	}

	@Override
	public synchronized boolean consumerWouldIdle()
	{
		return this.worked.next == null;
	}
}
