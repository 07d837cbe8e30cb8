/*
 * Runs a request/reply exchange with a server over a transport that subclasses supply through
 * doOpenConnection, doCloseConnection, writeEnvelope and readEnvelope. queryOrBranch writes one
 * envelope and reads one reply while holding the connector's lock, and turns a reply for another
 * session into a SessionConnector. State changes (CONNECTED, TRANSMITTING, DESASTER,
 * BACKGROUNDCONNECT, BGCEXCEPTION, SESSION0) are published as property change events. Envelopes
 * that the server sends on its own initiative go to registered free-floating receivers. Opening
 * either blocks via openConnection or repeats on a background thread via
 * openConnectionAsynchronously, and forURI picks the subclass from the URI scheme.
 */
package biz.wellenex.quarterback.gjsa.client;

import biz.wellenex.quarterback.gjsa.core.BasicReplySymbols;
import biz.wellenex.quarterback.gjsa.core.BasicRequestSymbols;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.StoppableThread;
import biz.wellenex.quarterback.util.ThreadInterfaceDrain;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.log.LogSink;
import de.cyteria.quarterback.log.LogSinkOnPrintStream;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public abstract class SessionedServerConnector implements AutoCloseable
{
	protected final static LogSink	logger		=
		new LogSinkOnPrintStream( "connector", System.err );
	public final static int			SOCKET_SO_TIME	= 40_000;
	static {
		// Registers the basic request and reply symbol holders once, when this class is first
		// initialised.
		ServerRequest.addChatSymbolHolder( new BasicRequestSymbols() );
		ServerReply.addChatSymbolHolder( new BasicReplySymbols() );
	}

	public enum SocketLevel
	{
		WEBSOCKET, HTTP, DIRECT, AMQP;

		public static SocketLevel of( final URI uri )
		{
			// The scheme is lowercased, so WSS and wss both map to WEBSOCKET; a URI without a
			// scheme fails here with a NullPointerException.
			switch( uri.getScheme().toLowerCase() ) {
				case "ws":
				case "wss":
					return WEBSOCKET;
				case "http":
				case "https":
					return HTTP;
				case "amqp":
				case "amqps":
					return AMQP;
				default:
					throw new IllegalArgumentException(
						"Unknown URI scheme \"" + uri.getScheme() + "\"" );
			}
		}
	}

	private static int								sccount;
	protected int									myscno;
	private final boolean							encrypted;
	protected boolean								connected	= false;
	protected boolean								transmitting	= false;
	protected SSLSocketFactory						sslfactory	= null;
	protected String[]								sslciphers	= null;
	protected int									connectionport;
	protected PropertyChangeSupport					pcs;
	private final List<ThreadInterfaceDrain<? super ServerEnvelope>> freefloatingreceivers;

	private BackgroundConnectionOpener				bco	= null;
	private SessionConnector						session0	= null;

	static {
		SessionedServerConnector.sccount = 0;
	}

	protected SessionedServerConnector( final boolean encrypted )
	{
		this.encrypted = encrypted;
		// Pre-increment gives the first connector id 1, the second id 2, and so on.
		myscno = ++sccount;
		pcs = new PropertyChangeSupport( this );
		freefloatingreceivers = new LinkedList<>();
	}

	public int id()
	{
		return myscno;
	}

	public Object queryOrBranch( ServerEnvelope se )
		throws IOException
	{
		if( EventQueue.isDispatchThread() )
			logger.warn( "*** Server communication from the AWT thread!!! ***",
				new Exception() );
		final int mysession = se.getSession();
		ServerEnvelope ret;
		// Holding the connector lock across the write and the read keeps each request paired with
		// its own reply when several threads query; TRANSMITTING goes back to false in finally
		// even if either step throws.
		synchronized( this ) {
			setTransmission( true );
			try {
				writeEnvelope( se );
				ret = readEnvelope();
			} finally {
				setTransmission( false );
			}
		}
		// A null reply is passed through. A reply whose session differs from the request's, e.g. a
		// request on session 0 answered on session 5, is wrapped in a new SessionConnector, so
		// callers must check the result type.
		if( ret == null ) {
			return ret;
		}
		if( ret.getSession() != mysession ) {
			return new SessionConnector( this, ret );
		}
		return ret;
	}

	protected static void checkURI( URI uri, SocketLevel level )
	{
		if( SocketLevel.of( uri ) != level ) {
			throw new IllegalArgumentException( "URI scheme \"" +
				uri.getScheme() + "\" not supported." );
		}
	}

	public void addPropertyChangeListener(
		PropertyChangeListener propertyChangeListener )
	{
		pcs.addPropertyChangeListener( propertyChangeListener );
	}

	public void addPropertyChangeListener( String string,
		PropertyChangeListener propertyChangeListener )
	{
		pcs.addPropertyChangeListener( string, propertyChangeListener );
	}

	public void removePropertyChangeListener(
		PropertyChangeListener propertyChangeListener )
	{
		pcs.removePropertyChangeListener( propertyChangeListener );
	}

	public void removePropertyChangeListener( String string,
		PropertyChangeListener propertyChangeListener )
	{
		pcs.removePropertyChangeListener( string, propertyChangeListener );
	}

	public void onClose( Runnable whendone )
	{
		// The listener fires on every change of CONNECTED to false, so whendone runs once per
		// disconnect, not once overall.
		this.addPropertyChangeListener( "CONNECTED", pce ->
		{
			if( Boolean.FALSE.equals( pce.getNewValue() ) ) {
				whendone.run();
			}
		} );
	}

	public boolean isEncrypted()
	{
		return encrypted;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public boolean isTransmitting()
	{
		return transmitting;
	}

	protected void setConnected( boolean inconnected )
	{
		// The event fires only on a real change and before the field is updated, so a listener
		// calling isConnected() still sees the old value.
		if( inconnected != connected ) {
			pcs.firePropertyChange( "CONNECTED", connected, inconnected );
			connected = inconnected;
		}
	}

	protected void setTransmission( boolean insending )
	{
		if( insending != transmitting ) {
			pcs.firePropertyChange( "TRANSMITTING", transmitting, insending );
			transmitting = insending;
		}
	}

	protected void fireDesaster()
	{
		pcs.firePropertyChange( "DESASTER", false, true );
	}

	public SessionConnector openConnection()
	{
		// Refuses while a background opener thread is alive or the connection is already up.
		if( ( bco != null ) && bco.isAlive() ) {
			throw new IllegalStateException( "error.asynchronouslyconnecting" );
		}
		if( connected ) {
			throw new IllegalStateException( "error.alreadyopen" );
		}
		doOpenConnection();
		session0 = new SessionConnector( this, 0 );
		return session0;
	}

	public SessionConnector getSession0()
	{
		return session0;
	}

	@Override
	public void close()
	{
		// session0 is cleared before the transport closes, so getSession0 returns null until a
		// later open sets it.
		session0 = null;
		doCloseConnection();
	}

	protected abstract void doOpenConnection();

	protected abstract void doCloseConnection();

	protected abstract void writeEnvelope( ServerEnvelope se )
		throws IOException;

	protected abstract ServerEnvelope readEnvelope()
		throws IOException;

	public abstract void setSendKeepAlive( boolean b );

	public void addFreeFloatingReceiver(
		ThreadInterfaceDrain<? super ServerEnvelope> receiver )
	{
		if( receiver == null ) {
			throw new NullPointerException( "error.threadinterfaceisnull" );
		}
		synchronized( freefloatingreceivers ) {
			if( !freefloatingreceivers.contains( receiver ) ) {
				freefloatingreceivers.add( receiver );
			}
		}
	}

	public void removeFreeFloatingReceiver(
		ThreadInterfaceDrain<ServerEnvelope> receiver )
	{
		synchronized( freefloatingreceivers ) {
			freefloatingreceivers.remove( receiver );
		}
	}

	protected void fireFreeFloatingMessage( ServerEnvelope se )
	{
		synchronized( freefloatingreceivers ) {
			// An explicit Iterator lets a receiver that throws be removed mid-loop without a
			// ConcurrentModificationException, and the list lock keeps add and remove calls out
			// until delivery ends.
			for( Iterator<ThreadInterfaceDrain<? super ServerEnvelope>> it = freefloatingreceivers.iterator();
				it.hasNext(); ) {
				final ThreadInterfaceDrain<? super ServerEnvelope> receiver = it.next();
				try {
					receiver.produce( se );
				} catch( IOException ie ) {
					// a receiver that fails is dropped from the list
					it.remove();
				}
			}
		}
	}

	public synchronized void openConnectionAsynchronously( long initialwaittime )
	{
		if( bco != null && bco.isAlive() ) {
			throw new IllegalStateException( "error.alreadyopening" );
		}
		bco = new BackgroundConnectionOpener( initialwaittime );
		bco.start();
	}

	public synchronized void openConnectionAsynchronously()
	{
		openConnectionAsynchronously( 0L );
	}

	public synchronized void stopOpenConnectionAsynchronously(
		boolean and_wait )
	{
		if( bco == null || !bco.isAlive() || bco.shouldBeStopped() ) {
			return;
		}
		bco.stopGracefully();
		if( and_wait ) {
			// Because the method is synchronized, wait(1_000L) releases the connector lock while
			// polling, so queryOrBranch and other synchronized calls can proceed; isAlive is
			// rechecked after each wait of up to one second.
			while( bco.isAlive() ) {
				Catcher.wrap( () -> this.wait( 1_000L ) );
			}
		}
	}

	public abstract SocketLevel getSocketLevel();

	private class BackgroundConnectionOpener extends StoppableThread
	{
		private final long initialwaittime;

		public BackgroundConnectionOpener( long initialwaittime )
		{
			this.initialwaittime = initialwaittime;
		}

		@Override
		public void run()
		{
			if( initialwaittime > 0L ) {
				synchronized( this ) {
					Catcher.wrap( () -> this.wait( initialwaittime ) );
				}
			}
			// A stop during the initial delay ends the thread before any BACKGROUNDCONNECT event
			// is fired.
			if( shouldBeStopped() ) {
				return;
			}
			pcs.firePropertyChange( "BACKGROUNDCONNECT", false, true );
			// Each round clears session0 and tries doOpenConnection. Any exception is reported as
			// a BGCEXCEPTION event rather than ending the thread. The round then pauses through
			// Catcher.waitUntil with 3_000 and isConnected, and a stop request is checked after
			// both the attempt and the pause.
			while( !isConnected() ) {
				session0 = null;
				try {
					doOpenConnection();
				} catch( Exception e ) {
					pcs.firePropertyChange( "BGCEXCEPTION", null, e );
				}
				if( shouldBeStopped() ) {
					break;
				}
				if( !isConnected() ) {
					Catcher.waitUntil( this, 3_000,
						SessionedServerConnector.this::isConnected );
				}
				if( shouldBeStopped() ) {
					break;
				}
			}
			if( isConnected() ) {
				// Marking the thread stopped after success makes a later
				// stopOpenConnectionAsynchronously return at once; the new session 0 is published
				// as a SESSION0 event because no caller waits for a return value.
				shouldbestopped = true;
				session0 = new SessionConnector( SessionedServerConnector.this,
					0 );
				pcs.firePropertyChange( "SESSION0", null, session0 );
			}
			pcs.firePropertyChange( "BACKGROUNDCONNECT", true, false );
		}
	}

	public boolean forceEncrypted()
	{
		return false;
	}

	/**
	 * Creates a connector for the given URI; switches http:// to https://
	 * and ws:// to wss:// if the connector demands encryption.
	 */
	public static SessionedServerConnector forURI( final String uri )
	{
		return forURI( URI.create( uri ) );
	}

	public static SessionedServerConnector forURI( final URI uri )
	{
		final SessionedServerConnector ssc;
		switch( SocketLevel.of( uri ) ) {
			case HTTP:
				ssc = new HTTPSessionedServerConnector( uri );
				break;
			case WEBSOCKET:
				ssc = new WebSocketSessionedServerConnector( uri );
				break;
			default:
				throw new IllegalArgumentException(
					"Unknown URI scheme \"" + uri.getScheme() + "\"" );
		}
		if( ssc.forceEncrypted() ) {
			ssc.close();
			final String uris = uri.toString();
			final URI foruri;
			if( uris.toLowerCase().startsWith( "http://" ) ) {
				foruri = URI.create( "https://" + uris.substring( 7 ) );
			}
			else if( uris.toLowerCase().startsWith( "ws://" ) ) {
				foruri = URI.create( "wss://" + uris.substring( 5 ) );
			}
			else {
				throw new IllegalStateException(
					"Cannot create an encrypted-protocol-version of URI \"" +
						uris + "\"." );
			}
			switch( SocketLevel.of( foruri ) ) {
				case HTTP:
					return new HTTPSessionedServerConnector( foruri );
				case WEBSOCKET:
					return new WebSocketSessionedServerConnector( foruri );
				default:
					throw new IllegalArgumentException(
						"Unknown URI scheme \"" + uri.getScheme() + "\"" );
			}
		}
		return ssc;
	}
}
