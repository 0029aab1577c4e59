/*
 * Checked exception built from either a message or a wrapped cause.
 */
package app.events;

public class ListenerException extends Exception {

    public ListenerException(String message) {
        super(message);
    }

    public ListenerException(Throwable cause) {
        super(cause);
    }

}
