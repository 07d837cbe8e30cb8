// Stand-in for com.qarks.util.CancellableImpl of the qarks diff utilities, which no Maven
// repository serves. Written from its caller (DiffPresentationPanel).
package com.qarks.util;

/**
 * Cancellable that can be set from any thread.
 */
public class CancellableImpl implements Cancellable {

	private volatile boolean cancelled;

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}
}
