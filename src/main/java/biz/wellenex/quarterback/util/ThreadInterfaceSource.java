/*
 * Declares a closable source that consumers take values from, with or without a timeout; get()
 * calls consume() through Catcher.wrap so it can serve as a Supplier.
 */
package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.Catcher;

import java.io.Closeable;
import java.io.IOException;
import java.util.function.Supplier;

public interface ThreadInterfaceSource<T> extends Supplier<T>, Closeable {

	public T consume() throws IOException;

	public T consume(long timeoutMilliSeconds) throws IOException;

	@Override
	public default T get() {

		return Catcher.wrap(() -> consume());
	}

	public boolean consumerWouldIdle();

	@Override
	public void close();
}
