/*
 * Unchecked exception that hands its message and underlying cause straight to RuntimeException.
 */
package codec;

/**
 * A frame head that could not be read.
 */
public class ParseRuntimeException extends RuntimeException {
    public ParseRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
