package de.cyteria.quarterback.context;

import java.util.Locale;
import java.util.Optional;

import javax.inject.Singleton;

import org.slf4j.MDC;

/**
 * Register a RequestContext with this class and access is via thread.
 * One instance of this class may exist in an application. On
 * {@link #instance()} the latest registered instance is returned.
 */
@Singleton
public class RequestContextHolder {
	private static RequestContextHolder INSTANCE;
	private final ThreadLocal<RequestContextInterface> requestsContextsByThread = new ThreadLocal<>();

	/**
	 * Returns a static instance of this object. The instance is
	 * initialized by a call to the RequestContextHolder constructor.
	 * @throws IllegalStateException - if not set in the constructor of this class
	 */
	public static RequestContextHolder instance() {
		// The constructor stores itself in INSTANCE, so this creates the holder on first use. Any
		// later constructor call replaces the returned instance.
		if(INSTANCE == null) {
			new RequestContextHolder();
		}

		if(INSTANCE != null) {
			return INSTANCE;
		}
		else {
			throw new IllegalStateException("RequestContextHolder did not initialize its own static INSTANCE as expected.");
		}
	}

	/**
	 * If the RequestContextHolder is initialized with this constructor, the static
	 * INSTANCE variable is set.
	 */
	public RequestContextHolder() {
		INSTANCE = this;
	}

	public RequestContextInterface createAndRegister(Locale locale, Integer adminNr, Integer orgNr, final String remoteAddress) {

		RequestContext context = RequestContext.create(locale, adminNr, orgNr, remoteAddress);
		register(context);
		return context;
	}

	/**
	 * Retrieve the context already associated to the thread OR create and register a new one.
	 */
	public RequestContextInterface getOrCreateAndRegister(Locale locale, Integer adminNr, Integer orgNr, final String remoteAddress) {
		// Reuses the context already bound to this thread; the arguments are then ignored.
		return Optional.ofNullable(getContext()).orElseGet(() -> createAndRegister(locale, adminNr, orgNr, remoteAddress));
	}

	public void register(RequestContextInterface rci) {
		// The binding is per thread, so other threads keep seeing their own context or null.
		requestsContextsByThread.set(rci);
		rci.setContextHolder(this);
		MDC.put("request_id", rci.getRequestId());
		// An absent remote address is logged as an empty string rather than left unset.
		MDC.put("remote_address", rci.getRemoteAddress().orElse(""));
	}

	public void deregister() {
		// The thread binding and both logging keys are cleared together, so a reused thread
		// carries nothing into its next request.
		requestsContextsByThread.set(null);
		MDC.remove("request_id");
		MDC.remove("remote_address");
	}

	public RequestContextInterface getContext() {
		return requestsContextsByThread.get();
	}
}
