package de.cyteria.quarterback.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Supplier;
import java.util.logging.Level;

/**
 * A Logger that saves output to a String, such that it can be tested for its
 * content.
 */
public class LogSinkOnString implements LogSinkOnJUL {
    
    /**
     * Everything logged stays in memory for the lifetime of this instance.
     */
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    final LogSinkOnPrintStream internalLogger;
    
    public LogSinkOnString( final String name ){
        // The PrintStream and baos.toString() both use the platform default charset, so text
        // written here round-trips unchanged in getLog.
        this.internalLogger = new LogSinkOnPrintStream( name, new PrintStream(baos) );
    }

    @Override
    public String getName() {
        return internalLogger.getName();
    }

    @Override
    public void log(Level level, String msg) {
        internalLogger.log(level, msg);        
    }

    @Override
    public void log(Level level, Supplier<String> msgSupplier) {
        internalLogger.log(level, msgSupplier);        
    }

    @Override
    public void log(Level level, String fmt, Object... params) {
        internalLogger.log(level, fmt, params);        
    }

    @Override
    public void log(Level level, Throwable thrown, Supplier<String> msgSupplier) {
        internalLogger.log(level, thrown, msgSupplier);        
    }
    
    /**
     * Get logging output of this instance, e.g. for assertion semantics.
     * @return Everything logged so far, one line per logged message
     */
    public String getLog(){
        // The result uses LogSinkOnPrintStream's format: a prefix only for WARNING and above, and
        // full stack traces for throwables.
        return baos.toString();
    }
}
