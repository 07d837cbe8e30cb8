/*
 * Records a message for every false condition passed to chk or andChk, then turns all of them into
 * one exception of a chosen type. The throw variants raise it at once, while the continue-with
 * variants return it as a failed Try, or call the supplied Try factory when nothing failed.
 */
package de.cyteria.quarterback.core;

import com.jasongoodwin.monads.Try;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

public class ConstraintsChecker {

	private final List<String> messages = new LinkedList<>();
	
	public static ConstraintsChecker chk(boolean condition, String msg) { return new ConstraintsChecker().andChk(condition, msg); }
	public static ConstraintsChecker chk(boolean condition, Supplier<String> msg) { return new ConstraintsChecker().andChk(condition, msg); }

	public ConstraintsChecker() {}

	public ConstraintsChecker andChk(boolean condition, String msg) {
		if(!condition) { messages.add(msg); }
		return this;
	}
	/**
	 * The supplier is called only when the condition is false, so a costly message is built only
	 * on failure.
	 */
	public ConstraintsChecker andChk(boolean condition, Supplier<String> msg) {
		if(!condition) { messages.add(msg.get()); }
		return this;
	}

	private <E extends RuntimeException> RuntimeException createException(Class<E> exception) {
		// Messages are joined in the order they were added, e.g. "a missing" and "b negative" give
		// "a missing - b negative".
		String msg = String.join(" - ", messages);
		RuntimeException e;
		try {
			e = exception.getConstructor(String.class).newInstance(msg);
		} catch (Exception e1) {
			e = new RuntimeException(msg, e1);
		}
		return e;
	}

	public <E extends RuntimeException> void throwOnFail(Class<E> exception) {
		if(!messages.isEmpty()) { throw createException(exception); }
	}

	public <E extends RuntimeException,X> Try<X> throwOrContinueWith(Class<E> exception, Supplier<Try<X>> tryback) {
		// The supplier runs only when no message was recorded.
		return (messages.isEmpty() ? tryback.get() : Try.failure(createException(exception)));
	}

	public void throwRuntimeOnFail() { throwOnFail(RuntimeException.class); }
	public <X> Try<X> runtimeOrContinueWith(Supplier<Try<X>> tryback) { return throwOrContinueWith(RuntimeException.class, tryback); }

	public void throwArgumentOnFail() { throwOnFail(IllegalArgumentException.class); }
	public <X> Try<X> argumentOrContinueWith(Supplier<Try<X>> tryback) { return throwOrContinueWith(IllegalArgumentException.class, tryback); }

	public void throwStateOnFail() { throwOnFail(IllegalStateException.class); }
	public <X> Try<X> stateOrContinueWith(Supplier<Try<X>> tryback) { return throwOrContinueWith(IllegalStateException.class, tryback); }

}
