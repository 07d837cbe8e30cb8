/*
 * Defines the logging calls the rest of the program makes, plus static factories that pick a
 * backing sink: an SLF4J logger, a java.util.logging logger, standard error, or a sink that
 * discards everything. Each of the five levels offers the same five overloads, and four log
 * methods take an explicit java.util.logging Level. Implementers of LogSinkOnJUL only write those
 * four plus getName.
 */
package de.cyteria.quarterback.log;

import java.util.function.Supplier;
import java.util.logging.Level;

import org.slf4j.Logger;

/**
 * A bare-bones interface for logging output. Can be implemented on top of an
 * org.slf4j.Logger easily enough, while representing only the methods we are
 * expecting to call.
 */
public interface LogSink {

    static LogSink on( final Logger slf4j ){
        return new LogSinkOnSLF4JImpl(slf4j);
    }
    
    static LogSink on( final java.util.logging.Logger jul ){
        return new LogSinkOnJULImpl(jul);
    }
    
    /**
     * Named "stderr"; the supplier re-reads System.err on every write, so a later System.setErr is
     * honoured.
     */
    static LogSink onStdErr(){
        return new LogSinkOnPrintStream("stderr", () -> System.err );
    }

    static LogSink onDevNull(){
        return new LogSinkOnDevNull();
    }

    /** @return getName() from Logger */
    String getName();
    void trace( String msg );
    void trace( String fmt, Object... params );
    void trace( String msg, Throwable thrown );
    void trace(Supplier<String> msgSupplier);
    void trace(Supplier<String> msgSupplier, Throwable thrown);
    
    void debug( String msg );
    void debug( String fmt, Object... params );
    void debug( String msg, Throwable thrown );
    void debug(Supplier<String> msgSupplier);
    void debug(Supplier<String> msgSupplier, Throwable thrown);
    
    void info( String msg );
    void info( String fmt, Object... params );
    void info( String msg, Throwable thrown );
    void info(Supplier<String> msgSupplier);
    void info(Supplier<String> msgSupplier, Throwable thrown);
    
    void warn( String msg );
    void warn( String fmt, Object... params );
    void warn( String msg, Throwable thrown );
    void warn(Supplier<String> msgSupplier);
    void warn(Supplier<String> msgSupplier, Throwable thrown);
    
    void error( String msg );
    void error( String fmt, Object... params );
    void error( String msg, Throwable thrown );
    void error(Supplier<String> msgSupplier);
    void error(Supplier<String> msgSupplier, Throwable thrown);
    
    /**
     * The throwable form takes Level, Throwable, Supplier in that order, unlike the named-level
     * methods, which take the Throwable last.
     */
    void log( Level level, String msg );
    void log(Level level, Supplier<String> msgSupplier);
    void log( Level level, String fmt, Object... params );
    void log(Level level, Throwable thrown, Supplier<String> msgSupplier);
}
