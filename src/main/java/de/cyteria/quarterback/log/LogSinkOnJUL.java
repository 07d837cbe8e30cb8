/*
 * Supplies default bodies for all twenty-five named-level methods by mapping each level onto a
 * java.util.logging Level and delegating to the four abstract log methods, which an implementer
 * must still provide along with getName. The mapping is trace to FINER, debug to FINE, info to
 * INFO, warn to WARNING and error to SEVERE.
 */
package de.cyteria.quarterback.log;

import java.util.function.Supplier;
import java.util.logging.Level;

/**
 * Helper base for JUL-level based logging impls: maps the named level methods
 * onto the four log(Level, ...) methods.
 */
public interface LogSinkOnJUL extends LogSink {
    
    /**
     * trace uses FINER, not FINEST, so a logger set to FINER still shows trace output.
     */
    @Override 
    default void trace(String msg) {
        log( Level.FINER, msg);
    }
    
    @Override 
    default void trace(String fmt, Object... params) {
        log( Level.FINER, fmt, params);
    }
    
    @Override 
    default void trace(String msg, Throwable thrown) {
        // Only the Throwable form of log takes a message supplier, so the plain string is wrapped
        // in a lambda that returns it.
        log( Level.FINER, thrown, () -> msg);
    }
    
    @Override 
    default void trace(Supplier<String> msgSupplier) {
        log( Level.FINER, msgSupplier);
    }
    
    @Override 
    default void trace(Supplier<String> msgSupplier, Throwable thrown) {
        // The supplier and throwable swap places to match log(Level, Throwable, Supplier).
        log( Level.FINER, thrown, msgSupplier);
    }
    
    @Override 
    default void debug(String msg) {
        log( Level.FINE, msg);
    }
    
    @Override 
    default void debug(String fmt, Object... params) {
        log( Level.FINE, fmt, params);
    }
    
    @Override 
    default void debug(String msg, Throwable thrown) {
        log( Level.FINE, thrown, () -> msg);
    }
    
    @Override 
    default void debug(Supplier<String> msgSupplier) {
        log( Level.FINE, msgSupplier);
    }
    
    @Override 
    default void debug(Supplier<String> msgSupplier, Throwable thrown) {
        log( Level.FINE, thrown, msgSupplier);
    }
    
    @Override 
    default void info(String msg) {
        log( Level.INFO, msg);
    }
    
    @Override 
    default void info(String fmt, Object... params) {
        log( Level.INFO, fmt, params);
    }
    
    @Override 
    default void info(String msg, Throwable thrown) {
        log( Level.INFO, thrown, () -> msg);
    }
    
    @Override 
    default void info(Supplier<String> msgSupplier) {
        log( Level.INFO, msgSupplier);
    }
    
    @Override 
    default void info(Supplier<String> msgSupplier, Throwable thrown) {
        log( Level.INFO, thrown, msgSupplier);
    }
    
    @Override 
    default void warn(String msg) {
        // With LogSinkOnPrintStream, levels from WARNING upward get a prefix, so warn("x") prints
        // "WARNING - x" while info("x") prints just "x".
        log( Level.WARNING, msg);
    }
    
    @Override 
    default void warn(String fmt, Object... params) {
        log( Level.WARNING, fmt, params);
    }
    
    @Override 
    default void warn(String msg, Throwable thrown) {
        log( Level.WARNING, thrown, () -> msg);
    }
    
    @Override 
    default void warn(Supplier<String> msgSupplier) {
        log( Level.WARNING, msgSupplier);
    }
    
    @Override 
    default void warn(Supplier<String> msgSupplier, Throwable thrown) {
        log( Level.WARNING, thrown, msgSupplier);
    }
    
    @Override 
    default void error(String msg) {
        // SEVERE is the highest standard JUL level; with LogSinkOnPrintStream, error("x") prints
        // "SEVERE - x".
        log( Level.SEVERE, msg);
    }
    
    @Override 
    default void error(String fmt, Object... params) {
        log( Level.SEVERE, fmt, params);
    }
    
    @Override 
    default void error(String msg, Throwable thrown) {
        log( Level.SEVERE, thrown, () -> msg);
    }
    
    @Override 
    default void error(Supplier<String> msgSupplier) {
        log( Level.SEVERE, msgSupplier);
    }
    
    @Override 
    default void error(Supplier<String> msgSupplier, Throwable thrown) {
        // A level change must be made in all five methods of its group to keep them consistent.
        log( Level.SEVERE, thrown, msgSupplier);
    }
}
