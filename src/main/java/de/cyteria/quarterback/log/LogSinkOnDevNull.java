/*
 * Sink that discards every call and only reports a fixed name, usable where a LogSink is required
 * but no output is wanted. Neither suppliers nor format parameters are touched, so passing a
 * costly Supplier costs nothing here.
 */
package de.cyteria.quarterback.log;

import java.util.function.Supplier;
import java.util.logging.Level;

/**
 * Devnull-Logging. All output is dropped.
 */
public class LogSinkOnDevNull implements LogSink {

    /**
     * Only state the sink holds; getName returns it unchanged.
     */
    private final String name;

    public LogSinkOnDevNull( final String name ){
        this.name = name;
    }
    
    /**
     * Default name used by LogSink.onDevNull().
     */
    public LogSinkOnDevNull(){
        this( "LogSinkOnDevNull" );
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * None of the four Level-based methods inspect the level, so even SEVERE is dropped.
     */
    @Override
    public void log(Level level, String msg) {
            // nop
    }

    @Override
    public void log(Level level, Supplier<String> msgSupplier) {
            // nop
    }

    @Override
    public void log( Level level, String fmt, Object... params) {
            // nop
    }

    /**
     * The throwable is ignored as well; no stack trace is printed.
     */
    @Override
    public void log(Level level, Throwable thrown, Supplier<String> msgSupplier) {
            // nop
    }

    @Override
    public void trace( String msg) {
            // nop
    }

    @Override
    public void trace( String fmt, Object... params) {
            // nop
    }

    @Override
    public void trace( String msg, Throwable thrown) {
            // nop
    }

    /**
     * The supplier is never invoked, so any side effects it has do not run.
     */
    @Override
    public void trace(Supplier<String> msgSupplier) {
            // nop
    }

    @Override
    public void trace(Supplier<String> msgSupplier, Throwable thrown) {
            // nop
    }

    @Override
    public void debug( String msg) {
            // nop
    }

    /**
     * The format string is not expanded with params, so a malformed pattern raises no error here,
     * unlike the print stream sink, which calls MessageFormat.format.
     */
    @Override
    public void debug( String fmt, Object... params) {
            // nop
    }

    @Override
    public void debug( String msg, Throwable thrown) {
            // nop
    }

    @Override
    public void debug(Supplier<String> msgSupplier) {
            // nop
    }

    @Override
    public void debug(Supplier<String> msgSupplier, Throwable thrown) {
            // nop
    }

    @Override
    public void info( String msg) {
            // nop
    }

    @Override
    public void info( String fmt, Object... params) {
            // nop
    }

    @Override
    public void info( String msg, Throwable thrown) {
            // nop
    }

    @Override
    public void info(Supplier<String> msgSupplier) {
            // nop
    }

    @Override
    public void info(Supplier<String> msgSupplier, Throwable thrown) {
            // nop
    }

    @Override
    public void warn( String msg) {
            // nop
    }

    @Override
    public void warn( String fmt, Object... params) {
            // nop
    }

    @Override
    public void warn( String msg, Throwable thrown) {
            // nop
    }

    @Override
    public void warn(Supplier<String> msgSupplier) {
            // nop
    }

    @Override
    public void warn(Supplier<String> msgSupplier, Throwable thrown) {
            // nop
    }

    /**
     * Error-level calls are dropped just like the others, so code that needs errors to stay
     * visible must not be handed this sink.
     */
    @Override
    public void error( String msg) {
            // nop
    }

    @Override
    public void error( String fmt, Object... params) {
            // nop
    }

    @Override
    public void error( String msg, Throwable thrown) {
            // nop
    }

    @Override
    public void error(Supplier<String> msgSupplier) {
            // nop
    }

    /**
     * Last of the twenty-five named-level overrides, which mirror LogSink one for one.
     */
    @Override
    public void error(Supplier<String> msgSupplier, Throwable thrown) {
            // nop
    }
}
