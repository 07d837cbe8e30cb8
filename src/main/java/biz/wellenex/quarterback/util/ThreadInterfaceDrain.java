/*
 * Producer-side contract that lets a producer be used as a Consumer, with accept passing each
 * value to produce through Catcher.wrap.
 */
package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.Catcher;

import java.io.Closeable;
import java.io.IOException;
import java.util.function.Consumer;

public interface ThreadInterfaceDrain<T> extends Consumer<T>, Closeable
{
	public void produce(T newelement) throws IOException;

	@Override
	public default void accept(final T t)
	{
		Catcher.wrap(() -> this.produce(t));
	}

	/**
	 * Redeclared without IOException, so callers can close without a checked catch.
	 */
	@Override
	public void close();
}
