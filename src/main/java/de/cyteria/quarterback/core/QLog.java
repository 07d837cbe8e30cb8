/*
 * Renders a throwable's full stack trace as a string for logging, or "(null)" for a null argument.
 */
package de.cyteria.quarterback.core;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class QLog {

    public static String throwable(Throwable t) {
        try {
            if (t == null) {
                return "(null)";
            } else {
                try (StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);) {
                    t.printStackTrace(pw);
                    return sw.toString();
                }
            }
        } catch (IOException ioe) {
            // Only closing the writers declares IOException; the message then serves as the
            // fallback.
            return t.getMessage();
        }
    }
}
