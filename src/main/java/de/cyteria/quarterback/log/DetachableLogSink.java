package de.cyteria.quarterback.log;

import java.util.function.Supplier;
import java.util.logging.Level;

/**
 * Simple logging wrapper, that allows temporary enabling/disabling of all logging output.
 * To use, instantiate this class with your "real" logger, and then call {@link #withEnabled(boolean) }
 * and {@link #setEnabled(boolean) }, sometimes with a combinator to help terseness
 * 
 * Boring class that mostly forwards to the target while enabled.
 */
public class DetachableLogSink implements LogSink {

    /**
     * All calls are forwarded here unchanged while enabled. getName is always forwarded.
     */
    private final LogSink target;
    
    /**
     * This flag is checked on every logging call. While false, a call never reaches the target and
     * never runs a message Supplier, so the message costs nothing and has no side effects.
     */
    private boolean enabled;

    /**
     * Create a logger decorator with the given destination.
     * @param target Logging destination
     */
    public DetachableLogSink( final LogSink target ){
        this.target = target;
        // A new wrapper starts enabled, so it behaves exactly like the target until someone
        // switches it off.
        this.enabled = true;
    }
    
    /**
     * Set enabled state to configured value. Intended to use in a "with" combinator,
     * like {@code unreliable().withEnabled(false).operation(param);}
     * @param newState Next state (true = enabled, false = disabled)
     * @return Used instance for chaining
     */
    public DetachableLogSink withEnabled( final boolean newState ){
        // This changes this instance and returns it rather than a copy. After
        // unreliable().withEnabled(false).operation(param) the sink stays disabled for every later
        // caller until it is enabled again.
        this.enabled = newState;
        return this;
    }
    
    /**
     * Set the logger enabled state to the given value.
     */
    public void setEnabled( final boolean newState ){
        this.enabled = newState;
    }
    
    /**
     * Get current enabled state.
     * @return true -> enabled false -> disabled
     */
    public boolean isEnabled(){
        return this.enabled;
    }

    @Override
    public String getName() {
        // The name comes from the target whatever the enabled state is.
        return target.getName();
    }

    @Override
    public void trace(String msg) {
        // Every logging method below has the same guard: check enabled, then forward with the
        // arguments in their original order.
        if( enabled )
            target.trace( msg );
    }

    @Override
    public void trace(String fmt, Object... params) {
        if( enabled )
            target.trace(fmt, params);
    }

    @Override
    public void trace(String msg, Throwable thrown) {
        if( enabled )
            target.trace(msg, thrown);
    }

    @Override
    public void trace(Supplier<String> msgSupplier) {
        if( enabled )
            target.trace(msgSupplier);
    }

    @Override
    public void trace(Supplier<String> msgSupplier, Throwable thrown) {
        if( enabled )
            target.trace( msgSupplier, thrown);
    }

    @Override
    public void debug(String msg) {
        if( enabled )
            target.debug( msg );
    }

    @Override
    public void debug(String fmt, Object... params) {
        if( enabled )
            target.debug(fmt, params);
    }

    @Override
    public void debug(String msg, Throwable thrown) {
        if( enabled )
            target.debug(msg, thrown);
    }

    @Override
    public void debug(Supplier<String> msgSupplier) {
        if( enabled )
            target.debug(msgSupplier);
    }

    @Override
    public void debug(Supplier<String> msgSupplier, Throwable thrown) {
        if( enabled )
            target.debug( msgSupplier, thrown);
    }

    @Override
    public void info(String msg) {
        if( enabled )
            target.info( msg );
    }

    @Override
    public void info(String fmt, Object... params) {
        if( enabled )
            target.info(fmt, params);
    }

    @Override
    public void info(String msg, Throwable thrown) {
        if( enabled )
            target.info(msg, thrown);
    }

    @Override
    public void info(Supplier<String> msgSupplier) {
        if( enabled )
            target.info(msgSupplier);
    }

    @Override
    public void info(Supplier<String> msgSupplier, Throwable thrown) {
        if( enabled )
            target.info( msgSupplier, thrown);
    }

    @Override
    public void warn(String msg) {
        if( enabled )
            target.warn( msg );
    }

    @Override
    public void warn(String fmt, Object... params) {
        if( enabled )
            target.warn(fmt, params);
    }

    @Override
    public void warn(String msg, Throwable thrown) {
        if( enabled )
            target.warn(msg, thrown);
    }

    @Override
    public void warn(Supplier<String> msgSupplier) {
        if( enabled )
            target.warn(msgSupplier);
    }

    @Override
    public void warn(Supplier<String> msgSupplier, Throwable thrown) {
        if( enabled )
            target.warn( msgSupplier, thrown);
    }

    @Override
    public void error(String msg) {
        if( enabled )
            target.error( msg );
    }

    @Override
    public void error(String fmt, Object... params) {
        if( enabled )
            target.error(fmt, params);
    }

    @Override
    public void error(String msg, Throwable thrown) {
        if( enabled )
            target.error(msg, thrown);
    }

    @Override
    public void error(Supplier<String> msgSupplier) {
        if( enabled )
            target.error(msgSupplier);
    }

    @Override
    public void error(Supplier<String> msgSupplier, Throwable thrown) {
        if( enabled )
            target.error( msgSupplier, thrown);
    }

    /**
     * The Level overloads are gated too, so the target sees no level at all, not even OFF, while
     * disabled.
     */
    @Override
    public void log(Level level, String msg) {
        if( enabled )
            target.log( level, msg);
    }

    @Override
    public void log(Level level, Supplier<String> msgSupplier) {
        if( enabled )
            target.log(level, msgSupplier);
    }

    @Override
    public void log(Level level, String fmt, Object... params) {
        if( enabled )
            target.log(level, fmt, params);
    }

    @Override
    public void log(Level level, Throwable thrown, Supplier<String> msgSupplier) {
        if( enabled )
            target.log( level, thrown, msgSupplier);
    }

}
