package biz.wellenex.quarterback.util;

import java.util.EventObject;

/**
 * Handles an event on the thread of the AsyncEventDispatcher, off the Swing event thread.
 */
@FunctionalInterface
public interface AsyncEventHandler {

	/**
	 * @param e the event handed to AsyncEventDispatcher.invoke, null if none was given
	 */
	void handleAsyncEvent(EventObject e);
}
