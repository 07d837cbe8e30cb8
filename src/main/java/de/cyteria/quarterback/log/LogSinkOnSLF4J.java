/*
 * Maps the java.util.logging level API onto SLF4J-style level methods. Every log overload first
 * turns the JUL Level into one of the six LVL values with jul2slf4j, then calls the matching
 * error, warn, info, debug or trace method, which an implementing class supplies. OFF drops the
 * message. Each call stands alone, and the interface keeps no state between calls.
 */
package de.cyteria.quarterback.log;

import java.util.function.Supplier;
import java.util.logging.Level;

/**
 * Logging wrapper for SLF4J loggers
 */
public interface LogSinkOnSLF4J extends LogSink {
    
    enum LVL {OFF, ERROR, WARN, INFO, DEBUG, TRACE};
    
    /**
     * The checks compare by identity against the JUL constants, so any other Level object falls
     * through to TRACE, including ALL, FINER, FINEST and null; for example Level.CONFIG gives
     * DEBUG and Level.FINER gives TRACE.
     */
    default LVL jul2slf4j( Level jul ){
        // Maps JUL levels onto the SLF4J level set; anything finer than FINE becomes TRACE
        if( jul == Level.OFF ){
            return LVL.OFF;
        } else if( jul == Level.SEVERE ){
            return LVL.ERROR;
        } else if( jul == Level.WARNING ){
            return LVL.WARN;
        } else if( jul == Level.INFO ){
            return LVL.INFO;
        } else if( jul == Level.CONFIG || jul == Level.FINE ){
            return LVL.DEBUG;
        } else {
            return LVL.TRACE;
        }
    }
    
    @Override 
    default void log(Level level, String msg) {
        // A message at Level.OFF is discarded here, because LVL.OFF has no sink method to forward
        // to.
        switch( jul2slf4j(level) ){
            case OFF: return;
            case ERROR: error( msg ); return;
            case WARN: warn( msg ); return;
            case INFO: info( msg ); return;
            case DEBUG: debug( msg ); return;
            case TRACE: trace( msg ); return;
        }
    }
    
    @Override 
    default void log(Level level, Supplier<String> msgSupplier) {
        switch( jul2slf4j(level) ){
            case OFF: return;
            case ERROR: error( msgSupplier ); return;
            case WARN: warn( msgSupplier ); return;
            case INFO: info( msgSupplier ); return;
            case DEBUG: debug( msgSupplier ); return;
            case TRACE: trace( msgSupplier ); return;
        }
    }

    @Override 
    default void log(Level level, String fmt, Object... params) {
        switch( jul2slf4j(level) ){
            case OFF: return;
            case ERROR: error( fmt, params); return;
            case WARN: warn( fmt, params); return;
            case INFO: info( fmt, params); return;
            case DEBUG: debug( fmt, params); return;
            case TRACE: trace( fmt, params); return;
        }
    }

    @Override 
    default void log(Level level, Throwable thrown, Supplier<String> msgSupplier) {
        switch( jul2slf4j(level) ){
            case OFF: return;
            // The sink methods take the supplier first and the throwable second, the reverse of
            // this method's parameter order.
            case ERROR: error( msgSupplier, thrown ); return;
            case WARN: warn( msgSupplier, thrown ); return;
            case INFO: info( msgSupplier, thrown ); return;
            case DEBUG: debug( msgSupplier, thrown ); return;
            case TRACE: trace( msgSupplier, thrown ); return;
        }
    }
}
