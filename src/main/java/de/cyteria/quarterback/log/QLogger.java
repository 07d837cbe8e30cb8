package de.cyteria.quarterback.log;

import biz.wellenex.quarterback.util.ExceptionUtilities;
import biz.wellenex.quarterback.util.StringUtilities;

import java.time.Instant;
import java.util.Optional;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Logging helpers: a formatter prefixing every line of a log message and its optional stack trace
 * with a timestamp, a JUL LogManager that survives reset(), and logger factory methods.
 */
public class QLogger {

    /**
     * A Java LogManager that survives reset(); only {@link #resetFinally()} really resets it.
     */
    public static class ShutdownProofLogManager extends LogManager {
        /**
         * The constructor sets this field, so only the most recently constructed manager is kept.
         */
        private static ShutdownProofLogManager instance;

        public ShutdownProofLogManager(){
            instance = this;
        }

        /**
         * At JVM shutdown LogManager calls reset(), which closes all handlers. Making reset() a
         * no-op keeps handlers open, so threads still running during shutdown can log.
         */
        @Override
        public void reset() {
                // intentionally ignored, see resetFinally()
        }

        private void reset0() {
            super.reset();
        }

        /** Statically executed reset function, the normal call would otherwise be ineffective as reset becomes a no-op.
         */
        public static void resetFinally(){
            // This does nothing when the JVM was started without this manager, because no instance
            // then exists.
            if( instance != null ) {
                instance.reset0();
            }
        }
    }

    /** Call this once at the beginning of your app to make logging proof against
     * background threads being outlived by a regular JVM shutdown
     */
    public static void shutdownProofLogging(){
        // This must run before anything touches java.util.logging. LogManager reads the property
        // only once, when it initializes, and it needs a public no-arg constructor to instantiate
        // the class.
        System.setProperty( "java.util.logging.manager", ShutdownProofLogManager.class.getName() );
    }

    /** Call this once at the end of your app (such that all other logging has been done) to revert the LogManager's
     * shutdown proofness.
     */
    public static void shutdownLoggingFinally(){
        ShutdownProofLogManager.resetFinally();
    }

    public static class TimestampFormatter extends Formatter {
        @Override
        public String format( final LogRecord r ){
            // Every output line gets this same prefix, taken from the record's timestamp.
            final String s = StringUtilities.logTime(Instant.ofEpochMilli( r.getMillis() )) + " - ";
            // getMessage is the raw message: params are not substituted, so "{0}" is printed
            // as-is. For a message "a\nb" with no throwable the result is "T - a\nT - b\n", where
            // T is the timestamp. Trailing empty lines are dropped by split.
            final String[] msgLines = Optional.ofNullable( r.getMessage() ).map( str -> str.split("\n") ).orElse( new String[]{} );
            // A missing throwable adds no lines. A present one adds one prefixed line per line of
            // the dump.
            final String[] thrLines = Optional.ofNullable( r.getThrown() ).map( ExceptionUtilities::dumpException )
                    .map( str -> str.split("\n") ).orElse( new String[]{} );
            return Stream.concat( Stream.of( msgLines ), Stream.of( thrLines ) )
                    .map( line -> s + line + "\n" )
                    .collect( Collectors.joining() );
        }
    }

    /**
     * Each call builds a new QLogShell, so calling twice with the same name resets that logger's
     * handlers. This overload leaves the logger's level unchanged.
     */
    public static LogSink createLogger( final String name, final boolean toConsole, final String path ){
        return new LogSinkOnJULImpl( new QLogShell(name, toConsole, path).logger );
    }

    public static LogSink createLogger( final String name, final boolean toConsole, final String path, final Level level ){
        return new LogSinkOnJULImpl( new QLogShell(name, toConsole, path).setLevel( level ).logger );
    }
}
