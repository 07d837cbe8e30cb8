package biz.wellenex.quarterback.gjsa.client;

/**
 * A {@link FreeFloatingHandler} that hands every message to the receivers registered for its
 * type. Subclasses add their own handling and call super first.
 */
public class DefaultFreeFloatingHandler extends FreeFloatingHandler
{
	public DefaultFreeFloatingHandler( String name )
	{
		super( name );
	}

	@Override
	protected void handleFreeFloatingMessage( int type, Object content )
	{
		notifyReceivers( type, content );
	}
}
