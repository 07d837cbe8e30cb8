package biz.wellenex.quarterback.util;

import java.io.IOException;

/**
 * Moves a single data item between threads. The underlying ThreadInterface is
 * closed after each produce or consume.
 *
 * No internal synchronization needed because ThreadInterface should handle
 * that.
 *
 */
public class ThreadDataRelay<T>
		implements ThreadInterfaceDrain<T>, ThreadInterfaceSource<T>
{
	/**
	 * Every produce and consume closes the interface in finally, even on failure or a timed-out
	 * consume, so at most one item passes. A further produce throws IOException.
	 */
	private final ThreadInterface<T> datarelay;

	public ThreadDataRelay()
	{
		this.datarelay = new ThreadInterface<>();
	}

	@Override
	public T consume() throws IOException
	{
		try
		{
			return this.datarelay.consume();
		}
		finally
		{
			this.datarelay.close();
		}
	}

	@Override
	public T consume(final long timeout) throws IOException
	{
		try
		{
			return this.datarelay.consume(timeout);
		}
		finally
		{
			this.datarelay.close();
		}
	}

	@Override
	public boolean consumerWouldIdle()
	{
		return this.datarelay.consumerWouldIdle();
	}

	@Override
	public void produce(final T newelement) throws IOException
	{
		try
		{
			this.datarelay.produce(newelement);
		}
		finally
		{
			this.datarelay.close();
		}
	}

	@Override
	public void close()
	{
		this.datarelay.close();
	}

}
