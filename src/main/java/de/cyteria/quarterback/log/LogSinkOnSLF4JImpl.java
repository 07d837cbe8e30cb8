/*
 * Forwards each level method of the SLF4J-style sink to one wrapped org.slf4j.Logger, its only
 * state, fixed at construction. The plain String and format variants pass straight through and
 * leave level filtering to SLF4J, while the supplier variants test the level first. Together with
 * the defaults of LogSinkOnSLF4J, a JUL-style log call ends in one of these methods.
 */
package de.cyteria.quarterback.log;

import java.util.function.Supplier;

import org.slf4j.Logger;

/**
 * Logging wrapper for org.slf4j.Logger
 */
public class LogSinkOnSLF4JImpl implements LogSinkOnSLF4J {

    /**
     * Never reassigned, and the constructor does not check it, so a null logger makes every method
     * throw a NullPointerException when called.
     */
    private final Logger slf;

    public LogSinkOnSLF4JImpl( final Logger slf ){
        this.slf = slf;
    }

    @Override
    public String getName() {
        // The sink's name is the wrapped logger's name, so two sinks over the same logger report
        // the same name.
        return slf.getName();
    }

    // The supplier variants call the supplier only when the level is enabled.

    @Override
    public void trace( String msg ) { slf.trace( msg ); }
    /**
     * The params array is handed to SLF4J's varargs method, which fills the {} placeholders in
     * order; SLF4J treats a trailing Throwable among the params as the exception to log.
     */
    @Override
    public void trace( String fmt, Object... params ) { slf.trace( fmt, params ); }
    /**
     * A call with a String and a Throwable resolves to this overload rather than the varargs one,
     * because Java prefers the fixed-arity match.
     */
    @Override
    public void trace( String msg, Throwable thrown ) { slf.trace( msg, thrown ); }
    @Override
    public void trace( Supplier<String> msgSupplier ) { if( slf.isTraceEnabled() ) slf.trace( msgSupplier.get() ); }
    @Override
    public void trace( Supplier<String> msgSupplier, Throwable thrown ) { if( slf.isTraceEnabled() ) slf.trace( msgSupplier.get(), thrown ); }

    @Override
    public void debug( String msg ) { slf.debug( msg ); }
    @Override
    public void debug( String fmt, Object... params ) { slf.debug( fmt, params ); }
    @Override
    public void debug( String msg, Throwable thrown ) { slf.debug( msg, thrown ); }
    @Override
    public void debug( Supplier<String> msgSupplier ) { if( slf.isDebugEnabled() ) slf.debug( msgSupplier.get() ); }
    @Override
    public void debug( Supplier<String> msgSupplier, Throwable thrown ) { if( slf.isDebugEnabled() ) slf.debug( msgSupplier.get(), thrown ); }

    @Override
    public void info( String msg ) { slf.info( msg ); }
    @Override
    public void info( String fmt, Object... params ) { slf.info( fmt, params ); }
    @Override
    public void info( String msg, Throwable thrown ) { slf.info( msg, thrown ); }
    @Override
    public void info( Supplier<String> msgSupplier ) { if( slf.isInfoEnabled() ) slf.info( msgSupplier.get() ); }
    @Override
    public void info( Supplier<String> msgSupplier, Throwable thrown ) { if( slf.isInfoEnabled() ) slf.info( msgSupplier.get(), thrown ); }

    @Override
    public void warn( String msg ) { slf.warn( msg ); }
    @Override
    public void warn( String fmt, Object... params ) { slf.warn( fmt, params ); }
    @Override
    public void warn( String msg, Throwable thrown ) { slf.warn( msg, thrown ); }
    @Override
    public void warn( Supplier<String> msgSupplier ) { if( slf.isWarnEnabled() ) slf.warn( msgSupplier.get() ); }
    @Override
    public void warn( Supplier<String> msgSupplier, Throwable thrown ) { if( slf.isWarnEnabled() ) slf.warn( msgSupplier.get(), thrown ); }

    @Override
    public void error( String msg ) { slf.error( msg ); }
    @Override
    public void error( String fmt, Object... params ) { slf.error( fmt, params ); }
    @Override
    public void error( String msg, Throwable thrown ) { slf.error( msg, thrown ); }
    @Override
    public void error( Supplier<String> msgSupplier ) { if( slf.isErrorEnabled() ) slf.error( msgSupplier.get() ); }
    @Override
    public void error( Supplier<String> msgSupplier, Throwable thrown ) { if( slf.isErrorEnabled() ) slf.error( msgSupplier.get(), thrown ); }
}
