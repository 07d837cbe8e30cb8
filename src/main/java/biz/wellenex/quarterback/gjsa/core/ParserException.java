package biz.wellenex.quarterback.gjsa.core;

/**
 * Thrown when a text (BoSCaP, JSON or another input format) cannot be parsed.
 */
public class ParserException extends RuntimeException {

    public ParserException(final String message) {
        super(message);
    }

    public ParserException(final String message, final Throwable cause) {
        super(message, cause);
    }

} // ParserException
