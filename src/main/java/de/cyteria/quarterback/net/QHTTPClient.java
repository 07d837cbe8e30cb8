/*
 * Builds and sends a single HTTP request through a chain of step interfaces. One mutable Process
 * object implements all of them and returns itself, narrowed to the next allowed step. create()
 * leads from a verb to a target URL, then to optional headers and a body, and call() sends the
 * request with java.net.http. For plain http targets whose name resolves to several addresses,
 * call() tries them in order until one connects and records that address in a static cache shared
 * by all requests; https targets and single-address names are sent as given. Every failure is
 * logged and becomes an empty Optional, which the CallStep defaults turn into
 * HttpStatus.Call_Failed.
 */
package de.cyteria.quarterback.net;

import biz.wellenex.quarterback.util.StringUtilities;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import de.cyteria.quarterback.core.HttpStatus;

import java.lang.invoke.MethodHandles;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple HTTP client with a fluent API.
 *
 * Usage example:
 * Optional<String> s = QHTTPClient.create()
 *   .withVerb(HTTPVerb.GET)
 *   .from(new URL("http://example.com/"))
 *   .withParam("Content-type", "text/plain;charset=utf-8")
 *   .withBody(BodyPublishers.ofString(""))
 *   .call(BodyHandlers.ofString());
 *
 * Features:
 * Translating hosts before request and keeping the resulting IP stable
 * for some time.
 */
public class QHTTPClient {

  private static final Logger logger =
      LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  /**
   * Shared by all requests in the JVM. It maps a host name to the address that last answered, or
   * to UNCHANGED_URI when the name resolved to a single address or is called over https. Entries
   * expire two minutes after being written, so a changed DNS answer is picked up by then at the
   * latest.
   */
  private static final Cache<String, String> hostAddressCache =
      Caffeine.newBuilder()
          .expireAfterWrite(2, TimeUnit.MINUTES)
          .build();

  /**
   * Sentinel cached for hosts whose URI is sent unchanged; InetAddress.getHostAddress yields only
   * numeric forms, so it cannot collide with a real address.
   */
  private static final String UNCHANGED_URI = "_";

  public static enum HTTPVerb {
    GET,
    POST,
    HEAD,
    PUT,
    PATCH,
    DELETE
  }

  /**
   * When StringUtilities.ifHasContent yields the user info, it is Base64-encoded as is with the
   * platform charset into a Basic Authorization header. For example, user info user:pw gives Basic
   * dXNlcjpwdw==.
   */
  public static HttpRequest.Builder httpRequestForURLWithUserInfo(final URI uri) {
      final var b = HttpRequest.newBuilder().uri(uri);
      StringUtilities.ifHasContent(uri.getUserInfo())
          .ifPresent(u -> b.header(
              "Authorization",
              "Basic " + new String(Base64.getEncoder().encode(
                  u.getBytes())))
          );
      return b;
  }

  /** Renders a URL for logging with any password in its user info masked. */
  private static String toLoggableString(final URL url) {
    // A null URL renders as the text null, so logging also works before a target is set.
    if (url == null) {
      return "null";
    }
    try {
      return URIUtil.toLoggableString(url.toURI());
    } catch (final URISyntaxException e) {
      // Without a valid URI form only scheme and host are logged, leaving out user info, port and
      // path.
      return url.getProtocol() + "://" + url.getHost();
    }
  }

  /**
   * GET, HEAD and DELETE return FromStep, while POST, PUT and PATCH return ToStep; the same object
   * sits behind both, so from and to differ only in wording.
   */
  public interface StartStep {
    FromOrToStep withVerb(HTTPVerb verb);

    default FromOrToStep withVerb(final String verb) {
      // Matched after upper-casing, so post works like POST; unknown names make valueOf throw
      // IllegalArgumentException.
      return withVerb(HTTPVerb.valueOf(verb.toUpperCase()));
    }

    default FromStep get() {
      return withVerb(HTTPVerb.GET);
    }

    default ToStep post() {
      return withVerb(HTTPVerb.POST);
    }

    default FromStep head() {
      return withVerb(HTTPVerb.HEAD);
    }

    default ToStep put() {
      return withVerb(HTTPVerb.PUT);
    }

    default ToStep patch() {
      return withVerb(HTTPVerb.PATCH);
    }

    default FromStep delete() {
      return withVerb(HTTPVerb.DELETE);
    }
  }

  public interface FromStep {
    BodyOrParamOrCallStep from(URL url);
  }

  public interface ToStep {
    BodyOrParamOrCallStep to(URL url);
  }

  public interface FromOrToStep extends FromStep, ToStep {}

  public interface ParamStep {
    BodyOrParamOrCallStep withParam(String name, String value);

    default BodyOrParamOrCallStep withContentType(final String contentType) {
      return withParam("Content-type", contentType);
    }
  }

  /**
   * After withBody only CallStep is reachable, so headers must be added before the body.
   */
  public interface BodyStep {
    CallStep withBody(HttpRequest.BodyPublisher body);
  }

  public interface BodyOrParamStep extends ParamStep, BodyStep {}

  public interface CallStep {
    /**
     * Call the target URL.
     * @param <T> Type of the response body
     * @param bodyHandler The bodyhandler, as with {@link
     * java.net.http.HttpClient#send}
     * @return The response object if succeeded
     */
    <T> Optional<HttpResponse<T>> call(HttpResponse.BodyHandler<T> bodyHandler);

    /**
     * Discards the body and maps the numeric code through HttpStatus.ofOrUnknown; the result is
     * empty when the call failed.
     */
    default Optional<HttpStatus> status() {
      return call(HttpResponse.BodyHandlers.discarding())
        .map(HttpResponse::statusCode)
        .map(HttpStatus::ofOrUnknown);
    }

    default <T> Optional<StatusAndBody<T>> statusAndBody(
        HttpResponse.BodyHandler<T> bodyHandler
        ) {

      // The handler has already produced the body; the supplier r::body hands out the response's
      // stored value whenever body() is called.
      return call(bodyHandler)
        .map(r -> new StatusAndBody<T>(
              HttpStatus.ofOrUnknown(r.statusCode()),
              r::body));
    }

    default Optional<StatusAndBody<String>> statusAndStringBody() {
      return statusAndBody(HttpResponse.BodyHandlers.ofString());
    }

    default HttpStatus statusOrCallFailed() {
      return status()
        .orElse(HttpStatus.Call_Failed);
    }

    default <T> StatusAndBody<T> statusAndBodyOrCallFailed(
        HttpResponse.BodyHandler<T> bodyHandler
        ) {

      // On failure the result carries Call_Failed and a null body supplier.
      return statusAndBody(bodyHandler)
        .orElse(new StatusAndBody<T>(HttpStatus.Call_Failed, null));
    }

    default StatusAndBody<String> statusAndStringBodyOrCallFailed() {
      return statusAndStringBody()
        .orElse(new StatusAndBody<String>(HttpStatus.Call_Failed, null));
    }
  }

  public interface BodyOrParamOrCallStep extends BodyOrParamStep, CallStep {}


  public static class StatusAndBody<T> {
    public final HttpStatus status;
    public final Supplier<T> bodySupp;

    public HttpStatus status() {
      return status;
    }
    public T body() {
      return bodySupp.get();
    }

    private StatusAndBody(
        final HttpStatus status,
        final Supplier<T> bodySupp
        ) {

      this.status = status;
      this.bodySupp = bodySupp;
    }
  }


  /**
   * Create a {@link StartStep} for a new HTTP client connection.
   * @return A {@link StartStep}
   */
  public static StartStep create() {
    // Each chain gets its own Process, so request state is not shared between separate create()
    // calls.
    return new Process();
  }


  private static class Process implements
    StartStep,
      FromOrToStep,
      BodyOrParamOrCallStep {

    /**
     * Header names are map keys, so a second withParam with the same name replaces the first
     * value.
     */
    private final Map<String, String> headers = new HashMap<>();
    private URL target;
    private HTTPVerb httpVerb;
    private HttpRequest.BodyPublisher contentSupplier;

    @Override
    public FromOrToStep withVerb(final HTTPVerb verb) {
      this.httpVerb = verb;
      return this;
    }

    @Override
    public BodyOrParamOrCallStep from(final URL url) {
      this.target = url;
      return this;
    }

    @Override
    public BodyOrParamOrCallStep to(final URL url) {
      this.target = url;
      return this;
    }

    @Override
    public BodyOrParamOrCallStep withParam(
        final String name,
        final String value
        ) {

      this.headers.put(name, value);
      return this;
    }

    @Override
    public CallStep withBody(final HttpRequest.BodyPublisher bodySupplier) {
      this.contentSupplier = bodySupplier;
      return this;
    }

    /**
     * Adds Basic auth from the URI, then every stored header, the verb and the body (no body when
     * none was set). It sends the request on a new default HttpClient and blocks until the
     * response arrives; errors propagate to call().
     */
    private <T> HttpResponse<T> callOneTarget(
        final URI uri,
        final HttpResponse.BodyHandler<T> bodyHandler
        ) throws Exception {

      logger.trace("QHTTPClient.callOneTarget({})", URIUtil.toLoggableString(uri));
      final var conn =
          httpRequestForURLWithUserInfo(uri);
      headers.forEach(conn::header);
      conn.method(
          httpVerb.toString(),
          contentSupplier != null
            ? contentSupplier
            : HttpRequest.BodyPublishers.noBody());
      return HttpClient.newHttpClient().send(conn.build(), bodyHandler);
    }

    @Override
    public <T> Optional<HttpResponse<T>> call(
        final HttpResponse.BodyHandler<T> bodyHandler
        ) {

      try {
        // A URISyntaxException here, or an unset target, ends in the outer catch as an empty
        // result.
        final var uri = target.toURI();
        final var host = uri.getHost();
        final var cachedTranslation =
            hostAddressCache.getIfPresent(host);
        // A cached host skips DNS. The sentinel or an https scheme sends the original URI;
        // otherwise the host is replaced by the cached address. Only a ConnectException drops the
        // entry and falls through to fresh resolution; other errors go to the outer catch.
        if (cachedTranslation != null) {
          try {
            return Optional.of(
                UNCHANGED_URI.equals(cachedTranslation) || "https".equalsIgnoreCase(uri.getScheme())
                  ? callOneTarget(
                      uri,
                      bodyHandler)
                  : callOneTarget(
                      QHTTPUtilities.uriWithHost(uri, cachedTranslation),
                      bodyHandler));
          } catch (final java.net.ConnectException ce) {
            hostAddressCache.invalidate(host);
          }
        }

        // getAllByName throws UnknownHostException for names it cannot resolve, and the outer
        // catch turns that into an empty result too.
        final var allTranslations =
            InetAddress.getAllByName(uri.getHost());
        if (allTranslations.length == 0) {
          throw new UnknownHostException(uri.getHost() + " not known");
        } else if (allTranslations.length == 1 || "https".equalsIgnoreCase(uri.getScheme())) {
          final var ret =
              Optional.of(callOneTarget(
                  uri,
                  bodyHandler));
            hostAddressCache.put(host, UNCHANGED_URI);
            return ret;
        } else {
          for (final var a : allTranslations) {
            try {
              final var hostA = a.getHostAddress();
              final var ret =
                  Optional.of(callOneTarget(
                      QHTTPUtilities.uriWithHost(uri, hostA),
                      bodyHandler));
                hostAddressCache.put(host, hostA);
                return ret;
            } catch (final java.net.ConnectException ce) {
              continue;
            }
          }
          // Reached only when every address threw ConnectException; the message lists all
          // addresses tried.
          throw new java.net.ConnectException(
              "Could not reach " + uri.getHost() +
              " under any of its IP addresses: " +
              Stream.of(allTranslations)
                .map(InetAddress::getHostAddress)
                .collect(Collectors.joining(", ")));
        }
      } catch (final Exception e) {
        // The target is logged with its password masked before the empty result is returned.
        logger.warn("While accessing " + toLoggableString(target) + ":", e);
        return Optional.empty();
      }
    }
  }
}
