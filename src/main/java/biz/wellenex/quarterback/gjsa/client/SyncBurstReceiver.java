package biz.wellenex.quarterback.gjsa.client;

import biz.wellenex.quarterback.gjsa.core.ServerReply;

import de.cyteria.quarterback.core.Catcher;

import java.util.List;

/**
 * A helper class for receiving burst objects from the server.
 * Usage steps:<br>
 * <ol>
 * <li>Create an instance of a concrete class derived from SyncBurstReceiver.
 * This should override initBurst and handleBurstPart as well as probably the
 * finishing methods.</li>
 * <li>Start the instance in an own thread. This will then prepare the
 * receiving by initBurst and do the receiving, calling the other methods to
 * handle the data.</li>
 * </ol>
 *
 * @param <T>
 *            the type of the objects received in the burst.
 */
public abstract class SyncBurstReceiver<T> implements Runnable
{
	/**
	 * run() marks the session as background unless runSynchronously set this to false.
	 */
	private boolean			background		= true;
	private boolean			dolooprunning	= false;
	private final Object	doloopfinishwaiter	= new Object();

	protected SessionConnector	sc;
	private boolean				doserverloop	= true;
	private boolean				doclientloop	= false;

	public SyncBurstReceiver()
	{
	}

	public SyncBurstReceiver( SessionConnector insc )
	{
		setSessionConnector( insc );
	}

	public abstract ServerReply initBurst();

	public abstract void handleBurstPart( List<T> part );

	/**
	* If called within handleBurstPart, signals to stop activity more or less
	* immediately and not to request any further parts. Only sensible
	* during handleBurstPart!
	*/
	public void stopHandleBurstPart()
	{
		doclientloop = false;
	}

	/**
	 * Keeps clearing doclientloop every 100 ms until run ends its loop. Called before run starts,
	 * it returns at once.
	 */
	public void stopHandleBurstPartAndWait()
	{
		synchronized( doloopfinishwaiter ) {
			while( dolooprunning ) {
				doclientloop = false;
				Catcher.wrap( () -> doloopfinishwaiter.wait( 100L ) );
			}
		}
	}

	public void setSessionConnector( SessionConnector insc )
	{
		sc = insc;
	}

	public void finishedCorrectly()
	{
		return;
	}

	public void finishedByInterrupt()
	{
		return;
	}

	public void finishedWithError( ServerReply sr )
	{
		return;
	}

	public void finishedWithThrowable( Throwable t )
	{
		return;
	}

	@Override
	public final synchronized void run()
	{
		if( background ) {
			sc.setBackgroundSession( true );
		}
		try {
			ServerReply sr;
			synchronized( doloopfinishwaiter ) {
				dolooprunning = true;
				doclientloop = true;
			}
			sr = initBurst();
			doserverloop = true;
			if( doclientloop ) {
				do {
					// Reply types 20, 140 and 150 are accepted. Any other type ends the burst
					// through finishedWithError.
					if( ( sr.getReplyType() != 20 ) &&
						( sr.getReplyType() != 140 ) &&
						( sr.getReplyType() != 150 ) ) {
						finishedWithError( sr );
						synchronized( doloopfinishwaiter ) {
							dolooprunning = false;
							doloopfinishwaiter.notify();
						}
						return;
					}
					else {
						// reply type 140 means more parts follow
						doserverloop = ( sr.getReplyType() == 140 );
						handleBurstPart( (List<T>)sr.getResult() );
						if( doserverloop && doclientloop ) {
							// Request 310 asks the server for the next part.
							sr = sc.query( 310 );
						}
					}
				}
				while( doserverloop && doclientloop );
			}
			if( doclientloop ) {
				finishedCorrectly();
			}
			else {
				finishedByInterrupt();
			}
			synchronized( doloopfinishwaiter ) {
				dolooprunning = false;
				doloopfinishwaiter.notify();
			}
		}
		catch( Throwable tbl ) {
			finishedWithThrowable( tbl );
		}
		finally {
			synchronized( doloopfinishwaiter ) {
				dolooprunning = false;
				doloopfinishwaiter.notify();
			}
			// The background flag is reset on every exit path, including a throwable.
			if( background ) {
				sc.setBackgroundSession( false );
			}
		}
	}

	public static <T> void runSynchronously( SessionConnector insc,
		SyncBurstReceiver<T> bsr )
	{
		runSynchronously( insc, false, bsr );
	}

	/**
	 * Runs on the calling thread; no new thread is started.
	 */
	public static <T> void runSynchronously( SessionConnector insc, boolean bg,
		SyncBurstReceiver<T> bsr )
	{
		bsr.setSessionConnector( insc );
		bsr.background = bg;
		bsr.run();
	}
}
