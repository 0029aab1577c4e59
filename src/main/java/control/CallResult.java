/*
 * An immutable pair of the engine's reason code and its text, attached to a BusEvent for a failed
 * dial or a hang-up.
 */
package control;

/**
 * The engine's end-of-call result: its reason code and text. Kind 3 is the only kind.
 */
public class CallResult {
    public final int errorCode;
    public final String errorMessage;

    public CallResult(int errorCode, String errorMessage, int kind) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
