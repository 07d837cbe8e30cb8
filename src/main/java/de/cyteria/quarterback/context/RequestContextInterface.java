package de.cyteria.quarterback.context;

import java.util.Locale;
import java.util.Optional;

/**
 * Implementations of this interface must be able to communicate the following
 * information: Locale of the request, language of the request, organization number
 * (orgnr) and administration number (adminnr).
 */
public interface RequestContextInterface extends AutoCloseable {

	Locale getLocale();

	/**
	 * The holder calls this on register, so that close() can deregister the context from that
	 * holder.
	 */
	void setContextHolder(final RequestContextHolder holder);

	Integer getAdminNr();

	Integer getOrgnr();

	String getRequestId();

	Optional<String> getRemoteAddress();
}
