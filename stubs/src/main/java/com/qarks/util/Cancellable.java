// Stand-in for com.qarks.util.Cancellable of the qarks diff utilities, which no Maven repository
// serves. Written from its caller (DiffPresentationPanel).
package com.qarks.util;

/**
 * A flag through which one thread asks a running computation to stop.
 */
public interface Cancellable {

	void cancel();

	boolean isCancelled();
}
