package biz.wellenex.quarterback.gjsa.core;

/**
 * Thrown by a command executor when the answer is not ready yet. The server answers it with reply
 * 55 and the message as result; the client asks again later.
 */
public class DelayedException extends CommandException {

    public DelayedException(final String message) {
        super(message);
    }

} // DelayedException
