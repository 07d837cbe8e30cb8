/*
 * Adapts a java.util.logging Logger to LogSink by passing the four Level-based calls straight
 * through, inheriting the named-level mapping from LogSinkOnJUL.
 */
package de.cyteria.quarterback.log;

import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging wrapper for java.util.logging.Logger
 */
public class LogSinkOnJULImpl implements LogSinkOnJUL {
    
    private final Logger jul;
    
    public LogSinkOnJULImpl( final Logger jul ){
        this.jul = jul;
    }

    @Override
    public String getName() {
        return jul.getName();
    }

    @Override
    public void log(Level level, String msg) {
        jul.log( level, msg );
    }

    @Override
    public void log(Level level, Supplier<String> msgSupplier) {
        // The supplier is handed to JUL unevaluated, so JUL only calls it when the level is
        // loggable.
        jul.log( level, msgSupplier );
    }

    @Override
    public void log(Level level, String fmt, Object... params) {
        jul.log( level, fmt, params );
    }

    @Override
    public void log(Level level, Throwable thrown, Supplier<String> msgSupplier) {
        jul.log( level, thrown, msgSupplier );
    }
}
