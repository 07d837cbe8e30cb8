/*
 * Helpers around java.net.http and data URLs. They cover a HEAD status probe with a polling loop
 * built on it, a host rewriter that QHTTPClient uses to address a resolved IP, and base64 data URL
 * encoding and decoding into FileInfo.
 */
package de.cyteria.quarterback.net;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.core.HttpStatus;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Base64;

/**
 * Utilities related to HTTP handling in Java.
 */
public class QHTTPUtilities {

  /**
   * Connecting and the whole request are each limited to five seconds; _UNKNOWN is passed to
   * Catcher.recover as the fallback status.
   */
  public static HttpStatus getHTTPHeadStatus(final URI uri) {
    final var client =
        HttpClient.newBuilder()
          .connectTimeout(Duration.ofSeconds(5))
          .build();
    final var request =
        HttpRequest.newBuilder()
          .uri(uri)
          .method("HEAD", HttpRequest.BodyPublishers.noBody())
          .timeout(Duration.ofSeconds(5))
          .build();
    return Catcher.recover(
        () ->
          HttpStatus.ofOrUnknown(
            client.send(
              request,
              HttpResponse.BodyHandlers.discarding())
              .statusCode()),
        HttpStatus._UNKNOWN);
  }

  /**
   * Wait for a HTTP HEAD operation to return 200 OK.
   */
  public static boolean waitForHTTPHeadOK(
      final URI uri,
      final Duration atMost
      ) {

    // Only whole seconds of atMost count, so 2.5 seconds gives a 2000 ms deadline.
    final var until = System.currentTimeMillis() +
        1000 * atMost.get(ChronoUnit.SECONDS);
    while (System.currentTimeMillis() < until) {
      if (getHTTPHeadStatus(uri) == HttpStatus.C_200_OK) {
        return true;
      }

      // With less than a second left no further wait is started, so the loop does not sleep past
      // the deadline.
      if (System.currentTimeMillis() >= until - 1000) {
        break;
      }

      Catcher.waitGlobally(1000);
    }

    return false;
  }

  public static URI uriWithHost(final URI uri, final String host)
      throws java.net.URISyntaxException {

    // The seven-argument URI constructor renders host and port as an authority, adding brackets to
    // IPv6 literals and omitting a port of -1.
    final var authority =
        new URI(null, null, host, uri.getPort(), null, null, null).getRawAuthority();
    return new URI(
        (uri.getScheme() == null ? "" : uri.getScheme() + ":")
        + "//"
        + (uri.getRawUserInfo() == null ? "" : uri.getRawUserInfo() + "@")
        + authority
        + (uri.getRawPath() == null ? "" : uri.getRawPath())
        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
        + (uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment()));
  }

  /**
   * Parse a data URL into a FileInfo record containing the content type
   * and decoded file data.
   *
   * @param dataUrl The data URL to parse
   * @return FileInfo containing the content type and decoded file data
   * @throws IllegalArgumentException if the URL is not a valid data URL
   */
  public static FileInfo parseDataURL(String dataUrl) {
    if (!dataUrl.startsWith("data:")) {
      throw new IllegalArgumentException("Given URI is not a data URI");
    }

    byte[] decodedFileData;
    try{
      // Decodes everything after the first comma; decoding runs before the content type check, so
      // a non-base64 payload is reported first.
      decodedFileData = java.util.Base64.getDecoder().decode(
          dataUrl.substring(
            dataUrl.indexOf(",") + 1));
    } catch (final IllegalArgumentException ex) {
      throw new IllegalArgumentException(
          "Given data URI is not base64 encoded",
          ex);
    }

    final var semicolon = dataUrl.indexOf(";");
    if (semicolon < 0) {
      throw new IllegalArgumentException("Given data URI has no content type");
    }
    // The content type runs from after data: to the first semicolon, so data:image/png;base64,...
    // gives image/png.
    final var contentType = dataUrl.substring(5,
        semicolon);

    return new FileInfo(contentType, decodedFileData);
  }


  public static String createDataURL(String contentType, byte[] bytes) {
    return "data:" + contentType + ";base64," +
      Base64.getEncoder().encodeToString(bytes);
  }


  public record FileInfo(String contentType, byte[] content) {}

}
