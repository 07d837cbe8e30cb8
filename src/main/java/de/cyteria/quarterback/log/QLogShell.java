package de.cyteria.quarterback.log;

import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.quarterback.core.QLog;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * A method-chainable class to configure javaUtil Logging. Useful because
 * java Logging is based on a class tree whereas its configuration is done via static
 * methods on the logging framework component.
 */
public class QLogShell {
    
    public final Logger logger;

    /**
     * Optional path to the log file.
     */
    protected final Optional<Path> logfilepath;
    /**
     * This stays null when no logfile is configured or when opening the file failed.
     */
    protected FileHandler filehandler;

    /**
     * Instantiate a QLogShell with the given logger name and an optional logfile.
     * @param loggerName Name of the java.util.logging Logger to configure
     * @param toConsole whether or not Logger writes to console
     * @param logFile Filename for the logfile. If empty, no logfile is created.
     */
    public QLogShell( final String loggerName, final boolean toConsole, final String logFile ){
        // Logger.getLogger returns the shared instance for that name. A second QLogShell with the
        // same name reconfigures the same logger and replaces the handlers added by the first.
        this( Logger.getLogger(loggerName), toConsole, logFile );
    }
    

    /**
     * Instantiate a QLogShell with an optional logfile. Existing handlers of the logger are removed
     * and parent handlers are no longer used.
     * @param logger Logger instance to configure
     * @param toConsole whether or not Logger writes to console
     * @param logFile Filename for the logfile. If empty, no logfile is created.
     */
    public QLogShell( final Logger logger, final boolean toConsole, final String logFile ){
        this.logger = logger;
        // The order matters: parent handlers are switched off and existing handlers removed first,
        // so that output goes only to the handlers added below.
        this.logger.setUseParentHandlers(false);
        Stream.of( this.logger.getHandlers() ).forEach( h -> {
            this.logger.removeHandler( h );
            if ( h instanceof FileHandler ) {
                h.close();
            }
        } );
        if (toConsole) {
            final Handler handler = new ConsoleHandler();
            handler.setFormatter( new QLogger.TimestampFormatter() );
            this.logger.addHandler(handler);
        }
        // A relative file name is resolved against the working directory at construction time.
        logfilepath = StringUtilities.ifHasContent( logFile ).map( fn -> Paths.get(fn) ).map( Path::toAbsolutePath );
        if( logfilepath.isPresent() ){
            try {
                // If the file cannot be opened, the failure is reported on the global logger and
                // construction still completes, with console output only if requested.
                this.logger.addHandler( filehandler = createFileHandler( this.logfilepath.get() ) );
            } catch ( final IOException e ) {
                Logger.getGlobal().severe( () -> QLog.throwable(e) );
            }
        }
    }
    
    /**
     * Set the Logger's Level.
     * @param loggerLevel Level filter. No content being below this level is output anywhere.
     * @return this
     */
    public QLogShell setLevel( final Level loggerLevel ){
        // This is only the logger's filter. Each handler keeps its own level; a ConsoleHandler
        // defaults to INFO, so FINE records still do not reach the console.
        logger.setLevel( loggerLevel );
        return this;
    }
    
    /**
     * This method is called from the constructor. An override therefore runs before the fields of
     * any subclass are initialized.
     */
    protected FileHandler createFileHandler( final Path file ) throws IOException {
        // append=true keeps existing content across restarts. FileHandler also holds a lock file
        // beside the log file while it is open.
        final FileHandler handler = new FileHandler( file.toString(), true );
        handler.setFormatter( new QLogger.TimestampFormatter() );
        return handler;
    }
}
