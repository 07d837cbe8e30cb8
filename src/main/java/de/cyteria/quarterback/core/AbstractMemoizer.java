/*
 * Computes a value once from a supplier and returns it to later callers, with only one thread
 * running the supplier at a time while the others wait for that run to end. A supplier failure is
 * stored as a runtime exception and thrown to callers, and the next call tries the supplier again.
 */
package de.cyteria.quarterback.core;

import java.util.Optional;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

abstract class AbstractMemoizer<T> {
	/**
	 * 90000 ms, i.e. 90 seconds.
	 */
	public static final long DEFAULTMAXWAITMILLIS = 90000l;
	private T value = null;
	private volatile boolean inComputation = false;
	private boolean valueHasBeenComputed = false;
	private RuntimeException supplierException = null;
	private final long maxWaitTime;

	protected AbstractMemoizer(final long maxWaitTime) {
		this.maxWaitTime = maxWaitTime;
	}

	protected Optional<T> getValueIfObtained() {
		return Optional.ofNullable(this.value);
	}

	protected T obtainValue(final Supplier<T> supplier) {
		// Only a successful result takes this lock-free path; a stored failure falls through to a
		// fresh attempt.
		if(valueHasBeenComputed == true && supplierException == null) {
			return value;
		}

		boolean run = false;

		if(inComputation == false) {
			synchronized(this) {
				// Rechecked under the lock so that, of several threads passing the first check
				// together, only one sets run.
				if(inComputation == false && !(valueHasBeenComputed == true && supplierException == null)) {
					run = true;
					inComputation = true;
					supplierException = null;
				}
			}
		}

		if(run) {
			try {
				value = supplier.get();
				valueHasBeenComputed = true;
			}
			catch(Exception e) {
				supplierException = Catcher.wrapException(e);
			}
			finally {
				inComputation = false;
			}
		}
		else {
			// Other callers poll every 20 ms until the running computation ends or maxWaitTime
			// passes, and then fail with a wrapped TimeoutException.
			final long endTime = System.currentTimeMillis() + maxWaitTime;

			while(inComputation && System.currentTimeMillis() < endTime) {
				Catcher.wait(this, 20);
			}

			if(inComputation) {
				throw new RuntimeException(new TimeoutException());
			}

			// We will drop through here if another Thread calls this runnable.
			// This thread should be able to quit as soon as the other Thread
			// has finished the computation.
		}

		if(supplierException != null) {
			throw supplierException;
		}

		return value;
	}
}
