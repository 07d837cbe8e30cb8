package de.cyteria.quarterback.log;

import biz.wellenex.quarterback.util.StringUtilities;

import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.function.Supplier;
import java.util.logging.Level;

/**
 * Dumb char-based logging to a java.io.PrintStream.
 * Uses JUL Level as the level model.
 */
public class LogSinkOnPrintStream implements LogSinkOnJUL {
    
    private final String name;
    /**
     * The Supplier is called on every write, so the destination can change between messages.
     */
    private final Supplier<PrintStream> outstream;
    
    /**
     * Create a Logger instance logging to the given PrintStream, like
     * so: WARNING - Hello world
     * @param name Instance name
     * @param outstream PrintStream
     */
    public LogSinkOnPrintStream( final String name, final Supplier<PrintStream> outstream ){
        this.name = name;
        this.outstream = outstream;
    }
    
    /**
     * Create a Logger that writes to the given PrintStream.
     * @param name Instance name
     * @param stream PrintStream
     */
    public LogSinkOnPrintStream( final String name, final PrintStream stream ){
        this( name, () -> stream );
    }
    
    @Override
    public void log(Level level, String msg) {
        // Every level is printed, with no filtering. Only levels of WARNING (900) and above get a
        // prefix: INFO "Hello" prints "Hello", and SEVERE "Hello" prints "SEVERE - Hello".
        outstream.get().println( ( ( level.intValue() >= Level.WARNING.intValue() ) ? level + " - " : "" ) + msg );
    }
    
    @Override
    public void log(Level level, Supplier<String> msgSupplier) {
        // The Supplier is evaluated immediately, because nothing is filtered out.
        log( level, msgSupplier.get() );
    }

    @Override
    public void log(Level level, String fmt, Object... params) {
        // fmt is a MessageFormat pattern: "{0} of {1}" with 3 and 5 gives "3 of 5". Single quotes
        // act as escape characters in such patterns.
        log( level, MessageFormat.format(fmt, params ) );
    }

    @Override
    public void log(Level level, Throwable thrown, Supplier<String> msgSupplier) {
        // The message line is skipped when ifHasContent yields nothing. The stack trace is always
        // printed, so a null thrown fails with a NullPointerException.
        StringUtilities.ifHasContent( msgSupplier.get() )
            .ifPresent( msg -> log( level, msg ) );
        thrown.printStackTrace( outstream.get() );
    }

    @Override
    public String getName() {
        return name;
    }
}
