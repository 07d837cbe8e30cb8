package biz.wellenex.quarterback.gjsa.core;

/**
 * Thrown by a command executor when a request cannot be carried out. The message is a
 * {@link ServerMessages} key such as "error.x|param"; the server answers it with reply 70.
 */
public class CommandException extends RuntimeException {

    public CommandException() {
        super();
    }

    public CommandException(final String message) {
        super(message);
    }

    public CommandException(final Throwable cause) {
        super(cause);
    }

    public CommandException(final String message, final Throwable cause) {
        super(message, cause);
    }

} // CommandException
