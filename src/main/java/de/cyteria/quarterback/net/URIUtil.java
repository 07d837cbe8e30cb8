/*
 * Masks the password in a URI's user info for log output.
 */
package de.cyteria.quarterback.net;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URIUtil {
  private static final Pattern PW_PATTERN =
      Pattern.compile("(.*://[^:@]*:)[^@]*(@.*)");

  public static String toLoggableString(final URI uri) {
    final String urlString = uri.toString();
    final Matcher m = PW_PATTERN.matcher(urlString);
    return m.matches()
      ? m.group(1) + "***" + m.group(2)
      : urlString;
  }

}
