/*
 * Carries the connector's envelopes over a WebSocket: requests go out as BOSCAP text, and
 * onMessage queues replies in readti for readEnvelope. Type-30 envelopes are the exception and go
 * to the free-floating receivers. Connecting has two stages: connectBlocking waits for the socket
 * handshake, then onOpen sends request 62 through queryOrBranch on a pool thread and reports via
 * connectstage2 whether a type-20 reply came back, which decides connected. thewebsocket, readti
 * and connectthread are shared by the calling thread, library callbacks and the pool; onClose and
 * onError reset them so a later doOpenConnection starts afresh.
 */
package biz.wellenex.quarterback.gjsa.client;

import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.ThreadInterface;

import de.cyteria.quarterback.core.QExecutors;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Optional;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketSessionedServerConnector extends
	SessionedServerConnector
{
	/**
	* The GJSA type used for client to server communication in this class.
	*/
	private final static StringRepresentationFormat CLIENTSRF =
		StringRepresentationFormat.BOSCAP;
	private final URI							target;
	private boolean								sendkeepalive;
	private WebSocketClient						thewebsocket;
	private ScheduledFuture<?>					sendKeepAliveFuture;
	private ThreadInterface<ServerEnvelope>		readti;
	private Thread								connectthread;

	public WebSocketSessionedServerConnector( URI intarget )
	{
		// Encrypted only when the scheme is wss in any letter case; a missing scheme gives false.
		super( Optional.ofNullable( intarget.getScheme() )
			.map( String::toLowerCase )
			.filter( s -> "wss".equals( s ) )
			.isPresent() );
		this.target = intarget;
		checkURI( this.target, SocketLevel.WEBSOCKET );
	}

	public WebSocketSessionedServerConnector( String uristring )
		throws URISyntaxException
	{
		this( new URI( uristring ) );
	}

	private void cancelKeepAlive()
	{
		Optional.ofNullable( sendKeepAliveFuture )
			.ifPresent( sf -> sf.cancel( false ) );
	}

	private void sendKeepAlive()
	{
		// A socket that is gone or closing stops the schedule, and a failed ping cancels it as
		// well.
		if( thewebsocket == null || thewebsocket.isClosing() ||
			thewebsocket.isClosed() ) {
			cancelKeepAlive();
		}
		if( sendkeepalive && thewebsocket != null && thewebsocket.isOpen() ) {
			try {
				thewebsocket.sendPing();
			}
			catch( Exception ex ) {
				logger.error( "On sending keep alive:", ex );
				cancelKeepAlive();
			}
		}
	}

	@Override
	protected void doOpenConnection()
	{
		// An existing socket makes this a no-op, so repeated background attempts never build a
		// second socket while one is pending.
		if( thewebsocket != null ) {
			return;
		}
		final WebSocketClient ws = new SSCWebSocket();
		thewebsocket = ws;
		try {
			// Recorded so doCloseConnection, onClose and onError can interrupt this thread while
			// it blocks in connectBlocking.
			connectthread = Thread.currentThread();
			ws.connectBlocking();
			// A CLOSED state after the blocking connect means the attempt failed; clearing the
			// field lets the next call build a fresh socket.
			if( ReadyState.CLOSED.equals( ws.getReadyState() ) ) {
				ws.close();
				thewebsocket = null;
			}
		}
		catch( InterruptedException ie ) {
			// an interrupted connect is a graceful abort, nothing is thrown
			thewebsocket = null;
			return;
		}
		finally {
			connectthread = null;
		}
	}

	@Override
	protected void doCloseConnection()
	{
		// Read once: the interrupted connect clears the field.
		final WebSocketClient ws = thewebsocket;
		if( ws != null ) {
			cancelKeepAlive();
			Optional.ofNullable( connectthread ).ifPresent(
				Thread::interrupt );
			ws.close();
			Optional.ofNullable( readti ).ifPresent( ThreadInterface::close );
		}
	}

	private void updateSendKeepAlive()
	{
		// The old schedule is always cancelled first, so at most one ping task exists. Without a
		// socket only the flag stays set, and onOpen schedules later. Pings start 1 s after
		// scheduling and then follow 180 s after each one ends.
		cancelKeepAlive();
		if( sendkeepalive && thewebsocket != null ) {
			sendKeepAliveFuture =
				QExecutors.defaultScheduledDaemonExecutorService()
					.scheduleWithFixedDelay( this::sendKeepAlive,
						1, 3*60, TimeUnit.SECONDS );
		}
	}

	@Override
	protected void writeEnvelope( final ServerEnvelope se )
	{
		if( thewebsocket == null || thewebsocket.isClosing() ||
			thewebsocket.isClosed() ) {
			logger.info( "Web socket not available, silently dropping " +
				GJSACore.debugPrint( se ) );
			return;
		}
		if( thewebsocket.isOpen() ) {
			thewebsocket.send( GJSACore.requestEnvelopeToNative( se,
				CLIENTSRF ) );
		}
		else {
			logger.info( "Web socket not open, rescheduling " +
				GJSACore.debugPrint( se ) );
			// While the socket is still connecting, the send is retried every 100 ms on the
			// scheduler and this call returns at once, so queryOrBranch goes on to readEnvelope
			// and waits there.
			QExecutors.defaultScheduledDaemonExecutorService().schedule( () ->
			{
				this.writeEnvelope( se );
			}, 100L, TimeUnit.MILLISECONDS );
		}
	}

	@Override
	protected ServerEnvelope readEnvelope()
		throws IOException
	{
		// With no queue, or one that is closing, a synthetic envelope carrying a type-10 reply is
		// returned instead of blocking.
		if( readti == null || readti.isClosing() ) {
			return new ServerEnvelope( 10, new ServerReply( 10 ) );
		}
		return readti.consume();
	}

	@Override
	public void setSendKeepAlive( boolean insendkeepalive )
	{
		sendkeepalive = insendkeepalive;
		updateSendKeepAlive();
	}

	@Override
	public SocketLevel getSocketLevel()
	{
		return SocketLevel.WEBSOCKET;
	}

	/**
	 * For an unencrypted URI without explicit port, tries a short test
	 * connection; if it fails, the encrypted scheme should be used.
	 */
	@Override
	public boolean forceEncrypted()
	{
		// An explicit port or a wss scheme skips the probe. Otherwise a probe connect that does
		// not succeed within 2 seconds forces encryption, and an interrupt gives false.
		if( isEncrypted() || target.getPort() > -1 ) {
			return false;
		}
		WebSocketClient testwsc = new WebSocketClient( target ) {
			@Override
			public void onClose( int i, String string, boolean bln )
			{
			}

			@Override
			public void onOpen( ServerHandshake sh )
			{
			}

			@Override
			public void onMessage( String string )
			{
			}

			@Override
			public void onError( Exception excptn )
			{
			}
		};
		try {
			return !testwsc.connectBlocking( 2L, TimeUnit.SECONDS );
		}
		catch( InterruptedException ex ) {
		}
		finally {
			testwsc.close();
		}
		return false;
	}

	private class SSCWebSocket extends WebSocketClient
	{
		private final ThreadInterface<Boolean>		connectstage2;

		public SSCWebSocket()
		{
			super( WebSocketSessionedServerConnector.this.target );
			connectstage2 = new ThreadInterface<>();
		}

		@Override
		public boolean connectBlocking()
			throws InterruptedException
		{
			if( !super.connectBlocking() ) {
				return false;
			}
			// Blocks until onOpen's task reports whether request 62 succeeded; only that value
			// sets connected.
			boolean ret = connectstage2.get();
			WebSocketSessionedServerConnector.this.setConnected( ret );
			return ret;
		}

		@Override
		public void close()
		{
			super.close();
			connectstage2.close();
		}

		@Override
		public void onOpen( ServerHandshake sh )
		{
			// The queue exists before request 62 is sent so its reply can be delivered; the query
			// runs off the callback thread because it waits for onMessage to produce that reply.
			readti = new ThreadInterface<>();
			QExecutors.defaultThreadDaemonPool().execute( () ->
			{
				try {
					ServerEnvelope connopen =
						(ServerEnvelope)WebSocketSessionedServerConnector.this.queryOrBranch(
							new ServerEnvelope( new ServerRequest( 62 ) ) );
					ServerReply osinfo = connopen.getFirstReply();
					if( osinfo.getReplyType() != 20 ) {
						throw new IOException(
							"error.getconnectioninfo|" + osinfo.getResult() );
					}
					WebSocketSessionedServerConnector.this.updateSendKeepAlive();
					connectstage2.accept( true );
				}
				catch( Exception ex ) {
					logger.error( "While handling dispatched onOpen event:",
						ex );
					Optional.ofNullable( readti ).ifPresent(
						ThreadInterface::close );
					// SSCWebSocket.super.close bypasses the overriding close, leaving
					// connectstage2 open so it can still receive the false below.
					SSCWebSocket.super.close();
					thewebsocket = null;
					WebSocketSessionedServerConnector.this.fireDesaster();
					connectstage2.accept( false );
				}
			} );
		}

		@Override
		public void onMessage( String string )
		{
			ServerEnvelope inse = GJSACore.nativeToReplyEnvelope( string,
				GJSACore.detectFormat( string ) );
			try {
				if( inse.getType() == 30 ) {
					WebSocketSessionedServerConnector.this.fireFreeFloatingMessage(
						inse );
				}
				else {
					readti.produce( inse );
				}
			}
			catch( IOException ex ) {
				logger.error( "On message receiving in web socket:", ex );
			}
		}

		@Override
		public void onClose( int i, String string, boolean bln )
		{
			if( !connected ) {
				return; // we have a failed connection attempt here, which is handled in connect.
			}

			Optional.ofNullable( connectthread ).ifPresent(
				Thread::interrupt );
			Optional.ofNullable( readti ).ifPresent( ThreadInterface::close );
			setConnected( false );
			thewebsocket = null;
			readti = null;
		}

		@Override
		public void onError( Exception excptn )
		{
			// DESASTER fires only when an established connection errs; a failing connect is just
			// cleaned up and logged.
			if( connected ) {
				setConnected( false );
				fireDesaster();
			}
			Optional.ofNullable( connectthread ).ifPresent(
				Thread::interrupt );
			Optional.ofNullable( readti ).ifPresent( ThreadInterface::close );
			thewebsocket = null;
			readti = null;
			logger.error(
				StringUtilities.logTime() +
				" - Error occurred in Websocket connecting to " +
				target.toString(), excptn );
		}
	}
}
