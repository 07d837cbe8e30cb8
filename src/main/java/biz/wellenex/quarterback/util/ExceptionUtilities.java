/*
 * Renders a throwable's full stack trace as a string by printing it to a PrintWriter over a
 * StringWriter, running the work through Catcher.wrap.
 */
package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.Catcher;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtilities {

    public static String dumpException(final Throwable e) {
        return Catcher.wrap(() -> {
            try (final StringWriter sw = new StringWriter(); final PrintWriter pw
                    = new PrintWriter(sw)) {
                e.printStackTrace(pw);
                return sw.toString();
            }
        });
    }
}
