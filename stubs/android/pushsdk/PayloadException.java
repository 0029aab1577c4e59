/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

/** A push payload could not be read. */
public class PayloadException extends Exception {
    public PayloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
