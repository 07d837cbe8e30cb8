package biz.wellenex.quarterback.gjsa.client;

/**
 * Receives the free-floating messages (replies the server sends without a request) of the reply
 * types it was registered for at a {@link FreeFloatingHandler}.
 */
@FunctionalInterface
public interface FreeFloatingReceiver
{
	/**
	 * @param replyType the type of the reply
	 * @param data its result
	 */
	void handleFreeFloatingMessage( int replyType, Object data );
}
