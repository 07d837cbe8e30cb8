package biz.wellenex.quarterback.gjsa.client;

import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.StoppableThread;
import biz.wellenex.quarterback.util.ThreadInterface;
import biz.wellenex.quarterback.util.ThreadInterfaceDrain;

import de.cyteria.quarterback.log.LogSink;
import de.cyteria.quarterback.log.LogSinkOnPrintStream;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread that takes the free-floating envelopes of a server connector (through
 * {@link #getProducerInterface()}) and hands each of their replies to
 * {@link #handleFreeFloatingMessage(int, Object)}, outside the connector's reading thread.
 */
public abstract class FreeFloatingHandler extends StoppableThread
{
	protected final static LogSink logger = new LogSinkOnPrintStream( "freefloating", System.err );

	private final ThreadInterface<ServerEnvelope> queue = new ThreadInterface<>();

	/**
	 * Reply type to the receivers registered for it.
	 */
	private final Map<Integer, List<FreeFloatingReceiver>> receivers = new ConcurrentHashMap<>();

	public FreeFloatingHandler( String name )
	{
		super( name );
		setDaemon( true );
	}

	/**
	 * @return the interface the connector puts the free-floating envelopes into.
	 */
	public ThreadInterfaceDrain<ServerEnvelope> getProducerInterface()
	{
		return queue;
	}

	public void addFreeFloatingReceiver( int type, FreeFloatingReceiver receiver )
	{
		final List<FreeFloatingReceiver> l = receivers.computeIfAbsent( type, t -> new CopyOnWriteArrayList<>() );
		if( !l.contains( receiver ) )
			l.add( receiver );
	}

	public void addFreeFloatingReceiver( int[] types, FreeFloatingReceiver receiver )
	{
		for( int type : types )
			addFreeFloatingReceiver( type, receiver );
	}

	/**
	 * Removes the receiver from all reply types.
	 */
	public void removeFreeFloatingReceiver( FreeFloatingReceiver receiver )
	{
		for( List<FreeFloatingReceiver> l : receivers.values() )
			l.remove( receiver );
	}

	/**
	 * Called in this thread for every reply of a free-floating envelope.
	 */
	protected abstract void handleFreeFloatingMessage( int type, Object content );

	/**
	 * Hands a message to the receivers registered for its type; a failing receiver does not stop
	 * the others.
	 */
	protected void notifyReceivers( int type, Object content )
	{
		final List<FreeFloatingReceiver> l = receivers.get( type );
		if( l != null )
			for( FreeFloatingReceiver r : l ) {
				try {
					r.handleFreeFloatingMessage( type, content );
				}
				catch( RuntimeException e ) {
					logger.error( "Free floating receiver failed on " + type, e );
				}
			}
	}

	@Override
	public void stopGracefully()
	{
		super.stopGracefully();
		queue.close();
	}

	@Override
	public void run()
	{
		while( !shouldBeStopped() ) {
			final ServerEnvelope se;
			try {
				se = queue.consume();
			}
			catch( IOException closed ) {
				break;
			}
			if( se == null )
				continue;
			for( ServerReply r : se.getReplies() ) {
				try {
					handleFreeFloatingMessage( r.getReplyType(), r.getResult() );
				}
				catch( RuntimeException e ) {
					logger.error( "Free floating message " + r.getReplyType() + " failed", e );
				}
			}
		}
	}
}
