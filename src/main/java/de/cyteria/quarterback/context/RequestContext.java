/*
 * Holds the per-request locale, adminnr, orgnr and remote address, plus a number from a
 * process-wide counter that getRequestId turns into a request id. RequestContextHolder.register
 * stores an instance in its thread-local and hands itself back through setContextHolder, which is
 * what lets close deregister it later.
 */
package de.cyteria.quarterback.context;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Encapsulates information which may be required throughout the runtime of a request.
 */
public class RequestContext implements RequestContextInterface {
	/**
	 * Shared by all instances, so the first context gets 1 and each later one gets the next
	 * number.
	 */
	private static final AtomicLong requestCounter = new AtomicLong();
	private final Locale locale;
	private final Integer adminnr;
	private final Integer orgnr;
	private RequestContextHolder holder = null;
	/**
	 * Assigned once during construction, and the atomic increment keeps numbers distinct when
	 * threads create contexts concurrently.
	 */
	private final Long requestNr = requestCounter.incrementAndGet();
	private final String requestIdPrefix;
	private final String remoteAddress;

	protected RequestContext(Locale locale, Integer adminnr, Integer orgnr, String requestIdPrefix, final String remoteAddress) {
		this.locale = locale;
		this.adminnr = adminnr;
		this.orgnr = orgnr;
		this.requestIdPrefix = requestIdPrefix;
		this.remoteAddress = remoteAddress;
	}

	public static RequestContext create(Locale locale, Integer adminnr, Integer orgnr, String remoteAddress) {
		return new RequestContext(locale, adminnr, orgnr, null, remoteAddress);
	}

	public static RequestContext create(Locale locale, Integer adminnr, Integer orgnr, String requestIdPrefix,
			final String remoteAddress) {
		return new RequestContext(locale, adminnr, orgnr, requestIdPrefix, remoteAddress);
	}

	/**
	 * Does nothing until setContextHolder has been called; the holder's deregister clears the
	 * calling thread's slot and removes the request_id and remote_address MDC keys.
	 */
	@Override
	public void close() {
		if(holder != null) {
			holder.deregister();
		}
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public Integer getAdminNr() {
		return adminnr;
	}

	@Override
	public Integer getOrgnr() {
		return orgnr;
	}

	@Override
	public void setContextHolder(final RequestContextHolder holder) {
		this.holder = holder;
	}

	@Override
	public String toString() {
		return "RequestContext [locale=" + locale + ", adminnr=" + adminnr + ", orgnr=" + orgnr + ", holder=" + holder + "]";
	}

	@Override
	public String getRequestId() {
		// With prefix "req-" and number 7 the id is "req-7"; with no prefix it is just "7".
		return Optional.ofNullable(requestIdPrefix).map((prefix) -> prefix + requestNr)
				.orElseGet(() -> Long.toString(requestNr.longValue()));
	}

	@Override
	public Optional<String> getRemoteAddress() {
		return Optional.ofNullable(remoteAddress);
	}
}
